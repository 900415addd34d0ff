package com.welvenix.android.bean;

/**
 * Holds one record line as thirteen string fields. They are set through the single full
 * constructor or, after the no-argument constructor, through setters. Nothing is parsed or
 * checked, so amounts, weights and dates stay exactly as supplied and may be null.
 */
public class ProduceRecords {

	private String timeline;// 时间线
	private String payid;// 金额
	private String title;// 说明
	private String calculateGrams;// 计算的克重

	private String goods_amount;// 买金克重

	private String quantity;// 送金克重

	private String unlockdate;// 解锁日期（解锁时间）

	private String earnings;
	private String nu;// 说明不显示
	private String dcom;// 说明文字
	private String pay_status;// 状态（用于显示状态）

	private String address;// 用于显示账号1或账号2（用于显示账号）
	/**
	 * Stored as a String, so a caller comparing it with 1 or 2 has to compare text or parse it
	 * first.
	 */
	private String where;// where==1金豆余额 2会员余额

	/**
	 * The parameter order does not follow the field declarations: goods_amount and quantity come
	 * third and fourth, before title and calculateGrams. Every parameter is a String, so a call
	 * that follows the field order still compiles but stores values in the wrong fields. Callers
	 * must match this signature exactly.
	 */
	public ProduceRecords(String timeline, String payid, String goods_amount,
			String quantity, String title, String calculateGrams,
			String unlockdate, String earnings, String nu, String dcom,
			String pay_status, String address, String where) {
		super();
		this.timeline = timeline;
		this.payid = payid;
		this.goods_amount = goods_amount;
		this.quantity = quantity;
		this.title = title;
		this.calculateGrams = calculateGrams;
		this.unlockdate = unlockdate;
		this.earnings = earnings;
		this.nu = nu;
		this.dcom = dcom;
		this.pay_status = pay_status;
		this.address = address;
		this.where = where;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public String getPayid() {
		return payid;
	}

	public void setPayid(String payid) {
		this.payid = payid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCalculateGrams() {
		return calculateGrams;
	}

	public void setCalculateGrams(String calculateGrams) {
		this.calculateGrams = calculateGrams;
	}

	public String getUnlockdate() {
		return unlockdate;
	}

	public void setUnlockdate(String unlockdate) {
		this.unlockdate = unlockdate;
	}

	public String getEarnings() {
		return earnings;
	}

	public void setEarnings(String earnings) {
		this.earnings = earnings;
	}

	public String getNu() {
		return nu;
	}

	public void setNu(String nu) {
		this.nu = nu;
	}

	public String getDcom() {
		return dcom;
	}

	public void setDcom(String dcom) {
		this.dcom = dcom;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	/**
	 * Leaves every field null, so callers fill the record through the setters.
	 */
	public ProduceRecords() {
	}
}
