/*
 * Response that adds desc to the base fields. A missing desc key leaves "" there, because gets
 * uses optString.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class GetThirdLoginUrlRsq extends BaseRsq {
	/** Base64 的授权页地址 */
	public String desc;

	@Override
	public JSONObject parse(String text) {
		JSONObject obj = super.parse(text);
		desc = JsonUtils.gets(obj, "desc");
		return obj;
	}
}
