/*
 * Backs the price list of the screening screen: each row shows a PriceEntity's range label. A
 * click stores that label, with its start and end, into entry 1 of ZFApplication.list_Screening.
 * Rows are inflated with the context given to the constructor, and the ListView passed in receives
 * the click listener. Closing goes through the static ScreeningListViewActivity.instance, which
 * that activity sets in onCreate.
 */
package cn.com.rensanex.mouth.activity.lxutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.ZFApplication;

import java.util.ArrayList;

public class ScreenlistPAdapter extends BaseAdapter{
	private ArrayList<PriceEntity> items;
    private ListView lv;
    Context context;
	public ScreenlistPAdapter(Context context,
			ArrayList<PriceEntity> items,ListView lv) {
		this.context=context;
		this.items = items;
		this.lv=lv;
	}
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0, so the click handler looks rows up by position.
		return 0;
	}
	public final class ViewHolder {
		public TextView tv_baike_title;
		public TextView tv_baike_viewcount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view1 = null;
		ViewHolder holder = null;
		// Returns null when the list is empty; ListView does not request rows then.
		if (getCount() != 0) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.chooseitem, null);

				holder = new ViewHolder();
				holder.tv_baike_title = (TextView) convertView
						.findViewById(R.id.tv_baike_title);
				holder.tv_baike_viewcount = (TextView) convertView
						.findViewById(R.id.tv_baike_viewcount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			final PriceEntity info = items.get(position);
			holder.tv_baike_title.setText(info.getPrice_rage());
			// Attached on every getView call, each time replacing the previous equivalent
			// listener; there is no click handling until a row has been drawn.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						String s=items.get(position).getPrice_rage();
						String Start=items.get(position).getStart();
						String End=items.get(position).getEnd();
						// Entry 1 is the price entry; a row built with end "0" sets MaxPrice to
						// "0" and the name to the fixed label.
						ZFApplication.list_Screening.get(1).setItem2Name(s);
						ZFApplication.list_Screening.get(1).setMinPrice(Start);
						ZFApplication.list_Screening.get(1).setMaxPrice(End);
						// Needs instance to be set; if it is null the call throws, the exception
						// is logged, and the screen stays open with the values already written.
						ScreeningListViewActivity.instance.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			view1 = convertView;
		}
		return view1;
	}
}
