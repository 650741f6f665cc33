/*
 * Fills the screen with one JavaScript-enabled web view, loads the url extra into it, and destroys
 * the view when the activity goes.
 */
package com.nordavex.mixobserver.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordavex.mixobserver.util.Util;

/**
 * Shows the page of the extra "url" in a web view filling the screen.
 */
public class AppWebViewActivity extends Activity {
	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mWebView = new WebView(this);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Links followed in the page stay in this screen instead of opening the browser.
			mWebView.setWebViewClient(new WebViewClient());
			setContentView(mWebView);
			mWebView.loadUrl(getIntent().getStringExtra("url"));
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}

	@Override
	protected void onDestroy() {
		// The view is null if onCreate failed before creating it.
		if (mWebView != null) {
			mWebView.destroy();
		}
		// The web view is destroyed before the activity's own teardown runs.
		super.onDestroy();
	}
}
