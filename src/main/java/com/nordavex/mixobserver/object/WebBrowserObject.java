/*
 * Fills the object's rect with one JavaScript-enabled web view, created at construction, and lets
 * events load pages into it or hide it. It keeps no page state of its own, so whatever was loaded
 * last stays on screen until another gotoWeb event arrives.
 */
package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.util.Util;

/**
 * Web browser object: a web view filling the object's rect. Buttons with openIn "window" load
 * their url into it through onEvent("gotoWeb", url).
 */
@SuppressLint({ "ViewConstructor", "SetJavaScriptEnabled" })
@SuppressWarnings("deprecation")
public class WebBrowserObject extends MixObject {
	private WebView mWebView;

	public WebBrowserObject(Context context, ObjectEntity object) {
		super(context, object);
		try {
			mWebView = new WebView(context);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Links followed in the page stay in the object instead of opening the browser.
			mWebView.setWebViewClient(new WebViewClient());
			addView(mWebView, new AbsoluteLayout.LayoutParams(get_W(), get_H(), 0, 0));
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void onEvent(String action, String targetRes) {
		try {
			if ("gotoWeb".equals(action)) {
				// For this action targetRes carries a url, not a resource id.
				mWebView.loadUrl(targetRes);
			} else if ("hide".equals(action)) {
				// All other actions are ignored, so stop or play events leave the page as it is.
				setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void clear() {
		try {
			// Destroys the only web view; nothing in this class creates another one.
			mWebView.destroy();
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void setBindTargetObject(BindTargetObject b) {
		try {
			super.setBindTargetObject(b);
			if (!TextUtils.isEmpty(boundTargetId)) {
				// A bound object stays hidden until bindAction makes it visible.
				setVisibility(View.GONE);
				binder.bind(object.id, boundTargetId, boundTargetRes);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
}
