/*
 * Shared helpers and tests for the product page, the category list and their add-to-cart and
 * purchase-limit rules. The static helpers wrap shop calls (cart, add, drop, collect list) and
 * Robolectric shadows (started intents, toasts, dialogs), and other test classes import them
 * statically. Cart helpers key every call on the application's DEVICE_ID as SessionId, with user 0
 * meaning the guest, so a guest's cart persists across calls within the same application. Tests
 * reset only the cart lines they touch and assert against the shop's replies, so they depend on
 * the shop's seeded goods, stock and limits.
 */
package cn.com.rensanex.mouth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.cart.CommentActivity;
import cn.com.rensanex.mouth.activity.cart.GoodsDescFragment;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.cart.RelatedArticleFragment;
import cn.com.rensanex.mouth.activity.cart.SureOrderActivity;
import cn.com.rensanex.mouth.activity.category.HuodongActivity;
import cn.com.rensanex.mouth.activity.category.SearchActivity;
import cn.com.rensanex.mouth.activity.home.MapsActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.model.UserInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductTest extends AppTest {
	static ZFApplication app() {
		return (ZFApplication) RuntimeEnvironment.getApplication();
	}

	static void login() {
		// Logs in as the seeded test account and stores the resulting UserInfo on the application,
		// which the screens read as the current user.
		app().setUser(JSON.parseObject(shop("S_Login", "UserName", "test", "PassWord", "123456").getString("Data"), UserInfo.class));
	}

	static JSONArray cart(int user) {
		// Reads the cart_item array from the cart reply; a missing Data or Cart object would throw
		// here rather than return an empty cart.
		return shop("N_GetCart", "UserId", user, "SessionId", app().DEVICE_ID).getJSONObject("Data").getJSONObject("Cart").getJSONArray("cart_item");
	}

	/**
	 * Returns the first line for the goods whose gift flag matches. Both flags are compared as
	 * zero versus non-zero, so any non-zero gift value selects gift lines. Returns null when no
	 * line matches.
	 */
	static JSONObject line(int user, int goods, int gift) {
		for (JSONObject l : cart(user).toJavaList(JSONObject.class))
			if (l.getIntValue("goods_id") == goods && (l.getIntValue("is_gift") != 0) == (gift != 0))
				return l;
		return null;
	}

	static int qty(int user, int goods) {
		JSONObject l = line(user, goods, 0);
		// The quantity of the non-gift line, or 0 when the goods is not in the cart.
		return l == null ? 0 : l.getIntValue("goods_number");
	}

	static void add(int user, int goods, int n, int agency) {
		// Fails the test unless the shop answers State 1. UserRank is 0 for the guest user 0 and 1
		// for anyone else.
		assertEquals(1, shop("N_AddCart", "GoodsId", goods, "GoodsNum", n, "UserId", user, "SessionId", app().DEVICE_ID,
				"UserRank", user == 0 ? 0 : 1, "AgencyId", agency).getIntValue("State"));
	}

	static void drop(int user, int goods) {
		// Removes every line of the goods, gift lines included, with one shop call per line.
		for (JSONObject l : cart(user).toJavaList(JSONObject.class))
			if (l.getIntValue("goods_id") == goods)
				shop("N_DropGoodsIds", "RecIds", l.getIntValue("rec_id"));
	}

	static void clear(int user) {
		for (JSONObject l : cart(user).toJavaList(JSONObject.class))
			shop("N_DropGoodsIds", "RecIds", l.getIntValue("rec_id"));
	}

	static boolean collected(int goods) {
		// Checks only user 1's collection list.
		for (JSONObject g : shop("S_CollectGoodsList", "UserID", 1).getJSONArray("Data").toJavaList(JSONObject.class))
			if (g.getIntValue("goods_id") == goods)
				return true;
		return false;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a, Class<?> c) {
		// peekNextStartedActivity only looks at the queue. getNextStartedActivity then removes the
		// intent, so a later call sees the following start.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static ListAdapter rows(Activity a, int list) {
		ListAdapter ad = ((ListView) a.findViewById(list)).getAdapter();
		// Lists with header or footer rows wrap their adapter. Unwrapping makes positions and
		// items match the data list with no header offset.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	static void addRow(Activity a, int list, int goods) {
		ListAdapter ad = rows(a, list);
		for (int p = 0; p < ad.getCount(); p++)
			if (((SearchInfo) ad.getItem(p)).getGoods_id() == goods)
				ad.getView(p, null, (ListView) a.findViewById(list)).findViewById(R.id.addcart).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String tap(Activity a, int id) {
		// The toast count before the click tells a toast raised by this click apart from an older
		// one. With no new toast, null is returned.
		int n = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		return ShadowToast.shownToastCount() > n ? toast() : null;
	}

	static ProductDetailActivity open(int goods) {
		SearchInfo info = JSON.parseObject(shop("S_Commodity", "GoodsIds", goods).getJSONArray("Data").getString(0), SearchInfo.class);
		// Builds the intent a product list would send: the goods' S_Commodity record, index 1, and
		// the shop price prefixed with ￥.
		return open(new Intent(app(), ProductDetailActivity.class).putExtra("info", info).putExtra("index", 1)
				.putExtra("price", "￥" + info.getShop_price()));
	}

	static ProductDetailActivity open(Intent i) {
		// MapsActivity.name is static and so survives between tests; it is cleared before each
		// page opens.
		MapsActivity.name = null;
		// Taken before the page opens. A non-empty cart adds the visible product_count badge to
		// the conditions for the page counting as loaded.
		boolean filled = !cart(app().getUserInfo().getUser_id()).isEmpty();
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
		// The page is treated as loaded once the stock text and the picture indicator dots are
		// both present.
		waitFor(() -> text(a, R.id.isstore).length() > 0 && ((LinearLayout) a.findViewById(R.id.viewGroup)).getChildCount() > 0
				&& (!filled || a.findViewById(R.id.product_count).getVisibility() == View.VISIBLE));
		return a;
	}

	static ListView pick(Dialog prev, int p) {
		// Requiring a dialog other than prev keeps the wait from matching the list dialog that is
		// already open.
		waitFor(() -> ShadowDialog.getLatestDialog() != prev && ShadowDialog.getLatestDialog().findViewById(R.id.cityListView) != null);
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cityListView);
		// Clicks position p with id p, using the row view inflated from the adapter.
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
		return l;
	}

	// Price, discount, pictures, stock of the chosen warehouse and place, add to cart, buy now
	@Test
	public void productPage() throws Exception {
		ProductDetailActivity a = open(3);
		assertEquals("￥28.0", text(a, R.id.goods_show_price));
		// With a market price of 40.00, 28 / 40 gives a discount of 7.0, and 40 − 28 gives a
		// saving of 12.0.
		assertEquals("7.0", text(a, R.id.goods_discount));
		assertEquals("￥12.0", text(a, R.id.goods_save));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.adv_pager)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.viewGroup)).getChildCount());
		assertShows(((ViewPager) a.findViewById(R.id.adv_pager)).getChildAt(0).findViewById(R.id.image), Constant.IMAGE_URL + "g/3a.jpg");
		assertEquals("库存:3", text(a, R.id.isstore));
		tapOffline(a.findViewById(R.id.district)); // no answer: the progress closes
		a.findViewById(R.id.district).performClick();
		// Row 1 picks the district. The next dialog's row 0 then picks the place, after which the
		// stock shown for goods 3 becomes 5.
		pick(null, 1);
		pick(ShadowDialog.getLatestDialog(), 0);
		waitFor(() -> text(a, R.id.isstore).equals("库存:5"));
		assertEquals("金水区", text(a, R.id.district));
		assertEquals("花园路店", text(a, R.id.place));
		a.findViewById(R.id.product_cart_button_new).performClick();
		waitFor(() -> text(a, R.id.product_count).equals("1"));
		// The page has no user logged in, so the added line lands in guest user 0's cart.
		assertEquals(1, qty(0, 3));
		a.findViewById(R.id.now_pay).performClick();
		Intent i = next(a, SureOrderActivity.class);
		assertEquals(1, ((List<?>) i.getSerializableExtra("list")).size());
		assertEquals("28.0", i.getStringExtra("totalPrice"));
		// Buy now carries a single line totalling 28.0, and it also adds one more to the cart
		// line, taking it from 1 to 2.
		assertEquals(2, qty(0, 3));
	}

	// Promotions, comments, the tabs, share, collect and uncollect (opened from the category list)
	@Test
	public void productPageExtras() {
		// Category id 111 lists three goods. Goods 1's position is searched for rather than
		// assumed.
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("id", "111")).setup().get();
		waitFor(() -> rows(s, R.id.searchListView).getCount() == 3);
		ListView lv = (ListView) s.findViewById(R.id.searchListView);
		ListAdapter ad = rows(s, R.id.searchListView);
		int p = 0;
		while (((SearchInfo) ad.getItem(p)).getGoods_id() != 1)
			p++;
		// The click position p + 1 counts the list's header row, while the id passed is the data
		// index p.
		lv.performItemClick(ad.getView(p, null, lv), p + 1, p);
		ProductDetailActivity a = open(next(s, ProductDetailActivity.class));
		assertEquals("￥39.9", text(a, R.id.goods_show_price));

		a.findViewById(R.id.manzenginfo).performClick();
		Intent i = next(a, HuodongActivity.class);
		assertEquals("0", i.getStringExtra("type"));
		assertEquals("1", i.getStringExtra("goods_id"));

		a.findViewById(R.id.ly_comment).performClick();
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, next(a, CommentActivity.class)).setup().get();
		waitFor(() -> rows(c, R.id.commentListView).getCount() == 2);

		((RadioButton) a.findViewById(R.id.goods_desc)).performClick();
		// The tab switch is committed through the main looper. Idling the looper applies it before
		// the fragment is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fy_content) instanceof GoodsDescFragment);
		((RadioButton) a.findViewById(R.id.related_article)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fy_content) instanceof RelatedArticleFragment);

		a.findViewById(R.id.product_detail_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_sina_weibo).performClick();
		// Only the toast's prefix is checked for the share attempt.
		waitFor(() -> toast() != null && toast().startsWith("认证失败"));

		a.findViewById(R.id.product_collect_button_new).performClick();
		// A guest's collect tap goes to LoginActivity. After login, the same button first collects
		// and then uncollects, and both results are checked against S_CollectGoodsList.
		next(a, LoginActivity.class);
		login();
		a.findViewById(R.id.product_collect_button_new).performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(collected(1));
		a.findViewById(R.id.product_collect_button_new).performClick();
		waitFor(() -> "取消收藏成功".equals(toast()));
		assertFalse(collected(1));
	}

	// ClickAddCart: unlimited promotion short of stock: nothing; limit: guest by stock, user by limit; no promotion: stock
	@Test
	public void productPageGates() {
		// The guest cart already holds 30 of goods 2 through agency 1. The click then raises no
		// toast, and no progress dialog stays showing.
		add(0, 2, 30, 1);
		ProductDetailActivity a = open(2);
		assertNull(tap(a, R.id.product_cart_button_new));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 50 of goods 1 are more than its stock, so a guest is refused by stock before any limit
		// applies.
		add(0, 1, 50, 1);
		ProductDetailActivity g = open(1);
		assertEquals("库存不足", tap(g, R.id.product_cart_button_new));

		ProductDetailActivity z = open(12);
		assertEquals("无库存", text(z, R.id.isstore));
		assertEquals("库存不足", tap(z, R.id.product_cart_button_new));
		// The refused click left the guest cart without goods 12.
		assertEquals(0, qty(0, 12));

		login();
		drop(1, 1);
		// User 1 starts with exactly one of goods 1, so one more is accepted and the next reaches
		// the limit.
		add(1, 1, 1, 0);
		ProductDetailActivity u = open(1);
		u.findViewById(R.id.product_cart_button_new).performClick();
		waitFor(() -> "添加到购物车成功".equals(toast()));
		// product_count shows the total quantity of all cart lines, not only goods 1, so the
		// expected text is summed from the shop's cart.
		int sum = 0;
		for (JSONObject l : cart(1).toJavaList(JSONObject.class))
			sum += l.getIntValue("goods_number");
		String all = String.valueOf(sum);
		waitFor(() -> text(u, R.id.product_count).equals(all));
		assertEquals("已达到限定数量", tap(u, R.id.product_cart_button_new));
		// The refused third add left the line at 2.
		assertEquals(2, qty(1, 1));
		drop(1, 1);
	}

	// category SearchActivity handler case 1: a logged-in user is held to the purchase limit
	@Test
	public void categoryListLimit() {
		login();
		drop(1, 1);
		add(1, 1, 1, 0);
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("id", "111")).setup().get();
		// The list is ready once all three goods of category 111 are shown.
		waitFor(() -> rows(s, R.id.searchListView).getCount() == 3);
		addRow(s, R.id.searchListView, 1);
		waitFor(() -> "添加到购物车成功".equals(toast()));
		assertEquals(2, qty(1, 1));
		addRow(s, R.id.searchListView, 1);
		// The first add took the line from 1 to 2. The second is refused with this toast, and the
		// quantity stays 2.
		waitFor(() -> "已达到限购数量".equals(toast()));
		assertEquals(2, qty(1, 1));
		drop(1, 1);
		// Goods 2 is dropped so that its line starts from zero.
		drop(1, 2);
		addRow(s, R.id.searchListView, 2); // a promotion without a purchase limit is not held
		waitFor(() -> "添加到购物车成功".equals(toast()));
		assertEquals(1, qty(1, 2));
		drop(1, 2);
	}
}
