/*
 * Lists the user's gold-bar payment records from the Safekeeping Paylist endpoint and opens a
 * record's detail on tap. The list is fetched again in every onResume, so returning from the
 * detail screen refreshes it, and each response replaces the adapter with a new GoldZhifuAdapter.
 * Tapping a row reads the id at that position in the adapter's data array and passes it with
 * fromeWhere set to goldbarpay.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.GoldZhifuAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代保管缴费调用界面
 */
public class GoldBarPayListActivity extends BaseActivity {

	private RelativeLayout loadingLayout;
	private TextView titleTV;
	private ListView payListLV;
	private GoldZhifuAdapter goldZhifuAdapter;
	/**
	 * 返回控件
	 */
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldbarpaylist_at);
		this.initUI();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested again each time the activity comes to the foreground, not only on first show.
		this.getGoldBarPayList();
	}

	// 初始化界面
	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoldBarPayListActivity.this.finish();
			}
		});
		titleTV = (TextView) findViewById(R.id.include_title_text);
		titleTV.setText("金条支付记录");
		payListLV = (ListView) findViewById(R.id.goldbarpaylist_lv);
		payListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("fromeWhere","goldbarpay");
				// Position indexes the adapter's JSON array directly; a row with no id sends an
				// empty string.
				bundle.putString("id", goldZhifuAdapter.datas.optJSONObject(position).optString("id"));
				goActivity(GoldbarPayDetailActivity.class, bundle);
			}
		});
	}
	
	// 网络获取金条支付记录
	private void getGoldBarPayList() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// No query parameters are sent; null is passed for the parameter list.
			httpClient.Config("get", "https://www.goldshop.example/api/Safekeeping/Paylist", null, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errorString, Object responseObject) {
					Utils.animView(loadingLayout, false);
					if (errorString == null) {
						try {
							JSONObject jsonObject = new JSONObject(responseObject.toString());
							// A new adapter is built for each response. When status is not "1",
							// its data is not set from this response and a toast shows errormsg,
							// but the adapter is still attached.
							goldZhifuAdapter = new GoldZhifuAdapter(GoldBarPayListActivity.this);
							if (jsonObject.optString("status").equals("1")) {
								JSONArray array = jsonObject.optJSONArray("data");
								goldZhifuAdapter.datas=array;
							} else {
								Toast.makeText(GoldBarPayListActivity.this, jsonObject.optString("errormsg"), Toast.LENGTH_SHORT).show();
							}
							payListLV.setAdapter(goldZhifuAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int errorRes = R.string.dialog_system_error_content;
						// Timeout and fetch failures get their own messages; any other error gets
						// the generic system error.
						if (errorString == SinhaPipeClient.ERR_TIME_OUT) {
							errorRes = R.string.dialog_network_error_timeout;
						}
						if (errorString == SinhaPipeClient.ERR_GET_ERR) {
							errorRes = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(GoldBarPayListActivity.this, errorRes);
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View view) {
		// BaseActivity's handling runs first; the back button also has its own listener from
		// initUI.
		super.onClick(view);
		if (view == back) {
			finish();
		}
	}

}
