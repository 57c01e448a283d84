/*
 * Shows a splash image sized to the full screen, then after 2000 ms starts MainActivity and
 * finishes itself. If the splash is already finishing when the delay ends, nothing is started. It
 * also reads a first-run flag from the "preferences_is_first" preferences.
 */
package com.torbero.manzhan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbero.manzhan.utils.ScreenUtils;

public class StartActivity extends BaseActivity {

	private ImageView splashImage;
	private Activity activity;
	private boolean isFirstNewVersion = false;
	private int screenWidth = 0;
	private int screenHeight = 0;
	// 图片layoutparams
	private LinearLayout.LayoutParams layoutParams;
	// 跳转主界面的Intent
	private Intent mainIntent;
	// 欢迎界面首次跳转获取的
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		activity = this;

		screenWidth = ScreenUtils.getScreenWidth(activity);
		screenHeight = ScreenUtils.getScreenHeight(activity);
		// The MATCH_PARENT values are then replaced by the measured screen width and height.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		preferences = getSharedPreferences("preferences_is_first", Context.MODE_PRIVATE);
		// Reads false when the key has never been written.
		isFirstNewVersion = preferences.getBoolean("is_first_new_version", false);
		// 初始欢迎界面
		splashImage = (ImageView) findViewById(R.id.imageView1);
		splashImage.setLayoutParams(layoutParams);

		// 延迟2000ms
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the user left during the delay, MainActivity is not launched behind their
				// back.
				if (activity.isFinishing()) {
					return;
				}
				mainIntent = new Intent();
				mainIntent.setClass(StartActivity.this, MainActivity.class);
				activity.startActivity(mainIntent);
				// Finishing removes the splash from the back stack, so pressing back in
				// MainActivity does not return here.
				activity.finish();
			}
		}, 2000);

	}

}
