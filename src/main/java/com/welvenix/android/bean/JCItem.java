package com.welvenix.android.bean;

/**
 * 积存记录
 */
public class JCItem {

	private String applnum;
	private String name;
	private String time;
	private String amounts;
	private String weight;

	/** The first argument (the row's uid or created_at) is not kept; the row's id is its applnum. */
	public JCItem(String idStr, String applnum, String name, String time, String amounts, String weight) {
		this.applnum = applnum;
		this.name = name;
		this.time = time;
		this.amounts = amounts;
		this.weight = weight;
	}

	public String getIdStr() {
		return applnum;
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
