/*
 * Shows one gold-bar product's detail page and drives its purchase flow. onCreate builds the views
 * and requests the rate info and the comment list; the comment callback then requests the product
 * details, and onResume refreshes the cart badge and the details again. Each request goes through
 * a SinhaPipeClient and SinhaPipeMethod pair and reports back in a MethodCallback, which parses a
 * JSON reply into fields such as kezhong, discountPrice, shouxufeiD and jintiaojinjiaD. onClick
 * reads those fields to price the confirmation panel, switch between three tabs and send the cart
 * request with the delivery option held in ifDelay. State shared across callbacks includes the
 * loading-overlay toggle, isSubmiting and two Handlers published through static Welvenix fields.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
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
import com.welvenix.android.pipe.SinhaPipeMethod.MethodCallback;
import com.welvenix.android.utils.GlideImageEngine;
import com.welvenix.android.views.NoScrollWebView;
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
 * Passes itself to setOnClickListener, so BaseActivity must supply the View.OnClickListener type;
 * onClick tells the views apart by comparing the clicked view with the fields below.
 */
public class YiBarDetails extends BaseActivity {

	private RelativeLayout layoutLoading;
	private Button back;
	private ImageView likes, addCart;
	private WorkDetailsPager goods_img;
	private TextView cartNums;
	/**
	 * Whether the loading overlay is currently shown; showLoading() flips it on each call rather
	 * than setting it, so each request calls it once when sent and once more in its callback.
	 */
	private boolean showLoading = false;
	private TextView goods_name, goods_producter, goods_remain, goods_price,
			goods_story, goods_type, goods_descrile, more, total_price;
	private Button addNumbers, minusNumbers, add, buy;
	private TextView numbers, choose_size_text;
	private ImageButton story_tip, type_tip, descrile_tip;
	private LinearLayout size_layout, numberlayout, addLayout;
	private HorizontalScrollView sizeLayout;
	private RelativeLayout moreLayout, story_layout, type_layout,
			descrile_layout, details_layout;
	private PopupWindow popupWindow;
	/**
	 * Quantity in the main number selector; the plus and minus handlers keep it between 1 and
	 * nums.
	 */
	private int goodsNumbers = 1;
	/**
	 * Count shown on the cart badge; zeroed in onResume, recomputed from the cart list, and raised
	 * after each successful add.
	 */
	private int cartNumbers = 0;
	private String imagStr;
	/**
	 * Unit price after discount, set from the details reply and multiplied by a quantity wherever
	 * a total is shown.
	 */
	private double discountPrice;
	private NoScrollWebView yibarDWV;
	private NoScrollWebView yibarDWV2;
	private TextView jintiaoLuojiaTV, sandiTV;
	private TextView pjNameTV1, pjNameTV2;
	private TextView pjDateTV1, pjDateTV2;
	private TextView pjTV1, pjTV2;
	private ListView yibarLV;
	private PingjiaAdapter pingjiaAdapter;
	private Button addd;
	private Button delay, submit;
	private RelativeLayout nouse;
	private Button bankBT;
	private TextView lijifahuoTV;
	private TextView yunfeiTV, shouxufeiTV, youhuiTV;
	private RelativeLayout sureLayout;
	private ImageView goodImg;
	private TextView goodName;
	private TextView goodPrice;
	private Button addNum;
	private TextView goodNum;
	private Button reduceNum;
	/**
	 * Set while a request is in flight; the likes and add buttons show a dialog instead of
	 * starting a second request while it is true.
	 */
	private boolean isSubmiting = false;
	/**
	 * Product id from the launching intent's "id" extra, sent as "id" or "gid" in every product
	 * request.
	 */
	private String works_id = null;
	private String size_id = null;
	private int len = 0;
	private TextView title1, title2, title3, chakanXQTV;
	/**
	 * Stock count from the "repertory" field and the upper bound for goodsNumbers; the pager
	 * handler also sets it to 1 until the next details load reassigns it.
	 */
	private long nums = 0;
	DecimalFormat df = new DecimalFormat("#.00");
	private XCFlowLayout mFlowLayout;
	private String tos = null;
	private String contentUrl = null;
	private ArrayList<String> list_id;
	private ArrayList<String> list_size;
	private String nameStr;
	private String priceStr;
	private String sandiUrlStr;
	/**
	 * The intent's "sb" extra; when present the number selector is hidden, loadNums runs, and the
	 * details parse also fills limit, type and imgUrl.
	 */
	private String sb = null;
	private ListView listView;
	private String limit = null;
	private String type = null;
	private WorksSizeAdapter adapter;
	/**
	 * Static, so the reference is shared by every instance and holds the scroll view of whichever
	 * instance ran initUI last.
	 */
	private static SinhaScrollView shangpinSSV;
	/**
	 * kezhong is the bar weight in grams, shouxufeiD the processing fee derived from it, and
	 * jintiaojinjiaD the per-gram price from the rate info (300 when the reply lacks it).
	 */
	private double kezhong, shouxufeiD, jintiaojinjiaD;
	private TextView kezhongTV, jintiaojinjiaTV;
	private LinearLayout listLayout;
	private Button[] btns;
	private String[] ids;
	private String[] flags;
	/**
	 * Delivery option sent as "ifsafekeeping": "1" after nouse, "2" after delay, "3" after bankBT;
	 * buy and addd both reset it to "1".
	 */
	private String ifDelay = "1";
	private TextView nameupTV, namedownTV;
	private ImageView sandIV;
	private LinearLayout tanchuangLL;
	/**
	 * True in the buy-panel flow and false for a direct add via addd; it picks the "typetwo" and
	 * "num" values and decides whether a successful add opens ShoppingList.
	 */
	private boolean tag = true;
	/**
	 * Quantity in the confirmation panel; reduceNum keeps it at 1 or more.
	 */
	private int numss = 1;
	/**
	 * Earnings rate from the rate info, default 1; only the bankBT discount formula uses it.
	 */
	private double nianhuaD = 1;
	/**
	 * Cycle value from the rate info, default 1; also a factor in the bankBT discount.
	 */
	private double zhouqiD = 1;
	private TextView shuomingTV;
	private View dianjiV1, dianjiV2, dianjiV3;
	private RelativeLayout pingjiaRL;
	/**
	 * Kept per instance so onDestroy can hand the same objects to Welvenix.release.
	 */
	private Handler scrollHandler, pagerHandler;

