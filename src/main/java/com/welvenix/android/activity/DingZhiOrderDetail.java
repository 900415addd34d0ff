package com.welvenix.android.activity;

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

/**
 * 定制订单详情：按订单列表传来的 id 加载定制订单，显示订单编号、商品、克重、加工费和订单状态。
 */
public class DingZhiOrderDetail extends BaseActivity {

	private Button back;
	private TextView title, orderNumTV, nameTV, weightTV, feeTV, stateTV;
	private RelativeLayout loadingLayout;
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingzhi_order_detail);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("订单详情");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		orderNumTV = (TextView) findViewById(R.id.dingzhi_order_detail_ordernum);
		nameTV = (TextView) findViewById(R.id.dingzhi_order_detail_name);
		weightTV = (TextView) findViewById(R.id.dingzhi_order_detail_weight);
		feeTV = (TextView) findViewById(R.id.dingzhi_order_detail_fee);
		stateTV = (TextView) findViewById(R.id.dingzhi_order_detail_state);

		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("id") != null) {
			id = b.getString("id");
		}
		orderNumTV.setText(id);
		loadDetail();
	}

	private void loadDetail() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", id));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/Custom/Orderdetails", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								JSONObject data = json.optJSONObject("data");
								nameTV.setText(data.optString("name"));
								weightTV.setText(data.optString("weight") + "克");
								feeTV.setText(data.optString("processingfee") + "元");
								stateTV.setText(data.optString("statusinfo"));
							} else {
								Utils.Dialog(DingZhiOrderDetail.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(DingZhiOrderDetail.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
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
	}
}
