/*
 * Runs a screen for selling gold back: a first request checks whether selling is open now, and a
 * second loads the account's sellable grams, costs, price and three priced weight lists for a
 * month range. Typed grams go through a text watcher that checks limits and calls calculateTotal,
 * which splits the grams into give, over and less portions and prices the fee. Picking a single
 * lot in ApartSale comes back through onActivityResult, which switches the pricing mode held in
 * type. The submit button opens a Browser page with the chosen weight, dates and optional lot id.
 * Shared fields carry the sums, lists and flags between these steps, so loadInfo resets them
 * before it fills them again.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleGoldOnLine extends BaseActivity {

	private RelativeLayout loadingLayout;
	private Button back, sell, cancel, ok, submit;
	private TextView startDate, endDate, freeWeight, buyCost, buyAverage,
			goldPrice, saleAmounts, earns, giveBackWeight, overBackWeight,
			lessBackWeight, overBackRate, backCost, lookRules;
	private EditText saleWeight;
	private ImageView img;
	private RelativeLayout imgLayout;
	private LinearLayout giveBackLayout, overBackLayout, lessBackLayout,
			selectDateLayout;

	private AbstractWheel selectsStartYear, selectsStartMonth, selectsEndYear,
			selectsEndMonth;
	private Button selectDate;

	private SelectYearAdapter yearAdapter;
	private SelectMonthAdapter monthAdapter;
	/**
	 * Raw text of the "data" object from the last successful loadInfo. The sell button does
	 * nothing until this is non-null, and it is passed to ApartSale as is.
	 */
	private String strData = null;
	/**
	 * Lot id returned by ApartSale with its first character removed. Empty means no single lot was
	 * picked, and submit then leaves out "oid".
	 */
	private String strID = "";

	/**
	 * Weights in grams and amounts in yuan. giveweight, overweight and lessweight are either the
	 * sums of the three server lists or one lot's weight set in onActivityResult. inputweight is
	 * the parsed entry, and overRate is the fee percent for the over portion.
	 */
	private double weight = 0, inputweight = 0, overweight = 0,
			lessweight = 0, giveweight = 0, buyamounts = 0, backamounts = 0,
			goldprice = 0, earnsRate = 0, overRate = 0;
	/**
	 * "-1" prices the whole account from the three lists. "1", "2" and "3" are set by
	 * onActivityResult for a single lot, and calculateTotal has one branch for each.
	 */
	private String type = "-1";
	/**
	 * Filled in loadInfo: lessArray from "afterlist", overArray from "befrolist", giveArray from
	 * "afterlistlist". Each entry has "weight", and calculateTotal also reads "price" from the
	 * over and less entries.
	 */
	private JSONArray overArray = null;
	private JSONArray lessArray = null;
	private JSONArray giveArray = null;
	/**
	 * Shared by all four wheels. While a fling runs, onChanged does not write the tag, and the
	 * scroll-finished callback writes the final item instead.
	 */
	private boolean scrolling = false;

	private int startyear = 2014, startmonth = 1, endyear = 2014, endmonth = 1;

	/**
	 * True once OK has accepted a month range, so loadInfo sends starttime and endtime. When false
	 * the request has no parameters.
	 */
	private boolean tag = false;
	/**
	 * Set true only when the check in loadTime returns status "1". Until then submit only shows
	 * tip.
	 */
	private boolean flag = false;
	/**
	 * errormsg from a status "0" check. It stays null if no such reply arrived, and submit shows
	 * it as the dialog text.
	 */
	private String tip = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_gold_online);
		initUI();

	}

	/**
	 * Binds views and routes their clicks to onClick, fills the four wheels from fixed year and
	 * month lists, seeds each wheel's tag, then starts both network loads.
	 */
	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_text))
				.setText(getString(R.string.sale_gold_online_title_text));
		startDate = (TextView) findViewById(R.id.sale_gold_online_start);
		endDate = (TextView) findViewById(R.id.sale_gold_online_end);
		selectDate = (Button) findViewById(R.id.sale_gold_online_select_date);
		selectDate.setOnClickListener(this);
		sell = (Button) findViewById(R.id.sale_gold_online_sell);
		sell.setOnClickListener(this);
		freeWeight = (TextView) findViewById(R.id.sale_gold_online_free_weight);
		saleWeight = (EditText) findViewById(R.id.sale_gold_online_sale_weight);
		saleWeight.addTextChangedListener(watcherSelectUnit);
		buyCost = (TextView) findViewById(R.id.sale_gold_online_buy_amounts);
		buyAverage = (TextView) findViewById(R.id.sale_gold_online_buy_average);
		goldPrice = (TextView) findViewById(R.id.sale_gold_online_gold_price);
		saleAmounts = (TextView) findViewById(R.id.sale_gold_online_sale_amounts);
		earns = (TextView) findViewById(R.id.sale_gold_online_earns);
		giveBackLayout = (LinearLayout) findViewById(R.id.sale_gold_online_give_details_layout);
		giveBackWeight = (TextView) findViewById(R.id.sale_gold_online_give_weight);
		lessBackLayout = (LinearLayout) findViewById(R.id.sale_gold_online_less_details_layout);
		lessBackWeight = (TextView) findViewById(R.id.sale_gold_online_less_weight);
		overBackLayout = (LinearLayout) findViewById(R.id.sale_gold_online_over_details_layout);
		overBackWeight = (TextView) findViewById(R.id.sale_gold_online_over_weight);
		overBackRate = (TextView) findViewById(R.id.sale_gold_online_over_rate);
		backCost = (TextView) findViewById(R.id.sale_gold_online_back_cost);
		lookRules = (TextView) findViewById(R.id.sale_gold_online_look_rules);
		lookRules.setOnClickListener(this);
		submit = (Button) findViewById(R.id.sale_gold_online_submit);
		submit.setOnClickListener(this);
		selectDateLayout = (LinearLayout) findViewById(R.id.sale_gold_online_select_date_layout);
		selectDateLayout.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.sale_gold_online_select_cancel);
		cancel.setOnClickListener(this);
		ok = (Button) findViewById(R.id.sale_gold_online_select_ok);
		ok.setOnClickListener(this);
		imgLayout = (RelativeLayout) findViewById(R.id.sale_gold_online_img_layout);
		imgLayout.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.sale_gold_online_img);

		selectsStartYear = (AbstractWheel) findViewById(R.id.sale_gold_online_select_start_year);
		selectsStartMonth = (AbstractWheel) findViewById(R.id.sale_gold_online_select_start_month);
		selectsEndYear = (AbstractWheel) findViewById(R.id.sale_gold_online_select_end_year);
		selectsEndMonth = (AbstractWheel) findViewById(R.id.sale_gold_online_select_end_month);

		yearAdapter = new SelectYearAdapter(this);
		monthAdapter = new SelectMonthAdapter(this);
		// Six fixed years. A wheel's item index maps straight to a position in this array, and
		// loadInfo's index search relies on that.
		try {
			yearAdapter.years = new JSONArray("[{\"year\":\"2014\"},"
					+ "{\"year\":\"2015\"}," + "{\"year\":\"2016\"},"
					+ "{\"year\":\"2017\"}," + "{\"year\":\"2018\"},"
					+ "{\"year\":\"2019\"}]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectsStartYear.setViewAdapter(yearAdapter);
		// Each wheel keeps its selected text in its View tag, and the OK button reads these tags
		// rather than the current items.
		selectsStartYear.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// 当滚动结束后设置当前选项的年、月
				selectsStartYear.setTag(yearAdapter.years.optJSONObject(
						selectsStartYear.getCurrentItem()).optString("year",
						""));
			}
		});
		selectsStartYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// onChanged fires for every step. Outside a fling this branch keeps the tag
				// current, which includes setCurrentItem calls from loadInfo.
				if (!scrolling) {
					selectsStartYear.setTag(yearAdapter.years.optJSONObject(newValue)
							.optString("year", ""));
				}
			}
		});
		selectsEndYear.setViewAdapter(yearAdapter);
		selectsEndYear.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// 当滚动结束后设置当前选项的年、月
				selectsEndYear.setTag(yearAdapter.years.optJSONObject(
						selectsEndYear.getCurrentItem()).optString("year", ""));
			}
		});
		selectsEndYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectsEndYear.setTag(yearAdapter.years.optJSONObject(newValue)
							.optString("year", ""));
				}
			}
		});

		// Months are two-digit strings. OK turns "09" into 9 for comparison, while the date label
		// keeps the zero, as in "2015-09".
		try {
			monthAdapter.months = new JSONArray("[{\"month\":\"01\"},"
					+ "{\"month\":\"02\"}," + "{\"month\":\"03\"},"
					+ "{\"month\":\"04\"}," + "{\"month\":\"05\"},"
					+ "{\"month\":\"06\"}," + "{\"month\":\"07\"},"
					+ "{\"month\":\"08\"}," + "{\"month\":\"09\"},"
					+ "{\"month\":\"10\"}," + "{\"month\":\"11\"},"
					+ "{\"month\":\"12\"}]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectsStartMonth.setViewAdapter(monthAdapter);
		selectsStartMonth.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// 当滚动结束后设置当前选项的年、月
				selectsStartMonth.setTag(monthAdapter.months.optJSONObject(
						selectsStartMonth.getCurrentItem()).optString("month",
						""));
			}
		});
		selectsStartMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectsStartMonth.setTag(monthAdapter.months
							.optJSONObject(newValue).optString("month", ""));
				}
			}
		});
		selectsEndMonth.setViewAdapter(monthAdapter);
		selectsEndMonth.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// 当滚动结束后设置当前选项的年、月
				selectsEndMonth.setTag(monthAdapter.months.optJSONObject(
						selectsEndMonth.getCurrentItem()).optString("month", ""));
			}
		});
		selectsEndMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectsEndMonth.setTag(monthAdapter.months.optJSONObject(newValue)
							.optString("month", ""));
				}
			}
		});

		// Seeds every tag with the first entry, so OK can read all four tags even before any wheel
		// has moved. getJSONObject throws if a list failed to parse, which is why this is in a
		// try.
		try {
			selectsStartYear.setTag(yearAdapter.years.getJSONObject(0).optString("year", ""));
			selectsEndYear.setTag(yearAdapter.years.getJSONObject(0).optString("year", ""));
			selectsStartMonth.setTag(monthAdapter.months.getJSONObject(0).optString("month", ""));
			selectsEndMonth.setTag(monthAdapter.months.getJSONObject(0).optString("month", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Both loads start at once and each toggles the same loading overlay, so whichever
		// finishes first hides it.
		loadTime();
		loadInfo();

	}

	/**
	 * Loads account data for the current range. On status "1" it clears the entry and lot choice,
	 * fills the labels, sums the list weights, loads the rules image and moves the wheels to the
	 * returned range. Any other status shows errormsg.
	 */
	private void loadInfo() {

		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// Sends the label text, which OK has just set in "yyyy-MM" form.
			if (tag) {
				params.add(new BasicNameValuePair("starttime", startDate.getText().toString()));
				params.add(new BasicNameValuePair("endtime", endDate.getText().toString()));
				httpClient.Config("get",
						"https://www.shop.example/api/account/Buybacknew", params, false);

			} else {
				httpClient.Config("get",
						"https://www.shop.example/api/account/Buybacknew", null, false);

			}

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false);
					// A null error with a non-null result is success. Error values are compared by
					// reference with the client's constants to pick a toast.
					if (error == null) {
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result.toString());
								if (json.optString("status").equals("1")) {
									// The sums below add onto these fields, so zeroing first keeps
									// a reload from doubling them. Clearing saleWeight also fires
									// the watcher with empty text, which zeroes the result labels.
									strID = "";
									saleWeight.setText("");
									earns.setText("0.00%");
									earnsRate=0;
									type = "-1";
									lessweight = 0;
									overweight = 0;
									giveweight = 0;
									strData = json.optString("data");
									JSONObject data = json.optJSONObject("data");
									startDate.setText(data.optString("starttime"));
									endDate.setText(data.optString("endtime"));
									freeWeight.setText(data.optString("gold_usable") + "克");

									// Total purchase cost, used as the base of earnsRate in the
									// single-lot modes "1" and "2".
									buyamounts = Double.valueOf(data
											.optString("howsum"));
									buyCost.setText(Utils.formatString(data
											.optString("howsum"))
											+ "元");
									buyAverage.setText(Utils.formatString(data
											.optString("average"))
											+ "元/克");
									goldprice = data.optDouble("goldprice");
									goldPrice.setText(data.optString("goldprice")
											+ "元/克");

									// optString returns "" when the key is missing, so the list is
									// read only if it exists and is not empty. With weights 2.5
									// and 1.5, for example, lessweight becomes 4.
									if (!data.optString("afterlist").equals("")
											&& data.optJSONArray("afterlist")
													.length() > 0) {
										lessArray = data
												.optJSONArray("afterlist");
										for (int i = 0; i < lessArray.length(); i++) {
											lessweight = lessweight
													+ lessArray.getJSONObject(i)
															.optDouble("weight");
										}

									}
									if (!data.optString("befrolist").equals("")
											&& data.optJSONArray("befrolist")
													.length() > 0) {
										overArray = data
												.optJSONArray("befrolist");
										for (int i = 0; i < overArray.length(); i++) {
											overweight = overweight
													+ overArray.getJSONObject(i)
															.optDouble("weight");
										}
									}
									if (!data.optString("afterlistlist").equals("")
											&& data.optJSONArray("afterlistlist")
													.length() > 0) {
										giveArray = data
												.optJSONArray("afterlistlist");
										for (int i = 0; i < giveArray.length(); i++) {
											giveweight = giveweight
													+ giveArray
															.getJSONObject(i)
															.optDouble("weight");
										}
									}
									String imgurl = data.optString("img");

									// Loads the rules image that lookRules reveals. The listener's
									// callbacks do nothing.
									Welvenix.imageLoader.displayImage(
											imgurl, img,
											Welvenix.imageLoaderOptions,
											new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(
														String imageUri, View view) {
												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View view, FailReason failReason) {
												}

												@Override
												public void onLoadingComplete(
														String imageUri,
														View view, Bitmap loadedImage) {
												}

												@Override
												public void onLoadingCancelled(
														String imageUri, View view) {
												}
											});
									JSONArray years = yearAdapter.years;
									JSONArray months = monthAdapter.months;
									String startyear = data
											.optString("startyears");
									String startmonth = data
											.optString("startmonth");
									String endyear = data.optString("endyears");
									String endmonth = data.optString("endmonth");
									// Each index stays -1 if the returned value is not in the
									// fixed lists. Otherwise it is the position of the matching
									// string, so "2015" gives 1 and "03" gives 2.
									int yearstart = -1, monthstart = -1, yearend = -1, monthend = -1;
									for (int i = 0; i < years.length(); i++) {
										if (years.optJSONObject(i)
												.optString("year")
												.equals(startyear)) {
											yearstart = i;
										}
										if (years.optJSONObject(i)
												.optString("year")
												.equals(endyear)) {
											yearend = i;
										}
									}
									for (int i = 0; i < months.length(); i++) {
										if (months.optJSONObject(i)
												.optString("month")
												.equals(startmonth)) {
											monthstart = i;
										}
										if (months.optJSONObject(i)
												.optString("month")
												.equals(endmonth)) {
											monthend = i;
										}
									}
									// Moving a wheel here fires its onChanged, which also updates
									// the wheel's tag.
									selectsStartYear.setCurrentItem(yearstart);
									selectsStartMonth.setCurrentItem(monthstart);
									selectsEndYear.setCurrentItem(yearend);
									selectsEndMonth.setCurrentItem(monthend);
								} else {
									Utils.Dialog(SaleGoldOnLine.this, getString(R.string.Maijin_tip),
											json.optString("errormsg"));
								}


							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {

						Utils.ShowToast(
								SaleGoldOnLine.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content));
					}
				}
			}).start();

		} else {

			Utils.ShowToast(SaleGoldOnLine.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * onTextChanged parses the entry into inputweight, and afterTextChanged checks it and
	 * reprices.
	 */
	private TextWatcher watcherSelectUnit = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String sstr = s == null ? null : s.toString();

			// Empty text or a trailing dot, as in "2.", counts as unfinished. Results are zeroed
			// without a check, so the user can keep typing decimals.
			if (s == null || s.length() == 0 || sstr.endsWith(".")) {
				inputweight = 0;
				giveBackWeight.setText("0克");
				overBackWeight.setText("0克");
				lessBackWeight.setText("0克");
				backCost.setText("0元");
				saleAmounts.setText("0元");
				overBackRate.setText("0%");
			} else {
				inputweight = TextUtils.isEmpty(saleWeight.getText().toString()) ? 0
						: Double.valueOf(saleWeight.getText().toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s == null ? null : s.toString();

			// Only a complete number is checked. It must be at least 1 gram and no more than
			// freeWeight with its gram suffix removed; with "10克" shown, entering 12 clears the
			// field and shows a dialog. Clearing fires the watcher again with empty text.
			if (s != null && s.length() != 0 && !str.endsWith(".")) {
				if (inputweight < 1) {
					saleWeight.setText("");
					Utils.Dialog(SaleGoldOnLine.this, getString(R.string.Maijin_tip),
							"最低卖出1克黄金");
				} else if (inputweight > Double.valueOf(freeWeight.getText()
						.toString().replaceAll("克", ""))) {
					saleWeight.setText("");
					Utils.Dialog(SaleGoldOnLine.this, getString(R.string.Maijin_tip),
							"输入的克数超出可卖克数");
				} else {
					calculateTotal();
				}
			}
		}
	};

	/**
	 * Prices the sale as goldprice times inputweight for every type. In "-1" mode the first
	 * giveweight grams form the give portion, the next grams up to overweight form the over
	 * portion, and the rest form the less portion. Their cost basis comes from consuming over lots
	 * in list order, then less lots.
	 */
	private void calculateTotal() {
		double buyy = 0;
		if (type.equals("-1")) {

			backamounts = goldprice * inputweight;
			saleAmounts.setText(backamounts + "元");
			// Grams beyond the give portion, to be matched against priced lots.
			double gid = inputweight - giveweight;
			if (inputweight > giveweight) {
				if (overweight > 0) {
					// The grams fit inside the over lots. With gid 2 and lots of 1.5 at 300 and 1
					// at 310, the first lot adds 450, gid drops to -0.5, and the second adds 310 ×
					// 0.5 = 155, giving 605.
					if (!(gid - overweight > 0)) {
						for (int i = 0; i < overArray.length(); i++) {
							try {
								JSONObject json = overArray.getJSONObject(i);
								gid = gid - Double.valueOf(json.optString("weight"));
								if (gid >= 0) {
									buyy = buyy
											+ Double.valueOf(json.optString("price"))
											* Double.valueOf(json.optString("weight"));
								} else {
									buyy = buyy
											+ Double.valueOf(json.optString("price"))
											* (Double.valueOf(json.optString("weight")) + gid);
									break;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						System.out.println("30+  buyy=" + buyy);
					} else {
						// The grams exceed the over lots, so every over lot is costed in full and
						// the rest is taken from the less lots. With give 2, one over lot of 3 at
						// 300, one less lot of 5 at 280 and input 7: gid is 5, over adds 900, gid
						// is 2, left is -3, and 280 × 2 adds 560, giving 1460.
						for (int i = 0; i < overArray.length(); i++) {
							try {
								JSONObject json = overArray.getJSONObject(i);
								buyy = buyy + Double.valueOf(json.optString("price"))
										* Double.valueOf(json.optString("weight"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						gid = gid - overweight;
						for (int i = 0; i < lessArray.length(); i++) {
							try {
								JSONObject json = lessArray.getJSONObject(i);
								double left = gid - Double.valueOf(json.optString("weight"));
								if (left >= 0) {
									gid = left;
									buyy = buyy
											+ Double.valueOf(json.optString("price"))
											* Double.valueOf(json.optString("weight"));
								} else {
									buyy = buyy
											+ Double.valueOf(json.optString("price"))
											* (Double.valueOf(json.optString("weight")) + left);
									break;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				} else {
					// With no over weight, the grams beyond give are costed from the less lots
					// alone.
					for (int i = 0; i < lessArray.length(); i++) {
						try {
							JSONObject json = lessArray.getJSONObject(i);
							gid = gid - Double.valueOf(json.optString("weight"));
							if (gid >= 0) {
								buyy = buyy
										+ Double.valueOf(json.optString("price"))
										* Double.valueOf(json.optString("weight"));
							} else {
								buyy = buyy
										+ Double.valueOf(json.optString("price"))
										* (Double.valueOf(json.optString("weight")) + gid);
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Gain on the grams beyond give against their cost. Continuing the example with
				// price 320: (320 × 5 − 1460) / 1460 × 100 ≈ 9.59.
				earnsRate = (goldprice * (inputweight - giveweight) - buyy)
						/ buyy * 100;
				earns.setText(Utils.formatString(earnsRate) + "%");
				// Over fee tiers: at least 10 gives 3%, 5 up to 10 gives 2%, above 0 up to 5 gives
				// 1%, and 0 or less gives 0.5%. So 9.59 gives 2%.
				if (overweight > 0) {
					if (earnsRate >= 10) {
						overBackRate.setText("3%");
						overRate = 3;
					} else if (earnsRate >= 5 && earnsRate < 10) {
						overBackRate.setText("2%");
						overRate = 2;
					} else if (earnsRate > 0 && earnsRate < 5) {
						overBackRate.setText("1%");
						overRate = 1;
					} else if (earnsRate <= 0) {
						overBackRate.setText("0.5%");
						overRate = 0.5;
					}
				} else {
					overRate = 0;
					overBackRate.setText("0%");
				}

				double ave = buyy / (inputweight - giveweight);
				buyAverage.setText(Utils.formatString(ave) + "元/克");
			} else {
				buyAverage.setText("0元/克");
				earnsRate = 0;
				earns.setText("0.00%");
			}

			// 按各部分克数分别计算费用
			double cost = 0;
			// Give and less grams pay 3% and over grams pay overRate. For the example: 320 × 2 ×
			// 3% + 320 × 3 × 2% + 320 × 2 × 3% = 19.2 + 19.2 + 19.2 = 57.6.
			if (inputweight > giveweight) {

				if (inputweight - giveweight > overweight) {
					cost = (goldprice * giveweight * 3 / 100)
							+ (goldprice * overweight * overRate / 100)
							+ (goldprice * (inputweight - giveweight - overweight) * 3 / 100);
				} else {
					cost = (goldprice * giveweight * 3 / 100)
							+ (goldprice * (inputweight - giveweight) * overRate / 100);

				}
			} else {
				cost = (goldprice * inputweight * 3 / 100);
			}
			backCost.setText(Utils.formatString(cost) + "元");

			// Shows the same give, over and less split used for the fee.
			if (inputweight - giveweight > 0) {
				giveBackWeight
						.setText(Utils.formatString(giveweight) + "克");
				if (inputweight - giveweight > overweight) {
					overBackWeight.setText(Utils.formatString(overweight)
							+ "克");
					lessBackWeight.setText(Utils.formatString((inputweight
							- giveweight - overweight)) + "克");
				} else {
					overBackWeight.setText(Utils.formatString((inputweight
							- giveweight))
							+ "克");
					lessBackWeight.setText("0克");
				}
			} else {
				giveBackWeight.setText(Utils.formatString(inputweight)
						+ "克");
				overBackWeight.setText("0克");
				lessBackWeight.setText("0克");
			}

		} else if (type.equals("1")) {
			// A single lot in mode "1" is shown entirely as over grams, with the tier taken from
			// gain against buyamounts. Price 320, 5 grams and cost 1500 give 1600 and 6.67%, so 2%
			// and a fee of 32.
			backamounts = goldprice * inputweight;
			saleAmounts.setText(Utils.formatString(backamounts) + "元");
			earnsRate = ((backamounts - buyamounts) / buyamounts) * 100;
			earns.setText(Utils.formatString(earnsRate) + "%");
			overBackWeight.setText(Utils.formatString(inputweight) + "克");
			lessBackWeight.setText("0克");
			giveBackWeight.setText("0克");
			if (earnsRate >= 10) {
				overBackRate.setText("3%");
				overRate = 3;
			} else if (earnsRate >= 5 && earnsRate < 10) {
				overBackRate.setText("2%");
				overRate = 2;
			} else if (earnsRate > 0 && earnsRate < 5) {
				overBackRate.setText("1%");
				overRate = 1;
			} else if (earnsRate <= 0) {
				overBackRate.setText("0.5%");
				overRate = 0.5;
			}

			backCost.setText(Utils.formatString(backamounts * overRate / 100) + "元");
		} else if (type.equals("2")) {
			// Mode "2" shows all grams as less and charges a flat 3% of the sale.
			backamounts = goldprice * inputweight;
			saleAmounts.setText(Utils.formatString(backamounts) + "元");
			earnsRate = ((backamounts - buyamounts) / buyamounts) * 100;
			earns.setText(Utils.formatString(earnsRate) + "%");
			lessBackWeight.setText(Utils.formatString(inputweight) + "克");
			overBackWeight.setText("0克");
			giveBackWeight.setText("0克");
			overBackRate.setText("0%");
			backCost.setText(Utils.formatString(backamounts * 3 / 100) + "元");
		} else if (type.equals("3")) {
			// Mode "3" shows all grams as give, reports no gain and charges a flat 3% of the sale.
			backamounts = goldprice * inputweight;
			saleAmounts.setText(Utils.formatString(backamounts) + "元");
			earnsRate = 0;
			earns.setText("0%");
			giveBackWeight.setText(Utils.formatString(inputweight) + "克");
			overBackWeight.setText("0克");
			lessBackWeight.setText("0克");
			overBackRate.setText("0%");
			backCost.setText(Utils.formatString(backamounts * 3 / 100) + "元");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the reply to the request code 1 sent from the sell button, returned with
		// RESULT_CANCELED.
		if (data != null && requestCode == 1 && resultCode == RESULT_CANCELED) {

			// Lot details from ApartSale replace the account-wide values. type decides which
			// single weight field receives the lot's weight, and the others are zeroed.
			strID = data.getStringExtra("id").substring(1);
			freeWeight.setText(data.getStringExtra("weight") + "克");
			startDate.setText(data.getStringExtra("starttime"));
			endDate.setText(data.getStringExtra("endtime"));
			buyamounts = data.getDoubleExtra("amounts", 0);
			buyCost.setText(Utils.formatString(data.getDoubleExtra("amounts", 0))
					+ "元");
			type = data.getStringExtra("type");
			if (type.equals("1")) {
				lessweight = Double.valueOf(data.getStringExtra("weight"));
				overweight = 0;
				giveweight = 0;
			} else if (type.equals("2")) {
				overweight = Double.valueOf(data.getStringExtra("weight"));
				lessweight = 0;
				giveweight = 0;
			} else if (type.equals("3")) {
				giveweight = Double.valueOf(data.getStringExtra("weight"));
				lessweight = 0;
				overweight = 0;
			}
			weight = giveweight + lessweight + overweight;
			// Cost per gram of the picked lot, for example 1500 / 5 = 300.
			double aver = buyamounts
					/ Double.valueOf(data.getStringExtra("weight"));

			buyAverage.setText(Utils.formatString(aver) + "元/克");
			// Setting the entry fires the watcher, which checks it against the freeWeight set
			// above and reprices with the new type. That is why freeWeight and type are set first.
			saleWeight.setText(data.getStringExtra("weight"));

		}
	}

	/**
	 * Asks whether selling is open now and passes the reply text to the String overload.
	 */
	private void loadTime() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.shop.example/api/product/Ifbuyback/", null, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false);
					if (error == null) {
						loadTime((String) result);

					} else {

						Utils.ShowToast(
								SaleGoldOnLine.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content));
					}
				}
			}).start();

		} else {

			Utils.ShowToast(SaleGoldOnLine.this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * Status "0" clears flag, keeps errormsg in tip and shows it. Status "1" sets flag. Any other
	 * status or a parse error leaves flag unchanged, and parse errors are only printed.
	 */
	private void loadTime(String result) {
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.optString("status", "").equals("0")) {
					flag = false;
					tip = json.optString("errormsg");
					Utils.Dialog(SaleGoldOnLine.this,
							getString(R.string.dialog_tip),
							json.optString("errormsg"));

				} else if (json.optString("status", "").equals("1")) {
					flag = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each view is compared with separate ifs, after the base class has handled the click.
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == selectDate) {
			selectDateLayout.setVisibility(View.VISIBLE);
		}
		if (v == sell) {
			// The sell button works only after a successful loadInfo. Request code 1 matches the
			// check in onActivityResult.
			if (strData != null) {
				Intent intent = new Intent(SaleGoldOnLine.this,
						ApartSale.class);
				Bundle bundle = new Bundle();
				bundle.putString("data", strData);
				bundle.putString("start", startDate.getText().toString());
				bundle.putString("end", endDate.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);

			}
		}
		if (v == lookRules) {
			imgLayout.setVisibility(View.VISIBLE);

		}
		if (v == imgLayout) {
			imgLayout.setVisibility(View.GONE);
		}
		if (v == submit) {
			// Submit passes three gates in order: selling is open, the account is authenticated
			// (otherwise the ID check screen opens), and the entry is at least 1 gram. On success
			// it opens Browser with the weight, dates, optional oid and agreement action, then
			// closes this screen.
			if (flag) {

				if (Welvenix.APP.isAuther()) {
					if (!TextUtils.isEmpty(saleWeight.getText().toString())
							&& (Double.valueOf(saleWeight.getText().toString()) >= 1)) {

						Bundle bundle = new Bundle();
						bundle.putString("weight", saleWeight.getText()
								.toString());
						bundle.putString("startDate", startDate.getText()
								.toString());
						bundle.putString("endDate", endDate.getText()
								.toString());
						if (!strID.equals("")) {
							bundle.putString("oid", strID);
						}
						bundle.putString("action", "agreement_buy_back");
						goActivity(Browser.class, bundle);
						finish();
					} else {
						Utils.Dialog(SaleGoldOnLine.this, getString(R.string.Maijin_tip),
								"最低卖出1克黄金");
					}

				} else {
					goActivity(AuthenticateIDCard.class);
				}


			} else {
				Utils.Dialog(SaleGoldOnLine.this, getString(R.string.Maijin_tip),
						tip);
			}
		}
		// Tapping the picker's background closes it without changing the range.
		if (v == selectDateLayout) {

			selectDateLayout.setVisibility(View.GONE);

		}
		if (v == cancel) {
			selectDateLayout.setVisibility(View.GONE);
		}
		if (v == ok) {
			// Reads the selections from the wheel tags. Year and month strings become ints, so
			// "03" compares as 3.
			startyear = Integer.valueOf(selectsStartYear.getTag().toString());
			startmonth = Integer.valueOf(selectsStartMonth.getTag().toString());
			endyear = Integer.valueOf(selectsEndYear.getTag().toString());
			endmonth = Integer.valueOf(selectsEndMonth.getTag().toString());

			// The range must move forward. In the same year the start month must be earlier, so
			// 2015-03 to 2015-03 is rejected, while a later end year accepts any months. A
			// rejected range clears tag and leaves the picker open.
			if (startyear > endyear) {
				tag = false;
				Utils.Dialog(SaleGoldOnLine.this, getString(R.string.Maijin_tip),
						"请选择正确的起止时间！");
			} else if (startyear == endyear) {
				if (startmonth >= endmonth) {
					tag = false;
					Utils.Dialog(SaleGoldOnLine.this, getString(R.string.Maijin_tip),
							"请选择正确的起止时间！");
				} else {

					// An accepted range is written to the labels in "yyyy-MM" form, and loadInfo
					// sends these labels.
					tag = true;
					startDate.setText(selectsStartYear.getTag().toString()
							+ "-" + selectsStartMonth.getTag().toString());
					endDate.setText(selectsEndYear.getTag().toString() + "-"
							+ selectsEndMonth.getTag().toString());
					selectDateLayout.setVisibility(View.GONE);
					loadInfo();
				}
			} else if (startyear < endyear) {
				tag = true;
				startDate.setText(selectsStartYear.getTag().toString() + "-"
						+ selectsStartMonth.getTag().toString());
				endDate.setText(selectsEndYear.getTag().toString() + "-"
						+ selectsEndMonth.getTag().toString());
				selectDateLayout.setVisibility(View.GONE);
				loadInfo();
			}
		}

	}

	/**
	 * Wheel adapter over the years list set by initUI. getItem inflates the shared item layout
	 * through super and writes the "year" value into its text view. The visible label comes from
	 * there, and getItemText returns an empty string.
	 */
	private class SelectYearAdapter extends AbstractWheelTextAdapter {

		JSONArray years = new JSONArray();

		protected SelectYearAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
		}

		@Override
		public int getItemsCount() {
			return years.length();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			JSONObject json = years.optJSONObject(index);
			View view = super.getItem(index, cachedView, parent);

			TextView tv = (TextView) view.findViewById(R.id.select_custom_text);
			tv.setText(json.optString("year", ""));

			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}

	/**
	 * Same shape as the year adapter, reading the "month" field of months.
	 */
	private class SelectMonthAdapter extends AbstractWheelTextAdapter {

		JSONArray months = new JSONArray();

		protected SelectMonthAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
		}

		@Override
		public int getItemsCount() {
			return months.length();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			JSONObject json = months.optJSONObject(index);
			View view = super.getItem(index, cachedView, parent);

			TextView tv = (TextView) view.findViewById(R.id.select_custom_text);
			tv.setText(json.optString("month", ""));

			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}
}
