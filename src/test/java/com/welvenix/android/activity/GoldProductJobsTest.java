package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 黄金产品的购买屏幕：载入当日金价与产品，按输入算价，带订单去下一屏；购物车；详情 */
@RunWith(AppTestRunner.class)
public class GoldProductJobsTest extends ScreenTestBase {

	private static TextView textView(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	private static TextView textView(View view, int id) {
		return (TextView) view.findViewById(id);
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
		await(() -> textView(details, R.id.yy_gold_details_title_text).getText().toString().equals("月盈金一期"));
		assertEquals("65000", textView(details, R.id.yy_gold_details_remain_nums).getText().toString());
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
		await(() -> textView(buy, R.id.yy_gold_buy_yuezhifu_tv).getText().toString().contains("100"));
		type(buy, R.id.yy_gold_buy_input_amounts, "500");
		buy.findViewById(R.id.yy_gold_buy_go_buy).performClick();
		assertEquals("输入的金额最低为1000元", dialogMessage());
		assertTrue(!requested("/api/Rawgold/Addorder"));

		// 金价到后，2260 元按 452 元/克是 5 克
		await(() -> {
			type(buy, R.id.yy_gold_buy_input_amounts, "2260");
			return textView(buy, R.id.yy_gold_buy_expect_weight).getText().toString().matches("5(\\.0*)?");
		});
		buy.findViewById(R.id.yy_gold_buy_go_buy).performClick();
		Intent order = awaitStarted(buy);
		assertEquals(Licaidingdan.class.getName(), className(order));
		assertEquals("YY1001", order.getStringExtra("ordernum"));
		assertEquals("2260", request("/api/Rawgold/Addorder").params.get("howmuch"));
		assertEquals("21", request("/api/Rawgold/Addorder").params.get("id"));
	}

	/** 月盈金购买：余额未到时输入金额，合计按余额 0 算 */
	@Test
	public void yiGoldListTotalsBeforeTheBalanceArrives() throws Exception {
		answerWith(true, "/api/Withdrawal/Info", "{\"status\":\"0\",\"errormsg\":\"余额查询失败\"}");
		YiGoldList buy = start(YiGoldList.class, extras("id", "21", "limit", "1000", "earns", "6.5"));
		assertEquals("余额查询失败", awaitDialog());
		type(buy, R.id.yy_gold_buy_input_amounts, "1350");
		assertEquals("￥1350.00", text(buy, R.id.yy_gold_buy_hejipay_tv));
	}

	/** 买金赠金主页显示活动，登录后“立即认购”带金价和活动 id 去认购 */
	@Test
	public void yiGoldHomeShowsTheOfferAndGoesToBuy() throws Exception {
		login();
		YiGoldHome home = start(YiGoldHome.class, extras("fid", "31"));
		await(() -> textView(home, R.id.yi_gold_home_earns).getText().toString().equals("5.5"));
		assertEquals("买金赠金", textView(home, R.id.include_title_text).getText().toString());
		assertEquals("31", request("/api/product/Oncedesc").params.get("fid"));

		home.findViewById(R.id.yi_gold_home_buy).performClick();
		Intent buy = shadowOf(home).getNextStartedActivity();
		assertEquals(YiGoldBuy.class.getName(), className(buy));
		assertEquals("452", buy.getStringExtra("goldprice"));
		assertEquals("31", buy.getStringExtra("lid"));
	}

	/** 买金赠金主页的援助电话：没有拨号权限时点“拨打”先申请权限，获准后拨出 */
	@Test
	public void yiGoldHomeAsksForTheCallPermissionThenCalls() throws Exception {
		YiGoldHome home = start(YiGoldHome.class, extras("fid", "31"));
		home.findViewById(R.id.yi_gold_home_phone).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
		assertEquals(android.Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
		home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { android.content.pm.PackageManager.PERMISSION_GRANTED });
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + textView(home, R.id.yi_gold_home_phone).getText(), call.getDataString());
	}

	/** 买金赠金认购：克数须是 10 的倍数；下单后带订单去理财订单页 */
	@Test
	public void yiGoldBuyOrdersTheGrams() throws Exception {
		login();
		YiGoldBuy buy = start(YiGoldBuy.class, extras("earns", "5.5", "goldprice", "452", "lid", "31", "title", "买金赠金"));
		type(buy, R.id.yi_gold_buy_input_weight, "15");
		buy.findViewById(R.id.yi_gold_buy_submit).performClick();
		assertEquals("输入的黄金克数必须是10的倍数", dialogMessage());
		assertTrue(!requested("/api/product/Oncebuy"));

		type(buy, R.id.yi_gold_buy_input_weight, "20");
		assertEquals("9040元", textView(buy, R.id.yi_gold_buy_amounts).getText().toString().replace(".00", ""));
		buy.findViewById(R.id.yi_gold_buy_submit).performClick();
		Intent order = awaitStarted(buy);
		assertEquals(Licaidingdan.class.getName(), className(order));
		assertEquals("YJ1001", order.getStringExtra("ordernum"));
		assertEquals("20", order.getStringExtra("weight"));
		assertEquals("31", request("/api/product/Oncebuy").params.get("lid"));
		assertEquals("20", request("/api/product/Oncebuy").params.get("weight"));
		assertTrue(!request("/api/product/Oncebuy").params.containsKey("cid"));

		// 选了现金券回来（请求 1、结果 11）即下单，券随订单发出
		YiGoldBuy coupon = start(YiGoldBuy.class, extras("earns", "5.5", "goldprice", "452", "lid", "31", "title", "买金赠金"));
		type(coupon, R.id.yi_gold_buy_input_weight, "20");
		coupon.onActivityResult(1, 11, new Intent().putExtra("cid", "7"));
		awaitStarted(coupon);
		assertEquals("7", request("/api/product/Oncebuy").params.get("cid"));
	}

	/** 购金条：载入所选金条和购物车件数；立即购买选两件，提交后带购物车记录去下单 */
	@Test
	public void buyGoldBarsOrdersTheChosenBars() throws Exception {
		login();
		BuyGoldBars bars = start(BuyGoldBars.class, extras("id", "501", "title", "购金条"));
		await(() -> textView(bars, R.id.buy_gold_bars_name_tv).getText().toString().equals("投资金条10克"));
		await(() -> textView(bars, R.id.buy_gold_bars_cart_nums).getText().toString().equals("3"));
		assertEquals("501", request("/api/shoping/Shoplistnew").params.get("id"));

		bars.findViewById(R.id.buy_gold_bars_buy).performClick();
		bars.findViewById(R.id.buy_gold_bars_sure_add).performClick();
		assertEquals("2", textView(bars, R.id.buy_gold_bars_sure_nums).getText().toString());
		bars.findViewById(R.id.buy_gold_bars_sure_submit).performClick();
		Intent order = awaitStarted(bars);
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("804", order.getStringExtra("rec"));
		assertEquals("501", order.getStringExtra("gid"));
		assertEquals("2", request("/api/shoping/Addcart/").params.get("num"));
		assertEquals("1", request("/api/shoping/Addcart/").params.get("typetwo"));
	}

