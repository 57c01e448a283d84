/*
 * Shows the current user from ManZhanApplication.currentUser and routes the screen's clicks into
 * other activities started for a result. One listener serves both the screen's own views and the
 * avatar popup's buttons. Camera or gallery results lead to startCrop. A successful crop, or any
 * result of 10, leads back to showUser, which rereads currentUser. Each path here that changes the
 * user also sets result 10 for the caller.
 */
package com.torbero.manzhan;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.views.PhotoSelectPopupWindow;

import java.io.File;

import com.torbero.manzhan.utils.FileDirs;

/**
 * 个人设置: avatar, name and logout; logged out it offers login. Any change of the user makes
 * it return 10, so the main screen reloads.
 */
public class PersonSettingActivity extends BaseActivity {

	private ImageView userIcon;
	private TextView userName, logoutView;
	private PhotoSelectPopupWindow avatarPopup;
	/**
	 * Set only when the camera is launched; onActivityResult checks it for null and for the file's
	 * existence.
	 */
	private File tempPhotoFile;
	/**
	 * Both passed up with setResult and accepted from child screens; see onActivityResult.
	 */
	private int REFRESH_RESULT_CODE = 10;
	private int CHANGE_NAME_REQUEST_CODE = 1;
	private int LOGIN_REQUEST_CODE = 2;
	private int REQUEST_CAMERA = 100;
	private int REQUEST_CROP = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_setting);
		userIcon = (ImageView) findViewById(R.id.user_icon);
		userName = (TextView) findViewById(R.id.user_name);
		logoutView = (TextView) findViewById(R.id.logout);
		findViewById(R.id.iv_back).setOnClickListener(clickListener);
		findViewById(R.id.ll_user_icon_content).setOnClickListener(clickListener);
		findViewById(R.id.ll_user_name_content).setOnClickListener(clickListener);
		logoutView.setOnClickListener(clickListener);
		showUser();
	}

	/**
	 * Reads currentUser on every call, so calling it after logout or a returned result redraws
	 * from whatever the application now holds.
	 */
	private void showUser() {
		if (ManZhanApplication.currentUser == null) {
			userName.setText("");
			userIcon.setImageResource(R.drawable.personal_default);
			logoutView.setText("登录");
		} else {
			userName.setText(ManZhanApplication.currentUser.getUsername());
			ImageLoader.getInstance().displayImage(ManZhanApplication.currentUser.getHead_pic(), userIcon);
			logoutView.setText("退出登录");
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.logout:
				// One view serves as both login and logout, depending on whether a user is held;
				// showUser sets its label to match.
				if (ManZhanApplication.currentUser == null) {
					intent.setClass(PersonSettingActivity.this, LoginActivity.class);
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
				} else {
					// The result is set right after logout, so the caller reloads even if the user
					// then just backs out.
					ManZhanApplication.getInstance().logout();
					setResult(REFRESH_RESULT_CODE);
					showUser();
				}
				break;
			case R.id.ll_user_name_content:
				if (ManZhanApplication.currentUser != null) {
					intent.setClass(PersonSettingActivity.this, ChangeUserNameActivity.class);
					startActivityForResult(intent, CHANGE_NAME_REQUEST_CODE);
				}
				break;
			case R.id.ll_user_icon_content:
				if (ManZhanApplication.currentUser != null) {
					// The popup gets this same listener. The btn_take_photo and btn_pick_photo
					// cases below handle its buttons and dismiss the popup created here.
					avatarPopup = new PhotoSelectPopupWindow(PersonSettingActivity.this, clickListener);
					avatarPopup.showAtLocation((View) findViewById(R.id.ll_user_icon_content),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case R.id.btn_take_photo:
				avatarPopup.dismiss();
				// The fixed name means each capture replaces the previous temp avatar photo.
				// EXTRA_OUTPUT tells the camera to write the full image to that file.
				tempPhotoFile = new File(FileDirs.getDefaultLocalDir("/ManZhan/temp/") + "user_icon_temp.jpg");
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
				startActivityForResult(intent, REQUEST_CAMERA);
				break;
			case R.id.btn_pick_photo:
				avatarPopup.dismiss();
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, MainActivity.REQUEST_PICK_IMAGE);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A capture is picked up whenever the temp file exists, and its path is handed to the
		// cropper.
		if (requestCode == REQUEST_CAMERA && tempPhotoFile != null && tempPhotoFile.exists()) {
			startCrop(tempPhotoFile.getPath());
		} else if (requestCode == MainActivity.REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
			startCrop(imagePath(data.getData()));
		} else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK
				|| resultCode == REFRESH_RESULT_CODE) {
			setResult(REFRESH_RESULT_CODE);
			showUser();
		}
	}

	private String imagePath(Uri uri) {
		// A gallery uri is resolved to a file path through the DATA column of the cursor's first
		// row. When the resolver returns no cursor, the uri's own path is used.
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		if (c == null) {
			return uri.getPath();
		}
		c.moveToFirst();
		String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
		c.close();
		return path;
	}

	/**
	 * The avatar is cropped square and uploaded as the user's head picture.
	 */
	private void startCrop(String path) {
		Intent intent = new Intent();
		intent.putExtra("path", path);
		intent.putExtra("flag", true);
		intent.putExtra("from_discover", false);
		intent.setClass(this, ImageCropActivity.class);
		startActivityForResult(intent, REQUEST_CROP);
	}
}
