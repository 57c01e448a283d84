/*
 * Two buttons share one request helper. The code button sends the mobile number with an ak value.
 * The commit button sends the mobile number, the code and the hashed password. Both go out as GET
 * requests. Each button validates its fields locally first and shows a toast instead of calling
 * the server when a check fails. request shows the loading dialog, then toasts whatever msg comes
 * back; only the reset call may close the screen.
 */
package com.torbero.manzhan;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torbero.manzhan.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.utils.Md5Utils;
import com.torbero.manzhan.utils.NetworkUtils;
import com.torbero.manzhan.utils.ToastUtils;

/**
 * 忘记密码: a code sent to the mobile, then the new password typed twice.
 */
public class ReSetPassWordActivity extends BaseActivity {

	private EditText phoneInput, codeInput, passwordInput, rePasswordInput;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
		phoneInput = (EditText) findViewById(R.id.user_phone_num);
		codeInput = (EditText) findViewById(R.id.user_validation_num);
		passwordInput = (EditText) findViewById(R.id.new_passwork);
		rePasswordInput = (EditText) findViewById(R.id.re_new_password);
		findViewById(R.id.iv_back).setOnClickListener(clickListener);
		findViewById(R.id.get_validation).setOnClickListener(clickListener);
		findViewById(R.id.user_commit).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.get_validation:
				sendValidationCode();
				break;
			case R.id.user_commit:
				resetPassword();
				break;
			}
		}
	};

	private void sendValidationCode() {
		String phone = phoneInput.getText().toString().trim();
		// The connection check comes before the field checks, so with no network the network toast
		// shows even for an empty number.
		if (!NetworkUtils.dataConnected(this)) {
			ToastUtils.makeText(this, "无法连接到网络！", Toast.LENGTH_LONG).show();
			return;
		}
		if ("".equals(phone)) {
			ToastUtils.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
			return;
		}
		// A number passes only with exactly 11 characters that RegistActivity.isNumeric accepts; a
		// 10-digit entry is rejected here.
		if (phone.length() != 11 || !RegistActivity.isNumeric(phone)) {
			ToastUtils.makeText(this, "请输入手机号有误！", Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("mobile", phone);
		// ak is the MD5 string of the MD5 string of the trimmed number, both computed with
		// Md5Utils.
		rp.put("ak", Md5Utils.getMD5Str(Md5Utils.getMD5Str(phone)));
		request(ApiConfig.phoneRegisterCodeUrl, rp, false);
	}

	private void resetPassword() {
		String phone = phoneInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		if (!NetworkUtils.dataConnected(this)) {
			ToastUtils.makeText(this, "无法连接到网络！", Toast.LENGTH_LONG).show();
			return;
		}
		// All three fields must be non-empty after trimming; the repeated password is checked only
		// by matching the first.
		if ("".equals(phone) || "".equals(code) || "".equals(password)) {
			ToastUtils.makeText(this, "请填写手机号、验证码和新密码！", Toast.LENGTH_LONG).show();
			return;
		}
		// Both entries are compared after trim, so leading or trailing spaces never cause a
		// mismatch and are not part of the password sent.
		if (!password.equals(rePasswordInput.getText().toString().trim())) {
			ToastUtils.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("mobile", phone);
		// Only the MD5 of the password goes to the server, not the typed text.
		rp.put("password", Md5Utils.getMD5Str(password));
		rp.put("code", code);
		request(ApiConfig.resetPasswordUrl, rp, true);
	}

	/**
	 * Shows the server's msg; a reset that succeeded (flag 1) closes the screen.
	 */
	private void request(String url, RequestParams rp, final boolean closeOnSuccess) {
		loadingDialog.show();
		// On success the dialog is dismissed before parsing; a body that is not JSON is only
		// logged.
		new AsyncHttpClient().get(url, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				try {
					JSONObject json = new JSONObject(response);
					ToastUtils.makeText(ReSetPassWordActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					// optInt returns 0 when flag is absent, so the screen closes only on an
					// explicit 1. It never closes after a code request, whatever the flag.
					if (closeOnSuccess && 1 == json.optInt("flag")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
