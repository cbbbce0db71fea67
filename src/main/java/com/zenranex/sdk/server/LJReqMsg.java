/*
 * Fetches reminder messages for a token and type on a background task. The reply text is written
 * as UTF-8 over the current account's message file in private app storage, and the same text is
 * returned.
 */
package com.zenranex.sdk.server;

import android.app.Activity;
import android.content.Context;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

import java.io.FileOutputStream;

/**
 * 获取提醒类消息，保存到当前账户的消息文件
 */
public class LJReqMsg {
	/**
	 * This is the application context, so the running task does not hold the Activity.
	 */
	private Context mContext;

	public LJReqMsg(Activity act) {
		mContext = act.getApplicationContext();
	}

	public void doReq(final String token, final String type) {
		// The file name is read on the calling thread, so the file that gets written is the one
		// that was current when doReq was called.
		final String fileName = GlobalData.getInstance().getMessageFileName();
		new BaseRequestTask(null) {
			@Override
			protected Object doInBackground(Object... params) {
				String result = send(LJURL.GetUnreadMsg, LJConstant.GetMsgMethod, "token", token, "type", type);
				try {
					// MODE_PRIVATE replaces earlier content. A failed write is only printed.
					FileOutputStream out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
					out.write(result.getBytes("UTF-8"));
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}
}
