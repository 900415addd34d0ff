package com.welvenix.android.bean;

/**
 * 待还款项
 */
public class RepaymentBean {

	private boolean select;
	private String id;
	private String name;
	private String times;
	private String bills;
	private String amounts;

	public RepaymentBean(boolean select, String id, String name, String times, String bills, String amounts) {
		this.select = select;
		this.id = id;
		this.name = name;
		this.times = times;
		this.bills = bills;
		this.amounts = amounts;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTimes() {
		return times;
	}

	public String getBills() {
		return bills;
	}

	public String getAmounts() {
		return amounts;
	}
}
