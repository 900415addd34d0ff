package com.welvenix.android.bean;

/**
 * 成交记录
 */
public class TDChengjiaoInfo {

	private String chengjiaono;
	private String name;
	private String time;
	private String leixing;
	private String jiage;
	private String shoushu;
	private String money;

	public TDChengjiaoInfo(String chengjiaono, String name, String time, String leixing, String jiage, String shoushu, String money) {
		this.chengjiaono = chengjiaono;
		this.name = name;
		this.time = time;
		this.leixing = leixing;
		this.jiage = jiage;
		this.shoushu = shoushu;
		this.money = money;
	}

	public String getchengjiaono() {
		return chengjiaono;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getLeixing() {
		return leixing;
	}

	public String getJiage() {
		return jiage;
	}

	public String getMoney() {
		return money;
	}
}
