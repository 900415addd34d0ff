/*
 * Keeps one set of string values (id, weight, chundu, status, statusNo, the three if fields and
 * typeChufu) with accessors and no logic. weight and chundu are text rather than numbers, so
 * callers must parse them before any arithmetic.
 */
package com.welvenix.android.bean;

public class GoldBarReport {
	private String id,weight,chundu,status,statusNo,ifHege,ifHuishou,ifChujian;
	/**
	 * Declared apart from the other fields but set by the same nine-argument constructor, as its
	 * last parameter.
	 */
	private String typeChufu;
	
	
	public GoldBarReport() {
		super();
	}


	/**
	 * Parameters follow field declaration order; the no-argument constructor instead leaves all
	 * nine fields null.
	 */
	public GoldBarReport(String id, String weight, String chundu,
			String status, String statusNo, String ifHege, String ifHuishou,
			String ifChujian, String typeChufu) {
		super();
		this.id = id;
		this.weight = weight;
		this.chundu = chundu;
		this.status = status;
		this.statusNo = statusNo;
		this.ifHege = ifHege;
		this.ifHuishou = ifHuishou;
		this.ifChujian = ifChujian;
		this.typeChufu = typeChufu;
	}


	public String getTypeChufu() {
		return typeChufu;
	}


	public void setTypeChufu(String typeChufu) {
		this.typeChufu = typeChufu;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getWeight() {
		return weight;
	}


	public void setWeight(String weight) {
		this.weight = weight;
	}


	public String getChundu() {
		return chundu;
	}


	public void setChundu(String chundu) {
		this.chundu = chundu;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getStatusNo() {
		return statusNo;
	}


	public void setStatusNo(String statusNo) {
		this.statusNo = statusNo;
	}


	public String getIfHege() {
		return ifHege;
	}


	public void setIfHege(String ifHege) {
		this.ifHege = ifHege;
	}


	public String getIfHuishou() {
		return ifHuishou;
	}


	public void setIfHuishou(String ifHuishou) {
		this.ifHuishou = ifHuishou;
	}


	public String getIfChujian() {
		return ifChujian;
	}


	public void setIfChujian(String ifChujian) {
		this.ifChujian = ifChujian;
	}
	
	
}
