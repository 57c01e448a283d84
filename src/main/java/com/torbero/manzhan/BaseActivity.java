/*
 * Shared base for the app's fragment-based screens. onCreate removes the title bar, registers the
 * activity with AppManager, makes the status bar translucent on KitKat and later, turns on
 * SystemBarTintHelper with the navigation_bg color, and copies the screen size into ShareConfig's
 * static fields. A loading dialog, built on first use, is offered through showDialog and
 * dissMissDialog, and resume and pause are forwarded to Baidu's StatService. Subclasses call
 * super.onCreate before their setContentView, so the title feature is requested before any content
 * exists.
 */
package com.torbero.manzhan;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;

import com.torbero.manzhan.views.LoadingDialog;

import com.torbero.manzhan.utils.ScreenUtils;
import com.torbero.manzhan.utils.ShareConfig;
import com.torbero.manzhan.utils.SystemBarTintHelper;

public class BaseActivity extends FragmentActivity {

    private final static int DEFAULT_REQUEST_CODE = 0X0B;
    private LoadingDialog loadingDialog = null;
    protected NotificationManager notificationManager; //  通知栏管理
    protected SystemBarTintHelper statusBarTintHelper; //状态栏设置管理类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any setContentView, because requesting a window feature after content
        // has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState); //  向上传递,用来保存数据，必须使用
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); //得到通知管理器
        AppManager.getAppManager().addActivity(this); //将类加入到AppManager中以便之后管理

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //android 4.4
            setTranslucentStatus(true);
        }
        //  对system bar的设置
        statusBarTintHelper = new SystemBarTintHelper(this);
        statusBarTintHelper.setStatusBarTintEnabled(true);
        statusBarTintHelper.setStatusBarTintResource(R.color.navigation_bg);
        initScreenSize();

    }

    /**
     * 设置透明statusbar
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit and AND-NOT clears only that bit, leaving
            // the other window flags as they were; setAttributes then applies the changed params.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initScreenSize() {
        // Index 0 is taken as the width and index 1 as the height; every activity's onCreate
        // overwrites these shared static values.
        int[] screen = ScreenUtils.initScreenSize(this);
        ShareConfig.screenWidth = screen[0];
        ShareConfig.screenHeight = screen[1];
    }

    public void showDialog(Context context) {
        // Built once with the first context passed in; later calls reuse that dialog whatever
        // context they receive.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.loading_dialog);
        }
        loadingDialog.show();
    }


    public void dissMissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this); //该Activity被destroy后删除之
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
