/*
 * Fills three text views from the launching intent's extras and keeps the whole Bundle for the
 * click handler. Both buttons share one listener. The update button first opens the url extra with
 * ACTION_VIEW. Either button then stores version_num and finishes.
 */
package com.torbero.manzhan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Offers the newer version that UpdateChecker found. Closing or updating both remember the
 * offered version, so it is not offered again.
 */
public class UpdateActivity extends BaseActivity {

	private Bundle update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		update = getIntent().getExtras();
		((TextView) findViewById(R.id.txt_version)).setText(update.getString("version_name"));
		((TextView) findViewById(R.id.txt_size)).setText(update.getString("size"));
		((TextView) findViewById(R.id.txt_newFeature)).setText(update.getString("new_feature"));
		findViewById(R.id.bt_close).setOnClickListener(clickListener);
		findViewById(R.id.bt_update).setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bt_update) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getString("url"))));
			}
			// version_num is read as an int and written with commit, which saves synchronously
			// before the screen finishes.
			getSharedPreferences("preferences_setting", MODE_PRIVATE).edit()
					.putInt("last_app_version", update.getInt("version_num")).commit();
			finish();
		}
	};
}
