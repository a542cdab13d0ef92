/*
 * Tests the promotion list screen, HuodongActivity, opened with a type and a goods id. Type "0"
 * lists the gifts of a goods' activity and type "1" lists the package holding it. Rows are added
 * through ProductTest's addRow, and the results are read back from the cart with line, so the
 * checks depend on the shop's seeded promotions and prices.
 */
package cn.com.rensanex.mouth;

import static cn.com.rensanex.mouth.ProductTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.category.HuodongActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PromotionGoodsTest extends AppTest {
	private HuodongActivity open(String type, String goods) {
		// Both fixtures used here list two rows, so a count of 2 is the sign that the list has
		// loaded.
		HuodongActivity a = Robolectric.buildActivity(HuodongActivity.class,
				new Intent().putExtra("type", type).putExtra("goods_id", goods)).setup().get();
		waitFor(() -> rows(a, R.id.huodongListView).getCount() == 2);
		return a;
	}

	// The gifts of goods 1's activity; a row's add puts the gift in the cart once it holds 满100
	@Test
	public void gifts() {
		// The guest cart is emptied so that the 100 threshold is not met at first.
		clear(0);
		HuodongActivity a = open("0", "1");
		addRow(a, R.id.huodongListView, 10);
		waitFor(() -> "购物车商品未满100.00元，不能领取赠品".equals(toast()));
		assertNull(line(0, 10, 1));
		// Three of goods 1 at 39.9 bring the cart to 119.7, which is over the 100 the gift needs.
		add(0, 1, 3, 0);
		addRow(a, R.id.huodongListView, 10);
		waitFor(() -> "添加到购物车成功".equals(toast()));
		JSONObject gift = line(0, 10, 1);
		assertEquals(1, gift.getIntValue("is_gift"));
		// The gift line is flagged as a gift and costs 0.00.
		assertEquals("0.00", gift.getString("goods_price"));
	}

	// The package holding goods 3, its prices, a row's product page at the package price, and adding it
	@Test
	public void packageGoods() {
		HuodongActivity a = open("1", "3");
		assertEquals("￥238.00", text(a, R.id.ldprice));
		assertEquals("￥150.00", text(a, R.id.hdprice));
		assertEquals("坚果茶叶礼包", text(a, R.id.dlbhuodong));
		ListView lv = (ListView) a.findViewById(R.id.huodongListView);
		// Position 1 with id 0 counts the list's header row, as in productPageExtras.
		lv.performItemClick(rows(a, R.id.huodongListView).getView(0, null, lv), 1, 0);
		ProductDetailActivity p = ProductTest.open(next(a, ProductDetailActivity.class));
		assertEquals("￥16.0", text(p, R.id.goods_save)); // market 40.00 less the package's 24.00
		assertEquals("￥24.0", text(p, R.id.goods_show_price));
		// The package's own add button sits in the activity's bottom bar. It puts each goods of
		// the package into the cart at its package price.
		a.findViewById(R.id.product_detail_bottom).findViewById(R.id.addcart).performClick();
		waitFor(() -> "添加到购物车成功".equals(toast()));
		assertEquals("24.00", line(0, 3, 0).getString("goods_price"));
		// 24.00 + 126.00 = 150.00, the package price shown as hdprice.
		assertEquals("126.00", line(0, 6, 0).getString("goods_price"));
	}

	// HuodongActivity handler case 1: gift rows carry no promotion window, so a logged-in user is not held
	@Test
	public void giftNotHeldForLoggedInUser() {
		login();
		drop(1, 5);
		// Goods 6 is put in user 1's cart before the gift row is added.
		add(1, 6, 1, 0);
		HuodongActivity a = open("0", "1");
		addRow(a, R.id.huodongListView, 5);
		waitFor(() -> "添加到购物车成功".equals(toast()));
		// Gift goods 5 enters as a gift line at 1.00.
		assertEquals("1.00", line(1, 5, 1).getString("goods_price"));
		drop(1, 5);
	}
}
