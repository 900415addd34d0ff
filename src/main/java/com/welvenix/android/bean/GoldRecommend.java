package com.welvenix.android.bean;

/**
 * 首页推荐
 */
public class GoldRecommend {

	private String id;
	private String vendor;
	private String img;
	private String imgbanner;
	private String fid;

	public GoldRecommend(String id, String vendor, String img, String imgbanner, String fid) {
		this.id = id;
		this.vendor = vendor;
		this.img = img;
		this.imgbanner = imgbanner;
		this.fid = fid;
	}

	public String getId() {
		return id;
	}

	public String getVendor() {
		return vendor;
	}

	public String getImg() {
		return img;
	}

	public String getImgbanner() {
		return imgbanner;
	}

	public String getFid() {
		return fid;
	}
}
