/*
 * Shows the signed-in user's account recharge history as a list fetched from the "S_AccountLog"
 * web service. onCreate sets up the empty view and adapter and starts a first fetch. onResume
 * clears the adapter and fetches again, so the list reloads each time the screen comes back to the
 * foreground. Each fetch sends the user id with the current page index and size. Its callback
 * fills the adapter, or writes a no-records message into the empty-view text when the reply is
 * empty or reports failure.
 */
package cn.com.rensanex.mouth.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.CzHistoryAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CzHistoryInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mouth.view.pullview.AbPullListView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CzHistoryActivity extends BaseActivity {
	@ViewInject(R.id.czhistoryListView)
	private AbPullListView mListView;
	private CzHistoryAdapter mAdapter;
	@ViewInject(R.id.right_button2)
	private Button right_button;
	/**
	 * Sent as Page_Index. It starts at 1, onRefresh resets it to 1 and onLoadMore raises it by
	 * one.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * An empty list is handed to the adapter at setup, so the adapter has a backing list before
	 * the first reply arrives.
	 */
	private List<CzHistoryInfo> list;
	@ViewInject(R.id.myczText)
	private TextView myczText;
	@Override
	protected void onPause() {
		try {
			// A failure in the statistics call is only printed, so the activity still pauses.
			StatService.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_cz_history);
		setTitle("充值记录");
		// The button is hidden but keeps its label, so making it visible is enough to expose the
		// route to CzActivity.
		right_button.setVisibility(View.GONE);
		right_button.setText("充值");
		
		initView();
	}

	private void initView() {
		// myczText doubles as the empty view, so the no-records text set in the callback is what
		// the user sees when there are no rows.
		mListView.setEmptyView(findViewById(R.id.myczText));
		mAdapter = new CzHistoryAdapter(mContext);
		list = new ArrayList<CzHistoryInfo>();
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		getczhistory();
	}

	@OnClick(R.id.right_button2)
	public void onClick_rightBtn(View v) {
		final Intent intent = new Intent(mContext, CzActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first stops rows from an earlier fetch staying on screen while the new request
		// runs.
		mAdapter.removeAll();
		getczhistory();
		try {
			StatService.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getczhistory() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("User_ID", application.getUserInfo().getUser_id());
		map.put("Page_Size", pageSize);
		map.put("Page_Index", pageIndex);
		showProgress("正在加载中");
		WebServiceUtils.callWebService("S_AccountLog", map,
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						dismissProgress();
						Log.i("info", String.valueOf(result));
						if (null != result) {
							Bean bean = JSON
									.parseObject(result.toString(), Bean.class);
							if (bean.getState() == 1) {
								List<CzHistoryInfo> list = JSON.parseArray(bean.getData(),
										CzHistoryInfo.class);
								// Rows are shown only when the data string is non-null and
								// non-empty. Otherwise the empty view reports that there are no
								// records.
								if (bean.getData()!= null && !bean.getData().equals("")) {

									mAdapter.setList(list);
								}
								else {
									dismissProgress();
									myczText.setText("暂无充值记录");
								}
							}
							else {
								dismissProgress();
								myczText.setText("暂无充值记录");
							}
						}
					}
				});
	}
	/**
	 * Resets to the first page and clears the list before fetching. stopRefresh is called right
	 * after the request is issued, not from its callback.
	 */
	public void onRefresh() {
		pageIndex = 1;
		mAdapter.removeAll();
		getczhistory();
		mListView.stopRefresh();
	}

	public void onLoadMore() {
		// The page number goes up before the fetch so the request carries the new value, e.g. 1
		// becomes 2 while Page_Size stays 10.
		pageIndex++;
		getczhistory();
		mListView.stopLoadMore();
	}
}
