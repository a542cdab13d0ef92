/*
 * Small UI helpers: toasts with logging that can be called from any thread, and closing a progress
 * dialog kept in one static field shared by all callers.
 */
package cn.com.rensanex.mouth.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

public class Util {
	private static final String TAG = "Util";
	private static Dialog mProgressDialog;

	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/** Shows the toast on the UI thread; type "e" marks an error (logged, shown longer). */
	public static void toastMessage(final Activity activity, final String message, final String type) {
		// Posted to the UI thread so that callers on worker threads can show a toast; any type
		// other than "e", null included, gives a short toast and a debug log.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ("e".equals(type)) {
					Log.e(TAG, message);
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				} else {
					Log.d(TAG, message);
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public static void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
