package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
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

/**
 * 选择支付方式：显示订单号和金额，银联支付。
 * 调用方传入 ordernum（作为 payid 换取银联流水号）、amounts 或 orderAmounts（金额）、action（来源）。
 */
public class PayChoose extends BaseActivity {

	private Button back, unionPay;
	private TextView title, orderNumTV, amountsTV;
	private RelativeLayout loadingLayout;
	private String ordernum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_choose);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("选择支付方式");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		orderNumTV = (TextView) findViewById(R.id.pay_choose_ordernum);
		amountsTV = (TextView) findViewById(R.id.pay_choose_amounts);
		unionPay = (Button) findViewById(R.id.pay_choose_unionpay);
		unionPay.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("ordernum") != null) {
				ordernum = bundle.getString("ordernum");
			}
			// 金额在有的调用方是 amounts，有的是 orderAmounts
			String amounts = bundle.getString("amounts") != null ? bundle.getString("amounts")
					: bundle.getString("orderAmounts");
			if (amounts != null) {
				amountsTV.setText(amounts + "元");
			}
		}
		orderNumTV.setText(ordernum);
	}

	/**
	 * 以订单号换取银联交易流水号，再打开银联支付
	 */
	private void getSerialNumber() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("payid", ordernum));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/shoping/anzhuo", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								UPPayAssistEx.startPayByJAR(PayChoose.this, PayActivity.class, null, null,
										json.optString("tn"), "00");
							} else {
								Utils.Dialog(PayChoose.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(PayChoose.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/* 银联返回的支付结果：success 时进入订单列表 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || data.getExtras() == null) {
			return;
		}
		String payResult = data.getExtras().getString("pay_result");
		if ("success".equalsIgnoreCase(payResult)) {
			Utils.ShowToast(this, "支付成功");
			goActivity(OrderTotal.class);
			finish();
		} else if ("fail".equalsIgnoreCase(payResult)) {
			Utils.Dialog(this, getString(R.string.Maijin_tip), "支付失败");
		} else if ("cancel".equalsIgnoreCase(payResult)) {
			Utils.ShowToast(this, "已取消支付");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == unionPay) {
			getSerialNumber();
		}
	}
}
