package com.welvenix.android.bean;

/**
 * 行情
 */
public class TDProInfo {

	private String name;
	private String price;
	private String updown;
	private String updownRate;
	private String lastPrice;
	private String type;

	public TDProInfo(String name, String price, String updown, String updownRate, String lastPrice, String type) {
		this.name = name;
		this.price = price;
		this.updown = updown;
		this.updownRate = updownRate;
		this.lastPrice = lastPrice;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getUpdown() {
		return updown;
	}

	public String getUpdownRate() {
		return updownRate;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
