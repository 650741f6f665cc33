package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * A stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory, written for this
 * project. No WeChat app is installed here, so the api it hands out reports WeChat as missing,
 * supports no API level and sends nothing; registerApp only stores the app id.
 */
public class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * Ignores context and checkSignature, which the SDK uses to verify the installed WeChat app's
	 * signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(appId);
	}

	private static class LocalWXAPI implements IWXAPI {

		private String mAppId;

		LocalWXAPI(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}
	}
}
