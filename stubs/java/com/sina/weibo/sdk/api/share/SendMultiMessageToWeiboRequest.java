// 微博分享 SDK 的分享请求 SendMultiMessageToWeiboRequest 的替身（stand-in）。
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	/** 唯一标识一个请求 */
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
