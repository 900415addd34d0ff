// 活体检测库 FaceDetector 的替身（stand-in）：原生人脸引擎不在本机，init 无须加载任何东西。
package com.dormenix.livebodylibrary.util;

import android.content.Context;

public class FaceDetector {

	public static void init(Context context) {
	}
}
