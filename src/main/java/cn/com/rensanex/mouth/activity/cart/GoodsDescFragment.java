/*
 * Shows the product's description page in a WebView, addressed by appending the "id" argument to
 * PRODUCT_DETAIL_ONE.
 */
package cn.com.rensanex.mouth.activity.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.constants.Constant;

/**
 * 商品详情网页：参数 "id"（商品id）
 */
public class GoodsDescFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goods_desc, container, false);
		WebView webView = (WebView) view.findViewById(R.id.product_details_webView);
		// The page is requested anew every time the view is created, with no state kept between
		// creations.
		webView.loadUrl(Constant.PRODUCT_DETAIL_ONE + getArguments().getString("id"));
		return view;
	}
}
