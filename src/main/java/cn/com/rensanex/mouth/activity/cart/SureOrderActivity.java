/*
 * Confirms an order for the cart lines passed in the intent: it lists them with subtotals, shows
 * the given total, picks a shipping address and submits. A logged-out user is sent to login and
 * the screen closes. Addresses are fetched on create and again on every restart. The current
 * choice lives in address, and the picker dialog reports a new choice through handler. Submitting
 * posts the goods as a JSON array to N_OrderSubmit; on success it broadcasts CART_CONTENT and
 * opens the order list.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.mine.AddAddressActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.activity.mine.OrderActivity;
import cn.com.rensanex.mouth.adapter.AddreAdapter;
import cn.com.rensanex.mouth.adapter.BaseListAdapter;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.AddreInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 确认订单：Intent 的 "list"（商品）、"totalPrice"；选择收货地址并提交订单
 */
public class SureOrderActivity extends BaseActivity {

	@ViewInject(R.id.tvAddress)
	private TextView tvAddress;
	@ViewInject(R.id.tvAddressName)
	private TextView tvAddressName;
	@ViewInject(R.id.tvAddressTel)
	private TextView tvAddressTel;
	@ViewInject(R.id.sureListView)
	private ListView mListView;
	@ViewInject(R.id.tvTotalPrice)
	private TextView tvTotalPrice;

	/**
	 * Holds the goods exactly as received in the intent's "list" extra; order lines are built from
	 * it at submit time.
	 */
	private ArrayList<AddCartInfo> list;
	/**
	 * Starts empty so clickAddress works before the first reply arrives.
	 */
	private List<AddreInfo> addressList = new ArrayList<AddreInfo>();
	/**
	 * Stays null until an address is shown, and clickSubmit will not send without one.
	 */
	private AddreInfo address;
	/**
	 * Kept so the handler can close the picker once an address is chosen.
	 */
	private Dialog dialog;

