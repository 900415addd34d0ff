/*
 * Offers three uses for a card whose number and weight arrive as extras. Buy-back and withdraw
 * forward both values to the next screen, and withdraw also closes this one. Save sends the card
 * number to the server and, on success, shows a dialog whose callback closes the screen.
 * isSubmiting and showLoading work as a pair around the save request: the loading view is shown
 * when it starts and hidden when its callback runs.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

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

public class WithCardPurpose extends BaseActivity {
	
	private RelativeLayout buyBack,withdraw,save;
	private Button back;
	private RelativeLayout layoutLoading;
	
	/**
	 * Stay empty unless the matching extra is non-empty; both are forwarded unchanged to the next
	 * screen.
	 */
	private String str_id = "",weight = "";
	private boolean showLoading = false,isSubmiting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withcard_purpose);
		
		initUI();
	};
	
	private void initUI() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !bundle.getString("card").equals("")) {
			str_id = bundle.getString("card");
		}
		if (bundle != null && !bundle.getString("weight").equals("")) {
			weight = bundle.getString("weight");
		}
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.withcard_purpose_title_back);
		back.setOnClickListener(this);
		
		buyBack = (RelativeLayout) findViewById(R.id.withcard_purpose_buy_back);
		buyBack.setOnClickListener(this);
		
		withdraw = (RelativeLayout) findViewById(R.id.withcard_purpose_withdraw);
		withdraw.setOnClickListener(this);
		
		save = (RelativeLayout) findViewById(R.id.withcard_purpose_save);
		save.setOnClickListener(this);
	}
	
	private void save() {
		if (Utils.CheckNetwork()) {
			// Raised before the request, so another save tap shows the submitting dialog instead
			// of sending a second deposit.
			isSubmiting = true;
			showLoading();
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("number",str_id));
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/card/Insgold", params, false);
			
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String method, Object object) {
					showLoading();
					isSubmiting = false;
					System.out.println("result="+object);
					// A null method means success with the body in object; otherwise the error
					// code picks a toast, with ERR_GET_ERR checked last so it overrides the
					// fallback.
					if (method == null) {
						save((String)object);
					}else {
						int info;
						if (method == SinhaPipeClient.ERR_TIME_OUT) {
							info = R.string.dialog_network_error_timeout;
						} else {
							info = R.string.dialog_system_error_content;
						}
						if (method == SinhaPipeClient.ERR_GET_ERR) {
							info = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithCardPurpose.this, info);
					}
				}
			}).start();
		}else {
			Utils.Dialog(this,R.string.Maijin_tip,R.string.dialog_network_check_title);
		}
	}
	
	private void save(String object) {
		if (object != null) {
			try {
				JSONObject obj = new JSONObject(object);
				// Only status "100200" confirms the deposit, and the callback handed to the
				// confirmation dialog finishes the activity. Other statuses show the server's
				// message and leave the screen open.
				if (obj.optString("status", "").equals("100200")) {
					Utils.Dialog(WithCardPurpose.this, getString(R.string.dialog_tip), "已存入账户", null, null, new Utils.Callback() {
						
						@Override
						public void callFinished() {
							WithCardPurpose.this.finish();
						}
					});
				} else {
					Utils.Dialog(WithCardPurpose.this,getString(R.string.dialog_tip),obj.optString("message", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		
		// Buy-back keeps this screen on the back stack, while withdraw finishes it after starting
		// WithCardWith.
		if (v == buyBack) {
			Bundle bundle = new Bundle();
			bundle.putString("weight", weight);
			bundle.putString("card", str_id);
			goActivity(WithCardAgreement.class, bundle);
		}
		
		if (v == withdraw) {
			Bundle bundle = new Bundle();
			bundle.putString("weight", weight);
			bundle.putString("card", str_id);
			goActivity(WithCardWith.class, bundle);
			finish();
		}
		
		if (v == save) {
			if (isSubmiting) {
				Utils.Dialog(WithCardPurpose.this,getString(R.string.dialog_tip),getString(R.string.dialog_submiting_content));
			} else {
				save();
			}
		}
	}
	
	/**
	 * Toggles the loading view and its flag; the save request calls it once before sending and
	 * once in its callback.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}

}
