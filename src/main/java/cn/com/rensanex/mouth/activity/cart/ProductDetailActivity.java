/*
 * Shows one product and lets the user add it to the cart, buy it at once, collect it or share it,
 * using the SearchInfo passed in the intent. onCreate builds a single AddCartInfo line, picking
 * the promotional or shop price from the promotion window. It then starts a chain of web-service
 * calls: isstore turns the stored or located district into an agency id kept in sharedPreferences,
 * and isStock uses that id to fetch the stock count and enable or grey the buy buttons. picdetatil
 * loads the collect state, star rating and pictures; the pictures fill a ViewPager whose dots
 * follow onPageSelected and which ScrollTask advances every five seconds between onStart and
 * onStop. cartList runs on every onResume and records in currentCount how many of this product the
 * cart already holds; ClickAddCart checks that count against good_number or the promotion limit
 * before addCart posts N_AddCart. The district and place pickers replace the single locally stored
 * CascadeInfo row and query the stock again.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.category.HuodongActivity;
import cn.com.rensanex.mouth.activity.home.MapsActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.adapter.CascadeAdapter;
import cn.com.rensanex.mouth.adapter.ProductAdapter;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CascadeInfo;
import cn.com.rensanex.mouth.model.CommodityInfo;
import cn.com.rensanex.mouth.model.DataInfo;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.model.StockInfo;
import cn.com.rensanex.mouth.model.isstoryInfo;
import cn.com.rensanex.mouth.push.Utils;
import cn.com.rensanex.mouth.utils.TimeConvertUtils;
import cn.com.rensanex.mouth.utils.Util;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The View.OnClickListener part serves only the share dialog's buttons, and the page-change part
 * keeps the indicator dots in step with the pager.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	@ViewInject(R.id.radioGroups)
	private RadioGroup radioGroup;
	@ViewInject(R.id.adv_pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.viewGroup)
	private LinearLayout viewGroup;
	@ViewInject(R.id.goods_name)
	private TextView goods_name;
	@ViewInject(R.id.goods_show_price)
	private TextView goods_show_price;
	@ViewInject(R.id.goods_market_price)
	private TextView goods_market_price;
	@ViewInject(R.id.goods_save)
	private TextView goods_save;
	@ViewInject(R.id.goods_discount)
	private TextView goods_discount;
	@ViewInject(R.id.goods_sn)
	private TextView goods_sn;
	@ViewInject(R.id.brand_name)
	private TextView brand_name;
	@ViewInject(R.id.product_count)
	private TextView product_count;
	@ViewInject(R.id.ly_comment)
	private TextView ly_comment;
	@ViewInject(R.id.district)
	private TextView mTvDistrict;//仓库
	@ViewInject(R.id.place)
	private TextView mTvPlace;//地点
	@ViewInject(R.id.isstore)
	private TextView isStore;//库存
	@ViewInject(R.id.add_product)
	private Button add_product;
	@ViewInject(R.id.down_product)
	private Button down_product;
	@ViewInject(R.id.now_pay)//立即购买
	private Button now_payButton;
	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;//每个商品评论的星级图标
	@ViewInject(R.id.product_collect_button_new)
	private ImageButton product_collect_button_new;//每个商品收藏
	@ViewInject(R.id.product_cart_button_new)
	private Button product_cart_button_new;//每个商品的添加购物车
	@ViewInject(R.id.right_button3)
	private ImageView right_button3;
	@ViewInject(R.id.product_detail_share)//每个商品的分享
	private Button product_detail_share;
	
	/**
	 * Container R.id.fy_content, into which changeContent swaps the attribute, description and
	 * article fragments.
	 */
	private FrameLayout frameLayout;//接收商品详情页面和商品属性页面的
	private ScrollView scrollView; //Fragment外层的ScrollView
	
	/**
	 * Read from the "info" intent extra in onCreate; almost every later method and callback reads
	 * it.
	 */
	private SearchInfo info;
	/**
	 * The single cart line; its price, quantity and session id are fixed in onCreate, and addCart
	 * reads them.
	 */
	private AddCartInfo addCartInfo;
	/**
	 * From the "index" extra: for a logged-in user, 0 applies the promotion-window price rule and
	 * 1 forces the shop price.
	 */
	private int index;
	/**
	 * Price of the single line, passed as text to SureOrderActivity by handler2.
	 */
	private double totalPrice;//计算商品总价
	/**
	 * Holds exactly the one addCartInfo line and is handed to the order screen for buy-now.
	 */
	private ArrayList<AddCartInfo> listSelect;
	/**
	 * Set by the buy-now button from whether user_id is 0; static, so it outlives this instance.
	 */
	public static boolean islogin;
	/**
	 * Display price with a one-character currency prefix; initView strips the first character
	 * before parsing it.
	 */
	private String price;

	/**
	 * Null until initViewPager runs; ScrollTask and onPageSelected index into it.
	 */
	private ImageView[] imageViews = null;   
	private ImageView imageView = null;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Shared by onCreate (stored rows) and both pickers (server rows); onCreate reads its last
	 * element for the place name.
	 */
	List<CascadeInfo> list = null;
	/**
	 * Picture list from S_CommodityDetail; the pager adapter is built from this field.
	 */
	List<CommodityInfo> list1;
	private CascadeAdapter mAdapter;
	private Dialog dialog;
	/**
	 * Written by ScrollTask on the scheduler thread and read by handler on the main thread.
	 */
	private int currentItem = 0; //当前图片的索引号
	private StockInfo stockInfo; //库存
	/**
	 * Selected tab's radio id; saved in onSaveInstanceState and used by initDate after a restore.
	 */
	private int tabIndex;
	/**
	 * Parent id of the stored type "3" row, or the district chosen in the picker; getPlace lists
	 * places under it.
	 */
	private int regionId;
	/**
	 * Region id of the stored type "3" row, sent with the saved district name to S_GpsEntrepot.
	 */
	private int regitemid;
	/**
	 * Stock count from isStock; it stays 0 until that call succeeds, so ClickAddCart's stock
	 * checks (0 < 0) refuse additions until then.
	 */
	private int good_number;
	/**
	 * Quantity of this product already in the cart, refreshed by cartList.
	 */
	private int currentCount;
	/**
	 * Quantity put on the cart line in onCreate; nothing shown here changes it from 1.
	 */
	int number=1;
	/**
	 * 1 when the last collect request was a cancel and 0 when it was a collect; the collect
	 * callback reads it to pick its message.
	 */
	int state;
	Sina sina;
	IWXAPI api ;
	
	/**
	 * Opens the comment list, passing the goods id as a string under "productId".
	 */
	@OnClick(R.id.ly_comment)
	public void ClickComment(View v) {
		Intent intent = new Intent(mContext,CommentActivity.class);
		intent.putExtra("productId", info.getGoods_id()+"");
		startActivity(intent);
	}
	
	
	/**
	 * Broadcasts the cart-tab action and then calls application.finishOtherAct().
	 */
	@OnClick(R.id.cart)//进入购物车
	public void ClickCart(View v){
		mActivity.sendBroadcast(new Intent("cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON_CART"));
		application.finishOtherAct();
	}
	
	/**
	 * The warehouse lookup and stock query start before the intent extras are read. Their
	 * callbacks use info, which is assigned later in this same method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_product_detail);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		frameLayout = (FrameLayout) findViewById(R.id.fy_content);
		listSelect = new ArrayList<AddCartInfo>();
		totalPrice = 0.00;
		/*获取手机唯一编码*/
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Device id used as the cart session id for both guests and logged-in users.
		String Imei = application.DEVICE_ID;
		/**初始化fragment高度，在xml里frameLayout也是放在scrollView布局里的，
		 * 设置一个最小高度是为了出现scrollView的滚轮
		 */
		frameLayout.setMinimumHeight(600);

		setTitle("商品详情");	
		String distinct=null;
		// Reads the locally saved CascadeInfo rows. The last row whose region_type is "3" supplies
		// regionId (its parent) and regitemid (its own id); a null result skips the loop.
		try {
			list=new ArrayList<CascadeInfo>();
			list= DbUtils.create(mContext, "cangkuSqlb").findAll(Selector.from(CascadeInfo.class));
			for (int i = 0; list != null && i < list.size(); i++) {
				if (list.get(i).getRegion_type().equals("3")) {
					regionId=list.get(i).getParent_id();
					regitemid=list.get(i).getRegion_id();

				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		/*判断上次有没有把仓库存入本地
		 * 如果有就去存入本地的仓库
		 * 如果没有就判断Maps（高德地图）里面是否有城市
		 * 如果有就去获取城市
		 * 如果没有则默认是惠济区
		 * */
		if (Utils.getDataFromLocalSharedPrefenrese(mContext)!= null && !Utils.getDataFromLocalSharedPrefenrese(mContext).equals("") && list !=null && list.size()!=0) {
			distinct=Utils.getDataFromLocalSharedPrefenrese(mContext);
			isstore(""+distinct, regitemid);
		}else {
			if (MapsActivity.name == null) { 
				isstore("惠济区", 3437);
			}else {
				if (MapsActivity.name.equals("惠济区")) {
					isstore(MapsActivity.name, 3437);
				}else {
					isstore(MapsActivity.name, 1258);
				}
			} 
		}
		// A fresh start shows the attribute tab and scrolls to the top; a restore reuses the saved
		// tab.
		if (savedInstanceState == null) {
			tabIndex = R.id.goods_attribute;
			scrollView.smoothScrollTo(0, 0);;
		}else {
			tabIndex = savedInstanceState.getInt("tabIndex",R.id.goods_attribute);
		}
		// info and the extras bundle are assumed present; there is no fallback when they are
		// missing.
		info = (SearchInfo) getIntent().getSerializableExtra("info");	
		index = getIntent().getExtras().getInt("index");	
		
		/* 获取促销活动的类型*/
		info.getAct_type();
		
		// An extra "huodong" of 2 hides the promotion panel and prices from shop_price2. Otherwise
		// the caller's "price" string is shown, and it must keep the one-character prefix that
		// initView strips.
		if (getIntent().getExtras().getInt("huodong") == 2) {
			findViewById(R.id.huodonginfo).setVisibility(View.GONE);
			
			/* 商品价格为当前展示的价格 */
			price = "￥" + info.getShop_price2();
			
		}else {
			/* 商品价格为传过来的价格 */
			price = getIntent().getExtras().getString("price");
		}
		Log.e("","---------" + info.toString());
		
		addCartInfo = new AddCartInfo();

		// A user_id of 0 means guest; both branches fill the same fields but apply the promotion
		// price under different rules.
		if(application.getUserInfo().getUser_id() != 0){
			addCartInfo.setUser_id(application.getUserInfo().getUser_id());
			addCartInfo.setGoods_id(info.getGoods_id());
			addCartInfo.setGoods_sn(info.getGoods_sn());
			addCartInfo.setGoods_number(number);
			addCartInfo.setGoods_name(info.getGoods_name());
			addCartInfo.setMarket_price(info.getMarket_price()+"");
			
			/* 添加促销选择的判断 */
			if (index == 0){
				// The promotion price applies only when is_promote is 1 and presenttime lies
				// strictly inside the window. With start 100, end 200 and present 150 the promote
				// price is used; present 200 falls back to the shop price.
				if(info.getIs_promote() == 1
						&& info.getPresenttime() > info.getPromote_start_date()
						&& info.getPresenttime() < info.getPromote_end_date()){
					addCartInfo.setGoods_price(info.getPromote_price()+"");
				}else{
					addCartInfo.setGoods_price(info.getShop_price()+"");
				}
			}else if (index == 1){
				addCartInfo.setGoods_price(info.getShop_price()+"");
			}
			
			addCartInfo.setSession_id(Imei);
		}  else {
			addCartInfo.setUser_id(0);
			addCartInfo.setGoods_id(info.getGoods_id());
			addCartInfo.setGoods_sn(info.getGoods_sn());
			addCartInfo.setGoods_number(number);
			addCartInfo.setGoods_name(info.getGoods_name());
			addCartInfo.setMarket_price(info.getMarket_price()+"");
			
			// Guests get the promotion price only when promote_num is 0, that is when no per-user
			// limit is set.
			if(info.getIs_promote() == 1
					&& info.getPresenttime() > info.getPromote_start_date()
					&& info.getPresenttime() < info.getPromote_end_date()
					&& info.getPromote_num() == 0
					){
				addCartInfo.setGoods_price(info.getPromote_price()+"");
			}else{
				addCartInfo.setGoods_price(info.getShop_price()+"");
			}
			addCartInfo.setSession_id(Imei);
		}
		
		// listSelect ends up with this one line, and because its quantity is 1 the total is just
		// its unit price.
		listSelect.add(addCartInfo);
		totalPrice = Double.parseDouble(addCartInfo.getGoods_price());
		
		// initDate shows the tab fragment. initView must follow because it needs price and info
		// already set.
		initDate();
		
		// Sina helper used by the Weibo share button.
		sina=new Sina(mContext, application);
		initView();
		
		//显示本地保存的仓库和地点
		try {
			// Shows the saved district and the name of the last stored row. Any failure here, such
			// as an empty list, is only logged and leaves the layout's texts.
			if (Utils.getDataFromLocalSharedPrefenrese(mContext) != null && !Utils.getDataFromLocalSharedPrefenrese(mContext).equals("")) {
				TextView districtTv = (TextView) findViewById(R.id.district);
				TextView placeTv = (TextView) findViewById(R.id.place);
				String districtext = Utils.getDataFromLocalSharedPrefenrese(mContext);
				districtTv.setText(districtext);
				placeTv.setText("" + list.get(list.size() - 1).getRegion_name());
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	//加入fragment
	public void initDate() {
		// The goods id goes to the fragment as a string under "id"; a tabIndex other than the
		// three tabs shows no fragment.
		Bundle bundle = new Bundle();
		bundle.putString("id", info.getGoods_id()+"");
		
		switch (tabIndex) {
		case R.id.goods_attribute:
			//改变fragment内容
			changeContent("GoodsAttributeFragment", GoodsAttributeFragment.class,bundle);
			break;
		case R.id.goods_desc:
			//改变fragment内容
			changeContent("GoodsDescFragment", GoodsDescFragment.class,bundle);
			break;
		case R.id.related_article:
			//显示对应的某一个fragment
			changeContent("RelatedArticleFragment", RelatedArticleFragment.class,bundle);
			break;
		}
	}
	
	/**
	 * Refreshing the cart on each resume keeps currentCount and the badge right after returning
	 * from the order or cart screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cartList();//获取购物车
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
	/**
	 * Fills the static product fields, computes saving and discount, starts picdetatil and wires
	 * the buy-now button.
	 */
	public void initView() {
		right_button3.setVisibility(View.VISIBLE);
		goods_name.setText(info.getGoods_name());// 商品名称初始化
		//分享微信
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
		// The field api created here is used only by the moments share in onClick.
		api.registerApp("YOUR_WX_APP_ID");
		
		goods_show_price.setText(price);//显示实际应该显示的价格
		
		/*显示市场价格（删除线）*/
		goods_market_price.setText("￥" + info.getMarket_price());
		// Strike-through plus anti-aliasing marks the market price as the crossed-out original.
		goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		
		goods_sn.setText(info.getGoods_sn());
		brand_name.setText(info.getBrand_name());

		Log.e("tag",info.getGoods_name() + "");
		Log.e("","------====  " + price);

		// The text after the leading currency character is parsed as a double and passed with the
		// market price to TimeConvertUtils.sub. A price without that prefix makes the parse throw
		// here.
		goods_save.setText("￥"
				+ TimeConvertUtils.sub(info.getMarket_price(),
						Double.parseDouble(price.substring(1, price.length()))));
		/*
		 * 计算出商品折扣
		 */

		try {
			// Discount in tenths, rounded half up to one decimal: shop 6.66 over market 10 gives
			// 6.7. When the quotient cannot become a BigDecimal, as with a zero market price, the
			// catch shows 0.0.
			double discount = new BigDecimal(
					(info.getShop_price() / info.getMarket_price()) * 10).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			goods_discount.setText(discount + "");
		} catch (Exception e) {
			goods_discount.setText("0.0");
		}
		picdetatil();
		
		
		// Buy-now runs the same stock and limit checks as add-to-cart, with flag 2 so that success
		// opens the order screen.
		now_payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( application.getUserInfo().getUser_id() == 0) {
					islogin = false;
				}else{
					islogin = true;
				}
				
				ClickAddCart(2);
			}
		});
		inithuodong();
	}
	/**
	 * 初始化活动优惠的视图显示
	 */
	private void inithuodong() {
		// Each promotion panel is shown only when its flag is exactly 1; otherwise it keeps its
		// layout visibility.
		LinearLayout huodonginfo = (LinearLayout) findViewById(R.id.huodonginfo); // 促销活动
		LinearLayout manzheinfo = (LinearLayout) findViewById(R.id.manzheinfo); // 满折
		LinearLayout manzenginfo = (LinearLayout) findViewById(R.id.manzenginfo); // 满赠
		LinearLayout manjianinfo = (LinearLayout) findViewById(R.id.manjianinfo); // 满减
		TextView manjian1 = (TextView) findViewById(R.id.manjian1); // 满减的满多少
		TextView manzhe1 = (TextView) findViewById(R.id.manzhe1); // 满折
		TextView manzeng1 = (TextView) findViewById(R.id.manzeng1);// 满增
		TextView pdlbmemo = (TextView) findViewById(R.id.pdlbmemo); // 商品礼包的备注信息
		
		int manjian = info.getManjian1();
		int manzeng = info.getManzeng1();
		int manzhe = info.getManzhe1();
		int dalibao = info.getDalibao1();
		if(manjian==1){
			manjianinfo.setVisibility(View.VISIBLE);
			manjian1.setText("买满 ￥"+ info.getManjian2() +",立减￥ " + info.getManjian3()+"元优惠" );
		}
		if(manzeng==1){
			manzenginfo.setVisibility(View.VISIBLE);
			manzeng1.setText("买满 ￥"+ info.getManzeng2() + ",即赠送以下商品 ");
		}
		if(manzhe==1){
			manzheinfo.setVisibility(View.VISIBLE);
			manzhe1.setText("买满 ￥" + info.getManzhe2() + ",即享受 " + info.getManzhe3()/10 + " 折优惠");
		}
		if(dalibao==1){
			huodonginfo.setVisibility(View.VISIBLE);
			pdlbmemo.setText("大礼包里面包含以下商品");
		}
		// The gift-pack and buy-gift panels open HuodongActivity with type "1" and "0"; their
		// listeners are set even when the panels stay hidden.
		huodonginfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HuodongActivity.class);
				intent.putExtra("goods_id", info.getGoods_id()+"");
				intent.putExtra("type", "1");//1代表商品礼包
				startActivity(intent);
			}
		});
		
		manzenginfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HuodongActivity.class);
				intent.putExtra("goods_id", info.getGoods_id()+"");
				intent.putExtra("type", "0");//0代表满赠
				startActivity(intent);
			}
		});
	}
	/**
	 * 获取仓库
	 * Region_Name
	 * region_id
	 */
	public void isstore(String regionName,int id){
		Log.e("infos", "Region_Name:"+regionName);
		Log.e("infos", "region_id"+id);
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("Region_Name", regionName);
		map.put("region_id", id);
		showProgress3("正在加载中");
		WebServiceUtils.callWebService("S_GpsEntrepot", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result != null) {
					Bean bean=JSON.parseObject(result.toString(), Bean.class);
					if (bean.getState()==1) {
						List<isstoryInfo> list = JSON.parseArray(bean.getData(),isstoryInfo.class);
						isstoryInfo info=list.get(0);
						int agency_id = info.getAgency_id();
						sharedPreferences.edit().putInt("Agency_id", agency_id).commit();
						Log.e("","---------agency_id=" + agency_id);
						isStock(ProductDetailActivity.this.info.getGoods_id(), agency_id);
					}else {
						dismissProgress();
					}
				}else {
					dismissProgress();
				}
			}
		});
	}
	/**
	 * 获取库存
	 *  @param Agency_ID
	 */	
	public void isStock(int Goods_ID, int Agency_ID) {
		
		// Queries S_StockLevel for this goods and agency and sets good_number. The cart and
		// buy-now buttons are enabled only for a positive count; state 0 or a count of 0 or less
		// greys them and makes them unclickable.
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("Goods_ID", Goods_ID);
		map.put("Agency_ID", Agency_ID);
		Log.e("GG",Goods_ID + "");
		Log.e("AA",Agency_ID + "");
		
		WebServiceUtils.callWebService("S_StockLevel", map, new WebServiceUtils.WebServiceCallBack() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void callBack(Object result) {
				// The progress dialog is closed first, so a null result still clears it even
				// though the UI is left as it was.
				mActivity.dismissProgress();
				if (result!=null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (bean.getState() == 0) {
						dismissProgress();
						isStore.setText("无库存");
						product_cart_button_new.setClickable(false);
						now_payButton.setClickable(false);
						product_cart_button_new.setBackgroundColor(getResources().getColor(R.color.gray));
						now_payButton.setBackgroundColor(getResources().getColor(R.color.gray));
					}else{
						dismissProgress();
						stockInfo=JSON.parseObject(bean.getData(), StockInfo.class);
						good_number = stockInfo.getGoods_number();//good_number用于判断是否有库存根据
						Log.e("S", "good_number=== " + good_number);
						// Restores the selector backgrounds, because an earlier query, for example
						// after changing the place, may have greyed the buttons.
						if (good_number > 0) {
							isStore.setText("库存:"+good_number);
							product_cart_button_new.setBackgroundResource(R.drawable.product_add_to_car_button_selector_new);
							now_payButton.setBackgroundResource(R.drawable.product_add_to_car_button_selector_new);
							now_payButton.setClickable(true);
							product_cart_button_new.setClickable(true);
						}else {
							isStore.setText("无库存");
							product_cart_button_new.setClickable(false);
							now_payButton.setClickable(false);
							product_cart_button_new.setBackgroundColor(getResources().getColor(R.color.gray));
							now_payButton.setBackgroundColor(getResources().getColor(R.color.gray));
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * 获取商品详情（收藏状态、星级、图片）
	 * Goods_ID：接口商品id
	 */
	int isCollect;
	/**
	 * isCollect (1 when collected) decides in ClickCollect whether to collect or cancel; starlevel
	 * is the fallback rating.
	 */
	int starlevel;
	/**
	 * Posts the goods and user ids to S_CommodityDetail. It sets the collect icon and isCollect
	 * from isAttention, sets the rating from the starlevel text (0 when empty), and passes the
	 * picture list to initViewPager.
	 */
	public void picdetatil(){
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("Goods_ID", info.getGoods_id());
		map.put("User_ID", application.getUserInfo().getUser_id());
		WebServiceUtils.callWebService("S_CommodityDetail", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result == null) return;
				Log.i("info", result.toString());
				Bean bean=JSON.parseObject(result.toString(), Bean.class);
				DataInfo info=JSON.parseObject(bean.getData(), DataInfo.class);
				if (info.getIsAttention()==1) {
					isCollect = 1;
					product_collect_button_new.setBackgroundResource(R.drawable.is_collect);
				}else{
					isCollect = 0;
					product_collect_button_new.setBackgroundResource(R.drawable.product_detail_new_collect);
				}
				
				if (info.getStarlevel()!=""&&!"".equals(info.getStarlevel())) {
					ratingBar.setRating(Float.parseFloat(info.getStarlevel()));
				} else {
					starlevel = 0;
					ratingBar.setRating(starlevel);
				}
				// The pictures are kept in list1 because initViewPager builds its adapter from
				// that field.
				list1 = JSON.parseArray(info.getPicturelist(), CommodityInfo.class);
				initViewPager(list1);
			}
		});
	}
	
	/*
	 * 图片业务*/
	public void initViewPager(List<CommodityInfo> list) {
		
		// When called again, the old dots are removed before a new set is built, one per picture.
		if (imageViews != null) {
			viewGroup.removeAllViews();
		}
		
		imageViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(this);  
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,  
					FrameLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10,5,0,5);
			imageView.setLayoutParams(lp);
			
			imageViews[i] = imageView;  
			// The first dot starts focused to match the pager's first page.
			if (i == 0) {  
				imageViews[i].setBackgroundResource(R.drawable.dot_focus);  
			} else {  
				imageViews[i].setBackgroundResource(R.drawable.dot_normal);  
			}
			viewGroup.addView(imageViews[i]);
		}
		// The adapter gets list1, which picdetatil set to the same list it passes in.
		mViewPager.setAdapter(new ProductAdapter(mContext,list1));
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Records the tab in tabIndex so that a recreated activity shows the same fragment.
	 */
	@OnCheckedChange(R.id.radioGroups)
	@SuppressLint("NewApi")
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Bundle bundle = new Bundle();
		bundle.putString("id", info.getGoods_id()+"");
		switch (checkedId) {
		case R.id.goods_attribute:
			tabIndex = R.id.goods_attribute;
			//改变fragment内容
			changeContent("GoodsAttributeFragment", GoodsAttributeFragment.class,bundle);
			break;
		case R.id.goods_desc:
			tabIndex = R.id.goods_desc;
			//改变fragment内容
			changeContent("GoodsDescFragment", GoodsDescFragment.class,bundle);
			break;
		case R.id.related_article:
			tabIndex = R.id.related_article;
			//显示对应的某一个fragment
			changeContent("RelatedArticleFragment", RelatedArticleFragment.class,bundle);
			break;
		}
	}
	
	/**
	 * Reuses a fragment found by tag or creates one with the bundle, then replaces the container's
	 * content. The transaction goes on the back stack, but the back key finishes the activity
	 * instead of popping it.
	 */
	private void changeContent(String tag, Class<?> cls, Bundle bundle) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if (fragment == null) {
			ft.replace(R.id.fy_content, Fragment.instantiate(this, cls.getName(), bundle),tag);
		}else {
			ft.replace(R.id.fy_content, fragment,tag);
		}
		ft.addToBackStack(null);
		ft.commit();
		
	}
	
	/**
	 * Back finishes the screen directly; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
	/**
	 * 分享
	 * 分享弹窗对话框
	 */
	@OnClick(R.id.product_detail_share)
	public void share(View v){
		// Bottom-aligned share dialog whose buttons all route to onClick. Its size comes from the
		// default display: full width and 80% of the height, so 1280 px gives 1024.
		dialog = new Dialog(mContext,R.style.dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_share);
		
		Button btn_share_weixin_friend = (Button) dialog.findViewById(R.id.btn_share_weixin_friend);
		Button btn_share_weixin = (Button) dialog.findViewById(R.id.btn_share_weixin);
		Button btn_share_qzone = (Button) dialog.findViewById(R.id.btn_share_qzone);
		Button btn_share_sina_weibo  = (Button) dialog.findViewById(R.id.btn_share_sina_weibo);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		
		btn_share_weixin_friend.setOnClickListener(this);
		btn_share_weixin.setOnClickListener(this);
		btn_share_qzone.setOnClickListener(this);
		btn_share_sina_weibo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = d.getWidth();
		params.height = (int) (d.getHeight() * 0.8);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	/**
	 * Dismisses the share dialog first and then runs the chosen share.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		// Sends the product link as a plain-text WeChat message; the current time in milliseconds
		// serves as the transaction id.
		case R.id.btn_share_weixin_friend:
			dialog.dismiss();
			String text = "http://shop.example/ajax_home.php?act=getGoodInfo&id="+info.getGoods_id();
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(textObj);
			msg.mediaObject = textObj;
			msg.description = text;
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			api.sendReq(req);
			showToast("分享到微信朋友圈");
			break;
		// Sends the product link as a WeChat webpage through sendReq.
		case R.id.btn_share_weixin:
			dialog.dismiss();
			sendReq(mContext);
			showToast("分享到微信");
			break;
		case R.id.btn_share_qzone:
			dialog.dismiss();
			 // QQ Zone share bundle: req_type 1 with title, goods name as summary, a target URL
			 // and the static image URL last set in ProductAdapter.
			 Bundle params = new Bundle();
		        params.putInt("req_type", 1);
		        params.putString("title", "大嘴巴商城");//必填
		        params.putString("summary", info.getGoods_name());//选填
		        params.putString("targetUrl", "http://www.qq.com");//必填
		      //分享图片
		        ArrayList<String> imageUrls = new ArrayList<String>();
		        imageUrls.add(ProductAdapter.url);
		        params.putStringArrayList("imageUrl", imageUrls);
		        doShareToQzone(params);
		
			break;
		// The Weibo share reads its text and picture from the application object, so they are set
		// before sinaInstance.
		case R.id.btn_share_sina_weibo:
			dialog.dismiss();
			application.setShareContent("大嘴巴");
			application.setPicPath(ProductAdapter.url);
			sina.sinaInstance();
			break;
		}
	}
	/**
	 * Builds a WeChat webpage message for this product's link.
	 */
	public void sendReq(Context context) {
		
		String url = "http://shop.example/ajax_home.php?act=getGoodInfo&id=" + info.getGoods_id();

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我的应用";

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		// Creates its own IWXAPI for the given context instead of using the api field.
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		api.sendReq(req);
	}

	/**
	 * 在子线程中分享到QQ空间
	 */
	private void doShareToQzone(final Bundle params) {
		// Calls shareToQzone on a new thread; each listener result is reported with
		// Util.toastMessage.
		final Activity activity = this;
	    new Thread(new Runnable() {
	        @Override
	        public void run() {
	            mTencent.shareToQzone(activity, params, new IUiListener() {
	            	
	                @Override
	                public void onCancel() {
	                    Util.toastMessage(activity, "onCancel: ");
	                }
	                
	                @Override
	                public void onError(UiError e) {
	                    Util.toastMessage(activity, "onError: " + e.errorMessage, "e");
	                }
	                
	                @Override
	                public void onComplete(Object response) {
	                    Util.toastMessage(activity, "onComplete: " + response.toString());
	                }
	            });
	        
	        }
	    }).start();
	}

	/**
	 * ViewPager监听
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Sets the dot at position to focused and every other dot to normal.
	 */
	@Override
	public void onPageSelected(int position) {
		
		for (int i = 0; i < imageViews.length; i++) {  
			imageViews[position].setBackgroundResource(R.drawable.dot_focus);  
			if (position != i) {  
				imageViews[i].setBackgroundResource(R.drawable.dot_normal);  
			}  
		}  
	}
	
	/**
	 * Runs on the scheduler thread. It advances the page index with wrap-around and hands the page
	 * change to the main-thread handler: with 3 images, index 2 goes to 0. Until initViewPager()
	 * has built imageViews, and while there are none, it does nothing.
	 */
	private class ScrollTask implements Runnable {  

		public void run() {  
			if (imageViews == null || imageViews.length == 0) return;
			synchronized (mViewPager) {  
				currentItem = (currentItem + 1) % imageViews.length;  
				handler.obtainMessage().sendToTarget();  
			}  
		}  

	}
	
	/** 
	 * 切换到当前图片 
	 */ 
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() { 
		// The Handler is created with the activity on the main thread, so the page change runs
		// there.
		public void handleMessage(Message msg) { 
			mViewPager.setCurrentItem(currentItem);
		}
	};
	
	/** 
	 * 接收子线程传递过来的数据 
	 */ 
	@SuppressLint("HandlerLeak") 
	private Handler handler2 = new Handler() { 
		// Message 0 comes from addCart on a successful buy-now. It closes the progress dialog and
		// opens SureOrderActivity with the one-line list, the total as text and nowpay 0.
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
			case 0:
				dismissProgress();
				Intent intentCart = new Intent(mContext,SureOrderActivity.class);
				intentCart.putExtra("list", listSelect);
				intentCart.putExtra("totalPrice", totalPrice+"");
				intentCart.putExtra("nowpay", 0);
				startActivity(intentCart);
				break; 
			} 
		}
	};
	
	/**
	 * A new executor is made on each start because onStop shuts the old one down. The first
	 * advance comes after 1 second, then one every 5 seconds.
	 */
	@Override
	public void onStart() {
		super.onStart();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每五秒钟切换一次图片显示  
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		application = (ZFApplication) getApplication();
		
	}
	/**
	 * Shutting down stops the auto-scroll while the screen is hidden; onStart creates a fresh
	 * executor.
	 */
	@Override
	public void onStop() {  
		// 当Activity不可见的时候停止切换  
		scheduledExecutorService.shutdown();  
		super.onStop();  
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the tab survives recreation; everything else is rebuilt from the intent and the
		// network.
		outState.putInt("tabIndex", tabIndex);
	}
	
	/**
	 * Guests are sent to login; logged-in users toggle between collect and cancel according to
	 * isCollect.
	 */
	@OnClick(R.id.product_collect_button_new)
	public void ClickCollect(View v){
		if( application.getUserInfo().getUser_id() == 0){
			startActivity(new Intent(mContext, LoginActivity.class));
		}else{
			String url = "";
			// state records which request was sent, so the callback shows the matching message.
			if(isCollect == 1 ){
				state = 1;
				url = "S_CallOffCollectGoods";
			}else{
				state = 0;
				url = "S_CollectGoods";
			}			
			collect(url);
		}
	}
	/**
	 * The cart button uses flag 1, so success stays on this screen and refreshes the badge.
	 */
	@OnClick(R.id.product_cart_button_new)
	public void ClickAddCart(View v){
		ClickAddCart(1);
	}
	
	/**
	 *  加入购物车操作
	 *  cartflag = 1 加入购物车的操作
	 *  cartflag = 2 立即购买的操作
	 */
	public void ClickAddCart(int cartFlag){
		// Checks whether one more unit may be added; the promotion counts only when is_promote is
		// 1 and presenttime lies strictly inside the window.
		Log.e("tag",currentCount + " 0- " +good_number +"  "+ (info.getPromote_end_date() > info.getPresenttime())
				+ "  " + (info.getPresenttime() > info.getPromote_start_date()));
		if (info.getIs_promote() == 1
				&& info.getPromote_end_date() > info.getPresenttime()
				&& info.getPresenttime() > info.getPromote_start_date()) { 
			// 添加促销商品的时候库存判断
			if (info.getPromote_num() == 0) {
				// With no per-user limit only stock is checked, and a full cart here adds nothing
				// and shows no message.
				if (currentCount < good_number) {
					addCart(cartFlag);
				}
			}else{
				Log.e("",info.getPromote_num()+"    " + currentCount);
				// Logged-in users are held to promote_num: with a limit of 2 and 2 already in the
				// cart, "已达到限定数量" is shown. Guests are checked against stock.
				if(application.getUserInfo().getUser_id() != 0){
					if ( info.getPromote_num() >  currentCount) {
						addCart(cartFlag);
					} else {
						/**
						 * 限定加入购物车的操作
						 */
						showToast("已达到限定数量");
					}
				}else{
					if (currentCount < good_number) {
						addCart(cartFlag);
					}else{
						showToast("库存不足");
					}
				}

			} 
		}else{
			// Without an active promotion only stock matters: with 5 in stock, 4 in the cart
			// allows an add and 5 shows "库存不足".
			if (currentCount < good_number) {
				addCart(cartFlag);
			}else{
				showToast("库存不足");
			}
		}
	}
	/**
	 * 加入购物车操作
	 * @param cartflag 如果cartflag=2代表的是立即购买，否则是加入购物车
	 */
	public void addCart(final int cartflag){
		// Sends the cart line to N_AddCart with the agency id saved by isstore or getPlace, or 0
		// when none is stored.
		final HashMap<String, Object> map = new HashMap<String, Object>();
		
		int agencyid =  sharedPreferences.getInt("Agency_id", 0);
		map.put("AgencyId", agencyid); //门店Id
		map.put("GoodsId", addCartInfo.getGoods_id()); //商品编码
		map.put("UserId", addCartInfo.getUser_id()); //用户编码
		map.put("SessionId", addCartInfo.getSession_id()); //游客编码(用户编码为0)
		map.put("GoodsNum", addCartInfo.getGoods_number()); //加入购物车数量
		//判断用户的等级
		if (addCartInfo.getUser_id() == 0) {
			// UserRank is 0 for guests and 1 for logged-in users, the same rule cartList uses.
			map.put("UserRank", 0);
		}else{
			map.put("UserRank", 1);
		}
		// RecType 0 puts the item in the cart rather than the collection.
		map.put("RecType", 0); 	//购物车类型0购物车，1收藏
		Log.e("LOG", "!!!!!!!!!!!!" + agencyid);
		showProgress("正在加入购物车");
		// The progress dialog opened above is closed either by handler2 for buy-now or by the
		// branches below.
		WebServiceUtils.callWebService("N_AddCart", map,new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				Log.i("info", String.valueOf(result));
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (bean.getState() == 1){
						//cartflag==2需要跳转到订单，否则不跳转
						if (cartflag == 2){
							// For buy-now the order screen is opened through handler2, which also
							// closes the progress dialog.
							Message msg = new Message(); 
							msg.what = 0; 
							handler2.sendMessage(msg);
						}else{
							dismissProgress();
							/*返回购物车显示添加成功的数量*/
							application.showToast("添加到购物车成功");
							cartList();
						}
					}else{
						dismissProgress();
						application.showToast("添加到购物车失败");
					}
				}
			}
		});
	}
	
	/**
	 * 点击次数
	 * good_ID
	 * 商品id
	 */
	public void GoodClick(int goodsId){
		// Reports a click for the goods id to S_AddGoodsClick and ignores the reply.
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("Goods_ID", goodsId);
		WebServiceUtils.callWebService("S_AddGoodsClick", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
			}
		});
	}
	/**
	 * 获取购物车
	 * **************************其它业务***********************************
	 */
	public void cartList(){
		//判断网络
		if (!XMLParser.isNetworkAvailable(mContext)) {
			// Offline, only a toast is shown and currentCount keeps its previous value.
			application.showToast("网络未连接");
		}else{
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("UserId", application.getUserInfo().getUser_id());	//用户编号
			//判断当前用户状态
			if (application.getUserInfo().getUser_id() == 0) {
				// Both branches send the device id as SessionId; only UserRank differs.
				map.put("SessionId", application.DEVICE_ID); //游客用户
				map.put("UserRank", 0);	//用户等级
			}else{
				map.put("SessionId", application.DEVICE_ID); //登陆用户
				map.put("UserRank", 1);	//用户等级
			}
			WebServiceUtils.callWebService("N_GetCart", map, new WebServiceUtils.WebServiceCallBack() {
				@Override
				public void callBack(Object result) {
					Log.i("info", String.valueOf(result));
					if (result!=null) {
						Bean bean = JSON.parseObject(result.toString(), Bean.class);
						// The cart items are nested: data holds "Cart" as a JSON string, which
						// holds "cart_item". If parsing fails, the "[]" default yields an empty
						// list.
						String cart_item = "[]";
						try {
							JSONObject json = new JSONObject(bean.getData());
							cart_item = json.getString("Cart");
							JSONObject json1 = new JSONObject(cart_item);
							cart_item = json1.getString("cart_item");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						List<AddCartInfo> list = JSON.parseArray(cart_item, AddCartInfo.class);
						// currentCount counts only this product, while the badge below sums every
						// line: lines of 2 and 3 show "5".
						currentCount = backCartCount(list);
						Log.e("", "num==" + currentCount);
						// An empty cart hides the badge.
						if (list.size() != 0) {
							int number = 0;
							for (int i = 0; i < list.size(); i++) {
								number += list.get(i).getGoods_number();
							}
							product_count.setText(number + "");// 详情页显示购物车的商品总数
							product_count.setVisibility(View.VISIBLE); // 显示购物车数量的背景
						}else{
							product_count.setVisibility(View.GONE);
						}
					}
				}
			});
			
		}
	}
	
	/**
	 * Returns the goods_number of the first line with this goods id, or 0 when the product is not
	 * in the cart.
	 */
	private int backCartCount(List<AddCartInfo> list){
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			AddCartInfo add = list.get(i);
			if (info.getGoods_id() == add.getGoods_id()) {
				
				count = add.getGoods_number();//购物车里面原有的数量
				Log.e("",good_number +"----" + count + "-===" + add.getGoods_number());
				break;
			}
		}
		return count;
	}
	
	
	
	@OnClick(R.id.district)//选择仓库
	public void onClickToSelectDistrict(View v){
		// Picking a district continues straight into the place picker.
		getDistrice();
	}
	
	@OnClick(R.id.place)//选择地点
	public void onClickToSelectPlace(View v){
		// Lists places under regionId, which comes from the stored row or from the last district
		// picked.
		getPlace(regionId);
	}
	
	
	/**
	 * Posts the user and goods ids with Is_attention 1 to the endpoint chosen by ClickCollect. The
	 * callback reads state when the reply arrives and flips isCollect and the icon only when the
	 * server returns state 1.
	 */
	public void collect(String url){
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		map.put("Goods_ID", info.getGoods_id());
		map.put("Is_attention", 1);
		Log.i("info", application.getUserInfo().getUser_id() + "");
		WebServiceUtils.callWebService(url, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result!=null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					if (state == 1) {
						if (bean.getState() == 1) {
							application.showToast("取消收藏成功");
							product_collect_button_new.setBackgroundResource(R.drawable.product_detail_new_collect);
							isCollect = 0;
						}else{
							application.showToast("取消收藏失败");
						}
					}else{
						if (bean.getState() == 1) {
							application.showToast("收藏成功");
							product_collect_button_new.setBackgroundResource(R.drawable.is_collect);
							isCollect = 1;
						}else{
							application.showToast("收藏失败");
						}
					}
				}
			}
		});
	}
	/**获取cascade
	 * 仓库
	 */
	private void getDistrice(){	
		// Asks S_Cascade for region type 2 under parent 11 and shows the result in a pick dialog.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Parent_ID", 11);
		map.put("Region_Type", 2);
		showProgress("正在获取");
		WebServiceUtils.callWebService("S_Cascade", map,new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				Log.i("infos", "仓库："+result);
				dismissProgress();
				// A null reply only closes the progress dialog; non-1 states show nothing.
				if (result == null) return;
				Bean bean=JSON.parseObject(result.toString(), Bean.class);
				switch (bean.getState()) {
				case 1:
					// Overwrites the shared list field, so the item click below reads these rows.
					list=JSON.parseArray(bean.getData(), CascadeInfo.class);
					dialog = new Dialog(mContext,R.style.dialog);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setContentView(R.layout.dialog_city);	
					ListView mListView = (ListView) dialog.findViewById(R.id.cityListView);
					mAdapter = new CascadeAdapter(mContext);
					//将list计算数据加载到adapter
					mAdapter.setList(list);
					//listview设置adapter
					mListView.setAdapter(mAdapter);
					
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							CascadeInfo cascadeInfo = list.get(position);
							
							mTvDistrict.setText(cascadeInfo.getRegion_name());
							
							// The chosen district's id becomes regionId for the following getPlace
							// call.
							regionId = cascadeInfo.getRegion_id();
							//对话框隐藏
							dialog.dismiss();
							//将Region_name存入本地
							Utils.setDataFromLocalSharedPrefenrese(mContext, cascadeInfo.getRegion_name());
							// The saved name feeds the district text and isstore on the next
							// onCreate.
							try {
								// The table is dropped and only the chosen row is saved, marked
								// "3" so that onCreate finds it. getPlace later replaces it with
								// the place row.
								DbUtils.create(mContext,"cangkuSqlb").dropTable(CascadeInfo.class);
								cascadeInfo.setRegion_type("3");
								DbUtils.create(mContext, "cangkuSqlb").save(cascadeInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							getPlace(regionId);
						}
					});
						dialog.show();
					
					break;
				default:
					break;
				}

			}
		});

	}
	/**获取cascade
	 * 地点
	 */
	private void getPlace(int regionId){
		// Lists type 3 regions under the given district. Picking one shows its name, queries the
		// stock for its agency, saves that agency id and stores the row locally.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Parent_ID", regionId);
		map.put("Region_Type", 3);
		showProgress("正在获取");
		WebServiceUtils.callWebService("S_Cascade", map,new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				if (result == null) return;
				Bean bean=JSON.parseObject(result.toString(), Bean.class);
				switch (bean.getState()) {
				case 1:
					list=JSON.parseArray(bean.getData(), CascadeInfo.class);
					dialog = new Dialog(mContext,R.style.dialog);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setContentView(R.layout.dialog_city);	
					ListView mListView = (ListView) dialog.findViewById(R.id.cityListView);
					mAdapter = new CascadeAdapter(mContext);
					//将list计算数据加载到adapter
					mAdapter.setList(list);
					//listview设置adapter
					mListView.setAdapter(mAdapter);
					
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							mTvPlace.setText(list.get(position).getRegion_name());
							dialog.dismiss();
							// The agency id comes as text and is parsed to an int before the stock
							// query.
							int Agency_id =Integer.parseInt(list.get(position).getAgency_id());
							Log.e("","---------agency_id=" + Agency_id);
							
							// This uses the SearchInfo field; the local info declared below is the
							// picked CascadeInfo and shadows the field only from there on.
							isStock(info.getGoods_id(), Agency_id);
							sharedPreferences.edit().putInt("Agency_id", Agency_id).commit();
							CascadeInfo info=list.get(position);
							try {
								// Replacing the stored row with the place, marked "3", makes the
								// next onCreate take the district as regionId and the place as
								// regitemid, and show the place's name.
								DbUtils.create(mContext,"cangkuSqlb").dropTable(CascadeInfo.class);
								info.setRegion_type("3");
								DbUtils.create(mContext, "cangkuSqlb").save(info);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
						dialog.show();
					
					break;
				default:
					break;
				}
			}
		});
	}
	
	
}
