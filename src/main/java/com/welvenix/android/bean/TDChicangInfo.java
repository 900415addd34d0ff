/*
 * Holds one position entry as eight string fields with plain getters and setters. id starts as an
 * empty string. So after the no-argument constructor, getId returns "" while the other getters
 * return null.
 */
package com.welvenix.android.bean;

/**
 * 
 * @ClassName: TDChicangInfo
 * @Description: 持仓信息
 */
public class TDChicangInfo {

	/**
	 * The fields have no access modifier, so other classes in this package can read and write them
	 * directly without the setters.
	 */
	String id = "";
	String name;
	String duoshao;// 多少手
	String keyong;
	String chicang;
	String junjia;
	String yinkuiMoney;// 盈亏
	String yinkuiPersent;// 盈亏百分比

	public TDChicangInfo() {
		super();
	}

	/**
	 * Overwrites id with the argument, so passing null here makes getId return null despite the
	 * empty-string default.
	 */
	public TDChicangInfo(String id, String name, String duoshao,
			String keyong, String chicang, String junjia, String yinkuiMoney,
			String yinkuiPersent) {
		super();
		this.id = id;
		this.name = name;
		this.duoshao = duoshao;
		this.keyong = keyong;
		this.chicang = chicang;
		this.junjia = junjia;
		this.yinkuiMoney = yinkuiMoney;
		this.yinkuiPersent = yinkuiPersent;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDuoshao() {
		return duoshao;
	}

	public String getKeyong() {
		return keyong;
	}

	public String getChicang() {
		return chicang;
	}

	public String getJunjia() {
		return junjia;
	}

	public String getYinkuiMoney() {
		return yinkuiMoney;
	}

	public String getYinkuiPersent() {
		return yinkuiPersent;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDuoshao(String duoshao) {
		this.duoshao = duoshao;
	}

	public void setKeyong(String keyong) {
		this.keyong = keyong;
	}

	public void setChicang(String chicang) {
		this.chicang = chicang;
	}

	public void setJunjia(String junjia) {
		this.junjia = junjia;
	}

	public void setYinkuiMoney(String yinkuiMoney) {
		this.yinkuiMoney = yinkuiMoney;
	}

	public void setYinkuiPersent(String yinkuiPersent) {
		this.yinkuiPersent = yinkuiPersent;
	}

}
