/*
 * Static slots for the game's init, login and pay listeners. Locojoyplatform fills a slot when
 * each flow starts, and screens or tasks call the matching finish method with a result code when
 * the flow ends. An empty slot makes the finish call a no-op. Listeners stay set after
 * notification, so a second finish call notifies again until recycle clears them.
 */
package com.zenranex.sdk.common;

/**
 * 保存 Locojoyplatform 交给它的回调，并在流程结束时通知
 */
public class LJCallbackListener {
	private static OnInitCompleteListener mInitListener;
	private static OnLoginCompleteListener mLoginListener;
	private static OnPayCompleteListener mPayListener;

	public static void setInitListener(OnInitCompleteListener listener) {
		mInitListener = listener;
	}

	public static void setLoginListener(OnLoginCompleteListener listener) {
		mLoginListener = listener;
	}

	public static void setPayListener(OnPayCompleteListener listener) {
		mPayListener = listener;
	}

	public static void finishInitProcess(int result) {
		if (mInitListener != null) {
			mInitListener.onComplete(result);
		}
	}

	public static void finishLoginProcess(int result) {
		if (mLoginListener != null) {
			mLoginListener.onComplete(result);
		}
	}

	public static void finishPayProcess(int result) {
		if (mPayListener != null) {
			mPayListener.onComplete(result);
		}
	}
}
