/*
 * Binds ad rows: each row shows the ad name and loads its picture through the application's
 * bitmapUtils.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.HomeCenterInfo;

/**
 * Hot activity ads: the ad picture and its name.
 */
public class HomeCenterAdapter extends BaseListAdapter<HomeCenterInfo> {

	public HomeCenterAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only for a new row and kept in its tag, so recycled rows skip the
		// view lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_home_center, null);
			holder = new ViewHolder();
			holder.img_url = (ImageView) convertView.findViewById(R.id.img_url);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeCenterInfo info = mList.get(position);
		holder.tvName.setText(info.getAd_name());
		// The picture URL is HOME_IMAGE_URL followed by ad_code, not the goods image base used by
		// the other adapters.
		application.bitmapUtils.display(holder.img_url, Constant.HOME_IMAGE_URL + info.getAd_code());
		return convertView;
	}

	static class ViewHolder {
		ImageView img_url;
		TextView tvName;
	}
}
