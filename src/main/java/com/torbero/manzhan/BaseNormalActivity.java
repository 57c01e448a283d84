/*
 * Lighter base for plain Activity screens: it registers with AppManager in onCreate, calls its
 * finishActivity in onDestroy, and offers the same loading dialog built on first use. It leaves
 * out BaseActivity's title-bar removal, status-bar tinting, screen-size recording and StatService
 * reporting.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.torbero.manzhan.views.LoadingDialog;

import com.torbero.manzhan.utils.SystemBarTintHelper;

public class BaseNormalActivity extends Activity {

    private final static int DEFAULT_REQUEST_CODE = 0X0B;
    private LoadingDialog loadingDialog = null;
    protected NotificationManager notificationManager; //  通知栏管理
    protected SystemBarTintHelper statusBarTintHelper; //状态栏设置管理类

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState); //  向上传递,用来保存数据，必须使用
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); //得到通知管理器
        AppManager.getAppManager().addActivity(this); //将类加入到AppManager中以便之后管理
    }

    public void showDialog(Context context) {
        // The dialog is built once from the first context given and then reused; dissMissDialog
        // does nothing if it was never built.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
