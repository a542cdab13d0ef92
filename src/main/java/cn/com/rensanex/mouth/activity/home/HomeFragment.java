/*
 * Builds the home tab: four fixed entry buttons, a top ad grid, a center ad list, bottom modules,
 * a district label and a search bar. Each of the three ad positions is drawn from its cached S_Ad
 * reply first, then refreshed from the server and recached, so showAd may run twice per position.
 * Bottom modules group ads in threes and fill their category links through chained
 * S_CommodityClassify calls: first the top level, then one call per module. Clicks carry their
 * targets in view tags.
 */
package cn.com.rensanex.mouth.activity.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.rensanex.mouth.R;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mouth.adapter.HomeCenterAdapter;
import cn.com.rensanex.mouth.adapter.HomeTwoAdapter;
import cn.com.rensanex.mouth.adapter.MainHomeAdapter;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.CategaryInfo;
import cn.com.rensanex.mouth.model.HomeButtomModel;
import cn.com.rensanex.mouth.model.HomeCenterInfo;
import cn.com.rensanex.mouth.model.HomeTwoModel;
import cn.com.rensanex.mouth.push.Utils;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页：入口、广告、热门活动、底部模块
 */
public class HomeFragment extends BaseFragment {
	/** MapsActivity writes the chosen district into it. */
	public static TextView tvAddress;

	/** Cache keys of the S_Ad replies by position; SettingActivity.clear empties them. */
	private static final String[] CACHE_KEYS = { "KEY_CACHE_HOME_TOP", "KEY_CACHE_HOME_CENTER_1",
			"KEY_CACHE_HOME_CENTER_2" };

	/**
	 * ICONS and TITLES are parallel arrays in the same order as the cases of onEntryClick.
	 */
	private static final int[] ICONS = { R.drawable.class_1, R.drawable.class_2, R.drawable.class_3,
			R.drawable.class_4 };
	private static final String[] TITLES = { "热门活动", "促销商品", "会员专享", "全部分类" };

	@ViewInject(R.id.main_home_gridView)
	private GridView mGridView;
	@ViewInject(R.id.main_home_2_gridView)
	private GridView mAdGridView;
	@ViewInject(R.id.main_home_2_listview)
	private ListView mListView;
	@ViewInject(R.id.main_home_3_listview)
	private LinearLayout mButtomLayout;

	private HomeTwoAdapter mTwoAdapter;
	private HomeCenterAdapter mCenterAdapter;
	/** The top ads as HomeCenterInfo, for their shopid_str. */
	private List<HomeCenterInfo> topList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		ViewUtils.inject(this, view);
		// Assigned here, so the static field always points at the view of the most recently
		// created fragment.
		tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String district = Utils.getDataFromLocalSharedPrefenrese(mContext);
		// An empty stored district falls back to a fixed default label.
		tvAddress.setText("".equals(district) ? "惠济区" : district);

