/*
 * Shows a paged, sortable list of products for the category id passed in the launching intent,
 * with pull-to-refresh and load-more, a right-side filter drawer and a cart badge. A normal search
 * sends the page request to S_CommodityMessage, then addhuodongFlag asks S_GetFavourableMark for
 * promotion marks on those goods and appends the marked items to the adapter. A filter search goes
 * through searchupdate to S_GetCategoryGoods, and addhuodongFlag2 replaces the adapter with the
 * marked result. The adapter posts messages to handler, which copies the tapped item into the
 * shared info and price fields, builds addCartInfo and then calls addCart. Filter options live in
 * ZFApplication.list_Screening, which setdate fills and searchupdate reads; the agency id used by
 * addCart comes from shared preferences written by isstore.
 */
package cn.com.rensanex.mouth.activity.category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.BadgeView;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.lxutil.ScreeningEntity;
import cn.com.rensanex.mouth.activity.lxutil.SimpleSideDrawer;
import cn.com.rensanex.mouth.adapter.SearchAdapter;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CascadeInfo;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.model.StockInfo;
import cn.com.rensanex.mouth.model.isstoryInfo;
import cn.com.rensanex.mouth.push.Utils;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.WebServiceUtils.WebServiceCallBack;
import cn.com.rensanex.mouth.utils.XMLParser;
import cn.com.rensanex.mouth.view.pullview.AbOnListViewListener;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果
 */
public class SearchActivity extends BaseActivity implements AbOnListViewListener {
	/**
	 * Static handle to the latest created instance, assigned in onCreate so other code can reach
	 * the running activity.
	 */
	public static SearchActivity					instance	= null;
	@ViewInject(R.id.radioGroup)
	private RadioGroup								radioGroup;
	@ViewInject(R.id.shaixuanBtn)
	private Button									shaixuanBtn;
	@ViewInject(R.id.mysearchText)
	private TextView								mysearchText;
	@ViewInject(R.id.searchListView)
	private AbPullListView							mListView;
	SearchAdapter									mAdapter;
	// 侧滑菜单
	private SimpleSideDrawer						mNav;
	private View									img_search_car;
	private BadgeView								badge1;

	/**
	 * Item the last cart message referred to; handler sets it, addcartinfo reads it together with
	 * price.
	 */
	SearchInfo										info;
	private String									price;
	AddCartInfo										addCartInfo;
	List<SearchInfo>								list;

	/**
	 * Sort field sent to the server; onCheckedChanged changes it and onRefresh and onLoadMore
	 * reuse it.
	 */
	String											sort;
	String											id;
	/**
	 * Pages are 1-based; onLoadMore increments this and the sort tabs and refresh reset it to 1.
	 */
	private int										pageIndex					= 1;
	private int										pageSize					= 20;
	/**
	 * Total quantity across all cart lines, recomputed by cartList and reused by onRestart to
	 * redraw the badge without a new request.
	 */
	private int										number						= 0;

	private LocationClientOption					option;
	private LocationClient							mLocationClient		= null;

	/**
	 * Rows read from the local "cangkuSqlb" database in onCreate, used to find the region id for
	 * isstore.
	 */
	List<CascadeInfo>									list2							= null;
	private int											regionId;
	
	/**
	 * Stock level from the last isStock response.
	 */
	private int good_number;
	private StockInfo stockInfo;


