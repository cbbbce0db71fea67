/*
 * Checks the rules beneath the screens. isPromtBind decides when a bind prompt is due.
 * LJUserCollection keeps a single latest login that survives a save and reload from a file.
 * BaseRequestTask builds a request URL from the app id, the URL-encoded data and an MD5 sign. The
 * login screen refuses a user name containing characters other than letters, digits and
 * underscore.
 */
package com.zenranex.sdk;

import static com.zenranex.sdk.Harness.awaitToast;
import static com.zenranex.sdk.Harness.click;
import static com.zenranex.sdk.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenranex.sdk.activity.LJBaseActivity;
import com.zenranex.sdk.activity.LJCheckLoginActivity;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.common.LJUserInfo;
import com.zenranex.sdk.server.BaseRequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: the bind prompt's timing, the saved accounts, the request's sign. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void bindPromptComesForAnotherAccountAFirstLoginOrAfterADay() {
		// Cases traced: another account prompts even an hour later; an empty last time counts as a
		// first login; the same account 3,600,000 ms (an hour) later does not prompt; the same
		// account 172,800,000 ms (two days) later does.
		LJBaseActivity a = Robolectric.setupActivity(LJCheckLoginActivity.class);
		long now = System.currentTimeMillis();
		String hourAgo = String.valueOf(now - 3600000L), twoDaysAgo = String.valueOf(now - 2 * 86400000L);
		assertTrue(a.isPromtBind(hourAgo, String.valueOf(now), "a1", "b1"));
		assertTrue(a.isPromtBind("", String.valueOf(now), "a1", "a1"));
		assertFalse(a.isPromtBind(hourAgo, String.valueOf(now), "a1", "a1"));
		assertTrue(a.isPromtBind(twoDaysAgo, String.valueOf(now), "a1", "a1"));
	}

	@Test
	public void savedAccountsKeepOneLatestLoginAndSurviveAReload() {
		Context ctx = RuntimeEnvironment.getApplication();
		LJUserCollection users = new LJUserCollection();
		// A new collection has no latest user, so this gives null.
		assertNull(users.getLatestLoginUser());
		users.addAllUser(user("first"));
		users.addAllUser(user("second"));
		// Adding "first" again adds no duplicate: the reload still counts 2 users, and "first"
		// becomes the latest login.
		users.addAllUser(user("first"));
		users.updateUserBindById("second", true);
		users.updateUserMobileById("second", "13600000000");
		// The collection is written through the context and read back by a separate instance, so
		// the assertions test what was saved to the file.
		users.saveToFile(ctx);

		LJUserCollection reloaded = new LJUserCollection();
		reloaded.initFromFile(ctx);
		assertEquals(2, reloaded.getAllUser().size());
		assertEquals("first", reloaded.getLatestLoginUser().accountName);
		// "first" keeps index 0 though it was added again, so "second" is at index 1 and keeps its
		// bind and mobile updates.
		LJUserInfo second = reloaded.getAllUser().get(1);
		assertFalse(second.LatestLogin);
		assertTrue(second.isBind);
		assertEquals("13600000000", second.mobile);
	}

	@Test
	public void requestCarriesTheAppIdTheEncodedDataAndItsSign() {
		// The sign is MD5 of the data followed by the key: "ab" + "c" gives "abc".
		GlobalData.getInstance().setAppId("id7");
		GlobalData.getInstance().setAppKey("c");
		// An anonymous subclass with a no-op doInBackground and a null constructor argument is
		// enough to call groupAccountUrl.
		BaseRequestTask task = new BaseRequestTask(null) {
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}
		};
		// MD5("abc") is RFC 1321's test vector
		assertEquals("http://s/x.ashx?appid=id7&data=ab&sign=900150983cd24fb0d6963f7d28e17f72",
				task.groupAccountUrl("http://s/x.ashx", "ab"));
		// The data is form-encoded: the brace, quotes and colon become %XX escapes, and the space
		// becomes +.
		assertTrue(task.groupAccountUrl("http://s/x.ashx", "{\"k\":\"a b\"}").contains("&data=%7B%22k%22%3A%22a+b%22%7D&"));
	}

	@Test
	public void loginRefusesANameWithOtherCharacters() {
		LJCheckLoginActivity a = Robolectric.setupActivity(LJCheckLoginActivity.class);
		// The space in "bad name" is not a letter, digit or underscore.
		type(a, "lj_et_username", "bad name");
		type(a, "lj_et_secret", "secret1");
		click(a, LJConstant.LJVIEWID_05);
		awaitToast("用户名只能是字母、数字、下划线组成");
	}

	/**
	 * Only accountName is set; the collection above matches users by this name.
	 */
	private static LJUserInfo user(String name) {
		LJUserInfo u = new LJUserInfo();
		u.accountName = name;
		return u;
	}
}
