/*
 * Third-party sign-in page. The authorization page URL arrives under REQ_RS and loads in a
 * WebView. The first navigation whose URL contains "code=" is stopped, and its code query value is
 * sent with the login type to ThirdLoginAndBind. A successful response stores the login, notifies
 * the login listener and returns REQ_CODE to the caller. A failed one only shows the code and
 * keeps the page open.
 */
package com.zenranex.sdk.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.util.AF;

/**
 * 第三方（新浪、QQ）授权页，授权后跳转的地址带 code=，用它登录
 */
public class LJThirdLoginActivity extends LJBaseActivity implements HttpRequestResultListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setId(LJConstant.LJVIEWID_01);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load ordinary pages itself; returning true
				// below stops the redirect from loading.
				if (!url.contains("code=")) {
					return false;
				}
				thirdLogin(Uri.parse(url).getQueryParameter("code"));
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(LJConstant.REQ_RS));
	}

	private void thirdLogin(final String code) {
		// With no LOGIN_TYPE extra, the type defaults to LOGIN_TYPE_QQ.
		final String type = String.valueOf(getIntent().getIntExtra(LJConstant.LOGIN_TYPE, LJConstant.LOGIN_TYPE_QQ));
		new BaseRequestTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				return send(LJURL.ThirdLoginAndBind, LJConstant.ThirdLogin, "type", type, "code", code);
			}
		}.execute();
		showProgressDialog();
	}

	@Override
	public void onHttpRequestResult(Object result) {
		dismissProgressDialog();
		LoginRsp rsp = new LoginRsp();
		rsp.parse(result.toString());
		if (rsp.code == 1) {
			AF.toast("登录成功", mAct);
			saveLogin(rsp);
			LJCallbackListener.finishLoginProcess(rsp.code);
			// REQ_CODE tells the starting activity that login finished, so it can close too.
			setResult(LJConstant.REQ_CODE);
			finish();
		} else {
			AF.toast("登录失败，错误代码:" + rsp.code, mAct);
		}
	}
}
