// Working replacement of xUtils' BitmapUtils: loads a URL into an ImageView off the main thread,
// with a loading image before and a failed image on any error. Nothing is cached.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/** The URL each view last asked for (main thread only), so a late load can't overwrite a newer one. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config config = Bitmap.Config.ARGB_8888;

	/**
	 * The context is ignored; xUtils uses it to find the folder for its disk cache.
	 */
	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		this.config = config;
	}

	public void display(final ImageView view, final String url) {
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		pending.put(view, url);
		final int failed = failedImage;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		final Handler main = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					android.util.Log.w("BitmapUtils", url + ": " + e);
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					public void run() {
						if (url != pending.get(view)) { // identity: a later call for this view wins
							return;
						}
						pending.remove(view);
						if (result != null) {
							view.setImageBitmap(result);
						} else if (failed != 0) {
							view.setImageResource(failed);
						}
					}
				});
			}
		});
	}
}
