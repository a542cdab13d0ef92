/*
 * Keeps the token it is given; show calls listener.onError directly on the caller's thread every
 * time and never issues a request.
 */
package cn.com.rensanex.mouth.utils.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Weibo user details. The Weibo SDK here is a stand-in, so nothing can be fetched.
 */
public class UsersAPI {
	private Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(String uid, RequestListener listener) {
		listener.onError(new WeiboException("Weibo user info is not available here"));
	}
}
