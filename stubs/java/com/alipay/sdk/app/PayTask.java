// 支付宝 SDK 的 PayTask 的替身（stand-in）：支付服务不在本机，这里不发起也不完成任何支付。
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 替身的版本号，调用方只拿来提示 */
	public String getVersion() {
		return "stand-in";
	}
}
