package com.welvenix.android.bean;

/**
 * 订单商品
 */
public class OrderDetails {

	private String goods_name;
	private String goods_number;
	private String goods_price;
	private String goods_url;

	public OrderDetails(String goods_name, String goods_number, String goods_price, String goods_url) {
		this.goods_name = goods_name;
		this.goods_number = goods_number;
		this.goods_price = goods_price;
		this.goods_url = goods_url;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_url() {
		return goods_url;
	}
}
