/*
 * Shows a breakdown for selling the remaining gold of an order early, then submits the sale. On
 * creation it fetches today's gold price. Its callback reads the order JSON passed under the
 * "data" extra, fills the weight, price and fee views, and stores the order id in idStr. The
 * confirm button sends that id to the sell endpoint through getPreSell, but only once idStr is
 * set. A success response offers either the order list or the home screen and closes this screen.
 */
package com.welvenix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AdvanceSpendSellActivity extends BaseActivity{

	private TextView					sellWeightTV,todayPriceTV,sellMoneyTV,frozenDaysTV,sellShouxuTV,sellServTV,totalMoney;
	
	private Button						back,sureBt;
	
	private RelativeLayout				loadingLayout,contentRL;
	
	private String                      totlaWeightStr;
	
	private String						url = "https://www.shop.example/api/agreement/tiqianhuaagreement";
	
	private Double                      weight;
	
	private int                         max;
	
	private Double                      goldprice;
	
	private Float                       dcost;
	
	private int                         days;
	
	/**
	 * Order id from the "id" field of the intent's data JSON. It stays null until the gold-price
	 * callback has parsed that JSON, which is why onClick checks it before selling.
	 */
	private String						idStr;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_spend_sell);
		
		initView();
		// Runs after initView because its callback writes into the text views that initView looks
		// up.
		getGoldPrice();
	}
	
	private void initView(){
		
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		
		back = (Button)findViewById(R.id.include_title_back);
		sureBt = (Button)findViewById(R.id.at_advance_sell_sellbt);
		back.setOnClickListener(this);
		sureBt.setOnClickListener(this);
		
		TextView text = (TextView)findViewById(R.id.include_title_text);
		text.setText("卖出金条");
		
		contentRL = (RelativeLayout)findViewById(R.id.at_ad_sell_rl);
		
		sellWeightTV = (TextView)findViewById(R.id.at_advance_sell_barweight_tv);
		todayPriceTV = (TextView)findViewById(R.id.at_advance_sell_goldprice_tv);
		sellMoneyTV = (TextView)findViewById(R.id.at_advance_sellmoney_tv);
		frozenDaysTV = (TextView)findViewById(R.id.at_advance_sell_frozendays_tv);
		sellShouxuTV = (TextView)findViewById(R.id.at_advance_sell_shouxumoney_tv);
		sellServTV = (TextView)findViewById(R.id.at_advance_sell_servicemoney_tv);
		totalMoney = (TextView)findViewById(R.id.at_advance_sell_totalmoney_tv);
	}
	
	
	//卖出操作  获取返回的状态
	
	private void getPreSell(){
		// Without a network only a toast is shown and no request is sent.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("id",idStr));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.shop.example/api/Advancesell/sellgo", param, false);
			SinhaPipeMethod spm = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String err, Object data) {
					// The loading overlay is hidden before the branches, so it clears on success,
					// server error and transport error alike.
					Utils.animView(loadingLayout, false);

					if (err == null) {
						try {
							JSONObject result = new JSONObject(data.toString());

							// Status "1" shows the success dialog. Any other status shows the
							// server's errormsg.
							if(result.optString("status").equals("1")){
								new AlertDialog.Builder(AdvanceSpendSellActivity.this)
								.setTitle("提示")
								.setMessage("我们将在T+1个工作日将售出金额汇入您的账户中")
								.setNegativeButton("查看订单", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Bundle bundle = new Bundle();
										bundle.putString("choose", "66");
										goActivity(OrderTotal.class, bundle);
										AdvanceSpendSellActivity.this.finish();
									}
								})
								.setPositiveButton("返回首页", new DialogInterface.OnClickListener() { 
								     public void onClick(DialogInterface dialog, int which) { 
								    	 goActivity(MortgageGoldHome.class);
								    	 AdvanceSpendSellActivity.this.finish();
								     } 
								})
								.show();
							}else{
								Utils.Dialog(AdvanceSpendSellActivity.this, getString(R.string.Maijin_tip), result.optString("errormsg"));
							}

						} catch (JSONException e) {
							// A body that is not valid JSON is only logged, and the user sees no
							// message.
							e.printStackTrace();
						}

					} else {
						// A timeout maps to the timeout text and a fetch failure to the get-data
						// text; anything else shows the system-error text. The == tests match only
						// when err is the same String object as the client's constant.
						int msg_int = httpClient.ERR_TIME_OUT == err ? R.string.dialog_network_error_timeout: R.string.dialog_system_error_content;
						msg_int = httpClient.ERR_GET_ERR == err ? R.string.dialog_network_error_getdata	: msg_int;
						Utils.ShowToast(AdvanceSpendSellActivity.this, msg_int);
					}
				}

				
			});
			spm.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void getGoldPrice(){//获取金价
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.shop.example/api/passport/price", null, false);
			SinhaPipeMethod spm = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String err, Object data) {
					Utils.animView(loadingLayout, false);

					if (err == null) {
						try {
							JSONObject result = new JSONObject(data.toString());

							// The views are filled only when status is "1". Any other status
							// leaves them empty without a message.
							if(result.optString("status").equals("1")){
								
								String goldString = result.optString("goldprice");
								
								Bundle extras = getIntent().getExtras();
								
								if(extras != null){
									
									String sString = extras.getString("data");
									
									if(sString != null){
										
										try {
											JSONObject jsonObject = new JSONObject(extras.getString("data"));
											
											idStr = jsonObject.optString("id");
											
											sellWeightTV.setText(jsonObject.optString("remainingweight")+"克");//可提前出售金重
											todayPriceTV.setText(result.optString("goldprice")+"元/克");
											
											// These four fields must hold numeric text. optString
											// returns "" for a missing key, and parseDouble then
											// throws NumberFormatException, which the
											// JSONException handlers do not catch.
											double gPrice = Double.parseDouble(result.optString("goldprice"));
											double priceD = Double.parseDouble(jsonObject.optString("price"));
											double remainWeight = Double.parseDouble(jsonObject.optString("remainingweight"));
											double soldWeight = Double.parseDouble(jsonObject.optString("sellweight"));
											
											// Value at today's price, e.g. 300 per gram × 10 g
											// remaining = 3000.
											sellMoneyTV.setText(Utils.cutDoubleFormate2(gPrice*remainWeight+"")+"元");
											
											int dayInt = Integer.parseInt(jsonObject.optString("alreadyday"));
					
											if(dayInt<= 30){
												frozenDaysTV.setText(jsonObject.optString("alreadyday")+"天");
											}else{
												frozenDaysTV.setText(jsonObject.optString("alreadyday")+"天");
											}
										
											
											// This local days shadows the field of the same name.
											double days = Double.parseDouble(jsonObject.optString("alreadyday"));//冻结时间
											
											double sellservicefee = Double.parseDouble(jsonObject.optString("sellservicefee"));
											
											// The handling fee scales with the remaining weight,
											// e.g. 10 g × sellservicefee 2 = 20, shown with a
											// leading minus.
											double sx = remainWeight*sellservicefee;
											sellShouxuTV.setText("-"+Utils.cutDoubleFormate2(sx+"")+"元");
											
											Double moneyD = Double.parseDouble(jsonObject.optString("sellget"));//售出金额
											
										
											
											double servicefee = Double.parseDouble(jsonObject.optString("servicefee"));
											
											String serString = "";
											// The service fee is charged for at least 30 days:
											// sellweight × price × servicefee × max(days, 30) /
											// 36500. For example, 10 × 280 × 5 × 30 / 36500 ≈
											// 11.51 when 20 days have passed, and with 60 days it
											// is 10 × 280 × 5 × 60 / 36500 ≈ 23.01.
											if(days<=30){
												
												serString = Utils.getDoubleFormate(soldWeight*priceD*servicefee*30/36500+"");
												
											}else{
												
												serString = Utils.getDoubleFormate(soldWeight*priceD*servicefee*days/36500+"");
											}
											// Round-tripping through Double rewrites the formatted
											// text in Double.toString form, so a value such as
											// "11.50" would display as "11.5".
											serString = Double.parseDouble(serString)+"";
											sellServTV.setText("-"+serString+"元");
											
											double sx_fee = Double.parseDouble(serString);
											// The total uses the order's own price, not today's
											// gold price shown above. For example, 10 × 280 − 20 −
											// 11.51 = 2768.49.
											totalMoney.setText(Utils.cutDoubleFormate2(remainWeight*priceD-sx-sx_fee+"")+"元");
											
										} catch (JSONException e2) {
										
											e2.printStackTrace();
										}
										
										return;
									}
									
								}
						
							}	

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						int msg_int = httpClient.ERR_TIME_OUT == err ? R.string.dialog_network_error_timeout: R.string.dialog_system_error_content;
						msg_int = httpClient.ERR_GET_ERR == err ? R.string.dialog_network_error_getdata	: msg_int;
						Utils.ShowToast(AdvanceSpendSellActivity.this, msg_int);
					}
				}

				
			});
			spm.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result for request code 2 submits the sale, whatever the resultCode.
		if(requestCode == 2){
			getPreSell();
		}
		
	}
	
	public void onClick(View v) {
		if(v == back)this.finish();

		if(v == sureBt){

			// idStr is null when the price request failed or the extras had no data, so selling is
			// refused with the get-data toast.
			if(idStr == null){
				Utils.ShowToast(this, R.string.dialog_network_error_getdata);
				return;
			}
			getPreSell();

		}
	}
}
