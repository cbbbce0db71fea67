/*
 * A CountDownTimer that drives a verification-code button. While it counts, the button is
 * disabled, shows the remaining seconds and uses the "select" background. On finish it is
 * re-enabled, reads "重新获取" and switches back to the "normal" background. Colours and drawables are
 * looked up by name through ResourceUtils on every call.
 */
package com.zenranex.sdk.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.zenranex.sdk.util.ResourceUtils;

public class LJButtonCountTimer extends CountDownTimer {

	Button mButton;
	Context mContext;
	public LJButtonCountTimer(Context ctx, long millisInFuture,
			long countDownInterval,Button button) {
		super(millisInFuture, countDownInterval);
		mButton = button;
		mContext = ctx;
		
	}
	@Override
	public void onFinish() {
		mButton.setTextColor(mContext.getResources().getColor(
				ResourceUtils.getResID(mContext, "lj_white", "color")));
		mButton.setText("重新获取");
		mButton.setEnabled(true);
		mButton.setBackgroundResource(ResourceUtils.getResID(
				mContext, "zenranex_getcode_btn_normal", "drawable"));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setTextColor(mContext.getResources().getColor(
				ResourceUtils.getResID(mContext, "lj_white", "color")));
		// Integer division truncates, so 59,800 ms left shows "59秒".
		mButton.setText(millisUntilFinished / 1000 + "秒");
		mButton.setEnabled(false);
		mButton.setBackgroundResource(ResourceUtils.getResID(
				mContext, "zenranex_getcode_btn_select", "drawable"));
	}
}
