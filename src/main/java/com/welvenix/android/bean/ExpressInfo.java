package com.welvenix.android.bean;

/**
 * 物流跟踪记录
 */
public class ExpressInfo {

	private String date;
	private String context;
	private String area;

	public ExpressInfo(String date, String context, String area) {
		this.date = date;
		this.context = context;
		this.area = area;
	}

	public String getDate() {
		return date;
	}

	public String getContext() {
		return context;
	}

	public String getArea() {
		return area;
	}
}
