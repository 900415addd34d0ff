/*
 * Holds one sell-list entry with a selection flag and string fields. It implements Serializable,
 * so an instance can go through Java serialization. One constructor makes an entry holding only
 * ifSelect and giveweight. The other fills id, date, buyweight and goldprice and leaves giveweight
 * null.
 */
package com.welvenix.android.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName: NewSaleGolds
 * @Description: 黄金寄存中我卖出的列表
 */
public class NewSaleGolds implements Serializable {

	/**
	 * Selection state: false unless a constructor or setifSelect sets it, and read back through
	 * isifSelect.
	 */
	private boolean ifSelect;
	private String id;// 产品编号
	private String date;// 购买日期
	private String buyweight;// 购买克重
	private String goldprice;// 金价
	private String giveweight;// 送的克重

	public NewSaleGolds(boolean ifSelect, String giveweight) {
		super();
		this.ifSelect = ifSelect;
		this.giveweight = giveweight;
	}

	public NewSaleGolds(boolean ifSelect, String id, String date,
			String buyweight, String goldprice) {
		super();
		this.ifSelect = ifSelect;
		this.id = id;
		this.date = date;
		this.buyweight = buyweight;
		this.goldprice = goldprice;
	}

	public boolean isifSelect() {
		return ifSelect;
	}

	public void setifSelect(boolean ifSelect) {
		this.ifSelect = ifSelect;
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

	public String getBuyweight() {
		return buyweight;
	}

	public void setBuyweight(String buyweight) {
		this.buyweight = buyweight;
	}

	public String getGoldprice() {
		return goldprice;
	}

	public void setGoldprice(String goldprice) {
		this.goldprice = goldprice;
	}

	public String getGiveweight() {
		return giveweight;
	}

	public void setGiveweight(String giveweight) {
		this.giveweight = giveweight;
	}

}
