/*
 * Shows the shopping cart. It loads cart rows and promotion gifts from the N_GetCart web service,
 * lets the user select rows and shows a total rounded to one decimal. It can delete the selected
 * rows through N_DropGoodsIds, or pass them on to the checkout or gift screens. The fields list
 * (all rows) and listSelect (selected rows) are shared with CartAdapter, which reports clicks,
 * quantity changes and stock limits back through the handler's message codes. Loading ends by
 * posting message 6, which refills the adapter and recomputes the total, and every onResume clears
 * both lists and reloads, so initView must already have created them in onCreateView.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.activity.category.HuodongActivity;
import cn.com.rensanex.mouth.adapter.CartAdapter;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.Favourable;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.model.StockInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车界面
 */
public class CartFragment extends BaseFragment {
	public static int sumNumber = 0;
	@ViewInject(R.id.right_button2)
	private Button right_button;
	@ViewInject(R.id.table_Index_home)
	private Button table_Index_home;
	@ViewInject(R.id.accounts)
	private Button accounts;
	@ViewInject(R.id.ly_empty)
	private LinearLayout ly_empty;
	@ViewInject(R.id.tvyouhui)
	private TextView tvyouhui;
	private int tag = 1;
	/**
	 * Counts the stock replies received by isStock; it is compared with list.size() to tell when
	 * every row has answered, and reset to 0 before each reload.
	 */
	private int count = 0;
	private LayoutInflater inflater;
	@ViewInject(R.id.youhuilayout)
	private LinearLayout youhuilayout;
	@ViewInject(R.id.cartListView)
	private ListView mListView;
	@ViewInject(R.id.tvTotalPrice)
	private TextView tvTotalPrice;
	private double totalPrice;
	ArrayList<AddCartInfo> listdelete;

	/**
	 * Becomes true once a reply carried a FavourableList long enough to parse; while true, each
	 * quantity change in handler cases 1 and 2 reloads the whole cart instead of only adjusting
	 * the total.
	 */
	private boolean isLoadCart = false;
	private CartAdapter mAdapter;
	private AddCartInfo info;
	private StockInfo stock;
	StringBuffer act_name = new StringBuffer();
	private List<AddCartInfo> list;// 购物车集合

	private List<Favourable> list2;
	/**
	 * Rows here count toward the total and toward checkout; cartList preselects every row whose
	 * goods_number is non-zero.
	 */
	ArrayList<AddCartInfo> listSelect;// 选中商品集合

	/**
	 * Holds one ",true" or ",false" per FavourableList entry, which is searched for "false" to
	 * decide whether the promotion views show.
	 */
	private StringBuffer available;

