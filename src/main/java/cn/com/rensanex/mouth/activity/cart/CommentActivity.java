/*
 * Shows the first page of up to 20 comments for the product id passed in the intent. onCreate
 * installs an empty adapter, and one S_CommentList call replaces its list when the reply arrives;
 * the progress dialog spans the call. The empty text view is attached only after the reply, so it
 * stays hidden while loading.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.adapter.BaseListAdapter;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品评论：Intent 的 "productId"
 */
public class CommentActivity extends BaseActivity {

	@ViewInject(R.id.commentListView)
	private ListView mListView;
	@ViewInject(R.id.myText)
	private TextView myText;
	private CommentAdapter mAdapter;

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
		setLayout(this, R.layout.activity_comment);
		setTitle("商品评论");
		mAdapter = new CommentAdapter(mContext);
		// An empty list up front lets the ListView draw before any reply arrives.
		mAdapter.setList(new ArrayList<JSONObject>());
		mListView.setAdapter(mAdapter);
		getComments(getIntent().getStringExtra("productId"));
	}

	private void getComments(String goodsId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Goods_ID", goodsId);
		map.put("Page", 1);
		map.put("Count", 20);
		showDefaultProgress();
		WebServiceUtils.callWebService("S_CommentList", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				// On a null result the list stays empty and only the empty view appears.
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					// Data "" (no comments) parses to null, which setList takes as empty
					mAdapter.setList(JSON.parseArray(bean.getData(), JSONObject.class));
				}
				// Set after the first reply whether or not it succeeded.
				mListView.setEmptyView(myText);
			}
		});
	}

	/** One comment per row; the shop's reply (re_content) only when there is one. */
	static class CommentAdapter extends BaseListAdapter<JSONObject> {

		CommentAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, and the holder caches the five text views so findViewById runs
			// only once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_comment, null);
				holder = new ViewHolder();
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.admin = (TextView) convertView.findViewById(R.id.admin);
				holder.adminComment = (TextView) convertView.findViewById(R.id.adminComment);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject json = mList.get(position);
			holder.userName.setText(json.getString("user_name"));
			holder.addtime.setText(json.getString("add_time"));
			holder.content.setText(json.getString("content"));
			String reply = json.getString("re_content");
			// A null or empty re_content hides both the reply label and its text. Both are set on
			// every call because a recycled row may still carry the previous row's visibility.
			int visibility = reply == null || reply.length() == 0 ? View.GONE : View.VISIBLE;
			holder.admin.setVisibility(visibility);
			holder.adminComment.setVisibility(visibility);
			// The text is set even when hidden, so a recycled row never keeps an older reply.
			holder.adminComment.setText(reply);
			return convertView;
		}

		static class ViewHolder {
			TextView userName, addtime, content, admin, adminComment;
		}
	}
}
