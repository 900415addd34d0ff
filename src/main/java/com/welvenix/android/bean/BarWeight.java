package com.welvenix.android.bean;

/**
 * 可选克重
 */
public class BarWeight {

	private String id;
	private String weight;
	private String tip;
	private boolean select;

	public BarWeight(String id, String weight, String tip, boolean select) {
		this.id = id;
		this.weight = weight;
		this.tip = tip;
		this.select = select;
	}

	public String getId() {
		return id;
	}

	public String getWeight() {
		return weight;
	}

	public String getTip() {
		return tip;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
