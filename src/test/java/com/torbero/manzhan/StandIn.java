package com.torbero.manzhan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbero.manzhan.server.StandInServer;

import java.io.File;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import com.torbero.manzhan.bean.User;

/**
 * Test support: runs the stand-in server (stubs/server) on 127.0.0.1 and points the app at it
 * before com.torbero.manzhan.utils.ApiConfig is first read; waits for the app's answers on the main looper.
 */
public class StandIn {

	private static final File SEED = new File("stubs/server/seed.json");
	private static StandInServer server;

	/** The server, reloaded from the seed on the same port, so each test starts from the seed. */
	public static synchronized StandInServer fresh() throws Exception {
		if (server == null) {
			server = StandInServer.start(0, SEED);
			System.setProperty("manzhan.server", server.url());
		} else {
			int port = server.port();
			server.stop();
			server = StandInServer.start(port, SEED);
		}
		return server;
	}

	/** Logs the seeded user with this id in, as a login answer would, and saves it. */
	public static User logIn(String id) throws Exception {
		JSONArray users = new JSONObject(new Scanner(SEED, "UTF-8").useDelimiter("\\A").next()).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("id").equals(id)) {
				User user = new User();
				user.setuId(id);
				user.setMobile(u.getString("mobile"));
				user.setUsername(u.getString("username"));
				user.setHead_pic(u.optString("head_pic"));
				user.setAccesskey(u.getString("accesskey"));
				ManZhanApplication.currentUser = user;
				ManZhanApplication.getInstance().saveLoginedUser();
				return user;
			}
		}
		throw new IllegalArgumentException("no seeded user " + id);
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
