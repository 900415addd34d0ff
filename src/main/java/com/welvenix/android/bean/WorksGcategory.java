package com.welvenix.android.bean;

/**
 * 作品分类；cate_status 为 "1" 时选中
 */
public class WorksGcategory {

	private String cate_id;
	private String cate_name;
	private String cate_status;

	public WorksGcategory(String cate_id, String cate_name, String cate_status) {
		this.cate_id = cate_id;
		this.cate_name = cate_name;
		this.cate_status = cate_status;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public String getCate_status() {
		return cate_status;
	}

	public void setCate_status(String cate_status) {
		this.cate_status = cate_status;
	}
}
