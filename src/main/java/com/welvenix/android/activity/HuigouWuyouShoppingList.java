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
 * 回购无忧清单：直播页下单时传来克重 kezhong 和方案 plantAB，选好收货地址后提交订单，再到 PayChoose 支付。
 * 支付结果页传来的是回购无忧的网页地址 url，交给 Browser 显示。
 */
public class HuigouWuyouShoppingList extends AddressOrderActivity {

	private Button back, submit;
	private TextView title;
	private RelativeLayout loadingLayout;
	private String kezhong = "", plantAB = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("url") != null) {
			goActivity(Browser.class, b);
			finish();
			return;
		}
		setContentView(R.layout.huigou_wuyou_shopping_list);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("回购无忧");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		submit = (Button) findViewById(R.id.huigou_wuyou_submit);
		submit.setOnClickListener(this);

		if (b != null) {
			kezhong = b.getString("kezhong", "");
			plantAB = b.getString("plantAB", "");
		}
		((TextView) findViewById(R.id.huigou_wuyou_weight)).setText(kezhong + "克");
		((TextView) findViewById(R.id.huigou_wuyou_plan)).setText(plantAB);
		initAddress((TextView) findViewById(R.id.huigou_wuyou_address));
	}

	/**
	 * 提交订单：成功时返回待支付的订单（num、sum、id），交给 PayChoose
	 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("weight", kezhong));
			params.add(new BasicNameValuePair("plan", plantAB));
			params.add(new BasicNameValuePair("aid", aid));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/buybackfree/Addorder", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								JSONObject order = json.optJSONObject("data");
								Bundle bundle = new Bundle();
								bundle.putString("action", "huigouwuyou");
								bundle.putString("ordernum", order.optString("num"));
								bundle.putString("amounts", order.optString("sum"));
								bundle.putString("id", order.optString("id"));
								goActivity(PayChoose.class, bundle);
								finish();
							} else {
								Utils.Dialog(HuigouWuyouShoppingList.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(HuigouWuyouShoppingList.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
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
