/*
 * Loads the product's related-material page into a WebView, addressed by appending the "id"
 * argument to PRODUCT_DETAIL_THREE.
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
 * 相关资料网页：参数 "id"（商品id）
 */
public class RelatedArticleFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_related_article, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		// This works like GoodsDescFragment, differing only in the URL prefix and the layout's
		// webview.
		webView.loadUrl(Constant.PRODUCT_DETAIL_THREE + getArguments().getString("id"));
		return view;
	}
}
