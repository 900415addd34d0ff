// 微博分享 SDK 的 WeiboMultiMessage 的替身（stand-in）：装着要分享的网页消息。
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public WebpageObject mediaObject;
}
