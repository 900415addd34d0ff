package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 金条兑换提交：显示兑换页预算的订单信息（"data"：名称、克重、加工费、应付金额）和收货地址，
 * 提交时带上兑换页的 cid、wid、type、ifeweight、dealwith，成功后到 PayChoose 支付。
 */
public class ExchangeSubmit extends AddressOrderActivity {

	private Button back, submit;
	private TextView title;
	private RelativeLayout loadingLayout;
	private Bundle extras;
	private String sum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_submit);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("确认兑换");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		submit = (Button) findViewById(R.id.exchange_submit_sure);
		submit.setOnClickListener(this);

		extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		try {
			JSONObject data = new JSONObject(extras.getString("data", "{}"));
			sum = data.optString("sum");
			((TextView) findViewById(R.id.exchange_submit_name)).setText(data.optString("name"));
			((TextView) findViewById(R.id.exchange_submit_weight)).setText(data.optString("weight") + "克");
			((TextView) findViewById(R.id.exchange_submit_fee)).setText(data.optString("processingfee") + "元");
			((TextView) findViewById(R.id.exchange_submit_sum)).setText(sum + "元");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initAddress((TextView) findViewById(R.id.exchange_submit_address));
	}

	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (String key : new String[] { "cid", "wid", "type", "ifeweight", "dealwith" }) {
				params.add(new BasicNameValuePair(key, extras.getString(key, "")));
			}
			params.add(new BasicNameValuePair("aid", aid));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/Custom/Addorder", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("100200")) {
								Bundle bundle = new Bundle();
								bundle.putString("action", "exchange");
								bundle.putString("ordernum", json.optJSONObject("data").optJSONObject("order").optString("payid"));
								bundle.putString("orderAmounts", sum);
								goActivity(PayChoose.class, bundle);
								finish();
							} else {
								Utils.Dialog(ExchangeSubmit.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(ExchangeSubmit.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == submit) {
			if (checkAddress()) {
				submit();
			}
		}
	}
}
