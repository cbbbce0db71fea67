/*
 * Process-wide SDK settings held in a lazy singleton. The app id and key set by
 * Locojoyplatform.initial are read by BaseRequestTask when it signs requests. The string fields
 * start empty rather than null.
 */
package com.zenranex.sdk.common;

import android.util.Log;

public class GlobalData {
	private static GlobalData mInstance;
	private String appId = "";
	private String appKey = "";
	private int screen;
	private String messageFileName = "";
	private String ip = "";
	private String mac = "";

	public static synchronized GlobalData getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalData();
		}
		return mInstance;
	}

	/** 接口地址，以 / 结尾 */
	public String getURL() {
		// The system property zenranex.url, when set, replaces the built-in base address. Request
		// paths are appended to it, so it must end with a slash.
		return System.getProperty("zenranex.url", "http://sdkapi.example/");
	}

	/** adb shell setprop log.tag.ZENRANEX DEBUG 打开日志 */
	public boolean isDebug() {
		// True only when Android's logging is enabled at DEBUG level for LJConstant.TAG.
		return Log.isLoggable(LJConstant.TAG, Log.DEBUG);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/** 1 横屏，其他竖屏 */
	public int getScreen() {
		return screen;
	}

	public void setScreen(int screen) {
		this.screen = screen;
	}

	public String getMessageFileName() {
		return messageFileName;
	}

	public void setMessageFileName(String messageFileName) {
		this.messageFileName = messageFileName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
