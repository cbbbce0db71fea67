/*
 * Login reply. The base parse reads the text, and then nine fields are copied out of the returned
 * object.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class LoginRsp extends BaseRsq {
	public String accountName;
	public String token;
	public int isBind;
	public String uid;
	public String userType;
	public String nickname;
	public String mobile;
	public int isbindemail;
	public String email;

	@Override
	public JSONObject parse(String text) {
		JSONObject obj = super.parse(text);
		accountName = JsonUtils.gets(obj, "accountname");
		token = JsonUtils.gets(obj, "token");
		// The keys are all lower case, so isBind reads "isbind". A missing flag reads as 0 and a
		// missing string as "".
		isBind = JsonUtils.geti(obj, "isbind");
		uid = JsonUtils.gets(obj, "uid");
		userType = JsonUtils.gets(obj, "usertype");
		nickname = JsonUtils.gets(obj, "nickname");
		mobile = JsonUtils.gets(obj, "mobile");
		isbindemail = JsonUtils.geti(obj, "isbindemail");
		email = JsonUtils.gets(obj, "email");
		return obj;
	}
}
