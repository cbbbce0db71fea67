/*
 * Stand-in for the host framework's helper class com.android.third.SysUtils: the two members
 * that ZenranexSDK calls, on the JDK's MessageDigest (through the SDK's MD5) and Android's Base64.
 */
package com.android.third;

import android.util.Base64;

import com.zenranex.sdk.util.MD5;

import java.nio.charset.Charset;

public class SysUtils {

	public static String getMD5(String str) {
		return MD5.getMD5(str);
	}

	public static String getBase64Encode(String str) {
		return str == null ? "" : Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
