/*
 * Robolectric tests of the floating account button and the pages its menu opens. Each test
 * registers accounts with StubServer, logs in by saving a token and calling login(), and then
 * shows the button. Harness plays the user's part: next() opens each screen that gets started,
 * type() and click() drive the fields, and awaitToast() waits for the latest toast. Results are
 * checked through toasts, started intents, the host's preferences and the recorded "code msg"
 * callbacks.
 */
package com.zenranex.sdk;

import static com.zenranex.sdk.Harness.awaitToast;
import static com.zenranex.sdk.Harness.click;
import static com.zenranex.sdk.Harness.id;
import static com.zenranex.sdk.Harness.next;
import static com.zenranex.sdk.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenranex.sdk.activity.*;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The float window, its account pages and destroy. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

	/**
	 * With the state forced to 0, the button only asks for login. After login, the same button
	 * opens a two-item menu whose item 1 leads to the password page.
	 */
	@Test
	public void floatButtonAsksForLoginThenOpensTheAccountMenu() {
		StubServer.addAccount("acc12", "pass123", "13900000012");
		Harness h = new Harness();
		LJState.getInstance().setState(0);
		// With argument 2, the button is expected at the top right of the host's content view.
		h.sdk.showToolBar(2);
		Button b = (Button) content(h).getChildAt(0);
		assertEquals("账号", b.getText().toString());
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) b.getLayoutParams()).gravity);
		b.performClick();
		awaitToast("请先登录");
		login(h, "acc12", "13900000012");
		b.performClick();
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("绑定手机", items.getAdapter().getItem(0));
		assertEquals("修改密码", items.getAdapter().getItem(1));
		items.performItemClick(null, 1, 1);
		next(LJResetPasswordActivity.class);
		// Hiding the toolbar removes the button and leaves the content view empty.
		h.sdk.hideToolBar();
		assertEquals(0, content(h).getChildCount());
	}

	/**
	 * For an unbound account, item 1 opens the no-bind page, which leads on to binding. The saved
	 * flag should go from "0" to "1".
	 */
	@Test
	public void unboundAccountBindsAMobile() {
		Harness h = loggedIn("acc13", "");
		menu(h, 1);
		LJNoBindActivity nb = next(LJNoBindActivity.class);
		click(nb, id(nb, "lj_bind"));
		LJBindMobileActivity a = next(LJBindMobileActivity.class);
		type(a, "lj_phone_number", "13900000013");
		click(a, LJConstant.LJVIEWID_01);
		awaitToast("验证码获取成功");
		// The code is the one StubServer recorded as sent to this number.
		type(a, "lj_et_code", StubServer.smsCode("13900000013"));
		click(a, LJConstant.LJVIEWID_02);
		awaitToast("绑定成功");
		assertEquals("1", h.prefs().getString("lj_isbind", ""));
		assertEquals("13900000013", h.prefs().getString("lj_mobile", ""));
	}

	/**
	 * For a bound account, item 0 first checks a code sent to the current mobile, with nothing
	 * typed. Only then can the new number be bound.
	 */
	@Test
	public void boundMobileIsChangedAfterCheckingTheOldOne() {
		Harness h = loggedIn("acc14", "13900000014");
		menu(h, 0);
		LJChangeBindVeriyActivity v = next(LJChangeBindVeriyActivity.class);
		click(v, LJConstant.LJVIEWID_01);
		awaitToast("验证码获取成功");
		type(v, "lj_et_code", StubServer.smsCode("13900000014"));
		click(v, LJConstant.LJVIEWID_02);
		LJChangeBindActivity c = next(LJChangeBindActivity.class);
		type(c, "lj_et_number", "13900000114");
		click(c, LJConstant.LJVIEWID_01);
		awaitToast("验证码获取成功");
		type(c, "lj_et_code", StubServer.smsCode("13900000114"));
		click(c, LJConstant.LJVIEWID_02);
		awaitToast("换绑成功");
		assertEquals("13900000114", h.prefs().getString("lj_mobile", ""));
	}

	/**
	 * After the change, the saved token no longer logs in. So login() falls through to the login
	 * screen, and only the new password is typed there.
	 */
	@Test
	public void passwordChangeExpiresTheTokenAndTheNewPasswordLogsIn() {
		Harness h = loggedIn("acc15", "13900000015");
		menu(h, 1);
		LJResetPasswordActivity r = next(LJResetPasswordActivity.class);
		click(r, LJConstant.LJVIEWID_01);
		awaitToast("获取验证码成功");
		type(r, "lj_code", StubServer.smsCode("13900000015"));
		type(r, "lj_et_passward", "newpass15");
		click(r, LJConstant.LJVIEWID_02);
		// Success shows as an alert message, not a toast, so the wait polls the newest dialog's
		// text.
		Harness.await(() -> "密码修改成功,请重新登录账号".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		h.sdk.login();
		next(LJTokenLoginActivity.class);
		LJLoginActivity l = next(LJLoginActivity.class);
		type(l, "lj_et_secret", "newpass15");
		click(l, LJConstant.LJVIEWID_02);
		assertEquals("2 success", h.awaitCallback());
	}

	/**
	 * A name containing "@" is saved as the bound email. Item 0 then opens the email page, and its
	 * link button starts an ACTION_VIEW intent and closes the page.
	 */
	@Test
	public void emailAccountPageShowsTheAddressAndLinksOut() {
		Harness h = loggedIn("mail16@example.com", "");
		menu(h, 0);
		LJBindEmailActivity e = next(LJBindEmailActivity.class);
		assertEquals("示例通行证:mail16@example.com", ((TextView) e.findViewById(id(e, "lj_email"))).getText().toString());
		click(e, id(e, "lj_binding_option"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		assertTrue(e.isFinishing());
	}

	@Test
	public void destroyRemovesTheButtonAndCutsTheHostOff() {
		Harness h = loggedIn("acc18", "13900000018");
		h.sdk.destroy();
		assertEquals(0, content(h).getChildCount());
		assertEquals(0, LJState.getInstance().getState());
		LJCallbackListener.finishLoginProcess(1);
		int[] n = { 0 };
		// Idles the looper 21 times with 20 sleeps of 25 ms, about half a second, so queued work
		// can run. Only the init callback may stay recorded.
		Harness.await(() -> ++n[0] > 20);
		assertEquals(1, h.callbacks.size());
	}

	/**
	 * A ten-digit number is refused with no code issued and the button left enabled. Another
	 * account's number is then refused, and so is a five-digit code, while the bind flag stays
	 * "0".
	 */
	@Test
	public void bindMobileRejectsABadMobileATakenOneAndAShortCode() {
		StubServer.addAccount("acc_r1b", "pass123", "13900000091");
		Harness h = loggedIn("acc_r1", "");
		LJBindMobileActivity a = Robolectric.setupActivity(LJBindMobileActivity.class);
		type(a, "lj_phone_number", "1390000009");
		click(a, LJConstant.LJVIEWID_01);
		awaitToast("请输入常用手机号");
		assertNull(StubServer.smsCode("1390000009"));
		assertTrue(a.findViewById(LJConstant.LJVIEWID_01).isEnabled());
		type(a, "lj_phone_number", "13900000091");
		click(a, LJConstant.LJVIEWID_01);
		awaitToast("手机号码已被绑定");
		type(a, "lj_phone_number", "13900000092");
		type(a, "lj_et_code", "12345");
		click(a, LJConstant.LJVIEWID_02);
		awaitToast("验证码格式错误");
		assertEquals("0", h.prefs().getString("lj_isbind", ""));
	}

	/**
	 * The same three refusals on the change-bind pages, with their own texts. A wrong code keeps
	 * the verify page open.
	 */
	@Test
	public void changeBindRejectsAWrongCodeATakenMobileAndAShortCode() {
		StubServer.addAccount("acc_r2b", "pass123", "13900000094");
		loggedIn("acc_r2", "13900000093");
		LJChangeBindVeriyActivity v = Robolectric.setupActivity(LJChangeBindVeriyActivity.class);
		click(v, LJConstant.LJVIEWID_01);
		awaitToast("验证码获取成功");
		// wrongCode picks "000000", or "111111" when "000000" is the real code, so it always
		// differs from the real one.
		type(v, "lj_et_code", Harness.wrongCode("13900000093"));
		click(v, LJConstant.LJVIEWID_02);
		awaitToast("验证码不正确");
		assertFalse(v.isFinishing());
		LJChangeBindActivity c = Robolectric.setupActivity(LJChangeBindActivity.class);
		type(c, "lj_et_number", "13900000094");
		click(c, LJConstant.LJVIEWID_01);
		awaitToast("手机号已被注册");
		type(c, "lj_et_code", "12345");
		click(c, LJConstant.LJVIEWID_02);
		awaitToast("请输入有效的6位验证码");
	}

	/**
	 * A three-character password is refused before any code is requested. Once a real code has
	 * been sent, a wrong code gets a different message.
	 */
	@Test
	public void passwordChangeRejectsAShortPasswordAndAWrongCode() {
		loggedIn("acc_r3", "13900000095");
		LJResetPasswordActivity r = Robolectric.setupActivity(LJResetPasswordActivity.class);
		type(r, "lj_code", "123456");
		type(r, "lj_et_passward", "abc");
		click(r, LJConstant.LJVIEWID_02);
		awaitToast("密码只能是6-16位的字符");
		click(r, LJConstant.LJVIEWID_01);
		awaitToast("获取验证码成功");
		type(r, "lj_code", Harness.wrongCode("13900000095"));
		type(r, "lj_et_passward", "newpass95");
		click(r, LJConstant.LJVIEWID_02);
		awaitToast("验证码不存在");
	}

	/**
	 * Every account gets the password "pass123". The button is shown last so that menu() can click
	 * it.
	 */
	private static Harness loggedIn(String name, String mobile) {
		StubServer.addAccount(name, "pass123", mobile);
		Harness h = new Harness();
		login(h, name, mobile);
		h.sdk.showToolBar(2);
		return h;
	}

	private static void login(Harness h, String name, String mobile) {
		h.saveLogin(name, mobile, name.contains("@") ? name : "");
		h.sdk.login();
		next(LJTokenLoginActivity.class);
		// An unbound account stops at the bind prompt with no login callback. A bound one must
		// report "2 success".
		if (mobile.isEmpty())
			next(LJBindActivity.class);
		else
			assertEquals("2 success", h.awaitCallback());
	}

	/**
	 * The item index is passed as both position and id.
	 */
	private static void menu(Harness h, int item) {
		content(h).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
	}

	private static ViewGroup content(Harness h) {
		return h.host.findViewById(android.R.id.content);
	}
}
