/*
 * Holds one order-query entry as string fields with getters and setters. Three constructors fill
 * growing sets of fields. One sets only date, one sets the trade fields but not name and time, and
 * one sets all ten. id defaults to an empty string and stays "" rather than null unless a
 * constructor or setId replaces it.
 */
package com.welvenix.android.bean;

/**
 * 
 * @ClassName: TDWeituoCha
 * @Description: 委托查询实体 两种情况下使用 全部 委托查询 成交查询 （委托状态 成交的时间需要显示）
 */
public class TDWeituoCha {

	/**
	 * Package-private like the other fields, so code in the same package can bypass the setters.
	 */
	String id = "";
	String date;// 组的分类

	String name;// 商品的名称
	String time;// 时间
	String leixing;// 交易类型
	String jiage;// 委托价格
	String weituono;// 委托量
	String shengyuno;// 剩余量
	String zhuangtai;// 状态
	String weituobian;// 委托编号
	
	public TDWeituoCha() {
		super();
	}

	/**
	 * Every field except date stays null and id stays "", so reading any other field from such an
	 * entry gives null.
	 */
	public TDWeituoCha(String date) {
		super();
		this.date = date;
	}

	/**
	 * Leaves name and time null. Otherwise its parameter order matches the ten-argument
	 * constructor with those two removed.
	 */
	public TDWeituoCha(String id, String date, String leixing, String jiage,
			String weituono, String shengyuno, String zhuangtai,String weituobian) {
		super();
		this.id = id;
		this.date = date;
		this.leixing = leixing;
		this.jiage = jiage;
		this.weituono = weituono;
		this.shengyuno = shengyuno;
		this.zhuangtai = zhuangtai;
		this.weituobian = weituobian;
	}

	public TDWeituoCha(String id, String date, String name, String time,
			String leixing, String jiage, String weituono, String shengyuno,
			String zhuangtai,String weituobian) {
		super();
		this.id = id;
		this.date = date;
		this.name = name;
		this.time = time;
		this.leixing = leixing;
		this.jiage = jiage;
		this.weituono = weituono;
		this.shengyuno = shengyuno;
		this.zhuangtai = zhuangtai;
		this.weituobian = weituobian;
	}

	public String getWeituobian() {
		return weituobian;
	}

	public void setWeituobian(String weituobian) {
		this.weituobian = weituobian;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public void setJiage(String jiage) {
		this.jiage = jiage;
	}

	public String getWeituono() {
		return weituono;
	}

	public void setWeituono(String weituono) {
		this.weituono = weituono;
	}

	public String getShengyuno() {
		return shengyuno;
	}

	public void setShengyuno(String shengyuno) {
		this.shengyuno = shengyuno;
	}

	public String getZhuangtai() {
		return zhuangtai;
	}

	public void setZhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}

}
