/*
 * Input for BindRequestTask: the token, the mobile number and the SMS code.
 */
package com.zenranex.sdk.server;

public class BindReq {
	public String token;
	public String MobileNo;
	public String randomnum;
}
