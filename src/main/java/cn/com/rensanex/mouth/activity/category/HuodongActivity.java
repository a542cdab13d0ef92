/*
 * Shows the goods of a promotion in a pull-to-refresh list and lets the user add them to the cart.
 * Type "0" lists gift items and type "1" lists the goods of a package deal. initView reads the
 * goods id, the type and a fallback Favourable list from the Intent, binds the adapter, starts the
 * matching search, and wires the package button and the cart badge. Each web service callback
 * parses the reply and replaces the adapter's list. The adapter posts messages to handler, which
 * builds the pending item and calls addCart; every successful addition re-runs cartList to refresh
 * the badge count.
 */
package cn.com.rensanex.mouth.activity.category;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.BadgeView;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.adapter.SearchAdapter;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.Favourable;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.WebServiceUtils.WebServiceCallBack;
import cn.com.rensanex.mouth.utils.XMLParser;
import cn.com.rensanex.mouth.view.pullview.AbOnListViewListener;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongActivity extends BaseActivity implements AbOnListViewListener {
	@ViewInject(R.id.huodongListView)
	private AbPullListView mListView;

	/**
	 * Built with handler, so its rows post messages whose arg1 is the row position and obj is the
	 * price text.
	 */
	SearchAdapter mAdapter;
	/**
	 * Item currently being added; handler replaces it before addcartinfo and addCart read it.
	 */
	SearchInfo info;
	/**
	 * Items on screen; each search callback builds a fresh list and hands it to mAdapter.
	 */
	List<SearchInfo> list;
	// 页面下标
	private int pageIndex = 1;
	// 页面数据条目数
	private int pageSize = 20;
	/**
	 * Sent as GoodsId to both searches; an empty string when the Intent has no "goods_id" extra.
	 */
	String goods_id = "";

	@ViewInject(R.id.ldprice)
	private TextView ldprice;
	@ViewInject(R.id.hdprice)
	private TextView hdprice;
	@ViewInject(R.id.dlbhuodong)
	private TextView dlbhuodong;
	@ViewInject(R.id.myhdText)
	private TextView myhdText;
	@ViewInject(R.id.product_detail_bottom)
	private LinearLayout product_detail_bottom;
	@ViewInject(R.id.addcart)
	private Button addcart;
	String sort;
	/**
	 * Total quantity from the last N_GetCart reply, kept so onRestart can redraw the badge without
	 * a new request.
	 */
	private int number = 0;
	private BadgeView badge1;
	private View img_hd_car;
	AddCartInfo addCartInfo;
	public SharedPreferences sharedPreferences = null;
	/**
	 * Package fields are filled by search1 from the reply; if several packages come back, the last
	 * one's values remain.
	 */
	private String act_name;
	private String market_package;
	private String package_price;
	private String price;
	private String act_type;
	/**
	 * Set only by search1, and sent as both ActId and PackageId by the package button.
	 */
	private String act_id;
	/**
	 * Fallback items passed in the Intent under "list"; used when the reply yields no items, and
	 * may be null.
	 */
	List<Favourable> list2;

	protected void onResume() {
		super.onResume();
		// Statistics errors are caught so they only print and never stop the screen from resuming.
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPause() {
		// The statistics pause is reported before the superclass pause runs.
		try {
			StatService.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setLayout(this, R.layout.activity_huodong);
		setTitle("活动详情");
		initView();
	}

	/**
	 * Order matters: the adapter and list are bound before the search starts, so the async
	 * callback's setList lands on an attached adapter.
	 */
	public void initView() {
		info = new SearchInfo();
		goods_id = getIntent().getStringExtra("goods_id") == null ? ""
				: getIntent().getStringExtra("goods_id");
		Log.i("goods_id", goods_id);
		// The caller must supply "type"; equals is called on it directly below.
		act_type = getIntent().getStringExtra("type");
		// 状态为空提示
		mListView.setEmptyView(findViewById(R.id.myhdText));
		mAdapter = new SearchAdapter(handler, mContext, act_type);
		list = new ArrayList<SearchInfo>();

		list2 = (List<Favourable>) getIntent().getSerializableExtra("list");
		// 将数据绑定到adapter上
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		sort = "click_count";
		// "0" loads gifts, "1" loads a package and reveals the bottom bar with prices and the add
		// button; any other value loads nothing.
		if (act_type.equals("0")) {
			search(pageIndex, pageSize, sort);
		} else if (act_type.equals("1")) {
			search1(pageIndex, pageSize, sort);
			product_detail_bottom.setVisibility(View.VISIBLE);
		}
		// 设置可加载，自动加载
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAbOnListViewListener(this);
		sharedPreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		// Adds the whole package (quantity "1") using act_id from search1; guests (user id 0) send
		// UserRank 0, logged-in users 1, and both send the device id as SessionId.
		addcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (application.getUserInfo().getUser_id() == 0) {
					map.put("SessionId", application.DEVICE_ID);
					map.put("UserRank", 0);
				} else {
					map.put("SessionId", application.DEVICE_ID);
					map.put("UserRank", 1);
				}
				map.put("UserId", application.getUserInfo().getUser_id());
				map.put("ActId", act_id);
				map.put("RecType", 0);
				map.put("PackageId", act_id);
				map.put("AgencyId", sharedPreferences.getInt("Agency_id", 0));
				map.put("PackageNumber", "1");
				showProgress("正在加入购物车");
				WebServiceUtils.callWebService("N_PackageToCart", map,
						new WebServiceCallBack() {

							@Override
							public void callBack(Object result) {
								dismissProgress();
								Log.i("info=====N_PackageToCart",
										String.valueOf(result));
								if (result != null) {
									Bean bean = JSON.parseObject(
											result.toString(), Bean.class);
									// State 1 means success and triggers a badge refresh;
									// otherwise the reply's data text is shown.
									if (bean.getState() == 1) {
										application.showToast("添加到购物车成功");
										cartList();
									} else {
										application.showToast(bean.getData());
									}
								}
							}
						});
			}
		});

		img_hd_car = (ImageView) findViewById(R.id.image_hdcar);
		badge1 = new BadgeView(getApplicationContext(), img_hd_car);
		badge1.setBadgePosition(4);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setTextSize(10);
		badge1.setBadgeMargin(0, 0);
		cartList();

	}

	/**
	 * Fills addCartInfo from info and price with quantity 1; guests get user id 0 plus the device
	 * id as session id, logged-in users get their id and no session id.
	 */
	public void addcartinfo() {
		addCartInfo = new AddCartInfo();
		if (application.getUserInfo().getUser_id() != 0) {
			addCartInfo.setUser_id(application.getUserInfo().getUser_id());
			addCartInfo.setGoods_id(info.getGoods_id());
			addCartInfo.setGoods_sn(info.getGoods_sn());
			addCartInfo.setGoods_number(1);
			addCartInfo.setGoods_name(info.getGoods_name());
			addCartInfo.setMarket_price(info.getMarket_price() + "");
			addCartInfo.setGoods_price(price);
		} else {
			addCartInfo.setUser_id(0);
			addCartInfo.setGoods_id(info.getGoods_id());
			addCartInfo.setGoods_sn(info.getGoods_sn());
			addCartInfo.setGoods_number(1);
			addCartInfo.setGoods_name(info.getGoods_name());
			addCartInfo.setMarket_price(info.getMarket_price() + "");
			addCartInfo.setGoods_price(price);
			addCartInfo.setSession_id(application.DEVICE_ID);
		}

	}

	/**
	 * 添加赠品到购物车
	 */
	public void addCart() {
		// Adds one gift, identified by info's act id and goods id, so handler must set info first;
		// failures show the reply's msg field.
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (application.getUserInfo().getUser_id() == 0) {
			map.put("SessionId", application.DEVICE_ID);
			map.put("UserRank", 0);
		} else {
			map.put("SessionId", application.DEVICE_ID);
			map.put("UserRank", 1);
		}
		map.put("UserId", application.getUserInfo().getUser_id());
		map.put("ActId", info.getAct_id());
		map.put("GiftId", info.getGoods_id());
		map.put("RecType", 0);
		map.put("AgencyId", sharedPreferences.getInt("Agency_id", 0));
		showProgress("正在加入购物车");
		WebServiceUtils.callWebService("N_AddFavourable", map,
				new WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						dismissProgress();
						Log.i("info", String.valueOf(result));
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							if (bean.getState() == 1) {
								application.showToast("添加到购物车成功");
								cartList();
							} else {
								application.showToast(bean.getMsg());
							}
						}
					}
				});
	}

	/**
	 * Runs on the main thread, so it may update views and call addCart directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Case 0 takes the price text and row position from the message and hands the
				// chosen item to the adapter's own cartList.
				price = (String) msg.obj;
				info = mAdapter.getItem(msg.arg1);
				addcartinfo();
				mAdapter.cartList(info);
				break;
			case 1:
				price = (String) msg.obj;
				info = mAdapter.getItem(msg.arg1);
				addcartinfo();
				Log.e("", info.getPromote_num() + "----------"
						+ mAdapter.currenCount);
				// The limit check applies only to logged-in users while the item is promoted.
				// Example: promote_num 3 and currenCount 2 adds the gift, currenCount 3 shows the
				// limit toast, and promote_num 0 always shows it.
				if (application.getUserInfo().getUser_id() != 0) {
					// The current time must fall strictly between start and end, and is_promote
					// must be 1; outside that window the gift is added with no count check.
					if ((info.getPresenttime() > info.getPromote_start_date()
							&& info.getPresenttime() < info
									.getPromote_end_date() && info
							.getIs_promote() == 1)) {
						/**
						 * 添加购物车
						 */
						if ((info.getPromote_num() > 0 && mAdapter.currenCount < info
								.getPromote_num())) {
							addCart();
						} else {
							mActivity.showToast("已达到限购数量");
						}
					} else {
						addCart();

					}

				} else
					addCart();
				break;
			default:
				break;
			}
		}

	};

	@OnItemClick(R.id.huodongListView)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 网络状态
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			Intent intent = new Intent(mContext, ProductDetailActivity.class);
			intent.putExtra("info", mAdapter.getItem((int) id));
			intent.putExtra("index", 1);
			intent.putExtra("huodong", 2);
			// Passes the price text shown in the tapped row rather than a number from the item.
			intent.putExtra("price",
					((TextView) view.findViewById(R.id.shop_price)).getText()
							.toString());
			Log.e("info1", mAdapter.getItem((int) id).toString());
			startActivity(intent);

		}

	}

	public void search(int pageIndex, int pageSize, String sort) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only GoodsId and UserRank are sent in this request.
		map.put("GoodsId", goods_id);
		if (application.getUserInfo().getUser_id() == 0) {
			map.put("UserRank", 0);
		} else {
			map.put("UserRank", 1);
		}
		showProgress("商品载入中，请稍等...");
		WebServiceUtils.callWebService("S_GetFavourableList", map,
				new WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							JSONArray jsonarray;
							try {
								Log.e("222222222222222222search",
										result.toString());
								jsonarray = new JSONArray(bean.getData());
								list = new ArrayList<SearchInfo>();
								// Flattens every activity's gift array into one list, tagging each
								// gift with its parent activity's act_id.
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONArray array2 = jsonarray.getJSONObject(
											i).getJSONArray("gift");
									for (int j = 0; j < array2.length(); j++) {
										SearchInfo info = new SearchInfo();
										JSONObject object3 = array2
												.getJSONObject(j);
										info.setGoods_id(object3.getInt("id"));
										info.setShop_price(object3
												.getDouble("price"));
										info.setMarket_price(object3
												.getDouble("market_price"));
										info.setShop_price2(object3
												.getDouble("shop_price"));
										info.setGoods_name(object3.getString("name"));
										info.setGoods_img(object3.getString("goods_thumb"));
										info.setAct_id(jsonarray.getJSONObject(i).getInt("act_id"));
										list.add(info);

									}

								}
							} catch (JSONException e) {
								// A parse error keeps whatever items were added before it.
								e.printStackTrace();
							}
							if (!list.isEmpty()) {
								// Only the first item is marked with hdflag 2.
								list.get(0).setHdflag(2);
							}

						}
						// Because && binds tighter than ||, this branch runs when list is null, or
						// when it is empty and list2 exists. It rebuilds items from list2, parsing
						// its price strings as doubles.
						if (list == null || list.size() == 0
								&& list2 != null) {
							for (int i = 0; i < list2.size(); i++) {
								SearchInfo info = new SearchInfo();
								info.setGoods_id(list2.get(i).getId());
								info.setGoods_name(list2.get(i).getName());
								info.setShop_price(Double.parseDouble(list2
										.get(i).getPrice()));
								info.setGoods_img(list2.get(i).getGoods_thumb());
								info.setMarket_price(Double.parseDouble(list2
										.get(i).getMarket_price()));
								info.setShop_price2(Double.parseDouble(list2
										.get(i).getShop_price()));
								info.setAct_id(list2.get(i).getAct_id());
								list.add(info);
							}
						} else if ((list == null || list.size() == 0)
								&& (list2 == null || list2.size() == 0)) {
							dismissProgress();
							myhdText.setText("暂无匹配商品");
						}
						// Progress is dismissed on every path, including a null result, and the
						// adapter then gets the current list.
						dismissProgress();
						mAdapter.setList(list);
					}
				});
	}

	public void search1(int pageIndex, int pageSize, String sort) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Same request shape as search, against the package service.
		map.put("GoodsId", goods_id);
		if (application.getUserInfo().getUser_id() == 0) {
			map.put("UserRank", 0);
		} else {
			map.put("UserRank", 1);
		}
		showProgress("商品载入中，请稍等...");
		WebServiceUtils.callWebService("S_GetPackageGoodsList", map,
				new WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						Log.e("S_GetPackageGoodsList",String.valueOf(result));
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							JSONArray jsonarray;
							try {
								Log.e("S_GetPackageGoodsList",result.toString());
								jsonarray = new JSONArray(bean.getData());
								list = new ArrayList<SearchInfo>();
								// Each package's header fields overwrite the previous ones, and
								// its goods are flattened into list.
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject object2 = jsonarray
											.getJSONObject(i);
									act_name = object2.getString("act_name");
									market_package = object2
											.getString("market_package");
									package_price = object2
											.getString("package_price");
									act_id = object2.getString("act_id");
									JSONArray array2 = object2.getJSONArray("goods_list");
									for (int j = 0; j < array2.length(); j++) {
										SearchInfo info = new SearchInfo();
										JSONObject object3 = array2
												.getJSONObject(j);
										info.setGoods_id(object3.getInt("goods_id"));
										// rank_price fills both shop prices, so the two values
										// match for package goods.
										info.setShop_price(object3.getDouble("rank_price"));
										info.setShop_price2(object3.getDouble("rank_price"));
										info.setMarket_price(object3.getDouble("market_price"));
										info.setGoods_name(object3.getString("goods_name"));
										info.setGoods_img(object3.getString("goods_thumb"));
										info.setAct_id(jsonarray.getJSONObject(i).getInt("act_id"));
										list.add(info);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (!list.isEmpty()) {
								list.get(0).setHdflag(2);
							}
							// Header prices are shown as received strings with a yen sign
							// prefixed.
							ldprice.setText("￥" + market_package);
							hdprice.setText("￥" + package_price);
							dlbhuodong.setText(act_name);
						}
						if (list == null || list.size() == 0
								&& list2 != null) {
							// This fallback copies only id, name, price and image from list2,
							// leaving market prices and act id unset.
							for (int i = 0; i < list2.size(); i++) {
								SearchInfo info = new SearchInfo();
								info.setGoods_id(list2.get(i).getId());
								info.setGoods_name(list2.get(i).getName());
								info.setShop_price(Double.parseDouble(list2
										.get(i).getPrice()));
								info.setGoods_img(list2.get(i).getGoods_thumb());
								list.add(info);
							}
						} else if ((list == null || list.size() == 0)
								&& (list2 == null || list2.size() == 0)) {
							dismissProgress();
							myhdText.setText("暂无匹配商品");
						}
						dismissProgress();
						mAdapter.setList(list);
					}
				});
	}

	@Override
	public void onRefresh() {
		// Clears the adapter first so the reload does not show stale rows; the same fixed request
		// runs again.
		pageIndex = 1;
		mAdapter.removeAll();
		if (act_type.equals("1")) {
			search1(pageIndex, pageSize, "add_time");
		} else if (act_type.equals("0")) {
			search(pageIndex, pageSize, "add_time");
		}

		// Called right away, before the async reply arrives.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// pageIndex grows, but the request is the same one and its callback replaces the list
		// rather than appending.
		pageIndex++;
		if (act_type.equals("1")) {
			search1(pageIndex, pageSize, "add_time");
		} else if (act_type.equals("0")) {
			search(pageIndex, pageSize, "add_time");
		}
		mListView.stopLoadMore();
	}

	@OnClick(R.id.image_hdcar)
	public void ClickHdCart(View v) {
		// Broadcasts the action that switches to the cart tab, then calls finishOtherAct.
		Intent intent = new Intent("cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON_CART");
		HuodongActivity.this.getApplicationContext().sendBroadcast(intent);
		application.finishOtherAct();
	}

	/**
	 * 查询购物车数量
	 */

	public void cartList() {
		// Sums goods_number over the items at data → Cart → cart_item, e.g. items with 2 and 3
		// give a badge of "5". If parsing fails, data2 stays "[]" and the count becomes 0.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", application.getUserInfo().getUser_id());
		if (application.getUserInfo().getUser_id() == 0) {
			map.put("SessionId", application.DEVICE_ID);
			map.put("UserRank", 0);
		} else {
			map.put("SessionId", application.DEVICE_ID);
			map.put("UserRank", 1);
		}
		WebServiceUtils.callWebService("N_GetCart", map,
				new WebServiceCallBack() {

					@Override
					public void callBack(Object result) {

						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							String data2 = "[]";
							try {
								String data = new JSONObject(bean.getData())
										.getString("Cart");
								data2 = new JSONObject(data).getString("cart_item");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							List<AddCartInfo> list = JSON.parseArray(data2,
									AddCartInfo.class);
							number = 0;
							for (int i = 0; i < list.size(); i++) {
								number = number
										+ list.get(i).getGoods_number();
							}
							Log.e("name", number + "");
						}
						// With a null result, number keeps its previous value and the badge is
						// redrawn from it; zero hides the badge.
						if (number != 0) {
							String count = String.valueOf(number);
							badge1.setText(count);
							// Slides the badge in from 100 px to the left with a one-second
							// bounce.
							TranslateAnimation anim = new TranslateAnimation(
									-100, 0, 0, 0);
							anim.setInterpolator(new BounceInterpolator());
							anim.setDuration(1000);
							badge1.toggle(anim, null);
							badge1.show(anim);
						} else {
							badge1.hide();
						}
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the badge from the cached count without querying the server.
		if (number != 0) {
			String count = String.valueOf(number);
			badge1.setText(count);
			TranslateAnimation anim = new TranslateAnimation(-100, 0, 0, 0);
			anim.setInterpolator(new BounceInterpolator());
			anim.setDuration(1000);
			badge1.show(anim);
		} else {
			badge1.hide();
		}

	}
}
