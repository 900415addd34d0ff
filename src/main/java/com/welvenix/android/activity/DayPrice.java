/*
 * Shows the list of gold-price alert messages. Each onResume requests the message list with type
 * "2" and gives the returned JSON array to DayPriceAdapter, then tells it the data changed. A
 * request error shows a toast, and a status other than "1" shows the server's errormsg in a
 * dialog.
 */
package com.welvenix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.DayPriceAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DayPrice extends BaseActivity{
	private ListView listView;
	private DayPriceAdapter adapter;
	private RelativeLayout loadingLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.day_price);
		initUI();
	}

	private void initUI() {
		View backBtn = findViewById(R.id.include_title_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView = (TextView) findViewById(R.id.include_title_text);
		textView.setText("金价提醒");
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		
		listView = (ListView) findViewById(R.id.day_price_list);
        // A transparent cache colour hint keeps the list from drawing a solid background behind
        // rows while it scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);
        adapter = new DayPriceAdapter(this);
		listView.setAdapter(adapter);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so the list loads on first display and again each
		// time the screen returns to the front.
		loadMessage();
	}
	
	/*获取消息列表*/
	private void loadMessage(){
		// When offline the refresh is skipped silently and the adapter keeps its previous data.
		if(Utils.CheckNetwork()){
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "2"));
			httpClient.Config("get", "https://www.bullion-store.example/api/account/Messagelist", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errKey, Object response) {
					Utils.animView(loadingLayout, false);
					if (errKey == null){
						// A null response ends the callback after the loading view has already
						// been hidden.
						if (response == null)
							return;
						try {
							JSONObject object = new JSONObject(response.toString());
							if(object.optString("status").equals("1")){
								// The adapter's whole data array is replaced, not appended to;
								// optJSONArray yields null when "data" is absent.
								adapter.datas = object.optJSONArray("data");
								adapter.notifyDataSetChanged();
							}else{
								Utils.Dialog(DayPrice.this, getString(R.string.Maijin_tip), object.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					} else {
						// ERR_TIME_OUT maps to the timeout text, ERR_GET_ERR to the get-data text,
						// and any other key to the system-error text.
						int msg = (errKey == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						msg = (errKey == SinhaPipeClient.ERR_GET_ERR ) ? R.string.dialog_network_error_getdata : msg;
						Utils.ShowToast(DayPrice.this, msg);
					}
				}
			}).start();
		}
	}
}
