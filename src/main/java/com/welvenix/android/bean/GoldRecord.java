package com.welvenix.android.bean;

/**
 * 交易记录
 */
public class GoldRecord {

	private String timeline;
	private String oid;
	private String title;
	private String goldPrice;
	private String weight;
	private String amounts;
	private String state;
	private String tip;
	private String fixCycle;
	private String fixDate;
	private String invoiceStatus;
	private String invoiceTitle;
	private String invoiceContent;
	private String invoiceType;

	public GoldRecord(String timeline, String oid, String title, String goldPrice, String weight, String amounts, String state, String tip) {
		this.timeline = timeline;
		this.oid = oid;
		this.title = title;
		this.goldPrice = goldPrice;
		this.weight = weight;
		this.amounts = amounts;
		this.state = state;
		this.tip = tip;
	}

	public GoldRecord(String timeline, String weight, String oid, String title, String goldPrice, String tip, String amounts, String fixCycle, String fixDate, String state) {
		this.timeline = timeline;
		this.weight = weight;
		this.oid = oid;
		this.title = title;
		this.goldPrice = goldPrice;
		this.tip = tip;
		this.amounts = amounts;
		this.fixCycle = fixCycle;
		this.fixDate = fixDate;
		this.state = state;
	}

	public GoldRecord(String timeline, String oid, String title, String goldPrice, String weight, String amounts, String state, String tip, String invoiceStatus, String invoiceTitle, String invoiceContent, String invoiceType) {
		this.timeline = timeline;
		this.oid = oid;
		this.title = title;
		this.goldPrice = goldPrice;
		this.weight = weight;
		this.amounts = amounts;
		this.state = state;
		this.tip = tip;
		this.invoiceStatus = invoiceStatus;
		this.invoiceTitle = invoiceTitle;
		this.invoiceContent = invoiceContent;
		this.invoiceType = invoiceType;
	}

	public String getTimeline() {
		return timeline;
	}

	public String getOid() {
		return oid;
	}

	public String getTitle() {
		return title;
	}

	public String getGoldPrice() {
		return goldPrice;
	}

	public String getWeight() {
		return weight;
	}

	public String getAmounts() {
		return amounts;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTip() {
		return tip;
	}

	public String getFixCycle() {
		return fixCycle;
	}

	public String getFixDate() {
		return fixDate;
	}

	public String getInvoiceStatus() {
		return invoiceStatus;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public String getInvoiceType() {
		return invoiceType;
	}
}
