/*
 * Walks the sign-up and recovery screens, starting from the check-login screen that login() opens.
 * Phone registration sends a code, refuses two kinds of wrong code, then registers and logs in
 * with the code the stub server really sent. User-name registration checks the name's length and
 * refuses a name already taken in any letter case. Password reset first checks that the account
 * has a bound mobile, then needs the SMS code and a valid new password. The last test opens the
 * other-recovery and community pages and checks the URL each web view loaded.
 */
package com.zenranex.sdk;

import static com.zenranex.sdk.Harness.awaitToast;
import static com.zenranex.sdk.Harness.click;
import static com.zenranex.sdk.Harness.id;
import static com.zenranex.sdk.Harness.next;
import static com.zenranex.sdk.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zenranex.sdk.activity.LJCheckLoginActivity;
import com.zenranex.sdk.activity.LJCommunityActivity;
import com.zenranex.sdk.activity.LJDialogResetPwdActivity;
import com.zenranex.sdk.activity.LJOtherFindPwdActivity;
import com.zenranex.sdk.activity.LJRegisterActivity;
import com.zenranex.sdk.activity.LJUNameRegAcivvity;
import com.zenranex.sdk.activity.LJVeriyIsBindActivity;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Phone and user-name registration, finding the password, the web pages. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

	/**
	 * login() shows the check-login screen, and its view LJVIEWID_06 leads to registration.
	 */
	private LJRegisterActivity openRegister(Harness h) {
		h.sdk.login();
		click(next(LJCheckLoginActivity.class), LJConstant.LJVIEWID_06);
		return next(LJRegisterActivity.class);
	}

	@Test
	public void phoneRegistrationSendsACodeRegistersAndLogsIn() {
		Harness h = new Harness();
		LJRegisterActivity a = openRegister(h);
		type(a, "lj_et_mobile", "13700000008");
		click(a, LJConstant.LJVIEWID_05);
		awaitToast("验证码获取成功");
		type(a, "lj_et_passward", "secret8");
		// This code has five digits, one short of the six ("%06d") that the stub server sends.
		type(a, "lj_et_code", "12345");
		click(a, LJConstant.LJVIEWID_02);
		awaitToast("验证码错误");
		type(a, "lj_et_code", Harness.wrongCode("13700000008"));
		click(a, LJConstant.LJVIEWID_02);
		awaitToast("验证码不正确");
		// smsCode reads back the code the stub server stored when it "sent" one to this mobile, so
		// the test knows the right code without any SMS.
		type(a, "lj_et_code", StubServer.smsCode("13700000008"));
		click(a, LJConstant.LJVIEWID_02);
		assertEquals("2 success", h.awaitCallback());
		// After the login, the mobile is expected in the Harness preferences under lj_mobile.
		assertEquals("13700000008", h.prefs().getString("lj_mobile", ""));
	}

	@Test
	public void userNameRegistrationLogsInAndRefusesATakenName() {
		// The stub server stores names lower-cased and checks a code-less registration against the
		// lower-cased name, so "Taken9" below clashes with this "taken9" (code 5).
		StubServer.addAccount("taken9", "secret9", "");
		Harness h = new Harness();
		click(openRegister(h), LJConstant.LJVIEWID_07);
		LJUNameRegAcivvity a = next(LJUNameRegAcivvity.class);
		// "abc" has 3 characters, below the range of 4 to 50 given in the toast.
		type(a, "lj_et_username", "abc");
		type(a, "lj_et_passward", "secret9");
		click(a, LJConstant.LJVIEWID_02);
		awaitToast("用户名长度只能4~50个字符");
		type(a, "lj_et_username", "Taken9");
		click(a, LJConstant.LJVIEWID_02);
		awaitToast("账号已存在");
		type(a, "lj_et_username", "fresh9");
		click(a, LJConstant.LJVIEWID_02);
		assertEquals("2 success", h.awaitCallback());
		assertEquals("fresh9", h.prefs().getString("lj_accountname", ""));
	}

	@Test
	public void forgottenPasswordIsResetThroughTheBoundMobile() {
		// One account has a bound mobile; the other has an empty mobile, which the stub server
		// reports as isbind 0.
		StubServer.addAccount("lost10", "secret10", "13700000010");
		StubServer.addAccount("unbound10", "secret10", "");
		Harness h = new Harness();
		h.sdk.login();
		click(next(LJCheckLoginActivity.class), LJConstant.LJVIEWID_08);
		LJVeriyIsBindActivity a = next(LJVeriyIsBindActivity.class);
		type(a, "lj_accountname", "unbound10");
		a.findViewById(id(a, "lj_binding_option")).performClick();
		awaitToast("该账号未绑定");
		type(a, "lj_accountname", "lost10");
		a.findViewById(id(a, "lj_binding_option")).performClick();
		// Only the bound account opens the reset dialog.
		LJDialogResetPwdActivity reset = next(LJDialogResetPwdActivity.class);
		click(reset, LJConstant.LJVIEWID_01);
		awaitToast("获取验证码成功");
		type(reset, "lj_code", StubServer.smsCode("13700000010"));
		// "12345" has 5 characters, below the 6-to-16 range stated in the toast.
		type(reset, "lj_et_passward", "12345");
		click(reset, LJConstant.LJVIEWID_02);
		awaitToast("密码只能是6-16位的字符");
		type(reset, "lj_et_passward", "newsecret10");
		click(reset, LJConstant.LJVIEWID_02);
		// Success is shown as an alert dialog rather than a toast, so the test polls the latest
		// dialog's message. On a reset, the stub server also marks all of that account's tokens as
		// expired.
		Harness.await(() -> "密码修改成功,请重新登录账号".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void otherWaysAndCommunityOpenTheirPages() {
		// The activity is started directly, with no login or account first.
		LJVeriyIsBindActivity find = Robolectric.setupActivity(LJVeriyIsBindActivity.class);
		find.findViewById(id(find, "lj_otherfind")).performClick();
		assertEquals(LJURL.UserAdvise, loadedUrl(next(LJOtherFindPwdActivity.class)));
		click(Robolectric.setupActivity(LJRegisterActivity.class), LJConstant.LJVIEWID_04);
		assertEquals(LJURL.BBS, loadedUrl(next(LJCommunityActivity.class)));
	}

	/**
	 * Each web screen holds its WebView under LJVIEWID_01, and the shadow records the last URL it
	 * loaded.
	 */
	private static String loadedUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(LJConstant.LJVIEWID_01)).getLastLoadedUrl();
	}
}
