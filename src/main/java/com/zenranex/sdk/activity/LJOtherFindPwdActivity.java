/*
 * Same web screen as the community page, loading the user advice page.
 */
package com.zenranex.sdk.activity;

import com.zenranex.sdk.common.LJURL;

/**
 * 其他方式找回密码：用户意见反馈页
 */
public class LJOtherFindPwdActivity extends LJCommunityActivity {

	@Override
	protected String getPageUrl() {
		return LJURL.UserAdvise;
	}
}
