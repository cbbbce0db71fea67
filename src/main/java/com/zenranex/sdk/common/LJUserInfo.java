/*
 * One saved account. Field names double as JSON keys in LJUserCollection, so renaming a field
 * changes the stored key, and fields must be String or boolean.
 */
package com.zenranex.sdk.common;

public class LJUserInfo {
	public String accountName = "";
	public boolean isBind;
	public boolean LatestLogin;
	public String accountId = "";
	public String userType = "";
	public String NickName = "";
	public String token = "";
	public String mobile = "";
	public boolean isBindEmail;
	public String email = "";
	public String thirdNickName = "";
}
