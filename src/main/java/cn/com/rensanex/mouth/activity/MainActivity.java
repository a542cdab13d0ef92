/*
 * Hosts the four bottom tabs and swaps their fragments into R.id.content as the radio group
 * changes. A broadcast receiver lets other screens jump to the cart or home tab by action string;
 * it is registered in onCreate and unregistered in onDestroy. Activity results are forwarded to
 * the single registered OnForResultListener. On first run the guide screen is started on top of
 * this one.
 */
package cn.com.rensanex.mouth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.ScrollLayoutActivity;
import cn.com.rensanex.mouth.activity.cart.CartFragment;
import cn.com.rensanex.mouth.activity.category.CategoryFragment;
import cn.com.rensanex.mouth.activity.home.HomeFragment;
import cn.com.rensanex.mouth.activity.mine.MineFragment;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;

/**
 * 主界面：首页、分类、购物车、我的 四个标签
 */
public class MainActivity extends BaseActivity {
	private static final String ACTION_CART = "cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON_CART";
	private static final String ACTION_HOME = "cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON";

	/**
	 * TAB_IDS and TAB_CLASSES are parallel arrays: index i pairs a radio button with its fragment
	 * class, and that class name also serves as the fragment tag.
	 */
	private static final int[] TAB_IDS = { R.id.home, R.id.category, R.id.cart, R.id.personal };
	private static final Class<?>[] TAB_CLASSES = { HomeFragment.class, CategoryFragment.class,
			CartFragment.class, MineFragment.class };

	/** 把Activity收到的结果交给个人中心（相册、拍照） */
	public interface OnForResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	private OnForResultListener listener;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than ACTION_CART, which here can only be ACTION_HOME, selects home.
			// Checking the button fires onCheckedChanged, which performs the actual fragment
			// switch.
			int id = ACTION_CART.equals(intent.getAction()) ? R.id.cart : R.id.home;
			((RadioButton) findViewById(id)).setChecked(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_main);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CART);
		filter.addAction(ACTION_HOME);
		registerReceiver(receiver, filter);

		((RadioButton) findViewById(R.id.home)).setChecked(true);
		// 首次运行显示引导页，引导页保存 Update=2
		if (sharedPreferences.getInt("Update", 0) != 2) {
			startActivity(new Intent(mContext, ScrollLayoutActivity.class));
		}
	}

	/**
	 * Only one listener is kept, so a later call replaces the earlier one.
	 */
	public void setListener(OnForResultListener listener) {
		this.listener = listener;
	}

	@OnCheckedChange(R.id.tab_group)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		changeTab(checkedId);
	}

	/**
	 * Each fragment is kept once (found by tag). The cart is detached when left, so showing it
	 * again runs its onResume and reloads the cart; the others are hidden.
	 */
	private void changeTab(int checkedId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			String tag = TAB_CLASSES[i].getName();
			Fragment fragment = fm.findFragmentByTag(tag);
			// For example, checking R.id.cart matches i = 2. On the first visit CartFragment is
			// instantiated from its class name and added under that tag; later visits reattach it.
			if (TAB_IDS[i] == checkedId) {
				if (fragment == null) {
					ft.add(R.id.content, Fragment.instantiate(this, tag), tag);
				} else if (fragment.isDetached()) {
					ft.attach(fragment);
				} else {
					ft.show(fragment);
				}
			} else if (fragment != null) {
				if (fragment instanceof CartFragment) {
					ft.detach(fragment);
				} else {
					ft.hide(fragment);
				}
			}
		}
		// A tab may be switched by a broadcast while this screen is stopped.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no listener registered, results are dropped after the base handling.
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Statistics failures are caught and printed so they cannot crash the screen.
			StatService.onResume(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			StatService.onPause(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// This pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
