/*
 * Game callback for initialization; the result is the code from the init response.
 */
package com.zenranex.sdk.common;

public abstract class OnInitCompleteListener {
	protected abstract void onComplete(int result);
}
