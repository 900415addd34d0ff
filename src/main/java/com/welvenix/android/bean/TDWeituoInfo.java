package com.welvenix.android.bean;

/**
 * 委托记录
 */
public class TDWeituoInfo {

	private String id;
	private String name;
	private String time;
	private String leixing;
	private String jiage;
	private String weituono;
	private String shengyuno;
	private String zhuangtai;
	private String orderno;

	public TDWeituoInfo(String id, String name, String time, String leixing, String jiage, String weituono, String shengyuno, String zhuangtai, String orderno) {
		this.id = id;
		this.name = name;
		this.time = time;
		this.leixing = leixing;
		this.jiage = jiage;
		this.weituono = weituono;
		this.shengyuno = shengyuno;
		this.zhuangtai = zhuangtai;
		this.orderno = orderno;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}

	public String getJiage() {
		return jiage;
	}

	public String getWeituono() {
		return weituono;
	}

	public String getShengyuno() {
		return shengyuno;
	}

	public String getZhuangtai() {
		return zhuangtai;
	}

	public String getOrderno() {
		return orderno;
	}
}
