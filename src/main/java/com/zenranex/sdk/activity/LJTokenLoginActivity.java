/*
 * Automatic login with the saved token. onCreate shows the saved account name and sends the token
 * to VerifyToken. A success saves the returned login and either finishes the login flow or, for an
 * account without a bound phone that isPromtBind selects, records the prompt time and opens
 * LJBindActivity. A failure shows the code and falls back to LJLoginActivity. The screen closes
 * after every response.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.VerifyTokenRsq;
import com.zenranex.sdk.util.AF;

/**
 * 用保存的 token 自动登录
 */
public class LJTokenLoginActivity extends LJBaseActivity implements HttpRequestResultListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_token_login", "layout"));
		((TextView) AF.$(getResID("lj_accountname", "id"), mAct)).setText(getAccountNameForSharedPreferences());
		new BaseRequestTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				return send(LJURL.VerifyToken, LJConstant.VerifyTokenMethod, "token", getUserData(LJConstant.LJ_TOKEN));
			}
		}.execute();
		showProgressDialog();
	}

	@Override
	public void onHttpRequestResult(Object result) {
		dismissProgressDialog();
		VerifyTokenRsq rsq = new VerifyTokenRsq();
		rsq.parse(result.toString());
		if (rsq.code == 1) {
			// The name is read before saveLogin, so isPromtBind compares the name stored before
			// this login with the one returned.
			String savedName = getUserData(LJConstant.LJ_ACCOUNTNAME);
			saveLogin(rsq);
			String now = String.valueOf(System.currentTimeMillis());
			// The returned account name is lowercased before the comparison; the last prompt time
			// and the current time in milliseconds are passed as strings.
			if (rsq.isBind != 1 && isPromtBind(getUserData(LJConstant.LJ_LOGIN_TIME), now, savedName,
					rsq.accountName.toLowerCase())) {
				// 未绑定手机时提示绑定，绑定后再回到这里完成登录
				setUserData(LJConstant.LJ_LOGIN_TIME, now);
				updateUserData();
				startActivity(new Intent(mAct, LJBindActivity.class));
			} else {
				LJCallbackListener.finishLoginProcess(rsq.code);
			}
		} else {
			AF.toast("自动登录失败，请重新登录，错误代码:" + rsq.code, mAct);
			// The fallback opens the manual login screen.
			startActivity(new Intent(mAct, LJLoginActivity.class));
		}
		finish();
	}
}
