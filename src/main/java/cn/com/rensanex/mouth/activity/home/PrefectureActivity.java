/*
 * Lists promoted goods from "S_Commodity" in a multi-column pull list, paged by Page and Count and
 * filtered by an "ad" flag from the intent. Pull-to-refresh clears the adapter and reloads page 1,
 * and load-more asks for the next page; every response is appended to the adapter. Tapping an item
 * opens ProductDetailActivity with the item, a login index and the price text shown on the row. A
 * cart badge is loaded from "N_GetCart" on create and again on restart.
 */
package cn.com.rensanex.mouth.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.BadgeView;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.adapter.PromationAdapter;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.view.pullview.AbMultiColumnAdapterView;
import cn.com.rensanex.mouth.view.pullview.AbMultiColumnListView;
import cn.com.rensanex.mouth.view.pullview.AbOnListViewListener;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：促销商品列表Activity
 */
public class PrefectureActivity extends BaseActivity implements
		AbOnListViewListener {

	@ViewInject(R.id.promationListView)
	private AbMultiColumnListView mListView;
	private PromationAdapter mAdapter;

	/**
	 * pageIndex is the last page asked for; pageSize is sent as Count.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	private List<SearchInfo> list;
	/**
	 * Defaults to 2 when the intent has no "ad" extra, and is sent with every goods request.
	 */
	private int ad;// Intent传进来的标识
	private View img_cu_car;
	private BadgeView badge1;
	private int number = 0;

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
		init();
	}

	private void init() {
		String title = getIntent().getStringExtra("title");
		if (title == null || title.length() == 0) {
			setTitle("促销商品");
		} else {
			setTitle(title);
		}

		ad = getIntent().getIntExtra("ad", 2);
		mAdapter = new PromationAdapter(mContext);
		// Only the value 6 is passed on to the adapter; any other value leaves the adapter's own
		// setting.
		if (ad == 6) {
			mAdapter.setAd(ad);
		}
		list = new ArrayList<SearchInfo>();

		mAdapter.setList(list);

		mListView.setAdapter(mAdapter);

		// The literal 1 matches pageIndex's initial value, so the first load-more moves on to page
		// 2.
		getGoods(1, pageSize);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// 设置监听器
		mListView.setAbOnListViewListener(this);

		// 设置点击事件
		mListView
				.setOnItemClickListener(new AbMultiColumnAdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AbMultiColumnAdapterView<?> parent, View view,
							int position, long id) {
						// 打开商品详情页面
						Intent intent = new Intent(mContext,
								ProductDetailActivity.class);
						// The item is looked up by the row id cast to int, not by position, so ids
						// must equal list indexes.
						intent.putExtra("info", mAdapter
								.getItem((int) id));

						if (application.getUserInfo().getUser_id() != 0) {
							// 0 for a logged-in user (non-zero id), 1 for a guest.
							intent.putExtra("index", 0);
						} else {// 没有登陆的用户
							intent.putExtra("index", 1);
						}
						// The price comes from the text shown in the clicked row's tvPrice view,
						// not from the item object.
						intent.putExtra("price",
								((TextView) view.findViewById(R.id.tvPrice))
										.getText().toString());
						startActivity(intent);

					}
				});

		img_cu_car = (ImageView) findViewById(R.id.image_cucar);
		badge1 = new BadgeView(getApplicationContext(), img_cu_car);
		badge1.setBadgePosition(4);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setTextSize(10);
		badge1.setBadgeMargin(0, 0);
		// Called after badge1 is built, because the callback writes to it.
		cartList();
	}

	/**
	 * 购物车功能
	 */
	public void cartList() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", application.getUserInfo().getUser_id());
		// Both branches send DEVICE_ID; only UserRank differs, 0 for a guest and 1 for a logged-in
		// user.
		if (application.getUserInfo().getUser_id() == 0) {
			map.put("SessionId", application.DEVICE_ID);
			map.put("UserRank", 0);
		} else {
			map.put("SessionId", application.DEVICE_ID);
			map.put("UserRank", 1);
		}

		WebServiceUtils.callWebService("N_GetCart", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							// If either key is missing, the JSONException is caught and itemsJson
							// stays "[]", so the count comes to 0 and the badge hides.
							String cartJson = "";
							String itemsJson = "[]";
							try {
								cartJson = new JSONObject(bean.getData())
										.getString("Cart");
								itemsJson = new JSONObject(cartJson)
										.getString("cart_item");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							List<AddCartInfo> list = JSON.parseArray(itemsJson,
									AddCartInfo.class);
							// Reset before summing; for example, three items with goods_number 1,
							// 1 and 4 give 6.
							number = 0;
							for (int i = 0; i < list.size(); i++) {
								number += list.get(i).getGoods_number();
							}

							Log.e("name", number + "");
						}
						// Also runs when result is null, reusing the previous total.
						if (number != 0) {
							String cart_number = String.valueOf(number);

							badge1.setText(cart_number);
							// Slides the badge in from 100 pixels to the left with a bounce over
							// 1000 ms.
							TranslateAnimation animation = new TranslateAnimation(
									-100, 0, 0, 0);
							animation
									.setInterpolator(new BounceInterpolator());
							animation.setDuration(1000);
							badge1.toggle(animation, null);
							badge1.show(animation);
						} else {
							badge1.hide();
						}
					}
				});
	}

	public void onRefresh() {
		pageIndex = 1;
		// Cleared before the request, because getGoods() appends results and page 1 would otherwise
		// follow the old rows.
		mAdapter.removeAll();
		getGoods(pageIndex, pageSize);
		// Stopped right after getGoods returns, not inside the response callback.
		mListView.stopRefresh();
	}

	public void onLoadMore() {
		// Advanced before the request. For example, after the first page, the first load-more
		// sends Page 2 with Count 10.
		pageIndex += 1;
		getGoods(pageIndex, pageSize);
		mListView.stopLoadMore();
	}

	private void getGoods(int pageIndex, int pageSize) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ad", ad);
		map.put("Page", pageIndex);
		map.put("Count", pageSize);

		WebServiceUtils.callWebService("S_Commodity", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						Log.i("info", String.valueOf(result));
						// A null result adds nothing, but pageIndex has already moved on, so the
						// next load-more asks for the page after it.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							List<SearchInfo> list = JSON.parseArray(
									bean.getData(), SearchInfo.class);
							// Appended, never replaced; only onRefresh clears the old rows.
							mAdapter.addAll(list);
						}
					}
				});
	}

	@OnClick(value = { R.id.image_cucar })
	public void ClickCart(View v) {
		Intent intent = new Intent(
				"cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON_CART");
		getApplicationContext().sendBroadcast(intent);
		application.finishOtherAct();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the badge on return, since the cart may have changed on the detail screen.
		cartList();
	}

}
