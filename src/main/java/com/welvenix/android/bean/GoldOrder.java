package com.welvenix.android.bean;

/**
 * 黄金订单
 */
public class GoldOrder {

	private String oid;
	private String type;
	private String date;
	private String timeline;
	private String num;
	private String price;
	private String weight;
	private String sum;
	private String cycle;
	private String mess;

	public GoldOrder(String oid, String type, String date, String timeline, String num, String price, String weight, String sum, String cycle, String mess) {
		this.oid = oid;
		this.type = type;
		this.date = date;
		this.timeline = timeline;
		this.num = num;
		this.price = price;
		this.weight = weight;
		this.sum = sum;
		this.cycle = cycle;
		this.mess = mess;
	}

	public String getOid() {
		return oid;
	}

	public String getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public String getTimeline() {
		return timeline;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getWeight() {
		return weight;
	}

	public String getSum() {
		return sum;
	}

	public String getCycle() {
		return cycle;
	}

	public String getMess() {
		return mess;
	}
}
