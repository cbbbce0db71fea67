/*
 * Background task that posts a LoginReq as accountname, password and deviceinfo. It parses the
 * reply into a LoginRsp and returns that.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

public class LoginRequestTask extends BaseRequestTask {

	public LoginRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		LoginReq req = (LoginReq) params[0];
		LoginRsp rsq = new LoginRsp();
		rsq.parse(send(LJURL.Login, LJConstant.LoginMethod, "accountname", req.UserId, "password", req.Passwd,
				"deviceinfo", req.DeviceInfo));
		return rsq;
	}
}
