/*
 * Shows the app name followed by " V" and the version name read through XMLParser, and reports
 * resume and pause to Baidu statistics.
 */
package cn.com.rensanex.mouth.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.utils.XMLParser;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.about_version_code)
	private TextView about_version_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_about);
		setTitle("关于我们");
		String text = getString(R.string.app_name);
		// The append runs only after getVersionName returns, so if it throws the label keeps the
		// bare app name with no " V" suffix.
		try {
			text += " V" + XMLParser.getVersionName(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		about_version_code.setText(text);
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
