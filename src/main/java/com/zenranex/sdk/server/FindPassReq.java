/*
 * Plain holder for the four fields FindRequestTask sends to reset a password.
 */
package com.zenranex.sdk.server;

public class FindPassReq {
	public String accountname;
	public String bind;
	public String randomnum;
	public String newpassword;
}
