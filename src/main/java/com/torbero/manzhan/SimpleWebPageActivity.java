/*
 * Shows one item, named by the "id" intent extra. A POST request fills the text views and cover
 * image, and a WebView loads a description page for the same id. The loading dialog created in
 * initViews closes when the page reaches full progress. deal_fav toggles the favourite by sending
 * flag "1" to add or "2" to remove, depending on isCollected; when nobody is logged in it opens a
 * confirm dialog, and confirming it starts LoginActivity. An optional "autoClose" extra closes the
 * screen after that many milliseconds.
 */
package com.torbero.manzhan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbero.manzhan.views.LoadingDialog;
import com.torbero.manzhan.views.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.utils.ToastUtils;
import com.torbero.manzhan.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SimpleWebPageActivity extends BaseActivity {

	/**
	 * A new client replaces this one on each loadInfo and request_fav call.
	 */
	AsyncHttpClient asyncHttp;
	private MyWebView webView;

	private ImageView backButton;
	private ImageView favButton;
	private ImageView coverImage;
	private TextView titleView;
	private TextView dateView;
	private TextView timeView;
	private TextView cityView;
	private TextView districtView;
	private TextView contentView;
	private TextView infoView;
	private TextView priceView;
	private LoadingDialog loadingDialog;
	/**
	 * Set from "is_collect" in the info reply and updated after a successful favourite request; it
	 * decides whether the next tap adds or removes.
	 */
	private boolean isCollected = false;
	/**
	 * Tags the login confirmation so onActivityResult can recognize its answer.
	 */
	private int loginRequestCode = 13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_web_page);
		if (!NetworkUtils.dataConnected(this)) {
			ToastUtils.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_LONG).show();
			// Offline, only the views are set up; the dialog that initViews shows is dismissed
			// right away, and neither the info nor the page is loaded.
			initViews();
			loadingDialog.dismiss();
			return;
		}
		// initViews runs first because it creates the dialog that the WebView progress callback
		// dismisses.
		initViews();
		setupWebView();
		loadInfo();
	}

	private void loadInfo() {
		asyncHttp = new AsyncHttpClient();
		RequestParams re = new RequestParams();
		// Luid is sent only when a user is logged in, so the reply's "is_collect" refers to that
		// user.
		if (ManZhanApplication.currentUser != null) {
			re.put("Luid", ManZhanApplication.currentUser.getuId());
		}
		re.put("id", getIntent().getStringExtra("id"));
		asyncHttp.post(ApiConfig.ccInfoUrl, re, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// An empty reply is ignored and changes no view.
				if ((response == null) || response.equals(""))
					return;
				try {
					JSONObject json_obj = new JSONObject(response);
					if (json_obj.optString("flag").equals("1")) {
						JSONObject data_obj = json_obj.getJSONObject("data");
						titleView.setText(data_obj.optString("name"));
						dateView.setText(data_obj.optString("date"));
						timeView.setText(data_obj.optString("time"));
						cityView.setText(data_obj.optString("area"));
						districtView.setText(data_obj.optString("addr"));
						contentView.setText(data_obj.optString("content"));
						infoView.setText(data_obj.optString("information"));
						priceView.setText(data_obj.optString("price"));
						// The "pic" address is handed to ImageLoader, which loads it into the
						// cover image.
						ImageLoader.getInstance().displayImage(data_obj.optString("pic"), coverImage);
						isCollected = data_obj.optBoolean("is_collect");
						// Only the collected state changes the icon here; otherwise the layout's
						// default icon stays.
						if (isCollected) {
							favButton.setImageResource(R.drawable.collect_pressed);
						}
					} else {
						ToastUtils.makeText(SimpleWebPageActivity.this, json_obj.optString("msg"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		favButton = (ImageView) findViewById(R.id.mz_fav);
		coverImage = (ImageView) findViewById(R.id.mz_cover);
		titleView = (TextView) findViewById(R.id.mz_title);
		dateView = (TextView) findViewById(R.id.mz_date);
		timeView = (TextView) findViewById(R.id.mz_time);
		cityView = (TextView) findViewById(R.id.mz_city);
		districtView = (TextView) findViewById(R.id.mz_district);
		contentView = (TextView) findViewById(R.id.mz_content);
		infoView = (TextView) findViewById(R.id.mz_info);
		priceView = (TextView) findViewById(R.id.mz_price);
		backButton = (ImageView) findViewById(R.id.bt_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void deal_fav(View view) {
		if (!NetworkUtils.dataConnected(this)) {
			ToastUtils.makeText(SimpleWebPageActivity.this, getResources().getString(R.string.no_network),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			loadingDialog.show();
		}
		// Flag "1" asks to add the favourite and "2" asks to remove it.
		if (!isCollected) {
			request_fav("1");
		} else {
			request_fav("2");
		}
	}

	public void confirmLogin() {
		Intent intent = new Intent();
		intent.setClass(this, ConfirmDialogActivity.class);
		intent.putExtra("confirm", "您还没有登录哦~请先登录…");
		intent.putExtra("title", "登录提示");
		intent.putExtra("commit", "立即登录");
		intent.putExtra("cancel", "我再看看");
		// Started for a result so that onActivityResult can open the login screen if the user
		// confirms.
		startActivityForResult(intent, loginRequestCode);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on this screen's login request when the dialog returns its commit result.
		if (requestCode == loginRequestCode && resultCode == ConfirmDialogActivity.RESULT_COMMIT) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	public void request_fav(final String flag) {

		asyncHttp = new AsyncHttpClient();
		RequestParams re = new RequestParams();
		// deal_fav already showed the dialog, so it is dismissed here before the login prompt
		// appears.
		if (ManZhanApplication.currentUser == null) {
			loadingDialog.dismiss();
			confirmLogin();
			return;
		}
		re.put("Luid", ManZhanApplication.currentUser.getuId());
		re.put("id", getIntent().getStringExtra("id"));
		re.put("flag", flag);
		asyncHttp.post(ApiConfig.likeShowUrl, re, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if ((response == null) || response.equals(""))
					return;
				try {
					JSONObject json_obj = new JSONObject(response);
					if (json_obj.optString("flag").equals("1")) {
						// Uses the flag that was sent, not the current isCollected, so the icon
						// matches the request that succeeded.
						if (flag.equals("1")) {
							favButton.setImageResource(R.drawable.collect_pressed);
							isCollected = true;
						} else {
							isCollected = false;
							favButton.setImageResource(R.drawable.collect_default);
						}
					}

					// The server message is shown whatever the flag value.
					loadingDialog.dismiss();
					ToastUtils.makeText(SimpleWebPageActivity.this, json_obj.optString("msg"), Toast.LENGTH_LONG)
							.show();
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the dialog also closes on error
				// replies and on the early return for an empty reply.
				loadingDialog.dismiss();
			}

		});
	}

	private void setupWebView() {
		webView = (MyWebView) findViewById(R.id.webView);
		webView.setFocusable(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Scales page progress from 0–100 to the window's 0–10000 range, so 45 becomes
				// 4500; at 100 the loading dialog closes.
				SimpleWebPageActivity.this.setProgress(progress * 100);
				if (progress == 100) {
					loadingDialog.dismiss();
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			// 重写页面跳转方法
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every link is loaded inside this WebView, and returning true tells the WebView
				// that the app handled the navigation itself.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 告诉前端页面已经准备就好了。
				webView.loadUrl("javascript:appWebViewHasReady()");
			}

		});

		// The id is appended with "&", which assumes descUrl already contains a query string.
		webView.loadUrl(ApiConfig.descUrl + "&id=" + getIntent().getStringExtra("id"));
		// A delay in milliseconds; the default of 0 turns the feature off, and 5000, for example,
		// closes the screen after five seconds.
		int autoClose = getIntent().getIntExtra("autoClose", 0);
		if (autoClose > 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, autoClose);
		}
	}


}