	/**
	 * The handlers are stored in static Welvenix fields, so messages reach the most recently
	 * created instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI looks up views, and initUI must run before the two
		// requests because it reads works_id from the intent.
		setContentView(R.layout.yi_bar_details);
		//初始化界面
		initUI();
		//获取年化收益
		getNianhua();
		//获取评论，并加载当前数据
		getPingjiaList();
		// Expects msg.obj to be the Integer scroll offset: above 1150 highlights tab three,
		// otherwise tab one. For example 1200 lights title3 and 800 lights title1.
		Welvenix.yibarSCYHandler = scrollHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A non-Integer obj throws ClassCastException and a null obj throws on unboxing.
				int heigh = (Integer) msg.obj;
				int flag = msg.what;
				if (heigh > 1150) {
					dianjiQian();
					title3.setTextColor(getResources().getColor(
							R.color.gold_color));
					dianjiV3.setVisibility(View.VISIBLE);
				} else {
					dianjiQian();
					title1.setTextColor(getResources().getColor(
							R.color.gold_color));
					dianjiV1.setVisibility(View.VISIBLE);
				}
			}
		};
		// Takes the pager's page index from msg.obj's text as the start page for the image
		// browser, and sets nums to 1, so the plus button refuses to raise goodsNumbers until the
		// next details load.
		Welvenix.yiBarHandler = pagerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				nums = 1;
				// Integer.valueOf throws NumberFormatException if the text is not a whole number.
				position = Integer.valueOf(msg.obj.toString());
			}
		};
	}

	private void initUI() {
		jintiaoLuojiaTV = (TextView) findViewById(R.id.yi_bar_details_jintiaoluojia_tv);
		youhuiTV = (TextView) findViewById(R.id.yi_bar_details_youhui_tv);
		sandiTV = (TextView) findViewById(R.id.yi_bar_detials_sandi_tv);
		sandiTV.setOnClickListener(this);
		sandIV = (ImageView) findViewById(R.id.works_goods_3d_id);
		sandIV.setOnClickListener(this);
		tanchuangLL = (LinearLayout)findViewById(R.id.yi_bar_details_tanchuang_ll);
		// An empty listener still makes the layout clickable, so taps on it are handled here and
		// do nothing.
		tanchuangLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				}
		});
		shuomingTV = (TextView)findViewById(R.id.yi_bar_details_shuoming_tv);
		// The same tip text is restored by the buy and nouse clicks and replaced by the delay and
		// bankBT clicks.
		shuomingTV.setText("温馨提示：\n1、小于50克的金条每克金条的加工费用为4元;\n2、大于等于50克的金条每克金条的加工费用为3元;");
		jintiaojinjiaTV = (TextView)findViewById(R.id.yi_bar_details_jintiaojinjia_tv);
		kezhongTV = (TextView)findViewById(R.id.yi_bar_details_kezhong_tv);
		shouxufeiTV = (TextView)findViewById(R.id.yi_bar_details_shouxufei_tv);
		chakanXQTV = (TextView)findViewById(R.id.yi_bar_details_lookexq_tv);
		pingjiaRL = (RelativeLayout)findViewById(R.id.yi_bar_details_pingjia_rl);
		pingjiaRL.setOnClickListener(this);
		// Both web views get identical settings, and both load contentUrl when the details say
		// there is rich content.
		yibarDWV = (NoScrollWebView) findViewById(R.id.yi_bar_details_wv);
		WebSettings webSettings3 = yibarDWV.getSettings();
		webSettings3.setJavaScriptEnabled(true); // 设置WebView属性,运行执行js脚本 
		webSettings3.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
			webSettings3.setDomStorageEnabled(true); // 启用或禁止WebView访问DOM storage API。
			webSettings3.setAllowFileAccess(true);//设置webview是否可以访问文件资源,true为可访问
			webSettings3.setUseWideViewPort(true);//设置webview推荐使用的窗口，使html界面适配手机屏幕
			webSettings3.setLoadWithOverviewMode(true);//设置webview加载的页面的模式，也设置为true
		yibarDWV2 = (NoScrollWebView) findViewById(R.id.yi_bar_details_xiangqing_wv2);
		WebSettings webSettings2 = yibarDWV2.getSettings();
		webSettings2.setJavaScriptEnabled(true); // 设置WebView属性,运行执行js脚本 
		webSettings2.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
			webSettings2.setDomStorageEnabled(true); // 启用或禁止WebView访问DOM storage API。
			webSettings2.setAllowFileAccess(true);//设置webview是否可以访问文件资源,true为可访问
			webSettings2.setUseWideViewPort(true);//设置webview推荐使用的窗口，使html界面适配手机屏幕
			webSettings2.setLoadWithOverviewMode(true);//设置webview加载的页面的模式，也设置为true
		pjNameTV1 = (TextView) findViewById(R.id.yi_bar_details_item_name_tv);
		pjNameTV2 = (TextView) findViewById(R.id.yi_bar_details_item_name_tv2);
		pjDateTV1 = (TextView) findViewById(R.id.yi_bar_details_item_date_tv);
		pjDateTV2 = (TextView) findViewById(R.id.yi_bar_details_item_date_tv2);
		pjTV1 = (TextView) findViewById(R.id.yi_bar_details_item_pingjia_content_tv);
		pjTV2 = (TextView) findViewById(R.id.yi_bar_details_item_pingjia_content_tv2);
		nameupTV = (TextView) findViewById(R.id.works_goods_name_uptitle_tv);
		namedownTV = (TextView) findViewById(R.id.works_goods_name_downtitle_tv);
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
		title3 = (TextView) findViewById(R.id.works_goods_title_text3);
		title3.setOnClickListener(this);
		dianjiV1 = findViewById(R.id.works_goods_title_v1);
		dianjiV2 = findViewById(R.id.works_goods_title_v2);
		dianjiV3 = findViewById(R.id.works_goods_title_v3);
		addCart = (ImageView) findViewById(R.id.works_goods_title_add_cart);
		addCart.setOnClickListener(this);
		cartNums = (TextView) findViewById(R.id.works_goods_title_cart_nums);
		likes = (ImageView) findViewById(R.id.works_goods_likes);
		likes.setOnClickListener(this);
		goods_img = (WorkDetailsPager) findViewById(R.id.works_goods_img);
		goods_name = (TextView) findViewById(R.id.works_goods_name);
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
		story_tip = (ImageButton) findViewById(R.id.works_goods_story_tip);
		goods_story = (TextView) findViewById(R.id.works_goods_story);
		type_layout = (RelativeLayout) findViewById(R.id.works_goods_type_layout);
		type_tip = (ImageButton) findViewById(R.id.works_goods_type_tip);
		goods_type = (TextView) findViewById(R.id.works_goods_type);
		descrile_layout = (RelativeLayout) findViewById(R.id.works_goods_describe_layout);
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
		// The launching intent must carry extras; getExtras returns null otherwise and the next
		// line throws.
		Bundle bundle = getIntent().getExtras();
		works_id = bundle.getString("id");
		// The "sb" mode hides the quantity selector and fetches the two counts that loadNums
		// stores.
		if(bundle.getString("sb") != null){
			sb = bundle.getString("sb");
			numberlayout.setVisibility(View.GONE);
			loadNums();
		}
		//进来默认第一个显示已被选中
		title1.setTextColor(getResources().getColor(R.color.gold_color));
			// Tab one starts highlighted, matching the scroll handler's default branch.
			dianjiV1.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Zeroed before reloading; loadCart(String) zeroes it again on success, and
		// addShoppingCart(String) adds to whatever value it holds at that time.
		cartNumbers = 0;
		loadCart();
		// Reloading on every resume refreshes like state and stock after returning from other
		// screens; on first start the comment callback also calls it, so the details can load
		// twice.
		loadWorksDetails();
	}

	@Override
	protected void onDestroy() {
		// Each static handler field is replaced with whatever Welvenix.release returns for the
		// pair of its current value and this instance's handler.
		Welvenix.yibarSCYHandler = Welvenix.release(Welvenix.yibarSCYHandler, scrollHandler);
		Welvenix.yiBarHandler = Welvenix.release(Welvenix.yiBarHandler, pagerHandler);
		super.onDestroy();
	}

	/**
	 * Requests the cart list with type "4" and passes the raw reply to loadCart(String); without a
	 * network only a toast is shown and the overlay is not touched.
	 */
	public void loadCart() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "4"));
			httpClient.Config("get",
					"https://www.goldshop.example/api/shoping/Getcart/", params,
					false);
			SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(httpClient,
					new MethodCallback() {
						@Override
						public void CallFinished(String errCode, Object callData) {
							// The second toggle pairs with the one before the request to hide the
							// overlay.
							showLoading();
							if (errCode == null) {
								loadCart((String) callData);
							} else {
								// Error codes are compared by identity with the client's
								// constants: timeout shows the timeout text, a get error the data
								// text, and any other code the system error text; every request in
								// this class maps errors the same way.
								Utils.ShowToast(
										YiBarDetails.this,
										errCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (errCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));
							}
						}
					});
			sinhaPipeMethod.start();
		} else {
			Utils.ShowToast(YiBarDetails.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sums "quantity" over every entry of "data" for the badge: entries of 2 and 3 give 5. An
	 * empty array hides the badge, and a status other than "100200" leaves it unchanged. A missing
	 * "data" array or a non-numeric quantity throws an exception that the JSONException catch does
	 * not handle.
	 */
	public void loadCart(String callData) {
		if (callData != null) {
			try {
				JSONObject jsonObject = new JSONObject(callData);
				String result = jsonObject.optString("status", "");
				if (result.equals("100200")) {
					cartNumbers = 0;
					if (jsonObject.optJSONArray("data").length() > 0) {
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						for (int i = 0; i < jsonObject.optJSONArray("data")
								.length(); i++) {
							cartNumbers += Integer.valueOf(jsonArray
									.optJSONObject(i).optString("quantity"))
									.intValue();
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
	 * Requests the single product by works_id; the callback clears isSubmiting before parsing, so
	 * the like and add buttons work again even after an error.
	 */
	private void loadWorksDetails() {
		if (Utils.CheckNetwork()) {
			try {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", works_id));
				SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get",
						"https://www.goldshop.example/api/Coupon/Goodsone",
						params, false);
				SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(
						httpClient, new MethodCallback() {
							@Override
							public void CallFinished(String errCode,
									Object callData) {
								showLoading();
								isSubmiting = false;
								if (errCode == null) {
									loadWorksDetails((String) callData);
								} else {
									Utils.ShowToast(
											YiBarDetails.this,
											errCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
													: (errCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
															: R.string.dialog_system_error_content));
								}
							}
						});
				sinhaPipeMethod.start();
			} catch (Exception e) {
			}
		} else {
			Utils.ShowToast(YiBarDetails.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * Parses the details reply into the header, price, stock, image pager and confirmation panel,
	 * and stores the values later used by onClick; a status other than "100200" shows the reply's
	 * "errormsg" in a dialog.
	 */
	private void loadWorksDetails(String callData) {
		if (callData != null) {
			try {
				JSONObject jsonObject = new JSONObject(callData);
				String result = jsonObject.optString("status", "");
				if (result.equals("100200")) {
					JSONObject worksData = jsonObject.optJSONObject("data");
					// "0" shows the not-liked icon and "1" the liked icon; any other value leaves
					// the icon as it was.
					String like = worksData.optString("type");
					if (like.equals("0")) {
						likes.setImageResource(R.drawable.like_works_icon_false);
					} else if (like.equals("1")) {
						likes.setImageResource(R.drawable.like_works_icon_true);
					}
					// The producer's uid, passed on when the "more works" row is tapped.
					tos = worksData.optJSONObject("users").optString("uid");
					goods_type.setText(worksData.optString("gcategory")
							.replaceAll("<br />", ""));
					JSONObject usersData = worksData.optJSONObject("users");
					String addr = usersData.optString("brandname");
					goods_producter.setText(addr + "   出品");
					more.setText("更多来自" + usersData.optString("brandname")
							+ "的作品");
					JSONObject goodsData = worksData.optJSONObject("goods");
					// These values are read only in the "sb" mode set from the intent.
					if (sb != null) {
						limit = goodsData.optString("cannum");
						System.out.println("loi=" + limit);
						type = goodsData.optString("type");
						imgUrl = "https://www.goldshop.example/"
								+ goodsData.optString("img");
					}
					// 1 loads the rich-content page into both web views, 0 hides the details row,
					// and any other value does neither, leaving contentUrl as it was.
					if (goodsData.optInt("content") == 1) {//判断是否显示图文详情
						contentUrl = goodsData.optString("contenturl");//图文详情的url
						yibarDWV.loadUrl(contentUrl);
						yibarDWV2.loadUrl(contentUrl);
					} else if (goodsData.optInt("content") == 0) {
						details_layout.setVisibility(View.GONE);
					}
					String goodId = goodsData.optString("id");//金条的id
					// A missing "weight" gives an empty string here, and parseDouble then throws
					// NumberFormatException, which the JSONException catch does not handle.
					kezhong = Double.parseDouble(goodsData.optString("weight"));//金条的克重
					// A value of "0" means the product has no 3D page, and a default 3D page is
					// used instead.
					sandiUrlStr = goodsData.optString("durl");//单品的3d图的Url，没有为0
					if (sandiUrlStr.equals("0")) {
						sandiUrlStr = "https://www.goldshop.example/api/apphtml/threed";//默认的3D图
					}
					kezhongTV.setText(Utils.getDoubleFormate3(""+kezhong));
					// The fee is 4 per gram under 50 g and 3 per gram from 50 g up, matching the
					// tip text: 20 g gives 80.0 and 50 g gives 150.0.
					if (kezhong < 50.0) {
						shouxufeiD = kezhong * 4;
						shouxufeiTV.setText("" + shouxufeiD);
					} else {
						shouxufeiD = kezhong * 3;
						shouxufeiTV.setText("" + shouxufeiD);
					}
					if (worksData.optString("gcategoryss") != null
							& !"".equals(worksData.optString("gcategoryss"))) {
						// setTip clears ifLoadTip, so the tag chips are built only on the first
						// successful load and reloads from onResume do not add them twice.
						if (ifLoadTip) {
							setTip(worksData.optJSONArray("gcategoryss"));
						}
					}
					goods_name.setText(goodsData.optString("name"));
					goodName.setText(goodsData.optString("name"));
					// The confirmation panel shows the undiscounted price, while the header and
					// total use discountPrice.
					goodPrice.setText("¥"
							+ Utils.getDoubleFormate(goodsData
									.optString("price")));
					Double price = Double.valueOf(goodsData.optString("price"));//商品的金额
					Double discount = Double.valueOf(goodsData
							.optString("discount"));//商品的折扣
					// A discount of 0 means no discount; otherwise it is read as tenths, so price
					// 200 with discount 8.5 gives 170, shown as "170.00".
					if(discount == 0){
						discountPrice = price;
					}else{
						discountPrice = price * discount / 10;//商品的折扣金额
					}
					// The "#.00" pattern always prints two decimals and drops a leading zero, so
					// 0.5 shows as ".50".
					goods_price.setText(df.format(discountPrice));
					total_price.setText(df.format(discountPrice));
					// Up to 5 items in stock colours the count red, more than 5 grey.
					nums = Long.valueOf(goodsData.optString("repertory"));
					if (nums > 5) {
						goods_remain.setTextColor(Color.GRAY);
					} else {
						goods_remain.setTextColor(Color.RED);
					}
					// A prefix of "0" or "" hides the upper title line; the suffix below follows
					// the same rule.
					if (("0".equals(goodsData.optString("titleprefix")))||("".equals(goodsData.optString("titleprefix")))) {
						nameupTV.setVisibility(View.GONE);
					}else{
						nameupTV.setVisibility(View.VISIBLE);
						nameupTV.setText(goodsData.optString("titleprefix"));
					}
					if (("0".equals(goodsData.optString("titlesuffix")))||("".equals(goodsData.optString("titlesuffix")))) {
						namedownTV.setVisibility(View.GONE);
					}else{
						namedownTV.setVisibility(View.VISIBLE);
						namedownTV.setText(goodsData.optString("titlesuffix"));
					}
					goods_remain.setText("库存：" + goodsData.optString("repertory")
							+ "件");
					goods_story.setText(goodsData.optString("story").replaceAll(
							"<br />", ""));
					// Drops "<br />" markers and turns the literal text "/n" into real line
					// breaks.
					goods_descrile.setText(goodsData.optString("info")
							.replaceAll("<br />", "").replace("/n", "\n"));
					// Any stock above 0 enables both buttons; 0 or less disables them and shows
					// the sold-out text.
					if (Long.valueOf(goodsData.optString("repertory")) > 0) {
						add.setEnabled(true);
						add.setBackgroundColor(Color.parseColor("#f9de35"));
						buy.setEnabled(true);
						buy.setText("立即购买");
					} else {
						add.setEnabled(false);
						buy.setEnabled(false);
						add.setBackgroundColor(Color.parseColor("#ededed"));
						buy.setBackgroundColor(Color.parseColor("#ededed"));
						buy.setText("已售罄");
					}
					JSONArray goodsImagesData = worksData
							.optJSONArray("goodsimage");
					// One pager page per image; imagesList grows only while it is shorter than the
					// image array, so with 3 images the first load adds 3 URLs and later reloads
					// add none.
					View[] viewItem = new View[goodsImagesData.length()];
					for (int i = 0; i < goodsImagesData.length(); i++) {
						JSONObject json = goodsImagesData.optJSONObject(i);
						if (imagesList.size() < goodsImagesData.length()) {
							imagesList.add("https://www.goldshop.example/"+json.optString(
									"image_url", ""));
						}
						View view = getAdView(
								json.optString("image_url", ""),
								json.optString("id", ""));
						viewItem[i] = view;
					}
					// Auto-scroll is switched off before the pages are set.
					goods_img.autoScroll = false;
					goods_img.setPageList(viewItem);
					String url = "https://www.goldshop.example/"
							+ goodsData.optString("img");
					// Loads the product image shown in the confirmation panel; failures are only
					// printed.
					Welvenix.imageLoader.displayImage(url, goodImg,
							Welvenix.imageLoaderOptionsHezuo,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String url, View v) {
								}

								@Override
								public void onLoadingFailed(String url, View v,
										FailReason failReason) {
									System.err.println("failReason-="
											+ failReason);
								}

								@Override
								public void onLoadingComplete(String url,
										View v, Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String url, View v) {
								}
							});
				} else {
					Utils.Dialog(YiBarDetails.this,
							getString(R.string.dialog_login_result_err),
							jsonObject.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the two counts used in "sb" mode; the overlay is driven through animView directly,
	 * so the showLoading flag is not changed.
	 */
	private void loadNums(){
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/coupon/Couponlist2", null, false);
			SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(httpClient, new MethodCallback() {
				public void CallFinished(String errCode, Object callData) {
					Utils.animView(layoutLoading, false);
					if (errCode == null) {
						if (callData != null) {
							try {
								JSONObject jsonObject = new JSONObject(callData.toString());
								// On status "1" the counts of the first two "data" entries go into
								// one and two; with fewer than two entries getJSONObject throws a
								// JSONException, which is caught after one may already have been
								// set.
								if (jsonObject.optString("status").equals("1")) {
									JSONArray dataJson = jsonObject.optJSONArray("data");
								one = Integer.valueOf(dataJson.getJSONObject(0).getString("count"));
								two = Integer.valueOf(dataJson.getJSONObject(1).getString("count"));
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Utils.ShowToast(YiBarDetails.this,
								errCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: (errCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content));
					}
				}
			});
			sinhaPipeMethod.start();
		}
			else {
				Utils.ShowToast(YiBarDetails.this, R.string.dialog_network_check_content);
			}
	}
	
	/**
	 * Adds works_id to the cart with the current delivery option; in the buy flow a success also
	 * opens ShoppingList to place the order.
	 */
	private void addShoppingCart() {
		if (Utils.CheckNetwork()) {
			try {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String ids = works_id + ":" + numbers.getText().toString();
				params.add(new BasicNameValuePair("gid", works_id));
				params.add(new BasicNameValuePair("ifsafekeeping", ifDelay));
				params.add(new BasicNameValuePair("type", "4"));
				// "typetwo" is "1" in the buy-panel flow and "0" for a direct add.
				if (tag) {
					params.add(new BasicNameValuePair("typetwo", "1"));
				}else{
					params.add(new BasicNameValuePair("typetwo", "0"));
				}
				// num is the panel count in the buy flow (tag true) and the numbers view otherwise.
				// addShoppingCart(String) later adds this same value to the badge.
				params.add(new BasicNameValuePair("num", tag ? String.valueOf(numss) : numbers.getText()
						.toString()));
				SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get",
						"https://www.goldshop.example/api/shoping/Addcart/",
						params, false);
				SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(
						httpClient, new MethodCallback() {
							@Override
							public void CallFinished(String errCode,
									Object callData) {
								showLoading();
								isSubmiting = false;
								if (errCode == null) {
									try {
										JSONObject jsonObject = new JSONObject(
												callData.toString());
										String data = jsonObject.toString();
										// The badge update runs first; for a status other than
										// "100202" it also opens its own dialog, next to the one
										// in the else branch below.
										addShoppingCart(data);
										if (jsonObject.optString("status")
												.equals("100202")) {
											Utils.ShowToast(YiBarDetails.this,
													jsonObject
															.optString("message"));
											JSONObject jsonObject2 = jsonObject.optJSONObject("data");
											// Only the buy flow forwards to ShoppingList, with the
											// reply's "rec_id" and "priceall", a fixed source tag,
											// the chosen ifsafekeeping value and a single
											// ShoppingCart built from the reply's name, price and
											// img.
											if (tag) {
												Bundle bundle = new Bundle();
												bundle.putString("action",
														"order");
												bundle.putString(
														"rec",
														jsonObject
																.optJSONObject(
																		"data")
																.optString(
																		"rec_id"));
												bundle.putString(
														"allPrice",
														jsonObject
																.optJSONObject(
																		"data")
																.optString(
																		"priceall"));
												bundle.putString("frome", "yijiangoujintiao");
												bundle.putString("ifsafekeeping", ifDelay);
												ArrayList<ShoppingCart> myAL = new ArrayList<ShoppingCart>();
												myAL.add(new ShoppingCart(
														false,
														"",
														jsonObject2
																.optString("name"),
														"",
														"1",
														jsonObject
																.optJSONObject(
																		"data")
																.optString(
																		"price"),
														jsonObject2.optString("img")));
												bundle.putSerializable("myAL",
														myAL);
												goActivity(
														ShoppingList.class,
														bundle);
											}
											// The confirmation panel is closed after any
											// successful add, whichever flow started it.
											sureLayout.setVisibility(View.GONE);
										}
										else {
											Utils.Dialog(YiBarDetails.this,
													getString(R.string.Maijin_tip),
													jsonObject
															.optString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Utils.ShowToast(
											YiBarDetails.this,
											errCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
													: (errCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
															: R.string.dialog_system_error_content));
								}
							}
						});
				sinhaPipeMethod.start();
			} catch (Exception e) {
			}
		} else {
			Utils.ShowToast(YiBarDetails.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * On status "100202" raises the badge by the quantity just sent: a badge of 2 with numss 3 in
	 * the buy flow becomes 5; any other status shows the reply's message in a dialog.
	 */
	private void addShoppingCart(String callData) {
		if (callData != null) {
			try {
				JSONObject jsonObject = new JSONObject(callData);
				String result = jsonObject.optString("status", "");
				if (result.equals("100202")) {
					// In the direct-add flow the count is parsed from the numbers view, which
					// throws NumberFormatException if its text is not a whole number.
					cartNumbers += tag ? numss : Integer.valueOf(
							numbers.getText().toString()).intValue();
					cartNums.setText(String.valueOf(cartNumbers));
					cartNums.setVisibility(View.VISIBLE);
					String msg = jsonObject.optString("message");
				} else {
					Utils.Dialog(YiBarDetails.this,
							getString(R.string.dialog_normal_title),
							jsonObject.optString("message", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends works_id to the attention endpoint; on status "100200" the details are reloaded, and
	 * the like icon only changes then, from the reply's "type" field.
	 */
	private void loadCancelLikes() {
		if (Utils.CheckNetwork()) {
			showLoading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid", works_id));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/shoping/Addattention/",
					params, false);
			SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(httpClient,
					new MethodCallback() {
						@Override
						public void CallFinished(String errCode, Object callData) {
							showLoading();
							if (errCode == null) {
								try {
									JSONObject jsonObject = new JSONObject(
											callData.toString());
									String result = jsonObject.optString(
											"status", "");
									if (result.equals("100200")) {
										loadWorksDetails();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Utils.ShowToast(
										YiBarDetails.this,
										errCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (errCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));
							}
						}
					});
			sinhaPipeMethod.start();
		} else {
			Utils.ShowToast(YiBarDetails.this,
					R.string.dialog_network_check_content);
		}
	}

	// 获得广告轮播项
	private View getAdView(String image_url, String ads_id) {
		// Inflating with a null parent drops the layout's root layout parameters; the pager
		// receives the view through setPageList.
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(
				R.layout.sinha_paper_image_item_layout, null);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.sinha_paper_image_item_loading);
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.sinha_paper_image_item_view);
		// The image's own id is kept as the view tag.
		imageView.setTag(ads_id);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A tap opens the full-screen browser over imagesList, starting at the index last reported
		// through the pager handler.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MNImage(YiBarDetails.this, imageView);
			}
		});
		// The relative path is prefixed with the site root, as for the imagesList entries, so the
		// pager and the browser show the same files.
		String url = "https://www.goldshop.example/" + image_url;
		Welvenix.imageLoader.displayImage(url, imageView,
				Welvenix.imageLoaderOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri,
							View v) {
						// The spinner shows while the image loads and is hidden on failure,
						// completion or cancellation.
						progressBar.setVisibility(View.VISIBLE);
						System.out.println("轮播图开始下载");
					}

					@Override
					public void onLoadingFailed(String imageUri,
							View v, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
						System.out.println("轮播图下载失败");
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View v, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						System.out.println("轮播图下载成功");
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View v) {
						progressBar.setVisibility(View.GONE);
						System.out.println("轮播图取消下载");
					}
				});
		return view;
	}

	// ==========================图片放大代理方法================================
	private int position = 0;//当前选中的图片位置
	/**
	 * Absolute URLs for the image browser, filled by the first successful details load.
	 */
	private ArrayList<String> imagesList = new ArrayList<String>();
	// 图片转换效果
	public ImageBrowserConfig.TransformType transformType = ImageBrowserConfig.TransformType.Transform_Default;

	// 指示器样式
	public ImageBrowserConfig.IndicatorType indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;

	// 屏幕方向
	public ImageBrowserConfig.ScreenOrientationType screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;

	/**
	 * Looked up in initUI.
	 */
	private LinearLayout delayLayout;

	/**
	 * Cleared by setTip so the tag chips are added only once per activity.
	 */
	private boolean ifLoadTip = true;

	// 开启图片预览
	private void MNImage(Context context, ImageView imageView) {
		// Opens the image browser at position with the Glide engine, a number indicator and no
		// full-screen mode; the click and long-click listeners do nothing.
		final MNImageBrowser myMNI = MNImageBrowser.with(context);
		myMNI.setCurrentPosition(position)
				.setImageEngine(new GlideImageEngine())
				.setImageList(imagesList).setTransformType(transformType)
				.setIndicatorType(indicatorType).setIndicatorHide(false)
				.setScreenOrientationType(screenOrientationType)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(FragmentActivity activity,
							ImageView view, int position, String url) {
					}
				}).setOnLongClickListener(new OnLongClickListener() {

					// 长按监听
					@Override
					public void onLongClick(FragmentActivity activity,
							ImageView view, final int position, String url) {
					}
				}).setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (position == 3) {
							myMNI.setCurrentPosition(1);
						}
					}

				}).setFullScreenMode(false).show(imageView);

	}

	
	
	/**
	 * Loads the comments for works_id into the list tab and fills the two preview rows; the
	 * details request is chained after a "100200" reply here, so on first start the details wait
	 * for the comments.
	 */
	private void getPingjiaList() {
		if (Utils.CheckNetwork()) {
			showLoading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid", works_id));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/Commentlist",
					params, false);
			SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(httpClient,
					new MethodCallback() {
						@Override
						public void CallFinished(String errCode, Object callData) {
							showLoading();
							if (errCode == null) {
								try {
									JSONObject jsonObject = new JSONObject(
											callData.toString());
									String result = jsonObject.optString(
											"status", "");
									if (result.equals("100200")) {
										pingjiaAdapter = new PingjiaAdapter(
												YiBarDetails.this);
										// getJSONObject and getJSONArray throw JSONException when
										// "data" or "datas" is missing; the catch below then skips
										// the preview and the details request.
										pingjiaAdapter.datas = jsonObject
												.getJSONObject("data")
												.getJSONArray("datas");
										yibarLV.setAdapter(pingjiaAdapter);
										// optJSONObject returns null past the end, so with fewer
										// than two comments the unused preview rows keep their
										// layout text.
										if (pingjiaAdapter.datas
												.optJSONObject(0) != null) {
											JSONObject json1 = pingjiaAdapter.datas
													.optJSONObject(0);
											pjNameTV1.setText(json1
													.optString("nickname"));
											pjDateTV1.setText(json1
													.optString("timeline"));
											pjTV1.setText(json1
													.optString("comment"));
										}
										if (pingjiaAdapter.datas
												.optJSONObject(1) != null) {
											JSONObject json2 = pingjiaAdapter.datas
													.optJSONObject(1);
											pjNameTV2.setText(json2
													.optString("nickname"));
											pjDateTV2.setText(json2
													.optString("timeline"));
											pjTV2.setText(json2
													.optString("comment"));
										}
										loadWorksDetails();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Utils.ShowToast(
										YiBarDetails.this,
										errCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (errCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));
							}
						}
					});
			sinhaPipeMethod.start();
		} else {
			Utils.ShowToast(YiBarDetails.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * Loads the earnings rate, cycle and per-gram price used by the confirmation panel, with
	 * defaults of 1, 1 and 300 for missing keys.
	 */
	private void getNianhua() {
		if (Utils.CheckNetwork()) {
			showLoading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/shoping/Rateinfo", params,
					false);
			SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(httpClient,
					new MethodCallback() {
						@Override
						public void CallFinished(String errCode, Object callData) {
							showLoading();
							if (errCode == null) {
								try {
									JSONObject jsonObject = new JSONObject(
											callData.toString());
									// optString returns the JSON text of a "data" object, so this
									// is true whenever "data" exists; otherwise the reply's
									// "errormsg" is toasted.
									if (jsonObject.optString("data", "") != null
											&& !""
													.equals(jsonObject
															.optString("data",
																	""))) {
										nianhuaD = Double.parseDouble(jsonObject
												.optJSONObject("data")
												.optString("earnings", "1"));
										zhouqiD = Double.parseDouble(jsonObject
												.optJSONObject("data")
												.optString("cycle", "1"));
										jintiaojinjiaD = Double.parseDouble(jsonObject
												.optJSONObject("data")
												.optString("jintiaojinprice", "300"));
										jintiaojinjiaTV.setText(Utils.cutDoubleFormate2(""+jintiaojinjiaD));
									} else {
										Utils.ShowToast(YiBarDetails.this,
												jsonObject.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Utils.ShowToast(
										YiBarDetails.this,
										errCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (errCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));
							}
						}
					});
			sinhaPipeMethod.start();
		} else {
			Utils.ShowToast(YiBarDetails.this,
					R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-ifs; each click is compared with every
		// view, and the branches do not return early.
		if (v == back) {
			finish();
		}
		if (v == title1) {
			// Tab one scrolls to the top and shows the scroll view, hiding the comment list and
			// the content web view.
			shangpinSSV.scrollTo(0, 0);
			dianjiQian();
			title1.setTextColor(getResources().getColor(R.color.gold_color));
			dianjiV1.setVisibility(View.VISIBLE);
			shangpinSSV.setVisibility(View.VISIBLE);
			yibarLV.setVisibility(View.GONE);
			yibarDWV.setVisibility(View.GONE);
			sandIV.setVisibility(View.VISIBLE);
		}
		// Tab two shows the comment list in place of the scroll view and hides the 3D button.
		if (v == title2) {
			dianjiQian();
			title2.setTextColor(getResources().getColor(R.color.gold_color));
			dianjiV2.setVisibility(View.VISIBLE);
			shangpinSSV.setVisibility(View.GONE);
			yibarDWV.setVisibility(View.GONE);
			yibarLV.setVisibility(View.VISIBLE);
			sandIV.setVisibility(View.GONE);
		}
		if (v == title3) {
			// Tab three scrolls the scroll view to chakanXQTV's y position and keeps the 3D button
			// visible.
			shangpinSSV.scrollTo(0, (int)chakanXQTV.getY());
			dianjiQian();
			title3.setTextColor(getResources().getColor(R.color.gold_color));
			dianjiV3.setVisibility(View.VISIBLE);
			shangpinSSV.setVisibility(View.VISIBLE);
			yibarLV.setVisibility(View.GONE);
			sandIV.setVisibility(View.VISIBLE);
		}
		if (v == addCart) {
			// The cart icon opens the cart screen when logged in, otherwise the login screen.
			if (Welvenix.APP.logined) {
				goActivity(YiBarCart.class);
			} else {
				goActivity(Login.class);
			}
		}
		if (v == likes) {
			// Blocked while another request is in flight, so two like toggles cannot overlap.
			if (isSubmiting) {
				Utils.Dialog(YiBarDetails.this,
						getString(R.string.dialog_tip),
						getString(R.string.dialog_submiting_content));
			} else {
				loadCancelLikes();
			}
		}
		if (v == add) {
			if (Welvenix.APP.logined) {
				if (isSubmiting) {
					Utils.Dialog(YiBarDetails.this,
							getString(R.string.dialog_tip),
							getString(R.string.dialog_submiting_content));
				} else {
					addShoppingCart();
				}
			} else {
				goActivity(Login.class);
			}
		}
		if (v == addNumbers) {
			// Plus stops at the stock count: with stock 3 and quantity 3 a dialog appears;
			// otherwise, for example, a unit price of 170 and quantity 2 shows "340.00".
			if (goodsNumbers < nums) {
				goodsNumbers += 1;
				numbers.setText(String.valueOf(goodsNumbers));
				total_price.setText(df.format(discountPrice * goodsNumbers));
			} else {
				Utils.Dialog(YiBarDetails.this, "友情提示", "库存不足");
			}
		}
		if (v == minusNumbers) {
			// Minus never goes below 1.
			if (goodsNumbers > 1) {
				goodsNumbers -= 1;
				numbers.setText(String.valueOf(goodsNumbers));
				total_price.setText(df.format(discountPrice * goodsNumbers));
			} else {
				Utils.Dialog(YiBarDetails.this, "友情提示", "最低购买一件");
			}
		}
		if (v == details_layout) {
			Bundle bundle = new Bundle();
			// contentUrl is still null here if the details never reported content 1.
			bundle.putString("url", contentUrl);
			goActivity(Browser.class, bundle);
		}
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
		if (v == moreLayout) {
			Bundle bundle = new Bundle();
			bundle.putString("uid", tos);
			goActivity(DesignerWorksActivtiy.class, bundle);
		}
		if (v == buy ||v == addd) {
			if (Welvenix.APP.logined) {
				// addd adds directly with immediate delivery; buy instead opens the confirmation
				// panel and resets it to the immediate-delivery option before the user submits.
				if (v == addd ) {
					ifDelay = "1";
					tag = false;
				addShoppingCart();	
				}
				if(v == buy){
					tag = true;
					sureLayout.setVisibility(View.VISIBLE);
					shuomingTV.setText("温馨提示：\n1、小于50克的金条每克金条的加工费用为4元;\n2、大于等于50克的金条每克金条的加工费用为3元;");
					ifDelay = "1";
					nouse.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
					lijifahuoTV.setTextColor(getResources().getColor(R.color.text_gold_color));
					yunfeiTV.setTextColor(Color.parseColor("#ffffff"));
					delay.setBackgroundResource(R.drawable.circle_gray_empty_bg);
					delay.setTextColor(Color.parseColor("#999999"));
					bankBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
					bankBT.setTextColor(Color.parseColor("#999999"));
					// The panel total uses numss, not the main selector's goodsNumbers.
					total_price.setText(df.format(discountPrice * numss));
					// This local pattern rounds weight times per-gram price to a whole number,
					// then ".00" is appended: 3.3 g at 301 gives 993.3, shown as "993.00".
					DecimalFormat df = new DecimalFormat("######0");
					jintiaoLuojiaTV.setText(df.format(Double.parseDouble(""+kezhong*jintiaojinjiaD))+".00");
					youhuiTV.setText("-0.00");
				}
			} else {
				goActivity(Login.class);
			}
		}
		if (v == sureLayout) {
			// Taps outside the inner panel close it; the empty listener on tanchuangLL absorbs
			// taps on the panel itself.
			sureLayout.setVisibility(View.GONE);
		}
		if (v == reduceNum) {
			// Stops at 1 with a toast.
			if (numss < 2) {
				Utils.ShowToast(YiBarDetails.this, "商品数量最少为1");
			} else {
				numss -= 1;
				goodNum.setText(String.valueOf(numss));
				total_price.setText(df.format(discountPrice * numss));
			}
		}
		if (v == addNum) {
			numss += 1;
			goodNum.setText(String.valueOf(numss));
			total_price.setText(df.format(discountPrice * numss));
		}
		if (v == delay) {
			// Option "2" clears the discount line and shows the plain total for numss units.
			shuomingTV.setText("温馨提示：\n1、\"金条存管\"服务不收取任何费用;\n2、选择金条存管后，购买金条将存放至您的金条保管箱中;");
			ifDelay = "2";
			delay.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			delay.setTextColor(getResources().getColor(R.color.text_gold_color));
			nouse.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			lijifahuoTV.setTextColor(Color.parseColor("#999999"));
			yunfeiTV.setTextColor(Color.parseColor("#888888"));
			bankBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			bankBT.setTextColor(Color.parseColor("#999999"));
			total_price.setText(df.format(discountPrice * numss));
			shouxufeiTV.setText(Utils.getDoubleFormate(""+shouxufeiD));
			youhuiTV.setText("-0.00");
		}
		if (v == nouse) {
			// Option "1" restores the processing-fee tip and clears the discount line.
			shuomingTV.setText("温馨提示：\n1、小于50克的金条每克金条的加工费用为4元;\n2、大于等于50克的金条每克金条的加工费用为3元;");
			ifDelay = "1";
			nouse.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			lijifahuoTV.setTextColor(getResources().getColor(R.color.text_gold_color));
			yunfeiTV.setTextColor(Color.parseColor("#ffffff"));
			delay.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			delay.setTextColor(Color.parseColor("#999999"));
			bankBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			bankBT.setTextColor(Color.parseColor("#999999"));
			total_price.setText(df.format(discountPrice * numss));
			shouxufeiTV.setText(Utils.getDoubleFormate(""+shouxufeiD));
			youhuiTV.setText("-0.00");
		}
		if (v == submit) {
			if (ifDelay == null) {
				Utils.Dialog(YiBarDetails.this,
						getString(R.string.Maijin_tip), "请选择是否延期提金");
			}else{
				// Sends the cart request with the current tag, which is true once the panel was
				// opened through buy.
				addShoppingCart();
			}
		}
		if(v == pingjiaRL){
			// Same as tab two, except that the 3D button is left as it was.
			dianjiQian();
			title2.setTextColor(getResources().getColor(R.color.gold_color));
			dianjiV2.setVisibility(View.VISIBLE);
			shangpinSSV.setVisibility(View.GONE);
			yibarDWV.setVisibility(View.GONE);
			yibarLV.setVisibility(View.VISIBLE);
		}
		if(v == chakanXQTV){
			dianjiQian();
			title3.setTextColor(getResources().getColor(R.color.gold_color));
			dianjiV3.setVisibility(View.VISIBLE);
			yibarDWV.setVisibility(View.VISIBLE);
			shangpinSSV.setVisibility(View.GONE);
			yibarLV.setVisibility(View.GONE);
		}
		if(v == bankBT){//延期提金
			// Option "3" discounts per-gram price × weight × earnings × 30 / 36500 × cycle: 300 ×
			// 10 × 1 × 30 / 36500 × 1 ≈ 2.4658. The total is discountPrice minus this amount, so a
			// unit price of 3000 gives about 2997.53.
			shuomingTV.setText("温馨提示：\n1、\"延期提金\"服务,金条将延期30天发货;\n2、将获得金条价值1%的年化收益优惠;");
			ifDelay = "3";
			bankBT.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			bankBT.setTextColor(getResources().getColor(R.color.text_gold_color));
			delay.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			delay.setTextColor(Color.parseColor("#999999"));
			nouse.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			lijifahuoTV.setTextColor(Color.parseColor("#999999"));
			yunfeiTV.setTextColor(Color.parseColor("#888888"));
			shouxufeiTV.setText(Utils.getDoubleFormate(""+shouxufeiD));
			youhuiTV.setText("-"+Utils.getDoubleFormate(""+jintiaojinjiaD*kezhong*nianhuaD*30.0/36500.0*zhouqiD));
			total_price.setText(Utils.cutDoubleFormate2(""+(discountPrice - jintiaojinjiaD*kezhong*nianhuaD*30.0/36500.0*zhouqiD)));
		}
		if(v == sandIV){//点击3D效果展示
			// Both 3D controls open the same page; sandiUrlStr is null until the details have
			// loaded.
			Bundle bundle = new Bundle();
			bundle.putString("url", sandiUrlStr);
			goActivity(Browser.class, bundle);
		}
		if(v == sandiTV){//点击3D效果展示
			Bundle bundle = new Bundle();
			bundle.putString("url", sandiUrlStr);
			goActivity(Browser.class, bundle);
		}
	}
	/**
	 * Filled only in "sb" mode.
	 */
	private String imgUrl = null;
	/**
	 * Resets all three tabs to the normal colour and hides their underlines; each caller then
	 * highlights one tab.
	 */
	private void dianjiQian(){
		title1.setTextColor(getResources().getColor(R.color.text_normal));
		dianjiV1.setVisibility(View.GONE);
		title2.setTextColor(getResources().getColor(R.color.text_normal));
		dianjiV2.setVisibility(View.GONE);
		title3.setTextColor(getResources().getColor(R.color.text_normal));
		dianjiV3.setVisibility(View.GONE);
	}
	/**
	 * Counts from the first two entries of the loadNums reply.
	 */
	private int one = 0;
	private int two = 0;

	private void showLoading() {
		// Flips the overlay: from false the first call shows it and sets true, and the next call
		// hides it.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
    private void setTip(JSONArray jsonArray) {
    	// One layout-params object with 5-pixel margins is shared by every chip.
    	ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		margin.leftMargin = 5;
		margin.rightMargin = 5;
		margin.topMargin = 5;
		margin.bottomMargin = 5;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// Empty entries are skipped; each other entry becomes a grey 12-point chip in the
				// flow layout.
				if (!jsonArray.get(i).equals("")) {
					TextView tv = new TextView(this);
					tv.setText("" + jsonArray.get(i));
					tv.setTextColor(Color.parseColor("#999999"));
					tv.setTextSize(12);
					tv.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.textview_bg));
					mFlowLayout.addView(tv, margin);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Cleared after the loop, so later details loads skip setTip.
		ifLoadTip = false;
    }
}
