/*
 * Drives the mine tab and the screens it opens: balance, points and daily sign-in, avatar upload
 * from gallery or camera, collected goods, messages and shipping addresses. Each test makes a
 * fresh shop user with newUser, opens the tab with mineTab and reaches its views through mine. It
 * then follows started intents with open, checking both the screen and the shop's own records
 * through shop calls. Photos is a content provider the gallery test registers so that the picked
 * content URI resolves to a file holding the PNG bytes. MoneyTest imports these static helpers as
 * well.
 */
package cn.com.rensanex.mouth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.mine.AddAddressActivity;
import cn.com.rensanex.mouth.activity.mine.AddressActivity;
import cn.com.rensanex.mouth.activity.mine.CollectActivity;
import cn.com.rensanex.mouth.activity.mine.MessageActivity;
import cn.com.rensanex.mouth.activity.mine.MineFragment;
import cn.com.rensanex.mouth.model.UserInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTest {
	/**
	 * Image bytes written out as the picked or shot photo.
	 */
	private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

	static ZFApplication app() {
		return (ZFApplication) RuntimeEnvironment.getApplication();
	}

	static UserInfo newUser(String password) {
		// The nano time makes each user name new, so tests do not share a user.
		String name = "user" + System.nanoTime();
		// The name serves as both UserName and MajorKey; the password is set next, and the user is
		// made the app's current user.
		UserInfo u = JSON.parseObject(shop("S_ThirdPartyLogin", "UserName", name, "MajorKey", name).getString("Data"), UserInfo.class);
		shop("S_ChangePassword", "User_ID", u.getUser_id(), "Password", password);
		app().setUser(u);
		return u;
	}

	static MainActivity mineTab() {
		// Committed before the activity is built so its setup reads it.
		app().getSharedPreferences("user_pref", 0).edit().putInt("Update", 2).commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) a.findViewById(R.id.personal)).performClick();
		// Idling the main looper runs the tab's fragment transaction, so mine can find
		// MineFragment afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static View mine(MainActivity a, int id) {
		// Looks the view up inside the MineFragment that mineTab added.
		return a.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView().findViewById(id);
	}

	static <T extends Activity> T open(Activity from, Class<T> c) {
		// Takes and consumes the next started intent, so successive calls walk the intents in
		// start order; a different class fails the assert.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Answers every query with one row whose _data column is path, whatever the URI or projection,
	 * so path must be set before the result is delivered.
	 */
	public static class Photos extends ContentProvider {
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			c.addRow(new Object[] { 1, path });
			return c;
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static void write(File f) throws Exception {
		// Parent folders are made first so that paths such as the camera's output can be written.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(PNG);
		}
	}

	private static String shopPhoto(UserInfo u) {
		// Logging in again by name returns the user's record, whose user_photo is the path the
		// shop stored.
		return shop("S_ThirdPartyLogin", "UserName", u.getUser_name()).getJSONObject("Data").getString("user_photo");
	}

	// Balance and points from the shop, daily sign-in once a day
	@Test
	public void showsBalanceAndSignsInOncePerDay() {
		UserInfo u = newUser("pw");
		MainActivity a = mineTab();
		// A new user starts with a balance of 0.00 and 0 points.
		waitFor(() -> text(mine(a, R.id.tv_money)).equals("0.00"));
		assertEquals("0", text(mine(a, R.id.txtjifen)));
		tapOffline(mine(a, R.id.imgbtnqiand)); // no answer: the progress closes
		// The real sign-in awards 10 points.
		mine(a, R.id.imgbtnqiand).performClick();
		waitFor(() -> text(mine(a, R.id.txtjifen)).equals("10"));
		assertEquals("签到成功，获得10积分", ShadowToast.getTextOfLatestToast());
		mine(a, R.id.imgbtnqiand).performClick();
		waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		// The shop still holds 10 points, so the second sign-in added none.
		assertEquals("10", shop("S_GetUserInfo", "UserId", u.getUser_id()).getJSONArray("Data").getJSONObject(0).getString("pay_points"));
	}

	// Avatar from the gallery: the picked image's path (cursor column 1) is uploaded
	@Test
	public void uploadsAvatarFromGallery() throws Exception {
		UserInfo u = newUser("pw");
		MainActivity a = mineTab();
		mine(a, R.id.img_avatar).performClick();
		// The avatar dialog offers gallery and camera; the gallery button starts a pick for
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		File f = new File(a.getFilesDir(), "pick.png");
		write(f);
		Photos.path = f.getAbsolutePath();
		// Registered under the authority of the URI handed back below, so the activity's query
		// reaches Photos.
		Robolectric.setupContentProvider(Photos.class, "test.photos");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.photos/1")));
		// The upload is done once the app user's photo holds the shop's avatar path.
		waitFor(() -> app().getUserInfo().getUser_photo().startsWith("data/avatar/"));
		assertEquals(shopPhoto(u), app().getUserInfo().getUser_photo());
		// A freshly opened tab loads the avatar from the image host joined with that path.
		assertShows(mine(mineTab(), R.id.img_avatar), "http://img.shop.example/" + shopPhoto(u));
	}

	// Avatar from the camera: the shot written to EXTRA_OUTPUT is uploaded
	@Test
	public void uploadsAvatarFromCamera() throws Exception {
		UserInfo u = newUser("pw");
		MainActivity a = mineTab();
		mine(a, R.id.img_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
		Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera is expected to write to the EXTRA_OUTPUT file, so the test writes the image
		// there and returns no data intent.
		write(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
		waitFor(() -> app().getUserInfo().getUser_photo().startsWith("data/avatar/"));
		assertEquals(shopPhoto(u), app().getUserInfo().getUser_photo());
	}

	// Collected goods listed at the goods lists' price, opened and uncollected; messages open empty
	@Test
	public void listsAndUncollectsGoodsAndShowsNoMessages() {
		UserInfo u = newUser("pw");
		// Collects goods 1 directly in the shop before the tab opens.
		shop("S_CollectGoods", "UserID", u.getUser_id(), "Goods_ID", 1, "Is_attention", 0);
		MainActivity a = mineTab();
		mine(a, R.id.tvCollect).performClick();
		CollectActivity c = open(a, CollectActivity.class);
		ListView lv = (ListView) c.findViewById(R.id.collectListView);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("原味碧根果", text(row.findViewById(R.id.tvGoods_name)));
		// The row shows the price the goods lists use, and the same ￥29.9 goes on to the product
		// page.
		assertEquals("￥29.9", text(row.findViewById(R.id.shop_price)));
		StartAndHomeTest.tap(lv, 0);
		assertEquals("￥29.9", shadowOf(c).getNextStartedActivity().getStringExtra("price"));
		row.findViewById(R.id.deleteBtn).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 0 && lv.getEmptyView().getVisibility() == View.VISIBLE);
		// The shop's list is empty too, not only the screen.
		assertEquals("[]", shop("S_CollectGoodsList", "UserID", u.getUser_id()).getString("Data"));
		mine(a, R.id.tvMessage).performClick();
		MessageActivity m = open(a, MessageActivity.class);
		assertEquals("暂无消息", text(m.findViewById(R.id.myText)));
		assertEquals(0, ((ListView) m.findViewById(R.id.messageListView)).getCount());
	}

	private static JSONArray addresses(UserInfo u) {
		return shop("S_ShippingAddressList", "UserID", u.getUser_id()).getJSONArray("Data");
	}

	private static AddressActivity addressTab(UserInfo u, int rows) {
		for (int i = 0; i < rows; i++) {
			// Each address gets its index in the consignee and street, so rows can be told apart.
			shop("S_ShippingAddress", "UserID", u.getUser_id(), "Consignee", "收货人" + i, "Tel", "13800138000", "City", 3437, "District", 34371, "Address", "路" + i);
		}
		// The first created address is set as the user's address id.
		u.setAddress_id(addresses(u).getJSONObject(0).getIntValue("address_id"));
		MainActivity a = mineTab();
		mine(a, R.id.tvAddress).performClick();
		// peek leaves the intent in place so that open can still take it.
		assertEquals("2", shadowOf(a).peekNextStartedActivity().getStringExtra("tag"));
		AddressActivity ad = open(a, AddressActivity.class);
		ListView lv = (ListView) ad.findViewById(R.id.list_view);
		// Returns once the list shows every created row.
		waitFor(() -> lv.getAdapter().getCount() == rows);
		return ad;
	}

	// Checking another address makes it the default; 新增 adds one with a district from the dialog
	@Test
	public void setsDefaultAndAddsAddress() {
		UserInfo u = newUser("pw");
		AddressActivity ad = addressTab(u, 2);
		ListView lv = (ListView) ad.findViewById(R.id.list_view);
		// populateItems lays out the list's children so that getChildAt finds row 1.
		shadowOf(lv).populateItems();
		lv.getChildAt(1).findViewById(R.id.check_ib).performClick();
		shadowOf(lv).populateItems();
		waitFor(() -> addresses(u).getJSONObject(1).getIntValue("is_default") == 1);
		// Checking row 1 made it the default, and the first address lost it.
		assertEquals(0, addresses(u).getJSONObject(0).getIntValue("is_default"));

		ad.findViewById(R.id.right_button2).performClick();
		AddAddressActivity add = open(ad, AddAddressActivity.class);
		((TextView) add.findViewById(R.id.consignee)).setText("新人");
		((TextView) add.findViewById(R.id.tel)).setText("13700137000");
		((TextView) add.findViewById(R.id.address)).setText("新路1号");
		add.findViewById(R.id.district).performClick();
		ProductTest.pick(null, 1);
		// Two picks, position 1 and then position 0 in the dialog that follows, fill the district
		// and the store.
		ProductTest.pick(ShadowDialog.getLatestDialog(), 0);
		assertEquals("金水区", text(add.findViewById(R.id.district)));
		assertEquals("花园路店", text(add.findViewById(R.id.place)));
		add.findViewById(R.id.save_shipping_address).performClick();
		waitFor(add::isFinishing);
		// The new address is the third one in the shop.
		JSONObject added = addresses(u).getJSONObject(2);
		assertEquals("新人", added.getString("consignee"));
		assertEquals("1258", added.getString("city"));
		assertEquals("12581", added.getString("district"));
	}

	// Edit an address through its row's edit button; a long press deletes it
	@Test
	public void editsAndDeletesAddress() {
		UserInfo u = newUser("pw");
		AddressActivity ad = addressTab(u, 2);
		ListView lv = (ListView) ad.findViewById(R.id.list_view);
		View row = lv.getAdapter().getView(1, null, lv);
		// A row joins province, city, district, store and street into one line.
		assertEquals("河南省郑州市惠济区天河路店路1", text(row.findViewById(R.id.address)));
		row.findViewById(R.id.btn_edit_address).performClick();
		Intent edit = shadowOf(ad).peekNextStartedActivity();
		assertEquals("2", edit.getStringExtra("tag"));
		AddAddressActivity e = open(ad, AddAddressActivity.class);
		assertEquals("收货人1", text(e.findViewById(R.id.consignee)));
		// The edit screen is filled from the row's address.
		assertEquals("惠济区", text(e.findViewById(R.id.district)));
		assertEquals("天河路店", text(e.findViewById(R.id.place)));
		((TextView) e.findViewById(R.id.address)).setText("改后的路");
		e.findViewById(R.id.save_shipping_address).performClick();
		waitFor(e::isFinishing);
		assertEquals("改后的路", addresses(u).getJSONObject(1).getString("address"));

		// The long press is sent through the listener directly, at position 1 with no view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> addresses(u).size() == 1 && lv.getAdapter().getCount() == 1);
		// 收货人0 remaining shows that the row at position 1 was the one deleted.
		assertEquals("收货人0", addresses(u).getJSONObject(0).getString("consignee"));
	}
}
