package com.torbero.manzhan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.torbero.manzhan.bean.ManZhanInfo;

/**
 * Starts the app the way its host does, against the stand-in server, and prints what the main
 * screen shows. Not part of the test suite: README has the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// This must come before anything reads the server address, because on its first call
		// StandIn.fresh sets the property the app takes that address from.
		System.out.println("stand-in server: " + StandIn.fresh().url());
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launch intent gives the same start a home-screen tap would, and setup runs create,
		// start and resume.
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		System.out.println("launcher: " + start.getClass().getSimpleName());
		// The splash opens the main screen from a delayed post, so the looper is run two seconds
		// ahead; StartTest pins that delay between 1.9 and 2 s.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(start).getNextStartedActivity();
		// Robolectric only records the intent the splash started, so the main screen is built from
		// it here.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("after 2 s: " + main.getClass().getSimpleName());
		TextView title = (TextView) main.findViewById(R.id.home_title);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pst_main)).getChildAt(0);
		// The tabs are clicked from last to first so the screen ends on the first tab, which the
		// lines below read.
		for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			System.out.println("tab " + (i + 1) + ": " + title.getText().toString().trim());
		}
		System.out.println("title: " + title.getText() + "  area: "
				+ ((TextView) main.findViewById(R.id.home_location)).getText() + "  category: "
				+ ((TextView) main.findViewById(R.id.home_type)).getText());
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.list_rec)).getRefreshableView();
		// The list fills from the server's answer, so waitFor runs the looper until the list has
		// more than two rows, or fails after 20 s.
		StandIn.waitFor(new StandIn.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() > 2;
			}
		});
		System.out.println("home list:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ManZhanInfo) {
				ManZhanInfo info = (ManZhanInfo) item;
				System.out.println("  [" + info.getTip() + "] " + info.getName() + "  " + info.getDate() + "  " + info.getAddr());
			}
		}
		View empty = main.findViewById(R.id.no_content_tips);
		System.out.println("empty tip shown: " + (empty.getVisibility() == View.VISIBLE));
	}
}
