/*
 * Serves fixed byte bodies from routes over HTTP and starts MainActivity against them. The server
 * is created on the first url call and reused for the rest of the process. Each request looks its
 * path up again, so routes can change between calls.
 */
package com.selvibex;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.selvibex.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** A JDK HttpServer on 127.0.0.1 that answers each path in routes, and 404 for any other. */
final class LocalServer {

	static final HashMap<String, byte[]> routes = new HashMap<String, byte[]>();
	private static HttpServer server;

	static String url(String path) throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port, which getAddress reads back.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				byte[] body = routes.get(exchange.getRequestURI().getPath());
				// Length -1 sends the 404 with no body; a 200 declares the exact length before the
				// body is written.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null)
					exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Starts MainActivity with the config and country served here, and waits for the load. */
	static MainActivity startMain(String config, String country) throws Exception {
		routes.put("/config", config.getBytes());
		// For country MX this gives {"countryCode":"MX"}.
		routes.put("/country", ("{\"countryCode\":\"" + country + "\"}").getBytes());
		AppConfig.configUrl = url("/config");
		AppConfig.countryUrl = url("/country");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitConfig();
		return activity;
	}

	/** ConfigLoader runs on AsyncTask's serial executor: a task queued behind it ends after it. */
	static void awaitConfig() throws Exception {
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		// The serial executor runs tasks one at a time in order, so done completes only after
		// everything queued before it; get gives up after 20 seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(20, TimeUnit.SECONDS);
		// Then runs the main-thread work the finished tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
