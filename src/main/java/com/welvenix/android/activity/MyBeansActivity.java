/*
 * Shows the user's bean balance, today's check-in state and a list of goods that can be exchanged
 * for beans. Each resume fetches the list and balance. Tapping a row compares the displayed
 * balance with the item's "need_bean" price before opening the exchange screen. The check-in
 * button sends a sign request and, on success, reloads the list so the balance updates. Both
 * requests share the isSubmiting flag, which blocks repeat check-in taps while either is running.
 */
package com.welvenix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ConvertGoodsAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBeansActivity extends BaseActivity implements View.OnClickListener {
	private Button back;
	private Button lookDetails;
	private LinearLayout content;
	private TextView howGet;
	private TextView beansNums;
	private Button checkin;
	private ListView beansRecords;
	private RelativeLayout loadingLayout;

	private ConvertGoodsAdapter adapter;
	
	/**
	 * Set to true when either request starts and to false in its callback, so a check-in tap
	 * during a list load also gets the busy dialog.
	 */
	private boolean isSubmiting = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_beans);
		
		initUI();
	}
	
	private void initUI() {
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView)findViewById(R.id.include_title_text)).setText(getString(R.string.my_beans_title_text));
		
		lookDetails = (Button)findViewById(R.id.include_title_right);
		lookDetails.setTextColor(0xff2197f1);
		lookDetails.setOnClickListener(this);
		lookDetails.setText(getString(R.string.my_beans_look_details_text));
		
		content = (LinearLayout)findViewById(R.id.my_beans_content_layout);
		
		howGet = (TextView)findViewById(R.id.my_beans_how_get);
		howGet.setOnClickListener(this);
		
		beansNums = (TextView)findViewById(R.id.my_beans_nums);
		checkin = (Button)findViewById(R.id.my_beans_checkin);
		checkin.setOnClickListener(this);

		beansRecords = (ListView)findViewById(R.id.my_beans_list);
		adapter = new ConvertGoodsAdapter(this);
		beansRecords.setAdapter(adapter);
		
		beansRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The balance is parsed back from the visible text after removing the unit suffix,
				// for example "120" plus suffix gives 120.
				int haveBeansCount = Integer.valueOf(beansNums.getText().toString().replaceAll("颗", ""));
				// The row's layout tag is read as the item's JSON string, and that JSON supplies
				// need_bean, img and the data passed on.
				String goodsStr = view.findViewById(R.id.my_beans_list_item_layout).getTag().toString();
				try {
					JSONObject obj = new JSONObject(goodsStr);
					// With a balance of 120, an item needing 100 opens ConvertGoods with the item
					// JSON, image and balance, while an item needing 150 shows the shortage
					// dialog.
					if(haveBeansCount >= Integer.valueOf(obj.optString("need_bean"))){
						Bundle myBundle = new Bundle();
	        			myBundle.putString("data", goodsStr);
						myBundle.putString("img", obj.getString("img"));
						myBundle.putString("nums", beansNums.getText().toString().replaceAll("颗", ""));
						goActivity(ConvertGoods.class,myBundle);
					}else{
						Utils.Dialog(MyBeansActivity.this, getString(R.string.Maijin_tip),"金豆数量不足");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadGoodsList();
	}
	
	private void loadGoodsList() {

		// Unlike submitCheckin, an offline device gets no toast here; the screen just keeps its
		// previous contents.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(loadingLayout, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();

			httpClient.Config("get", "https://www.goldshop.example/api/account/Exchange_goods_list", null, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errcode, Object rs) {
					isSubmiting = false;
					Utils.animView(loadingLayout, false);
					if (errcode == null) {
						if (rs != null) {
							try {
								JSONObject jo = new JSONObject(rs.toString());
								if (jo.optString("status").equals("1")) {

									// Only an "ifsign" of "1" changes the button, and nothing
									// restores it, so it stays greyed for the rest of the
									// activity's life.
									if(jo.optString("ifsign").equals("1")){
										checkin.setText(getString(R.string.my_beans_have_checkin_text));
										checkin.setBackgroundColor(Color.parseColor("#cbcbcb"));
									}
									JSONObject sumObj = jo.optJSONObject("sum");

									beansNums.setText(sumObj.optString("beans") + "颗");

									// The adapter's data is replaced only when "datas" is
									// non-empty, so an empty response leaves the earlier rows in
									// place.
									if(jo.optJSONArray("datas") != null && jo.optJSONArray("datas").length() > 0  ){
										adapter.data = jo.optJSONArray("datas");
										adapter.notifyDataSetChanged();
									}

									// The content layout becomes visible only after a successful
									// load.
									content.setVisibility(View.VISIBLE);
								} else {
									Utils.ShowToast(MyBeansActivity.this, jo.optString("errormsg"));
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					} else {
						int str = R.string.dialog_system_error_content;
						if (errcode == SinhaPipeClient.ERR_TIME_OUT)
							str = R.string.dialog_network_error_timeout;
						if (errcode == SinhaPipeClient.ERR_GET_ERR)
							str = R.string.dialog_network_error_getdata;
						Utils.ShowToast(MyBeansActivity.this, str);
					}
				}
			});
			httpMethod.start();
		}
	}
	
	private void submitCheckin() {

		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(loadingLayout, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();

			httpClient.Config("get", "https://www.goldshop.example/api/account/sign/", null, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errcode, Object rs) {
					isSubmiting = false;
					Utils.animView(loadingLayout, false);
					if (errcode == null) {
						// Passes the raw body to the overload, which ignores a null body.
						submitCheckin((String)rs);
					} else {
						int str = R.string.dialog_system_error_content;
						if (errcode == SinhaPipeClient.ERR_TIME_OUT)
							str = R.string.dialog_network_error_timeout;
						if (errcode == SinhaPipeClient.ERR_GET_ERR)
							str = R.string.dialog_network_error_getdata;
						Utils.ShowToast(MyBeansActivity.this, str);
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void submitCheckin(String rs) {

		if( rs != null ){
			try {
				JSONObject jo = new JSONObject(rs);
				// A "1" status greys the button and reloads the list to refresh the balance. The
				// dialog then shows errormsg (empty if absent) for every parsed response, success
				// or not.
				if( jo.optString("status","").equals("1") ){
					checkin.setText(getString(R.string.my_beans_have_checkin_text));
					checkin.setBackgroundColor(Color.parseColor("#cbcbcb"));
									
					loadGoodsList();
				}
				Utils.Dialog(this, getString(R.string.dialog_checkin_title), jo.optString("errormsg", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onClick(View v){
		if(v == back){
			this.finish();
		}
		
		if(v == lookDetails){
			goActivity(BeansRecords.class);
		}
		
		if( v == howGet ){
			Bundle myBundle = new Bundle();
			myBundle.putString("url", "https://www.goldshop.example/api/apphtml/beansrule");
			goActivity(Browser.class, myBundle);
		}
		
		if( v == checkin ){
			if( isSubmiting ){
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			}else{
				submitCheckin();
			}
		}
	}
}
