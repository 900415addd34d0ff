package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.activity.td_activity.TDKaiHu1;
import com.welvenix.android.activity.td_activity.TDKaiHu2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** 银行卡、信息填写、红包、回收记录、投资金、递延开户和实名认证等屏幕，各按其调用方的参数启动 */
@RunWith(AppTestRunner.class)
public class AccountScreensTest extends ScreenTestBase {

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** RequestInfo 以 action "sb" 选卡：点一张卡以结果码 11 返回卡的信息 */
	@Test
	public void manageBanksReturnsTheChosenCard() throws Exception {
		ManageBanks banks = start(ManageBanks.class, extras("action", "sb"));
		ListView cards = list(banks, R.id.manage_banks_list);
		await(() -> cards.getAdapter().getCount() == 1);

		row(cards, 0).findViewById(R.id.manage_banks_item_select).performClick();
		await(() -> banks.isFinishing());
		assertEquals(ManageBanks.RESULT_CARD, shadowOf(banks).getResultCode());
		Intent card = shadowOf(banks).getResultIntent();
		assertEquals("5", card.getStringExtra("cid"));
		assertEquals("6222000012345678", card.getStringExtra("cardNum"));
		assertEquals("中国工商银行", card.getStringExtra("bankName"));
	}

	/** ZhanghuAt 不带参数是管理：确认删除后这张卡从列表消失 */
	@Test
	public void manageBanksDeletesACard() throws Exception {
		ManageBanks banks = start(ManageBanks.class, null);
		ListView cards = list(banks, R.id.manage_banks_list);
		await(() -> cards.getAdapter().getCount() == 1);

		row(cards, 0).findViewById(R.id.manage_banks_item_del).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> cards.getAdapter().getCount() == 0);
		assertEquals("5", request("/api/account/Delbankcard").params.get("id"));
		assertEquals(View.VISIBLE, banks.findViewById(R.id.manage_banks_norecord).getVisibility());
		assertTrue(!banks.isFinishing());
	}

	/** 社会金回收清单传 eid、cid "0"：须填全信息；提交后打开成功页并返回 22 */
	@Test
	public void xinxiTianxieSubmitsTheEnterpriseOrder() throws Exception {
		XinxiTianxieActivity form = start(XinxiTianxieActivity.class, extras("eid", "E1", "cid", "0"));
		form.findViewById(R.id.xinxi_tianxie_submit).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		type(form, R.id.xinxi_tianxie_name_et, "张三");
		type(form, R.id.xinxi_tianxie_phone_et, "13800000000");
		type(form, R.id.xinxi_tianxie_bank_et, "中国工商银行");
		type(form, R.id.xinxi_tianxie_card_et, "6222 0000 1234 5678");
		form.findViewById(R.id.xinxi_tianxie_submit).performClick();
		Intent success = awaitStarted(form);
		assertEquals(ShehuiBackSeccessAt.class.getName(), className(success));
		assertEquals("1", success.getStringExtra("typeStr"));
		assertEquals(22, shadowOf(form).getResultCode());
		assertEquals("E1", request("/api/Enterpriserepo/Addorder").params.get("eid"));
		assertEquals("6222000012345678", request("/api/Enterpriserepo/Addorder").params.get("cardnum"));
	}

	/** 首页的 #native://hjhb 打开黄金红包：发红包和红包记录 */
	@Test
	public void luckGoldOpensSendAndLists() {
		LuckGold luck = start(LuckGold.class, null);
		luck.findViewById(R.id.luck_gold_send_friends).performClick();
		Intent send = shadowOf(luck).getNextStartedActivity();
		assertEquals(LuckGoldSend.class.getName(), className(send));
		assertEquals(2, send.getIntExtra("mode", 0));
		luck.findViewById(R.id.luck_gold_list_sent).performClick();
		Intent sent = shadowOf(luck).getNextStartedActivity();
		assertEquals(LuckGoldList.class.getName(), className(sent));
		assertEquals(2, sent.getIntExtra("action", 0));
	}

	/** 普通红包每个的克数低于起发克数（可为小数）时提示，不发红包 */
	@Test
	public void luckGoldSendChecksAFractionalMinimum() throws Exception {
		com.welvenix.android.Welvenix.memberInfo = new org.json.JSONObject("{\"gold_usable\":\"3\"}");
		com.welvenix.android.Welvenix.globalInfoLimit = null;
		android.os.Bundle friends = new android.os.Bundle();
		friends.putInt("mode", 2);
		LuckGoldSend send = start(LuckGoldSend.class, friends);
		await(() -> com.welvenix.android.Welvenix.globalInfoLimit != null);
		com.welvenix.android.Welvenix.globalInfoLimit = new org.json.JSONObject("{\"gv_start\":\"0.1\"}");

		send.findViewById(R.id.luck_gold_send_type_tip_button).performClick();
		type(send, R.id.luck_gold_send_amount_input, "10");
		type(send, R.id.luck_gold_send_unit_input, "0.05");
		send.findViewById(R.id.luck_gold_send_put_button).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("0.1克"));
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.startsWith("/api/lucky")));
	}

	/** GoldBuyBack2Activity 不带参数打开回收记录：行内“查看详情”打开该订单的详情 */
	@Test
	public void sheHuiBarBackRecordsListsOrders() throws Exception {
		SheHuiBarBackRecords records = start(SheHuiBarBackRecords.class, null);
		ListView orders = list(records, R.id.shehui_bar_back_records_list);
		await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);

		row(orders, 1).findViewById(R.id.bar_back_records_list_item_details).performClick();
		Intent details = awaitStarted(records);
		assertEquals(ShehuiBarBackRecordsDetails.class.getName(), className(details));
		assertEquals("32", details.getStringExtra("id"));
	}

	/** MyVault 的出金：选中有库存的金条，下一步带着所选金条和费用到 ExtractCost */
	@Test
	public void investGoldSelectsBarsForExtraction() throws Exception {
		InvestGold gold = start(InvestGold.class, extras("type", "7", "source", "0", "title", "投资金"));
		assertEquals("投资金", ((TextView) gold.findViewById(R.id.include_title_text)).getText().toString());
		ListView bars = list(gold, R.id.invest_gold_list);
		await(() -> bars.getAdapter().getCount() == 2);

		row(bars, 1).findViewById(R.id.invest_gold_show_item_select_layout).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		row(bars, 0).findViewById(R.id.invest_gold_show_item_select_layout).performClick();
		await(() -> "10.000克".equals(((TextView) gold.findViewById(R.id.invest_gold_selected_weight)).getText().toString()));

		gold.findViewById(R.id.invest_gold_next).performClick();
		Intent extract = shadowOf(gold).getNextStartedActivity();
		assertEquals(ExtractCost.class.getName(), className(extract));
		assertEquals(1, extract.getParcelableArrayListExtra("lists").size());
		assertEquals(10.0, extract.getDoubleExtra("weight", 0), 0);
		assertEquals(30.0, extract.getDoubleExtra("tjf", 0), 0);
		assertEquals("356.00", extract.getStringExtra("goldprice"));
	}

	/** 抽屉的滑动在绘制时推进：走时钟，推到停下 */
	private static void settle(DrawerLayout drawer) {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
	}

	/** 首页的饰品金传 type、title、source：筛选键拉出右侧的筛选抽屉，确定收起 */
	@Test
	public void cultureGoldFilterOpensAndClosesTheDrawer() {
		CultureGold gold = start(CultureGold.class, extras("type", "6", "title", "饰品金", "source", "13"));
		DrawerLayout drawer = (DrawerLayout) gold.findViewById(R.id.culture_gold_drawer_layout);
		gold.findViewById(R.id.culture_gold_title_filter).performClick();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		gold.findViewById(R.id.culture_gold_sure).performClick();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
	}

	/** TDYindao 打开开户第一步：答完风险测评后带着表单到 TDKaiHu2 */
	@Test
	public void tdKaiHu1PassesFormAndAnswersToStep2() {
		TDKaiHu1 kaihu = start(TDKaiHu1.class, null);
		type(kaihu, R.id.at_td_kaihu1_name_et, "张三");
		type(kaihu, R.id.at_td_kaihu1_idcard_et, "11010519491231002X");
		type(kaihu, R.id.at_td_kaihu1_bank_et, "中国工商银行");
		type(kaihu, R.id.at_td_kaihu1_card_et, "6222000012345678");
		kaihu.findViewById(R.id.at_td_kaihu1_next).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		LinearLayout questions = (LinearLayout) kaihu.findViewById(R.id.at_td_kaihu1_questions_ll);
		int answered = 0;
		for (int i = 0; i < questions.getChildCount(); i++) {
			if (questions.getChildAt(i) instanceof RadioGroup) {
				RadioGroup group = (RadioGroup) questions.getChildAt(i);
				group.check(group.getChildAt(answered++).getId());
			}
		}
		kaihu.findViewById(R.id.at_td_kaihu1_next).performClick();
		Intent step2 = shadowOf(kaihu).getNextStartedActivity();
		assertEquals(TDKaiHu2.class.getName(), className(step2));
		assertEquals("A,B,C", step2.getStringExtra("answer"));
		assertEquals("11010519491231002X", step2.getStringExtra("cartno"));
		assertEquals("6222000012345678", step2.getStringExtra("bankno"));
	}

	/** 未实名认证时各处打开 AuthenticateIDCard（不带参数）：加载认证资料 */
	@Test
	public void authenticateIDCardLoadsAuthInfo() throws Exception {
		AuthenticateIDCard auth = start(AuthenticateIDCard.class, null);
		assertEquals(auth.getString(R.string.authentic_name_title_text),
				((TextView) auth.findViewById(R.id.include_title_text)).getText().toString());
		await(() -> !backend.requests().isEmpty());
		request("/api/account/Unproveddetails");
	}

	/** ShoppingCartActivity 结算：ShoppingList 加载所选购物车商品，总价先减去账户余额（100.00） */
	@Test
	public void shoppingListShowsCartTotal() throws Exception {
		final ShoppingList order = start(ShoppingList.class, extras("rec", "88,91", "allPrice", "120.00", "action", "order",
				"frome", "yijiangoujintiao"));
		await(() -> "20.00元".equals(((TextView) order.findViewById(R.id.order_details_total_price)).getText().toString()));
		request("/api/shoping/Getcart/");
	}
}
