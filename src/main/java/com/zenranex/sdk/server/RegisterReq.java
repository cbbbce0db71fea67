/*
 * Account name, password and SMS code that RegisterRequestTask sends.
 */
package com.zenranex.sdk.server;

public class RegisterReq {
	public String UserId;
	public String Passwd;
	public String randomnum;
}
