// 银联支付控件 UPPayAssistEx 的替身（stand-in）：打开替身支付页 PayActivity，它总是答复未支付。
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** 调用方在 onActivityResult 里按请求码 10 读取 "pay_result" */
	private static final int PAY_REQUEST_CODE = 10;

	/**
	 * 以交易流水号 tn 打开支付页，结果回到 activity 的 onActivityResult。
	 */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, PAY_REQUEST_CODE);
	}
}
