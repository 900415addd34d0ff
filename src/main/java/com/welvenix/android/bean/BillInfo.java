package com.welvenix.android.bean;

/**
 * 账单明细
 */
public class BillInfo {

	private String month;
	private String type;
	private String amounts;
	private String time;

	public BillInfo(String month, String type, String amounts, String time) {
		this.month = month;
		this.type = type;
		this.amounts = amounts;
		this.time = time;
	}

	public String getMonth() {
		return month;
	}

	public String getAmounts() {
		return amounts;
	}

	public String getTime() {
		return time;
	}
}
