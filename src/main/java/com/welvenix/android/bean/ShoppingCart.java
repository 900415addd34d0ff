package com.welvenix.android.bean;

import java.io.Serializable;

/**
 * Holds one cart line: product ids, name, chosen and selectable spec, quantity, unit and total
 * price, image address, and three flags (isSelected, isEdit, isInit). It implements Serializable,
 * so a line can go through Java serialization. Seven constructors fill different subsets. Whatever
 * a constructor omits stays null for Strings or false for booleans until a setter runs. Quantities
 * and prices are strings and the class computes nothing, so allPrice is whatever the caller
 * supplies, not price times nums.
 */
public class ShoppingCart implements Serializable {

	private String name;// 商品名

	private boolean isSelected;// 购物车每个Item是否被选中

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	private boolean isInit;// 是否需要重绘

	private String size;// 选择规格下的规格

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	private String nums;// 数量

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	private String price;// 单价

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	private String allPrice;// 商品总价

	public String getAllPrice() {
		return allPrice;
	}

	public void setAllPrice(String allPrice) {
		this.allPrice = allPrice;
	}

	private String imgUrl;// 图片地址

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	private String selectableSize;// 可选规格

	public String getSelectableSize() {
		return selectableSize;
	}

	public void setSelectableSize(String selectableSize) {
		this.selectableSize = selectableSize;
	}

	private boolean isEdit;// 是否可编辑

	private String rec_id;// 商品id

	public ShoppingCart() {

	}

	/**
	 * Takes isEdit first, then isSelected. Leaves isInit false and gid, maxNums, sbtype,
	 * ifstartgold and weight null.
	 */
	public ShoppingCart(boolean isEdit, boolean isSelected, String rec_id,
			String name, String size, String nums, String price,
			String allPrice, String imgUrl, String selectableSize) {
		super();
		this.isEdit = isEdit;
		this.isSelected = isSelected;
		this.rec_id = rec_id;
		this.name = name;
		this.size = size;
		this.nums = nums;
		this.price = price;
		this.allPrice = allPrice;
		this.imgUrl = imgUrl;
		this.selectableSize = selectableSize;
	}

	/**
	 * The smallest filled line: isEdit and isInit stay false, and allPrice, selectableSize, gid,
	 * maxNums, sbtype, ifstartgold and weight stay null.
	 */
	public ShoppingCart(boolean isSelected, String rec_id, String name,
			String size, String nums, String price, String imgUrl) {
		super();
		this.isSelected = isSelected;
		this.rec_id = rec_id;
		this.name = name;
		this.size = size;
		this.nums = nums;
		this.price = price;
		this.imgUrl = imgUrl;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	private String weight;// 克重

	/**
	 * Adds isInit ahead of isEdit and isSelected. The three leading booleans are positional, so
	 * swapping any two of them still compiles and silently changes which flag is set.
	 */
	public ShoppingCart(boolean isInit, boolean isEdit, boolean isSelected,
			String rec_id, String name, String size, String nums, String price,
			String allPrice, String imgUrl, String selectableSize) {
		super();
		this.isInit = isInit;
		this.isEdit = isEdit;
		this.isSelected = isSelected;
		this.rec_id = rec_id;
		this.name = name;
		this.size = size;
		this.nums = nums;
		this.price = price;
		this.allPrice = allPrice;
		this.imgUrl = imgUrl;
		this.selectableSize = selectableSize;
	}

	/**
	 * The widest constructor and the only one that sets weight. It shares one leading order with
	 * the fifteen- and thirteen-argument forms, with gid right after rec_id. Each shorter form
	 * drops parameters from the end (first weight, then sbtype and ifstartgold) and leaves those
	 * fields null.
	 */
	public ShoppingCart(boolean isInit, boolean isEdit, boolean isSelected,
			String rec_id, String gid, String name, String size, String nums,
			String price, String allPrice, String imgUrl,
			String selectableSize, String maxNums, String sbtype,
			String ifstartgold, String weight) {
		this.isInit = isInit;
		this.isEdit = isEdit;
		this.isSelected = isSelected;
		this.rec_id = rec_id;
		this.gid = gid;
		this.name = name;
		this.size = size;
		this.nums = nums;
		this.price = price;
		this.allPrice = allPrice;
		this.imgUrl = imgUrl;
		this.selectableSize = selectableSize;
		this.maxNums = maxNums;
		this.sbtype = sbtype;
		this.ifstartgold = ifstartgold;
		this.weight = weight;
	}

	public ShoppingCart(boolean isInit, boolean isEdit, boolean isSelected,
			String rec_id, String gid, String name, String size, String nums,
			String price, String allPrice, String imgUrl,
			String selectableSize, String maxNums, String sbtype,
			String ifstartgold) {
		this.isInit = isInit;
		this.isEdit = isEdit;
		this.isSelected = isSelected;
		this.rec_id = rec_id;
		this.gid = gid;
		this.name = name;
		this.size = size;
		this.nums = nums;
		this.price = price;
		this.allPrice = allPrice;
		this.imgUrl = imgUrl;
		this.selectableSize = selectableSize;
		this.maxNums = maxNums;
		this.sbtype = sbtype;
		this.ifstartgold = ifstartgold;
	}

	public ShoppingCart(boolean isInit, boolean isEdit, boolean isSelected,
			String rec_id, String gid, String name, String size, String nums,
			String price, String allPrice, String imgUrl,
			String selectableSize, String maxNums) {
		this.isInit = isInit;
		this.isEdit = isEdit;
		this.isSelected = isSelected;
		this.rec_id = rec_id;
		this.gid = gid;
		this.name = name;
		this.size = size;
		this.nums = nums;
		this.price = price;
		this.allPrice = allPrice;
		this.imgUrl = imgUrl;
		this.selectableSize = selectableSize;
		this.maxNums = maxNums;
	}

	/**
	 * A String like nums, so checking nums against this limit needs both parsed to numbers by the
	 * caller.
	 */
	private String maxNums;// 库存量的最大值

	public String getMaxNums() {
		return maxNums;
	}

	public void setMaxNums(String maxNums) {
		this.maxNums = maxNums;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	/**
	 * Separate from rec_id. The three widest constructors take both, rec_id first. Both are
	 * Strings, so the compiler cannot catch them being swapped.
	 */
	private String gid;// 实际上为每个商品id

	public String getIfstartgold() {
		return ifstartgold;
	}

	public void setIfstartgold(String ifstartgold) {
		this.ifstartgold = ifstartgold;
	}

	public String getSbtype() {
		return sbtype;
	}

	public void setSbtype(String sbtype) {
		this.sbtype = sbtype;
	}

	private String sbtype;// 换购类型

	private String ifstartgold;// 免费领取金货的类型

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Lists only rec_id, name, size, nums, price, allPrice, imgUrl and selectableSize. The flags,
	 * gid, maxNums, sbtype, ifstartgold and weight are not shown.
	 */
	@Override
	public String toString() {
		return "ShoppingCart [rec_id=" + rec_id + ", name=" + name + ", size="
				+ size + ", nums=" + nums + ", price=" + price + ", allPrice="
				+ allPrice + ", imgUrl=" + imgUrl + ", selectableSize="
				+ selectableSize + "]";
	}

}
