package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

/**
 * Asks the server to send the binding SMS code; BindVerifyCodeReq.bind goes out under the key
 * mobile.
 */
public class BindVerifyCodeRequestTask extends BaseRequestTask {

	public BindVerifyCodeRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The caller must pass one BindVerifyCodeReq to execute.
		BindVerifyCodeReq req = (BindVerifyCodeReq) params[0];
		BindVerifyCodeRsp rsq = new BindVerifyCodeRsp();
		rsq.parse(send(LJURL.SendBindSMS, LJConstant.BindVerifyCodeMethod, "token", req.token, "mobile", req.bind));
		return rsq;
	}
}
