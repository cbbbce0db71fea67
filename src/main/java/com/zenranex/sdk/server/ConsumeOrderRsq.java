package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * Consume response that adds the order and product id echoed by the server to the base code.
 */
public class ConsumeOrderRsq extends BaseRsq {
	public String order;
	public String productid;

	@Override
	public JSONObject parse(String text) {
		// The base parse sets the code first, and the same object supplies the two string fields.
		JSONObject obj = super.parse(text);
		order = JsonUtils.gets(obj, "order");
		productid = JsonUtils.gets(obj, "productid");
		return obj;
	}
}
