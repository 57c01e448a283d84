/*
 * Shows one photo with its praise count, comment count and a paged list of comments, loaded from
 * the server by the photo id in the launching Intent's "id" extra. onCreate builds the header and
 * the list, then getData loads the first page. Scrolling to the last item calls getData again with
 * the lastId cursor while haveNext is true. Tapping a comment or the comment area sets commentType
 * and replyToUserId, which sendComment reads; the praise area calls togglePraise. The owner gets
 * delete (deletePhoto, after a confirm panel) and others get a report screen. Leaving reports
 * result code 8 when praise state or comments changed, and a successful delete reports 9.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbero.manzhan.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.adapter.CommentDetailAdapter;
import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.utils.ToastUtils;
import com.torbero.manzhan.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.utils.DisplayUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torbero.manzhan.bean.Comment;
import com.torbero.manzhan.bean.User;

public class CommentsDetailsActivity extends BaseActivity {

	private PullToRefreshListView listView;
	/**
	 * footerView is the list footer that shows either a loading indicator or the all-loaded text;
	 * it is hidden until a page response or the last-item listener changes it.
	 */
	private View footerView,headerView,confirmClearBg;
	private LinearLayout collectionLayout,commentLayout,myselfLayout,bottomBar;
	private Button sendButton,clearCancelButton,clearCommitButton;
	private EditText commentEdit;
	private ImageView backView,photoImage,collectionIcon,myselfIcon;
	private LayoutInflater inflater;
	private TextView titleView,praiseNumText,commentNumText,contentText;
	private LoadingDialog loadingDialog;
	private List<Comment> comments;
	private CommentDetailAdapter commentAdapter;
	private Activity activity;
	private ImageLoader imageLoader;
	private boolean haveNext = false;
	/**
	 * Paging cursor: lastId starts at "0" for the first page and is replaced by each response's
	 * last_id; getData sends it with a fixed limit of 10.
	 */
	private String lastId = "0";
	private String photoId = "";
	/**
	 * On exit, initiallyPraised is compared with praised, and commentChanged is checked, to decide
	 * whether to return result code 8.
	 */
	private boolean initiallyPraised=false,commentChanged=false;
	/**
	 * isMine is true when the logged-in user's id equals the photo's uid, and it chooses between
	 * delete and report in the header.
	 */
	private boolean praised=false,isMine=false;
	private String userId="";
	/**
	 * commentType 0 means a plain comment on the photo and 1 means a reply; replyToUserId stays
	 * empty for plain comments and is sent as the "to" parameter.
	 */
	private int commentType=0;
	private String replyToUserId = "";
	private int praiseCount=0;
	private InputMethodManager inputMethodManager;
	private RelativeLayout confirmClearLayout;
	private boolean confirmShowing=false;
	private LinearLayout.LayoutParams photoLayoutParams;
	private int screenWidth=0;
	/**
	 * ownerId and ownerName come from the photo response and are passed to the report screen.
	 */
	private String ownerId = "";
	private String ownerName = "";
	/**
	 * commentsNum holds the comment count after the latest sent comment and is returned in the
	 * "comments_num" extra.
	 */
	private int commentsNum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_comments_detail);
		loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Screen width minus the pixel value of 20dp; it is used as both width and height below,
		// so the photo is drawn square. For example, if that margin came to 60 on a 1080-pixel
		// screen, the photo would be 1020 by 1020.
		screenWidth = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dip2px(activity, 20.0f);
		photoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		photoLayoutParams.width = screenWidth;
		photoLayoutParams.height = screenWidth;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(activity);
		// Every request in this activity identifies the photo by this id.
		photoId = getIntent().getStringExtra("id");
		
		// initHeaderView must run before initViews, because initViews adds headerView to the list.
		// bindClickListeners needs the views from both.
		initHeaderView();
		initViews();
		bindClickListeners();
		getData(true);	
	}
	
	private void initHeaderView(){
		// The header is inflated with no parent, so its views are looked up on headerView itself
		// and not through the activity's layout, which does not hold it until initViews adds it to
		// the list.
		headerView = inflater.inflate(R.layout.comment_detail_header, null);
		collectionLayout = (LinearLayout) headerView.findViewById(R.id.ll_collection_content);
		commentLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment_content);
		myselfLayout = (LinearLayout) headerView.findViewById(R.id.ll_is_my_self);
		collectionIcon = (ImageView) headerView.findViewById(R.id.colleciton);
		myselfIcon = (ImageView) headerView.findViewById(R.id.is_my_shelf);
		praiseNumText = (TextView) headerView.findViewById(R.id.prais_num);
		commentNumText = (TextView) headerView.findViewById(R.id.comment_num);
		photoImage = (ImageView) headerView.findViewById(R.id.comment_pic);
		contentText = (TextView) headerView.findViewById(R.id.item_title);
	}
	
	private void initViews() {
		confirmClearLayout = (RelativeLayout) findViewById(R.id.layout_confirm_clear);
		confirmClearBg = findViewById(R.id.view_confirm_clear_bg);
		clearCancelButton = (Button) findViewById(R.id.bt_clear_cancel);
		clearCommitButton = (Button) findViewById(R.id.bt_clear_commit);
		sendButton = (Button) findViewById(R.id.bt_send);
		commentEdit = (EditText) findViewById(R.id.comment_message);
		bottomBar = (LinearLayout) findViewById(R.id.bar_bottom);
		backView = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.comments_title);
		listView = (PullToRefreshListView) findViewById(R.id.comment_detail_listview);
		listView.setOnItemClickListener(itemClickListener);
		// The item-click handler subtracts 2 from the clicked position to skip the leading header
		// rows before the first comment, this header among them.
		listView.getRefreshableView().addHeaderView(headerView);
		footerView = LayoutInflater.from(activity).inflate(R.layout.refresh_footer_loading, null);
		footerView.setVisibility(View.GONE);
		// Added as not selectable, so taps on the footer do not reach the item-click handler.
		listView.getRefreshableView().addFooterView(footerView, null, false);
		commentAdapter = new CommentDetailAdapter(activity);
		listView.setAdapter(commentAdapter);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (NetworkUtils.dataConnected(activity)) {
					if (haveNext) {
						// load
						footerView.setVisibility(View.VISIBLE);
						getData(false);
					} else {
						// nothing to load
						footerView.setVisibility(View.GONE);
						listView.onRefreshComplete();

						footerView.findViewById(R.id.pull_to_load_progress).setVisibility(View.GONE);
						((TextView) footerView.findViewById(R.id.pull_to_load_text)).setText("已加载全部~");
						ToastUtils.makeText(activity, "已加载全部~", Toast.LENGTH_SHORT).show();
					}
				} else {
					listView.onRefreshComplete();
				}
			}
		});
	}

	private void bindClickListeners(){
		commentLayout.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		backView.setOnClickListener(clickListener);
		collectionLayout.setOnClickListener(clickListener);
		confirmClearBg.setOnClickListener(clickListener);
		clearCancelButton.setOnClickListener(clickListener);
		clearCommitButton.setOnClickListener(clickListener);
		myselfLayout.setOnClickListener(clickListener);
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Maps a list position to a comments index; position 2 is comments.get(0), the newest
			// comment after sendComment inserts at the front. Positions outside the list, headers
			// included, do nothing.
			if((position-2)>=0 && (position-2)<comments.size() && comments!=null && comments.size()>0){
				Comment c = comments.get(position-2);
				if(c != null){
					User fromUser = c.getFrom_user();
					if(fromUser != null){
						replyToUserId = fromUser.getuId();
						// Switches the input to reply mode, so the next send targets this
						// comment's author.
						setReplyTarget(1, fromUser.getUsername());
					}
				}
			}
		}
		
	};

	/**
	 * 点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 提交评论
			case R.id.bt_send:
				sendComment(commentType,photoId,replyToUserId);
				break;
			// 返回
			case R.id.iv_back:
				// The first back tap only closes the soft keyboard; the activity finishes only
				// when the keyboard is not active. onKeyDown repeats this logic for the hardware
				// back key.
				if(inputMethodManager.isActive(commentEdit)){
					inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
					commentEdit.clearFocus();
				}else{
					// Result 8 is set only if the praise state differs from the one loaded or a
					// comment was sent. For example, loaded praised and toggled twice, praised
					// equals initiallyPraised again, so no result is set unless a comment was
					// sent. The comment count is attached only when comments changed.
					if(!initiallyPraised == praised || commentChanged){
						if(commentChanged){
							Intent data = new Intent();
							data.putExtra("comments_num", commentsNum);
							setResult(8,data);
						}else{
							setResult(8);
						}
					}
					finish();
				}
				break;
			// 收藏
			case R.id.ll_collection_content:
				// Blocks repeat taps while the request runs. The togglePraise response handler,
				// or togglePraise itself when it sends nothing, makes it clickable again.
				collectionLayout.setClickable(false);
				// Type "1" asks to remove the praise and "0" asks to add it; the response handler
				// sets praised to true only for "0".
				if(praised){
					togglePraise("1");
				}else{
					togglePraise("0");
				}
				break;
			// 评论
			case R.id.ll_comment_content:
				// Tapping the comment area drops any reply target and returns to a plain comment
				// on the photo.
				replyToUserId = "";
				setReplyTarget(0, replyToUserId);
				break;
			// 删除或举报
			case R.id.ll_is_my_self:
				if(isMine){
					setConfirmClearVisible(true);
				}else{
					Intent intent = new Intent();
					intent.setClass(activity, Reportactivity.class);
					intent.putExtra("object_id", ownerId);
					intent.putExtra("object_name", ownerName);
					startActivity(intent);
					StatService.onEvent(activity, "changzhao_detail_del_or_report", "场照详情举报统计", 1);
				}
				break;
			// 空白处
			case R.id.view_confirm_clear_bg:
				setConfirmClearVisible(false);
				break;
			// 取消
			case R.id.bt_clear_cancel:
				setConfirmClearVisible(false);
				break;
			// 删除
			case R.id.bt_clear_commit:
				setConfirmClearVisible(false);
				deletePhoto();
				StatService.onEvent(activity, "changzhao_detail_del_or_report", "场照详情删除场照统计", 1);
				break;
			}
		}
	};
	
	// 获取数据
	public void getData(boolean isFirst) {
		// With no connection this shows a toast and returns without changing state. The loading
		// dialog appears only for the first page, because later pages use the footer instead.
		if (!NetworkUtils.dataConnected(activity)) {
			ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
			return;
		} else {
			if(isFirst){
				loadingDialog.show();
			}
		}
		// userId stays empty when nobody is logged in, and it is still sent as Luid; the
		// response's uid is compared against it to set isMine.
		if(ManZhanApplication.currentUser != null){
			userId = ManZhanApplication.currentUser.getuId();
		}
		String url = ApiConfig.photoDetailUrl;
		RequestParams params = new RequestParams();
		params.put("last_id", lastId);
		params.put("limit", "10");
		params.put("Luid", userId);
		params.put("id", photoId);

		AsyncHttpClient asyncHttp = new AsyncHttpClient();
		asyncHttp.get(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					if (response != null && !"".equals(response)) {
						JSONObject json = new JSONObject(response);

						if (json != null && json.length() != 0) {
							// A flag other than 1 is treated as a deleted photo: the activity
							// shows a toast and finishes.
							if (1 == json.optInt("flag")) {

								JSONObject photoObj = json.optJSONObject("photo");
								if (photoObj != null && photoObj.length() != 0) {
									// Every successful page response rewrites the header fields,
									// not only the first page's response.
									photoImage.setLayoutParams(photoLayoutParams);
									imageLoader.displayImage(photoObj.optString("pic"), photoImage);
									
									if (photoObj.optString("content") != null && !"".equals(photoObj.optString("content"))) {
										contentText.setVisibility(View.VISIBLE);
									}else{
										contentText.setVisibility(View.GONE);
									}
									contentText.setText(photoObj.optString("content"));
									
									JSONObject createUser = photoObj.optJSONObject("create_user");
									praiseNumText.setText(photoObj.optString("praise_num"));
									// praiseCount keeps the loaded count without the user's own
									// praise. Toggling shows either this value or this value plus
									// one and never changes praiseCount itself, so repeated toggles
									// cannot drift.
									praiseCount = Integer.parseInt(praiseNumText.getText().toString().trim());
									// With praise_num 5 and is_praise true, praiseCount becomes 4,
									// and the toggles show 4 or 5.
									praised = photoObj.optBoolean("is_praise");
									if(praised){
										praiseCount--;
									}
									initiallyPraised = praised;
									if(praised){
										collectionIcon.setBackgroundResource(R.drawable.content_button_like_pressed);
									}else{
										collectionIcon.setBackgroundResource(R.drawable.content_button_like);
									}
									
									commentNumText.setText(photoObj.optString("comment_num"));
									ownerId = photoObj.optString("uid");
									if(userId.equals(photoObj.optString("uid"))){
										isMine = true;
										myselfIcon.setBackgroundResource(R.drawable.content_button_delete);
									}else{
										isMine = false;
										myselfIcon.setBackgroundResource(R.drawable.content_button_report);
									}
									
									if (createUser != null && createUser.length() > 0) {
										titleView.setText(createUser.optString("username"));
										ownerName = createUser.optString("username");
									}
									
									JSONArray commentArray = photoObj.optJSONArray("comment");
									// When a page has no comments, haveNext, lastId and the footer
									// are left as they were, and only the dialog is dismissed.
									if (commentArray != null && commentArray.length() != 0) {
										List<Comment> list = new ArrayList<Comment>();
										for (int i = 0; i < commentArray.length(); i++) {
											JSONObject commentObj = commentArray.optJSONObject(i);
											Comment comment = new Comment();
											// A comment whose JSON object is empty is still
											// appended as a blank Comment, so list indexes stay in
											// step with the server's array.
											if (commentObj != null && commentObj.length() > 0) {
												comment.setId(commentObj.optString("id"));
												comment.setContent(commentObj.optString("content"));
												comment.setCreate_time(commentObj.optString("create_time"));
												
												User fromUser = new User();
												JSONObject fromObj = commentObj.optJSONObject("from_user");
												if(fromObj != null && fromObj.length() > 0){
													fromUser.setuId(fromObj.optString("id"));
													fromUser.setUsername(fromObj.optString("username"));
													fromUser.setHead_pic(fromObj.optString("head_pic"));
												}
												comment.setFrom_user(fromUser);
												
												User toUser = new User();
												JSONObject toObj = commentObj.optJSONObject("to_user");
												if(toObj != null && toObj.length() > 0){
													toUser.setuId(toObj.optString("id"));
													toUser.setUsername(toObj.optString("username"));
													toUser.setHead_pic(toObj.optString("head_pic"));
												}
												comment.setTo_user(toUser);
											}
											list.add(comment);
										}
										// Later pages are appended to the existing list, and the
										// first page replaces it; the adapter is handed the same
										// list each time.
										if (comments != null && comments.size() != 0) {
											comments.addAll(list);
										} else {
											comments = list;
										}
										commentAdapter.setData(comments);
										// getBoolean and getString throw JSONException when a key
										// is missing, which the catch below handles by only
										// dismissing the dialog.
										haveNext = json.getBoolean("have_next");
										lastId = json.getString("last_id");
										// With more pages, the footer is hidden but primed with
										// the progress indicator and loading text, so
										// onLastItemVisible only has to make it visible. On the
										// last page, the footer stays visible with both progress
										// and text hidden.
										if (haveNext) {
											footerView.setVisibility(View.GONE);
											footerView.findViewById(R.id.pull_to_load_progress).setVisibility(View.VISIBLE);
											((TextView) footerView.findViewById(R.id.pull_to_load_text)).setText("正在加载~");
										} else {

											footerView.setVisibility(View.VISIBLE);
											footerView.findViewById(R.id.pull_to_load_progress).setVisibility(View.GONE);
											((TextView) footerView.findViewById(R.id.pull_to_load_text)).setText("已加载全部~");
											((TextView) footerView.findViewById(R.id.pull_to_load_text)).setVisibility(View.GONE);
										}
										loadingDialog.dismiss();
									}else{
										loadingDialog.dismiss();
									}
								}else{
									loadingDialog.dismiss();
								}
							}else{
								loadingDialog.dismiss();
								ToastUtils.makeText(activity, "该场照已被删除！！！", Toast.LENGTH_SHORT).show();
								finish();
							}
						}else{
							loadingDialog.dismiss();
						}
					}else{
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					loadingDialog.dismiss();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Hardware back follows the same keyboard-then-finish rule and the same result codes as the
	 * back icon in the click listener.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(inputMethodManager.isActive(commentEdit)){
				inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				commentEdit.clearFocus();
			}else{
				if (!initiallyPraised == praised || commentChanged) {
					if(commentChanged){
						Intent data = new Intent();
						data.putExtra("comments_num", commentsNum);
						setResult(8,data);
					}else{
						setResult(8);
					}
				}
				finish();
			}
		}
		return false;
	}
	
	/**
	 * 设置清除场照弹出框(是否可见)
	 */
	private void setConfirmClearVisible(boolean isShow){
		// The soft keyboard is closed before the confirm panel is shown or hidden, so it does not
		// sit over the panel.
		if(inputMethodManager.isActive(commentEdit)){
			inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			commentEdit.clearFocus();
		}
		if(isShow){
			confirmClearLayout.setVisibility(View.VISIBLE);
			confirmShowing = true;
		}else{
			confirmClearLayout.setVisibility(View.GONE);
			confirmShowing = false;
		}
	}
	
	/**
	 * 评论面板
	 */
	private void setReplyTarget(int type,String userName){
		// Each call clears the typed text. Type 0 leaves an empty hint; any other type shows a
		// reply hint with the user name. Either way, a statistics event is logged.
		commentEdit.setText("");
		if(type==0){
			commentType=0;
			commentEdit.setHint("");
		}else{
			commentEdit.setHint("回复"+userName);
			commentType=1;
		}
		StatService.onEvent(activity, "changzhao_detail_comment", "场照详情评论统计", 1);
	}
	
	/**
	 * 提交评论
	 */
	private void sendComment(int type,String photoId,String toUserId) {
		// Checks run in order: connection, then non-blank trimmed text, then login. The dialog is
		// shown before the login check, so the not-logged-in branch must dismiss it.
		if (!NetworkUtils.dataConnected(activity)) {
			ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if(commentEdit==null || "".equals(commentEdit.getText().toString().trim())){
			ToastUtils.makeText(activity, "请输入内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The trimmed text is what gets sent, so leading and trailing spaces are never posted.
		final String content = commentEdit.getText().toString().trim();
		loadingDialog.show();
		if(ManZhanApplication.currentUser != null){
		userId = ManZhanApplication.currentUser.getuId();
		String url = ApiConfig.addCommentUrl;
		RequestParams params = new RequestParams();
		params.put("photo_id", photoId);
		params.put("Luid", userId);
		params.put("content", content);
		params.put("to", toUserId);

		AsyncHttpClient asyncHttp = new AsyncHttpClient();
		asyncHttp.get(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					if (response != null && !"".equals(response)) {
						JSONObject json = new JSONObject(response);

						if (json != null && json.length() != 0) {
							if (1 == json.optInt("flag")) {
								Comment comment = new Comment();
								JSONObject obj = json.optJSONObject("info");
								if (obj != null && obj.length() > 0) {
									comment.setId(obj.optString("id"));
									comment.setContent(obj.optString("content"));
									comment.setCreate_time(obj.optString("create_time"));
									
									User fromUser = new User();
									JSONObject fromObj = obj.optJSONObject("from_user");
									if(fromObj != null && fromObj.length() > 0){
										fromUser.setuId(fromObj.optString("id"));
										fromUser.setUsername(fromObj.optString("username"));
										fromUser.setHead_pic(fromObj.optString("head_pic"));
									}
									comment.setFrom_user(fromUser);
									
									User toUser = new User();
									JSONObject toObj = obj.optJSONObject("to_user");
									if(toObj != null && toObj.length() > 0){
										toUser.setuId(toObj.optString("id"));
										toUser.setUsername(toObj.optString("username"));
										toUser.setHead_pic(toObj.optString("head_pic"));
									}
									comment.setTo_user(toUser);
								}
								// The list may still be null if no comment page was ever loaded,
								// so it is created here before the new comment is inserted at the
								// front.
								if(comments == null){
									comments = new ArrayList<Comment>();
								}
								comments.add(0,comment);
								commentAdapter.setData(comments);
								commentChanged = true;
								// The count is read back from the header text, so the values stay
								// consistent; if it shows 7, commentsNum and the text both become
								// 8.
								commentsNum = Integer.parseInt(commentNumText.getText().toString().trim())+1;
								commentNumText.setText((Integer.parseInt(commentNumText.getText().toString().trim())+1)+"");
								replyToUserId = "";
								// After a successful send, the input returns to plain-comment mode
								// and is cleared.
								setReplyTarget(0, replyToUserId);
							}
							loadingDialog.dismiss();
							// The server's msg is shown whether or not the flag reported success.
							ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
						}else{
							loadingDialog.dismiss();
						}
					}else{
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					loadingDialog.dismiss();
					e.printStackTrace();
				}
			}
		});
		}else{
			loadingDialog.dismiss();
			ToastUtils.makeText(activity, "您还没登陆！！！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void togglePraise(final String type) {
		// Every exit path, including no connection and no login, makes collectionLayout clickable
		// again, which undoes the lock set in the click listener.
		if (!NetworkUtils.dataConnected(activity)) {
			collectionLayout.setClickable(true);
			ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
			return;
		} else {
			loadingDialog.show();
		}
		if(ManZhanApplication.currentUser != null){
		userId = ManZhanApplication.currentUser.getuId();
		String url = ApiConfig.praiseUrl;
		RequestParams params = new RequestParams();
		params.put("photo_id", photoId);
		params.put("Luid", userId);
		params.put("type", type);

		AsyncHttpClient asyncHttp = new AsyncHttpClient();
		asyncHttp.get(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					if (response != null && !"".equals(response)) {
						JSONObject json = new JSONObject(response);

						if (json != null && json.length() != 0) {
							if (1 == json.optInt("flag")) {
								// The new state is taken from the request type and not from the
								// response. The count shown is praiseCount or praiseCount plus
								// one, so it never drifts from the loaded value.
								if("0".equals(type)){
									praised=true;
								}else{
									praised=false;
								}
								if(praised){
									// 点赞图标
									collectionIcon.setBackgroundResource(R.drawable.content_button_like_pressed);
									// 总点赞数(+1)
									praiseNumText.setText((praiseCount+1)+"");
									StatService.onEvent(activity, "changzhao_detail_collect_or_no", "场照详情收藏统计", 1);
								}else{
									// 点赞图标
									collectionIcon.setBackgroundResource(R.drawable.content_button_like);
									// 总点赞数
									praiseNumText.setText(""+praiseCount);
									StatService.onEvent(activity, "changzhao_detail_collect_or_no", "场照详情取消收藏统计", 1);
								}
							}
							// The server's msg is shown whether or not the flag reported success.
							loadingDialog.dismiss();
							collectionLayout.setClickable(true);
							ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
						}else{
							loadingDialog.dismiss();
							collectionLayout.setClickable(true);
						}
					}else{
						loadingDialog.dismiss();
						collectionLayout.setClickable(true);
					}
				} catch (JSONException e) {
					collectionLayout.setClickable(true);
					loadingDialog.dismiss();
					e.printStackTrace();
				}
			}
		});
		}else{
			loadingDialog.dismiss();
			collectionLayout.setClickable(true);
			ToastUtils.makeText(activity, "您还没登陆！！！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void deletePhoto() {
		// Reached only from the confirm panel's commit button, which is offered only when isMine
		// is true.
		if (!NetworkUtils.dataConnected(activity)) {
			ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
			return;
		} else {
			loadingDialog.show();
		}
		if(ManZhanApplication.currentUser != null){
		userId = ManZhanApplication.currentUser.getuId();
		String url = ApiConfig.delPhotoUrl;
		RequestParams params = new RequestParams();
		params.put("photo_id", photoId);
		params.put("Luid", userId);

		AsyncHttpClient asyncHttp = new AsyncHttpClient();
		asyncHttp.get(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					if (response != null && !"".equals(response)) {
						JSONObject json = new JSONObject(response);

						if (json != null && json.length() != 0) {
							if (1 == json.optInt("flag")) {
								// Result 9 tells the caller the photo is gone; finish is called,
								// and the dialog dismiss and toast below still run on this path.
								setResult(9);
								finish();
							}
							loadingDialog.dismiss();
							ToastUtils.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
						}else{
							loadingDialog.dismiss();
							collectionLayout.setClickable(true);
						}
					}else{
						loadingDialog.dismiss();
						collectionLayout.setClickable(true);
					}
				} catch (JSONException e) {
					collectionLayout.setClickable(true);
					loadingDialog.dismiss();
					e.printStackTrace();
				}
			}
		});
		}else{
			// When nobody is logged in, the dialog shown above is dismissed, and a not-logged-in
			// toast is shown instead of sending a request.
			loadingDialog.dismiss();
			ToastUtils.makeText(activity, "您还没登陆！！！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
