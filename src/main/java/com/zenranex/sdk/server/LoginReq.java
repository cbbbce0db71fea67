/*
 * Credentials and device description that LoginRequestTask sends.
 */
package com.zenranex.sdk.server;

public class LoginReq {
	public String UserId;
	public String Passwd;
	public String DeviceInfo;
}
