/*
 * Shows the user's collected goods and lets them open or remove one. Each onResume reloads the
 * list through the S_CollectGoodsList web method, so returning from the product page or after a
 * removal shows fresh data. A row's delete button calls callOff, which on success reloads through
 * getCollect again. Tapping a row opens ProductDetailActivity. CollectAdapter takes its list and
 * priceOf from SearchAdapter but inflates its own row layout, which shows a struck-through market
 * price.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.adapter.SearchAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 我的收藏
 */
public class CollectActivity extends BaseActivity {
	@ViewInject(R.id.collectListView)
	private ListView mListView;
	@ViewInject(R.id.myText)
	private TextView myText;
	/**
	 * Created once in onCreate; every getCollect clears it and then refills its whole list.
	 */
	private CollectAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_collect);
		setTitle("我的收藏");
		// myText is hidden while the adapter has rows and shown when it has none; its text is set
		// only when a load returns nothing.
		mListView.setEmptyView(myText);
		mAdapter = new CollectAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added to this list, so position indexes the adapter directly.
				SearchInfo info = mAdapter.getItem(position);
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("info", info);
				intent.putExtra("index", 0);
				// The price passed on is the row's displayed text, including the "￥" prefix that
				// getView adds, not a number taken from the item.
				intent.putExtra("price", ((TextView) view.findViewById(R.id.shop_price)).getText().toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list each time the screen comes back
		// into view.
		getCollect();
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

	private void getCollect() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		showProgress("正在加载中");
		WebServiceUtils.callWebService("S_CollectGoodsList", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						dismissProgress();
						Log.i("info", String.valueOf(result));
						// Old rows are cleared before parsing, so a failed or empty response
						// leaves an empty list and the empty-view text.
						mAdapter.removeAll();
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							// Data of two characters or fewer, such as "[]", counts as no
							// collection and falls through to the empty text.
							if (bean.getState() == 1 && bean.getData() != null
									&& bean.getData().length() > 2) {
								mAdapter.setList(JSON.parseArray(bean.getData(), SearchInfo.class));
								return;
							}
						}
						myText.setText("暂无收藏商品");
					}
				});
	}

	private void callOff(SearchInfo info) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		map.put("Goods_ID", info.getGoods_id());
		map.put("Is_attention", 1);
		showProgress("正在取消收藏");
		WebServiceUtils.callWebService("S_CallOffCollectGoods", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						dismissProgress();
						// A null result only dismisses the progress dialog; the list is not
						// touched and no message is shown.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							if (bean.getState() == 1) {
								showToast("取消收藏成功");
								// Reloading instead of removing the row locally keeps the list
								// equal to what the server returns.
								getCollect();
							} else {
								showToast(bean.getMsg());
							}
						}
					}
				});
	}

	class CollectAdapter extends SearchAdapter {

		public CollectAdapter(Context context) {
			super(null, context, "0");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated only when none is recycled; the holder caches the lookups in the
			// view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_collect, null);
				holder = new ViewHolder();
				holder.ivImageUrl = (ImageView) convertView.findViewById(R.id.ivImageUrl);
				holder.tvGoods_name = (TextView) convertView.findViewById(R.id.tvGoods_name);
				holder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
				holder.market_price = (TextView) convertView.findViewById(R.id.market_price);
				// The strike-through flag lives on the view's paint and survives recycling, so it
				// is set once at inflation.
				holder.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SearchInfo info = mList.get(position);
			holder.tvGoods_name.setText(info.getGoods_name());
			holder.shop_price.setText("￥" + priceOf(info));
			holder.market_price.setText("￥" + info.getMarket_price());
			application.bitmapUtils.display(holder.ivImageUrl, Constant.IMAGE_URL + info.getGoods_img());
			// The listener is replaced on every bind, so a recycled row removes the item it now
			// shows, not the one it first held.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callOff(info);
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView ivImageUrl;
		TextView tvGoods_name, shop_price, market_price;
		Button deleteBtn;
	}
}
