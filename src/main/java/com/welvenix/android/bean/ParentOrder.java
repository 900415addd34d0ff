package com.welvenix.android.bean;

/**
 * Holds one order as string fields. The five-, six- and eight-argument constructors fill growing
 * prefixes of one parameter list: status, goodsName, allPrice, payid and orders, then ifrealname,
 * then deliverytime and tidname. The no-argument constructor leaves everything null. No
 * constructor sets oid, gid or isComments, so only their setters fill them. Fields are declared
 * between methods, which Java allows because accessors may refer to fields declared later.
 */
public class ParentOrder {
	private String oid;// 订单号
	private String gid;// 商品id

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	private String isComments;// 是否新版评论 1是 0 不是

	public String getIsComments() {
		return isComments;
	}

	public void setIsComments(String isComments) {
		this.isComments = isComments;
	}

	public ParentOrder() {
	}

	private String deliverytime;// 送货时间

	public String getDeliverytime() {
		return deliverytime;
	}

	public void setDeliverytime(String deliverytime) {
		this.deliverytime = deliverytime;
	}

	public String getTidname() {
		return tidname;
	}

	public void setTidname(String tidname) {
		this.tidname = tidname;
	}

	private String tidname;// 交易运单号

	/**
	 * Fills all eight fields that a constructor can set. The leading five parameters keep the
	 * order of the shorter constructors, so all three overloads take the same leading arguments.
	 */
	public ParentOrder(String status, String goodsName, String allPrice,
					   String payid, String orders, String ifrealname, String deliverytime,
					   String tidname) {
		this.status = status;
		this.goodsName = goodsName;
		this.allPrice = allPrice;
		this.payid = payid;
		this.orders = orders;
		this.ifrealname = ifrealname;
		this.deliverytime = deliverytime;
		this.tidname = tidname;

	}

	private String status;// 订单状态（0：表示未付款，1：表示已付款，2：表示待发货，3：表示待收货）
	private String goodsName;// 商品
	private String allPrice;// 总价
	private String payid;// 支付的用户ID
	private String orders;// 其他订单与价格
	private String ifrealname;// 查看交易状态（1：表示查看交易状态 0：表示不查看交易状态）

	/**
	 * Leaves ifrealname, deliverytime and tidname null.
	 */
	public ParentOrder(String status, String goodsName, String allPrice,
					   String payid, String orders) {
		super();
		this.status = status;
		this.goodsName = goodsName;
		this.allPrice = allPrice;
		this.payid = payid;
		this.orders = orders;
	}

	public ParentOrder(String status, String goodsName, String allPrice,
					   String payid, String orders, String ifrealname) {
		super();
		this.status = status;
		this.goodsName = goodsName;
		this.allPrice = allPrice;
		this.payid = payid;
		this.orders = orders;
		this.ifrealname = ifrealname;
	}

	public String getIfrealname() {
		return ifrealname;
	}

	public void setIfrealname(String ifrealname) {
		this.ifrealname = ifrealname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getAllPrice() {
		return allPrice;
	}

	public void setAllPrice(String allPrice) {
		this.allPrice = allPrice;
	}

	public String getPayid() {
		return payid;
	}

	public void setPayid(String payid) {
		this.payid = payid;
	}

	public String getOrders() {
		return orders;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	/**
	 * Reports only status, goodsName, allPrice, payid and orders, so the other fields never appear
	 * in the text.
	 */
	@Override
	public String toString() {
		return "C [status=" + status + ", goodsName=" + goodsName
				+ ", allPrice=" + allPrice + ", payid=" + payid + ", orders="
				+ orders + "]";
	}

}
