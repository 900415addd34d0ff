/*
 * Lets the user pay an order total in instalments of 3000, 5000 or the full amount, handing each
 * instalment to the UPPayAssistEx payment plug-in. The order id, weight fields, action and total
 * arrive in the launch extras, and the 3000 option is preselected. Paying runs a chain of calls.
 * First GoPay, or GoPay2 once an instalment has succeeded, returns a payment number. Then
 * getSerialNumber exchanges that number for a tn and starts the plug-in, and onActivityResult adds
 * the paid instalment to the running sum. When nothing remains, or the plug-in reports anything
 * but success, go() may open OrderTotal and then closes this screen.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApartPayActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout layoutLoading;
	private Button back,goPay;
	private TextView title,allPrice,apartPrice,remainPrice,pay_tv;
	private ImageView three_img,five_img,all_img;
	private LinearLayout three_layout,five_layout,all_layout;
	private TextView three_tv,five_tv,all_tv;
	
	/**
	 * True from the start of a GoPay or GoPay2 request until its callback; while true, the pay
	 * button shows a submitting dialog instead of sending.
	 */
	private boolean isSubmiting = false;
	/**
	 * Mirrors the loading overlay state; showLoading() flips it on each call, so calls must come
	 * in show/hide pairs.
	 */
	private boolean showLoading = false;
	private double dou_all = 0.00;
	/**
	 * dou_apart is the current instalment, dou_aparted the sum paid so far, and dou_remain is
	 * dou_all minus dou_aparted.
	 */
	private double dou_apart = 0.00;
	private double dou_aparted = 0.00;
	private double dou_remain = 0.00;
	private double dou_pay = 0.00;
	/**
	 * Chosen option index as text: "0" full amount, "1" the 3000 option, "2" the 5000 option; set
	 * by change() and sent to GoPay.
	 */
	private String howpays = "1";
	private String ifweight = "0";
	private String str_weight = "0";
	private String payid = "";
	private String url_num = "";
	private String action = "";
	/**
	 * "#.00" keeps two decimals and drops the leading zero below one, e.g. 3000 prints "3000.00"
	 * and 0.5 prints ".50".
	 */
	DecimalFormat df = new DecimalFormat("#.00");
	/**
	 * These three arrays share the howpays index: 0 full amount, 1 the 3000 option, 2 the 5000
	 * option.
	 */
	private ImageView[]img = new ImageView[3];
	private LinearLayout[]layout = new LinearLayout[3];
	private TextView[]tv = new TextView[3];
	/**
	 * True until the first instalment succeeds; it chooses GoPay for the first payment and GoPay2
	 * for later ones.
	 */
	private boolean flag = true;
	
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apart_pay);
		initUI();
	}
	
	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.apart_pay_title_text));
		allPrice = (TextView) findViewById(R.id.apart_pay_all_price);
		apartPrice = (TextView) findViewById(R.id.apart_pay_apart_price);
		remainPrice = (TextView) findViewById(R.id.apart_pay_remain_price);
		three_layout = (LinearLayout) findViewById(R.id.apart_pay_select_apart_3000_layout);
		three_layout.setOnClickListener(this);
		three_img = (ImageView) findViewById(R.id.apart_pay_select_apart_3000_img);
		three_tv = (TextView) findViewById(R.id.apart_pay_select_apart_3000);
		five_layout = (LinearLayout) findViewById(R.id.apart_pay_select_apart_5000_layout);
		five_img = (ImageView) findViewById(R.id.apart_pay_select_apart_5000_img);
		five_layout.setOnClickListener(this);
		five_tv = (TextView) findViewById(R.id.apart_pay_select_apart_5000);
		all_layout = (LinearLayout) findViewById(R.id.apart_pay_select_all_layout);
		all_img = (ImageView) findViewById(R.id.apart_pay_select_all_img);
		all_layout.setOnClickListener(this);
		all_tv = (TextView) findViewById(R.id.apart_pay_select_all);
		pay_tv = (TextView) findViewById(R.id.apart_pay_pay_price);
		goPay = (Button) findViewById(R.id.apart_pay_go_pay);
		goPay.setOnClickListener(this);
		
		bundle = this.getIntent().getExtras();
		ifweight = bundle.getString("ifweight");
		payid = bundle.getString("payid");
		action = bundle.getString("action");
		str_weight = bundle.getString("weight");
		dou_all = bundle.getDouble("payPrice");
		
		
		// The 5000 option is offered only when the total is at least 5000.
		if (dou_all < 5000.00) {
			five_layout.setVisibility(View.GONE);
		}else {
			five_layout.setVisibility(View.VISIBLE);
		}
		
		allPrice.setText(df.format(dou_all) + "元");
		remainPrice.setText(df.format(dou_all) + "元");
		
		layout[1] = three_layout;
		layout[2] = five_layout;
		layout[0] = all_layout;
		img[1] = three_img;
		img[2] = five_img;
		img[0] = all_img;
		tv[1] = three_tv;
		tv[2] = five_tv;
		tv[0] = all_tv;
		// Preselects the 3000 option, which sets howpays to "1" and fills the amount to pay, e.g.
		// a total of 1200 gives an instalment of 1200.
		three_layout.performClick();
	}
	
	/**
	 * 付款操作
	 */
	private void goPay() {

		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("payid", payid));
			postParameters.add(new BasicNameValuePair("ifweight", ifweight));
			postParameters.add(new BasicNameValuePair("weight", str_weight));
			postParameters.add(new BasicNameValuePair("howpays", howpays));
			httpClient.Config("get", "https://www.goldshop.example/api/shoping/GoPay/", postParameters, false);
			SinhaPipeMethod thread = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					// This hides the overlay shown before the request; if the response leads on to
					// getSerialNumber, that call shows it again.
					showLoading();
					isSubmiting = false;
					if (error == null) {
						goPay((String) data);
					} else {
						int message = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						message = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : message;
						Utils.ShowToast(ApartPayActivity.this, message);
					}
				}
			});
			thread.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	
	}
	
	private void goPay(String data){
		if (data == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			String status = json.optString("status","");
			// "100202" with a data object carries the payment number in data.num, which is then
			// exchanged for a tn. "100201" means the order is paid and the flow ends. Any other
			// status shows the message and leaves through the back button.
			if (status.equals("100202") && json.optJSONObject("data") != null) {
				url_num = json.optJSONObject("data").optString("num");
				getSerialNumber();
			}else if(status.equals("100201")){
				Utils.ShowToast(this, "支付成功");
				go();
			} else {
				Utils.ShowToast(this, json.optString("message"));
				back.performClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goPay2() {

		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// Follow-up instalments send only the order id, as oid, without the weight and option
			// fields.
			postParameters.add(new BasicNameValuePair("oid", payid));
			httpClient.Config("get", "https://www.goldshop.example/api/shoping/GoPay2/", postParameters, false);
			SinhaPipeMethod thread = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					showLoading();
					isSubmiting = false;
					if (error == null) {
						goPay2((String) data);
					} else {
						int message = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						message = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : message;
						Utils.ShowToast(ApartPayActivity.this, message);
					}
				}
			});
			thread.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	
	}
	
	private void goPay2(String data){
		if (data == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			String status = json.optString("status","");
			// Here status "100201" carries the payment number at the top level under payid.
			if (status.equals("100201")) {
				url_num = json.optString("payid");
				getSerialNumber();
			} else {
				Utils.ShowToast(this, json.optString("message"));
				back.performClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getSerialNumber(){
		if (Utils.CheckNetwork()) {
			showLoading();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("payid", url_num));
			httpClient.Config("get", "https://www.goldshop.example/api/shoping/anzhuo", params, false);
			SinhaPipeMethod thread = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object data) {
					showLoading();
					if (error == null) {
						getSerialNumber((String)data);
					} else {
						int message = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						message = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : message;
						Utils.ShowToast(ApartPayActivity.this, message);
					}
				}
			});
			thread.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void getSerialNumber(String data){
		if (data == null) {
			return;
		}else {
			try {
				JSONObject json = new JSONObject(data);
				// Only status "1" launches the plug-in with the returned tn; any other status is
				// dropped without a message.
				if (json.optString("status","").equals("1")) {
					UPPayAssistEx.startPayByJAR(ApartPayActivity.this, PayActivity.class, null, null, json.optString("tn"), "00");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no intent is ignored and the screen stays as it was.
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		// On success the instalment joins the paid sum. Worked example with a total of 8000 and
		// the 3000 option: after one payment 5000 remains and showPayOption(1) clicks the 3000
		// option again, giving 3000. After the next payment 2000 remains, so the click gives 2000.
		// After that nothing remains and go() runs.
		if (bundle.getString("pay_result").equals("success")) {
			// From here on the pay button uses goPay2.
			flag = false;
			dou_aparted += dou_apart;
			dou_remain = dou_all-dou_aparted;
			if (dou_remain == 0.00) {
				go();
			}else{
				apartPrice.setText(df.format(dou_aparted));
				remainPrice.setText(df.format(dou_remain));
				showPayOption(Integer.valueOf(howpays));
			}
		}else{
			// Any non-success result ends the flow the same way as a full payment.
			go();
		}
	}
	
	private void go(){
		Bundle bundle = new Bundle();
		// "5" and "9" pass the action on under the key "actoion", "order" and "activities" pass an
		// empty bundle, and "3" and "create_gold" pass none. Any other action opens nothing, and
		// the screen closes in every case.
		switch (action) {
		case "5":
			bundle.putString("actoion", this.action);
			goActivity(OrderTotal.class,bundle);
			break;
		case "3":
			goActivity(OrderTotal.class);
			break;
		case "9":
			bundle.putString("actoion", this.action);
			goActivity(OrderTotal.class,bundle);
			break;
		case "order":
			goActivity(OrderTotal.class,bundle);
			break;
		case "activities":
			goActivity(OrderTotal.class,bundle);
			break;
		case "create_gold":
			goActivity(OrderTotal.class);
			break;
		default:
			break;
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v==back){
			finish();
		}
		if (v==five_layout) {
			change(2);
			// The instalment is the lesser of 5000 and what is still unpaid, e.g. 6200 unpaid
			// gives 5000 and 3100 unpaid gives 3100.
			if (dou_all-dou_aparted < 5000.00) {
				dou_apart = dou_all-dou_aparted;
			}else{
				dou_apart = 5000.00;
			}
			pay_tv.setText(df.format(dou_apart)+"元");
		}
		if (v==all_layout) {
			change(0);
			dou_apart = dou_all;
			pay_tv.setText(df.format(dou_apart)+"元");
		}
		if (v==three_layout) {
			change(1);
			// Same rule with 3000: 8000 unpaid gives 3000 and 1200 unpaid gives 1200.
			if (dou_all-dou_aparted < 3000.00) {
				dou_apart = dou_all-dou_aparted;
			}else{
				dou_apart = 3000.00;
			}
			pay_tv.setText(df.format(dou_apart)+"元");
		}
		if (v==goPay) {
			// Taps while a GoPay request runs show a dialog instead of sending a second request.
			if (isSubmiting) {
				Utils.Dialog(this, R.string.dialog_normal_title, R.string.dialog_submiting_content);
				return;
			}else{
				if(flag){
					goPay();
				}else{
					goPay2();
				}
			}
		}
	}
	private void change(int i){
		// Marks option i red with the selected icon, resets the other two, and records i in
		// howpays.
		for (int j = 0; j < 3; j++) {
			if(j==i){
				tv[j].setTextColor(Color.RED);
				img[i].setImageResource(R.drawable.shopping_cart_goods_selected);
				howpays = String.valueOf(i);
			}else{
				tv[j].setTextColor(Color.BLACK);
				img[j].setImageResource(R.drawable.shopping_cart_goods_normal);
			}
		}
	}
	private void showPayOption(int pay){
		for (int j = 0; j < 3; j++) {
			// After a partial payment only the option last used stays visible. Clicking it
			// recomputes the instalment from the new remainder, and disabling it stops further
			// taps on it.
			if (j==pay) {
				layout[pay].setVisibility(View.VISIBLE);
				layout[pay].performClick();
				layout[pay].setEnabled(false);
			}else{
				layout[j].setVisibility(View.GONE);
			}
		}
	}
	
	private void showLoading() {
		// animView receives the opposite of the current state, so the first call shows the overlay
		// and the next one hides it.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
