/*
 * Holds one record of string fields, filled by one of two constructors or by setters and read back
 * through matching getters; no method converts, checks or combines values. The two constructors
 * fill different subsets of fields. The ten-argument one takes statesNo and the three ifshow
 * fields but leaves date and name null. The eight-argument one takes date and name but leaves
 * statesNo and the ifshow fields null.
 */
package com.welvenix.android.bean;

/**
 * 
 * 退料象
 *
 */

public class BackBar2 {

	/**
	 * Assigned only through setType; every constructor leaves it null.
	 */
	private String type;
	private String id,date;
	private String status,orderNum,name,weight,nums,channel;
	private String statesNo;
	private String ifshowunpacking;
	private String ifshowdetection;
	private String ifshowreturn;
	
	
	
	
	public String getIfshowunpacking() {
		return ifshowunpacking;
	}
	public void setIfshowunpacking(String ifshowunpacking) {
		this.ifshowunpacking = ifshowunpacking;
	}
	public String getIfshowdetection() {
		return ifshowdetection;
	}
	public void setIfshowdetection(String ifshowdetection) {
		this.ifshowdetection = ifshowdetection;
	}
	public String getIfshowreturn() {
		return ifshowreturn;
	}
	public void setIfshowreturn(String ifshowreturn) {
		this.ifshowreturn = ifshowreturn;
	}
	public BackBar2() {
		super();
	}
	
	
	/**
	 * Argument order differs from field declaration order: weight comes right after orderNum, and
	 * date and name are skipped, so callers passing positional strings must follow this list
	 * exactly.
	 */
	public BackBar2(String id, String status, String orderNum, String weight,
			String nums, String channel, String statesNo,String ifshowunpacking,String ifshowdetection
			,String ifshowreturn) {
		super();
		this.id = id;
		this.status = status;
		this.orderNum = orderNum;
		this.weight = weight;
		this.nums = nums;
		this.channel = channel;
		this.statesNo = statesNo;
		this.ifshowunpacking = ifshowunpacking;
		this.ifshowdetection = ifshowdetection;
		this.ifshowreturn = ifshowreturn;
	}
	/**
	 * Fills the listing fields only; statesNo, the three ifshow fields and type remain null until
	 * their setters are called.
	 */
	public BackBar2(String id, String date, String status, String orderNum,
			String name, String weight, String nums, String channel) {
		super();
		this.id = id;
		this.date = date;
		this.status = status;
		this.orderNum = orderNum;
		this.name = name;
		this.weight = weight;
		this.nums = nums;
		this.channel = channel;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatesNo() {
		return statesNo;
	}
	public void setStatesNo(String statesNo) {
		this.statesNo = statesNo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getNums() {
		return nums;
	}
	public void setNums(String nums) {
		this.nums = nums;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
}
