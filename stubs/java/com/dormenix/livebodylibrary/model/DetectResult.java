// 活体检测库 DetectResult 的替身（stand-in）：一次检测回应里的结果码、令牌和流水号。
package com.dormenix.livebodylibrary.model;

public class DetectResult {

	private final String resultCode;
	private final String token;
	private final String guid;

	public DetectResult(String resultCode, String token, String guid) {
		this.resultCode = resultCode;
		this.token = token;
		this.guid = guid;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getToken() {
		return token;
	}

	public String getGuid() {
		return guid;
	}
}
