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
 * 提前花订单的赎回：订单 JSON 由 "data" 传入，显示赎回克重、金价、金额、冻库天数、服务费和共需支付，
 * 确认后提交赎回，再到 PayChoose 支付。
 */
public class AdvanceSpendBuyBackActivity extends BaseActivity {

	private Button back, sureBt;
	private TextView title;
	private RelativeLayout loadingLayout;
	private String idStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_spend_buyback);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("赎回金条");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		sureBt = (Button) findViewById(R.id.at_advance_buyback_sure);
		sureBt.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("data") != null) {
			try {
				JSONObject order = new JSONObject(extras.getString("data"));
				idStr = order.optString("id");
				((TextView) findViewById(R.id.at_advance_buyback_weight_tv)).setText(order.optString("sellweight") + "克");
				((TextView) findViewById(R.id.at_advance_buyback_price_tv)).setText(order.optString("price") + "元/克");
				((TextView) findViewById(R.id.at_advance_buyback_money_tv)).setText(order.optString("sellmuch") + "元");
				((TextView) findViewById(R.id.at_advance_buyback_days_tv)).setText(order.optString("alreadyday") + "天");
				((TextView) findViewById(R.id.at_advance_buyback_service_tv)).setText("-" + order.optString("redemptionpoundage") + "元");
				((TextView) findViewById(R.id.at_advance_buyback_total_tv)).setText(order.optString("redemptionmuch") + "元");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交赎回：成功时返回待支付的订单（num、sum、id），交给 PayChoose
	 */
	private void buyBack() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", idStr));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/Advancesell/buyback", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								JSONObject order = json.optJSONObject("ordernum");
								Bundle bundle = new Bundle();
								bundle.putString("action", "advancebuyback");
								bundle.putString("ordernum", order.optString("num"));
								bundle.putString("amounts", order.optString("sum"));
								bundle.putString("id", order.optString("id"));
								goActivity(PayChoose.class, bundle);
								finish();
							} else {
								Utils.Dialog(AdvanceSpendBuyBackActivity.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(AdvanceSpendBuyBackActivity.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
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
		if (v == sureBt) {
			buyBack();
		}
	}
}
