/*
 * Lists the user's loan records. Every resume re-fetches them, and tapping a row opens
 * BillsDetails with the id stored in that row's tag.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.MyBillAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBill extends BaseActivity {
	
	private Button back;
	private ListView lists;
	private MyBillAdapter adapter;
	private RelativeLayout loadingLayout;
	
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.my_bill);
	
	initUI();
}

private void initUI() {
	
	loadingLayout = (RelativeLayout) findViewById(R.id.loading);
	back = (Button) findViewById(R.id.include_title_back);
	back.setOnClickListener(this);
	
	((TextView)findViewById(R.id.include_title_text)).setText(getString(R.string.my_bill_title_text));
	lists = (ListView) findViewById(R.id.my_bill_list);
	
	lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// Each row keeps its bill id as the tag of its id view, and that id is the only value
			// passed to the details screen.
			String id = view.findViewById(R.id.my_bill_list_item_id).getTag().toString();
			Bundle myBundle = new Bundle();
			myBundle.putString("id", id);
			goActivity(BillsDetails.class,myBundle);
		}
	});
}

@Override
protected void onResume() {
	super.onResume();
	loadBills();
}

private void loadBills(){
	if (Utils.CheckNetwork()) {
		Utils.animView(loadingLayout, true);
		
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		httpClient.Config("get",
				"https://www.goldshop.example/api/Borrowing/Borrowingbuylist2", null, false);
		
		SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient,
				new SinhaPipeMethod.MethodCallback() {
					
					public void CallFinished(String errcode, Object rs) {
						Utils.animView(loadingLayout, false);
						
						if (errcode == null) {
							try {
								// The body is parsed straight from rs.toString(); a parse failure
								// is only logged and leaves the list unchanged.
								JSONObject jo = new JSONObject(rs.toString());
								if (jo.optString("status").equals("1")) {
									
									JSONArray jsonArray = jo.optJSONArray("borrowing_list");
									// Records count as present only when "borrowing_list" is a
									// non-empty string and a non-empty array. A fresh adapter is
									// created on each such load, so earlier rows are replaced, not
									// appended.
									if(!jo.optString("borrowing_list").equals("") && jo.optJSONArray("borrowing_list").length()>0){
										
										adapter = new MyBillAdapter(MyBill.this);
										lists.setAdapter(adapter);
										
										adapter.datas = jsonArray;
										adapter.notifyDataSetChanged();	
										
									}else{
										// With no records, the dialog appears and any adapter from
										// an earlier load stays attached.
										Utils.Dialog(MyBill.this, getString(R.string.Maijin_tip), "无借款记录");
									}
									
									
								}else {
									Utils.Dialog(MyBill.this, getString(R.string.Maijin_tip), jo.optString("errormsg"));	
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							int str = R.string.dialog_system_error_content;
							if (errcode == SinhaPipeClient.ERR_TIME_OUT)
								str = R.string.dialog_network_error_timeout;
							if (errcode == SinhaPipeClient.ERR_GET_ERR)
								str = R.string.dialog_network_error_getdata;
							Utils.ShowToast(MyBill.this, str);	
						}
					}
				});
		httpMethod.start();
	} else {
		Utils.ShowToast(this, R.string.dialog_network_check_content);
	}
}

public void onClick(View v){
	// The base handler runs first, and then a tap on back closes the screen.
	super.onClick(v);
	if(v == back){
		this.finish();
	}
}
}
