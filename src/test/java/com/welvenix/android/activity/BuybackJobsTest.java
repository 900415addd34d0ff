package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** 回购、提前花、质押借款、提金卡、提现和发票的屏幕，各按其调用方的参数启动 */
@RunWith(AppTestRunner.class)
public class BuybackJobsTest extends ScreenTestBase {

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void assertOpened(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), className(intent));
	}

	/** 路径在原替身数据中的答复 */
	private static String stored(String path) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend-data" + path + ".json")), "UTF-8");
	}

	// ---------------- 发票 ----------------

	/** WithdrawRecords 的开发票入口：列出发票类型，点一项带类型 id 和名称去未开票记录 */
	@Test
	public void issueInvoiceListsTypesAndOpensRecords() throws Exception {
		login();
		IssueInvoice issue = start(IssueInvoice.class, null);
		ListView types = list(issue, R.id.issue_invoice_list);
		awaitRows(types, 2);
		types.performItemClick(row(types, 1), 1, 1);
		Intent next = awaitStarted(issue);
		assertOpened(NoOpenInvoice.class, next);
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("提金发票", next.getStringExtra("type"));
	}

	/** IssueInvoice 传类型 id：全选后合计三条记录，下一步带记录 id 和金额去开票 */
	@Test
	public void noOpenInvoiceSelectsAllAndGoesToDetails() throws Exception {
		NoOpenInvoice records = start(NoOpenInvoice.class, extras("id", "1", "type", "买金发票"));
		awaitRows(list(records, R.id.no_open_invoice_list), 3);
		assertEquals("1", request("/api/Invoice/Orderlist").params.get("tid"));
		click(records, R.id.no_open_invoice_select_all);
		assertEquals("1120.00", text(records, R.id.no_open_invoice_records_amounts));
		click(records, R.id.no_open_invoice_next);
		Intent details = awaitStarted(records);
		assertOpened(InvoiceDetails.class, details);
		assertEquals("701,702,703", details.getStringExtra("id"));
		assertEquals("1120.00", details.getStringExtra("amounts"));
	}

	@Test
	public void noOpenInvoiceWithoutSelectionStays() throws Exception {
		NoOpenInvoice records = start(NoOpenInvoice.class, extras("id", "1", "type", "买金发票"));
		awaitRows(list(records, R.id.no_open_invoice_list), 3);
		click(records, R.id.no_open_invoice_next);
		assertEquals("请选择至少一条记录", awaitDialog());
		assertNull(shadowOf(records).getNextStartedActivity());
	}

	/** NoOpenInvoice 传记录：电子发票带邮箱提交，成功后去开票历史 */
	@Test
	public void invoiceDetailsIssuesElectronicInvoice() throws Exception {
		InvoiceDetails details = start(InvoiceDetails.class, extras("type", "买金发票", "amounts", "6000", "id", "701,702"));
		type(details, R.id.invoice_details_input_emails, "zhangsan@example.com");
		click(details, R.id.invoice_details_submit);
		assertOpened(InvoiceHistory.class, awaitStarted(details));
		backend.BackendStandIn.Request sent = request("/api/Invoice/Invoicegodz");
		assertEquals("zhangsan@example.com", sent.params.get("email"));
		assertEquals("701,702", sent.params.get("id"));
		assertEquals("个人", sent.params.get("title"));
	}

	@Test
	public void invoiceDetailsWithoutEmailSendsNothing() throws Exception {
		InvoiceDetails details = start(InvoiceDetails.class, extras("type", "买金发票", "amounts", "6000", "id", "701"));
		click(details, R.id.invoice_details_submit);
		assertEquals("邮箱不能为空", awaitDialog());
		assertFalse(requested("/api/Invoice/Invoicegodz"));
	}

	/** 没有默认地址时，纸质发票不提交 */
	@Test
	public void invoiceDetailsPaperWithoutAddressSendsNothing() throws Exception {
		answerWith(true, "api/account/getdaddress", "{\"status\":\"0\"}");
		InvoiceDetails details = start(InvoiceDetails.class, extras("type", "买金发票", "amounts", "6000", "id", "701"));
		await(() -> requested("/api/account/getdaddress/") && details.findViewById(R.id.loading).getVisibility() == View.GONE);
		click(details, R.id.invoice_details_pager_invoice);
		click(details, R.id.invoice_details_submit);
		assertEquals("地址不能为空,请填写！", awaitDialog());
		assertFalse(requested("/api/Invoice/Invoicego"));
	}

	/** IssueInvoice 的历史入口：纸质发票一行打开纸质发票详情，带发票 id */
	@Test
	public void invoiceHistoryOpensPaperInvoice() throws Exception {
		InvoiceHistory history = start(InvoiceHistory.class, null);
		ListView rows = list(history, R.id.invoice_history_list);
		awaitRows(rows, 2);
		rows.performItemClick(row(rows, 0), 0, 0);
		Intent paper = awaitStarted(history);
		assertOpened(PagerInvoice.class, paper);
		assertEquals("91", paper.getStringExtra("id"));
	}

	/** 没有记录时 data 为 null：列表留空 */
	@Test
	public void invoiceHistoryWithoutRecordsStaysEmpty() throws Exception {
		answerWith(false, "api/Invoice/Invoicelist", "{\"status\":\"1\",\"data\":null}");
		InvoiceHistory history = start(InvoiceHistory.class, null);
		await(() -> requested("/api/Invoice/Invoicelist") && history.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertNull(list(history, R.id.invoice_history_list).getAdapter());
	}

	/** InvoiceHistory 传 id：纸质发票的物流、收件人和金额 */
	@Test
	public void pagerInvoiceShowsShipping() throws Exception {
		PagerInvoice paper = start(PagerInvoice.class, extras("id", "91"));
		awaitText(paper, R.id.pager_invoice_post_number, "SF1122334455");
		assertEquals("顺丰速运", text(paper, R.id.pager_invoice_post_company));
		assertEquals("900.00元", text(paper, R.id.pager_invoice_amounts));
		assertEquals("91", request("/api/Invoice/Invoicedetails").params.get("id"));
	}

	/** InvoiceHistory 传 id：电子发票的邮箱和抬头，重新发送带发票 id */
	@Test
	public void electronicInvoiceResendsEmail() throws Exception {
		ElectronicInvoice invoice = start(ElectronicInvoice.class, extras("id", "92"));
		awaitText(invoice, R.id.electronic_invoice_emails, "zhangsan@example.com");
		assertEquals("张三", text(invoice, R.id.electronic_invoice_name));
		click(invoice, R.id.electronic_invoice_reset_send);
		assertEquals("发票已重新发送到您的邮箱", awaitDialog());
		assertEquals("92", request("/api/invoice/Againsendemail").params.get("id"));
	}

	/** SuishouzanSeal 选发票：开服务费发票去填发票，填好回来后以结果码 66 带回；不开发票以 -66 返回 */
	@Test
	public void invoiceInfoHandsOnFilledInvoice() {
		InvoiceInfo info = start(InvoiceInfo.class, extras("amounts", "4.00"));
		click(info, R.id.invoice_info_service);
		Intent open = shadowOf(info).getNextStartedActivity();
		assertOpened(OpenInvoice.class, open);
		assertEquals("服务费", open.getStringExtra("content"));
		shadowOf(info).receiveResult(open, 22, new Intent().putExtras(extras("what", "2", "type", "1", "title", "个人",
				"content", "服务费", "email", "zhangsan@example.com")));
		assertEquals(66, shadowOf(info).getResultCode());
		assertEquals("zhangsan@example.com", shadowOf(info).getResultIntent().getStringExtra("email"));

		InvoiceInfo none = start(InvoiceInfo.class, extras("amounts", "4.00"));
		click(none, R.id.invoice_info_no);
		assertEquals(-66, shadowOf(none).getResultCode());
	}

	/** InvoiceInfo 传内容：单位纸质发票带默认地址、名称和税号，以结果码 22 返回 */
	@Test
	public void openInvoiceReturnsCompanyPaperInvoice() throws Exception {
		OpenInvoice open = start(OpenInvoice.class, extras("content", "服务费", "amounts", "4.00"));
		awaitText(open, R.id.open_invoice_receive_name, "张三");
		click(open, R.id.open_invoice_type_pager);
		click(open, R.id.open_invoice_type_company);
		type(open, R.id.open_invoice_name, "示例公司");
		type(open, R.id.open_invoice_qnmlgb, "91310000000000000X");
		click(open, R.id.open_invoice_submit);
		assertEquals(22, shadowOf(open).getResultCode());
		Intent invoice = shadowOf(open).getResultIntent();
		assertEquals("9", invoice.getStringExtra("tid"));
		assertEquals("示例公司", invoice.getStringExtra("title"));
		assertEquals("91310000000000000X", invoice.getStringExtra("identifynum"));
	}

	@Test
	public void openInvoiceCompanyWithoutNameStays() throws Exception {
		OpenInvoice open = start(OpenInvoice.class, extras("content", "服务费", "amounts", "4.00"));
		awaitText(open, R.id.open_invoice_receive_name, "张三");
		click(open, R.id.open_invoice_type_company);
		click(open, R.id.open_invoice_submit);
		assertEquals("请填写公司名称", awaitDialog());
		assertFalse(open.isFinishing());
	}

	// ---------------- 提现与提金 ----------------

	/** ZhangHuYuE 传卡和余额：提现信息到后输入金额，实到金额扣手续费，确认带金额和卡提交 */
	@Test
	public void tiXianWithdrawsTypedAmount() throws Exception {
		TiXian tixian = start(TiXian.class, extras("bankName", "工商银行", "cardNum", "6222****7890", "cardID", "3", "total", "100.00"));
		awaitText(tixian, R.id.tixian_at_shouxufei_tv, "2.00元");
		type(tixian, R.id.tixian_at_tiqu_et, "50");
		assertEquals("48.00元", text(tixian, R.id.tixian_at_infact_tv));
		click(tixian, R.id.tixian_at_sure_bt);
		awaitText(tixian, R.id.tixian_at_sure_bt, "完成");
		assertEquals(View.GONE, tixian.findViewById(R.id.tixian_at_sv).getVisibility());
		assertEquals("50", request("/api/Withdrawal/Withdrawalgo").params.get("much"));
		assertEquals("3", request("/api/Withdrawal/Withdrawalgo").params.get("cid"));
	}

	@Test
	public void tiXianRefusesAmountBelowFive() throws Exception {
		TiXian tixian = start(TiXian.class, extras("bankName", "工商银行", "cardNum", "6222****7890", "cardID", "3", "total", "100.00"));
		awaitText(tixian, R.id.tixian_at_shouxufei_tv, "2.00元");
		type(tixian, R.id.tixian_at_tiqu_et, "3");
		click(tixian, R.id.tixian_at_sure_bt);
		assertEquals("提取的金额不能小于5元", awaitDialog());
		assertFalse(requested("/api/Withdrawal/Withdrawalgo"));
	}

	/** ZhangHuYuE 选卡后去提现：余额栏先显示它带来的余额，不等提现信息的答复 */
	@Test
	public void tiXianShowsTheBalanceItsCallerPasses() throws Exception {
		answerWith(false, "/api/Withdrawal/Info", "{\"status\":\"1\",\"data\":{\"balance\":\"2345.60\"}}");
		ZhangHuYuE yue = start(ZhangHuYuE.class, null);
		awaitText(yue, R.id.zhanghuyue_yuetotal_tv, "2345.60");
		answerWith(false);
		shadowOf(yue).callOnActivityResult(1, ManageBanks.RESULT_CARD, new Intent().putExtra("cardID", "3").putExtra("cardNum", "6222****7890").putExtra("bankName", "工商银行"));
		TiXian tixian = start(TiXian.class, awaitStarted(yue).getExtras());
		assertEquals("2345.60", text(tixian, R.id.tixian_at_total_tv));
	}

	/** 余额明细传提现单 id：名称、实到金额和说明 */
	@Test
	public void tixianOrderDetailsShowsWithdrawal() throws Exception {
		TixianOrderDetails details = start(TixianOrderDetails.class, extras("id", "TX1001"));
		awaitText(details, R.id.tixian_orderdetail_tixiannum_tv, "98.00元");
		assertEquals("余额提现", text(details, R.id.tixian_orderdetail_name_tv));
		assertEquals("TX1001", request("/api/Withdrawal/Withdrawaldetails").params.get("id"));
	}

	/** GiftCard 打开：输入卡号查询，卡有效时带卡号去卡信息 */
	@Test
	public void withDrawCardLooksUpCard() throws Exception {
		login();
		WithDrawCard card = start(WithDrawCard.class, null);
		type(card, R.id.withdraw_card_input_card, "C1001");
		click(card, R.id.withdraw_card_submit_card);
		Intent info = awaitStarted(card);
		assertOpened(WithCardInfo.class, info);
		assertEquals("C1001", info.getStringExtra("card"));
		assertEquals("C1001", request("/api/card/Buy").params.get("number"));
	}

	@Test
	public void withDrawCardWithoutNumberSendsNothing() throws Exception {
		login();
		WithDrawCard card = start(WithDrawCard.class, null);
		click(card, R.id.withdraw_card_submit_card);
		assertEquals("卡号不能为空", awaitDialog());
		assertFalse(requested("/api/card/Buy"));
	}

	/** WithDrawCard 传卡号：可用的卡显示克重，去使用带卡号 */
	@Test
	public void withCardInfoOpensUseForUsableCard() throws Exception {
		WithCardInfo info = start(WithCardInfo.class, extras("card", "C1001"));
		awaitText(info, R.id.withcard_info_counts, "10克");
		assertEquals("可用", text(info, R.id.withcard_info_status));
		click(info, R.id.withcard_info_go);
		Intent use = awaitStarted(info);
		assertOpened(WithCardUse.class, use);
		assertEquals("C1001", use.getStringExtra("card"));
	}

	/** WithCardInfo 传卡号：激活码大写提交，带卡的克重去选用途 */
	@Test
	public void withCardUseActivatesWithCode() throws Exception {
		WithCardUse use = start(WithCardUse.class, extras("card", "C1001"));
		type(use, R.id.withcard_use_input_code, "abcd-efgh-ijkl-mnop");
		click(use, R.id.withcard_use_next);
		Intent purpose = awaitStarted(use);
		assertOpened(WithCardPurpose.class, purpose);
		assertEquals("10", purpose.getStringExtra("weight"));
		assertEquals("ABCD-EFGH-IJKL-MNOP", request("/api/card/UseOver").params.get("pwd"));
		assertEquals("POST", request("/api/card/UseOver").method);
		assertEquals("C1001", request("/api/card/UseOver").params.get("number"));
	}

	@Test
	public void withCardUseRefusesShortCode() throws Exception {
		WithCardUse use = start(WithCardUse.class, extras("card", "C1001"));
		type(use, R.id.withcard_use_input_code, "abcd");
		click(use, R.id.withcard_use_next);
		assertEquals("请输入正确的激活码", awaitDialog());
		assertFalse(requested("/api/card/UseOver"));
	}

	/** WithCardUse 传卡号和克重：存入账户提交卡号；提金和回购各带克重去下一步 */
	@Test
	public void withCardPurposeSavesOrHandsOn() throws Exception {
		WithCardPurpose purpose = start(WithCardPurpose.class, extras("card", "C1001", "weight", "10"));
		click(purpose, R.id.withcard_purpose_save);
		assertEquals("已存入账户", awaitDialog());
		assertEquals("C1001", request("/api/card/Insgold").params.get("number"));

		click(purpose, R.id.withcard_purpose_buy_back);
		Intent agreement = shadowOf(purpose).getNextStartedActivity();
		assertOpened(WithCardAgreement.class, agreement);
		assertEquals("10", agreement.getStringExtra("weight"));
		click(purpose, R.id.withcard_purpose_withdraw);
		assertOpened(WithCardWith.class, shadowOf(purpose).getNextStartedActivity());
	}

	/** WithCardPurpose 传卡号：卡对应的金条，下一步带商品 id 去填地址 */
	@Test
	public void withCardWithShowsGoodAndGoesToAddress() throws Exception {
		WithCardWith with = start(WithCardWith.class, extras("card", "C1001", "weight", "10"));
		awaitText(with, R.id.withcard_with_name, "投资金条 X 1");
		assertEquals("Au9999 投资金条", text(with, R.id.withcard_with_introduce));
		click(with, R.id.withcard_with_next);
		Intent address = awaitStarted(with);
		assertOpened(WithCardAddress.class, address);
		assertEquals("88", address.getStringExtra("gid"));
		assertEquals("C1001", address.getStringExtra("card"));
	}

	/** WithCardWith 传卡号和商品：默认地址到后提金，带地址 id 提交 */
	@Test
	public void withCardAddressSubmitsWithDefaultAddress() throws Exception {
		WithCardAddress address = start(WithCardAddress.class, extras("card", "C1001", "gid", "88", "name", "投资金条 X 1", "url", "https://www.shop.example/uploads/goods/88.jpg"));
		awaitText(address, R.id.withcard_address_show_name, "张三");
		click(address, R.id.withcard_address_submit);
		assertEquals("提金成功", awaitDialog());
		backend.BackendStandIn.Request sent = request("/api/card/gotj");
		assertEquals("9", sent.params.get("aid"));
		assertEquals("88", sent.params.get("gid"));
		assertEquals("C1001", sent.params.get("number"));
	}

	/** 卡回购：回购价和克重，下一步带克重去签协议 */
	@Test
	public void withCardBackShowsPriceAndGoesToAgreement() throws Exception {
		WithCardBack back = start(WithCardBack.class, extras("card", "C1001"));
		awaitText(back, R.id.withcard_back_gold_price, "4400.00");
		assertEquals("10", text(back, R.id.withcard_back_sale_gold_counts));
		click(back, R.id.withcard_back_submit);
		Intent agreement = awaitStarted(back);
		assertOpened(WithCardAgreement.class, agreement);
		assertEquals("10", agreement.getStringExtra("weight"));
	}

	/** WithCardPurpose 传卡号和克重：取验证码，填写后签约，带回购单号去选收款卡 */
	@Test
	public void withCardAgreementSignsAndChoosesCard() throws Exception {
		login();
		WithCardAgreement agreement = start(WithCardAgreement.class, extras("card", "C1001", "weight", "10"));
		click(agreement, R.id.withcard_agreement_get_code);
		await(() -> !agreement.findViewById(R.id.withcard_agreement_get_code).isClickable());
		assertEquals("13800000000", request("/api/account/Sensms/").params.get("phone"));
		type(agreement, R.id.withcard_agreement_input_name, "张三");
		type(agreement, R.id.withcard_agreement_input_address, "上海市浦东新区世纪大道1号");
		type(agreement, R.id.withcard_agreement_input_card, "11010519491231002X");
		type(agreement, R.id.withcard_agreement_input_code, "123456");
		click(agreement, R.id.withcard_agreement_submit);
		Intent banks = awaitStarted(agreement);
		assertOpened(ManageBanks.class, banks);
		assertEquals("HG20240001", banks.getStringExtra("onum"));
		assertEquals("张三", request("/api/card/CheckAgree").params.get("username"));
		assertEquals("10", request("/api/card/CheckAgree").params.get("weight"));
	}

	@Test
	public void withCardAgreementWithoutNameSendsNothing() throws Exception {
		login();
		WithCardAgreement agreement = start(WithCardAgreement.class, extras("card", "C1001", "weight", "10"));
		click(agreement, R.id.withcard_agreement_submit);
		assertEquals(agreement.getString(R.string.dialog_form_check_err_name), awaitDialog());
		assertFalse(requested("/api/card/CheckAgree"));
	}

	/** WithCardInfo 传卡号、克重和金额：下单后拿流水号交给银联支付 */
	@Test
	public void withCardPayCreatesOrderAndPays() throws Exception {
		WithCardPay pay = start(WithCardPay.class, extras("card", "C1001", "weight", "10", "amounts", "4520.00"));
		click(pay, R.id.withcard_pay_go_pay);
		Intent union = awaitStarted(pay);
		assertEquals("TN20240009", union.getStringExtra("tn"));
		assertEquals("C1001", request("/api/card/CreateOrder").params.get("number"));
		assertEquals("CARD20240001", request("/api/shoping/anzhuo").params.get("payid"));
	}

	/** 激活提金卡：手机号对了去支付 */
	@Test
	public void withCardActivaChecksPhone() throws Exception {
		WithCardActiva activa = start(WithCardActiva.class, extras("card", "C1001"));
		click(activa, R.id.withcard_activa_submit);
		assertEquals(activa.getString(R.string.dialog_form_check_err_mobile), awaitDialog());
		assertNull(shadowOf(activa).getNextStartedActivity());
		type(activa, R.id.withcard_activa_input_phone, "13800000000");
		click(activa, R.id.withcard_activa_submit);
		Intent pay = shadowOf(activa).getNextStartedActivity();
		assertOpened(WithCardPay.class, pay);
		click(start(WithCardPay.class, pay.getExtras()), R.id.withcard_pay_go_pay);
		await(() -> requested("/api/card/CreateOrder"));
		assertEquals("C1001", request("/api/card/CreateOrder").params.get("number"));
	}

	/** InvestGold 传所选金条和费用：取验证码，带验证码提交提金单，带单号去填地址 */
	@Test
	public void extractCostSubmitsWithCode() throws Exception {
		login();
		Bundle bundle = extras("source", "1", "goldprice", "452", "ifems", "1");
		java.util.ArrayList<com.welvenix.android.bean.InvestGold> lists = new java.util.ArrayList<>();
		lists.add(new com.welvenix.android.bean.InvestGold("88", "金条", 10, "投资金条", "", "5", 1, 50, 0, true, ""));
		bundle.putParcelableArrayList("lists", lists);
		bundle.putDouble("weight", 10);
		bundle.putDouble("tjf", 50);
		ExtractCost cost = start(ExtractCost.class, bundle);
		assertEquals("98.85元", text(cost, R.id.extract_cost_pay_amounts));
		click(cost, R.id.extract_cost_get_code);
		await(() -> !cost.findViewById(R.id.extract_cost_get_code).isClickable());
		type(cost, R.id.extract_cost_input_code, "123456");
		click(cost, R.id.extract_cost_next);
		Intent address = awaitStarted(cost);
		assertOpened(WithDrawAddressActivity.class, address);
		assertEquals("TJ20240001", address.getStringExtra("data"));
		assertEquals("{\"88\":\"1\"}", request("/api/account/DoCashgold2/").params.get("gid"));
		assertEquals("123456", request("/api/account/DoCashgold2/").params.get("verify"));
	}

	@Test
	public void extractCostWithoutCodeSendsNothing() throws Exception {
		login();
		Bundle bundle = extras("source", "1", "goldprice", "452", "ifems", "1");
		bundle.putParcelableArrayList("lists", new java.util.ArrayList<com.welvenix.android.bean.InvestGold>());
		bundle.putDouble("weight", 10);
		bundle.putDouble("tjf", 50);
		ExtractCost cost = start(ExtractCost.class, bundle);
		click(cost, R.id.extract_cost_next);
		assertEquals(cost.getString(R.string.dialog_form_check_err_code_null), awaitDialog());
		assertFalse(requested("/api/account/DoCashgold2/"));
	}

	/** ExtractCost 传提金单：默认地址到后确认，提交地址并下单，带支付单去选支付方式 */
	@Test
	public void withDrawAddressConfirmsAndPays() throws Exception {
		Bundle bundle = extras("data", "TJ20240001", "withCount", "10.000", "servicePrice", "50.00", "keepPrice", "22.85",
				"packagePrice", "0", "source", "1", "sendPrice", "26.00", "allPrice", "98.85");
		bundle.putParcelableArrayList("lists", new java.util.ArrayList<com.welvenix.android.bean.InvestGold>());
		WithDrawAddressActivity address = start(WithDrawAddressActivity.class, bundle);
		awaitText(address, R.id.withdraw_address_default_name, "张三");
		assertEquals("98.85元", text(address, R.id.withdraw_address_total_price));
		click(address, R.id.withdraw_address_pay);
		Intent pay = awaitStarted(address);
		assertOpened(PayChoose.class, pay);
		assertEquals("P20240009", pay.getStringExtra("ordernum"));
		assertEquals("9", request("/api/account/Cashgoldgo/").params.get("aid"));
		assertEquals("TJ20240001", request("/api/account/Cashgoldgo/").params.get("id"));
	}

	// ---------------- 卖金回购 ----------------

	/** 在线回购：金价和可用金到后输入克数得回购款；提交带克数去签协议；线下查询门店 */
	@Test
	public void buyBackComputesAndOpensAgreement() throws Exception {
		BuyBackActivity buyBack = start(BuyBackActivity.class, null);
		awaitText(buyBack, R.id.buy_back_free_count, "12.500");
		type(buyBack, R.id.buy_back_sale_count, "2");
		assertEquals("876.88", text(buyBack, R.id.buy_back_sale_price));
		// 开屏的三个请求先后不定，都答复之前提交只显示提示：重试到打开下一屏
		await(() -> {
			click(buyBack, R.id.buy_back_submit_application);
			return shadowOf(buyBack).peekNextStartedActivity() != null;
		});
		Intent agreement = shadowOf(buyBack).getNextStartedActivity();
		assertOpened(Browser.class, agreement);
		assertEquals("agreement_buy_back", agreement.getStringExtra("action"));
		assertEquals("2.0", agreement.getStringExtra("weight"));
	}

	@Test
	public void buyBackRefusesMoreThanUsableGold() throws Exception {
		BuyBackActivity buyBack = start(BuyBackActivity.class, null);
		awaitText(buyBack, R.id.buy_back_free_count, "12.500");
		type(buyBack, R.id.buy_back_sale_count, "20");
		await(() -> {
			click(buyBack, R.id.buy_back_submit_application);
			return ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage().equals(buyBack.getString(R.string.buy_back_dialog_form_check_gold_err_unit));
		});
		assertNull(shadowOf(buyBack).getNextStartedActivity());
	}

	/** 回购克数框只输入小数点：按 0 克算回购款，屏幕照常 */
	@Test
	public void buyBackTakesLoneDecimalPointAsZero() throws Exception {
		BuyBackActivity buyBack = start(BuyBackActivity.class, null);
		awaitText(buyBack, R.id.buy_back_free_count, "12.500");
		type(buyBack, R.id.buy_back_sale_count, ".");
		assertEquals("0", text(buyBack, R.id.buy_back_sale_price));
	}

	/** 线下回购：选省市后查询门店，带所选省市查询，有门店时显示成功提示 */
	@Test
	public void buyBackQueriesStoresInRegion() throws Exception {
		BuyBackActivity buyBack = start(BuyBackActivity.class, null);
		click(buyBack, R.id.buy_back_offline_layout);
		click(buyBack, R.id.buy_back_offline_region_show);
		((com.welvenix.android.spinnerwheel.AbstractWheel) buyBack.findViewById(R.id.buy_back_select_region_prov_view)).setCurrentItem(9);
		((com.welvenix.android.spinnerwheel.AbstractWheel) buyBack.findViewById(R.id.buy_back_select_region_city_view)).setCurrentItem(1);
		click(buyBack, R.id.buy_back_select_region_ok_button);
		assertEquals("江苏省-无锡市", text(buyBack, R.id.buy_back_offline_region_input));
		await(() -> {
			click(buyBack, R.id.buy_back_submit_query);
			return requested("/api/shoping/Chackwhere/");
		});
		await(() -> buyBack.findViewById(R.id.buy_back_faild_tip_layout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, buyBack.findViewById(R.id.buy_back_success_tip_layout).getVisibility());
		assertEquals("江苏省", request("/api/shoping/Chackwhere/").params.get("ads_prov"));
		assertEquals("无锡市", request("/api/shoping/Chackwhere/").params.get("ads_city"));
	}

	/** 选了省市后换省：城市回到新省的第一个，不留旧省的城市 */
	@Test
	public void buyBackRegionFollowsProvinceChange() throws Exception {
		BuyBackActivity buyBack = start(BuyBackActivity.class, null);
		click(buyBack, R.id.buy_back_offline_layout);
		click(buyBack, R.id.buy_back_offline_region_show);
		com.welvenix.android.spinnerwheel.AbstractWheel prov = (com.welvenix.android.spinnerwheel.AbstractWheel) buyBack.findViewById(R.id.buy_back_select_region_prov_view);
		prov.setCurrentItem(9);
		((com.welvenix.android.spinnerwheel.AbstractWheel) buyBack.findViewById(R.id.buy_back_select_region_city_view)).setCurrentItem(1);
		prov.setCurrentItem(10);
		click(buyBack, R.id.buy_back_select_region_ok_button);
		assertEquals("浙江省-杭州市", text(buyBack, R.id.buy_back_offline_region_input));
	}

	/** 随手攒卖出：可卖克重和金价，输入克数算服务费；签协议回来后带克数提交，去申请成功页 */
	@Test
	public void suishouzanSellsAfterAgreement() throws Exception {
		login();
		SuishouzanSeal seal = start(SuishouzanSeal.class, null);
		awaitText(seal, R.id.suisouzan_sell_free_weight, "8.500克");
		type(seal, R.id.suishouzan_sell_input_weight, "2");
		assertEquals("904.00元", text(seal, R.id.suishouzan_sell_amounts));
		assertEquals("1.00元", text(seal, R.id.suishouzan_fuwufei_tv));
		click(seal, R.id.suishouzan_sell_submit);
		Intent agreement = shadowOf(seal).getNextStartedActivity();
		assertOpened(Browser.class, agreement);
		assertEquals("https://www.goldshop.example/api/agreement/happinessagreement/uid/1001", agreement.getStringExtra("urlStr"));
		shadowOf(seal).receiveResult(agreement, 333, new Intent().putExtra("weight", "2"));
		Intent ok = awaitStarted(seal);
		assertOpened(SelledShenqingOK.class, ok);
		assertEquals("2", request("/api/happiness/Backinfo/agree/1").params.get("weight"));
	}

	@Test
	public void suishouzanRefusesTooLittleGold() throws Exception {
		login();
		SuishouzanSeal seal = start(SuishouzanSeal.class, null);
		awaitText(seal, R.id.suisouzan_sell_free_weight, "8.500克");
		click(seal, R.id.suishouzan_sell_submit);
		assertEquals("最低卖出0.1克黄金", awaitDialog());
		assertNull(shadowOf(seal).getNextStartedActivity());
	}

	/** 随手攒开服务费发票：金额按服务器的服务费率（0.5 元/克）；单位电子发票带税号提交 */
	@Test
	public void suishouzanInvoicesTheServiceFeeWithTaxNumber() throws Exception {
		login();
		SuishouzanSeal seal = start(SuishouzanSeal.class, null);
		awaitText(seal, R.id.suisouzan_sell_free_weight, "8.500克");
		awaitRepliesHandled();
		type(seal, R.id.suishouzan_sell_input_weight, "2");
		click(seal, R.id.sale_online_invoice_layout);
		Intent invoice = shadowOf(seal).getNextStartedActivity();
		assertOpened(InvoiceInfo.class, invoice);
		assertEquals("1.00", invoice.getStringExtra("amounts"));
		shadowOf(seal).receiveResult(invoice, 66, new Intent().putExtras(extras("what", "2", "type", "2", "title", "示例公司",
				"content", "服务费", "email", "zhangsan@example.com", "identifynum", "91310000000000000X")));
		click(seal, R.id.suishouzan_sell_submit);
		shadowOf(seal).receiveResult(shadowOf(seal).getNextStartedActivity(), 333, new Intent().putExtra("weight", "2"));
		assertOpened(SelledShenqingOK.class, awaitStarted(seal));
		assertEquals("91310000000000000X", request("/api/happiness/Backinfo/agree/1").params.get("identifynum"));
	}

	/** BackProTotalListAT 传渠道：金价和可卖克重，卖出检测通过的黄金带渠道去卖出页 */
	@Test
	public void barBackShowsGoldAndOpensSell() throws Exception {
		login();
		BarBack barBack = start(BarBack.class, extras("typeStr", "2"));
		awaitText(barBack, R.id.bar_back_gold_price, "440.00元/克");
		assertEquals("10克", text(barBack, R.id.bar_back_testing_gold));
		assertEquals("2", request("/api/Repogold/index").params.get("type"));
		click(barBack, R.id.bar_back_sellbar_ll);
		Intent sell = shadowOf(barBack).getNextStartedActivity();
		assertOpened(GoBackSell.class, sell);
		assertEquals("2", sell.getStringExtra("typeStr"));
	}

	/** BarBack 传渠道：卖出明细，确认后提交卖出 */
	@Test
	public void goBackSellSellsTestedGold() throws Exception {
		GoBackSell sell = start(GoBackSell.class, extras("typeStr", "2"));
		awaitText(sell, R.id.goback_sell_getmoney_tv, "8974.90元");
		assertEquals("20.50克", text(sell, R.id.goback_sell_goldweight_tv));
		click(sell, R.id.goback_sell_sure_bt);
		assertTrue(awaitDialog().startsWith("卖出申请提交成功"));
		assertEquals("2", request("/api/Repogold/Sell").params.get("type"));
	}

	/** BarBack 传渠道：回收记录两行，取消第一行后其状态改为服务器所给 */
	@Test
	public void barBackRecordsCancelsOrder() throws Exception {
		BarBackRecords records = start(BarBackRecords.class, extras("typeStr", "1"));
		ListView rows = list(records, R.id.bar_back_records_list);
		awaitRows(rows, 2);
		View first = row(rows, 0);
		assertEquals("待发货", ((TextView) first.findViewById(R.id.bar_back_records_list_item_status)).getText().toString());
		first.findViewById(R.id.bar_back_records_list_item_cancel).performClick();
		await(() -> "订单取消".equals(((TextView) row(rows, 0).findViewById(R.id.bar_back_records_list_item_status)).getText().toString()));
		assertEquals("51", request("/api/Repogold/Cancelorder").params.get("id"));
	}

	/** 从回收记录去发货，成功后点返回首页：回收记录收到 -1 就关闭，不再把 -1 发给自己 */
	@Test
	public void barBackRecordsClosesWhenSendBarGoesHome() throws Exception {
		login();
		BarBackRecords records = start(BarBackRecords.class, extras("typeStr", "1"));
		ListView rows = list(records, R.id.bar_back_records_list);
		awaitRows(rows, 2);
		row(rows, 0).findViewById(R.id.bar_back_records_list_item_send).performClick();
		SendBar send = start(SendBar.class, awaitStarted(records).getExtras());
		await(() -> send.findViewById(R.id.loading).getVisibility() == View.GONE);
		type(send, R.id.send_bar_post_num, "SF1234567890");
		click(send, R.id.send_bar_sure);
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		assertEquals("发货成功了", awaitDialog());
		confirmDialog();
		org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
		for (int i = 0; i < 100 && !main.isIdle(); i++) {
			main.runOneTask();
		}
		boolean settled = main.isIdle();
		// 不停自发的消息时停下它，好让测试结束
		com.welvenix.android.Welvenix.barBackHandler.removeCallbacksAndMessages(null);
		assertTrue(settled);
		assertTrue(records.isFinishing());
	}

	/** BarBackRecords 传 id：回收单的检测结果和金额 */
	@Test
	public void barBackRecordsDetailsShowsOrder() throws Exception {
		BarBackRecordsDetails details = start(BarBackRecordsDetails.class, extras("id", "51"));
		awaitRows(list(details, R.id.bar_back_records_details_order_status_list), 2);
		click(details, R.id.bar_back_records_details_order_details);
		awaitText(details, R.id.bar_back_records_details_order_details_repo_get_amounts, "8791.20元");
		assertEquals("19.98克", text(details, R.id.bar_back_records_details_order_details_repo_weight));
		assertEquals("51", request("/api/Repogold/Tosellnotes").params.get("id"));
	}

	/** BarBackRecords 传 id：填单号，签协议回来后带单号发货 */
	@Test
	public void sendBarSendsTrackingNumber() throws Exception {
		login();
		SendBar send = start(SendBar.class, extras("id", "51", "typeStr", "1"));
		await(() -> send.findViewById(R.id.loading).getVisibility() == View.GONE);
		type(send, R.id.send_bar_post_num, "SF1234567890");
		click(send, R.id.send_bar_sure);
		Intent agreement = shadowOf(send).getNextStartedActivity();
		assertOpened(Browser.class, agreement);
		shadowOf(send).receiveResult(agreement, Activity.RESULT_OK, new Intent());
		assertEquals("发货成功了", awaitDialog());
		assertEquals("SF1234567890", request("/api/Repogold/Deliverygo").params.get("nu"));
		assertEquals("51", request("/api/Repogold/Deliverygo").params.get("id"));
	}

	@Test
	public void sendBarWithoutNumberSendsNothing() throws Exception {
		login();
		SendBar send = start(SendBar.class, extras("id", "51", "typeStr", "1"));
		click(send, R.id.send_bar_sure);
		assertEquals("输入的物流单号不能为空", awaitDialog());
		assertNull(shadowOf(send).getNextStartedActivity());
	}

	// ---------------- 社会金回收 ----------------

	/** 黄金回收首页：回收金价和涨跌，输入克数得预计金额；已认证用户预约卖金去填回收单 */
	@Test
	public void goldBuyBack2EstimatesAndBooks() throws Exception {
		login();
		GoldBuyBack2Activity home = start(GoldBuyBack2Activity.class, null);
		awaitText(home, R.id.goldbuyback2_goldprice_tv, "440.50");
		assertEquals("-0.35%", text(home, R.id.goldbuyback2_goldzhangfu_tv));
		type(home, R.id.goldbuyback2_goldweight_tv, "2");
		assertEquals("873.00元", text(home, R.id.golbuyback2_yujimoney_tv));
		click(home, R.id.goldbuyback2_sell_yuyue_tv);
		assertOpened(ShehuiGoldBackAddActivity.class, shadowOf(home).getNextStartedActivity());
	}

	/** 回收工厂列表：两家工厂的名称，回收第一家带其 id 和金价去填回收单 */
	@Test
	public void shehuijinBuyBackChoosesFactory() throws Exception {
		login();
		ShehuijinBuyBackActivity factories = start(ShehuijinBuyBackActivity.class, null);
		awaitText(factories, R.id.shehuijin_buyback_at_szname_tv, "深圳示例黄金回收");
		assertEquals("乾坤示例黄金回收", text(factories, R.id.shehuijin_buyback_at_qkname_tv));
		click(factories, R.id.shehuijin_buyback_at_shenzhen_huigou_tv);
		Intent add = shadowOf(factories).getNextStartedActivity();
		assertOpened(ShehuiGoldBackAddActivity.class, add);
		assertEquals("5", add.getStringExtra("eid"));
		assertEquals("438.50", add.getStringExtra("price"));
	}

	/** 没有营业的回收工厂（空列表）：屏幕照常，点两家的回收和介绍都不打开下一屏 */
	@Test
	public void shehuijinBuyBackWithoutFactoriesStays() throws Exception {
		login();
		answerWith(true, "/api/Enterpriserepo/Enterpriselist", "{\"status\":\"1\",\"data\":[]}");
		ShehuijinBuyBackActivity factories = start(ShehuijinBuyBackActivity.class, null);
		await(() -> requested("/api/Enterpriserepo/Enterpriselist"));
		awaitRepliesHandled();
		for (int id : new int[] { R.id.shehuijin_buyback_at_shenzhen_huigou_tv, R.id.shehuijin_buyback_at_shenzhen_jieshao_tv,
				R.id.shehuijin_buyback_at_qiankun_huigou_tv, R.id.shehuijin_buyback_at_qiankun_jieshao_tv }) {
			click(factories, id);
		}
		assertNull(shadowOf(factories).getNextStartedActivity());
	}

	/** ShehuijinBuyBackActivity 传工厂：拍正反面照片上传，填件数、克重和渠道后带照片名去填信息 */
	@Test
	public void shehuiGoldBackAddUploadsPhotosAndHandsOn() throws Exception {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShehuiGoldBackAddActivity add = start(ShehuiGoldBackAddActivity.class, extras("eid", "5", "price", "438.50", "name", "深圳示例黄金回收", "phone", "0755-00000000"));
		await(() -> requested("/api/Enterpriserepo/Channellist"));
		java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "welvenix.jpg");
		photo.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		for (int side : new int[] { R.id.shehui_goldback_add_at_zhengmian_iv, R.id.shehui_goldback_add_at_beimian_iv }) {
			int uploads = uploads();
			click(add, side);
			click(add, R.id.user_info_select_avatar_carema_button);
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
			await(() -> uploads() > uploads && add.findViewById(R.id.loading).getVisibility() == View.GONE);
		}
		type(add, R.id.shehui_goldback_add_at_jianshu_et, "2");
		type(add, R.id.shehui_goldback_add_at_kezhong_et, "20.5");
		await(() -> add.findViewById(R.id.select_grams_select_item).getTag() != null);
		click(add, R.id.select_grams_select_ok);
		assertEquals("银行", text(add, R.id.shehui_goldback_add_at_choose_tv));
		await(() -> {
			click(add, R.id.shehui_goldback_add_at_sure_tv);
			return shadowOf(add).peekNextStartedActivity() != null;
		});
		Intent info = shadowOf(add).getNextStartedActivity();
		assertOpened(XinxiTianxieActivity.class, info);
		assertEquals("zm1001.jpg", info.getStringExtra("zmid"));
		assertEquals("20.5", info.getStringExtra("weight"));
		assertEquals("银行", info.getStringExtra("buychannels"));
	}

	private int uploads() {
		int n = 0;
		for (backend.BackendStandIn.Request r : backend.requests()) {
			n += r.path.equals("/api/Enterpriserepo/Uploadidcard") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void shehuiGoldBackAddWithoutPhotosStays() throws Exception {
		ShehuiGoldBackAddActivity add = start(ShehuiGoldBackAddActivity.class, extras("eid", "5", "price", "438.50"));
		type(add, R.id.shehui_goldback_add_at_jianshu_et, "2");
		type(add, R.id.shehui_goldback_add_at_kezhong_et, "20.5");
		click(add, R.id.shehui_goldback_add_at_sure_tv);
		assertEquals("请上传商品图片", awaitDialog());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	/** 渠道列表取不到时打开渠道选择并确定：屏幕照常，渠道仍空 */
	@Test
	public void shehuiGoldBackAddChannelOkWithoutChannels() throws Exception {
		answerWith(false);
		ShehuiGoldBackAddActivity add = start(ShehuiGoldBackAddActivity.class, extras("eid", "5", "price", "438.50"));
		awaitRepliesHandled();
		click(add, R.id.shehui_goldback_add_at_channel_rl);
		click(add, R.id.select_grams_select_ok);
		assertEquals("", text(add, R.id.shehui_goldback_add_at_choose_tv));
	}

	/** 点上传：确认后先去选收款卡 */
	private static Intent uploadToBanks(ShehuijinBBShoppingListActivity cart) throws Exception {
		await(() -> {
			click(cart, R.id.shehuijin_bb_shoppingl_at_upload_tv);
			if (cart.findViewById(R.id.shehuijin_bb_shoppingl_at_queren_rl).getVisibility() == View.VISIBLE) {
				click(cart, R.id.shehuijin_bb_shoppingl_at_sure_tv);
			}
			return shadowOf(cart).peekNextStartedActivity() != null;
		});
		Intent banks = shadowOf(cart).getNextStartedActivity();
		assertOpened(ManageBanks.class, banks);
		assertEquals("sb", banks.getStringExtra("action"));
		return banks;
	}

	/** ShehuiGoldBackAddActivity 传工厂：回收清单两行（金条、金币）和卖出、保管合计；上传先选收款卡，再带卡去填信息 */
	@Test
	public void shehuijinShoppingListShowsCartAndChoosesCard() throws Exception {
		login();
		ShehuijinBBShoppingListActivity cart = start(ShehuijinBBShoppingListActivity.class, extras("eid", "5", "price", "438.50"));
		awaitText(cart, R.id.shehuijin_bb_shoppingl_at_sell_weight_total_tv, "20.05克");
		assertEquals("10.00克", text(cart, R.id.shehuijin_bb_shoppingl_at_save_weight_total_tv));
		assertEquals(2, list(cart, R.id.shehuijin_bb_shoppingl_at_lv).getAdapter().getCount());
		assertEquals("金币", text(row(list(cart, R.id.shehuijin_bb_shoppingl_at_lv), 1), R.id.shehui_goldback_list_item_leixing_tv));
		shadowOf(cart).receiveResult(uploadToBanks(cart), 11, new Intent().putExtra("cid", "3"));
		Intent info = shadowOf(cart).getNextStartedActivity();
		assertOpened(XinxiTianxieActivity.class, info);
		assertEquals("3", info.getStringExtra("cid"));
		assertEquals("5", info.getStringExtra("eid"));
	}

	/** 只看的清单（positive_img "2"）：选卡后签协议，协议回来后提交回收单去回收记录 */
	@Test
	public void shehuijinShoppingListOrdersAfterAgreement() throws Exception {
		login();
		ShehuijinBBShoppingListActivity cart = start(ShehuijinBBShoppingListActivity.class, extras("eid", "5", "positive_img", "2"));
		awaitText(cart, R.id.shehuijin_bb_shoppingl_at_sell_weight_total_tv, "20.05克");
		shadowOf(cart).receiveResult(uploadToBanks(cart), 11, new Intent().putExtra("cid", "3"));
		Intent agreement = shadowOf(cart).getNextStartedActivity();
		assertOpened(Browser.class, agreement);
		assertEquals("https://www.goldtrade.example/api/agreement/socialgoldbackagree/uid/1001/id/5", agreement.getStringExtra("url"));
		shadowOf(cart).receiveResult(agreement, Activity.RESULT_OK, new Intent());
		Intent records = awaitStarted(cart);
		assertOpened(SheHuiBarBackRecords.class, records);
		assertEquals("3", request("/api/Enterpriserepo/Addorder").params.get("cid"));
		assertEquals("5", request("/api/Enterpriserepo/Addorder").params.get("eid"));
	}

	/** 回收记录：待寄送的一行寄回金条带其 id 去发货，待支付的一行带订单号去支付 */
	@Test
	public void sheHuiBarBackRecordsSendsAndPays() throws Exception {
		SheHuiBarBackRecords records = start(SheHuiBarBackRecords.class, null);
		ListView orders = list(records, R.id.shehui_bar_back_records_list);
		awaitRows(orders, 2);
		row(orders, 0).findViewById(R.id.bar_back_records_list_item_send).performClick();
		Intent send = awaitStarted(records);
		assertOpened(ShehuiSendBar.class, send);
		assertEquals("31", send.getStringExtra("id"));
		View unpaid = row(orders, 1);
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.bar_back_records_list_item_pay).getVisibility());
		unpaid.findViewById(R.id.bar_back_records_list_item_pay).performClick();
		Intent pay = awaitStarted(records);
		assertOpened(PayChoose.class, pay);
		assertEquals("shehui", pay.getStringExtra("action"));
	}

	/** 回收记录：可退货的一行点退货，带该行的 id 去退货页 */
	@Test
	public void sheHuiBarBackRecordsReturnsTheTappedRow() throws Exception {
		answerWith(false, "/api/Buybackgold/Orderlist", "{\"status\":\"1\",\"data\":[{\"id\":\"33\",\"status\":\"检测不通过\","
				+ "\"num\":\"1714953600\",\"weight\":\"10\",\"nums\":\"1\",\"channel\":\"1\",\"states\":\"6\",\"ifshowreturn\":\"0\"}]}");
		SheHuiBarBackRecords records = start(SheHuiBarBackRecords.class, null);
		ListView orders = list(records, R.id.shehui_bar_back_records_list);
		awaitRows(orders, 1);
		row(orders, 0).findViewById(R.id.bar_back_records_list_item_tuihuo).performClick();
		Intent tuihuo = awaitStarted(records);
		assertOpened(GoldBack2TuihuoAT.class, tuihuo);
		assertEquals("33", tuihuo.getStringExtra("oid"));
	}

	/** SheHuiBarBackRecords 传 id：工厂收件信息，填物流后发货 */
	@Test
	public void shehuiSendBarDelivers() throws Exception {
		ShehuiSendBar send = start(ShehuiSendBar.class, extras("id", "31", "typeStr", "1"));
		awaitText(send, R.id.address_layout_name, "示例回收工厂");
		assertEquals("0755-00000000", text(send, R.id.address_layout_tel));
		type(send, R.id.send_bar_post_num, "SF 123 456");
		click(send, R.id.send_bar_sure);
		assertEquals("发货成功了", awaitDialog());
		assertEquals("SF123456", request("/api/Enterpriserepo/Delivery/").params.get("shipping_num"));
		assertEquals("顺丰", request("/api/Enterpriserepo/Delivery/").params.get("shipping_name"));
	}

	@Test
	public void shehuiSendBarWithoutNumberSendsNothing() throws Exception {
		ShehuiSendBar send = start(ShehuiSendBar.class, extras("id", "31", "typeStr", "1"));
		click(send, R.id.send_bar_sure);
		assertEquals("必填信息不能为空", awaitDialog());
		assertFalse(requested("/api/Enterpriserepo/Delivery/"));
	}

	/** SheHuiBarBackRecords 传 id：回收单金额、退货和收款卡；查检测去检测报告，物流去快递页 */
	@Test
	public void shehuiRecordsDetailsShowsOrder() throws Exception {
		ShehuiBarBackRecordsDetails details = start(ShehuiBarBackRecordsDetails.class, extras("id", "31"));
		awaitText(details, R.id.shehui_bar_back_records_details_barback_shiji_tv, "8727.24元");
		assertEquals("SF9876543210", text(details, R.id.shehui_bar_back_records_details_tuihuoxx_kuaididanhao_tv));
		assertEquals("工商银行(7890)", text(details, R.id.shehui_bar_back_records_details_yihangka_tv));
		click(details, R.id.shehui_bar_back_records_details_chajiance_tv);
		Intent report = shadowOf(details).getNextStartedActivity();
		assertOpened(GoldBack2JianCeAT.class, report);
		assertEquals("31", report.getStringExtra("id"));
		click(details, R.id.shehui_bar_back_records_details_kuaidiye_ll);
		assertOpened(AKuaidiAT.class, shadowOf(details).getNextStartedActivity());
	}

	/** 回收单的收款卡号为空：详情照常显示，卡栏只有银行名 */
	@Test
	public void shehuiRecordsDetailsShowsOrderWithoutCardNumber() throws Exception {
		answerWith(true, "/api/Buybackgold/Orderdec", stored("/api/Buybackgold/Orderdec").replace("6222021234567890", ""));
		ShehuiBarBackRecordsDetails details = start(ShehuiBarBackRecordsDetails.class, extras("id", "31"));
		awaitText(details, R.id.shehui_bar_back_records_details_yihangka_tv, "工商银行()");
		assertEquals("8727.24元", text(details, R.id.shehui_bar_back_records_details_barback_shiji_tv));
	}

	/** SheHuiBarBackRecords 传 id：两种回收单详情都打开在状态页，列出回收单的各步 */
	@Test
	public void shehuiRecordsDetailsListOrderSteps() throws Exception {
		ListView steps = list(start(ShehuiBarBackRecordsDetails.class, extras("id", "31")), R.id.bar_back_records_details_order_status_list);
		awaitRows(steps, 2);
		assertEquals("已收货", text(row(steps, 1), R.id.bar_back_records_details_order_status_list_item_two_status));
		ListView steps2 = list(start(ShehuiBarBackRecordsDetails2.class, extras("id", "31")), R.id.bar_back_records_details_order_status_list);
		awaitRows(steps2, 2);
		assertEquals("检测完成，待确认", text(row(steps2, 0), R.id.bar_back_records_details_order_status_list_item_one_status));
	}

	/** 回收单详情的明细页：订单、收货地址和收款卡 */
	@Test
	public void shehuiRecordsDetails2FillsDetails() throws Exception {
		ShehuiBarBackRecordsDetails2 details = start(ShehuiBarBackRecordsDetails2.class, extras("id", "31"));
		awaitText(details, R.id.shehui_bar_back_records_details_state_tv, "检测完成，待确认");
		click(details, R.id.bar_back_records_details_order_details);
		assertEquals("440.00元/克", text(details, R.id.shehui_bar_back_records_details_jiancemoney_hprice_tv));
		assertEquals("上海市上海市浦东新区世纪大道1号", text(details, R.id.order_details_default_details));
		assertEquals("工商银行", text(details, R.id.shehui_bar_back_records_details_jiancemoney_bankname_tv));
	}

	/** 回收单详情取消：带 id 取消，成功后关闭 */
	@Test
	public void shehuiRecordsDetails2Cancels() throws Exception {
		ShehuiBarBackRecordsDetails2 details = start(ShehuiBarBackRecordsDetails2.class, extras("id", "31"));
		await(() -> requested("/api/Buybackgold/Orderdec"));
		click(details, R.id.shehui_bar_back_records_details_cancell_tv);
		await(details::isFinishing);
		assertTrue(requested("/api/Enterpriserepo/cancel/id/31"));
	}

	/** ShehuiBarBackRecordsDetails2 传 id：每根金条的检测结果 */
	@Test
	public void shehuiJianceReportListsBars() throws Exception {
		ShehuiBarBackJCBaoGaoAT report = start(ShehuiBarBackJCBaoGaoAT.class, extras("id", "31"));
		ListView bars = list(report, R.id.shehui_bar_back_jcbaogao_lv);
		awaitRows(bars, 2);
		assertEquals("纯度不足", ((TextView) row(bars, 1).findViewById(R.id.shehui_goldback_list_item_jcresult_tv)).getText().toString());
		assertEquals("31", request("/api/Enterpriserepo/Report").params.get("id"));
	}

	/** ShehuiBarBackRecordsDetails 传 id：初检两根金条，各选处理方式后确认，带选择提交 */
	@Test
	public void goldBack2JianCeSubmitsChoices() throws Exception {
		GoldBack2JianCeAT report = start(GoldBack2JianCeAT.class, extras("id", "31"));
		ListView bars = list(report, R.id.goldback2_jiance_lv);
		awaitRows(bars, 2);
		row(bars, 0).findViewById(R.id.shehui_bar_back_report_list_item_jx_tv).performClick();
		row(bars, 1).findViewById(R.id.shehui_bar_back_report_list_item_qx_tv).performClick();
		click(report, R.id.shehuijin_buyback_at_shenzhen_huigou_tv);
		confirmDialog();
		await(() -> requested("/api/Buybackgold/Updetection"));
		assertEquals("301:1;302:2", request("/api/Buybackgold/Updetection").params.get("info"));
		assertEquals("31", request("/api/Buybackgold/Updetection").params.get("oid"));
		click(report, R.id.goldback2_jiance_zhifu_tv);
		Intent pay = shadowOf(report).getNextStartedActivity();
		assertOpened(GoldBack2TuihuoAT.class, pay);
		assertEquals("31", pay.getStringExtra("oid"));
	}

	@Test
	public void goldBack2JianCeWithoutChoiceSendsNothing() throws Exception {
		GoldBack2JianCeAT report = start(GoldBack2JianCeAT.class, extras("id", "31"));
		awaitRows(list(report, R.id.goldback2_jiance_lv), 2);
		click(report, R.id.shehuijin_buyback_at_shenzhen_huigou_tv);
		confirmDialog();
		await(() -> "请选择处理方式".equals(dialogMessage()));
		assertFalse(requested("/api/Buybackgold/Updetection"));
	}

	/** 检测报告取不到（列表为空）时确认提交：屏幕照常，不提交 */
	@Test
	public void goldBack2JianCeWithoutBarsSendsNothing() throws Exception {
		answerWith(false);
		GoldBack2JianCeAT report = start(GoldBack2JianCeAT.class, extras("id", "31"));
		awaitRepliesHandled();
		click(report, R.id.shehuijin_buyback_at_shenzhen_huigou_tv);
		confirmDialog();
		awaitRepliesHandled();
		assertFalse(requested("/api/Buybackgold/Updetection"));
	}

	/** ShehuiBarBackRecordsDetails 传 id：验货单等待确认时，同意按验货数量继续回收，带类型 2 提交 */
	@Test
	public void goldBack2YanhuoAgreesToContinue() throws Exception {
		// 等待用户确认（status 1）的验货单
		answerWith(false, "/api/Buybackgold/Inspectionreport", "{\"status\":\"1\",\"data\":{\"order\":{\"add_time\":\"2024-05-06\",\"num\":\"2\","
				+ "\"status\":\"1\",\"name\":\"\",\"up_time\":\"\",\"img_one\":\"\",\"img_two\":\"\"}}}",
				"/api/Buybackgold/Upinspection", stored("/api/Buybackgold/Upinspection"));

		GoldBack2YanhuoAT yanhuo = start(GoldBack2YanhuoAT.class, extras("id", "31"));
		awaitText(yanhuo, R.id.godback2_yanhuoat_num_tv, "2件");
		assertEquals("等待确认", text(yanhuo, R.id.godback2_yanhuoat_querenstate_tv));
		click(yanhuo, R.id.shehuijin_buyback_at_shenzhen_huigou_tv);
		confirmDialog();
		await(() -> requested("/api/Buybackgold/Upinspection"));
		assertEquals("2", request("/api/Buybackgold/Upinspection").params.get("type"));
		assertEquals("31", request("/api/Buybackgold/Upinspection").params.get("id"));
	}

	/** 回收工厂介绍：网页打开工厂列表所给的介绍地址 */
	@Test
	public void shehuijinGCJJShowsIntroduction() {
		ShehuijinGCJJActivity intro = start(ShehuijinGCJJActivity.class, extras("type", "sz", "introduction", "/api/shbuybackcompany/szintro"));
		assertEquals("https://www.shop-host.example/api/shbuybackcompany/szintro",
				shadowOf((android.webkit.WebView) intro.findViewById(R.id.shehuijin_gcjj_at_wv)).getLastLoadedUrl());
	}

	/** 提交成功页：确认去回收记录并关闭 */
	@Test
	public void shehuiBackSuccessGoesToRecords() {
		ShehuiBackSeccessAt success = start(ShehuiBackSeccessAt.class, extras("typeStr", "1"));
		click(success, R.id.shehui_back_seccess_sure_tv);
		assertOpened(SheHuiBarBackRecords.class, shadowOf(success).getNextStartedActivity());
		assertTrue(success.isFinishing());
	}

	// ---------------- 提前花与质押借款 ----------------

	private static String advanceInfo() throws Exception {
		return new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/backend-data/api/Advancesell/info.json")), "UTF-8")).optJSONObject("data").toString();
	}

	private static String borrowingList() throws Exception {
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend-data/api/Borrowing/Borrowinglist.json")), "UTF-8");
	}

	/** 提前花首页：产品说明，立即申请带产品信息去借款页（金条模式去选金条） */
	@Test
	public void mortgageGoldHomeShowsInfoAndApplies() throws Exception {
		MortgageGoldHome home = start(MortgageGoldHome.class, null);
		awaitText(home, R.id.mortgage_gold_home_goldweight_tv, "100克起，100克的整数倍");
		assertEquals("最长180天", text(home, R.id.mortgage_gold_home_prodays_tv));
		click(home, R.id.mortgage_apply_now_tv);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertOpened(GoldBarsChooseActivity.class, next);
		assertEquals("金条借款", next.getStringExtra("title"));
		assertEquals("452.00", new org.json.JSONObject(next.getStringExtra("data")).optString("price"));
		click(home, R.id.mortgage_buy_back_tv);
		assertEquals("66", shadowOf(home).getNextStartedActivity().getStringExtra("choose"));
	}

	/** GoldBarsChooseActivity 传所选金条克重和产品信息：半数起售的金额和手续费，确认带它们去确认页 */
	@Test
	public void advanceSpendComputesAndConfirms() throws Exception {
		AdvanceSpendActivity spend = start(AdvanceSpendActivity.class, extras("totalWeightStr", "200", "IDsStr", "11,12", "data", advanceInfo()));
		assertEquals("100克", text(spend, R.id.at_advance_advanceweight_tv));
		assertEquals("45200.00元", text(spend, R.id.at_advance_advancemoney_tv));
		assertEquals("-226.00元", text(spend, R.id.at_advance_servicemoney_tv));
		click(spend, R.id.at_advance_sure_bt);
		Intent sure = shadowOf(spend).getNextStartedActivity();
		assertOpened(AdvanceSpendSureActivity.class, sure);
		assertEquals("100", sure.getStringExtra("sellWeight"));
		assertEquals("11,12", sure.getStringExtra("IDsStr"));
		assertEquals("180", sure.getStringExtra("proDays"));
	}

	/** AdvanceSpendActivity 传金额：签协议回来（结果码 22）后带金条和比例售出 */
	@Test
	public void advanceSpendSureSellsAfterAgreement() throws Exception {
		login();
		AdvanceSpendSureActivity sure = start(AdvanceSpendSureActivity.class, extras("persentInt", "50", "IDsStr", "11,12", "goldWeight", "200",
				"sellWeight", "100", "goldprice", "452.0", "sellMoney", "45200.00", "shouxuMoney", "-226.00", "totalMoney", "44974.00",
				"servMoney", "5", "proDays", "180"));
		assertEquals("44974.00元", text(sure, R.id.at_advance_sure_totalmoney_tv));
		click(sure, R.id.at_advance_sure_bt);
		Intent agreement = shadowOf(sure).getNextStartedActivity();
		assertEquals("https://www.shop.example/api/agreement/tiqianhuaagreement/uid/1001", agreement.getStringExtra("url"));
		shadowOf(sure).receiveResult(agreement, 22, new Intent());
		assertEquals("我们将在T+1个工作日将售出金额汇入您的账户中", awaitDialog());
		assertEquals("11,12", request("/api/Advancesell/Advancesellgo").params.get("oid"));
		assertEquals("50", request("/api/Advancesell/Advancesellgo").params.get("proportion"));
	}

	/** OrderTotal 传订单 id：冻结中的订单显示出售与赎回两栏，卖出带订单去卖出页 */
	@Test
	public void advanceSpendOrderShowsAndSells() throws Exception {
		AdvanceSpendOrderActivity order = start(AdvanceSpendOrderActivity.class, extras("id", "42"));
		awaitText(order, R.id.at_advance_order_state_tv, "冻结中");
		assertEquals("200克", text(order, R.id.at_advance_order_goldweight_tv));
		assertEquals("45385.75元", text(order, R.id.at_advance_order_bback_paymoney_tv));
		assertEquals("42", request("/api/Advancesell/getone").params.get("id"));
		click(order, R.id.at_advance_spend_order_sellsure_tv);
		Intent sell = shadowOf(order).getNextStartedActivity();
		assertOpened(AdvanceSpendSellActivity.class, sell);
		assertEquals("42", new org.json.JSONObject(sell.getStringExtra("data")).optString("id"));
	}

	/** AdvanceSpendOrderActivity 传订单：按今日金价算卖出明细，确认带订单 id 卖出 */
	@Test
	public void advanceSpendSellSellsRemainder() throws Exception {
		String order = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/backend-data/api/Advancesell/getone.json")), "UTF-8")).optJSONObject("data").toString();
		AdvanceSpendSellActivity sell = start(AdvanceSpendSellActivity.class, extras("data", order));
		awaitText(sell, R.id.at_advance_sell_goldprice_tv, "452元/克");
		assertEquals("45200.00元", text(sell, R.id.at_advance_sellmoney_tv));
		assertEquals("-200.00元", text(sell, R.id.at_advance_sell_shouxumoney_tv));
		click(sell, R.id.at_advance_sell_sellbt);
		assertEquals("我们将在T+1个工作日将售出金额汇入您的账户中", awaitDialog());
		assertEquals("42", request("/api/Advancesell/sellgo").params.get("id"));
	}

	/** 金价取不到时点卖出：不发出没有订单 id 的卖出请求 */
	@Test
	public void advanceSpendSellWithoutPriceSendsNothing() throws Exception {
		answerWith(false);
		String order = new org.json.JSONObject(stored("/api/Advancesell/getone")).optJSONObject("data").toString();
		AdvanceSpendSellActivity sell = start(AdvanceSpendSellActivity.class, extras("data", order));
		awaitRepliesHandled();
		click(sell, R.id.at_advance_sell_sellbt);
		awaitRepliesHandled();
		assertFalse(requested("/api/Advancesell/sellgo"));
	}

	/** 提前花借款页（MortgageGoldHome 传产品信息）：输入克数得借款额、日息和到期合计，申请带它们去填资料 */
	@Test
	public void borrowMoneyComputesAndApplies() throws Exception {
		BorrowMoney borrow = start(BorrowMoney.class, extras("data", advanceInfo()));
		assertEquals("300克", text(borrow, R.id.borrow_money_free_mortgage_weight));
		type(borrow, R.id.borrow_money_mortgage_weight, "10");
		assertEquals("2260.00", text(borrow, R.id.borrow_money_mortgage_amounts));
		click(borrow, R.id.borrow_money_apply);
		Intent info = shadowOf(borrow).getNextStartedActivity();
		assertOpened(RequestInfo.class, info);
		assertEquals("10", info.getStringExtra("weight"));
		assertEquals("2260.0", info.getStringExtra("amounts"));
		assertEquals(text(borrow, R.id.borrow_money_due_to_combined), info.getStringExtra("totalAmounts"));
	}

	@Test
	public void borrowMoneyWithoutWeightStays() throws Exception {
		BorrowMoney borrow = start(BorrowMoney.class, extras("data", advanceInfo()));
		click(borrow, R.id.borrow_money_apply);
		assertEquals("请输入要质押黄金的克数", awaitDialog());
		assertNull(shadowOf(borrow).getNextStartedActivity());
	}

	/** 产品信息的最大质押克数带小数：借款页照常打开并计算 */
	@Test
	public void borrowMoneyTakesDecimalMaximum() throws Exception {
		BorrowMoney borrow = start(BorrowMoney.class, extras("data", advanceInfo().replace("\"weitht\":\"300\"", "\"weitht\":\"300.500\"")));
		type(borrow, R.id.borrow_money_mortgage_weight, "10");
		assertEquals("2260.00", text(borrow, R.id.borrow_money_mortgage_amounts));
	}

	/** 金条借款（选金条后传克重和借款信息）：借款额为金价乘克重之半，申请带金条 id 去填资料 */
	@Test
	public void borrowMoneyBarAppliesWithChosenBars() throws Exception {
		BorrowMoneyBar borrow = start(BorrowMoneyBar.class, extras("totalWeightStr", "200", "IDsStr", "11,12", "data", borrowingList()));
		assertEquals("45200.00", text(borrow, R.id.borrow_money_mortgage_amounts));
		click(borrow, R.id.borrow_money_apply);
		Intent info = shadowOf(borrow).getNextStartedActivity();
		assertOpened(RequestInfo.class, info);
		assertEquals("11,12", info.getStringExtra("idStr"));
		assertEquals("200", info.getStringExtra("weight"));
	}

	@Test
	public void borrowMoneyBarWithoutAgreementStays() throws Exception {
		BorrowMoneyBar borrow = start(BorrowMoneyBar.class, extras("totalWeightStr", "200", "IDsStr", "11,12", "data", borrowingList()));
		click(borrow, R.id.borrow_money_select_aggrement);
		click(borrow, R.id.borrow_money_apply);
		assertEquals("请阅读并同意黄金质押借款协议", awaitDialog());
		assertNull(shadowOf(borrow).getNextStartedActivity());
	}

	/** 借款信息的最大质押克数带小数：金条借款页照常打开并计算 */
	@Test
	public void borrowMoneyBarTakesDecimalMaximum() throws Exception {
		BorrowMoneyBar borrow = start(BorrowMoneyBar.class, extras("totalWeightStr", "200", "IDsStr", "11,12",
				"data", borrowingList().replace("\"weitht2\":\"200\"", "\"weitht2\":\"200.500\"")));
		assertEquals("45200.00", text(borrow, R.id.borrow_money_mortgage_amounts));
	}

	/** 黄金质押首页：待还和可质押克数，借款带借款信息去借款页，还款去还款页 */
	@Test
	public void mortgageGoldHome2ShowsAndOpensBorrowAndRepay() throws Exception {
		MortgageGoldHome2 home = start(MortgageGoldHome2.class, null);
		awaitText(home, R.id.mortgage_gold_home_mortgage_weight, "300");
		assertEquals("1522.50", text(home, R.id.mortgage_gold_home_remain));
		click(home, R.id.mortgage_gold_home_borrow_money);
		Intent borrow = shadowOf(home).getNextStartedActivity();
		assertOpened(BorrowMoney.class, borrow);
		assertEquals("67800.00", new org.json.JSONObject(borrow.getStringExtra("data")).optString("canmuch"));
		click(home, R.id.mortgage_gold_home_repayment);
		assertOpened(Repayment.class, shadowOf(home).getNextStartedActivity());
	}

	/** 广告项没有图片列表：质押首页照常显示，只隐藏广告图 */
	@Test
	public void mortgageGoldHome2HidesAdvertWithoutImages() throws Exception {
		answerWith(true, "/api/Passport/Getadvertising", "{\"status\":\"1\",\"data\":[{\"status\":\"1\"}]}");
		MortgageGoldHome2 home = start(MortgageGoldHome2.class, null);
		await(() -> home.findViewById(R.id.mortgage_gold_home_ad_iv).getVisibility() == View.GONE);
		awaitText(home, R.id.mortgage_gold_home_mortgage_weight, "300");
	}

	/** 广告回复成功却没有广告项：质押首页照常显示，只隐藏广告图 */
	@Test
	public void mortgageGoldHome2HidesAdvertWithoutEntries() throws Exception {
		answerWith(true, "/api/Passport/Getadvertising", "{\"status\":\"1\"}");
		MortgageGoldHome2 home = start(MortgageGoldHome2.class, null);
		await(() -> home.findViewById(R.id.mortgage_gold_home_ad_iv).getVisibility() == View.GONE);
		awaitText(home, R.id.mortgage_gold_home_mortgage_weight, "300");
	}

	/** 还款：两笔借款，默认第一笔，输入金额后带借款 id 和金额下单去支付 */
	@Test
	public void repaymentPaysFirstLoan() throws Exception {
		Repayment repayment = start(Repayment.class, null);
		awaitRows(list(repayment, R.id.repayment_lists), 2);
		type(repayment, R.id.repayment_input_amounts, "500");
		assertEquals("500.00元", text(repayment, R.id.repayment_remain_total));
		click(repayment, R.id.repayment_submit);
		Intent pay = awaitStarted(repayment);
		assertOpened(YYGoldPay.class, pay);
		assertEquals("HK20240071", pay.getStringExtra("ordernum"));
		assertEquals("61", request("/api/Borrowing/Universal").params.get("id"));
		assertEquals("500", request("/api/Borrowing/Universal").params.get("howmuch"));
	}

	@Test
	public void repaymentWithoutAmountSendsNothing() throws Exception {
		Repayment repayment = start(Repayment.class, null);
		awaitRows(list(repayment, R.id.repayment_lists), 2);
		click(repayment, R.id.repayment_submit);
		assertEquals("输入的金额不能为空", awaitDialog());
		assertFalse(requested("/api/Borrowing/Universal"));
	}

	/** 还款金额框只输入小数点：按 0 算，之后照常计算 */
	@Test
	public void repaymentTakesLoneDecimalPoint() throws Exception {
		Repayment repayment = start(Repayment.class, null);
		awaitRows(list(repayment, R.id.repayment_lists), 2);
		type(repayment, R.id.repayment_input_amounts, ".");
		type(repayment, R.id.repayment_input_amounts, "500");
		assertEquals("500.00元", text(repayment, R.id.repayment_remain_total));
	}

	/** 非常运借款：金价、可借额；已实名者确认后签协议，回来后下单并显示结果 */
	@Test
	public void feichangyunBorrowsAfterAgreement() throws Exception {
		login();
		FeichangyunJiekuan borrow = start(FeichangyunJiekuan.class, null);
		awaitText(borrow, R.id.feichangyun_jiekuan_sell_much_tv, "2825.00元");
		assertEquals("452.00元/克", text(borrow, R.id.feichangyun_jiekuan_today_price));
		click(borrow, R.id.feichangyun_jiekuan_sure_bt);
		Intent agreement = shadowOf(borrow).getNextStartedActivity();
		assertEquals("https://www.goldapp.example/api/verycloud/agreement/uid/1001", agreement.getStringExtra("url"));
		shadowOf(borrow).receiveResult(agreement, Activity.RESULT_OK, new Intent());
		assertEquals("借款申请已提交", awaitDialog());
		assertTrue(requested("/api/Fborrowing/Borrowingbuy"));
	}

	// ---------------- 黄金抵扣、内购、提金记录 ----------------

	/** 下单后抵扣（create_gold）：先按订单去支付；回来后用 1 克金全额抵扣，带克数扣金，成功去生产记录 */
	@Test
	public void goldDeducteCoversOrderWithGold() throws Exception {
		GoldDeducte deducte = start(GoldDeducte.class, extras("action", "create_gold", "orderNum", "P20240009", "orderAmounts", "452", "id", "9"));
		Intent pay = shadowOf(deducte).getNextStartedActivity();
		assertOpened(PayChoose.class, pay);
		assertEquals("P20240009", pay.getStringExtra("ordernum"));
		awaitText(deducte, R.id.gold_deducte_free_weight, "12.500");
		type(deducte, R.id.gold_deducte_input_deducte_weight, "1");
		click(deducte, R.id.gold_deducte_go_pay);
		assertOpened(ProduceGoldOrder.class, awaitStarted(deducte));
		assertEquals("1.0", request("/api/shoping/GoPay/").params.get("weight"));
		assertEquals("1", request("/api/shoping/GoPay/").params.get("ifweight"));
	}

	/** 订单结算（action order）：按地址和来源生成订单，带返回的支付单去支付 */
	@Test
	public void goldDeducteSettlesOrder() throws Exception {
		GoldDeducte deducte = start(GoldDeducte.class, extras("action", "order", "source", "1", "did", "9", "rec", "", "balance", "0", "payover", ""));
		awaitText(deducte, R.id.gold_deducte_order_num, "P20240009");
		assertEquals("9", request("/api/shoping/Settlement/").params.get("did"));
		assertEquals("1", request("/api/shoping/Settlement/").params.get("source"));
	}

	/** 订单页选黄金抵扣：输入克数得抵扣金额，确认以结果码 3 带回克数和金额 */
	@Test
	public void goldDikouReturnsDeduction() {
		GoldDikou dikou = start(GoldDikou.class, extras("gid", "87", "action", "order", "orderTotalPrice", "904", "todayPrice", "452",
				"myGoldStr", "12.5", "myFrozenGold", "0"));
		type(dikou, R.id.gold_dikou_input_dikou_weight, "1");
		assertEquals("452.00", text(dikou, R.id.gold_dikou_input_dikou_amounts));
		click(dikou, R.id.gold_dikou_go_pay);
		assertEquals(3, shadowOf(dikou).getResultCode());
		assertEquals("1", shadowOf(dikou).getResultIntent().getStringExtra("dikoukeshu"));
		assertEquals("452.00", shadowOf(dikou).getResultIntent().getStringExtra("dikoujine"));
	}

	/** 内购兑换：填兑换码和验证码先预览，确认后去掉空白提交，去订单页 */
	@Test
	public void neiGouExchangesCode() throws Exception {
		login();
		NeiGou neiGou = start(NeiGou.class, extras("type", "2"));
		await(() -> neiGou.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("1001", request("/api/passport/authcode").params.get("uid"));
		type(neiGou, R.id.nei_gou_input_code, "NG2024 0001");
		type(neiGou, R.id.nei_gou_input_img_code, "ab12");
		click(neiGou, R.id.nei_gou_submit);
		assertTrue(awaitDialog().startsWith("兑换码：NG20240001"));
		confirmDialog();
		assertOpened(OrderTotal.class, awaitStarted(neiGou));
		assertEquals("NG20240001", request("/api/product/BuyPdt5bycode/").params.get("code"));
		assertEquals("2", request("/api/product/BuyPdt5bycode/").params.get("type"));
	}

	@Test
	public void neiGouWithoutCodeSendsNothing() throws Exception {
		login();
		NeiGou neiGou = start(NeiGou.class, extras("type", "2"));
		click(neiGou, R.id.nei_gou_submit);
		assertEquals("兑换码不能为空", awaitDialog());
		assertFalse(requested("/api/product/BuyPdt5bycodeone"));
	}

	@Test
	public void goldDikouRefusesMoreThanUsableGold() {
		GoldDikou dikou = start(GoldDikou.class, extras("gid", "87", "action", "order", "orderTotalPrice", "904", "todayPrice", "452",
				"myGoldStr", "12.5", "myFrozenGold", "0"));
		type(dikou, R.id.gold_dikou_input_dikou_weight, "13");
		assertEquals("可用黄金克数不足！", dialogMessage());
		assertEquals("", text(dikou, R.id.gold_dikou_input_dikou_weight));
	}

	/** 建议克数四舍五入后略超订单额：输入过多时改回建议克数，只提示一次 */
	@Test
	public void goldDikouCapsAtRoundedSuggestion() {
		GoldDikou dikou = start(GoldDikou.class, extras("gid", "87", "action", "order", "orderTotalPrice", "908.5", "todayPrice", "452",
				"myGoldStr", "12.5", "myFrozenGold", "0"));
		assertEquals("2.01", text(dikou, R.id.gold_dikou_advince_dikou_weight));
		type(dikou, R.id.gold_dikou_input_dikou_weight, "3");
		assertEquals("2.01", text(dikou, R.id.gold_dikou_input_dikou_weight));
		assertEquals("908.52", text(dikou, R.id.gold_dikou_input_dikou_amounts));
	}

	/** 提金记录：按类型选第一类，列出提金单，取消未付款的一单 */
	@Test
	public void withdrawRecordsCancelsUnpaidOrder() throws Exception {
		WithdrawRecords records = start(WithdrawRecords.class, null);
		ListView rows = list(records, R.id.withdraw_records_content);
		await(() -> rows.getAdapter() != null && orders(rows).getCount() == 2);
		View first = orders(rows).getView(0, null, rows);
		assertEquals("未付款", ((TextView) first.findViewById(R.id.withdraw_records_item_order_state)).getText().toString());
		first.findViewById(R.id.withdraw_records_item_order_cancel).performClick();
		await(() -> "订单已取消".equals(((TextView) orders(rows).getView(0, null, rows).findViewById(R.id.withdraw_records_item_order_state)).getText().toString()));
		assertEquals("401", request("/api/account/Cancelmentionorder").params.get("id"));
	}

	/** 提金记录切到第二类：按其来源列出商城订单，取消一单带其支付单号 */
	@Test
	public void withdrawRecordsCancelsMallOrder() throws Exception {
		WithdrawRecords records = start(WithdrawRecords.class, null);
		ListView rows = list(records, R.id.withdraw_records_content);
		await(() -> rows.getAdapter() != null && orders(rows).getCount() == 2);
		android.widget.AdapterView<?> kinds = (android.widget.AdapterView<?>) records.findViewById(R.id.what);
		kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.test_layout).performClick();
		await(() -> orders(rows) instanceof com.welvenix.android.adapter.ParentAdapter && orders(rows).getCount() == 2);
		assertEquals("2", request("/api/account/Orderlist/").params.get("type"));
		orders(rows).getView(0, null, rows).findViewById(R.id.designer_record_cancel_order).performClick();
		await(() -> requested("/api/account/Cancelorder/"));
		assertEquals("P20240009", request("/api/account/Cancelorder/").params.get("pid"));
	}

	/** 提金记录没有可选的类型：不崩溃，下拉刷新和加载更多在选出类型前什么也不请求 */
	@Test
	public void withdrawRecordsWithoutTypesWaitsForOne() throws Exception {
		answerWith(false, "/api/account/Mentionlist", "{\"status\":\"1\",\"data\":[]}");
		WithdrawRecords records = start(WithdrawRecords.class, null);
		await(() -> requested("/api/account/Mentionlist"));
		awaitRepliesHandled();
		records.onRefresh();
		records.onLoad();
		awaitRepliesHandled();
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.contains("Extaction") || r.path.contains("Orderlist")));
	}

	/** 取消提金单时请求出错：提示出错，加载层收起 */
	@Test
	public void withdrawRecordsCancelFailureHidesLoading() throws Exception {
		answerWith(false, "/api/account/Mentionlist", stored("/api/account/Mentionlist"), "/api/account/Extaction", stored("/api/account/Extaction"));
		WithdrawRecords records = start(WithdrawRecords.class, null);
		ListView rows = list(records, R.id.withdraw_records_content);
		await(() -> rows.getAdapter() != null && orders(rows).getCount() == 2);
		orders(rows).getView(0, null, rows).findViewById(R.id.withdraw_records_item_order_cancel).performClick();
		await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		assertEquals(records.getString(R.string.dialog_network_error_getdata), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, records.findViewById(R.id.loading).getVisibility());
	}

	/** 带下拉头的列表里的数据 adapter */
	private static android.widget.ListAdapter orders(ListView rows) {
		android.widget.ListAdapter adapter = rows.getAdapter();
		return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** WithdrawRecords 传提金单：收件人、物流和金额；去付款带支付单去选支付方式 */
	@Test
	public void withdrawRecordsDetailsShowsAndPays() throws Exception {
		WithdrawRecordsDetails details = start(WithdrawRecordsDetails.class, extras("oid", "401"));
		awaitText(details, R.id.withdraw_records_details_shipping_num, "SF5566778899");
		assertEquals("张三", text(details, R.id.withdraw_records_details_received_name));
		assertEquals(2, list(details, R.id.withdraw_records_details_goods_list).getAdapter().getCount());
		click(details, R.id.withdraw_records_detail_order_pay);
		Intent pay = shadowOf(details).getNextStartedActivity();
		assertOpened(PayChoose.class, pay);
		assertEquals("P20240009", pay.getStringExtra("ordernum"));
	}

	// ---------------- 服务器拒绝与出错 ----------------

	/** 查卡时服务器不认这张卡：显示服务器的说明，不去卡信息 */
	@Test
	public void withDrawCardShowsRefusal() throws Exception {
		login();
		answerWith(false, "/api/card/Buy", "{\"status\":\"100404\",\"message\":\"卡号不存在\"}");
		WithDrawCard card = start(WithDrawCard.class, null);
		type(card, R.id.withdraw_card_input_card, "C9999");
		click(card, R.id.withdraw_card_submit_card);
		assertEquals("卡号不存在", awaitDialog());
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	/** 回购暂停时：打开即显示服务器的提示，提交也只显示它，不去签协议 */
	@Test
	public void buyBackClosedShowsServerTip() throws Exception {
		answerWith(false, "/api/product/Ifbuyback", "{\"status\":\"0\",\"errormsg\":\"非回购时间\"}",
				"/api/account/buyback", stored("/api/account/buyback"),
				"/api/account/Unproveddetails", stored("/api/account/Unproveddetails"));
		BuyBackActivity buyBack = start(BuyBackActivity.class, null);
		assertEquals("非回购时间", awaitDialog());
		awaitText(buyBack, R.id.buy_back_free_count, "12.500");
		type(buyBack, R.id.buy_back_sale_count, "2");
		ShadowAlertDialog.reset();
		click(buyBack, R.id.buy_back_submit_application);
		assertEquals("非回购时间", awaitDialog());
		assertNull(shadowOf(buyBack).getNextStartedActivity());
	}

	/** 提现被服务器拒绝：显示服务器的说明，仍停在填写页 */
	@Test
	public void tiXianShowsRefusal() throws Exception {
		answerWith(false, "/api/Withdrawal/Info", stored("/api/Withdrawal/Info"),
				"/api/Withdrawal/Withdrawalgo", "{\"status\":\"0\",\"errormsg\":\"今日提现次数已用完\"}");
		TiXian tixian = start(TiXian.class, extras("bankName", "工商银行", "cardNum", "6222****7890", "cardID", "3", "total", "100.00"));
		awaitText(tixian, R.id.tixian_at_shouxufei_tv, "2.00元");
		type(tixian, R.id.tixian_at_tiqu_et, "50");
		click(tixian, R.id.tixian_at_sure_bt);
		assertEquals("今日提现次数已用完", awaitDialog());
		assertEquals(View.VISIBLE, tixian.findViewById(R.id.tixian_at_sv).getVisibility());
	}

	/** 提现被拒后清空金额再确认：按空金额拦下，不再提交 */
	@Test
	public void tiXianRefusesAClearedAmountAfterARefusal() throws Exception {
		answerWith(false, "/api/Withdrawal/Info", stored("/api/Withdrawal/Info"),
				"/api/Withdrawal/Withdrawalgo", "{\"status\":\"0\",\"errormsg\":\"今日提现次数已用完\"}");
		TiXian tixian = start(TiXian.class, extras("bankName", "工商银行", "cardNum", "6222****7890", "cardID", "3", "total", "100.00"));
		awaitText(tixian, R.id.tixian_at_shouxufei_tv, "2.00元");
		type(tixian, R.id.tixian_at_tiqu_et, "50");
		click(tixian, R.id.tixian_at_sure_bt);
		assertEquals("今日提现次数已用完", awaitDialog());
		type(tixian, R.id.tixian_at_tiqu_et, "");
		ShadowAlertDialog.reset();
		click(tixian, R.id.tixian_at_sure_bt);
		assertEquals("提取的金额不能小于5元", awaitDialog());
		awaitRepliesHandled();
		assertEquals(1, backend.requests().stream().filter(r -> r.path.equals("/api/Withdrawal/Withdrawalgo")).count());
	}

	/** 发票历史取不到：显示取数据失败，列表为空 */
	@Test
	public void invoiceHistoryWithoutAnswerShowsFailure() throws Exception {
		answerWith(false);
		InvoiceHistory history = start(InvoiceHistory.class, null);
		await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		assertEquals(history.getString(R.string.dialog_network_error_getdata), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(list(history, R.id.invoice_history_list).getAdapter());
	}
}
