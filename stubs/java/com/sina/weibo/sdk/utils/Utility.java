// 微博 SDK 工具类 Utility 的替身（stand-in）：生成唯一标识。
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
