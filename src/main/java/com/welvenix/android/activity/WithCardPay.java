/*
 * Runs a card payment in two network steps and then hands off to the UnionPay payment screen. The
 * card number, weight and amount arrive as intent extras and are shown on screen. Pressing pay
 * requests an order for the card number and stores the returned order number. It then requests a
 * transaction number for that order and starts the payment plug-in with it. isSubmiting blocks a
 * second pay press while a request runs, and each request shows the loading view at its start and
 * hides it in its callback. onActivityResult closes the screen once the payment screen reports
 * success.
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
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WithCardPay extends BaseActivity {
	
	private Button back,pay;
	private RelativeLayout layoutLoading;
	
	private TextView counts,prices;
	/**
	 * showLoading mirrors whether the loading view is shown; isSubmiting is true from a request's
	 * start until its callback runs.
	 */
	private boolean showLoading = false,isSubmiting = false;
	/**
	 * All start empty; the first three are replaced only by non-empty extras, and order_num is set
	 * from the create-order reply.
	 */
	private String str_id = "",amounts = "",weight = "",order_num = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withcard_pay);
		
		initUI();
	};
	
	private void initUI() {
		Bundle bundle = getIntent().getExtras();
		// Each extra is read once to test for an empty string and again to store it, so an empty
		// extra leaves the field's empty default.
		if (bundle != null && !bundle.getString("card").equals("")) {
			str_id = bundle.getString("card");
		}
		if (bundle != null && !bundle.getString("weight").equals("")) {
			weight = bundle.getString("weight");
		}
		if (bundle != null && !bundle.getString("amounts").equals("")) {
			amounts = bundle.getString("amounts");
		}
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.withcard_pay_title_back); 
		back.setOnClickListener(this);
		
		counts = (TextView) findViewById(R.id.withcard_pay_counts);
		prices = (TextView) findViewById(R.id.withcard_pay_prices);
		
		pay = (Button) findViewById(R.id.withcard_pay_go_pay); 
		pay.setOnClickListener(this);
		
		// The raw strings get a unit suffix, e.g. amounts "200" is shown as "200元".
		prices.setText(amounts+"元");
		counts.setText(weight+"克");
	}
	
	private void submit() {
		if (Utils.CheckNetwork()) {
			// Raised before the request starts, so a pay press during the request gets the
			// submitting dialog instead of creating a second order.
			isSubmiting = true;
			showLoading();
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("number",str_id));
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/card/CreateOrder", params, false);
			
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String method, Object object) {
					// Second flip of showLoading for this request, hiding the loading view that
					// submit() raised.
					showLoading();
					isSubmiting = false;
					System.out.println("result1="+object);
					// A null method marks success with the reply body in object; any other value
					// is an error code, compared by reference against the SinhaPipeClient
					// constants.
					if (method == null) {
						submit((String)object);
					}else {
						int info;
						if (method == SinhaPipeClient.ERR_TIME_OUT) {
							info = R.string.dialog_network_error_timeout;
						} else {
							info = R.string.dialog_system_error_content;
						}
						// This check runs after the timeout branch, so ERR_GET_ERR replaces the
						// generic system-error message that the else branch chose.
						if (method == SinhaPipeClient.ERR_GET_ERR) {
							info = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithCardPay.this, info);
					}
				}
			}).start();
		}else {
			Utils.Dialog(this,R.string.Maijin_tip,R.string.dialog_network_check_title);
		}
	}
	
	private void submit(String object) {
		if (object != null) {
			try {
				JSONObject obj = new JSONObject(object);
				// Only status "100200" counts as success; the order number comes from data.num and
				// the second request follows at once. Any other status shows the server's message,
				// and a body that is not JSON is only logged.
				if (obj.optString("status", "").equals("100200")) {
					order_num = obj.optJSONObject("data").optString("num");
					getSerialNumber();
				} else {
					Utils.Dialog(WithCardPay.this,getString(R.string.dialog_tip),obj.optString("message", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	private void getSerialNumber() {
		if (Utils.CheckNetwork()) {
			// Shows the loading view again, because the create-order callback has already hidden
			// it.
			showLoading();
			isSubmiting = true;
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The order number stored by the first request is sent as payid.
			params.add(new BasicNameValuePair("payid",order_num));
			httpClient.Config("get", "https://www.shop.example/api/shoping/anzhuo", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String method, Object object) {
					showLoading();
					isSubmiting = false;
					System.out.println("银联流水号的返回值的result="+object);
					if (method == null) {
						getSerialNumber((String) object);
					}else {
						int info = R.string.dialog_system_error_content;
						if (method == SinhaPipeClient.ERR_TIME_OUT) {
							info = R.string.dialog_network_error_timeout;
							System.out.println("result2="+object);
						}
						if (method == SinhaPipeClient.ERR_GET_ERR) {
							info = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithCardPay.this, info);
					}

				}
				
			}).start();
		}else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void getSerialNumber(String object) {
		if (object != null) {
			try {
				JSONObject obj = new JSONObject(object);
				// On status "1" the reply's tn field is passed to the payment plug-in, which opens
				// PayActivity, with "00" passed unchanged. Any other status ends here with no
				// message and the loading view already hidden.
				if (obj.optString("status", "").equals("1")) {
					UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, obj.optString("tn"), "00");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no result intent nothing happens; the screen closes only when pay_result is
		// "success", so any other result leaves it open for another attempt.
		if(data == null)
		{
			return;
		}else{
			String str = data.getExtras().getString("pay_result");
			if(str.equals("success"))
			{
				finish();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		
		if (v == pay) {
			// While a request is running, a dialog is shown instead of starting another order.
			if (isSubmiting) {
				Utils.Dialog(WithCardPay.this,getString(R.string.dialog_tip),getString(R.string.dialog_submiting_content));
			} else {
				submit();
			}
		}
	}
	
	/**
	 * Flips the loading view and its flag together; calls must come in pairs so the view ends
	 * hidden, as each request does with one call at its start and one in its callback.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}

}
