// 银联商务统一支付插件 UnifyPayPlugin 的替身（stand-in）：本机没有支付应用可拉起，请求一律不支付。
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

public class UnifyPayPlugin {

	private static UnifyPayPlugin instance;

	private UnifyPayPlugin() {
	}

	public static synchronized UnifyPayPlugin getInstance(Context context) {
		if (instance == null) {
			instance = new UnifyPayPlugin();
		}
		return instance;
	}

	/**
	 * 真实插件会拉起对应渠道的支付应用；替身没有可拉起的应用，订单保持未支付，
	 * 调用方回到前台后按服务端记录的状态显示。
	 */
	public void sendPayRequest(UnifyPayRequest request) {
		Log.i("UnifyPayPlugin", "stand-in: channel " + request.payChannel + " not paid");
	}
}
