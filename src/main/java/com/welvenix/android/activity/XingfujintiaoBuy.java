/*
 * Lets the user buy a count of gold bar units: it fetches the current price per unit, totals price
 * and weight as the count is typed, then places and submits the order. onResume calls
 * getXingfujinInfo() each time the screen returns; it stores the price in goldPrictStr and totals
 * again any count already typed. A buy click sends the count; on status "1" the returned order
 * number goes to submitOrder(), whose reply opens Licaidingdan with the payment details or PayOks.
 * The loading layer is shown before each request and hidden at the start of its callback.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class XingfujintiaoBuy extends BaseActivity {

	private TextView title; // 标题
	private Button back; // 返回
	/**
	 * Title-bar right button with its text cleared; its clicks reach only super.onClick.
	 */
	private Button rules;
	private TextView goldPriceTV;
	private TextView keTotalTV;
	private TextView priceTotalTV;

	private EditText inputWeight;
	/**
	 * Bound to the same view id as inputWeight, so the click check and the request read the same
	 * text.
	 */
	private EditText inputWeightET;
	private Button buy;

	/**
	 * Price per unit, stored after xiangshangDoubleFormate2 rounds it; "0" until the first fetch,
	 * so any count totals to zero until then.
	 */
	private String goldPrictStr = "0";
	/**
	 * Order number from buy(), sent by submitOrder() as its ordernum parameter.
	 */
	private String orderNO = "";
	/**
	 * num from the newinfo object of the submit reply.
	 */
	private String finalNO = "";
	private RelativeLayout loadingLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingfujintiao_buy);

		initUI();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, not only after creation, so the price is fetched again each time
		// the screen returns.
		getXingfujinInfo();
	}


	private void initUI() {

		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("购买随手攒金条");
		inputWeightET = (EditText) findViewById(R.id.xingfujintiao_buy_input_weight);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		rules = (Button) findViewById(R.id.include_title_right);
		rules.setText("");
		rules.setOnClickListener(this);

		goldPriceTV = (TextView) findViewById(R.id.xinfujintiao_buy_priceke_tv);
		keTotalTV = (TextView) findViewById(R.id.xingfujintiao_buy_ketotal_tv);
		priceTotalTV = (TextView) findViewById(R.id.xingfujintiao_buy_pricetotal_tv);
		inputWeight = (EditText) findViewById(R.id.xingfujintiao_buy_input_weight);
		inputWeight.addTextChangedListener(watcherSelectUnit);

		buy = (Button) findViewById(R.id.xingfujintiao_buy_go_buy);
		buy.setOnClickListener(this);
		getIntent().getExtras();

	}

	/**
	 * Sends no parameters. On status "1" it reads data.price; any other status shows the server's
	 * errormsg in a dialog, and a network error shows a toast chosen by error kind.
	 */
	private void getXingfujinInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/Happiness/Buygold", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false);
					if (error == null) {
						JSONObject json;
						try {
							json = new JSONObject(result.toString());

							if (json.optString("status").equals("1")) {
								JSONObject json1 = json.optJSONObject("data");
								goldPrictStr = json1.optString("price");
								goldPrictStr = Utils.xiangshangDoubleFormate2(goldPrictStr);
								goldPriceTV.setText(Utils
										.xiangshangDoubleFormate2(goldPrictStr)
										+ "元");
								// A count typed before this price came is totalled again at it.
								watcherSelectUnit.afterTextChanged(inputWeight.getText());
							} else {
								Utils.Dialog(XingfujintiaoBuy.this,
										getString(R.string.Maijin_tip),
										json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(
								XingfujintiaoBuy.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}

			}).start();
		} else {
			Utils.ShowToast(XingfujintiaoBuy.this,
					R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Sends the typed count as num. Status "1" keeps ordernum in orderNO and goes straight on to
	 * submitOrder(); status "3" opens OrderTotal and closes this screen; other statuses show
	 * errormsg. A null result only hides the loading layer.
	 */
	private void buy() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("num", inputWeight.getText()
					.toString()));
			
			
			httpClient.Config("get",
					"https://www.goldshop.example/api/Happiness/Corder", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false);
					if (error == null) {
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result.toString());
								
								if (json.optString("status").equals("1")) {
									String ordernum = json.optString("ordernum");
									
									Bundle bundle = new Bundle();
									
									bundle.putString("action", "xingfujin");
									bundle.putString("ordernum", ordernum);
									bundle.putString("amounts", priceTotalTV.getText().toString().replace("元", ""));
									bundle.putString("id", ordernum);
									bundle.putString("weight", inputWeightET.getText().toString());
									bundle.putString("goldprice", goldPrictStr);
									bundle.putString("name", "实物黄金0.1克");
									orderNO = ordernum;
									submitOrder();
									
								} else if (json.optString("status")
										.equals("3")) {
									goActivity(OrderTotal.class);
									finish();
								} else {
									Utils.Dialog(
											XingfujintiaoBuy.this,
											getString(R.string.Maijin_tip),
											json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Utils.ShowToast(
								XingfujintiaoBuy.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}

			}).start();
		} else {
			Utils.ShowToast(XingfujintiaoBuy.this,
					R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Pays orderNO with balance "0"; the reply text is handed to submitOrder(String).
	 */
	private void submitOrder() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ordernum", orderNO));
			params.add(new BasicNameValuePair("balance", "0"));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/order/", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false);
					if (error == null) {
						submitOrder((String) result);
					} else {
						Utils.ShowToast(
								XingfujintiaoBuy.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}

			}).start();
		} else {
			Utils.ShowToast(XingfujintiaoBuy.this,
					R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Logs the reply first. Status "1" copies orderid, sum, payid, weight, goldprice and name from
	 * newinfo into the extras for Licaidingdan, with action "xingfujin" and the butiaozhuan key;
	 * status "3" toasts that balance payment worked and opens PayOks. Both close this screen.
	 * Other statuses show errormsg; null data or a parse error shows nothing.
	 */
	private void submitOrder(String data) {
		
		Utils.Log(data);
		
		
		if (data != null) {
			JSONObject json;
			try {
				
				json = new JSONObject(data);
				
				if (json.optString("status", "").equals("1")) {
					JSONObject json1 = json.optJSONObject("newinfo");
					finalNO = json1.optString("num", "");
					
					Bundle bundle = new Bundle();
					bundle.putString("butiaozhuan", "butiaozhuan");
					bundle.putString("action", "xingfujin");
					bundle.putString("ordernum", json1.optString("orderid"));
					bundle.putString("amounts", json1.optString("sum"));
					bundle.putString("id", json1.optString("payid"));
					bundle.putString("weight", json1.optString("weight"));
					bundle.putString("goldprice", json1.optString("goldprice"));
					bundle.putString("name", json1.optString("name"));
					SharedPreferences prefs = getSharedPreferences(
							"tj_ssm", Context.MODE_PRIVATE);
					boolean tag = prefs.getBoolean("value", true);
					
					goActivity(Licaidingdan.class, bundle);
					finish();
				} else if (json.optString("status").equals("3")) {
					Toast.makeText(this, "使用余额支付成功", Toast.LENGTH_SHORT).show();
					Bundle bundle = new Bundle();
					bundle.putString("action", "特价金");
					goActivity(PayOks.class, bundle);
					finish();
				} else {
					Utils.Dialog(this,
							getString(R.string.dialog_normal_title),
							json.optString("errormsg", ""));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// super.onClick runs first, for every clicked view.
		super.onClick(v);
		if (v == back) {
			finish();
		}
		
		// An empty count makes the click do nothing, so no order is placed.
		if(v == buy) {
			if(inputWeightET.getText().toString() != null && !inputWeightET.getText().toString().equals("")) {
				buy();
			}
			
		}
		
	}

	/**
	 * Totals again after every edit of the count, and is also called directly once a new price
	 * arrives.
	 */
	private TextWatcher watcherSelectUnit = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			String tag = s == null ? null : s.toString();

			// Returns before heji, because Double.parseDouble("") or (".") throws
			// NumberFormatException.
			if (s == null || s.length() == 0 || tag.equals(".")) {
				priceTotalTV.setText("0.00元");
				return;
			}
			
			heji(tag);

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String str = s == null ? null : s.toString();
			System.out.println("------" + str);
			if (s != null) {
				int len = s.length();
			}
		}
	};

	/**
	 * Weight is count × 0.1 g and total is price × count, both parsed as double. E.g. count "5" at
	 * price "300.00" gives 1500.0, shown through xiangshangDoubleFormate2 with 元, and weight 0.5,
	 * shown through getDoubleFormate3 with 克. Text that is not a number, such as "1.2.3", makes
	 * parseDouble throw.
	 */
	private void heji(String tag) {
		Double keWeight = Double.parseDouble(tag) * 0.1;
		Double totalPrice = Double.parseDouble(goldPrictStr)
				* Double.parseDouble(tag);
		priceTotalTV.setText(Utils.xiangshangDoubleFormate2("" + totalPrice)
				+ "元");
		keTotalTV.setText(Utils.getDoubleFormate3("" + keWeight) + "克");
		
	}

}
