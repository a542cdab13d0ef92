/*
 * Drives the cart tab of MainActivity under Robolectric against the shop the tests share: lines
 * are put in the cart, the tab is opened and waited on until its list holds the expected rows, and
 * rows are tapped or their buttons clicked while the footer total and started intents are checked.
 * openCart must run before tapRow or total, because it sets the fields c, a, cart and lv that they
 * and the tests read. Amounts are compared as the shown strings, currency sign included.
 */
package cn.com.rensanex.mouth;

import static cn.com.rensanex.mouth.ProductTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.CartFragment;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.cart.SureOrderActivity;
import cn.com.rensanex.mouth.activity.category.HuodongActivity;
import cn.com.rensanex.mouth.model.AddCartInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CartTest extends AppTest {
	private ActivityController<MainActivity> c;
	private MainActivity a;
	private View cart;
	private ListView lv;

	/**
	 * Waits twice because the fragment's view exists only after the tab switch is processed, and
	 * the rows arrive later still. n is the row count to wait for, so a wrong n leaves the wait
	 * unmet.
	 */
	private void openCart(int n) {
		// Committed before the activity is built so its setup already reads the value.
		app().getSharedPreferences("user_pref", 0).edit().putInt("Update", 2).commit();
		a = (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
		((RadioButton) a.findViewById(R.id.cart)).performClick();
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(CartFragment.class.getName()).getView() != null);
		cart = a.getSupportFragmentManager().findFragmentByTag(CartFragment.class.getName()).getView();
		lv = (ListView) cart.findViewById(R.id.cartListView);
		waitFor(() -> lv.getAdapter().getCount() == n);
	}

	private void tapRow(int p) {
		// A fresh row view from the adapter stands in for the clicked child; position and id are
		// both p.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	private String total() {
		return ((TextView) cart.findViewById(R.id.tvTotalPrice)).getText().toString();
	}

	// Load, select and total, change quantity, a row's product page, gifts offer, checkout (delete: see totals)
	@Test
	public void cart() {
		add(0, 1, 3, 0);
		add(0, 10, 1, 0);
		openCart(2);
		waitFor(() -> total().equals("￥129.6"));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.goodsImage).performClick();
		ProductDetailActivity p = ProductTest.open(next(a, ProductDetailActivity.class));
		assertEquals("￥5.1", text(p, R.id.goods_save)); // market 15.00 less 9.90
		assertEquals("￥9.9", text(p, R.id.goods_show_price));

		View offer = cart.findViewById(R.id.tvyouhui);
		assertEquals(View.VISIBLE, offer.getVisibility());
		tapRow(1);
		// ￥119.7 is ￥129.6 less the ￥9.9 of row 1, so this tap takes row 1 out of the sum.
		assertEquals("￥119.7", total());
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.add_product).performClick();
		// ￥139.5 is ￥119.7 plus row 1's ￥9.9 twice, now that its quantity is 2.
		waitFor(() -> total().equals("￥139.5"));
		assertEquals(2, qty(0, 10));

		offer.performClick();
		// getNextStartedActivity consumes the intent, so the checkout intent read below is the one
		// started after the offer's.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(HuodongActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("0", i.getStringExtra("type"));
		// The list carries both cart lines.
		assertEquals(2, ((List<?>) i.getSerializableExtra("list")).size());

		cart.findViewById(R.id.accounts).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(SureOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, ((List<?>) i.getSerializableExtra("list")).size());
		// The total goes out as a plain number, without the ￥ shown on screen.
		assertEquals("139.5", i.getStringExtra("totalPrice"));
	}

	// CartFragment: the empty layout shows for an empty cart and goes when a reload brings goods
	@Test
	public void emptyLayoutGoesWithGoods() {
		clear(0);
		openCart(0);
		View empty = cart.findViewById(R.id.ly_empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		add(0, 10, 1, 0);
		// Pausing and resuming is what brings the reload after the line was added behind the
		// screen.
		c.pause().resume();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals(View.GONE, empty.getVisibility());
	}

	// A guest's cart joins the user's cart on sign-in, the same goods adding up
	@Test
	public void guestCartJoinsOnSignIn() {
		clear(1);
		add(1, 9, 1, 0);
		add(0, 9, 2, 0);
		add(0, 10, 1, 0);
		login();
		// The login comes before the tab opens, so the two rows are the joined cart: goods 9 and
		// goods 10.
		openCart(2);
		assertTrue(ProductTest.cart(0).isEmpty());
		// Goods 9 had 1 in the user's cart and 2 in the guest cart, so the join gives 3, and the
		// guest cart (0) is left empty.
		assertEquals(3, qty(1, 9));
	}

	// CartFragment totals: selected rows or all, each row rounded first; delete recomputes and clears the selection
	@Test
	public void totals() {
		add(0, 10, 1, 0);
		add(0, 5, 1, 0);
		openCart(2);
		for (int p = 0; p < 2; p++)
			((AddCartInfo) lv.getAdapter().getItem(p)).setGoods_price("0.75");
		tapRow(0);
		assertEquals("￥0.8", total());
		tapRow(1);
		// Each row's 0.75 is rounded to 0.8 before summing, so two rows give ￥1.6 rather than
		// ￥1.5.
		assertEquals("￥1.6", total());
		tapRow(0);
		assertEquals("￥0.8", total());
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.add_product).performClick();
		StartAndHomeTest.settle(); // a line outside the selection changes no total
		assertEquals(2, qty(0, 5));
		assertEquals("￥0.8", total());
		cart.findViewById(R.id.right_button2).performClick();
		// The delete removes goods 10, and the total then covers the one row left.
		waitFor(() -> "删除商品成功".equals(toast()) && lv.getAdapter().getCount() == 1 && total().equals("￥25.0"));
		assertEquals(0, qty(0, 10));
		tapRow(0);
		// Selecting the only row gives the same ￥25.0 as the total with nothing selected.
		assertEquals("￥25.0", total());
	}
}
