/*
 * Stand-in for the host SDK framework's base class LdSdk, which loads ZenranexSDK as a plug-in.
 * The real framework can't be had; this plain stand-in keeps what the host hands a plug-in
 * (activity, listener, game id and key, conf) and talks to the host's own server at the
 * setting ldsdk.url, so that ZenranexSDK's code can run.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenranex.sdk.util.HttpUtils;
import com.zenranex.sdk.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class LdSdk {

	/** The host's callback: onCallBack(code, message). */
	public interface LdSdkListener {
		void onCallBack(int code, String msg);
	}

	protected Activity mCurrActivity;
	protected LdSdkListener mListener;
	protected String mGameId;
	protected String mGamekey;
	protected String mUserID;
	protected String mOrder;
	private String mConf;
	private String mSession;

	/** The host's part: what it hands the plug-in before calling it. */
	public void setup(Activity activity, LdSdkListener listener, String gameId, String gameKey, String conf) {
		mCurrActivity = activity;
		mListener = listener;
		mGameId = gameId;
		mGamekey = gameKey;
		mConf = conf;
	}

	public void init() {
	}

	public void login() {
	}

	public void pay(Map<String, String> params) {
	}

	public void showToolBar(int point) {
	}

	public void hideToolBar() {
	}

	public void destroy() {
	}

	protected String readConf() {
		return mConf;
	}

	/** GET ldsdk.url + login (type 1) or order (type 2); answers on the main thread. */
	protected void doGet(Map<String, String> params, final int type) {
		StringBuilder url = new StringBuilder(System.getProperty("ldsdk.url", "http://ldsdk.example/"));
		url.append(type == 1 ? "login" : "order");
		char sep = '?';
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				url.append(sep).append(e.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		final String address = url.toString();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String res = HttpUtils.doGet(address);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (type == 1) {
							if (res.length() == 0) {
								onLoginErrorResponse();
							} else {
								onLoginResponse(res);
							}
						} else if (res.length() == 0) {
							onOrderErrorResponse();
						} else {
							onOrderResposne(res);
						}
					}
				});
			}
		}.start();
	}

	protected void onLoginResponse(String res) {
		mUserID = JsonUtils.gets(JsonUtils.str2JsonObj(res), "uid");
	}

	protected void onLoginErrorResponse() {
	}

	protected void onOrderResposne(String res) {
		mOrder = JsonUtils.gets(JsonUtils.str2JsonObj(res), "order");
	}

	protected void onOrderErrorResponse() {
	}

	protected void createSession(String channel, String appId, String loginTime, String sign) {
		mSession = channel + "|" + appId + "|" + loginTime + "|" + sign;
	}
}
