/*
 * Shows the details of one sell order. onCreate inflates the layout and calls initUI, which binds
 * the views, wires the back button and copies the "id" intent extra into oid. loadDetails then
 * sends oid to the Repodetails endpoint and fills the views from a reply whose fields are nested
 * two levels deep. oid is the state shared with canclDingdan, which posts it to a cancel endpoint
 * and reloads the details on success. Both requests show the loading overlay while running and
 * hide it as soon as their callback starts.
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

public class XiaosuijinSellRecordsDetails extends BaseActivity {

	private Button back;
	private TextView dingdanIDTV, nameTV, goldPriceTV, buyNumTV,
			dingDanTypeTV, orderJineNumTV;
	private RelativeLayout loadingLayout;

	private View content2, taitou2;
	private LinearLayout contentLL, taitouLL, fapiaoLL;

	/**
	 * Holds the order id taken from the "id" intent extra. It stays null when the activity starts
	 * without extras or without that key.
	 */
	private String oid = null;

	private TextView fapiaoTypeTV, fapiaoTaitouTV, fapiaoContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaosuijin_sell_records_details);

		// initUI must run first: it sets oid for the request and binds the views that the callback
		// writes into.
		initUI();
		loadDetails();
	}

	private void initUI() {

		fapiaoLL = (LinearLayout) findViewById(R.id.xiaosuijin_sell_records_details_fapiao_ll);

		dingdanIDTV = (TextView) findViewById(R.id.xiaosuijin_sell_records_details_biaohao_tv);
		nameTV = (TextView) findViewById(R.id.xiaosuijin_sell_records_details_name_tv);
		goldPriceTV = (TextView) findViewById(R.id.xiaosuijin_sell_records_details_jinjia_tv);
		buyNumTV = (TextView) findViewById(R.id.xiaosuijin_sell_records_details_fenshu_tv);
		// The order state is shown in the view whose id ends in _yuezhifu_tv, because this layout
		// reuses that slot.
		dingDanTypeTV = (TextView) findViewById(R.id.xiaosuijin_sell_records_details_yuezhifu_tv);

		orderJineNumTV = (TextView) findViewById(R.id.xiaosuijin_sell_records_details_jine_tv);

		fapiaoTypeTV = (TextView) findViewById(R.id.xiaosuijin_sell_records_details_fapiaotype_tv);
		fapiaoTaitouTV = (TextView) findViewById(R.id.xiaosuijin_sell_records_details_taitou_tv);
		fapiaoContent = (TextView) findViewById(R.id.xiaosuijin_sell_records_details_fapiaocontent_tv);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.include_title_text)).setText("订单详情");

		// The order id comes only from the launching intent. Nothing here restores it from
		// savedInstanceState.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("id") != null)
				oid = bundle.getString("id");
		}

	}

	private void loadDetails() {
		// When offline, only a toast is shown and the overlay is never turned on.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("id", oid));
			client.Config("get", "https://www.goldshop.example/api/happiness/Repodetails", parms, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errorCode, Object data) {
					// The overlay is cleared first, so every outcome below leaves it hidden.
					Utils.animView(loadingLayout, false);
					if (errorCode == null) {
						// A reply with no error code and no data changes nothing and shows no
						// toast.
						if (data != null) {
							try {
								JSONObject json = new JSONObject(data
										.toString());
								// A missing "status" reads as "", which fails this test, so the
								// server's "errormsg" (possibly empty) is toasted.
								if (json.optString("status").equals("1")) {

									JSONObject rs = json.optJSONObject("data");
									// Unlike the purchase screen, the order number sits inside
									// "data", while the goods fields sit one level deeper, in
									// "data.rs".
									dingdanIDTV.setText(rs.optString("id"));

									JSONObject data1 = rs.optJSONObject("rs");

									nameTV.setText(data1.optString("goodname"));
									goldPriceTV.setText(data1
											.optString("goldprice") + "元/克");
									// The weight string goes through Utils.getDoubleFormate3
									// before the gram unit is appended. The price and amount are
									// shown exactly as received.
									buyNumTV.setText(Utils.getDoubleFormate3(data1
											.optString("weight")) + "克");
									orderJineNumTV.setText(data1
											.optString("sellamount") + "元");
									dingDanTypeTV.setText(data1
											.optString("state"));

									// sell orders carry no invoice
									fapiaoLL.setVisibility(View.GONE);

								} else {
									Utils.ShowToast(
											XiaosuijinSellRecordsDetails.this,
											json.optString("errormsg"));
								}
							} catch (JSONException e) {
								// Malformed JSON is only logged. The views keep their layout
								// defaults and the user sees no toast.
								e.printStackTrace();
							}
						}
					} else {
						// The message is picked in two steps. It starts as the timeout or the
						// generic system message, and a GET error then overrides it. Any other
						// code ends on the system error text.
						int errorInfo = errorCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errorInfo = errorCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errorInfo;
						Utils.ShowToast(XiaosuijinSellRecordsDetails.this,
								errorInfo);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sends oid under the key "oid" to the cancel endpoint and handles failures the same way as
	 * loadDetails.
	 */
	private void canclDingdan() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("oid", oid));
			client.Config("get", "https://www.goldshop.example/api/product/Cancelpdt1/", parms, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errorCode, Object data) {
					Utils.animView(loadingLayout, false);
					if (errorCode == null) {
						if (data != null) {
							try {
								JSONObject json = new JSONObject(data
										.toString());
								if (json.optString("status").equals("1")) {

									// After a successful cancel, the details are reloaded so the
									// state field shows the order's new status.
									loadDetails();

								} else {
									Utils.ShowToast(
											XiaosuijinSellRecordsDetails.this,
											json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int errorInfo = errorCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errorInfo = errorCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errorInfo;
						Utils.ShowToast(XiaosuijinSellRecordsDetails.this,
								errorInfo);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

}
