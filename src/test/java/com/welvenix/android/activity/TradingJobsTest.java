package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.Welvenix;
import com.welvenix.android.activity.jc_activity.DingQiJCBuyActivity;
import com.welvenix.android.activity.jc_activity.DingQiJCSureActivity;
import com.welvenix.android.activity.jc_activity.DingQiJCXiugaiActivity;
import com.welvenix.android.activity.jc_activity.JCDQRecordDetailActivity;
import com.welvenix.android.activity.jc_activity.JCDingQiRecordListAt;
import com.welvenix.android.activity.jc_activity.JCGoldActivity;
import com.welvenix.android.activity.jc_activity.JCKaiHuYanzheng;
import com.welvenix.android.activity.jc_activity.JCLicaiKa;
import com.welvenix.android.activity.jc_activity.JCRecordDetailActivity;
import com.welvenix.android.activity.jc_activity.JCRecordListAt;
import com.welvenix.android.activity.jc_activity.JCRegisterAt;
import com.welvenix.android.activity.jc_activity.ZhuDongJCBuyActivity;
import com.welvenix.android.activity.jc_activity.ZhuDongJCBuyBackActivity;
import com.welvenix.android.activity.jc_activity.ZhuDongJCBuyBackSureActivity;
import com.welvenix.android.activity.jc_activity.ZhuDongJCSureActivity;
import com.welvenix.android.activity.td_activity.ICBCInputPWDAt;
import com.welvenix.android.activity.td_activity.ICBCLoginAt;
import com.welvenix.android.activity.td_activity.ICBCSetPWDAt;
import com.welvenix.android.activity.td_activity.TDBzjGuanliAt;
import com.welvenix.android.activity.td_activity.TDKaiHu2;
import com.welvenix.android.activity.td_activity.TDKaiHu3;
import com.welvenix.android.activity.td_activity.TDChengjiaoChaAt;
import com.welvenix.android.activity.td_activity.TDDealFeiYongMXAt;
import com.welvenix.android.activity.td_activity.TDDetailsAt;
import com.welvenix.android.activity.td_activity.TDFeiYongMXAt;
import com.welvenix.android.activity.td_activity.TDFeiYongMXNewAt;
import com.welvenix.android.activity.td_activity.TDWeiTuoChaAt;
import com.welvenix.android.activity.td_activity.TDZhuanZhuangHisAt;
import com.welvenix.android.activity.td_activity.ZouShiHengAt;
import com.welvenix.android.activity.qh_activity.QHLoginAt;
import com.welvenix.android.activity.xinwang.XinwangActivity;
import com.welvenix.android.activity.xinwang.XinwangKaiHuActivity;
import com.welvenix.android.fragmentqh.QHFragmentActivity;
import com.welvenix.android.fragmenttd.TDFragmentActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** 工行递延金（T+D）、积存金、期货与新网银行的屏幕，各按其调用方的参数启动 */
@RunWith(AppTestRunner.class)
public class TradingJobsTest extends ScreenTestBase {

	/** 这里打开的屏幕；测试结束时暂停并关闭，其定时刷新行情的 Timer 随之停下，不再打扰后面的测试 */
	private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened =
			new java.util.ArrayList<org.robolectric.android.controller.ActivityController<?>>();

