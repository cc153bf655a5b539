/*
 * Starts one news-server replacement per JVM and sets the "news.server" system property to its
 * base URL, which the app reads when its Utils class first loads, so this must run before that.
 * idleUntil and idleFor drive Robolectric's main looper in short rounds, so callbacks posted by
 * request threads get run.
 */
package co.evrinia.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.evrinia.stubs.NewsServer;

import java.util.function.BooleanSupplier;

/**
 * The host's part for the runner and the tests: the news-server replacement on loopback, pointed to by
 * the "news.server" setting that Utils reads, and a main looper that runs while requests are in flight.
 */
public final class Host {

	private static NewsServer server;
	/**
	 * Starts at 0. After the first start it holds the server's own port, so a restart after
	 * serverDown reuses it and the property stays valid.
	 */
	private static int port;

	private Host() {
	}

	/** Starts the server replacement (once per JVM, always on the same free port) and points the app at it. */
	public static synchronized NewsServer server() {
		if (server == null) {
			server = NewsServer.start(port);
			port = server.port();
			System.setProperty("news.server", server.baseUrl());
		}
		return server;
	}

	/** Stops the server replacement, so that every request of the app is refused. */
	public static synchronized void serverDown() {
		server();
		server.stop();
		server = null;
	}

	/** Runs the main looper until the condition holds; false when it still fails after timeoutMs. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Each round runs every task due on the main looper, then checks. The condition is
			// tested at least once, even with a timeout of 0.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(20);
		}
	}

	/** Runs the main looper for the given time. */
	public static void idleFor(long ms) {
		idleUntil(() -> false, ms);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of swallowing it, so callers can still see the
			// interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
