/*
 * Lists regions by name, one row each, with the plain BaseListAdapter list behind it.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.model.CascadeInfo;

/**
 * One row per region (warehouse district or place), showing its name.
 */
public class CascadeAdapter extends BaseListAdapter<CascadeInfo> {

	public CascadeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, but no holder is kept, so the name view is looked up again on
		// each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_cascade, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.categoryName);
		name.setText(mList.get(position).getRegion_name());
		return convertView;
	}
}
