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
import com.welvenix.android.adapter.LookExpressAdapter;
import com.welvenix.android.bean.ExpressInfo;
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
 * 查看物流：按订单号 oid 和类型 type 加载快递公司、运单号和物流跟踪记录。
 */
public class LookExpress extends BaseActivity {

	private Button back;
	private TextView title, companyTV, numTV, noRecordTV;
	private ListView list;
	private RelativeLayout loadingLayout;
	private String oid = "", type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_express);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("查看物流");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		companyTV = (TextView) findViewById(R.id.look_express_company);
		numTV = (TextView) findViewById(R.id.look_express_num);
		noRecordTV = (TextView) findViewById(R.id.look_express_norecord);
		list = (ListView) findViewById(R.id.look_express_list);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.getString("oid") != null) {
				oid = b.getString("oid");
			}
			if (b.getString("type") != null) {
				type = b.getString("type");
			}
		}
		loadExpress();
	}

	private void loadExpress() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oid", oid));
			params.add(new BasicNameValuePair("type", type));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/Express", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								JSONObject data = json.optJSONObject("data");
								companyTV.setText(data.optString("shipping_name"));
								numTV.setText(data.optString("shipping_num"));
								ArrayList<ExpressInfo> infos = new ArrayList<ExpressInfo>();
								JSONArray array = data.optJSONArray("list");
								for (int i = 0; array != null && i < array.length(); i++) {
									JSONObject item = array.optJSONObject(i);
									infos.add(new ExpressInfo(item.optString("time"), item.optString("context"), item.optString("area")));
								}
								noRecordTV.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
								list.setAdapter(new LookExpressAdapter(infos, LookExpress.this));
							} else {
								Utils.Dialog(LookExpress.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(LookExpress.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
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
