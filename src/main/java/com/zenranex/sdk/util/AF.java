/*
 * Static helpers for activities: view lookup, short toasts, plain screen jumps and a device
 * description. There is also Base64 text decoding, format checks for mobile numbers, email
 * addresses and digits, and a within-one-day test on millisecond timestamps.
 */
package com.zenranex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.zenranex.sdk.common.GlobalData;

import java.io.UnsupportedEncodingException;

/**
 * 常用方法
 */
public class AF {

	/** 一天的毫秒数 */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	public static View $(int id, Activity act) {
		return act.findViewById(id);
	}

	public static void toast(String msg, Context ctx) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void normalJump(Activity act, Class<?> cls) {
		act.startActivity(new Intent(act, cls));
	}

	/** 机型、系统版本、ip、mac */
	public static String phoneInfo(Context ctx) {
		GlobalData data = GlobalData.getInstance();
		// Joins four values as model|release|ip|mac. The ip and mac are taken from GlobalData, not
		// queried here.
		return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + data.getIp() + "|" + data.getMac();
	}

	public static String getDeviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Base64 解码为 UTF-8 文本 */
	public static String baseDecode(String str) {
		try {
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static boolean isMobile(String str) {
		// Needs a 1 followed by exactly ten digits. "13900000013" passes; the ten-digit
		// "1390000009" fails. Null throws.
		return str.matches("^1\\d{10}$");
	}

	public static boolean isEmail(String str) {
		return str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isNumber(String str) {
		// Digits only, at least one, so "" and "-1" both fail.
		return str.matches("^\\d+$");
	}

	/**
	 * @param now 当前时间（毫秒）
	 * @param saved 保存的时间（毫秒）
	 * @return 两个时间相差不到一天时为 true
	 */
	public static boolean timeStamp(String now, String saved) {
		try {
			// The test is strict: "86400000" against "0" is exactly ONE_DAY, which gives false.
			// Non-numeric text also gives false.
			return Math.abs(Long.parseLong(now) - Long.parseLong(saved)) < ONE_DAY;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
