/*
 * Writes to logcat at the given priority, but only while LJConstant.isDebug is true.
 */
package com.zenranex.sdk.util;

import android.util.Log;

import com.zenranex.sdk.common.LJConstant;

public class LJLog {

	public static void log(String tag, String msg, int level) {
		if (LJConstant.isDebug) {
			Log.println(level, tag, msg);
		}
	}
}
