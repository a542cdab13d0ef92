/*
 * Shows one list of screening choices for the entry of ZFApplication.list_Screening picked by the
 * "po_int" intent extra, and stores the user's pick back into that same entry. setview parses the
 * entry's JSON item data: entry 1 becomes price ranges shown by ScreenlistPAdapter, and any other
 * entry becomes attribute values shown by the inner ScreenlistAdapter. A row click writes into the
 * shared list and closes the screen, so the result lives in that shared entry rather than in an
 * activity result.
 */
package cn.com.rensanex.mouth.activity.lxutil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.ZFApplication;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONTokener;

public class ScreeningListViewActivity extends Activity {
	private ListView lv_screen2;
	private ArrayList<PriceEntity> list_price;
	/**
	 * Filled only when po_int is not 1; list_price is filled only when po_int is 1.
	 */
	private ArrayList<NomalEntity> list_noaml;

	private CharacterParser characterParser;
	/**
	 * Index into ZFApplication.list_Screening; 1 selects the price list, any other value an
	 * attribute list, and the same index receives the selection.
	 */
	private int po_int;
	/**
	 * Set in onCreate so that ScreenlistPAdapter, which holds only the application context, can
	 * close this screen after a price is picked; cleared when the screen is destroyed.
	 */
	public static ScreeningListViewActivity instance = null;
    @Override
	protected void onResume() {
		super.onResume();
		// Statistics calls are wrapped so an exception from the library is logged and does not
		// interrupt the lifecycle.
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

	@Override
	protected void onDestroy() {
		// Clears the field only while it still points at this activity, so destroying an older
		// copy does not wipe a newer one's reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must be set before setview, because the price adapter closes this screen through it.
		instance=this;
		setContentView(R.layout.screen2);
		// The extra must be a decimal string; a missing or non-numeric value makes parseInt throw
		// and onCreate fail.
		po_int=Integer.parseInt(getIntent().getStringExtra("po_int"));
		setview();
	}

	private void setview() {
		ImageView img_fanhui=(ImageView)findViewById(R.id.img_fanhui);
		img_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_screen2=(ListView)findViewById(R.id.lv_screen2);
		// Example: po_int 1 builds price rows from entry 1, while po_int 3 reads entry 3 as
		// attribute rows.
		if(po_int==1){
			String iteminfo=ZFApplication.list_Screening.get(1).getItemData();
		   try {
			// The list is created before parsing, so the adapter always gets a list holding
			// whatever rows were added before any parse error.
			list_price=new ArrayList<PriceEntity>();
			JSONTokener jsonTokener;
			jsonTokener = new JSONTokener(iteminfo);
			JSONArray info = (JSONArray) jsonTokener.nextValue();
			for (int i = 0; i < info.length(); i++) {
				String start = info.getJSONObject(i).getString("start");
				String end = info.getJSONObject(i).getString("end");
				String price = start + "-" + end;
				// Example: start "100" and end "200" give the label "100-200"; an end of "0" swaps
				// in the fixed label but keeps start and end for the selection.
				if (end.equals("0")) {
					price = "全部";
				}
				list_price.add(new PriceEntity(start, end, price, "0"));
			}
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
		   // The list view is passed in so the adapter can attach the row click handler from its
		   // getView.
		   ScreenlistPAdapter adapter = new ScreenlistPAdapter(getApplicationContext(), list_price,lv_screen2);
		   lv_screen2.setAdapter(adapter);
		}else {
			String iteminfo=ZFApplication.list_Screening.get(po_int).getItemData();
			 try {
				list_noaml=new ArrayList<NomalEntity>();
				JSONTokener jsonTokener;

				jsonTokener = new JSONTokener(iteminfo);
				JSONArray info = (JSONArray) jsonTokener.nextValue();
				for (int i = 0; i < info.length(); i++) {
					String attr_id = info.getJSONObject(i).getString("attr_id");
					String attr_value = info.getJSONObject(i)
							.getString("attr_value");
					String goods_attr_id = info.getJSONObject(i)
							.getString("goods_attr_id");
					// Each row keeps attr_value for display and goods_attr_id for the selection;
					// the last argument is always "0".
					list_noaml.add(new NomalEntity(attr_id, attr_value, goods_attr_id, "0"));
				}
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 // Rows are inflated with this activity, because the constructor does not store the
			 // context passed here.
			 ScreenlistAdapter adapter = new ScreenlistAdapter(getApplicationContext(), list_noaml);
			 lv_screen2.setAdapter(adapter);
			 
		}
	}
	
	public class ScreenlistAdapter extends BaseAdapter {
		private ArrayList<NomalEntity> items;
		Context context;

		public ScreenlistAdapter(Context context,
				ArrayList<NomalEntity> items) {
			this.items = items;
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
			// Every row reports id 0, so the click handler looks rows up by position instead.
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
			// With no items this returns null; ListView does not ask for rows when getCount is 0.
			if (getCount() != 0) {
				if (convertView == null) {
					convertView = View.inflate(ScreeningListViewActivity.this,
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
				final NomalEntity info = items.get(position);
				holder.tv_baike_title.setText(info.getAttr_value());
				// Because the listener is attached from getView, clicks are handled only after a
				// row has been drawn. Each call replaces the previous listener with an equivalent
				// one that reads items by the clicked position.
				lv_screen2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							String attrValue=items.get(position).getAttr_value();
							String goodsAttrId=items.get(position).getGoods_attr_id();
							// Writes the display value and goods_attr_id into the entry this
							// screen was opened for, then closes it; if any step throws, the error
							// is logged and the screen stays open.
							ZFApplication.list_Screening.get(po_int).setItem2Name(attrValue);
							ZFApplication.list_Screening.get(po_int).setGoods_attr_id(goodsAttrId);
							finish();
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
}
