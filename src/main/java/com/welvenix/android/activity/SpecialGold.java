/*
 * Shows one special-price gold offer loaded from the server by the "id" extra and forwards the
 * chosen offer to SpecialBuy. loadInfo fills the views and stores url, limit and canbuy. The click
 * handler later passes url to Browser and the title, shown price, canbuy, id and limit to
 * SpecialBuy. The phone view opens a dialog that calls the number shown.
 */
package com.welvenix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.pipe.SinhaPipeMethod.MethodCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialGold extends BaseActivity {
	private RelativeLayout loadingLayout, details;
	private Button back, buy;
	private TextView title, goldPrice, tip, limitDay, limitWeight,
			limitWeightTip, introduce, phone;
	/**
	 * Set from the "id" extra, sent as "sid" to the server and passed on to SpecialBuy.
	 */
	private String strid = null;
	private String url = null;
	/**
	 * limit and canbuy stay null until loadInfo succeeds, so a buy tap before then passes null
	 * extras.
	 */
	private String limit = null;
	private String canbuy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_gold);
		initUI();
	}

	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		goldPrice = (TextView) findViewById(R.id.special_gold_price);
		tip = (TextView) findViewById(R.id.special_gold_tip);
		limitDay = (TextView) findViewById(R.id.special_gold_limit_day);
		limitWeight = (TextView) findViewById(R.id.special_gold_limit_weight);
		limitWeightTip = (TextView) findViewById(R.id.special_gold_limit_weight_tip);
		introduce = (TextView) findViewById(R.id.special_gold_introduce);
		details = (RelativeLayout) findViewById(R.id.special_gold_details);
		details.setOnClickListener(this);
		phone = (TextView) findViewById(R.id.special_gold_phone);
		phone.setOnClickListener(this);

		buy = (Button) findViewById(R.id.special_gold_buy);
		buy.setOnClickListener(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("id") != null) {
				strid = bundle.getString("id");
				// Without an "id" extra no request is made and the views keep their layout
				// defaults.
				loadInfo();
			}
		}
	}

	private void loadInfo() {
		if (!Utils.CheckNetwork()) {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
			return;
		}
		Utils.animView(loadingLayout, true);
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		List<NameValuePair> pipeparams = new ArrayList<NameValuePair>();
		pipeparams.add(new BasicNameValuePair("sid", strid));
		httpClient.Config("get",
				"https://www.goldshop.example/api/Specialgold/Specialgoldone",
				pipeparams, false);
		SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
				new MethodCallback() {
					@Override
					public void CallFinished(String err, Object result) {
						Utils.animView(loadingLayout, false);
						if (err == null) {
							try {
								JSONObject objs = new JSONObject(
										result.toString());
								if (objs.optString("status").equals("1")) {
									JSONObject arrobj = objs
											.optJSONObject("data");
									title.setText(arrobj
											.optString("title"));
									// Shows price minus preferential as an integer, e.g. 300 and
									// 20 give "280"; this text later becomes SpecialBuy's per-gram
									// price.
									goldPrice
											.setText(String
													.valueOf((Integer
															.valueOf(arrobj
																	.optString("price")) - Integer
															.valueOf(arrobj
																	.optString("preferential")))));
									tip.setText(getString(R.string.special_gold_two_tip_text)
											+ arrobj.optString("preferential")
											+ "元/克");
									limitDay.setText(arrobj
											.optString("howday"));
									introduce.setText("   "
											+ arrobj.optString("introduce"));
									url = arrobj.optString("url");
									limit = arrobj.optString("limitweight");
									// A limit of "0" shows the offer's total weight with the
									// limit_weight_text label. Any other value shows the limit as
									// the most grams allowed, and SpecialBuy fixes the weight only
									// when it is "10".
									if (limit.equals("0")) {
										limitWeight
												.setText(arrobj
														.optString("weight") + "克");
										limitWeightTip
												.setText(getString(R.string.special_gold_limit_weight_text));
									} else {
										limitWeight.setText(limit + "克");
										limitWeightTip.setText("最多购买(克)");
									}
									canbuy = arrobj.optString("canbuy");
									// Any canbuy value other than "1" disables the buy button and
									// greys its background.
									if (!canbuy.equals("1")) {
										buy.setEnabled(false);
										buy.setBackgroundColor(Color
												.parseColor("#ededed"));
									}
								} else {
									Utils.Dialog(
											SpecialGold.this,
											getString(R.string.Maijin_tip),
											objs.optString("errormsg"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Utils.ShowToast(
									SpecialGold.this,
									err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
											: err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
													: R.string.dialog_system_error_content);
						}
					}
				});
		method.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == details) {
			Bundle bundle = new Bundle();
			// url stays null until loadInfo succeeds.
			bundle.putString("url", url);
			goActivity(Browser.class, bundle);
		}

		if (v == phone) {
			new AlertDialog.Builder(this)
					.setMessage(phone.getText().toString())
					.setNegativeButton("拨打",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL dials the number taken from the phone view's
									// text without showing the dialer, which Android allows only
									// with the CALL_PHONE permission. The negative button dials
									// and the positive one only dismisses.
									Intent i = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ phone.getText()
																	.toString()));
									startActivity(i);
									dialog.dismiss();
								}
							})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							}).show();
		}

		if (v == buy) {
			Bundle bundle = new Bundle();
			// The price sent is the discounted text shown in goldPrice, which SpecialBuy parses as
			// an int.
			bundle.putString("title", title.getText().toString());
			bundle.putString("price", goldPrice.getText().toString());
			bundle.putString("canbuy", canbuy);
			bundle.putString("sid", strid);
			bundle.putString("limit", limit);
			goActivity(SpecialBuy.class, bundle);
		}

	}
}
