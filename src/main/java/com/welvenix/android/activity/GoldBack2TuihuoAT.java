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
 * 金条回收 退货：检测报告页不同意回收时，为订单 oid 选择寄回地址并提交退货，再到 PayChoose 支付退货费用。
 */
public class GoldBack2TuihuoAT extends AddressOrderActivity {

	private Button back, submit;
	private TextView title;
	private RelativeLayout loadingLayout;
	private String oid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldback2_tuihuo_at);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("退货");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		submit = (Button) findViewById(R.id.goldback2_tuihuo_submit);
		submit.setOnClickListener(this);

		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("oid") != null) {
			oid = b.getString("oid");
		}
		((TextView) findViewById(R.id.goldback2_tuihuo_oid)).setText(oid);
		initAddress((TextView) findViewById(R.id.goldback2_tuihuo_address));
	}

	/**
	 * 提交退货：成功时返回退货费用的订单（num、sum、id），交给 PayChoose
	 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oid", oid));
			params.add(new BasicNameValuePair("aid", aid));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.gold-buyback.example/api/Buybackgold/Returngoods", params, false);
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
								bundle.putString("action", "tuihuo");
								bundle.putString("ordernum", order.optString("num"));
								bundle.putString("amounts", order.optString("sum"));
								bundle.putString("id", order.optString("id"));
								goActivity(PayChoose.class, bundle);
								finish();
							} else {
								Utils.Dialog(GoldBack2TuihuoAT.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(GoldBack2TuihuoAT.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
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
