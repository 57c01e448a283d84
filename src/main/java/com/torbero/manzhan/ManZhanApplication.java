/*
 * Runs once when the process starts and fills static state that the rest of the app reads, such as
 * the restored logged-in user, the chosen storage root, a device identifier and version and
 * channel values, and it also sets up the global image loader. The order in onCreate and initApp
 * matters: instance is set before initImageLoader passes it as the Context, and preferences is
 * assigned before initSDcard, loadDeviceId and initSavedUser, which all read it. The update, save
 * and logout methods write the same "preferences_setting" file that initSavedUser reads back on
 * the next launch.
 */
package com.torbero.manzhan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

import com.torbero.manzhan.utils.FileDirs;
import com.torbero.manzhan.utils.SdcardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torbero.manzhan.bean.SdcardInfo;
import com.torbero.manzhan.bean.User;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

public class ManZhanApplication extends FrontiaApplication{

	/**
	 * Assigned in onCreate, so getInstance returns null before the platform has created the
	 * application.
	 */
	private static ManZhanApplication instance; 

	/**
	 * Null while nobody is logged in; initSavedUser restores it at startup and logout clears it.
	 */
	public static User currentUser;
	public static ArrayList<SdcardInfo> sdcardList;
	public static String selectedSdcard;
	private SharedPreferences preferences;
	public static String deviceId;
	public static int versionCode=0;
	public static String versionName="";
	public static boolean initialized =false;


	public static String channelName;
	public static String encodedChannelName;
	public static ManZhanApplication getInstance() {  
	
		return instance;
	
	}
	@Override
	public void onCreate() {
		super.onCreate(); 

		// Must come before initImageLoader, which hands instance to both image loader builders as
		// their Context.
		instance = this;
		
		initApp();
		initImageLoader();
	}
	private void initApp(){
		try{
			// Set first, so it survives even if the channel lookup below throws.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode; 

			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA); 
			// If the metadata bundle or this key is missing, a NullPointerException lands in the
			// catch, leaving channelName or encodedChannelName null.
			channelName = appInfo.metaData.getString("BaiduMobAd_CHANNEL"); 
			encodedChannelName = URLEncoder.encode(channelName,"UTF-8");
			
			Log.d("test", " channelName = " + channelName);
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Assigned outside the try, so it is ready even when the version or channel lookup fails.
		preferences = getSharedPreferences("preferences_setting", MODE_PRIVATE);
		initSDcard();
		deviceId = loadDeviceId();
		currentUser= initSavedUser();


	}
	public void initSDcard(){

		// Starts from the saved choice, falling back to the default root when nothing has been
		// saved yet.
		selectedSdcard = preferences.getString("video_selected_sdcard", FileDirs.getSDcardRoot_default());
		sdcardList = SdcardUtils.listAllSDcard(this);

		//只有一个存储位置时，使用并保存默认根目录
		if(sdcardList.size()==1){
			// With a single storage location, any previously saved path is replaced by the default
			// root and written back.
			selectedSdcard = FileDirs.getSDcardRoot_default();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("video_selected_sdcard", selectedSdcard);
			editor.commit();
		}
	
		try{
			// Fills the static versionName; a failure is only logged and leaves it as "".
			getVersionName();

		}catch(Exception e){
			e.printStackTrace();

		}
		Log.i("test", "video_selected_sdcard:"+selectedSdcard);
	}

