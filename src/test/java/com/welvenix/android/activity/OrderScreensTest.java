package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 订单、物流、兑换、扣款明细和下单提交的屏幕，各按其调用方的参数启动 */
@RunWith(AppTestRunner.class)
public class OrderScreensTest extends ScreenTestBase {

	private static TextView view(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	private static void awaitText(final TextView view, final String text) throws Exception {
		await(() -> text.equals(view.getText().toString()));
	}

	/** BuyBarsOrder 传 order_id：订单号、状态和商品列表 */
	@Test
	public void orderDetailsLoadsOrderAndGoods() throws Exception {
		OrderDetails details = start(OrderDetails.class, extras("order_id", "1001"));
		awaitText(view(details, R.id.order_details_ordernum), "20240506001");
		assertEquals("已付款", view(details, R.id.order_details_state).getText().toString());
		assertEquals(1, ((ListView) details.findViewById(R.id.order_details_goods_list)).getAdapter().getCount());
		assertEquals("1001", request("/api/account/Orderdetails/").params.get("order_id"));
	}

	/** OrderTotal 的定制订单传 id */
	@Test
	public void dingZhiOrderDetailLoadsCustomOrder() throws Exception {
		DingZhiOrderDetail detail = start(DingZhiOrderDetail.class, extras("id", "88"));
		awaitText(view(detail, R.id.dingzhi_order_detail_name), "定制金条");
		assertEquals("20克", view(detail, R.id.dingzhi_order_detail_weight).getText().toString());
		assertEquals("88", request("/api/Custom/Orderdetails").params.get("id"));
	}

	/** WithdrawRecords 传 type "1" 和订单号 oid */
	@Test
	public void lookExpressListsTracking() throws Exception {
		LookExpress express = start(LookExpress.class, extras("type", "1", "oid", "W9"));
		awaitText(view(express, R.id.look_express_company), "顺丰");
		assertEquals(2, ((ListView) express.findViewById(R.id.look_express_list)).getAdapter().getCount());
		assertEquals("W9", request("/api/account/Express").params.get("oid"));
	}

	/** BeansRecords 传兑换记录的 tid */
	@Test
	public void lookConvertDetailsLoadsExchange() throws Exception {
		LookConvertDetails details = start(LookConvertDetails.class, extras("tid", "T5"));
		awaitText(view(details, R.id.look_convert_details_name), "金豆兑换礼品");
		assertEquals("200颗", view(details, R.id.look_convert_details_beans).getText().toString());
		assertEquals("T5", request("/api/account/Exchangedetails").params.get("tid"));
	}

	/** 黄金定投不带参数打开：从 6 个月的周期算出起止日期，扣款明细带上每月金额和周期 */
	@Test
	public void productFixedStartsAtSixMonths() {
		ProductFixed fixed = start(ProductFixed.class, null);
		assertTrue(view(fixed, R.id.product_fixed_cycles_show).getText().toString().contains("日至"));
		view(fixed, R.id.product_fixed_fixed_amounts).setText("300");
		fixed.findViewById(R.id.product_fixed_deduct_show).performClick();
		Intent deduct = shadowOf(fixed).getNextStartedActivity();
		assertEquals(FixedDeduct.class.getName(), deduct.getComponent().getClassName());
		assertEquals("6", deduct.getStringExtra("cycle"));
	}

	/** 黄金定投的每月金额带小数（100.00）时点扣款明细：提示填 100 的倍数，不打开明细 */
	@Test
	public void productFixedWantsWholeHundredsForTheDeductions() {
		ProductFixed fixed = start(ProductFixed.class, null);
		view(fixed, R.id.product_fixed_fixed_amounts).setText("100.00");
		fixed.findViewById(R.id.product_fixed_deduct_show).performClick();
		assertEquals("请输入100的倍数，最低为人民币100元！", dialogMessage());
		org.junit.Assert.assertNull(shadowOf(fixed).getNextStartedActivity());
	}

	/** ProductFixed 传每期金额、期数和扣款日：每期一行，总额为金额乘期数 */
	@Test
	public void fixedDeductListsEveryPeriod() {
		Bundle bundle = extras("amounts", "300", "cycle", "12", "date", "5");
		bundle.putInt("coupon", 0);
		FixedDeduct deduct = start(FixedDeduct.class, bundle);
		assertEquals("3600.00元", view(deduct, R.id.fixed_deduct_total).getText().toString());
		assertEquals(12, ((ListView) deduct.findViewById(R.id.fixed_deduct_list)).getAdapter().getCount());
	}

	/** AdvanceSpendOrderActivity 传订单 JSON：显示共需支付，确认后带返回的订单去支付 */
	@Test
	public void advanceSpendBuyBackSubmitsAndGoesToPay() throws Exception {
		AdvanceSpendBuyBackActivity buyBack = start(AdvanceSpendBuyBackActivity.class, extras("data",
				"{\"id\":\"42\",\"sellweight\":\"10\",\"price\":\"350\",\"sellmuch\":\"3500\",\"alreadyday\":\"30\","
						+ "\"redemptionpoundage\":\"15\",\"redemptionmuch\":\"3515\"}"));
		assertEquals("3515元", view(buyBack, R.id.at_advance_buyback_total_tv).getText().toString());
		buyBack.findViewById(R.id.at_advance_buyback_sure).performClick();
		Intent pay = awaitStarted(buyBack);
		assertEquals(PayChoose.class.getName(), pay.getComponent().getClassName());
		assertEquals("AB1001", pay.getStringExtra("ordernum"));
		assertEquals("42", request("/api/Advancesell/buyback").params.get("id"));
	}

	/** GoldBarExchangeAt 的参数和预算：默认地址到后提交，带返回的 payid 去支付 */
	@Test
	public void exchangeSubmitSendsExchangeWithAddress() throws Exception {
		Bundle bundle = extras("cid", "3", "wid", "12", "ifeweight", "1", "dealwith", "2", "type", "1",
				"data", "{\"name\":\"定制金条\",\"weight\":\"20\",\"processingfee\":\"300\",\"sum\":\"300.00\"}");
		ExchangeSubmit submit = start(ExchangeSubmit.class, bundle);
		assertEquals("300.00元", view(submit, R.id.exchange_submit_sum).getText().toString());
		await(() -> view(submit, R.id.exchange_submit_address).getText().toString().startsWith("张三"));

		submit.findViewById(R.id.exchange_submit_sure).performClick();
		Intent pay = awaitStarted(submit);
		assertEquals("CX1001", pay.getStringExtra("ordernum"));
		assertEquals("300.00", pay.getStringExtra("orderAmounts"));
		assertEquals("12", request("/api/Custom/Addorder").params.get("wid"));
		assertEquals("9", request("/api/Custom/Addorder").params.get("aid"));
	}

	/** GoldBack2JianCeAT 传 oid：默认地址到后提交退货，带返回的订单去支付 */
	@Test
	public void goldBack2TuihuoSubmitsReturnAndPays() throws Exception {
		GoldBack2TuihuoAT tuihuo = start(GoldBack2TuihuoAT.class, extras("oid", "31"));
		await(() -> view(tuihuo, R.id.goldback2_tuihuo_address).getText().toString().startsWith("张三"));
		tuihuo.findViewById(R.id.goldback2_tuihuo_submit).performClick();
		Intent pay = awaitStarted(tuihuo);
		assertEquals("TH1001", pay.getStringExtra("ordernum"));
		assertEquals("31", request("/api/Buybackgold/Returngoods").params.get("oid"));
	}

	/** BrowserZhibo 传克重和方案下单；PayOks2 传网页地址时交给 Browser */
	@Test
	public void huigouWuyouOrdersWeightAndPlan() throws Exception {
		HuigouWuyouShoppingList list = start(HuigouWuyouShoppingList.class, extras("kezhong", "10", "plantAB", "2"));
		assertEquals("10克", view(list, R.id.huigou_wuyou_weight).getText().toString());
		await(() -> view(list, R.id.huigou_wuyou_address).getText().toString().startsWith("张三"));
		list.findViewById(R.id.huigou_wuyou_submit).performClick();
		assertEquals("HG1001", awaitStarted(list).getStringExtra("ordernum"));
		assertEquals("2", request("/api/buybackfree/Addorder").params.get("plan"));

		String url = "https://www.goldshop.example/api/buybackfree/index/uid/42";
		HuigouWuyouShoppingList web = start(HuigouWuyouShoppingList.class, extras("url", url));
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Browser.class.getName(), browser.getComponent().getClassName());
		assertEquals(url, browser.getStringExtra("url"));
	}
}
