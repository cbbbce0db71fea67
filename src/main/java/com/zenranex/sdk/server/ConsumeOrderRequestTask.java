package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

/**
 * Spends coins on an order, sending the token, product id, order and selfData from a
 * ConsumeOrderReq. It returns a parsed ConsumeOrderRsq.
 */
public class ConsumeOrderRequestTask extends BaseRequestTask {

	public ConsumeOrderRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The caller must pass one ConsumeOrderReq to execute.
		ConsumeOrderReq req = (ConsumeOrderReq) params[0];
		ConsumeOrderRsq rsq = new ConsumeOrderRsq();
		rsq.parse(send(LJURL.ConsumeOrder, LJConstant.ConsumeOrderMethod, "token", req.token, "productid", req.productId,
				"order", req.order, "selfdata", req.selfData));
		return rsq;
	}
}
