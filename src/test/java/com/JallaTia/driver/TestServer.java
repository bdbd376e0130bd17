package com.JallaTia.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.stubs.ApiServer;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the server stand-in on a free port with the app's address setting pointed at it,
 * and a wait that runs the main looper while requests come back.
 */
public final class TestServer {

	private TestServer() {
	}

	/** Starts a fresh stand-in from the seed (call stop() after the test). */
	public static ApiServer start() throws java.io.IOException {
		ApiServer server = ApiServer.start(0);
		CommonData.BasePath = server.basePath();
		CommonData.BasePath_all = server.basePathAll();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
