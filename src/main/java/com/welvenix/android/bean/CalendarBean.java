/*
 * Pairs two strings, dayStr and signStr, set through the constructor or setters and returned
 * unchanged by the getters; nothing is validated.
 */
package com.welvenix.android.bean;

public class CalendarBean {
	private String dayStr;
	private String signStr;
	public CalendarBean() {
		super();
	}
	public CalendarBean(String dayStr, String signStr) {
		super();
		this.dayStr = dayStr;
		this.signStr = signStr;
	}
	public String getDayStr() {
		return dayStr;
	}
	public String getSignStr() {
		return signStr;
	}
	public void setDayStr(String dayStr) {
		this.dayStr = dayStr;
	}
	public void setSignStr(String signStr) {
		this.signStr = signStr;
	}
	
	
}
