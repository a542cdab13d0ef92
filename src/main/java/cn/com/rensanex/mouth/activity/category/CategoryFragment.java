/*
 * Shows a three-level category browser: the top level is fetched from the "S_CommodityClassify"
 * web service with Parent_ID 0, and tapping a row fetches that row's children into the next list.
 * The top-level response is cached in the activity's shared preferences, so a later start can show
 * it at once and then refresh it. Each list has its own adapter, and touching a higher list hides
 * the lists below it. The third level ends the chain by opening SearchActivity with the chosen
 * category id. The order is fixed: onCreateView injects the views, then onActivityCreated builds
 * the adapters and starts loading.
 */
package cn.com.rensanex.mouth.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.adapter.Categary2Adapter;
import cn.com.rensanex.mouth.adapter.CategaryAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CategaryInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.utils.XMLParser;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryFragment extends BaseFragment implements View.OnTouchListener {

	/**
	 * The three lists hold levels one, two and three; ViewUtils.inject in onCreateView fills them.
	 */
	@ViewInject(R.id.cateListView)
	private ListView mListView;
	@ViewInject(R.id.cateListView2)
	private ListView mListView2;
	@ViewInject(R.id.cateListView3)
	private ListView mListView3;

	private CategaryAdapter mAdapter;
	private Categary2Adapter mAdapter2;
	private Categary2Adapter mAdapter3;

	private List<CategaryInfo> list;
	/**
	 * list2 and list3 are replaced on every click in the list above them, and the level two and
	 * three click handlers read rows from them by position.
	 */
	private List<CategaryInfo> list2;
	private List<CategaryInfo> list3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		// A failure in the statistics call is only printed, so super.onResume still runs.
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		try {
			StatService.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, container, false);
		// inject also binds the @OnItemClick methods, and it must run before initView uses the
		// list fields.
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Without a network only a toast is shown, and the top list keeps the empty list set in
		// initView.
		if (!XMLParser.isNetworkAvailable(mContext)) {
			application.showToast("网络未连接");
		} else {
			getcacheCateGary();
		}
	}

	public void initView() {
		list = new ArrayList<CategaryInfo>();
		mAdapter = new CategaryAdapter(mContext);

		mAdapter2 = new Categary2Adapter(mContext);
		mAdapter3 = new Categary2Adapter(mContext);
		mAdapter.setList(list);

		mListView.setAdapter(mAdapter);
		// All three lists share this fragment as touch listener so onTouch can collapse the lower
		// levels.
		mListView.setOnTouchListener(this);
		mListView2.setOnTouchListener(this);
		mListView3.setOnTouchListener(this);
	}

	private void getcacheCateGary() {
		String cache = mAct.sharedPreferences.getString("KEY_CACHE_Category", "");
		// An empty string means nothing is cached; only then is the progress dialog shown, and
		// dismissProgress in the callback closes it.
		if ("".equals(cache)) {
			showProgress("正在努力加载中");
			getCateGary(0);
		} else {
			// Show the cached top-level categories, then refresh them
			Bean bean = JSON.parseObject(cache, Bean.class);
			List<CategaryInfo> list = JSON.parseArray(bean.getData(), CategaryInfo.class);
			mAdapter.setList(list);
			getCateGary(0);
		}
	}

	public void getCateGary(final int parseId) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Parent_ID", parseId);
		WebServiceUtils.callWebService("S_CommodityClassify", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				Log.d("info", String.valueOf(result));
				// Only top-level responses (Parent_ID 0) are cached; a null result keeps the old
				// cache and the rows already shown.
				if (parseId == 0 && result != null) {
					mAct.sharedPreferences.edit().putString("KEY_CACHE_Category", result.toString()).commit();
				}

				if (result != null) {

					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					List<CategaryInfo> list = JSON.parseArray(bean.getData(), CategaryInfo.class);

					// setList replaces the adapter's rows, so cached rows give way to the fresh
					// response.
					mAdapter.setList(list);
				}
			}
		});
	}

	@OnItemClick(R.id.cateListView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (mListView2.getVisibility() == View.GONE) {
			mListView2.setVisibility(View.VISIBLE);
		}
		// The level two adapter is emptied and given a fresh list before the request, so old
		// children don't show while new ones load.
		mAdapter2.removeAll();
		list2 = new ArrayList<CategaryInfo>();
		mAdapter2.setList(list2);
		mListView2.setAdapter(mAdapter2);
		// The tapped row's cat_id becomes the next Parent_ID; a row with cat_id 15 requests the
		// children of 15.
		getCateGary2(mAdapter.getItem(position).getCat_id());
	}

	public void getCateGary2(final int parseId) {
		mAct.showDefaultProgress();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Parent_ID", parseId);
		WebServiceUtils.callWebService("S_CommodityClassify", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				Log.i("info", String.valueOf(result));
				mAct.dismissProgress();
				if (result != null) {

					Bean bean = JSON.parseObject(result.toString(), Bean.class);

					List<CategaryInfo> list = JSON.parseArray(bean.getData(), CategaryInfo.class);

					// addAll appends into the adapter that onItemClick has just emptied.
					mAdapter2.addAll(list);
				}
			}
		});
	}

	@OnItemClick(R.id.cateListView2)
	public void onItem2Click(AdapterView<?> parent, View view, int position, long id) {

		if (mListView3.getVisibility() == View.GONE) {
			mListView3.setVisibility(View.VISIBLE);
		}
		mAdapter3.removeAll();
		list3 = new ArrayList<CategaryInfo>();
		mAdapter3.setList(list3);
		mListView3.setAdapter(mAdapter3);

		// The id comes from list2, the list handed to mAdapter2 in onItemClick.
		getCateGary3(list2.get(position).getCat_id());
	}

	public void getCateGary3(final int parseId) {
		mAct.showDefaultProgress();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Parent_ID", parseId);
		WebServiceUtils.callWebService("S_CommodityClassify", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				Log.i("info", String.valueOf(result));
				mAct.dismissProgress();
				if (result != null) {

					Bean bean = JSON.parseObject(result.toString(), Bean.class);

					List<CategaryInfo> list = JSON.parseArray(bean.getData(), CategaryInfo.class);

					mAdapter3.addAll(list);
				}
			}
		});
	}

	// Touching a higher-level list hides the sub-lists below it
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.cateListView:
			if (mListView2.getVisibility() == View.VISIBLE) {
				mListView2.setVisibility(View.GONE);
			}
			if (mListView3.getVisibility() == View.VISIBLE) {
				mListView3.setVisibility(View.GONE);
			}
			break;
		case R.id.cateListView2:
			if (mListView3.getVisibility() == View.VISIBLE) {
				mListView3.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		// Returning false leaves the event unconsumed, so the list still scrolls and fires its
		// item clicks.
		return false;
	}
	
	@OnItemClick(R.id.cateListView3)
	public void onItem3Click(AdapterView<?> parent, View view, int position, long id) {
		
	Intent i=new Intent(mContext, SearchActivity.class);
			
	// The id is sent as a string, so cat_id 42 becomes "42".
	i.putExtra("id", list3.get(position).getCat_id()+"");
	startActivity(i);	
	}
}
