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
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavia.app.sjkh.JsBridge;
import com.dormenix.livebodylibrary.DormeNixLivebodyActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.Welvenix;
import com.welvenix.android.activity.td_activity.TDDetailsAt;
import com.welvenix.android.fragmenttd.TDFragmentActivity;
import com.welvenix.android.wxapi.WXEntryActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendStandIn;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import android.Manifest;
import android.content.pm.PackageManager;
import com.welvenix.android.fragment.SbFragment;
import com.welvenix.android.fragment.ThreeFragment;
import com.welvenix.android.views.PullToRefreshLayout;
import com.zbar.lib.CaptureActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 启动页之后的首页、主页各栏和网页屏幕，对着替身后台做它们的事 */
@RunWith(AppTestRunner.class)
public class HomeWebJobsTest extends ScreenTestBase {

	private static void assertOpened(Intent intent, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
		}
	}

	private static Intent clickToOpen(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return awaitStarted(activity);
	}

	@Test
	public void homeShowsPriceAndBarsAndEachEntryOpensItsScreen() throws Exception {
		AppXinHomeAT home = start(AppXinHomeAT.class, null);
		awaitText(home, R.id.appxinhome_at_name2_tv, "优选足金金条 20克");
		assertEquals("优选足金金条 10克", text(home, R.id.appxinhome_at_name1_tv));
		assertEquals("实时金条价：￥9107.20", text(home, R.id.appxinhome_at_money2_iv));
		awaitText(home, R.id.appxinhome_at_jinjia_tv, "455.36");
		awaitText(home, R.id.frag_td_home_one_pro1_name_tv, "mAu(T+D)");

		assertOpened(clickToOpen(home, R.id.appxinhome_at_buy2_tv), YiBarDetails.class, "id", "1270");
		assertOpened(clickToOpen(home, R.id.appxinhome_at_maihj_tv), KeyGold.class, "title", "购金条", "vid", "0");
		assertOpened(clickToOpen(home, R.id.appxinhome_at_xyk_tv), CaifuActivity.class, "type", "2");
		assertOpened(clickToOpen(home, R.id.frag_td_home_one_pro1_ll), TDDetailsAt.class, "quotation_no", "mAu(T+D)");
		assertOpened(clickToOpen(home, R.id.appxinhome_at_gold_shiwu_tv), AppShiwuGoldHomeAT.class);
		assertOpened(clickToOpen(home, R.id.appxinhome_at_tiqianhua_iv), Login.class);
		// 资讯页带上替身给的 uuid：等回应把它存进 uuidStr（屏幕上不显示）
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !"none".equals(org.robolectric.util.ReflectionHelpers.getField(home, "uuidStr"));
			}
		});
		assertOpened(clickToOpen(home, R.id.appxinhome_at_zx_tv), Browser.class,
				"url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=infoList&broker=1003&inplusId=a1b2c3d4e5f6");
	}

	@Test
	public void homeBannerOpensTheScreenOfItsNativeLink() throws Exception {
		final AppXinHomeAT home = start(AppXinHomeAT.class, null);
		final ViewGroup pager = (ViewGroup) home.findViewById(R.id.one_pager_icv).findViewById(R.id.adv_pager);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() > 0;
			}
		});
		// 第一张广告是 #native://product_buy
		pager.getChildAt(0).performClick();
		assertOpened(awaitStarted(home), LinhuoGold.class);
	}

	@Test
	public void loggedOutHomeShowsTheDailyAdPopupWhoseButtonAsksForLogin() throws Exception {
		final AppXinHomeAT home = start(AppXinHomeAT.class, null);
		// 回应填好广告时按钮换上其图（地址为空时是占位图）
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) home.findViewById(R.id.one_jindan_go)).getDrawable() != null;
			}
		});
		assertEquals(View.VISIBLE, home.findViewById(R.id.one_jindan_layout).getVisibility());
		// 广告的链接是 #native://newGold，未登录时先登录
		assertOpened(clickToOpen(home, R.id.one_jindan_go), Login.class);
	}

	@Test
	public void homeScreensTakeAnEmptyAdListAndTheirAdButtonOpensNothing() throws Exception {
		answerWith(true, "/api/coupon/Ifadvertising", "{\"status\":\"1\",\"list\":[]}");
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, AppXinHomeAT.class, AppShiwuGoldHomeAT.class)) {
			// 每天只弹一次广告：清掉记下的日子，让每个首页都去取广告
			RuntimeEnvironment.getApplication().getSharedPreferences("date", 0).edit().clear().commit();
			int asked = backend.requests().size();
			Activity home = start(screen, null);
			await(() -> {
				for (BackendStandIn.Request request : backend.requests().subList(asked, backend.requests().size())) {
					if (request.path.equals("/api/coupon/Ifadvertising")) {
						return true;
					}
				}
				return false;
			});
			awaitRepliesHandled();
			home.findViewById(R.id.one_jindan_go).performClick();
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void loggedInHomeShowsTheNewCouponsAndTheKeptWeight() throws Exception {
		login();
		final AppXinHomeAT home = start(AppXinHomeAT.class, null);
		final ListView coupons = (ListView) home.findViewById(R.id.tanchaung_coupons_list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return coupons.getAdapter() != null && requested("/api/coupon/Uptoviewcou");
			}
		});
		assertEquals(2, coupons.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.one_jindan_layout).getVisibility());
		coupons.performItemClick(null, 0, 0);
		assertOpened(awaitStarted(home), MyCoupons.class);

		// 显示存金克数：重新取用户信息，写进点显示后露出的标签
		home.findViewById(R.id.frag_one_cunjintiao_xianshi_tv).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.frag_one_cunjintiao_yincang_tv).getVisibility());
		awaitText(home, R.id.frag_one_cunjintiao_yincang_tv, "0.000克");
		assertEquals("all", request("/api/passport/getuser/").params.get("opt"));
		home.findViewById(R.id.frag_one_cunjintiao_yincang_tv).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.frag_one_cunjintiao_xianshi_tv).getVisibility());
	}

	@Test
	public void homeScannerPromptTakesARefusedCameraOrADismissalAsARefusalAndARefusedStorageAsNone() throws Exception {
		AppXinHomeAT home = start(AppXinHomeAT.class, null);
		home.findViewById(R.id.one_title_qr).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
		int[] cameraRefused = new int[asked.requestedPermissions.length];
		int[] storageRefused = new int[asked.requestedPermissions.length];
		for (int i = 0; i < cameraRefused.length; i++) {
			cameraRefused[i] = asked.requestedPermissions[i].equals(android.Manifest.permission.CAMERA)
					? android.content.pm.PackageManager.PERMISSION_DENIED : android.content.pm.PackageManager.PERMISSION_GRANTED;
			storageRefused[i] = cameraRefused[i] == android.content.pm.PackageManager.PERMISSION_DENIED
					? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
		}
		// 扫码只要相机：相机给了、存储被拒不算拒绝
		home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, storageRefused);
		assertEquals(0, (int) Welvenix.APP.getFirstQX());
		// 前两次拒绝只记数，第三次起弹框引去设置；关掉提示（结果为空）也算拒绝
		home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, cameraRefused);
		home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
		assertEquals(2, (int) Welvenix.APP.getFirstQX());
		home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, cameraRefused);
		assertEquals("访问摄像头权限被拒绝，不能进行扫描，请在权限设置中开启。", awaitDialog());
	}

	@Test
	public void homeTDRowsWithoutTheirEntryOpenNothing() throws Exception {
		// 报价回应没有 data：哪一行都没有合约
		answerWith(true, "/api/icbc/Getprice", "{\"status\":\"1\"}");
		AppXinHomeAT home = start(AppXinHomeAT.class, null);
		await(() -> requested("/api/icbc/Getprice"));
		awaitRepliesHandled();
		home.findViewById(R.id.frag_td_home_one_pro2_ll).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		// 只有两条：第一行（第三条）点了不开，第二行开第一条
		answerWith(true, "/api/icbc/Getprice", "{\"status\":\"1\",\"data\":[{\"contract_id\":\"Au(T+D)\"},{\"contract_id\":\"Ag(T+D)\"}]}");
		home = start(AppXinHomeAT.class, null);
		awaitText(home, R.id.frag_td_home_one_pro3_name_tv, "Ag(T+D)");
		home.findViewById(R.id.frag_td_home_one_pro1_ll).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertOpened(clickToOpen(home, R.id.frag_td_home_one_pro2_ll), TDDetailsAt.class, "quotation_no", "Au(T+D)");
	}

	@Test
	public void goldShopHomeListsRecommendedGoodsAndOpensOne() throws Exception {
		AppShiwuGoldHomeAT shop = start(AppShiwuGoldHomeAT.class, null);
		final AdapterView<?> goods = (AdapterView<?>) shop.findViewById(R.id.appsiwugold_home_at2_lv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getAdapter() != null && goods.getChildCount() == 2;
			}
		});
		assertEquals("投资金条10克", ((TextView) goods.getChildAt(0).findViewById(R.id.buy_goldbar_list_item_name)).getText().toString());
		assertEquals("￥22768.00", ((TextView) goods.getChildAt(1).findViewById(R.id.buy_goldbar_list_price_tv)).getText().toString());
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		assertOpened(awaitStarted(shop), ShoppingDetails.class, "id", "503");
		assertOpened(clickToOpen(shop, R.id.shishijinjia_mai_tv), KeyGoldNew.class, "title", "黄金金条", "vid", "0");

		// 第二张广告是类型 5 的网页链接
		final ViewGroup banners = (ViewGroup) shop.findViewById(R.id.one_pager_icv).findViewById(R.id.adv_pager);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getChildCount() > 1;
			}
		});
		banners.getChildAt(1).performClick();
		assertOpened(awaitStarted(shop), Browser.class, "action", "test", "url", "https://www.goldshop.example/api/apphtml/malllist?id=2");
	}

	@Test
	public void goldShopAndMainHomeShowTheKeptWeightInTheLabelTheShowTapReveals() throws Exception {
		login();
		AppShiwuGoldHomeAT shop = start(AppShiwuGoldHomeAT.class, null);
		shop.findViewById(R.id.frag_one_cunjintiao_xianshi_tv).performClick();
		awaitText(shop, R.id.frag_one_cunjintiao_yincang_tv, "0.000克");
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.frag_one_cunjintiao_xianshi_tv).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.frag_one_cunjintiao_yincang_tv).getVisibility());
		awaitText(main, R.id.frag_one_cunjintiao_yincang_tv, "0.000克");
	}

	@Test
	public void dayPriceListsThePriceMessages() throws Exception {
		DayPrice screen = start(DayPrice.class, null);
		final ListView list = (ListView) screen.findViewById(R.id.day_price_list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("您的提现400.00元已到账", ((TextView) row.findViewById(R.id.day_price_list_item_title)).getText().toString());
		assertEquals("2025-01-06", ((TextView) row.findViewById(R.id.day_price_list_item_time)).getText().toString());
		assertEquals("2", request("/api/account/Messagelist").params.get("type"));
	}

	@Test
	public void priceRemindShowsTheServersSettingAndTurnsItOff() throws Exception {
		final PriceRemind screen = start(PriceRemind.class, extras("push", "1"));
		final ImageButton toggle = (ImageButton) screen.findViewById(R.id.price_remind_change);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		assertEquals(R.drawable.switch_open, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.switch_close;
			}
		});
		assertEquals("2", request("/api/passport/Uppush").params.get("type"));
	}

	@Test
	public void priceRemindKeepsItsSettingWithoutTheServersAndSendsARefusedChangeAgain() throws Exception {
		// Getpush 无应答，Uppush 拒绝
		answerWith(false, "api/passport/Uppush", "{\"status\":\"0\",\"errormsg\":\"设置失败\"}");
		final PriceRemind screen = start(PriceRemind.class, extras("push", "1"));
		final ImageButton toggle = (ImageButton) screen.findViewById(R.id.price_remind_change);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return requested("/api/passport/Getpush") && screen.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		// 调用方给的设置仍显示，点一下照样发出
		assertEquals(R.drawable.switch_open, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		assertEquals("设置失败", awaitDialog());
		// 被拒后设置不变，再点仍要求同一改动
		assertEquals(R.drawable.switch_open, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		final List<String> sent = new CopyOnWriteArrayList<String>();
		await(new Callable<Boolean>() {
			public Boolean call() {
				sent.clear();
				for (backend.BackendStandIn.Request request : backend.requests()) {
					if (request.path.equals("/api/passport/Uppush")) {
						sent.add(request.params.get("type"));
					}
				}
				return sent.size() == 2;
			}
		});
		assertEquals("[2, 2]", sent.toString());
	}

	@Test
	public void mainHomeAndProductTabsShowTheirDataAndOpenTheirEntries() throws Exception {
		final MainActivity main = start(MainActivity.class, null);
		awaitText(main, R.id.one_remind_text, "455.36");
		assertOpened(clickToOpen(main, R.id.frag_one_maijintiao_v), KeyGold.class, "title", "购金条", "vid", "0");
		assertOpened(clickToOpen(main, R.id.frag_one_tijintiao_v), BackProTotalListAT.class);

		main.findViewById(R.id.main_tab_one).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView products = (ListView) main.findViewById(R.id.yi_gold_show_one_list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return products.getAdapter() != null && products.getAdapter().getCount() == 3;
			}
		});
		View first = products.getAdapter().getView(0, null, products);
		assertEquals("月盈金", text(first, R.id.yi_gold_show_list_item_title));
		assertEquals("6.5%", text(first, R.id.yi_gold_show_list_item_mess3));
		products.performItemClick(first, 0, 0);
		assertOpened(awaitStarted(main), YYGoldList.class, "typeStr", "1");
		products.performItemClick(null, 2, 2);
		assertOpened(awaitStarted(main), KeyGold.class, "title", "购金条", "vid", "0");
	}

	@Test
	public void mainHomeTakesACouponReplyWithoutAList() throws Exception {
		login();
		answerWith(true, "/api/coupon/Toviewcou", "{\"status\":\"1\",\"errormsg\":\"\"}");
		start(MainActivity.class, null);
		await(() -> requested("/api/coupon/Toviewcou"));
		awaitRepliesHandled();
		assertFalse(requested("/api/coupon/Uptoviewcou"));
	}

	@Test
	public void goldProjectAndProductTabsTakeARefusedOrFailedListAfterTheyLeftAndAProjectReplyWithoutList() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		awaitRepliesHandled();
		// 先是拒绝的回应，再是出错的请求（替身没有答复：404）
		for (String[] answers : new String[][] { { "/api/Rawgold/Rawlist", "{\"status\":\"0\",\"errormsg\":\"暂无项目\"}",
				"/api/product/OncelistNews", "{\"status\":\"0\",\"message\":\"暂无产品\"}" }, {} }) {
			answerWith(answers.length > 0, answers);
			for (android.support.v4.app.Fragment tab : new android.support.v4.app.Fragment[] { new ThreeFragment(), new SbFragment() }) {
				main.goTab(tab);
				main.getSupportFragmentManager().executePendingTransactions();
				// 列表的回应到达之前，这一栏已离开 MainActivity
				main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
				awaitRepliesHandled();
			}
			assertTrue(requested("/api/Rawgold/Rawlist") && requested("/api/product/OncelistNews"));
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// 成功却不带 rawlist 的回应：项目栏留着原来的行
		answerWith(true, "/api/Rawgold/Rawlist", "{\"status\":\"1\"}");
		ThreeFragment projects = new ThreeFragment();
		main.goTab(projects);
		main.getSupportFragmentManager().executePendingTransactions();
		await(() -> requested("/api/Rawgold/Rawlist"));
		awaitRepliesHandled();
		assertTrue(projects.isAdded());
	}

	@Test
	public void goldShopScannerOpensWhenTheCameraIsGrantedWhateverStorageGets() throws Exception {
		AppShiwuGoldHomeAT shop = start(AppShiwuGoldHomeAT.class, null);
		int[][] answers = { { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED },
				{ PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }, {} };
		for (int[] answer : answers) {
			click(shop, R.id.one_title_qr);
			ShadowActivity.PermissionsRequest asked = shadowOf(shop).getLastRequestedPermission();
			// 请求的顺序是存储、相机
			assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
			shadowOf(shop).clearNextStartedActivities();
			ShadowToast.reset();
			shop.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
			Intent opened = shadowOf(shop).getNextStartedActivity();
			if (answer == answers[0]) {
				assertOpened(opened, CaptureActivity.class);
			} else {
				assertNull(opened);
				assertEquals("权限被拒绝，不能进行扫描", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	private static int timerThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getName().startsWith("Timer-")) {
				count++;
			}
		}
		return count;
	}

	private long tickerRequests() {
		return backend.requests().stream().filter(r -> r.path.equals("/api/passport/getallgoldscount")).count();
	}

	@Test
	public void goldShopAndHomeKeepOneVolumeTickerThroughRefreshesAndStopItWhenClosed() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(AppShiwuGoldHomeAT.class, AppXinHomeAT.class)) {
			final int before = timerThreads();
			final long asked = tickerRequests();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Activity home = controller.get();
			await(() -> tickerRequests() == asked + 1);
			awaitRepliesHandled();
			int running = timerThreads();
			assertTrue(running > before);
			((PullToRefreshLayout.OnRefreshListener) home).onRefresh((PullToRefreshLayout) home.findViewById(R.id.one_layout));
			await(() -> tickerRequests() == asked + 2);
			awaitRepliesHandled();
			assertEquals(running, timerThreads());
			controller.pause().stop().destroy();
			await(() -> timerThreads() == before);
		}
	}

	@Test
	public void adCarouselReportsThePositionOfTheTappedPageAfterItsViewsAreReused() throws Exception {
		LittleGoldActivity screen = start(LittleGoldActivity.class, null);
		awaitRepliesHandled();
		ImageCycleView carousel = (ImageCycleView) screen.findViewById(R.id.act_little_gold_icv);
		final List<Integer> tapped = new CopyOnWriteArrayList<Integer>();
		carousel.setImageResources(new java.util.ArrayList<String>(Arrays.asList(
				"https://www.goldshop.example/uploads/bar10.jpg#0", "https://www.goldshop.example/uploads/bar10.jpg#1")),
				new ImageCycleView.ImageCycleViewListener() {
					public void onImageClick(int position, View imageView) {
						tapped.add(position);
					}

					public void displayImage(String imageURL, ImageView imageView) {
					}
				});
		shadowOf(Looper.getMainLooper()).idle();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) carousel.findViewById(R.id.adv_pager);
		// 向后翻几页：离开的页视图收起后给后来的页再用
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		}
		assertEquals(3, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			page.performClick();
			assertEquals(page.getTag(), "https://www.goldshop.example/uploads/bar10.jpg#" + tapped.get(i));
		}
	}

	/** 自定义拖动条由父视图量出的大小就是父视图给的，不会反复重入 measure */
	@Test
	public void customSeekBarTakesTheWidthItsParentGives() {
		AAZidingyi bar = new AAZidingyi(RuntimeEnvironment.getApplication());
		bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(300, bar.getMeasuredWidth());
	}

	@Test
	public void mainProjectTabOpensTradingAndSceneTabListsTheScenes() throws Exception {
		final MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_tab_three).performClick();
		assertOpened(awaitStarted(main), TDFragmentActivity.class);
		// 回到主页后再点同一栏，又打开交易
		main.findViewById(R.id.main_tab_three).performClick();
		assertOpened(awaitStarted(main), TDFragmentActivity.class);

		main.findViewById(R.id.main_tab_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final GridView scenes = (GridView) main.findViewById(R.id.two_gridview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return scenes.getAdapter() != null && scenes.getAdapter().getCount() == 2;
			}
		});
		assertEquals("金条收藏", text(scenes.getAdapter().getView(1, null, scenes), R.id.two_gridview_item_name));
	}

	@Test
	public void mainMineTabShowsTheUserAndOpensItsEntries() throws Exception {
		login();
		final MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_tab_four).performClick();
		awaitText(main, R.id.four_logined_user_name, "张三");
		assertEquals("0个", text(main, R.id.four_logined_user_beans_numer));
		assertOpened(clickToOpen(main, R.id.four_checkin), SignInCalendarActivity.class);
		main.findViewById(R.id.four_gold_price_remind).performClick();
		assertOpened(awaitStarted(main), PriceRemind.class, "push", "1");
	}

	@Test
	public void buyBackAgreementReturns333WithTheWeightToItsCaller() throws Exception {
		Bundle bundle = extras("action", "agreement_buy_back", "urlStr", "https://www.goldshop.example/api/agreement/buybackagreement", "weight", "2.5");
		Browser browser = start(Browser.class, bundle);
		WebView web = (WebView) browser.findViewById(R.id.browser_content_view);
		assertEquals("https://www.goldshop.example/api/agreement/buybackagreement", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "黄金回购协议");
		assertEquals("黄金回购协议", text(browser, R.id.include_title_text));

		browser.findViewById(R.id.browser_agree).performClick();
		assertEquals(333, shadowOf(browser).getResultCode());
		assertEquals("2.5", shadowOf(browser).getResultIntent().getStringExtra("weight"));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void pageReachingItsSuccessAnchorReturnsOkWithTheAction() throws Exception {
		Browser browser = start(Browser.class, extras("url", "https://www.goldshop.example/api/apphtml/tijincardact", "action", "create"));
		WebView web = (WebView) browser.findViewById(R.id.browser_content_view);
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.goldshop.example/api/apphtml/tijincardact#success", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.goldshop.example/api/apphtml/tijincardact#success");
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals("create", shadowOf(browser).getResultIntent().getStringExtra("action"));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void wealthFuturesTabOpensAccountOpeningWithItsBrokerAndChannel() throws Exception {
		CaifuActivity caifu = start(CaifuActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		caifu.findViewById(R.id.frag_web_0_qh_shandong_iv).performClick();
		Intent opened = awaitStarted(caifu);
		assertOpened(opened, com.beldavia.app.sjkh.MainActivity.class, "brokerId", "0195", "channel", "SHANDONG_CHANNEL_ID");
		com.beldavia.app.sjkh.MainActivity open = Robolectric.buildActivity(com.beldavia.app.sjkh.MainActivity.class, opened).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) open.findViewById(R.id.sjkh_main_wv);
		assertEquals("file:///android_asset/index.html?brokerId=0195&channel=SHANDONG_CHANNEL_ID", shadowOf(web).getLastLoadedUrl());

		// 网页通过 jsBridge 要照片：选拍照即打开相机
		((JsBridge) shadowOf(web).getJavascriptInterface("jsBridge")).activityAction("");
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(open).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
	}

	@Test
	public void wealthEntriesShowTheirPartnersPages() throws Exception {
		String[][] pages = { { "1", "https://www.epicc.com.cn/microShop/views/vueEntrance/?from=singlemessage&isappinstalled=0#/shophome?shopId=SHOP_ID&entry=ENTRY_ID&vlinkCorp=null" },
				{ "2", "https://card.a-liai.com/?cid=CHANNEL_ID" },
				{ "4", "https://direct.z-bank.com/portal/static/#/Home?_finance_product=ZLC&flag=CHANNEL_FLAG" } };
		int[] views = { R.id.frag_web_2_wv, R.id.frag_web_3_wv, R.id.frag_web_1_wv };
		for (int i = 0; i < pages.length; i++) {
			CaifuActivity caifu = start(CaifuActivity.class, extras("type", pages[i][0]));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i][1], shadowOf((WebView) caifu.findViewById(views[i])).getLastLoadedUrl());
		}
	}

	@Test
	public void imageShareDownloadsTheImageThroughTheBackendAndHandsItToWeChat() throws Exception {
		final List<BaseReq> sent = new CopyOnWriteArrayList<BaseReq>();
		IWXAPI wechat = Welvenix.wechatAPI;
		Welvenix.wechatAPI = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("sendReq")) {
							sent.add((BaseReq) args[0]);
						}
						return method.getReturnType() == boolean.class ? Boolean.valueOf(method.getName().equals("sendReq")) : null;
					}
				});
		try {
			start(WXEntryActivity.class, extras("action", "shareto", "title", "金价日报", "description", "今日金价",
					"url", "https://www.goldshop.example/h5/news/7", "imgurl", "https://www.goldshop.example/uploads/bar10.jpg", "where", "1"));
			await(new Callable<Boolean>() {
				public Boolean call() {
					return !sent.isEmpty();
				}
			});
			SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
			assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
			assertEquals("金价日报", req.message.title);
			assertEquals("https://www.goldshop.example/h5/news/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertTrue(req.message.thumbData.length > 0);
			request("/uploads/bar10.jpg");
		} finally {
			Welvenix.wechatAPI = wechat;
		}
	}

	@Test
	public void miniProgramReturningNoDataOnlyClosesTheWeChatEntry() throws Exception {
		WXEntryActivity entry = start(WXEntryActivity.class, null);
		entry.onResp(new WXLaunchMiniProgram.Resp());
		assertTrue(entry.isFinishing());
		assertNull(shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void livenessCheckNeverPassesAndReturnsCanceledAfterItsTimeout() throws Exception {
		DormeNixLivebodyActivity check = start(DormeNixLivebodyActivity.class, extras("username", "13800000000", "password", "secret88"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.INVISIBLE, check.findViewById(R.id.tv_counttime).getVisibility());
		assertFalse(check.isFinishing());
		// 20 秒的超时由 java.util.Timer 计时
		for (long end = System.currentTimeMillis() + 30000; ShadowAlertDialog.getLatestAlertDialog() == null
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测超时，请重试", shadowOf(timeout).getMessage().toString());
		timeout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(check.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
	}

	private static WebView web(Activity browser) {
		return (WebView) browser.findViewById(R.id.browser_content_view);
	}

	@Test
	public void browserVariantsLoadTheirPageAndShowItsTitle() throws Exception {
		String fumin = "https://opensandbox.fbank.com/pm2/caifu/?appKey=ak&siteKey=sk&isThirdPart=true&initialToken=T1&appId=A1&siteId=S1&userId=U1&merchantNo=YOUR_MERCHANT_NO";
		Activity[] browsers = { start(BrowserFumin.class, extras("url", fumin)),
				start(BrowserZhibo.class, extras("url", "https://www.goldshop.example/api/apphtml/videolist")) };
		assertEquals(fumin, shadowOf(web(browsers[0])).getLastLoadedUrl());
		assertEquals("https://www.goldshop.example/api/apphtml/videolist", shadowOf(web(browsers[1])).getLastLoadedUrl());
		for (Activity browser : browsers) {
			shadowOf(web(browser)).getWebChromeClient().onReceivedTitle(web(browser), "金铺直播");
			assertEquals("金铺直播", text(browser, R.id.include_title_text));
			// 把地址当标题报来时，标题不变
			shadowOf(web(browser)).getWebChromeClient().onReceivedTitle(web(browser), "https://www.goldshop.example/x");
			assertEquals("金铺直播", text(browser, R.id.include_title_text));
		}
	}

	@Test
	public void liveBrowserOrderLinkOpensTheShoppingListWithWeightAndPlant() throws Exception {
		login();
		BrowserZhibo browser = start(BrowserZhibo.class, extras("url", "https://www.goldshop.example/api/apphtml/videolist"));
		String order = "https://www.goldshop.example/api/apphtml/videolist#order/10,2";
		shadowOf(web(browser)).getWebViewClient().onPageStarted(web(browser), order, null);
		shadowOf(web(browser)).getWebViewClient().onPageFinished(web(browser), order);
		assertOpened(awaitStarted(browser), HuigouWuyouShoppingList.class, "kezhong", "10", "plantAB", "2");
		assertTrue(browser.isFinishing());
	}

	@Test
	public void xinwangProductPageOffersDepositAndCalculator() throws Exception {
		XinwangBrowser product = start(XinwangBrowser.class, extras("url", "https://www.shop.example/api/xinwangbank/product/id/12",
				"uuid", "U-1001", "productID", "12", "tian", "90", "lv", "4.2"));
		assertEquals("https://www.shop.example/api/xinwangbank/product/id/12", shadowOf(web(product)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, product.findViewById(R.id.browser_xinwang_rl).getVisibility());
		assertOpened(clickToOpen(product, R.id.xinwang_jisuan_cun_tv), XinwangBrowser.class,
				"url", "https://openaf.xwbank.com/sxc/index.html?productID=12&appID=YOUR_APP_ID&cpOpenId=U-1001");
		assertOpened(clickToOpen(product, R.id.xinwang_jisuan_iv), XinwangJSQAT.class, "tian", "90", "lv", "4.2");
	}

	@Test
	public void xinwangCalculatorTakesAnAmountPastTenDigits() throws Exception {
		XinwangJSQAT calculator = start(XinwangJSQAT.class, extras("tian", "90", "lv", "4.2"));
		click(calculator, R.id.xinwang_jisuanqi_1_tv);
		for (int i = 0; i < 5; i++) {
			click(calculator, R.id.xinwang_jisuanqi_00_tv);
		}
		assertEquals("10000000000", text(calculator, R.id.xinwang_jisuanqi_money_tv));
		// 4.2% / 365 * 90 天 * 10000000000 = 103561643.835...
		assertEquals("103561643.83", text(calculator, R.id.xinwang_jisuanqi_shouyi_tv));
	}

	@Test
	public void liveRoomsListShowsTheRoomsOfThePartner() throws Exception {
		JinhebaoZhibo rooms = start(JinhebaoZhibo.class, null);
		final AdapterView<?> grid = (AdapterView<?>) rooms.findViewById(R.id.jinhebao_zhibo_gv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		assertEquals("金铺直播间·婚嫁金饰", text(grid.getAdapter().getView(1, null, grid), R.id.jinhebao_item_name));
		assertEquals("9", request("/shop/getliverooms.php").params.get("type"));
	}

	@Test
	public void aboutScreenOpensTheAboutPageAndDialsAfterConfirming() throws Exception {
		TongyongActivity about = start(TongyongActivity.class, null);
		assertOpened(clickToOpen(about, R.id.about_us), Browser.class, "url", "https://www.shop.example/api/Aboutus/Aboutaboutus");
		about.findViewById(R.id.about_service_telephone).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + about.getString(R.string.about_service_telephone_number_text), call.getDataString());
	}

	@Test
	public void refusedPriceMessagesShowTheServersMessage() throws Exception {
		answerWith(false, "api/account/Messagelist", "{\"status\":\"0\",\"errormsg\":\"请先登录\"}");
		DayPrice screen = start(DayPrice.class, null);
		assertEquals("请先登录", awaitDialog());
		assertEquals(0, ((ListView) screen.findViewById(R.id.day_price_list)).getAdapter().getCount());
	}

	@Test
	public void homeWithAnOutdatedVersionForcesTheDownloadPage() throws Exception {
		answerWith(false, "api/passport/Verify_version", "{\"status\":\"2\"}");
		AppXinHomeAT home = start(AppXinHomeAT.class, null);
		assertEquals("版本过低，请更新", awaitDialog());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(prompt).isCancelable());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = awaitStarted(home);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://www.goldshop.example/partner/activity/downandroid/source/appup", download.getDataString());
		assertTrue(prompt.isShowing());
		assertEquals("2", request("/api/passport/Verify_version").params.get("equipment"));
	}

}
