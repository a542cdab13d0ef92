/*
 * Pages through a product's pictures in a ViewPager, inflating one image page per CommodityInfo
 * and loading each with the application's bitmapUtils.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.CommodityInfo;

import java.util.List;

/**
 * The goods pictures of the product page, one page each.
 */
public class ProductAdapter extends PagerAdapter {
	/** Full URL of the first picture (shared with the goods). */
	public static String url;
	/**
	 * The caller's list is kept as given, and getCount follows its size.
	 */
	private List<CommodityInfo> list;
	private LayoutInflater inflater;
	private ZFApplication application;

	public ProductAdapter(Context context, List<CommodityInfo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		application = (ZFApplication) context.getApplicationContext();
		// Each new adapter overwrites the static url, which is null when the list is empty.
		url = list.size() > 0 ? fullUrl(list.get(0).getImg_url()) : null;
	}

	private static String fullUrl(String img) {
		// Values that already start with "http" are used as they are; anything else is appended to
		// IMAGE_URL.
		return img != null && img.startsWith("http") ? img : Constant.IMAGE_URL + img;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.viewpager_item, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		application.bitmapUtils.display(image, fullUrl(list.get(position).getImg_url()));
		container.addView(view);
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity and destroyItem removes it directly.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
