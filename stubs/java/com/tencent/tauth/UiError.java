// Stand-in for the Tencent QQ SDK's error report.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}

	/** Tells the listener on the main thread that this cannot be done here. */
	public static void refuse(final IUiListener listener, final String what) {
		// The SDK's UiError has no such method; the code -1 and this message are made here.
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new UiError(-1, what + " is not available here", what + " is not available here"));
			}
		});
	}
}
