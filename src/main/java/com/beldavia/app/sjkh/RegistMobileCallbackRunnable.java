/*
 * Runnable that calls the page's getRegistMobileNoCallback with '-1', an empty string and the
 * static MainActivity.callbackMessage.
 */
package com.beldavia.app.sjkh;

final class RegistMobileCallbackRunnable implements Runnable {
	final JsBridge owner;

	/**
	 * 构造函数
	 */
	RegistMobileCallbackRunnable(JsBridge owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.callJSFunc("getRegistMobileNoCallback('-1','','" + MainActivity.callbackMessage + "')");
	}
}
