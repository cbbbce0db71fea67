/*
 * Input for ConsumeOrderRequestTask: token, product, order and caller data.
 */
package com.zenranex.sdk.server;

public class ConsumeOrderReq {
	public String token;
	public String productId;
	public String order;
	public String selfData;
}
