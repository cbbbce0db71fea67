/*
 * Lenient JSON helpers: bad text becomes an empty object, and a missing key reads as 0 or "".
 */
package com.zenranex.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/** 解析失败时返回空对象 */
	public static JSONObject str2JsonObj(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static int geti(JSONObject obj, String key) {
		// optInt also converts numeric strings such as "1".
		return obj.optInt(key);
	}

	public static String gets(JSONObject obj, String key) {
		return obj.optString(key);
	}
}
