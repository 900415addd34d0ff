/*
 * Shows a payment result screen, inflated from pay_result2, with a coupon popup, two tip tiles and
 * buyback pages gated by login. initUI binds views, reads action from the extras and starts
 * loadQuanList. A non-empty coupon list opens the popup and sends loadQuanReaded. ifHuigouwuyou
 * starts true and is only ever set to true, so home and order details always take the buyback
 * branch. There, a logged-in user goes to HuigouWuyouShoppingList with the stored uid appended to
 * the page address, and anyone else goes to Login. The remaining taps open shop lists in Browser
 * or hide overlays.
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
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.MyCouponsAdapter2;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOks2 extends BaseActivity {

	private ImageView tanchuangIV;
	private RelativeLayout quanTanchuangRL;
	private ImageView quanCloseIV;
	private ListView quanLV;
	/**
	 * Rebuilt on each successful list load, and its data field is the couponlist array rendered in
	 * quanLV.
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
	 * Starts true, and initUI only ever assigns true, so every home or order-details tap in
	 * onClick takes the buyback branch.
	 */
	private boolean ifHuigouwuyou = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result2);

		// Runs after setContentView because each lookup inside it reads the inflated pay_result2
		// views.
		initUI();
	}

	private void initUI() {

		quanTanchuangRL = (RelativeLayout) findViewById(R.id.pay_result_quan_tankuang);
		tanchuangIV = (ImageView) findViewById(R.id.tanchaung_coupons_close_iv);
		tanchuangIV.setOnClickListener(this);
		quanLV = (ListView) findViewById(R.id.tanchaung_coupons_list);
		// Any row tap, regardless of position, hides the popup and opens MyCoupons while this
		// screen stays underneath.
		quanLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				quanTanchuangRL.setVisibility(View.GONE);
				goActivity(MyCoupons.class);

			}
		});
		// Same id as tanchuangIV, so both fields hold the same close icon. The id check at the end
		// of onClick hides the popup for it.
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

		// getExtras() is used without a null check, so this screen must be launched with extras.
		Bundle bundle = getIntent().getExtras();
		action = bundle.getString("action");
		if (bundle.getString("from") != null) {
			if (bundle.getString("from").equals("huigouwuyou")) {
				ifHuigouwuyou = true;
			}
		}
		// Any non-null keshu shows the tip layout. When the extra is absent, its XML visibility
		// stays.
		if (bundle.getString("keshu") != null) {
			if (bundle.getString("keshu").equals("11")) {
				tipLayout.setVisibility(View.VISIBLE);
			} else {
				tipLayout.setVisibility(View.VISIBLE);
			}
		}
		// Called last so the callback finds loadingLayout, quanTanchuangRL and quanLV already
		// bound.
		loadQuanList();
	}

	/**
	 * Reads a coupon-count response and fills tile one from data[0] and tile two from data[1]. A
	 * tile appears only when its count is not the string "0". A one-entry array fills tile one
	 * before index 1 throws a JSONException, which is caught and printed.
	 */
	private void loadNums() {

		if (Utils.CheckNetwork()) {
			// Shown before the request and hidden at the top of the callback for every outcome.
			// The offline path skips it.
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
							// The callback treats a null method as success. Otherwise method holds
							// the pipe client's error constant.
							if (method == null) {
								if (response != null) {
									try {
										JSONObject responseObj = new JSONObject(
												response.toString());
										if (responseObj.optString("status")
												.equals("1")) {
											JSONArray myQuans = responseObj
													.optJSONArray("data");
											// Example: data[0] with count "2" shows tile one with
											// its num, title and "2张". A count of "0" leaves the
											// tile untouched.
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
												// Builds the validity line from data[1] as the
												// prefix plus the converted begin date, a hyphen and
												// the converted end date.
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
								// Example: ERR_TIME_OUT selects the timeout text. ERR_GET_ERR
								// falls to the system-error text, which the next check then
								// replaces with the get-data text. Other errors stay on
								// system-error.
								int err_tip;
								if (method == SinhaPipeClient.ERR_TIME_OUT) {
									err_tip = R.string.dialog_network_error_timeout;
								} else {
									err_tip = R.string.dialog_system_error_content;
								}
								if (method == SinhaPipeClient.ERR_GET_ERR) {
									err_tip = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(PayOks2.this, err_tip);
							}
						}
					});
			sinhapipeMethod.start();
		} else {
			Utils.ShowToast(PayOks2.this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * Loads the coupon list for the popup. Status "1" with at least one coupon shows the popup,
	 * fills quanLV and then sends loadQuanReaded.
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
											// The null test must precede length(), since
											// optJSONArray gives null for a missing or non-array
											// key. An empty list keeps the popup hidden and sends
											// no follow-up request.
											if (responseObj
													.optJSONArray("couponlist") != null
													&& responseObj
															.optJSONArray(
																	"couponlist")
															.length() > 0) {
												quanTanchuangRL
														.setVisibility(View.VISIBLE);
												adapters = new MyCouponsAdapter2(
														PayOks2.this);
												// choosInt and data are assigned straight onto the
												// adapter before quanLV receives it.
												adapters.choosInt = 999;
												adapters.data = responseObj
														.optJSONArray("couponlist");
												quanLV.setVisibility(View.VISIBLE);
												quanLV.setAdapter(adapters);
												// Only with at least two coupons does the entry at
												// index 1 get key "1" set to "1" in the array the
												// adapter is already using.
												if (adapters.data.length() > 1) {
													adapters.data
															.getJSONObject(1)
															.put("1", "1");
												}
												loadQuanReaded();
											}
										} else {
											// For any status other than "1", no toast is shown,
											// whatever errormsg holds.
											if (responseObj.optString("errormsg")
													.equals("无优惠券")) {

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
								Utils.ShowToast(PayOks2.this, err_tip);
							}
						}
					});
			sinhapipeMethod.start();
		} else {
			Utils.ShowToast(PayOks2.this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * Fires a follow-up GET after the popup list is shown. The loading overlay is left alone, and
	 * the parsed response updates no view. Only the offline case shows a toast.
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
			Utils.ShowToast(PayOks2.this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * After super.onClick, each branch compares v by identity in its own if, so only the branches
	 * for the tapped view run.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == goHome) {
			if (ifHuigouwuyou) {
				// Logged-in users get the buyback home list with the uid from the "Realname"
				// preferences appended. A missing uid appends "". Others are sent to Login and
				// this screen stays.
				if (Welvenix.APP.logined) {
					Bundle bundle = new Bundle();
					bundle.putString(
							"url",
							"https://www.goldshop.example/api/buybackfree/index/uid/"
									+ this.getSharedPreferences("Realname",
											this.MODE_PRIVATE).getString("uid",
											"") + "");
					goActivity(HuigouWuyouShoppingList.class, bundle);
				} else {
					goActivity(Login.class);
				}
			} else {
				finish();
			}
		}
		if (v == orderDetails) {
			if (ifHuigouwuyou) {
				// For order details, a logged-in user gets the buyback order list and this screen
				// closes. The Login path leaves it open so the user comes back here.
				if (Welvenix.APP.logined) {
					Bundle bundle = new Bundle();
					bundle.putString("url",
							"https://www.goldshop.example/api/buybackfree/orderlist/uid/"
									+ this.getSharedPreferences("Realname",
											this.MODE_PRIVATE).getString("uid",
											"") + "");
					goActivity(HuigouWuyouShoppingList.class, bundle);
					finish();
				} else {
					goActivity(Login.class);
				}
			} else {
				Bundle bundle = new Bundle();
				// action must be non-null here. Example: "5" passes action "5" to OrderTotal,
				// "特价金" opens it with no extras, and anything else passes choose "33".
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
		// Opens the type 1 shop list in Browser with action "sb" and closes this screen, as tile
		// one does below.
		if (v == coupnsArea) {
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.goldshop.example/api/coupon/Shoplist/type/1");
			bundle.putString("action", "sb");
			goActivity(Browser.class, bundle);
			finish();
		}
		// Tapping the tip backdrop or its close icon hides the tip layout.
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
		// Tile two differs from tile one only by opening the type 2 shop list.
		if (v == twoLayout) {
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.goldshop.example/api/coupon/Shoplist/type/2");
			bundle.putString("action", "sb");
			goActivity(Browser.class, bundle);
			finish();
		}
		// Matching by id covers the popup close icon whichever of its two field references
		// received the click.
		if (v.getId() == R.id.tanchaung_coupons_close_iv) {
			quanTanchuangRL.setVisibility(View.GONE);
		}
	}
}
