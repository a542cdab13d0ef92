/*
 * Lists categories by cat_name in the listitem_cate row layout; only the text is bound, so any
 * icon comes from the layout itself.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.model.CategaryInfo;

/**
 * Top level categories: the layout's icon and the category name.
 */
public class CategaryAdapter extends BaseListAdapter<CategaryInfo> {

	public CategaryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled without a holder, so the name view is found again on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_cate, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.cat_name);
		name.setText(mList.get(position).getCat_name());
		return convertView;
	}
}
