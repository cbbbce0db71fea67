/*
 * Account name and bound mobile that FindVerifyCodeRequestTask sends to get a reset code.
 */
package com.zenranex.sdk.server;

public class FindVerifyCodeReq {
	public String accountname;
	public String bind;
}
