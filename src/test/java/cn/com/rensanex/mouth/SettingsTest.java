/*
 * Tests the settings screens, opened from the Mine tab through MineTest's helpers: about, cache
 * clearing, update check, logout and feedback. The feedback tests cover both a successful send,
 * with the 140 length cut applied by the input field, and the order in which its field rules are
 * checked.
 */
package cn.com.rensanex.mouth;

import static cn.com.rensanex.mouth.MineTest.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.activity.setting.AboutActivity;
import cn.com.rensanex.mouth.activity.setting.FeedBackActivity;
import cn.com.rensanex.mouth.activity.setting.SettingActivity;
import cn.com.rensanex.mouth.utils.AbStrUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
	private static SettingActivity settings() {
		// The settings screen is reached through the Mine tab's right button.
		MainActivity main = mineTab();
		mine(main, R.id.right_button).performClick();
		return open(main, SettingActivity.class);
	}

	// About shows the version, clear empties the home caches, a failed update check, the shop offers a newer version, logout
	@Test
	public void aboutClearUpdateAndLogout() {
		newUser("pw");
		SharedPreferences pref = app().getSharedPreferences("user_pref", 0);
		SettingActivity s = settings();
		s.findViewById(R.id.tvAbout).performClick();
		// About shows the app name followed by " V1.0".
		assertEquals(app().getString(R.string.app_name) + " V1.0", text(open(s, AboutActivity.class).findViewById(R.id.about_version_code)));

		// commit writes synchronously, so the values are in place before clear runs.
		pref.edit().putString("KEY_CACHE_HOME_TOP", "[1]").putString("KEY_CACHE_HOME_CENTER_1", "[2]").putString("KEY_CACHE_HOME_CENTER_2", "[3]").commit();
		s.findViewById(R.id.clear).performClick();
		for (String key : new String[] { "KEY_CACHE_HOME_TOP", "KEY_CACHE_HOME_CENTER_1", "KEY_CACHE_HOME_CENTER_2" }) {
			// Clear leaves each key set to an empty string rather than removing it; the null
			// default would show a removed key.
			assertEquals("", pref.getString(key, null));
		}

		offline(() -> { // a failed check closes its progress and says so
			s.findViewById(R.id.tvUpdate).performClick();
			waitFor(() -> app().getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast()));
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the network back, the shop offers a newer version, and a dialog holding update_btn
		// opens.
		s.findViewById(R.id.tvUpdate).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_btn) != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		s.findViewById(R.id.loginOutBtn).performClick();
		// After logout the current user's id is 0 and the login screen is started.
		assertEquals(0, app().getUserInfo().getUser_id());
		open(s, LoginActivity.class);
	}

	// Feedback is sent by the visible 确定; content is cut at 140 (a Chinese character counts two)
	@Test
	public void feedbackIsSentAndCutAt140() {
		newUser("pw");
		SettingActivity s = settings();
		s.findViewById(R.id.tvFeedBack).performClick();
		FeedBackActivity f = open(s, FeedBackActivity.class);
		// The text typed counts 1 + 75 × 2 = 151. The field keeps "a" and 69 characters, which is
		// 1 + 138 = 139, because a 70th character would bring it to 141.
		type(f, R.id.et_content, "a" + "字".repeat(75));
		String content = text(f.findViewById(R.id.et_content));
		assertEquals("a" + "字".repeat(69), content);
		assertEquals(139, AbStrUtil.strLength(content));
		assertEquals("139/140", text(f.findViewById(R.id.tv_word_number)));
		type(f, R.id.et_title, "标题");
		type(f, R.id.et_email, "me@example.com");
		// right_button2 is the button that sends the feedback.
		f.findViewById(R.id.right_button2).performClick();
		waitFor(f::isFinishing);
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
	}

	// Rules: empty title, content or email, bad email
	@Test
	public void feedbackRefusesEmptyFieldsAndBadEmail() {
		// Built with no user. One field is filled per step, so each click trips the next rule in
		// order.
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		f.findViewById(R.id.right_button2).performClick();
		assertEquals(app().getString(R.string.error_title), ShadowToast.getTextOfLatestToast());
		type(f, R.id.et_title, "标题");
		f.findViewById(R.id.right_button2).performClick();
		assertEquals(app().getString(R.string.error_content), ShadowToast.getTextOfLatestToast());
		type(f, R.id.et_content, "内容");
		f.findViewById(R.id.right_button2).performClick();
		assertEquals(app().getString(R.string.error_email), ShadowToast.getTextOfLatestToast());
		type(f, R.id.et_email, "me@");
		f.findViewById(R.id.right_button2).performClick();
		assertEquals(app().getString(R.string.error_email_expr), ShadowToast.getTextOfLatestToast());
		// Each refusal leaves the screen open.
		assertFalse(f.isFinishing());
	}
}
