/*
 * Shows a message list under a 消息中心 title. No adapter is ever set, so the list always shows the
 * 暂无消息 text. Statistics are reported on resume and pause.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 消息中心: no web method serves messages, so the list stays empty.
 */
public class MessageActivity extends BaseActivity {
	@ViewInject(R.id.messageListView)
	private ListView mListView;
	@ViewInject(R.id.myText)
	private TextView myText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_message);
		setTitle("消息中心");
		myText.setText("暂无消息");
		// With no adapter the list counts as empty, so this text view is the one always displayed.
		mListView.setEmptyView(myText);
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
