/*
 * Background task that registers an account. UserId goes out as accountname, Passwd as password
 * and randomnum as is, and the reply is parsed into a RegisterRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

public class RegisterRequestTask extends BaseRequestTask {

	public RegisterRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		RegisterReq req = (RegisterReq) params[0];
		RegisterRsp rsq = new RegisterRsp();
		rsq.parse(send(LJURL.Register, LJConstant.RegisterMethod, "accountname", req.UserId, "password", req.Passwd,
				"randomnum", req.randomnum));
		return rsq;
	}
}
