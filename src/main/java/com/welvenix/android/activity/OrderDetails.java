package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.OrderDetailsGoodsAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：按 order_id 加载订单，显示订单号、状态、总价和商品列表。
 */
public class OrderDetails extends BaseActivity {

	private Button back;
	private TextView title, orderNumTV, stateTV, priceTV;
	private ListView goodsList;
	private OrderDetailsGoodsAdapter adapter;
	private RelativeLayout loadingLayout;
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("订单详情");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		orderNumTV = (TextView) findViewById(R.id.order_details_ordernum);
		stateTV = (TextView) findViewById(R.id.order_details_state);
		priceTV = (TextView) findViewById(R.id.order_details_priceall);
		goodsList = (ListView) findViewById(R.id.order_details_goods_list);
		adapter = new OrderDetailsGoodsAdapter(this);
		goodsList.setAdapter(adapter);

		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("order_id") != null) {
			orderId = b.getString("order_id");
		}
		loadDetails();
	}

	private void loadDetails() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("order_id", orderId));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/account/Orderdetails/", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("100200")) {
								JSONObject order = json.optJSONObject("data").optJSONObject("orders");
								orderNumTV.setText(order.optString("ordernum"));
								stateTV.setText(order.optString("state"));
								priceTV.setText(order.optString("priceall") + "元");
								JSONArray goods = order.optJSONArray("goods");
								adapter.data = goods != null ? goods : new JSONArray();
								adapter.notifyDataSetChanged();
							} else {
								Utils.Dialog(OrderDetails.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(OrderDetails.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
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
