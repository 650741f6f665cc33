package com.tencent.mm.sdk.openapi;

/**
 * A stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX, written for this
 * project. Only the request the app builds is here.
 */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		/** Send to a chat session. */
		public static final int WXSceneSession = 0;
		/** Send to the timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
