/*
 * Holds four string values, dateStr, yinKuiStr, diYanFeiStr and jiaoYiFeiStr, set by the
 * four-argument constructor or by setters. All are kept as text, so any arithmetic on them has to
 * parse the strings first. The no-argument constructor leaves every field null.
 */
package com.welvenix.android.bean;

public class FeiYongMXNewInfo {
	private String dateStr;
	private String yinKuiStr;
	private String diYanFeiStr;
	private String jiaoYiFeiStr;
	public FeiYongMXNewInfo() {
		super();
	}
	public FeiYongMXNewInfo(String dateStr, String yinKuiStr,
			String diYanFeiStr, String jiaoYiFeiStr) {
		super();
		this.dateStr = dateStr;
		this.yinKuiStr = yinKuiStr;
		this.diYanFeiStr = diYanFeiStr;
		this.jiaoYiFeiStr = jiaoYiFeiStr;
	}
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public String getYinKuiStr() {
		return yinKuiStr;
	}
	public void setYinKuiStr(String yinKuiStr) {
		this.yinKuiStr = yinKuiStr;
	}
	public String getDiYanFeiStr() {
		return diYanFeiStr;
	}
	public void setDiYanFeiStr(String diYanFeiStr) {
		this.diYanFeiStr = diYanFeiStr;
	}
	public String getJiaoYiFeiStr() {
		return jiaoYiFeiStr;
	}
	public void setJiaoYiFeiStr(String jiaoYiFeiStr) {
		this.jiaoYiFeiStr = jiaoYiFeiStr;
	}
	
	
	
}
