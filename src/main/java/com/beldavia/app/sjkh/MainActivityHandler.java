/*
 * Handler that reacts to messages whose what is 404 by loading the URL carried in obj into
 * MainActivity.
 */
package com.beldavia.app.sjkh;

import android.os.Handler;
import android.os.Message;

import com.beldavia.app.sjkh.util.StringUtil;

/**
 * 主窗体处理类
 * 
 */
final class MainActivityHandler extends Handler {

	/** 主窗体 */
	final MainActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            主窗体
	 */
	MainActivityHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 消息处理器
	 * 
	 * @param message
	 *            消息实体
	 */
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Messages with any other what value are ignored.
		if (message.what == 404) {
			// obj must be a String or null; any other type throws ClassCastException here.
			String url = (String) message.obj;
			if (StringUtil.isEmpty(url)) {
				// 当URL为空时修改为index.html
				url = "file:///android_asset/index.html";
			}
			activity.loadUrl(url);
		}
	}

}
