package com.tencent.mm.sdk.openapi;

/**
 * A stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage, written for this
 * project. Only the members the app uses are here.
 */
public class WXMediaMessage {

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}

	/** What a message carries, such as a web page. */
	public interface IMediaObject {
	}
}
