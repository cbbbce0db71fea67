/*
 * Game callback for login, called through LJCallbackListener.finishLoginProcess with a result
 * code.
 */
package com.zenranex.sdk.common;

public abstract class OnLoginCompleteListener {
	protected abstract void onComplete(int result);
}
