package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendStandIn;


/** 商城、购物车、定制作品、优惠券、金豆、签到、黄金红包和小游戏的屏幕，各按其调用方的参数启动 */
@RunWith(AppTestRunner.class)
public class ShopJobsTest extends ScreenTestBase {

	private static AdapterView<?> list(Activity activity, int id) {
		return (AdapterView<?>) activity.findViewById(id);
	}

	private static String rowText(AdapterView<?> list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	// ---- 商城 ----

	/** 登录后的全部作品：购物车角标显示购物车行数，购物车按钮打开购物车 */
	@Test
	public void allWorksShowsTheCartWhenLoggedIn() throws Exception {
		login();
		AllWorks works = start(AllWorks.class, null);
		awaitText(works, R.id.all_works_title_cart_nums, "2");
		works.findViewById(R.id.all_works_title_add_cart).performClick();
		assertEquals(ShoppingCartActivity.class.getName(), className(shadowOf(works).getNextStartedActivity()));
	}

	/** 全部作品：作品格子和分类；选一个分类按它重新加载，点作品打开作品详情 */
	@Test
	public void allWorksFiltersByCategoryAndOpensAWork() throws Exception {
		AllWorks works = start(AllWorks.class, null);
		AdapterView<?> grid = list(works, R.id.all_works_list_layout);
		awaitRows(grid, 2);
		assertEquals("足金转运珠", rowText(grid, 0, R.id.designer_works_item_name));
		assertEquals("¥ 300.00", rowText(grid, 1, R.id.designer_works_item_price));

		AdapterView<?> filter = list(works, R.id.all_works_filter_layout);
		awaitRows(filter, 2);
		tapRow(filter, 1);
		await(() -> "12".equals(request("/api/shoping/Shoplist/").params.get("gcategory"))
				&& works.findViewById(R.id.loading).getVisibility() == View.GONE);

		tapRow(grid, 0);
		Intent details = shadowOf(works).getNextStartedActivity();
		assertEquals(WorksDetailsActivity.class.getName(), className(details));
		assertEquals("201", details.getStringExtra("id"));
	}

	/** 首页推荐商品传 id：显示商品；加数量后加入购物车，购物车角标加上所加件数；立即购买带购物车行去下单 */
	@Test
	public void shoppingDetailsAddsToCartAndBuys() throws Exception {
		login();
		ShoppingDetails details = start(ShoppingDetails.class, extras("id", "501"));
		awaitText(details, R.id.works_goods_name, "投资金条10克");
		assertEquals("库存：5件", text(details, R.id.works_goods_remain_numbers));
		awaitText(details, R.id.works_goods_title_cart_nums, "3");

		details.findViewById(R.id.works_details_add_numbers).performClick();
		assertEquals("9107.20", text(details, R.id.yi_bar_details_total_price_tv));
		details.findViewById(R.id.works_goods_add_shoppingCart).performClick();
		awaitText(details, R.id.works_goods_title_cart_nums, "5");
		assertEquals("2", request("/api/shoping/Addcart/").params.get("num"));
		assertEquals("501", request("/api/shoping/Addcart/").params.get("gid"));

		details.findViewById(R.id.buy_gold_bars_buy).performClick();
		Intent order = awaitStarted(details);
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("804", order.getStringExtra("rec"));
		assertEquals("1", request("/api/shoping/Addcart/").params.get("typetwo"));
	}

	/** 商品详情的评价页：按商品 id 加载评价 */
	@Test
	public void shoppingDetailsListsReviews() throws Exception {
		ShoppingDetails details = start(ShoppingDetails.class, extras("id", "501"));
		awaitText(details, R.id.works_goods_name, "投资金条10克");
		details.findViewById(R.id.works_goods_title_text2).performClick();
		AdapterView<?> reviews = list(details, R.id.yi_bar_details_lv);
		awaitRows(reviews, 2);
		assertEquals("金条做工精细", rowText(reviews, 0, R.id.pingjia_item_pingjia_content_tv));
		assertEquals("501", request("/api/account/Commentlist").params.get("gid"));
	}

	/** 商品详情：看过评价后点第一个标题回到商品详情 */
	@Test
	public void shoppingDetailsGoesBackFromTheReviews() throws Exception {
		ShoppingDetails details = start(ShoppingDetails.class, extras("id", "501"));
		awaitText(details, R.id.works_goods_name, "投资金条10克");
		details.findViewById(R.id.works_goods_title_text2).performClick();
		details.findViewById(R.id.works_goods_title_text).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.yi_bar_details_shopping_ssv).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.yi_bar_details_lv).getVisibility());
	}

	/** 作品详情：打折后的价格和购物车件数；加入购物车后带返回的购物车行去下单 */
	@Test
	public void worksDetailsAddsToCartAndOrders() throws Exception {
		login();
		WorksDetailsActivity works = start(WorksDetailsActivity.class, extras("id", "201"));
		awaitText(works, R.id.works_goods_name, "足金转运珠");
		awaitText(works, R.id.works_goods_title_cart_nums, "3");
		assertEquals("160.00", text(works, R.id.works_goods_price));
		works.findViewById(R.id.works_details_minus_numbers).performClick();
		assertEquals("最低购买一件", dialogMessage());
		works.findViewById(R.id.works_details_add_numbers).performClick();
		assertEquals("320.00", text(works, R.id.works_goods_total_price));

		works.findViewById(R.id.works_goods_add_shoppingCart).performClick();
		Intent order = awaitStarted(works);
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("605,606", order.getStringExtra("rec"));
		assertEquals("320.00", order.getStringExtra("allPrice"));
		assertEquals("201:2", request("/api/shoping/Addcartwenhua/").params.get("gid"));

		works.findViewById(R.id.works_goods_likes).performClick();
		await(() -> backend.requests().stream().filter(r -> r.path.equals("/api/shoping/goodsone/")).count() == 2);
		assertEquals("201", request("/api/shoping/Addattention/").params.get("gid"));
	}

	/** 没有折扣字段的作品：作品格子和作品详情都按原价显示 */
	@Test
	public void worksWithoutADiscountShowTheFullPrice() throws Exception {
		answerWith(true, "api/shoping/Shoplist", "{\"status\":\"100200\",\"data\":{\"datas\":[{\"id\":\"201\","
				+ "\"name\":\"足金转运珠\",\"price\":\"200.00\",\"img\":\"uploads/goods/201.jpg\"}],\"gcategorys\":[]}}",
				"api/shoping/goodsone", "{\"status\":\"100200\",\"data\":{\"type\":\"0\",\"gcategory\":\"足金首饰\","
				+ "\"users\":{\"uid\":\"3001\",\"brandname\":\"金匠工作室\"},\"goods\":{\"id\":\"201\",\"name\":\"足金转运珠\","
				+ "\"price\":\"200.00\",\"repertory\":\"10\",\"story\":\"\",\"info\":\"\",\"content\":0},\"goodsimage\":[]}}");
		AllWorks works = start(AllWorks.class, null);
		AdapterView<?> grid = list(works, R.id.all_works_list_layout);
		awaitRows(grid, 1);
		assertEquals("¥ 200.00", rowText(grid, 0, R.id.designer_works_item_price));

		tapRow(grid, 0);
		WorksDetailsActivity details = start(WorksDetailsActivity.class, shadowOf(works).getNextStartedActivity().getExtras());
		awaitText(details, R.id.works_goods_name, "足金转运珠");
		assertEquals("200.00", text(details, R.id.works_goods_price));
	}

	/** 作品详情：点“更多来自…的作品”打开出品人的作品 */
	@Test
	public void worksDetailsOpensTheMakersOtherWorks() throws Exception {
		WorksDetailsActivity works = start(WorksDetailsActivity.class, extras("id", "201"));
		awaitText(works, R.id.works_goods_more_tv, "更多来自金匠工作室的作品");
		works.findViewById(R.id.works_goods_more_layout).performClick();
		Intent designer = shadowOf(works).getNextStartedActivity();
		assertEquals(DesignerWorksActivtiy.class.getName(), className(designer));
		assertEquals("3001", designer.getStringExtra("uid"));
	}

	/** 用券兑换的作品详情没能加载：点兑换不出错，也不去下单 */
	@Test
	public void worksDetailsForACouponIgnoresTheAddWithoutDetails() throws Exception {
		login();
		answerWith(true, "api/Coupon/Goodsone", "{\"status\":\"0\",\"errormsg\":\"商品已下架\"}");
		WorksDetailsActivity works = start(WorksDetailsActivity.class, extras("id", "501", "sb", "1"));
		assertEquals("商品已下架", awaitDialog());
		awaitRepliesHandled();
		works.findViewById(R.id.works_goods_add_shoppingCart).performClick();
		assertEquals(null, shadowOf(works).getNextStartedActivity());
	}
	/** 购物车：选一行计入合计，改数量提交，删除一行，结算带所选行去下单 */
	@Test
	public void shoppingCartChangesRemovesAndSettles() throws Exception {
		login();
		ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
		AdapterView<?> lines = list(cart, R.id.shopping_cart_goods_list_layout);
		awaitRows(lines, 2);
		assertEquals("投资金条5克", rowText(lines, 1, R.id.list_shopping_cart_goods_name));

		row(lines, 0).findViewById(R.id.list_shopping_cart_isSelected).performClick();
		awaitText(cart, R.id.shopping_cart_goods_total_price, "4553.60");

		row(lines, 1).findViewById(R.id.list_shopping_cart_edit).performClick();
		row(lines, 1).findViewById(R.id.list_shopping_cart_goods_add).performClick();
		await(() -> "3".equals(rowText(lines, 1, R.id.list_shopping_cart_goods_showNum)));
		row(lines, 1).findViewById(R.id.list_shopping_cart_ok).performClick();
		await(() -> row(lines, 1).findViewById(R.id.list_shopping_cart_edit).getVisibility() == View.VISIBLE);
		assertEquals("802", request("/api/shoping/NewUpCart/").params.get("rec_id"));
		assertEquals("3", request("/api/shoping/NewUpCart/").params.get("quantity"));

		row(lines, 1).findViewById(R.id.list_shopping_cart_delete).performClick();
		awaitRows(lines, 1);
		assertEquals("802", request("/api/shoping/Delcart/").params.get("cid"));

		cart.findViewById(R.id.shopping_cart_submit_calculate).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("801", order.getStringExtra("rec"));
		assertEquals("4553.60", order.getStringExtra("allPrice"));
	}

	/** 购物车：取消选中的行 80 不截掉另一选中行 801 的号，结算带 801 */
	@Test
	public void shoppingCartDeselectsALineWhoseIdStartsAnother() throws Exception {
		login();
		answerWith(true, "/api/shoping/Getcart", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
				"stubs/backend-data/api/shoping/Getcart.json")), "UTF-8").replace("\"801\"", "\"80\"").replace("\"802\"", "\"801\""));
		ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
		AdapterView<?> lines = list(cart, R.id.shopping_cart_goods_list_layout);
		awaitRows(lines, 2);
		for (int position : new int[] {0, 1, 0}) {
			row(lines, position).findViewById(R.id.list_shopping_cart_isSelected).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		cart.findViewById(R.id.shopping_cart_submit_calculate).performClick();
		assertEquals("801", shadowOf(cart).getNextStartedActivity().getStringExtra("rec"));
	}

	/** 购物车结算后的订单：默认地址和所选购物车行，余额抵扣后付款转到扣款确认 */
	@Test
	public void shoppingListChecksOutTheCartWithBalance() throws Exception {
		login();
		ShoppingList order = start(ShoppingList.class, extras("rec", "801,802", "allPrice", "9107.20", "action", "order",
				"frome", "yijiangoujintiao"));
		awaitText(order, R.id.order_details_default_name, "张三");
		awaitRows(list(order, R.id.order_details_goods_list), 2);
		awaitText(order, R.id.order_details_total_price, "9007.20元");

		order.findViewById(R.id.order_details_pay).performClick();
		Intent deduct = shadowOf(order).getNextStartedActivity();
		assertEquals(GoldDeducte.class.getName(), className(deduct));
		assertEquals("9", deduct.getStringExtra("did"));
		assertEquals("801,802", deduct.getStringExtra("rec"));
		assertEquals("100.00", deduct.getStringExtra("balance"));
	}

	/** 商品详情以优惠券方式下单：不用券时不结算；用一张现金券减 100 元后结算并去支付 */
	@Test
	public void shoppingListSettlesASingleItemWithCoupons() throws Exception {
		login();
		Bundle bundle = extras("sb", "1", "limit", "2", "type", "1", "allPrice", "200", "gid", "501", "name", "投资金条10克",
				"action", "order");
		bundle.putInt("num", 3);
		ShoppingList order = start(ShoppingList.class, bundle);
		assertEquals("3", text(order, R.id.order_details_coupons_nums));
		awaitText(order, R.id.order_details_default_name, "张三");
		awaitText(order, R.id.order_details_total_price, "200.00元");

		order.findViewById(R.id.order_details_pay).performClick();
		assertEquals("最低使用一张优惠券", dialogMessage());
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.equals("/api/coupon/Settlement")));

		order.findViewById(R.id.order_details_coupons_add).performClick();
		assertEquals("1", text(order, R.id.order_details_use_nums));
		assertEquals("100.0元", text(order, R.id.order_details_total_price));
		order.findViewById(R.id.order_details_pay).performClick();
		Intent pay = awaitStarted(order);
		assertEquals(PayChoose.class.getName(), className(pay));
		assertEquals("P20240021", pay.getStringExtra("ordernum"));
		assertEquals("1", request("/api/coupon/Settlement").params.get("coupon"));
		assertEquals("501", request("/api/coupon/Settlement").params.get("gid"));
	}
	// ---- 设计师和定制 ----

	/** 商品详情的“更多作品”传设计师 uid：按时间列出，点按价格重新加载 */
	@Test
	public void designerWorksSortsByPrice() throws Exception {
		DesignerWorksActivtiy works = start(DesignerWorksActivtiy.class, extras("uid", "3001"));
		AdapterView<?> grid = list(works, R.id.designer_works_show_layout);
		awaitRows(grid, 2);
		assertEquals("熊猫金章", rowText(grid, 1, R.id.designer_works_item_name));
		assertEquals("1", request("/api/shoping/Shopuserlist/").params.get("sort"));
		works.findViewById(R.id.designer_works_price_button).performClick();
		await(() -> "2".equals(request("/api/shoping/Shopuserlist/").params.get("sort")));
		assertEquals("3001", request("/api/shoping/Shopuserlist/").params.get("tos"));
	}

	/** 设计师主页：资料、粉丝和作品；没开通联系时提示；更多作品；关注后重新加载 */
	@Test
	public void designersInfoShowsDesignerAndFollows() throws Exception {
		login();
		DesignersInfo info = start(DesignersInfo.class, extras("uid", "3001"));
		awaitText(info, R.id.designers_info_title_name, "金匠工作室");
		assertEquals("128人", text(info, R.id.designers_info_attention_numbers));
		assertEquals("92%", text(info, R.id.designers_info_percent));
		awaitRows(list(info, R.id.designers_info_works_layout), 2);

		info.findViewById(R.id.designers_info_contact).performClick();
		assertEquals("TA还没开通呢！请等待...", dialogMessage());
		info.findViewById(R.id.designers_info_look_more).performClick();
		Intent more = shadowOf(info).getNextStartedActivity();
		assertEquals(DesignerWorksActivtiy.class.getName(), className(more));
		assertEquals("3001", more.getStringExtra("uid"));

		info.findViewById(R.id.designers_info_add_attention).performClick();
		await(() -> requested("/api/shoping/Addfans/"));
		assertEquals("3001", request("/api/shoping/Addfans/").params.get("buid"));
		await(() -> backend.requests().stream().filter(r -> r.path.equals("/api/shoping/Shopuserlist/")).count() == 2);
	}

	/** 从第二位设计师的主页返回第一位的主页：重新加载的仍是第一位设计师 */
	@Test
	public void designersInfoKeepsItsDesignerOnReturn() throws Exception {
		Intent first = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DesignersInfo.class).putExtra("uid", "3001");
		org.robolectric.android.controller.ActivityController<DesignersInfo> firstPage =
				org.robolectric.Robolectric.buildActivity(DesignersInfo.class, first).setup();
		awaitText(firstPage.get(), R.id.designers_info_title_name, "金匠工作室");
		DesignersInfo second = start(DesignersInfo.class, extras("uid", "3002"));
		await(() -> "3002".equals(request("/api/shoping/Shopuserlist/").params.get("tos")));
		awaitRepliesHandled();
		second.finish();
		firstPage.pause().resume();
		await(() -> "3001".equals(request("/api/shoping/Shopuserlist/").params.get("tos")));
	}

	/** 饰品定制：设计师作品列表；工厂直供的作品格子点开定制详情；筛选按所选分类与所填克重查询 */
	@Test
	public void dingzhiProductsListFilterAndOpen() throws Exception {
		answerWith(true, "api/Custom/Choices", "{\"status\":\"1\",\"data\":[{\"title\":\"分类\",\"list\":[{\"id\":\"51\",\"name\":\"戒指\",\"imgs\":\"\",\"type\":\"5\"}]}]}");
		DingzhiSJSProActivity products = start(DingzhiSJSProActivity.class, null);
		awaitRows(list(products, R.id.dingzhi_sjs_pro_at_lv), 2);

		products.findViewById(R.id.fenlei_title_lt_gczg_tv).performClick();
		AdapterView<?> grid = list(products, R.id.dingzhi_sjs_pro_at_gv);
		awaitRows(grid, 2);
		assertEquals("工厂金条", rowText(grid, 1, R.id.key_gold_type_list_item_name));
		tapRow(grid, 1);
		Intent details = shadowOf(products).getNextStartedActivity();
		assertEquals(DingzhiDetails.class.getName(), className(details));
		assertEquals("12", details.getStringExtra("id"));

		AdapterView<?> filters = list(products, R.id.dingzhi_sjs_pro_at_sx_lv);
		awaitRows(filters, 1);
		tapRow((AdapterView<?>) row(filters, 0).findViewById(R.id.sjs_list_item_gv), 0);
		type(products, R.id.dingzhi_sjs_pro_at_minweight_et, "10");
		products.findViewById(R.id.dingzhi_sjs_pro_at_queding_tv).performClick();
		await(() -> requested("/api/Custom/Getinfo/classification/51/zl_mi/10"));
	}

	/** 设计师作品列表有两行：先后显示两行后，点第一行的第二件作品打开的是它 */
	@Test
	public void dingzhiProductsOpenTheProductTappedInAnEarlierRow() throws Exception {
		DingzhiSJSProActivity products = start(DingzhiSJSProActivity.class, null);
		AdapterView<?> rows = list(products, R.id.dingzhi_sjs_pro_at_lv);
		awaitRows(rows, 2);
		View first = row(rows, 0);
		row(rows, 1);
		tapRow((AdapterView<?>) first.findViewById(R.id.sjs_list_item_gv), 1);
		Intent details = awaitStarted(products);
		assertEquals(DingzhiDetails.class.getName(), className(details));
		assertEquals("8", details.getStringExtra("id"));
	}

	/** 筛选的重置：选项都还在，且都不再选中 */
	@Test
	public void dingzhiProductsFilterResetKeepsTheOptions() throws Exception {
		DingzhiSJSProActivity products = start(DingzhiSJSProActivity.class, null);
		AdapterView<?> filters = list(products, R.id.dingzhi_sjs_pro_at_sx_lv);
		awaitRows(filters, 2);
		tapRow((AdapterView<?>) row(filters, 0).findViewById(R.id.sjs_list_item_gv), 0);
		products.findViewById(R.id.dingzhi_sjs_pro_at_chongzhi_tv).performClick();
		assertEquals(2, filters.getAdapter().getCount());
		products.findViewById(R.id.dingzhi_sjs_pro_at_queding_tv).performClick();
		await(() -> requested("/api/Custom/Getinfo"));
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.contains("/brand/")));
	}

	/** 定制详情：选克重显示工费，确认后带所选克重去选金条 */
	@Test
	public void dingzhiDetailsChoosesAWeight() throws Exception {
		login();
		DingzhiDetails details = start(DingzhiDetails.class, extras("id", "7"));
		awaitText(details, R.id.dingzhi_details_goods_name, "定制金条");
		assertEquals("10克+150元", text(details, R.id.dingzhi_details_total_price_tv));
		android.view.ViewGroup weights = (android.view.ViewGroup) details.findViewById(R.id.dingzhi_details_flowlayout);
		weights.getChildAt(1).performClick();
		assertEquals("20克+300元", text(details, R.id.dingzhi_details_total_price_tv));
		assertEquals("7", request("/api/Custom/Details").params.get("id"));

		details.findViewById(R.id.dingzhi_details_sure_submit).performClick();
		Intent choose = shadowOf(details).getNextStartedActivity();
		assertEquals(GoldBarsChooseDingzhiActivity.class.getName(), className(choose));
		assertEquals("20", choose.getStringExtra("type"));
		assertEquals("12", new org.json.JSONObject(choose.getStringExtra("data")).getString("id"));
	}

	/** 没有可选克重的定制品：详情照常显示，确认不打开选金条 */
	@Test
	public void dingzhiDetailsWithoutWeights() throws Exception {
		login();
		answerWith(true, "api/Custom/Details", "{\"status\":\"100200\",\"data\":{\"goods\":{\"id\":\"7\",\"name\":\"定制金条\","
				+ "\"weight\":\"\",\"contenturl\":\"\",\"img\":\"uploads/custom/7.jpg\"},\"weight\":[],\"goodsimage\":[]}}");
		DingzhiDetails details = start(DingzhiDetails.class, extras("id", "7"));
		awaitText(details, R.id.dingzhi_details_goods_name, "定制金条");
		details.findViewById(R.id.dingzhi_details_sure_submit).performClick();
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}

	/** 选保管箱的金条兑换定制品：没选时提示；选一根后带金条 id 和克重去兑换 */
	@Test
	public void goldBarsChooseDingzhiPicksABar() throws Exception {
		GoldBarsChooseDingzhiActivity choose = start(GoldBarsChooseDingzhiActivity.class, extras("title", "选择金条",
				"type", "10", "data", "{\"id\":\"11\",\"cid\":\"3\",\"weight\":\"10\"}"));
		AdapterView<?> bars = list(choose, R.id.goldbar_box_sell_gv);
		awaitRows(bars, 2);
		assertEquals("投资金条5克", rowText(bars, 1, R.id.goldbar_total_choose_item_name));
		choose.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		assertEquals("请选择金条", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(choose).getNextStartedActivity());

		tapRow(bars, 0);
		assertEquals("10.000克", text(choose, R.id.goldbar_box_sell_kezhong_num_tv));
		choose.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		Intent exchange = shadowOf(choose).getNextStartedActivity();
		assertEquals(GoldBarExchangeAt.class.getName(), className(exchange));
		assertEquals("701", exchange.getStringExtra("IDsStr"));
		assertEquals("10.0", exchange.getStringExtra("totalWeightStr"));
	}

	/** 首次加载金条失败、买了金条回来后加载成功：金条格显示，无金条提示隐去 */
	@Test
	public void goldBarsChooseDingzhiShowsTheBarsOnReturn() throws Exception {
		answerWith(true, "api/Safekeeping/index", "{\"status\":\"0\",\"errormsg\":\"暂无金条\"}");
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoldBarsChooseDingzhiActivity.class)
				.putExtra("title", "选择金条").putExtra("type", "10").putExtra("data", "{\"id\":\"11\",\"cid\":\"3\",\"weight\":\"10\"}");
		org.robolectric.android.controller.ActivityController<GoldBarsChooseDingzhiActivity> controller =
				org.robolectric.Robolectric.buildActivity(GoldBarsChooseDingzhiActivity.class, intent).setup();
		GoldBarsChooseDingzhiActivity choose = controller.get();
		await(() -> choose.findViewById(R.id.act_ordertotal_norecord_ll).getVisibility() == View.VISIBLE);
		awaitRepliesHandled();

		answerWith(true);
		controller.pause().resume();
		awaitRows(list(choose, R.id.goldbar_box_sell_gv), 2);
		assertEquals(View.VISIBLE, choose.findViewById(R.id.goldbar_box_sell_gv).getVisibility());
		assertEquals(View.GONE, choose.findViewById(R.id.act_ordertotal_norecord_ll).getVisibility());
	}

	/** 选了金条后离开、回来时重新载入失败：所选金条不再留着，确定只提示选择金条 */
	@Test
	public void goldBarsChooseDingzhiDropsTheChoiceWhenTheReloadFails() throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoldBarsChooseDingzhiActivity.class)
				.putExtra("title", "选择金条").putExtra("type", "10").putExtra("data", "{\"id\":\"11\",\"cid\":\"3\",\"weight\":\"10\"}");
		org.robolectric.android.controller.ActivityController<GoldBarsChooseDingzhiActivity> controller =
				org.robolectric.Robolectric.buildActivity(GoldBarsChooseDingzhiActivity.class, intent).setup();
		GoldBarsChooseDingzhiActivity choose = controller.get();
		AdapterView<?> bars = list(choose, R.id.goldbar_box_sell_gv);
		awaitRows(bars, 2);
		tapRow(bars, 0);
		awaitRepliesHandled();

		answerWith(false);
		controller.pause().resume();
		awaitRepliesHandled();
		choose.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		assertEquals("请选择金条", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(choose).getNextStartedActivity());
	}

	/** 金条兑换：剩余金条要选处理方式才去提交；选卖出后带预算结果去确认；工费选项勾上发 1，去掉发 2 */
	@Test
	public void goldBarExchangeNeedsALeftoverChoice() throws Exception {
		GoldBarExchangeAt exchange = start(GoldBarExchangeAt.class, extras("IDsStr", "701,702", "totalWeightStr", "15.0",
				"data", "{\"id\":\"12\",\"cid\":\"3\",\"weight\":\"10\"}"));
		assertEquals("5.00克", text(exchange, R.id.at_goldbar_exchange_goldleft_tv));
		exchange.findViewById(R.id.at_goldbar_exchange_sure_bt).performClick();
		await(() -> "请选择剩余金条处理方式".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("1", request("/api/Custom/Orderinfo").params.get("ifeweight"));
		click(exchange, R.id.at_goldbar_exchange_leave_ib);
		click(exchange, R.id.at_goldbar_exchange_sure_bt);
		await(() -> "2".equals(request("/api/Custom/Orderinfo").params.get("ifeweight")));
		awaitRepliesHandled();

		click(exchange, R.id.at_goldbar_exchange_leave_ib);
		exchange.findViewById(R.id.at_goldbar_exchange_sell_bt).performClick();
		exchange.findViewById(R.id.at_goldbar_exchange_sure_bt).performClick();
		Intent submit = awaitStarted(exchange);
		assertEquals(ExchangeSubmit.class.getName(), className(submit));
		assertEquals("12", submit.getStringExtra("wid"));
		assertEquals("1", submit.getStringExtra("dealwith"));
		assertEquals("1", submit.getStringExtra("ifeweight"));
		assertEquals("701,702", request("/api/Custom/Orderinfo").params.get("oid"));
		assertEquals("1", request("/api/Custom/Orderinfo").params.get("dealwith"));
	}

	/** 兑换预算被拒：显示服务器的话，加载层隐去 */
	@Test
	public void goldBarExchangeHidesTheLoadingOnARefusal() throws Exception {
		answerWith(true, "api/Custom/Orderinfo", "{\"status\":\"100300\",\"errormsg\":\"金条不足\"}");
		GoldBarExchangeAt exchange = start(GoldBarExchangeAt.class, extras("IDsStr", "701,702", "totalWeightStr", "15.0",
				"data", "{\"id\":\"12\",\"cid\":\"3\",\"weight\":\"10\"}"));
		exchange.findViewById(R.id.at_goldbar_exchange_sell_bt).performClick();
		exchange.findViewById(R.id.at_goldbar_exchange_sure_bt).performClick();
		await(() -> "金条不足".equals(dialogMessage()));
		assertEquals(View.GONE, exchange.findViewById(R.id.loading).getVisibility());
	}

	/** 金条保管箱：总克数、根数和金条；可使用页按类型 1 加载 */
	@Test
	public void goldBarBoxListsBars() throws Exception {
		login();
		GoldBarBox box = start(GoldBarBox.class, null);
		awaitText(box, R.id.goldbar_box_keshu_tv, "15.000");
		assertEquals("共2根", text(box, R.id.goldbar_box_gen_tv));
		AdapterView<?> bars = list(box, R.id.goldbar_box_gv);
		awaitRows(bars, 2);
		assertEquals("投资金条10克", rowText(bars, 0, R.id.goldbar_total_item_name));
		box.findViewById(R.id.goldbar_box_keshiyong_tv2).performClick();
		await(() -> "1".equals(request("/api/Safekeeping/index").params.get("type")));
	}

	/** 我的定制订单：支付带订单号去选支付方式，取消按订单号发送 */
	@Test
	public void designerOrderPaysAndCancels() throws Exception {
		DesignerOrder orders = start(DesignerOrder.class, null);
		AdapterView<?> rows = list(orders, R.id.designer_order_content);
		await(() -> rows.getAdapter().getCount() >= 3);
		// 第 0 行是下拉刷新的表头
		row(rows, 2).findViewById(R.id.designer_record_pay_order).performClick();
		Intent pay = awaitStarted(orders);
		assertEquals(PayChoose.class.getName(), className(pay));
		assertEquals("P20240010", pay.getStringExtra("ordernum"));
		assertEquals("904.00", pay.getStringExtra("amounts"));

		row(rows, 1).findViewById(R.id.designer_record_cancel_order).performClick();
		await(() -> requested("/api/account/Cancelorder/"));
		assertEquals("P20240009", request("/api/account/Cancelorder/").params.get("pid"));

		row(rows, 1).findViewById(R.id.designer_record_paying).performClick();
		await(() -> requested("/api/shoping/anzhuo"));
		assertEquals("P20240009", request("/api/shoping/GoPay2/").params.get("oid"));
		assertEquals("P20240011", request("/api/shoping/anzhuo").params.get("payid"));
	}

	/** 定制订单记录：支付按所点行的订单号下单再取银联流水号，取消按所点行的订单号 */
	@Test
	public void parentDesignerOrderPaysTheTappedRow() throws Exception {
		ParentDesignerOrder orders = start(ParentDesignerOrder.class, null);
		AdapterView<?> rows = list(orders, R.id.designer_record_listview);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);
		row(rows, 2).findViewById(R.id.designer_record_pay_order).performClick();
		await(() -> requested("/api/shoping/anzhuo"));
		assertEquals("P20240010", request("/api/account/Gopay/").params.get("payid"));
		assertEquals("P20240012", request("/api/shoping/anzhuo").params.get("payid"));

		row(rows, 1).findViewById(R.id.designer_record_cancel_order).performClick();
		await(() -> requested("/api/account/Cancelorder/"));
		assertEquals("P20240009", request("/api/account/Cancelorder/").params.get("pid"));
	}

	/** 从别的屏幕回到定制订单记录：重新加载的第一页不重复列出 */
	@Test
	public void parentDesignerOrderListsEachOrderOnceOnReturn() throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ParentDesignerOrder.class);
		org.robolectric.android.controller.ActivityController<ParentDesignerOrder> controller =
				org.robolectric.Robolectric.buildActivity(ParentDesignerOrder.class, intent).setup();
		AdapterView<?> rows = list(controller.get(), R.id.designer_record_listview);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);
		int count = rows.getAdapter().getCount();
		controller.pause().resume();
		await(() -> backend.requests().stream().filter(r -> r.path.equals("/api/account/Orderlist/")).count() == 2);
		awaitRepliesHandled();
		assertEquals(count, rows.getAdapter().getCount());
	}

	/** 订单评价：空内容不发送；填写后带商品和订单 id 发表并关闭 */
	@Test
	public void pingjiaPostsAComment() throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PingjiaActivity.class);
		intent.putExtra("oid", "1001").putExtra("gid", "501");
		PingjiaActivity pingjia = org.robolectric.Robolectric.buildActivity(PingjiaActivity.class, intent).setup().get();
		pingjia.findViewById(R.id.pingjia_at_bt).performClick();
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.equals("/api/account/Addcomment")));

		type(pingjia, R.id.pingjia_at_et, "成色很好");
		pingjia.findViewById(R.id.pingjia_at_bt).performClick();
		await(pingjia::isFinishing);
		assertEquals("成色很好", request("/api/account/Addcomment").params.get("comment"));
		assertEquals("501", request("/api/account/Addcomment").params.get("gid"));
		assertEquals("1001", request("/api/account/Addcomment").params.get("oid"));
	}
	// ---- 优惠券 ----

	/** 我的优惠券：各页张数和未使用的券；点商城券打开其商品，已使用页按类型 2 加载 */
	@Test
	public void myCouponsListsAndOpensTheGoods() throws Exception {
		MyCoupons coupons = start(MyCoupons.class, null);
		AdapterView<?> rows = list(coupons, R.id.my_coupons_list);
		awaitRows(rows, 2);
		assertEquals("商城满减券", rowText(rows, 0, R.id.my_coupons_list_item_name));
		awaitText(coupons, R.id.my_coupons_unused_nums, "未使用(2)");

		tapRow(rows, 0);
		Intent goods = shadowOf(coupons).getNextStartedActivity();
		assertEquals(ShoppingDetails.class.getName(), className(goods));
		assertEquals("501", goods.getStringExtra("id"));

		coupons.findViewById(R.id.my_coupons_used_layout).performClick();
		await(() -> "2".equals(request("/api/Coupon/Couponlist").params.get("type")));
	}

	/** 折扣券的行视图复用给满减券：满减券显示人民币符号，不显示折扣标记 */
	@Test
	public void myCouponsRowReusedFromADiscountCouponShowsTheCurrency() throws Exception {
		answerWith(true, "api/Coupon/Couponlist", "{\"status\":\"1\",\"couponlist\":["
				+ "{\"id\":\"63\",\"title\":\"商城折扣券\",\"num\":\"9\",\"uselife\":\"2024-12-31\",\"status\":\"1\","
				+ "\"astrict\":\"0\",\"type\":\"3\",\"full_reduction\":\"0\",\"limit\":\"商城商品可用\",\"urltype\":\"1\",\"url\":\"501\"},"
				+ "{\"id\":\"61\",\"title\":\"商城满减券\",\"num\":\"20\",\"uselife\":\"2024-12-31\",\"status\":\"1\","
				+ "\"astrict\":\"0\",\"type\":\"1\",\"full_reduction\":\"200\",\"limit\":\"商城商品可用\",\"urltype\":\"1\",\"url\":\"501\"}]}");
		MyCoupons coupons = start(MyCoupons.class, null);
		AdapterView<?> rows = list(coupons, R.id.my_coupons_list);
		awaitRows(rows, 2);
		View reused = rows.getAdapter().getView(1, row(rows, 0), rows);
		assertEquals("商城满减券", text(reused, R.id.my_coupons_list_item_name));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.my_coupons_list_item_rmb).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.my_coupons_list_item_zhe).getVisibility());
	}

	/** 回到优惠券页时该页已没有券：旧的券不再列出，只显示空页 */
	@Test
	public void myCouponsHidesTheOldCouponsWhenTheTabEmpties() throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyCoupons.class);
		org.robolectric.android.controller.ActivityController<MyCoupons> controller =
				org.robolectric.Robolectric.buildActivity(MyCoupons.class, intent).setup();
		MyCoupons coupons = controller.get();
		awaitRows(list(coupons, R.id.my_coupons_list), 2);
		awaitRepliesHandled();

		answerWith(true, "api/Coupon/Couponlist", "{\"status\":\"0\",\"errormsg\":\"暂时没有优惠券\"}");
		controller.pause().resume();
		await(() -> coupons.findViewById(R.id.my_coupons_nodata_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, coupons.findViewById(R.id.my_coupons_list).getVisibility());
	}

	/** GoldPaySure 选优惠券：按金额和商品列出可用的券，点一张以结果码 88 返回它 */
	@Test
	public void chooseCouponsReturnsTheChosenCoupon() throws Exception {
		ChooseCoupons choose = start(ChooseCoupons.class, extras("choosed", "888", "gid", "501", "howmuch", "4553.60",
				"fromewhere", "gold"));
		AdapterView<?> rows = list(choose, R.id.my_coupons_list);
		awaitRows(rows, 2);
		assertEquals("买金立减券", rowText(rows, 1, R.id.my_coupons_list_item_name));
		assertEquals("4553.60", request("/api/coupon/UseCouponlist").params.get("howmuch"));
		assertEquals("1", request("/api/coupon/UseCouponlist").params.get("ifgold"));

		tapRow(rows, 1);
		assertEquals(88, shadowOf(choose).getResultCode());
		assertEquals("62", shadowOf(choose).getResultIntent().getStringExtra("quanID"));
		assertEquals("10", shadowOf(choose).getResultIntent().getStringExtra("quanEDU"));
		assertTrue(choose.isFinishing());
	}

	/** 选“不使用”优惠券：以结果码 88 返回位置 888 和金额 0 */
	@Test
	public void chooseCouponsReturnsNoCoupon() throws Exception {
		ChooseCoupons choose = start(ChooseCoupons.class, extras("choosed", "0", "gid", "501", "howmuch", "4553.60",
				"fromewhere", "shop"));
		awaitRows(list(choose, R.id.my_coupons_list), 2);
		assertEquals("2", request("/api/coupon/UseCouponlist").params.get("ifgold"));
		choose.findViewById(R.id.choose_coupons_bushiyong_rl).performClick();
		assertEquals(88, shadowOf(choose).getResultCode());
		assertEquals("888", shadowOf(choose).getResultIntent().getStringExtra("position"));
		assertEquals("0", shadowOf(choose).getResultIntent().getStringExtra("quanEDU"));
	}

	/** 可用券回复成功却没有券列表：选券页不出错，“不使用”照常返回 */
	@Test
	public void chooseCouponsTakesAReplyWithoutCoupons() throws Exception {
		answerWith(true, "/api/coupon/UseCouponlist", "{\"status\":\"1\"}");
		ChooseCoupons choose = start(ChooseCoupons.class, extras("choosed", "888", "gid", "501", "howmuch", "4553.60",
				"fromewhere", "gold"));
		awaitRepliesHandled();
		choose.findViewById(R.id.choose_coupons_bushiyong_rl).performClick();
		assertEquals("888", shadowOf(choose).getResultIntent().getStringExtra("position"));
	}

	// ---- 金豆和签到 ----

	/** 金豆兑换：金豆数和礼品；签到；金豆不足的礼品不能兑，够的打开兑换 */
	@Test
	public void myBeansChecksInAndOpensAnAffordableGift() throws Exception {
		login();
		MyBeansActivity beans = start(MyBeansActivity.class, null);
		awaitText(beans, R.id.my_beans_nums, "520颗");
		AdapterView<?> gifts = list(beans, R.id.my_beans_list);
		awaitRows(gifts, 2);
		assertEquals("所需金豆：800颗", rowText(gifts, 1, R.id.my_beans_list_item_beans_num));

		beans.findViewById(R.id.my_beans_checkin).performClick();
		await(() -> "签到成功，获得5颗金豆".equals(dialogMessage())
				&& beans.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("已签到", text(beans, R.id.my_beans_checkin));

		tapRow(gifts, 1);
		assertEquals("金豆数量不足", dialogMessage());
		assertEquals(null, shadowOf(beans).getNextStartedActivity());
		tapRow(gifts, 0);
		Intent convert = shadowOf(beans).getNextStartedActivity();
		assertEquals(ConvertGoods.class.getName(), className(convert));
		assertEquals("520", convert.getStringExtra("nums"));
		assertEquals("71", new org.json.JSONObject(convert.getStringExtra("data")).getString("id"));
	}

	/** 兑换礼品：确认后到兑换订单，默认地址到后下单并去支付 */
	@Test
	public void convertGoodsOrdersTheGiftAndPays() throws Exception {
		String gift = "{\"id\":\"71\",\"goodname\":\"金豆兑换礼品\",\"need_bean\":\"200\",\"describe\":\"精美礼品一份\","
				+ "\"howpay\":\"10.00\",\"img\":\"uploads/beans/71.jpg\"}";
		ConvertGoods goods = start(ConvertGoods.class, extras("data", gift, "img", "uploads/beans/71.jpg", "nums", "520"));
		assertEquals("金豆兑换礼品", text(goods, R.id.convert_goods_goods_name));
		goods.findViewById(R.id.convert_goods_convert).performClick();
		Intent next = shadowOf(goods).getNextStartedActivity();
		assertEquals(ConvertOrderDetails.class.getName(), className(next));
		assertEquals("convert", next.getStringExtra("action"));

		ConvertOrderDetails order = org.robolectric.Robolectric.buildActivity(ConvertOrderDetails.class, next).setup().get();
		assertEquals("10.00元", text(order, R.id.convert_order_details_total_price));
		awaitText(order, R.id.convert_order_details_default_name, "张三");
		order.findViewById(R.id.convert_order_details_pay).performClick();
		Intent pay = awaitStarted(order);
		assertEquals(PayChoose.class.getName(), className(pay));
		assertEquals("CV20240001", pay.getStringExtra("ordernum"));
		assertEquals("71", request("/api/account/Settlementgo").params.get("eid"));
		assertEquals("9", request("/api/account/Settlementgo").params.get("did"));
	}

	/** 金豆记录：收入；支出页的“查看详情”打开该兑换的详情 */
	@Test
	public void beansRecordsOpenAnExchange() throws Exception {
		BeansRecords records = start(BeansRecords.class, null);
		AdapterView<?> rows = list(records, R.id.beans_records_list);
		awaitRows(rows, 2);
		assertEquals("+5颗", rowText(rows, 1, R.id.beans_records_list_item_nums));
		records.findViewById(R.id.beans_records_out).performClick();
		await(() -> "2".equals(request("/api/account/Beanslist/").params.get("type")) && rows.getAdapter().getCount() == 2
				&& rowText(rows, 0, R.id.beans_records_list_item_nums).startsWith("-"));
		row(rows, 0).findViewById(R.id.beans_records_list_item_more).performClick();
		Intent details = awaitStarted(records);
		assertEquals(LookConvertDetails.class.getName(), className(details));
		assertEquals("T5", details.getStringExtra("tid"));
	}

	/** 签到日历：金豆数和本月签到格；签到后按钮变为已签到 */
	@Test
	public void signInCalendarSignsIn() throws Exception {
		SignInCalendarActivity calendar = start(SignInCalendarActivity.class, null);
		awaitText(calendar, R.id.signin_calendar_jindou_num_tv, "520");
		assertTrue(list(calendar, R.id.signin_gv).getAdapter().getCount() >= 6);
		calendar.findViewById(R.id.sign_calendar_qiandao_tv).performClick();
		awaitText(calendar, R.id.sign_calendar_qiandao_tv, "已签到");
		assertTrue(calendar.findViewById(R.id.signin_calendar_tanchuang).getVisibility() == View.VISIBLE);
	}

	/** 签到信息被拒：加载层隐去，不挡住屏幕 */
	@Test
	public void signInCalendarHidesTheLoadingOnARefusal() throws Exception {
		answerWith(true, "api/account/Signinfo", "{\"status\":\"0\",\"errormsg\":\"请先登录\"}");
		SignInCalendarActivity calendar = start(SignInCalendarActivity.class, null);
		await(() -> requested("/api/account/Signinfo"));
		awaitRepliesHandled();
		assertEquals(View.GONE, calendar.findViewById(R.id.loading).getVisibility());
	}
	// ---- 黄金红包 ----

	/** LuckGold 的“发出的红包”：发出总克数和红包行，点一行打开其详情 */
	@Test
	public void luckGoldListOpensASentPacket() throws Exception {
		login();
		Bundle sent = new Bundle();
		sent.putInt("action", 2);
		LuckGoldList list = start(LuckGoldList.class, sent);
		awaitText(list, R.id.luck_gold_list_weight_total_text, "1.500");
		AdapterView<?> rows = list(list, R.id.luck_gold_list_container);
		awaitRows(rows, 3);
		assertEquals("1.000克", rowText(rows, 1, R.id.luck_gold_list_listitem_content1_text));
		tapRow(rows, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(LuckGoldDetail.class.getName(), className(detail));
		assertEquals(2, detail.getIntExtra("action", 0));
		assertEquals("L1", new org.json.JSONObject(detail.getStringExtra("detail")).getString("id"));
	}

	/** LuckGold 的“收到的红包”：收到总克数和发红包的人，点一行带红包的 lid 打开详情 */
	@Test
	public void luckGoldListOpensAReceivedPacket() throws Exception {
		login();
		Bundle got = new Bundle();
		got.putInt("action", 1);
		LuckGoldList list = start(LuckGoldList.class, got);
		awaitText(list, R.id.luck_gold_list_weight_total_text, "0.300");
		AdapterView<?> rows = list(list, R.id.luck_gold_list_container);
		awaitRows(rows, 3);
		assertEquals("李四", rowText(rows, 1, R.id.luck_gold_list_listitem_title1_text));
		tapRow(rows, 2);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(1, detail.getIntExtra("action", 0));
		assertEquals("L8", new org.json.JSONObject(detail.getStringExtra("detail")).getString("lid"));
	}

	/** 收到的红包详情：发红包的人、总克数和领取的人；继续抢带红包 id 和手机号 */
	@Test
	public void luckGoldDetailCatchesMore() throws Exception {
		login();
		Bundle got = extras("detail", "{\"lid\":\"L1\"}");
		got.putInt("action", 1);
		LuckGoldDetail detail = start(LuckGoldDetail.class, got);
		awaitText(detail, R.id.luck_gold_detail_sender_text, "张三的红包");
		assertEquals("1.000", text(detail, R.id.luck_gold_detail_weight_total_text));
		assertEquals("L1", request("/api/lucky/Info/").params.get("id"));
		AdapterView<?> catchers = list(detail, R.id.luck_gold_detail_container);
		awaitRows(catchers, 3);
		assertEquals("王五", rowText(catchers, 2, R.id.luck_gold_detail_listitem_catcher_text));

		detail.findViewById(R.id.luck_gold_detail_catch_more_button).performClick();
		await(() -> requested("/api/lucky/Robfriend/"));
		await(() -> "抢到0.1克黄金".equals(dialogMessage()));
		assertEquals("L1", request("/api/lucky/Robfriend/").params.get("num1"));
		assertEquals("13800000000", request("/api/lucky/Robfriend/").params.get("phone"));
	}

	/** 朋友圈红包：拼运气的总克数和个数发出，确认后打开发出的红包 */
	@Test
	public void luckGoldSendPutsAFriendsPacket() throws Exception {
		login();
		Bundle friends = new Bundle();
		friends.putInt("mode", 2);
		LuckGoldSend send = start(LuckGoldSend.class, friends);
		await(() -> com.welvenix.android.Welvenix.globalInfoLimit != null);
		type(send, R.id.luck_gold_send_amount_input, "2");
		type(send, R.id.luck_gold_send_unit_input, "3");
		type(send, R.id.luck_gold_send_msg_input, "恭喜发财");
		send.findViewById(R.id.luck_gold_send_put_button).performClick();
		await(() -> dialogMessage().startsWith("您的红包已经生成"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Intent detail = awaitStarted(send);
		assertEquals(LuckGoldDetail.class.getName(), className(detail));
		assertEquals("L1", new org.json.JSONObject(detail.getStringExtra("detail")).getString("id"));
		BackendStandIn.Request put = request("/api/lucky/ToSend/");
		assertEquals("2", put.params.get("sendtype"));
		assertEquals("2", put.params.get("num_count"));
		assertEquals("3.0", put.params.get("weight"));
		assertEquals("恭喜发财", put.params.get("msg"));
	}

	/** 填过红包个数又清空：不按旧的个数发出红包 */
	@Test
	public void luckGoldSendForgetsAClearedCount() throws Exception {
		login();
		Bundle friends = new Bundle();
		friends.putInt("mode", 2);
		LuckGoldSend send = start(LuckGoldSend.class, friends);
		await(() -> com.welvenix.android.Welvenix.globalInfoLimit != null);
		type(send, R.id.luck_gold_send_amount_input, "2");
		type(send, R.id.luck_gold_send_unit_input, "3");
		type(send, R.id.luck_gold_send_amount_input, "");
		send.findViewById(R.id.luck_gold_send_put_button).performClick();
		assertEquals(send.getString(R.string.dialog_form_check_err_luck_gold_unit), dialogMessage());
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.startsWith("/api/lucky")));
	}

	/** 短信红包满 5 克要验证码：位数不对时提示不发送；取码、验证后带总克数去选领取人 */
	@Test
	public void luckGoldSendChecksTheCodeForFiveGrams() throws Exception {
		login();
		Bundle sms = new Bundle();
		sms.putInt("mode", 1);
		LuckGoldSend send = start(LuckGoldSend.class, sms);
		await(() -> com.welvenix.android.Welvenix.globalInfoLimit != null);
		type(send, R.id.luck_gold_send_amount_input, "2");
		type(send, R.id.luck_gold_send_unit_input, "3");
		assertEquals("6.00", text(send, R.id.luck_gold_send_weight_total_text));
		type(send, R.id.luck_gold_send_verify_input_code, "123");
		send.findViewById(R.id.luck_gold_send_put_button).performClick();
		assertEquals(send.getString(R.string.dialog_form_check_err_verfycode), dialogMessage());
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.startsWith("/api/account/verific")));

		send.findViewById(R.id.luck_gold_send_verify_get_code).performClick();
		await(() -> requested("/api/account/Sensms/"));
		awaitRepliesHandled();
		assertEquals("13800000000", request("/api/account/Sensms/").params.get("phone"));
		type(send, R.id.luck_gold_send_verify_input_code, "123456");
		send.findViewById(R.id.luck_gold_send_put_button).performClick();
		Intent catcher = awaitStarted(send);
		assertEquals(LuckGoldSendCatcher.class.getName(), className(catcher));
		assertEquals(6.0, catcher.getDoubleExtra("unit", 0), 0.001);
		assertEquals("123456", request("/api/account/verific/").params.get("verif"));
	}

	/** 短信红包选领取人：没人时提示不发送；填两个号码后发出，确认后打开红包 */
	@Test
	public void luckGoldSendCatcherSendsToTheNumbers() throws Exception {
		Bundle packet = extras("msg", "恭喜发财");
		packet.putInt("mode", 1);
		packet.putInt("type", 1);
		packet.putInt("amount", 2);
		packet.putDouble("unit", 6.0);
		LuckGoldSendCatcher catcher = start(LuckGoldSendCatcher.class, packet);
		catcher.findViewById(R.id.luck_gold_send_catcher_next_button).performClick();
		assertEquals(catcher.getString(R.string.dialog_form_check_err_luck_gold_select_catcher), dialogMessage());
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.startsWith("/api/lucky")));

		type(catcher, R.id.luck_gold_send_catcher_base_contact_input, "13900000001");
		catcher.findViewById(R.id.luck_gold_send_catcher_base_contact_add_button).performClick();
		type(catcher, R.id.luck_gold_send_catcher_base_contact_input, "13900000002");
		catcher.findViewById(R.id.luck_gold_send_catcher_next_button).performClick();
		await(() -> dialogMessage().startsWith("您的红包已经生成"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LuckGoldDetail.class.getName(), className(awaitStarted(catcher)));
		assertEquals("13900000001,13900000002", request("/api/lucky/ToSend/").params.get("nums"));
		assertEquals("6.0", request("/api/lucky/ToSend/").params.get("weight"));
	}

	/** 填了号码又删掉：不发给删掉的号码 */
	@Test
	public void luckGoldSendCatcherForgetsAnErasedNumber() throws Exception {
		Bundle packet = extras("msg", "恭喜发财");
		packet.putInt("mode", 1);
		packet.putInt("amount", 2);
		packet.putDouble("unit", 6.0);
		LuckGoldSendCatcher catcher = start(LuckGoldSendCatcher.class, packet);
		type(catcher, R.id.luck_gold_send_catcher_base_contact_input, "13900000001");
		type(catcher, R.id.luck_gold_send_catcher_base_contact_input, "");
		catcher.findViewById(R.id.luck_gold_send_catcher_next_button).performClick();
		assertEquals(catcher.getString(R.string.dialog_form_check_err_luck_gold_select_catcher), dialogMessage());
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.startsWith("/api/lucky")));
	}

	// ---- 抽奖、砸金蛋、挖矿和活动 ----

	/** 摇动手机：加速度先 0 后 40，两次读数相隔 100 毫秒 */
	private static void shake(android.hardware.SensorManager sensors, android.hardware.Sensor accelerometer) throws Exception {
		for (float x : new float[] {0f, 40f}) {
			shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
					.newBuilder(accelerometer, new float[] {x, 0f, 0f}).build());
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	/** 摇一摇抽奖：剩余次数；摇动手机后抽奖，抽中金豆显示金豆提示；抽奖请求未回时再摇不再抽一次 */
	@Test
	public void luckLotteryDrawsOnAShake() throws Exception {
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
		android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(
				android.hardware.Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		LuckLottery lottery = start(LuckLottery.class, null);
		android.widget.ImageView remain = (android.widget.ImageView) lottery.findViewById(R.id.luck_lottery_layout_ImageView_remainnum);
		await(() -> remain.getDrawable() != null
				&& shadowOf(remain.getDrawable()).getCreatedFromResId() == R.drawable.luck_lottery_remainnum_three);
		assertEquals("10", request("/api/sweep/getnum/").params.get("id"));

		shake(sensors, accelerometer);
		// 摇动 1 秒后开始转动并重新听摇动，再过 500 毫秒发出抽奖请求（等待不阻塞主线程）；其间再摇一次
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		shake(sensors, accelerometer);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		android.widget.ImageView hint = (android.widget.ImageView) lottery.findViewById(R.id.luck_lottery_layout_ImageView_hint);
		await(() -> hint.getDrawable() != null
				&& shadowOf(hint.getDrawable()).getCreatedFromResId() == R.drawable.luck_lottery_jindou_one);
		assertEquals(View.VISIBLE, lottery.findViewById(R.id.luck_lottery_layout_ImageView_check).getVisibility());
		awaitRepliesHandled();
		assertEquals(1, backend.requests().stream().filter(r -> r.path.equals("/api/sweep/start/")).count());
	}

	/** 摇一摇页被别的屏幕盖住时摇动手机：不抽奖 */
	@Test
	public void luckLotteryIgnoresShakesWhilePaused() throws Exception {
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
		android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(
				android.hardware.Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LuckLottery.class);
		org.robolectric.android.controller.ActivityController<LuckLottery> controller =
				org.robolectric.Robolectric.buildActivity(LuckLottery.class, intent).setup();
		await(() -> requested("/api/sweep/getnum/"));
		awaitRepliesHandled();
		controller.pause();

		shake(sensors, accelerometer);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		awaitRepliesHandled();
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.equals("/api/sweep/start/")));
	}

	/** 砸金蛋：登录后砸蛋，显示抽中的金豆数 */
	@Test
	public void throwEggsWinsBeans() throws Exception {
		login();
		ThrowEggs eggs = start(ThrowEggs.class, null);
		eggs.findViewById(R.id.throwing_eggs_start).performClick();
		awaitText(eggs, R.id.throwing_eggs_show_num, "恭喜您,抽中3颗金豆！");
		assertEquals(View.VISIBLE, eggs.findViewById(R.id.throwing_eggs_three).getVisibility());
		assertEquals("15", request("/api/sweep/start/").params.get("id"));
	}

	/** 挖矿：只有可挖的格能挖开，挖开后相邻的格变为可挖，其余可挖格不再可挖 */
	@Test
	public void gameKuangOpensOnlyTappableCells() {
		GameKuang game = start(GameKuang.class, null);
		AdapterView<?> grid = list(game, R.id.ganme_kuang_gv);
		int[] cells = ((com.welvenix.android.adapter.KuangAdapter) grid.getAdapter()).data;
		tapRow(grid, 4);
		assertEquals(2, cells[4]);
		tapRow(grid, 0);
		org.junit.Assert.assertArrayEquals(new int[] {3, 1, 2, 1, 2, 2, 2, 2, 2}, cells);
		tapRow(grid, 1);
		org.junit.Assert.assertArrayEquals(new int[] {3, 3, 1, 2, 1, 2, 2, 2, 2}, cells);
	}

	/** 活动专区：点活动打开其详情；详情加数量后登录领取，带数量和商品去下单 */
	@Test
	public void activitiesOpenADetailAndOrder() throws Exception {
		login();
		ActivitiesPages pages = start(ActivitiesPages.class, null);
		AdapterView<?> rows = list(pages, R.id.activities_list);
		awaitRows(rows, 2);
		tapRow(rows, 0);
		Intent next = shadowOf(pages).getNextStartedActivity();
		assertEquals(ActivitiesDetails.class.getName(), className(next));
		assertEquals("41", next.getStringExtra("id"));

		ActivitiesDetails details = org.robolectric.Robolectric.buildActivity(ActivitiesDetails.class, next).setup().get();
		awaitText(details, R.id.activities_details_goods_name, "公益金章");
		assertEquals("2克", text(details, R.id.activities_details_goods_weight));
		details.findViewById(R.id.activities_details_minus_numbers).performClick();
		assertEquals("商品数量最低为1", dialogMessage());
		details.findViewById(R.id.activities_details_add_numbers).performClick();
		details.findViewById(R.id.activities_details_goods_get).performClick();
		Intent order = shadowOf(details).getNextStartedActivity();
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("2", order.getStringExtra("number"));
		assertEquals("41", order.getStringExtra("gid"));
		assertEquals("activities", order.getStringExtra("action"));
	}
	/** 商品详情：数量不能少于一件；确认购买时没选提金方式则提示，不加入购物车 */
	@Test
	public void shoppingDetailsChecksQuantityAndPickup() throws Exception {
		login();
		ShoppingDetails details = start(ShoppingDetails.class, extras("id", "501"));
		awaitText(details, R.id.works_goods_name, "投资金条10克");
		details.findViewById(R.id.works_details_minus_numbers).performClick();
		assertEquals("最低购买一件", dialogMessage());
		details.findViewById(R.id.buy_gold_bars_sure_submit).performClick();
		assertEquals("请选着是否延期提金", dialogMessage());
		assertTrue(backend.requests().stream().noneMatch(r -> r.path.startsWith("/api/shoping/Addcart")));
	}

	/** 确认购买时加了件数：按确认框的件数加入购物车 */
	@Test
	public void shoppingDetailsOrdersTheConfirmedQuantity() throws Exception {
		login();
		ShoppingDetails details = start(ShoppingDetails.class, extras("id", "501"));
		awaitText(details, R.id.works_goods_name, "投资金条10克");
		details.findViewById(R.id.buy_gold_bars_sure_add).performClick();
		details.findViewById(R.id.buy_gold_bars_delay_open).performClick();
		details.findViewById(R.id.buy_gold_bars_sure_submit).performClick();
		await(() -> requested("/api/shoping/Addcart/"));
		assertEquals("2", request("/api/shoping/Addcart/").params.get("num"));
	}

	/** 购物车没选商品时结算只提示 */
	@Test
	public void shoppingCartRefusesToSettleNothing() throws Exception {
		login();
		ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
		awaitRows(list(cart, R.id.shopping_cart_goods_list_layout), 2);
		cart.findViewById(R.id.shopping_cart_submit_calculate).performClick();
		assertEquals("请添加商品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	/** Cunjinzeng 存金赠礼：列出金条和赠品，余额抵扣后付款带处理方式和地址去扣款确认 */
	@Test
	public void shoppingListPaysAGiftOrder() throws Exception {
		login();
		ShoppingList order = start(ShoppingList.class, extras("action", "cunjinzeng", "gid", "31", "dealwith", "1"));
		awaitRows(list(order, R.id.order_details_goods_list), 2);
		awaitText(order, R.id.order_details_total_price, "352.00元");
		assertEquals("31", request("/api/giving/BeforPay/").params.get("gid"));
		awaitText(order, R.id.order_details_default_name, "张三");

		order.findViewById(R.id.order_details_pay).performClick();
		Intent deduct = shadowOf(order).getNextStartedActivity();
		assertEquals(GoldDeducte.class.getName(), className(deduct));
		assertEquals("cunjinzeng", deduct.getStringExtra("action"));
		assertEquals("9", deduct.getStringExtra("aid"));
		assertEquals("1", deduct.getStringExtra("dealwith"));
		assertEquals("100.00", deduct.getStringExtra("balance"));
	}

	/** 发出的短信红包详情：再发一个带红包 id */
	@Test
	public void luckGoldDetailSendsAgain() throws Exception {
		Bundle sent = extras("detail", "{\"id\":\"L1\"}");
		sent.putInt("action", 2);
		LuckGoldDetail detail = start(LuckGoldDetail.class, sent);
		awaitText(detail, R.id.luck_gold_detail_titlet, "短信红包");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.luck_gold_detail_send_again_button).getVisibility());
		detail.findViewById(R.id.luck_gold_detail_send_again_button).performClick();
		await(() -> "已再发一个红包".equals(dialogMessage()));
		assertEquals("L1", request("/api/lucky/tsend/").params.get("id"));
	}
	/** 选随手攒（幸福金）抵扣：显示可抵克数，带“0000”和所抵克数去兑换 */
	@Test
	public void goldBarsChooseDingzhiDeductsHappinessGold() throws Exception {
		GoldBarsChooseDingzhiActivity choose = start(GoldBarsChooseDingzhiActivity.class, extras("title", "选择金条",
				"type", "10", "data", "{\"id\":\"11\",\"cid\":\"3\",\"weight\":\"10\"}"));
		awaitText(choose, R.id.key_gold_type_list_item_name, "随手攒抵扣3.500克");
		awaitRows(list(choose, R.id.goldbar_box_sell_gv), 2);
		choose.findViewById(R.id.goldbar_choose_dingzhi_suishou_ll).performClick();
		assertEquals("3.50克", text(choose, R.id.goldbar_box_sell_kezhong_num_tv));
		choose.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		Intent exchange = shadowOf(choose).getNextStartedActivity();
		assertEquals("0000", exchange.getStringExtra("IDsStr"));
		assertEquals("3.5", exchange.getStringExtra("totalWeightStr"));
	}

	// ---- 服务器的错误答复 ----

	/** 加入购物车被拒：显示服务器的话，角标不变 */
	@Test
	public void shoppingDetailsShowsARefusedAddition() throws Exception {
		login();
		ShoppingDetails details = start(ShoppingDetails.class, extras("id", "501"));
		awaitText(details, R.id.works_goods_name, "投资金条10克");
		awaitText(details, R.id.works_goods_title_cart_nums, "3");
		answerWith(false, "api/shoping/Addcart", "{\"status\":\"100300\",\"message\":\"该商品已下架\"}");
		details.findViewById(R.id.works_goods_add_shoppingCart).performClick();
		await(() -> "该商品已下架".equals(dialogMessage()));
		assertEquals("3", text(details, R.id.works_goods_title_cart_nums));
	}

	/** 删除购物车行被拒：提示服务器的话，行还在 */
	@Test
	public void shoppingCartKeepsALineTheServerDidNotDelete() throws Exception {
		login();
		ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
		AdapterView<?> lines = list(cart, R.id.shopping_cart_goods_list_layout);
		awaitRows(lines, 2);
		answerWith(false, "api/shoping/Delcart", "{\"status\":\"0\",\"message\":\"删除失败\"}");
		row(lines, 0).findViewById(R.id.list_shopping_cart_delete).performClick();
		await(() -> "删除失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(2, lines.getAdapter().getCount());
	}

	/** 单品券结算答复 100800：打开订单总表的第 33 项，本屏不关 */
	@Test
	public void shoppingListOpensOrdersWhenTheSettlementIsPending() throws Exception {
		login();
		Bundle bundle = extras("sb", "1", "limit", "2", "type", "2", "allPrice", "200", "gid", "501", "action", "order");
		bundle.putInt("num", 1);
		ShoppingList order = start(ShoppingList.class, bundle);
		awaitText(order, R.id.order_details_default_name, "张三");
		awaitText(order, R.id.order_details_total_price, "200.00元");
		order.findViewById(R.id.order_details_coupons_add).performClick();
		assertEquals("0元", text(order, R.id.order_details_total_price));
		answerWith(false, "api/coupon/Settlement", "{\"status\":\"100800\",\"message\":\"订单处理中\"}");
		order.findViewById(R.id.order_details_pay).performClick();
		Intent orders = awaitStarted(order);
		assertEquals(OrderTotal.class.getName(), className(orders));
		assertEquals("33", orders.getStringExtra("choose"));
		assertTrue(!order.isFinishing());
	}

	/** 没有优惠券时显示空页，不弹提示；别的错误弹出服务器的话 */
	@Test
	public void myCouponsShowsTheEmptyPage() throws Exception {
		String counts = "{\"status\":\"1\",\"typecount1\":\"0\",\"typecount2\":\"0\",\"typecount3\":\"0\"}";
		answerWith(false, "api/Coupon/Couponlist", "{\"status\":\"0\",\"errormsg\":\"暂时没有优惠券\"}", "api/Coupon/Couponcount", counts);
		MyCoupons coupons = start(MyCoupons.class, null);
		await(() -> coupons.findViewById(R.id.my_coupons_nodata_tv).getVisibility() == View.VISIBLE);
		awaitText(coupons, R.id.my_coupons_unused_nums, "未使用(0)");
		assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		answerWith(false, "api/Coupon/Couponlist", "{\"status\":\"0\",\"errormsg\":\"请先登录\"}", "api/Coupon/Couponcount", counts);
		coupons.findViewById(R.id.my_coupons_overdue_layout).performClick();
		await(() -> "请先登录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, coupons.findViewById(R.id.my_coupons_nodata_tv).getVisibility());
	}
}
