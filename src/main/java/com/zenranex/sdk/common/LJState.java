/*
 * Process-wide login state and user type. The account button opens its menu only in state 3, and
 * Locojoyplatform.recycle resets the state to 0.
 */
package com.zenranex.sdk.common;

/**
 * 登录状态（3 为已登录）与用户类型
 */
public class LJState {
	private static LJState mInstance;
	private int state;
	private int utype;

	public static synchronized LJState getInstance() {
		if (mInstance == null) {
			mInstance = new LJState();
		}
		return mInstance;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}
}
