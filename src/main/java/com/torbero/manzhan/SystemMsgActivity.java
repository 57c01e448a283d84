/*
 * Shows the current user's system push messages in a pull-to-refresh list and lets the user clear
 * them all after a confirmation overlay. Messages are fetched ten at a time from the server, using
 * a last_id cursor. onCreate builds the views and starts the first load. Pulling down resets the
 * cursor and the list and reloads; reaching the last row loads the next page while hasNext is
 * true. loadMessages and clearAllMessages share hasContent, which decides whether the clear button
 * opens the overlay. confirmClearShowing makes the back icon and the back key close that overlay
 * before they leave the screen.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbero.manzhan.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.utils.ApiConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbero.manzhan.utils.NetworkUtils;
import com.torbero.manzhan.bean.PushMessage;
import com.loopj.android.http.RequestParams;
import com.torbero.manzhan.adapter.SystemMsgAdapter;
import com.torbero.manzhan.utils.ToastUtils;

public class SystemMsgActivity extends BaseActivity {

	private SystemMsgAdapter adapter;
	private ImageView backImage;
	private TextView clearAllText;
	private List<PushMessage> messages;
	private PullToRefreshListView listView;
	
	/**
	 * Set from the server's have_next flag after each non-empty page; decides whether reaching the
	 * last row requests another page or shows the end-of-list footer.
	 */
	private boolean hasNext = false;
	/**
	 * Paging cursor sent as last_id; "0" asks for the first page, and each non-empty response
	 * replaces it with the server's last_id.
	 */
	private String lastId = "0";
	/**
	 * Footer row of the inner ListView that shows either a loading spinner or the "all loaded"
	 * text.
	 */
	private View footerView;
	
	private Activity activity;
	private LoadingDialog loadingDialog;
	private LinearLayout noContentLayout;
	private RelativeLayout confirmClearLayout;
	private View confirmClearBg;
	private Button clearCancelButton;
	private Button clearCommitButton;
	private boolean confirmClearShowing = false;
	/**
	 * True once a page with items has arrived; the clear button only opens the confirmation
	 * overlay while this is true.
	 */
	private boolean hasContent = false;
	/**
	 * Guards against the last-item callback firing repeatedly and starting overlapping requests
	 * with the same cursor; cleared in onFinish.
	 */
	private boolean loadingMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmsg);
		activity = this;
		
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
		
		initViews();
		// The dialog is dismissed inside loadMessages once the first response or the offline check
		// settles it.
		loadingDialog.show();
		loadMessages();
	}

	private void initViews(){
		noContentLayout = (LinearLayout)findViewById(R.id.layout_no_content);
		confirmClearLayout = (RelativeLayout)findViewById(R.id.layout_confirm_clear);
		confirmClearBg = findViewById(R.id.view_confirm_clear_bg);
		clearCancelButton = (Button)findViewById(R.id.bt_clear_cancel);
		clearCommitButton = (Button)findViewById(R.id.bt_clear_commit);
		
		confirmClearBg.setOnClickListener(clickListener);
		clearCancelButton.setOnClickListener(clickListener);
		clearCommitButton.setOnClickListener(clickListener);
		
		listView = (PullToRefreshListView)findViewById(R.id.system_msg_listView);
		backImage = (ImageView)findViewById(R.id.iv_back);
		clearAllText = (TextView)findViewById(R.id.clear_all);
		
		clearAllText.setOnClickListener(clickListener);
		backImage.setOnClickListener(clickListener);
		
		adapter = new SystemMsgAdapter(activity);
		listView.setAdapter(adapter);
		footerView = LayoutInflater.from(SystemMsgActivity.this).inflate(R.layout.refresh_footer_loading, null);
		footerView.setVisibility(View.GONE);
		// Added as non-selectable and hidden until paging needs it.
		listView.getRefreshableView().addFooterView(footerView, null, false);
		listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				listView.getChildAt(0).setVisibility(View.INVISIBLE);
				if(NetworkUtils.dataConnected(activity)){
					// Resetting the cursor and starting with an empty list makes onSuccess replace
					// the shown messages instead of appending to them.
					lastId = "0";
					footerView.setVisibility(View.INVISIBLE);
					messages = new ArrayList<PushMessage>();
					loadMessages();
				}
				else {
					listView.onRefreshComplete();
					ToastUtils.makeText(activity, "没有网络", Toast.LENGTH_SHORT).show();
				}
			
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				if(NetworkUtils.dataConnected(activity)){
					if(hasNext){
						// A request for the next page is already running, so this callback is
						// ignored.
						if(loadingMore){
							return;
						}
						loadingMore = true;
						footerView.setVisibility(View.VISIBLE);
						loadMessages();
					}
					else {
						// No further pages: the footer shows the end text with its spinner hidden.
						footerView.setVisibility(View.VISIBLE);
						listView.onRefreshComplete();
						footerView.findViewById(R.id.pull_to_load_progress).setVisibility(View.GONE);
						((TextView)footerView.findViewById(R.id.pull_to_load_text)).setText("已加载全部~");
					}
				}
				else {
					listView.onRefreshComplete();
					ToastUtils.makeText(activity, "无法连接到网络~", Toast.LENGTH_SHORT).show();
				}
			
			}
			
		});
		
	}

	//加载系统推送信息
	private void loadMessages(){
		if(!NetworkUtils.dataConnected(activity)){
			loadingDialog.dismiss();
			ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
		}
		else {
			// Sent as an empty string when nobody is logged in.
			String Luid = "";
			if(ManZhanApplication.currentUser != null){
				Luid = ManZhanApplication.currentUser.getuId();
			}
			String url = ApiConfig.sysmsgUrl;
			
			RequestParams params = new RequestParams();
			// First call sends last_id=0, limit=10, then the server's returned last_id drives the
			// next page request.
			params.put("last_id", lastId);
			params.put("limit", "10");
			params.put("Luid", Luid);
			
			AsyncHttpClient asyncHttp = new AsyncHttpClient();
			asyncHttp.get(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					
					try{
						if(response != null && response.length() != 0){
							JSONObject json = new JSONObject(response);
							if(json != null && json.length() != 0){
								JSONArray arr = json.optJSONArray("list");
								if(arr != null && arr.length() != 0){
									List<PushMessage> list = new ArrayList<PushMessage>();
									for(int i = 0; i < arr.length(); i++){
										PushMessage info = new PushMessage();
										JSONObject arr_obj = arr.optJSONObject(i);
										// Null or empty entries are skipped, so the page can hold
										// fewer items than the array length.
										if(arr_obj != null && arr_obj.length() > 0){
											info.setId(arr_obj.optString("id"));
											info.setMsg_type(arr_obj.optString("msg_type"));
											info.setTitle(arr_obj.optString("title"));
											info.setCont(arr_obj.optString("cont"));
											info.setPic(arr_obj.optString("pic"));
											info.setUpdate_time(arr_obj.optString("update_time"));
											info.setIcon(arr_obj.optString("icon"));
											info.setIcon_name(arr_obj.optString("icon_name"));
											list.add(info);
										}
									}
									hasContent = true;
									// An empty or null list means a first load or a refresh, so
									// the page replaces it; otherwise the page is appended for
									// paging.
									if(messages == null || messages.size() == 0){
										messages = list;
									}
									else {
										messages.addAll(list);
									}
									adapter.setData(messages);
									listView.onRefreshComplete();
									// The cursor and hasNext only change when a page brings items.
									hasNext = json.optBoolean("have_next");
									lastId = json.optString("last_id");
									if(hasNext){
										footerView.setVisibility(View.GONE);
									}
									else {
										footerView.setVisibility(View.VISIBLE);
										footerView.findViewById(R.id.pull_to_load_progress).setVisibility(View.GONE);
										((TextView)footerView.findViewById(R.id.pull_to_load_text)).setText("已加载全部~");
									}
									
									loadingDialog.dismiss();
									noContentLayout.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								}
								else if(messages == null || messages.size() == 0){
									loadingDialog.dismiss();
									hasContent = false;
									noContentLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}
							}
							else {
								loadingDialog.dismiss();
								hasContent = false;
								noContentLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						}
						else {
							loadingDialog.dismiss();
							hasContent = false;
							noContentLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}catch(JSONException e){
						loadingDialog.dismiss();
						e.printStackTrace();
					}	
				}

				@Override
				public void onFinish() {
					super.onFinish();
					loadingMore = false;
					listView.onRefreshComplete();
				}
			
			});
		}
	}

	//清空所有系统消息
	private void clearAllMessages(){
		// Offline: no dialog is shown and no request is sent.
		if(!NetworkUtils.dataConnected(activity)){
			ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
		}
		else {
			loadingDialog.show();
			String Luid = "";
			if(ManZhanApplication.currentUser != null){
				Luid = ManZhanApplication.currentUser.getuId();
			}
			String url = ApiConfig.clearSysmsgUrl;
			
			RequestParams params = new RequestParams();
			params.put("Luid", Luid);
			
			AsyncHttpClient asyncHttp = new AsyncHttpClient();
			asyncHttp.get(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					
					try{
						if(response != null && response.length() != 0){
							JSONObject json = new JSONObject(response);
							if(json != null && json.length() != 0){
								// flag 1 means the server cleared the messages; finish() only
								// schedules closing, so the server's msg toast and the dismiss
								// below still run.
								if(1 == json.optInt("flag")){
									hasContent = false;
									finish();
								}
								ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
								loadingDialog.dismiss();
							}
							else {
								// An empty reply leaves hasContent true, so the clear button can
								// open the overlay again.
								loadingDialog.dismiss();
								hasContent = true;
							}
						}
						else {
							loadingDialog.dismiss();
							hasContent = true;
						}
					}catch(JSONException e){
						loadingDialog.dismiss();
						e.printStackTrace();
					}
				}
			
			});
		}
	}

	//返回键和清空确认相关的点击事件
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dispatches every click in this screen by view id; the back icon follows the same
			// rule as the hardware back key in onKeyDown.
			switch (v.getId()) {
			case R.id.iv_back:
				if(confirmClearShowing){
					confirmClearLayout.setVisibility(View.GONE);
					confirmClearShowing = false;
				}
				else {
					finish();
				}
				break;
			case R.id.clear_all:
				if(hasContent){
					confirmClearLayout.setVisibility(View.VISIBLE);
					confirmClearShowing = true;
				}
				else {
					ToastUtils.makeText(activity, "没有内容可清理！！！", Toast.LENGTH_SHORT).show();
				}
				break;
			// Tapping the dimmed background cancels just like the cancel button.
			case R.id.view_confirm_clear_bg:
				confirmClearLayout.setVisibility(View.GONE);
				confirmClearShowing = false;
				break;
			case R.id.bt_clear_cancel:
				confirmClearLayout.setVisibility(View.GONE);
				confirmClearShowing = false;
				break;
			case R.id.bt_clear_commit:
				// The overlay is hidden first; clearAllMessages shows the loading dialog itself
				// once it knows the network is up.
				confirmClearLayout.setVisibility(View.GONE);
				confirmClearShowing = false;
				clearAllMessages();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(confirmClearShowing){
				confirmClearLayout.setVisibility(View.GONE);
				confirmClearShowing = false;
			}
			else {
				finish();
			}
			break;	
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
}
