/*
 * Shows a list of hot activities fetched from the "S_Ad" web service with isapp_position 1, and
 * puts a cart badge over the cart image. Tapping a row opens PromotionActivity for that row's shop
 * id string. The badge shows the summed goods count from "N_GetCart". That count is requested in
 * onCreate and again in onRestart, and the callback shares the number field between runs. Tapping
 * the cart image sends a broadcast and calls finishOtherAct on the application.
 */
package cn.com.rensanex.mouth.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.BadgeView;
import cn.com.rensanex.mouth.adapter.HomeCenterAdapter;
import cn.com.rensanex.mouth.model.AddCartInfo;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.HomeCenterInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	@ViewInject(R.id.hot_Listview)
	private ListView mlistview;
	private HomeCenterAdapter mAdapter;
	private View img_re_car;
	private BadgeView badge1;
	/**
	 * Cart total from the last non-null N_GetCart response; a null response leaves it unchanged,
	 * so the badge keeps showing the previous total.
	 */
	private int number=0;
	

	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			StatService.onResume(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try{
			StatService.onPause(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		// Must follow setContentView so the @ViewInject field mlistview is bound before setAdapter
		// below; otherwise it is still null there.
		ViewUtils.inject(HotActivity.this);
		setTitle("热门活动");
		mAdapter=new HomeCenterAdapter(mContext);
		mlistview.setAdapter(mAdapter);
		// The progress indicator is dismissed only in the homeCenter callback, on both null and
		// non-null results.
		showProgress("正在加载数据...");
		homeCenter();
		img_re_car = (ImageView)findViewById(R.id.image_recar);
		// The badge is built before cartList() is called below, because that callback writes to
		// badge1.
		badge1 = new BadgeView(getApplicationContext(), img_re_car);
		badge1.setBadgePosition(4);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setTextSize(10);
		badge1.setBadgeMargin(0, 0);
		cartList();
	}
	
	public void homeCenter(){
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("isapp_position", 1);
		WebServiceUtils.callWebService("S_Ad", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				// Dismissed before the null check so a failed call still clears the loading
				// indicator; the list then keeps whatever it held.
				dismissProgress();
				if(result!=null){
					Bean bean=JSON.parseObject(result.toString(), Bean.class);
					List<HomeCenterInfo> list=JSON.parseArray(bean.getData(), HomeCenterInfo.class);
					mAdapter.setList(list);
				}
			}
		});
	}
	
	
	@OnItemClick(R.id.hot_Listview)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(mContext, PromotionActivity.class);
		// The position indexes straight into the adapter's list, so it relies on the list set by
		// homeCenter matching the rows shown.
		intent.putExtra("promotion", mAdapter.getList().get(position).getShopid_str());
		startActivity(intent);
	}
	
	@OnClick(value={R.id.image_recar})
	public void ClickCart(View v) {
		// Sends a broadcast with this action string, then asks the application to finish its other
		// activities.
		Intent intent = new Intent("cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON_CART");
		getApplicationContext().sendBroadcast(intent);
		application.finishOtherAct();
	}
	

	/**
	 * Reuses a fragment already registered under tag if there is one, else instantiates clx with
	 * bundle, and puts it in hotframlayout. commitAllowingStateLoss lets the commit go through
	 * even after state is saved, at the risk of losing it on restore.
	 */
	private void changeContent(String tag, Class<?> clx, Bundle bundle) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				tag);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (fragment == null) {
			ft.replace(R.id.hotframlayout,
					Fragment.instantiate(this, clx.getName(), bundle), tag);
		} else {
			ft.replace(R.id.hotframlayout,fragment, tag);
		}
		//addToBackStack(null)的用法，将事务添加进回退栈中
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void cartList(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// A user id of 0 means no logged-in user. Both branches send DEVICE_ID as SessionId and
		// differ only in UserRank: 0 for a guest, 1 otherwise.
		map.put("UserId", application.getUserInfo().getUser_id());
		if(application.getUserInfo().getUser_id() == 0){
			map.put("SessionId", application.DEVICE_ID);
			map.put("UserRank", 0);
		}else{
			map.put("SessionId", application.DEVICE_ID);
			map.put("UserRank", 1);
		}
		
		
		WebServiceUtils.callWebService("N_GetCart", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							// If "Cart" or "cart_item" is missing, the JSONException is caught and
							// itemsJson stays "[]". The list is then empty, number becomes 0 and
							// the badge is hidden.
							String cartJson = "";
							String itemsJson = "[]";
							try {
								cartJson = new JSONObject(bean.getData()).getString("Cart");
								itemsJson = new JSONObject(cartJson).getString("cart_item");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							List<AddCartInfo> list = JSON.parseArray(itemsJson, AddCartInfo.class);
							// Reset before summing; for example, two items with goods_number 2 and
							// 3 give a badge of 5.
							number = 0;
							for (int i = 0; i < list.size(); i++) {
								number += list.get(i).getGoods_number();
							}
							
							Log.e("name", number+"");
						}
						// Also runs when result is null, so the badge reflects the previous
						// number.
						if(number != 0){
							String cart_number = String.valueOf(number);
							
							badge1.setText(cart_number);
							// Slides the badge in from 100 pixels to the left to its place,
							// bouncing, over 1000 ms.
							TranslateAnimation animation = new TranslateAnimation(-100, 0, 0, 0);
							animation.setInterpolator(new BounceInterpolator());
							animation.setDuration(1000);
							badge1.toggle(animation,null);
							badge1.show(animation);
						}else{
							badge1.hide();
						}
					}
				});
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the badge when the user comes back to this screen, since the cart may have
		// changed meanwhile.
		cartList();
	}
	

}