		mGridView.setAdapter(new MainHomeAdapter(mContext, ICONS, TITLES));
		mTwoAdapter = new HomeTwoAdapter(mContext);
		mAdGridView.setAdapter(mTwoAdapter);
		mCenterAdapter = new HomeCenterAdapter(mContext);
		mListView.setAdapter(mCenterAdapter);
		// The loop index is both the isapp_position sent to S_Ad and the CACHE_KEYS index: 0 is
		// the top grid, 1 the center list and 2 the bottom modules.
		for (int position = 0; position < CACHE_KEYS.length; position++) {
			getAd(position);
		}
	}

	@Override
	public void onResume() {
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

	/**
	 * Shows the cached reply of this position first (like CategoryFragment), then asks again and
	 * caches the new reply.
	 */
	private void getAd(final int position) {
		final SharedPreferences sp = mAct.sharedPreferences;
		String cache = sp.getString(CACHE_KEYS[position], "");
		// An empty cache means there was no earlier reply, so nothing is drawn until the server
		// answers.
		if (!"".equals(cache)) {
			showAd(position, cache);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isapp_position", position);
		WebServiceUtils.callWebService("S_Ad", map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				if (result != null) {
					// The raw reply is stored before drawing so the next launch can show it at
					// once. A null result keeps the old cache and the old display.
					sp.edit().putString(CACHE_KEYS[position], result.toString()).commit();
					showAd(position, result.toString());
				}
			}
		});
	}

	private void showAd(int position, String reply) {
		Bean bean = JSON.parseObject(reply, Bean.class);
		// The data is parsed as HomeCenterInfo for every position, and position 0 parses it again
		// as HomeTwoModel for the grid adapter.
		List<HomeCenterInfo> list = JSON.parseArray(bean.getData(), HomeCenterInfo.class);
		switch (position) {
		case 0:
			// topList holds the same rows as the grid, so onAdClick can map a grid position to its
			// shopid_str.
			topList = list;
			mTwoAdapter.setList(JSON.parseArray(bean.getData(), HomeTwoModel.class));
			break;
		case 1:
			mCenterAdapter.setList(list);
			break;
		case 2:
			showButtom(list);
			break;
		}
	}

	/** 底部模块：每三个广告一个模块（一张大图、两张小图），第 n 个模块的链接是第 n 个顶级分类的子分类 */
	private void showButtom(List<HomeCenterInfo> list) {
		// The layout is cleared first because showAd can run twice (cached reply, then server
		// reply); without this the modules would be added twice.
		mButtomLayout.removeAllViews();
		final List<View> items = new ArrayList<View>();
		// Only whole groups of three are used. For example, 7 ads give modules from indices 0–2
		// and 3–5, and the seventh ad is dropped.
		for (int k = 0; k + 3 <= list.size(); k += 3) {
			HomeButtomModel model = new HomeButtomModel();
			model.setAdname(list.get(k).getAd_name());
			model.setImgLarge(list.get(k).getAd_code());
			model.setShopid_str_left(list.get(k).getShopid_str());
			model.setAdname1(list.get(k + 1).getAd_name());
			model.setImgSmall_1(list.get(k + 1).getAd_code());
			model.setShopid_str_r1(list.get(k + 1).getShopid_str());
			model.setAdname2(list.get(k + 2).getAd_name());
			model.setImgSmall_2(list.get(k + 2).getAd_code());
			model.setShopid_str_r2(list.get(k + 2).getShopid_str());

			// Inflating with the parent but attachToRoot false applies its layout params; the item
			// is added explicitly below.
			View item = LayoutInflater.from(mContext).inflate(R.layout.item_home_buttom, mButtomLayout, false);
			((TextView) item.findViewById(R.id.item_home_buttom_title)).setText(model.getAdname());
			showImage((ImageView) item.findViewById(R.id.item_home_buttom_large), model.getImgLarge(),
					model.getAdname(), model.getShopid_str_left());
			showImage((ImageView) item.findViewById(R.id.item_home_buttom_small_1), model.getImgSmall_1(),
					model.getAdname1(), model.getShopid_str_r1());
			showImage((ImageView) item.findViewById(R.id.item_home_buttom_small_2), model.getImgSmall_2(),
					model.getAdname2(), model.getShopid_str_r2());
			// The model travels in the item's tag so showTypes can fill in its category arrays
			// later.
			item.setTag(model);
			mButtomLayout.addView(item);
			items.add(item);
		}
		// Category links are requested only after the modules exist, and items is captured so each
		// reply finds its module. Every draw of position 2 issues these calls again.
		getCategory(0, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				List<CategaryInfo> tops = categories(result);
				// Module n gets the children of top category n, up to whichever count is smaller.
				// For example, 3 modules and 8 top categories make 3 child calls.
				for (int n = 0; n < items.size() && n < tops.size(); n++) {
					// This final copy makes each callback update its own module, whatever order
					// the replies return in.
					final View item = items.get(n);
					getCategory(tops.get(n).getCat_id(), new WebServiceUtils.WebServiceCallBack() {
						@Override
						public void callBack(Object result) {
							showTypes(item, categories(result));
						}
					});
				}
			}
		});
	}

	/** Asks the sub-categories of parentId as CategoryFragment does (0: the top level). */
	private void getCategory(int parentId, WebServiceUtils.WebServiceCallBack callBack) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Parent_ID", parentId);
		WebServiceUtils.callWebService("S_CommodityClassify", map, callBack);
	}

	private List<CategaryInfo> categories(Object result) {
		// A null result or null parse yields an empty list, so callers can loop over it without
		// checks.
		List<CategaryInfo> list = result == null ? null
				: JSON.parseArray(JSON.parseObject(result.toString(), Bean.class).getData(), CategaryInfo.class);
		return list != null ? list : new ArrayList<CategaryInfo>();
	}

	/** The module's category links (item_buttom_type1..5). */
	private void showTypes(View item, List<CategaryInfo> cates) {
		HomeButtomModel model = (HomeButtomModel) item.getTag();
		// At most five links are kept, one per available slot.
		int n = Math.min(5, cates.size());
		String[] names = new String[n];
		int[] ids = new int[n];
		for (int i = 0; i < n; i++) {
			names[i] = cates.get(i).getCat_name();
			ids[i] = cates.get(i).getCat_id();
		}
		model.setCategoryName(names);
		model.setCat_id(ids);

		int[] typeIds = { R.id.item_buttom_type1, R.id.item_buttom_type2, R.id.item_buttom_type3,
				R.id.item_buttom_type4, R.id.item_buttom_type5 };
		// Slots beyond the available categories become INVISIBLE rather than GONE, keeping the
		// row's layout. For example, 3 children fill type1 to type3 and hide type4 and type5.
		for (int i = 0; i < typeIds.length; i++) {
			TextView type = (TextView) item.findViewById(typeIds[i]);
			if (i < model.getCat_id().length) {
				type.setText(model.getCategoryName()[i]);
				// The tag holds the category id as an Integer, which categoryClick turns into a
				// string extra.
				type.setTag(model.getCat_id()[i]);
				type.setOnClickListener(categoryClick);
			} else {
				type.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void showImage(ImageView view, String adCode, String name, String shopids) {
		// The image URL is HOME_IMAGE_URL followed by the ad's code.
		application.bitmapUtils.display(view, Constant.HOME_IMAGE_URL + adCode);
		view.setContentDescription(name);
		view.setTag(shopids);
		view.setOnClickListener(promotionClick);
	}

	/** The tag holds the ad's shopid_str. */
	private View.OnClickListener promotionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openPromotion((String) v.getTag());
		}
	};

	/** The tag holds the category id; opens its goods like CategoryFragment does. */
	private View.OnClickListener categoryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,
					cn.com.rensanex.mouth.activity.category.SearchActivity.class);
			// The "id" extra is the category id as text, for example "12".
			intent.putExtra("id", v.getTag() + "");
			startActivity(intent);
		}
	};

	private void openPromotion(String shopids) {
		// A null or empty shop id string opens nothing, so such ads do nothing when tapped.
		if (shopids != null && shopids.length() > 0) {
			Intent intent = new Intent(mContext, PromotionActivity.class);
			intent.putExtra("promotion", shopids);
			startActivity(intent);
		}
	}

	@OnClick(R.id.tvAddress)
	public void clickAddress(View v) {
		Intent intent = new Intent(mContext, MapsActivity.class);
		// The shown district is passed so the map screen starts from it.
		intent.putExtra("district", tvAddress.getText().toString());
		startActivity(intent);
	}

	@OnClick(R.id.ly_search)
	public void clickSearch(View v) {
		// The unqualified SearchActivity here is the one in this package, which is different from
		// the category SearchActivity opened by categoryClick.
		startActivity(new Intent(mContext, SearchActivity.class));
	}

	@OnItemClick(R.id.main_home_gridView)
	public void onEntryClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		switch (position) {
		case 0:
			startActivity(new Intent(mContext, HotActivity.class));
			break;
		case 1:
			intent = new Intent(mContext, PrefectureActivity.class);
			// Promotions and member goods share PrefectureActivity and differ only in the "ad"
			// value and the title passed.
			intent.putExtra("ad", 2);
			intent.putExtra("title", "促销商品");
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(mContext, PrefectureActivity.class);
			intent.putExtra("ad", 6);
			intent.putExtra("title", "会员专享");
			startActivity(intent);
			break;
		case 3:
			((RadioButton) getActivity().findViewById(R.id.category)).setChecked(true);
			break;
		}
	}

	@OnItemClick(R.id.main_home_2_gridView)
	public void onAdClick(AdapterView<?> parent, View view, int position, long id) {
		// topList was parsed from the same data as the grid, so the grid positions line up with
		// it.
		openPromotion(topList.get(position).getShopid_str());
	}

	@OnItemClick(R.id.main_home_2_listview)
	public void onHotClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read from the adapter, which holds the list that showAd passed to it.
		openPromotion(mCenterAdapter.getList().get(position).getShopid_str());
	}
}
