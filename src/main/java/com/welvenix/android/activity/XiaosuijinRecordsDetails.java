/*
 * Shows the details of one purchase order. onCreate inflates the layout and calls initUI, which
 * binds the views, wires the back button and copies the "id" intent extra into oid. loadDetails
 * then sends oid to the Order endpoint and fills the text views from the JSON reply. oid is the
 * only state shared between the two request methods. canclDingdan sends the same oid to a cancel
 * endpoint and, on success, calls loadDetails again so the screen is refreshed from the server.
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

public class XiaosuijinRecordsDetails extends BaseActivity {

	private Button back;
	private TextView dingdanIDTV, nameTV, goldPriceTV, buyNumTV, orderJineNumTV,
			yuePayTV, zaixianPayTV;
	private RelativeLayout loadingLayout;

	private View content2, taitou2;
	private LinearLayout contentLL, taitouLL, fapiaoLL;

	/**
	 * Holds the order id taken from the "id" intent extra. It stays null when the activity starts
	 * without extras or without that key, and the requests then carry that null value.
	 */
	private String oid = null;

	private TextView fapiaoTypeTV, fapiaoTaitouTV, fapiaoContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaosuijin_records_details);

		// This must run before loadDetails, because the request reads oid and the callback writes
		// into the views that initUI binds.
		initUI();
		loadDetails();
	}

	private void initUI() {

		fapiaoLL = (LinearLayout) findViewById(R.id.xiaosuijin_records_details_fapiao_ll);

		dingdanIDTV = (TextView) findViewById(R.id.xiaosuijin_records_details_biaohao_tv);
		nameTV = (TextView) findViewById(R.id.xiaosuijin_records_details_name_tv);
		goldPriceTV = (TextView) findViewById(R.id.xiaosuijin_records_details_jinjia_tv);
		buyNumTV = (TextView) findViewById(R.id.xiaosuijin_records_details_fenshu_tv);
		orderJineNumTV = (TextView) findViewById(R.id.xiaosuijin_records_details_jine_tv);
		yuePayTV = (TextView) findViewById(R.id.xiaosuijin_records_details_yuezhifu_tv);
		zaixianPayTV = (TextView) findViewById(R.id.xiaosuijin_records_details_zaixian_tv);

		fapiaoTypeTV = (TextView) findViewById(R.id.xiaosuijin_records_details_fapiaotype_tv);
		fapiaoTaitouTV = (TextView) findViewById(R.id.xiaosuijin_records_details_taitou_tv);
		fapiaoContent = (TextView) findViewById(R.id.xiaosuijin_records_details_fapiaocontent_tv);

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
		// When the network check fails, no request is made and only a toast is shown. The loading
		// overlay is never shown, so nothing has to be hidden.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("id", oid));
			client.Config("get", "https://www.goldshop.example/api/Happiness/Order", parms, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errorCode, Object data) {
					// The overlay is hidden before any branch, so it clears on success, on a
					// server-side failure, on a parse failure and on a network error alike.
					Utils.animView(loadingLayout, false);
					if (errorCode == null) {
						// A reply with no error code and no data leaves the screen unchanged and
						// shows no toast.
						if (data != null) {
							try {
								JSONObject json = new JSONObject(data
										.toString());
								// optString returns "" for a missing key, so a reply without
								// "status" falls to the else branch and toasts "errormsg", which
								// may itself be empty.
								if (json.optString("status").equals("1")) {
									// The order number is read from the top level of the reply,
									// not from the nested "data" object that supplies the other
									// fields.
									dingdanIDTV.setText(json.optString("id"));

									JSONObject rs = json.optJSONObject("data");
									nameTV.setText(rs.optString("name"));
									goldPriceTV.setText(rs.optString("price")
											+ "元/克");
									buyNumTV.setText(rs.optString("num")+"份");
									orderJineNumTV.setText(rs
											.optString("sumall") + "元");
									yuePayTV.setText(rs.optString("balance")
											+ "元");
									zaixianPayTV.setText(rs.optString("sum")
											+ "元");

									// "0" means no invoice was requested
									if (rs.optString("ifinvoice").equals("0")) {

										fapiaoLL.setVisibility(View.GONE);
									} else {

										// Any value other than exactly "0" shows the invoice
										// block. A missing "ifinvoice" gives "", so the block is
										// shown with empty type, title and content.
										fapiaoLL.setVisibility(View.VISIBLE);
										fapiaoTypeTV.setText(rs
												.optString("type"));

										fapiaoTaitouTV.setText(rs
												.optString("title"));

										fapiaoContent.setText(rs
												.optString("content"));
									}

								} else {
									Utils.ShowToast(
											XiaosuijinRecordsDetails.this,
											json.optString("errormsg"));
								}
							} catch (JSONException e) {
								// A reply that is not valid JSON is only logged. The views keep
								// their layout defaults and the user sees no message.
								e.printStackTrace();
							}
						}
					} else {
						// The message is picked in two steps. It starts as the timeout or the
						// generic system message, and a GET error then overrides it. For example,
						// ERR_GET_ERR gives the getdata text and any unknown code gives the system
						// error text.
						int errorInfo = errorCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errorInfo = errorCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errorInfo;
						Utils.ShowToast(XiaosuijinRecordsDetails.this,
								errorInfo);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sends oid under the key "oid" rather than "id". Network and server failures are handled the
	 * same way as in loadDetails.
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

									// After a successful cancel, the details are fetched again so
									// the screen reflects the order's new state.
									loadDetails();

								} else {
									Utils.ShowToast(
											XiaosuijinRecordsDetails.this,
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
						Utils.ShowToast(XiaosuijinRecordsDetails.this,
								errorInfo);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

}
