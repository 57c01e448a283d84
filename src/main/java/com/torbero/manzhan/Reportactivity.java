/*
 * Runs a report form for one object, which the intent names with the "object_id" and "object_name"
 * extras. The user picks one of four reason buttons, may add text, and taps submit. The label text
 * of the checked button is sent as the report type, starting with the first button's label.
 * Submission sends the content, the current user's id (empty if nobody is logged in), the object
 * id and the type in a GET request. A reply with flag 1 closes the screen and shows the server
 * message; flag 0 shows the message and keeps the form open.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.views.LoadingDialog;

import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.utils.ToastUtils;
import com.torbero.manzhan.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 举报Activity
 */
public class Reportactivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Free text, trimmed and sent as "content"; it may be empty, since nothing checks it before
     * submission.
     */
    private EditText contentInput;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 作品名称
     */
    private TextView titleView;
    /**
     * 举报
     */
    private RelativeLayout commitLayout;

    private RadioGroup typeGroup;
    private RadioButton reasonButton1;
    private RadioButton reasonButton2;
    private RadioButton reasonButton3;
    private RadioButton reasonButton4;
    /**
     * The label of the checked reason button. initViews sets it to the first label, so a report
     * sent without touching the group still has a type.
     */
    private String reportType;
    /**
     * Stays empty when no user is logged in, so the request then sends an empty "Luid".
     */
    private String userId = "";
    private String objectName = "";
    private String objectId = "";
    private LoadingDialog loadingDialog;
    /**
     * activity
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report2);
        activity = this;
        loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
        // initViews must run before initData, because initData writes the object name into
        // titleView.
        initViews();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        objectId = intent.getStringExtra("object_id");
        objectName = intent.getStringExtra("object_name");
        // Wraps the object name in a font tag so that Html.fromHtml renders it in a fixed color,
        // followed by a trailing space.
        titleView.setText(Html.fromHtml("<font color='#03C9A8'>" + objectName + "</font> "));
    }

    private void initViews() {

        contentInput = (EditText) findViewById(R.id.repotr1_content);

        titleView = (TextView) findViewById(R.id.report1_tv_titile);
        backButton = (ImageView) findViewById(R.id.report_iv_back);
        commitLayout = (RelativeLayout) findViewById(R.id.rv_comit);

        typeGroup = (RadioGroup) findViewById(R.id.rg_group);

        reasonButton1 = (RadioButton) findViewById(R.id.rb_btn1);
        reasonButton2 = (RadioButton) findViewById(R.id.rb_btn2);
        reasonButton3 = (RadioButton) findViewById(R.id.rb_btn3);
        reasonButton4 = (RadioButton) findViewById(R.id.rb_btn4);

        // Sets the default type to match the first button, before any change event has fired.
        reportType = reasonButton1.getText().toString();
        typeGroup.setOnCheckedChangeListener(this);
        commitLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_iv_back:// 返回
                finish();
                break;

            case R.id.rv_comit:
                // The network is checked before the dialog is shown, so an offline tap shows only
                // a toast and leaves no dialog open.
                if (!NetworkUtils.dataConnected(this)) {
                    ToastUtils.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialog.show();
                if (ManZhanApplication.currentUser != null) {
                    // The user id is read at submit time, so a login that happens while this
                    // screen is open is picked up.
                    userId = ManZhanApplication.currentUser.getuId();
                }
                String url = ApiConfig.reportUrl;
                RequestParams re = new RequestParams();

                String title = contentInput.getText().toString().trim();
                re.put("content", title);
                re.put("Luid", userId);
                re.put("object_id", objectId);
                re.put("type", reportType);
                AsyncHttpClient asyncHttp = new AsyncHttpClient();
                // The request is a GET with content, Luid, object_id and type.
                asyncHttp.get(url, re, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        try {

                            JSONObject json = new JSONObject(response);
                            if (json != null && !"".equals(json)) {
                                // The flag is read with optInt, so a missing or non-numeric flag
                                // counts as 0 and goes to the second branch. getString throws if
                                // "msg" is missing, and the catch below then closes the dialog.
                                if (1 == json.optInt("flag")) {
                                    // The screen finishes before the toast, which still shows
                                    // because it is created from this activity's context.
                                    finish();
                                    Toast.makeText(Reportactivity.this, json.getString("msg"), Toast.LENGTH_LONG)
                                            .show();
                                }
                                if (json.optInt("flag") == 0) {
                                    Toast.makeText(Reportactivity.this, json.getString("msg"), Toast.LENGTH_LONG)
                                            .show();
                                }
                                // The dialog is dismissed after either flag branch has run.
                                loadingDialog.dismiss();
                            } else {
                                loadingDialog.dismiss();
                                Toast.makeText(Reportactivity.this, "网络异常,请稍后重新提交!!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON closes the dialog without a message.
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        loadingDialog.dismiss();
                        // Transport failures close the dialog and ask the user to resubmit later.
                        Toast.makeText(Reportactivity.this, "网络异常,请稍后重新提交!!", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Compares the checked id with each button's id; an id matching none of them leaves
        // reportType unchanged.
        if (checkedId == reasonButton1.getId()) {
            reportType = reasonButton1.getText().toString();
        } else if (checkedId == reasonButton2.getId()) {
            reportType = reasonButton2.getText().toString();
        } else if (checkedId == reasonButton3.getId()) {
            reportType = reasonButton3.getText().toString();
        } else if (checkedId == reasonButton4.getId()) {
            reportType = reasonButton4.getText().toString();
        }
    }
}
