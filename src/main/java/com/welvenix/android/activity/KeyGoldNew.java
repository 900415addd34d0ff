/*
 * Shows a gold-bar shopping screen: a web page, up to four ad images, and two grids of bar
 * products, where tapping a product opens its list in the in-app browser. initUI binds the views
 * and starts the product request. onCreate then starts the ad request and the price request. Each
 * request reports back through a callback that parses JSON and then updates views or shows a
 * toast. Both grids share one selection: after any click only the clicked item is marked, and
 * every other item in either list is cleared. Login state decides whether the two buy areas open
 * XinfuJintiao or Login.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.KeyBarsTypeAdapter;
import com.welvenix.android.adapter.KeyBarsWeightAdapter;
import com.welvenix.android.bean.KeyBars;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for goActivity, which is used here to launch screens with or without a
 * Bundle.
 */
public class KeyGoldNew extends BaseActivity {

	private WebView myWebV;
	private String url = null;

	private GridView typeGrid;
	private KeyBarsTypeAdapter typeAdapter;
	private ArrayList<KeyBars> typeArray;

	private GridView weightGrid;
	private KeyBarsWeightAdapter weightAdapter;
	/**
	 * weightAdapter0 and weigtArray0 back typeGrid with the first category's products, while
	 * weightAdapter and weigtArray back weightGrid with the second.
	 */
	private KeyBarsWeightAdapter weightAdapter0;
	private ArrayList<KeyBars> weigtArray;
	private ArrayList<KeyBars> weigtArray0;

	private LinearLayout weightLayout;
	private TextView title1;
	private TextView title2;
	/**
	 * Set from the launching intent's extras in initUI, and only when non-empty; otherwise it
	 * stays null.
	 */
	private String vid = null;

