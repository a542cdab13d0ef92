/*
 * Exercises the category tab and the category goods screen against the shared shop data. Goods
 * screens are built directly with a category id and settled. They are then read through the list's
 * wrapped SearchAdapter, whose goods ids are joined into strings like "2,1" to compare order and
 * content. The filter drawer is driven in two ways: through its UI, where each entry starts
 * ScreeningListViewActivity, and by editing the shared ZFApplication.list_Screening entries before
 * calling searchupdate.
 */
package cn.com.rensanex.mouth;

import static cn.com.rensanex.mouth.StartAndHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.category.SearchActivity;
import cn.com.rensanex.mouth.activity.lxutil.ScreeningEntity;
import cn.com.rensanex.mouth.activity.lxutil.ScreeningListViewActivity;
import cn.com.rensanex.mouth.adapter.SearchAdapter;
import cn.com.rensanex.mouth.model.SearchInfo;

import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CategoryTest extends AppTest {
	/**
	 * Passes the category id as the "id" extra and settles once, so the first page is in before
	 * the caller reads rows.
	 */
	private static SearchActivity goods(String catId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("id", catId);
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
		settle();
		return a;
	}

	private static SearchAdapter rows(SearchActivity a) {
		ListView l = (ListView) a.findViewById(R.id.searchListView);
		// The list's adapter is a HeaderViewListAdapter, so the SearchAdapter underneath is
		// unwrapped to read the goods without header or footer positions.
		return (SearchAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	private static String ids(SearchActivity a) {
		// Ids are joined by commas with no leading comma; an empty list gives "", which the
		// no-match case compares against.
		StringBuilder b = new StringBuilder();
		for (SearchInfo s : rows(a).getList()) {
			b.append(b.length() > 0 ? "," : "").append(s.getGoods_id());
		}
		return b.toString();
	}

	private static View row(SearchActivity a, int position) {
		return rows(a).getView(position, null, (ViewGroup) a.findViewById(R.id.searchListView));
	}

	/** Opens a filter entry of the drawer and picks one of its values in ScreeningListViewActivity. */
	private static void pick(SearchActivity a, ListView drawer, int entry, int value) {
		tap(drawer, entry);
		Intent i = started(a);
		// The drawer passes the tapped entry's index as the "po_int" string extra, so entry 2
		// sends "2".
		assertEquals(String.valueOf(entry), i.getStringExtra("po_int"));
		ScreeningListViewActivity s = Robolectric.buildActivity(ScreeningListViewActivity.class, i).setup().get();
		tap((ListView) s.findViewById(R.id.lv_screen2), value);
		// Tapping a value must close the picker; the picked value is read back later from the
		// drawer's row.
		assertTrue(s.isFinishing());
	}

	// Three category levels, the third opens its goods; the next start shows the cached top level.
	@Test
	public void categoriesThreeLevelsWithCachedTop() {
		MainActivity a = main();
		a.findViewById(R.id.category).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		ListView l1 = (ListView) a.findViewById(R.id.cateListView), l2 = (ListView) a.findViewById(R.id.cateListView2),
				l3 = (ListView) a.findViewById(R.id.cateListView3);
		waitFor(() -> count(l1) == 3);
		tap(l1, 0);
		// The second level only shows once a first-level entry is tapped, so the wait checks both
		// visibility and count.
		waitFor(() -> l2.isShown() && count(l2) == 2);
		tap(l2, 0);
		waitFor(() -> l3.isShown() && count(l3) == 2);
		tap(l3, 1);
		Intent i = started(a);
		assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
		// Third-level entry 1 opens the goods screen for category "112".
		assertEquals("112", i.getStringExtra("id"));

		MainActivity b = main();
		b.findViewById(R.id.category).performClick();
		b.getSupportFragmentManager().executePendingTransactions(); // no looper turn: no reply yet
		// Three rows are there before any reply could arrive, so they come from what the first
		// start stored.
		assertEquals(3, count((ListView) b.findViewById(R.id.cateListView)));
	}

	// Category goods with promotion marks, price sort kept by paging and refresh, add to cart
	// from a row, cart badge.
	@Test
	public void categoryGoodsSortPageAndAddToCart() throws Exception {
		SearchActivity a = goods("111");
		assertEquals(3, rows(a).getCount());
		assertEquals(View.VISIBLE, row(a, 2).findViewById(R.id.manzeng).getVisibility());
		Field pageSize = SearchActivity.class.getDeclaredField("pageSize");
		pageSize.setAccessible(true);
		// A page size of 2 splits the three goods of category 111 over two pages.
		pageSize.setInt(a, 2);
		((RadioButton) a.findViewById(R.id.radioButton2)).performClick();
		settle();
		// The price sort puts goods 2 before 1 on the first page. Loading more appends goods 3,
		// and a refresh drops back to the first page, still in price order.
		assertEquals("2,1", ids(a));
		a.onLoadMore();
		settle();
		assertEquals("2,1,3", ids(a));
		a.onRefresh();
		settle();
		assertEquals("2,1", ids(a));

		View add = row(a, 0).findViewById(R.id.addcart);
		add.performClick();
		settle();
		assertEquals("添加到购物车成功", ShadowToast.getTextOfLatestToast());
		// A second add of the same goods raises its quantity rather than adding a line.
		add.performClick();
		settle();
		// The guest cart is read with user 0 and the device id as session, and it holds a single
		// line of goods 2 at quantity 2.
		JSONArray cart = shop("N_GetCart", "UserId", 0, "SessionId", ((ZFApplication) RuntimeEnvironment.getApplication()).DEVICE_ID)
				.getJSONObject("Data").getJSONObject("Cart").getJSONArray("cart_item");
		assertEquals(1, cart.size());
		assertEquals(2, cart.getJSONObject(0).getIntValue("goods_id"));
		assertEquals(2, cart.getJSONObject(0).getIntValue("goods_number"));
		// The badge is the second child beside the cart icon and shows that quantity, 2.
		TextView badge = (TextView) ((ViewGroup) a.findViewById(R.id.image_sercar).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		a.findViewById(R.id.image_sercar).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The cart icon sends a broadcast instead of starting an activity; only the last broadcast
		// sent is checked.
		assertEquals("cn.com.rensanex.mouth.ACTION_CHANGE_RADIOBUTTON_CART", sent.get(sent.size() - 1).getAction());
		a.findViewById(R.id.ly_search_top).performClick();
		// The search bar opens the home SearchActivity, a different class with the same simple
		// name, so the full name is compared.
		assertEquals(cn.com.rensanex.mouth.activity.home.SearchActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// Filter drawer: a price range and an attribute value picked, then confirmed.
	@Test
	public void filterDrawerPicksPriceAndAttribute() {
		SearchActivity a = goods("111");
		a.findViewById(R.id.shaixuanBtn).performClick();
		ListView drawer = (ListView) a.findViewById(R.id.lv_scrrrr);
		assertTrue(drawer.isShown());
		assertEquals(4, count(drawer));
		pick(a, drawer, 1, 1);
		pick(a, drawer, 2, 1);
		View flavour = drawer.getAdapter().getView(2, null, drawer);
		// Entry 2's row now shows the value picked for it.
		assertEquals("奶香", ((TextView) flavour.findViewById(R.id.tv_baike_viewcount)).getText().toString());
		a.findViewById(R.id.bt_scrrrr_2).performClick();
		settle();
		assertFalse(drawer.isShown());
		// The price and attribute picks together leave only goods 2.
		assertEquals("2", ids(a));
	}

	// Rules: searchupdate's filter (brand from entry 0, prices from entry 1, picks of entries >= 2 joined
	// by ".", empty picks left out) and GoodsIds: a filter leaving one goods still gets its marks.
	@Test
	public void filterStringAndSingleGoodsMarks() {
		SearchActivity a = goods("111");
		// These are the drawer's entries, shared through a static list. Setting their fields and
		// calling searchupdate builds the filter without the UI.
		List<ScreeningEntity> e = ZFApplication.list_Screening;
		a.searchupdate();
		settle();
		// With nothing picked, all three goods match.
		assertEquals("1,2,3", ids(a));
		e.get(0).setGoods_attr_id("2");
		a.searchupdate();
		settle();
		// Brand 2 leaves only goods 3.
		assertEquals("3", ids(a));
		View only = row(a, 0);
		assertEquals(View.VISIBLE, only.findViewById(R.id.manzeng).getVisibility());
		assertEquals(View.VISIBLE, only.findViewById(R.id.dalibao).getVisibility());
		e.get(0).setGoods_attr_id("");
		e.get(1).setMinPrice("30");
		e.get(1).setMaxPrice("50");
		a.searchupdate();
		settle();
		// A price range of 30 to 50 keeps goods 1 and 2.
		assertEquals("1,2", ids(a));
		e.get(1).setMinPrice("");
		e.get(1).setMaxPrice("");
		e.get(2).setItem2Name("奶香");
		e.get(2).setGoods_attr_id("3");
		e.get(3).setItem2Name("500g");
		e.get(3).setGoods_attr_id("2");
		a.searchupdate();
		settle();
		// Flavour 3 and weight 2 together match nothing, and the screen says so.
		assertEquals("", ids(a));
		assertEquals("暂无匹配商品", ((TextView) a.findViewById(R.id.mysearchText)).getText().toString());
		e.get(3).setItem2Name("");
		// Clearing only the weight's name drops that pick even though its attribute id is still
		// "2", leaving goods 2 under the flavour alone.
		a.searchupdate();
		settle();
		assertEquals("2", ids(a));
	}
}
