/*
 * Shows a web page full-screen in a WebView built in code, with JavaScript enabled and a default
 * WebViewClient so navigation stays inside the view; getPageUrl picks the page.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.common.LJURL;

/**
 * 社区页
 */
public class LJCommunityActivity extends LJBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setId(LJConstant.LJVIEWID_01);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getPageUrl());
	}

	/**
	 * Hook for subclasses, which reuse this screen with another page.
	 */
	protected String getPageUrl() {
		return LJURL.BBS;
	}
}
