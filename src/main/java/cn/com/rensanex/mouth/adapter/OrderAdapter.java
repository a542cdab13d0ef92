/*
 * Renders each order as a row with its number, amount, add time, three status labels and a details
 * button. On first inflation seven child views are cached in a ViewHolder; each bind maps the
 * order, shipping and payment status codes to fixed labels and wires the button to open
 * OrderDetailsActivity with the whole OrderInfo as an extra.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.mine.OrderDetailsActivity;
import cn.com.rensanex.mouth.model.OrderInfo;

public class OrderAdapter extends BaseListAdapter<OrderInfo> {

	public OrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_order, null);
			viewHolder = new ViewHolder();
			viewHolder.order_sn = (TextView) convertView
					.findViewById(R.id.order_sn);
			viewHolder.order_money = (TextView) convertView
					.findViewById(R.id.order_money);
			viewHolder.order_addtime = (TextView) convertView
					.findViewById(R.id.order_addtime);
			viewHolder.order_status = (TextView) convertView
					.findViewById(R.id.order_status);
			viewHolder.orderDetailsBtn = (Button)convertView.findViewById(R.id.orderDetailsBtn);
			
			viewHolder.shopping_status = (TextView)convertView.findViewById(R.id.shopping_status);
			viewHolder.pay_status = (TextView)convertView.findViewById(R.id.pay_status);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures the order bound at this position.
		final OrderInfo info = mList.get(position);
		viewHolder.order_sn.setText(info.getOrder_sn());
		// The amount is prefixed with a yuan sign and otherwise shown as the getter returns it.
		viewHolder.order_money.setText("￥" + info.getGoods_amount());
		viewHolder.order_addtime.setText(info.getAdd_time());
		
		// Each status code maps to a fixed label. A code outside the listed cases shows no label,
		// so a recycled row doesn't keep the label of the order it showed before. The two
		// switches below work the same way.
		switch (info.getOrder_status()) {
		case 0:
			viewHolder.order_status.setText("未确认");
			break;
		case 1:
			viewHolder.order_status.setText("已确认");
			break;
		case 2:
			viewHolder.order_status.setText("已取消");
			break;
		case 3:
			viewHolder.order_status.setText("无效");
			break;
		case 4:
			viewHolder.order_status.setText("退货");
			break;
		default:
			viewHolder.order_status.setText("");
		}
		Log.e("", "=-=-=-=-   "+info.getShipping_status());
		// For example, shipping status 3 shows the stocking label, while 5 falls to default and
		// clears the text.
		switch (info.getShipping_status()) {
		case 0:
			viewHolder.shopping_status.setText("未发货");
			break;
		case 1:
			viewHolder.shopping_status.setText("已发货");
			break;
		case 2:
			viewHolder.shopping_status.setText("已收货");
			break;
		case 3:
			viewHolder.shopping_status.setText("备货中");
			break;
		default:
			viewHolder.shopping_status.setText("");
		}
		
		switch(info.getPay_status()){
		   case 0:
			viewHolder.pay_status.setText("未付款");
			break;
		   case 1:
			viewHolder.pay_status.setText("付款中");
			break;
		   case 2:
			viewHolder.pay_status.setText("已付款");
			break;
		   default:
			viewHolder.pay_status.setText("");
		}
		// A new listener replaces the old one on each bind; without this a recycled row's button
		// would open the order it showed before.
		viewHolder.orderDetailsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,OrderDetailsActivity.class);
				// putExtra accepts OrderInfo here only because it is Serializable or Parcelable.
				intent.putExtra("info", info);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * One holder per inflated row, stored in the view's tag.
	 */
	static class ViewHolder {
		TextView order_sn, order_money, order_addtime, order_status,
				shopping_status ,pay_status;
        Button orderDetailsBtn;
	}

}
