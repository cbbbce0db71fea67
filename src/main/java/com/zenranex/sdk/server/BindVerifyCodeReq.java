/*
 * Input for BindVerifyCodeRequestTask; bind holds the phone number.
 */
package com.zenranex.sdk.server;

public class BindVerifyCodeReq {
	public String token;
	public String bind;
}
