// 原生人脸引擎 FaceUtilityLibJNI 的替身（stand-in）：本机没有原生库，也就从不创建原生对象。
package com.dormenix.FaceUtilityLib;

public class FaceUtilityLibJNI {

	public static void delete_FaceEngine(long nativeHandle) {
	}
}
