/*
 * Repeats the inherited isBind and uid under the names isbind and accountid, after the parent
 * parse.
 */
package com.zenranex.sdk.server;

import org.json.JSONObject;

/** 免注册登录的应答 */
public class NoRegisterRsq extends LoginRsp {
	public int isbind;
	public String accountid;

	@Override
	public JSONObject parse(String text) {
		JSONObject obj = super.parse(text);
		isbind = isBind;
		accountid = uid;
		return obj;
	}
}
