/*
 * Shows one product's detail screen. On each resume it fetches the cart total for the header badge
 * and the product record, then fills names, discounted price, stock, collapsible text rows, an
 * image pager and an optional web page from that record. Every request runs through the pipe
 * client with a callback that hides the shared loading view and either parses the JSON or toasts a
 * mapped error. One onClick compares the clicked view against stored fields and drives the
 * quantity stepper, the like toggle, the review tab and the add-to-cart request. The stock in
 * nums, the stepper count goodsNumbers and the discounted unit price are shared state: the stepper
 * is capped by nums, and every total is the unit price times a count.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.SinhaScrollView;
import com.welvenix.android.Utils;
import com.welvenix.android.WorkDetailsPager;
import com.welvenix.android.adapter.PingjiaAdapter;
import com.welvenix.android.adapter.WorksSizeAdapter;
import com.welvenix.android.bean.ShoppingCart;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.utils.GlideImageEngine;
import com.welvenix.android.views.XCFlowLayout;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one product. The product id arrives in the launch intent, and an "sb" extra
 * switches it into a mode that hides the stepper and loads the counts that go() forwards.
 */
public class ShoppingDetails extends BaseActivity {

	private RelativeLayout layoutLoading;// 加载框
	private Button back;
	private Button bankBT;

	private SinhaScrollView shangpinSSV;
	private WebView shoppingDetialsWV;
	private ListView yibarLV;// 评价ListVIew

	private ImageView addCart;
	private TextView cartNums;// 购物车中商品的数量
	private ImageView likes;
	private WorksSizeAdapter adapter;
	private TextView lijifahuoTV;
	private TextView yunfeiTV;
	private Button[] btns;
	private PopupWindow popupWindow;
	private WorkDetailsPager goods_img;
	private PingjiaAdapter pingjiaAdapter;

	/**
	 * Quantity chosen with the stepper. It starts at 1 and the plus and minus handlers keep it
	 * between 1 and the stock in nums. The confirm panel's submit overwrites it with numss.
	 */
	private int goodsNumbers = 1;
	/**
	 * Badge total, summed from the quantity fields of the cart response. It is reset to 0 on
	 * resume and on each successful cart parse, then raised by the quantity of each successful
	 * add.
	 */
	private int cartNumbers = 0;
	private LinearLayout addLayout;
	private RelativeLayout details_layout, story_layout, type_layout, descrile_layout;
	private ImageButton story_tip, type_tip, descrile_tip;
	private TextView goods_story, goods_type, goods_descrile, goodsNameUpTV, goodsNameDownTV;
	private TextView total_price, goods_remain, goods_name, goods_producter;
	private TextView goods_price, numbers, choose_size_text, more;
	/**
	 * Set true when the cart, details or add request starts, and set back to false by the details
	 * and add callbacks. While it is true, the like and add clicks show a busy dialog instead of
	 * sending.
	 */
	private boolean isSubmiting = false;

	private Button addNumbers, minusNumbers, delay, addd;
	private LinearLayout numberlayout, delayLayout;
	private HorizontalScrollView sizeLayout;

