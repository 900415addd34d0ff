package com.welvenix.android.bean;

/**
 * 金条：品类（status、图片、名称、克重列表）或克重（id、weight、describe）
 */
public class KeyBars {

	private String id;
	private String weight;
	private String describe;
	private boolean select;
	private String status;
	private String imgUrl;
	private String bannerUrl;
	private String name;
	private String content;

	public KeyBars(String id, String weight, String describe, boolean select) {
		this.id = id;
		this.weight = weight;
		this.describe = describe;
		this.select = select;
	}

	public KeyBars(String status, String imgUrl, String bannerUrl, String name, String content) {
		this.status = status;
		this.imgUrl = imgUrl;
		this.bannerUrl = bannerUrl;
		this.name = name;
		this.content = content;
	}

	public KeyBars(String status, String imgUrl, String bannerUrl, String name, String content, String weight) {
		this.status = status;
		this.imgUrl = imgUrl;
		this.bannerUrl = bannerUrl;
		this.name = name;
		this.content = content;
		this.weight = weight;
	}

	public String getId() {
		return id;
	}

	public String getWeight() {
		return weight;
	}

	public String getDescribe() {
		return describe;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
