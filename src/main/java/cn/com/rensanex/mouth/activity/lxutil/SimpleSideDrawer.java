/*
 * Builds a right-hand filter panel inside the activity's content frame and opens or closes it by
 * switching its visibility, with no animation. setRightBehindContentView must run once before
 * toggleRightDrawer or toUpdate, because it creates the panel and the adapter those methods use.
 * The panel's list reads the shared ZFApplication.list_Screening directly. Tapping a row opens
 * ScreeningListViewActivity for that index, the reset button blanks every pick, and the confirm
 * button hides the panel and has the category SearchActivity search again.
 */
package cn.com.rensanex.mouth.activity.lxutil;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.category.SearchActivity;

/**
 * The filter drawer of the category goods screen: a panel on the right (80% wide) over the
 * content, listing the entries of ZFApplication.list_Screening with their current picks.
 */
public class SimpleSideDrawer {
	/**
	 * Host activity; the panel is added to its android.R.id.content frame.
	 */
	private Activity activity;
	private View behind;
	private BaseAdapter adapter;

	public SimpleSideDrawer(Activity activity) {
		this.activity = activity;
	}

	public View setRightBehindContentView(int layoutId) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// Inflated with the frame as parent but not attached, so the layout params given to
		// addView decide its size and gravity.
		behind = activity.getLayoutInflater().inflate(layoutId, content, false);
		// Integer math truncates: a 1080 px wide screen gives 1080 * 4 / 5 = 864 px, and 1081 px
		// also gives 864.
		int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		// Starts hidden; addView puts it last in the frame, so when shown it draws above the
		// existing content.
		behind.setVisibility(View.GONE);
		behind.setClickable(true); // keeps taps off the content below
		content.addView(behind, new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		ListView listView = (ListView) behind.findViewById(R.id.lv_scrrrr);
		adapter = new ScreeningAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ScreeningListViewActivity.class);
				// The position goes as a string extra, not an int, so the receiver has to read it
				// with getStringExtra.
				intent.putExtra("po_int", String.valueOf(position));
				activity.startActivity(intent);
			}
		});
		behind.findViewById(R.id.bt_scrrrr_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the pick fields are blanked; itemId, itemName and itemData stay, so every
				// row keeps its name and shows the all label again.
				for (ScreeningEntity entity : ZFApplication.list_Screening) {
					entity.setItem2Name("");
					entity.setItem2Id("");
					entity.setGoods_attr_id("");
					entity.setMinPrice("");
					entity.setMaxPrice("");
				}
				adapter.notifyDataSetChanged();
			}
		});
		behind.findViewById(R.id.bt_scrrrr_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				behind.setVisibility(View.GONE);
				// Needs SearchActivity.instance to be set; the new search starts after the panel
				// is already hidden.
				SearchActivity.instance.searchupdate();
			}
		});
		behind.findViewById(R.id.img_fanhui_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				behind.setVisibility(View.GONE);
			}
		});
		return behind;
	}

	public void toggleRightDrawer() {
		if (behind.getVisibility() == View.VISIBLE) {
			behind.setVisibility(View.GONE);
		} else {
			// Refreshed just before showing, so picks made while the panel was hidden appear.
			adapter.notifyDataSetChanged();
			behind.setVisibility(View.VISIBLE);
		}
	}

	/** Shows the picks made meanwhile. */
	public void toUpdate() {
		adapter.notifyDataSetChanged();
	}

	/** Reads ZFApplication.list_Screening on each call: SearchActivity replaces that list. */
	private class ScreeningAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null shared list counts as zero rows, so the panel can open before any filters are
			// loaded.
			return ZFApplication.list_Screening == null ? 0 : ZFApplication.list_Screening.size();
		}

		@Override
		public Object getItem(int position) {
			return ZFApplication.list_Screening.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled: only a null convertView is inflated, and both texts are set
				// again for every row so no stale pick shows.
				convertView = activity.getLayoutInflater().inflate(R.layout.chooseitem, parent, false);
			}
			ScreeningEntity entity = ZFApplication.list_Screening.get(position);
			((TextView) convertView.findViewById(R.id.tv_baike_title)).setText(entity.getItemName());
			((TextView) convertView.findViewById(R.id.tv_baike_viewcount))
					.setText("".equals(entity.getItem2Name()) ? "全部" : entity.getItem2Name());
			return convertView;
		}
	}
}