	/** 购金条翻到另一根：数量回到 1，克重与加工费按这根算，下单发这根的 id 和数量；翻回 50 克以下时收起延期选项 */
	@Test
	public void buyGoldBarsSwitchesToTheShownBar() throws Exception {
		login();
		BuyGoldBars bars = start(BuyGoldBars.class, extras("id", "501", "title", "购金条"));
		await(() -> text(bars, R.id.buy_gold_bars_name_tv).equals("投资金条10克"));
		click(bars, R.id.buy_gold_bars_buy);
		click(bars, R.id.buy_gold_bars_sure_add);
		click(bars, R.id.buy_gold_bars_sure_layout);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) bars.findViewById(R.id.sinha_paper_layout);
		pager.setCurrentItem(1);
		await(() -> text(bars, R.id.buy_gold_bars_name_tv).equals("投资金条50克"));
		assertEquals("1", text(bars, R.id.buy_gold_bars_sure_nums));
		click(bars, R.id.buy_gold_bars_buy);
		assertEquals("50.000", text(bars, R.id.buy_gold_bars_kezhong_tv));
		assertEquals("150.00", text(bars, R.id.buy_gold_bars_shouxufei_tv));
		click(bars, R.id.buy_gold_bars_sure_submit);
		awaitStarted(bars);
		assertEquals("503", request("/api/shoping/Addcart/").params.get("gid"));
		assertEquals("1", request("/api/shoping/Addcart/").params.get("num"));

