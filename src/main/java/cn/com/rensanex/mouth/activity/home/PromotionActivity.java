/*
 * Shows the goods whose ids arrive comma-separated in the "promotion" extra. onCreate binds an
 * empty multi-column list, then getGoods asks the S_Commodity service for those goods, and its
 * callback swaps the parsed SearchInfo list into the same adapter. Tapping a cell opens
 * ProductDetailActivity with that item, a signed-in flag and the price text shown in the cell. The
 * cart icon broadcasts a switch to the cart tab and then closes the other screens.
 */
package cn.com.rensanex.mouth.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.adapter.PromationAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.view.pullview.AbMultiColumnAdapterView;
import cn.com.rensanex.mouth.view.pullview.AbMultiColumnListView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动商品：Intent 的 "promotion"（商品id，逗号分隔）里的商品
 */
public class PromotionActivity extends BaseActivity {

	@ViewInject(R.id.promationListView)
	private AbMultiColumnListView mListView;
	/**
	 * Starts with an empty list so the list view can be bound before the service answers; getGoods
	 * later replaces its contents.
	 */
	private PromationAdapter mAdapter;

	@Override
	protected void onResume() {
		super.onResume();
		try {
			StatService.onResume(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			StatService.onPause(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_promotion);
		setTitle("活动商品");
		mAdapter = new PromationAdapter(mContext);
		mAdapter.setList(new ArrayList<SearchInfo>());
		mListView.setAdapter(mAdapter);
		// Both pull gestures are off, so the single page fetched by getGoods is all this screen
		// ever shows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(new AbMultiColumnAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AbMultiColumnAdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				// The item is looked up by the row id the multi-column view reports, not by
				// position.
				intent.putExtra("info", mAdapter.getItem((int) id));
				// index is 0 when a user id is set (non-zero) and 1 for a guest.
				if (application.getUserInfo().getUser_id() != 0) {
					intent.putExtra("index", 0);
				} else {
					intent.putExtra("index", 1);
				}
				// Passes the price exactly as the cell displays it, read back from its tvPrice
				// view.
				intent.putExtra("price", ((TextView) view.findViewById(R.id.tvPrice)).getText().toString());
				startActivity(intent);
			}
		});
		getGoods(getIntent().getStringExtra("promotion"));
	}

	private void getGoods(String goodsIds) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("GoodsIds", goodsIds);
		// Asks only for page 1 with 20 goods; no later page is ever requested.
		map.put("Page", 1);
		map.put("Count", 20);
		showProgress("正在加载数据...");
		WebServiceUtils.callWebService("S_Commodity", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				// The progress dialog closes before the result is checked, so it goes away even
				// when the call returned nothing; a null result leaves the list empty.
				dismissProgress();
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					mAdapter.setList(JSON.parseArray(bean.getData(), SearchInfo.class));
				}
			}
		});
	}

	@OnClick(R.id.image_cucar)
	public void ClickCart(View v) {
		// Sent through the application context, which stays valid while the other screens are
		// being finished on the next line.
		getApplicationContext().sendBroadcast(new Intent("cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON_CART"));
		application.finishOtherAct();
	}
}
