package com.zenranex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part for the tests: the stand-in server, a host activity and ZenranexSDK set up
 * through LdSdk and initialised; and the user's part: typing, clicking, following screens.
 */
public class Harness {
	static final String APP_ID = "app1";
	static final String APP_KEY = "key1";
	final List<String> callbacks = new ArrayList<String>();
	final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	final ZenranexSDK sdk = new ZenranexSDK();

	Harness() {
		this(APP_ID);
	}

	Harness(String appId) {
		StubServer.start(APP_ID, APP_KEY);
		sdk.setup(host, new LdSdk.LdSdkListener() {
			@Override
			public void onCallBack(int code, String msg) {
				callbacks.add(code + " " + msg);
			}
		}, "game1", "gamekey", "{\"app_id\":\"" + appId + "\",\"app_key\":\"" + APP_KEY
				+ "\",\"orientation\":\"portrait\"}");
		sdk.init();
		await(() -> !callbacks.isEmpty());
	}

	/** Waits for a callback, after the init one. */
	String awaitCallback() {
		await(() -> callbacks.size() > 1);
		return callbacks.remove(1);
	}

	/** Saves a login as a finished login screen leaves it, with a live token from the server. */
	void saveLogin(String name, String mobile, String email) {
		prefs().edit().putString("lj_accountname", name)
				.putString("lj_token", StubServer.issueToken(name)).putString("lj_mobile", mobile)
				.putString("lj_isbind", mobile.isEmpty() ? "0" : "1").putString("lj_bind_email", email)
				.putString("lj_isbind_email", email.isEmpty() ? "0" : "1").commit();
	}

	/** What the SDK saved for the host: the account, token and bind state. */
	SharedPreferences prefs() {
		return host.getSharedPreferences("lj_user_data", 0);
	}

	/** A 6-digit code that is not the one the server sent to this mobile. */
	static String wrongCode(String mobile) {
		return "000000".equals(StubServer.smsCode(mobile)) ? "111111" : "000000";
	}

	static void await(Callable<Boolean> done) {
		try {
			for (int i = 0; i < 400; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) {
					return;
				}
				Thread.sleep(25);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** Waits for the next screen that anything starts, checks it and opens it. */
	static <T extends Activity> T next(Class<T> screen) {
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	static void type(Activity a, String idName, String text) {
		((TextView) a.findViewById(id(a, idName))).setText(text);
	}

	static void click(Activity a, int viewId) {
		a.findViewById(viewId).performClick();
	}

	/** Waits for a toast with this text. */
	static void awaitToast(final String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
