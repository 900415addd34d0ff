package com.welvenix.android.bean;

/**
 * 可开发票记录
 */
public class InvoiceList {

	private String ID;
	private String month;
	private String date;
	private String type;
	private String info;
	private String price;
	private boolean select;

	public InvoiceList(String ID, String month, String date, String type, String info, String price, boolean select) {
		this.ID = ID;
		this.month = month;
		this.date = date;
		this.type = type;
		this.info = info;
		this.price = price;
		this.select = select;
	}

	public String getID() {
		return ID;
	}

	public String getMonth() {
		return month;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

	public String getPrice() {
		return price;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
