/*
 * Lets a user sign in with a mobile number and password, and closes with result code 10 whenever
 * it leaves through back, a successful login or a finished registration. Taps go through one
 * shared click listener; the login tap hides the keyboard and then calls attemptLogin, which
 * checks the network and both fields before sending a GET request with the password MD5-hashed. A
 * response with flag 1 is copied into a User, stored as the application's current user and saved,
 * and the screen finishes. Any other outcome leaves the screen open and shows a toast.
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

public class LoginActivity extends BaseActivity {

	private Activity activity;
	private ImageView backButton;
	private EditText userNameInput;
	private EditText passwordInput;
	private TextView forgetPasswordView;
	private TextView loginButton;
	private TextView registButton;
	private LoadingDialog loadingDialog;
	private InputMethodManager inputMethodManager;
	/**
	 * onActivityResult closes this screen only when registration, launched with request 2, comes
	 * back with 5; code 10 is what every exit hands back to the caller.
	 */
	private int REGIST_REQUEST_CODE=2;
	private int REGIST_RESULT_CODE=5;
	private int LOGIN_RESULT_CODE=10;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		activity=this;
		// Built once and reused, so each request shows and dismisses the same dialog instead of
		// stacking new ones.
		loadingDialog=new LoadingDialog(activity, R.style.loading_dialog);
		inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		bindListeners();
	}	
	private void initViews(){
		backButton=(ImageView)findViewById(R.id.iv_back);
		userNameInput=(EditText)findViewById(R.id.user_name);
		passwordInput=(EditText)findViewById(R.id.user_password);
		forgetPasswordView=(TextView)findViewById(R.id.forget_password);
		loginButton=(TextView)findViewById(R.id.user_login);
		registButton=(TextView)findViewById(R.id.user_regist);
	}
	private void bindListeners(){
		backButton.setOnClickListener(clickListener);
		forgetPasswordView.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		registButton.setOnClickListener(clickListener);
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			switch(v.getId()){
				case R.id.iv_back:{
					// Back first acts as a keyboard dismiss: while either field holds the input
					// method, it only hides the keyboard and clears focus, and a second tap
					// finishes the screen.
					if(inputMethodManager.isActive(userNameInput) || inputMethodManager.isActive(passwordInput)){
						inputMethodManager.hideSoftInputFromWindow(userNameInput.getWindowToken(), 0);
						userNameInput.clearFocus();
						inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
						passwordInput.clearFocus();
					}else{
						// Leaving by back returns the same code 10 as a successful login, so the
						// caller cannot tell the two apart by result code.
						setResult(LOGIN_RESULT_CODE, null);
						finish();
					}
				}break;
				case R.id.forget_password:{
					intent.setClass(activity, ReSetPassWordActivity.class);
					startActivity(intent);
				}break;
				case R.id.user_login:{
					// Unlike back, the keyboard is hidden and the login still goes ahead in the
					// same tap.
					if(inputMethodManager.isActive(userNameInput) || inputMethodManager.isActive(passwordInput)){
						inputMethodManager.hideSoftInputFromWindow(userNameInput.getWindowToken(), 0);
						userNameInput.clearFocus();
						inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
						passwordInput.clearFocus();
					}
					attemptLogin();
				}break;
				case R.id.user_regist:{
					intent.setClass(activity, RegistActivity.class);
					// Started for a result so onActivityResult can close this screen once
					// registration reports success.
					startActivityForResult(intent,REGIST_REQUEST_CODE);
				}break;
			}
		}
	};
	private void attemptLogin(){
			// The network is checked before the fields, so with no connection the user gets the
			// network toast even when both fields are empty.
			if(!NetworkUtils.dataConnected(activity)){
				if(activity!=null)
					ToastUtils.makeText(activity, "无法连接到网络！", Toast.LENGTH_LONG).show();
				return;				
			}
			// Input is trimmed, so whitespace-only text counts as empty, and the trimmed value is
			// the one that gets sent.
			if(userNameInput==null || "".equals(userNameInput.getText().toString().trim())){
				ToastUtils.makeText(activity, "请输入用户名！", Toast.LENGTH_LONG).show();
				return;
			}
			if(passwordInput==null || "".equals(passwordInput.getText().toString().trim())){
				ToastUtils.makeText(activity, "请输入密码！", Toast.LENGTH_LONG).show();
				return;
			}
			AsyncHttpClient asyncHttp = new AsyncHttpClient();
			// Leading and trailing spaces are dropped before hashing, and only the hash is sent as
			// the password parameter.
			String password=Md5Utils.getMD5Str(passwordInput.getText().toString().trim());
			String temp_url=ApiConfig.phoneLoginUrl;	
			RequestParams rp  = new RequestParams();
			rp.put("mobile", userNameInput.getText().toString().trim());
			rp.put("password", password);								
			// Both values travel as query parameters of a GET request; the handler callbacks come
			// back on the thread that made the request, here the UI thread, so they can touch the
			// dialog and toasts directly.
			asyncHttp.get(temp_url,rp, new AsyncHttpResponseHandler(){          
		                @Override
		                public void onStart() {
		                    super.onStart();
		                    // Shown here and dismissed on every exit path of onSuccess and
		                    // onFailure.
		                    loadingDialog.show();
		                }
		                @Override
		                public void onSuccess(String response) {
		                    super.onSuccess(response);
		                    try {
		                    	// An empty body closes the dialog silently and leaves the user on
		                    	// the login screen.
		                    	if(response==null || response.length()==0){
		                    		loadingDialog.dismiss();
		                    		return;
		                    	}
		                    	JSONObject json = new JSONObject(response);
		            			// Only flag 1 counts as success; a missing flag reads as 0 through
		            			// optInt and falls to the else branch, which shows the server's
		            			// msg.
		            			if(1==json.optInt("flag")){
		            				User user=new User();
		            				JSONObject obj_user=json.optJSONObject("user");
		            				// When the user object is missing or empty, a User with no
		            				// fields set is still stored and saved below.
		            				if(obj_user!=null && obj_user.length()>0){
		            					// optString yields an empty string for absent keys, and
		            					// optBoolean yields false for is_new.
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
		            				// The static current user is replaced before the application's
		            				// save call, so that call runs against the newly logged-in
		            				// user.
		            				ManZhanApplication.currentUser=user;
		            				ManZhanApplication.getInstance().saveLoginedUser();
		            				loadingDialog.dismiss();
		            				ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
		            				// MainActivity launches this screen with its settings request
		            				// code and refreshes its discover and self pages when code 10
		            				// comes back.
		            				setResult(LOGIN_RESULT_CODE);
									finish();	
		            				
		            			}else{
		            				loadingDialog.dismiss();
		            				ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
		            			}
							
							} catch (JSONException e) {
								// Malformed JSON ends like a network failure: dialog closed and a
								// generic failure toast.
								loadingDialog.dismiss();
								ToastUtils.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
		                }
		                @Override
		                public void onFailure(Throwable error, String content) {
		                    super.onFailure(error, content);
		                    // Reached on connection or HTTP errors; the user stays here and can
		                    // try again.
		                    loadingDialog.dismiss();
		                    ToastUtils.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
		                }
		    }); 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; registration returning any other code leaves the login screen
		// open.
		if(requestCode==REGIST_REQUEST_CODE && resultCode== REGIST_RESULT_CODE){
			setResult(LOGIN_RESULT_CODE);
			finish();	
		}
	}
}