	public void getVersionName() throws Exception{  
		PackageManager packageManager = getPackageManager();  
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);  
		versionName = packInfo.versionName;  
	}  
	/**
	 * Tries sources in turn: the telephony device id, then "mac_" plus the Wi-Fi MAC, then a
	 * stored "device_id", and finally a new "uuid_" random UUID that is saved so later launches
	 * reuse it. Any exception, such as a missing permission, is logged and the method returns
	 * whatever uID holds, which may be null.
	 */
	private String loadDeviceId() {
		String uID=null;
		try{
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);  
			uID=tm.getDeviceId();
			if(uID==null||uID.equals("")){
				//取mac地址
				WifiManager wm=(WifiManager) getSystemService(Context.WIFI_SERVICE); 
				String mac =wm.getConnectionInfo().getMacAddress();

				if(mac!=null&&!mac.equals("")){
					uID="mac_"+mac;
				}else{
					uID = preferences.getString("device_id", null);
					if(uID==null){
						uID = "uuid_"+UUID.randomUUID().toString();

						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("device_id", uID);
						editor.commit();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.w("test","deviceID:"+uID);
		return uID;
	}
	public void updateUserPic(String head_pic){
		// No-op when nobody is logged in; otherwise the in-memory user and the single stored key
		// change together.
		if(currentUser!=null){
			currentUser.setHead_pic(head_pic);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("head_pic", currentUser.getHead_pic());
			editor.commit();
		}
	}
	public void updateUserName(String user_name){
		if(currentUser!=null){
			currentUser.setUsername(user_name);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("username", currentUser.getUsername());
			editor.commit();
		}
	}
	/**
	 * The keys written here must match those initSavedUser reads, or a restored user will come
	 * back with empty fields.
	 */
	public void saveLoginedUser(){
		if(currentUser!=null){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("uid", currentUser.getuId());
			editor.putString("accesskey", currentUser.getAccesskey());
			editor.putString("mobile", currentUser.getMobile());
			editor.putString("password", currentUser.getPassword());
			editor.putString("username", currentUser.getUsername());
			editor.putString("head_pic", currentUser.getHead_pic());
			editor.putString("reg_from", currentUser.getReg_from());
			editor.putString("reg_time", currentUser.getReg_time());
			editor.putString("reg_app_version", currentUser.getReg_app_version());
			editor.putString("reg_channel", currentUser.getReg_channel());
			editor.putString("update_time", currentUser.getUpdate_time());
			editor.putBoolean("is_new", currentUser.getIs_new());
			editor.commit();
		}
	}
	public  User initSavedUser(){
		// A stored "uid" alone decides whether a user is restored; other strings default to "" and
		// is_new defaults to true.
		String uid = preferences.getString("uid", null);
		String username ,mobile,accesskey,password,head_pic ,reg_from_pic,reg_time,reg_app_version,reg_channel,update_time;
		boolean is_new  ;
		User user=null;
		if(uid==null){

		}else{
			username = preferences.getString("username", "");
			mobile = preferences.getString("mobile", "");
			accesskey = preferences.getString("accesskey", "");
			password = preferences.getString("password", "");
			head_pic = preferences.getString("head_pic", "");
			reg_from_pic = preferences.getString("reg_from", "");
			reg_time = preferences.getString("reg_time", "");
			reg_app_version = preferences.getString("reg_app_version", "");
			reg_channel = preferences.getString("reg_channel", "");
			update_time = preferences.getString("update_time", "");
			is_new = preferences.getBoolean("is_new", true);
			
			user = new User();
			user.setuId(uid);
			user.setUsername(username);
			user.setMobile(mobile);
			user.setAccesskey(accesskey);
			user.setPassword(password);
			user.setHead_pic(head_pic);
			user.setReg_from(reg_from_pic);
			user.setReg_time(reg_time);
			user.setReg_app_version(reg_app_version);
			user.setReg_channel(reg_channel);
			user.setUpdate_time(update_time);
			user.setIs_new(is_new);
		}
		return user;

	}
	/**
	 * Removes only uid, password and accesskey; the remaining profile keys stay in the file but
	 * are ignored because initSavedUser finds no uid.
	 */
	public void logout(){
		if(currentUser!=null){
			currentUser=null;
			SharedPreferences preferences = getSharedPreferences("preferences_setting", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("uid");
			editor.remove("password");
			editor.remove("accesskey");
			editor.commit();
		}
	}
	private String getImageCacheDir(){
		String dir = getSdCardDir()+"/ManZhan/imgCache/";

		return dir;
	}
	/**
	 * Uses the external storage root when it is mounted and the app's internal cache directory
	 * otherwise.
	 */
	private String getSdCardDir() {  
		File sdDir = null;  
		boolean sdCardExist = Environment.getExternalStorageState().equals(  
				Environment.MEDIA_MOUNTED); // 判断是否存在SD卡  
		if (sdCardExist) {  
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录  
		}  
		return  (sdDir != null) ? sdDir.toString() : getCacheDir().toString();  
	}
	private void initImageLoader(){
		String cacheDir =getImageCacheDir();

		File dirFile = new File(cacheDir);
		if(!dirFile.exists()){
			// The result of mkdirs is not checked, so the loader may be given a directory that
			// could not be created.
			dirFile.mkdirs();
		}

		// The same placeholder drawable appears while loading, for an empty URI and on failure;
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.item_default_new)
		.showImageForEmptyUri(R.drawable.item_default_new)
		.showImageOnFail(R.drawable.item_default_new)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)  
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.build();

		// Three loader threads at priority NORM_PRIORITY - 2 (5 - 2 = 3) take tasks in FIFO order;
		// memory-cached bitmaps are limited to 480x800, and disk files are named by the MD5 of the
		// image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(instance)
		.memoryCacheExtraOptions(480, 800)
		.diskCacheExtraOptions(480, 320, null)
		.defaultDisplayImageOptions(options)
		.threadPoolSize(3) 
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(8 * 1024 * 1024))
		.memoryCacheSize(16 * 1024 * 1024)
		.memoryCacheSizePercentage(13) 
		.diskCache(new UnlimitedDiskCache(dirFile))	
		.diskCacheSize(50 * 1024 * 1024)
		.diskCacheFileCount(500) 
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.imageDownloader(new BaseImageDownloader(instance))
		.imageDecoder(new BaseImageDecoder(false))
		.build(); 

		// Must run before any displayImage call, such as the cover image in the detail activity.
		ImageLoader.getInstance().init(config);

	}
}
