/*
 * Robolectric tests of init and of each login route from the host's side. The routes are account
 * and password, quick login, a third-party page, a saved token, the bind prompt for an unbound
 * account, and the saved-account list. Routes are checked through the "2 success" callback,
 * finished screens or the saved account name. Account logins also check the new-message request
 * they trigger.
 */
package com.zenranex.sdk;

import static com.zenranex.sdk.Harness.awaitToast;
import static com.zenranex.sdk.Harness.click;
import static com.zenranex.sdk.Harness.next;
import static com.zenranex.sdk.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.zenranex.sdk.activity.LJBindActivity;
import com.zenranex.sdk.activity.LJCheckLoginActivity;
import com.zenranex.sdk.activity.LJLoginActivity;
import com.zenranex.sdk.activity.LJThirdLoginActivity;
import com.zenranex.sdk.activity.LJTokenLoginActivity;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJIsGetNewMessage;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.common.LJUserInfo;
import com.zenranex.sdk.server.GetNewMsgRsp;
import com.zenranex.sdk.util.HttpUtils;

import android.text.InputType;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Init, account, quick, third-party and token login, the bind prompt, saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	@Test
	public void initAnswersSuccessAndFailsForAnUnknownApp() {
		// Harness waits for the first callback. A conf app_id other than the one StubServer was
		// started with should give "1 fail".
		assertEquals("0 success", new Harness().callbacks.get(0));
		assertEquals("1 fail", new Harness("no_such_app").callbacks.get(0));
	}

	@Test
	public void accountLoginIsVerifiedByTheHost() {
		StubServer.addAccount("player1", "secret1", "");
		Harness h = new Harness();
		h.sdk.login();
		LJCheckLoginActivity a = next(LJCheckLoginActivity.class);
		type(a, "lj_et_username", "player1");
		click(a, LJConstant.LJVIEWID_05);
		// Only the name is typed, so the empty-field check fires before any request is made.
		awaitToast("用户名与密码不能为空");
		type(a, "lj_et_secret", "wrong12");
		click(a, LJConstant.LJVIEWID_05);
		awaitToast("密码错误");
		type(a, "lj_et_secret", "secret1");
		// Cleared so that newMessageCode waits for the check sent by this login and not an earlier
		// one.
		LJIsGetNewMessage.getInstance().setGetNewMessage(null);
		click(a, LJConstant.LJVIEWID_05);
		assertEquals("2 success", h.awaitCallback());
		assertEquals(1, newMessageCode());
		assertTrue(a.isFinishing());
		assertEquals("player1", h.prefs().getString("lj_accountname", ""));
	}

	@Test
	public void quickLoginGivesAGuestAccount() {
		Harness h = new Harness();
		h.sdk.login();
		LJCheckLoginActivity a = next(LJCheckLoginActivity.class);
		click(a, LJConstant.LJVIEWID_02);
		assertEquals("2 success", h.awaitCallback());
		// Quick login should save an account whose name starts with "guest".
		assertTrue(h.prefs().getString("lj_accountname", "").startsWith("guest"));
	}

	@Test
	public void qqLoginFollowsTheAuthorisationPage() {
		Harness h = new Harness();
		h.sdk.login();
		LJCheckLoginActivity a = next(LJCheckLoginActivity.class);
		click(a, LJConstant.LJVIEWID_04);
		LJThirdLoginActivity third = next(LJThirdLoginActivity.class);
		WebView web = third.findViewById(LJConstant.LJVIEWID_01);
		// Fetches the page the web view loaded and takes its first href, as a user's tap would.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(HttpUtils.doGet(shadowOf(web).getLastLoadedUrl()));
		assertTrue(link.find());
		// Passing the link to the WebViewClient is the step expected to finish the login.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		assertEquals("2 success", h.awaitCallback());
		assertEquals(100, shadowOf(third).getResultCode());
		// Robolectric does not pass activity results along by itself, so result 100 is handed back
		// to the login page, which must then finish.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 100, null);
		assertTrue(a.isFinishing());
		assertEquals("qq_user", h.prefs().getString("lj_accountname", ""));
	}

	@Test
	public void savedTokenLogsInAndAnExpiredOneFallsBackToTheLoginScreen() {
		StubServer.addAccount("player2", "secret2", "13800000002");
		Harness h = new Harness();
		h.saveLogin("player2", "13800000002", "");
		h.sdk.login();
		next(LJTokenLoginActivity.class);
		assertEquals("2 success", h.awaitCallback());

		// A stale token should make the token screen finish and open the login screen with the
		// saved name already filled in.
		h.prefs().edit().putString("lj_token", "stale").commit();
		h.sdk.login();
		LJTokenLoginActivity token = next(LJTokenLoginActivity.class);
		LJLoginActivity login = next(LJLoginActivity.class);
		assertTrue(token.isFinishing());
		assertEquals("player2", ((EditText) login.findViewById(Harness.id(login, "lj_et_username"))).getText().toString());
		type(login, "lj_et_secret", "secret2");
		LJIsGetNewMessage.getInstance().setGetNewMessage(null);
		click(login, LJConstant.LJVIEWID_02);
		assertEquals("2 success", h.awaitCallback());
		assertEquals(1, newMessageCode());
		assertTrue(login.isFinishing());
	}

	@Test
	public void unboundAccountIsAskedToBindThenLoginFinishes() {
		StubServer.addAccount("player3", "secret3", "");
		Harness h = new Harness();
		h.saveLogin("player3", "", "");
		h.sdk.login();
		next(LJTokenLoginActivity.class);
		LJBindActivity bind = next(LJBindActivity.class);
		// Only the init callback so far: the login is not reported while the account is unbound.
		assertEquals(1, h.callbacks.size());
		type(bind, "lj_et_number", "13800000003");
		click(bind, LJConstant.LJVIEWID_01);
		awaitToast("获取验证码成功");
		type(bind, "lj_et_code", StubServer.smsCode("13800000003"));
		click(bind, LJConstant.LJVIEWID_02);
		// After binding, the token screen runs again and the login completes.
		next(LJTokenLoginActivity.class);
		assertEquals("2 success", h.awaitCallback());
	}

	@Test
	public void savedAccountsAreListedAndPasswordCanBeHidden() {
		LJUserCollection users = new LJUserCollection();
		users.addAllUser(user("bound5", "13800000005"));
		users.addAllUser(user("plain5", ""));
		// The list is saved straight to a file. The login page is then expected to show "plain5"
		// in the name field.
		users.saveToFile(RuntimeEnvironment.getApplication());
		LJCheckLoginActivity a = Robolectric.setupActivity(LJCheckLoginActivity.class);
		EditText name = a.findViewById(Harness.id(a, "lj_et_username"));
		assertEquals("plain5", name.getText().toString());
		click(a, LJConstant.LJVIEWID_07);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(Harness.id(a, "lj_accountname_listview"));
		// Position 1 should fill in the bound account's mobile rather than its name.
		shadowOf(list).performItemClick(1);
		assertEquals("13800000005", name.getText().toString());

		EditText secret = a.findViewById(Harness.id(a, "lj_et_secret"));
		// Each click toggles between hidden and visible password. Only the variation bits of the
		// input type are compared.
		click(a, LJConstant.LJVIEWID_09);
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, secret.getInputType() & InputType.TYPE_MASK_VARIATION);
		click(a, LJConstant.LJVIEWID_09);
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, secret.getInputType() & InputType.TYPE_MASK_VARIATION);
	}

	/** The code of the new-message check that a login screen sends with the token it saved. */
	private static int newMessageCode() {
		// Reads the private field by reflection and waits until a response has been stored in it.
		Harness.await(() -> ReflectionHelpers.getField(LJIsGetNewMessage.getInstance(), "mGetNewMessage") != null);
		return ((GetNewMsgRsp) ReflectionHelpers.getField(LJIsGetNewMessage.getInstance(), "mGetNewMessage")).code;
	}

	private static LJUserInfo user(String name, String mobile) {
		LJUserInfo u = new LJUserInfo();
		u.accountName = name;
		u.mobile = mobile;
		// isBind is true only when the mobile is non-empty.
		u.isBind = !mobile.isEmpty();
		return u;
	}
}
