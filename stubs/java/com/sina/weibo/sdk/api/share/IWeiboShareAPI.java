// 微博分享 SDK 的 IWeiboShareAPI 的替身（stand-in）：实现见 WeiboShareSDK。
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	/** 把 intent 里微博带回的结果交给 handler；没有结果时返回 false */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	/** 发送分享请求；微博客户端不可用时返回 false */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
