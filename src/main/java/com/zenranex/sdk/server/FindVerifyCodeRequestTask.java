/*
 * Background task that asks for a password-reset SMS code. The request's bind field is sent under
 * the key "mobile", and the reply is parsed into a plain BaseRsq, which the task returns.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

public class FindVerifyCodeRequestTask extends BaseRequestTask {

	public FindVerifyCodeRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		FindVerifyCodeReq req = (FindVerifyCodeReq) params[0];
		BaseRsq rsq = new BaseRsq();
		rsq.parse(send(LJURL.SendResetPwdSMS, LJConstant.FindVerifyCodeMethod, "accountname", req.accountname,
				"mobile", req.bind));
		return rsq;
	}
}
