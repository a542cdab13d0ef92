/*
 * Shows the recharge form fragment under a 充值 title and turns the title bar's second right button
 * into a link to the recharge history. Baidu statistics are told of each resume and pause.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 充值: hosts the recharge card form (CzkFragment).
 */
public class CzActivity extends BaseActivity {
	@ViewInject(R.id.right_button2)
	private Button right_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_addmoney);
		setTitle("充值");
		// right_button2 is made visible and relabeled here; onClick_rightBtn below handles its
		// taps.
		right_button.setVisibility(View.VISIBLE);
		right_button.setText("充值记录");
		// The new fragment replaces whatever the czcontent container holds; a fresh one is created
		// on every onCreate.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.czcontent, new CzkFragment()).commit();
	}

	@OnClick(R.id.right_button2)
	public void onClick_rightBtn(View v) {
		startActivity(new Intent(mContext, CzHistoryActivity.class));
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
