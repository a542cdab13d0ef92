// Stand-in for the Tencent QQ SDK: no session is ever valid; sign-in and sharing end in the
// listener's onError, on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		UiError.refuse(listener, "QQ sign-in");
	}

	/**
	 * Does nothing; the SDK's logout clears the stored session.
	 */
	public void logout(Context context) {
	}

	public boolean isSessionValid() {
		return false;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		UiError.refuse(listener, "QQ sharing");
	}
}