		pager.setCurrentItem(0);
		await(() -> text(bars, R.id.buy_gold_bars_name_tv).equals("投资金条10克"));
		assertEquals(View.GONE, bars.findViewById(R.id.buy_gold_bars_delay_layout).getVisibility());
	}

	/** 首页的购金条：点一种金条列出其克重，点克重带其 id 去购买 */
	@Test
	public void keyGoldOpensTheChosenWeight() throws Exception {
		KeyGold key = start(KeyGold.class, extras("vid", "0", "title", "购金条"));
		android.widget.GridView types = (android.widget.GridView) key.findViewById(R.id.key_gold_type_list);
		await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		await(() -> textView(key, R.id.key_gold_title_text2).getText().toString().startsWith("455.36"));

		types.performItemClick(null, 0, 0);
		android.widget.GridView weights = (android.widget.GridView) key.findViewById(R.id.key_gold_weight_list);
		assertEquals(2, weights.getAdapter().getCount());
		weights.performItemClick(null, 1, 1);
		Intent buy = shadowOf(key).getNextStartedActivity();
		assertEquals(BuyGoldBars.class.getName(), className(buy));
		assertEquals("503", buy.getStringExtra("id"));
	}

	/** 购金条的种类回复成功却没有列表时提示暂无商品 */
	@Test
	public void keyGoldWithoutTypesSaysNoGoods() throws Exception {
		answerWith(true, "/api/shoping/Typelist", "{\"status\":\"100200\"}");
		start(KeyGold.class, extras("vid", "0", "title", "购金条"));
		await(() -> org.robolectric.shadows.ShadowToast.showedToast("暂无商品"));
	}

	/** 购金条的广告回复成功却没有广告项或图片列表：隐去广告图，不出错 */
	@Test
	public void keyGoldHidesAdvertsWithoutImages() throws Exception {
		for (String ad : new String[] {"{\"status\":\"1\"}", "{\"status\":\"1\",\"data\":[{\"status\":\"1\"},{\"status\":\"1\"}]}"}) {
			answerWith(true, "/api/Passport/Getadvertising", ad);
			KeyGold key = start(KeyGold.class, extras("vid", "0", "title", "购金条"));
			await(() -> key.findViewById(R.id.key_gold_ad1_iv).getVisibility() == View.GONE
					&& key.findViewById(R.id.key_gold_ad4_iv).getVisibility() == View.GONE);
		}
	}

	/** 金条购物车：分组列出商品；改数量、删除各发其请求；只选金条时经提金方式面板去下单 */
	@Test
	public void yiBarCartChangesRemovesAndOrders() throws Exception {
		login();
		YiBarCart cart = start(YiBarCart.class, null);
		ListView bars = (ListView) cart.findViewById(R.id.shopping_cart_goods_list_layout);
		ListView others = (ListView) cart.findViewById(R.id.shopping_cart_goods_list_layout2);
		await(() -> bars.getAdapter().getCount() == 2 && others.getAdapter().getCount() == 1);
		assertEquals("投资金条5克", textView(row(bars, 1), R.id.list_shopping_cart_goods_name).getText().toString());

		cart.findViewById(R.id.shopping_cart_submit_calculate).performClick();
		assertEquals("请选择商品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// 行内按钮经 Handler 传消息，每点一下让主线程处理完再生成行视图
		for (int id : new int[] {R.id.list_shopping_cart_edit, R.id.list_shopping_cart_goods_add, R.id.list_shopping_cart_ok}) {
			row(bars, 1).findViewById(id).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		await(() -> requested("/api/shoping/NewUpCart/"));
		assertEquals("802", request("/api/shoping/NewUpCart/").params.get("rec_id"));
		assertEquals("3", request("/api/shoping/NewUpCart/").params.get("quantity"));

		row(others, 0).findViewById(R.id.list_shopping_cart_delete).performClick();
		await(() -> others.getAdapter().getCount() == 0);
		assertEquals("803", request("/api/shoping/Delcart/").params.get("cid"));

		await(() -> bars.getAdapter().getCount() == 2 && others.getAdapter().getCount() == 1);
		row(bars, 0).findViewById(R.id.list_shopping_cart_isSelected).performClick();
		await(() -> textView(cart, R.id.shopping_cart_goods_total_price).getText().toString().equals("4553.60"));
		cart.findViewById(R.id.shopping_cart_submit_calculate).performClick();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.yi_bar_cart_include).getVisibility());
		cart.findViewById(R.id.tanchaung_buygold_sure_submit).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("801", order.getStringExtra("rec"));
		assertEquals("501", order.getStringExtra("gid"));
		assertEquals("1", order.getStringExtra("ifsafekeeping"));
	}

	/** 金条购物车：取消选中的金条 80 不截掉另一选中金条 801 的号，下单带 801 */
	@Test
	public void yiBarCartDeselectsABarWhoseIdStartsAnother() throws Exception {
		login();
		answerWith(true, "/api/shoping/Getcartnew", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
				"stubs/backend-data/api/shoping/Getcartnew.json")), "UTF-8").replace("\"801\"", "\"80\"").replace("\"802\"", "\"801\""));
		YiBarCart cart = start(YiBarCart.class, null);
		ListView bars = (ListView) cart.findViewById(R.id.shopping_cart_goods_list_layout);
		await(() -> bars.getAdapter().getCount() == 2);
		for (int position : new int[] {0, 1, 0}) {
			row(bars, position).findViewById(R.id.list_shopping_cart_isSelected).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		cart.findViewById(R.id.shopping_cart_submit_calculate).performClick();
		cart.findViewById(R.id.tanchaung_buygold_sure_submit).performClick();
		assertEquals("801", shadowOf(cart).getNextStartedActivity().getStringExtra("rec"));
	}

	/** 金条详情显示调用方所给 id 的商品；立即购买后带购物车记录去下单 */
	@Test
	public void yiBarDetailsShowsTheBarAndBuysIt() throws Exception {
		login();
		YiBarDetails details = start(YiBarDetails.class, extras("id", "501"));
		await(() -> textView(details, R.id.works_goods_name).getText().toString().equals("投资金条10克"));
		assertEquals("501", request("/api/Coupon/Goodsone").params.get("id"));
		await(() -> textView(details, R.id.works_goods_title_cart_nums).getText().toString().equals("3"));

		details.findViewById(R.id.buy_gold_bars_buy).performClick();
		details.findViewById(R.id.buy_gold_bars_sure_submit).performClick();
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
		await(() -> textView(gold, R.id.culture_gold_withdraw_price).getText().toString().equals("8300.00元"));
		gold.findViewById(R.id.culture_gold_withdraw_next).performClick();
		Intent order = awaitStarted(gold);
		assertEquals(ShoppingList.class.getName(), className(order));
		assertEquals("605,606", order.getStringExtra("rec"));
		assertEquals("51:1,52:1,", request("/api/shoping/Addcartwenhua/").params.get("gid"));
	}

	/** 饰品金：没有词表的筛选组也能载入；搜索重载后购物车随列表清空；重置所选的词后确定不再按它筛选 */
	@Test
	public void cultureGoldReloadStartsAFreshCart() throws Exception {
		answerWith(true, "/api/account/Cashgoldculture", "{\"status\":\"1\",\"data\":["
				+ "{\"id\":\"51\",\"name\":\"足金手镯\",\"img\":\"uploads/bangle.jpg\",\"repertory\":\"3\",\"logo\":\"热销\",\"price\":\"6800.00\",\"urles\":\"0\"},"
				+ "{\"id\":\"52\",\"name\":\"足金吊坠\",\"img\":\"uploads/pendant.jpg\",\"repertory\":\"5\",\"logo\":\"新品\",\"price\":\"1500.00\",\"urles\":\"0\"}],"
				+ "\"screening\":[{\"word\":\"品类\"},{\"word\":\"克重\",\"list\":[{\"word\":\"10克以下\"}]}]}");
		login();
		CultureGold gold = start(CultureGold.class, extras("type", "6", "title", "饰品金", "source", "13"));
		android.widget.GridView grid = (android.widget.GridView) gold.findViewById(R.id.culture_gold_grid);
		awaitRows(grid, 2);
		row(grid, 0).findViewById(R.id.invest_gold_show_item_select_layout).performClick();
		row(grid, 1).findViewById(R.id.invest_gold_show_item_select_layout).performClick();
		awaitText(gold, R.id.culture_gold_withdraw_price, "8300.00元");

		android.widget.ListAdapter before = grid.getAdapter();
		type(gold, R.id.culture_gold_input_search_content, "手镯");
		click(gold, R.id.culture_gold_search);
		await(() -> grid.getAdapter() != before);
		assertEquals("手镯", request("/api/account/Cashgoldculture").params.get("keywords"));
		row(grid, 0).findViewById(R.id.invest_gold_show_item_select_layout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("6800.00元", text(gold, R.id.culture_gold_withdraw_price));

		android.widget.GridView filters = (android.widget.GridView) gold.findViewById(R.id.culture_gold_filter_list);
		row(filters, 3).findViewById(R.id.withdraw_gold_filter_item_title).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(gold, R.id.culture_gold_reset);
		click(gold, R.id.culture_gold_sure);
		awaitRepliesHandled();
		assertEquals("手镯", request("/api/account/Cashgoldculture").params.get("keywords"));
	}

	/** 购买页经协议页（请求码 2）返回后才下单：取其后打开的协议页，带数据返回 */
	private static void agreeOnAgreementPage(Activity activity) {
		org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
		org.robolectric.shadows.ShadowActivity.IntentForResult agreement = shadow.getNextStartedActivityForResult();
		assertEquals(Browser.class.getName(), className(agreement.intent));
		assertEquals(2, agreement.requestCode);
		shadow.getNextStartedActivity();
		shadow.receiveResult(agreement.intent, Activity.RESULT_OK, new Intent());
	}

	/** 首页的灵活金：显示利率与特点，提金带投资金参数去选金条 */
	@Test
	public void linhuoGoldShowsTheRateAndGoesToExtract() throws Exception {
		LinhuoGold gold = start(LinhuoGold.class, null);
		await(() -> textView(gold, R.id.linghuo_gold_earns).getText().toString().equals("2.5"));
		assertEquals("随存随取，按日计息", textView(gold, R.id.linghuo_gold_introduce).getText().toString());
		gold.findViewById(R.id.linghuo_tiqu_tv).performClick();
		Intent invest = shadowOf(gold).getNextStartedActivity();
		assertEquals(InvestGold.class.getName(), className(invest));
		assertEquals("7", invest.getStringExtra("type"));
	}

	/** 灵活金购买：须填金额；同意协议后下单、提交订单，带订单去理财订单页 */
	@Test
	public void linghuoBuyOrdersTheAmount() throws Exception {
		login();
		LinghuoBuy buy = start(LinghuoBuy.class, extras("title", "灵活金", "price", "452", "nid", "1", "lilv", "2.5"));
		buy.findViewById(R.id.linghuo_buy_go_buy).performClick();
		assertEquals("1元起购", dialogMessage());

		type(buy, R.id.linghuo_buy_input_weight, "904");
		assertEquals("2克", textView(buy, R.id.linghuo_buy_amounts).getText().toString().replace(".000", ""));
		buy.findViewById(R.id.linghuo_buy_go_buy).performClick();
		agreeOnAgreementPage(buy);
		Intent order = awaitStarted(buy);
		assertEquals(Licaidingdan.class.getName(), className(order));
		assertEquals("P20240009", order.getStringExtra("ordernum"));
		assertEquals("904", request("/api/product/BuyPdt55").params.get("sum"));
		assertEquals("LH1001", request("/api/account/order/").params.get("ordernum"));
	}

	/** 随手买金：克数乘整数金价得总价；克数不足 0.1 提示；下单后确认去理财订单页 */
	@Test
	public void littleGoldOrdersTheWeight() throws Exception {
		login();
		LittleGoldActivity little = start(LittleGoldActivity.class, null);
		await(() -> textView(little, R.id.little_gold_today_price).getText().toString().equals("452"));
		java.lang.reflect.Field flag = LittleGoldActivity.class.getDeclaredField("flag");
		flag.setAccessible(true);
		await(() -> flag.getBoolean(little));
		type(little, R.id.little_gold_buy_count, "0.05");
		little.findViewById(R.id.little_gold_submit_deal).performClick();
		assertEquals(little.getString(R.string.dialog_form_check_err_unit), dialogMessage());
		assertTrue(!requested("/api/product/buypdt5/"));

		type(little, R.id.little_gold_buy_count, "2");
		assertEquals("904.00", textView(little, R.id.little_gold_total_price).getText().toString());
		little.findViewById(R.id.little_gold_submit_deal).performClick();
		await(() -> "订单提交成功，请支付！".equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Intent order = awaitStarted(little);
		assertEquals(Licaidingdan.class.getName(), className(order));
		assertEquals("P20240009", order.getStringExtra("ordernum"));
		assertEquals("2.00", request("/api/product/buypdt5/").params.get("weight"));
	}

	/** 随手买金的广告回复成功却没有广告项：照常载入金价，不出错 */
	@Test
	public void littleGoldTakesAnAdvertReplyWithoutEntries() throws Exception {
		answerWith(true, "/api/Passport/Getadvertising", "{\"status\":\"1\"}");
		LittleGoldActivity little = start(LittleGoldActivity.class, null);
		await(() -> textView(little, R.id.little_gold_today_price).getText().toString().equals("452"));
		awaitRepliesHandled();
	}

	/** 月生金列表点行带 id 打开详情；详情显示产品，份数为空时提示，填份数后带总价去下单页 */
	@Test
	public void monthGoldRowOpensDetailsThatOrderShares() throws Exception {
		login();
		MonthGold month = start(MonthGold.class, null);
		ListView list = (ListView) month.findViewById(R.id.three_listview);
		await(() -> list.getAdapter().getCount() == 2);
		tapRow(list, 1);
		assertEquals("82", shadowOf(month).getNextStartedActivity().getStringExtra("id"));

		ProduceDetails details = start(ProduceDetails.class, extras("id", "81"));
		await(() -> textView(details, R.id.produce_details_buy_Tip_one).getText().toString().equals("10克起"));
		assertEquals("月生金30天", textView(details, R.id.include_title_text).getText().toString());
		details.findViewById(R.id.produce_details_go_buy).performClick();
		assertEquals("份数不能为空", dialogMessage());
		type(details, R.id.produce_details_input_nums, "2");
		details.findViewById(R.id.produce_details_go_buy).performClick();
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(ProDuceList.class.getName(), className(next));
		assertEquals("2", next.getStringExtra("nums"));
		assertEquals("81", next.getStringExtra("id"));
	}

	/** 月生金详情：没载入产品时填份数不出错；年化带小数的产品照常载入并按份数算收益 */
	@Test
	public void produceDetailsTakesSharesWithoutAndWithFractionalRates() throws Exception {
		answerWith(true, "/api/product/Financialde", "{\"status\":\"0\",\"errormsg\":\"产品已下架\"}");
		ProduceDetails refused = start(ProduceDetails.class, extras("id", "81"));
		assertEquals("产品已下架", awaitDialog());
		type(refused, R.id.produce_details_input_nums, "2");

		answerWith(true, "/api/product/Financialde", new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/backend-data/api/product/Financialde.json")), "UTF-8").replace("\"earnings\":\"4\"", "\"earnings\":\"6.5\""));
		ProduceDetails details = start(ProduceDetails.class, extras("id", "81"));
		awaitText(details, R.id.produce_details_earnings, "预期年化6.5%");
		type(details, R.id.produce_details_input_nums, "2");
		assertEquals("0.30", text(details, R.id.produce_details_due_earnings));
	}

	/** 月生金下单页载入默认地址，支付带产品、份数和地址下单，去选择支付方式 */
	@Test
	public void proDuceListPaysWithTheDefaultAddress() throws Exception {
		login();
		ProDuceList list = start(ProDuceList.class, extras("nums", "2", "title", "月生金30天", "price", "9107.20", "id", "81"));
		await(() -> textView(list, R.id.produce_list_default_phone).getText().toString().equals("13800000000"));
		list.findViewById(R.id.produce_list_pay).performClick();
		Intent pay = awaitStarted(list);
		assertEquals(PayChoose.class.getName(), className(pay));
		assertEquals("YS1001", pay.getStringExtra("ordernum"));
		assertEquals("81", request("/api/product/BuyPdt11").params.get("lid"));
		assertEquals("9", request("/api/product/BuyPdt11").params.get("aid"));
	}

	/** 新手金：显示产品，购买带金价与 id；购买页限购 10 克，同意协议后下单去理财订单页 */
	@Test
	public void newGoldBuysWithinItsLimit() throws Exception {
		login();
		NewGold gold = start(NewGold.class, null);
		await(() -> textView(gold, R.id.new_gold_limit_weight).getText().toString().equals("10克"));
		assertEquals("新手专享金", textView(gold, R.id.include_title_text).getText().toString());
		gold.findViewById(R.id.new_gold_buy).performClick();
		Intent next = shadowOf(gold).getNextStartedActivity();
		assertEquals(NewBuy.class.getName(), className(next));
		assertEquals("452", next.getStringExtra("price"));

		NewBuy buy = start(NewBuy.class, next.getExtras());
		type(buy, R.id.new_buy_input_weight, "11");
		assertEquals("限购10克！", dialogMessage());
		type(buy, R.id.new_buy_input_weight, "2");
		buy.findViewById(R.id.new_buy_go_buy).performClick();
		agreeOnAgreementPage(buy);
		Intent order = awaitStarted(buy);
		assertEquals(Licaidingdan.class.getName(), className(order));
		assertEquals("XS1001", order.getStringExtra("ordernum"));
		assertEquals("2", request("/api/Novicegold/BuyPdt5").params.get("weight"));
	}

	/** 新手金详情未能载入时，购买不打开购买页 */
	@Test
	public void newGoldBuysOnlyALoadedProduct() throws Exception {
		answerWith(true, "/api/Novicegold/Novicegoldone", "{\"status\":\"0\",\"errormsg\":\"活动未开始\"}");
		login();
		NewGold gold = start(NewGold.class, null);
		assertEquals("活动未开始", awaitDialog());
		click(gold, R.id.new_gold_buy);
		org.junit.Assert.assertNull(shadowOf(gold).getNextStartedActivity());
	}

	/** 新手金购买：打开自动续期后下单，发出所选的续期 */
	@Test
	public void newBuySendsTheChosenRenewal() throws Exception {
		login();
		NewGold gold = start(NewGold.class, null);
		awaitText(gold, R.id.new_gold_limit_weight, "10克");
		click(gold, R.id.new_gold_buy);
		NewBuy buy = start(NewBuy.class, shadowOf(gold).getNextStartedActivity().getExtras());
		click(buy, R.id.new_buy_again);
		type(buy, R.id.new_buy_input_weight, "2");
		click(buy, R.id.new_buy_go_buy);
		agreeOnAgreementPage(buy);
		awaitStarted(buy);
		assertEquals("1", request("/api/Novicegold/BuyPdt5").params.get("renewal"));
	}

	/** 特价金：列表点行打开其详情；详情显示减价后的金价；购买克数须是 10 的倍数，同意协议后下单 */
	@Test
	public void specialGoldBuysInTens() throws Exception {
		login();
		SpecialList specials = start(SpecialList.class, null);
		ListView list = (ListView) specials.findViewById(R.id.special_list_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		tapRow(list, 0);
		assertEquals("91", shadowOf(specials).getNextStartedActivity().getStringExtra("id"));

		SpecialGold gold = start(SpecialGold.class, extras("id", "91"));
		await(() -> textView(gold, R.id.special_gold_price).getText().toString().equals("447"));
		assertEquals("100克", textView(gold, R.id.special_gold_limit_weight).getText().toString());
		gold.findViewById(R.id.special_gold_buy).performClick();
		Intent next = shadowOf(gold).getNextStartedActivity();
		assertEquals("91", next.getStringExtra("sid"));

		SpecialBuy buy = start(SpecialBuy.class, next.getExtras());
		type(buy, R.id.special_buy_input_weight, "15");
		buy.findViewById(R.id.special_buy_go_buy).performClick();
		assertEquals("输入的黄金克数必须是10的倍数", dialogMessage());
		type(buy, R.id.special_buy_input_weight, "20");
		buy.findViewById(R.id.special_buy_go_buy).performClick();
		agreeOnAgreementPage(buy);
		Intent order = awaitStarted(buy);
		assertEquals("TJ1001", order.getStringExtra("ordernum"));
		assertEquals("91", request("/api/Specialgold/BuyPdt5").params.get("sid"));
		assertEquals("20", request("/api/Specialgold/BuyPdt5").params.get("weight"));
	}

	/** 定投金：金额须为 100 的倍数；下单后按已认证的身份去签代扣协议 */
	@Test
	public void productFixedSubmitsAndGoesToWithhold() throws Exception {
		login();
		ProductFixed fixed = start(ProductFixed.class, null);
		await(() -> textView(fixed, R.id.product_fixed_gold_price).getText().toString().equals("452"));
		type(fixed, R.id.product_fixed_fixed_amounts, "150");
		fixed.findViewById(R.id.product_fixed_submit).performClick();
		assertEquals(fixed.getString(R.string.dialog_product_fixed_counts_one_error), dialogMessage());
		assertTrue(!requested("/api/product/buypdt1/"));

		type(fixed, R.id.product_fixed_fixed_amounts, "300");
		fixed.findViewById(R.id.product_fixed_submit).performClick();
		Intent withhold = awaitStarted(fixed);
		assertEquals(WithholdEntrust.class.getName(), className(withhold));
		assertEquals("DT20261217001", withhold.getStringExtra("ordernum"));
		assertEquals("张三", withhold.getStringExtra("name"));
		assertEquals("300", request("/api/product/buypdt1/").params.get("money"));
	}

	/** 幸福金条：显示小碎金克数；提取带商品去产品列表，克数不足 10 克时产品页提示 */
	@Test
	public void xinfuJintiaoListsTheProductsToExtract() throws Exception {
		login();
		XinfuJintiao home = start(XinfuJintiao.class, null);
		await(() -> textView(home, R.id.xinfu_jintiao_mygold_tv).getText().toString().equals("3.500"));
		home.findViewById(R.id.xinfujintiao_tiqu_tv).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(HappyProListAT.class.getName(), className(next));
		assertEquals(0, next.getIntExtra("ifCanBuy", -1));

		HappyProListAT products = start(HappyProListAT.class, next.getExtras());
		assertEquals("幸福金条1克", textView(products, R.id.happy_pro_list_at_fir_tv).getText().toString());
		assertEquals("幸福金条2克", textView(products, R.id.happy_pro_list_at_sec_tv).getText().toString());
		products.findViewById(R.id.happy_pro_list_at_fir_btv).performClick();
		assertEquals("您没有足够的小碎金", dialogMessage());
	}

	/** 随手攒金条购买：份数乘每份金价得总价，下单并提交后去理财订单页 */
	@Test
	public void xingfujintiaoBuyOrdersTheUnits() throws Exception {
		login();
		XingfujintiaoBuy buy = start(XingfujintiaoBuy.class, null);
		await(() -> textView(buy, R.id.xinfujintiao_buy_priceke_tv).getText().toString().startsWith("45.2"));
		type(buy, R.id.xingfujintiao_buy_input_weight, "3");
		assertEquals("135.60元", textView(buy, R.id.xingfujintiao_buy_pricetotal_tv).getText().toString());
		buy.findViewById(R.id.xingfujintiao_buy_go_buy).performClick();
		Intent order = awaitStarted(buy);
		assertEquals(Licaidingdan.class.getName(), className(order));
		assertEquals("3", request("/api/Happiness/Corder").params.get("num"));
		assertEquals("SS1001", request("/api/account/order/").params.get("ordernum"));
	}

	/** 随手攒提金：显示商品与默认地址，输入交易密码校验后提交提金申请 */
	@Test
	public void xingfujinTiquSubmitsWithThePayPassword() throws Exception {
		login();
		XingfujinTiquDetailActivity tiqu = start(XingfujinTiquDetailActivity.class, null);
		await(() -> textView(tiqu, R.id.xinfujin_tiqu_detail_goods_name).getText().toString().equals("随手攒金条1克"));
		await(() -> textView(tiqu, R.id.xinfujin_tiqu_detail_address_default_phone).getText().toString().equals("13800000000"));
		java.lang.reflect.Field ifPayPWD = XingfujinTiquDetailActivity.class.getDeclaredField("ifPayPWD");
		ifPayPWD.setAccessible(true);
		await(() -> "1".equals(ifPayPWD.get(tiqu)));
		tiqu.findViewById(R.id.xinfujin_tiqu_detail_address_pay).performClick();
		java.lang.reflect.Field field = XingfujinTiquDetailActivity.class.getDeclaredField("payPWDPOP");
		field.setAccessible(true);
		View popup = ((android.widget.PopupWindow) field.get(tiqu)).getContentView();
		((EditText) popup.findViewById(R.id.popup_paypwd_et)).setText("123456");
		popup.findViewById(R.id.popup_sure_ll).performClick();
		Intent orders = awaitStarted(tiqu);
		assertEquals(XingfujinOrder.class.getName(), className(orders));
		// 交易密码放在 POST 的请求体里，不进地址
		for (String path : new String[] { "/api/Passport/Usepaypwd", "/api/happiness/Addorder" }) {
			assertEquals("POST", request(path).method);
			assertEquals("123456", request(path).params.get("pwd"));
		}
		assertEquals("9", request("/api/happiness/Addorder").params.get("did"));
	}

	/** 交易记录的随手买行打开其详情：显示该笔的状态、金价和克数 */
	@Test
	public void suishouBuyDetailsShowsTheRecord() throws Exception {
		login();
		SuishouBuyDetails details = start(SuishouBuyDetails.class, extras("id", "121"));
		await(() -> textView(details, R.id.suishoubuyl_records_details_status).getText().toString().equals("已付款"));
		assertEquals("452.00元/克", textView(details, R.id.suishoubuyl_records_details_gold_price).getText().toString());
		assertEquals("2.000克", textView(details, R.id.suishoubuyl_records_details_buy_weight).getText().toString());
		assertEquals("121", request("/api/account/Trandetails/").params.get("id"));
	}

	/** 月盈金与买金赠金的列表：行带其 id 打开月盈金详情或买金赠金主页 */
	@Test
	public void yyGoldListRowsOpenTheirProducts() throws Exception {
		YYGoldList raw = start(YYGoldList.class, extras("typeStr", "1"));
		ListView rawList = (ListView) raw.findViewById(R.id.yy_gold_home_list);
		await(() -> rawList.getAdapter().getCount() == 2);
		tapRow(rawList, 1);
		Intent details = shadowOf(raw).getNextStartedActivity();
		assertEquals(YYGoldDetails.class.getName(), className(details));
		assertEquals("22", details.getStringExtra("id"));
		assertEquals("月盈金二期", details.getStringExtra("tt"));

		YYGoldList offers = start(YYGoldList.class, extras("typeStr", "2"));
		ListView offerList = (ListView) offers.findViewById(R.id.yy_gold_home_list);
		await(() -> offerList.getAdapter().getCount() == 2);
		tapRow(offerList, 0);
		Intent home = shadowOf(offers).getNextStartedActivity();
		assertEquals(YiGoldHome.class.getName(), className(home));
		assertEquals("31", home.getStringExtra("fid"));
	}

	/** 续期复投：关闭复投、选自动卖出并确认，发出该订单的处理方式 */
	@Test
	public void yyGoldAgainSendsTheChosenDeal() throws Exception {
		login();
		YYGoldAgain again = start(YYGoldAgain.class, extras("id", "21", "amount", "904", "goldprice", "452", "earns", "6.5"));
		assertEquals("2", textView(again, R.id.yy_gold_again_expect_weight).getText().toString().replaceAll("\\.0*$", ""));
		again.findViewById(R.id.yy_gold_again_again).performClick();
		again.findViewById(R.id.yy_gold_again_corpus_deal_sale).performClick();
		again.findViewById(R.id.yy_gold_again_corpus_deal_sure).performClick();
		assertEquals("自动卖出，收益返现", textView(again, R.id.yy_gold_again_corpus_show_ways).getText().toString());
		again.findViewById(R.id.yy_gold_again_go_buy).performClick();
		await(() -> "设置成功".equals(dialogMessage()));
		assertEquals("2", request("/api/Rawgold/Addagain").params.get("ifdelay"));
		assertEquals("21", request("/api/Rawgold/Addagain").params.get("id"));
	}

	/** 社会金回收选金条：未选时提示；选中金条后加入回收清单，带回收信息去清单页 */
	@Test
	public void goldBarsChooseAddsTheChosenBarsToRecycling() throws Exception {
		login();
		GoldBarsChooseActivity choose = start(GoldBarsChooseActivity.class,
				extras("title", "选择回收金条", "eid", "E1", "price", "452", "name", "张三", "phone", "13800000000"));
		android.widget.GridView grid = (android.widget.GridView) choose.findViewById(R.id.goldbar_box_sell_gv);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		choose.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		assertEquals("请选择金条", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		grid.performItemClick(null, 0, 0);
		assertEquals("10.000克", textView(choose, R.id.goldbar_box_sell_kezhong_num_tv).getText().toString());
		choose.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		Intent list = awaitStarted(choose);
		assertEquals(ShehuijinBBShoppingListActivity.class.getName(), className(list));
		assertEquals("E1", list.getStringExtra("eid"));
		assertEquals("701", request("/api/Enterpriserepo/Addcartall/").params.get("oid"));
	}

	/** 选金条：先无金条、回到页面时有金条则显示金条；所选克数按三位小数显示 */
	@Test
	public void goldBarsChooseShowsBarsLoadedOnReturn() throws Exception {
		login();
		answerWith(true, "/api/Safekeeping/index", "{\"status\":\"0\",\"errormsg\":\"暂无金条\"}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldBarsChooseActivity.class)
				.putExtras(extras("title", "选择回收金条", "eid", "E1", "price", "452", "name", "张三", "phone", "13800000000"));
		org.robolectric.android.controller.ActivityController<GoldBarsChooseActivity> controller =
				Robolectric.buildActivity(GoldBarsChooseActivity.class, intent).setup();
		GoldBarsChooseActivity choose = controller.get();
		await(() -> choose.findViewById(R.id.act_ordertotal_norecord_ll).getVisibility() == View.VISIBLE);

		answerWith(true, "/api/Safekeeping/index", "{\"status\":\"1\",\"data\":["
				+ "{\"id\":\"701\",\"goods_name\":\"投资金条10克\",\"weight\":\"10\",\"quantity\":\"1\",\"price\":\"4553.60\",\"goods_image\":\"uploads/bar10.jpg\"},"
				+ "{\"id\":\"703\",\"goods_name\":\"投资金条2.25克\",\"weight\":\"2.25\",\"quantity\":\"1\",\"price\":\"1024.56\",\"goods_image\":\"uploads/bar5.jpg\"}]}");
		controller.pause().resume();
		android.widget.GridView grid = (android.widget.GridView) choose.findViewById(R.id.goldbar_box_sell_gv);
		awaitRows(grid, 2);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, choose.findViewById(R.id.act_ordertotal_norecord_ll).getVisibility());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("12.250克", text(choose, R.id.goldbar_box_sell_kezhong_num_tv));
	}

	/** 选了金条后离开、回来时重新载入失败：所选金条不再留着，确定只提示选择金条 */
	@Test
	public void goldBarsChooseDropsTheChoiceWhenTheReloadFails() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldBarsChooseActivity.class)
				.putExtras(extras("title", "选择回收金条", "eid", "E1", "price", "452", "name", "张三", "phone", "13800000000"));
		org.robolectric.android.controller.ActivityController<GoldBarsChooseActivity> controller =
				Robolectric.buildActivity(GoldBarsChooseActivity.class, intent).setup();
		GoldBarsChooseActivity choose = controller.get();
		android.widget.GridView grid = (android.widget.GridView) choose.findViewById(R.id.goldbar_box_sell_gv);
		awaitRows(grid, 2);
		grid.performItemClick(null, 0, 0);
		awaitRepliesHandled();

		answerWith(false);
		controller.pause().resume();
		awaitRepliesHandled();
		choose.findViewById(R.id.goldbar_box_xiayibu_bt).performClick();
		assertEquals("请选择金条", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(!requested("/api/Enterpriserepo/Addcartall/"));
	}

	/** 回收清单：会员优惠时显示优惠后的金额、划掉原价；删除一行不成功时收起载入层 */
	@Test
	public void shehuijinShoppingListShowsTheDiscountedSum() throws Exception {
		answerWith(true, "/api/Enterpriserepo/delcart/id", "{\"status\":\"0\",\"errormsg\":\"删除失败\"}");
		login();
		ShehuijinBBShoppingListActivity cart = start(ShehuijinBBShoppingListActivity.class,
				extras("eid", "E1", "price", "452", "name", "张三", "phone", "13800000000"));
		awaitText(cart, R.id.shehuijin_bb_shoppingl_at_sell_weight_total_tv, "20.05克");
		assertEquals("8791.93元", text(cart, R.id.shehuijin_bb_shoppingl_at_huiyuan_sell_maoney_total_tv));
		assertEquals("8835.88元", text(cart, R.id.shehuijin_bb_shoppingl_at_huiyuan_sell_maoney_total_old_tv));

		ListView rows = (ListView) cart.findViewById(R.id.shehuijin_bb_shoppingl_at_lv);
		row(rows, 1).findViewById(R.id.shehui_goldback_list_item_delete_iv).performClick();
		await(() -> requested("/api/Enterpriserepo/delcart/id/82"));
		awaitRepliesHandled();
		assertEquals(View.GONE, cart.findViewById(R.id.loading).getVisibility());
	}

	/** 协议页的“授权”经页面脚本提交，发出所填的信息 */
	@Test
	public void goldBarIntroduceSubmitsTheProxyAgreement() throws Exception {
		login();
		GoldBarIntroduce intro = start(GoldBarIntroduce.class,
				extras("action", "agreement_proxy", "url", "https://www.goldshop.example/api/apphtml/proxy"));
		Object page = shadowOf((android.webkit.WebView) intro.findViewById(R.id.gold_bar_introduce_content_view)).getJavascriptInterface("naticeMethod");
		page.getClass().getMethod("submitAgreementProxy", String.class, String.class, String.class, String.class, String.class,
				String.class, String.class, String.class).invoke(page, "张三", "上海", "110105199001011234", "13800000000",
				"中国工商银行", "6222000012345678", "身份证", "1");
		await(() -> requested("/api/product/checkagreementa/"));
		assertEquals("张三", request("/api/product/checkagreementa/").params.get("username"));
		assertEquals("6222000012345678", request("/api/product/checkagreementa/").params.get("bankid"));
	}

	/** 页面脚本连点两次“授权”：协议只提交一次 */
	@Test
	public void goldBarIntroduceSubmitsTheAgreementOnce() throws Exception {
		login();
		GoldBarIntroduce intro = start(GoldBarIntroduce.class,
				extras("action", "agreement_proxy", "url", "https://www.goldshop.example/api/apphtml/proxy"));
		Object page = shadowOf((android.webkit.WebView) intro.findViewById(R.id.gold_bar_introduce_content_view)).getJavascriptInterface("naticeMethod");
		java.lang.reflect.Method submit = page.getClass().getMethod("submitAgreementProxy", String.class, String.class, String.class,
				String.class, String.class, String.class, String.class, String.class);
		for (int i = 0; i < 2; i++) {
			submit.invoke(page, "张三", "上海", "110105199001011234", "13800000000", "中国工商银行", "6222000012345678", "身份证", "1");
		}
		await(() -> requested("/api/product/checkagreementa/"));
		awaitRepliesHandled();
		long sent = backend.requests().stream().filter(r -> r.path.equals("/api/product/checkagreementa/")).count();
		assertEquals(1, sent);
	}

	/** 验金：提交所填编号，显示查验结果 */
	@Test
	public void verfyGoldChecksTheBarNumber() throws Exception {
		android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
		VerfyGold verfy = new VerfyGold();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, verfy).commitNow();
		((EditText) verfy.getView().findViewById(R.id.verfy_gold_number_input)).setText("AU20261217");
		verfy.getView().findViewById(R.id.verfy_gold_next_button).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该金条为正品", dialogMessage());
		assertEquals("AU20261217", request("/api/checkgold/docheck/").params.get("code"));
	}

	/** 收益计算器：按键输入金额，按年化利率和天数算出收益 */
	@Test
	public void xinwangCalculatorWorksOutTheYield() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XinwangJSQAT.class).putExtra("tian", "90").putExtra("lv", "5");
		XinwangJSQAT calc = Robolectric.buildActivity(XinwangJSQAT.class, intent).setup().get();
		for (int key : new int[] {R.id.xinwang_jisuanqi_1_tv, R.id.xinwang_jisuanqi_0_tv, R.id.xinwang_jisuanqi_00_tv, R.id.xinwang_jisuanqi_0_tv}) {
			calc.findViewById(key).performClick();
		}
		assertEquals("10000", textView(calc, R.id.xinwang_jisuanqi_money_tv).getText().toString());
		assertEquals("123.28", textView(calc, R.id.xinwang_jisuanqi_shouyi_tv).getText().toString());
	}

	/** 新版购金条：两组克重，点克重带其商品 id 打开商品列表页 */
	@Test
	public void keyGoldNewOpensTheChosenWeight() throws Exception {
		KeyGoldNew key = start(KeyGoldNew.class, extras("vid", "0", "title", "购金条"));
		android.widget.GridView weights = (android.widget.GridView) key.findViewById(R.id.key_gold_weight_list);
		await(() -> weights.getAdapter() != null && weights.getAdapter().getCount() == 2);
		weights.performItemClick(null, 1, 1);
		Intent page = shadowOf(key).getNextStartedActivity();
		assertEquals(Browser.class.getName(), className(page));
		assertTrue(page.getStringExtra("url").endsWith("/mallprolist/id/15"));
		assertEquals("2", page.getStringExtra("goldtype"));
	}

	/** 新版购金条：回复只有一组克重，或第二组有坏项时，第一组照常显示并可点 */
	@Test
	public void keyGoldNewShowsTheFirstGroupAlone() throws Exception {
		String first = "{\"title\":\"投资金条\",\"data\":[{\"id\":\"501\",\"weight\":\"10克\",\"describe\":\"投资金条\"}]}";
		for (String second : new String[] {"", ",{\"title\":\"生肖金条\",\"data\":[\"坏项\"]}"}) {
			answerWith(true, "/api/shoping/Typelistnew", "{\"status\":\"100200\",\"data\":[" + first + second + "]}");
			KeyGoldNew key = start(KeyGoldNew.class, extras("vid", "0", "title", "购金条"));
			android.widget.GridView types = (android.widget.GridView) key.findViewById(R.id.key_gold_type_list);
			awaitRows(types, 1);
			types.performItemClick(null, 0, 0);
			Intent page = shadowOf(key).getNextStartedActivity();
			assertTrue(page.getStringExtra("url").endsWith("/mallprolist/id/501"));
		}
	}

	/** 新版购金条的广告回复成功却没有广告项或图片列表：隐去广告图，不出错 */
	@Test
	public void keyGoldNewHidesAdvertsWithoutImages() throws Exception {
		for (String ad : new String[] {"{\"status\":\"1\"}", "{\"status\":\"1\",\"data\":[{\"status\":\"1\"},{\"status\":\"1\"}]}"}) {
			answerWith(true, "/api/Passport/Getadvertising", ad);
			KeyGoldNew key = start(KeyGoldNew.class, extras("vid", "0", "title", "购金条"));
			await(() -> key.findViewById(R.id.key_gold_ad1_iv).getVisibility() == View.GONE
					&& key.findViewById(R.id.key_gold_ad4_iv).getVisibility() == View.GONE);
		}
	}

	/** 首页的赚黄金：可加入的项目带 id 打开月盈金详情，已关闭的提示 */
	@Test
	public void zhiGoldRowsOpenOpenProjects() throws Exception {
		ZhiGold zhi = start(ZhiGold.class, null);
		ListView list = (ListView) zhi.findViewById(R.id.yy_gold_home_list);
		await(() -> list.getAdapter().getCount() == 2);
		tapRow(list, 0);
		assertEquals("21", shadowOf(zhi).getNextStartedActivity().getStringExtra("id"));
		tapRow(list, 1);
		assertEquals("项目已关闭", dialogMessage());
	}

	/** 随手攒金条详情显示价值，“立即提取”带商品去提金页 */
	@Test
	public void xingfujintiaoDetailGoesToExtract() throws Exception {
		XingfujintiaoDetail detail = start(XingfujintiaoDetail.class, extras("title", "随手攒金条"));
		await(() -> textView(detail, R.id.xingfujintiao_hejipay_tv).getText().toString().equals("452.00"));
		detail.findViewById(R.id.xingfujintiao_detail_zhifu_bt).performClick();
		Intent extract = shadowOf(detail).getNextStartedActivity();
		assertEquals(XingfujinTiquDetailActivity.class.getName(), className(extract));
		assertTrue(extract.getStringExtra("dataStr").contains("随手攒金条1克"));
	}

	/** 黄金财富：按后台所列显示入口，点积存金打开财富页 */
	@Test
	public void goldJicunOpensTheListedEntry() throws Exception {
		GoldJicunAT jicun = start(GoldJicunAT.class, null);
		android.widget.GridView grid = (android.widget.GridView) jicun.findViewById(R.id.goldjicun_at_gv);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		assertEquals(CaifuActivity.class.getName(), className(shadowOf(jicun).getNextStartedActivity()));
	}

	/** 黄金财富：只有图的格子里 id 为 2 的入口也打开财富页 */
	@Test
	public void goldJicunOpensTheImageEntryTwo() throws Exception {
		answerWith(true, "/api/account/hzinfo", "{\"status\":\"1\",\"data\":{\"data\":[[],[{\"id\":\"2\",\"img\":\"\",\"ifshow\":\"1\"}]]}}");
		GoldJicunAT jicun = start(GoldJicunAT.class, null);
		android.widget.GridView grid = (android.widget.GridView) jicun.findViewById(R.id.goldjicun_at_gv2);
		awaitRows(grid, 1);
		grid.performItemClick(null, 0, 0);
		assertEquals(CaifuActivity.class.getName(), className(shadowOf(jicun).getNextStartedActivity()));
	}

	/** 克数、金额或份数填了小数点、小数或超出整数的数：不闪退，购买时提示所填不对 */
	@Test
	public void decimalWeightsAndCountsAreRefusedWithoutACrash() throws Exception {
		login();
		SpecialBuy special = start(SpecialBuy.class, extras("price", "447", "sid", "91"));
		type(special, R.id.special_buy_input_weight, "10.0");
		click(special, R.id.special_buy_go_buy);
		assertEquals("请输入正确的黄金克数", dialogMessage());
		NewBuy newBuy = start(NewBuy.class, extras("price", "452"));
		type(newBuy, R.id.new_buy_input_weight, "2.5");
		click(newBuy, R.id.new_buy_go_buy);
		assertEquals("1克起购", dialogMessage());
		YiGoldBuy yiGold = start(YiGoldBuy.class, extras("earns", "5.5", "goldprice", "452", "lid", "31", "title", "买金赠金"));
		type(yiGold, R.id.yi_gold_buy_input_weight, "99999999990");
		click(yiGold, R.id.yi_gold_buy_submit);
		assertEquals("请输入正确的黄金克数", dialogMessage());
		LinghuoBuy linghuo = start(LinghuoBuy.class, extras("title", "灵活金", "price", "452", "nid", "1", "lilv", "2.5"));
		type(linghuo, R.id.linghuo_buy_input_weight, "904.5");
		click(linghuo, R.id.linghuo_buy_go_buy);
		assertEquals("1元起购", dialogMessage());
		ProduceDetails produce = start(ProduceDetails.class, extras("id", "81"));
		awaitText(produce, R.id.produce_details_earnings, "预期年化4%");
		type(produce, R.id.produce_details_input_nums, ".");
		type(produce, R.id.produce_details_input_nums, "2.5");
		click(produce, R.id.produce_details_go_buy);
		assertEquals("输入的份数不能小于0大于999", dialogMessage());
		XingfujintiaoBuy units = start(XingfujintiaoBuy.class, null);
		type(units, R.id.xingfujintiao_buy_input_weight, ".");
		assertEquals("0.00元", text(units, R.id.xingfujintiao_buy_pricetotal_tv));
	}

	/** 月盈金详情与月生金详情：服务器给的金额、克数没有小数点时照常显示 */
	@Test
	public void serverAmountsWithoutDecimalsShow() throws Exception {
		String rawone = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend-data/api/Rawgold/Rawone.json")), "UTF-8");
		String financial = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend-data/api/product/Financialde.json")), "UTF-8");
		answerWith(true, "/api/Rawgold/Rawone", rawone.replace(".00\"", "\"").replace("35000.50", "35000"),
				"/api/product/Financialde", financial.replace("\"10.00\"", "\"10\""));
		YYGoldDetails details = start(YYGoldDetails.class, extras("id", "21", "tt", "月盈金"));
		awaitText(details, R.id.yy_gold_details_remain_nums, "65000");
		assertEquals("1000", text(details, R.id.yy_gold_details_limit_amounts));
		ProduceDetails produce = start(ProduceDetails.class, extras("id", "81"));
		awaitText(produce, R.id.produce_details_gold_weight, "投资金条10克");
	}

	/** 月盈金详情：产品详情连点两次、再看已加入人员，每次打开的都是服务器所给页面加其后缀 */
	@Test
	public void yyGoldDetailsOpensTheSamePagesOnEachTap() throws Exception {
		YYGoldDetails details = start(YYGoldDetails.class, extras("id", "21", "tt", "月盈金"));
		awaitText(details, R.id.yy_gold_details_title_text, "月盈金一期");
		String page = "https://www.goldtrade.example/api/apphtml/rawone";
		for (int i = 0; i < 2; i++) {
			click(details, R.id.yy_gold_details_show_product_details);
			assertEquals(page + "/type/1", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
		}
		click(details, R.id.yy_gold_details_show_buy_nums);
		assertTrue(shadowOf(details).getNextStartedActivity().getStringExtra("url").startsWith(page + "/type/2/uid/"));
	}

	/** 买金赠金主页未带参数打开时，点活动详情打开详情页 */
	@Test
	public void yiGoldHomeWithoutExtrasOpensItsDetails() throws Exception {
		YiGoldHome home = start(YiGoldHome.class, null);
		awaitText(home, R.id.yi_gold_home_earns, "5.5");
		click(home, R.id.yi_gold_home_details);
		assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").endsWith("/oncedesc/type/1"));
	}

	/** 续期复投：关闭复投后先点存入金库并确认，发出存入金库的处理方式 */
	@Test
	public void yyGoldAgainSendsTheStoreChosenFirst() throws Exception {
		login();
		YYGoldAgain again = start(YYGoldAgain.class, extras("id", "21", "amount", "904", "goldprice", "452", "earns", "6.5"));
		click(again, R.id.yy_gold_again_again);
		click(again, R.id.yy_gold_again_corpus_deal_save);
		click(again, R.id.yy_gold_again_corpus_deal_sure);
		assertEquals("自动存入实物金金库", text(again, R.id.yy_gold_again_corpus_show_ways));
		click(again, R.id.yy_gold_again_go_buy);
		await(() -> "设置成功".equals(dialogMessage()));
		assertEquals("3", request("/api/Rawgold/Addagain").params.get("ifdelay"));
	}

	/** 金条详情：下单发确认面板里的件数；选过延期提金、关面板再点立即购买，合计回到立即发货的 */
	@Test
	public void yiBarDetailsOrdersThePanelCountAtTheShipNowTotal() throws Exception {
		login();
		YiBarDetails details = start(YiBarDetails.class, extras("id", "501"));
		awaitText(details, R.id.works_goods_name, "投资金条10克");
		awaitText(details, R.id.yi_bar_details_jintiaojinjia_tv, "455.36");
		click(details, R.id.works_details_add_numbers);
		click(details, R.id.buy_gold_bars_buy);
		click(details, R.id.buy_gold_bars_bank_bt);
		click(details, R.id.buy_gold_bars_sure_layout);
		click(details, R.id.buy_gold_bars_buy);
		assertEquals("4553.60", text(details, R.id.yi_bar_details_total_price_tv));
		click(details, R.id.buy_gold_bars_sure_submit);
		awaitStarted(details);
		assertEquals("1", request("/api/shoping/Addcart/").params.get("num"));
	}

	/** 金条购物车：删去已选的金条后再选一根，下单带这根的号；选过延期提金又改立即发货，下单带未减的合计 */
	@Test
	public void yiBarCartOrdersTheChoiceAfterADeleteAndADelayChange() throws Exception {
		login();
		YiBarCart cart = start(YiBarCart.class, null);
		ListView bars = (ListView) cart.findViewById(R.id.shopping_cart_goods_list_layout);
		awaitRows(bars, 2);
		for (int id : new int[] {R.id.list_shopping_cart_isSelected, R.id.list_shopping_cart_delete}) {
			row(bars, 0).findViewById(id).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		await(() -> requested("/api/shoping/Delcart/"));
		awaitRepliesHandled();
		awaitRows(bars, 2);
		row(bars, 0).findViewById(R.id.list_shopping_cart_isSelected).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int id : new int[] {R.id.shopping_cart_submit_calculate, R.id.tanchaung_buygold_delay_bt,
				R.id.tanchaung_buygold_buynow_bt, R.id.tanchaung_buygold_sure_submit}) {
			click(cart, id);
		}
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals("801", order.getStringExtra("rec"));
		assertEquals("4553.60", order.getStringExtra("allPrice"));
	}

	/** 随手攒金条购买：金价未到时填了份数，回到页面金价到后按金价算总价 */
	@Test
	public void xingfujintiaoBuyTotalsAtAPriceThatComesLater() throws Exception {
		answerWith(true, "/api/Happiness/Buygold", "{\"status\":\"0\",\"errormsg\":\"暂停购买\"}");
		org.robolectric.android.controller.ActivityController<XingfujintiaoBuy> controller =
				Robolectric.buildActivity(XingfujintiaoBuy.class).setup();
		XingfujintiaoBuy buy = controller.get();
		assertEquals("暂停购买", awaitDialog());
		type(buy, R.id.xingfujintiao_buy_input_weight, "3");
		answerWith(true);
		controller.pause().resume();
		awaitText(buy, R.id.xingfujintiao_buy_pricetotal_tv, "135.60元");
	}
}
