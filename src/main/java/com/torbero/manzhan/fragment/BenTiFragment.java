/*
 * Builds a list screen whose header shows the current user and two tabs that swap the list between
 * a photo adapter and a collection adapter. getData clears both lists and shows the login prompt
 * when ManZhanApplication.currentUser is null. Otherwise it sends two GET requests whose callbacks
 * fill the photo and collection lists. Collection rows open the event detail, and a photo page
 * that reports a deletion drops the photo at the index set through setMyLocation.
 */
package com.torbero.manzhan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.BaseFragment;
import com.torbero.manzhan.CommentActivity;
import com.torbero.manzhan.LoginActivity;
import com.torbero.manzhan.ManZhanApplication;
import com.torbero.manzhan.ManZhanDetailActivity;
import com.torbero.manzhan.R;
import com.torbero.manzhan.SystemMsgActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.adapter.CollectionAdapter;
import com.torbero.manzhan.bean.CollectionInfo;
import com.torbero.manzhan.utils.NetworkUtils;
import com.torbero.manzhan.adapter.PhotoGridAdapter;
import com.torbero.manzhan.bean.PhotoInfo;
import com.torbero.manzhan.utils.ToastUtils;

/**
 * 本体: the user's own photos and collected events, with entries to my comments and system
 * messages. Logged out, it shows a login prompt instead.
 */
