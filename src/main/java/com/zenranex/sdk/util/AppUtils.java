/*
 * Reads the IP and MAC of the current Wi-Fi connection through the application context's
 * WifiManager.
 */
package com.zenranex.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class AppUtils {

	private static WifiInfo wifiInfo(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}

	public static String getIP(Context ctx) {
		int ip = wifiInfo(ctx).getIpAddress();
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public static String getMacAddress(Context ctx) {
		return wifiInfo(ctx).getMacAddress();
	}
}
