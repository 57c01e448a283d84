/*
 * Shows a paged list of photos fetched from the photo-list endpoint, with pull-to-refresh,
 * load-more when the last row becomes visible, and an offline fallback that reads the last saved
 * response from a local JSON file. getData sends the request with the current lastId; its success
 * handler saves the raw response and passes it to parseDiscoverJson, which replaces or extends
 * items, hands them to the adapter and stores the new lastId and hasNextPage for the next call.
 * Row clicks open the comment details screen for a result, and onActivityResult edits the row at
 * selectedPosition from that result. Photos posted on the EventBus are added to the top of the
 * same items list.
 */
package com.torbero.manzhan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbero.manzhan.BaseFragment;
import com.torbero.manzhan.CommentsDetailsActivity;
import com.torbero.manzhan.ConfirmDialogActivity;
import com.torbero.manzhan.ManZhanApplication;
import com.torbero.manzhan.R;
import com.torbero.manzhan.views.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.bean.Comment;
import de.greenrobot.event.EventBus;
import com.torbero.manzhan.utils.FileDirs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbero.manzhan.utils.NetworkUtils;
import com.torbero.manzhan.bean.PhotoInfo2;
import com.torbero.manzhan.adapter.PhotoListAdapter;
import com.loopj.android.http.RequestParams;
import com.torbero.manzhan.utils.ToastUtils;
import com.torbero.manzhan.bean.User;

