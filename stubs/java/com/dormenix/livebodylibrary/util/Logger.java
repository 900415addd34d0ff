// 活体检测库 Logger 的替身（stand-in）：写入 Android 日志。
package com.dormenix.livebodylibrary.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "livebody";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}
}
