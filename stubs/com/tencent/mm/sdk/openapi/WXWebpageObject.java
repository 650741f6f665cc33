package com.tencent.mm.sdk.openapi;

/**
 * A stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject, written for this
 * project: a web page link carried by a WXMediaMessage.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}
}