public class DiscoverFragment extends BaseFragment {
	private PullToRefreshListView listView;
	private PhotoListAdapter adapter;
	/**
	 * Paging cursor sent as last_id; the value "0" also tells parseDiscoverJson to replace items
	 * instead of merging into them.
	 */
	private String lastId = "0";
	/**
	 * Stays false until a parsed response reports have_next, so load-more shows the all-loaded
	 * footer before any data has arrived.
	 */
	private boolean hasNextPage = false;
	private View rootView;
	private Activity activity;
	private View footerView;
	private LoadingDialog loadingDialog;
	private int commentRequestCode = 5;
	private List<PhotoInfo2> items = new ArrayList<PhotoInfo2>();
	/**
	 * Index into items for the row whose details screen was opened, so the result in
	 * onActivityResult can find it.
	 */
	private int selectedPosition = 0;
	private int loginRequestCode = 13;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
		// The inflated view is kept in rootView and reused when the fragment's view is recreated,
		// so EventBus registration happens only once, paired with unregister in onDestroy.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_discover, null);
			initViews(rootView);
			EventBus.getDefault().register(this);
		} else {
			// 缓存的rootView需要从parent中删除
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.discover_listview);
		adapter = new PhotoListAdapter(activity, this);
		listView.setAdapter(adapter);
		footerView = LayoutInflater.from(activity).inflate(R.layout.refresh_footer_loading, null);
		footerView.setVisibility(View.GONE);
		// The footer is added as non-selectable, so it never takes item clicks.
		listView.getRefreshableView().addFooterView(footerView, null, false);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (NetworkUtils.dataConnected(activity)) {
					if (hasNextPage) {
						footerView.setVisibility(View.VISIBLE);
						footerView.findViewById(R.id.pull_to_load_progress).setVisibility(View.VISIBLE);
						((TextView) footerView.findViewById(R.id.pull_to_load_text)).setText("正在加载~");
						// lastId is left as the last response set it, so this request asks for the
						// page after the rows already shown.
						getData(false, false);
					} else {
						footerView.setVisibility(View.VISIBLE);
						listView.onRefreshComplete();
						footerView.findViewById(R.id.pull_to_load_progress).setVisibility(View.GONE);
						((TextView) footerView.findViewById(R.id.pull_to_load_text)).setText("已加载全部~");
					}
				} else {
					listView.onRefreshComplete();
					ToastUtils.makeText(activity, "无法连接到网络~", Toast.LENGTH_SHORT).show();
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				listView.getChildAt(0).setVisibility(View.INVISIBLE);
				if (NetworkUtils.dataConnected(activity)) {
					// Resetting lastId makes the next parse take the response as a fresh list
					// instead of merging it; items keeps the rows shown until then.
					lastId = "0";
					footerView.setVisibility(View.INVISIBLE);
					getData(false, false);
				} else {
					listView.onRefreshComplete();
					ToastUtils.makeText(activity, "没有网络", Toast.LENGTH_SHORT).show();
				}
				// The refresh indicator is ended at once on both branches; parseDiscoverJson calls
				// onRefreshComplete again when data arrives.
				listView.onRefreshComplete();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ManZhanApplication.currentUser == null) {
					confirmLogin();
					StatService.onEvent(activity, "count_comment_msg_click", "个人中心评论点击统计", 1);
				} else {
					Intent intent = new Intent();
					// Click positions are one higher than the matching items index: position 1 is
					// items.get(0).
					selectedPosition = position - 1;
					intent.setClass(activity, CommentsDetailsActivity.class);
					intent.putExtra( "id", items.get( position - 1 ).getId() );
					startActivityForResult(intent, commentRequestCode);
					StatService.onEvent(activity, "count_of_changzhao_list_click", "场照列表点击统计", 1);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The application-wide flag is consumed once: the first resume after it is set reloads
		// from the first page, then clearing it stops later resumes from refetching.
		if (ManZhanApplication.initialized) {
			getData(false, true);
			ManZhanApplication.initialized = false;
		}
	}

	/**
	 * 需要登录的dialog
	 */
	public void confirmLogin() {
		Intent intent = new Intent();
		intent.setClass(activity, ConfirmDialogActivity.class);
		intent.putExtra("confirm", "您还没有登录哦~请先登录…");
		intent.putExtra("title", "登录提示");
		intent.putExtra("commit", "立即登录");
		intent.putExtra("cancel", "我再看看");
		activity.startActivityForResult(intent, loginRequestCode);
	}

	/**
	 * is_first shows the loading dialog, and is_refresh restarts paging from the first page. When
	 * offline, the cached JSON is parsed instead and merged like a normal response.
	 */
	public void getData(boolean is_first, boolean is_refresh) {
		// Offline, the cached file is parsed without touching lastId, so when lastId is not "0"
		// and items is not empty, the cached rows are merged in through the duplicate check
		// instead of replacing the list.
		if (!NetworkUtils.dataConnected(activity)) {
			String dir_offline = FileDirs.getDefaultLocalDir("/ManZhan/discoverlocal/");
			String local_json = FileDirs.getLocalString(new File(dir_offline + "discover_local.json"));
			if (local_json != null && local_json.length() != 0) {
				parseDiscoverJson(local_json);
			}
			ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
		} else {
			if (is_refresh) {
				lastId = "0";
			}
			if (is_first) {
				loadingDialog.show();
			}
			// Luid is sent as an empty string when nobody is logged in.
			String Luid = "";
			if (ManZhanApplication.currentUser != null) {
				Luid = ManZhanApplication.currentUser.getuId();
			}
			String url = ApiConfig.photoListUrl;
			RequestParams rt = new RequestParams();
			rt.put("last_id", lastId);
			// Pages are requested 10 rows at a time.
			rt.put("limit", "10");
			rt.put("Luid", Luid);
			AsyncHttpClient asyncHttp = new AsyncHttpClient();
			asyncHttp.get(url, rt, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// Each successful response overwrites the cache file, so offline mode only has
					// the most recently fetched page, not the whole list.
					String dir_offline = FileDirs.getDefaultLocalDir("/ManZhan/discoverlocal/");
					File file_local = new File(dir_offline + "discover_local.json");
					if (file_local != null) {
						FileDirs.saveStringToLocal(response, file_local);
					}
					parseDiscoverJson(response);
				}
			});
		}
	}

	/**
	 * 
	 * 解析发现列表
	 * 
	 * @param response
	 */
	private void parseDiscoverJson(String response) {
		try {
			// Each empty-input branch only dismisses the dialog; lastId, hasNextPage, the footer
			// and the list stay as they were.
			if (response == null || "".equals(response)) {
				loadingDialog.dismiss();
			} else {
				JSONObject json = new JSONObject(response);
				if (json == null || json.length() == 0) {
					loadingDialog.dismiss();
				} else {
					JSONArray arr = json.optJSONArray("list");
					if (arr == null || arr.length() == 0) {
						loadingDialog.dismiss();
					} else {
						List<PhotoInfo2> list = new ArrayList<PhotoInfo2>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject arr_obj = arr.optJSONObject(i);
							// Array entries that are null or empty objects are skipped, so the
							// list may hold fewer rows than the array.
							if (arr_obj != null && arr_obj.length() > 0) {
								list.add(parsePhoto(arr_obj));
							}
						}
						// 更新 discover列表
						if (items == null || items.size() == 0 || "0".equals(lastId)) {
							// The parsed page becomes the whole list on a first load or refresh;
							// otherwise only rows not already present are appended in server
							// order.
							items = list;
						} else {
							for (int i = 0; i < list.size(); i++) {
								// The duplicate check uses List.contains, so it depends on how
								// PhotoInfo2 defines equals.
								if (!items.contains(list.get(i))) {
									items.add(list.get(i));
								}
							}
						}
						adapter.setData(items);
						listView.onRefreshComplete();
						// If the response has no have_next, optBoolean gives false, which ends
						// paging.
						hasNextPage = json.optBoolean("have_next");
						// optString returns an empty string when last_id is missing, and that
						// empty string is what the next request sends.
						lastId = json.optString("last_id");
						// While more pages exist the footer is hidden; load-more shows it again
						// when the last row appears.
						if (hasNextPage) {
							footerView.setVisibility(View.GONE);
						} else {
							footerView.setVisibility(View.VISIBLE);
							footerView.findViewById(R.id.pull_to_load_progress).setVisibility(View.GONE);
							((TextView) footerView.findViewById(R.id.pull_to_load_text)).setText("已加载全部~");
						}
						loadingDialog.dismiss();
					}
				}
			}
		} catch (JSONException e) {
			loadingDialog.dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * One photo as the discover list and a new upload give it.
	 */
	public static PhotoInfo2 parsePhoto(JSONObject arr_obj) {
		PhotoInfo2 info = new PhotoInfo2();
		info.setId(arr_obj.optString("id"));
		info.setContent(arr_obj.optString("content"));
		info.setUid(arr_obj.optString("uid"));
		info.setPic(arr_obj.optString("pic"));
		info.setCreate_time(arr_obj.optString("create_time"));
		info.setComment_num(arr_obj.optString("comment_num"));
		info.setPraise_num(arr_obj.optString("praise_num"));
		info.setIs_praise(arr_obj.optBoolean("is_praise"));
		JSONObject create_obj = arr_obj.optJSONObject("create_user");
		if (create_obj != null && create_obj.length() > 0) {
			User create_user = new User();
			create_user.setuId(create_obj.optString("id"));
			create_user.setHead_pic(create_obj.optString("head_pic"));
			create_user.setUsername(create_obj.optString("username"));
			info.setCreate_user(create_user);
		}
		List<Comment> comment_list = new ArrayList<Comment>();
		JSONArray comment_arr = arr_obj.optJSONArray("comment");
		if (comment_arr != null && comment_arr.length() > 0) {
			for (int j = 0; j < comment_arr.length(); j++) {
				JSONObject comment_obj = comment_arr.optJSONObject(j);
				if (comment_obj != null && comment_obj.length() > 0) {
					Comment comment = new Comment();
					comment.setId(comment_obj.optString("id"));
					comment.setContent(comment_obj.optString("content"));
					comment.setCreate_time(comment_obj.optString("create_time"));
					JSONObject obj_from = comment_obj.optJSONObject("from_user");
					if (obj_from != null && obj_from.length() > 0) {
						User from_user = new User();
						from_user.setuId(obj_from.optString("id"));
						from_user.setUsername(obj_from.optString("username"));
						comment.setFrom_user(from_user);
					}
					JSONObject obj_to = comment_obj.optJSONObject("to_user");
					if (obj_to != null && obj_to.length() > 0) {
						User to_user = new User();
						to_user.setuId(obj_to.optString("id"));
						to_user.setUsername(obj_to.optString("username"));
						comment.setTo_user(to_user);
					}
					comment_list.add(comment);
				}

			}
		}
		info.setComment_list(comment_list);
		return info;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 8 carries two cases: no data means the praise state was toggled in the
		// details screen, while data carries the new comment count.
		if (commentRequestCode == requestCode && 8 == resultCode) {
			if (data == null) {
				int praise_num = Integer.parseInt(items.get(selectedPosition).getPraise_num());
				// Worked example: praise_num "5" with is_praise true becomes "4" and false; with
				// is_praise false it becomes "6" and true.
				if (items.get(selectedPosition).isIs_praise()) {
					items.get(selectedPosition).setIs_praise(false);
					items.get( selectedPosition ).setPraise_num( praise_num - 1 + "");
				} else {
					items.get(selectedPosition).setPraise_num(praise_num + 1 + "");
					items.get( selectedPosition ).setIs_praise( true );
				}
			} else {
				// A missing extra gives a count of 0.
				int num = data.getIntExtra("comments_num", 0);
				items.get( selectedPosition ).setComment_num( num + "");
			}
			adapter.setData( items );
		} else if (commentRequestCode == requestCode && 9 == resultCode) {
            items.remove( selectedPosition );
            adapter.setData( items );
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Runs on the main thread for each posted PhotoInfo2 and puts it first, so the newest photo
	 * shows at the top.
	 */
	public void onEventMainThread( PhotoInfo2 photo ) {
		items.add(0, photo);
        adapter.setData(items);
	}
}
