/*
 * Drives a form for a recurring purchase plan: the user picks a cycle length in months, a monthly
 * deduction day from 1 to 25 and an amount, and the screen shows the plan's start and end dates.
 * onCreate builds the views and wheels and fetches the banner list once, while onResume fetches
 * the unit price again each time the screen returns, storing it in dou_price for checkForm.
 * Submitting runs two requests in a row: the order request yields num and ordernum, and loadAuther
 * then forwards them with card details to WithholdEntrust when check_manu is "3", or else opens
 * AuthenticateIDCard. Each wheel writes its pick into its own view tag, and only the ok button
 * copies that tag into cycle or date, dd and the shown text. Extras in the launching intent fix
 * the cycle and the amount.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定期金
 */
public class ProductFixed extends BaseActivity {
	private Button back, introduce, anime, submit, showCycle, showDate, cancel, ok;
	private TextView title, jinjiaHelp, amountsHelp, dateHelp, fixedCycle, fixedDate, goldPrice, buyCounts, cycleShow, agreement;
	private RelativeLayout layoutLoading, deductShow;
	private EditText inputAmounts, first_pay;
	private ImageButton check;
	private LinearLayout selectLayout;
	private ImageCycleView myICV;
	private ImageView showKey;
	/**
	 * Banner image URLs gathered by getAd's callback and handed to myICV; created empty in initUI
	 * and filled once, because getAd only runs from onCreate.
	 */
	private ArrayList<String> adAL;

	private AbstractWheel selectCycle, selectDate;
	private SelectCycleAdapter cycleAdapter;
	private SelectDateAdapter dateAdapter;

	/**
	 * tag records which wheel the select layout shows, false for cycle and true for date, and the
	 * ok branch reads it. flag mirrors the agreement checkbox and starts checked. isSubmiting is
	 * true while the order or identity request is in flight. scrolling is shared by both wheels,
	 * so changes during a drag are ignored until the drag ends.
	 */
	private boolean tag = false, flag = true, isSubmiting = false, showLoading = false, scrolling = false;

	DecimalFormat df = new DecimalFormat("#.00");
	/**
	 * dou_price stays 0 until a price response with status "1" arrives, and checkForm refuses to
	 * submit while it is not above zero.
	 */
	private double dou_price = 0.000, dou_amounts = 0.00, dou_counts = 0.000;
	/**
	 * cycle and date hold the last confirmed wheel picks and are used when a wheel's tag is still
	 * empty; num and ordernum come from the order response and go on to WithholdEntrust.
	 */
	private String cycle = "6", date = "1", num = "", ordernum = "";
	/**
	 * month is 1-based (Calendar.MONTH plus one), dd is the deduction day used as the end day in
	 * the period text, and coupon stays 0 in this class, so FixedDeduct receives coupon/10 = 0.
	 */
	private int year = 0, month = 0, day = 0, dd = 0, coupon = 0;

