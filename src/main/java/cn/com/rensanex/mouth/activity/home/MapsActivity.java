/*
 * Lets the user pick a region. It shows the "district" intent extra and lists regions fetched from
 * "S_Cascade" with Parent_ID 11 and Region_Type 2. Tapping a row stores the region name in the
 * static name field, writes its first three characters into HomeFragment.tvAddress and finishes. A
 * cart image sends the same cart broadcast as the other home screens.
 */
package cn.com.rensanex.mouth.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.CascadeAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CascadeInfo;
import cn.com.rensanex.mouth.push.Utils;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapsActivity extends BaseActivity {

	private ListView cityListView;
	private TextView textView;
	/**
	 * Public and static, so it outlives this activity and holds the last picked region name.
	 */
	public static String name;
	/**
	 * Starts empty and is replaced only by a state-1 response; the click listener indexes into it.
	 */
	List<CascadeInfo> list = new ArrayList<CascadeInfo>();
	private CascadeAdapter mAdapter ;
	private String 	city;
	private String district;
	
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
		setLayout(this, R.layout.activity_map);
		cityListView = (ListView)findViewById(R.id.cityListView);
		textView = (TextView)findViewById(R.id.location);
		setTitle("我的位置");
		
		getProvince();
	}
	
	private void getProvince(){
		Intent intent = getIntent();
		textView.setText(intent.getStringExtra("district"));
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("Parent_ID", 11);
		map.put("Region_Type", 2);//获取区域的参数
		WebServiceUtils.callWebService("S_Cascade", map, new WebServiceUtils.WebServiceCallBack() {
			
			@Override
			public void callBack(Object result) {
				// On a null result no adapter is set, so the list shows no rows to click.
				if (result == null) return;
				Log.i("infos","解析result:"+result.toString());
				Bean bean=JSON.parseObject(result.toString(), Bean.class);
				int state=bean.getState();
				switch (state) {
				case 1:
					// If parsing fails, list keeps its earlier value and the adapter is still
					// built from it.
					try {
						list = JSON.parseArray(bean.getData(), CascadeInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mAdapter = new CascadeAdapter(mContext);
					mAdapter.setList(list);
					cityListView.setAdapter(mAdapter);
					break;
				// Any state other than 1 leaves the list without an adapter.
				default:
					break;
				}
				
			}
		});
		// Registered at once, but rows only exist after the callback sets the adapter, so
		// positions always come from the loaded list.
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen district is the clicked row.
				name = list.get(position).getRegion_name();
				textView.setText(name);
				
				// Keeps the first three characters of the name. A name shorter than three
				// characters makes substring throw, and tvAddress must already be set.
				HomeFragment.tvAddress.setText(name.substring(0, 3));
				finish();
			}
		});
	}

	@OnClick(value={R.id.image_mecar})
	public void ClickCart(View v) {
		Intent intent = new Intent("cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON_CART");
		getApplicationContext().sendBroadcast(intent);
		application.finishOtherAct();
	}

}
