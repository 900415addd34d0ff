/*
 * Stores one row of string data in one of two shapes, and the constructor used decides which shape
 * it is. The six-argument constructor fills the row fields name, time, idStr, uidStr, weight and
 * amounts. The twelve-argument constructor fills amounts plus the purchase-term fields from
 * book_type through pdcode. amounts is the only field both constructors set. There is no
 * no-argument constructor, and any field a constructor leaves out stays null until its setter is
 * called. Rates, weights and dates are all kept as unparsed strings, so callers must do any
 * numeric or date parsing.
 */
package com.welvenix.android.bean;

/**
 * 
 * 
 * @ClassName: JCDQItem
 * @Description: 竞猜
 */
public class JCDQItem {

	private String name;// 球队名称
	private String amounts;// 赔率
	private String time;// 比赛开始时间

	/**
	 * Kept as a String, so a caller that needs the index as a number must parse it first.
	 */
	private String idStr;// 当前Item的下标号
	private String uidStr;// 当球队被选中后，选中的下标的赔率及weight
	private String weight;// weight
	private String book_type;// 购买类型 0为投注期 1为定投期
	private String book_sequence;// 格式Y-m
	private String ime_limit;// 购买期限 1=1个月 2=3个月 3=6个月 4=12个月
	private String subscribe_date;// 申购日期 1-12
	private String extend_flag;// 到期是否延投 1为自动延投 0为执行期结束
	private String next_deposit_date;// 下一延投日期,如果为非自动延投就为延投投进日期
	private String sign_date;// 起算日期 格式Y-m-d
	private String end_date;// 投资到期日期 格式Y-m-d
	private String fee_rate;// 利率
	private String fee;// 手续费
	private String pdcode;// 产品编号

	/**
	 * Builds the purchase-term shape and leaves name, time, idStr, uidStr and weight null. All
	 * twelve parameters are Strings, so a call that swaps two of them, such as sign_date and
	 * end_date, still compiles. Arguments must follow this exact order.
	 */
	public JCDQItem(String amounts, String book_type, String book_sequence,
					String ime_limit, String subscribe_date, String extend_flag,
					String next_deposit_date, String sign_date, String end_date,
					String fee_rate, String fee, String pdcode) {
		super();
		this.amounts = amounts;
		this.book_type = book_type;
		this.book_sequence = book_sequence;
		this.ime_limit = ime_limit;
		this.subscribe_date = subscribe_date;
		this.extend_flag = extend_flag;
		this.next_deposit_date = next_deposit_date;
		this.sign_date = sign_date;
		this.end_date = end_date;
		this.fee_rate = fee_rate;
		this.fee = fee;
		this.pdcode = pdcode;
	}

	public String getBook_type() {
		return book_type;
	}

	public void setBook_type(String book_type) {
		this.book_type = book_type;
	}

	public String getBook_sequence() {
		return book_sequence;
	}

	public void setBook_sequence(String book_sequence) {
		this.book_sequence = book_sequence;
	}

	public String getIme_limit() {
		return ime_limit;
	}

	public void setIme_limit(String ime_limit) {
		this.ime_limit = ime_limit;
	}

	public String getSubscribe_date() {
		return subscribe_date;
	}

	public void setSubscribe_date(String subscribe_date) {
		this.subscribe_date = subscribe_date;
	}

	public String getExtend_flag() {
		return extend_flag;
	}

	public void setExtend_flag(String extend_flag) {
		this.extend_flag = extend_flag;
	}

	public String getNext_deposit_date() {
		return next_deposit_date;
	}

	public void setNext_deposit_date(String next_deposit_date) {
		this.next_deposit_date = next_deposit_date;
	}

	public String getSign_date() {
		return sign_date;
	}

	public void setSign_date(String sign_date) {
		this.sign_date = sign_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getFee_rate() {
		return fee_rate;
	}

	public void setFee_rate(String fee_rate) {
		this.fee_rate = fee_rate;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPdcode() {
		return pdcode;
	}

	public void setPdcode(String pdcode) {
		this.pdcode = pdcode;
	}

	/**
	 * Builds the row shape and leaves the purchase-term fields null. The parameter order differs
	 * from the field order: uidStr comes before idStr, and weight comes last.
	 */
	public JCDQItem(String uidStr, String idStr, String name, String time,
					String amounts, String weight) {
		super();
		this.uidStr = uidStr;
		this.idStr = idStr;
		this.weight = weight;
		this.name = name;
		this.amounts = amounts;
		this.time = time;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getIdStr() {
		return idStr;
	}

	public void setIdStr(String idStr) {
		this.idStr = idStr;
	}

	public String getUidStr() {
		return uidStr;
	}

	public void setUidStr(String uidStr) {
		this.uidStr = uidStr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmounts() {
		return amounts;
	}

	public void setAmounts(String amounts) {
		this.amounts = amounts;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
