/*
 * Shows a home feed of event entries in a pull-to-refresh list, with a looping banner carousel as
 * the list header and grids for choosing an area or a category. init_data posts the current
 * category, area and last_id cursor to the index API, or, with no connection, reads the cached
 * first page, and hands the JSON to process_http_data. That method rebuilds the banners only when
 * lastId is empty (a first-page load), appends the list items and then advances lastId, so every
 * filter change or refresh must clear both manzhanList and lastId before calling init_data. A
 * Timer posts ticks to scrollHandler to advance the banners; it runs between onResume and onPause
 * and while the banner is not being touched.
 */
package com.torbero.manzhan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbero.manzhan.BaseFragment;
import com.torbero.manzhan.MainActivity;
import com.torbero.manzhan.ManZhanDetailActivity;
import com.torbero.manzhan.R;
import com.torbero.manzhan.WebPageActivity;
import com.torbero.manzhan.views.LoadingDialog;
import com.torbero.manzhan.views.MyViewPager;
import com.torbero.manzhan.views.UnScrollableGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.adapter.CategoryAdapter;
import com.torbero.manzhan.bean.CategoryItem;
import com.torbero.manzhan.utils.FileDirs;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torbero.manzhan.adapter.ManZhanAdapter;
import com.torbero.manzhan.bean.ManZhanInfo;
import com.torbero.manzhan.utils.NetworkUtils;
import com.loopj.android.http.RequestParams;
import com.torbero.manzhan.bean.ScrollInfo;
import com.torbero.manzhan.utils.ToastUtils;

/**
 * The view tree is built once and kept in rootView, so the list contents, banners and selections
 * survive the fragment's view being recreated.
 */
public class HomePageFragment extends BaseFragment {
    private UnScrollableGridView provinceGrid, cityGrid, allGrid;
    private GridView categoryGrid;
    private CategoryAdapter provinceAdapter, cityAdapter, allAdapter,
            categoryAdapter;
    private ScrollView areaScroll;

    /**
     * Inflated once by onCreateView and reused on every later call.
     */
    private View rootView;

    private MainActivity activity;

    private List<ScrollInfo> scrollInfos;// 滚屏信息
    private List<ManZhanInfo> manzhanList;

    private AsyncHttpClient requestClient;

    private List<CategoryItem> provinceList;
    private List<CategoryItem> cityList;
    private List<CategoryItem> districtAllList;
    private List<CategoryItem> categoryList;

    private LoadingDialog loadingDialog;
    private PullToRefreshListView listView;
    private RelativeLayout emptyTips;
    private TextView emptyText;
    private ManZhanAdapter listAdapter;

    private View headerView, footerView;
    private MyViewPager viewPager;
    private ScrollPagerAdapter pagerAdapter;
    /**
     * Non-null only while auto-scroll is running; startAutoScroll and stopAutoScroll use that to
     * avoid a second timer or a second cancel.
     */
    private Timer timer;
    private LinearLayout pagerContainer;
    private ViewGroup dotsLayout;
    /**
     * Parallel to scrollInfos: the ImageView at index i shows the banner at index i, and the pager
     * adapter hands these same views out again and again.
     */
    private List<ImageView> scrollImageViews;
    /**
     * Index of the banner on screen, always in 0 to scrollInfos.size()-1, used to resolve a tap to
     * its ScrollInfo.
     */
    private int currentScrollIndex;

