/*
 * Thin wrappers over ProgressDialog; myShow and mydismiss check isShowing first, so repeated calls
 * do nothing instead of showing or dismissing twice.
 */
package cn.com.rensanex.mouth.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's waiting dialog: a plain spinner with a message.
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	public void setMyCancelable(boolean flag) {
		setCancelable(flag);
	}

	public void setMyTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public void setMyMessage(String message) {
		setMessage(message);
	}

	public void myShow() {
		if (!isShowing()) {
			show();
		}
	}

	public void mydismiss() {
		if (isShowing()) {
			dismiss();
		}
	}
}
