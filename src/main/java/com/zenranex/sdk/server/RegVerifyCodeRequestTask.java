/*
 * Background task that asks for a registration SMS code. params[0] must be the mobile as a String,
 * and the reply is parsed into a RegVerifyCodeRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

public class RegVerifyCodeRequestTask extends BaseRequestTask {

	public RegVerifyCodeRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		RegVerifyCodeRsq rsq = new RegVerifyCodeRsq();
		rsq.parse(send(LJURL.SendRegisterSMS, LJConstant.RegGetVerifyCodeMethod, "mobile", (String) params[0]));
		return rsq;
	}
}
