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
 * 兑换详情：金豆记录里一条支出的兑换，按 tid 加载兑换的商品、消耗金豆、时间和状态。
 */
public class LookConvertDetails extends BaseActivity {

	private Button back;
	private TextView title, nameTV, beansTV, dateTV, stateTV;
	private RelativeLayout loadingLayout;
	private String tid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_convert_details);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("兑换详情");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		nameTV = (TextView) findViewById(R.id.look_convert_details_name);
		beansTV = (TextView) findViewById(R.id.look_convert_details_beans);
		dateTV = (TextView) findViewById(R.id.look_convert_details_date);
		stateTV = (TextView) findViewById(R.id.look_convert_details_state);

		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("tid") != null) {
			tid = b.getString("tid");
		}
		loadDetails();
	}

	private void loadDetails() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("tid", tid));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/Exchangedetails", params, false);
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
								beansTV.setText(data.optString("num") + "颗");
								dateTV.setText(Utils.StringToDate2(data.optString("timeline")));
								stateTV.setText(data.optString("state"));
							} else {
								Utils.Dialog(LookConvertDetails.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(LookConvertDetails.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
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
