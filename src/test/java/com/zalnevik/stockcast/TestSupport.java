/*
 * Shared helpers for the Robolectric tests: one starts the local HTTP server the app talks to, and
 * the other polls a condition while draining the main looper.
 */
package com.zalnevik.stockcast;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

public class TestSupport {
	/** Starts the stand-in server of stubs/server (default package) on the port that strings.xml names. */
	public static HttpServer startServer() throws Exception {
		// The server class is looked up by reflection because a class in the default package
		// cannot be imported from a named package. The first argument of invoke is null because
		// start is static.
		return (HttpServer) Class.forName("StandInServer").getMethod("start", int.class).invoke(null, 18080);
	}

	/** Lets background requests finish and their results reach the main looper. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// This tries at most 200 times, 25 ms apart, which is about 5 seconds. When time runs out
		// it returns without error, so the caller's next assertion is what reports the failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// Idling runs the callbacks posted to the main thread, which is where background
			// results are applied.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
