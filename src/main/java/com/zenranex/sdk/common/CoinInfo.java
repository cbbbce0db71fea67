/*
 * Process-wide coin balance of the current account. Locojoyplatform.pay and LJRechargeActivity set
 * it from server responses, and the recharge screen reads it to work out the shortfall. It is 0
 * until first set.
 */
package com.zenranex.sdk.common;

/** 当前账户的卓越币 */
public class CoinInfo {
	private static CoinInfo mInstance;
	private int coin;

	public static synchronized CoinInfo getInstance() {
		if (mInstance == null) {
			mInstance = new CoinInfo();
		}
		return mInstance;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}
}
