/*
 * Runs the sign-up screen, which collects a phone number, a verification code, a nickname and a
 * password and sends them to the registration endpoint. On creation it starts fetching a list of
 * random nicknames, and one shared click listener routes the back, login, send-code,
 * random-nickname, register and agreement taps. Sending a code first checks the network and that
 * the phone is exactly 11 digits, then sends the phone with a key made by hashing it twice with
 * MD5. A registration reply with flag "1" becomes a User that is stored as the app's current user
 * and saved, and then the screen finishes with result code 5.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.views.LoadingDialog;

import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.utils.ToastUtils;
import com.torbero.manzhan.utils.NetworkUtils;
import com.torbero.manzhan.utils.Md5Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torbero.manzhan.bean.User;

public class RegistActivity extends BaseActivity {

	/**
	 * Holds this activity so the anonymous HTTP handlers and the click listener can use it as a
	 * Context for toasts, dialogs and intents.
	 */
	private Activity activity;

	private ImageView backButton;

	// 输入手机号码
	private EditText phoneInput;
	// 输入验证码
	private EditText validationCodeInput;
	// 输入昵称
	private EditText nicknameInput;

	private TextView agreeLink;
	// 输入密码
	private EditText passwordInput;

	// 发送验证码
	private TextView sendValidationButton;
	// 注册按钮
	private TextView registButton;
	// 登录按钮
	private TextView loginButton;
	// 随机昵称按钮
	private TextView randomNicknameButton;
	/**
	 * Filled from the phone field only when the send-code button is tapped; sendValidationCode
	 * validates and sends this value, not the live field.
	 */
	private String phoneNumber = "";
	/**
	 * Recomputed on every send-code request as MD5(MD5(trimmed phone)) and sent as the "ak"
	 * parameter.
	 */
	private String accessKey = "";
	// 随机昵称list
	private List<String> nicknames;
	/**
	 * Shown while a send-code or register request runs; every reply path of those requests
	 * dismisses it.
	 */
	private LoadingDialog loadingDialog;
	// 输入法管理器
	private InputMethodManager inputMethodManager;
	/**
	 * Passed to setResult after a successful registration, so the launching activity receives 5 as
	 * the result code in onActivityResult.
	 */
	private int resultCode = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		activity = this;
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must run before setListeners, because the listeners are attached to the views that
		// initViews looks up; calling them in the other order would hit null fields.
		initViews();
		setListeners();
		// Starts the nickname fetch immediately so the random-nickname button has entries; until
		// the reply arrives the list is null and taps on that button do nothing.
		random_user_name();
	}

	private void initViews() {
		agreeLink = (TextView) findViewById(R.id.app_agree);
		backButton = (ImageView) findViewById(R.id.iv_back);
		phoneInput = (EditText) findViewById(R.id.phone_num);
		nicknameInput = (EditText) findViewById(R.id.user_nickname);
		passwordInput = (EditText) findViewById(R.id.user_password);
		validationCodeInput = (EditText) findViewById(R.id.validation_password);
		sendValidationButton = (TextView) findViewById(R.id.sent_validation);
		randomNicknameButton = (TextView) findViewById(R.id.random_nickname);

		registButton = (TextView) findViewById(R.id.user_regist);
		loginButton = (TextView) findViewById(R.id.user_login);

		agreeLink.setTextColor(getResources().getColor(R.color.navigation_bg));
	}

	/**
	 * 设置控件监听
	 */
	private void setListeners() {

		/**
		 * 返回按钮
		 */
		backButton.setOnClickListener(clickListener);

		/**
		 * 发送验证码
		 */
		sendValidationButton.setOnClickListener(clickListener);

		/**
		 * 随机昵称
		 */
		randomNicknameButton.setOnClickListener(clickListener);

		/**
		 * 注册按钮
		 */
		registButton.setOnClickListener(clickListener);

		/**
		 * 登录按钮
		 */
		loginButton.setOnClickListener(clickListener);

		// The agreement link shares the same listener; its case in the switch opens the agreement
		// page.
		agreeLink.setOnClickListener(clickListener);
	}

	/**
	 * 控件监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the tapped view's id; back and login both just close this screen.
			switch (v.getId()) {

			case R.id.iv_back:

				finish();
				break;
			case R.id.user_login:

				finish();
				break;
			case R.id.user_regist:

				register();
				break;

			case R.id.sent_validation:
				// The phone is read and trimmed here, before any validation, so the send-code path
				// always uses what was typed at the moment of the tap.
				phoneNumber = phoneInput.getText().toString().trim();
				sendValidationCode();
				break;

			case R.id.random_nickname:
				try {
					if (nicknames != null) {
						// Multiplying Math.random() by the size and truncating gives an index from
						// 0 to size-1; for example, a size of 5 and a random value of 0.83 give
						// 4.15, which becomes index 4. An empty list makes get throw, and the
						// catch below prints the exception.
						nicknameInput.setText(nicknames.get((int) (Math.random() * nicknames.size())));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.app_agree:
				// Opens WebPageActivity, passing the agreement page address and a title as the
				// "url" and "title" extras.
				Intent agree_intent = new Intent();
				agree_intent.setClass(activity, WebPageActivity.class);
				agree_intent.putExtra("url", "http://cdn1.app.example/ccshow/yonghuxieyi/");
				agree_intent.putExtra("title", "用户协议");
				startActivity(agree_intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 验证字符串是否全部由数字组成
	 */
	public static boolean isNumeric(String str) {
		// Returns true only if every character is a digit; an empty string returns true because
		// the loop never runs. For example, "12345678901" gives true and "1234567890a" gives false
		// at the last character.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 发送验证码
	 */
	private void sendValidationCode() {

		// Without a data connection no request is made and only a toast is shown.
		if (!NetworkUtils.dataConnected(activity)) {
			if (activity != null) {
				ToastUtils.makeText(activity, "无法连接到网络！", Toast.LENGTH_LONG).show();
			}
			return;
		}
		if (phoneNumber != null && !"".equals(phoneNumber)) {
			// 输入手机号码格式需要正确
			if (phoneNumber.length() != 11 || !(isNumeric(phoneNumber.trim()))) {
				ToastUtils.makeText(activity, "请输入手机号有误！", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			ToastUtils.makeText(activity, "请输入手机号！", Toast.LENGTH_LONG).show();
			return;
		}
		AsyncHttpClient asyncHttp = new AsyncHttpClient();
		// The key is the MD5 hash applied twice to the trimmed phone number.
		accessKey = Md5Utils.getMD5Str(Md5Utils.getMD5Str(phoneNumber.trim()));
		String temp_url = ApiConfig.phoneRegisterCodeUrl;
		RequestParams rp = new RequestParams();
		rp.put("mobile", phoneNumber.trim());
		rp.put("ak", accessKey);
		// A GET request with "mobile" and "ak"; onStart shows the loading dialog before the
		// request goes out.
		asyncHttp.get(temp_url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.show();

			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				try {
					// An empty reply only closes the dialog. Otherwise the server's "msg" is shown
					// whether or not the code was sent.
					if (response != null && response.length() != 0) {
						JSONObject json = new JSONObject(response);
						ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
						loadingDialog.dismiss();
					} else {
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					loadingDialog.dismiss();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network or HTTP errors close the dialog and show a generic send-failure toast.
				super.onFailure(error, content);
				loadingDialog.dismiss();
				ToastUtils.makeText(activity, "验证码发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 随机昵称
	 */
	public void random_user_name() {
		// Without a connection nothing is fetched and nicknames stays as it was, which is null on
		// first load.
		if (!NetworkUtils.dataConnected(activity)) {
			if (activity != null) {
				ToastUtils.makeText(activity, "无法连接到网络！", Toast.LENGTH_LONG).show();
			}
			return;
		}
		final AsyncHttpClient asyncHttp = new AsyncHttpClient();
		String url = ApiConfig.randUsernameUrl;
		// A GET request with no parameters; the reply is expected to be a JSON array of name
		// strings.
		asyncHttp.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					// A new list replaces the old one before parsing, so a parse error leaves an
					// empty list, or a partly filled one if it fails partway through the array.
					nicknames = new ArrayList<String>();
					JSONArray array_name = new JSONArray(response);
					if (array_name.length() > 0) {
						for (int i = 0; i < array_name.length(); i++) {
							nicknames.add(array_name.getString(i));
						}
					}
				} catch (JSONException e) {

					ToastUtils.makeText(activity, "随进用户名获取失败！！！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 注册
	 */
	private void register() {
		// Checks the network, then the fields in the order phone, nickname, password, code; the
		// first empty field shows its own toast and stops the registration.
		if (!NetworkUtils.dataConnected(activity)) {
			if (activity != null) {
				ToastUtils.makeText(activity, "无法连接到网络！", Toast.LENGTH_LONG).show();
			}
			return;
		}
		if (phoneInput != null && !"".equals(phoneInput.getText().toString().trim())) {
			if (nicknameInput != null && !"".equals(nicknameInput.getText().toString().trim())) {

				if (passwordInput != null && !"".equals(passwordInput.getText().toString().trim())) {
					if (validationCodeInput != null && !"".equals(validationCodeInput.getText().toString().trim())) {

						// The dialog is shown before the request and dismissed on every reply
						// branch and on failure.
						loadingDialog.show();
						final String pass = passwordInput.getText().toString().trim();
						AsyncHttpClient asyncHttp = new AsyncHttpClient();
						String url = ApiConfig.phoneRegisterUrl;
						RequestParams rp = new RequestParams();
						rp.put("mobile", phoneInput.getText().toString().trim());
						// Only the MD5 hash of the trimmed password is sent, never the typed text.
						rp.put("password", Md5Utils.getMD5Str(pass));
						rp.put("code", validationCodeInput.getText().toString().trim());
						rp.put("username", nicknameInput.getText().toString().trim());
						// A GET request carrying mobile, hashed password, verification code and
						// username.
						asyncHttp.get(url, rp, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								if (response != null) {
									try {
										if (response != null && response.length() != 0) {
											JSONObject json = new JSONObject(response);
											String flag = json.optString("flag");
											// Only the string flag "1" counts as success; any
											// other value shows the server's message and keeps the
											// form open.
											if ("1".equals(flag)) {
												User user = new User();
												JSONObject obj_user = json.optJSONObject("user");
												// When "user" is missing or empty, the User keeps
												// its default fields but is still stored below.
												if (obj_user != null && obj_user.length() > 0) {
													user.setuId(obj_user.optString("id"));
													user.setMobile(obj_user.optString("mobile"));
													user.setUsername(obj_user.optString("username"));
													user.setHead_pic(obj_user.optString("head_pic"));
													user.setAccesskey(obj_user.optString("accesskey"));
													user.setReg_from(obj_user.optString("reg_from"));
													user.setReg_time(obj_user.optString("reg_time"));
													user.setReg_app_version(obj_user.optString("reg_app_version"));
													user.setReg_channel(obj_user.optString("reg_channel"));
													user.setUpdate_time(obj_user.optString("update_time"));
													user.setIs_new(obj_user.optBoolean("is_new"));
												}
												// 注册成功后关闭当前页面
												ManZhanApplication.currentUser = user;
												ManZhanApplication.getInstance().saveLoginedUser();
												// 注册成功
												loadingDialog.dismiss();
												ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT)
														.show();
												// setResult is called before finish so the caller
												// receives the result code.
												setResult(resultCode);
												finish();
												loadingDialog.dismiss();
											} else {
												ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT)
														.show();
												loadingDialog.dismiss();
											}

										} else {
											loadingDialog.dismiss();
										}
									} catch (JSONException e) {
										loadingDialog.dismiss();
										e.printStackTrace();
									}
								}

							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								loadingDialog.dismiss();
								// Transport failures close the dialog and show a generic
								// registration-failure toast.
								ToastUtils.makeText(activity, "注册失败", Toast.LENGTH_SHORT).show();
							}

						});
					} else {
						ToastUtils.makeText(activity, "请输入验证码！", Toast.LENGTH_LONG).show();
					}
				} else {
					ToastUtils.makeText(activity, "请输入密码！", Toast.LENGTH_LONG).show();
				}
			} else {
				ToastUtils.makeText(activity, "请输入昵称！", Toast.LENGTH_LONG).show();
			}
		} else {
			ToastUtils.makeText(activity, "请输入手机号码！", Toast.LENGTH_LONG).show();
		}
	}

}
