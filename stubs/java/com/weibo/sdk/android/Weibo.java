// Stand-in for the Weibo SDK's sign-in: no dialog can be shown, so it ends in the listener's
// onError, on the main thread.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		// Makes a new object on each call; the SDK hands back one shared instance.
		return new Weibo();
	}

	public void anthorize(Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new WeiboDialogError("Weibo sign-in is not available here"));
			}
		});
	}
}
