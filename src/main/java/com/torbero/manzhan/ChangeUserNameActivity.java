/*
 * Screen for renaming the logged-in user. The field starts with the current name, and save sends
 * the trimmed text with the user's uid and access key to the edit-user-info endpoint. When the
 * response's flag is 1, the name is updated in ManZhanApplication, the server message is shown,
 * result code 10 is set and the screen closes; any other flag only shows the message. Back first
 * hides the soft keyboard if the field is the active input, and closes the screen only when it is
 * not.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import com.torbero.manzhan.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.utils.ApiConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbero.manzhan.utils.NetworkUtils;
import com.loopj.android.http.RequestParams;
import com.torbero.manzhan.utils.ToastUtils;

/**
 * 进入修改注册的用户名界面
 */
public class ChangeUserNameActivity extends BaseActivity {

    private Activity activity;
    private ImageView backButton; // 界面的返回按钮
    private TextView saveButton; // 提交名字的按钮
    private EditText userNameEdit; // 请输入用户名的编辑框

    /**
     * This screen's own dialog, separate from the one BaseActivity's showDialog manages; this
     * class shows and dismisses it directly.
     */
    private LoadingDialog loadingDialog = null; // 用于请求网络时的等待框
    private InputMethodManager inputMethodManager;//输入法管理器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        this.activity = this;
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
        initViews();
    }

    /**
     * Binds views and listeners and prefills the current user name.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        saveButton = (TextView) findViewById(R.id.save_change);
        userNameEdit = (EditText) findViewById(R.id.user_name);
        if (ManZhanApplication.currentUser != null) {
            userNameEdit.setText(ManZhanApplication.currentUser.getUsername());
        }

        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
    }

    /**
     * 界面上按钮的点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back://修改用户名界面的返回按钮
                    // The first back press while typing only hides the keyboard and drops focus; a
                    // later press finishes the activity.
                    if (inputMethodManager.isActive(userNameEdit)) {
                        inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
                        userNameEdit.clearFocus();
                    } else {
                        ChangeUserNameActivity.this.finish();
                    }
                    break;
                case R.id.save_change:
                    submitUserName(userNameEdit.getText().toString().trim());
                    break;
            }
        }
    };

    /**
     * 发送给服务器以修改用户名
     */
    private void submitUserName(final String user_name) {
        // The text arrives already trimmed, so a name made only of spaces is rejected here with a
        // toast and no request is sent.
        if (user_name == null || "".equals(user_name.trim())) {
            ToastUtils.makeText(activity, "请输入要修改的名称！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Checked before the dialog is shown, so a missing connection never leaves the dialog
        // open.
        if (!NetworkUtils.dataConnected(activity)) {
            ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        // With no current user both values stay empty strings and are still sent as parameters.
        String Luid = "";
        String accesskey = "";
        if (ManZhanApplication.currentUser != null) {
            Luid = ManZhanApplication.currentUser.getuId();
            accesskey = ManZhanApplication.currentUser.getAccesskey();
        }
        String url = ApiConfig.editUserInfoUrl;
        RequestParams rt = new RequestParams();
        rt.put("username", user_name);
        rt.put("accesskey", accesskey);
        rt.put("Luid", Luid);
        AsyncHttpClient asyncHttp = new AsyncHttpClient();

        asyncHttp.get(url, rt, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    if (response == null || response.length() == 0) {
                        loadingDialog.dismiss();
                    } else {
                        JSONObject json = new JSONObject(response);
                        if (json == null || json.length() == 0) {
                            loadingDialog.dismiss();
                        } else {
                            // optInt yields 0 when flag is absent or not a number, so both
                            // {"flag":0,"msg":"x"} and {"msg":"x"} take the failure branch and
                            // only toast the message.
                            if (1 == json.optInt("flag")) {
                                ManZhanApplication.getInstance().updateUserName(user_name);
                                ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
                                // Result code 10 tells the caller the name changed; it is set
                                // before finish so the caller receives it.
                                setResult(10);
                                ChangeUserNameActivity.this.finish();
                            } else {
                                ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            loadingDialog.dismiss();
                            // Counted for every parsed, non-empty response, whether the rename
                            // succeeded or not.
                            StatService.onEvent(activity, "count_of_reset_name", "修改名称统计", 1);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body only closes the dialog; no message is shown to the user.
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }
}
