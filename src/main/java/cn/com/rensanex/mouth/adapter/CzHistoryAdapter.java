/*
 * Binds each recharge history record to a row showing its payment label, its add time formatted by
 * DateBiz and its amount. A row is inflated only when there is none to recycle, and its three text
 * views are cached in a ViewHolder kept as the view's tag, so later binds skip the lookups.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.model.CzHistoryInfo;
import cn.com.rensanex.mouth.utils.DateBiz;

public class CzHistoryAdapter extends BaseListAdapter<CzHistoryInfo> {

	public CzHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle; otherwise its tag holds the
		// ViewHolder set when it was inflated here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_cz_history, null);
			viewHolder = new ViewHolder();
			viewHolder.cztype = (TextView) convertView
					.findViewById(R.id.cztype);
			viewHolder.cztime = (TextView) convertView
					.findViewById(R.id.cztime);
			viewHolder.czmoney = (TextView) convertView
					.findViewById(R.id.czmoney);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CzHistoryInfo info = mList.get(position);

		viewHolder.cztype.setText(info.getPayment());
		viewHolder.cztime.setText(DateBiz.getStrTimehh(info.getAdd_time()));
		viewHolder.czmoney.setText(info.getAmount());
		Log.e("img", "--=----" + DateBiz.getStrTimehh(info.getAdd_time()));
		return convertView;
	}

	/**
	 * One holder per inflated row, filled once and then reused for every position that row shows.
	 */
	static class ViewHolder {
		TextView cztype, cztime, czmoney;

	}

}
