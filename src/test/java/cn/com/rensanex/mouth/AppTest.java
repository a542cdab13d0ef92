/*
 * Shared test plumbing. A static block starts the shop server through reflection and points the
 * app and the JVM's HTTP proxy at it; shop calls the server directly. The helpers pump the
 * Robolectric main looper while replies arrive from background threads. offline swaps the proxy
 * port for a closed one and then restores it, so requests fail to connect only inside its steps.
 */
package cn.com.rensanex.mouth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the tests: starts the shop web service replacement (stubs/server/ShopServer) once on a
 * free port and points the app at it through the settings Constant reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final Object server;
	private static final Method call;

	static {
		try {
			// Loaded by name because a class in the unnamed package cannot be imported from a
			// named one.
			Class<?> c = Class.forName("ShopServer");
			// Port 0 lets the server take a free port.
			server = c.getMethod("start", int.class, java.nio.file.Path.class).invoke(null, 0, Paths.get("stubs/server/shop-data.txt"));
			call = c.getMethod("call", String.class, Map.class);
			String host = "http://127.0.0.1:" + c.getMethod("port").invoke(server);
			System.setProperty("mouth.host_url", host);
			System.setProperty("mouth.web_server_url", host + "/WebService.asmx");
			System.setProperty("http.proxyHost", "127.0.0.1"); // the app's fixed image hosts
			System.setProperty("http.proxyPort", String.valueOf(c.getMethod("port").invoke(server)));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Asks the shop directly, as the app would: pairs of parameter name and value. */
	protected static JSONObject shop(String method, Object... params) {
		Map<String, String> map = new HashMap<String, String>();
		// Reads names and values in pairs; values go through String.valueOf, so 2 becomes "2", and
		// an odd count fails on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], String.valueOf(params[i + 1]));
		}
		try {
			return JSON.parseObject((String) call.invoke(server, method, map));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the image view holds the bitmap decoded from the bytes that url serves, not a placeholder. */
	protected static void assertShows(View view, String url) throws IOException {
		Bitmap served;
		try (InputStream in = new URL(url).openStream()) {
			served = BitmapFactory.decodeStream(in);
		}
		waitFor(() -> {
			Drawable d = ((ImageView) view).getDrawable();
			Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			// Compares the size and the top-left pixel, not every pixel.
			return b != null && b.getWidth() == served.getWidth() && b.getHeight() == served.getHeight()
					&& b.getPixel(0, 0) == served.getPixel(0, 0);
		});
	}

	/** Runs the steps with the shop out of reach, as with no network: every HTTP request fails to connect. */
	protected static void offline(Runnable steps) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.nonProxyHosts", ""); // 127.0.0.1 too goes through the proxy, on a closed port
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.clearProperty("http.nonProxyHosts");
			// Restores the old port even when the steps throw.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Taps the view with the shop out of reach and waits until the progress dialog it opened has closed. */
	protected static void tapOffline(View v) {
		offline(() -> {
			v.performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
	}

	/** Runs the main looper until the condition holds (replies arrive from the web service threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// 400 rounds with a 25 ms sleep, roughly ten seconds plus the looper's work, before
		// failing.
		for (int i = 0; i < 400; i++) {
			// Runs the queued main-thread tasks first, so replies posted by worker threads are
			// handled before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("no answer in time");
	}
}
