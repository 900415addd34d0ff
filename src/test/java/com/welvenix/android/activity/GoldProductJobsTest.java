package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** 黄金产品的购买屏幕：载入当日金价与产品，按输入算价，带订单去下一屏；购物车；详情 */
@RunWith(AppTestRunner.class)
public class GoldProductJobsTest extends ScreenTestBase {

	private static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** 点列表第 position 行（行视图经其 adapter 生成） */
	private static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private boolean sent(String path) {
		return backend.requests().stream().anyMatch(r -> r.path.equals(path));
	}

	/** 首页“一键生金”：月盈金行打开其详情，关闭的行提示，买金赠金行带 fid 打开其主页 */
	@Test
	public void yiGoldShowRowsOpenTheirDetails() throws Exception {
		YiGoldShow show = start(YiGoldShow.class, null);
		ListView raw = (ListView) show.findViewById(R.id.yi_gold_show_one_list);
		await(() -> raw.getAdapter() != null && raw.getAdapter().getCount() == 2);

		tapRow(raw, 0);
		Intent details = shadowOf(show).getNextStartedActivity();
		assertEquals(YYGoldDetails.class.getName(), className(details));
		assertEquals("21", details.getStringExtra("id"));
		tapRow(raw, 1);
		assertEquals("项目已关闭", dialogMessage());
		tapRow((ListView) show.findViewById(R.id.yi_gold_show_two_list), 1);
		assertEquals("32", shadowOf(show).getNextStartedActivity().getStringExtra("fid"));
	}

	/** 月盈金详情显示所点的产品；登录后“立即加入”带 id 和起投额去购买 */
	@Test
	public void yyGoldDetailsShowsTheProductAndGoesToBuy() throws Exception {
		login();
		YYGoldDetails details = start(YYGoldDetails.class, extras("id", "21", "tt", "月盈金"));
		await(() -> text(details, R.id.yy_gold_details_title_text).getText().toString().equals("月盈金一期"));
		assertEquals("65000", text(details, R.id.yy_gold_details_remain_nums).getText().toString());
		assertEquals("21", request("/api/Rawgold/Rawone").params.get("id"));

		details.findViewById(R.id.yy_gold_details_go_buy).performClick();
		Intent buy = shadowOf(details).getNextStartedActivity();
		assertEquals(YiGoldList.class.getName(), className(buy));
		assertEquals("21", buy.getStringExtra("id"));
		assertEquals("1000", buy.getStringExtra("limit"));
		assertEquals("0.5", buy.getStringExtra("earnstwo"));
	}

	/** 月盈金购买：金额除以金价得克数，下单后带订单去理财订单页 */
	@Test
	public void yiGoldListOrdersTheAmount() throws Exception {
		login();
		YiGoldList buy = start(YiGoldList.class, extras("id", "21", "limit", "1000", "earns", "6.5"));
		await(() -> text(buy, R.id.yy_gold_buy_yuezhifu_tv).getText().toString().contains("100"));
		type(buy, R.id.yy_gold_buy_input_amounts, "500");
		buy.findViewById(R.id.yy_gold_buy_go_buy).performClick();
		assertEquals("输入的金额最低为1000元", dialogMessage());
		assertTrue(!sent("/api/Rawgold/Addorder"));

		// 金价到后，2260 元按 452 元/克是 5 克
		await(() -> {
			type(buy, R.id.yy_gold_buy_input_amounts, "2260");
			return text(buy, R.id.yy_gold_buy_expect_weight).getText().toString().matches("5(\\.0*)?");
		});
		buy.findViewById(R.id.yy_gold_buy_go_buy).performClick();
		Intent order = awaitStarted(buy);
		assertEquals(Licaidingdan.class.getName(), className(order));
		assertEquals("YY1001", order.getStringExtra("ordernum"));
		assertEquals("2260", request("/api/Rawgold/Addorder").params.get("howmuch"));
		assertEquals("21", request("/api/Rawgold/Addorder").params.get("id"));
	}

	/** 买金赠金主页显示活动，登录后“立即认购”带金价和活动 id 去认购 */
	@Test
	public void yiGoldHomeShowsTheOfferAndGoesToBuy() throws Exception {
		login();
		YiGoldHome home = start(YiGoldHome.class, extras("fid", "31"));
		await(() -> text(home, R.id.yi_gold_home_earns).getText().toString().equals("5.5"));
		assertEquals("买金赠金", text(home, R.id.include_title_text).getText().toString());
		assertEquals("31", request("/api/product/Oncedesc").params.get("fid"));

		home.findViewById(R.id.yi_gold_home_buy).performClick();
		Intent buy = shadowOf(home).getNextStartedActivity();
		assertEquals(YiGoldBuy.class.getName(), className(buy));
		assertEquals("452", buy.getStringExtra("goldprice"));
		assertEquals("31", buy.getStringExtra("lid"));
	}

	/** 买金赠金认购：克数须是 10 的倍数；下单后带订单去理财订单页 */
	@Test
	public void yiGoldBuyOrdersTheGrams() throws Exception {
		login();
		YiGoldBuy buy = start(YiGoldBuy.class, extras("earns", "5.5", "goldprice", "452", "lid", "31", "title", "买金赠金"));
		type(buy, R.id.yi_gold_buy_input_weight, "15");
		buy.findViewById(R.id.yi_gold_buy_submit).performClick();
		assertEquals("输入的黄金克数必须是10的倍数", dialogMessage());
		assertTrue(!sent("/api/product/Oncebuy"));

		type(buy, R.id.yi_gold_buy_input_weight, "20");
		assertEquals("9040元", text(buy, R.id.yi_gold_buy_amounts).getText().toString().replace(".00", ""));
		buy.findViewById(R.id.yi_gold_buy_submit).performClick();
		Intent order = awaitStarted(buy);
		assertEquals(Licaidingdan.class.getName(), className(order));
		assertEquals("YJ1001", order.getStringExtra("ordernum"));
		assertEquals("20", order.getStringExtra("weight"));
		assertEquals("31", request("/api/product/Oncebuy").params.get("lid"));
		assertEquals("20", request("/api/product/Oncebuy").params.get("weight"));
	}
}
