package com.welvenix.android.bean;

/**
 * 
 * @ClassName: TDProDetailInfo
 * @Description: 商品详情
 */
public class TDProDetailInfo {

	/**
	 * This class has no constructor or accessors, and the fields are package-private, so only
	 * classes in this package can use them.
	 */
	String name;// 名称
	String maxShou;// 最大下手手数
	String dieTing;// 跌停价格
	String ZhangTing;// 涨停价格

}
