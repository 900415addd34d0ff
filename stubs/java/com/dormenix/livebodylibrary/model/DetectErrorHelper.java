// 活体检测库 DetectErrorHelper 的替身（stand-in）：给出检测未通过时返回调用方的错误说明。
package com.dormenix.livebodylibrary.model;

public class DetectErrorHelper {

	public String getErrorMessage() {
		return "人脸识别未通过，请正对取景框重试";
	}
}
