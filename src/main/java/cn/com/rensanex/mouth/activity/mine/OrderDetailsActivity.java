/*
 * Fills an order's summary from the OrderInfo passed in the intent, then loads its goods lines
 * from the S_OrdersDetail web method into GoodsAdapter. Status codes become Chinese labels through
 * fixed arrays indexed by code, via label. The goods are fetched once, in onCreate, and the header
 * fields are never refreshed from the server.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.BaseListAdapter;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.OrderInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 订单详情 (extra "info": the OrderInfo)
 */
public class OrderDetailsActivity extends BaseActivity {
	/**
	 * Indexed by the status codes in OrderInfo: order_status 4 reads "退货", and a code outside an
	 * array shows as empty text.
	 */
	private static final String[] ORDER_STATUS = { "未确认", "已确认", "已取消", "无效", "退货" };
	private static final String[] SHIPPING_STATUS = { "未发货", "已发货", "已收货", "备货中" };
	private static final String[] PAY_STATUS = { "未付款", "付款中", "已付款" };

	@ViewInject(R.id.order_sn)
	private TextView order_sn;
	@ViewInject(R.id.order_status)
	private TextView order_status;
	@ViewInject(R.id.shopping_status)
	private TextView shopping_status;
	@ViewInject(R.id.pay_status)
	private TextView pay_status;
	@ViewInject(R.id.totalPrice)
	private TextView totalPrice;
	@ViewInject(R.id.orderName)
	private TextView orderName;
	@ViewInject(R.id.orderTel)
	private TextView orderTel;
	@ViewInject(R.id.orderAddress)
	private TextView orderAddress;
	@ViewInject(R.id.orderdetailListView)
	private ListView mListView;
	private GoodsAdapter mAdapter;
	private OrderInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_order_details);
		setTitle("订单详情");
		// The extra must be set, because every field below reads info without a null check.
		info = (OrderInfo) getIntent().getSerializableExtra("info");
		order_sn.setText(info.getOrder_sn());
		order_status.setText(label(ORDER_STATUS, info.getOrder_status()));
		shopping_status.setText(label(SHIPPING_STATUS, info.getShipping_status()));
		pay_status.setText(label(PAY_STATUS, info.getPay_status()));
		// The total shown is goods_amount.
		totalPrice.setText("￥" + info.getGoods_amount());
		orderName.setText(info.getConsignee());
		orderTel.setText(info.getTel());
		orderAddress.setText(info.getAddress());
		mAdapter = new GoodsAdapter(mContext);
		mListView.setAdapter(mAdapter);
		getGoods();
	}

	/**
	 * Bounds-checks the code so unexpected values give "" instead of an exception; for example
	 * pay_status 3 or -1 gives "".
	 */
	private static String label(String[] labels, int code) {
		return code >= 0 && code < labels.length ? labels[code] : "";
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

	/**
	 * Runs once per screen; the list starts empty, so a failed load leaves it empty.
	 */
	private void getGoods() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Order_ID", info.getOrder_id());
		showProgress("正在加载中");
		WebServiceUtils.callWebService("S_OrdersDetail", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						dismissProgress();
						Log.i("info", String.valueOf(result));
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							// Data of two characters or fewer, such as "[]", leaves the list as it
							// was; a null result or a state other than 1 does the same and shows
							// no message.
							if (bean.getState() == 1 && bean.getData() != null
									&& bean.getData().length() > 2) {
								mAdapter.setList(JSON.parseArray(bean.getData(), AddCartInfo.class));
							}
						}
					}
				});
	}

	/**
	 * Static, so it reaches only the inflater and list from BaseListAdapter and not the activity.
	 */
	static class GoodsAdapter extends BaseListAdapter<AddCartInfo> {

		public GoodsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No holder is kept, so each bind looks the three text views up again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_order_details, null);
			}
			AddCartInfo goods = mList.get(position);
			((TextView) convertView.findViewById(R.id.goodName)).setText(goods.getGoods_name());
			((TextView) convertView.findViewById(R.id.goodNumber)).setText("x" + goods.getGoods_number());
			((TextView) convertView.findViewById(R.id.goodsPrice)).setText("￥" + goods.getGoods_price());
			return convertView;
		}
	}
}
