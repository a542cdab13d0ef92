/*
 * Lists a product's attribute name/value pairs. It sends the goods id from its arguments and the
 * current user id (0 when logged out) to S_CommodityDetail, then parses the reply's DataInfo
 * attribute field as a JSON array. A SimpleAdapter maps attr_name and attr_value onto the row's
 * two text views.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.DataInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 商品属性：参数 "id"（商品id）的 attr_name / attr_value 列表
 */
public class GoodsAttributeFragment extends BaseFragment {

	private ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goods_attribute, container, false);
		mListView = (ListView) view.findViewById(R.id.listviews);
		// The fragment needs an "id" argument. The request is sent again each time the view is
		// recreated.
		getAttribute(getArguments().getString("id"));
		return view;
	}

	private void getAttribute(String goodsId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Goods_ID", goodsId);
		map.put("User_ID", application.getUserInfo().getUser_id());
		WebServiceUtils.callWebService("S_CommodityDetail", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result != null) {
					Bean bean = JSON.parseObject(result.toString(), Bean.class);
					DataInfo info = JSON.parseObject(bean.getData(), DataInfo.class);
					List<JSONObject> list = JSON.parseArray(info.getAttribute(), JSONObject.class);
					// SimpleAdapter can read each JSONObject directly because fastjson's
					// JSONObject implements Map.
					mListView.setAdapter(new SimpleAdapter(mContext, list, R.layout.listitem_attribute,
							new String[] { "attr_name", "attr_value" },
							new int[] { R.id.attr_name, R.id.attr_value }));
				}
			}
		});
	}
}