    /**
     * Paging cursor sent as last_id. An empty value marks the next response as a first page, which
     * rebuilds the banners and overwrites the offline cache.
     */
    private String lastId = "";
    /**
     * Only ever set to false, so the last-page toast appears at most once for this fragment
     * instance.
     */
    private boolean canShowLastPageTip = true;
    /**
     * Copied from have_next in each response; while it is false, scrolling to the end fetches
     * nothing more.
     */
    private boolean haveNextPage = false;//是否有下一页
    /**
     * Sent as area on every request, together with currentCategory, so both filters apply at once.
     */
    private String currentArea = "全球";
    private String currentCategory = "全部分类";
    private String[] allAreaNames = { "全球" };
    private String[] cityNames = { "北京", "上海", "天津", "重庆"};
    /**
     * Entries are sent to the server as the area value exactly as written.
     */
    private String[] provinceNames = { "安徽", "福建", "甘肃", "广东", "广西", "贵州", "海南", "河北", "河南", "湖北", "湖南", "吉林", "江苏", "江西", "辽宁", "宁夏", "青海", "山东", "山西", "陕西", "四川", "西藏", "新疆", "云南", "浙江", "黑龙江", "内蒙古", "港澳台", "海外"};
    private String[] categoryNames = { "全部分类", "同人展", "动漫节", "官方活动", "LIVE", "舞台祭", "赛事" };
    /**
     * Index 0 is shown when the list is empty in area mode, index 1 in category mode.
     */
    private String[] emptyTipMessages={"你所在省份暂时没有\n任何漫展信息，\n看看其他区域的漫展吧","你所选择的分类暂时没有\n任何漫展信息，\n看看其他分类的漫展吧~"};

