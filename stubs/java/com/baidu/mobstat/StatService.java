// 百度移动统计 StatService 的替身（stand-in）：页面统计不向任何远端上报。
package com.baidu.mobstat;

public class StatService {

	public static void onResume(Class<?> page) {
	}

	public static void onPause(Class<?> page) {
	}
}
