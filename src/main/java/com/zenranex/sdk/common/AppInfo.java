/*
 * Holder for the app id and key that Locojoyplatform.initial copies into GlobalData, where they
 * sign every request.
 */
package com.zenranex.sdk.common;

public class AppInfo {
	private String appId;
	private String appKey;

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
}