    /**
     * Set by the last grid tapped and only used to pick the empty-list message.
     */
    private boolean isAreaMode = true;//区域模式与分类模式切换
    @Override
    @SuppressLint({ "NewApi", "InflateParams", "ClickableViewAccessibility" })
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Refreshed on every call so the listeners, which read this field, use the current host
        // activity.
        activity = (MainActivity) getActivity();
        // Setup runs only on the first call; initMainViews must precede initAreaViews and
        // init_district_data because it creates the loading dialog and list that the first load
        // uses.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_page, null);
            headerView=inflater.inflate(R.layout.layout_home_header, null);
            footerView=inflater.inflate(R.layout.refresh_footer_loading, null);
            initMainViews();
            initAreaViews();
            init_district_data();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initMainViews(){
        // The header must be added before setAdapter at the end of this method for the list to
        // show it.
        loadingDialog = new LoadingDialog(activity);
        emptyTips= (RelativeLayout) rootView.findViewById(R.id.no_content_tips);
        emptyText= (TextView) rootView.findViewById(R.id.no_content_text);
        listView= (PullToRefreshListView) rootView.findViewById(R.id.list_rec);
        listView.getRefreshableView().addHeaderView(headerView);
        // The loading footer starts hidden and is shown only while a next page is being fetched;
        // passing false keeps it from being clickable.
        footerView.setVisibility(View.GONE);
        listView.getRefreshableView().addFooterView(footerView, null, false);

        pagerContainer= (LinearLayout) headerView.findViewById(R.id.view_pager_content);
        // The pager is created in code and placed into the header's container.
        viewPager=new MyViewPager(activity);
        viewPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // With no banners (none arrived yet offline without a cache, or none served) a
                // tap has nothing to open.
                if (scrollInfos == null || scrollInfos.size() == 0) {
                    return;
                }
                // currentScrollIndex is kept in the real-banner range by onPageSelected, and set
                // back to 0 with the pager when the banners are rebuilt.
                ScrollInfo scroll_info = scrollInfos.get(currentScrollIndex);
                int type = scroll_info.getType();
                Intent intent=new Intent();
                // Type 1 opens the event detail screen with the banner id; type 2 opens a web page
                // using that same id field as the URL. Other types open nothing, yet the tap is
                // still counted below.
                switch (type){
                    case 1:
                        intent.setClass(activity, ManZhanDetailActivity.class);
                        intent.putExtra("id", scroll_info.getId());
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(activity, WebPageActivity.class);
                        intent.putExtra("url", scroll_info.getId());
                        startActivity(intent);
                        break;
                }
                StatService.onEvent(activity, "count_of_ad", "V1000轮播图点击次数",1);
            }
        });
        dotsLayout=(ViewGroup) headerView.findViewById(R.id.layout_dots);
        // Holding a finger on the banner pauses rotation, and lifting it restarts the timer.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // stop scroll
                    stopAutoScroll();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // start scroll
                    startAutoScroll();
                }
                // forbid parent views intercepting the touch event
                v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the pager still handle the touch, so swiping and the
                // single-touch callback keep working.
                return false;
            }
        });
        DisplayMetrics dm=new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The banner height is 19/36 of the screen width, e.g. 1080 px wide gives 1080*19/36 = 570
        // px.
        pagerContainer.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 19 / 36));
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup)rootView).requestDisallowInterceptTouchEvent(true);
        pagerContainer.addView(viewPager);
        pagerAdapter=new ScrollPagerAdapter();
        // The adapter is attached later, in process_http_data, once banners exist.
        viewPager.setOnPageChangeListener(new ViewPagerChangeListener());

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The offset of 2 assumes two rows come before the first item in the list's
                // positions, one of them being the banner header added above; it maps the row back
                // to its index in manzhanList.
                ManZhanInfo manzhan = manzhanList.get(position-2);
                Intent intent=new Intent();
                intent.setClass(activity,ManZhanDetailActivity.class);
                intent.putExtra("id", manzhan.getId());
                startActivity(intent);
                StatService.onEvent(activity, "count_of_manzhan", "V1000首页漫展列表点击次数",1);
            }
        });
        listView.setOnRefreshListener(new OnRefreshListener<ListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtils.dataConnected(activity)){
                    // Clearing the list and the cursor makes the next response a first page, so it
                    // replaces the items instead of appending and also reloads the banners.
                    manzhanList=new ArrayList<>();
                    lastId = "";
                    init_data();
                }else{
                    ToastUtils.makeText(getActivity(), activity.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(NetworkUtils.dataConnected(activity)){
                    // Reaching the end with no next page shows a toast at most once; otherwise the
                    // footer spinner is shown and the page after lastId is requested.
                    if(!haveNextPage){//没有下一页提示
                        if(canShowLastPageTip){
                            canShowLastPageTip=false;
                            ToastUtils.makeText(activity,activity.getResources().getString(R.string.is_the_last_page),Toast.LENGTH_LONG).show();
                        }
                    }else {
                        footerView.setVisibility(View.VISIBLE);
                        init_data();
                    }
                }else{
                    ToastUtils.makeText(activity, activity.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                }
            }
        });
        listAdapter=new ManZhanAdapter(activity);
        listView.setAdapter(listAdapter);
        // The first load runs while the view is being built; with no connection it parses the
        // cached page synchronously, so the list adapter and empty-state views must already exist.
        loadingDialog.show();
        init_data();
    }

    /**
     * The four grids share one pattern: a tap rebuilds the selection state, tells the activity
     * about the choice, resets paging and reloads the list.
     */
    private void initAreaViews(){
        areaScroll = (ScrollView) rootView.findViewById(R.id.scroll_area);
        allGrid = (UnScrollableGridView) rootView.findViewById(R.id.area_all);
        provinceGrid = (UnScrollableGridView) rootView.findViewById(R.id.area_province);
        cityGrid = (UnScrollableGridView) rootView.findViewById(R.id.area_city);
        categoryGrid = (GridView) rootView.findViewById(R.id.category_grid);

        allAdapter = new CategoryAdapter(activity);
        provinceAdapter = new CategoryAdapter(activity);
        cityAdapter = new CategoryAdapter(activity);
        categoryAdapter = new CategoryAdapter(activity);
        provinceGrid.setAdapter(provinceAdapter);
        cityGrid.setAdapter(cityAdapter);
        allGrid.setAdapter(allAdapter);
        categoryGrid.setAdapter(categoryAdapter);
        allGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The global grid's own position is ignored here because refresh_district always
                // selects its single item.
                refresh_district(0, position);
                // The activity is told first that a location was chosen, then given the chosen
                // name.
                activity.process_location();
                activity.set_real_location(districtAllList.get(position)
                        .getCategory());
                // The name is read from the list that refresh_district just rebuilt, which is also
                // the list the grid shows.
                currentArea = districtAllList.get(position).getCategory();
                manzhanList=new ArrayList<>();
                // Area and category filters are separate: choosing an area keeps the current
                // category.
                isAreaMode=true;
                lastId="";
                init_data();
                StatService.onEvent(activity, "count_of_district", "V1000地区点击次数",1);
            }
        });
        cityGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                refresh_district(1, position);
                activity.process_location();
                activity.set_real_location(cityList.get(position)
                        .getCategory());
                currentArea = cityList.get(position).getCategory();
                manzhanList=new ArrayList<>();
                lastId="";
                isAreaMode=true;
                init_data();
                StatService.onEvent(activity, "count_of_district", "V1000地区点击次数",1);
            }
        });
        provinceGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                refresh_district(2, position);
                activity.process_location();
                activity.set_real_location(provinceList.get(position)
                        .getCategory());
                currentArea = provinceList.get(position).getCategory();
                manzhanList=new ArrayList<>();
                lastId="";
                isAreaMode=true;
                init_data();
                StatService.onEvent(activity, "count_of_district", "V1000地区点击次数",1);
            }
        });
        categoryGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the category grid is reselected; the area grids keep their selection.
                refresh_district(3, position);
                activity.process_category();
                activity.set_real_category(categoryList.get(position)
                        .getCategory());
                currentCategory = categoryList.get(position).getCategory();
                manzhanList=new ArrayList<>();
                lastId="";
                // Marks category mode so an empty result shows the category message.
                isAreaMode=false;
                init_data();
                StatService.onEvent(activity, "count_of_category", "V1000分类点击次数",1);
            }
        });

    }

    /**
     * type chooses the grid: 0 global, 1 city, 2 province, 3 category. The area grids act as one
     * group, so picking in one clears the other two, while the category grid is handled on its
     * own.
     */
    public void refresh_district(int type, int position) {
        switch (type) {
            case 0:// all
                set_all_selected(0);
                // Integer.MAX_VALUE matches no index in the builders, so it clears every selection
                // in that grid.
                set_city_selected(Integer.MAX_VALUE);
                set_province_selected(Integer.MAX_VALUE);
                break;
            case 1:// city
                set_all_selected(Integer.MAX_VALUE);
                set_city_selected(position);
                set_province_selected(Integer.MAX_VALUE);

                break;
            case 2:// province
                set_all_selected(Integer.MAX_VALUE);
                set_city_selected(Integer.MAX_VALUE);
                set_province_selected(position);

                break;
            case 3:// category
                set_category_selected(position);
                break;
            default:
                break;
        }
    }

    /**
     * Initial state: the global area and the first category ("全部分类") selected, matching the
     * defaults of currentArea and currentCategory.
     */
    public void init_district_data() {
        set_all_selected(0);
        set_city_selected(Integer.MAX_VALUE);
        set_province_selected(Integer.MAX_VALUE);
        set_category_selected(0);

    }

    /**
     * 全球网
     *
     * @param position
     */
    public void set_all_selected(int position) {
        // Each builder creates a new list, replaces the field and hands it to the adapter, so the
        // field and the grid always show the same list.
        districtAllList = new ArrayList<>();
        int index_all = 0;
        for (index_all = 0; index_all < allAreaNames.length; index_all++) {
            CategoryItem type_all = new CategoryItem();
            // The label is a fixed literal rather than allAreaNames[index_all]; with the array's
            // single entry the two agree.
            type_all.setCategory("全球");
            if (index_all == position) {
                type_all.setSelected(true);
            } else {
                type_all.setSelected(false);
            }
            districtAllList.add(type_all);
        }
        allAdapter.setData(districtAllList);
    }

    /**
     * 市
     *
     * @param position
     */
    public void set_city_selected(int position) {
        // Builds one item per entry of cityNames, marking only the one at position as selected.
        cityList = new ArrayList<>();
        int index_city = 0;
        for (index_city = 0; index_city < cityNames.length; index_city++) {
            CategoryItem type_city = new CategoryItem();
            type_city.setCategory(cityNames[index_city]);
            if (index_city == position) {
                type_city.setSelected(true);
            } else {
                type_city.setSelected(false);
            }
            cityList.add(type_city);
        }
        cityAdapter.setData(cityList);
    }

    /**
     * 省
     *
     * @param position
     */
    public void set_province_selected(int position) {
        // Builds one item per entry of provinceNames; a position outside 0 to 28 leaves all of
        // them unselected.
        provinceList = new ArrayList<>();
        int index_province = 0;
        for (index_province = 0; index_province < provinceNames.length; index_province++) {
            CategoryItem type_province = new CategoryItem();
            type_province.setCategory(provinceNames[index_province]);
            if (index_province == position) {
                type_province.setSelected(true);
            } else {
                type_province.setSelected(false);
            }
            provinceList.add(type_province);
        }
        provinceAdapter.setData(provinceList);
    }

    /**
     * 分类
     *
     * @param position
     */
    public void set_category_selected(int position) {
        // Builds the category items from categoryNames, with the item at position marked selected.
        categoryList = new ArrayList<>();
        int index_category = 0;
        for (index_category = 0; index_category < categoryNames.length; index_category++) {
            CategoryItem type_category = new CategoryItem();
            type_category.setCategory(categoryNames[index_category]);
            if (index_category == position) {
                type_category.setSelected(true);
            } else {
                type_category.setSelected(false);
            }
            categoryList.add(type_category);
        }
        categoryAdapter.setData(categoryList);
    }

    /**
     * 选择地区
     */
    public void show_area() {
        // The two selectors replace each other: after this call only the area scroll is visible.
        categoryGrid.setVisibility(View.GONE);
        areaScroll.setVisibility(View.VISIBLE);
    }

    /**
     * 选择分类
     */
    public void show_category() {
        // After this call only the category grid is visible.
        categoryGrid.setVisibility(View.VISIBLE);
        areaScroll.setVisibility(View.GONE);
    }

    /**
     * 分类隐藏
     */
    public void hide_category(){
        // Hides only the category grid, leaving the area selector as it is.
        categoryGrid.setVisibility(View.GONE);
    }
    /**
     * 地区隐藏
     */
    public void hide_area(){
        // Hides only the area selector.
        areaScroll.setVisibility(View.GONE);
    }

    /**
     * Parses one page of the index response. The banners come from the "scorll" array and the
     * entries from "list". Missing fields fall back to org.json's opt defaults, so an item lacking
     * tip_id gets 0 and one lacking name gets an empty string.
     */
    public void process_http_data(JSONObject json_obj) {
        JSONArray jsonScroll;
        List<ManZhanInfo> list_manzhan_current=new ArrayList<>();
        // Banners are rebuilt only for a first page; later pages only append entries.
        if (lastId.equals("")) {
            scrollImageViews=new ArrayList<>();
            scrollInfos=new ArrayList<>();
            try {
                jsonScroll = json_obj.getJSONArray("scorll");
                for(int i=0;i<jsonScroll.length();i++){
                    JSONObject scroll_object = (JSONObject) jsonScroll.get(i);
                    ScrollInfo info = new ScrollInfo();
                    info.setId(scroll_object.optString("id"));
                    info.setPic(scroll_object.optString("pic"));
                    info.setType(scroll_object.optInt("type"));
                    ImageView imageView=new ImageView(activity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The picture URL is kept on the view's tag and loaded below, after the pager
                    // has been given its new pages.
                    imageView.setTag(info.getPic());
                    scrollImageViews.add(imageView);
                    scrollInfos.add(info);
                }
                if (scrollInfos!=null&& scrollInfos.size()>0){
                    // Setting the adapter again makes the pager rebuild its pages from the new
                    // ImageViews and go back to page 0, which onPageSelected does not report.
                    viewPager.setAdapter(pagerAdapter);
                    currentScrollIndex = 0;
                    buildDots();
                    for(ImageView imageView:scrollImageViews){
                        imageView.setImageResource(R.drawable.item_default_new);
                        ImageLoader.getInstance().displayImage(imageView.getTag().toString(), imageView);
                    }
                    startAutoScroll();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Read after the banner step so that step still sees the old, empty cursor. A missing
        // last_id yields an empty string, which would make the next request a first page again.
        lastId = json_obj.optString("last_id");
        // A missing have_next yields false, which ends paging.
        haveNextPage=json_obj.optBoolean("have_next");
        try {
            JSONArray jsonArray = json_obj.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject manzhan_object = (JSONObject) jsonArray.get(i);
                ManZhanInfo mz_info = new ManZhanInfo();
                mz_info.setName(manzhan_object.optString("name"));
                mz_info.setId(manzhan_object.optString("id"));
                mz_info.setPicture(manzhan_object.optString("pic"));
                mz_info.setTip(manzhan_object.optString("tip"));
                mz_info.setTip_id(manzhan_object.optInt("tip_id"));
                mz_info.setDate(manzhan_object.optString("date"));
                mz_info.setAddr(manzhan_object.optString("addr"));
                list_manzhan_current.add(mz_info);
            }
            // Items are appended to manzhanList, which the callers have already cleared when this
            // is a first page.
            manzhanList.addAll(list_manzhan_current);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        loadingDialog.dismiss();
        // The empty-state message depends on the mode of the last grid tapped, e.g. an empty
        // result after a category tap shows emptyTipMessages[1].
        if(manzhanList==null||manzhanList.size()==0){
            manzhanList=new ArrayList<>();
            emptyTips.setVisibility(View.VISIBLE);
            emptyText.setText(isAreaMode?emptyTipMessages[0]:emptyTipMessages[1]);
        }else{
            emptyTips.setVisibility(View.GONE);
        }
        // Hides the paging footer and ends any pull-to-refresh spinner once the data is shown.
        listAdapter.setData(manzhanList);// 漫展列表配置
        footerView.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }

    /**
     * Reads the current filters and cursor from the fields. Online it sends one request per call
     * with a fresh client; offline it falls back to the cached first-page JSON and shows a
     * no-network toast.
     */
    public void init_data() {
        if(activity!=null){
            // Ensures the list exists before process_http_data appends to it.
            if (manzhanList == null) {
                manzhanList = new ArrayList<>();
            }
            if(NetworkUtils.dataConnected(activity)){
                // Parameters are tip (the category name), area (the area name) and last_id (empty
                // for a first page).
                requestClient = new AsyncHttpClient();
                RequestParams re = new RequestParams();
                re.put("tip", currentCategory);
                re.put("area", currentArea);
                re.put("last_id", lastId);
                requestClient.post(ApiConfig.indexUrl, re, new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(String content) {
                        if (content != null && !content.equals("")) {
                            // Only first-page responses are cached, so the offline file always
                            // holds the most recent first page that was fetched.
                            if (lastId.equals("")) {
                                String dir_offline = FileDirs
                                        .getDefaultLocalDir("/ManZhan/offlineData/");
                                File file_local = null;
                                if (dir_offline != null) {
                                    file_local = new File(dir_offline
                                            + "homepage.json");
                                }
                                if (file_local != null) {
                                    FileDirs.saveStringToLocal(content, file_local);
                                }
                            }
                            JSONObject json_obj;
                            try {
                                json_obj = new JSONObject(content);
                                process_http_data(json_obj);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success and after failure, so the dialog and refresh
                        // spinner are cleared even when the request fails.
                        super.onFinish();
                        loadingDialog.dismiss();
                        listView.onRefreshComplete();
                    }
                });
            }else{
                // Offline path: the same cache file written by the online path is read back and
                // parsed synchronously.
                String dir_offline = FileDirs
                        .getDefaultLocalDir("/ManZhan/offlineData/");
                File file_local = null;
                if (dir_offline != null) {
                    file_local = new File(dir_offline + "homepage.json");
                }
                // When no cached text is returned, the list keeps whatever it already showed.
                String str_json = FileDirs.getLocalString(file_local);
                if (str_json != null) {
                    try {
                        JSONObject json_obj = new JSONObject(str_json);
                        process_http_data(json_obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadingDialog.dismiss();
                listView.onRefreshComplete();
                ToastUtils.makeText(activity, activity.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Makes the banner pager appear endless: it reports Integer.MAX_VALUE pages and maps each page
     * to a banner with position modulo the banner count, so the same few ImageViews are reused.
     */
    private class ScrollPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // The page count does not depend on the banner count; the real count only enters
            // through the modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page when the adapter is set again, so
            // new banner views replace the old ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view;
            // With no banners no page view is added and null is returned as the page key.
            if (scrollImageViews != null
                    && scrollImageViews.size() != 0) {
                view = scrollImageViews
                        .get(position % scrollImageViews.size());
                // A reused ImageView may still belong to the pager from an earlier position, and
                // addView throws when a child already has a parent; the exception is caught so the
                // view stays where it is.
                try {
                    ((ViewPager) container).addView(view, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                view = null;
            }
            return view;
        }

        /**
         * Pages are never removed, because the same ImageView stands for many positions and
         * removing it for one position would blank another.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public void startUpdate(View container) {
        }

        public void finishUpdate(View container) {
        }

        /**
         * Nothing is saved, since the banners are rebuilt from data.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }
    /**
     * Keeps currentScrollIndex and the dots in step with the page the pager settles on.
     */
    public class ViewPagerChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if(scrollInfos.size()!=0){
                // Maps the virtual page to a real banner, e.g. page 7 with 3 banners gives 7 % 3 =
                // 1, the second banner.
                int current_index = position % scrollInfos.size();
                currentScrollIndex=current_index;
                highlightDot(current_index);
            }
        }
    }
    /**
     * Creates one dot per banner ImageView and focuses the first, matching the reset to page 0. It
     * is only called when at least one banner exists, so child 0 is always present.
     */
    private void buildDots() {
        dotsLayout.removeAllViews();
        for (int i = 0; i < scrollImageViews.size(); i++) {
            ImageView dot = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels, so this gap is 6 px at any screen density.
            layoutParams.leftMargin = 6;
            dot.setLayoutParams(layoutParams);
            dot.setBackgroundResource(R.drawable.dot_normal);// 设置小圆点的背景
            dotsLayout.addView(dot);
        }
        dotsLayout.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);
    }

    /**
     * Clears every dot and then focuses the one at position; a position with no dot leaves them
     * all unfocused.
     */
    private void highlightDot(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            View dot = dotsLayout.getChildAt(i);
            if (dot != null) {
                dot.setBackgroundResource(R.drawable.dot_normal);
            }
        }
        View dot = dotsLayout.getChildAt(position);
        if(dot!=null){
            dot.setBackgroundResource(R.drawable.dot_focused);
        }
    }

    /**
     * Created without an explicit Looper, so the Handler runs on the thread that constructs the
     * fragment; the Timer's ticks are passed here so the pager is moved on that thread rather than
     * on the Timer's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rotates only with two or more banners; each tick moves the pager one virtual page
            // forward with animation.
            if (scrollInfos != null && scrollInfos.size() > 1) {
                int index = viewPager.getCurrentItem();
                index++;
                viewPager.setCurrentItem(index, true);
            }
        }

    };
    /**
     * Auto-scroll resumes with the fragment, paired with the stop in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        startAutoScroll();
    }
    /**
     * Repeated calls, for example from onResume, from a touch release and after a load, start at
     * most one timer.
     */
    private void startAutoScroll() {
        if (timer == null) {
            timer = new Timer();
            // The first tick comes 3000 ms after starting and then one every 3000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    scrollHandler.sendEmptyMessage(0);
                }
            }, 3000, 3000); // start after 3000ms, change every 3000ms
        }
    }

    /**
     * Cancelling and clearing the timer lets a later startAutoScroll create a new one, since a
     * cancelled Timer cannot be scheduled again.
     */
    private void stopAutoScroll() {
        if (timer != null) {
            // Pending ticks are removed so a tick already queued does not move the pager after
            // rotation has stopped.
            scrollHandler.removeMessages(0);
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the timer whenever the fragment is paused, so no ticks are posted while it is not
     * resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }
}
