/*
 * Process-wide record of the latest successful order's number and product id, held in a lazy
 * singleton; only setters are provided.
 */
package com.zenranex.sdk.common;

/** 最近一次购买成功的订单 */
public class OrderInfo {
	private static OrderInfo mInstance;
	private String orderNo;
	private String productId;

	public static synchronized OrderInfo getInstance() {
		if (mInstance == null) {
			mInstance = new OrderInfo();
		}
		return mInstance;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
