/*
 * Game callback for payment; the result is a server code, or 0 when the recharge screen is left
 * with back.
 */
package com.zenranex.sdk.common;

public abstract class OnPayCompleteListener {
	protected abstract void onComplete(int result);
}