	private RelativeLayout loadingLayout;
	private LinearLayout suishouLL, suishouLL2;
	private ImageView ad1IV, ad2IV, ad3IV, ad4IV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.key_gold_new);
		initUI();
		getAd();
		loadGoldBarPrice();
	}

	private void initUI() {
		ad1IV = (ImageView) findViewById(R.id.key_gold_ad1_iv);
		ad2IV = (ImageView) findViewById(R.id.key_gold_ad2_iv);
		ad3IV = (ImageView) findViewById(R.id.key_gold_ad3_iv);
		ad4IV = (ImageView) findViewById(R.id.key_gold_ad4_iv);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		suishouLL = (LinearLayout) findViewById(R.id.key_gold_suishouzan_iv);
		suishouLL2 = (LinearLayout) findViewById(R.id.key_gold_suishouzan2_iv);
		// Both buy areas follow the same rule: a logged-in user goes to XinfuJintiao, anyone else
		// to Login.
		suishouLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Welvenix.APP.logined)
					goActivity(XinfuJintiao.class);
				else
					goActivity(Login.class);
			}
		});
		suishouLL2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Welvenix.APP.logined)
					goActivity(XinfuJintiao.class);
				else
					goActivity(Login.class);
			}
		});

		findViewById(R.id.include_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		title1 = (TextView) findViewById(R.id.key_gold_title_text1);
		title2 = (TextView) findViewById(R.id.key_gold_title_text2);

		typeGrid = (GridView) findViewById(R.id.key_gold_type_list);
		weightLayout = (LinearLayout) findViewById(R.id.key_gold_weight_layout);
		weightGrid = (GridView) findViewById(R.id.key_gold_weight_list);

		// Clicks can only arrive after loadGold has set weightAdapter0, and by then weigtArray0
		// exists. weigtArray and weightAdapter may still be null if parsing stopped early.
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Select the clicked item in this grid and clear the other grid's selection
				for (int i = 0; i < weigtArray0.size(); i++) {
					if (i == position)
						weigtArray0.get(i).setSelect(true);
					else
						weigtArray0.get(i).setSelect(false);
				}
				// Guarded because the second list may not be bound yet; whenever weightAdapter is
				// non-null weigtArray is too, since loadGold builds the list before the adapter.
				if (weightAdapter != null) {
					for (int i = 0; i < weigtArray.size(); i++) {
						weigtArray.get(i).setSelect(false);
					}
					weightAdapter.notifyDataSetChanged();
				}
				// Redraws the grid so the new selection flags show.
				weightAdapter0.notifyDataSetChanged();
				Bundle bundle = new Bundle();
				// The product id is appended to a fixed path, so id 42 gives
				// .../mallprolist/id/42; goldtype "1" marks the first grid and goldp carries the
				// clicked index as text, so position 3 becomes "3".
				bundle.putString("url",
						"https://www.goldshop.example/api/apphtml/mallprolist/id/"
								+ weigtArray0.get(position).getId());
				bundle.putString("goldtype", "1");
				bundle.putString("goldp", position + "");
				goActivity(Browser.class, bundle);
			}
		});
		weightGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Select the clicked item in this grid and clear the other grid's selection
				for (int i = 0; i < weigtArray.size(); i++) {
					if (i == position)
						weigtArray.get(i).setSelect(true);
					else
						weigtArray.get(i).setSelect(false);
				}
				// No null guard is needed here: weightGrid has cells only after loadGold bound
				// weightAdapter, and weigtArray0 and weightAdapter0 were set before that.
				for (int i = 0; i < weigtArray0.size(); i++) {
					weigtArray0.get(i).setSelect(false);
				}
				weightAdapter0.notifyDataSetChanged();
				weightAdapter.notifyDataSetChanged();
				Bundle bundle = new Bundle();
				bundle.putString("url",
						"https://www.goldshop.example/api/apphtml/mallprolist/id/"
								+ weigtArray.get(position).getId());
				// goldtype "2" marks the second grid; url and goldp follow the same pattern as the
				// first grid.
				bundle.putString("goldtype", "2");
				bundle.putString("goldp", position + "");
				goActivity(Browser.class, bundle);
			}
		});
		// Only non-empty extras are used: an empty title keeps the layout's own text, and an empty
		// vid leaves vid null.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("vid") != null
					&& !extras.getString("vid").equals("")) {
				vid = extras.getString("vid");
			}

			if (extras.getString("title") != null
					&& !extras.getString("title").equals("")) {
				title1.setText(extras.getString("title"));

			}
		}
		myWebV = (WebView) findViewById(R.id.key_gold_new_wv);

		// Turns on JavaScript, automatic window opening, DOM storage and file access; wide
		// viewport with overview mode fits the page to the screen width.
		myWebV.getSettings().setJavaScriptEnabled(true);
		myWebV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebV.getSettings().setDomStorageEnabled(true);
		myWebV.getSettings().setAllowFileAccess(true);
		myWebV.getSettings().setUseWideViewPort(true);
		myWebV.getSettings().setLoadWithOverviewMode(true);
		myWebV.setHorizontalScrollBarEnabled(false);// 水平不显示
		myWebV.setVerticalScrollBarEnabled(false); // 垂直不显示

		myWebV.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		myWebV.loadUrl("https://www.goldshop.example/h5/wxshop/apptsthis");
		// Started after both grid listeners are attached, so they are in place before any product
		// data is bound.
		loadGold();
	}

	/**
	 * Fetches the gold price with no parameters and shows the loading indicator until the callback
	 * runs; without a network it only shows a toast.
	 */
	public void loadGoldBarPrice() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/Goldprice",
					new ArrayList<NameValuePair>(), false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String ex, Object data) {
							// Hidden first thing in the callback, so it goes away on success, on
							// error and on a JSON failure alike.
							Utils.animView(loadingLayout, false);
							try {
								if (ex == null) {
									if (data != null) {
										JSONObject mainObj = new JSONObject(
												data.toString());
										if (mainObj.optString("status")
												.equals("1")) {
											mainObj.optJSONObject("data");
										}
									}
								} else {
									// ex is matched by reference against the client's two error
									// constants: timeout and fetch failure get their own messages,
									// and any other error string gets the generic system error.
									Utils.ShowToast(
											KeyGoldNew.this,
											ex == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
													: ex == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
															: R.string.dialog_system_error_content);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
		} else {
			Utils.ShowToast(KeyGoldNew.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Requests ads of type 3 and fills four image views from the first two response entries: entry
	 * 0 feeds ad1IV and ad3IV, and entry 1 feeds ad2IV and ad4IV. A pair is hidden when its entry
	 * is absent, its status is not "1" or it has no images.
	 */
	private void getAd() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("type", "3"));
			httpClient
					.Config("get",
							"https://www.goldshop.example/api/Passport/Getadvertising/",
							paramsList, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String ex, Object data) {
							try {
								if (ex == null) {
									if (data != null) {
										// Casts instead of calling toString, so this callback
										// requires data to be a String.
										JSONObject mainObj = new JSONObject(
												(String) data);
										// When the response has status "1" but a missing or
										// empty data array, this check fails and all four ad
										// views are hidden.
										if (mainObj.optString("status")
												.equals("1")
												&& mainObj.optJSONArray("data") != null
												&& mainObj.optJSONArray("data")
														.length() > 0) {
											JSONArray dataarray = mainObj
													.optJSONArray("data");
											JSONObject ad1obj = dataarray
													.optJSONObject(0);
											if (ad1obj.optString("status")
													.equals("1")
													&& ad1obj.optJSONArray(
															"imglist") != null
													&& ad1obj.optJSONArray(
															"imglist")
															.length() > 0) {
												JSONArray imglist = ad1obj
														.optJSONArray("imglist");
												// Each pass sends the next URL to the same two
												// views, so later images replace earlier ones.
												for (int i = 0; i < imglist
														.length(); i++) {
													JSONObject ad2obj = imglist
															.optJSONObject(i);
													String imgurl = ad2obj
															.optString("img");
													// Both views in a pair get the same URL; the
													// listener ignores every event, so a failed load
													// leaves the view visible.
													Welvenix.imageLoader
															.displayImage(
																	imgurl,
																	ad1IV,
																	Welvenix.imageLoaderOptions,
																	new ImageLoadingListener() {

																		@Override
																		public void onLoadingStarted(
																				String imageUri,
																				View view) {
																		}

																		@Override
																		public void onLoadingFailed(
																				String imageUri,
																				View view,
																				FailReason failReason) {
																		}

																		@Override
																		public void onLoadingComplete(
																				String imageUri,
																				View view,
																				Bitmap loadedImage) {
																		}

																		@Override
																		public void onLoadingCancelled(
																				String imageUri,
																				View view) {
																		}
																	});
													Welvenix.imageLoader
															.displayImage(
																	imgurl,
																	ad3IV,
																	Welvenix.imageLoaderOptions,
																	new ImageLoadingListener() {

																		@Override
																		public void onLoadingStarted(
																				String imageUri,
																				View view) {
																		}

																		@Override
																		public void onLoadingFailed(
																				String imageUri,
																				View view,
																				FailReason failReason) {
																		}

																		@Override
																		public void onLoadingComplete(
																				String imageUri,
																				View view,
																				Bitmap loadedImage) {
																		}

																		@Override
																		public void onLoadingCancelled(
																				String imageUri,
																				View view) {
																		}
																	});
												}
											} else {
												ad1IV.setVisibility(View.GONE);
												ad3IV.setVisibility(View.GONE);
											}
											// Entry 1 is optional; the length check comes first so
											// index 1 is only read when it exists.
											if (dataarray.length() > 1
													&& dataarray
															.optJSONObject(1)
															.optString("status")
															.equals("1")
													&& dataarray
															.optJSONObject(1)
															.optJSONArray(
																	"imglist") != null
													&& dataarray
															.optJSONObject(1)
															.optJSONArray(
																	"imglist")
															.length() > 0) {
												// Only the first image of entry 1 is used, even if
												// its imglist holds more.
												JSONObject ad2obj = dataarray
														.optJSONObject(1)
														.optJSONArray("imglist")
														.optJSONObject(0);
												final String imgurl = ad2obj
														.optString("img");
												Welvenix.imageLoader
														.displayImage(
																imgurl,
																ad4IV,
																Welvenix.imageLoaderOptions,
																new ImageLoadingListener() {

																	@Override
																	public void onLoadingStarted(
																			String imageUri,
																			View view) {
																	}

																	@Override
																	public void onLoadingFailed(
																			String imageUri,
																			View view,
																			FailReason failReason) {
																	}

																	@Override
																	public void onLoadingComplete(
																			String imageUri,
																			View view,
																			Bitmap loadedImage) {
																	}

																	@Override
																	public void onLoadingCancelled(
																			String imageUri,
																			View view) {
																	}
																});
												Welvenix.imageLoader
														.displayImage(
																imgurl,
																ad2IV,
																Welvenix.imageLoaderOptions,
																new ImageLoadingListener() {

																	@Override
																	public void onLoadingStarted(
																			String imageUri,
																			View view) {
																	}

																	@Override
																	public void onLoadingFailed(
																			String imageUri,
																			View view,
																			FailReason failReason) {
																	}

																	@Override
																	public void onLoadingComplete(
																			String imageUri,
																			View view,
																			Bitmap loadedImage) {
																	}

																	@Override
																	public void onLoadingCancelled(
																			String imageUri,
																			View view) {
																	}
																});
											} else {
												ad2IV.setVisibility(View.GONE);
												ad4IV.setVisibility(View.GONE);
											}

										} else {
											ad1IV.setVisibility(View.GONE);
											ad2IV.setVisibility(View.GONE);
											ad3IV.setVisibility(View.GONE);
											ad4IV.setVisibility(View.GONE);
										}
									}
								} else {
									// Uses the same error-to-message mapping as the price request.
									Utils.ShowToast(
											KeyGoldNew.this,
											ex == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
													: ex == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
															: R.string.dialog_system_error_content);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
		} else {
			Utils.ShowToast(KeyGoldNew.this,
					R.string.dialog_network_check_content);
		}
		// Runs right after the request is started instead of inside its callback, unlike the other
		// two requests; it also runs when there is no network.
		Utils.animView(loadingLayout, false);
	}

	/**
	 * Loads the product categories and binds the first two to the grids, with category 0 filling
	 * typeGrid and category 1 filling weightGrid. Success here is status "100200", not the "1" the
	 * other endpoints use.
	 */
	private void loadGold() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient
					.Config("get",
							"https://www.goldshop.example/api/shoping/Typelistnew",
							null, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String ex, Object data) {
							Utils.animView(loadingLayout, false);
							try {
								if (ex == null) {
									if (data != null) {
										JSONObject mainObj = new JSONObject(
												data.toString());
										if (mainObj.optString("status")
												.equals("100200")) {
											if (mainObj.optJSONArray("data")
													.length() > 0) {
												JSONArray dataarray = mainObj
														.optJSONArray("data");
												JSONArray sub1 = dataarray
														.optJSONObject(0)
														.optJSONArray("data");

												// A fresh list replaces any earlier one, and the
												// same list is bound at setAdapter, so the click
												// listeners index into what the grid shows.
												weigtArray0 = new ArrayList<KeyBars>();
												for (int i = 0; i < sub1
														.length(); i++) {
													// Unlike the opt calls, getJSONObject throws when an
													// entry isn't an object; the catch below then stops
													// parsing and keeps whatever was already bound.
													JSONObject obj = sub1
															.getJSONObject(i);
													// Each product keeps its id, its weight with the 克
													// suffix removed ("50克" becomes "50"), and its
													// describe text, which defaults to "11" when the key
													// is absent; every item starts unselected.
													KeyBars kb = new KeyBars(
															obj.optString("id"),
															obj.optString(
																	"weight")
																	.replace(
																			"克",
																			""),
															obj.optString(
																	"describe",
																	"11"),
															false);
													weigtArray0.add(kb);
												}

												weightAdapter0 = new KeyBarsWeightAdapter(
														weigtArray0,
														KeyGoldNew.this);
												typeGrid.setAdapter(weightAdapter0);
												weightAdapter0.notifyDataSetChanged();

												// Called after the adapter is set and notified, so
												// it works on the newly bound items.
												Utils.setListViewHeightBasedOnChildren(typeGrid);

												JSONObject cat2 = dataarray
														.optJSONObject(1);
												// A missing second category becomes an empty array,
												// which gives weightGrid zero items instead of
												// stopping.
												JSONArray sub2 = cat2 == null ? new JSONArray()
														: cat2.optJSONArray("data");
												weigtArray = new ArrayList<KeyBars>();
												for (int i = 0; i < sub2
														.length(); i++) {
													JSONObject obj = sub2
															.getJSONObject(i);
													KeyBars kb = new KeyBars(
															obj.optString("id"),
															obj.optString(
																	"weight")
																	.replace(
																			"克",
																			""),
															obj.optString(
																	"describe",
																	"11"),
															false);
													weigtArray.add(kb);
												}

												weightAdapter = new KeyBarsWeightAdapter(
														weigtArray,
														KeyGoldNew.this);
												weightGrid.setAdapter(weightAdapter);
												weightAdapter
														.notifyDataSetChanged();

												Utils.setListViewHeightBasedOnChildren(weightGrid);

											} else {
												// An empty category array shows a no-products toast
												// and leaves both grids unbound, so their click
												// listeners cannot fire.
												Utils.ShowToast(
														KeyGoldNew.this,
														"暂无商品");
											}

										} else {
											// Any other status shows the server's errormsg text as
											// a toast.
											Utils.ShowToast(KeyGoldNew.this,
													mainObj.optString("errormsg"));
										}
									}
								} else {
									Utils.ShowToast(
											KeyGoldNew.this,
											ex == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
													: ex == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
															: R.string.dialog_system_error_content);
								}
							} catch (JSONException e) {
								// A parse failure is only logged, and views bound before it stay
								// as they are.
								e.printStackTrace();
							}
						}
					}).start();
		} else {
			Utils.ShowToast(KeyGoldNew.this,
					R.string.dialog_network_check_content);
		}

	}
}
