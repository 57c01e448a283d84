/*
 * Hosts three pages (home, discover, self) in a view pager with a sliding icon tab strip, and
 * rewrites the title bar for each: home shows location and category toggles, while the other two
 * show a single icon button whose action typesClick picks by the current tab. The discover and
 * self pages load their data the first time their tab is chosen, and again when the login or
 * settings screen returns code 10. On discover, the button opens a camera-or-gallery popup, or a
 * login prompt when no user is set, and both photo paths end in ImageCropActivity. On Wi-Fi it
 * checks for updates, whose result arrives through updateHandler, and it starts Baidu push on
 * every create. Back must be pressed twice within two seconds to exit.
 */
package com.torbero.manzhan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.torbero.manzhan.baidu.push.PushUtils;
import com.torbero.manzhan.fragment.BenTiFragment;
import com.torbero.manzhan.fragment.DiscoverFragment;
import com.torbero.manzhan.fragment.HomePageFragment;
import com.torbero.manzhan.views.PagerSlidingTabStrip;
import com.torbero.manzhan.views.PhotoSelectPopupWindow;
import com.torbero.manzhan.views.UnInterceptViewPager;

import java.io.File;
import java.lang.reflect.Field;

import com.torbero.manzhan.utils.FileDirs;
import com.torbero.manzhan.utils.ToastUtils;
import com.torbero.manzhan.utils.NetworkUtils;
import com.torbero.manzhan.utils.UpdateChecker;
import com.torbero.manzhan.utils.DisplayUtils;

public class MainActivity extends BaseActivity {

