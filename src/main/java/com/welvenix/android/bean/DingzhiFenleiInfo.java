package com.welvenix.android.bean;

import java.util.ArrayList;

/**
 * 定制分类：名称及其选项
 */
public class DingzhiFenleiInfo {

	private String name;
	private ArrayList<DingzhiFenleiItemInfo> arrayList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<DingzhiFenleiItemInfo> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<DingzhiFenleiItemInfo> arrayList) {
		this.arrayList = arrayList;
	}
}
