/*
 * Posts the application's current share text and picture path to Sina Weibo. sinaInstance checks
 * the cached token: with a valid session it uploads at once, otherwise it opens the authorization
 * dialog and uploads when that completes. All outcomes are reported as toasts through the
 * application, so callers must set the share content and picture path before calling.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.content.Context;
import android.os.Bundle;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.utils.WeiboListener;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 分享到新浪微博：先认证，再发布 application 的分享内容和图片。
 */
public class Sina {
	/**
	 * Static, so a token obtained once is reused by every Sina instance for the life of the
	 * process.
	 */
	private static Oauth2AccessToken accessToken;
	private Context mContext;
	private ZFApplication application;

	public Sina(Context mContext, ZFApplication application) {
		this.mContext = mContext;
		this.application = application;
	}

	public void sinaInstance() {
		validate(new WeiboListener() {
			@Override
			public void init(boolean isValid) {
				if (isValid) {
					share();
				} else {
					authorize();
				}
			}
		});
	}

	private void validate(WeiboListener listener) {
		// Calls back synchronously. A token exists only after a completed authorization, and
		// isSessionValid rejects one that has expired.
		listener.init(accessToken != null && accessToken.isSessionValid());
	}

	private void authorize() {
		Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app.example/", "all");
		weibo.anthorize(mContext, new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// Both values come from the authorization bundle, and the new token replaces any
				// earlier one before sharing.
				accessToken = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
				share();
			}

			@Override
			public void onError(WeiboDialogError e) {
				application.showToast("认证失败：" + e.getMessage());
			}

			@Override
			public void onWeiboException(WeiboException e) {
				application.showToast("认证失败：" + e.getMessage());
			}

			@Override
			public void onCancel() {
				application.showToast("取消认证");
			}
		});
	}

	private void share() {
		new StatusesAPI(accessToken).uploadUrlText(application.getShareContent(), application.getPicPath(),
				new RequestListener() {
					@Override
					public void onComplete(String response) {
						application.showToast("分享成功");
					}

					@Override
					public void onComplete4binary(ByteArrayOutputStream response) {
					}

					@Override
					public void onIOException(IOException e) {
						application.showToast("分享失败");
					}

					@Override
					public void onError(WeiboException e) {
						application.showToast("分享失败：" + e.getMessage());
					}
				});
	}
}
