/*
 * Shows the result screen after a payment and offers coupon follow-ups. onCreate inflates the
 * layout, and initUI binds every view, reads the launch extras into action and ifHuigouwuyou, then
 * starts loadQuanList. A non-empty coupon list from the server opens the popup list and sends
 * loadQuanReaded as a second request. loadNums, when called, fills the two tip tiles from a
 * coupon-count response. onClick routes taps after the extras are read: home and order details go
 * to buyback pages in Browser or to the normal order flow depending on ifHuigouwuyou, the coupon
 * tiles open shop lists in Browser, and the close controls hide their overlays.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.MyCouponsAdapter2;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOks extends BaseActivity {

	private ImageView tanchuangIV;
	private RelativeLayout quanTanchuangRL;
	private ImageView quanCloseIV;
	private ListView quanLV;
	/**
	 * A new adapter replaces this on each successful list load, and its data field holds the
	 * couponlist array shown in quanLV.
	 */
	private MyCouponsAdapter2 adapters;

	private RelativeLayout loadingLayout;
	private LinearLayout coupnsArea, goHome, orderDetails;

	private RelativeLayout tipLayout;
	private LinearLayout oneLayout, twoLayout;
	private TextView oneAmounts, oneName, oneNums;
	private TextView twoLimits, twoName, twoNums;
	private ImageView close;
	private String action;

	/**
	 * Defaults to false and becomes true only when the "from" extra equals "huigouwuyou". onClick
	 * reads it to choose between the buyback pages and the normal order flow.
	 */
	private boolean ifHuigouwuyou = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		// initUI must run after setContentView, since every findViewById inside it needs the
		// inflated pay_result layout.
		initUI();
	}

	private void initUI() {

		quanTanchuangRL = (RelativeLayout) findViewById(R.id.pay_result_quan_tankuang);
		tanchuangIV = (ImageView) findViewById(R.id.tanchaung_coupons_close_iv);
		tanchuangIV.setOnClickListener(this);
		quanLV = (ListView) findViewById(R.id.tanchaung_coupons_list);
		// A tap on any row, whatever its position, hides the popup and opens MyCoupons without
		// finishing this screen.
		quanLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				quanTanchuangRL.setVisibility(View.GONE);
				goActivity(MyCoupons.class);

			}
		});
		// Uses the same view id as tanchuangIV, so both fields point at the same close icon. Its
		// clicks are handled by the id check at the end of onClick.
		quanCloseIV = (ImageView) findViewById(R.id.tanchaung_coupons_close_iv);
		quanCloseIV.setOnClickListener(this);

		goHome = (LinearLayout) findViewById(R.id.pay_result_go_home);
		goHome.setOnClickListener(this);
		orderDetails = (LinearLayout) findViewById(R.id.pay_result_order_details);
		orderDetails.setOnClickListener(this);
		coupnsArea = (LinearLayout) findViewById(R.id.pay_result_coupons_area);
		coupnsArea.setOnClickListener(this);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		tipLayout = (RelativeLayout) findViewById(R.id.pay_result_show_content_layout);
		tipLayout.setOnClickListener(this);

		oneLayout = (LinearLayout) findViewById(R.id.pay_result_100_layout);
		oneLayout.setOnClickListener(this);
		oneAmounts = (TextView) findViewById(R.id.pay_result_100_amounts);
		oneName = (TextView) findViewById(R.id.pay_result_100_name);
		oneNums = (TextView) findViewById(R.id.pay_result_100_nums);

		twoLayout = (LinearLayout) findViewById(R.id.pay_result_520_layout);
		twoLayout.setOnClickListener(this);
		twoLimits = (TextView) findViewById(R.id.pay_result_520_limits);
		twoName = (TextView) findViewById(R.id.pay_result_520_name);
		twoNums = (TextView) findViewById(R.id.pay_result_520_nums);

		close = (ImageView) findViewById(R.id.pay_result_close_content);
		close.setOnClickListener(this);

		// getExtras() is dereferenced directly, so the launching intent has to carry extras.
		// action may come back null and is compared only in the non-buyback order-details branch.
		Bundle bundle = getIntent().getExtras();
		action = bundle.getString("action");
		// The null check comes first so equals is never called on a missing extra. Any other value
		// leaves the flag false.
		if (bundle.getString("from") != null) {
			if (bundle.getString("from").equals("huigouwuyou")) {
				ifHuigouwuyou = true;
			}
		}
		// Any non-null keshu makes the tip layout visible. Without the extra, the layout keeps the
		// visibility set in XML.
		if (bundle.getString("keshu") != null) {
			if (bundle.getString("keshu").equals("11")) {
				tipLayout.setVisibility(View.VISIBLE);
			} else {
				tipLayout.setVisibility(View.VISIBLE);
			}
		}
		// Started only after all views are bound, because its callback touches loadingLayout,
		// quanTanchuangRL and quanLV.
		loadQuanList();
	}

	/**
	 * Fetches coupon counts and fills tile one from data[0] and tile two from data[1], showing a
	 * tile only when its count string is not "0". If data has a single entry, tile one is filled
	 * and the JSONException from index 1 is caught and printed.
	 */
	private void loadNums() {

		if (Utils.CheckNetwork()) {
			// The overlay shown here is hidden first thing in the callback, on success and on
			// error alike. When offline it is never shown.
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpclient = new SinhaPipeClient();
			String url = "https://www.goldshop.example/api/coupon/Couponlist2";
			httpclient.Config("get", url, null, false);
			SinhaPipeMethod sinhapipeMethod = new SinhaPipeMethod(httpclient,
					new SinhaPipeMethod.MethodCallback() {

						@SuppressWarnings("unused")
						@Override
						public void CallFinished(String method, Object response) {
							Utils.animView(loadingLayout, false);
							// A null method means the request succeeded. Any other value is an
							// error constant of the pipe client.
							if (method == null) {
								if (response != null) {
									try {
										JSONObject responseObj = new JSONObject(
												response.toString());
										if (responseObj.optString("status")
												.equals("1")) {
											JSONArray myQuans = responseObj
													.optJSONArray("data");
											// Example: a count of "3" shows tile one with "3张" as
											// its count text. A count of "0" skips the block and
											// leaves the tile as the layout set it.
											if (!myQuans.getJSONObject(0)
													.getString("count")
													.equals("0")) {
												tipLayout
														.setVisibility(View.VISIBLE);
												oneAmounts.setText(myQuans
														.getJSONObject(0)
														.getString("num"));
												oneName.setText(myQuans
														.getJSONObject(0)
														.getString("title"));
												oneNums.setText(myQuans
														.getJSONObject(0)
														.getString("count")
														+ "张");
												oneLayout
														.setVisibility(View.VISIBLE);
											}
											if (!myQuans.getJSONObject(1)
													.getString("count")
													.equals("0")) {
												tipLayout
														.setVisibility(View.VISIBLE);
												// The validity text is the prefix, then
												// StringToDate2(begin), a hyphen and
												// StringToDate2(end), all taken from data[1].
												twoLimits
														.setText("有效期："
																+ Utils.StringToDate2(myQuans
																		.getJSONObject(
																				1)
																		.getString(
																				"begin"))
																+ "-"
																+ Utils.StringToDate2(myQuans
																		.getJSONObject(
																				1)
																		.getString(
																				"end")));
												twoName.setText(myQuans
														.getJSONObject(1)
														.getString("title"));
												twoNums.setText(myQuans
														.getJSONObject(1)
														.getString("count")
														+ "张");
												twoLayout
														.setVisibility(View.VISIBLE);
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								// Example: a timeout gives the timeout text. ERR_GET_ERR first
								// gets the system-error text in the else branch, which the next
								// check then overrides with the get-data text. Any other error
								// keeps the system-error text.
								int err_tip;
								if (method == SinhaPipeClient.ERR_TIME_OUT) {
									err_tip = R.string.dialog_network_error_timeout;
								} else {
									err_tip = R.string.dialog_system_error_content;
								}
								if (method == SinhaPipeClient.ERR_GET_ERR) {
									err_tip = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(PayOks.this, err_tip);
							}
						}
					});
			sinhapipeMethod.start();
		} else {
			Utils.ShowToast(PayOks.this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * Asks the server for the coupon list. Only a status of "1" with a non-empty couponlist opens
	 * the popup, and only then is loadQuanReaded sent.
	 */
	private void loadQuanList() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient fragHttpClient = new SinhaPipeClient();
			String url = "https://www.goldshop.example/api/coupon/Toviewcou";
			fragHttpClient.Config("get", url, null, false);
			SinhaPipeMethod sinhapipeMethod = new SinhaPipeMethod(
					fragHttpClient, new SinhaPipeMethod.MethodCallback() {

						@SuppressWarnings("unused")
						@Override
						public void CallFinished(String method, Object response) {
							Utils.animView(loadingLayout, false);
							if (method == null) {
								if (response != null) {
									try {
										JSONObject responseObj = new JSONObject(
												response.toString());
										if (responseObj.optString("status")
												.equals("1")) {
											// optJSONArray returns null for a missing or non-array
											// key, so the null test comes before length(). An
											// empty array leaves the popup hidden.
											if (responseObj
													.optJSONArray("couponlist") != null
													&& responseObj
															.optJSONArray(
																	"couponlist")
															.length() > 0) {
												quanTanchuangRL
														.setVisibility(View.VISIBLE);
												// The adapter's choosInt and data fields are set
												// directly, before the adapter is attached to
												// quanLV.
												adapters = new MyCouponsAdapter2(
														PayOks.this);
												adapters.choosInt = 999;
												adapters.data = responseObj
														.optJSONArray("couponlist");
												quanLV.setVisibility(View.VISIBLE);
												quanLV.setAdapter(adapters);
												// With two or more coupons, the entry at index 1
												// gets key "1" set to "1" in place, inside the same
												// array the adapter renders. A single coupon is left
												// unchanged.
												if (adapters.data.length() > 1) {
													adapters.data
															.getJSONObject(1)
															.put("1", "1");
												}
												loadQuanReaded();
											}
										} else {
											// For other statuses, the server's errormsg is toasted
											// unless it equals this literal. optString yields ""
											// when errormsg is absent, and that empty text is
											// toasted too.
											if (!responseObj.optString(
													"errormsg").equals(
													"暂时没有优惠券")) {
												Utils.ShowToast(
														PayOks.this,
														responseObj
																.optString("errormsg"));

											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								int err_tip;
								if (method == SinhaPipeClient.ERR_TIME_OUT) {
									err_tip = R.string.dialog_network_error_timeout;
								} else {
									err_tip = R.string.dialog_system_error_content;
								}
								if (method == SinhaPipeClient.ERR_GET_ERR) {
									err_tip = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(PayOks.this, err_tip);
							}
						}
					});
			sinhapipeMethod.start();
		} else {
			Utils.ShowToast(PayOks.this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * Sends a follow-up GET once the popup is filled. It does not touch the loading overlay, and
	 * its parsed response changes no view.
	 */
	private void loadQuanReaded() {
		if (Utils.CheckNetwork()) {
			SinhaPipeClient fragHttpClient = new SinhaPipeClient();
			String url = "https://www.goldshop.example/api/coupon/Uptoviewcou";
			fragHttpClient.Config("get", url, null, false);
			SinhaPipeMethod sinhapipeMethod = new SinhaPipeMethod(
					fragHttpClient, new SinhaPipeMethod.MethodCallback() {

						@SuppressWarnings("unused")
						@Override
						public void CallFinished(String method, Object response) {
							if (method == null) {
								if (response != null) {
									try {
										JSONObject responseObj = new JSONObject(
												(String) response);
										if (responseObj.optString("status", "")
												.equals("1")) {
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								int err_tip = method == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								err_tip = method == fragHttpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: err_tip;
							}
						}
					});
			sinhapipeMethod.start();
		} else {
			Utils.ShowToast(PayOks.this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * super.onClick runs first. Each later check compares v by identity in a separate if, so a tap
	 * runs only the branches for its own view.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == goHome) {
			// In the buyback flow, home opens the buyback index page in Browser and keeps this
			// screen. Otherwise finish() returns to whatever launched it.
			if (ifHuigouwuyou) {
				Bundle bundle = new Bundle();
				bundle.putString("url",
						"https://www.goldshop.example/api/buybackfree/index");
				goActivity(Browser.class, bundle);
			} else {
				finish();
			}
		}
		if (v == orderDetails) {
			// Buyback order details open the buyback order list in Browser and then close this
			// screen.
			if (ifHuigouwuyou) {
				Bundle bundle = new Bundle();
				bundle.putString("url",
						"https://www.goldshop.example/api/buybackfree/orderlist");
				goActivity(Browser.class, bundle);
				finish();
			} else {
				Bundle bundle = new Bundle();
				// action must be non-null here. Example: "5" opens OrderTotal with action "5",
				// "特价金" opens it with no extras, and any other value passes choose "33".
				if (action.equals("5")) {
					bundle.putString("action", "5");
					goActivity(OrderTotal.class, bundle);
				} else if (action.equals("特价金")) {
					goActivity(OrderTotal.class);
				} else {
					bundle.putString("choose", "33");
					goActivity(OrderTotal.class, bundle);
				}
				finish();
			}
		}
		// The coupon area and tile one both open the type 1 shop list with action "sb" and close
		// this screen. Tile two opens type 2 the same way.
		if (v == coupnsArea) {
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.goldshop.example/api/coupon/Shoplist/type/1");
			bundle.putString("action", "sb");
			goActivity(Browser.class, bundle);
			finish();
		}
		// A tap on the tip backdrop itself or on its close icon hides the tips.
		if (v == tipLayout || v == close) {
			tipLayout.setVisibility(View.GONE);
		}
		if (v == oneLayout) {
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.goldshop.example/api/coupon/Shoplist/type/1");
			bundle.putString("action", "sb");
			goActivity(Browser.class, bundle);
			finish();
		}
		if (v == twoLayout) {
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.goldshop.example/api/coupon/Shoplist/type/2");
			bundle.putString("action", "sb");
			goActivity(Browser.class, bundle);
			finish();
		}
		// Matching by id rather than by field hides the coupon popup whichever of tanchuangIV or
		// quanCloseIV registered the click.
		if (v.getId() == R.id.tanchaung_coupons_close_iv) {
			quanTanchuangRL.setVisibility(View.GONE);
		}
	}
}
