/*
 * Lists the current user's comments. onCreate shows a loading dialog and calls loadComments, which
 * sends the user id to the user-comments endpoint and turns each object in the response's "list"
 * array into a CommentInfo for the adapter. An empty body, an empty JSON object, or a missing or
 * empty list replaces the list with the no-content layout. The comments field is shared by the
 * loader, the refresh listener and the item-click handler: the loader appends to it or replaces
 * it, and a tap opens CommentsDetailsActivity with the matching entry's photo id.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.torbero.manzhan.adapter.CommentAdapter;
import com.torbero.manzhan.bean.CommentInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbero.manzhan.utils.NetworkUtils;
import com.loopj.android.http.RequestParams;
import com.torbero.manzhan.utils.ToastUtils;

/**
 * 我的评论
 */
public class CommentActivity extends BaseActivity {

    private PullToRefreshListView listView;  // 我的评论的listView
    private CommentAdapter adapter; // 评论适配器
    /**
     * This screen's own dialog, separate from the one BaseActivity's showDialog creates; it must
     * exist before loadComments runs, since the loader's outcomes dismiss it.
     */
    private LoadingDialog loadingDialog = null; // 用于请求网络时的等待框
    private Activity activity;
    /**
     * Null until the first successful load; loadComments appends to it when it already holds
     * entries and replaces it otherwise.
     */
    private List<CommentInfo> comments; // 我评论的漫画列表
    private LinearLayout noContentLayout;// 无内容时显示的界面（当用户无评论）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        activity = this;
        loadingDialog = new LoadingDialog(activity, R.style.loading_dialog);
        initViews();
        loadingDialog.show();
        loadComments();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.comment_listView);
        adapter = new CommentAdapter(activity);
        listView.setAdapter(adapter);
        noContentLayout = (LinearLayout) findViewById(R.id.layout_no_content);
        // With the mode set to DISABLED the pull gesture is off, so the refresh listener below
        // runs only if the mode is changed.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        /**
         * 设置下拉监听
         */
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                listView.getChildAt(0).setVisibility(View.INVISIBLE);
                if (NetworkUtils.dataConnected(activity)) {
                    // Resetting to an empty list makes loadComments replace rather than append, so
                    // a refresh shows only the new result instead of duplicates.
                    comments = new ArrayList<CommentInfo>();
                    loadComments();
                } else {
                    listView.onRefreshComplete();
                    ToastUtils.makeText(activity, "没有网络!", Toast.LENGTH_SHORT).show();
                }
                // Ends the refresh animation at once while the request is still in flight; the
                // loader calls onRefreshComplete again when data arrives.
                listView.onRefreshComplete();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, CommentsDetailsActivity.class);
                // List positions run one ahead of the comments index: position 1 reads
                // comments.get(0).
                intent.putExtra("id", comments.get(position - 1).getPhoto_id());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 请求服务器加载评论列表
     */
    private void loadComments() {
        // When offline, the dialog opened by onCreate is closed here, and the list and no-content
        // views keep their current visibility.
        if (!NetworkUtils.dataConnected(activity)) {
            loadingDialog.dismiss();
            ToastUtils.makeText(activity, "无法连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no logged-in user, an empty Luid is sent.
        String Luid = "";
        if (ManZhanApplication.currentUser != null) {
            Luid = ManZhanApplication.currentUser.getuId();
        }
        String url = ApiConfig.userCommentsUrl;
        RequestParams rt = new RequestParams();
        rt.put("Luid", Luid);

        AsyncHttpClient asyncHttp = new AsyncHttpClient();
        asyncHttp.get(url, rt, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    if (response == null || response.length() == 0) {
                        loadingDialog.dismiss();
                        noContentLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        JSONObject json = new JSONObject(response);
                        if (json == null || json.length() == 0) {
                            loadingDialog.dismiss();
                            noContentLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            JSONArray arr = json.optJSONArray("list");
                            if (arr == null || arr.length() == 0) {
                                loadingDialog.dismiss();
                                noContentLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                List<CommentInfo> list = new ArrayList<CommentInfo>();
                                JSONObject arr_obj = null;
                                CommentInfo info = null;
                                for (int i = 0; i < arr.length(); i++) {
                                    info = new CommentInfo();
                                    arr_obj = arr.optJSONObject(i);
                                    // Null or empty entries are skipped, so a five-element array
                                    // that contains one {} yields four comments.
                                    if (arr_obj == null || arr_obj.length() <= 0) {
                                        continue;
                                    }
                                    info.setFrom_uid(arr_obj.optString("from_uid"));
                                    info.setFrom_username(arr_obj.optString("from_username"));
                                    info.setPhoto_id(arr_obj.optString("photo_id"));
                                    info.setCreate_time(arr_obj.optString("create_time"));
                                    info.setFrom_head_pic(arr_obj.optString("from_head_pic"));
                                    info.setPhoto_pic(arr_obj.optString("photo_pic"));
                                    list.add(info);
                                }
                                // Worked case: with 3 comments already held and 5 new ones parsed,
                                // comments grows to 8; if it is null or empty, the new batch
                                // becomes the whole list.
                                if (comments != null && comments.size() != 0) {
                                    comments.addAll(list);
                                } else {
                                    comments = list;
                                }
                                // The adapter receives the full accumulated list, not only the new
                                // batch.
                                adapter.setData(comments);
                                listView.onRefreshComplete();
                                loadingDialog.dismiss();
                                noContentLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error only the dialog closes; neither the list nor the no-content
                    // layout changes visibility.
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }
}
