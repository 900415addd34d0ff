/*
 * Lists account orders fetched from one of four endpoints, with optional date and amount filters.
 * `orderType` holds the endpoint address and also decides which of four adapters the list uses.
 * onResume builds a fresh adapter for the current `orderType` and starts a fetch, whose "datas"
 * array is handed to that adapter. The filter button opens OrderListFilter, whose result (code
 * 110) overwrites the type and filter fields before the next resume reloads.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.OrdeLittleGoldAdapter;
import com.welvenix.android.adapter.OrderBuyBackAdapter;
import com.welvenix.android.adapter.OrderGoldMoreAdapter;
import com.welvenix.android.adapter.OrderWithdrawAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderList extends BaseActivity {
	private RelativeLayout layoutLoading;
	private Button buttonBack;
	private Button buttonFilter;
	private ListView viewList;
	
	private OrdeLittleGoldAdapter littleGoldAdapter;
	private OrderBuyBackAdapter buyBackAdapter;
	private OrderGoldMoreAdapter goldMoreAdapter;
	private OrderWithdrawAdapter withdrawAdapter;
	
	/**
	 * The default is the transaction endpoint, so the first resume uses OrdeLittleGoldAdapter;
	 * every adapter choice compares this string exactly.
	 */
	private String orderType = "https://www.goldshop.example/api/account/transaction/";
	/**
	 * An empty filter value is left out of the query entirely.
	 */
	private String lowPrice = "";
	private String highPrice = "";
	private String startDate = "";
	private String endDate = "";
	/**
	 * Sent as "p"; nothing here changes it, so every request asks for page 1.
	 */
	private int page = 1;
	
	private boolean isSetFilter = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_list);
		
		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
		buttonBack = (Button)findViewById(R.id.order_list_title_back_button);
		buttonBack.setOnClickListener(this);
		buttonFilter = (Button)findViewById(R.id.order_list_title_filter_button);
		buttonFilter.setOnClickListener(this);
		viewList = (ListView)findViewById(R.id.order_list_container);
	}
	
	/**
	 * Query parameters are built from the current fields; for example lowPrice "100" with the
	 * others empty gives p=1 and start_much=100.
	 */
	private void loadOrderList() {
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			List<NameValuePair> params=new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("p", String.valueOf(page)));
			if (!TextUtils.isEmpty(startDate))
				params.add(new BasicNameValuePair("starttime", startDate));
			if (!TextUtils.isEmpty(endDate))
				params.add(new BasicNameValuePair("endtime", endDate));
			if (!TextUtils.isEmpty(lowPrice))
				params.add(new BasicNameValuePair("start_much", lowPrice));
			if (!TextUtils.isEmpty(highPrice))
				params.add(new BasicNameValuePair("end_much", highPrice));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", orderType, params, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String error, Object result) {
					// Loading is hidden before branching, so both success and failure clear it.
					showLoading(layoutLoading, false);
					if (error == null)
						loadOrderList((String)result);
					else {
						Utils.ShowToast(OrderList.this, (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata :
							(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout :
							R.string.dialog_system_error_content);
					}
				}
			});
			httpMethod.start();
		}
		else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}
	
	/**
	 * The raw response is logged first; only status "1" updates the list, and optJSONArray gives
	 * null when "datas" is absent.
	 */
	private void loadOrderList(String result) {
		Utils.Log(result);
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optString("status", "").equals("1")) {
					// The same string comparisons as in onResume pick the adapter, so the data
					// goes to the adapter currently attached to the list.
					if (orderType.equals("https://www.goldshop.example/api/account/Repo/")) {
						buyBackAdapter.buyBackData = jsonObject.optJSONArray("datas");
						buyBackAdapter.notifyDataSetChanged();
					}
					else if (orderType.equals("https://www.goldshop.example/api/account/transaction/")) {
						littleGoldAdapter.data = jsonObject.optJSONArray("datas");
						littleGoldAdapter.notifyDataSetChanged();
					}
					else if (orderType.equals("https://www.goldshop.example/api/account/Goldmore/")) {
						goldMoreAdapter.data = jsonObject.optJSONArray("datas");
						goldMoreAdapter.notifyDataSetChanged();
					}
					else if (orderType.equals("https://www.goldshop.example/api/account/Extaction/")) {
						withdrawAdapter.data = jsonObject.optJSONArray("datas");
						withdrawAdapter.notifyDataSetChanged();
					}
				}
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v){
		if (v == buttonBack) {
			this.finish();
		}
		// The filter screen answers under request code 2 with result code 110.
		if (v == buttonFilter) {
			Intent intent = new Intent(this, OrderListFilter.class);
			this.startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each key that is present overrides its field, and absent keys keep earlier values, so
		// filters carry over between visits; an empty string clears a filter because loadOrderList
		// skips empty values.
		if (requestCode == 2) {
			if (resultCode == 110) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.getString("order_type") != null) {
					orderType = bundle.getString("order_type");
					isSetFilter = true;
				}
				if (bundle != null && bundle.getString("start_date") != null) {
					startDate = bundle.getString("start_date");
					isSetFilter = true;
				}
				if (bundle != null && bundle.getString("end_date") != null) {
					endDate = bundle.getString("end_date");
					isSetFilter = true;
				}
				if (bundle != null && bundle.getString("low_price") != null) {
					lowPrice = bundle.getString("low_price");
					isSetFilter = true;
				}
				if (bundle != null && bundle.getString("high_price") != null) {
					highPrice = bundle.getString("high_price");
					isSetFilter = true;
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		// A new adapter replaces the old one on every resume, so the list is empty until the fetch
		// below returns.
		super.onResume();
		
		if (orderType.equals("https://www.goldshop.example/api/account/Repo/")) {
			buyBackAdapter = new OrderBuyBackAdapter(this);
			viewList.setAdapter(buyBackAdapter);
		}
		if (orderType.equals("https://www.goldshop.example/api/account/transaction/")) {
			littleGoldAdapter = new OrdeLittleGoldAdapter(this);
			viewList.setAdapter(littleGoldAdapter);
		}
		if (orderType.equals("https://www.goldshop.example/api/account/Goldmore/")) {
			goldMoreAdapter = new OrderGoldMoreAdapter(this);
			viewList.setAdapter(goldMoreAdapter);
		}
		if (orderType.equals("https://www.goldshop.example/api/account/Extaction/")) {
			withdrawAdapter = new OrderWithdrawAdapter(this);
			viewList.setAdapter(withdrawAdapter);
		}
		
		// onActivityResult runs before onResume. After a filter returns, a changed orderType
		// therefore gets its new adapter before the reload. Every resume reloads the list into the
		// fresh adapter.
		loadOrderList();
	}
}
