/*
 * Holds nine strings describing one order: time, number, ID, title, buyPrice, goldCounts,
 * goldAmounts, status and tip, with accessors and no logic. Every value, including the price and
 * amounts, stays text, so sorting or summing them requires parsing by the caller. The no-argument
 * constructor leaves all fields null.
 */
package com.welvenix.android.bean;

public class GoldTransaction {
	/**
	 * orderNum and orderID are separate fields filled from separate parameters, so swapping the
	 * second and third constructor arguments still compiles but stores each value in the other's
	 * place.
	 */
	private String orderTime,orderNum,orderID,orderTitle,buyPrice,goldCounts,goldAmounts;
	private String orderStatus,orderTip;
	
	public GoldTransaction() {
		super();
	}
	/**
	 * Parameters run in field declaration order.
	 */
	public GoldTransaction(String orderTime, String orderNum, String orderID,
			String orderTitle, String buyPrice, String goldCounts,
			String goldAmounts, String orderStatus, String orderTip) {
		super();
		this.orderTime = orderTime;
		this.orderNum = orderNum;
		this.orderID = orderID;
		this.orderTitle = orderTitle;
		this.buyPrice = buyPrice;
		this.goldCounts = goldCounts;
		this.goldAmounts = goldAmounts;
		this.orderStatus = orderStatus;
		this.orderTip = orderTip;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getOrderTitle() {
		return orderTitle;
	}
	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}
	public String getBuyPrice() {
		return buyPrice;
	}
	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}
	public String getGoldCounts() {
		return goldCounts;
	}
	public void setGoldCounts(String goldCounts) {
		this.goldCounts = goldCounts;
	}
	public String getGoldAmounts() {
		return goldAmounts;
	}
	public void setGoldAmounts(String goldAmounts) {
		this.goldAmounts = goldAmounts;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getOrderTip() {
		return orderTip;
	}
	public void setOrderTip(String orderTip) {
		this.orderTip = orderTip;
	}
	
	
	
}
