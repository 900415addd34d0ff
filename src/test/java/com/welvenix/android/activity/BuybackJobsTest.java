package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void awaitText(Activity activity, int id, String expected) throws Exception {
		await(() -> expected.equals(text(activity, id)));
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** 列表第 position 行的视图（经其 adapter 生成） */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static void awaitRows(ListView list, int count) throws Exception {
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/** 等到出现一个对话框，返回其消息 */
	private static String awaitDialog() throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static void assertOpened(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), className(intent));
	}

	private boolean requested(String path) {
		for (backend.BackendStandIn.Request r : backend.requests()) {
			if (r.path.equals(path)) {
				return true;
			}
		}
		return false;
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
}
