/*
 * Asks the server in the background whether new messages exist for a token. The parsed
 * GetNewMsgRsp reaches the caller's listener on the main thread, and setGetNewMessage stores
 * whatever the caller hands back.
 */
package com.zenranex.sdk.common;

import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.GetNewMsgRsp;
import com.zenranex.sdk.server.HttpRequestResultListener;

/**
 * 检查是否有新消息，结果交给调用者，由调用者保存在这里
 */
public class LJIsGetNewMessage {
	private static LJIsGetNewMessage mInstance;
	private Object mGetNewMessage;

	public static synchronized LJIsGetNewMessage getInstance() {
		if (mInstance == null) {
			mInstance = new LJIsGetNewMessage();
		}
		return mInstance;
	}

	public void isGetNewMessage(HttpRequestResultListener listener, final String token) {
		new BaseRequestTask(listener) {
			@Override
			protected Object doInBackground(Object... params) {
				GetNewMsgRsp rsp = new GetNewMsgRsp();
				// The response is parsed on the worker thread, so the listener receives a
				// GetNewMsgRsp rather than raw text.
				rsp.parse(send(LJURL.IsSelectNewMsg, LJConstant.IsSelectNewMsg, "token", token));
				return rsp;
			}
		}.execute();
	}

	public void setGetNewMessage(Object getNewMessage) {
		mGetNewMessage = getNewMessage;
	}
}
