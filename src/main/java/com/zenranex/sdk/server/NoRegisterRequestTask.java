/*
 * Background task for login without registering. It posts the device id and device info to the
 * quick-login URL and parses the reply into a NoRegisterRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

public class NoRegisterRequestTask extends BaseRequestTask {

	public NoRegisterRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		NoRegisterReq req = (NoRegisterReq) params[0];
		NoRegisterRsq rsq = new NoRegisterRsq();
		rsq.parse(send(LJURL.QuickLogin, LJConstant.NORegisterMethod, "deviceid", req.deviceid,
				"deviceinfo", req.DeviceInfo));
		return rsq;
	}
}
