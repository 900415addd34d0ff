package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.views.AutoListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 订单、支付、卖金和记录的屏幕，各按其调用方的参数启动，对着替身后台做各自的事 */
@RunWith(AppTestRunner.class)
public class OrderPayJobsTest extends ScreenTestBase {

	/** 列表自己的适配器（去掉刷新头和加载尾）：下面的 awaitItems、itemRow、tapItem 按它数行，不把头尾算进去 */
	private static Adapter items(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static void awaitItems(final AdapterView<?> list, final int count) throws Exception {
		await(() -> list.getAdapter() != null && items(list).getCount() == count);
	}

	private static View itemRow(AdapterView<?> list, int i) {
		return items(list).getView(i, null, list);
	}

	/** 像用户点第 i 行那样：行视图交给列表的点击监听 */
	private static void tapItem(AdapterView<?> list, int i) {
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		list.performItemClick(itemRow(list, i), i + headers, i);
	}

	private static void assertOpens(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** 订单总表：标签 1 列出黄金订单，点一行按类型打开其详情；提现标签列出提现单 */
	@Test
	public void orderTotalTabsListOrdersAndOpenTheirDetails() throws Exception {
		OrderTotal total = start(OrderTotal.class, extras("choose", "11"));
		ListView list = (ListView) total.findViewById(R.id.act_ordertotal_lv);
		awaitItems(list, 2);
		assertEquals("原料金", text(itemRow(list, 0), R.id.allordermaijin3_item_title));
		assertEquals("易存金", text(itemRow(list, 1), R.id.allordermaijin3_item_title));
		assertEquals("1", request("/api/account/Orderall/").params.get("p"));

		tapItem(list, 0);
		Intent detail = shadowOf(total).getNextStartedActivity();
		assertOpens(detail, YYGoldOrderDetails.class);
		assertEquals("2301", detail.getStringExtra("id"));
		tapItem(list, 1);
		assertOpens(shadowOf(total).getNextStartedActivity(), YiGoldRecordsDetails.class);

		total.findViewById(R.id.act_ordertotal_tixian_rl5).performClick();
		awaitItems(list, 2);
		assertEquals("提取金条", text(itemRow(list, 0), R.id.tixian_item_tixian_tv));
		tapItem(list, 1);
		Intent withdraw = shadowOf(total).getNextStartedActivity();
		assertOpens(withdraw, TixianOrderDetails.class);
		assertEquals("W10", withdraw.getStringExtra("id"));
	}

	/** 订单总表：没有黄金订单时 data 为 null，列表留空、显示暂无记录 */
	@Test
	public void orderTotalWithoutOrdersShowsNoRecords() throws Exception {
		answerWith(false, "/api/account/Orderall", "{\"status\":\"100200\",\"data\":null}");
		OrderTotal total = start(OrderTotal.class, extras("choose", "11"));
		await(() -> requested("/api/account/Orderall/"));
		awaitRepliesHandled();
		assertEquals(0, items((ListView) total.findViewById(R.id.act_ordertotal_lv)).getCount());
		assertEquals(View.VISIBLE, total.findViewById(R.id.act_ordertotal_norecord_tv).getVisibility());
	}

	/** 订单总表的其余标签：商城订单看详情；卖金、定制和提前变现各自打开其详情或操作 */
	@Test
	public void orderTotalOtherTabsOpenTheirDetails() throws Exception {
		OrderTotal total = start(OrderTotal.class, extras("action", "5"));
		ListView list = (ListView) total.findViewById(R.id.act_ordertotal_lv);
		awaitItems(list, 2);
		assertEquals("1001", text(itemRow(list, 0), R.id.designer_record_order_number));
		itemRow(list, 0).findViewById(R.id.designer_record_order_details).performClick();
		Intent order = awaitStarted(total);
		assertOpens(order, OrderDetails.class);
		assertEquals("1001", order.getStringExtra("order_id"));

		total.findViewById(R.id.act_ordertotal_mj_rl2).performClick();
		await(() -> list.getAdapter() != null && items(list).getCount() == 2 && items(list) instanceof com.welvenix.android.adapter.AllOrderMaijin3Adapter);
		assertEquals("已卖出", text(itemRow(list, 0), R.id.allordermaijin3_item_status));
		tapItem(list, 0);
		Intent sale = shadowOf(total).getNextStartedActivity();
		assertOpens(sale, SellgoldRecordsDetails.class);
		assertEquals("3001", sale.getStringExtra("id"));

		total.findViewById(R.id.act_ordertotal_jk_rl4).performClick();
		await(() -> items(list) instanceof com.welvenix.android.adapter.DingzhiListAdapter && items(list).getCount() == 2);
		assertEquals("订单编号：88", text(itemRow(list, 0), R.id.list_dingzhi_detials_item_date));
		tapItem(list, 0);
		assertEquals("88", shadowOf(total).getNextStartedActivity().getStringExtra("id"));

		total.findViewById(R.id.act_ordertotal_tixian_rl6).performClick();
		await(() -> items(list) instanceof com.welvenix.android.adapter.TiqianAdapter && items(list).getCount() == 2);
		itemRow(list, 1).findViewById(R.id.list_predepend_record_item_sellbar_tv).performClick();
		Intent sell = awaitStarted(total);
		assertOpens(sell, AdvanceSpendSellActivity.class);
		assertEquals("43", new org.json.JSONObject(sell.getStringExtra("data")).getString("id"));
	}

	/** 订单列表先列随手买；筛选页选回购和价格区间后，列表按筛选重新加载 */
	@Test
	public void orderListReloadsWithTheFilterChosen() throws Exception {
		ActivityController<OrderList> controller = Robolectric.buildActivity(OrderList.class).setup();
		OrderList orders = controller.get();
		ListView list = (ListView) orders.findViewById(R.id.order_list_container);
		await(() -> items(list).getCount() == 2);
		assertEquals("单号：S1001", text(itemRow(list, 0), R.id.order_list_filter_listitem_ordernumber));

		orders.findViewById(R.id.order_list_title_filter_button).performClick();
		OrderListFilter filter = start(OrderListFilter.class, null);
		filter.findViewById(R.id.order_list_filter_buy_back).performClick();
		type(filter, R.id.order_list_filter_section1_low_price_input, "400");
		type(filter, R.id.order_list_filter_section1_high_price_input, "1000");
		filter.findViewById(R.id.order_list_filter_submit_button).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(110, shadowOf(filter).getResultCode());

		Intent asked = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertOpens(asked, OrderListFilter.class);
		controller.pause();
		shadowOf(orders).receiveResult(asked, 110, shadowOf(filter).getResultIntent());
		controller.resume();
		await(() -> items(list).getCount() == 2 && text(itemRow(list, 0), R.id.order_list_filter_listitem_ordernumber).equals("序号：3001"));
		assertEquals("450.00元/克", text(itemRow(list, 0), R.id.order_list_filter_listitem_unit_price));
		assertEquals("400", request("/api/account/Repo/").params.get("start_much"));
		assertEquals("1000", request("/api/account/Repo/").params.get("end_much"));
	}

	/** 订单列表：从别的页回来时重新加载，列表不空；按日期筛选时把起止日期交给后台 */
	@Test
	public void orderListReloadsOnReturnAndSendsTheDates() throws Exception {
		ActivityController<OrderList> controller = Robolectric.buildActivity(OrderList.class).setup();
		OrderList orders = controller.get();
		ListView list = (ListView) orders.findViewById(R.id.order_list_container);
		await(() -> items(list).getCount() == 2);
		controller.pause().stop().restart().start().resume();
		await(() -> items(list).getCount() == 2);

		orders.findViewById(R.id.order_list_title_filter_button).performClick();
		OrderListFilter filter = start(OrderListFilter.class, null);
		filter.findViewById(R.id.order_list_filter_little_buy).performClick();
		type(filter, R.id.order_list_filter_start_date, "2024-5-01");
		type(filter, R.id.order_list_filter_end_date, "2024-5-31");
		filter.findViewById(R.id.order_list_filter_submit_button).performClick();
		controller.pause();
		shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivityForResult().intent, 110, shadowOf(filter).getResultIntent());
		controller.resume();
		await(() -> "2024-5-31".equals(request("/api/account/transaction/").params.get("endtime")));
		assertEquals("2024-5-01", request("/api/account/transaction/").params.get("starttime"));
	}

	/** 筛选页不选订单类型就提交：提示而不返回 */
	@Test
	public void orderListFilterWantsAType() {
		OrderListFilter filter = start(OrderListFilter.class, null);
		filter.findViewById(R.id.order_list_filter_submit_button).performClick();
		assertEquals(filter.getString(R.string.dialog_filter_check_type_error), dialogMessage());
		assertFalse(filter.isFinishing());
	}

	/** 筛选页的日期滚轮：不动滚轮就确定，填入滚轮停着的日期；月份滚到二月后，31 日落到二月的最后一天 */
	@Test
	public void orderListFilterFillsTheDateOnTheWheels() {
		OrderListFilter filter = start(OrderListFilter.class, null);
		filter.findViewById(R.id.order_list_filter_start_button).performClick();
		filter.findViewById(R.id.order_list_filter_sure).performClick();
		assertEquals("2011-1-01", text(filter, R.id.order_list_filter_start_date));

		((com.welvenix.android.spinnerwheel.AbstractWheel) filter.findViewById(R.id.order_list_filter_day)).setCurrentItem(30);
		View month = filter.findViewById(R.id.order_list_filter_month);
		float item = 40 * filter.getResources().getDisplayMetrics().density;
		long now = android.os.SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 0 }, { android.view.MotionEvent.ACTION_MOVE, 1 },
				{ android.view.MotionEvent.ACTION_UP, 1 } }) {
			month.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, step[0], 10, 2 * item - step[1] * item, 0));
		}
		filter.findViewById(R.id.order_list_filter_end_button).performClick();
		filter.findViewById(R.id.order_list_filter_sure).performClick();
		assertEquals("2011-2-28", text(filter, R.id.order_list_filter_end_date));
	}

	/** 买金条记录：取消一笔订单后其状态改为已取消（5）；去支付带上订单号和金额；点商品打开其订单详情 */
	@Test
	public void buyBarsOrderCancelsAndPaysOrders() throws Exception {
		BuyBarsOrder orders = start(BuyBarsOrder.class, null);
		ListView list = (ListView) orders.findViewById(R.id.designer_order_content);
		awaitItems(list, 2);
		assertEquals("P20240009", text(itemRow(list, 0), R.id.designer_record_order_number));

		itemRow(list, 1).findViewById(R.id.designer_record_cancel_order).performClick();
		await(() -> "5".equals(text(itemRow(list, 1), R.id.designer_record_order_state)));
		assertEquals("P20240010", request("/api/account/Cancelorder/").params.get("pid"));

		itemRow(list, 0).findViewById(R.id.designer_record_pay_order).performClick();
		Intent pay = awaitStarted(orders);
		assertOpens(pay, PayChoose.class);
		assertEquals("P20240009", pay.getStringExtra("ordernum"));
		assertEquals("452.00", pay.getStringExtra("amounts"));

		AdapterView<?> goods = (AdapterView<?>) itemRow(list, 0).findViewById(R.id.designer_record_order_list);
		row(goods, 0).findViewById(R.id.designer_record_item_one_layout).performClick();
		Intent details = awaitStarted(orders);
		assertOpens(details, OrderDetails.class);
		assertEquals("P20240009", details.getStringExtra("order_id"));
	}

	/** 分期付款：按所选的 3000 档付款，后台直接付清时回到订单总表 */
	@Test
	public void apartPayPaysTheChosenInstalment() throws Exception {
		Bundle bundle = extras("payid", "P20240009", "ifweight", "0", "action", "order", "weight", "10");
		bundle.putDouble("payPrice", 8000);
		ApartPayActivity pay = start(ApartPayActivity.class, bundle);
		assertEquals("8000.00元", text(pay, R.id.apart_pay_all_price));

		pay.findViewById(R.id.apart_pay_go_pay).performClick();
		assertOpens(awaitStarted(pay), OrderTotal.class);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("P20240009", request("/api/shoping/GoPay/").params.get("payid"));
		assertEquals("1", request("/api/shoping/GoPay/").params.get("howpays"));
	}

	/** 黄金付款：随手攒克数到后去确认页；确认页按金价算出抵扣并返回给调用方 */
	@Test
	public void goldPayDeductsTheSavedGrams() throws Exception {
		ChooseGoldPay choose = start(ChooseGoldPay.class, extras("totalMoney", "2000", "gid", "501"));
		await(() -> {
			choose.findViewById(R.id.choosegoldpay_suishouzan_rl).performClick();
			return shadowOf(choose).peekNextStartedActivityForResult() != null;
		});
		Intent sure = shadowOf(choose).getNextStartedActivityForResult().intent;
		assertOpens(sure, GoldPaySure.class);
		assertEquals("3.5", sure.getStringExtra("xinfuKeShu"));
		assertEquals("501", sure.getStringExtra("gid"));

		GoldPaySure paySure = Robolectric.buildActivity(GoldPaySure.class, sure).setup().get();
		await(() -> text(paySure, R.id.goldpaysure_dikoumoney_tv).equals("1586.76元"));
		paySure.findViewById(R.id.goldpaysure_at_sure_bt).performClick();
		assertEquals(33, shadowOf(paySure).getResultCode());
		Intent result = shadowOf(paySure).getResultIntent();
		assertEquals("1586.76", result.getStringExtra("dikouMoney"));
		assertEquals("3.500", result.getStringExtra("dikouKeshu"));

		shadowOf(choose).receiveResult(sure, 33, result);
		assertEquals(33, shadowOf(choose).getResultCode());
		assertTrue(choose.isFinishing());
	}

	/** 金条抵扣确认页：按卖出金额抵扣，可去选优惠券，确认后把抵扣和金条编号交回 */
	@Test
	public void goldPaySureDeductsTheChosenBars() throws Exception {
		GoldPaySure sure = start(GoldPaySure.class, extras("totalMoney", "8000", "fromwhere", "goldbar", "gid", "501",
				"maichuMoney", "4533.6", "maichuKeshu", "10.0", "IDsStr", "701"));
		await(() -> text(sure, R.id.goldpaysure_dikoumoney_tv).equals("4533.6元"));
		await(() -> text(sure, R.id.goldpaysure_at_youhuiquan_tv).equals("有可用优惠券"));
		assertEquals("8000", request("/api/coupon/UseCouponlist").params.get("howmuch"));

		sure.findViewById(R.id.goldpaysure_at_youhuiquan_rl).performClick();
		Intent coupons = shadowOf(sure).getNextStartedActivityForResult().intent;
		assertOpens(coupons, ChooseCoupons.class);
		assertEquals("gold", coupons.getStringExtra("fromewhere"));

		sure.findViewById(R.id.goldpaysure_at_sure_bt).performClick();
		assertEquals(44, shadowOf(sure).getResultCode());
		assertEquals("4533.6", shadowOf(sure).getResultIntent().getStringExtra("dikouMoney"));
		assertEquals("701", shadowOf(sure).getResultIntent().getStringExtra("IDsStr"));
	}

	/** 金条抵扣用 9.5 折券：抵扣金额按两位小数显示并交回 */
	@Test
	public void goldPaySureRoundsTheDeductionWithADiscountCoupon() throws Exception {
		answerWith(true, "/api/coupon/UseCouponlist", "{\"status\":\"1\",\"errormsg\":\"\",\"couponlist\":[{\"id\":\"63\",\"title\":\"黄金折扣券\","
				+ "\"num\":\"9.5\",\"uselife\":\"2024-12-31\",\"status\":\"1\",\"astrict\":\"88\",\"type\":\"6\",\"full_reduction\":\"0\",\"limit\":\"无门槛\"}]}");
		GoldPaySure sure = start(GoldPaySure.class, extras("totalMoney", "8000", "fromwhere", "goldbar", "gid", "501",
				"maichuMoney", "4533.6", "maichuKeshu", "10.0", "IDsStr", "701"));
		await(() -> text(sure, R.id.goldpaysure_dikoumoney_tv).equals("4533.6元"));
		await(() -> text(sure, R.id.goldpaysure_at_youhuiquan_tv).equals("有可用优惠券"));
		sure.findViewById(R.id.goldpaysure_at_youhuiquan_rl).performClick();
		Intent coupons = shadowOf(sure).getNextStartedActivityForResult().intent;
		ChooseCoupons choose = Robolectric.buildActivity(ChooseCoupons.class, coupons).setup().get();
		ListView rows = (ListView) choose.findViewById(R.id.my_coupons_list);
		awaitItems(rows, 1);
		tapItem(rows, 0);
		shadowOf(sure).receiveResult(coupons, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

		assertEquals("4760.28元", text(sure, R.id.goldpaysure_dikoumoney_tv));
		sure.findViewById(R.id.goldpaysure_at_sure_bt).performClick();
		assertEquals("4760.28", shadowOf(sure).getResultIntent().getStringExtra("dikouMoney"));
		assertEquals("63", shadowOf(sure).getResultIntent().getStringExtra("goldquanID"));
	}

	/** 金条付款：选中的金条克数、编号和卖出金额交给确认页；一根不选时提示 */
	@Test
	public void goldBarsPayChoosesBars() throws Exception {
		GoldBarsPayChooseActivity bars = start(GoldBarsPayChooseActivity.class,
				extras("totalMoney", "8000", "title", "选择金条", "fromwhere", "goldbar", "gid", "501"));
		AdapterView<?> grid = (AdapterView<?>) bars.findViewById(R.id.goldbar_box_sell_gv);
		awaitItems(grid, 2);
		bars.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		assertEquals("未选择金条", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bars).getNextStartedActivity());

		tapItem(grid, 0);
		bars.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		Intent sure = shadowOf(bars).getNextStartedActivity();
		assertOpens(sure, GoldPaySure.class);
		assertEquals("701", sure.getStringExtra("IDsStr"));
		assertEquals("10.0", sure.getStringExtra("maichuKeshu"));
		assertEquals("goldbar", sure.getStringExtra("fromwhere"));
	}

	/** 在线卖金：输入克数，协议页确认后提交，进入申请成功页 */
	@Test
	public void saleOnlineSellsTheWeightAfterTheAgreement() throws Exception {
		login();
		SaleOnline sale = start(SaleOnline.class, null);
		await(() -> text(sale, R.id.sale_online_free_weight).equals("12.500克"));
		type(sale, R.id.sale_online_input_weight, "2");
		sale.findViewById(R.id.sale_online_submit).performClick();
		Intent agreement = shadowOf(sale).getNextStartedActivity();
		assertOpens(agreement, Browser.class);
		assertEquals("agreement_buy_back", agreement.getStringExtra("action"));
		assertEquals("2", agreement.getStringExtra("weight"));

		shadowOf(sale).receiveResult(agreement, 333, new Intent().putExtra("weight", "2"));
		Intent ok = awaitStarted(sale);
		assertOpens(ok, SelledShenqingOK.class);
		assertEquals("22", ok.getStringExtra("choose"));
		assertEquals("2", request("/api/account/Backinfo/").params.get("weight"));
		assertEquals("0", request("/api/account/Backinfo/").params.get("types"));
	}

	/** 在线卖金不输克数：提示最低卖出量，不打开协议页 */
	@Test
	public void saleOnlineWantsAWeight() throws Exception {
		SaleOnline sale = start(SaleOnline.class, null);
		sale.findViewById(R.id.sale_online_submit).performClick();
		assertEquals("最低卖出0.001克黄金", dialogMessage());
		assertNull(shadowOf(sale).getNextStartedActivityForResult());
	}

	/** 在线卖金的广告答复里没有广告：不显示广告图，可卖克数照常显示 */
	@Test
	public void saleOnlineHidesAnEmptyAd() throws Exception {
		answerWith(true, "/api/Passport/Getadvertising", "{\"status\":\"1\",\"data\":[]}");
		SaleOnline sale = start(SaleOnline.class, null);
		awaitText(sale, R.id.sale_online_free_weight, "12.500克");
		awaitRepliesHandled();
		assertEquals(View.GONE, sale.findViewById(R.id.sal_online_ad_iv).getVisibility());
	}

	/** 卖出所选金条：手续费说明到后，协议页确认即把金条编号交给后台，进入申请成功页 */
	@Test
	public void sellGoldBarSellsTheChosenBars() throws Exception {
		login();
		SellGoldBar sell = start(SellGoldBar.class, extras("totalWeightStr", "15", "IDsStr", "701,702"));
		await(() -> text(sell, R.id.sell_goldbar_online_shouxufei_tv).equals("卖出的黄金每克将扣除2元的服务费"));
		sell.findViewById(R.id.sell_goldbar_submit).performClick();
		Intent agreement = shadowOf(sell).getNextStartedActivity();
		assertOpens(agreement, Browser.class);

		shadowOf(sell).receiveResult(agreement, 333, new Intent().putExtra("weight", "15"));
		Intent ok = awaitStarted(sell);
		assertOpens(ok, SelledShenqingOK.class);
		assertEquals("33", ok.getStringExtra("choose"));
		assertEquals("701,702", request("/api/Safekeeping/Sell").params.get("id"));
	}

	/** 卖出金条的每克服务费带小数：卖得金额按金价减去这笔服务费算 */
	@Test
	public void sellGoldBarTakesAFeeWithDecimals() throws Exception {
		answerWith(true, "/api/Safekeeping/sellinfo", "{\"status\":\"1\",\"errormsg\":\"\",\"data\":{\"how\":\"0.5\",\"price\":\"455.36\","
				+ "\"urls\":\"https://www.goldshop.example/index/agreement/sellbar\"}}");
		SellGoldBar sell = start(SellGoldBar.class, extras("totalWeightStr", "15", "IDsStr", "701,702"));
		awaitText(sell, R.id.sell_goldbar_online_shouxufei_tv, "卖出的黄金每克将扣除0.5元的服务费");
		awaitRepliesHandled();
		assertEquals("6822.90元", text(sell, R.id.sell_goldbar_sale_amounts));
	}

	/** 申请成功页：确定后去订单总表（或随手攒订单） */
	@Test
	public void selledShenqingOkGoesToTheOrders() {
		SelledShenqingOK ok = start(SelledShenqingOK.class, extras("choose", "22"));
		ok.findViewById(R.id.selled_shengqing_ok_at_sure_bt).performClick();
		Intent next = shadowOf(ok).getNextStartedActivity();
		assertOpens(next, OrderTotal.class);
		assertEquals("33", next.getStringExtra("choose"));

		SelledShenqingOK happiness = start(SelledShenqingOK.class, extras("choose", "2222"));
		happiness.findViewById(R.id.selled_shengqing_ok_at_sure_bt).performClick();
		assertOpens(shadowOf(happiness).getNextStartedActivity(), XingfujinOrder.class);
	}

	/** 选克重：选一档克数，确认后下回购单，进入提交页；未选时提示 */
	@Test
	public void selectWeightOrdersTheChosenWeight() throws Exception {
		SelectWeight select = start(SelectWeight.class, extras("typeStr", "2", "url", "https://www.shop.example/agreement"));
		AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.select_weight_gridview);
		awaitItems(grid, 3);
		await(() -> text(select, R.id.select_grams_show_grams).equals("工商银行"));
		select.findViewById(R.id.select_weight_sure).performClick();
		assertEquals("请选择克数", dialogMessage());

		tapItem(grid, 1);
		select.findViewById(R.id.select_weight_sure).performClick();
		assertEquals("20", text(select, R.id.select_grams_weight));
		select.findViewById(R.id.select_weight_select_ok).performClick();
		Intent submit = awaitStarted(select);
		assertOpens(submit, BackSubmit.class);
		assertEquals("5101", submit.getStringExtra("id"));
		assertEquals("20", request("/api/Repogold/Addorder").params.get("weight"));
		assertEquals("工商银行", request("/api/Repogold/Addorder").params.get("channel"));
	}

	/** 新手金记录：列出订单，点一行打开详情；详情里切换续期，把新的选择交给后台 */
	@Test
	public void newRecordsOpenDetailsThatSwitchRenewal() throws Exception {
		NewRecords records = start(NewRecords.class, null);
		ListView list = (ListView) records.findViewById(R.id.new_records_list);
		awaitItems(list, 2);
		assertEquals("新手专享金", text(itemRow(list, 0), R.id.special_records_list_item_name));
		assertEquals("452.00元", text(itemRow(list, 0), R.id.special_records_list_item_amounts));
		tapItem(list, 1);
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertOpens(detail, NewRecordsDetails.class);
		assertEquals("2502", detail.getStringExtra("id"));

		NewRecordsDetails details = start(NewRecordsDetails.class, extras("id", "2501"));
		await(() -> text(details, R.id.new_records_details_amounts).equals("1.000"));
		assertEquals("存入金库", text(details, R.id.new_records_details_deal_ways));
		assertEquals("3.50元", text(details, R.id.new_records_details_expect_earns));
		details.findViewById(R.id.new_records_details_again).performClick();
		await(() -> requested("/api/Novicegold/Uprenewal"));
		assertEquals("2", request("/api/Novicegold/Uprenewal").params.get("ifrenewal"));
		assertEquals("2501", request("/api/Novicegold/Uprenewal").params.get("id"));
	}

	/** 新手金记录：后台的 data 为 null 时提示暂无记录；自动卖出的记录还没有卖出金额时详情照常显示 */
	@Test
	public void newRecordsBearAnEmptyListAndAMissingSaleAmount() throws Exception {
		answerWith(true, "/api/Novicegold/Orderlist", "{\"status\":\"1\",\"errormsg\":\"\",\"data\":null}",
				"/api/Novicegold/Orderone", "{\"status\":\"1\",\"errormsg\":\"\",\"data\":{\"id\":\"2503\",\"title\":\"新手专享金\","
				+ "\"weight\":\"1.000\",\"time\":\"2024-05-06\",\"endtime\":\"2024-06-05\",\"interest\":\"3.50\",\"type\":\"1\","
				+ "\"selamount\":\"\",\"ifcanrenewal\":\"1\",\"renewal\":\"1\"}}");
		start(NewRecords.class, null);
		await(() -> "暂无记录".equals(ShadowToast.getTextOfLatestToast()));

		NewRecordsDetails details = start(NewRecordsDetails.class, extras("id", "2503"));
		await(() -> text(details, R.id.new_records_details_deal_ways).equals("自动卖出"));
		assertEquals("1.000", text(details, R.id.new_records_details_amounts));
	}

	/** 专场金记录：列出订单，点一行打开详情，详情显示状态、金价和克重 */
	@Test
	public void specialRecordsOpenTheirDetails() throws Exception {
		SpecialRecords records = start(SpecialRecords.class, null);
		ListView list = (ListView) records.findViewById(R.id.special_records_list);
		awaitItems(list, 2);
		assertEquals("900.00元", text(itemRow(list, 0), R.id.special_records_list_item_amounts));
		tapItem(list, 0);
		assertEquals("2601", shadowOf(records).getNextStartedActivity().getStringExtra("id"));

		SpecialRecordsDetails details = start(SpecialRecordsDetails.class, extras("id", "2601"));
		await(() -> text(details, R.id.special_records_details_name).equals("专场黄金"));
		assertEquals("已冻结", text(details, R.id.special_records_details_status));
		assertEquals("450.00元/克", text(details, R.id.special_records_details_gold_price));
		assertEquals("2.00克", text(details, R.id.special_records_details_buy_weight));
		assertEquals("2601", request("/api/Specialgold/Orderone").params.get("oid"));
	}

	/** 专场金记录：没有记录时 data 为 null，提示暂无记录 */
	@Test
	public void specialRecordsWithoutRecordsSaysSo() throws Exception {
		answerWith(false, "/api/Specialgold/Orderlist", "{\"status\":\"1\",\"data\":null}");
		start(SpecialRecords.class, null);
		await(() -> "暂无记录".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 月盈金投资记录：合计与列表，点一行打开详情；详情里取消续期复投 */
	@Test
	public void yyGoldOrdersOpenDetailsThatChangeReinvesting() throws Exception {
		YYGoldOrderList orders = start(YYGoldOrderList.class, null);
		ListView list = (ListView) orders.findViewById(R.id.yy_gold_order_list_list);
		awaitItems(list, 2);
		assertEquals("1356.00", text(orders, R.id.yy_gold_order_list_amounts));
		assertEquals("月盈金60天", text(itemRow(list, 1), R.id.yy_gold_order_list_item_name));
		tapItem(list, 1);
		assertEquals("2302", shadowOf(orders).getNextStartedActivity().getStringExtra("id"));

		YYGoldOrderDetails details = start(YYGoldOrderDetails.class, extras("id", "2301"));
		await(() -> text(details, R.id.yy_gold_order_details_amounts).equals("904.00"));
		assertEquals("5.60元", text(details, R.id.yy_gold_order_details_expect_earns));
		details.findViewById(R.id.yy_gold_records_choose_bt).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> requested("/api/Rawgold/Addagain"));
		assertEquals("2301", request("/api/Rawgold/Addagain").params.get("id"));
		assertEquals("2", request("/api/Rawgold/Addagain").params.get("ifdelay"));
	}

	/** 易存金记录：合计与列表，点一行打开详情；详情显示周期和收益，改到期处理方式 */
	@Test
	public void yiGoldRecordsOpenTheirDetails() throws Exception {
		YiGoldOrderRecords records = start(YiGoldOrderRecords.class, null);
		ListView list = (ListView) records.findViewById(R.id.yi_gold_order_records_list);
		awaitItems(list, 2);
		assertEquals("3.500", text(records, R.id.yi_gold_order_records_amounts));
		assertEquals("易存金180天", text(itemRow(list, 1), R.id.yy_gold_order_list_item_name));
		tapItem(list, 0);
		assertEquals("2401", shadowOf(records).getNextStartedActivity().getStringExtra("id"));

		YiGoldRecordsDetails details = start(YiGoldRecordsDetails.class, extras("id", "2401"));
		await(() -> text(details, R.id.yi_gold_records_details_times).equals("90天"));
		assertEquals("5.30", text(details, R.id.yi_gold_records_details_expect_earns));
		assertEquals("2024-08-05", text(details, R.id.yi_gold_records_details_end_times));
		details.findViewById(R.id.yi_gold_records_details_deal_select).performClick();
		details.findViewById(R.id.yi_gold_records_details_deal_save).performClick();
		assertEquals("是否更改到期处理方式", dialogMessage());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> text(details, R.id.yi_gold_records_details_deal_show).equals(details.getString(R.string.yi_gold_records_details_deal_save_text)));
		assertEquals("2", request("/api/product/Updueprocess").params.get("type"));
		assertEquals("2401", request("/api/product/Updueprocess").params.get("id"));
	}

	/** 定投详情：显示计划，确认取消定投后交给后台并重新加载；扣款记录列出每期 */
	@Test
	public void dingqimaiDetailsCancelsThePlanAndListsPayments() throws Exception {
		DingqimaiRecordsDetails details = start(DingqimaiRecordsDetails.class, extras("id", "D1001"));
		await(() -> text(details, R.id.dingtou_records_details_name).equals("黄金定投"));
		assertEquals("500元", text(details, R.id.dingqimai_records_details_payevevmounth_tv));
		assertEquals("6个月", text(details, R.id.sellgold_records_details_dingtoudate_tv));
		details.findViewById(R.id.dingqimai_quxiaodingtou_bt).performClick();
		assertEquals("是否取消定投", dialogMessage());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> backend.requests().stream().filter(r -> r.path.equals("/api/account/Trandetailsd/")).count() == 2);
		assertEquals("D1001", request("/api/product/Cancelpdt1/").params.get("oid"));

		details.findViewById(R.id.dingqimai_koukuanjilu_bt).performClick();
		Intent payments = shadowOf(details).getNextStartedActivity();
		assertOpens(payments, DingqimaiPayRecords.class);
		DingqimaiPayRecords records = Robolectric.buildActivity(DingqimaiPayRecords.class, payments).setup().get();
		ListView list = (ListView) records.findViewById(R.id.dingqimai_records_pay_list);
		awaitItems(list, 2);
		assertEquals("D1001", request("/api/account/Trandetailsdlist/").params.get("id"));
	}

	/** 随手攒订单：各标签列出各自的记录，点一行打开对应详情 */
	@Test
	public void xingfujinOrderTabsOpenTheirDetails() throws Exception {
		XingfujinOrder orders = start(XingfujinOrder.class, null);
		ListView list = (ListView) orders.findViewById(R.id.xingfujin_ordertotal_lv);
		awaitItems(list, 2);
		assertEquals("订单编号:621", text(itemRow(list, 0), R.id.xiaosuijin_list_item_title));
		assertEquals("金额:452.00元", text(itemRow(list, 0), R.id.xiaosuijin_list_item_amounts));
		tapItem(list, 0);
		Intent buy = shadowOf(orders).getNextStartedActivity();
		assertOpens(buy, XiaosuijinRecordsDetails.class);
		assertEquals("621", buy.getStringExtra("id"));

		orders.findViewById(R.id.xingfujin_ordertotal_tixian_rl5).performClick();
		await(() -> items(list).getCount() == 2 && text(itemRow(list, 1), R.id.xiaosuijin_list_item_title).equals("订单编号:632"));
		tapItem(list, 1);
		assertOpens(shadowOf(orders).getNextStartedActivity(), XiaosuijinSellRecordsDetails.class);

		orders.findViewById(R.id.xingfujin_ordertotal_sc_rl3).performClick();
		await(() -> items(list).getCount() == 2 && text(itemRow(list, 0), R.id.allordermaijin3_item_weight).equals("5.000克"));
		tapItem(list, 0);
		Intent take = shadowOf(orders).getNextStartedActivity();
		assertOpens(take, XingfujinTiquOrderDetailActivity.class);
		assertEquals("611", take.getStringExtra("id"));

		orders.findViewById(R.id.xingfujin_ordertotal_pay_rl).performClick();
		await(() -> items(list).getCount() == 2 && text(itemRow(list, 0), R.id.goldzhifu_item_goldbarname_tv).equals("投资金条10克"));
		assertEquals("0.500克随手攒", text(itemRow(list, 1), R.id.goldzhifu_item_goldbarname_tv));
		tapItem(list, 0);
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertOpens(pay, GoldbarPayDetailActivity.class);
		assertEquals("suishouzan", pay.getStringExtra("fromeWhere"));
	}

	/** 随手攒订单按调用方的 choose 打开有内容的标签："22" 是卖出记录，未列出的值是默认的买入记录 */
	@Test
	public void xingfujinOrderOpensAListedTabForEachChoice() throws Exception {
		ListView sells = (ListView) start(XingfujinOrder.class, extras("choose", "22")).findViewById(R.id.xingfujin_ordertotal_lv);
		await(() -> sells.getAdapter() != null && items(sells).getCount() == 2
				&& text(itemRow(sells, 1), R.id.xiaosuijin_list_item_title).equals("订单编号:632"));
		ListView buys = (ListView) start(XingfujinOrder.class, extras("choose", "11")).findViewById(R.id.xingfujin_ordertotal_lv);
		await(() -> buys.getAdapter() != null && items(buys).getCount() == 2
				&& text(itemRow(buys, 0), R.id.xiaosuijin_list_item_title).equals("订单编号:621"));
	}

	/** 随手攒的买入、卖出、黄金支付、提金详情各自显示其订单 */
	@Test
	public void xingfujinDetailsShowTheirOrders() throws Exception {
		XiaosuijinRecordsDetails buy = start(XiaosuijinRecordsDetails.class, extras("id", "621"));
		await(() -> text(buy, R.id.xiaosuijin_records_details_name_tv).equals("随手攒"));
		assertEquals("1份", text(buy, R.id.xiaosuijin_records_details_fenshu_tv));
		assertEquals("电子发票", text(buy, R.id.xiaosuijin_records_details_fapiaotype_tv));

		XiaosuijinSellRecordsDetails sell = start(XiaosuijinSellRecordsDetails.class, extras("id", "631"));
		await(() -> text(sell, R.id.xiaosuijin_sell_records_details_name_tv).equals("随手攒黄金"));
		assertEquals("450.00元/克", text(sell, R.id.xiaosuijin_sell_records_details_jinjia_tv));

		GoldbarPayDetailActivity pay = start(GoldbarPayDetailActivity.class, extras("id", "641", "fromeWhere", "suishouzan"));
		await(() -> text(pay, R.id.goldbar_pay_detail_at_orderid_tv).equals("641"));
		assertEquals("0.00元", text(pay, R.id.goldbar_pay_detail_at_lastmoney_tv));

		XingfujinTiquOrderDetailActivity take = start(XingfujinTiquOrderDetailActivity.class, extras("id", "611"));
		await(() -> text(take, R.id.xingfujin_tiqu_order_detail_goods_name).equals("投资金条5克"));
		assertEquals("订单编号:611", text(take, R.id.xingfujin_tiqu_order_detail_dingdanno_tv));
		assertEquals("张三", text(take, R.id.xingfujin_tiqu_order_detail_address_default_name));
	}

	/** 金条支付记录：点一行打开支付详情，详情显示抵扣和剩余金额 */
	@Test
	public void goldBarPayListOpensThePaymentDetail() throws Exception {
		GoldBarPayListActivity payments = start(GoldBarPayListActivity.class, null);
		ListView list = (ListView) payments.findViewById(R.id.goldbarpaylist_lv);
		awaitItems(list, 2);
		assertEquals("投资金条5克", text(itemRow(list, 1), R.id.goldzhifu_item_goldbarname_tv));
		tapItem(list, 0);
		Intent detail = shadowOf(payments).getNextStartedActivity();
		assertEquals("651", detail.getStringExtra("id"));

		GoldbarPayDetailActivity pay = Robolectric.buildActivity(GoldbarPayDetailActivity.class, detail).setup().get();
		await(() -> text(pay, R.id.goldbar_pay_detail_at_orderid_tv).equals("T641"));
		assertEquals("4533.60元", text(pay, R.id.goldbar_pay_detail_at_dikoumoney_tv));
		assertEquals("20.00元", text(pay, R.id.goldbar_pay_detail_at_lastmoney_tv));
		assertEquals("651", request("/api/Safekeeping/Paydetails").params.get("id"));
	}

	/** 卖金记录详情：卖出克数、服务费、到账和发票 */
	@Test
	public void sellgoldRecordsDetailsShowsTheSale() throws Exception {
		SellgoldRecordsDetails details = start(SellgoldRecordsDetails.class, extras("id", "3001"));
		await(() -> text(details, R.id.sellgold_records_details_name).equals("黄金卖出"));
		assertEquals("5.00元", text(details, R.id.sellgold_records_details_servicepay_text));
		assertEquals("895.00元", text(details, R.id.sellgold_records_details_sale_get));
		assertEquals("纸质发票", text(details, R.id.sellgold_records_details_invoice_type_text));
	}

	/** 支付结果页：弹出可用优惠券并报已看过；查看订单去订单总表 */
	@Test
	public void payOksShowsCouponsAndGoesToTheOrders() throws Exception {
		PayOks ok = start(PayOks.class, extras("action", "5", "keshu", "11"));
		ListView coupons = (ListView) ok.findViewById(R.id.tanchaung_coupons_list);
		awaitItems(coupons, 2);
		assertEquals(View.VISIBLE, ok.findViewById(R.id.pay_result_quan_tankuang).getVisibility());
		await(() -> requested("/api/coupon/Uptoviewcou"));

		ok.findViewById(R.id.pay_result_order_details).performClick();
		Intent orders = shadowOf(ok).getNextStartedActivity();
		assertOpens(orders, OrderTotal.class);
		assertEquals("5", orders.getStringExtra("action"));
		assertTrue(ok.isFinishing());
	}

	/** 支付结果页：成功的答复里没有券列表时不报已看过，屏幕照常；只有一张券时照样列出并报已看过 */
	@Test
	public void payOksTakesNoCouponListOrASingleCoupon() throws Exception {
		answerWith(true, "/api/coupon/Toviewcou", "{\"status\":\"1\",\"errormsg\":\"\"}");
		start(PayOks.class, extras("action", "5"));
		awaitRepliesHandled();
		assertFalse(requested("/api/coupon/Uptoviewcou"));

		answerWith(true, "/api/coupon/Toviewcou", "{\"status\":\"1\",\"errormsg\":\"\",\"couponlist\":[{\"id\":\"61\",\"title\":\"黄金抵扣券\","
				+ "\"num\":\"20\",\"status\":\"1\",\"type\":\"1\",\"full_reduction\":\"500\",\"limit\":\"满500可用\"}]}");
		PayOks ok = start(PayOks.class, extras("action", "5"));
		awaitItems((ListView) ok.findViewById(R.id.tanchaung_coupons_list), 1);
		await(() -> requested("/api/coupon/Uptoviewcou"));
	}

	/** 回购无忧的支付结果页：登录的用户查看订单时打开其回购订单 */
	@Test
	public void payOks2OpensTheUsersBuybackOrders() throws Exception {
		login();
		PayOks2 ok = start(PayOks2.class, extras("action", "huigouwuyou"));
		ok.findViewById(R.id.pay_result_order_details).performClick();
		Intent page = shadowOf(ok).getNextStartedActivity();
		assertOpens(page, HuigouWuyouShoppingList.class);
		assertEquals("https://www.goldshop.example/api/buybackfree/orderlist/uid/1001", page.getStringExtra("url"));
	}

	/** 按批次卖金：选批次后带回克数和编号，协议页带上所卖克数和批次 */
	@Test
	public void saleGoldOnLineSellsTheChosenLots() throws Exception {
		login();
		SaleGoldOnLine sale = start(SaleGoldOnLine.class, null);
		await(() -> text(sale, R.id.sale_gold_online_free_weight).equals("12.500克"));
		assertEquals("452.00元/克", text(sale, R.id.sale_gold_online_gold_price));
		sale.findViewById(R.id.sale_gold_online_sell).performClick();
		Intent lots = shadowOf(sale).getNextStartedActivity();
		assertOpens(lots, ApartSale.class);

		ApartSale apart = Robolectric.buildActivity(ApartSale.class, lots).setup().get();
		apart.findViewById(R.id.apart_sale_over).performClick();
		ListView list = (ListView) apart.findViewById(R.id.apart_sale_list);
		awaitItems(list, 2);
		itemRow(list, 0).findViewById(R.id.apart_sale_list_item_select).performClick();
		itemRow(list, 1).findViewById(R.id.apart_sale_list_item_select).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		apart.findViewById(R.id.apart_sale_submit).performClick();
		Intent chosen = shadowOf(apart).getResultIntent();
		assertEquals("8.0", chosen.getStringExtra("weight"));
		assertEquals(",901,902", chosen.getStringExtra("id"));

		shadowOf(sale).receiveResult(lots, shadowOf(apart).getResultCode(), chosen);
		assertEquals("8.0克", text(sale, R.id.sale_gold_online_free_weight));
		assertEquals("2019-05", text(sale, R.id.sale_gold_online_end));
		type(sale, R.id.sale_gold_online_sale_weight, "2");
		await(() -> {
			sale.findViewById(R.id.sale_gold_online_submit).performClick();
			return shadowOf(sale).peekNextStartedActivity() != null;
		});
		Intent agreement = shadowOf(sale).getNextStartedActivity();
		assertOpens(agreement, Browser.class);
		assertEquals("2", agreement.getStringExtra("weight"));
		assertEquals("901,902", agreement.getStringExtra("oid"));
	}

	/** 按批次卖金：不足 1 克时各自提示，不提交 */
	@Test
	public void saleGoldOnLineAndApartSaleWantOneGram() throws Exception {
		login();
		SaleGoldOnLine sale = start(SaleGoldOnLine.class, null);
		await(() -> text(sale, R.id.sale_gold_online_free_weight).equals("12.500克"));
		type(sale, R.id.sale_gold_online_sale_weight, "0.5");
		await(() -> {
			sale.findViewById(R.id.sale_gold_online_submit).performClick();
			return "最低卖出1克黄金".equals(dialogMessage());
		});
		assertNull(shadowOf(sale).getNextStartedActivity());

		ApartSale apart = start(ApartSale.class, null);
		apart.findViewById(R.id.apart_sale_submit).performClick();
		assertEquals("卖出的黄金克数最低为1克", ShadowToast.getTextOfLatestToast());
		assertFalse(apart.isFinishing());
	}

	/** 按账户卖金：卖出的克数超过赠金和回购前的批次时，之后的批次只按余下的克数计成本；换起止时间重新加载后算得一样 */
	@Test
	public void saleGoldOnLineCostsOnlyTheRestOfTheLaterLots() throws Exception {
		login();
		SaleGoldOnLine sale = start(SaleGoldOnLine.class, null);
		await(() -> text(sale, R.id.sale_gold_online_free_weight).equals("12.500克"));
		type(sale, R.id.sale_gold_online_sale_weight, "10");
		assertEquals("272.93元/克", text(sale, R.id.sale_gold_online_buy_average));

		sale.findViewById(R.id.sale_gold_online_select_date).performClick();
		sale.findViewById(R.id.sale_gold_online_select_ok).performClick();
		await(() -> text(sale, R.id.sale_gold_online_sale_weight).isEmpty());
		assertEquals("2019-05", request("/api/account/Buybacknew").params.get("endtime"));
		type(sale, R.id.sale_gold_online_sale_weight, "10");
		assertEquals("272.93元/克", text(sale, R.id.sale_gold_online_buy_average));
	}

	/** 按批次卖金：选批次 5 和 51 后再取消 5，交回的编号只剩 51 */
	@Test
	public void apartSaleDeselectsALotWhoseIdStartsAnother() throws Exception {
		ApartSale apart = start(ApartSale.class, extras("start", "2018-01", "end", "2019-05", "data",
				"{\"startyears\":\"2018\",\"startmonth\":\"01\",\"endyears\":\"2019\",\"endmonth\":\"05\",\"befrolist\":["
				+ "{\"id\":\"5\",\"timeline\":\"1517443200\",\"weight\":\"2.000\",\"price\":\"270.00\"},"
				+ "{\"id\":\"51\",\"timeline\":\"1522540800\",\"weight\":\"3.000\",\"price\":\"275.00\"}]}"));
		ListView list = (ListView) apart.findViewById(R.id.apart_sale_list);
		awaitItems(list, 2);
		itemRow(list, 0).findViewById(R.id.apart_sale_list_item_select).performClick();
		itemRow(list, 1).findViewById(R.id.apart_sale_list_item_select).performClick();
		itemRow(list, 0).findViewById(R.id.apart_sale_list_item_select).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		apart.findViewById(R.id.apart_sale_submit).performClick();
		assertEquals(",51", shadowOf(apart).getResultIntent().getStringExtra("id"));
		assertEquals("3.0", shadowOf(apart).getResultIntent().getStringExtra("weight"));
	}

	/** 选渠道：渠道到后确认协议，协议页返回时按克重和渠道下回购单 */
	@Test
	public void selectGramsOrdersAfterTheAgreement() throws Exception {
		login();
		SelectGrams select = start(SelectGrams.class, extras("weight", "10", "typeStr", "2", "url", "https://www.shop.example/agreement"));
		await(() -> text(select, R.id.select_grams_show_grams).equals("工商银行"));
		select.findViewById(R.id.select_grams_sure).performClick();
		Intent agreement = shadowOf(select).getNextStartedActivity();
		assertEquals("https://www.shop.example/agreement/uid/1001", agreement.getStringExtra("url"));

		shadowOf(select).receiveResult(agreement, Activity.RESULT_OK, new Intent());
		Intent submit = awaitStarted(select);
		assertOpens(submit, BackSubmit.class);
		assertEquals("5101", submit.getStringExtra("id"));
		assertEquals("10", request("/api/Repogold/Addorder").params.get("weight"));
		assertEquals("2", request("/api/Repogold/Addorder").params.get("type"));
	}

	/** 选渠道：再点确认时协议地址只带一次 uid；提交页回首页时本屏关闭，-1 不再发回给自己 */
	@Test
	public void selectGramsOpensTheAgreementAgainAndClosesOnceForHome() throws Exception {
		login();
		SelectGrams select = start(SelectGrams.class, extras("weight", "10", "typeStr", "2", "url", "https://www.shop.example/agreement"));
		await(() -> text(select, R.id.select_grams_show_grams).equals("工商银行"));
		select.findViewById(R.id.select_grams_sure).performClick();
		shadowOf(select).getNextStartedActivity();
		select.findViewById(R.id.select_grams_sure).performClick();
		assertEquals("https://www.shop.example/agreement/uid/1001", shadowOf(select).getNextStartedActivity().getStringExtra("url"));

		android.os.Handler grams = com.welvenix.android.Welvenix.barBackHandler;
		BackSubmit submit = start(BackSubmit.class, extras("id", "5101", "typeStr", "2"));
		submit.findViewById(R.id.include_title_back).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 100 && !select.isFinishing(); i++) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		assertTrue(select.isFinishing());
		boolean sentAgain = grams.hasMessages(-1);
		grams.removeMessages(-1);
		assertFalse(sentAgain);
	}

	/** 金条结算：购物车里所选的金条和默认地址到后，用余额下单，带订单去抵扣页 */
	@Test
	public void yiBarOrderDetailsOrdersWithTheBalance() throws Exception {
		YiBarOrderDetails order = start(YiBarOrderDetails.class, extras("rec", "801", "allPrice", "4553.60"));
		ListView goods = (ListView) order.findViewById(R.id.yi_bar_order_details_goods_list);
		awaitItems(goods, 1);
		await(() -> text(order, R.id.yi_bar_order_details_default_name).equals("张三"));
		await(() -> text(order, R.id.yi_bar_order_details_yuezhifu_tv).equals("可用余额：100.00元"));
		order.findViewById(R.id.yi_bar_order_details_pay).performClick();
		Intent deduct = awaitStarted(order);
		assertOpens(deduct, GoldDeducte.class);
		assertEquals("4553.60", deduct.getStringExtra("orderAmounts"));
		assertEquals("1003", deduct.getStringExtra("id"));
		assertEquals("100.00", request("/api/shoping/Settlement/").params.get("balance"));
		assertEquals("801", request("/api/shoping/Settlement/").params.get("cid"));
	}

	/** 存金赠金：产品详情到后，选寄回金条去下单页 */
	@Test
	public void cunjinzengOrdersTheProductWithTheChosenHandling() throws Exception {
		login();
		Cunjinzeng product = start(Cunjinzeng.class, extras("type", "7"));
		await(() -> text(product, R.id.cunjinzeng_weight_tv).equals("1.000克"));
		product.findViewById(R.id.cunjinzeng_jihui_ll).performClick();
		product.findViewById(R.id.cunjinzeng_pay).performClick();
		Intent list = shadowOf(product).getNextStartedActivity();
		assertOpens(list, ShoppingList.class);
		assertEquals("1", list.getStringExtra("dealwith"));
		assertEquals("301", list.getStringExtra("gid"));
		assertEquals("7", request("/api/giving/Productdetails/").params.get("type"));
	}

	/** 单品兑换券：最多用到上限张数；用了两张再退一张，价格仍为 0，结算按所用张数提交 */
	@Test
	public void shoppingListKeepsExchangeCouponsWithinTheLimit() throws Exception {
		login();
		Bundle bundle = extras("sb", "1", "limit", "2", "type", "2", "allPrice", "200", "gid", "501", "action", "order");
		bundle.putInt("num", 3);
		ShoppingList order = start(ShoppingList.class, bundle);
		awaitText(order, R.id.order_details_default_name, "张三");
		awaitText(order, R.id.order_details_total_price, "200.00元");
		for (int i = 0; i < 3; i++) {
			order.findViewById(R.id.order_details_coupons_add).performClick();
		}
		assertEquals("超过优惠券使用上限", dialogMessage());
		assertEquals("2", text(order, R.id.order_details_use_nums));
		order.findViewById(R.id.order_details_coupons_reduce).performClick();
		assertEquals("0元", text(order, R.id.order_details_total_price));
		order.findViewById(R.id.order_details_pay).performClick();
		awaitStarted(order);
		assertEquals("1", request("/api/coupon/Settlement").params.get("coupon"));
	}

	/** 购物车下单只列所选的行：所选编号里含着另一行的编号（80 在 801 里）时，那一行不列出 */
	@Test
	public void shoppingListListsOnlyTheChosenCartLines() throws Exception {
		login();
		answerWith(true, "/api/shoping/Getcart", "{\"status\":\"100200\",\"message\":\"\",\"data\":["
				+ "{\"rec_id\":\"80\",\"gid\":\"502\",\"name\":\"投资金条5克\",\"quantity\":\"2\",\"price\":\"2276.80\",\"priceall\":\"4553.60\"},"
				+ "{\"rec_id\":\"801\",\"gid\":\"501\",\"name\":\"投资金条10克\",\"quantity\":\"1\",\"price\":\"4553.60\",\"priceall\":\"4553.60\"}]}");
		ShoppingList order = start(ShoppingList.class, extras("rec", "801", "allPrice", "4553.60", "action", "order"));
		ListView lines = (ListView) order.findViewById(R.id.order_details_goods_list);
		await(() -> lines.getAdapter() != null);
		assertEquals(1, items(lines).getCount());
		assertEquals("投资金条10克", text(itemRow(lines, 0), R.id.order_details_list_goods_name));
	}

	/** 金库：显示金价和各项克重，实物金记录列出买卖 */
	@Test
	public void myVaultShowsTheGoldAndItsRecords() throws Exception {
		login();
		MyVault vault = start(MyVault.class, null);
		await(() -> text(vault, R.id.my_vault_free_gold_weight).equals("12.500克"));
		assertEquals("0.000克", text(vault, R.id.my_vault_frozen_gold_weight));
		vault.findViewById(R.id.my_vault_physical_gold_records).performClick();
		Intent records = shadowOf(vault).getNextStartedActivity();
		assertOpens(records, GoldKuListAt.class);

		GoldKuListAt list = start(GoldKuListAt.class, null);
		ListView rows = (ListView) list.findViewById(R.id.act_ordertotal_lv);
		awaitItems(rows, 2);
		assertEquals("+2.000克", text(itemRow(rows, 0), R.id.maimai_gold_list_item_weiht_tv));
		assertEquals("-1.000克", text(itemRow(rows, 1), R.id.maimai_gold_list_item_weiht_tv));
	}

	/** 实物金交易记录：滑到底加载下一页，接在已有的行后面 */
	@Test
	public void goldKuListLoadsTheNextPage() throws Exception {
		GoldKuListAt list = start(GoldKuListAt.class, null);
		ListView rows = (ListView) list.findViewById(R.id.act_ordertotal_lv);
		awaitItems(rows, 2);
		list.onLoad();
		awaitItems(rows, 4);
		assertEquals("2", request("/api/passport/Olist").params.get("p"));
		assertEquals("-1.000克", text(itemRow(rows, 3), R.id.maimai_gold_list_item_weiht_tv));
	}

	/** 实物订单页的历史黄金带上用户的金额；收益列表显示累计收益和每日收益 */
	@Test
	public void historyGoldAndIncomeShowTheUsersFigures() throws Exception {
		login();
		ShiwuDingdanAt orders = start(ShiwuDingdanAt.class, null);
		await(() -> text(orders, R.id.four_lishigold_tv).equals("100.00元"));
		orders.findViewById(R.id.shiwudingdan_at_lishi_tv).performClick();
		assertEquals("12.500", shadowOf(orders).getNextStartedActivity().getStringExtra("mygold"));

		LishiGold history = start(LishiGold.class, extras("mygold", "12.500", "suishou", "0.000", "zuori", "0.00", "leiji", "12.50"));
		assertEquals("12.50", text(history, R.id.four_leiji_shouyi_tv));
		history.findViewById(R.id.four_leiji_shouyi_rl).performClick();
		assertOpens(shadowOf(history).getNextStartedActivity(), ShouYiListAt.class);

		ShouYiListAt income = start(ShouYiListAt.class, null);
		ListView rows = (ListView) income.findViewById(R.id.act_ordertotal_lv);
		awaitItems(rows, 2);
		assertEquals("12.50", text(income, R.id.shouyilist_at_total_shouyi_tv));
		assertEquals("+6.20元", text(itemRow(rows, 0), R.id.shouyi_list_item_shouyi_tv));
	}

	/** 收益详情：一整页之后滑到底，加载第 2 页并接在后面 */
	@Test
	public void shouYiListLoadsTheNextPageAtTheEnd() throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int day = 1; day <= 10; day++) {
			rows.append(day == 1 ? "" : ",").append("{\"timeline\":\"2024-05-").append(day < 10 ? "0" + day : day).append("\",\"interest\":\"6.20\"}");
		}
		answerWith(true, "/api/passport/Rebatelist", "{\"status\":\"1\",\"errormsg\":\"\",\"rebateall\":\"62.00\",\"data\":[" + rows + "]}");
		ShouYiListAt income = start(ShouYiListAt.class, null);
		com.welvenix.android.views.AutoListView list = (com.welvenix.android.views.AutoListView) income.findViewById(R.id.act_ordertotal_lv);
		awaitItems(list, 10);
		list.setSelection(list.getCount() - 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitItems(list, 20);
		assertEquals("2", request("/api/passport/Rebatelist").params.get("p"));
	}

	/** 买入记录：随手买与定期买两个标签，按周筛选时带上时段，下一页仍带着 */
	@Test
	public void sellRecordsListBothKindsAndFilterByPeriod() throws Exception {
		SellRecords records = start(SellRecords.class, extras("action", "5"));
		ListView list = (ListView) records.findViewById(R.id.sell_records_show_content);
		awaitItems(list, 2);
		assertEquals("序号：S1001", text(itemRow(list, 0), R.id.order_list_filter_listitem_ordernumber));

		records.findViewById(R.id.sell_records_fixed_records).performClick();
		await(() -> items(list).getCount() == 2 && text(itemRow(list, 0), R.id.order_list_filter_listitem_ordernumber).equals("序号：D1001"));
		records.findViewById(R.id.sell_records_filter_week).performClick();
		await(() -> "7".equals(request("/api/account/Castsurely").params.get("times")));
		awaitRepliesHandled();
		records.onLoad();
		await(() -> "2".equals(request("/api/account/Castsurely").params.get("p")));
		assertEquals("7", request("/api/account/Castsurely").params.get("times"));
	}

	/** 买入记录：从定期买换到随手买而随手买没能加载时，不再列出定期买的记录；价格区间填了个点时提示，不出错 */
	@Test
	public void sellRecordsDropTheOtherTabsRowsAndRefuseABrokenPrice() throws Exception {
		SellRecords records = start(SellRecords.class, extras("action", "7"));
		ListView list = (ListView) records.findViewById(R.id.sell_records_show_content);
		await(() -> items(list).getCount() == 2 && text(itemRow(list, 0), R.id.order_list_filter_listitem_ordernumber).equals("序号：D1001"));
		answerWith(false);
		records.findViewById(R.id.sell_records_buy_records).performClick();
		awaitRepliesHandled();
		assertEquals(0, items(list).getCount());

		type(records, R.id.sell_records_filter_start_price, ".");
		type(records, R.id.sell_records_filter_end_price, "500");
		records.findViewById(R.id.sell_records_filter_ok).performClick();
		assertEquals("输入的起始价格应小于终止价格", dialogMessage());
	}

	/** 卖金记录：列出卖单，翻过页后按价格区间筛选时带上区间、从第 1 页列起 */
	@Test
	public void saleRecordsListSalesAndFilterByPrice() throws Exception {
		SaleRecords records = start(SaleRecords.class, null);
		ListView list = (ListView) records.findViewById(R.id.sale_records_show_content);
		awaitItems(list, 2);
		assertEquals("黄金卖出", text(itemRow(list, 0), R.id.order_list_filter_listitem_name));
		assertEquals("序号：3002", text(itemRow(list, 1), R.id.order_list_filter_listitem_ordernumber));
		records.onLoad();
		await(() -> "2".equals(request("/api/account/Repo/").params.get("page")));

		records.findViewById(R.id.include_title_right).performClick();
		type(records, R.id.sale_records_filter_start_price, "100");
		type(records, R.id.sale_records_filter_end_price, "500");
		records.findViewById(R.id.sale_records_filter_ok).performClick();
		await(() -> "500".equals(request("/api/account/Repo/").params.get("end_much")));
		assertEquals("100", request("/api/account/Repo/").params.get("start_much"));
		assertEquals("1", request("/api/account/Repo/").params.get("page"));
	}

	/** 买金条记录和卖金记录：一整页后下拉刷新和下一页都失败，刷新和加载随之结束，再滑到底仍要第 2 页 */
	@Test
	public void buyBarsOrderAndSaleRecordsAskForPageTwoAgainAfterItFails() throws Exception {
		StringBuilder orders = new StringBuilder(), sales = new StringBuilder();
		for (int i = 1; i <= 10; i++) {
			orders.append(i == 1 ? "" : ",").append("{\"payid\":\"P" + i + "\",\"pay_status\":\"1\",\"pay_num\":\"452.00\",\"orders\":\"[]\",\"ifrealname\":\"1\"}");
			sales.append(i == 1 ? "" : ",").append("{\"id\":\"" + i + "\",\"status\":\"1\",\"goldprice\":\"450.00\",\"weight\":\"1.000\"}");
		}
		askForPageTwoAgainAfterItFails(BuyBarsOrder.class, R.id.designer_order_content, "/api/account/Orderlist", "p",
				"{\"status\":\"100200\",\"data\":{\"datas\":[" + orders + "]}}");
		askForPageTwoAgainAfterItFails(SaleRecords.class, R.id.sale_records_show_content, "/api/account/Repo", "page",
				"{\"status\":\"1\",\"datas\":[" + sales + "]}");
	}

	/** 一整页后刷新失败仍能翻页，下一页失败后再滑到底仍要第 2 页，这回两页都列出 */
	private void askForPageTwoAgainAfterItFails(Class<? extends Activity> screen, int listId, String path, String pageParam,
			String page) throws Exception {
		answerWith(true, path, page);
		AutoListView list = (AutoListView) start(screen, null).findViewById(listId);
		awaitItems(list, 10);
		answerWith(false);
		pullToRefresh(list);
		awaitRepliesHandled();
		scrollToEnd(list);
		awaitRepliesHandled();
		assertEquals("2", request(path + "/").params.get(pageParam));
		answerWith(true, path, page);
		scrollToEnd(list);
		awaitItems(list, 20);
		assertEquals("2", request(path + "/").params.get(pageParam));
	}

	private static void pullToRefresh(AutoListView list) {
		long now = android.os.SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 10 }, { android.view.MotionEvent.ACTION_MOVE, 100 },
				{ android.view.MotionEvent.ACTION_MOVE, 400 }, { android.view.MotionEvent.ACTION_UP, 400 } }) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, step[0], 10, step[1], 0));
		}
	}

	private static void scrollToEnd(AutoListView list) {
		// 最后一行的底边和加载尾都移进列表里
		list.setSelectionFromTop(list.getCount() - 2, -10000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** 生金订单：列出理财订单的编号、克重和到期方式 */
	@Test
	public void produceGoldOrderListsTheOrders() throws Exception {
		ProduceGoldOrder orders = start(ProduceGoldOrder.class, extras("action", "create_gold"));
		ListView list = (ListView) orders.findViewById(R.id.produce_gold_order_list);
		awaitItems(list, 2);
		assertEquals("编号：F1001", text(itemRow(list, 0), R.id.produce_order_list_item_num));
		assertEquals("5克", text(itemRow(list, 1), R.id.produce_order_list_item_weights));
	}

	/** 买金条记录去付款：换得流水号后交给银联；银联替身答未付，订单状态不变；银联答已付，重查订单列表后按其 pay_status 把这笔订单改为已付（2） */
	@Test
	public void buyBarsOrderStaysUnpaidUntilUnionPayPays() throws Exception {
		BuyBarsOrder orders = start(BuyBarsOrder.class, null);
		ListView list = (ListView) orders.findViewById(R.id.designer_order_content);
		awaitItems(list, 2);
		itemRow(list, 0).findViewById(R.id.designer_record_paying).performClick();
		await(() -> shadowOf(orders).peekNextStartedActivityForResult() != null);
		Intent unionPay = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals("TN20240009", unionPay.getStringExtra("tn"));
		assertEquals("P20240009", request("/api/shoping/GoPay2/").params.get("oid"));
		assertEquals("P20240011", request("/api/shoping/anzhuo").params.get("payid"));

		com.unionpay.uppay.PayActivity sdk = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, unionPay).create().get();
		shadowOf(orders).receiveResult(unionPay, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		assertEquals("1", text(itemRow(list, 0), R.id.designer_record_order_state));
		assertFalse(orders.isFinishing());

		awaitRepliesHandled();
		answerWith(true, "/api/account/Orderlist", "{\"status\":\"100200\",\"data\":{\"datas\":[{\"payid\":\"P20240009\",\"pay_status\":\"2\"}]}}");
		shadowOf(orders).receiveResult(unionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		await(() -> "2".equals(text(itemRow(list, 0), R.id.designer_record_order_state)));
	}

	/** 黄金抵扣为购物车或存金赠金生成订单：订单到后才带着订单号和金额去支付 */
	@Test
	public void goldDeducteGoesToPayWithTheOrderItMade() throws Exception {
		GoldDeducte order = start(GoldDeducte.class, extras("action", "order", "source", "1", "did", "9", "rec", "801", "balance", "0", "payover", ""));
		Intent pay = awaitStarted(order);
		assertOpens(pay, PayChoose.class);
		assertEquals("P20240009", pay.getStringExtra("ordernum"));
		assertEquals("452.00", pay.getStringExtra("orderAmounts"));

		GoldDeducte gift = start(GoldDeducte.class, extras("action", "cunjinzeng", "aid", "9", "gid", "31", "dealwith", "1", "balance", "0"));
		pay = awaitStarted(gift);
		assertEquals("ZS20240001", pay.getStringExtra("ordernum"));
		assertEquals("200.00", pay.getStringExtra("orderAmounts"));
	}

	/** 发票补充信息：空着时提示先填地址电话；填好后返回所填的内容 */
	@Test
	public void moreInfoReturnsTheFilledDetails() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("qnmlgb", false);
		MoreInfo info = start(MoreInfo.class, bundle);
		info.findViewById(R.id.more_info_sure).performClick();
		assertEquals("请填写注册地址、注册电话", dialogMessage());
		assertFalse(info.isFinishing());

		type(info, R.id.more_info_input_address_and_phone, "北京市朝阳区建国路1号 010-12345678");
		type(info, R.id.more_info_input_bank_card, "工商银行 6222000011112222");
		info.findViewById(R.id.more_info_sure).performClick();
		assertEquals(66, shadowOf(info).getResultCode());
		assertEquals("工商银行 6222000011112222", shadowOf(info).getResultIntent().getStringExtra("bank"));
		assertTrue(info.isFinishing());
	}

	/** 备注：带出原备注，提交时（finish 交出结果之前）去掉空格交回；内容页显示所给的标题和内容 */
	@Test
	public void beizhuReturnsTheNoteAndContentShowShowsIt() {
		ActivityController<BeizhuActivity> controller = Robolectric.buildActivity(BeizhuActivity.class,
				new Intent().putExtra("beizhu", "周末")).setup();
		BeizhuActivity note = controller.get();
		assertEquals("周末", text(note, R.id.beizhu_at_et));
		type(note, R.id.beizhu_at_et, "周末 送 货");
		note.findViewById(R.id.beizhu_at_submit_bt).performClick();
		assertEquals(123, shadowOf(note).getResultCode());
		assertEquals("周末送货", shadowOf(note).getResultIntent().getStringExtra("beizhu"));
		controller.destroy();

		ContentShow show = start(ContentShow.class, extras("title", "回购规则", "content", "每克扣除2元服务费"));
		assertEquals("回购规则", text(show, R.id.include_title_text));
		assertEquals("每克扣除2元服务费", text(show, R.id.content_show_tv));
	}

	/** 裁剪图片：把所给图片裁成框内部分写到输出文件，返回 RESULT_OK */
	@Test
	public void clipImageWritesTheClip() throws Exception {
		java.io.File in = new java.io.File("target/clip-in.png"), out = new java.io.File("target/clip-out.jpg");
		out.delete();
		java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(picture, "png", in);
		com.welvenix.android.clipimage.ClipImage clip = Robolectric.buildActivity(com.welvenix.android.clipimage.ClipImage.class,
				new Intent().putExtra("path", in.getPath()).putExtra("output", out.getPath())).setup().get();
		clip.findViewById(R.id.clip_image_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		assertTrue(out.length() > 0);
		assertTrue(clip.isFinishing());
	}

	/** 用户协议、版本介绍、礼品卡和金条回收的入口各自打开其下一屏或关闭 */
	@Test
	public void infoScreensOpenTheirEntries() throws Exception {
		UserAgreement agreement = start(UserAgreement.class, null);
		agreement.findViewById(R.id.include_title_back).performClick();
		assertTrue(agreement.isFinishing());

		VersionIntroduce version = start(VersionIntroduce.class, null);
		assertTrue(text(version, R.id.version_introduce_version_number).endsWith(com.welvenix.android.Welvenix.VERSION));
		version.findViewById(R.id.version_introduce_update_content).performClick();
		assertOpens(shadowOf(version).getNextStartedActivity(), UpdateContent.class);

		GiftCard card = start(GiftCard.class, null);
		card.findViewById(R.id.gift_card_buy).performClick();
		assertEquals("76", shadowOf(card).getNextStartedActivity().getStringExtra("gcategory"));

		BackProTotalListAT recycle = start(BackProTotalListAT.class, null);
		recycle.findViewById(R.id.backpro_totallist_at_zhongbang_iv).performClick();
		Intent bars = shadowOf(recycle).getNextStartedActivity();
		assertOpens(bars, BarBack.class);
		assertEquals("3", bars.getStringExtra("typeStr"));
		recycle.findViewById(R.id.backpro_totallist_at_xianshang_iv).performClick();
		assertOpens(shadowOf(recycle).getNextStartedActivity(), Login.class);
	}

	/** 回购下单后的提交页：去发货时带上订单和类型；买入记录的入口打开各自的记录 */
	@Test
	public void backSubmitAndBuyRecordsOpenTheirNextScreens() {
		BackSubmit submit = start(BackSubmit.class, extras("id", "5101", "typeStr", "2"));
		submit.findViewById(R.id.back_submit_send).performClick();
		Intent send = shadowOf(submit).getNextStartedActivity();
		assertOpens(send, SendBar.class);
		assertEquals("5101", send.getStringExtra("id"));
		assertEquals("2", send.getStringExtra("typeStr"));
		assertTrue(submit.isFinishing());

		BuyRecords records = start(BuyRecords.class, null);
		records.findViewById(R.id.buy_records_product_layout).performClick();
		assertEquals("7", shadowOf(records).getNextStartedActivity().getStringExtra("action"));
		records.findViewById(R.id.buy_records_new_gold_layout).performClick();
		assertOpens(shadowOf(records).getNextStartedActivity(), NewRecords.class);
	}

	/** 递延开户引导：客服页交给浏览器，开户去开户页并关闭引导；场景页显示所给标题，去定投 */
	@Test
	public void guidesAndScenesOpenTheirNextScreens() {
		TDYindao guide = start(TDYindao.class, null);
		guide.findViewById(R.id.td_yindao_kefu_v).performClick();
		assertOpens(shadowOf(guide).getNextStartedActivity(), Browser.class);
		guide.findViewById(R.id.td_yindao_kaihu_v).performClick();
		assertOpens(shadowOf(guide).getNextStartedActivity(), com.welvenix.android.activity.td_activity.TDKaiHu1.class);
		assertTrue(guide.isFinishing());

		TDYindaoYifenzhong minute = start(TDYindaoYifenzhong.class, null);
		minute.findViewById(R.id.td_yindao_kefu_v).performClick();
		assertOpens(shadowOf(minute).getNextStartedActivity(), com.welvenix.android.activity.td_activity.ICBCRegister.class);

		ScenePager scene = start(ScenePager.class, extras("title", "成长金", "type", "1"));
		assertEquals("成长金", text(scene, R.id.include_title_text));
		assertEquals(View.VISIBLE, scene.findViewById(R.id.scene_pager_content).getVisibility());
		scene.findViewById(R.id.scene_pager_go).performClick();
		assertOpens(shadowOf(scene).getNextStartedActivity(), ProductFixed.class);
	}

	/** 通讯录的替身：两个有电话的联系人 */
	public static class ContactsProvider extends android.content.ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
			if (!uri.equals(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				cursor.addRow(new Object[] {"张三", 1, 1});
				cursor.addRow(new Object[] {"Li Si", 1, 2});
			} else if (selection.endsWith("=1")) {
				cursor.addRow(new Object[] {"138-0000-1111", "张三", 2});
			} else {
				cursor.addRow(new Object[] {"139 0000 2222", "Li Si", 2});
			}
			return cursor;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 通讯录：按姓名首字母分组，按号码搜索，全选后确定把所选交回 */
	@Test
	public void contactsGroupSearchAndSelectAll() throws Exception {
		Robolectric.setupContentProvider(ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
		Contacts contacts = start(Contacts.class, null);
		android.widget.ExpandableListView groups = (android.widget.ExpandableListView) contacts.findViewById(R.id.contacts_main_layout);
		await(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("张三", com.welvenix.android.Welvenix.allContacts.get("13800001111")[0]);

		type(contacts, R.id.contacts_search_input, "139");
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		type(contacts, R.id.contacts_search_input, "");
		contacts.findViewById(R.id.contacts_select_all_button).performClick();
		assertEquals(2, com.welvenix.android.Welvenix.selectedContacts.size());
		contacts.findViewById(R.id.contacts_title_submit_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		assertTrue(contacts.isFinishing());
	}

	/** 在线卖金被后台拒绝：显示后台的说明，留在本页 */
	@Test
	public void saleOnlineShowsTheRefusal() throws Exception {
		answerWith(true, "/api/account/Backinfo", "{\"status\":\"100404\",\"message\":\"今日回购额度已满\"}");
		login();
		SaleOnline sale = start(SaleOnline.class, null);
		await(() -> text(sale, R.id.sale_online_free_weight).equals("12.500克"));
		type(sale, R.id.sale_online_input_weight, "2");
		sale.findViewById(R.id.sale_online_submit).performClick();
		Intent agreement = shadowOf(sale).getNextStartedActivity();
		shadowOf(sale).receiveResult(agreement, 333, new Intent().putExtra("weight", "2"));
		await(() -> "今日回购额度已满".equals(dialogMessage()));
		assertNull(shadowOf(sale).getNextStartedActivity());
		assertFalse(sale.isFinishing());
	}

	/** 回购下单被拒：显示后台的说明，不进入提交页 */
	@Test
	public void selectWeightShowsTheRefusedOrder() throws Exception {
		answerWith(true, "/api/Repogold/Addorder", "{\"status\":\"0\",\"errormsg\":\"该渠道暂停回购\"}");
		SelectWeight select = start(SelectWeight.class, extras("typeStr", "2"));
		AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.select_weight_gridview);
		awaitItems(grid, 3);
		await(() -> text(select, R.id.select_grams_show_grams).equals("工商银行"));
		tapItem(grid, 0);
		select.findViewById(R.id.select_weight_sure).performClick();
		select.findViewById(R.id.select_weight_select_ok).performClick();
		await(() -> "该渠道暂停回购".equals(dialogMessage()));
		assertNull(shadowOf(select).getNextStartedActivity());
	}

	/** 取消订单被拒：提示后台的说明，订单状态不变 */
	@Test
	public void buyBarsOrderKeepsAnOrderThatCannotBeCancelled() throws Exception {
		answerWith(true, "/api/account/Cancelorder", "{\"status\":\"100500\",\"message\":\"订单已发货\"}");
		BuyBarsOrder orders = start(BuyBarsOrder.class, null);
		ListView list = (ListView) orders.findViewById(R.id.designer_order_content);
		awaitItems(list, 2);
		itemRow(list, 1).findViewById(R.id.designer_record_cancel_order).performClick();
		await(() -> "订单已发货".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(itemRow(list, 1), R.id.designer_record_order_state));
	}

	/** 分期付款走银联：后台要求在线支付时换流水号交给银联；替身答未付，按未付离开去订单总表 */
	@Test
	public void apartPayLeavesUnpaidWhenUnionPayDoesNotPay() throws Exception {
		answerWith(true, "/api/shoping/GoPay", "{\"status\":\"100202\",\"message\":\"请完成支付\",\"data\":{\"num\":\"P20240011\"}}");
		Bundle bundle = extras("payid", "P20240009", "ifweight", "0", "action", "order", "weight", "10");
		bundle.putDouble("payPrice", 8000);
		ApartPayActivity pay = start(ApartPayActivity.class, bundle);
		pay.findViewById(R.id.apart_pay_go_pay).performClick();
		await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		Intent unionPay = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals("P20240011", request("/api/shoping/anzhuo").params.get("payid"));

		com.unionpay.uppay.PayActivity sdk = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, unionPay).create().get();
		shadowOf(pay).getNextStartedActivity();
		shadowOf(pay).receiveResult(unionPay, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		assertOpens(shadowOf(pay).getNextStartedActivity(), OrderTotal.class);
		assertEquals("8000.00元", text(pay, R.id.apart_pay_remain_price));
	}

	/** 分期付款被拒：提示后台的说明并关闭本页 */
	@Test
	public void apartPayClosesOnARefusal() throws Exception {
		answerWith(true, "/api/shoping/GoPay", "{\"status\":\"100300\",\"message\":\"订单已失效\"}");
		Bundle bundle = extras("payid", "P20240009", "ifweight", "0", "action", "order", "weight", "10");
		bundle.putDouble("payPrice", 8000);
		ApartPayActivity pay = start(ApartPayActivity.class, bundle);
		pay.findViewById(R.id.apart_pay_go_pay).performClick();
		await(() -> "订单已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.isFinishing());
	}

	/** 金条付款：所选金条的价值已够付款时，不再多选 */
	@Test
	public void goldBarsPayStopsWhenTheChosenBarsAreEnough() throws Exception {
		GoldBarsPayChooseActivity bars = start(GoldBarsPayChooseActivity.class,
				extras("totalMoney", "4000", "title", "选择金条", "fromwhere", "goldbar", "gid", "501"));
		AdapterView<?> grid = (AdapterView<?>) bars.findViewById(R.id.goldbar_box_sell_gv);
		awaitItems(grid, 2);
		tapItem(grid, 0);
		tapItem(grid, 1);
		assertEquals("所选金条已足够", ShadowToast.getTextOfLatestToast());
		assertEquals("4533.6元", text(bars, R.id.goldbar_box_sell_kezhong_num_tv));
	}

	/** 金条付款按后台的卖出费率 3：交给确认页的卖出金额就是页上显示的黄金价值 */
	@Test
	public void goldBarsPayPassesTheValueShownWithTheServersSellRate() throws Exception {
		answerWith(true, "/api/Safekeeping/index", "{\"status\":\"1\",\"sellrate\":\"3\",\"jintiaojinprice\":\"512.40\",\"data\":["
				+ "{\"id\":\"711\",\"goods_name\":\"投资金条15克\",\"weight\":\"15\",\"quantity\":\"1\",\"price\":\"7686.00\",\"goods_image\":\"uploads/bar10.jpg\"},"
				+ "{\"id\":\"712\",\"goods_name\":\"投资金条8克\",\"weight\":\"8\",\"quantity\":\"1\",\"price\":\"4099.20\",\"goods_image\":\"uploads/bar5.jpg\"}]}");
		GoldBarsPayChooseActivity bars = start(GoldBarsPayChooseActivity.class,
				extras("totalMoney", "20000", "title", "选择金条", "fromwhere", "goldbar", "gid", "501"));
		AdapterView<?> grid = (AdapterView<?>) bars.findViewById(R.id.goldbar_box_sell_gv);
		awaitItems(grid, 2);
		tapItem(grid, 0);
		tapItem(grid, 1);
		double shown = Double.parseDouble(text(bars, R.id.goldbar_box_sell_kezhong_num_tv).replace("元", ""));
		assertEquals(11716.20, shown, 0.005);
		bars.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		Intent sure = shadowOf(bars).getNextStartedActivity();
		assertOpens(sure, GoldPaySure.class);
		assertEquals(shown, Double.parseDouble(sure.getStringExtra("maichuMoney")), 0.005);
	}

	/** 金条付款：回到页上时所选清空，重新加载失败也不交出看不见的选择；缺货后再有货，金条又显示出来 */
	@Test
	public void goldBarsPayStartsOverOnReturn() throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoldBarsPayChooseActivity.class)
				.putExtras(extras("totalMoney", "8000", "title", "选择金条", "fromwhere", "goldbar", "gid", "501"));
		ActivityController<GoldBarsPayChooseActivity> controller = Robolectric.buildActivity(GoldBarsPayChooseActivity.class, intent).setup();
		GoldBarsPayChooseActivity bars = controller.get();
		AdapterView<?> grid = (AdapterView<?>) bars.findViewById(R.id.goldbar_box_sell_gv);
		awaitItems(grid, 2);
		tapItem(grid, 0);
		answerWith(false);
		controller.pause().resume();
		awaitRepliesHandled();
		assertEquals("0.00元", text(bars, R.id.goldbar_box_sell_kezhong_num_tv));
		bars.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		assertEquals("未选择金条", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bars).getNextStartedActivity());

		answerWith(false, "/api/Safekeeping/index", "{\"status\":\"0\",\"errormsg\":\"暂无可售金条\"}");
		controller.pause().resume();
		await(() -> "暂无可售金条".equals(ShadowToast.getTextOfLatestToast()));
		answerWith(true);
		controller.pause().resume();
		awaitItems(grid, 2);
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	/** 卖出金条要单位电子发票：发票页交回的抬头、邮箱和税号随卖出请求一起提交 */
	@Test
	public void sellGoldBarSendsTheInvoiceChosen() throws Exception {
		login();
		SellGoldBar sell = start(SellGoldBar.class, extras("totalWeightStr", "15", "IDsStr", "701,702"));
		await(() -> text(sell, R.id.sell_goldbar_online_shouxufei_tv).startsWith("卖出的黄金每克"));
		sell.findViewById(R.id.sell_goldbar_invoice_layout).performClick();
		Intent invoice = shadowOf(sell).getNextStartedActivity();
		assertOpens(invoice, InvoiceInfo.class);
		assertEquals("30.00", invoice.getStringExtra("amounts"));
		shadowOf(sell).receiveResult(invoice, 66, new Intent().putExtras(extras("what", "2", "type", "2",
				"title", "张三", "content", "黄金", "email", "zhangsan@mail.example", "identifynum", "91310000000000000X")));
		assertEquals("电子发票", text(sell, R.id.sell_goldbar_invoice_type));

		sell.findViewById(R.id.sell_goldbar_submit).performClick();
		Intent agreement = shadowOf(sell).getNextStartedActivity();
		shadowOf(sell).receiveResult(agreement, 333, new Intent().putExtra("weight", "15"));
		awaitStarted(sell);
		assertEquals("2", request("/api/Safekeeping/Sell").params.get("types"));
		assertEquals("zhangsan@mail.example", request("/api/Safekeeping/Sell").params.get("email"));
		assertEquals("张三", request("/api/Safekeeping/Sell").params.get("title"));
		assertEquals("91310000000000000X", request("/api/Safekeeping/Sell").params.get("identifynum"));
	}

	/** 金条结算没有收货地址：提示地址不能为空，不下单 */
	@Test
	public void yiBarOrderDetailsWantsAnAddress() throws Exception {
		answerWith(true, "/api/account/getdaddress", "{\"status\":\"0\",\"errormsg\":\"暂无地址\"}");
		YiBarOrderDetails order = start(YiBarOrderDetails.class, extras("rec", "801", "allPrice", "4553.60"));
		await(() -> order.findViewById(R.id.yi_bar_order_details_default_layout).getVisibility() == View.GONE);
		order.findViewById(R.id.yi_bar_order_details_pay).performClick();
		assertEquals("地址不能为空", dialogMessage());
		assertFalse(requested("/api/shoping/Settlement/"));
	}

	/** 订单总表标签 1 的定投单：克重一栏显示元、金额一栏显示定投周期；缺克重的定投单不使列表崩溃 */
	@Test
	public void orderTotalShowsPlanOrdersInYuanAndMonths() throws Exception {
		answerWith(true, "/api/account/Orderall", "{\"status\":\"100200\",\"data\":["
				+ "{\"id\":\"31\",\"types\":\"2\",\"state\":\"定投中\",\"name\":\"定投金\",\"weight\":\"500\",\"sum\":\"6\"},"
				+ "{\"id\":\"32\",\"types\":\"2\",\"state\":\"定投中\",\"name\":\"定投金\",\"sum\":\"12\"}]}");
		OrderTotal total = start(OrderTotal.class, extras("choose", "11"));
		ListView list = (ListView) total.findViewById(R.id.act_ordertotal_lv);
		awaitItems(list, 2);
		assertEquals("500.00元", text(itemRow(list, 0), R.id.allordermaijin3_item_weight));
		assertEquals("定投周期：  6.00个月", text(itemRow(list, 0), R.id.allordermaijin3_item_amounts));
		assertEquals("定投周期：  12.00个月", text(itemRow(list, 1), R.id.allordermaijin3_item_amounts));
	}

	/** 随手攒订单的提金标签上拉加载下一页：回复到后全屏加载层不再挡住列表 */
	@Test
	public void xingfujinExchangeOrdersLoadMoreWithoutCoveringTheScreen() throws Exception {
		XingfujinOrder orders = start(XingfujinOrder.class, null);
		ListView list = (ListView) orders.findViewById(R.id.xingfujin_ordertotal_lv);
		awaitItems(list, 2);
		orders.findViewById(R.id.xingfujin_ordertotal_sc_rl3).performClick();
		await(() -> items(list) instanceof com.welvenix.android.adapter.AllOrderMaijin3Adapter && items(list).getCount() == 2);
		orders.onLoad();
		await(() -> items(list).getCount() == 4);
		assertEquals("2", request("/api/happiness/Exchangeorders").params.get("p"));
		assertEquals(View.GONE, orders.findViewById(R.id.loading).getVisibility());
	}

	/** 月盈金详情：后台拒绝取消续期时开关回到原状，再点仍是取消续期（ifdelay 2） */
	@Test
	public void yyGoldOrderDetailsKeepsReinvestingWhenTheChangeIsRefused() throws Exception {
		answerWith(true, "/api/Rawgold/Addagain", "{\"status\":\"0\",\"errormsg\":\"暂不能修改\"}");
		YYGoldOrderDetails details = start(YYGoldOrderDetails.class, extras("id", "2301"));
		await(() -> text(details, R.id.yy_gold_order_details_amounts).equals("904.00"));
		details.findViewById(R.id.yy_gold_records_choose_bt).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> dialogMessage().equals("暂不能修改"));
		details.findViewById(R.id.yy_gold_records_choose_bt).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> backend.requests().stream().filter(r -> r.path.equals("/api/Rawgold/Addagain")).count() == 2);
		backend.requests().stream().filter(r -> r.path.equals("/api/Rawgold/Addagain"))
				.forEach(r -> assertEquals("2", r.params.get("ifdelay")));
	}

	/** 易存金详情：取消更改到期处理方式后，再点同一选项仍会询问 */
	@Test
	public void yiGoldRecordsDetailsAsksAgainAfterACancelledChange() throws Exception {
		YiGoldRecordsDetails details = start(YiGoldRecordsDetails.class, extras("id", "2401"));
		await(() -> text(details, R.id.yi_gold_records_details_times).equals("90天"));
		details.findViewById(R.id.yi_gold_records_details_deal_save).performClick();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		details.findViewById(R.id.yi_gold_records_details_deal_save).performClick();
		assertTrue(first != ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("是否更改到期处理方式", dialogMessage());
	}

	/** 金条结算用金豆抵扣：输入小数不崩溃；下单按输入的金豆数提交，抵扣页拿到抵扣后的金额 */
	@Test
	public void yiBarOrderDetailsSendsTheBeansItDeducts() throws Exception {
		answerWith(true, "/api/passport/getuser", "{\"status\":\"1\",\"user\":{\"uid\":\"1001\",\"beans\":\"500\"}}");
		YiBarOrderDetails order = start(YiBarOrderDetails.class, extras("rec", "801", "allPrice", "4553.60"));
		await(() -> text(order, R.id.yi_bar_order_details_beans_num).equals("500"));
		await(() -> text(order, R.id.yi_bar_order_details_default_name).equals("张三"));
		await(() -> text(order, R.id.yi_bar_order_details_yuezhifu_tv).equals("可用余额：100.00元"));
		type(order, R.id.yi_bar_order_details_input_beans, "5.5");
		type(order, R.id.yi_bar_order_details_input_beans, "300");
		order.findViewById(R.id.yi_bar_order_details_pay).performClick();
		Intent deduct = awaitStarted(order);
		assertEquals("4550.60", deduct.getStringExtra("orderAmounts"));
		assertEquals("300", request("/api/shoping/Settlement/").params.get("beansnum"));
	}
}
