package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;
import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 支付相关的屏幕：PayChoose（及同为支付页的 YYGoldPay）、理财订单 Licaidingdan */
@RunWith(AppTestRunner.class)
public class PayScreensTest extends ScreenTestBase {

	/** DesignerOrder 的参数：银联流水号由订单号换取，支付成功后进入订单列表 */
	@Test
	public void payChoosePaysOrderByUnionPay() throws Exception {
		PayChoose pay = start(PayChoose.class, extras("ordernum", "P1001", "amounts", "3560.00", "action", "designerOrder"));
		assertEquals("3560.00元", text(pay, R.id.pay_choose_amounts));

		pay.findViewById(R.id.pay_choose_unionpay).performClick();
		Intent unionPay = awaitStarted(pay);
		assertEquals(PayActivity.class.getName(), unionPay.getComponent().getClassName());
		assertEquals("TN20240009", unionPay.getStringExtra("tn"));
		assertEquals("P1001", request("/api/shoping/anzhuo").params.get("payid"));

		shadowOf(pay).receiveResult(unionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertFalse(pay.isFinishing());
		shadowOf(pay).receiveResult(unionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertEquals(OrderTotal.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pay.isFinishing());
	}

	/** GoldDeducte 以 orderAmounts 传金额；ChongZhi 以 YYGoldPay 打开同一支付页 */
	@Test
	public void amountsOfEitherKeyAndYYGoldPayShowTheOrder() {
		assertEquals("99.00元", text(start(PayChoose.class, extras("ordernum", "P2", "orderAmounts", "99.00")), R.id.pay_choose_amounts));
		YYGoldPay yy = start(YYGoldPay.class, extras("action", "余额充值", "ordernum", "CZ1", "amounts", "500", "id", "7"));
		assertEquals("CZ1", text(yy, R.id.pay_choose_ordernum));
		assertEquals("500元", text(yy, R.id.pay_choose_amounts));
	}

	/** LinghuoBuy 下单后的订单：显示后把同样的参数交给 PayChoose */
	@Test
	public void licaidingdanShowsOrderAndGoesToPay() {
		Licaidingdan order = start(Licaidingdan.class, extras("action", "linghuojin", "ordernum", "O1", "amounts", "712.00",
				"id", "PAY1", "weight", "2", "goldprice", "356.00", "name", "灵活金"));
		assertEquals("灵活金", text(order, R.id.licaidingdan_name));
		assertEquals("2克", text(order, R.id.licaidingdan_weight));
		assertEquals("712.00元", text(order, R.id.licaidingdan_amounts));

		order.findViewById(R.id.licaidingdan_pay).performClick();
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayChoose.class.getName(), pay.getComponent().getClassName());
		assertEquals("O1", pay.getStringExtra("ordernum"));
		assertEquals("712.00", pay.getStringExtra("amounts"));
		assertTrue(order.isFinishing());
	}
}
