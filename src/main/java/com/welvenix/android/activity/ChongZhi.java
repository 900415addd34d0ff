/*
 * Top-up screen that shows the current balance and lets the user enter an amount to add. onResume
 * calls getYueInfo each time, which fetches the balance and shows it formatted with a yuan suffix.
 * The amount field's TextWatcher trims input to two decimal places and turns a lone "." into "0.".
 * The confirm button sends the raw field text to chongzhiGet, which requests an order. On status
 * "1" it opens YYGoldPay with the order number, sum, id and a fixed action label.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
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

public class ChongZhi extends BaseActivity{
	private Button back;
	private RelativeLayout loadingLayout;
	private Button chongzhiBT;
	private EditText chongzhiET;
	private TextView yueTV;
	
	/**
	 * Raw balance string from the last successful getYueInfo, kept besides the formatted text.
	 */
	private String yueStr = "";
	 
	/**
	 * Read from the app's config JSON; empty if the key is missing, still null if the config fails
	 * to parse.
	 */
	String uid = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chongzhi);
		initUI();
	}
	
	@Override 
	protected void onResume() {
		super.onResume(); 
		// Runs on every resume, so the balance reloads when returning from the payment screen.
		getYueInfo();
	}
	private void initUI(){ 
		yueTV = (TextView)findViewById(R.id.chongzhi_total_tv); 
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView)findViewById(R.id.include_title_text)).setText("充值");
		chongzhiBT = (Button)findViewById(R.id.chongzhi_at_sure_bt);
		chongzhiBT.setOnClickListener(this);
		chongzhiET = (EditText)findViewById(R.id.chongzhi_at_total_et);
		chongzhiET.addTextChangedListener(watcherSelectUnit);
		try {
			// The JSONObject constructor throws JSONException for text that is not a JSON object.
			uid = new JSONObject(Welvenix.APP.getConfig()).optString("uid");
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		chongzhiET.addTextChangedListener(watcherSelectUnit);
		 
	}
	/**
	 * Rewrites the field in onTextChanged; each setText fires the watcher again, and the second
	 * pass finds nothing left to change.
	 */
	private TextWatcher watcherSelectUnit = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String contents = s == null ? null : s.toString();
			System.out.println("------" + contents);
			if (null != s && s.length() != 0) {
			} else {
				
			}
			if (null != s && s.length() == 0) {
				
			} else {
			}

			// Two-decimal limit: "12.345" has 6 - 1 - 2 = 3 digits after the point, more than 2,
			// so it is cut to "12.34" and the cursor moved to the end.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					chongzhiET.setText(s);
					chongzhiET.setSelection(s.length());
				}
				// substring(0) is the whole string, so this matches text that is only "."; it
				// becomes "0." with the cursor after both characters.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					chongzhiET.setText(s);
					chongzhiET.setSelection(2);
				}
			}
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					
				}
			}
		} 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { 
		}

		@Override
		public void afterTextChanged(Editable s) { 
			if (null != s && s.toString().length() == 0) { 
			} else {
					
			}
		}
	};
	
	
	@Override
	public void onClick(View currentButton) {
		super.onClick(currentButton);
		// Dispatches on view id, so any view with these ids triggers the same action.
		switch(currentButton.getId()){
		case R.id.include_title_back:{
			this.finish();
			break;
		}
		case R.id.chongzhi_at_sure_bt:{
			// The amount is sent exactly as typed; nothing here checks it, so an empty string can
			// be sent.
			chongzhiGet(chongzhiET.getText().toString());
			break;
		}
		
		}
	}
	
	/**
	 * 执行充值
	 */
	private void chongzhiGet(String howmuch) {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> postValues = new ArrayList<NameValuePair>();
			// howmuch is the only parameter sent.
			postValues.add(new BasicNameValuePair("howmuch", howmuch));
		
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldapp.example/api/Withdrawal/Top_up",
					postValues, false);
			// 执行
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() { 
						public void CallFinished(String error, Object result) {
							Utils.animView(loadingLayout, false);
							if (error == null) {
								// 解析返回数据
								try {
									JSONObject object = new JSONObject(result.toString());
									if (object.optString("status").equals("1")) {
										
										Bundle bundle = new Bundle();
										// Number, sum and id all come from the "ordernum" object
										// and are handed to YYGoldPay in the bundle.
										String ordernum = object
												.optJSONObject("ordernum").optString("num");
										String amounts = object
												.optJSONObject("ordernum").optString("sum");
										String id = object
												.optJSONObject("ordernum").optString("id");
										bundle.putString("ordernum",ordernum);
										bundle.putString("amounts",amounts);
										bundle.putString("id",id);
										
										// Fixed label telling the payment screen this is a balance
										// top-up.
										bundle.putString("action",
												"余额充值");
										// This screen is not finished, so returning from payment
										// lands back here and onResume reloads the balance.
										goActivity(YYGoldPay.class, bundle);
										
										
									} else {
										Utils.Dialog(
												ChongZhi.this,
												getString(R.string.Maijin_tip),
												object.optString("errormsg"));
									}
									 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// 判断错误类型
								int textresid = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								textresid = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: textresid;
								Utils.ShowToast(ChongZhi.this,
										textresid);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(this,
					R.string.dialog_network_check_content);
		}
	
	}
	/**
	 * 获取余额信息
	 */
	private void getYueInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			 // The balance request sends no parameters.
			 List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldapp.example/api/Withdrawal/Info",
					postValues, false);
			// 执行
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() { 
						public void CallFinished(String error, Object result) {
							Utils.animView(loadingLayout, false);
							if (error == null) {
								// 解析返回数据
								try {
									JSONObject object = new JSONObject(result.toString());
									if (object.optString("status").equals("1")) {
										
										JSONObject json = object
												.optJSONObject("data");
										yueStr = json.optString("balance");
										// Displayed through Utils.getDoubleFormate with a yuan
										// suffix, while yueStr keeps the raw value.
										yueTV.setText(Utils.getDoubleFormate(json
												.optString("balance"))+"元");
										
									} else {
										Utils.Dialog(
												ChongZhi.this,
												getString(R.string.Maijin_tip),
												object.optString("errormsg"));
									}
									 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// 判断错误类型
								int textresid = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								textresid = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: textresid;
								Utils.ShowToast(ChongZhi.this,
										textresid);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(this,
					R.string.dialog_network_check_content);
		}
	
	}
}
