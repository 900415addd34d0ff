package com.welvenix.android.bean;

/**
 * 定制分类选项；status 1 为选中
 */
public class DingzhiFenleiItemInfo {

	private String id;
	private String name;
	private String imgs;
	private String type;
	private int status;

	public DingzhiFenleiItemInfo(String id, String name, String imgs, String type, int status) {
		this.id = id;
		this.name = name;
		this.imgs = imgs;
		this.type = type;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
