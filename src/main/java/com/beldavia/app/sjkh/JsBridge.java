package com.beldavia.app.sjkh;

import android.webkit.JavascriptInterface;

import com.beldavia.app.sjkh.util.StringUtil;
import com.welvenix.android.R;

/**
 * 网页调用的客户端接口，以jsBridge的名字加入WebView
 * 
 */
public final class JsBridge {
	/** 所属窗体 */
	final MainActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            应用程序主窗体
	 */
	JsBridge(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * 查询客户端版本，结果回调callback指定的函数，为空时回调checkVersion
	 * 
	 * @param callback
	 *            回调函数名
	 */
	@JavascriptInterface
	public void checkVersion(String callback) {
		activity.runOnUiThread(new JsCallRunnable(activity, callback));
	}

	/**
	 * 选择照片（拍照或相册），照片交给网页的文件选择框
	 * 
	 * @param message
	 *            消息
	 */
	@JavascriptInterface
	public void activityAction(String message) {
		activity.runOnUiThread(new ActivityActionRunnable(this, message));
	}

	/**
	 * 取注册手机号，结果回调getRegistMobileNoCallback(状态, 手机号, 消息)
	 */
	@JavascriptInterface
	public void getRegistMobileNo() {
		if (StringUtil.isEmpty(activity.mobileNo)) {
			MainActivity.callbackMessage = activity.getString(R.string.sjkh_no_mobile);
			activity.runOnUiThread(new RegistMobileCallbackRunnable(this));
		} else {
			final String script = "getRegistMobileNoCallback('0','" + activity.mobileNo + "','')";
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.callJSFunc(script);
				}
			});
		}
	}
}
