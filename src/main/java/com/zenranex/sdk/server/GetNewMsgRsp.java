/*
 * Response to the new-message check. hasmsg is 0 when the key is absent, because geti uses optInt.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class GetNewMsgRsp extends BaseRsq {
	public int hasmsg;

	@Override
	public JSONObject parse(String text) {
		JSONObject obj = super.parse(text);
		hasmsg = JsonUtils.geti(obj, "hasmsg");
		return obj;
	}
}
