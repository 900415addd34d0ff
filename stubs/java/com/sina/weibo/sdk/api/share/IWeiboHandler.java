// 微博分享 SDK 的回调接口 IWeiboHandler 的替身（stand-in）。
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
