package com.torbero.manzhan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbero.manzhan.server.StandInServer;

import java.io.File;

/**
 * Test support: runs the stand-in server (stubs/server) on 127.0.0.1 and points the app at it
 * before unnamed.ApiConfig is first read; waits for the app's answers on the main looper.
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

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
