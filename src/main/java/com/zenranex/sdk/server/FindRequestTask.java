/*
 * Background task that posts a FindPassReq to the reset-password URL.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

public class FindRequestTask extends BaseRequestTask {

	public FindRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		FindPassReq req = (FindPassReq) params[0];
		// Returns the raw response text from send, not a parsed BaseRsq as the sibling tasks do.
		// The bind field goes out under the key "mobile".
		return send(LJURL.ResetPassword, LJConstant.FindPassWordMethod, "accountname", req.accountname,
				"mobile", req.bind, "randomnum", req.randomnum, "newpassword", req.newpassword);
	}
}
