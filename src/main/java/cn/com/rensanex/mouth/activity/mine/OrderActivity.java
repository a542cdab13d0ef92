/*
 * Lists the current user's orders. On each resume the adapter is cleared and S_Orders is called
 * with the user id. A state-1 reply with non-empty data is parsed into OrderInfo items and added
 * to the list; other replies set the empty-view text. Pull-to-refresh and load-more are off, so
 * the list reloads only on resume.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.OrderAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.OrderInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单
 * 
 */
public class OrderActivity extends BaseActivity {
	@ViewInject(R.id.orderListView)
	private AbPullListView mListView;
	@ViewInject(R.id.myText)
	private TextView myText;
	private OrderAdapter mAdapter;
	private List<OrderInfo> list;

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
		setLayout(this, R.layout.activity_order);
		setTitle("我的订单");
		initView();
	}

	public void initView() {
		// myText acts as the list's empty view, so it appears whenever the adapter has no orders
		// and shows the message set in the callback.
		mListView.setEmptyView(findViewById(R.id.myText));
		mAdapter = new OrderAdapter(mContext);
		list = new ArrayList<OrderInfo>();
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before each request stops orders from being listed twice when the user returns
		// to this screen.
		mAdapter.removeAll();
		order();
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void order() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserID", application.getUserInfo().getUser_id());
		
		showProgress("正在加载中");
		WebServiceUtils.callWebService("S_Orders", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						dismissProgress();
						Log.i("info", String.valueOf(result));
						// A null result leaves the list empty, and the empty view keeps whatever
						// text the layout gives it.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(),
									Bean.class);
							if(bean.getState()==1){
							// A blank data string on a state-1 reply counts as no orders, the same
							// as a failed state.
							if(bean.getData()!=null&&!bean.getData().equals("")){
							List<OrderInfo> list=	JSON.parseArray(bean.getData(),OrderInfo.class);
							
							mAdapter.addAll(list);
							}else{
							dismissProgress();
							myText.setText("暂无匹配订单");
						}
						}else{
							dismissProgress();
							myText.setText("暂无匹配订单");
					}
				}
				}});}
	}