	/** AddreAdapter posts what 2 with the chosen address. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == 2) {
				showAddress((AddreInfo) msg.obj);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		try {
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

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_sure_order);
		setTitle("确认订单");
		// A user_id of 0 means logged out. Returning right after finish skips the rest of setup,
		// so list and the adapter are never set in that case.
		if (application.getUserInfo().getUser_id() == 0) {
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
			return;
		}
		list = (ArrayList<AddCartInfo>) getIntent().getSerializableExtra("list");
		SureOrderAdapter adapter = new SureOrderAdapter(mContext);
		adapter.setList(list);
		mListView.setAdapter(adapter);
		// The total is shown exactly as passed in, not recomputed from the lines.
		tvTotalPrice.setText("￥" + getIntent().getStringExtra("totalPrice"));
		// Passing true means that with no address yet, the add-address screen opens on this first
		// load.
		getAddress(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// An address may have been added or edited meanwhile
		getAddress(false);
	}

	/**
	 * Loads the user's addresses and shows the default one (else the first). With none, openAdd
	 * opens the add-address screen.
	 */
	private void getAddress(final boolean openAdd) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		WebServiceUtils.callWebService("S_ShippingAddressList", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					List<AddreInfo> list = JSON.parseArray(bean.getData(), AddreInfo.class);
					// A null parse becomes an empty list so the size checks here and in
					// clickAddress stay valid.
					addressList = list != null ? list : new ArrayList<AddreInfo>();
					if (addressList.size() == 0) {
						// This also resets address to null, so an address that no longer exists
						// cannot still be submitted.
						showAddress(null);
						if (openAdd) {
							addAddress();
						}
						return;
					}
					// The loop keeps the last address whose id equals the user's stored
					// address_id, and with no match the first one stays chosen. For example, ids
					// 5, 9 and 12 with a stored id of 9 pick the second; a stored id of 0 keeps 5.
					AddreInfo chosen = addressList.get(0);
					for (AddreInfo info : addressList) {
						if (info.getAddress_id() == application.getUserInfo().getAddress_id()) {
							chosen = info;
						}
					}
					showAddress(chosen);
				}
			}
		});
	}

	private void showAddress(AddreInfo info) {
		address = info;
		if (info == null) {
			tvAddressName.setText("");
			tvAddressTel.setText("");
			tvAddress.setText("请先添加收货地址");
		} else {
			tvAddressName.setText(info.getConsignee());
			tvAddressTel.setText(info.getTel());
			// The province and city are a fixed prefix; only the city name, place name and street
			// come from the address.
			tvAddress.setText("河南省郑州市" + info.getCityName() + info.getPlacename() + info.getAddress());
		}
	}

	private void addAddress() {
		showToast("请先添加收货地址");
		Intent intent = new Intent(mContext, AddAddressActivity.class);
		intent.putExtra("tag", "1");
		startActivity(intent);
	}

	@OnClick(R.id.ly_address)
	public void clickAddress(View v) {
		// With nothing to choose from, the click leads to adding an address instead of opening an
		// empty dialog.
		if (addressList.size() == 0) {
			addAddress();
			return;
		}
		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_city);
		ListView listView = (ListView) dialog.findViewById(R.id.cityListView);
		// Row clicks only move the adapter's selection. Applying the choice and closing the dialog
		// go through handler.
		final AddreAdapter adapter = new AddreAdapter(mContext, handler);
		adapter.setList(addressList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.changeIndex(position);
			}
		});
		dialog.show();
	}

	@OnClick(R.id.submitOrderBtn)
	public void clickSubmit(View v) {
		if (address == null) {
			addAddress();
			return;
		}
		// Each order line carries goods_id, goods_number, goods_price and rec_id, and the whole
		// array is sent as one JSON string in GoodsList.
		JSONArray goods = new JSONArray();
		for (AddCartInfo info : list) {
			JSONObject json = new JSONObject();
			json.put("goods_id", info.getGoods_id());
			json.put("goods_number", info.getGoods_number());
			json.put("goods_price", info.getGoods_price());
			json.put("rec_id", info.getRec_id());
			goods.add(json);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", application.getUserInfo().getUser_id());
		// The device id is sent as the session id, the same cart session that guests use.
		map.put("SessionId", application.DEVICE_ID);
		// Only a logged-in user gets here
		map.put("UserRank", 1);
		map.put("AddressId", address.getAddress_id());
		// Agency_id falls back to 0 when it was never stored.
		map.put("AgencyId", sharedPreferences.getInt("Agency_id", 0));
		map.put("GoodsList", goods.toJSONString());
		showProgress3("正在提交订单...");
		WebServiceUtils.callWebService("N_OrderSubmit", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					// A state of 1 means success, and data then holds the order_sn shown in the
					// toast. Any other state shows the server's msg; a null result shows the
					// network error.
					if (bean.getState() == 1) {
						application.showToast("订单提交成功" + JSON.parseObject(bean.getData()).getString("order_sn"));
						// The broadcast is sent before leaving so that CART_CONTENT listeners can
						// refresh the cart whose lines were just ordered.
						sendBroadcast(new Intent("CART_CONTENT"));
						startActivity(new Intent(mContext, OrderActivity.class));
						finish();
					} else {
						application.showToast(bean.getMsg());
					}
				} else {
					application.showToast(R.string.error_internet);
				}
			}
		});
	}

	/** Goods rows: name, ×number, ￥price and the line's subtotal. */
	static class SureOrderAdapter extends BaseListAdapter<AddCartInfo> {

		SureOrderAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled without a holder, so every call looks up the four text views
				// again.
				convertView = mInflater.inflate(R.layout.listitem_sure_order, null);
			}
			AddCartInfo info = mList.get(position);
			// For example, price 12.5 times number 3 gives 37.50. A scale of 2 with HALF_UP always
			// prints exactly two decimals.
			BigDecimal sum = new BigDecimal(info.getGoods_price()).multiply(new BigDecimal(info.getGoods_number()))
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			((TextView) convertView.findViewById(R.id.goodsName)).setText(info.getGoods_name());
			((TextView) convertView.findViewById(R.id.goodsNumber)).setText("×" + info.getGoods_number());
			((TextView) convertView.findViewById(R.id.goodsPrice)).setText("￥" + info.getGoods_price());
			((TextView) convertView.findViewById(R.id.goodssumnumber)).setText("小计：￥" + sum);
			return convertView;
		}
	}
}
