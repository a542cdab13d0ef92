/*
 * Keyword search screen with three lists: hot keywords from S_Keywords in a grid, the local search
 * history from dbUtils, and the results of S_SearchGoods. Every way to search (the button, a
 * keyword tap or a history tap) leads into search. search writes the term back into the box,
 * stores it in the history, rebuilds the history list and then queries the service. The three
 * adapters are created once in onCreate, and after that only their contents are replaced.
 */
package cn.com.rensanex.mouth.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.adapter.KeyWordAdapter;
import cn.com.rensanex.mouth.adapter.PromationAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.HistoricalInfo;
import cn.com.rensanex.mouth.model.KeywordInfo;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关键字搜索：热门关键字、搜索历史、搜索结果
 */
public class SearchActivity extends BaseActivity {

	@ViewInject(R.id.searchContent)
	private EditText searchContent;
	@ViewInject(R.id.keywordListView)
	private GridView keywordListView;
	@ViewInject(R.id.listview)
	private ListView historyListView;
	@ViewInject(R.id.serrs_lv)
	private ListView resultListView;

	private KeyWordAdapter keyWordAdapter;
	/**
	 * Holds plain history names; showHistorical rebuilds it from scratch on each call.
	 */
	private ArrayAdapter<String> historyAdapter;
	private PromationAdapter mAdapter;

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
		setLayout(this, R.layout.activity_search);
		setTitle("搜索");
		keyWordAdapter = new KeyWordAdapter(mContext);
		keywordListView.setAdapter(keyWordAdapter);
		// Given a growable ArrayList because showHistorical clears it and adds to it.
		historyAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		historyListView.setAdapter(historyAdapter);
		mAdapter = new PromationAdapter(mContext);
		mAdapter.setList(new ArrayList<SearchInfo>());
		resultListView.setAdapter(mAdapter);
		// History is read from the local database before the network request for hot keywords
		// starts, so it shows first.
		showHistorical();
		getKeywords();
	}

	private void getKeywords() {
		WebServiceUtils.callWebService("S_Keywords", new HashMap<String, Object>(),
				new WebServiceUtils.WebServiceCallBack() {
					@Override
					public void callBack(Object result) {
						// A failed call leaves the keyword grid empty and shows no message.
						if (result != null) {
							Bean bean = JSON.parseObject(result.toString(), Bean.class);
							keyWordAdapter.setList(JSON.parseArray(bean.getData(), KeywordInfo.class));
						}
					}
				});
	}

	private void showHistorical() {
		// Cleared first so that repeated calls, such as the one after every search, don't append
		// copies of earlier rows.
		historyAdapter.clear();
		List<HistoricalInfo> list = dbUtils.queryHistorical();
		// A null query result shows an empty history.
		if (list != null) {
			for (HistoricalInfo info : list) {
				historyAdapter.add(info.getName());
			}
		}
	}

	@OnClick(R.id.searchBtn)
	public void clickSearch(View v) {
		// Trimmed, so a box holding only spaces is caught by the empty check in search.
		search(searchContent.getText().toString().trim());
	}

	@OnClick(R.id.clearHistorical)
	public void clickClear(View v) {
		dbUtils.deleteHistorical();
		// Reloads right after deleting so the list shows the emptied history.
		showHistorical();
	}

	@OnItemClick(R.id.keywordListView)
	public void onKeywordClick(AdapterView<?> parent, View view, int position, long id) {
		// Keyword taps look up the grid adapter by position.
		search(keyWordAdapter.getItem(position).getKeyword());
	}

	@OnItemClick(R.id.listview)
	public void onHistoryClick(AdapterView<?> parent, View view, int position, long id) {
		search(historyAdapter.getItem(position));
	}

	@OnItemClick(R.id.serrs_lv)
	public void onResultClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, ProductDetailActivity.class);
		intent.putExtra("info", mAdapter.getItem(position));
		// 0 for a logged-in user, 1 for a guest (as PrefectureActivity)
		intent.putExtra("index", application.getUserInfo().getUser_id() != 0 ? 0 : 1);
		// Passes the price exactly as the row displays it.
		intent.putExtra("price", ((TextView) view.findViewById(R.id.tvPrice)).getText().toString());
		startActivity(intent);
	}

	/** Searches the keyword (S_SearchGoods) and keeps it in the history. */
	private void search(String keyword) {
		// An empty keyword returns before anything is stored or sent.
		if (keyword.length() == 0) {
			showToast("请输入关键字");
			return;
		}
		// Echoes the chosen term into the box, so a keyword or history tap also shows what was
		// searched.
		searchContent.setText(keyword);
		HistoricalInfo info = new HistoricalInfo();
		info.setName(keyword);
		// Stored before the request, so the term stays in the history even if the search later
		// fails.
		dbUtils.addHistorical(info);
		showHistorical();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Keywords", keyword);
		// Only page 1 with 20 goods is requested; the result list has no paging.
		map.put("Page", 1);
		map.put("Count", 20);
		// UserRank is 0 for a guest (user id 0) and 1 for a signed-in user, the reverse of the
		// index extra sent to the detail screen.
		map.put("UserRank", application.getUserInfo().getUser_id() == 0 ? 0 : 1);
		showProgress("正在搜索...");
		WebServiceUtils.callWebService("S_SearchGoods", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					// Data is "" (parsed to null) when nothing matches
					List<SearchInfo> list = JSON.parseArray(bean.getData(), SearchInfo.class);
					// Both null and an empty list clear the old results and tell the user nothing
					// matched; otherwise the parsed list replaces them.
					if (list == null || list.size() == 0) {
						mAdapter.setList(new ArrayList<SearchInfo>());
						showToast("暂无匹配商品");
					} else {
						mAdapter.setList(list);
					}
				}
			}
		});
	}
}
