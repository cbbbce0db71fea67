/*
 * Background task that asks for a third-party login page. params[0] must be the type String, sent
 * as "type", and the reply is parsed into a GetThirdLoginUrlRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

public class GetThirdLoginUrlRequestTask extends BaseRequestTask {

	public GetThirdLoginUrlRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		GetThirdLoginUrlRsq rsq = new GetThirdLoginUrlRsq();
		rsq.parse(send(LJURL.GetThirdLoginUrl, LJConstant.GetThirdLoginURL, "type", (String) params[0]));
		return rsq;
	}
}