	/**
	 * The layout must be set before initUI looks up views; the price is loaded in onResume
	 * instead, so it refreshes whenever the screen comes back.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_fixed);
		initUI();
		getAd();
	}

	/**
	 * Looks up each view, wires listeners, seeds the period text and builds both wheels from
	 * inline JSON arrays. The calendar fields are read only here, so a screen left open past
	 * midnight keeps using the day it was created.
	 */
	private void initUI() {
		myICV = (ImageCycleView) findViewById(R.id.product_fixed_icv);
		adAL = new ArrayList<String>();
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1; // 月份加1
		day = now.get(Calendar.DAY_OF_MONTH);
		// Example: on the 28th dd becomes 1, on the 10th dd stays 10.
		dd = day > 25 ? 1 : day;


		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.product_fixed_text));

		inputAmounts = (EditText) findViewById(R.id.product_fixed_fixed_amounts);
		// 100 is the smallest amount that both checkForm and the deductShow branch accept.
		inputAmounts.setText("100");
		inputAmounts.addTextChangedListener(watcher);

		jinjiaHelp = (TextView) findViewById(R.id.product_fixed_fixed_jinjia_help);
		jinjiaHelp.setOnClickListener(this);

		amountsHelp = (TextView) findViewById(R.id.product_fixed_fixed_amounts_help);
		amountsHelp.setOnClickListener(this);

		dateHelp = (TextView) findViewById(R.id.product_fixed_fixed_date_help);
		dateHelp.setOnClickListener(this);

		goldPrice = (TextView) findViewById(R.id.product_fixed_gold_price);

		buyCounts = (TextView) findViewById(R.id.product_fixed_buy_counts);

		showCycle = (Button) findViewById(R.id.product_fixed_show_cycle);

		fixedCycle = (TextView) findViewById(R.id.product_fixed_fixed_cycle);

		showDate = (Button) findViewById(R.id.product_fixed_show_date);
		showDate.setOnClickListener(this);

		fixedDate = (TextView) findViewById(R.id.product_fixed_deduct_date);
		// This starts at today's day of month, or at 1 when today is past the 1 to 25 that the
		// date wheel offers.
		fixedDate.setText(String.valueOf(dd));

		first_pay = (EditText) findViewById(R.id.product_fixed_first_pay_amounts);

		check = (ImageButton) findViewById(R.id.product_fixed_check_agreement);
		check.setOnClickListener(this);

		agreement = (TextView) findViewById(R.id.product_fixed_show_agreement);
		agreement.setOnClickListener(this);

		submit = (Button) findViewById(R.id.product_fixed_submit);
		submit.setOnClickListener(this);

		cycleShow = (TextView) findViewById(R.id.product_fixed_cycles_show);
		// showDate parses fixedCycle with Integer.valueOf, so it must run after fixedCycle is
		// found, and the layout's starting cycle text has to be a whole number.
		showDate();

		deductShow = (RelativeLayout) findViewById(R.id.product_fixed_deduct_show);
		deductShow.setOnClickListener(this);

		introduce = (Button) findViewById(R.id.product_fixed_product_introduce);
		introduce.setOnClickListener(this);

		anime = (Button) findViewById(R.id.product_fixed_product_anime);
		anime.setOnClickListener(this);

		selectLayout = (LinearLayout) findViewById(R.id.product_fixed_select_layout);
		selectLayout.setOnClickListener(this);

		cancel = (Button) findViewById(R.id.product_fixed_select_cancel);
		cancel.setOnClickListener(this);

		ok = (Button) findViewById(R.id.product_fixed_select_ok);
		ok.setOnClickListener(this);
		
		selectCycle = (AbstractWheel) findViewById(R.id.product_fixed_select_cycle);
		cycleAdapter = new SelectCycleAdapter(ProductFixed.this);
		try {
			// Each entry is an object with a "cycle" string, the key that the adapter and both
			// listeners read.
			cycleAdapter.cycles = new JSONArray("[{\"cycle\":\"6\"},{\"cycle\":\"12\"},{\"cycle\":\"18\"},{\"cycle\":\"24\"},{\"cycle\":\"36\"}]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectCycle.setViewAdapter(cycleAdapter);
		// While a drag or fling runs, scrolling mutes the change listener; when the wheel settles,
		// the item it stopped on is written to the tag once.
		selectCycle.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				selectCycle.setTag(cycleAdapter.cycles.optJSONObject(selectCycle.getCurrentItem()).optString("cycle", ""));
			}
		});

		// Changes reported while no scroll is under way update the tag at once.
		selectCycle.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectCycle.setTag(cycleAdapter.cycles.optJSONObject(newValue).optString("cycle", ""));
				}
			}
		});
		
		selectDate = (AbstractWheel) findViewById(R.id.product_fixed_select_date);
		dateAdapter = new SelectDateAdapter(ProductFixed.this);
		try {
			// Days 1 to 25, the same range that initUI's dd fallback keeps to.
			dateAdapter.dates = new JSONArray("[{\"date\":\"1\"},{\"date\":\"2\"},{\"date\":\"3\"},{\"date\":\"4\"},{\"date\":\"5\"},{\"date\":\"6\"},{\"date\":\"7\"},{\"date\":\"8\"},{\"date\":\"9\"},{\"date\":\"10\"},{\"date\":\"11\"},{\"date\":\"12\"},{\"date\":\"13\"},{\"date\":\"14\"},{\"date\":\"15\"},{\"date\":\"16\"},{\"date\":\"17\"},{\"date\":\"18\"},{\"date\":\"19\"},{\"date\":\"20\"},{\"date\":\"21\"},{\"date\":\"22\"},{\"date\":\"23\"},{\"date\":\"24\"},{\"date\":\"25\"}]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectDate.setViewAdapter(dateAdapter);
		selectDate.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				selectDate.setTag(dateAdapter.dates.optJSONObject(selectDate.getCurrentItem()).optString("date", ""));
			}
		});

		selectDate.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectDate.setTag(dateAdapter.dates.optJSONObject(newValue).optString("date", ""));
				}
			}
		});
		
		// Any extras at all lock the form. The cycle wheel is disabled, input type TYPE_NULL stops
		// keyboard entry into the amount field, and showCycle never gets a click listener, so only
		// the passed months and amounts can be used.
		if (getIntent().getExtras() != null) {
			selectCycle.setEnabled(false);
			inputAmounts.setInputType(InputType.TYPE_NULL);
			showCycle.setEnabled(false);
			Bundle bundle = getIntent().getExtras();
			if (bundle.getString("months") != null) {
				fixedCycle.setText(bundle.getString("months"));				
				// Rerun so the period text follows the passed months instead of the layout's
				// default.
				showDate();
			}
			if (bundle.getString("amounts") != null) {
				inputAmounts.setText(bundle.getString("amounts"));
				
			}
		}else {
			// Only a screen opened without extras lets the user open the cycle wheel.
			showCycle.setOnClickListener(this);
		}
	}

	/**
	 * The start is today's year, month and day; the end adds the chosen months and rolls the year
	 * each time the month passes 12, with dd as the end day. Example: on 10 September with 6
	 * months, month + months is 15, above 12, so the end reads year+1, month 3, day 10. A cycle
	 * other than 6, 12, 18, 24, 30 or 36 leaves the text as it was.
	 */
	private void showDate() {
		int months = Integer.valueOf(fixedCycle.getText().toString());
		if (months == 6) {
			if ((month + months) <= 12) {
				if (dd == 1) {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + year
							+ "年" + (month + months) + "月1日");
				}else{
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + year
						+ "年" + (month + months) + "月" + dd + "日");
				}
			}else {
				if (dd == 1) {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+1)
							+ "年" + (month + months - 12) + "月1日");
				}else {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+1)
							+ "年" + (month + months - 12) + "月" + dd + "日");
				}
			}
		}else if(months == 12){
			// Whole years keep the same month and only move the year forward.
			if (dd == 1) {
				cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+1)
						+ "年" + month + "月1日");
			}else {
				cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+1)
						+ "年" + month + "月" + dd + "日");
			}
		}else if (months == 18) {
			// month + 18 lands in the next year when it is at most 24: month 4 gives 22, shown as
			// month 10 of year+1, while month 7 gives 25, shown as month 1 of year+2.
			if ((month + months) <= 24) {
				if (dd == 1) {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+1)
							+ "年" + (month + months - 12) + "月1日");
				}else {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+1)
							+ "年" + (month + months - 12) + "月" + dd + "日");
				}
			}else {
				if (dd == 1) {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+2)
							+ "年" + (month + months - 24) + "月1日");
				}
				cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+2)
						+ "年" + (month + months - 24) + "月" + dd + "日");
			}
		}else if(months == 24) {
			if (dd == 1) {
				cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+2)
						+ "年" + month + "月1日");
			}else {
				cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+2)
						+ "年" + month + "月" + dd + "日");
			}
		}else if (months == 30) {
			// Same pattern with a 24-month offset: month 5 gives 35, month 11 of year+2; month 8
			// gives 38, month 2 of year+3.
			if ((month + months) <= 36) {
				if (dd == 1) {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+2)
							+ "年" + (month + months - 24) + "月1日");
				}else {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+2)
							+ "年" + (month + months - 24) + "月" + dd + "日");
				}
			}else {
				if (dd == 1) {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+3)
							+ "年" + (month + months - 36) + "月1日");
				}else {
					cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+3)
							+ "年" + (month + months - 36) + "月" + dd + "日");
				}
			}
		}else if(months == 36) {
			if (dd == 1) {
				cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+3)
						+ "年" + month + "月1日");
			}else {
				cycleShow.setText(year + "年" + month + "月" + day + "日至" + (year+3)
						+ "年" + month + "月" + dd + "日");
			}
		}
	}

	// 此处是解决一些控件点击事件与EditText触摸事件隐藏键盘冲突问题。
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each press the keyboard is hidden when focus is in an EditText and the press lands
		// outside it, and the event still goes through normal dispatch so the touched view
		// receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Reached only for non-press events that no view in the window consumed.
		return onTouchEvent(ev);
	}

	/**
	 * Compares the event's x and y with the focused field's bounds from getLocationInWindow; the
	 * comparisons are strict, so a press exactly on an edge counts as outside. Example: a field at
	 * left 40, top 300, 600 wide and 80 high keeps the keyboard for (100, 350) and hides it for
	 * (100, 390), since bottom is 380.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here keeps dou_price current after coming back from login, authentication or
		// any other screen.
		loadInfo();
	}

	/**
	 * Asks for the banner list with type 2; the carousel is filled or given the fixed drawable in
	 * the callback, not before start returns.
	 */
	private void getAd() {
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("type", "2"));
			httpClient.Config("get", "https://www.goldshop.example/api/Passport/Getadvertising/", parameters, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object result) {
					if (err == null) {
						if (result != null) {
							try {
								JSONObject resJsonObject = new JSONObject((String) result);
								JSONArray dataArr = resJsonObject.optJSONArray("data");
								// Only the first element of data is read. Status "1" fills the
								// carousel from imglist; any other status, or no entry, shows
								// the fixed drawable.
								JSONObject obj = dataArr == null ? null : dataArr.optJSONObject(0);
								if (obj != null && obj.optString("status").equals("1")) {
									JSONArray imgList = obj.optJSONArray("imglist");
									for (int i = 0; imgList != null && i < imgList.length(); i++) {
										String img = imgList.optJSONObject(i).optString("img");
										adAL.add(img);
									}
									myICV.setImageResources(adAL, mAdCycleViewListener);
								}else{
									myICV.setBackgroundResource(R.drawable.fixed_icon);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						// Errors are compared by reference with the client's constants: a get
						// failure and a time-out each get their own message, anything else the
						// generic system error.
						Utils.ShowToast(
								ProductFixed.this,
								err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content);
					}
				}
			}).start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
		showLoading(layoutLoading, false);
	}

	/**
	 * Only a click on position 1 opens the browser with the fixed action; displayImage loads each
	 * banner through the shared image loader with the main banner options and takes no action on
	 * any loading event.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
		}

		public void onImageClick(String url, int position, View imageView) {
			if (position == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("url", "https://www.goldshop.example/h5/wxshop/pig2/from/1");
				bundle.putString("action", "fixed");
				goActivity(Browser.class, bundle);
			}
		}

		public void displayImage(String imageURL, final ImageView imageView) {
			Welvenix.imageLoader.displayImage(imageURL, imageView, Welvenix.imageLoaderOptionsMainBannner, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
	};

	// 加载相关数据
	private void loadInfo() {
		// Fetches the unit price with no parameters; the callback hides the loading overlay before
		// parsing.
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			// 初始化Http链接
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// 配置Http链接信息
			httpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object result) {
					showLoading(layoutLoading, false);
					if (err == null) {
						loadInfo((String) result);
					}else{
						Utils.ShowToast(
								ProductFixed.this,
								err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content);
					}
				}
			}).start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	// 解析加载的数据
	private void loadInfo(String result) {
		// A status other than "1" leaves the previous dou_price and price text in place; goldprice
		// is parsed as a number for checkForm and shown as received.
		if (result != null) {
			try {
				JSONObject resJsonObject = new JSONObject(result);
				if (resJsonObject.optString("status", "").equals("1")) {
					dou_price = Double.valueOf(resJsonObject.optString("goldprice", ""));
					goldPrice.setText(resJsonObject.optString("goldprice", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 表单验证相关
	private boolean checkForm() {
		// Tests both rules and shows a dialog for each failure, so a missing price and a bad
		// amount raise two dialogs. The amount must be non-empty, without a dot, at least 100 and
		// end in "00": "300" passes, "250" fails on the ending, "100.5" on the dot. The || order
		// matters: "5" fails the >= 100 test before subSequence could index before the start.
		boolean canSubmit = true;
		if (!(dou_price > 0.000)) {
			canSubmit = false;
			Utils.Dialog(ProductFixed.this, getString(R.string.dialog_tip), getString(R.string.dialog_form_check_err_price));
		}
		if(inputAmounts.getText().toString().equals("") || inputAmounts.getText().toString().contains(".") || !(Double.valueOf(inputAmounts.getText().toString()) >= Double.valueOf(100)) || !inputAmounts.getText().toString().subSequence(inputAmounts.getText().toString().length()-2, inputAmounts.getText().toString().length()).equals("00")){
			canSubmit = false;
			Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_product_fixed_counts_one_error));
		}
		return canSubmit;
	}

	// 提交订单
	private void submit() {
		// Sends cycle, billdate and money with type 2 and ticket 0; isSubmiting stays true until
		// the callback, and onClick shows a busy dialog for any submit tap meanwhile.
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading(layoutLoading, true);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cycle", fixedCycle.getText().toString()));
				params.add(new BasicNameValuePair("billdate", fixedDate.getText().toString()));
				params.add(new BasicNameValuePair("type", "2"));
				params.add(new BasicNameValuePair("money", inputAmounts.getText().toString()));
				params.add(new BasicNameValuePair("ticket", "0"));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.goldshop.example/api/product/buypdt1/", params, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String err, Object result) {
						showLoading(layoutLoading, false);
						isSubmiting = false;
						if (err == null) {
							submit((String) result);
						}else{
							Utils.ShowToast(
									ProductFixed.this,
									err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
											: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
											: R.string.dialog_system_error_content);
						}
					}
				}).start();
			}
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	// 解析加载的数据
	private void submit(String result) {
		// Status "1" stores num and ordernum and moves on to the identity lookup; any other status
		// shows the server's errormsg. A missing key makes getString throw, and the catch only
		// prints the trace, so the chain stops there.
		if (result != null) {
			try {
				JSONObject resJsonObject = new JSONObject(result);
				if (resJsonObject.optString("status", "").equals("1")) {
					num = resJsonObject.getString("num");
					ordernum = resJsonObject.getString("ordernum");
					//身份验证相关
					loadAuther();
				}else{
					Utils.Dialog(ProductFixed.this, getString(R.string.dialog_tip), resJsonObject.getString("errormsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 加载的认证相关数据
	private void loadAuther() {
		// isSubmiting is set again so submit stays blocked through the second request of the
		// chain.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading(layoutLoading, true);
			// 初始化Http链接
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// 配置Http链接信息
			httpClient.Config("get", "https://www.goldshop.example/api/account/Unproveddetails", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object result) {
					showLoading(layoutLoading, false);
					isSubmiting = false;
					if (err == null) {
						loadAuther((String) result);
					}else{
						Utils.ShowToast(
								ProductFixed.this,
								err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content);
					}
				}
			}).start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	// 解析认证加载的数据
	private void loadAuther(String result) {
		// check_manu "3" is the only value that continues to WithholdEntrust with the order
		// numbers and the card's name and idcard; any other value, or a status other than "1",
		// opens AuthenticateIDCard.
		if (result != null) {
			try {
				JSONObject resJsonObject = new JSONObject(result);
				if (resJsonObject.optString("status", "").equals("1")) {
					JSONObject list = resJsonObject.optJSONObject("list");
					JSONObject card = list.optJSONObject("card");
					if (card.getString("check_manu").equals("3")) {
						Bundle bundle = new Bundle();
						bundle.putString("num", num);
						bundle.putString("ordernum", ordernum);
						bundle.putString("name", card.getString("name"));
						bundle.putString("idcard", card.getString("idcard"));
						goActivity(WithholdEntrust.class, bundle);
					}else{
						goActivity(AuthenticateIDCard.class);
					}
				}else{
					goActivity(AuthenticateIDCard.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * afterTextChanged removes the last character when Utils.isDecimal rejects the text, but skips
	 * text ending in a dot so a decimal can still be typed. The delete changes the text again, so
	 * the watcher runs once more on the shorter value.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence ss, int start, int before, int count) {
			String tag = ss == null ? null : ss.toString();
			if (ss != null && ss.length() != 0 && tag.endsWith(".")) {
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			String tmp = s == null ? null : s.toString();
			if (s != null && s.length() != 0 && !tmp.endsWith(".")) {
				String str = s.toString();
				int end = str.length();
				if (!Utils.isDecimal(str)) {
					s.delete(end -1, end);
				}
				if (fixedCycle.getText().toString().equals("6")) {
					double temp = Double.valueOf(str);
				}else{
					if (Double.valueOf(fixedCycle.getText().toString()) > 6) {
						double temp = Double.valueOf(str);
					}
				}
			}
		}
	};

	/**
	 * Hides the keyboard for every click first, then tests the view against each control in
	 * separate if blocks; each control matches at most one block.
	 */
	public void onClick(View v) {
		super.onClick(v);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		if (v == back) {
			finish();
		}
		if (v == jinjiaHelp) {
			Utils.Dialog(ProductFixed.this, getString(R.string.Maijin_tip), "与上海黄金交易所金价同步，实时更新（如遇节假日顺延至节后第一天）");
		}
		if (v == amountsHelp) {
			Utils.Dialog(ProductFixed.this, getString(R.string.Maijin_tip), getString(R.string.product_fixed_tip_text));
		}
		if (v == dateHelp) {
			Utils.Dialog(ProductFixed.this, getString(R.string.Maijin_tip), getString(R.string.product_fixed_days_help_text));
		}
		// showCycle and showDate share selectLayout, and tag tells the ok branch which wheel was
		// open.
		if (v == showCycle) {
			tag = false;
			selectDate.setVisibility(View.GONE);
			selectLayout.setVisibility(View.VISIBLE);
			selectCycle.setVisibility(View.VISIBLE);
		}
		if (v == showDate) {
			tag = true;
			selectCycle.setVisibility(View.GONE);
			selectLayout.setVisibility(View.VISIBLE);
			selectDate.setVisibility(View.VISIBLE);
		}
		if (v == deductShow) {
			if (!inputAmounts.getText().toString().equals("")) {
				// This applies the same rule as checkForm, at least 100 and ending in "00", and
				// parses with Double.valueOf as checkForm does, so a value too long for an int
				// gets the dialog too.
				if(inputAmounts.getText().toString().contains(".") || Double.valueOf(inputAmounts.getText().toString()) < 100 || !inputAmounts.getText().toString().substring(inputAmounts.getText().toString().length()-2).equals("00")){
					Utils.Dialog(ProductFixed.this, getString(R.string.Maijin_tip), "请输入100的倍数，最低为人民币100元！");
				}else{
					Bundle bundle = new Bundle();
					// FixedDeduct receives the same amount, cycle and deduction day that an order
					// from this screen would send.
					bundle.putString("amounts", inputAmounts.getText().toString());
					bundle.putInt("coupon", coupon/10);
					bundle.putString("cycle", fixedCycle.getText().toString());
					bundle.putString("date", fixedDate.getText().toString());
					goActivity(FixedDeduct.class, bundle);
				}
			}else{
				Utils.Dialog(ProductFixed.this, getString(R.string.Maijin_tip), "请输入100的倍数，最低为人民币100元！");
			}

		}
		// The dim background and cancel both toggle the overlay; ok closes it through
		// cancel.performClick.
		if (v == selectLayout || v == cancel ) {
			if (selectLayout.getVisibility() == View.VISIBLE) {
				selectLayout.setVisibility(View.GONE);
			} else {
				selectLayout.setVisibility(View.VISIBLE);
			}
		}
		if (v == ok) {
			if (tag) {
				// The tag stays empty until the wheel changes or finishes a scroll, so ok on an
				// untouched wheel applies the stored date, which starts as "1" even when dd began
				// at today's day.
				if (!TextUtils.isEmpty((String) selectDate.getTag()) && !TextUtils.isEmpty((String) selectDate.getTag())) {
					date = selectDate.getTag().toString();
				}
				dd = Integer.valueOf(date);
				fixedDate.setText(date);
				showDate();
			}else{
				// Likewise an untouched cycle wheel applies the stored cycle, which starts as "6".
				if (!TextUtils.isEmpty((String) selectCycle.getTag()) && !TextUtils.isEmpty((String) selectCycle.getTag())) {
					cycle = selectCycle.getTag().toString();
				}
				fixedCycle.setText(cycle);
				showDate();
			}
			cancel.performClick();
		}
		if (v == agreement) {
			Bundle bundle = new Bundle();
			bundle.putString("url", "https://www.goldshop.example/api/Agreement/dtgoldinfo");
			goActivity(Browser.class, bundle);
		}
		// 协议是否同意选择
		if (v == check) {
			// flag starts true, so the first tap unchecks the agreement and disables submit, and
			// the next tap restores both.
			if (flag) {
				submit.setEnabled(false);
				flag = false;
				check.setImageResource(R.drawable.little_gold_check_false);
				submit.setBackgroundResource(R.color.text_gray);
			} else {
				submit.setEnabled(true);
				check.setImageResource(R.drawable.little_gold_check_true);
				submit.setBackgroundResource(R.color.luck_gold_red);
				flag = true;
			}
		}
		if (v == submit) {
			// Logged-out users go to Login; isSubmiting blocks a second order while either request
			// of the chain runs.
			if (Welvenix.APP.logined) {
				if (isSubmiting) {
					Utils.Dialog(ProductFixed.this, getString(R.string.dialog_tip),
							getString(R.string.dialog_submiting_content));
				}else{
					submit();
				}
			}else{
				goActivity(Login.class);
			}
		}
		if (v == introduce) {
			Bundle bundle = new Bundle();
			bundle.putString("url", "https://www.goldshop.example/api/agreement/dtgolddesc");
			goActivity(Browser.class, bundle);
		}
		if (v == anime) {
			Bundle bundle = new Bundle();
			bundle.putString("url", "https://www.goldshop.example/h5/wxshop/pig2/from/1");
			bundle.putString("action", "fixed");
			goActivity(Browser.class, bundle);
		}
	}

	/**
	 * 选择适配器
	 */
	private class SelectCycleAdapter extends AbstractWheelTextAdapter {
		/**
		 * Filled by initUI right after construction; getItemsCount reads its length, so the wheel
		 * has no rows if that parsing fails.
		 */
		JSONArray cycles = new JSONArray();
		
		protected SelectCycleAdapter(Context context) {
			super(context, R.layout.select_custom_layout, 0);
		}

		@Override
		public int getItemsCount() {
			return cycles.length();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Row text comes from the "cycle" key here rather than from getItemText, which returns
			// an empty string.
			JSONObject cycle = cycles.optJSONObject(index);
			View view = super.getItem(index, convertView, parent);
			TextView itemText = (TextView) view.findViewById(R.id.select_custom_text);
			itemText.setText(cycle.optString("cycle", ""));
			return view;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}
	/**
	 * Same shape as SelectCycleAdapter, reading the "date" key from dates instead of "cycle".
	 */
	private class SelectDateAdapter extends AbstractWheelTextAdapter {
		JSONArray dates = new JSONArray();
		
		protected SelectDateAdapter(Context context) {
			super(context, R.layout.select_custom_layout, 0);
		}
		
		@Override
		public int getItemsCount() {
			return dates.length();
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			JSONObject date = dates.optJSONObject(index);
			View view = super.getItem(index, convertView, parent);
			TextView itemText = (TextView) view.findViewById(R.id.select_custom_text);
			itemText.setText(date.optString("date", ""));
			return view;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}
	
}
