package com.welvenix.android.bean;

/**
 * 积存记录
 */
public class JCItem {

	private String idStr;
	private String applnum;
	private String name;
	private String time;
	private String amounts;
	private String weight;

	public JCItem(String idStr, String applnum, String name, String time, String amounts, String weight) {
		this.idStr = idStr;
		this.applnum = applnum;
		this.name = name;
		this.time = time;
		this.amounts = amounts;
		this.weight = weight;
	}

	public String getIdStr() {
		return idStr;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getAmounts() {
		return amounts;
	}

	public String getWeight() {
		return weight;
	}
}
