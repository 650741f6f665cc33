package com.tencent.mm.sdk.openapi;

/**
 * A stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq, written for this project.
 * Only the field the app sets is here.
 */
public abstract class BaseReq {

	public String transaction;
}
