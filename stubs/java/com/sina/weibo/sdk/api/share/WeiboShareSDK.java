// 微博分享 SDK 的 WeiboShareSDK 的替身（stand-in）：本机没有微博客户端，分享请求提示未安装并返回失败，
// 也就不会有微博的回应交给调用方的 handler。
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sina.weibo.sdk.utils.UIUtils;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				UIUtils.showToast(activity, "未安装微博客户端，分享失败", Toast.LENGTH_SHORT);
				return false;
			}
		};
	}
}
