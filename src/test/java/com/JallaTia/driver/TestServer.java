/*
 * Starts ApiServer on a port the system picks and points the static base paths in CommonData at
 * it. startWith does the same from a copy of the seed altered by the caller. Tests must start the
 * server before building any activity, because the requests read the paths when they are made.
 * waitFor then pumps the main looper until a background answer has been applied. Tests must call
 * stop() on the returned server.
 */
package com.JallaTia.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.stubs.ApiServer;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the server stand-in on a free port with the app's address setting pointed at it,
 * and a wait that runs the main looper while requests come back.
 */
public final class TestServer {

	/** A change made to a copy of the seed. */
	public interface SeedChange {
		/**
		 * May throw any exception, which startWith passes on to the test.
		 */
		void apply(JSONObject seed) throws Exception;
	}

	private TestServer() {
	}

	/** Starts a fresh stand-in from the seed (call stop() after the test). */
	public static ApiServer start() throws java.io.IOException {
		// Port 0 lets the system choose a free port, which is why the base paths must be
		// repointed.
		return point(ApiServer.start(0));
	}

	/** Starts a fresh stand-in from a copy of the seed that change alters. */
	public static ApiServer startWith(SeedChange change) throws Exception {
		// The seed is read anew on each call, so the change only alters this copy and never the
		// file on disk.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(ApiServer.SEED_FILE)), StandardCharsets.UTF_8));
		change.apply(seed);
		Path file = Files.createTempFile("seed", ".json");
		Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
		ApiServer server = ApiServer.start(0, file);
		// The temporary file is deleted as soon as start returns, so no seed copies are left
		// behind.
		Files.delete(file);
		return point(server);
	}

	/**
	 * The paths are static, so every later request in this test JVM goes to this server until the
	 * next start repoints them.
	 */
	private static ApiServer point(ApiServer server) {
		CommonData.BasePath = server.basePath();
		CommonData.BasePath_all = server.basePathAll();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier done) {
		// The deadline is wall-clock time, 10000 ms from the call; a condition that already holds
		// returns before any idling.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			// Runs main-thread work that background requests have posted; the 10 ms sleep gives
			// those threads time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
