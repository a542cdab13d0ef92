package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.model.KeywordInfo;

/**
 * One text row per keyword. The holder's keyname view is looked up once per inflated row and then
 * reused from the tag.
 */
public class KeyWordAdapter extends BaseListAdapter<KeywordInfo>{

	public KeyWordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_keyword, null);
			viewHolder = new ViewHolder();
			viewHolder.keyname = (TextView) convertView.findViewById(R.id.keyname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		KeywordInfo info = mList.get(position);
		viewHolder.keyname.setText(info.getKeyword());
		return convertView;
	}
	static class ViewHolder {
		TextView keyname;
	}
}
