package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

/**
 * Sends a phone binding with the token, mobile number and SMS code, and returns a parsed BindRsp.
 */
public class BindRequestTask extends BaseRequestTask {

	public BindRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The caller must pass one BindReq to execute.
		BindReq req = (BindReq) params[0];
		BindRsp rsq = new BindRsp();
		rsq.parse(send(LJURL.BindMobile, LJConstant.BindMethod, "token", req.token, "mobile", req.MobileNo,
				"randomnum", req.randomnum));
		return rsq;
	}
}
