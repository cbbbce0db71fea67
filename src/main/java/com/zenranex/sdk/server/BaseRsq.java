/*
 * Base response: reads the code field and returns the parsed object, so subclasses can read more
 * fields from it.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * 应答：code 为 1 时成功，应答为空时为 0
 */
public class BaseRsq {
	public int code;

	public JSONObject parse(String text) {
		JSONObject obj = JsonUtils.str2JsonObj(text);
		code = JsonUtils.geti(obj, "code");
		return obj;
	}
}
