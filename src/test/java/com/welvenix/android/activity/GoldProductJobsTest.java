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

	/** 列表第 position 行的视图（经其 adapter 生成），用来点行内按钮 */
	private static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static TextView text(View view, int id) {
		return (TextView) view.findViewById(id);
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

	/** 购金条：载入所选金条和购物车件数；立即购买选两件，提交后带购物车记录去下单 */
	@Test
	public void buyGoldBarsOrdersTheChosenBars() throws Exception {
		login();
		BuyGoldBars bars = start(BuyGoldBars.class, extras("id", "501", "title", "购金条"));
		await(() -> text(bars, R.id.buy_gold_bars_name_tv).getText().toString().equals("投资金条10克"));
		await(() -> text(bars, R.id.buy_gold_bars_cart_nums).getText().toString().equals("3"));
		assertEquals("501", request("/api/shoping/Shoplistnew").params.get("id"));

		bars.findViewById(R.id.buy_gold_bars_buy).performClick();
		bars.findViewById(R.id.buy_gold_bars_sure_add).performClick();
		assertEquals("2", text(bars, R.id.buy_gold_bars_sure_nums).getText().toString());
		bars.findViewById(R.id.buy_gold_bars_sure_submit).performClick();
		Intent order = awaitStarted(bars);
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("804", order.getStringExtra("rec"));
		assertEquals("501", order.getStringExtra("gid"));
		assertEquals("2", request("/api/shoping/Addcart/").params.get("num"));
		assertEquals("1", request("/api/shoping/Addcart/").params.get("typetwo"));
	}

	/** 首页的购金条：点一种金条列出其克重，点克重带其 id 去购买 */
	@Test
	public void keyGoldOpensTheChosenWeight() throws Exception {
		KeyGold key = start(KeyGold.class, extras("vid", "0", "title", "购金条"));
		android.widget.GridView types = (android.widget.GridView) key.findViewById(R.id.key_gold_type_list);
		await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		await(() -> text(key, R.id.key_gold_title_text2).getText().toString().startsWith("455.36"));

		types.performItemClick(null, 0, 0);
		android.widget.GridView weights = (android.widget.GridView) key.findViewById(R.id.key_gold_weight_list);
		assertEquals(2, weights.getAdapter().getCount());
		weights.performItemClick(null, 1, 1);
		Intent buy = shadowOf(key).getNextStartedActivity();
		assertEquals(BuyGoldBars.class.getName(), className(buy));
		assertEquals("503", buy.getStringExtra("id"));
	}

	/** 金条购物车：分组列出商品；改数量、删除各发其请求；只选金条时经提金方式面板去下单 */
	@Test
	public void yiBarCartChangesRemovesAndOrders() throws Exception {
		login();
		YiBarCart cart = start(YiBarCart.class, null);
		ListView bars = (ListView) cart.findViewById(R.id.shopping_cart_goods_list_layout);
		ListView others = (ListView) cart.findViewById(R.id.shopping_cart_goods_list_layout2);
		await(() -> bars.getAdapter().getCount() == 2 && others.getAdapter().getCount() == 1);
		assertEquals("投资金条5克", text(rowView(bars, 1), R.id.list_shopping_cart_goods_name).getText().toString());

		cart.findViewById(R.id.shopping_cart_submit_calculate).performClick();
		assertEquals("请选择商品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// 行内按钮经 Handler 传消息，每点一下让主线程处理完再生成行视图
		for (int id : new int[] {R.id.list_shopping_cart_edit, R.id.list_shopping_cart_goods_add, R.id.list_shopping_cart_ok}) {
			rowView(bars, 1).findViewById(id).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		await(() -> sent("/api/shoping/NewUpCart/"));
		assertEquals("802", request("/api/shoping/NewUpCart/").params.get("rec_id"));
		assertEquals("3", request("/api/shoping/NewUpCart/").params.get("quantity"));

		rowView(others, 0).findViewById(R.id.list_shopping_cart_delete).performClick();
		await(() -> sent("/api/shoping/Delcart/"));
		assertEquals("803", request("/api/shoping/Delcart/").params.get("cid"));

		await(() -> bars.getAdapter().getCount() == 2);
		rowView(bars, 0).findViewById(R.id.list_shopping_cart_isSelected).performClick();
		await(() -> text(cart, R.id.shopping_cart_goods_total_price).getText().toString().equals("4553.60"));
		cart.findViewById(R.id.shopping_cart_submit_calculate).performClick();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.yi_bar_cart_include).getVisibility());
		cart.findViewById(R.id.tanchaung_buygold_sure_submit).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("801", order.getStringExtra("rec"));
		assertEquals("501", order.getStringExtra("gid"));
		assertEquals("1", order.getStringExtra("ifsafekeeping"));
	}

	/** 金条详情显示调用方所给 id 的商品；立即购买后带购物车记录去下单 */
	@Test
	public void yiBarDetailsShowsTheBarAndBuysIt() throws Exception {
		login();
		YiBarDetails details = start(YiBarDetails.class, extras("id", "501"));
		await(() -> text(details, R.id.works_goods_name).getText().toString().equals("投资金条10克"));
		assertEquals("501", request("/api/Coupon/Goodsone").params.get("id"));
		await(() -> text(details, R.id.works_goods_title_cart_nums).getText().toString().equals("3"));

		await(() -> {
			details.findViewById(R.id.buy_gold_bars_buy).performClick();
			details.findViewById(R.id.buy_gold_bars_sure_submit).performClick();
			return sent("/api/shoping/Addcart/");
		});
		Intent order = awaitStarted(details);
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("804", order.getStringExtra("rec"));
		assertEquals("501", request("/api/shoping/Addcart/").params.get("gid"));
	}

	/** 饰品金：选两件，下一步把所选件数发出并带总价去下单；未选时提示 */
	@Test
	public void cultureGoldSubmitsTheChosenItems() throws Exception {
		login();
		CultureGold gold = start(CultureGold.class, extras("type", "6", "title", "饰品金", "source", "13"));
		android.widget.GridView grid = (android.widget.GridView) gold.findViewById(R.id.culture_gold_grid);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		gold.findViewById(R.id.culture_gold_withdraw_next).performClick();
		assertEquals("尚未选择饰品金", dialogMessage());

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.invest_gold_show_item_select_layout).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.invest_gold_show_item_select_layout).performClick();
		await(() -> text(gold, R.id.culture_gold_withdraw_price).getText().toString().equals("8300.00元"));
		gold.findViewById(R.id.culture_gold_withdraw_next).performClick();
		Intent order = awaitStarted(gold);
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("605,606", order.getStringExtra("rec"));
		assertEquals("51:1,52:1,", request("/api/shoping/Addcartwenhua/").params.get("gid"));
	}
}
