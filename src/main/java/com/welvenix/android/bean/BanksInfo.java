/*
 * Carries a set of string fields plus a boolean isTip, with getters and setters and no logic of
 * its own. Either constructor can build it; phone is set by neither and is filled only through
 * setPhone.
 */
package com.welvenix.android.bean;

public class BanksInfo {
	private	String id,name,cardnum,type,bankname,bankimg;
	private String phone;
	public BanksInfo() {
		super();
	}

	/**
	 * Leaves isTip at the boolean default false and phone null.
	 */
	public BanksInfo(String id, String name, String cardnum, String type,
			String bankname, String bankimg) {
		super();
		this.id = id;
		this.name = name;
		this.cardnum = cardnum;
		this.type = type;
		this.bankname = bankname;
		this.bankimg = bankimg;
	}
	
	/**
	 * Its accessors are isTip and setTip, so tools that follow JavaBeans naming see this property
	 * as tip.
	 */
	private boolean isTip;
	
	
	public BanksInfo(String id, String name, String cardnum, String type,
			String bankname, String bankimg, boolean isTip) {
		super();
		this.id = id;
		this.name = name;
		this.cardnum = cardnum;
		this.type = type;
		this.bankname = bankname;
		this.bankimg = bankimg;
		this.isTip = isTip;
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
	public String getCardnum() {
		return cardnum;
	}
	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getBankimg() {
		return bankimg;
	}
	public void setBankimg(String bankimg) {
		this.bankimg = bankimg;
	}

	public boolean isTip() {
		return isTip;
	}

	public void setTip(boolean isTip) {
		this.isTip = isTip;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	
	
}