	@Override
	protected void onResume() {
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The layout must be set before initView, because initView reaches injected views such as
		// mListView.
		setLayout(this, R.layout.activity_search_result);
		// Each new activity replaces the shared static handle and starts with an empty filter
		// list, so the drawer stays closed until setdate fills it.
		instance = this;
		ZFApplication.list_Screening = new ArrayList<ScreeningEntity>();
		// initView reads the category id from the intent; setdate sends that id, so the two calls
		// must stay in this order.
		initView();

		setdate();

		// Creates the location client, which searchClick later stops; it must exist before the
		// user can tap the search bar.
		location();
		
		try {
			list2 = new ArrayList<CascadeInfo>();
			DbUtils db = DbUtils.create(mContext, "cangkuSqlb");
			list2=db.findAll(Selector.from(CascadeInfo.class));
			// If several rows have region type "3", the last one wins, e.g. rows with ids 10 and
			// 12 of type "3" leave regionId at 12.
			for (int i = 0; list2 != null && i < list2.size(); i++) {
				if (list2.get(i).getRegion_type().equals("3")) {
					regionId=list2.get(i).getRegion_id();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The agency lookup runs only when a stored value exists locally and at least one region
		// row was found; otherwise Agency_id in preferences keeps its old value or the default 0
		// used by addCart.
		if (Utils.getDataFromLocalSharedPrefenrese(mContext) != null&& !Utils.getDataFromLocalSharedPrefenrese(mContext).equals("")) {
			if (list2!=null&&list2.size()!=0) {
				isstore(Utils.getDataFromLocalSharedPrefenrese(mContext)+"",regionId);
			}
		}
	}

	/**
	 * Loads the filter attributes for the current category with BrandId 0 and stores the parsed
	 * list in ZFApplication.list_Screening for the drawer and searchupdate.
	 */
	private void setdate() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("CateId", id);
		map.put("BrandId", 0);
		showProgress("商品加载中，请稍等...");
		WebServiceUtils.callWebService("S_GetCategoryAttList", map,
				new WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						// A null result leaves the list empty, so Clickshaixuan keeps showing the
						// "syncing" toast instead of opening the drawer.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),Bean.class);
							ZFApplication.list_Screening = (ArrayList<ScreeningEntity>) JSON.parseArray(bean.getData(),ScreeningEntity.class);
						}
					}
				});

	}

	/**
	 * Builds the drawer, list and badge, starts the first search on page 1 sorted by click_count
	 * and requests the cart count for the badge.
	 */
	public void initView() {
		info = new SearchInfo();
		mNav = new SimpleSideDrawer(this);
		mNav.setRightBehindContentView(R.layout.screening);

		id = getIntent().getStringExtra("id");
		mListView.setEmptyView(findViewById(R.id.myText));
		// The adapter gets this activity's handler so its add-to-cart buttons can post messages
		// back here; the list is then shared by reference with the adapter.
		mAdapter = new SearchAdapter(handler, mContext,"0");
		list = new ArrayList<SearchInfo>();
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		sort = "click_count";
		search(pageIndex, pageSize, sort);
		// 设置进度条的样式
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// 设置监听器
		mListView.setAbOnListViewListener(this);

		// 角标
		img_search_car = (ImageView) findViewById(R.id.image_sercar);
		// The badge is drawn over the cart image, and its number comes from cartList.
		badge1 = new BadgeView(getApplicationContext(), img_search_car);
		badge1.setBadgePosition(4);// 设置显示位置
		badge1.setTextColor(Color.WHITE);// 设置字体颜色
		badge1.setBadgeBackgroundColor(Color.RED);// 设置角标颜色
		badge1.setTextSize(10);// 设置字体大小
		badge1.setBadgeMargin(0, 0);// 设置显示间距
		cartList();
	}

	/**
	 * Receives add-to-cart requests from the adapter: obj holds the displayed price text and arg1
	 * the item position.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 0 adds without any purchase-limit check, then passes the item to the adapter's
			// own cartList.
			case 0:
				price = (String) msg.obj;	
				info = mAdapter.getItem(msg.arg1);
				addcartinfo();
				mAdapter.cartList(info);
				break;
			// Case 1 checks promotion limits before calling addCart.
			case 1:
				price = (String) msg.obj;
				info = mAdapter.getItem(msg.arg1);
				addcartinfo();
				Log.e("", info.getPromote_num()+"----------"+mAdapter.currenCount);
				boolean flag = true;// 判断商品能不能加入购物车
				// Guests skip the check, so flag stays true and the item is always sent to
				// addCart.
				if (application.getUserInfo().getUser_id()!= 0) {
					// 在促销时间之内且限购
					if (info.getPresenttime() > info.getPromote_start_date()&& info.getPresenttime() < info.getPromote_end_date()&& info.getIs_promote()==1 && info.getPromote_num()>0) {
						// 限购数量大于0且当前购买数量小于限购数量
						if (info.getPromote_num()>0&& mAdapter.currenCount<info.getPromote_num()) {
							flag = true;
						}else {
							flag = false;
							mActivity.showToast("已达到限购数量");
						}
					}
				}
				if (flag) {
					addCart();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the cart request from the shared info and price fields, so handler must set both
	 * first; the quantity is always 1 and guests get user id 0.
	 */
	public  void addcartinfo() {
		addCartInfo = new AddCartInfo();
		if (application.getUserInfo().getUser_id() != 0) {// 判断用户是否登录
			addCartInfo.setUser_id(application.getUserInfo().getUser_id());// 用户id
			addCartInfo.setGoods_id(info.getGoods_id());// 商品id
			addCartInfo.setGoods_sn(info.getGoods_sn());// 商品编号
			addCartInfo.setGoods_number(1);// 商品数量
			addCartInfo.setGoods_name(info.getGoods_name());// 商品名称
			addCartInfo.setMarket_price(info.getMarket_price() + "");// 市场价格
			addCartInfo.setGoods_price(price);// 现在价格
			addCartInfo.setSession_id(application.DEVICE_ID);// 用户绑定编号			
		} else {
			addCartInfo.setUser_id(0);// 用户id
			addCartInfo.setGoods_id(info.getGoods_id());// 商品id
			addCartInfo.setGoods_sn(info.getGoods_sn());// 商品编号
			addCartInfo.setGoods_number(1);// 商品数量
			addCartInfo.setGoods_name(info.getGoods_name());// 商品名称
			addCartInfo.setMarket_price(info.getMarket_price() + "");// 市场价格
			addCartInfo.setGoods_price(price);// 现在价格
			addCartInfo.setSession_id(application.DEVICE_ID);// 用户绑定编号
		}
		// The activity type is copied in both branches from the current item.
		addCartInfo.setAct_type(info.getAct_type());
	}
	
	/**
	 * Asks the server for the agency serving the given region; on state 1 the first element's
	 * agency_id is committed to preferences under "Agency_id", which addCart reads.
	 */
	public void isstore(String Region_Name,int region_id){
		Log.e("infos","Region_Name:"+Region_Name);
		Log.e("infos","region_id"+region_id);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Region_Name", Region_Name);
		map.put("region_id", region_id);
		WebServiceUtils.callWebService("S_GpsEntrepot", map,
				new WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							if (bean.getState() == 1) {
								int agency_id=JSON.parseArray(bean.getData(), isstoryInfo.class).get(0).getAgency_id();
								sharedPreferences.edit().putInt("Agency_id", agency_id).commit();
								Log.e("", "---------agency_id="+agency_id);
							}
						}
					}
				});
	}
	/**
	 * 添加商品至购物车
	 */
	public void addCart() {
		// Sends the item built by addcartinfo; AgencyId falls back to 0 when isstore never stored
		// a value.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("AgencyId", sharedPreferences.getInt("Agency_id", 0));
		map.put("GoodsId", addCartInfo.getGoods_id());// 商品id
		map.put("UserId", addCartInfo.getUser_id());// 用户id
		map.put("SessionId", addCartInfo.getSession_id());// 绑定id
		map.put("GoodsNum", addCartInfo.getGoods_number());// 商品数量
		// UserRank mirrors login state: 1 for a logged-in user, 0 for a guest.
		if (addCartInfo.getUser_id() != 0) {
			map.put("UserRank", 1);
		} else {
			map.put("UserRank", 0);
		}
		map.put("RecType", 0);// 0购物车，1为收藏，2：对比
		showProgress("正在加入购物车");
		WebServiceUtils.callWebService("N_AddCart", map,
				new WebServiceCallBack() {

					@Override
					public void callBack(Object result) {
						// The progress dialog is closed before the result is checked, so a null
						// result ends silently with no toast.
						dismissProgress();
						if (result != null) {
							Log.i("info", result.toString());
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							if (bean.getState() == 1) {
								application.showToast("添加到购物车成功");								
								// Reloads the cart after a successful add so the badge count
								// catches up.
								cartList();
							} else {
								application.showToast(bean.getMsg());
							}
						}
					}
				});
	}

	@OnClick(R.id.ly_search_top)
	public void searchClick(View v) {
		// Stops the client created in location() before opening the separate home search screen.
		mLocationClient.stop();
		startActivity(new Intent(mContext,
				cn.com.rensanex.mouth.activity.home.SearchActivity.class));
	}

	@OnItemClick(R.id.searchListView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The long id parameter, not the field of the same name, is cast and used as the adapter
		// position.
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			Intent intent = new Intent(mContext, ProductDetailActivity.class);
			intent.putExtra("info", mAdapter.getItem((int) id));
			intent.putExtra("index", 1);
			TextView itemTV = (TextView) view.findViewById(R.id.shop_price);
			// The price is read from the tapped row's shop_price text, so the detail screen gets
			// the price as shown.
			intent.putExtra("price", itemTV.getText().toString());
			Log.e("info1", mAdapter.getItem((int) id).toString());
			startActivity(intent);
		}
	}
		
	/**
	 * Requests one page of goods for the current category in descending order of the chosen sort
	 * field; the parameters shadow the fields, so the callback sees the page that was requested.
	 */
	public void search(int pageIndex, int pageSize, String sort) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Parent_ID", id);
			map.put("Page", pageIndex);
			map.put("Count", pageSize);
			map.put("Sort", sort);
			map.put("Sortord", "desc");
			showProgress("商品载入中，请稍等...");
			WebServiceUtils.callWebService("S_CommodityMessage", map,
					new WebServiceCallBack() {

						@Override
						public void callBack(Object result) {
							if (result != null) {
								Bean bean = JSON.parseObject(result.toString(),Bean.class);
								List<SearchInfo> list = JSON.parseArray(bean.getData(),SearchInfo.class);
								// A null parse result is swapped for an empty list so the loops
								// below can run safely.
								if (list == null) list = new ArrayList<SearchInfo>();
								// The "no matching goods" text only appears when page 1 comes back
								// empty; an empty later page just clears the text and ends the
								// paging.
								if (list != null && list.size() != 0 || pageIndex != 1) {
									mysearchText.setText("");
								}else{
									dismissProgress();
									mysearchText.setText("暂无匹配商品");
								}
								// Builds the id list for the promotion lookup: one item gives "5",
								// several give "5,7,9," with a trailing comma that addhuodongFlag
								// removes.
								StringBuffer goods_ids=new StringBuffer();
								for (int i = 0; i < list.size(); i++) {
									if (list.size()==1) {
										goods_ids.append(list.get(i).getGoods_id());
									}
									else{
										goods_ids.append(list.get(i).getGoods_id()).append(",");
									}
								}
								// Progress stays open until addhuodongFlag's callback closes it.
								addhuodongFlag(goods_ids.toString(), list);
							} else {
								dismissProgress();
								application.showToast(R.string.error_internet);
							}
						}
					});
		}
	}

	/**
	 * Marks each item with its promotions from S_GetFavourableMark and appends the list to the
	 * adapter, so paged results stack up.
	 */
	public void addhuodongFlag(String goods_ids,final List<SearchInfo> list){
		Map<String, Object> map = new HashMap<String, Object>();
		
		if (application.getUserInfo().getUser_id() == 0) {
			map.put("UserRank", 0);
		} else {
			map.put("UserRank", 1);
		}
		// Trims the trailing comma only when the string has one, e.g. "5,7,9," becomes "5,7,9"; a
		// single id or an empty string is sent as is.
		if (goods_ids.indexOf(",")!=-1) {
			map.put("GoodsIds",goods_ids.substring(0, goods_ids.length() - 1));
		}else {
			map.put("GoodsIds",goods_ids);
		}
		
		WebServiceUtils.callWebService("S_GetFavourableMark", map, new WebServiceCallBack() {
			
			@Override
			public void callBack(Object result) {
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					// Empty promotion data skips marking, but the unmarked items are still
					// appended below.
					if (bean.getData()!=null&&bean.getData().length()>0) {
						for (int i = 0; i < list.size(); i++) {							
							SearchInfo othFlag = list.get(i);
							try {
								JSONArray jsona = new JSONArray(bean.getData());
								for (int j = 0; j < jsona.length(); j++) {
									// Every entry whose GoodsId matches is applied, so one item
									// can carry several kinds of promotion at once.
									if (jsona.getJSONObject(j).getInt("GoodsId")==othFlag.getGoods_id()) {
										int act_type = jsona.getJSONObject(j).getInt("act_type");
										int act_type_ext = jsona.getJSONObject(j).getInt("act_type_ext");
										int minprice = jsona.getJSONObject(j).getInt("min_amount");
										// Each type sets its own marker to 1, its threshold from
										// min_amount and its extra value from act_type_ext; type
										// 100 stores no extra value.
										if (act_type == 0) {// 满赠
											list.get(i).setManzeng1(1);
											list.get(i).setManzeng2(minprice);
											list.get(i).setManzeng3(act_type_ext);
										} else if (act_type == 1) {// 满减
											list.get(i).setManjian1(1);
											list.get(i).setManjian2(minprice);
											list.get(i).setManjian3(act_type_ext);
										} else if (act_type == 2) {// 满折
											list.get(i).setManzhe1(1);
											list.get(i).setManzhe2(minprice);
											list.get(i).setManzhe3(act_type_ext);
										} else if (act_type == 100) {// 大礼包
											list.get(i).setDalibao1(1);
											list.get(i).setDalibao2(minprice);
										}
									}
								}
														
							} catch (Exception e) {
								e.printStackTrace();
							}								
					}	
				}				
				dismissProgress();
					
				list.toString();
				
				// addAll appends, which is what lets onLoadMore grow the list page by page.
				mAdapter.addAll(list);
				}else {
					dismissProgress();
					application.showToast(R.string.error_internet);
				}
			}
		});
				
		
	} 
	
	/**
	 * Same promotion marking as addhuodongFlag, but used for filter results: the adapter is
	 * replaced instead of appended to.
	 */
	public void addhuodongFlag2(String goods_ids,final List<SearchInfo> list){
		Map<String, Object> map = new HashMap<String, Object>();
		
		if (application.getUserInfo().getUser_id() == 0) {
			map.put("UserRank", 0);
		} else {
			map.put("UserRank", 1);
		}
		// Removes only a trailing comma, e.g. "5,7," becomes "5,7".
		map.put("GoodsIds", goods_ids.endsWith(",") ? goods_ids.substring(0, goods_ids.length() - 1) : goods_ids);
		WebServiceUtils.callWebService("S_GetFavourableMark", map, new WebServiceCallBack() {
			
			@Override
			public void callBack(Object result) {
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (bean.getData()!=null&&bean.getData().length()>0) {
						Log.e("333333333333333", result.toString());
						
						for (int i = 0; i < list.size(); i++) {							
						
							SearchInfo othFlag = list.get(i);
							

							try {
								JSONArray jsona = new JSONArray(bean.getData());
								for (int j = 0; j < jsona.length(); j++) {
									if (jsona.getJSONObject(j).getInt("GoodsId")==othFlag.getGoods_id()) {
										int act_type = jsona.getJSONObject(j).getInt("act_type");
										int act_type_ext = jsona.getJSONObject(j).getInt("act_type_ext");
										int minprice = jsona.getJSONObject(j).getInt("min_amount");
										if (act_type == 0) {// 满赠
											list.get(i).setManzeng1(1);
											list.get(i).setManzeng2(minprice);
											list.get(i).setManzeng3(act_type_ext);
										} else if (act_type == 1) {// 满减
											list.get(i).setManjian1(1);
											list.get(i).setManjian2(minprice);
											list.get(i).setManjian3(act_type_ext);
										} else if (act_type == 2) {// 满折
											list.get(i).setManzhe1(1);
											list.get(i).setManzhe2(minprice);
											list.get(i).setManzhe3(act_type_ext);
										} else if (act_type == 100) {// 大礼包
											list.get(i).setDalibao1(1);
											list.get(i).setDalibao2(minprice);
										}
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}								
					}	
				}
					
				// This block runs only for a non-null result; for a null result the progress
				// dialog stays open.
				dismissProgress();
				
				if (list != null && list.size() != 0) {
					mysearchText.setText("");
				}else{
					mysearchText.setText("暂无匹配商品");}

				// A fresh adapter holds only the filtered list, so earlier paged results are
				// dropped.
				mAdapter = new SearchAdapter(handler, mContext,"0");
				mAdapter.setList(list);
				mListView.setAdapter(mAdapter);
				}
			}
		});
				
		
	} 
	/**
	 * Sends the drawer's selections to S_GetCategoryGoods; list_Screening must hold the brand at
	 * index 0 and the price range at index 1, and attribute entries from index 2 on.
	 */
	public void searchupdate() {// 筛选搜索
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			String filterAttr = "";					
			try
			{
				// Walks backward from the last entry down to index 2, so the attributes come out
				// in reverse list order.
				for (int i = ZFApplication.list_Screening.size()-1; i>1; i--) {
					String attr_id=ZFApplication.list_Screening.get(i).getGoods_attr_id();
					String itemid=ZFApplication.list_Screening.get(i).getItemId();	
					String name = ZFApplication.list_Screening.get(i).getItem2Name();
					Log.i("--------name-------", name);
					// Only entries with a selected value are added, each as "itemId:attrId.", e.g.
					// "5:12." then "7:30." gives "5:12.7:30.".
					if (!name.equals("")) {
						filterAttr = (filterAttr + itemid + ":" + attr_id + ".");
					}
				}
				// Drops the trailing dot, e.g. "5:12.7:30." becomes "5:12.7:30". If nothing was
				// selected, filterAttr is empty, so substring throws, the catch swallows it, and
				// FilterAttr is sent as "".
				filterAttr=filterAttr.substring(0, filterAttr.length() - 1);
			}catch (Exception e){
				e.printStackTrace();
			}
 
			// These read indexes 0 and 1 directly, so they throw if the list holds fewer than two
			// entries.
			String brandid = ZFApplication.list_Screening.get(0).getGoods_attr_id();
			String MinPrice = ZFApplication.list_Screening.get(1).getMinPrice();
			String MaxPrice = ZFApplication.list_Screening.get(1).getMaxPrice();		
			Log.i("g===========", "brandid" + brandid + "MinPrice"+ MinPrice + "MaxPrice" + MaxPrice);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CategoryId", id);
			map.put("BrandId", brandid);
			map.put("MinPrice", MinPrice);
			map.put("MaxPrice", MaxPrice);
			map.put("FilterAttr", filterAttr);
			map.put("PageSize",pageSize);
			map.put("Sort", false);
			map.put("OrderBy", "goods_id");
			// Empty filters are taken out of the request so the server only gets what the user
			// set.
			if (MinPrice.equals("")) {
				map.remove("MinPrice");
			}
			if (MaxPrice.equals("")) {
				map.remove("MaxPrice");
			}
			if (brandid.equals("")) {
				map.remove("BrandId");
			}
			Log.i("==============", map.toString());
			showProgress("商品加载中，请稍等...");
			WebServiceUtils.callWebService("S_GetCategoryGoods",map, new WebServiceCallBack() {
						@Override
						public void callBack(Object result) {
							if (result != null) {
								Bean bean = JSON.parseObject(result.toString(),Bean.class);
								// A data string shorter than 3 characters, such as "[]", counts as
								// no results.
								if (!bean.getData().equals("")&& bean.getData().length() >= 3) {
									mysearchText.setText("");
									List<SearchInfo> list = JSON.parseArray(bean.getData(),SearchInfo.class);
									StringBuffer goods_ids=new StringBuffer();
									for (int i = 0; i < list.size(); i++) {
										if (list.size()==1) {
											goods_ids.append(list.get(i).getGoods_id());
										}
										else{
											goods_ids.append(list.get(i).getGoods_id()).append(",");
										}
									}
									addhuodongFlag2(goods_ids.toString(), list);
								} else {
									dismissProgress();
									mysearchText.setText("暂无匹配商品");
									// Clears the adapter and sets it again so the list shows as
									// empty.
									mAdapter.removeAll();
									mListView.setAdapter(mAdapter);
								}
							}
						}
					});
		}
	}

	@Override
	public void onRefresh() {
		// Pages are 1-based. A refresh restarts at page 1 with an empty adapter and keeps the
		// selected sort.
		pageIndex = 1;
		mAdapter.removeAll();
		search(pageIndex, pageSize, sort);
		// stopRefresh runs right after the request is sent, not when the results arrive.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// The next page's items are appended by addhuodongFlag when its callback runs.
		pageIndex++;
		search(pageIndex, pageSize, sort);
		mListView.stopLoadMore();
	}
	@OnCheckedChange(R.id.radioGroup)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab sets its sort field, clears the list and restarts at page 1; unknown ids change
		// nothing.
		switch (checkedId) {
		case R.id.radioButton1:
			sort = "click_count";
			pageIndex = 1;
			mAdapter.removeAll();
			search(pageIndex, pageSize, sort);
			break;
		case R.id.radioButton2:
			sort = "shop_price";
			pageIndex = 1;
			mAdapter.removeAll();
			search(pageIndex, pageSize, sort);
			break;
		case R.id.radioButton3:
			sort = "last_update";
			pageIndex = 1;
			mAdapter.removeAll();
			search(pageIndex, pageSize, sort);
			break;
		case R.id.radioButton4:
			sort = "add_time";
			pageIndex = 1;
			mAdapter.removeAll();
			search(pageIndex, pageSize, sort);
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.image_sercar)
	public void ClickCart(View v) {
		// Sends the broadcast action named here through the application context, then
		// application.finishOtherAct runs.
		Intent intentCart = new Intent("cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON_CART");
		getApplicationContext().sendBroadcast(intentCart);
		application.finishOtherAct();
	}

	@OnClick(R.id.shaixuanBtn)
	public void Clickshaixuan(View v) {
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			// The drawer opens only after setdate has filled the filter list; until then a toast
			// asks the user to wait.
			if (ZFApplication.list_Screening != null&& ZFApplication.list_Screening.size() > 0) {
				mNav.toggleRightDrawer();
			} else {
				application.showToast("正在同步数据，请稍等.");
			}
		}
	}

	/**
	 * Loads the cart for this device and user and totals the quantities into number for the badge.
	 */
	public void cartList() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", application.getUserInfo().getUser_id());
		if (application.getUserInfo().getUser_id() == 0) {
			// The device id is sent as SessionId in both branches; only UserRank differs.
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
							// Starts as "[]" so any failure reading Cart.cart_item from the nested
							// JSON gives a total of 0.
							String data1 = "[]";
							try {
								JSONObject json2 = new JSONObject(
										bean.getData());
								String data = json2.getString("Cart");
								JSONObject json3 = new JSONObject(data);
								data1 = json3.getString("cart_item");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							List<AddCartInfo> list = JSON.parseArray(data1,AddCartInfo.class);
							number = 0;
							// Quantities are summed, e.g. two lines of 2 and 3 give "5" on the
							// badge.
							for (int i = 0; i < list.size(); i++) {
								number += list.get(i).getGoods_number();
							}
							Log.e("name", number+"");
						}
						// Also runs when result is null, then redrawing the badge from the
						// previous total.
						if (number != 0) {
							String num = String.valueOf(number);
							badge1.setText(num);
							// The badge slides in from 100 pixels left with a bounce over 1000 ms.
							TranslateAnimation animation = new TranslateAnimation(
									-100, 0, 0, 0);
							animation.setInterpolator(new BounceInterpolator());
							animation.setDuration(1000);
							badge1.toggle(animation, null);
							badge1.show(animation);// 显示动画
						} else {
							badge1.hide();
						}

					}
				});
	}

	@Override
	protected void onRestart() {
		// Refreshes the drawer, then redraws the badge from the cached number without asking the
		// server again.
		mNav.toUpdate();
		super.onRestart();
		if (number != 0) {
			String num = String.valueOf(number);
			badge1.setText(num);
			TranslateAnimation animation = new TranslateAnimation(-100, 0, 0, 0);
			animation.setInterpolator(new BounceInterpolator());
			animation.setDuration(1000);
			badge1.show(animation);// 显示动画
		} else {
			badge1.hide();
		}
	}

	/**
	 * Only creates the option and client objects; the client is later stopped in searchClick.
	 */
	public void location() {
		option = new LocationClientOption();
		mLocationClient = new LocationClient(mContext); // 声明LocationClient类
	}
		
	/**
	 * Asks S_StockLevel for a product's stock at an agency, saves the parsed stock info and
	 * good_number, and shows a toast on shortage.
	 */
	public void isStock(int Goods_ID, int Agency_ID) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Goods_ID", Goods_ID);
		map.put("Agency_ID", Agency_ID);
		Log.e("GG", Goods_ID+"");
		Log.e("AA", Agency_ID+"");
		WebServiceUtils.callWebService("S_StockLevel", map,
				new WebServiceCallBack() {
					 
					@Override
					@SuppressLint("ResourceAsColor")
					public void callBack(Object result) {
						// Closes the progress dialog before looking at the result.
						mActivity.dismissProgress();
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							// State 0 means low stock; otherwise the stock is parsed and a count
							// of 0 or less still shows the same toast.
							if (bean.getState() == 0) {
								application.showToast("库存不足！");
							} else {
								stockInfo = JSON.parseObject(bean.getData(),
										StockInfo.class);
								good_number = stockInfo.getGoods_number();
								Log.e("S", "good_number=== "+good_number);
								if (good_number <= 0) {								
									application.showToast("库存不足！");
								}
							}
						}
					}
				});
	}
}
