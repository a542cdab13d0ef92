/*
 * Drives the login and password-reset screens against the test shop server, checking toasts, the
 * stored preferences and the shop's own answers. Checks that need no request are asserted at once.
 * Checks that go to the server use waitFor, which pumps the main looper until replies arrive. The
 * reset test changes a shop password and restores it in a finally block, because the server and
 * its data are shared by all tests in the run.
 */
package cn.com.rensanex.mouth;

import static cn.com.rensanex.mouth.MineTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.activity.mine.RegisterActivity;
import cn.com.rensanex.mouth.push.Utils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
	/**
	 * Fills in the name and password fields and taps the login button.
	 */
	private static void login(LoginActivity l, String name, String pwd) {
		type(l, R.id.edUserName, name);
		type(l, R.id.edUserPassword, pwd);
		l.findViewById(R.id.loginBtns).performClick();
	}

	/**
	 * Resolves a string resource so that toast texts can be compared with the app's own messages.
	 */
	private static String toast(int res) {
		return app().getString(res);
	}

	// Login from the mine tab; the remembered password is kept only while the switch is on
	@Test
	public void logsInAndRemembersPasswordOnlyWhenAsked() {
		MainActivity main = mineTab();
		mine(main, R.id.img_avatar).performClick();
		LoginActivity l = open(main, LoginActivity.class);
		// Turning the switch on before logging in is what makes the password stored.
		l.findViewById(R.id.slipButton).performClick();
		login(l, "test", "123456");
		waitFor(l::isFinishing);
		// The account "test" is user 1 in the shop data.
		assertEquals(1, app().getUserInfo().getUser_id());
		SharedPreferences sp = app().getSharedPreferences("user_info", 0);
		assertEquals("123456", sp.getString("User_Pwd", null));
		// the default address's district is the warehouse, its place the place under it
		waitFor(() -> "惠济区".equals(Utils.getDataFromLocalSharedPrefenrese(app())));
		ProductDetailActivity p = ProductTest.open(3);
		assertEquals("惠济区", ProductTest.text(p, R.id.district));
		assertEquals("天河路店", ProductTest.text(p, R.id.place));
		p.findViewById(R.id.place).performClick();
		// The place picker lists two places.
		assertEquals(2, ProductTest.pick(null, 1).getCount());
		waitFor(() -> ProductTest.text(p, R.id.isstore).equals("库存:10"));

		// A fresh login screen fills in both remembered fields.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("test", text(again.findViewById(R.id.edUserName)));
		assertEquals("123456", text(again.findViewById(R.id.edUserPassword)));
		// The switch starts on here, so this tap turns it off, and the next login stores an empty
		// password rather than removing it.
		again.findViewById(R.id.slipButton).performClick();
		again.findViewById(R.id.loginBtns).performClick();
		waitFor(again::isFinishing);
		assertEquals("", sp.getString("User_Pwd", null));
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("test", text(third.findViewById(R.id.edUserName)));
		assertEquals("", text(third.findViewById(R.id.edUserPassword)));
	}

	// Rules: empty name, empty password, wrong password
	@Test
	public void refusesEmptyFieldsAndWrongPassword() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty name is refused before any request, so the toast is checked without waiting.
		login(l, "", "123456");
		assertEquals(toast(R.string.error_user_name), ShadowToast.getTextOfLatestToast());
		// A password of one space is refused like an empty one.
		login(l, "test", " ");
		assertEquals(toast(R.string.error_pwd), ShadowToast.getTextOfLatestToast());
		login(l, "test", "wrong");
		// A wrong password goes to the server, so this waits for its answer; the user stays logged
		// out and the screen stays open.
		waitFor(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, app().getUserInfo().getUser_id());
		assertFalse(l.isFinishing());
	}

	// QQ and Weibo sign-in end in the stand-ins' refusal, still logged out
	@Test
	public void thirdPartyLoginsAreRefused() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.qq_login).performClick();
		// Idling the main looper delivers the callbacks posted by the taps.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onError"));
		l.findViewById(R.id.sina_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app().getUserInfo().getUser_id());
		assertFalse(l.isFinishing());
	}

	/**
	 * Opens the reset screen from the login screen's reset link.
	 */
	private static RegisterActivity reset() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.reset_password).performClick();
		return open(l, RegisterActivity.class);
	}

	// New password by SMS code (the shop then accepts it), or a mail to a known address
	@Test
	public void resetsPasswordBySmsCodeOrEmail() throws Exception {
		RegisterActivity r = reset();
		Object f = r.getSupportFragmentManager().findFragmentById(R.id.message);
		// The code sent by SMS is read from the fragment's private field, since the test has no
		// phone to receive it.
		Field code = f.getClass().getDeclaredField("verificationcode");
		code.setAccessible(true);
		type(r, R.id.edPhone, "13900139000");
		r.findViewById(R.id.btn_get_check_code).performClick();
		// The field is set once the code request has been answered.
		waitFor(() -> get(code, f) != null);
		type(r, R.id.edCheckNumber, get(code, f));
		type(r, R.id.edPasswords, "newpass");
		type(r, R.id.edsurePassword, "newpass");
		r.findViewById(R.id.btn_find_pwd).performClick();
		try {
			waitFor(r::isFinishing);
			// Logging in at the shop directly with the new password shows that the change reached
			// the server.
			assertEquals(1, shop("S_Login", "UserName", "demo", "PassWord", "newpass").getIntValue("State"));
		} finally {
			// Restores user 2's password even when the checks fail, so other tests find the shop
			// data unchanged.
			shop("S_ChangePassword", "User_ID", 2, "Password", "654321");
		}

		RegisterActivity e = reset();
		((RadioButton) e.findViewById(R.id.email)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(e, R.id.et_reset_email, "demo@example.com");
		tapOffline(e.findViewById(R.id.btn_email_pwd)); // no answer: the progress closes
		// Tapped again while online, the mail is sent and the screen closes.
		e.findViewById(R.id.btn_email_pwd).performClick();
		waitFor(e::isFinishing);
		assertEquals("发送邮件成功！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Turns the checked reflection exception into an unchecked one so the call fits in lambdas.
	 */
	private static String get(Field f, Object o) {
		try {
			return (String) f.get(o);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	// Rules: empty/bad phone, mismatched passwords, wrong code, empty/bad email
	@Test
	public void resetRefusesBadInput() {
		RegisterActivity r = reset();
		r.findViewById(R.id.btn_get_check_code).performClick();
		assertEquals(toast(R.string.error_phone), ShadowToast.getTextOfLatestToast());
		// Ten digits fail the phone format check.
		type(r, R.id.edPhone, "1390013900");
		r.findViewById(R.id.btn_get_check_code).performClick();
		assertEquals(toast(R.string.error_phone_expr), ShadowToast.getTextOfLatestToast());
		type(r, R.id.edCheckNumber, "123456");
		type(r, R.id.edPasswords, "a1");
		type(r, R.id.edsurePassword, "a2");
		// Mismatched passwords are refused before the code is checked.
		r.findViewById(R.id.btn_find_pwd).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(r, R.id.edsurePassword, "a1");
		r.findViewById(R.id.btn_find_pwd).performClick();
		// No code was ever requested, so any code fails to match.
		assertEquals(toast(R.string.error_check_code_match), ShadowToast.getTextOfLatestToast());

		((RadioButton) r.findViewById(R.id.email)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		r.findViewById(R.id.btn_email_pwd).performClick();
		assertEquals(toast(R.string.error_email), ShadowToast.getTextOfLatestToast());
		// An address without a domain suffix fails the format check.
		type(r, R.id.et_reset_email, "demo@example");
		r.findViewById(R.id.btn_email_pwd).performClick();
		assertEquals(toast(R.string.error_email_expr), ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
	}
}