	/** 更新活动状态更新数据接口回调 */

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 点击商品
				info = (AddCartInfo) msg.obj;
				dismissProgress();
				clickGoodsImg(info);
				break;
			case 1:// 点击-按钮实现减法运算-后台更新数据
				// msg.obj must be a Double; it is subtracted from the running total, which is then
				// rounded half up to one decimal, e.g. 20.5 minus 3.0 shows ￥17.5.
				double price = (Double) msg.obj;
				totalPrice -= price;
				BigDecimal b = new BigDecimal(totalPrice);
				double pri_num = b.setScale(1, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				tvTotalPrice.setText("￥" + pri_num + "");
				// A reload first empties the lists and resets the stock counter so cartList starts
				// from empty collections.
				if (isLoadCart) {
					list.clear();
					listSelect.clear();
					listdelete.clear();
					count = 0;
					cartList();
				}
				break;

			case 2:// 点击+按钮实现加法运算----后台更新数据
				// Mirrors case 1 but adds the amount, e.g. 17.5 plus 3.0 shows ￥20.5.
				double prices = (Double) msg.obj;
				totalPrice += prices;
				BigDecimal b2 = new BigDecimal(totalPrice);
				double pri_num2 = b2.setScale(1, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				tvTotalPrice.setText("￥" + pri_num2 + "");
				if (isLoadCart) {
					list.clear();
					listSelect.clear();
					listdelete.clear();
					count = 0;
					cartList();
				}
				break;
			case 4:// 库存不足
				info = (AddCartInfo) msg.obj;
				application.showToast("库存不足!");
				break;
			case 5:
				info = (AddCartInfo) msg.obj;
				// Pushes the edited row's quantity, price, agency, record id and gift flag into
				// the adapter; goods_price must parse as a double or this throws.
				mAdapter.update(info.getGoods_id(), info.getGoods_number(),
						Double.parseDouble(info.getGoods_price()),
						info.getAgencyid(), info.getRec_id(), info.getIs_gift());
				break;
			case 6: // 更新透传价格和数据
				Log.e("", "=========================");
				// Hands the current list to the adapter, then recomputes the total over all rows,
				// which also toggles the empty-cart layout.
				mAdapter.addAll(list);
				setTotalPrice();
				break;

			case 7:
				info = (AddCartInfo) msg.obj;
				application.showToast("您当前限定购买数量为:"
						+ info.getPromote_num() + "件");
				break;
			case 8:
				// 更新数据
				setTotalPrice();

				break;
			default:
				break;
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		try {
			// The statistics call is wrapped so that its failure cannot stop the pause.
			StatService.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater
				.inflate(R.layout.fragment_cart, container, false);
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The label shows zero until the reload's message 6 recomputes the total.
		tvTotalPrice.setText("￥0.0");
		// Sends the same CART_CONTENT action that a successful delete sends.
		Intent intent = new Intent("CART_CONTENT");
		mContext.sendBroadcast(intent);
		// 重新加载购物车数据
		isLoadCart = false;
		list.clear();
		listSelect.clear();
		listdelete.clear();
		count = 0;
		cartList();
		try {
			StatService.onResume(this);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化列表及点击事件
	public void initView() {
		listSelect = new ArrayList<AddCartInfo>();
		listdelete = new ArrayList<AddCartInfo>();
		list = new ArrayList<AddCartInfo>();
		// The adapter gets listSelect, this first list instance and the handler, through which it
		// posts the message codes handled above.
		mAdapter = new CartAdapter(mContext, listSelect, handler);
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageView img = (ImageView) view.findViewById(R.id.selected);
				// A row counts as unselected when its check image has no tag and is hidden;
				// selecting it stores the position as the tag and adds the row, and any other
				// state deselects it.
				if (img.getTag() == null && img.getVisibility() == View.GONE) {
					img.setVisibility(View.VISIBLE);
					img.setTag(position);
					listSelect.add(list.get(position));
				} else {
					img.setVisibility(View.GONE);
					img.setTag(null);
					if (listSelect.contains(list.get(position))) {
						listSelect.remove(list.get(position));
					}
				}
				// The total is rebuilt over every row when nothing is selected, otherwise over the
				// selected rows only; each row's quantity times price is rounded half up to one
				// decimal before summing, e.g. 3 × "2.35" adds 7.1.
				totalPrice = 0;
				if (listSelect.size() == 0) {
					for (int i = 0; i < list.size(); i++) {
						BigDecimal b = new BigDecimal(list.get(i)
								.getGoods_number()
								* Double.parseDouble(list.get(i)
										.getGoods_price()));
						double pri_num = b.setScale(1, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						totalPrice += pri_num;
					}
				} else {
					for (int i = 0; i < listSelect.size(); i++) {
						BigDecimal b = new BigDecimal(listSelect.get(i)
								.getGoods_number()
								* Double.parseDouble(listSelect.get(i)
										.getGoods_price()));
						double pri_num = b.setScale(1, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						totalPrice += pri_num;
					}
				}
				// The sum is rounded once more because adding doubles can leave digits past the
				// first decimal.
				BigDecimal b = new BigDecimal(totalPrice);
				double pri_num = b.setScale(1, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				tvTotalPrice.setText("￥" + pri_num + "");
			}
		});
	}

	/**
	 * 打开商品详情之前，判断是否有网
	 * @param info
	 */
	public void clickGoodsImg(AddCartInfo info) {
		// Without a network connection only a toast appears and no screen opens.
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			Intent intent = new Intent(mContext, ProductDetailActivity.class);
			SearchInfo searchInfo = new SearchInfo();
			// A null info still opens the detail screen, with an empty SearchInfo.
			if (info != null) {
				searchInfo.setAct_type(info.getAct_type());
				searchInfo.setGoods_id(info.getGoods_id());
				searchInfo.setGoods_img(info.getGoods_img());
				searchInfo.setGoods_name(info.getGoods_name());
				searchInfo.setGoods_number(info.getGoods_number());
				searchInfo.setGoods_sn(info.getGoods_sn());
				searchInfo.setGoods_thumb(info.getGoods_thumb());
				// The market and goods price strings must parse as doubles; a non-numeric value
				// throws here.
				searchInfo.setMarket_price(Double.parseDouble(info
						.getMarket_price()));
				searchInfo.setShop_price(Double.parseDouble(info
						.getGoods_price()));
				searchInfo.setIs_promote(info.getIs_promote());
				searchInfo.setPresenttime(info.getPresenttime());
				searchInfo.setPromote_end_date(info.getPromote_end_date());
				searchInfo.setPromote_start_date(info.getPromote_start_date());
			}
			intent.putExtra("info", searchInfo);
			intent.putExtra("index", 1);
			intent.putExtra("price", "￥" + searchInfo.getShop_price());
			startActivity(intent);
		}
	}

	/**
	 * 查询商品库存
	 * @param info
	 * @param Agency_ID
	 */
	public void isStock(final AddCartInfo info, int Agency_ID) {
		// Asks S_StockLevel about one goods id at the given agency; the reply arrives
		// asynchronously and each non-null reply sets that row's sumNumber.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Goods_ID", info.getGoods_id());
		params.put("Agency_ID", Agency_ID);
		Log.e("", "tag------------" + info.getGoods_id());
		WebServiceUtils.callWebService("S_StockLevel", params,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						Log.d("", "tag isStock  " + String.valueOf(result));
						if (result != null) {
							// Only non-null replies are counted, so a null reply keeps count below
							// list.size() and message 6 is not sent for that batch.
							count++;
							Bean BeanStock = JSON.parseObject(result.toString(),
									Bean.class);
							if (BeanStock.getState() == 1) {
								stock = JSON.parseObject(BeanStock.getData(),
										StockInfo.class);
								Log.e("", "tag----SumNumber="
										+ stock.getGoods_number());
								// Negative stock is clamped to 0, and so is the stock for a reply
								// whose state is not 1.
								if (stock.getGoods_number() < 0) {
									info.setSumNumber(0);
								} else {
									info.setSumNumber(stock.getGoods_number());
								}

								Log.e("", count + "------- +---------"
										+ list.size());
							} else {
								info.setSumNumber(0);
							}
							// When the last row has answered, the progress dialog closes and
							// message 6 refreshes the list.
							if (count == list.size()) {
								dismissProgress();
								Message msg = new Message();
								msg.what = 6;
								handler.sendMessage(msg);
							}

						}
					}
				});
	}

	/**
	 * 返回首页
	 * @param view
	 */
	@OnClick(R.id.table_Index_home)
	public void Clickhome(View view) {
		// Switches to the home screen by broadcasting this action; the receiver decides what
		// changes.
		mAct.sendBroadcast(new Intent("cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON"));
	}

	/**
	 * 查询购物车数据
	 */
	public void cartList() {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Guests have user id 0 and are sent UserRank 0, while signed-in users are sent
			// UserRank 1; SessionId is the device id in both cases.
			params.put("UserId", application.getUserInfo().getUser_id());
			if (application.getUserInfo().getUser_id() == 0) {
				params.put("SessionId", application.DEVICE_ID);
				params.put("UserRank", 0);
			} else {
				params.put("SessionId", application.DEVICE_ID);
				params.put("UserRank", 1);
			}
			params.put("RecType", 0);
			showProgress("正在加载中");
			WebServiceUtils.callWebService("N_GetCart", params,
					new WebServiceUtils.WebServiceCallBack() {
						@Override
						public void callBack(Object result) {
							Log.i("info", String.valueOf(result));
							if (result != null) {
								// The adapter is emptied before parsing so that old rows don't
								// show during the rebuild.
								mAdapter.removeAll();
								Bean bean = JSON.parseObject(result.toString(),
										Bean.class);
								// 购物车数据
								String listadd = "[]";
								try {
									JSONObject json1 = new JSONObject(bean
											.getData());
									String cart = json1.getString("Cart");
									JSONObject json2 = new JSONObject(cart);
									listadd = json2.getString("cart_item");
									String favourable = json1
											.getString("FavourableList");
									// Only strings longer than five characters are treated as a
									// real promotion list; shorter ones leave the views, list2 and
									// isLoadCart as they were.
									if (favourable != null
											&& favourable.length() > 5) {
										available = new StringBuffer();
										JSONArray array2 = new JSONArray(
												favourable);
										list2 = new ArrayList<Favourable>();
										for (int p = 0; p < array2.length(); p++) {
											JSONObject json = array2
													.getJSONObject(p);
											available.append(","
													+ json.getBoolean("available"));
											// A gift string longer than two characters is parsed
											// as an array, and each gift becomes a Favourable
											// tagged with its parent entry's act_id.
											if (json.getString("gift") != null
													&& json.getString("gift")
															.length() > 2) {
												String gift = json
														.getString("gift");
												JSONArray array3 = new JSONArray(
														gift);
												Log.e("FavourableList", gift);
												for (int j = 0; j < array3
														.length(); j++) {
													Favourable fa = new Favourable();
													JSONObject json3 = array3
															.getJSONObject(j);
													fa.setId(json3.getInt("id"));
													fa.setPrice(json3
															.getString("price"));
													fa.setMarket_price(json3
															.getString("market_price"));
													fa.setShop_price(json3
															.getString("shop_price"));
													fa.setName(json3
															.getString("name"));
													fa.setGoods_thumb(json3
															.getString("goods_thumb"));
													fa.setAct_id(json
															.getInt("act_id"));
													list2.add(fa);
												}
											}
										}
										// The promotion views show only when every entry is
										// available; any "false", or an empty array, hides them.
										if (available.indexOf("false") != -1
												|| available.length() == 0) {
											tvyouhui.setVisibility(View.GONE);
											youhuilayout
													.setVisibility(View.GONE);
										} else {
											youhuilayout
													.setVisibility(View.VISIBLE);
											tvyouhui.setVisibility(View.VISIBLE);
											String name = "根据优惠活动,点击可享受赠品";
											tvyouhui.setText(name);
										}
										isLoadCart = true;
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Replaces list with a new instance parsed from the cart items;
								// message 6 later hands it to the adapter.
								list = JSON.parseArray(listadd,
										AddCartInfo.class);
								// The agency id comes from shared preferences, defaulting to 0,
								// and is stamped on every row.
								int agency_id = mAct.sharedPreferences
										.getInt("Agency_id", 0);
								Log.e("", "tag   agency_id=" + agency_id);

								for (int i = 0; i < list.size(); i++) {
									AddCartInfo addinfo = list.get(i);
									// Rows with a non-zero quantity are preselected; rows with
									// zero quantity stay unselected, so checkout skips them.
									if (addinfo.getGoods_number() != 0) {
										addinfo.setAgencyid(agency_id + "");
										listSelect.add(addinfo);
									} else {
										addinfo.setAgencyid(agency_id + "");
									}
								}
							} else {
								dismissProgress();
								application.showToast(R.string.error_internet);
							}
							// Message 6 is sent after every reply, a null one included, so the
							// adapter is refreshed even after the error toast.
							dismissProgress();
							Message msg = new Message();
							msg.what = 6;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * 删除购物车
	 * @param view
	 */
	@OnClick(R.id.right_button2)
	public void clickDetele(View view) {
		// 所选中的商品
		StringBuilder sb = new StringBuilder();
		// Record ids are joined with a trailing comma, e.g. ids 12 and 15 give "12,15,".
		for (int p = 0; p < listSelect.size(); p++) {
			sb.append(listSelect.get(p).getRec_id() + ",");
		}
		if (listSelect.size() != 0) {
			for (int y = 0; y < listSelect.size(); y++) {
				// Rows are removed locally first, so the list and the total update before the
				// server confirms.
				list.remove(listSelect.get(y));
				Log.e("", "==============" + y);
			}
			Log.e("", "tag===" + list.size() + "   " + listSelect.size());
			mAdapter.setList(list);
			setTotalPrice();
			deteleCart(sb.toString());
		} else {
			application.showToast("请选择要删除的商品");
		}
	}

	/**
	 * Recomputes the total from every row in list, not just the selected ones. Each row is rounded
	 * to one decimal before summing, as in the item click handler, and hides the empty-cart layout.
	 * An empty list instead reveals it.
	 */
	private void setTotalPrice() {
		Log.e("", "tag   " + list.size());
		// An empty list shows the empty-cart layout but leaves the price label as it was.
		if (list.size() != 0) {
			totalPrice = 0.0;
			for (int i = 0; i < list.size(); i++) {
				BigDecimal b = new BigDecimal(list.get(i).getGoods_number()
						* Double.parseDouble(list.get(i).getGoods_price()));
				double pri_num = b.setScale(1, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				totalPrice += pri_num;
			}
			BigDecimal b4 = new BigDecimal(totalPrice);
			double pri_num = b4.setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			tvTotalPrice.setText("￥" + pri_num + "");
			ly_empty.setVisibility(View.GONE);
		} else {
			ly_empty.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 调用删除购物车接口
	 * @param recIds
	 */
	public void deteleCart(String recIds) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("RecIds", recIds);
		Log.e("222222222222222222", recIds);
		// SessionId is the device id whether or not a user is signed in.
		if (application.getUserInfo().getUser_id() == 0) {
			params.put("SessionId", application.DEVICE_ID);
		} else {
			params.put("SessionId", application.DEVICE_ID);
		}
		Log.e("", "--" + params.toString());
		showProgress("正在加载中");
		WebServiceUtils.callWebService("N_DropGoodsIds", params,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						dismissProgress();
						Log.e("333333333333333333", String.valueOf(result));
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							Log.e("", "----" + bean.toString());
							// State 1 means success; any other state only shows a failure toast,
							// and the locally removed rows stay hidden until the next reload.
							if (bean.getState() == 1) {
								application.showToast("删除商品成功");
								// After a confirmed delete the shared selection is cleared, the cart is
								// reloaded and CART_CONTENT is broadcast so other screens can
								// refresh.
								listSelect.clear();
								tag = 2;
								count = 0;
								cartList();
								Intent intent = new Intent("CART_CONTENT");
								getActivity().sendBroadcast(intent);

							} else {
								application.showToast("删除商品失败");
							}

						}

					}
				});
	}

	/**
	 * 结算
	 * @param view
	 */
	@OnClick(R.id.accounts)
	public void clickAccounts(View view) {
		// Checkout needs a selection, and rows with zero quantity are then dropped; if none remain
		// it stops with a no-stock toast.
		if (listSelect.size() != 0) {
			ArrayList<AddCartInfo> temp = new ArrayList<AddCartInfo>();
			for (int i = 0; i < listSelect.size(); i++) {
				AddCartInfo addinfo = listSelect.get(i);
				if (addinfo.getGoods_number() != 0) {
					temp.add(addinfo);
				}
			}

			if (temp.size() == 0) {
				application.showToast("当前商品无库存.");
				return;
			}
			Log.e("", "----w22222222222   " + listSelect.size());
			Intent intent = new Intent(mAct, SureOrderActivity.class);
			intent.putExtra("list", temp);
			// Sends the totalPrice field as text rather than the rounded label, so it reflects the
			// last computation: all rows after a reload or delete, or the selection after a row
			// click.
			intent.putExtra("totalPrice", totalPrice + "");
			startActivity(intent);
		} else {
			application.showToast("您还没有选择要结算的商品");
		}
	}

	/**
	 * 优惠活动赠送商品
	 * @param view
	 */
	@OnClick(R.id.tvyouhui)
	public void clicktvyouhui(View view) {

		// Copies the gifts parsed by cartList into an ArrayList for the intent.
		ArrayList<Favourable> temp = new ArrayList<Favourable>();
		for (int i = 0; i < list2.size(); i++) {
			Favourable addinfo = list2.get(i);
			temp.add(addinfo);
		}
		Intent intent = new Intent(mAct, HuodongActivity.class);
		intent.putExtra("list", temp);
		intent.putExtra("type", "0");
		startActivity(intent);
	}

}
