// Stand-in for the Weibo SDK's status API: nothing can be posted, so it ends in the listener's
// onError, on the main thread.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void uploadUrlText(String status, String imageUrl, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new WeiboException("Weibo sharing is not available here"));
			}
		});
	}
}
