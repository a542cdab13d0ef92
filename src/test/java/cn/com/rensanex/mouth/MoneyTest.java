/*
 * Covers the money screens reached from the mine tab: card recharge with its history, red
 * envelopes, and the input checks on both. It reuses MineTest's helpers to make a user and open
 * screens. List contents are read through rows, which unwraps the header adapter to the
 * BaseListAdapter's item list.
 */
package cn.com.rensanex.mouth;

import static cn.com.rensanex.mouth.MineTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.mine.CzActivity;
import cn.com.rensanex.mouth.activity.mine.CzHistoryActivity;
import cn.com.rensanex.mouth.activity.mine.RedenvoActivity;
import cn.com.rensanex.mouth.adapter.BaseListAdapter;
import cn.com.rensanex.mouth.model.RedenvoInfo;
import cn.com.rensanex.mouth.model.UserInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MoneyTest extends AppTest {
	@SuppressWarnings("unchecked")
	private static <T> List<T> rows(Activity a, int id) {
		// The cast to BaseListAdapter<T> is unchecked; the caller picks T to match the list's
		// items.
		return ((BaseListAdapter<T>) ((HeaderViewListAdapter) ((ListView) a.findViewById(id)).getAdapter()).getWrappedAdapter()).getList();
	}

	private static CzActivity recharge() {
		MainActivity main = mineTab();
		mine(main, R.id.czCollect).performClick();
		return open(main, CzActivity.class);
	}

	// A recharge card adds its value, the screen closes, the user's balance is refreshed; the history lists it
	@Test
	public void rechargesWithCardAndListsHistory() {
		UserInfo u = newUser("pw");
		// Saves the new user's name and its password "pw" in user_info before the recharge.
		app().getSharedPreferences("user_info", 0).edit().putString("User_Name", u.getUser_name()).putString("User_Pwd", "pw").commit();
		CzActivity cz = recharge();
		cz.findViewById(R.id.right_button2).performClick();
		// The history intent is taken now, but its screen is built only after the recharge, so it
		// loads the new record.
		Intent history = shadowOf(cz).getNextStartedActivity();
		type(cz, R.id.edczkcz, "8800000002");
		type(cz, R.id.edczkpwd, "222222");
		cz.findViewById(R.id.czBtn).performClick();
		waitFor(cz::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// Card 8800000002 with password 222222 brings the new user's balance from 0 to 50.00 in
		// the shop.
		assertEquals("50.00", shop("S_GetUserInfo", "UserId", u.getUser_id()).getJSONArray("Data").getJSONObject(0).getString("user_money"));
		// The app's copy of the user reaches 50 as well.
		waitFor(() -> app().getUserInfo().getUser_money() == 50f);

		CzHistoryActivity after = Robolectric.buildActivity(CzHistoryActivity.class, history).setup().get();
		ListView lv = (ListView) after.findViewById(R.id.czhistoryListView);
		waitFor(() -> rows(after, R.id.czhistoryListView).size() == 1);
		// Position 0 is a header, so the one record sits at adapter position 1.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("充值卡充值", text(row.findViewById(R.id.cztype)));
		assertEquals("50.00", text(row.findViewById(R.id.czmoney)));
	}

	// Red envelopes: an unbound code is added to the user's list; an unknown one is refused
	@Test
	public void addsRedEnvelope() {
		newUser("pw");
		MainActivity main = mineTab();
		mine(main, R.id.yhCollect).performClick();
		RedenvoActivity r = open(main, RedenvoActivity.class);
		waitFor(() -> "暂无匹配红包".equals(text(r.findViewById(R.id.myredtext))));
		type(r, R.id.edredcode, "HB20001");
		r.findViewById(R.id.addRedBtn).performClick();
		// HB20001 becomes the user's single envelope.
		waitFor(() -> rows(r, R.id.redenvoListView).size() == 1);
		assertEquals("HB20001", MoneyTest.<RedenvoInfo>rows(r, R.id.redenvoListView).get(0).getBonus_sn());
		type(r, R.id.edredcode, "HB99999");
		r.findViewById(R.id.addRedBtn).performClick();
		waitFor(() -> "请输入正确的红包序号".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code also empties the input.
		assertEquals("", text(r.findViewById(R.id.edredcode)));
	}

	// Rules: empty card number or password, unknown card; empty red envelope code
	@Test
	public void refusesEmptyOrUnknownCardAndEmptyCode() {
		newUser("pw");
		CzActivity cz = recharge();
		cz.findViewById(R.id.czBtn).performClick();
		// The card number is checked first, then the password.
		assertEquals(app().getString(R.string.error_addmoney), ShadowToast.getTextOfLatestToast());
		type(cz, R.id.edczkcz, "8800000002");
		cz.findViewById(R.id.czBtn).performClick();
		assertEquals(app().getString(R.string.error_addmoneypwd), ShadowToast.getTextOfLatestToast());
		type(cz, R.id.edczkcz, "1234");
		type(cz, R.id.edczkpwd, "1234");
		cz.findViewById(R.id.czBtn).performClick();
		waitFor(() -> "充值失败，请检查卡号密码是否正确".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown card leaves the screen open.
		assertFalse(cz.isFinishing());

		// Built directly without an intent for the empty-code check.
		RedenvoActivity r = Robolectric.buildActivity(RedenvoActivity.class).setup().get();
		r.findViewById(R.id.addRedBtn).performClick();
		assertEquals(app().getString(R.string.error_redcode_redenvo), ShadowToast.getTextOfLatestToast());
	}
}
