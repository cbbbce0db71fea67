/*
 * Reset-password screen that takes the account name and mobile from intent extras instead of
 * stored user data; every other key falls through to the parent.
 */
package com.zenranex.sdk.activity;

import com.zenranex.sdk.common.LJConstant;

/**
 * 找回密码：为 LJVeriyIsBindActivity 验证过的账户与手机重置密码
 */
public class LJDialogResetPwdActivity extends LJResetPasswordActivity {

	@Override
	public String getUserData(String name) {
		if (LJConstant.LJ_ACCOUNTNAME.equals(name)) {
			return getIntent().getStringExtra(LJConstant.REQ_ACCOUNTNAME);
		}
		if (LJConstant.LJ_MOBILE.equals(name)) {
			return getIntent().getStringExtra(LJConstant.REQ_MOBILE);
		}
		return super.getUserData(name);
	}
}
