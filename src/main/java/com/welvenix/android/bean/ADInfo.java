package com.welvenix.android.bean;

/**
 * 轮播广告：type 类型，url 图片地址，content 点击内容
 */
public class ADInfo {

	private String type;
	private String url;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
