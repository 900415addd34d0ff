/*
 * Lists gold-recycling factories loaded from the server in up to two slots: entry 0 fills the sz
 * views and entry 1 fills the qk views. loadGCList runs on every onResume and stores the returned
 * array in dataArray. onClick then reads dataArray by index to build the Bundle for the recycle
 * form or the introduction screen, and does nothing if that entry is not loaded yet. The recycle
 * buttons and the records button need Welvenix.APP.logined and open Login otherwise; the rule
 * links open Browser with fixed URLs.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShehuijinBuyBackActivity extends BaseActivity {
	private TextView title, szNameTV, qkNameTV, szGoldPriceTV, qkGoldPriceTV,
			jieshaoSZTV, jieshaoQKTV, guizeSZTV, guizeQKTV, huigouSZTV,
			huigouQKTV;
	private Button back, rightBt;
	private RelativeLayout layoutLoading;
	private LinearLayout qkLL;
	private String dIDStr = "1";
	/**
	 * A single static client is shared by every instance of this screen, and loadGCList calls
	 * Config on it again before each request.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	/**
	 * Stays null until the first successful load. Index 0 belongs to the sz slot and index 1 to
	 * the qk slot.
	 */
	private JSONArray dataArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shehuijin_buyback_at);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes names, prices and statuses when the user comes back
		// from the form or the records screen.
		loadGCList();
	}

	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		rightBt = (Button) findViewById(R.id.include_title_right);
		rightBt.setOnClickListener(this);
		rightBt.setText("回收记录");
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("黄金回收");

		szNameTV = (TextView) findViewById(R.id.shehuijin_buyback_at_szname_tv);
		qkNameTV = (TextView) findViewById(R.id.shehuijin_buyback_at_qkname_tv);
		szGoldPriceTV = (TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_jinjia_tv);
		qkGoldPriceTV = (TextView) findViewById(R.id.shehuijin_buyback_at_qiankun_jinjia_tv);

		jieshaoSZTV = (TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_jieshao_tv);
		jieshaoSZTV.setOnClickListener(this);
		jieshaoQKTV = (TextView) findViewById(R.id.shehuijin_buyback_at_qiankun_jieshao_tv);
		jieshaoQKTV.setOnClickListener(this);
		guizeSZTV = (TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_guize_tv);
		guizeSZTV.setOnClickListener(this);
		guizeQKTV = (TextView) findViewById(R.id.shehuijin_buyback_at_qiankun_guize_tv);
		guizeQKTV.setOnClickListener(this);
		huigouSZTV = (TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_huigou_tv);
		huigouSZTV.setOnClickListener(this);
		huigouQKTV = (TextView) findViewById(R.id.shehuijin_buyback_at_qiankun_huigou_tv);
		huigouQKTV.setOnClickListener(this);

		// This initial price text stays until loadGCList replaces it with entry 0's price.
		szGoldPriceTV
				.setText(Html
						.fromHtml("实时回收金价：<font color = '#ff6c1c'><big>350.00</big></font>元/克"));
		qkLL = (LinearLayout) findViewById(R.id.shehuijin_buyback_at_qiankun_ll);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;

		case R.id.include_title_right:
			if (Welvenix.APP.logined) {
				goActivity(SheHuiBarBackRecords.class);
			} else {
				goActivity(Login.class);
			}
			break;

		case R.id.shehuijin_buyback_at_shenzhen_huigou_tv:
			// 回收黄金
			if (Welvenix.APP.logined) {
				// Without a loaded entry 0 the tap is ignored rather than opening the form with
				// empty values.
				if (dataArray == null || dataArray.optJSONObject(0) == null) {
					break;
				}
				Bundle b = new Bundle();
				b.putString("eid", dataArray.optJSONObject(0).optString("id"));
				b.putString("price", dataArray.optJSONObject(0).optString("price"));
				b.putString("phone", dataArray.optJSONObject(0).optString("phone"));
				b.putString("name", dataArray.optJSONObject(0).optString("name"));
				b.putString("introduction", dataArray.optJSONObject(0).optString("introduction"));
					// Only status "0" blocks the form. Any other value, including a missing key
					// (which optString turns into ""), opens ShehuiGoldBackAddActivity.
					if (!"0".equals(dataArray.optJSONObject(0)
							.optString("status"))) {
						goActivity(ShehuiGoldBackAddActivity.class, b);
					} else {
						Utils.Dialog(ShehuijinBuyBackActivity.this, "提示",
								"工厂休息中");
					}
				}
			else {
				goActivity(Login.class);
			}
			break;
		case R.id.shehuijin_buyback_at_qiankun_huigou_tv:
			// 回收黄金
			if (Welvenix.APP.logined) {
				// The same flow as the sz button, but for entry 1; it is ignored when only one
				// factory was returned.
				if (dataArray == null || dataArray.optJSONObject(1) == null) {
					break;
				}
				Bundle b = new Bundle();
				b.putString("price", dataArray.optJSONObject(1).optString("price"));
				b.putString("phone", dataArray.optJSONObject(1).optString("phone"));
				b.putString("name", dataArray.optJSONObject(1).optString("name"));
				b.putString("eid", dataArray.optJSONObject(1).optString("id"));
				b.putString("introduction", dataArray.optJSONObject(1).optString("introduction"));
				if (!"0".equals(dataArray.optJSONObject(1).optString("status"))) {
					goActivity(ShehuiGoldBackAddActivity.class, b);
				} else {
					Utils.Dialog(ShehuijinBuyBackActivity.this, "提示",
							"工厂休息中");
				}
				} else {
					goActivity(Login.class);
				}
				break;

		// The introduction buttons need no login, only a loaded entry for their slot.
		case R.id.shehuijin_buyback_at_shenzhen_jieshao_tv:
			// 工厂介绍
			if (dataArray == null || dataArray.optJSONObject(0) == null) {
				break;
			}
			Bundle bg1 = new Bundle();
			bg1.putString("type", "sz");
			bg1.putString("introduction", dataArray.optJSONObject(0).optString("introduction"));
			goActivity(ShehuijinGCJJActivity.class, bg1);
			break;
		case R.id.shehuijin_buyback_at_qiankun_jieshao_tv:
			if (dataArray == null || dataArray.optJSONObject(1) == null) {
				break;
			}
			Bundle bg2 = new Bundle();
			bg2.putString("type", "qk");
			bg2.putString("introduction", dataArray.optJSONObject(1).optString("introduction"));
			goActivity(ShehuijinGCJJActivity.class, bg2);
			break;
		// The rule pages use fixed URLs, so they open even before any data has loaded.
		case R.id.shehuijin_buyback_at_shenzhen_guize_tv:
			Bundle bg3 = new Bundle();
			bg3.putString("url",
					"https://www.goldshop.example/api/shbuybackcompany/szrule");
			goActivity(Browser.class, bg3);
			break;
		case R.id.shehuijin_buyback_at_qiankun_guize_tv:
			Bundle bg4 = new Bundle();
			bg4.putString("url",
					"https://www.goldshop.example/api/shbuybackcompany/qkrule");
			goActivity(Browser.class, bg4);
			break;
		default:
			break;
		}
	}

	private void loadGCList() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			// Sends status=1 as a filter parameter on the factory list request.
			parames.add(new BasicNameValuePair("status", "1"));
			fragHttpClient
					.Config("get",
							"https://www.goldshop.example/api/Enterpriserepo/Enterpriselist",
							parames, false);
			SinhaPipeMethod method = new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object result) {
							if (err == null) {
								if (result != null) {
									try {
										JSONObject jsonobject = new JSONObject(
												(String) result);
										if (jsonobject.optString("status", "")
												.equals("1")) {
											// getJSONArray throws when "data" is missing or not an
											// array. The exception is caught, and dataArray keeps
											// whatever the previous load stored.
											dataArray = jsonobject
													.getJSONArray("data");
											// An empty array leaves every view as it was,
											// including the initial price text.
											if (dataArray.length() > 0) {
											String priceSZ = dataArray
													.optJSONObject(0).optString(
															"price");
											szNameTV.setText(dataArray
													.optJSONObject(0)
													.optString("name"));
											String szStr = "实时回收金价：<font color = '#ff6c1c'><big>"
													+ priceSZ + "</big></font>元/克";
											szGoldPriceTV.setText(Html
													.fromHtml(szStr));
											// With one entry the qk block is hidden, and with two
											// it is shown and filled. Three or more entries fill
											// only the sz slot and leave the qk visibility
											// unchanged.
											if (dataArray.length() == 1) {
												qkLL.setVisibility(View.GONE);
											} else if (dataArray.length() == 2) {
												qkLL.setVisibility(View.VISIBLE);
												String priceQK = dataArray
														.optJSONObject(1)
														.optString("price");
												qkNameTV.setText(dataArray
														.optJSONObject(1)
														.optString("name"));
												String qkStr = "实时回收金价：<font color = '#ff6c1c'><big>"
														+ priceQK + "</big></font>元/克";
												qkGoldPriceTV.setText(Html
														.fromHtml(qkStr));
											}
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// Placed after every branch, so the overlay is hidden on success, on a
							// non-"1" status, on a parse error and on a network error.
							Utils.animView(layoutLoading, false);
						}
					});
			method.start();
		} else {
			Utils.ShowToast(ShehuijinBuyBackActivity.this,
					R.string.dialog_network_check_content);
		}
	}
}