	private View dianjiV1, dianjiV2;
	private TextView title1, title2;
	/**
	 * works_id comes from the intent's "id" extra and is sent as id or gid in every product, like,
	 * review and add request.
	 */
	private String works_id = null, size_id = null;
	private LinearLayout size_layout;
	private Button add, buy;
	/**
	 * Handler stored in the app-wide slot in onCreate; its messages carry a page index as msg.obj.
	 */
	private Handler pagerHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingdetails_details);

		initUI();
		// One margin object with 5 px on each side is reused for every tag added to the flow
		// layout below.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		margin.setMargins(5, 5, 5, 5);

		// Adds one gray 12 sp tag per entry of mNames. mNames starts as an empty array, so no tag
		// is added unless it is filled first.
		for (int i = 0; i < mNames.length; i++) {

			TextView tv = new TextView(ShoppingDetails.this);
			// 为textview添加文本
			tv.setText(mNames[i]);
			// 设置文本颜色
			tv.setTextColor(Color.parseColor("#999999"));
			// 设置文本大小
			tv.setTextSize(12);
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
			mFlowLayout.addView(tv, margin);
		}
		// Each message resets nums to 1 and parses msg.obj's string form as the browser's start
		// position, so msg.obj must hold a decimal integer or Integer.valueOf throws. With nums at
		// 1, the plus button stops at one item until the next details load sets the stock again.
		Welvenix.yiBarHandler = pagerHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				nums = 1;
				position = Integer.valueOf(msg.obj.toString());
			}

		};
	}

	private XCFlowLayout mFlowLayout;
	private String[] ids;
	private String[] flags;
	private String[] mNames = new String[]{};
	/**
	 * Counts parsed by loadNums from the first and second entries of its response. go() forwards
	 * one for type "1" and two for type "2".
	 */
	private int one = 0;
	private int two = 0;

	/**
	 * Binds every view, makes this activity the click listener and reads the launch extras. It
	 * must run after setContentView and before onResume's requests, because those read works_id.
	 */
	private void initUI() {
		shoppingDetialsWV = (WebView) findViewById(R.id.shoppingdetail_wv);
		shoppingDetialsWV = (WebView) findViewById(R.id.shoppingdetail_wv);
		// JavaScript, DOM storage, wide viewport and overview mode are turned on for the product's
		// remote content page, which is loaded in loadWorksDetails(String).
		WebSettings webSettings = shoppingDetialsWV.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		shoppingDetialsWV.setHorizontalScrollBarEnabled(false);
		shoppingDetialsWV.setVerticalScrollBarEnabled(false);
		mFlowLayout = (XCFlowLayout) findViewById(R.id.yi_bar_details_flowlayout);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);

		back = (Button) findViewById(R.id.works_goods_title_back);
		back.setOnClickListener(this);

		bankBT = (Button) findViewById(R.id.buy_gold_bars_bank_bt);
		bankBT.setOnClickListener(this);

		shangpinSSV = (SinhaScrollView) findViewById(R.id.yi_bar_details_shopping_ssv);
		yibarLV = (ListView) findViewById(R.id.yi_bar_details_lv);
		lijifahuoTV = (TextView) findViewById(R.id.yi_bar_details_lijifahuo_tv);
		yunfeiTV = (TextView) findViewById(R.id.yi_bar_details_youfei_tv);

		title1 = (TextView) findViewById(R.id.works_goods_title_text);
		title1.setOnClickListener(this);
		title2 = (TextView) findViewById(R.id.works_goods_title_text2);
		title2.setOnClickListener(this);
		dianjiV1 = findViewById(R.id.works_goods_title_v1);
		dianjiV2 = findViewById(R.id.works_goods_title_v2);

		addCart = (ImageView) findViewById(R.id.works_goods_title_add_cart);
		addCart.setOnClickListener(this);
		cartNums = (TextView) findViewById(R.id.works_goods_title_cart_nums);
		likes = (ImageView) findViewById(R.id.works_goods_likes);
		likes.setOnClickListener(this);

		goods_img = (WorkDetailsPager) findViewById(R.id.works_goods_img);
		goods_name = (TextView) findViewById(R.id.works_goods_name);
		goodsNameUpTV = (TextView) findViewById(R.id.works_goods_name_uptitle_tv);
		goodsNameDownTV = (TextView) findViewById(R.id.works_goods_name_downtitle_tv);
		goods_remain = (TextView) findViewById(R.id.works_goods_remain_numbers);
		goods_producter = (TextView) findViewById(R.id.works_goods_producter);
		goods_price = (TextView) findViewById(R.id.works_goods_price);

		numberlayout = (LinearLayout) findViewById(R.id.works_details_number_layout);
		addNumbers = (Button) findViewById(R.id.works_details_add_numbers);
		addNumbers.setOnClickListener(this);
		minusNumbers = (Button) findViewById(R.id.works_details_minus_numbers);
		minusNumbers.setOnClickListener(this);
		numbers = (TextView) findViewById(R.id.works_details_numbers);
		size_layout = (LinearLayout) findViewById(R.id.works_goods_size_layout);
		choose_size_text = (TextView) findViewById(R.id.works_goods_choose_size);
		sizeLayout = (HorizontalScrollView) findViewById(R.id.works_goods_choose_size_hsv);

		addLayout = (LinearLayout) findViewById(R.id.works_goods_add_layout);

		details_layout = (RelativeLayout) findViewById(R.id.works_goods_details_layout);
		details_layout.setOnClickListener(this);
		story_layout = (RelativeLayout) findViewById(R.id.works_goods_story_layout);
		story_layout.setOnClickListener(this);
		story_tip = (ImageButton) findViewById(R.id.works_goods_story_tip);
		goods_story = (TextView) findViewById(R.id.works_goods_story);
		type_layout = (RelativeLayout) findViewById(R.id.works_goods_type_layout);
		type_layout.setOnClickListener(this);
		type_tip = (ImageButton) findViewById(R.id.works_goods_type_tip);
		goods_type = (TextView) findViewById(R.id.works_goods_type);
		descrile_layout = (RelativeLayout) findViewById(R.id.works_goods_describe_layout);
		descrile_layout.setOnClickListener(this);
		descrile_tip = (ImageButton) findViewById(R.id.works_goods_describe_tip);
		goods_descrile = (TextView) findViewById(R.id.works_goods_describe);
		total_price = (TextView) findViewById(R.id.yi_bar_details_total_price_tv);

		moreLayout = (RelativeLayout) findViewById(R.id.works_goods_more_layout);
		moreLayout.setOnClickListener(this);
		more = (TextView) findViewById(R.id.works_goods_more_tv);

		add = (Button) findViewById(R.id.works_goods_add_shoppingCart);
		add.setOnClickListener(this);
		addd = (Button) findViewById(R.id.buy_gold_bars_add);
		addd.setOnClickListener(this);

		buy = (Button) findViewById(R.id.buy_gold_bars_buy);
		buy.setOnClickListener(this);

		sureLayout = (RelativeLayout) findViewById(R.id.buy_gold_bars_sure_layout);
		sureLayout.setOnClickListener(this);
		goodImg = (ImageView) findViewById(R.id.buy_gold_bars_sure_good_img);
		goodName = (TextView) findViewById(R.id.buy_gold_bars_sure_good_name);
		goodPrice = (TextView) findViewById(R.id.buy_gold_bars_sure_good_price);
		addNum = (Button) findViewById(R.id.buy_gold_bars_sure_add);
		addNum.setOnClickListener(this);
		goodNum = (TextView) findViewById(R.id.buy_gold_bars_sure_nums);
		reduceNum = (Button) findViewById(R.id.buy_gold_bars_sure_reduce);
		reduceNum.setOnClickListener(this);
		delayLayout = (LinearLayout) findViewById(R.id.buy_gold_bars_delay_layout);
		delay = (Button) findViewById(R.id.buy_gold_bars_delay_open);
		delay.setOnClickListener(this);
		nouse = (RelativeLayout) findViewById(R.id.buy_gold_bars_delay_nouse);
		nouse.setOnClickListener(this);

		submit = (Button) findViewById(R.id.buy_gold_bars_sure_submit);
		submit.setOnClickListener(this);

		// getExtras() is dereferenced at once, so the activity must be started with extras, and
		// the "id" extra supplies works_id.
		Bundle bundle = this.getIntent().getExtras();
		works_id = bundle.getString("id");
		imagStr = bundle.getString("img");
		nameStr = bundle.getString("name");
		priceStr = bundle.getString("price");
		// A non-null "sb" selects the alternate mode: the stepper row is hidden and loadNums
		// fetches the counts used by go(). loadWorksDetails(String) also keeps limit, type and
		// imgUrl only in this mode.
		if (bundle.getString("sb") != null) {
			sb = bundle.getString("sb");
			numberlayout.setVisibility(View.GONE);
			loadNums();
		}
	}

	private String imagStr;
	private String nameStr;
	private String priceStr;

	/**
	 * Both requests restart on every resume, so the badge and product data are fetched again when
	 * the screen comes back. Each callback calls showLoading with false on its own.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cartNumbers = 0;
		loadCart();
		loadWorksDetails();
	}

	/**
	 * Passes the app-wide slot and this activity's handler to the release helper and stores the
	 * result back into the slot, before the framework teardown.
	 */
	@Override
	protected void onDestroy() {
		Welvenix.yiBarHandler = Welvenix.release(Welvenix.yiBarHandler, pagerHandler);
		super.onDestroy();
	}


	/**
	 * Fetches the cart with type 4 and hands the body to loadCart(String) on success. A null code
	 * means success. Otherwise the message defaults to the system error and is replaced when the
	 * code matches the client's timeout or get-error constant; the other request callbacks here
	 * map errors the same way.
	 */
	public void loadCart() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "4"));
			httpClient.Config("get", "https://www.shop-api.example/api/shoping/Getcart/", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String code, Object data) {
					showLoading(layoutLoading, false);
					if (code == null) {
						loadCart((String) data);
					} else {
						int msg = R.string.dialog_system_error_content;

						if (code == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}

						if (code == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(ShoppingDetails.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(ShoppingDetails.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Recounts the badge from scratch. For items with quantities "2" and "3" the badge reads 5,
	 * and an empty data array hides it. A status other than 100200 leaves the badge as it was.
	 */
	public void loadCart(String data) {
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.optString("status", "").equals("100200")) {
					cartNumbers = 0;
					if (jsonObject.optJSONArray("data").length() > 0) {
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						for (int i = 0; i < jsonObject.optJSONArray("data").length(); i++) {
							JSONObject jo = jsonArray.optJSONObject(i);
							cartNumbers = cartNumbers + Integer.valueOf(jo.optString("quantity"));
						}
						cartNums.setText(String.valueOf(cartNumbers));
						cartNums.setVisibility(View.VISIBLE);
					} else {
						cartNums.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 获取商品详情
	 */
	private void loadWorksDetails() {
		// Requests the product record for works_id and passes the body to
		// loadWorksDetails(String). It is called on resume, after a like toggle and after the
		// review list loads, so each of these refills the page.
		if (Utils.CheckNetwork()) {
			try {
				isSubmiting = true;
				showLoading(layoutLoading, true);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", works_id));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.shop-api.example/api/Coupon/Goodsone", params, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String code, Object data) {

						showLoading(layoutLoading, false);
						isSubmiting = false;

						if (code == null) {
							loadWorksDetails((String) data);
						} else {
							int msg = R.string.dialog_system_error_content;

							if (code == SinhaPipeClient.ERR_TIME_OUT) {
								msg = R.string.dialog_network_error_timeout;
							}

							if (code == SinhaPipeClient.ERR_GET_ERR) {
								msg = R.string.dialog_network_error_getdata;
							}

							Utils.ShowToast(ShoppingDetails.this, msg);
						}

					}
				}).start();
			} catch (Exception e) {
			}
		} else {
			Utils.ShowToast(ShoppingDetails.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * tos holds users.uid, which the more row passes on. contentUrl holds the content page and
	 * stays null until a record with content 1 arrives.
	 */
	private String tos = null;
	private String contentUrl = null;
	/**
	 * sb, limit, type and imgUrl serve the alternate mode. sb comes from the intent, the other
	 * three come from the product record only when sb is set, and go() forwards all four.
	 */
	private String sb = null;
	private String limit = null;
	private String type = null;
	private String imgUrl = null;
	/**
	 * Full image URLs for the full-screen browser, filled from goodsimage.
	 */
	private ArrayList<String> imagesList = new ArrayList<>();


	public ImageBrowserConfig.TransformType transformType = ImageBrowserConfig.TransformType.Transform_Default;          //图片切换效果
	public ImageBrowserConfig.IndicatorType indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;          //指示器样式
	public ImageBrowserConfig.ScreenOrientationType screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;  //旋转方向


	/**
	 * 作品详情
	 * 
	 * @param data
	 */
	private void loadWorksDetails(String data) {
		// Fills the screen from a 100200 response; any other status shows the server's errormsg in
		// a dialog. A JSONException is printed and leaves the screen as filled so far.
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.optString("status", "").equals("100200")) {
					JSONObject jo = jsonObject.optJSONObject("data");
					String likeType = jo.optString("type");//是否点过赞（0没点过，1点过）
					// Values other than 0 and 1 leave the current icon in place.
					if (likeType.equals("0")) {
						likes.setImageResource(R.drawable.like_works_icon_false);
					} else if (likeType.equals("1")) {
						likes.setImageResource(R.drawable.like_works_icon_true);
					}

					// users supplies both the uid kept in tos and the brand name shown in the
					// producer and more rows.
					JSONObject usersObject = jo.optJSONObject("users");
					tos = usersObject.optString("uid");
					//产品分类类型
					String ginfostr = jo.optString("gcategory").replaceAll("<br />", "");
					// gcategory, like story and info below, is shown with every "<br />" removed
					// by replaceAll.
					goods_type.setText(ginfostr);

					usersObject = jo.optJSONObject("users");
					String producter = usersObject.optString("brandname");
					goods_producter.setText(producter + "   出品");
					more.setText("更多来自" + usersObject.optString("brandname") + "的作品");

					JSONObject jgoods = jo.optJSONObject("goods");
					// In the alternate mode the record's cannum, type and img are kept for go(),
					// and cannum is also printed to standard output.
					if (sb != null) {
						limit = jgoods.optString("cannum");
						System.out.println("loi=" + limit);
						type = jgoods.optString("type");
						imgUrl = "https://www.shop-api.example/" + jgoods.optString("img");
					}
					// content 1 loads the contenturl page into the WebView and 0 hides it. Any
					// other value leaves it as it is.
					if (jgoods.optInt("content") == 1) {    //获得详情
						contentUrl = jgoods.optString("contenturl");
						shoppingDetialsWV.loadUrl(contentUrl);
					} else if (jgoods.optInt("content") == 0) {    //没有详情
						shoppingDetialsWV.setVisibility(View.GONE);
					}
					jgoods.optString("id");
					goods_name.setText(jgoods.optString("name"));
					// The prefix line is shown only when titleprefix is neither "0" nor empty.
					// optString returns "" for a missing key, so a missing prefix also hides the
					// line, and the suffix follows the same rule.
					if (!"0".equals(jgoods.optString("titleprefix")) && !"".equals(jgoods.optString("titleprefix"))) {
						goodsNameUpTV.setVisibility(View.VISIBLE);
						goodsNameUpTV.setText(jgoods.optString("titleprefix"));
					} else {
						goodsNameUpTV.setVisibility(View.GONE);
					}

					if (!"0".equals(jgoods.optString("titlesuffix")) && !"".equals(jgoods.optString("titlesuffix"))) {
						goodsNameDownTV.setVisibility(View.VISIBLE);
						goodsNameDownTV.setText(jgoods.optString("titlesuffix"));
					} else {
						goodsNameDownTV.setVisibility(View.GONE);
					}

					// The confirm panel shows the undiscounted price, while the page price and
					// every total use discountPrice.
					goodName.setText(jgoods.optString("name"));
					goodPrice.setText("¥" + jgoods.optString("price") + "元");
					// discount is applied as tenths: price 200 with discount 8.5 gives 200 × 8.5 /
					// 10 = 170, shown as 170.00. A discount of 0 keeps the full price.
					Double price = Double.valueOf(jgoods.optString("price"));
					Double discount = Double.valueOf(jgoods.optString("discount"));
					if (discount == 0) {
						discountPrice = price;
					} else {
						discountPrice = (price * discount) / 10.0;
					}
					goods_price.setText(df.format(discountPrice));
					total_price.setText(df.format(discountPrice));
					// nums caps the plus button in onClick. The stock label turns red at 5 or
					// fewer and stays gray above that: 5 gives red, 6 gives gray.
					nums = Long.valueOf(jgoods.optString("repertory"));

					/**
					 * 库存
					 */
					if (nums > 5) {
						goods_remain.setTextColor(Color.GRAY);
					} else {
						goods_remain.setTextColor(Color.RED);
					}
					goods_remain.setText("库存：" + jgoods.optString("repertory") + "件");
					goods_story.setText(jgoods.optString("story").replaceAll("<br />", ""));
					goods_descrile.setText(jgoods.optString("info").replaceAll("<br />", ""));

					// Stock above zero enables add and buy; zero disables both and grays them.
					long number = Long.valueOf(jgoods.optString("repertory"));
					if (number > 0) {
						add.setEnabled(true);
						add.setBackgroundColor(Color.parseColor("#f9de35"));
						buy.setEnabled(true);
					} else {
						add.setEnabled(false);
						buy.setEnabled(false);
						add.setBackgroundColor(Color.parseColor("#ededed"));
						buy.setBackgroundColor(Color.parseColor("#ededed"));
					}


					// Builds one pager page per goodsimage entry, in response order. imagesList
					// grows only while it is shorter than the array, so after a first load of 3
					// images a reload with 3 images adds none.
					JSONArray array = jo.optJSONArray("goodsimage");

					View[] views = new View[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						if (imagesList.size() < array.length()) {
							imagesList.add("https://www.shop-api.example/" + object.optString("image_url", ""));
						}
						views[i] = getAdView(object.optString("image_url", ""), object.optString("id", ""));
					}
					// Auto-scroll is turned off before the pages are handed to the pager.
					goods_img.autoScroll = false;
					goods_img.setPageList(views);

					// The record's img fills the confirm panel's thumbnail, and a load failure is
					// only printed.
					String url = "https://www.shop-api.example/" + jgoods.optString("img");
					Welvenix.imageLoader.displayImage(url, goodImg, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
							System.err.println("failReason-=" + failReason);
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {

						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});


				} else {
					Utils.Dialog(ShoppingDetails.this, getString(R.string.dialog_login_result_err), jsonObject.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches counts with no parameters. Only a status of "1", not the 100200 used elsewhere,
	 * stores data[0].count in one and data[1].count in two. With fewer than two entries
	 * getJSONObject throws a JSONException, which is printed, and one and two keep their earlier
	 * values.
	 */
	private void loadNums() {
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop-api.example/api/coupon/Couponlist2", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String code, Object data) {
					showLoading(layoutLoading, false);
					if (code == null) {
						if (data != null) {
							try {
								JSONObject dataObj = new JSONObject(data.toString());
								if (dataObj.optString("status").equals("1")) {
									JSONArray array = dataObj.optJSONArray("data");
									one = Integer.valueOf(array.getJSONObject(0).getString("count"));
									two = Integer.valueOf(array.getJSONObject(1).getString("count"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int msg = R.string.dialog_system_error_content;
						if (code == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}

						if (code == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(ShoppingDetails.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(ShoppingDetails.this, R.string.dialog_network_check_content);
		}
	}

	// 立即购买
	private void go() {
		// Packs the alternate-mode order for ShoppingList and finishes this screen. "num" is first
		// put as the string "1" and then replaced by the int two for type "2" or one for type "1",
		// because a Bundle keeps one value per key. type must be non-null here, which holds only
		// after a details load in the alternate mode.
		Bundle bundle = new Bundle();
		bundle.putString("img", imgUrl);
		bundle.putString("name", title1.getText().toString());
		bundle.putString("allPrice", total_price.getText().toString());
		bundle.putString("num", "1");
		bundle.putString("action", "order");
		bundle.putString("sb", sb);
		bundle.putString("limit", limit);
		bundle.putString("type", type);
		bundle.putString("gid", works_id);
		if (type.equals("2")) {
			bundle.putInt("num", two);
		} else if (type.equals("1")) {
			bundle.putInt("num", one);
		}
		bundle.putString("frome", "yijiangoujintiao");
		goActivity(ShoppingList.class, bundle);
		finish();
	}

	/**
	 * 加入到我的购物车
	 */
	private void addShoppingCart(final int ifTiaozhuan) {
		// Sends works_id and the shown quantity, with ifTiaozhuan as typetwo: 0 from the add
		// buttons and 1 from buy and the confirm submit. On status 100202 the message is toasted
		// and the confirm panel hidden. When tag is set, an order bundle is built from the
		// response data, and ShoppingList opens with it only for ifTiaozhuan 1. Any other status
		// shows the message in a dialog.
		if (Utils.CheckNetwork()) {
			try {
				isSubmiting = true;
				showLoading(layoutLoading, true);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String sss = works_id + ":" + numbers.getText().toString();
				params.add(new BasicNameValuePair("gid", works_id));
				params.add(new BasicNameValuePair("ifsafekeeping", "1"));
				params.add(new BasicNameValuePair("type", "4"));
				params.add(new BasicNameValuePair("typetwo", ifTiaozhuan + ""));
				// The quantity is read from the numbers text, so the confirm submit copies numss
				// there before calling; numss 3 sends num 3.
				params.add(new BasicNameValuePair("num", numbers.getText().toString()));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.shop-api.example/api/shoping/Addcart/", params, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String code, Object data) {

						showLoading(layoutLoading, false);
						isSubmiting = false;

						if (code == null) {
							try {
								JSONObject dataObj = new JSONObject(data.toString());
								// Updates the badge by the stepper quantity when the status is
								// "100202", the success status for adding to the cart.
								if (dataObj.optString("status").equals("100202")) {
									addShoppingCart(dataObj.toString());
									Utils.ShowToast(ShoppingDetails.this, dataObj.optString("message"));
									// tag is true after the buy button and false after the second
									// add button. The first add button and the confirm submit
									// leave it as it was, and it starts out true.
									if (tag) {
										Bundle bundle = new Bundle();
										bundle.putString("action", "order");
										bundle.putString("source", "2");
										bundle.putString("rec", dataObj.optJSONObject("data").optString("rec_id"));
										bundle.putString("allPrice", dataObj.optJSONObject("data").optString("priceall"));
										bundle.putString("frome", "yijiangoujintiao");
										bundle.putString("gid", works_id);
										ArrayList<ShoppingCart> myAL = new ArrayList<ShoppingCart>();
										// The single order line carries quantity "1" with the
										// response's name, price and img.
										ShoppingCart shoppingCart = new ShoppingCart(false, "", dataObj.optJSONObject("data").optString("name"), "", "1", dataObj.optJSONObject("data").optString("price"), dataObj.optJSONObject("data").optString("img"));
										myAL.add(shoppingCart);
										bundle.putSerializable("myAL", myAL);
										if (ifTiaozhuan == 1) {
											goActivity(ShoppingList.class, bundle);
										}
									}
									sureLayout.setVisibility(View.GONE);


								} else {
									Utils.Dialog(ShoppingDetails.this, getString(R.string.Maijin_tip), dataObj.optString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							int msg = R.string.dialog_system_error_content;

							if (code == SinhaPipeClient.ERR_TIME_OUT) {
								msg = R.string.dialog_network_error_timeout;
							}

							if (code == SinhaPipeClient.ERR_GET_ERR) {
								msg = R.string.dialog_network_error_getdata;
							}

							Utils.ShowToast(ShoppingDetails.this, msg);
						}
					}
				}).start();
			} catch (Exception e) {
			}
		} else {
			Utils.ShowToast(ShoppingDetails.this, R.string.dialog_network_check_content);
		}
	}


	/**
	 * 解析添加商品
	 * 
	 * @param data
	 */
	private void addShoppingCart(String data) {
		// Re-parses the response and adds the stepper count to the badge, so a badge of 5 plus a
		// numbers text of 2 gives 7. The numbers text must hold an integer for Integer.valueOf.
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.optString("status", "").equals("100202")) {
					cartNumbers = cartNumbers + Integer.valueOf(numbers.getText().toString());
					cartNums.setText(String.valueOf(cartNumbers));
					cartNums.setVisibility(View.VISIBLE);
					jsonObject.optString("message");
				} else {
					Utils.Dialog(ShoppingDetails.this, getString(R.string.dialog_normal_title), jsonObject.optString("message", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点赞或取消点赞
	 */
	private void loadCancelLikes() {
		// Toggles the like on the server for works_id. On 100200 it reloads the product, so the
		// icon follows the record's type field and is never flipped locally.
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid", works_id));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop-api.example/api/shoping/Addattention/", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String code, Object data) {
					showLoading(layoutLoading, false);
					if (code == null) {
						try {
							JSONObject jsonObject = new JSONObject(data.toString());
							if (jsonObject.optString("status", "").equals("100200")) {
								loadWorksDetails();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int msg = R.string.dialog_system_error_content;

						if (code == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}

						if (code == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(ShoppingDetails.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(ShoppingDetails.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Inflates one pager page for a relative image path and tags its ImageView with the image id.
	 * A click opens the full-screen browser. The spinner shows while the loader fetches and hides
	 * on success, failure or cancel.
	 */
	private View getAdView(String object, String id) {// 轮播图

		View view = getLayoutInflater().inflate(R.layout.sinha_paper_image_item_layout, null);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.sinha_paper_image_item_loading);
		final ImageView imageView = (ImageView) view.findViewById(R.id.sinha_paper_image_item_view);
		imageView.setTag(id);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MNImage(ShoppingDetails.this, imageView);
			}
		});

		String url = "https://www.shop-api.example/" + object;
		Welvenix.imageLoader.displayImage(url, imageView, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progress.setVisibility(View.VISIBLE);
				System.out.println("轮播图开始下载");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progress.setVisibility(View.GONE);
				System.out.println("轮播图下载失败");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progress.setVisibility(View.GONE);
				System.out.println("轮播图下载成功");
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progress.setVisibility(View.GONE);
				System.out.println("轮播图取消下载");
			}
		});
		return view;
	}


	//MNImage
	private int position = 0;

	/**
	 * Opens the full-screen browser over imagesList at position, loading images with Glide and
	 * using the configured transform, indicator and orientation. Its click and long-click
	 * listeners do nothing.
	 */
	private void MNImage(Context context, final ImageView imageView) {
		final MNImageBrowser myMNI = MNImageBrowser.with(context);
		myMNI.setCurrentPosition(position)
				.setImageEngine(new GlideImageEngine())
				.setImageList(imagesList)
				.setTransformType(transformType)
				.setIndicatorType(indicatorType)
				.setIndicatorHide(false)
				.setScreenOrientationType(screenOrientationType)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(FragmentActivity activity, ImageView view, int position, String picUrl) {

					}
				})
				.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public void onLongClick(FragmentActivity activity, ImageView view, int position, String picUrl) {

					}
				})
				.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						//页面切换的回调
						if (position == 3) {
							myMNI.setCurrentPosition(1);//从第二张开始显示
						}
					}
				})
				.setFullScreenMode(false)   //是否全屏模式
				.show(imageView);
	}


	/**
	 * Loads the review list for works_id into a new adapter each time the second tab is clicked,
	 * then reloads the product details.
	 */
	private void getPingjiaList() {
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid", works_id));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop-api.example/api/account/Commentlist", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String code, Object data) {
					showLoading(layoutLoading, false);
					if (code == null) {
						try {
							JSONObject jsonObject = new JSONObject(data.toString());
							if (jsonObject.optString("status", "").equals("100200")) {
								pingjiaAdapter = new PingjiaAdapter(ShoppingDetails.this);
								pingjiaAdapter.datas = jsonObject.getJSONObject("data").getJSONArray("datas");
								yibarLV.setAdapter(pingjiaAdapter);
								loadWorksDetails();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int msg = R.string.dialog_system_error_content;

						if (code == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}

						if (code == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(ShoppingDetails.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(ShoppingDetails.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Each branch is a separate if that compares the clicked view by identity, so a click runs
	 * only the branch for its own view. number is read from nums on every click, before the
	 * stepper checks.
	 */
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}

		// Tabs: dianjiQian resets both titles and underlines, then the chosen tab is highlighted
		// and either the product scroll view or the review list is shown.
		if (v == title1) {
			dianjiQian();
			title1.setTextColor(getResources().getColor(R.color.gold_color));
			dianjiV1.setVisibility(View.VISIBLE);
			shangpinSSV.setVisibility(View.VISIBLE);
			yibarLV.setVisibility(View.GONE);
		}

		if (v == title2) {
			dianjiQian();
			title2.setTextColor(getResources().getColor(R.color.gold_color));
			dianjiV2.setVisibility(View.VISIBLE);
			shangpinSSV.setVisibility(View.GONE);
			yibarLV.setVisibility(View.VISIBLE);
			getPingjiaList();
		}

		// The cart icon opens the cart when logged in and Login otherwise.
		if (v == addCart) {
			if (Welvenix.APP.logined) {
				goActivity(YiBarCart.class);
			} else {
				goActivity(Login.class);
			}
		}

		// The like is toggled only while no tracked request is running.
		if (v == likes) {
			if (isSubmiting) {
				Utils.Dialog(ShoppingDetails.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {
				loadCancelLikes();
			}
		}

		// The first add button needs login and an idle isSubmiting, and it sends typetwo 0 without
		// changing tag.
		if (v == add) {
			if (Welvenix.APP.logined) {
				if (isSubmiting) {
					Utils.Dialog(ShoppingDetails.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				} else {
					addShoppingCart(0);
				}
			} else {
				goActivity(Login.class);
			}
		}
		// With stock 3 and goodsNumbers already 3, the plus button shows the low-stock dialog
		// instead of going to 4.
		long number = Long.valueOf(Long.valueOf(nums));
		if (v == addNumbers) {
			if (goodsNumbers < number) {
				goodsNumbers += 1;
				numbers.setText(String.valueOf(goodsNumbers));
				// The total is discountPrice × count, so 170 × 2 gives 340.00.
				total_price.setText(df.format(discountPrice * goodsNumbers));
			} else {
				Utils.Dialog(ShoppingDetails.this, "友情提示", "库存不足");
			}
		}

		// The minus button stops at 1 and shows a dialog instead of going to 0.
		if (v == minusNumbers) {
			if (goodsNumbers > 1) {
				goodsNumbers -= 1;
				numbers.setText(String.valueOf(goodsNumbers));
				total_price.setText(df.format(discountPrice * goodsNumbers));
			} else {
				Utils.Dialog(ShoppingDetails.this, "友情提示", "最低购买一件");
			}
		}

		// contentUrl is null unless the record had content 1.
		if (v == details_layout) {
			Bundle bundle = new Bundle();
			bundle.putString("url", contentUrl);
			goActivity(Browser.class, bundle);
		}

		// The story, type and description rows each toggle their text between shown and hidden and
		// swap the arrow to match.
		if (v == story_layout) {
			if (goods_story.getVisibility() == View.VISIBLE) {
				goods_story.setVisibility(View.GONE);
				story_tip.setImageResource(R.drawable.arrow_right);
			} else {
				goods_story.setVisibility(View.VISIBLE);
				story_tip.setImageResource(R.drawable.arrow_bottom);
			}
		}

		if (v == type_layout) {
			if (goods_type.getVisibility() == View.VISIBLE) {
				goods_type.setVisibility(View.GONE);
				type_tip.setImageResource(R.drawable.arrow_right);
			} else {
				goods_type.setVisibility(View.VISIBLE);
				type_tip.setImageResource(R.drawable.arrow_bottom);
			}
		}

		if (v == descrile_layout) {
			if (goods_descrile.getVisibility() == View.VISIBLE) {
				goods_descrile.setVisibility(View.GONE);
				descrile_tip.setImageResource(R.drawable.arrow_right);
			} else {
				goods_descrile.setVisibility(View.VISIBLE);
				descrile_tip.setImageResource(R.drawable.arrow_bottom);
			}
		}

		// Opens the works list for the uid stored in tos.
		if (v == moreLayout) {
			Bundle bundle = new Bundle();
			bundle.putString("uid", tos);
			goActivity(DesignerWorksActivtiy.class, bundle);
		}

		// Both buttons need login. addd adds without navigating, with tag false and typetwo 0; buy
		// adds with typetwo 1 and opens the order list on success.
		if (v == buy || v == addd) {
			if (Welvenix.APP.logined) {
				if (v == addd) {
					tag = false;
					addShoppingCart(0);
				}
				if (v == buy) {
					tag = true;
					addShoppingCart(1);
				}
			} else {
				goActivity(Login.class);
			}
		}

		// Tapping the panel's background hides it without sending anything.
		if (v == sureLayout) {
			sureLayout.setVisibility(View.GONE);
		}

		if (v == reduceNum) {
			// The confirm panel counter has a floor of 1 and no stock cap. It is copied into
			// goodsNumbers only when the panel is submitted.
			if (numss < 2) {
				Utils.ShowToast(ShoppingDetails.this, "商品数量最少为1");
			} else {
				numss -= 1;
				goodNum.setText(String.valueOf(numss));
				total_price.setText(df.format(discountPrice * numss));
			}
		}

		// With discountPrice 80, numss going from 2 to 3 shows 240.00.
		if (v == addNum) {
			numss += 1;
			goodNum.setText(String.valueOf(numss));
			total_price.setText(df.format(discountPrice * numss));
		}

		// delay sets ifDelay to "2" and nouse sets it to "1". Each restyles both choices and
		// recomputes the total from numss, not goodsNumbers.
		if (v == delay) {
			ifDelay = "2";
			delay.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			delay.setTextColor(getResources().getColor(R.color.text_gold_color));
			nouse.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			lijifahuoTV.setTextColor(Color.parseColor("#999999"));
			yunfeiTV.setTextColor(Color.parseColor("#888888"));
			total_price.setText(df.format(discountPrice * numss));
		}

		if (v == nouse) {
			ifDelay = "1";
			nouse.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			lijifahuoTV.setTextColor(getResources().getColor(R.color.text_gold_color));
			yunfeiTV.setTextColor(Color.parseColor("#ffffff"));
			delay.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			delay.setTextColor(Color.parseColor("#999999"));
			total_price.setText(df.format(discountPrice * numss));
		}

		// Submit needs a delay choice first. It then makes numss the stepper count and the numbers
		// text before sending with typetwo 1.
		if (v == submit) {
			if (ifDelay == null) {
				Utils.Dialog(ShoppingDetails.this, getString(R.string.Maijin_tip), "请选着是否延期提金");
			} else {
				goodsNumbers = numss;
				numbers.setText(String.valueOf(numss));
				addShoppingCart(1);
			}
		}

		// Shows a fixed toast and does nothing else.
		if (v == bankBT) {
			Toast.makeText(ShoppingDetails.this, "敬请期待", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resets both tab titles to the normal color and hides both underline views; the tab handlers
	 * call it before highlighting one.
	 */
	private void dianjiQian() {
		title1.setTextColor(getResources().getColor(R.color.text_normal));
		dianjiV1.setVisibility(View.GONE);
		title2.setTextColor(getResources().getColor(R.color.text_normal));
		dianjiV2.setVisibility(View.GONE);
	}

	private RelativeLayout moreLayout;
	private ImageView goodImg;
	private TextView goodName, goodNum, goodPrice;
	private RelativeLayout sureLayout;
	private Button addNum, reduceNum, submit;
	private RelativeLayout nouse;
	/**
	 * Unit price after discount, set on each details load and multiplied by goodsNumbers or numss
	 * for every total shown.
	 */
	private double discountPrice;
	/**
	 * Count in the confirm panel. It starts at 1 and never drops below 1.
	 */
	private int numss = 1;
	/**
	 * Always two decimals: 340 becomes "340.00".
	 */
	DecimalFormat df = new DecimalFormat("#.00");
	/**
	 * Stock parsed from repertory, which handler messages also force to 1.
	 */
	private long nums = 0;
	private boolean tag = true;
	/**
	 * Stays null until delay or nouse is tapped, and submit refuses while it is null.
	 */
	private String ifDelay = null;
	private LinearLayout listLayout;
	private ListView listView;
	private ArrayList<String> list_id;
	private ArrayList<String> list_size;
	private TextView totalPriceTV;
	private int len = 0;

}
