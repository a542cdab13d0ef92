/*
 * Lets the user reset their password by SMS or by email: a radio group chooses which form fragment
 * fills the message container. The SMS form is shown first, and any checked id other than email
 * also selects it.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;

/**
 * 找回密码: by SMS code (ResetMessageFragment) or by email (ResetEmailFragment).
 */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_register);
		setTitle("找回密码");
		changeContent(new ResetMessageFragment());
	}

	@OnCheckedChange(R.id.radioGroup)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A fresh fragment is created on every switch, so anything typed into the previous form is
		// lost.
		if (checkedId == R.id.email) {
			changeContent(new ResetEmailFragment());
		} else {
			changeContent(new ResetMessageFragment());
		}
	}

	/**
	 * replace drops the current fragment in R.id.message; nothing is added to the back stack, so
	 * Back leaves the activity instead of returning to the previous form.
	 */
	private void changeContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.message, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			StatService.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
}
