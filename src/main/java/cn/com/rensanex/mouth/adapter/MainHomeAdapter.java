/*
 * Builds a home menu grid from two parallel arrays, pairing each title with a drawable resource id
 * shown above the text. The count comes from the id array, so the title array must be at least as
 * long; each cell's single TextView is cached in a Holder tag and reused.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;

public class MainHomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] title;
	private int[] ImageID;
	private Resources resource;

	public MainHomeAdapter(Context context, int[] ImageID, String[] title) {
		this.ImageID = ImageID;
		this.title = title;
		resource = context.getResources();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With six image ids and five titles, position 5 would throw
		// ArrayIndexOutOfBoundsException in getItem and getView.
		return ImageID.length;
	}

	@Override
	public Object getItem(int position) {
		return title[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder h = null;
		if (v == null) {
			v = inflater.inflate(R.layout.main_home_item, null);
			h = new Holder();
			h.tv = (TextView) v.findViewById(R.id.mian_home_item_tv);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		h.tv.setText(title[position]);
		// The icon goes in the top slot at its intrinsic size; it is set on every bind, so a
		// recycled cell swaps its icon too.
		h.tv.setCompoundDrawablesWithIntrinsicBounds(null,
				resource.getDrawable(ImageID[position]), null, null);
		return v;
	}

	static class Holder {
		public TextView tv;
	}

}
