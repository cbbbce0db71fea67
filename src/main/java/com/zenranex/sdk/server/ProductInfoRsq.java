/*
 * Product and order reply with five string fields, read by lower-case key after the base parse.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

public class ProductInfoRsq extends BaseRsq implements Serializable {
	public String productId;
	public String productName;
	public String productPrice;
	public String order;
	public String extraData;

	@Override
	public JSONObject parse(String text) {
		JSONObject obj = super.parse(text);
		// Each missing key leaves "" in its field.
		productId = JsonUtils.gets(obj, "productid");
		productName = JsonUtils.gets(obj, "productname");
		productPrice = JsonUtils.gets(obj, "productprice");
		order = JsonUtils.gets(obj, "order");
		extraData = JsonUtils.gets(obj, "extradata");
		return obj;
	}
}
