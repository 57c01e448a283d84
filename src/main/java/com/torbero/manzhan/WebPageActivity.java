/*
 * Displays the page given by the Intent's url extra, titled by the title extra, in a WebView with
 * JavaScript on and a bridge object exposed to the page as app. Links to the same host as the
 * start url stay in the WebView, while other links and downloads go out through an ACTION_VIEW
 * intent. Through the bridge the page can read the current user's id and access key, and store
 * strings in the h5_values preferences. It can also close the screen or open LoginActivity, after
 * which onActivityResult calls the page function named in goToLogin. An optional autoClose extra
 * finishes the screen after that many milliseconds.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbero.manzhan.views.LoadingDialog;

public class WebPageActivity extends BaseActivity {

	private WebView webView;
	private TextView titleText;
	private ImageView backButton;
	private String url;
	private String callbackName;
	private SharedPreferences prefs;
	private LoadingDialog loadingDialog;
	/**
	 * Matched in onActivityResult to recognise the return from LoginActivity started by the
	 * bridge.
	 */
	private final int loginRequestCode = 111;
	/**
	 * Runs the autoClose timer; onDestroy clears its pending callbacks so the delayed finish
	 * cannot fire after the activity is gone.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		titleText = (TextView) findViewById(R.id.txt_title);
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		titleText.setText(title);
		backButton = (ImageView) findViewById(R.id.bt_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient());

		webView.addJavascriptInterface(new JsBridge(this), "app");
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				// WebView progress runs 0–100 while window progress runs 0–10000, so 50 becomes
				// 5000; the dialog is dismissed at 100.
				WebPageActivity.this.setProgress(progress * 100);
				if (progress == 100) {

					loadingDialog.dismiss();
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Compares only hosts, so a link on the start page's host loads in place.
				// TextUtils.equals also counts two null hosts as equal.
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebPageActivity.this.url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true tells the WebView the link is handled either way.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// After every page load, the page's appWebViewHasReady function is called so it
				// knows the bridge is usable.
				webView.loadUrl("javascript:appWebViewHasReady()");
			}

		});

		webView.setDownloadListener(new DownloadListener() {

			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		webView.loadUrl(url);
		Log.i("test","webView:"+ url);
		prefs = getSharedPreferences("h5_values", Context.MODE_PRIVATE);
		// Defaults to 0, which means no automatic close.
		int autoClose = getIntent().getIntExtra("autoClose", 0);
		if(autoClose > 0){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, autoClose);
		}

	}

	@Override
	protected void onDestroy() {
		// Pending callbacks are removed and the dialog dismissed before the WebView is destroyed
		// and the superclass is torn down.
		handler.removeCallbacksAndMessages(null);
		loadingDialog.dismiss();
		webView.destroy();
		super.onDestroy();
	}

	public class JsBridge {

		/**
		 * Bridge methods are called from page JavaScript on a WebView background thread, not the
		 * UI thread.
		 */
		Activity hostActivity;

		JsBridge(Activity activity) {
			this.hostActivity = activity;

		}

		@JavascriptInterface
		public String getUserInfo() {
			// Returns an empty string when nobody is logged in; getUserAccessKey does the same.
			String userId = "";
			if(ManZhanApplication.currentUser != null){
				userId = ManZhanApplication.currentUser.getuId();
			}
			return userId;
		}

		@JavascriptInterface
		public String getUserAccessKey() {
			String accessKey = "";
			if(ManZhanApplication.currentUser != null){
				accessKey = ManZhanApplication.currentUser.getAccesskey();
			}
			return accessKey;
		}

		@JavascriptInterface
		public void goToLogin(String after) {

			// Stored on the activity for onActivityResult; a later call overwrites it, so only the
			// last callback name is used.
			callbackName = after;
			Intent intent = new Intent();
			intent.setClass(hostActivity, LoginActivity.class);
			hostActivity.startActivityForResult(intent, loginRequestCode);

		}

		@JavascriptInterface
		public void saveObj(String obj, String key) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, obj);
			// commit writes synchronously, so the value is stored before the call returns to the
			// page.
			editor.commit();

		}

		@JavascriptInterface
		public String readObj(String key) {

			// A missing key returns an empty string.
			return prefs.getString(key, "");

		}

		@JavascriptInterface
		public void removeObj(String key) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.commit();

		}

		@JavascriptInterface
		public void jsCloseWebView() {
            hostActivity.finish();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == loginRequestCode) {
			// Runs for any result code, so the page callback is called whether login succeeded or
			// was cancelled; the name is placed as-is into a javascript: URL.
			webView.loadUrl(String.format("javascript:" + callbackName + "()"));
		}
	}
}
