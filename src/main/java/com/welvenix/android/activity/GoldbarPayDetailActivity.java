/*
 * Shows the details of one payment order, fetched by the id passed in the starting Intent. initUI
 * reads the "id" and "fromeWhere" extras. The value "suishouzan" selects the Happiness endpoint,
 * and any other value selects the Safekeeping endpoint. Both requests send id, show the loading
 * overlay until the callback, and then fill the order id, pay time, gram price, weight and three
 * amounts. A status other than "1" shows the server message in a dialog. A transport error shows a
 * toast, and missing network shows a dialog without any request.
 */
package com.welvenix.android.activity;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldbarPayDetailActivity extends BaseActivity {
	private Button back;
	private TextView title;
	private TextView orderIDTV;
	private TextView payTimeTV;
	private TextView goldPriceTV;
	private TextView goldWeightTV;
	private TextView dikouMoneyTV;
	private TextView lastMoneyTV;
	private TextView maichuMoneyTV;
	private RelativeLayout layoutLoading;
	/**
	 * True from the start of a detail request until its callback runs.
	 */
	private boolean isSubmitting;
	/**
	 * Order id from the "id" extra, sent as the id parameter by both requests.
	 */
	private String oidStr;
	/**
	 * Chooses the endpoint; equals is called on it, so the "fromeWhere" extra must be present when
	 * the Intent is non-null.
	 */
	private String fromWhereStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.goldbar_pay_detail_at);
		initUI();
	}


	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("订单详情");
		
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		Intent intent = getIntent();
		if (intent!=null) {
			oidStr = intent.getStringExtra("id");
			fromWhereStr = intent.getStringExtra("fromeWhere");
			if (fromWhereStr.equals("suishouzan")) {
				getSuishouizanDetail();
			} else {
				getGoldBarDetail();
			}
		}
		
		orderIDTV = (TextView) findViewById(R.id.goldbar_pay_detail_at_orderid_tv);
		payTimeTV = (TextView) findViewById(R.id.goldbar_pay_detail_at_paytime_tv);
		goldPriceTV = (TextView) findViewById(R.id.goldbar_pay_detail_at_goldprice_tv);
		goldWeightTV = (TextView) findViewById(R.id.goldbar_pay_detail_at_goldweight_tv);
		dikouMoneyTV = (TextView) findViewById(R.id.goldbar_pay_detail_at_dikoumoney_tv);
		lastMoneyTV = (TextView) findViewById(R.id.goldbar_pay_detail_at_lastmoney_tv);
		maichuMoneyTV = (TextView) findViewById(R.id.goldbar_pay_detail_at_maichumoney_tv);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId()==R.id.include_title_back) {
			finish();
		}
	}
	
	/**
	 * Safekeeping details: order id comes from "toid", and the three amounts pass through
	 * Utils.getDoubleFormate before the yuan suffix is added.
	 */
	private void getGoldBarDetail() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			isSubmitting = true;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", oidStr));

			final SinhaPipeClient pipeClient = new SinhaPipeClient();
			pipeClient.Config("get", "https://www.storefront.example/api/Safekeeping/Paydetails", params,
					false);
			SinhaPipeMethod method = new SinhaPipeMethod(pipeClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errorcode, Object result) {
					// The overlay is hidden and the flag cleared before the result is checked, so
					// this happens on success, server error and transport error alike.
					Utils.animView(layoutLoading, false);
					isSubmitting = false;
					if (errorcode == null) {
						// A null result with no error code leaves all fields unchanged and shows
						// nothing.
						if (result != null) {
							JSONObject object = null;
							try {
								object = new JSONObject(result.toString());
								if (object.optString("status").equals("1")) {
									JSONObject jsonObject = object.optJSONObject("data");
									orderIDTV.setText(jsonObject.optString("toid"));
									// The timeline value is converted by Utils.StringToDate before
									// display.
									payTimeTV.setText(Utils.StringToDate(jsonObject.optString("timeline")));
									// Price is shown per gram and weight in grams, as the raw
									// strings from data with units appended.
									goldPriceTV.setText(jsonObject.optString("price")+"元/克");
									goldWeightTV.setText(jsonObject.optString("weight")+"克");
									dikouMoneyTV.setText(Utils.getDoubleFormate(jsonObject.optString("deductionmuch"))+"元");
									lastMoneyTV.setText(Utils.getDoubleFormate(jsonObject.optString("residuemuch"))+"元");
									maichuMoneyTV.setText(Utils.getDoubleFormate(jsonObject.optString("paymuch"))+"元");
								} else {
									// A status other than "1" shows the response's "message" field
									// under the Maijin_tip title.
									Utils.Dialog(GoldbarPayDetailActivity.this,
											getString(R.string.Maijin_tip),
											object.optString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Same mapping as the other request: timeout and get-error codes have
						// their own texts, and any other code uses the generic system-error text.
						int errorMsgRes = R.string.dialog_system_error_content;
						
						if (errorcode == pipeClient.ERR_TIME_OUT) {
							errorMsgRes = R.string.dialog_network_error_timeout;
						} else if (errorcode == pipeClient.ERR_GET_ERR) {
							errorMsgRes = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(GoldbarPayDetailActivity.this, errorMsgRes);
					}
				}
			});
			method.start();

		} else {
			// With no network nothing is requested, the overlay is never shown, and isSubmitting
			// stays as it was.
			Utils.Dialog(GoldbarPayDetailActivity.this, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}
	
	
	/**
	 * Happiness details: unlike getGoldBarDetail, the order id comes from "oid" and the amounts
	 * are shown unformatted.
	 */
	private void getSuishouizanDetail() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			isSubmitting = true;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", oidStr));

			final SinhaPipeClient pipeClient = new SinhaPipeClient();
			pipeClient.Config("get", "https://www.storefront.example/api/Happiness/Paydetails", params,
					false);
			SinhaPipeMethod method = new SinhaPipeMethod(pipeClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errorcode, Object result) {
					Utils.animView(layoutLoading, false);
					isSubmitting = false;
					if (errorcode == null) {
						if (result != null) {
							JSONObject object = null;
							try {
								object = new JSONObject(result.toString());
								if (object.optString("status").equals("1")) {
									JSONObject jsonObject = object.optJSONObject("data");
									orderIDTV.setText(jsonObject.optString("oid"));
									payTimeTV.setText(Utils.StringToDate(jsonObject.optString("timeline")));
									goldPriceTV.setText(jsonObject.optString("price")+"元/克");
									goldWeightTV.setText(jsonObject.optString("weight")+"克");
									dikouMoneyTV.setText(jsonObject.optString("deductionmuch")+"元");
									// The remaining amount is not read from the response; it is
									// always displayed as 0.00 yuan for this source.
									lastMoneyTV.setText("0.00元");
									// Paid amount is the raw "paymuch" string plus the yuan
									// suffix, with no number formatting.
									maichuMoneyTV.setText(jsonObject.optString("paymuch")+"元");
								} else {
									Utils.Dialog(GoldbarPayDetailActivity.this,
											getString(R.string.Maijin_tip),
											object.optString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Maps the client's error code by reference comparison, with the generic
						// system-error text as the default.
						int errorMsgRes = R.string.dialog_system_error_content;
						
						if (errorcode == pipeClient.ERR_TIME_OUT) {
							errorMsgRes = R.string.dialog_network_error_timeout;
						} else if (errorcode == pipeClient.ERR_GET_ERR) {
							errorMsgRes = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(GoldbarPayDetailActivity.this, errorMsgRes);
					}
				}
			});
			method.start();

		} else {
			Utils.Dialog(GoldbarPayDetailActivity.this, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}
}