public class BenTiFragment extends BaseFragment {
	private View rootView, headerView;
	private Activity activity;
	private ListView listView;
	private ImageView userIcon;
	private TextView userName, loginView, photoTab, collectionTab;
	private PhotoGridAdapter photoAdapter;
	private CollectionAdapter collectionAdapter;
	private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	private List<CollectionInfo> collections = new ArrayList<CollectionInfo>();
	private boolean photoTabShown = true;
	private int myLocation = 0;
	// MainActivity reloads discover and this tab when login returns 10 under this code.
	private int loginRequestCode = 6;
	private int photoRequestCode = 8;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// The inflated views are kept when the view is recreated. A reused rootView is first
		// detached from its old parent, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_benti, null);
			headerView = inflater.inflate(R.layout.header_personal, null);
			initViews();
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.benTi_listview);
		// The header is not selectable, so it takes no item clicks and stays above whichever
		// adapter switchTab sets.
		listView.addHeaderView(headerView, null, false);
		userIcon = (ImageView) headerView.findViewById(R.id.user_icon);
		userName = (TextView) headerView.findViewById(R.id.user_name);
		loginView = (TextView) headerView.findViewById(R.id.login);
		photoTab = (TextView) headerView.findViewById(R.id.tab_my_photo_text);
		collectionTab = (TextView) headerView.findViewById(R.id.tab_collection_text);
		photoAdapter = new PhotoGridAdapter(activity, this);
		collectionAdapter = new CollectionAdapter(activity);
		listView.setAdapter(photoAdapter);
		loginView.setOnClickListener(clickListener);
		photoTab.setOnClickListener(clickListener);
		collectionTab.setOnClickListener(clickListener);
		headerView.findViewById(R.id.rl_comment_content).setOnClickListener(clickListener);
		headerView.findViewById(R.id.rl_message_content).setOnClickListener(clickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Photo rows handle their own taps; rows below the header are collections here.
				int index = position - listView.getHeaderViewsCount();
				// Example: with one header, position 3 maps to collections index 2; on the photo
				// tab nothing happens here.
				if (!photoTabShown && index >= 0 && index < collections.size()) {
					Intent intent = new Intent();
					intent.setClass(activity, ManZhanDetailActivity.class);
					intent.putExtra("id", collections.get(index).getId());
					startActivity(intent);
				}
			}
		});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.login:
				intent.setClass(activity, LoginActivity.class);
				// Started from the activity, not the fragment, so the result reaches the
				// activity's onActivityResult with loginRequestCode.
				activity.startActivityForResult(intent, loginRequestCode);
				break;
			case R.id.tab_my_photo_text:
				switchTab(true);
				break;
			case R.id.tab_collection_text:
				switchTab(false);
				break;
			case R.id.rl_comment_content:
				// The comment and message pages open only when a user is logged in; otherwise the
				// tap does nothing.
				if (ManZhanApplication.currentUser != null) {
					intent.setClass(activity, CommentActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_message_content:
				if (ManZhanApplication.currentUser != null) {
					intent.setClass(activity, SystemMsgActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};

	private void switchTab(boolean showPhotos) {
		photoTabShown = showPhotos;
		photoTab.setSelected(showPhotos);
		collectionTab.setSelected(!showPhotos);
		// Setting the adapter redraws the list from the chosen data; the selected states mark
		// which tab is shown.
		listView.setAdapter(showPhotos ? photoAdapter : collectionAdapter);
	}

	/**
	 * Shows the logged-in user with their photos and collections, or the login prompt.
	 */
	public void getData() {
		// Before onCreateView has run there are no views or adapters to fill, so the call does
		// nothing.
		if (rootView == null) {
			return;
		}
		// Fresh lists are made each time and handed to both adapters at once, so old rows vanish
		// before the requests answer and new results do not pile onto earlier ones.
		photos = new ArrayList<PhotoInfo>();
		collections = new ArrayList<CollectionInfo>();
		photoAdapter.setData(photos);
		collectionAdapter.setData(collections);
		if (ManZhanApplication.currentUser == null) {
			loginView.setVisibility(View.VISIBLE);
			userName.setVisibility(View.GONE);
			userIcon.setImageResource(R.drawable.personal_default);
			return;
		}
		loginView.setVisibility(View.GONE);
		userName.setVisibility(View.VISIBLE);
		userName.setText(ManZhanApplication.currentUser.getUsername());
		ImageLoader.getInstance().displayImage(ManZhanApplication.currentUser.getHead_pic(), userIcon);
		// Re-applies the current tab, so the list shows the adapter the user last chose.
		switchTab(photoTabShown);
		// Without a data connection a toast is shown and both lists stay empty.
		if (!NetworkUtils.dataConnected(activity)) {
			ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both requests send the user id as Luid and run asynchronously. Each callback fills only
		// its own list, so they may finish in either order.
		RequestParams params = new RequestParams();
		params.put("Luid", ManZhanApplication.currentUser.getuId());
		AsyncHttpClient asyncHttp = new AsyncHttpClient();
		asyncHttp.get(ApiConfig.myPhotoListUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONArray arr = listOf(content);
				// A null array, from bad JSON or a missing list key, skips the loop and leaves the
				// list empty.
				for (int i = 0; arr != null && i < arr.length(); i++) {
					JSONObject obj = arr.optJSONObject(i);
					PhotoInfo photo = new PhotoInfo();
					photo.setId(obj.optString("id"));
					photo.setPic(obj.optString("pic"));
					photos.add(photo);
				}
				photoAdapter.setData(photos);
			}
		});
		asyncHttp.get(ApiConfig.myCollectListUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONArray arr = listOf(content);
				for (int i = 0; arr != null && i < arr.length(); i++) {
					JSONObject obj = arr.optJSONObject(i);
					CollectionInfo info = new CollectionInfo();
					info.setId(obj.optString("id"));
					info.setName(obj.optString("name"));
					info.setPic(obj.optString("pic"));
					info.setTip(obj.optString("tip"));
					info.setDate(obj.optString("date"));
					info.setAddr(obj.optString("addr"));
					collections.add(info);
				}
				collectionAdapter.setData(collections);
			}
		});
	}

	private JSONArray listOf(String content) {
		try {
			// optJSONArray returns null when list is missing or not an array; a parse error is
			// printed and also yields null.
			return new JSONObject(content).optJSONArray("list");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The index of the photo just opened, so that its removal can follow.
	 */
	public void setMyLocation(int position) {
		// Read by onActivityResult when the photo page returns.
		myLocation = position;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9: the photo was deleted on its page.
		if (requestCode == photoRequestCode && resultCode == 9 && myLocation < photos.size()) {
			photos.remove(myLocation);
			photoAdapter.setData(photos);
		}
	}
}
