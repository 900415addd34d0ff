// 微博分享 SDK 的回应 BaseResponse 的替身（stand-in）：替身从不收到微博的回应。
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
}
