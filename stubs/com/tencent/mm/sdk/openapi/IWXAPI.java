package com.tencent.mm.sdk.openapi;

/**
 * A stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI, written for this project.
 * Only the members the app calls are here.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
