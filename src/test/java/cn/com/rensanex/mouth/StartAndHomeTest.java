/*
 * Tests the start screen, the tab switching and the home page with the screens it opens. settle
 * waits on WebServiceUtils' thread pool so that assertions run only after every shop reply has
 * been handled. The small static helpers read adapters and views as strings (prices, names, module
 * text) so that whole screens can be compared in one assertion. main skips the guide, and
 * login(rank) logs in with a forced user rank so that the price rules can be checked by rank.
 */
package cn.com.rensanex.mouth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.CartFragment;
import cn.com.rensanex.mouth.activity.category.SearchActivity;
import cn.com.rensanex.mouth.activity.home.HomeFragment;
import cn.com.rensanex.mouth.activity.home.HotActivity;
import cn.com.rensanex.mouth.activity.home.MapsActivity;
import cn.com.rensanex.mouth.activity.home.PrefectureActivity;
import cn.com.rensanex.mouth.activity.home.PromotionActivity;
import cn.com.rensanex.mouth.adapter.PromationAdapter;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.model.UserInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartAndHomeTest extends AppTest {
	private static ZFApplication app() {
		return (ZFApplication) RuntimeEnvironment.getApplication();
	}

	/** MainActivity after the guide has been seen once. */
	static MainActivity main() {
		// Update 2 is the value the guide stores once it has been seen, as the first test asserts.
		// With it set, MainActivity starts no guide.
		app().getSharedPreferences("user_pref", 0).edit().putInt("Update", 2).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void login(int rank) {
		UserInfo u = JSON.parseObject(shop("S_Login", "UserName", "test", "PassWord", "123456").getString("Data"), UserInfo.class);
		// The rank is overwritten after login, so one account can act as a member (1) or as a
		// non-member (0).
		u.setUser_rank(rank);
		app().setUser(u);
	}

	/** Waits until every web service call has been answered and its reply handled. */
	static void settle() {
		try {
			// WebServiceUtils' private static executorService is read by reflection; its task
			// counts show whether calls are still pending.
			Field f = WebServiceUtils.class.getDeclaredField("executorService");
			f.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
			waitFor(() -> {
				long n = pool.getTaskCount();
				// Some calls are still queued or running.
				if (pool.getCompletedTaskCount() != n) {
					return false;
				}
				// Replies are posted before a task counts as done: handle them, then no new call may follow.
				shadowOf(Looper.getMainLooper()).idle();
				return pool.getTaskCount() == n;
			});
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static int count(AbsListView v) {
		// -1 tells "no adapter yet" apart from an empty one, so a wait for a count of 0 cannot
		// pass early.
		return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	/** Taps row position as the user would (the row comes from the adapter). */
	static void tap(AbsListView v, int position) {
		v.performItemClick(v.getAdapter().getView(position, null, v), position, v.getAdapter().getItemId(position));
		// Idling the main looper runs the work the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(android.app.Activity a) {
		// Removes the next started intent, or returns null when no activity was started.
		return shadowOf(a).getNextStartedActivity();
	}

	static String prices(Adapter ad, ViewGroup parent) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			b.append(((TextView) ad.getView(i, null, parent).findViewById(R.id.tvPrice)).getText()).append(' ');
		}
		return b.toString().trim();
	}

	/** A bottom module as "title: its ads; its shown links". */
	static String module(View m) {
		StringBuilder b = new StringBuilder(((TextView) m.findViewById(R.id.item_home_buttom_title)).getText() + ":");
		for (int id : new int[] { R.id.item_home_buttom_large, R.id.item_home_buttom_small_1, R.id.item_home_buttom_small_2 }) {
			// Each of the three ad images is identified by its content description.
			b.append(' ').append(m.findViewById(id).getContentDescription());
		}
		b.append(';');
		for (int id : new int[] { R.id.item_buttom_type1, R.id.item_buttom_type2, R.id.item_buttom_type3,
				R.id.item_buttom_type4, R.id.item_buttom_type5 }) {
			TextView t = (TextView) m.findViewById(id);
			// Only visible links are appended; for example, the third module shows a single link.
			if (t.getVisibility() == View.VISIBLE) {
				b.append(' ').append(t.getText());
			}
		}
		return b.toString();
	}

	static String names(Adapter ad) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			b.append(((SearchInfo) ad.getItem(i)).getGoods_name()).append(' ');
		}
		return b.toString().trim();
	}

	// Four tabs, the guide on the first run only, tabs by tap and by broadcast.
	@Test
	public void startShowsGuideOnceAndSwitchesTabs() {
		// No Update preference is stored yet, so this first MainActivity starts the guide.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(4, ((RadioGroup) first.findViewById(R.id.tab_group)).getChildCount());
		Intent guide = started(first);
		assertEquals(ScrollLayoutActivity.class.getName(), guide.getComponent().getClassName());
		// Only created, not set up, since the guide's tap is all that is tested.
		ScrollLayoutActivity g = Robolectric.buildActivity(ScrollLayoutActivity.class, guide).create().get();
		g.findViewById(R.id.img_dong).clearAnimation(); // endless: it would keep the paused looper busy
		g.findViewById(R.id.img_dong).performClick();
		assertTrue(g.isFinishing());
		assertEquals(2, app().getSharedPreferences("user_pref", 0).getInt("Update", 0));

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second start finds Update set to 2 and opens no guide.
		assertNull(started(a));
		FragmentManager fm = a.getSupportFragmentManager();
		a.findViewById(R.id.cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.findFragmentByTag(CartFragment.class.getName()).isVisible());
		assertFalse(fm.findFragmentByTag(HomeFragment.class.getName()).isVisible());
		// The broadcast switches back to the home tab. The cart fragment is detached, not removed.
		app().sendBroadcast(new Intent("cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) a.findViewById(R.id.home)).isChecked());
		assertTrue(fm.findFragmentByTag(HomeFragment.class.getName()).isVisible());
		assertTrue(fm.findFragmentByTag(CartFragment.class.getName()).isDetached());
	}

	// Home entries, ads and address; hot activities open PromotionActivity with their goods.
	@Test
	public void homeAdsAndHotActivitiesOpenTheirGoods() {
		MainActivity a = main();
		AbsListView hot = (AbsListView) a.findViewById(R.id.main_home_2_listview);
		// Waits until every home call has been answered before anything is counted.
		settle();
		assertEquals(2, count((AbsListView) a.findViewById(R.id.main_home_2_gridView)));
		assertEquals(2, hot.getChildCount()); // every hot-activity row laid out whole
		// The last row ending within the list's height means that no row is clipped.
		assertTrue(hot.getChildAt(1).getBottom() <= hot.getHeight());
		assertEquals("惠济区", ((TextView) a.findViewById(R.id.tvAddress)).getText().toString());
		// Bottom modules: three ads each, the sub-categories of the n-th top-level category as links.
		ViewGroup buttom = (ViewGroup) a.findViewById(R.id.main_home_3_listview);
		assertEquals(3, buttom.getChildCount());
		assertEquals("食品饮料: 食品饮料 坚果 茶叶; 休闲零食 饮料冲调", module(buttom.getChildAt(0)));
		assertEquals("个护清洁: 个护清洁 洗发水 牙膏; 洗发护发 口腔护理", module(buttom.getChildAt(1)));
		assertEquals("家居日用: 家居日用 锅具 刀具; 厨房用品", module(buttom.getChildAt(2)));
		buttom.getChildAt(1).findViewById(R.id.item_home_buttom_small_2).performClick();
		// The third ad of the second module opens with promotion "10".
		assertEquals("10", started(a).getStringExtra("promotion"));
		buttom.getChildAt(1).findViewById(R.id.item_buttom_type1).performClick();
		Intent c = started(a);
		assertEquals(SearchActivity.class.getName(), c.getComponent().getClassName());
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, c).setup().get();
		settle();
		AbsListView found = (AbsListView) s.findViewById(R.id.searchListView);
		assertEquals("去屑洗发水 柔顺护发素", names(((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter()));

		AbsListView entries = (AbsListView) a.findViewById(R.id.main_home_gridView);
		// Entry 1 opens ad 2, entry 2 opens ad 6, and entry 0 opens HotActivity.
		tap(entries, 1);
		assertEquals(2, started(a).getIntExtra("ad", 0));
		tap(entries, 2);
		assertEquals(6, started(a).getIntExtra("ad", 0));
		tap(entries, 0);
		HotActivity h = Robolectric.buildActivity(HotActivity.class, started(a)).setup().get();
		AbsListView acts = (AbsListView) h.findViewById(R.id.hot_Listview);
		waitFor(() -> count(acts) == 2);
		tap(acts, 0);
		Intent i = started(h);
		// The hot activity's promotion ids travel as one comma-separated string, and
		// PromotionActivity lists three goods for them.
		assertEquals("1,2,3", i.getStringExtra("promotion"));
		PromotionActivity p = Robolectric.buildActivity(PromotionActivity.class, i).setup().get();
		AbsListView goods = (AbsListView) p.findViewById(R.id.promationListView);
		waitFor(() -> count(goods) == 3);
		assertEquals("椒盐腰果", ((SearchInfo) goods.getAdapter().getItem(2)).getGoods_name());
	}

	// Promotions (ad 2) at the promotion price with paging; member prices (ad 6) for a member.
	@Test
	public void prefectureListsPromotionsAndMemberPrices() {
		Intent i = new Intent(app(), PrefectureActivity.class).putExtra("ad", 2);
		PrefectureActivity p = Robolectric.buildActivity(PrefectureActivity.class, i).setup().get();
		AbsListView grid = (AbsListView) p.findViewById(R.id.promationListView);
		waitFor(() -> count(grid) == 2);
		// Loading more after the only page adds nothing, so the count stays 2.
		p.onLoadMore();
		settle();
		assertEquals(2, count(grid));
		assertEquals("￥39.9 ￥35.0", prices(grid.getAdapter(), grid));

		// Rank 1 makes the same screen with ad 6 show member prices for five goods.
		login(1);
		PrefectureActivity m = Robolectric.buildActivity(PrefectureActivity.class, i.putExtra("ad", 6)).setup().get();
		AbsListView members = (AbsListView) m.findViewById(R.id.promationListView);
		waitFor(() -> count(members) == 5);
		assertEquals("￥36.0 ￥25.0 ￥18.0 ￥118.0 ￥45.0", prices(members.getAdapter(), members));
	}

	// Rule: PromationAdapter's price (ad 6: member price for a signed-in rank >= 1 only; otherwise the
	// promotion price inside its window, a limited one for signed-in users only).
	@Test
	public void promationAdapterPriceRule() {
		// Two adapters over the same list differ only in ad 6.
		PromationAdapter ad6 = new PromationAdapter(app()), other = new PromationAdapter(app());
		ad6.setAd(6);
		ad6.setList(JSON.parseArray(shop("S_Commodity", "GoodsIds", "1,4").getString("Data"), SearchInfo.class));
		other.setList(ad6.getList());
		ViewGroup parent = new android.widget.FrameLayout(app());
		// Before login both adapters show 39.9 for goods 1 and 19.9 for goods 4.
		assertEquals("￥39.9 ￥19.9", prices(ad6, parent));
		assertEquals("￥39.9 ￥19.9", prices(other, parent));
		login(0);
		assertEquals("￥39.9 ￥19.9", prices(ad6, parent));
		// At rank 0, ad 6 still shows no member price. The other adapter now gives goods 1 its
		// limited promotion price of 29.9.
		assertEquals("￥29.9 ￥19.9", prices(other, parent));
	}

	// Location: a district picked in MapsActivity becomes the home address.
	@Test
	public void mapsSetsHomeAddress() {
		MainActivity a = main();
		a.findViewById(R.id.tvAddress).performClick();
		Intent i = started(a);
		assertEquals("惠济区", i.getStringExtra("district"));
		MapsActivity m = Robolectric.buildActivity(MapsActivity.class, i).setup().get();
		AbsListView l = (AbsListView) m.findViewById(R.id.cityListView);
		waitFor(() -> count(l) == 2);
		// Row 1 is the district that becomes the home address, and picking it finishes
		// MapsActivity.
		tap(l, 1);
		assertEquals("金水区", ((TextView) a.findViewById(R.id.tvAddress)).getText().toString());
		assertTrue(m.isFinishing());
	}
}
