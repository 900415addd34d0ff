/*
 * Lists the payment records for one id taken from the "id" extra: onCreate binds the views, then
 * fetches the details once with a GET. When the reply's status is "1", the "pay" array is handed
 * to a DingqimaiPayAdapter, which is then attached to the list.
 */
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
import com.welvenix.android.adapter.DingqimaiPayAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingqimaiPayRecords extends BaseActivity {

	 private Button back;
	 private ListView payRecordLV;
	 private RelativeLayout loadingLayout;
	 /**
	  * Stays null if there are no extras or no "id"; the request then sends that null value as
	  * "id".
	  */
	 private String oid = null;
	 private DingqimaiPayAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingqimai_records_pay);

		initUI();
		loadDetails();
	}

	private void initUI() {
		payRecordLV = (ListView) findViewById(R.id.dingqimai_records_pay_list);
		myAdapter = new DingqimaiPayAdapter(DingqimaiPayRecords.this);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.special_records_details_title_text));

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("id") != null) {
			oid = extras.getString("id");
		}
	}

	private void loadDetails() {
		if (Utils.CheckNetwork()) {
			// The overlay is shown before sending and hidden first thing in the callback, on both
			// success and error.
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("id", oid));
			httpClient.Config("get","https://www.store.example/api/account/Trandetailsdlist/",pairs,false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback(){
				public void CallFinished(String error, Object strJson) {
					Utils.animView(loadingLayout, false);
					if (error == null) {
						if (strJson != null) {
							try {
								JSONObject json = new JSONObject(strJson.toString());
								// Only status "1" counts as success; otherwise the server's
								// "errormsg" is toasted and the list stays empty, and malformed
								// JSON is only logged.
								if (json.optString("status").equals("1")) {
									JSONObject data = json.optJSONObject("data");
									JSONArray pay = data.optJSONArray("pay");
									myAdapter.datas = pay;
									// The adapter is attached only after datas is set, so the
									// list's first draw already has the records.
									payRecordLV.setAdapter(myAdapter);
								} else {
									Utils.ShowToast(DingqimaiPayRecords.this,json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int eid = R.string.dialog_system_error_content;
						// error is compared by reference with the client's constants; timeout and
						// get-data errors get their own messages, anything else keeps the generic
						// system error.
						if (error == SinhaPipeClient.ERR_TIME_OUT)
							eid = R.string.dialog_network_error_timeout;
						if (error == SinhaPipeClient.ERR_GET_ERR)
							eid = R.string.dialog_network_error_getdata;
						Utils.ShowToast(DingqimaiPayRecords.this, eid);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

}
