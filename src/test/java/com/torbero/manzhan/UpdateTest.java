package com.torbero.manzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.torbero.manzhan.server.StandInServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private StandInServer server;
	/**
	 * The replacement server that serve starts on the shared port; tearDown stops it so the next
	 * setUp can bind that port again.
	 */
	private StandInServer own;

	@Before
	public void setUp() throws Exception {
		server = StandIn.fresh();
		// The push stub keeps the last registered key in a static field, so it is cleared here to
		// stop an earlier registration from satisfying the push test.
		PushManager.apiKey = null;
	}

	@After
	public void tearDown() {
		if (own != null) {
			own.stop();
		}
	}

	@Test
	public void newerVersionIsOfferedOnceAndClosingRemembersIt() throws Exception {
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer()).setup().get();
		assertEquals("1.1", text(update, R.id.txt_version));
		assertEquals("5.2MB", text(update, R.id.txt_size));
		assertEquals("1. 场照上传前可裁剪\n2. 修复若干问题", text(update, R.id.txt_newFeature));
		update.findViewById(R.id.bt_close).performClick();
		assertTrue(update.isFinishing());
		assertNull(shadowOf(update).getNextStartedActivity());
		// Closing stores the offered version number, 2, in preferences_setting.
		assertEquals(2, prefs().getInt("last_app_version", 0));

		// The restart makes a second check (offer made the first), and with version 2 stored it
		// opens nothing.
		MainActivity restarted = start();
		waitForChecks(2);
		assertNull(shadowOf(restarted).getNextStartedActivity());
	}

	@Test
	public void updateHandsTheDownloadToTheSystemAndRemembersIt() throws Exception {
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer()).setup().get();
		update.findViewById(R.id.bt_update).performClick();
		Intent download = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.url() + "/app/download", download.getDataString());
		assertTrue(update.isFinishing());
		assertEquals(2, prefs().getInt("last_app_version", 0));
	}

	@Test
	public void noOfferOffWifiOrWhenNotNewerOrNotPrompted() throws Exception {
		// Off Wi-Fi no check is made at all: the exact count of two below covers only the two
		// Wi-Fi starts.
		network(ConnectivityManager.TYPE_MOBILE);
		MainActivity offWifi = start();
		network(ConnectivityManager.TYPE_WIFI);
		// Version 1 is not offered even though it is forced.
		serve("{\"version_num\": 1, \"is_force\": true}");
		MainActivity same = start();
		waitForChecks(1);
		// Version 3 answered with is_force false opens no update screen either.
		serve("{\"version_num\": 3, \"is_force\": false}");
		MainActivity unprompted = start();
		waitForChecks(2);
		// Half a second more lets a late answer show up before the exact count is checked.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(2, checks());
		assertNull(shadowOf(offWifi).getNextStartedActivity());
		assertNull(shadowOf(same).getNextStartedActivity());
		assertNull(shadowOf(unprompted).getNextStartedActivity());
	}

	@Test
	public void mainScreenRegistersForPushWithTheManifestKey() {
		start();
		// MainActivity registers this key, taken from the app's manifest, when it starts.
		assertEquals("placeholder_push_api_key", PushManager.apiKey);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheMainScreen() throws Exception {
		MainActivity main = start();
		main.onBackPressed();
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		// Waits real time past the two-second window, so this press counts as a first press again
		// and shows a second toast.
		Thread.sleep(2100);
		main.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// A press within two seconds of the previous one finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** Starts the main screen on Wi-Fi and answers the update screen it opens. */
	private Intent offer() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = start();
		// The update answer arrives asynchronously; peek leaves the intent in place so that
		// getNextStartedActivity can take it below.
		StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent offer = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
		return offer;
	}

	/** Gives the app a server that offers this version, on the same address. */
	private void serve(String version) throws Exception {
		// Builds on the seed file, so everything except the version matches what StandIn.fresh
		// loaded.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
		seed.put("version", new JSONObject(version));
		// Both the StandIn server and any earlier replacement are stopped to free the port.
		// Reusing that port keeps the address the app was given valid.
		server.stop();
		if (own != null) {
			own.stop();
		}
		own = StandInServer.start(server.port(), seed.toString());
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The update answers MainActivity's handler has received (it logs each). */
	private static int checks() {
		int n = 0;
		// Counts every log line under the tag "test" that starts with new_app_version:, one per
		// answer handled.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
			n += item.msg.startsWith("new_app_version:") ? 1 : 0;
		}
		return n;
	}

	private static void waitForChecks(int n) throws Exception {
		StandIn.waitFor(() -> checks() >= n);
	}

	private static void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports an active, connected network of the given type; the update check reads it to
		// tell Wi-Fi from mobile.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferences_setting", Context.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
