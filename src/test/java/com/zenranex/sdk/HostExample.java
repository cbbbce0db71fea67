package com.zenranex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part (README's start command). Starts the stand-in server, hands
 * ZenranexSDK the host's activity, listener, game and conf, calls init() and login(), and prints
 * the callbacks and the screen that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void start() throws InterruptedException {
		StubServer.start("demo_app", "demo_key");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] calls = { 0 };
		ZenranexSDK sdk = new ZenranexSDK();
		sdk.setup(host, new LdSdk.LdSdkListener() {
			@Override
			public void onCallBack(int code, String msg) {
				calls[0]++;
				System.out.println("callback: " + code + " " + msg);
			}
		}, "demo_game", "demo_game_key",
				"{\"app_id\":\"demo_app\",\"app_key\":\"demo_key\",\"orientation\":\"portrait\"}");
		sdk.init();
		for (int i = 0; i < 400 && calls[0] == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		sdk.login();
		Intent screen = shadowOf(host).getNextStartedActivity();
		System.out.println("screen opened: " + screen.getComponent().getClassName());
	}
}
