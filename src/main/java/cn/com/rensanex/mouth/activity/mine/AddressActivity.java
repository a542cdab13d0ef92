/*
 * Lists the user's shipping addresses and lets them add one, delete one or mark one as default. A
 * static index flag controls reloading: onResume fetches S_ShippingAddressList only while it is 0
 * and then sets it to 1. So returning from another screen keeps the current list unless something
 * reset the flag. The adapter reports the checked row through handler, which calls S_UpdateAddress
 * only for a new choice and then stores it in the shared user info. A long press asks for
 * confirmation, deletes through S_DeleteShippingAddress and reloads the list on success.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.AddressAdapter;
import cn.com.rensanex.mouth.model.AddressInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;

/**
 * 收货地址
 */
public class AddressActivity extends BaseActivity {
	/** 0 = reload the list on the next onResume (set when the editor opens). */
	public static int index = 0;

	@ViewInject(R.id.list_view)
	private ListView mListView;
	@ViewInject(R.id.myText)
	private TextView myText;
	@ViewInject(R.id.right_button2)
	private Button right_button;
	private AddressAdapter mAdapter;

	/**
	 * Created on the UI thread, so the adapter's messages are handled there; only what == 1 is
	 * acted on.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				AddressInfo info = (AddressInfo) msg.obj;
				// getView posts the checked row on every redraw; only a new choice is sent.
				if (info.getAddress_id() != application.getUserInfo().getAddress_id()) {
					setDefault(info);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_address);
		setTitle("收货地址");
		right_button.setVisibility(View.VISIBLE);
		right_button.setText("新增");
		// The empty view shows while the adapter has no rows; getAddress also writes the
		// no-address text into it.
		mListView.setEmptyView(myText);
		mAdapter = new AddressAdapter(mContext, handler);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				deleteDialog(mAdapter.getItem(position));
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		// Makes sure the first onResume after creation loads the list, even if an earlier instance
		// left the static value at 1.
		index = 0;
	}

	@OnClick(R.id.right_button2)
	public void onClick_rightBtn(View v) {
		Intent intent = new Intent(mContext, AddAddressActivity.class);
		intent.putExtra("tag", "1");
		startActivity(intent);
		// Reset so the list reloads when the user comes back from the new-address form.
		index = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume index is 0, so the list loads and index becomes 1; coming back from
		// a screen that left index at 1 doesn't reload.
		if (index == 0) {
			getAddress();
			index = 1;
		}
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

	private void getAddress() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		showProgress("正在加载中");
		WebServiceUtils.callWebService("S_ShippingAddressList", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						dismissProgress();
						Log.i("info", String.valueOf(result));
						// Old rows and the checked index are cleared before parsing, so a failed
						// or empty reply leaves an empty list, not stale rows.
						mAdapter.removeAll();
						mAdapter.currentIndex = -1;
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							// The length check skips an empty JSON array: "[]" has length 2 and
							// falls through to the no-address text.
							if (bean.getState() == 1 && bean.getData() != null
									&& bean.getData().length() > 2) {
								List<AddressInfo> list = JSON.parseArray(bean.getData(), AddressInfo.class);
								// The user's default address shows checked.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getAddress_id() == application.getUserInfo().getAddress_id()) {
										mAdapter.currentIndex = i;
									}
								}
								// currentIndex is set before setList, so the first draw already
								// shows the default checked.
								mAdapter.setList(list);
								return;
							}
						}
						myText.setText("暂无收货地址");
					}
				});
	}

	private void setDefault(final AddressInfo info) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Address_ID", info.getAddress_id());
		map.put("UserID", application.getUserInfo().getUser_id());
		WebServiceUtils.callWebService("S_UpdateAddress", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							if (bean.getState() == 1) {
								// The local user info changes only after the server confirms; from
								// then on the handler no longer resends this choice.
								application.getUserInfo().setAddress_id(info.getAddress_id());
								showToast("设置默认地址成功");
							} else {
								showToast(bean.getMsg());
							}
						}
					}
				});
	}

	private void deleteDialog(final AddressInfo info) {
		new AlertDialog.Builder(mContext)
				.setMessage("确定删除该收货地址吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion runs only from the positive button; cancel just closes the
						// dialog.
						delete(info);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void delete(AddressInfo info) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Address_ID", info.getAddress_id());
		map.put("UserID", application.getUserInfo().getUser_id());
		showProgress("正在删除");
		WebServiceUtils.callWebService("S_DeleteShippingAddress", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						dismissProgress();
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							if (bean.getState() == 1) {
								showToast("删除成功");
								// Reloads from the server instead of removing the row locally,
								// which also works out the checked default again.
								getAddress();
							} else {
								showToast(bean.getMsg());
							}
						}
					}
				});
	}
}
