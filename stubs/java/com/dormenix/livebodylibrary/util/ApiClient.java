// 活体检测服务客户端 ApiClient 的替身（stand-in）：检测服务不在本机，不发送图像，总是没有回应，
// 所以检测不会通过，只能由超时或关闭按钮结束。
package com.dormenix.livebodylibrary.util;

import java.io.IOException;

public class ApiClient {

	/** 返回服务的回应文本；替身没有服务可连，返回 null */
	public static String send(String imageBase64, String username, String password, String token)
			throws IOException {
		return null;
	}
}
