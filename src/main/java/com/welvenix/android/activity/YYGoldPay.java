package com.welvenix.android.activity;

/**
 * 余额充值、抵押还款的支付页：与 PayChoose 同一支付方式选择，ChongZhi 和 Repayment 以这个名字打开它。
 */
public class YYGoldPay extends PayChoose {
}
