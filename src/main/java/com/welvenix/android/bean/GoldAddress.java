/*
 * Stores one address record as nine strings: id, name, phone, zipcode, four ads_ parts and moRen.
 * Values come in through the nine-argument constructor or setters and come out through getters or
 * toString; nothing is checked or combined.
 */
package com.welvenix.android.bean;

public class GoldAddress {
	private String id,name,phone;
	private String zipcode;
	private	String ads_prov,ads_city,ads_area,ads_street;
	/**
	 * Kept as a String, not a boolean, so comparisons against it must use the exact text the
	 * caller stored.
	 */
	private String moRen;
	
	
	public GoldAddress() {
		super();
	}


	/**
	 * Parameter order matches the field declaration order, ending with moRen.
	 */
	public GoldAddress(String id, String name, String phone, String zipcode,
			String ads_prov, String ads_city, String ads_area,
			String ads_street, String moRen) {
		super();
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.zipcode = zipcode;
		this.ads_prov = ads_prov;
		this.ads_city = ads_city;
		this.ads_area = ads_area;
		this.ads_street = ads_street;
		this.moRen = moRen;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getZipcode() {
		return zipcode;
	}


	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}


	public String getAds_prov() {
		return ads_prov;
	}


	public void setAds_prov(String ads_prov) {
		this.ads_prov = ads_prov;
	}


	public String getAds_city() {
		return ads_city;
	}


	public void setAds_city(String ads_city) {
		this.ads_city = ads_city;
	}


	public String getAds_area() {
		return ads_area;
	}


	public void setAds_area(String ads_area) {
		this.ads_area = ads_area;
	}


	public String getAds_street() {
		return ads_street;
	}


	public void setAds_street(String ads_street) {
		this.ads_street = ads_street;
	}


	public String getMoRen() {
		return moRen;
	}


	public void setMoRen(String moRen) {
		this.moRen = moRen;
	}


	/**
	 * Lists every field in declaration order as name=value pairs inside GoldAddress [...]; a null
	 * field prints as the text null, for example id=null.
	 */
	@Override
	public String toString() {
		return "GoldAddress [id=" + id + ", name=" + name + ", phone=" + phone
				+ ", zipcode=" + zipcode + ", ads_prov=" + ads_prov
				+ ", ads_city=" + ads_city + ", ads_area=" + ads_area
				+ ", ads_street=" + ads_street + ", moRen=" + moRen + "]";
	}
	
	
	
}
