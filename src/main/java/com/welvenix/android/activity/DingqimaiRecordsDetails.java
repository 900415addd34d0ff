/*
 * Shows the details of one record, picked by the "id" intent extra, and lets the user cancel it or
 * open its payment records. onCreate inflates the layout and calls initUI, which binds the views,
 * wires the buttons and stores the id in oid. loadDetails then fetches the record and fills the
 * text views. Cancelling asks for confirmation first, then canclDingdan posts oid and, on success,
 * calls loadDetails again to redraw the screen. Both requests show the loading overlay while they
 * run and read the shared oid field, so it must be set before either request starts.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class DingqimaiRecordsDetails extends BaseActivity {
	
	private RelativeLayout loadingLayout;
	private Button back;
	private TextView dingtouStateTV, nameTV, payEveryTV, nextDateTV, payCardNum, dingtouDate, goodsDone;
	private View taitou2, content2;
	private LinearLayout taitouLL, contentLL;
	private Button cancelBT;
	private Button recordBT;
	/**
	 * Stays null when the extra is missing. It is sent as "oid" when cancelling, as "id" when
	 * loading, and passed on to the payment-records screen.
	 */
	private String oid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingqimai_records_details);
		// initUI must come first because it sets oid and the view fields that the loadDetails
		// callback writes into.
		initUI();
		loadDetails();
	}
	
	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((TextView) findViewById(R.id.include_title_text)).setText(getString(R.string.special_records_details_title_text));
		
		dingtouStateTV = (TextView) findViewById(R.id.dingqimai_records_details_state_tv);
		nameTV = (TextView) findViewById(R.id.dingtou_records_details_name);
		payEveryTV = (TextView) findViewById(R.id.dingqimai_records_details_payevevmounth_tv);
		nextDateTV = (TextView) findViewById(R.id.dingqimai_records_details_nextday_tv);
		payCardNum = (TextView) findViewById(R.id.dingqimai_records_details_zhouqi_tv);
		dingtouDate = (TextView) findViewById(R.id.sellgold_records_details_dingtoudate_tv);
		goodsDone = (TextView) findViewById(R.id.dingqimai_records_details_goodsdone_tv);
		
		cancelBT = (Button) findViewById(R.id.dingqimai_quxiaodingtou_bt);
		cancelBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first callback starts cancellation; the second is empty, so dismissing
				// the dialog sends no request.
				Utils.Dialog(DingqimaiRecordsDetails.this, getString(R.string.Maijin_tip), "是否取消定投", new Utils.Callback() {
					
					@Override
					public void callFinished() {
						canclDingdan();
					}
				}, new Utils.Callback() {
					
					@Override
					public void callFinished() {
						
					}
				}, null);
			}
		});
		
		recordBT = (Button) findViewById(R.id.dingqimai_koukuanjilu_bt);
		recordBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Uses the same "id" key this screen reads, so the next screen gets the identical
				// value, null included.
				bundle.putString("id", oid);
				goActivity(DingqimaiPayRecords.class, bundle);
			}
		});
		
		// Reading the extras after the listeners are attached is fine because the listeners only
		// read oid when clicked.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("id") != null) {
				oid = bundle.getString("id");
			}
		}
	}
	
private void canclDingdan() {
		// With no network a toast is shown and nothing is sent, so the overlay never appears.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> reqParam = new ArrayList<NameValuePair>();
			reqParam.add(new BasicNameValuePair("oid", oid));
			client.Config("get", "https://api.goldtrade.example/api/product/Cancelpdt1/", reqParam, false);
			
			SinhaPipeMethod controller = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String error, Object params) {
					// The overlay is hidden before any branch, so it clears on success, on server
					// errors and on parse failures alike.
					Utils.animView(loadingLayout, false);
					
					if (error == null) {
						if (params != null) {
							JSONObject paramsJSON;
							try {
								paramsJSON = new JSONObject(params.toString());
								// Only a "status" of "1" counts as success; a missing field yields
								// "" from optString and falls through to the errormsg toast.
								if (paramsJSON.optString("status").equals("1")) {
									
									// The record is reloaded from the server rather than patched
									// locally, so the state text and cancel-button visibility
									// reflect the server's view.
									loadDetails();
									
								} else {
									Utils.ShowToast(DingqimaiRecordsDetails.this, paramsJSON.optString("errormsg"));
								}
							} catch (JSONException e) {
								// Malformed JSON is only logged, and the user sees no message.
								e.printStackTrace();
							}
						}
					} else {
						// A timeout constant maps to the timeout text, the get-error constant to
						// the fetch-error text, and anything else to the generic system error.
						Utils.ShowToast(DingqimaiRecordsDetails.this, error == SinhaPipeClient.ERR_TIME_OUT ? 
								R.string.dialog_network_error_timeout : error == SinhaPipeClient.ERR_GET_ERR ? 
										R.string.dialog_network_error_getdata : R.string.dialog_system_error_content);
					}
				}
			});
			controller.start();
		
		} else {
			Utils.ShowToast(DingqimaiRecordsDetails.this, R.string.dialog_network_check_content);
		}
	}
	
	private void loadDetails() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> reqParam = new ArrayList<NameValuePair>();
			reqParam.add(new BasicNameValuePair("p", "2"));
			// oid goes out under the key "id" here, while the cancel request uses "oid".
			reqParam.add(new BasicNameValuePair("id", oid));
			client.Config("get", "https://api.goldtrade.example/api/account/Trandetailsd/", reqParam, false);
			
			SinhaPipeMethod controller = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String error, Object params) {
					Utils.animView(loadingLayout, false);
					
					if (error == null) {
						if (params != null) {
							JSONObject paramsJSON;
							try {
								paramsJSON = new JSONObject(params.toString());
								if (paramsJSON.optString("status").equals("1")) {
									
									// The record sits two levels down, under data and then rs.
									JSONObject dataJSON = paramsJSON.optJSONObject("data").optJSONObject("rs");
									
									dingtouStateTV.setText(dataJSON.optString("state"));
									nameTV.setText(dataJSON.optString("name"));
									// A unit suffix is appended, so a sum of "500" displays as
									// "500元".
									payEveryTV.setText(dataJSON.optString("sum") + "元");
									nextDateTV.setText(dataJSON.optString("billdate"));
									payCardNum.setText(dataJSON.optString("bankid"));
									// cycle is shown as a count of months, so "6" displays as
									// "6个月".
									dingtouDate.setText(dataJSON.optString("cycle") + "个月");
									goodsDone.setText(dataJSON.optString("dealwith"));
									
									// This is the record's own "status", separate from the
									// response's. "2" shows the cancel button; any other value
									// hides it but keeps its layout space.
									if (dataJSON.optString("status").equals("2")) {
										cancelBT.setVisibility(View.VISIBLE);
									} else {
										cancelBT.setVisibility(View.INVISIBLE);
									}
									
								} else {
									Utils.ShowToast(DingqimaiRecordsDetails.this, paramsJSON.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Utils.ShowToast(DingqimaiRecordsDetails.this, error == SinhaPipeClient.ERR_TIME_OUT ? 
								R.string.dialog_network_error_timeout : error == SinhaPipeClient.ERR_GET_ERR ? 
										R.string.dialog_network_error_getdata : R.string.dialog_system_error_content);
					}
				}
			});
			controller.start();
		} else {
			Utils.ShowToast(DingqimaiRecordsDetails.this, R.string.dialog_network_check_content);
		}
	}
}