	private LinearLayout parentView;
	private TextView titleView;
	private TextView locationView;
	private TextView categoryView;
	private ImageView iconView; 
	private ImageView typeIconView;
	private MainActivity activity;
	private PagerSlidingTabStrip tabStrip;
	private UnInterceptViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
    /**
     * Read once in onCreate before setupTabs, which sizes each tab from it.
     */
    private int screenWidth=0;
    /**
     * Tab index written by switchTab and read by typesClick to choose the title-bar button's
     * action.
     */
    private int currentLocation=0;
    /**
     * Tags the login confirmation dialog; a commit from it opens LoginActivity under
     * PERSON_SETTING_REQUEST_CODE rather than this code.
     */
    private int LOGIN_REQUEST_CODE=13;
    private int currentPage=0;
    /**
     * Shared by the settings and login launches, so code 10 from either one triggers the same
     * refresh of discover and self.
     */
    private int PERSON_SETTING_REQUEST_CODE=6;
    private int REFRESH_RESULT_CODE=10;
	private int tabPadding =8;
    private HomePageFragment homePageFragment;
    private DiscoverFragment discoverFragment;
    private BenTiFragment benTiFragment;
    /**
     * Lazy-load flags; each is cleared only after its fragment exists and has been asked for data.
     */
    private boolean discoverNotLoaded=true;
    private boolean benTiNotLoaded=true;
    private PhotoSelectPopupWindow photoPopup;
    public static final int REQUEST_PICK_IMAGE = 3;
    public static final int REQUEST_CROP = 4;
    private int REQUEST_CAMERA=100;
    /**
     * Holds the camera's output file between launching the camera and handling its result.
     */
    private File tempPhotoFile;
    /**
     * Public toggle state for the home area dropdown, kept in step with isCategoryShown so that at
     * most one dropdown is open.
     */
    public boolean isAreaShown;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity=this;
		screenWidth=DisplayUtils.getScreenWidth(activity);
		initViews();
		setupTabs();
		// The update check runs only on Wi-Fi; without it updateHandler never receives a message.
		if(NetworkUtils.isWifi(this)){//wifi情况下检查更新
			UpdateChecker updateChecker = new UpdateChecker(this,updateHandler);		
			updateChecker.checkUpdate();
		}
		// Runs on every create, with the API key looked up under the name push_api_key.
		PushManager.startWork(getApplicationContext(),0, PushUtils.getMetaValue(this, "push_api_key"));
		
	}
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    	Bundle bundle_update = msg.getData();
	    	if(bundle_update!=null){
				// Defaults to 0, so when nothing has been stored any positive version number
				// passes the first comparison.
				int last_app_version=getSharedPreferences("preferences_setting",Activity.MODE_PRIVATE).getInt("last_app_version", 0);
				int new_app_version=bundle_update.getInt("version_num");	
				// A bundle without is_force is treated as true, so the prompt is allowed.
				boolean is_notice=bundle_update.getBoolean("is_force",true);
				Log.i("test", "new_app_version:"+new_app_version);
				Log.i("test", "last_app_version:"+last_app_version);
				// Example: version_num 12, stored last_app_version 11 and installed versionCode 10
				// with is_force true opens UpdateActivity; if the installed code were already 12,
				// nothing happens.
				if(is_notice && (new_app_version>last_app_version) && (new_app_version>ManZhanApplication.versionCode)){//有更新，且与之前的提示版本号不一样
					//有新版本，提示更新
					Intent intent=new Intent(MainActivity.this,UpdateActivity.class);
					intent.putExtras(bundle_update);
					startActivity(intent);
			    }
			}
	    }
    };
    private void initViews(){
        parentView=(LinearLayout)findViewById(R.id.parent_view);
    	titleView=(TextView)findViewById(R.id.home_title);
    	locationView=(TextView)findViewById(R.id.home_location);
    	locationView.setOnClickListener(popupClickListener);
        iconView=(ImageView)findViewById(R.id.home_icon); 
        typeIconView=(ImageView)findViewById(R.id.home_type_icon);
        categoryView=(TextView)findViewById(R.id.home_type);
    	categoryView.setOnClickListener(popupClickListener);
        tabStrip = (PagerSlidingTabStrip) activity.findViewById(R.id.pst_main);
		viewPager = (UnInterceptViewPager) activity.findViewById(R.id.vp_main);
		// The swipe listener and the tab-tap listener below run the same switch, so a change to
		// one must be mirrored in the other.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}
			
			@Override
			public void onPageSelected(int position) {
				switch(position){
					case 0:
					{
						switchTab(0);
						currentPage=0;
					}
					break;
					case 1:
					{
						switchTab(1);
						// Discover's first load uses getData(true,false); if the fragment isn't
						// created yet the flag stays set, and the next selection tries again.
						if(discoverNotLoaded){//之前发现未加载
							if(discoverFragment!=null)	{
								discoverFragment.getData(true,false);
								discoverNotLoaded=false;
							}
						}
					}
					break;
					case 2:
					{
						switchTab(2);
						currentPage=2;
						if(benTiNotLoaded){//之前本体未加载
							if(benTiFragment!=null)
							{
								benTiFragment.getData();
								benTiNotLoaded=false;
							}
						}
					}
					break;
				}
			}
		});			
		tabStrip.setOnPageTipClickListener(new PagerSlidingTabStrip.OnPageTipClickListener(){
			@Override
			public void onClick(int position) {
				switch(position){
				case 0:
				{
					switchTab(0);
					currentPage=0;
				}
				break;
				case 1:
				{
					switchTab(1);
					if(discoverNotLoaded){//之前发现未加载
						if(discoverFragment!=null)	{
							discoverFragment.getData(true,false);
							discoverNotLoaded=false;
						}
					}
				}
				break;
				case 2:
				{
					switchTab(2);
					currentPage=2;
					if(benTiNotLoaded){//之前本体未加载
						if(benTiFragment!=null)
						{
							benTiFragment.getData();
							benTiNotLoaded=false;
						}
					}
				}
				break;
				}
			}
				
		});
    }
    /**
     * Serves both the title-bar views and the photo popup's buttons, since this listener is handed
     * to PhotoSelectPopupWindow.
     */
    View.OnClickListener popupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Both toggles do nothing until the adapter has created the home fragment, since they
			// call into it.
			case R.id.home_location:{
				if(homePageFragment!=null)
				{
					process_location();
				}
			}break;
			case R.id.home_type:{
				if(homePageFragment!=null)
				{
					process_category();
				}
			}break;
			case R.id.btn_take_photo:{
				photoPopup.dismiss();
				// A fixed file name, so each capture overwrites the previous temporary photo.
				String dir_temp= FileDirs.getDefaultLocalDir("/ManZhan/temp/");
				tempPhotoFile = new File(dir_temp+"user_icon_temp.jpg");
				Uri uri = Uri.fromFile(tempPhotoFile);
				Intent intent_pic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent_pic.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// EXTRA_OUTPUT makes the camera write to tempPhotoFile, so onActivityResult reads
				// that file rather than the returned intent.
				startActivityForResult(intent_pic, REQUEST_CAMERA);				
			}break;
			case R.id.btn_pick_photo:{
				photoPopup.dismiss();
				selectPicFromLocal();
			}break;
			}
		}
	};
   /**
    * The home tab does nothing here, the discover tab needs a logged-in user before the photo
    * popup opens, and the self tab opens settings and counts the tap as a statistics event.
    */
   public void typesClick(View view){
    	if(currentLocation==0){//首页
    		
    	}else if(currentLocation==1){//发现
    		if(ManZhanApplication.currentUser==null)
    		{
    			confirmLogin();
    		}
    		else{
    			// A new popup is made on each tap and kept in photoPopup so the shared listener
    			// can dismiss it.
    			photoPopup = new PhotoSelectPopupWindow(activity, popupClickListener);
    			photoPopup.showAtLocation((View) findViewById(R.id.parent_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    		} 
    	}else if(currentLocation==2){//本体
    		Intent intent=new Intent();
        	intent.setClass(activity, PersonSettingActivity.class);
			startActivityForResult(intent, PERSON_SETTING_REQUEST_CODE);
			StatService.onEvent(activity, "count_of_person_setting", "个人设置点击统计", 1);
    	}
    }
    private void switchTab(int location)
    {
    	// location indexes tabTitles, so only 0 to 2 are valid.
    	titleView.setText(tabTitles[location]);
    	currentLocation=location;
    	if(location==0){
    		locationView.setVisibility(View.VISIBLE);
    		categoryView.setVisibility(View.VISIBLE);
    		iconView.setVisibility(View.GONE);
    	}else{    		
    		locationView.setVisibility(View.GONE);
    		categoryView.setVisibility(View.GONE);
    		iconView.setVisibility(View.VISIBLE);
    		// Tab 1 gets the add button and tab 2 the settings button, matching what typesClick
    		// does on each.
    		if(1==location){
    			iconView.setBackgroundResource(R.drawable.content_button_add);
    		}else if(2==location){
    			iconView.setBackgroundResource(R.drawable.image_button_set);
    		}
    	}
    	
    }
	private void setupTabs() {
		titleView.setText("首页");
        // bind the pagerSlidingTabStrip with the viewPager
		tabStrip.setUnderlineHeight(0);
		tabStrip.setTabPaddingLeftRight(tabPadding);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Each tab is a quarter of the screen width, for example 270 px on a 1080 px screen.
		params.width = screenWidth / 4;
		tabStrip.setExpandedTabLayoutParams(params);		
		// pageTitles holds three entries, which fixes the page count at 3 through getCount.
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), pageTitles);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Commit opens the login screen under PERSON_SETTING_REQUEST_CODE; LoginActivity returns
		// 10 on every exit, so the refresh below also runs when the user backs out of login.
		if(requestCode==LOGIN_REQUEST_CODE && resultCode==ConfirmDialogActivity.RESULT_COMMIT){
			Intent intent=new Intent();
			intent.setClass(MainActivity.this,LoginActivity.class);
			startActivityForResult(intent, PERSON_SETTING_REQUEST_CODE);
		}
		else if(requestCode==LOGIN_REQUEST_CODE && resultCode==ConfirmDialogActivity.RESULT_CANCEL)
		{
			
		}
		else if(requestCode==PERSON_SETTING_REQUEST_CODE && resultCode==REFRESH_RESULT_CODE){//登录或个人设置返回后，刷新发现和本体
			if(discoverFragment!=null){
				// After a login or settings change, discover reloads with getData(true,true)
				// rather than the first-load arguments.
				discoverFragment.getData(true,true);
				discoverNotLoaded=false;
			}
			if(benTiFragment!=null){
				benTiFragment.getData();
				benTiNotLoaded=false;
			}
		}
		else if(requestCode==REQUEST_CAMERA && resultCode==RESULT_OK){
			// Cropping starts only if the camera actually wrote the temporary file.
			if(tempPhotoFile!=null && tempPhotoFile.exists()){
				startCrop(Uri.fromFile(tempPhotoFile).getPath());
			}
		}else if(requestCode==REQUEST_PICK_IMAGE && data!=null){
			Uri selectedImage =data.getData();
			if(selectedImage!=null)
				resolveImagePath(selectedImage);
		}
	}
	/**
	 * The dialog texts go in as extras; its commit or cancel result comes back to onActivityResult
	 * under LOGIN_REQUEST_CODE.
	 */
	public void confirmLogin() {
		Intent intent = new Intent();
        intent.setClass(this, ConfirmDialogActivity.class);
        intent.putExtra("confirm", "您还没有登录哦~请先登录…");
        intent.putExtra("title", "登录提示");
        intent.putExtra("commit", "立即登录");
        intent.putExtra("cancel", "我再看看");
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}
	
	/**
	 * Opening the area list closes the category list and resets its arrow, so at most one dropdown
	 * is open; each side's arrow points up while its list is shown.
	 */
	public void process_location(){
		Drawable drawable=null;
		if(isAreaShown){
			homePageFragment.hide_area();
			drawable= this.getResources().getDrawable(R.drawable.public_arrow_down);
			isAreaShown=false;
		}else{
			homePageFragment.show_area();
			drawable= this.getResources().getDrawable(R.drawable.public_arrow_up);
			isAreaShown=true;//左边show区域
			if(isCategoryShown){//右边show类型
				homePageFragment.hide_category();
				Drawable else_drawable= this.getResources().getDrawable(R.drawable.public_arrow_down);
				isCategoryShown=false;
				else_drawable.setBounds(0, 0, else_drawable.getMinimumWidth(), else_drawable.getMinimumHeight());
				categoryView.setCompoundDrawables(null, null, else_drawable, null);
			}
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
		// arrow draws with zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		locationView.setCompoundDrawables(null, null, drawable, null);
	}
	public boolean isCategoryShown=false;
	public void process_category(){
	    Drawable drawable =null;
		if(isCategoryShown){
			homePageFragment.hide_category();
			drawable= this.getResources().getDrawable(R.drawable.public_arrow_down);
			isCategoryShown=false;
		}else{
			homePageFragment.show_category();
			drawable= this.getResources().getDrawable(R.drawable.public_arrow_up);
			isCategoryShown=true;//右边show类型
			if(isAreaShown){//左边show区域
				homePageFragment.hide_area();
				Drawable else_drawable= this.getResources().getDrawable(R.drawable.public_arrow_down);
				isAreaShown=false;
				else_drawable.setBounds(0, 0, else_drawable.getMinimumWidth(), else_drawable.getMinimumHeight());
				locationView.setCompoundDrawables(null, null, else_drawable, null);
		    }
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        categoryView.setCompoundDrawables(null, null, drawable, null);
	}
    public void set_real_location(String location){
    	locationView.setText(location);
    }
    public void set_real_category(String category){
    	categoryView.setText(category);
    }
    public class MyPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

		private String[] titles;

		public MyPagerAdapter(FragmentManager fm,String[] titles) { 
			super(fm);
			this.titles=titles;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		    // After the normal instantiation, reflection sets the fragment's private saved-state
		    // bundle to the fragment class's class loader so restored state can unparcel app
		    // classes; any reflection failure is ignored and the fragment is still returned.
		    Object fragment = super.instantiateItem(container, position);
		    try {
		        Field saveFragmentStateField = Fragment.class.getDeclaredField("mSavedFragmentState");
		        saveFragmentStateField.setAccessible(true);
		        Bundle savedFragmentState = (Bundle) saveFragmentStateField.get(fragment);
		        if(savedFragmentState != null) {
		            savedFragmentState.setClassLoader(Fragment.class.getClassLoader());
		        }
		    } catch (Exception e) {
		        //ignore
		    }
		    return fragment;
		}
		@Override
		public Fragment getItem(int i) {
			// Fragments are cached in the activity's fields so the listeners and result handling
			// can call them; positions outside 0 to 2 return null.
			Fragment fragment = null;
			switch (i) {
			case 0:
				if(homePageFragment==null)
					homePageFragment=new HomePageFragment();
				fragment=homePageFragment;
				break;
			case 1:
				if(discoverFragment==null)
					discoverFragment=new DiscoverFragment();
				fragment=discoverFragment;
				break;
			case 2:
				if(benTiFragment==null)
					benTiFragment=new BenTiFragment();
				fragment=benTiFragment;
				break;
			}
			return fragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public int getPageIconResId(int position) {
			// Indexed by position, so tabIconResIds must have at least as many entries as titles.
			return tabIconResIds[position];
		}
	}
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: a press at 0 ms shows the toast, a press at 1500 ms exits, and a press at 2500
		// ms instead shows the toast again and restarts the window.
		if (currentTime - lastBackPressTime < exitIntervalMillis) {
			finish();
		} else {
			ToastUtils.makeText(this,"再按一次退出应用", Toast.LENGTH_SHORT).show();
			lastBackPressTime = currentTime;
		}	
	}
	long exitIntervalMillis = 2000;
	/**
	 * Starting at 0 means the first press always shows the toast.
	 */
	long lastBackPressTime = 0;
	private int[] tabIconResIds={R.drawable.selector_dongman,R.drawable.selector_group,R.drawable.selector_talks};
    /**
     * The titles are blank strings, since the tabs show icons instead.
     */
    private String[] pageTitles={" ","",""};
	private String[] tabTitles = {"首页 ","发现", "本体"};
	private int[] tabIconResIdsSelected ={R.drawable.selector_dongman,R.drawable.selector_group,R.drawable.selector_talks};

	/**
	 * A content URI is looked up through the resolver and its DATA column read; when the query
	 * gives no cursor, the URI path is used as a file path and must exist.
	 */
	private void resolveImagePath(Uri selectedImage) {
		Cursor c = null;
		if(selectedImage!=null){
			c = activity.getContentResolver().query(selectedImage, null, null, null, null);
		}
		String picturePath = "";
		if (c != null) {
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
			// An empty cursor or a missing DATA column gives null, which falls to the not-found
			// toast below.
			picturePath = c.getCount() == 0 || columnIndex == -1 ? null : c.getString(columnIndex);
			c.close();
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(activity, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(activity, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			picturePath = file.getPath();
		}
		// Guards against an empty string from the cursor, so cropping never starts on an empty
		// path.
		if(!picturePath.equals(""))
		{
			startCrop(picturePath);
		}	
	}
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	/**
	 * Passes the local file path with flag false and from_discover true, and launches the crop
	 * screen under REQUEST_CROP.
	 */
	public void startCrop(String path)
	{
		Intent intent = new Intent();
		intent.putExtra("path", path);
		intent.putExtra("flag", false);
		intent.putExtra("from_discover", true);
		intent.setClass(MainActivity.this, ImageCropActivity.class);
		startActivityForResult(intent,REQUEST_CROP);
	}
}