	private <T extends Activity> T open(Class<T> cls, android.os.Bundle extras) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(cls, intent);
		opened.add(controller);
		return controller.setup().get();
	}

	@org.junit.After
	public void closeScreens() throws Exception {
		awaitRepliesHandled();
		for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// 已关闭的屏幕
			}
		}
	}

	/** 视图及其子视图里所有文字，以 | 相连 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** 列表第 position 行（经其 adapter 生成）的文字 */
	private static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static void confirmDialog() throws Exception {
		awaitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// ------------------------------------------------------------------ 工行账户与交易密码

	@Test
	public void icbcLoginSendsTheAccountAndPassword() throws Exception {
		ICBCLoginAt screen = open(ICBCLoginAt.class, null);
		type(screen, R.id.icbc_login_at_name_et, "0330100012345678");
		type(screen, R.id.icbc_login_at_pwd_et, "12345678");
		click(screen, R.id.icbc_login_login_tv);
		await(() -> screen.isFinishing());
		assertLogin("0330100012345678", "12345678");
	}

	@Test
	public void icbcLoginWithoutPasswordShowsItsMessage() throws Exception {
		ICBCLoginAt screen = open(ICBCLoginAt.class, null);
		type(screen, R.id.icbc_login_at_name_et, "0330100012345678");
		click(screen, R.id.icbc_login_login_tv);
		assertEquals("请输入交易密码", dialogMessage());
		assertFalse(requested("/api/icbc/Login"));
	}

	@Test
	public void icbcLoginRefusedShowsTheServersMessage() throws Exception {
		answerWith(true, "api/icbc/Login", "{\"status\":\"0\",\"errormsg\":\"交易密码错误\"}");
		ICBCLoginAt screen = open(ICBCLoginAt.class, null);
		type(screen, R.id.icbc_login_at_name_et, "0330100012345678");
		type(screen, R.id.icbc_login_at_pwd_et, "87654321");
		click(screen, R.id.icbc_login_login_tv);
		awaitDialog();
		assertEquals("交易密码错误", dialogMessage());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void registrationOpensPasswordSettingForTheLoggedInUser() throws Exception {
		login();
		com.welvenix.android.activity.td_activity.ICBCRegister screen =
				open(com.welvenix.android.activity.td_activity.ICBCRegister.class, null);
		click(screen, R.id.icba_register_setpwd_tv);
		assertEquals(ICBCSetPWDAt.class.getName(), className(awaitStarted(screen)));
	}

	/** 设置交易密码：发验证码，核对后带着账号和证件到输入密码屏幕 */
	@Test
	public void setPasswordChecksTheCodeAndOpensPasswordEntry() throws Exception {
		ICBCSetPWDAt screen = open(ICBCSetPWDAt.class, null);
		type(screen, R.id.icbc_setpwd_at_name_et, "0330100012345678");
		type(screen, R.id.icbc_setpwd_at_idno_et, "11010519491231002X");
		click(screen, R.id.icbc_setpwd_at_sendcode_tv);
		await(() -> requested("/api/icbc/Sendverification"));
		assertEquals("11010519491231002X", request("/api/icbc/Sendverification").params.get("id_number"));
		type(screen, R.id.icbc_setpwd_at_yanzheng_et, "6688");
		click(screen, R.id.icba_register_setpwd_next_tv);
		Intent next = awaitStarted(screen);
		assertEquals("6688", request("/api/icbc/Verification").params.get("verification_code"));
		assertEquals(ICBCInputPWDAt.class.getName(), className(next));
		assertEquals("0330100012345678", next.getStringExtra("client_id"));
		assertEquals("0", next.getStringExtra("id_type"));
		assertEquals("11010519491231002X", next.getStringExtra("id_number"));
	}

	@Test
	public void setPasswordWithoutAccountShowsItsMessage() throws Exception {
		ICBCSetPWDAt screen = open(ICBCSetPWDAt.class, null);
		click(screen, R.id.icba_register_setpwd_next_tv);
		assertEquals("请输入工商银行TD开户账号", dialogMessage());
		assertFalse(requested("/api/icbc/Verification"));
	}

	@Test
	public void inputPasswordBindsTheAccountAndOpensTrading() throws Exception {
		ICBCInputPWDAt screen = open(ICBCInputPWDAt.class,
				extras("client_id", "0330100012345678", "id_type", "0", "id_number", "110105199001011234"));
		type(screen, R.id.icbc_input_pwd_at_pwd_et, "13572468");
		type(screen, R.id.icbc_input_pwd_at_surepwd_et, "13572468");
		click(screen, R.id.icba_input_putup_tv);
		confirmDialog();
		Intent next = awaitStarted(screen);
		assertEquals(TDFragmentActivity.class.getName(), className(next));
		assertEquals("POST", request("/api/icbc/Binding").method);
		assertEquals("0330100012345678", request("/api/icbc/Binding").params.get("client_id"));
		assertEquals("13572468", request("/api/icbc/Binding").params.get("password"));
	}

	@Test
	public void inputPasswordMismatchShowsItsMessage() throws Exception {
		ICBCInputPWDAt screen = open(ICBCInputPWDAt.class, null);
		type(screen, R.id.icbc_input_pwd_at_pwd_et, "13572468");
		type(screen, R.id.icbc_input_pwd_at_surepwd_et, "13572469");
		click(screen, R.id.icba_input_putup_tv);
		assertEquals("两次输入密码不同", dialogMessage());
		assertFalse(requested("/api/icbc/Binding"));
	}

	// ------------------------------------------------------------------ 递延开户

	/** TDKaiHu1 交来的资料：发短信，提交后依次测评、开户、查询客户号 */
	private void openAccount(Class<? extends Activity> cls) throws Exception {
		Activity screen = open(cls, extras("answer", "A,B,A", "name", "张三", "bankname", "中国工商银行",
				"bankno", "6222000012345678", "cartype", "0", "cartno", "110105199001011234"));
		type(screen, R.id.at_td_kaihu2_phone_no_et, "13800000000");
		click(screen, R.id.icbc_setpwd_at_sendcode_tv);
		await(() -> requested("/api/icbc/Message") && screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		assertEquals("13800000000", request("/api/icbc/Message").params.get("phone_no"));
		type(screen, R.id.at_td_kaihu2_yanzhengma_et, "2468");
		click(screen, R.id.at_td_kaihu2_submit);
		await(() -> text(screen, R.id.at_td_kaihu2_kehuno_tv).endsWith("0330100012345678"));
		assertEquals("A,B,A", request("/api/icbc/Questions").params.get("risk_answers"));
		assertEquals("张三", request("/api/icbc/OpenAccnew").params.get("hname"));
		assertEquals("62", request("/api/icbc/OpenAccnew").params.get("score"));
		assertEquals("SMS20261217001", request("/api/icbc/OpenAccnew").params.get("sms_no"));
		assertEquals("代理实物黄金编号：DL20261217000045", text(screen, R.id.at_td_kaihu2_goldno_tv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.at_xinwang_kaihu__goon_rl).getVisibility());
	}

	@Test
	public void kaiHu2OpensTheAccount() throws Exception {
		openAccount(TDKaiHu2.class);
	}

	@Test
	public void kaiHu3OpensTheAccount() throws Exception {
		openAccount(TDKaiHu3.class);
	}

	@Test
	public void kaiHu2WithoutCodeShowsItsMessage() throws Exception {
		TDKaiHu2 screen = open(TDKaiHu2.class, extras("answer", "A,B,A", "bankno", "6222000012345678"));
		type(screen, R.id.at_td_kaihu2_phone_no_et, "13800000000");
		click(screen, R.id.at_td_kaihu2_submit);
		assertEquals("请输入验证码", dialogMessage());
		assertFalse(requested("/api/icbc/Questions"));
	}

	@Test
	public void kaiHu3WithoutPhoneShowsItsMessage() throws Exception {
		TDKaiHu3 screen = open(TDKaiHu3.class, extras("answer", "A,B,A", "bankno", "6222000012345678"));
		click(screen, R.id.icbc_setpwd_at_sendcode_tv);
		assertEquals("请输入手机号", dialogMessage());
		assertFalse(requested("/api/icbc/Message"));
	}

	// ------------------------------------------------------------------ 保证金

	@Test
	public void marginShowsBalanceAndTransfersIn() throws Exception {
		TDBzjGuanliAt screen = open(TDBzjGuanliAt.class, null);
		await(() -> text(screen, R.id.td_bzj_guangli_at_card_money_tv).equals("50000.00"));
		ListView history = (ListView) screen.findViewById(R.id.td_bzj_guanli_at_lv);
		await(() -> history.getAdapter() != null);
		assertTrue(row(history, 0).contains("2026-12-16"));
		assertTrue(row(history, 1).contains("2500.00"));
		type(screen, R.id.td_bzj_guangli_at_inupt_money_tv, "120.5");
		click(screen, R.id.td_bzj_guangli_at_sure_tv);
		assertEquals("确认入金120.5元么？", dialogMessage());
		confirmDialog();
		await(() -> requested("/api/icbc/Goldinout"));
		assertEquals("12050", request("/api/icbc/Goldinout").params.get("howmuch"));
		assertEquals("1", request("/api/icbc/Goldinout").params.get("type"));
	}

	@Test
	public void marginWithoutAmountShowsItsMessage() throws Exception {
		TDBzjGuanliAt screen = open(TDBzjGuanliAt.class, null);
		click(screen, R.id.td_bzj_guangli_at_sure_tv);
		assertEquals("请输入金额", dialogMessage());
		assertFalse(requested("/api/icbc/Goldinout"));
	}

	// ------------------------------------------------------------------ 递延金首页、行情与交易

	/**
	 * 共用的数据里这位用户还没有递延金账户（Getcidnew 的 type 2）；已开户的工作换一个替身后台，
	 * 其数据是 stubs/backend-data 的副本，只有 Getcidnew 答已开户和客户号
	 */
	private void withOpenedAccount() throws Exception {
		answerWith(true, "api/icbc/Getcidnew", "{\"status\":\"1\",\"type\":\"1\",\"data\":{\"client_id\":\"0330100012345678\"}}");
	}

	/** 已开户的用户登录后打开递延金，首页有了行情再返回 */
	private TDFragmentActivity tdHome() throws Exception {
		withOpenedAccount();
		login();
		TDFragmentActivity screen = open(TDFragmentActivity.class, null);
		await(() -> text(screen, R.id.frag_td_home_one_pro1_name_tv).equals("Au(T+D)"));
		return screen;
	}

	@Test
	public void tdHomeShowsQuotesAndOpensTheContract() throws Exception {
		TDFragmentActivity screen = tdHome();
		assertEquals("452.36", text(screen, R.id.frag_td_home_one_pro1_price_tv));
		click(screen, R.id.frag_td_home_one_pro1_ll);
		Intent next = awaitStarted(screen);
		assertEquals(TDDetailsAt.class.getName(), className(next));
		assertEquals("Au(T+D)", next.getStringExtra("quotation_no"));
	}

	@Test
	public void tdDetailsWithoutAccountOffersToOpenOne() throws Exception {
		login();
		TDDetailsAt screen = open(TDDetailsAt.class, extras("quotation_no", "Au(T+D)"));
		click(screen, R.id.td_detail_at_make_order_tv);
		awaitDialog();
		assertEquals("您尚未开通工行代理的递延金账户，成功开通后即可进行交易。", dialogMessage());
		confirmDialog();
		assertEquals(com.welvenix.android.activity.td_activity.TDKaiHu1.class.getName(), className(awaitStarted(screen)));
	}

	@Test
	public void tdDetailsShowsTheQuoteAndOpensTheDeal() throws Exception {
		withOpenedAccount();
		login();
		TDDetailsAt screen = open(TDDetailsAt.class, extras("quotation_no", "Au(T+D)"));
		await(() -> text(screen, R.id.td_detail_at_nowprice_tv).equals("452.36"));
		assertEquals("+0.28%", text(screen, R.id.td_detail_at_today_updown_percentage_tv));
		assertEquals("451.10", text(screen, R.id.td_detail_at_jinkai_tv));
		click(screen, R.id.td_detail_at_make_order_tv);
		Intent next = awaitStarted(screen);
		assertEquals(TDFragmentActivity.class.getName(), className(next));
		assertEquals("2", next.getStringExtra("choose"));
		assertEquals("Au(T+D)", next.getStringExtra("name"));
	}

	@Test
	public void tdDetailsOpensTheContractsRules() throws Exception {
		TDDetailsAt screen = open(TDDetailsAt.class, extras("quotation_no", "Ag(T+D)"));
		click(screen, R.id.include_title_right);
		Intent next = awaitStarted(screen);
		assertEquals(Browser.class.getName(), className(next));
		assertTrue(next.getStringExtra("url").endsWith("/api/tdcontract/agtd"));
	}

	@Test
	public void priceChartLoadsTheContractsChart() throws Exception {
		ZouShiHengAt screen = open(ZouShiHengAt.class, extras("quotationNoStr", "Au(T+D)"));
		android.webkit.WebView chart = (android.webkit.WebView) firstWebView(screen);
		assertEquals("https://www.shop.example/api/kcharts/bigktd/contract_id/Au(T%2BD)", shadowOf(chart).getLastLoadedUrl());
	}

	/** 页面里的第一个 WebView */
	private static View firstWebView(Activity screen) {
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>();
		views.add(screen.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.poll();
			if (view instanceof android.webkit.WebView) {
				return view;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		return null;
	}

	/** 点交易页，让其 ViewPager 排版出持仓、委托、成交三页 */
	private static void openDeal(TDFragmentActivity screen) {
		click(screen, R.id.main_tab_two);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** 在交易页选下方的第 index 个标签（持仓、委托/撤单、成交） */
	private static void openDealTab(TDFragmentActivity screen, int index) {
		((android.support.design.widget.TabLayout) screen.findViewById(R.id.frag_td_deal_three_tl)).getTabAt(index).select();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** 交易页：盘口来自所选合约，开仓按钮打开休市说明 */
	@Test
	public void dealShowsTheOrderBookAndOpeningShowsTheClosedNotice() throws Exception {
		TDFragmentActivity screen = tdHome();
		openDeal(screen);
		await(() -> text(screen, R.id.frag_td_deal_three_sell1_tv).equals("452.40"));
		assertEquals("452.30", text(screen, R.id.frag_td_deal_three_buy1_tv));
		assertEquals("最大开仓手数：3", text(screen, R.id.frag_td_deal_three_max_shou_tv));
		click(screen, R.id.frag_td_deal_three_buy_kaicang_ll);
		Intent next = awaitStarted(screen);
		assertEquals(Browser.class.getName(), className(next));
		assertTrue(next.getStringExtra("url").endsWith("/h5/activity/tdclosed"));
	}

	/** TDDetailsAt 以 choose "2" 和合约名打开递延金，直接到交易页（合约取决于首页行情何时到达，不在此查） */
	@Test
	public void tradingOpensOnTheDealTab() throws Exception {
		withOpenedAccount();
		login();
		TDFragmentActivity screen = open(TDFragmentActivity.class, extras("choose", "2", "name", "Ag(T+D)"));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.main_tab_two)).isChecked());
		await(() -> text(screen, R.id.frag_td_deal_three_sell1_tv).length() > 0);
	}

	@Test
	public void dealCancelsAnOrderFromTheOrderList() throws Exception {
		TDFragmentActivity screen = tdHome();
		openDeal(screen);
		openDealTab(screen, 1);
		ListView orders = (ListView) screen.findViewById(R.id.frag_td_jiaoyi_weituo_two_lv);
		await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
		assertTrue(row(orders, 0).contains("买入开仓"));
		assertTrue(row(orders, 1).contains("Ag(T+D)"));
		orders.performItemClick(orders.getChildAt(0), 0, 0);
		await(() -> screen.findViewById(R.id.frag_td_deal_three_chedan_ll).getVisibility() == View.VISIBLE);
		assertEquals("Au(T+D),买入开仓,452.30", text(screen, R.id.frag_td_deal_three_chedan_context_tv));
		click(screen, R.id.frag_td_deal_three_chedan_sure_tv);
		await(() -> requested("/api/icbc/Cancellations"));
		assertEquals("TD20261216000088", request("/api/icbc/Cancellations").params.get("order_no"));
	}

	@Test
	public void dealPicksAPositionToClose() throws Exception {
		TDFragmentActivity screen = tdHome();
		openDeal(screen);
		ListView positions = (ListView) screen.findViewById(R.id.frag_td_jiaoyi_chicang_one_lv);
		await(() -> positions.getAdapter().getCount() == 2);
		assertTrue(row(positions, 0).contains("Au(T+D)"));
		assertTrue(row(positions, 1).contains("Ag(T+D)"));
		positions.performItemClick(null, 0, 0);
		await(() -> text(screen, R.id.frag_td_deal_three_pc_price_tv).equals("452.30"));
	}

	@Test
	public void dealListsTheDeals() throws Exception {
		TDFragmentActivity screen = tdHome();
		openDeal(screen);
		openDealTab(screen, 2);
		ListView deals = (ListView) screen.findViewById(R.id.frag_td_jiaoyi_chengjiao_three_lv);
		await(() -> deals.getAdapter().getCount() == 2);
		assertTrue(row(deals, 0).contains("M20261216000031") || row(deals, 0).contains("Au(T+D)"));
		assertTrue(row(deals, 1).contains("Ag(T+D)"));
	}

	@Test
	public void myAccountShowsMarginAndOpensItsQueries() throws Exception {
		TDFragmentActivity screen = tdHome();
		click(screen, R.id.main_tab_four);
		await(() -> text(screen, R.id.frag_td_my_four_keyong_bzj_tv).equals("41000.00元"));
		assertEquals("32000.00元", text(screen, R.id.frag_td_my_four_keti_bzj_tv));
		assertEquals("51250.00元", text(screen, R.id.frag_td_my_four_zzc_no_tv));
		click(screen, R.id.frag_td_my_four_weituocha_tv);
		assertEquals(TDWeiTuoChaAt.class.getName(), className(awaitStarted(screen)));
		click(screen, R.id.frag_td_my_four_chengjiao_his_tv);
		assertEquals(TDChengjiaoChaAt.class.getName(), className(awaitStarted(screen)));
		click(screen, R.id.frag_td_my_four_money_his_tv);
		assertEquals(TDFeiYongMXNewAt.class.getName(), className(awaitStarted(screen)));
		click(screen, R.id.four_title_about);
		assertEquals(TDBzjGuanliAt.class.getName(), className(awaitStarted(screen)));
		click(screen, R.id.frag_td_my_four_exit_tv);
		assertEquals(ICBCLoginAt.class.getName(), className(awaitStarted(screen)));
	}

	// ------------------------------------------------------------------ 查询与记录

	private static void assertRows(Activity screen, int listId, String first, String second) throws Exception {
		assertRows(() -> screen.findViewById(listId), first, second);
	}

	/** 等 list 给出的列表有了至少两行，其文字含 first 和 second */
	private static void assertRows(Callable<View> list, String first, String second) throws Exception {
		await(() -> list.call() != null && ((ListView) list.call()).getAdapter() != null
				&& ((ListView) list.call()).getAdapter().getCount() >= 2);
		ListView rowsOf = (ListView) list.call();
		String rows = "";
		for (int i = 0; i < rowsOf.getAdapter().getCount(); i++) {
			rows += row(rowsOf, i);
		}
		assertTrue(rows, rows.contains(first));
		assertTrue(rows, rows.contains(second));
	}

	@Test
	public void orderQueryListsTheOrders() throws Exception {
		TDWeiTuoChaAt screen = open(TDWeiTuoChaAt.class, null);
		assertRows(screen, R.id.td_weituo_cha_at_lv2, "买入开仓", "卖出开仓");
		assertEquals("2", request("/api/icbc/Entrustlistnewa/").params.get("order_type"));
	}

	@Test
	public void dealQueryListsTheDeals() throws Exception {
		TDChengjiaoChaAt screen = open(TDChengjiaoChaAt.class, null);
		assertRows(screen, R.id.td_weituo_cha_at_lv2, "M20261216000031", "589000.00");
	}

	@Test
	public void feeRecordsListTheDays() throws Exception {
		TDFeiYongMXNewAt screen = open(TDFeiYongMXNewAt.class, null);
		assertRows(screen, R.id.td_feiyong_new_at_lv, "2026-12-16", "-270.00");
	}

	@Test
	public void dailyFeesShowTheDay() throws Exception {
		TDFeiYongMXAt screen = open(TDFeiYongMXAt.class, null);
		await(() -> text(screen, R.id.td_feiyong_mx_at_yinkui_tv).equals("4520.00"));
		assertEquals("45.02", text(screen, R.id.td_feiyong_mx_at_bank_sx_tv));
		assertEquals("18.00", text(screen, R.id.td_feiyong_mx_at_diyan_tv));
	}

	@Test
	public void transferHistoryListsTheTransfers() throws Exception {
		TDZhuanZhuangHisAt screen = open(TDZhuanZhuangHisAt.class, null);
		assertRows(screen, R.id.td_weituo_cha_at_lv1, "10000.00", "2026-12-15");
	}

	@Test
	public void dealFeeRecordsListTheTransfers() throws Exception {
		TDDealFeiYongMXAt screen = open(TDDealFeiYongMXAt.class, null);
		assertRows(screen, R.id.td_weituo_cha_at_lv1, "2026-12-16", "2500.00");
	}

	@Test
	public void quotationsListTheContractsAndOpenOne() throws Exception {
		TDFragmentActivity screen = tdHome();
		click(screen, R.id.main_tab_one);
		assertRows(screen, R.id.yi_gold_show_one_list, "Au(T+D)", "Ag(T+D)");
		ListView quotes = (ListView) screen.findViewById(R.id.yi_gold_show_one_list);
		quotes.performItemClick(null, 1, 1);
		Intent next = awaitStarted(screen);
		assertEquals(TDDetailsAt.class.getName(), className(next));
		assertEquals("Ag(T+D)", next.getStringExtra("quotation_no"));
	}

	// ------------------------------------------------------------------ T+D 的崩溃、错误的金额、账号与日期

	@Test
	public void setPasswordRefusesAnIdNumberWithAWrongCheckDigit() throws Exception {
		ICBCSetPWDAt screen = open(ICBCSetPWDAt.class, null);
		type(screen, R.id.icbc_setpwd_at_name_et, "0330100012345678");
		type(screen, R.id.icbc_setpwd_at_idno_et, "110105199001011234");
		type(screen, R.id.icbc_setpwd_at_yanzheng_et, "6688");
		click(screen, R.id.icba_register_setpwd_next_tv);
		assertEquals("请输入正确的身份证号", dialogMessage());
		assertFalse(requested("/api/icbc/Verification"));
	}

	/** 证件类型的列表是空的：确定证件类型时屏幕不崩溃，仍是原来的证件 */
	@Test
	public void setPasswordPicksNoTypeFromAnEmptyCertificateList() throws Exception {
		answerWith(true, "api/icbc/Certificate", "{\"status\":\"1\",\"data\":[]}");
		ICBCSetPWDAt screen = open(ICBCSetPWDAt.class, null);
		await(() -> requested("/api/icbc/Certificate"));
		awaitRepliesHandled();
		String shown = text(screen, R.id.icbc_setpwd_at_idcard_tv);
		click(screen, R.id.icbc_setpwd_at_idcard_rl);
		click(screen, R.id.select_grams_select_ok);
		assertEquals(View.GONE, screen.findViewById(R.id.select_grams_select_layout).getVisibility());
		assertEquals(shown, text(screen, R.id.icbc_setpwd_at_idcard_tv));
	}

	/** 出金的“全部转出”填的是页面所示的可提保证金，送去的也是它 */
	@Test
	public void marginTransferOutOfAllSendsTheWithdrawableBalance() throws Exception {
		TDBzjGuanliAt screen = open(TDBzjGuanliAt.class, null);
		await(() -> text(screen, R.id.td_bzj_guangli_at_card_money_tv).equals("50000.00"));
		click(screen, R.id.td_bzj_guangli_at_cj_tv);
		assertEquals("最多可转32000.00元", text(screen, R.id.td_bzj_guangli_at_zhuan_max_tv));
		click(screen, R.id.td_bzj_guanli_at_allin_tv);
		assertEquals("32000.00", text(screen, R.id.td_bzj_guangli_at_inupt_money_tv));
		click(screen, R.id.td_bzj_guangli_at_sure_tv);
		confirmDialog();
		await(() -> requested("/api/icbc/Goldinout"));
		assertEquals("3200000", request("/api/icbc/Goldinout").params.get("howmuch"));
		assertEquals("2", request("/api/icbc/Goldinout").params.get("type"));
	}

	/** 账户信息没有取到：出入金的标签和“全部”按钮不崩溃 */
	@Test
	public void marginTabsWorkWithoutTheAccountInfo() throws Exception {
		answerWith(true, "api/icbc/Userinfo", "{\"status\":\"0\",\"errormsg\":\"查询失败\"}");
		TDBzjGuanliAt screen = open(TDBzjGuanliAt.class, null);
		awaitDialog();
		awaitRepliesHandled();
		click(screen, R.id.td_bzj_guangli_at_cj_tv);
		click(screen, R.id.td_bzj_guanli_at_allin_tv);
		assertEquals("转出金额", text(screen, R.id.td_bzj_guangli_at_zhuan_name_tv));
		assertEquals("", text(screen, R.id.td_bzj_guangli_at_inupt_money_tv));
		click(screen, R.id.td_bzj_guangli_at_rj_tv);
		assertEquals("转入金额", text(screen, R.id.td_bzj_guangli_at_zhuan_name_tv));
	}

	/** 合约详情和递延金首页、交易页、账户页的弹窗里登录工行，送的都是交易页取到的客户号，密码在 POST 的请求体里 */
	@Test
	public void tdLoginPopupsSendTheClientId() throws Exception {
		TDFragmentActivity home = tdHome();
		openDeal(home);
		await(() -> "0330100012345678".equals(Welvenix.APP.ICBCName));
		TDDetailsAt screen = open(TDDetailsAt.class, extras("quotation_no", "Au(T+D)"));
		type(screen, R.id.td_login_tanchuang_pwd_et, "12345678");
		click(screen, R.id.td_login_tanchuang_login_tv);
		await(() -> requested("/api/icbc/Login"));
		assertLogin("0330100012345678", "12345678");
		click(home, R.id.main_tab_zero);
		type(home, R.id.td_login_tanchuang_pwd_et, "87654321");
		click(home, R.id.td_login_tanchuang_login_tv);
		await(() -> requestsTo("/api/icbc/Login").size() == 2);
		assertLogin("0330100012345678", "87654321");
		openDeal(home);
		awaitRepliesHandled();
		loginOnTab(home, com.welvenix.android.fragmenttd.TDDealFragment.class, "11223344");
		await(() -> requestsTo("/api/icbc/Login").size() == 3);
		assertLogin("0330100012345678", "11223344");
		click(home, R.id.main_tab_four);
		awaitRepliesHandled();
		loginOnTab(home, com.welvenix.android.fragmenttd.TDMyFragment.class, "44332211");
		await(() -> requestsTo("/api/icbc/Login").size() == 4);
		assertLogin("0330100012345678", "44332211");
	}

	/** 最后一次登录工行：POST，请求体里带着客户号和交易密码 */
	private void assertLogin(String cid, String pwd) {
		assertEquals("POST", request("/api/icbc/Login").method);
		assertEquals(cid, request("/api/icbc/Login").params.get("cid"));
		assertEquals(pwd, request("/api/icbc/Login").params.get("pwd"));
	}

	/** 在 cls 这一页的登录弹窗里输入交易密码并点登录 */
	private static void loginOnTab(android.support.v4.app.FragmentActivity screen, Class<?> cls, String pwd) {
		for (android.support.v4.app.Fragment tab : screen.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(tab)) {
				((android.widget.EditText) tab.getView().findViewById(R.id.td_login_tanchuang_pwd_et)).setText(pwd);
				tab.getView().findViewById(R.id.td_login_tanchuang_login_tv).performClick();
			}
		}
	}

	/** 选了要平的仓，切走再回到交易页（所选的仓被清掉）后，定时刷新不崩溃，平仓价回到 -- */
	@Test
	public void dealRefreshesAfterThePickedPositionIsCleared() throws Exception {
		TDFragmentActivity screen = tdHome();
		openDeal(screen);
		ListView positions = (ListView) screen.findViewById(R.id.frag_td_jiaoyi_chicang_one_lv);
		await(() -> positions.getAdapter().getCount() == 2);
		positions.performItemClick(null, 0, 0);
		await(() -> text(screen, R.id.frag_td_deal_three_pc_price_tv).equals("452.30"));
		click(screen, R.id.main_tab_zero);
		openDeal(screen);
		await(() -> text(screen, R.id.frag_td_deal_three_pc_price_tv).equals("--"));
	}

	/** 六笔以上的持仓：每个第一页之后只取一次第二页，第二页接在第一页后面 */
	@Test
	public void dealListsASecondPageOfPositionsOnce() throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			rows.append(i == 0 ? "" : ",").append("{\"contract_id\":\"Au(T+D)\",\"long_position\":\"2\",\"offset_long_frozen\":\"0\",\"long_position_average\":\"45010\","
					+ "\"long_float_profit\":\"452000\",\"short_position\":\"0\"}");
		}
		answerWith(true, "api/icbc/Getcidnew", "{\"status\":\"1\",\"type\":\"1\",\"data\":{\"client_id\":\"0330100012345678\"}}",
				"api/icbc/Positionlist", "{\"status\":\"1\",\"data\":{\"actual_row\":\"6\",\"position_detail\":[" + rows + "]}}");
		login();
		TDFragmentActivity screen = open(TDFragmentActivity.class, null);
		openDeal(screen);
		ListView positions = (ListView) screen.findViewById(R.id.frag_td_jiaoyi_chicang_one_lv);
		await(() -> positions.getAdapter().getCount() >= 12);
		awaitRepliesHandled();
		long first = backend.requests().stream().filter(sent -> sent.path.equals("/api/icbc/Positionlist/")
				&& "1".equals(sent.params.get("query_flag"))).count();
		long more = backend.requests().stream().filter(sent -> sent.path.equals("/api/icbc/Positionlist/")
				&& "2".equals(sent.params.get("query_flag"))).count();
		assertTrue(first > 0);
		assertEquals(first, more);
	}

	/** 以 choose 打开交易页后，用户换了标签；回到这个屏幕时仍是用户选的标签 */
	@Test
	public void tradingKeepsTheUsersTabOnResume() throws Exception {
		withOpenedAccount();
		login();
		TDFragmentActivity screen = open(TDFragmentActivity.class, extras("choose", "2", "name", "Ag(T+D)"));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.main_tab_two)).isChecked());
		click(screen, R.id.main_tab_zero);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		opened.get(opened.size() - 1).pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.main_tab_zero)).isChecked());
	}

	/** 成交查询一页取五笔：应答有六笔时列出前五笔，再从第五笔之后取下一页 */
	@Test
	public void dealQueryAsksForTheNextPageAfterFiveDeals() throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= 6; i++) {
			rows.append(i == 1 ? "" : ",").append("{\"match_no\":\"M2026121600000" + i + "\",\"order_no\":\"TD2026121600010" + i + "\",\"match_date\":\"2026-12-16\",\"contract_id\":\"Au(T+D)\","
					+ "\"match_time\":\"09.31.05\",\"business_direction\":\"1\",\"position_flag\":\"0\",\"match_price\":\"45010\",\"match_hand\":\"2\",\"amount\":\"90020000\"}");
		}
		answerWith(true, "api/icbc/Tradinglistnewa", "{\"status\":\"1\",\"data\":{\"actual_row\":\"6\",\"transaction_detail\":[" + rows + "]}}");
		TDChengjiaoChaAt screen = open(TDChengjiaoChaAt.class, null);
		await(() -> requestsTo("/api/icbc/Tradinglistnewa/").size() >= 2);
		backend.BackendStandIn.Request next = requestsTo("/api/icbc/Tradinglistnewa/").get(1);
		// 之后的页由共用数据应答（两笔），翻页到此为止
		answerWith(true);
		awaitRepliesHandled();
		assertEquals("3", next.params.get("query_flag"));
		assertEquals("TD20261216000105", next.params.get("paging_order_no"));
		assertEquals("M20261216000005", next.params.get("match_no"));
		String shown = "";
		ListView deals = (ListView) screen.findViewById(R.id.td_weituo_cha_at_lv2);
		for (int i = 0; i < deals.getAdapter().getCount(); i++) {
			shown += row(deals, i);
		}
		assertTrue(shown, shown.contains("M20261216000005") && !shown.contains("M20261216000006"));
	}

	/** 成交查询：结束日期被拒后，确定原来的开始日期照常查询，日期仍是所示的 */
	@Test
	public void dealQueryKeepsTheShownDatesAfterARefusedEndDate() throws Exception {
		TDChengjiaoChaAt screen = open(TDChengjiaoChaAt.class, null);
		String today = text(screen, R.id.td_weituo_cha_at_start_date_tv);
		await(() -> requested("/api/icbc/Tradinglistnewa/"));
		awaitRepliesHandled();
		click(screen, R.id.td_weituo_cha_at_end_date_tv);
		((com.welvenix.android.spinnerwheel.AbstractWheel) screen.findViewById(R.id.select_grams_select_item_year)).setCurrentItem(1);
		click(screen, R.id.select_grams_select_ok);
		assertEquals("选择结束时间不应小于开始时间", dialogMessage());
		click(screen, R.id.td_weituo_cha_at_start_date_tv);
		click(screen, R.id.select_grams_select_ok);
		await(() -> backend.requests().stream().filter(sent -> sent.path.equals("/api/icbc/Tradinglistnewa/")).count() == 2);
		assertEquals(today, request("/api/icbc/Tradinglistnewa/").params.get("begin_date"));
		assertEquals(today, request("/api/icbc/Tradinglistnewa/").params.get("end_date"));
	}

	/** 行情应答 status 为 1 却没有 data：T+D 首页和行情页照常，首页的合约行点了不动 */
	@Test
	public void tdTakesAPriceReplyWithoutAList() throws Exception {
		answerWith(true, "api/icbc/Getprice", "{\"status\":\"1\"}");
		login();
		TDFragmentActivity screen = open(TDFragmentActivity.class, null);
		await(() -> requested("/api/icbc/Getprice"));
		awaitRepliesHandled();
		click(screen, R.id.frag_td_home_one_pro1_ll);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		int asked = requestsTo("/api/icbc/Getprice").size();
		click(screen, R.id.main_tab_one);
		await(() -> requestsTo("/api/icbc/Getprice").size() > asked);
		awaitRepliesHandled();
		assertFalse(screen.isFinishing());
	}

	/** 行情里有的涨跌幅为空或不是数字、扫码的权限询问被打断（结果为空）：T+D 首页照常，说明不能扫描 */
	@Test
	public void tdHomeTakesOddRatesAndAnInterruptedScanPrompt() throws Exception {
		answerWith(true, "api/icbc/Getprice", new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/backend-data/api/icbc/Getprice.json")), "UTF-8")
				.replace("\"0.28\"", "\"\"").replace("\"0.20\"", "\"--\""));
		login();
		TDFragmentActivity screen = open(TDFragmentActivity.class, null);
		await(() -> text(screen, R.id.frag_td_home_one_pro5_price_tv).equals("455.10"));
		((com.welvenix.android.fragmenttd.TDHomeFragment) screen.getSupportFragmentManager().getFragments().get(0))
				.onRequestPermissionsResult(1, new String[] {android.Manifest.permission.CAMERA}, new int[0]);
		assertEquals("权限被拒绝，不能进行扫描", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ 期货

	@Test
	public void futuresLoginSendsTheAccountAndPassword() throws Exception {
		QHLoginAt screen = open(QHLoginAt.class, null);
		type(screen, R.id.icbc_login_at_name_et, "0330100012345678");
		type(screen, R.id.icbc_login_at_pwd_et, "12345678");
		click(screen, R.id.icbc_login_login_tv);
		await(() -> requested("/api/icbc/Login"));
		assertLogin("0330100012345678", "12345678");
	}

	@Test
	public void futuresLoginWithoutAccountShowsItsMessage() throws Exception {
		QHLoginAt screen = open(QHLoginAt.class, null);
		type(screen, R.id.icbc_login_at_pwd_et, "12345678");
		click(screen, R.id.icbc_login_login_tv);
		assertEquals("请输入交易账号", dialogMessage());
		assertFalse(requested("/api/icbc/Login"));
	}

	/** QHFragmentActivity 无人启动，按清单直接打开；快速交易先要交易密码，登录带上客户号 */
	@Test
	public void futuresHomeShowsQuotesAndFastDealLogsIn() throws Exception {
		login();
		QHFragmentActivity screen = open(QHFragmentActivity.class, null);
		await(() -> text(screen, R.id.frag_td_home_one_pro1_name_tv).equals("Au(T+D)"));
		assertEquals("452.36", text(screen, R.id.frag_td_home_one_pro1_price_tv));
		click(screen, R.id.frag_td_home_one_fast_deal_tv);
		await(() -> screen.findViewById(R.id.frag_td_deal_three_login_tc_ll).getVisibility() == View.VISIBLE);
		assertEquals("****5678", text(screen, R.id.td_login_tanchuang_carno_tv));
		type(screen, R.id.td_login_tanchuang_pwd_et, "24681357");
		click(screen, R.id.td_login_tanchuang_login_tv);
		await(() -> requested("/api/icbc/Login"));
		assertLogin("0330100012345678", "24681357");
	}

	/** 行情、资讯与账户页；账户页的弹窗里登录工行，密码在 POST 的请求体里 */
	@Test
	public void futuresTabsShowQuotesAndTheAccount() throws Exception {
		login();
		QHFragmentActivity screen = open(QHFragmentActivity.class, null);
		click(screen, R.id.main_tab_one);
		assertRows(screen, R.id.yi_gold_show_one_list, "Au(T+D)", "mAu(T+D)");
		click(screen, R.id.main_tab_two);
		assertRows(() -> {
			for (android.support.v4.app.Fragment tab : screen.getSupportFragmentManager().getFragments()) {
				if (tab instanceof com.welvenix.android.fragmentqh.QHZXFragment && tab.getView() != null) {
					return tab.getView().findViewById(R.id.yi_gold_show_one_list);
				}
			}
			return null;
		}, "+0.28%", "-0.20%");
		click(screen, R.id.main_tab_four);
		await(() -> text(screen, R.id.frag_td_my_four_zzc_no_tv).equals("51250.00元"));
		assertEquals("41000.00元", text(screen, R.id.frag_td_my_four_keyong_bzj_tv));
		assertEquals(QHLoginAt.class.getName(), className(awaitStarted(screen)));
		loginOnTab(screen, com.welvenix.android.fragmentqh.QHMyFragment.class, "13572468");
		await(() -> requested("/api/icbc/Login"));
		assertLogin("0330100012345678", "13572468");
	}

	// ------------------------------------------------------------------ 新网银行

	@Test
	public void xinwangListsProductsAndOpensAccountOpening() throws Exception {
		login();
		Welvenix.APP.setAuther("1");
		XinwangActivity screen = open(XinwangActivity.class, null);
		ListView products = (ListView) screen.findViewById(R.id.xinwang_at_lv);
		await(() -> products.getAdapter() != null && products.getAdapter().getCount() == 2
				&& requested("/api/xinw/Realname"));
		assertTrue(row(products, 0).contains("新网稳盈30天"));
		assertTrue(row(products, 1).contains("4.10%"));
		products.performItemClick(null, 0, 0);
		assertEquals(XinwangKaiHuActivity.class.getName(), className(awaitStarted(screen)));
	}

	@Test
	public void xinwangOpeningSendsTheCodeAndOpensTheAccount() throws Exception {
		login();
		XinwangKaiHuActivity screen = open(XinwangKaiHuActivity.class, null);
		await(() -> text(screen, R.id.at_xinwang_kaihu_name_tv).equals("张三")
				&& text(screen, R.id.xinwangkh_zhiye_tv).equals("国家机关、企事业单位负责人"));
		assertEquals("110105199001011234", text(screen, R.id.at_xinwang_kaihu_id_tv));
		click(screen, R.id.at_xinwang_kaihu_bankcard_rl);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ManageBanks.class.getName(), className(pick));
		shadowOf(screen).receiveResult(pick, 11,
				new Intent().putExtra("cardNum", "6222000012345678").putExtra("bankName", "中国工商银行"));
		assertEquals("中国工商银行(5678)", text(screen, R.id.at_xinwang_kaihu_bankcard_tv));
		type(screen, R.id.at_xinwang_kaihu_phone_et, "13800000000");
		// 职业：拖到第三项后取消，送的仍是所示第一项的代码；点选第二项确定后，送的是它的
		View wheel = screen.findViewById(R.id.select_grams_select_item);
		float item = 40 * screen.getResources().getDisplayMetrics().density;
		click(screen, R.id.at_xinwang_kaihu_zhiye_rl);
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
			wheel.onTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, action == android.view.MotionEvent.ACTION_DOWN ? 3 * item : item, 0));
		}
		click(screen, R.id.select_grams_select_cancel);
		click(screen, R.id.setpaypwd_send_verfycode_button);
		await(() -> requested("/api/xinw/Sendsms") && screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		assertEquals("6222000012345678", request("/api/xinw/Sendsms").params.get("bankCardNo"));
		assertEquals("01", request("/api/xinw/Sendsms").params.get("occupationCode"));
		click(screen, R.id.at_xinwang_kaihu_zhiye_rl);
		((com.welvenix.android.spinnerwheel.AbstractWheel) wheel).setCurrentItem(1);
		click(screen, R.id.select_grams_select_ok);
		assertEquals("专业技术人员", text(screen, R.id.xinwangkh_zhiye_tv));
		click(screen, R.id.at_xinwang_kaihu__gouxuan_iv);
		type(screen, R.id.setpaypwd_verfycode_input, "5173");
		click(screen, R.id.at_xinwang_kaihu_kh_bt);
		await(() -> requested("/api/xinw/Openacc"));
		assertEquals("5173", request("/api/xinw/Openacc").params.get("msgCode"));
		assertEquals("XW20261217000031", request("/api/xinw/Openacc").params.get("msgCodeId"));
		assertEquals("13800000000", request("/api/xinw/Openacc").params.get("bankCardPhone"));
		assertEquals("02", request("/api/xinw/Openacc").params.get("occupationCode"));
	}

	/** 职业列表没有取到：打开选择再确定，屏幕不崩溃，职业照旧 */
	@Test
	public void xinwangOpeningTakesAnOccupationPickWithoutTheList() throws Exception {
		answerWith(true, "api/xinw/Occupationcode", "{\"status\":\"0\"}");
		XinwangKaiHuActivity screen = open(XinwangKaiHuActivity.class, null);
		await(() -> requested("/api/xinw/Occupationcode"));
		awaitRepliesHandled();
		String shown = text(screen, R.id.xinwangkh_zhiye_tv);
		click(screen, R.id.at_xinwang_kaihu_zhiye_rl);
		click(screen, R.id.select_grams_select_ok);
		assertEquals(shown, text(screen, R.id.xinwangkh_zhiye_tv));
	}

	@Test
	public void xinwangOpeningShowsAShortCardNumberWhole() throws Exception {
		XinwangKaiHuActivity screen = open(XinwangKaiHuActivity.class, null);
		click(screen, R.id.at_xinwang_kaihu_bankcard_rl);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 11,
				new Intent().putExtra("cardNum", "123").putExtra("bankName", "中国工商银行"));
		assertEquals("中国工商银行(123)", text(screen, R.id.at_xinwang_kaihu_bankcard_tv));
	}

	@Test
	public void xinwangOpeningWithoutAgreementShowsItsMessage() throws Exception {
		XinwangKaiHuActivity screen = open(XinwangKaiHuActivity.class, null);
		type(screen, R.id.setpaypwd_verfycode_input, "5173");
		click(screen, R.id.at_xinwang_kaihu_kh_bt);
		assertEquals("未同意协议", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertFalse(requested("/api/xinw/Openacc"));
	}

	@Test
	public void xinwangOpeningShowsItsAgreements() throws Exception {
		XinwangKaiHuActivity screen = open(XinwangKaiHuActivity.class, null);
		click(screen, R.id.at_xinwang_kaihu__goweb_tv1);
		Intent first = awaitStarted(screen);
		click(screen, R.id.at_xinwang_kaihu__goweb_tv2);
		Intent second = awaitStarted(screen);
		assertEquals(Browser.class.getName(), className(first));
		assertTrue(first.getStringExtra("url").endsWith("/api/xinwangbank/accountagreement"));
		assertTrue(second.getStringExtra("url").endsWith("/api/xinwangbank/dedutionletter"));
	}

	// ------------------------------------------------------------------ 积存金开户与理财卡

	@Test
	public void goldAccumulationShowsHoldingsAndOpensTheAccountCard() throws Exception {
		login();
		JCGoldActivity screen = open(JCGoldActivity.class, null);
		await(() -> text(screen, R.id.jicun_gold_at_buy_price_tv).equals("452.00"));
		assertEquals("450.00", text(screen, R.id.jicun_gold_at_sell_price_tv));
		assertEquals("1582.00", text(screen, R.id.jicun_gold_at_cy_money_tv));
		assertEquals("6222000012345678", request("/jicaijin/index/find").params.get("cardnum"));
		click(screen, R.id.jicun_gold_at_licaika_tv);
		Intent next = awaitStarted(screen);
		assertEquals(JCLicaiKa.class.getName(), className(next));
		assertEquals("JC0012345678", next.getStringExtra("cid"));
		assertEquals("6222000012345678", next.getStringExtra("bankno"));
	}

	/** 手机验证码开户：发码带卡号和手机，提交带验证码和发码时得到的 jcid */
	private void verifyAndOpen(Activity screen) throws Exception {
		click(screen, R.id.icbc_setpwd_at_sendcode_tv);
		await(() -> requested("/jicaijin/index/opencheck") && screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		assertEquals("JC0012345678", request("/jicaijin/index/opencheck").params.get("cid"));
		assertEquals("13800000000", request("/jicaijin/index/opencheck").params.get("phone"));
		type(screen, R.id.at_td_kaihu2_yanzhengma_et, "3579");
		click(screen, R.id.at_td_kaihu2_submit);
		await(() -> screen.findViewById(R.id.at_xinwang_kaihu__goon_rl).getVisibility() == View.VISIBLE);
		assertEquals("3579", request("/jicaijin/index/open").params.get("message"));
		assertEquals("JCID20261217001", request("/jicaijin/index/open").params.get("jcid"));
		assertEquals("JC0012345678", text(screen, R.id.at_td_kaihu2_kehuno_tv));
	}

	@Test
	public void accountCardShowsTheCardAndVerifiesThePhone() throws Exception {
		JCLicaiKa screen = open(JCLicaiKa.class, extras("cid", "JC0012345678", "bankno", "6222000012345678"));
		assertEquals("6222000012345678", text(screen, R.id.at_jc_licaika_kahao));
		assertEquals("JC0012345678", text(screen, R.id.at_jc_licaika_jyzh));
		type(screen, R.id.at_td_kaihu2_phone_no_et, "13800000000");
		verifyAndOpen(screen);
	}

	@Test
	public void accountCardWithoutPhoneShowsItsMessage() throws Exception {
		JCLicaiKa screen = open(JCLicaiKa.class, extras("cid", "JC0012345678", "bankno", "6222000012345678"));
		click(screen, R.id.icbc_setpwd_at_sendcode_tv);
		assertEquals("请输入手机号", dialogMessage());
		assertFalse(requested("/jicaijin/index/opencheck"));
	}

	@Test
	public void registrationShowsTheUserAgreement() throws Exception {
		JCRegisterAt screen = open(JCRegisterAt.class, null);
		click(screen, R.id.jc_register_at_yhxy_tv);
		Intent next = awaitStarted(screen);
		assertEquals(Browser.class.getName(), className(next));
		assertTrue(next.getStringExtra("url").endsWith("/api/shoping/user_agreement"));
	}

	@Test
	public void registrationWithoutRealNameShowsItsMessage() throws Exception {
		JCRegisterAt screen = open(JCRegisterAt.class, null);
		click(screen, R.id.jc_register_at_ydty_iv);
		click(screen, R.id.jc_register_at_qd_tv);
		assertEquals("请进行实名认证", dialogMessage());
	}

	/** 实名用户选一张工行卡，风险测评已做过，确定后到手机验证开户 */
	@Test
	public void registrationWithAnIcbcCardOpensVerification() throws Exception {
		login();
		Welvenix.APP.setAuther("1");
		JCRegisterAt screen = open(JCRegisterAt.class, null);
		await(() -> requested("/jicaijin/index/Riskqry") && screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		click(screen, R.id.jc_register_at_bdyhk_rl);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ManageBanks.class.getName(), className(pick));
		Intent card = new Intent().putExtra("cid", "JC0012345678").putExtra("cardNum", "6222000012345678")
				.putExtra("phone", "13800000000").putExtra("bankName", "中国工商银行");
		shadowOf(screen).receiveResult(pick, 11, card);
		assertEquals("已绑定", text(screen, R.id.jc_register_at_bdyhk_tv));
		click(screen, R.id.jc_register_at_ydty_iv);
		click(screen, R.id.jc_register_at_qd_tv);
		Intent next = awaitStarted(screen);
		assertEquals(JCKaiHuYanzheng.class.getName(), className(next));
		assertEquals("JC0012345678", next.getStringExtra("cid"));
		assertEquals("13800000000", next.getStringExtra("phone"));
	}

	@Test
	public void registrationVerificationOpensTheAccount() throws Exception {
		JCKaiHuYanzheng screen = open(JCKaiHuYanzheng.class,
				extras("cid", "JC0012345678", "bankno", "6222000012345678", "phone", "13800000000"));
		assertEquals("13800000000", text(screen, R.id.at_td_kaihu2_phone_no_et));
		// 打开时先交风险测评，再查测评结果
		await(() -> requested("/jicaijin/index/Riskqry") && screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		assertEquals("JC0012345678", request("/jicaijin/index/Wenjuan").params.get("cid"));
		verifyAndOpen(screen);
	}

	@Test
	public void registrationVerificationWithoutCodeShowsItsMessage() throws Exception {
		JCKaiHuYanzheng screen = open(JCKaiHuYanzheng.class,
				extras("cid", "JC0012345678", "bankno", "6222000012345678", "phone", "13800000000"));
		await(() -> requested("/jicaijin/index/Riskqry") && screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		click(screen, R.id.at_td_kaihu2_submit);
		assertEquals("请输入验证码", dialogMessage());
		assertFalse(requested("/jicaijin/index/open"));
	}

	// ------------------------------------------------------------------ 积存金定期积存

	@Test
	public void scheduleBuyOpensItsConfirmation() throws Exception {
		login();
		DingQiJCBuyActivity screen = open(DingQiJCBuyActivity.class, null);
		await(() -> text(screen, R.id.zhudong_jicun_gold_buy_at_name_tv).equals("6222000012345678"));
		type(screen, R.id.zhudong_jicun_gold_buy_at_jc_money_et, "1000");
		click(screen, R.id.dingqi_jicun_gold_buy_at_liaojie_iv);
		click(screen, R.id.xinxi_tianxie_at_choose_tv);
		click(screen, R.id.select_grams_select_ok);
		click(screen, R.id.zhudong_jicun_gold_buy_at_next_tv);
		Intent next = awaitStarted(screen);
		assertEquals(DingQiJCSureActivity.class.getName(), className(next));
		assertEquals("6222000012345678", next.getStringExtra("zhanghu"));
		assertEquals("1000", next.getStringExtra("money"));
		assertEquals("3", next.getStringExtra("dingtouType"));
		assertEquals("1", next.getStringExtra("riqi"));
	}

	@Test
	public void scheduleBuyWithoutAgreementShowsItsMessage() throws Exception {
		DingQiJCBuyActivity screen = open(DingQiJCBuyActivity.class, null);
		type(screen, R.id.zhudong_jicun_gold_buy_at_jc_money_et, "1000");
		click(screen, R.id.zhudong_jicun_gold_buy_at_next_tv);
		assertEquals("请勾选“我已了解《积存金定期积存产品说明》”", dialogMessage());
	}

	@Test
	public void scheduleConfirmationSignsTheAgreement() throws Exception {
		login();
		DingQiJCSureActivity screen = open(DingQiJCSureActivity.class, extras("zhanghu", "6222000012345678",
				"money", "1000", "dingtouType", "3", "riqi", "15", "xutou", "1"));
		assertEquals("1000.00元", text(screen, R.id.dingqi_jicun_gold_sure_at_money_tv));
		assertEquals("自选日定投", text(screen, R.id.dingqi_jicun_gold_sure_at_dingtoutype_tv));
		click(screen, R.id.dingqi_jicun_gold_sure_at_sure_tv);
		await(() -> text(screen, R.id.xieyihao).endsWith("DQ20261217000008"));
		assertEquals("4", request("/jicaijin/index/Castsurely").params.get("oper_flag"));
		assertEquals("15", request("/jicaijin/index/Castsurely").params.get("subscribe_date"));
		assertEquals("1000", request("/jicaijin/index/Castsurely").params.get("amount"));
	}

	@Test
	public void scheduleRecordsListThePlansAndOpenOne() throws Exception {
		login();
		JCDingQiRecordListAt screen = open(JCDingQiRecordListAt.class, null);
		ListView plans = (ListView) screen.findViewById(R.id.jc_record_list_at_lv);
		await(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2);
		assertTrue(row(plans, 0).contains("DQ20261101000003") || row(plans, 0).contains("500.00"));
		plans.performItemClick(null, 1, 1);
		Intent next = awaitStarted(screen);
		assertEquals(JCDQRecordDetailActivity.class.getName(), className(next));
		assertEquals("DQ20260901000001", next.getStringExtra("book_sequence"));
		assertEquals("30000", next.getStringExtra("amount"));
	}

	private static android.os.Bundle plan() {
		return extras("book_type", "3", "book_sequence", "DQ20261101000003", "time_limit", "12", "subscribe_date", "15",
				"extend_flag", "1", "amount", "50000", "next_deposit_date", "2026-12-15", "sign_date", "2026-11-01",
				"end_date", "2027-11-01", "fee_rate", "50", "fee", "250", "pdcode", "JC01");
	}

	@Test
	public void schedulePlanIsEndedAfterConfirmation() throws Exception {
		login();
		JCDQRecordDetailActivity screen = open(JCDQRecordDetailActivity.class, plan());
		assertEquals("DQ20261101000003", text(screen, R.id.dingqi_jicun_gold_detail_at_xybh_tv));
		click(screen, R.id.dingqi_jicun_zhongzhi_tv);
		confirmDialog();
		await(() -> requested("/jicaijin/index/Castsurely"));
		assertEquals("3", request("/jicaijin/index/Castsurely").params.get("oper_flag"));
		assertEquals("DQ20261101000003", request("/jicaijin/index/Castsurely").params.get("book_sequence"));
	}

	@Test
	public void schedulePlanOpensItsChange() throws Exception {
		JCDQRecordDetailActivity screen = open(JCDQRecordDetailActivity.class, plan());
		click(screen, R.id.dingtou_xiugaixieyi);
		Intent next = awaitStarted(screen);
		assertEquals(DingQiJCXiugaiActivity.class.getName(), className(next));
		assertEquals("DQ20261101000003", next.getStringExtra("book_sequence"));
		assertEquals("15", next.getStringExtra("subscribe_date"));
	}

	@Test
	public void scheduleChangeSendsTheNewPlan() throws Exception {
		login();
		DingQiJCXiugaiActivity screen = open(DingQiJCXiugaiActivity.class, plan());
		assertEquals("500", text(screen, R.id.zhudong_jicun_gold_xiugai_at_jc_money_et));
		assertEquals("15日", text(screen, R.id.xinxi_tianxie_at_choose_tv));
		type(screen, R.id.zhudong_jicun_gold_xiugai_at_jc_money_et, "800");
		click(screen, R.id.zhudong_jicun_gold_xiugai_at_next_tv);
		Intent next = awaitStarted(screen);
		assertEquals(JCDingQiRecordListAt.class.getName(), className(next));
		assertEquals("2", request("/jicaijin/index/Castsurely").params.get("oper_flag"));
		assertEquals("800", request("/jicaijin/index/Castsurely").params.get("amount"));
		assertEquals("15", request("/jicaijin/index/Castsurely").params.get("subscribe_date"));
	}

	/** 按克数修改：1.5 克可以，送去的是克重 */
	@Test
	public void scheduleChangeInGramsSendsTheWeight() throws Exception {
		login();
		DingQiJCXiugaiActivity screen = open(DingQiJCXiugaiActivity.class, plan());
		click(screen, R.id.zhudong_jicun_gold_xiugai_at_choose_tv);
		type(screen, R.id.zhudong_jicun_gold_xiugai_at_jc_money_et, "1.5");
		click(screen, R.id.zhudong_jicun_gold_xiugai_at_next_tv);
		assertEquals("", dialogMessage());
		assertEquals(JCDingQiRecordListAt.class.getName(), className(awaitStarted(screen)));
		assertEquals("1.5", request("/jicaijin/index/Castsurely").params.get("weight"));
		assertFalse(request("/jicaijin/index/Castsurely").params.containsKey("amount"));
	}

	@Test
	public void scheduleChangeBelowTheMinimumShowsItsMessage() throws Exception {
		DingQiJCXiugaiActivity screen = open(DingQiJCXiugaiActivity.class, plan());
		type(screen, R.id.zhudong_jicun_gold_xiugai_at_jc_money_et, "300");
		click(screen, R.id.zhudong_jicun_gold_xiugai_at_next_tv);
		assertEquals("最小业务单位：1.0000克（市价约374.00元）；最低追加金额:1.00元。", dialogMessage());
		assertFalse(requested("/jicaijin/index/Castsurely"));
	}

	// ------------------------------------------------------------------ 积存金记录

	@Test
	public void recordsListBuysAndSalesAndOpenOne() throws Exception {
		login();
		JCRecordListAt screen = open(JCRecordListAt.class, null);
		ListView records = (ListView) screen.findViewById(R.id.jc_record_list_at_lv);
		awaitRows(records, 2);
		// 行带上的 uid 是 getuser 的应答存在 uuidStr 里的，屏幕上不显示
		await(() -> !"".equals(org.robolectric.util.ReflectionHelpers.getField(screen, "uuidStr")));
		assertTrue(row(records, 0).contains("主动积存"));
		assertTrue(row(records, 1).contains("赎回"));
		records.performItemClick(null, 0, 0);
		Intent next = awaitStarted(screen);
		assertEquals(JCRecordDetailActivity.class.getName(), className(next));
		assertEquals("1001", next.getStringExtra("uid"));
	}

	@Test
	public void tappedRecordOpensItsOwnOrder() throws Exception {
		login();
		JCRecordListAt screen = open(JCRecordListAt.class, null);
		ListView records = (ListView) screen.findViewById(R.id.jc_record_list_at_lv);
		awaitRows(records, 2);
		tapRow(records, 1);
		open(JCRecordDetailActivity.class, awaitStarted(screen).getExtras());
		await(() -> requested("/jicaijin/index/Orderinfo"));
		assertEquals("JO20261205000150", request("/jicaijin/index/Orderinfo").params.get("applnum"));
	}

	@Test
	public void recordDetailShowsTheOrder() throws Exception {
		JCRecordDetailActivity screen = open(JCRecordDetailActivity.class,
				extras("oid", "JO20261210000190", "uid", "1001", "name", "主动积存"));
		await(() -> text(screen, R.id.zhudong_jicun_gold_detail_at_jcweight_tv).equals("2.22克"));
		assertEquals("10:21:33", text(screen, R.id.zhudong_jicun_gold_detail_at_jctime_tv));
		assertEquals("JO20261210000190", request("/jicaijin/index/Orderinfo").params.get("applnum"));
	}

	// ------------------------------------------------------------------ 积存金买卖

	@Test
	public void buyOnceChecksTheAmountAndOpensConfirmation() throws Exception {
		login();
		ZhuDongJCBuyActivity screen = open(ZhuDongJCBuyActivity.class, null);
		await(() -> text(screen, R.id.zhudong_jicun_gold_buy_at_name_tv).equals("6222000012345678"));
		assertEquals("452.00", text(screen, R.id.zhudong_jicun_gold_buy_at_price_tv));
		type(screen, R.id.zhudong_jicun_gold_buy_at_jc_money_et, "2.5");
		click(screen, R.id.zhudong_jicun_gold_buy_at_next_tv);
		Intent next = awaitStarted(screen);
		assertEquals("2.5", request("/jicaijin/index/Buycheck").params.get("weight"));
		assertEquals(ZhuDongJCSureActivity.class.getName(), className(next));
		assertEquals("JO20261217000201", next.getStringExtra("joid"));
		assertEquals("6222000012345678", next.getStringExtra("cardnum"));
	}

	@Test
	public void buyOnceRefusedShowsTheServersMessage() throws Exception {
		answerWith(true, "jicaijin/index/Buycheck", "{\"status\":\"100404\",\"errormsg\":\"超出单日积存限额\"}");
		login();
		ZhuDongJCBuyActivity screen = open(ZhuDongJCBuyActivity.class, null);
		type(screen, R.id.zhudong_jicun_gold_buy_at_jc_money_et, "2.5");
		click(screen, R.id.zhudong_jicun_gold_buy_at_next_tv);
		awaitDialog();
		assertEquals("超出单日积存限额", dialogMessage());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void goldShopOpensBuyingAndTheSalesRecords() throws Exception {
		login();
		com.welvenix.android.activity.jc_activity.ZhuDongJCActivity screen =
				open(com.welvenix.android.activity.jc_activity.ZhuDongJCActivity.class, null);
		click(screen, R.id.zhudong_jicun_gold_at_buy_tv);
		assertEquals(ZhuDongJCBuyActivity.class.getName(), className(awaitStarted(screen)));
		click(screen, R.id.zhudong_jicun_gold_at_jiaoyi_his_tv);
		assertEquals(SheHuiBarBackRecords.class.getName(), className(awaitStarted(screen)));
	}

	@Test
	public void buyOnceWithoutWeightShowsItsMessage() throws Exception {
		ZhuDongJCBuyActivity screen = open(ZhuDongJCBuyActivity.class, null);
		click(screen, R.id.zhudong_jicun_gold_buy_at_next_tv);
		assertEquals("请输入克重", dialogMessage());
		assertFalse(requested("/jicaijin/index/Buycheck"));
	}

	private static String checkData(String file) throws Exception {
		return new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/backend-data/jicaijin/index/" + file)), "UTF-8")).optString("data");
	}

	@Test
	public void buyOnceConfirmationBuysTheOrder() throws Exception {
		login();
		ZhuDongJCSureActivity screen = open(ZhuDongJCSureActivity.class, extras("joid", "JO20261217000201",
				"data", checkData("Buycheck.json"), "cardnum", "6222000012345678"));
		assertEquals("452.00元/克", text(screen, R.id.zhudong_jicun_gold_sure_at_jiage_tv));
		assertEquals("2.2124克", text(screen, R.id.zhudong_jicun_gold_sure_at_kezhong_tv));
		click(screen, R.id.zhudong_jicun_gold_sure_at_sure_tv);
		await(() -> screen.findViewById(R.id.zhudong_jicun_gold_sure_at_seccess_ll).getVisibility() == View.VISIBLE);
		assertEquals("JO20261217000201", request("/jicaijin/index/Buy").params.get("jicun_orderid"));
	}

	@Test
	public void sellBackChecksTheWeightAndOpensConfirmation() throws Exception {
		login();
		ZhuDongJCBuyBackActivity screen = open(ZhuDongJCBuyBackActivity.class, null);
		await(() -> text(screen, R.id.zhudong_jicun_gold_buyback_at_weight_tv).equals("3.50克"));
		assertEquals("6222000012345678", text(screen, R.id.zhudong_jicun_gold_buyback_at_zhanghu_tv));
		type(screen, R.id.zhudong_jicun_gold_buyback_at_back_weight_et, "1");
		click(screen, R.id.zhudong_jicun_gold_buyback_at_next_tv);
		Intent next = awaitStarted(screen);
		assertEquals(ZhuDongJCBuyBackSureActivity.class.getName(), className(next));
		assertEquals("JO20261217000202", next.getStringExtra("joid"));
	}

	@Test
	public void sellBackConfirmationSellsTheOrder() throws Exception {
		login();
		ZhuDongJCBuyBackSureActivity screen = open(ZhuDongJCBuyBackSureActivity.class,
				extras("joid", "JO20261217000202", "data", checkData("Backcheck.json")));
		assertEquals("450.00元/克", text(screen, R.id.zhudong_jicun_gold_sure_at_shjg_tv));
		assertEquals("447.75元", text(screen, R.id.zhudong_jicun_gold_sure_at_sjsd_tv));
		click(screen, R.id.zhudong_jicun_gold_sure_at_sure_tv);
		await(() -> screen.findViewById(R.id.zhudong_jicun_gold_sure_at_seccess_ll).getVisibility() == View.VISIBLE);
		assertEquals("JO20261217000202", request("/jicaijin/index/Back").params.get("jicun_orderid"));
	}

	// ------------------------------------------------------------------ 积存金：输入、出错与状态

	/** 定期积存按克数：只打一个负号时不算预估，屏幕照常 */
	@Test
	public void scheduleBuyTakesALoneMinusInGrams() throws Exception {
		DingQiJCBuyActivity screen = open(DingQiJCBuyActivity.class, null);
		click(screen, R.id.zhudong_jicun_gold_buy_at_choose_tv);
		type(screen, R.id.zhudong_jicun_gold_buy_at_jc_money_et, "-");
		assertEquals("0.00元", text(screen, R.id.zhudong_jicun_gold_buy_at_yuji_tv));
	}

	/** 修改协议：带入的 500 元先按默认金价 300 元/克估成 1.67 克；粘贴的 0.5 被清掉，克数下的负号不算、提交时算没填 */
	@Test
	public void scheduleChangeEstimatesAtTheDefaultPriceAndTakesOddInput() throws Exception {
		DingQiJCXiugaiActivity screen = open(DingQiJCXiugaiActivity.class, plan());
		assertEquals("1.67", text(screen, R.id.zhudong_jicun_gold_xiugai_at_yuji_tv));
		type(screen, R.id.zhudong_jicun_gold_xiugai_at_jc_money_et, "0.5");
		assertEquals("", text(screen, R.id.zhudong_jicun_gold_xiugai_at_jc_money_et));
		click(screen, R.id.zhudong_jicun_gold_xiugai_at_choose_tv);
		type(screen, R.id.zhudong_jicun_gold_xiugai_at_jc_money_et, "-");
		assertEquals("0.00元", text(screen, R.id.zhudong_jicun_gold_xiugai_at_yuji_tv));
		click(screen, R.id.zhudong_jicun_gold_xiugai_at_next_tv);
		assertEquals("请输入月存入金额", dialogMessage());
	}

	/** 主动积存按克数：粘贴的 0.5 被清掉；只剩 0 克时不去校验下单 */
	@Test
	public void buyOnceRefusesAWeightBelowOneGram() throws Exception {
		ZhuDongJCBuyActivity screen = open(ZhuDongJCBuyActivity.class, null);
		type(screen, R.id.zhudong_jicun_gold_buy_at_jc_money_et, "0.5");
		assertEquals("", text(screen, R.id.zhudong_jicun_gold_buy_at_jc_money_et));
		type(screen, R.id.zhudong_jicun_gold_buy_at_jc_money_et, "0");
		click(screen, R.id.zhudong_jicun_gold_buy_at_next_tv);
		assertEquals("1克起", dialogMessage());
		assertFalse(requested("/jicaijin/index/Buycheck"));
	}

	/** 持仓页点回“产品”，产品栏重新显示，持仓栏收起 */
	@Test
	public void goldAccumulationSwitchesBackToTheProducts() throws Exception {
		login();
		JCGoldActivity screen = open(JCGoldActivity.class, null);
		await(() -> text(screen, R.id.jicun_gold_at_buy_price_tv).equals("452.00"));
		click(screen, R.id.jicun_gold_at_chicang_tv);
		assertEquals(View.GONE, screen.findViewById(R.id.jicun_gold_at_chanpin_rl).getVisibility());
		click(screen, R.id.jicun_gold_at_chanpin_tv);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.jicun_gold_at_chanpin_rl).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.jicun_gold_at_chicang_ll).getVisibility());
	}

	@Test
	public void registrationWithoutAgreementShowsItsMessage() throws Exception {
		JCRegisterAt screen = open(JCRegisterAt.class, null);
		click(screen, R.id.jc_register_at_qd_tv);
		assertEquals("请阅读并同意用户协议", dialogMessage());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	/** 开户应答不是 JSON（如服务器的出错页）时，屏幕留在验证码表单，不崩溃 */
	@Test
	public void accountCardTakesAnOpenReplyThatIsNotJson() throws Exception {
		answerWith(true, "jicaijin/index/open", "<html>502 Bad Gateway</html>");
		JCLicaiKa screen = open(JCLicaiKa.class, extras("cid", "JC0012345678", "bankno", "6222000012345678"));
		type(screen, R.id.at_td_kaihu2_phone_no_et, "13800000000");
		click(screen, R.id.icbc_setpwd_at_sendcode_tv);
		await(() -> requested("/jicaijin/index/opencheck") && screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		type(screen, R.id.at_td_kaihu2_yanzhengma_et, "3579");
		click(screen, R.id.at_td_kaihu2_submit);
		await(() -> requested("/jicaijin/index/open") && screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		awaitRepliesHandled();
		assertFalse(screen.findViewById(R.id.at_xinwang_kaihu__goon_rl).getVisibility() == View.VISIBLE);
	}

	// ------------------------------------------------------------------ 期货与新网：应答不全

	/** 行情应答 status 为 1 却没有 data：首页、行情页、资讯页都照常，首页的合约格子点了不动 */
	@Test
	public void futuresTakeAPriceReplyWithoutAList() throws Exception {
		answerWith(true, "api/icbc/Getprice", "{\"status\":\"1\"}");
		login();
		QHFragmentActivity screen = open(QHFragmentActivity.class, null);
		await(() -> requested("/api/icbc/Getprice"));
		awaitRepliesHandled();
		click(screen, R.id.frag_td_home_one_pro1_ll);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		for (int tab : new int[] {R.id.main_tab_one, R.id.main_tab_two}) {
			int asked = requestsTo("/api/icbc/Getprice").size();
			click(screen, tab);
			await(() -> requestsTo("/api/icbc/Getprice").size() > asked);
			awaitRepliesHandled();
		}
		assertFalse(screen.isFinishing());
	}

	/** 资金应答没有 data（如尚未登录工行）时，账户页照常，不去查持仓 */
	@Test
	public void futuresAccountTakesABalanceReplyWithoutData() throws Exception {
		answerWith(true, "api/icbc/Userinfo", "{\"status\":\"0\",\"errormsg\":\"请先登录\"}");
		login();
		QHFragmentActivity screen = open(QHFragmentActivity.class, null);
		click(screen, R.id.main_tab_four);
		await(() -> requested("/api/icbc/Userinfo"));
		awaitRepliesHandled();
		assertFalse(requested("/api/icbc/Positionlist/"));
	}

	/** 发往以 path 起头的路径的请求，按发出的先后 */
	private java.util.List<backend.BackendStandIn.Request> requestsTo(String path) {
		java.util.List<backend.BackendStandIn.Request> found = new java.util.ArrayList<backend.BackendStandIn.Request>();
		for (backend.BackendStandIn.Request request : backend.requests()) {
			if (request.path.startsWith(path)) {
				found.add(request);
			}
		}
		return found;
	}

	/** 取 uuid 被拒时显示服务器的话，载入层收起 */
	@Test
	public void xinwangRefusedUuidLeavesTheScreenUsable() throws Exception {
		answerWith(true, "api/account/Getuuid", "{\"status\":\"0\",\"errormsg\":\"请重新登录\"}");
		login();
		XinwangActivity screen = open(XinwangActivity.class, null);
		assertEquals("请重新登录", awaitDialog());
		assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
	}
}
