/*
 * Device id and device description that NoRegisterRequestTask sends.
 */
package com.zenranex.sdk.server;

public class NoRegisterReq {
	public String deviceid;
	public String DeviceInfo;
}
