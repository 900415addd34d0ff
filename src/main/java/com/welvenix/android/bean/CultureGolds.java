package com.welvenix.android.bean;

/**
 * 文化金产品；position 为在全部产品中的下标
 */
public class CultureGolds {

	private int position;
	private String id;
	private String name;
	private String img;
	private int repertory;
	private String logo;
	private String price;
	private boolean select;
	private int nums;
	private String urles;

	public CultureGolds(String id, String name, String img, int repertory, String logo, String price, boolean select, int nums, String urles) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.repertory = repertory;
		this.logo = logo;
		this.price = price;
		this.select = select;
		this.nums = nums;
		this.urles = urles;
	}

	public CultureGolds(int position, String id, String name, String img, int repertory, String logo, String price, boolean select, int nums, String urles) {
		this.position = position;
		this.id = id;
		this.name = name;
		this.img = img;
		this.repertory = repertory;
		this.logo = logo;
		this.price = price;
		this.select = select;
		this.nums = nums;
		this.urles = urles;
	}

	public int getPosition() {
		return position;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public int getRepertory() {
		return repertory;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public String getUrles() {
		return urles;
	}
}
