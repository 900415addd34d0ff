// 银联商务统一支付 UnifyPayRequest 的替身（stand-in）：只装着调用方填入的支付渠道和支付数据。
package com.chinaums.pppay.unify;

public class UnifyPayRequest {

	/** 支付渠道，如 "02" 支付宝 */
	public String payChannel;

	/** 服务端下发的支付数据，原样转交 */
	public String payData;
}
