/*
 * Drives the order flow end to end under Robolectric, through the shared ProductTest helpers and
 * the shop's own replies. Each test logs in as user 1 and resets that user's cart line for one
 * goods with drop and add. It then opens SureOrderActivity, submits, and follows each started
 * intent with next into the order list and the order details. Screen text is compared with what
 * shop(...) reports for orders and cart quantities, so the assertions depend on the shop's seeded
 * goods, prices and addresses.
 */
package cn.com.rensanex.mouth;

import static cn.com.rensanex.mouth.ProductTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.cart.SureOrderActivity;
import cn.com.rensanex.mouth.activity.mine.OrderActivity;
import cn.com.rensanex.mouth.activity.mine.OrderDetailsActivity;
import cn.com.rensanex.mouth.model.AddCartInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderTest extends AppTest {
	// Confirm the order (address shown), submit; the order then shows in My orders and its details
	@Test
	public void submitOrder() {
		login();
		// SureOrderActivity can only fill its address if user 1 has a consignee. One is created
		// only when the address list is empty, so repeated runs do not pile up addresses.
		if (shop("S_ShippingAddressList", "UserID", 1).getJSONArray("Data").isEmpty())
			shop("S_ShippingAddress", "UserID", 1, "Consignee", "李四", "Tel", "13900000000", "City", 3437, "District", 34371, "Address", "开元路1号");
		// Drop followed by add leaves exactly one non-gift line of goods 7 with quantity 1,
		// whatever earlier tests left in the cart.
		drop(1, 7);
		add(1, 7, 1, 0);
		ArrayList<AddCartInfo> list = new ArrayList<AddCartInfo>();
		// The cart line is round-tripped through its JSON text into AddCartInfo, the element type
		// the "list" extra carries.
		list.add(JSON.parseObject(line(1, 7, 0).toJSONString(), AddCartInfo.class));
		SureOrderActivity s = Robolectric.buildActivity(SureOrderActivity.class, new Intent(app(), SureOrderActivity.class)
				.putExtra("list", list).putExtra("totalPrice", "168.0")).setup().get();
		// The address loads asynchronously. The name is read only after it appears, so it can
		// later be compared with the order's consignee.
		waitFor(() -> text(s, R.id.tvAddressName).length() > 0);
		String name = text(s, R.id.tvAddressName);
		assertTrue(text(s, R.id.tvAddress).startsWith("河南省郑州市惠济区天河路店"));
		assertEquals("￥168.0", text(s, R.id.tvTotalPrice));

		s.findViewById(R.id.submitOrderBtn).performClick();
		// next waits for the submit to start OrderActivity and checks its class. By then the
		// ordered line has left the cart, hence the quantity of 0.
		OrderActivity o = Robolectric.buildActivity(OrderActivity.class, next(s, OrderActivity.class)).setup().get();
		assertEquals(0, qty(1, 7));
		// The first entry of S_Orders is taken as the order just placed.
		JSONObject order = shop("S_Orders", "UserID", 1).getJSONArray("Data").getJSONObject(0);
		assertEquals(name, order.getString("consignee"));
		waitFor(() -> rows(o, R.id.orderListView).getCount() > 0);
		ListAdapter ad = rows(o, R.id.orderListView);
		// Row 0 is inflated from the adapter so that the order number and money shown for it can
		// be read.
		View row = ad.getView(0, null, (ListView) o.findViewById(R.id.orderListView));
		assertEquals(order.getString("order_sn"), ((TextView) row.findViewById(R.id.order_sn)).getText().toString());
		assertEquals("￥168.0", ((TextView) row.findViewById(R.id.order_money)).getText().toString());

		row.findViewById(R.id.orderDetailsBtn).performClick();
		OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, next(o, OrderDetailsActivity.class)).setup().get();
		assertEquals(name, text(d, R.id.orderName));
		waitFor(() -> rows(d, R.id.orderdetailListView).getCount() == 1);
		View goods = rows(d, R.id.orderdetailListView).getView(0, null, (ListView) d.findViewById(R.id.orderdetailListView));
		assertEquals("西湖龙井", ((TextView) goods.findViewById(R.id.goodName)).getText().toString());
		assertEquals("x1", ((TextView) goods.findViewById(R.id.goodNumber)).getText().toString());
	}

	// Buy now with the same goods in the cart: the user's price from the shop, the cart line stays
	@Test
	public void buyNowKeepsTheCartLine() {
		login();
		drop(1, 6);
		add(1, 6, 3, 0);
		// Three of goods 6 are already in the cart before buy now is pressed on that goods' page.
		ProductDetailActivity p = open(6);
		p.findViewById(R.id.now_pay).performClick();
		SureOrderActivity s = Robolectric.buildActivity(SureOrderActivity.class, next(p, SureOrderActivity.class)).setup().get();
		waitFor(() -> text(s, R.id.tvAddressName).length() > 0);
		s.findViewById(R.id.submitOrderBtn).performClick();
		next(s, OrderActivity.class);
		// goods_amount is the price the shop charges the logged-in user, not the price passed in
		// the intent.
		assertEquals("118.0", shop("S_Orders", "UserID", 1).getJSONArray("Data").getJSONObject(0).getString("goods_amount"));
		// 3 + 1 = 4: buying now added one to the existing line, and submitting the order did not
		// remove that line from the cart.
		assertEquals(4, qty(1, 6));
	}
}
