/*
 * Shows a summary of an advance sell built entirely from intent extras, plus today's date, and
 * submits it after the user goes through an agreement page. The confirm button opens Browser on
 * the agreement URL with the uid stored in the "Realname" preferences appended. When a result with
 * resultCode 22 comes back, getPreSpend sends idStr and persentStr, which initView reads from the
 * extras, to the advance-sell endpoint. It then shows a success dialog or the server's error.
 */
package com.welvenix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceSpendSureActivity extends BaseActivity{

	private RelativeLayout loadingLayout;
	
	private Button back,sureBT;
	
	private TextView goldWeightTV,sellWeightTV,goldpriceTV,sellMoneyTV,shouxuMoneyTV,totalMoneyTV,startDateTV,seveMoneyTV,proDate;
	
	private String                      totlaWeightStr;
	
	/**
	 * Agreement page base URL; onClick appends "/uid/" and the stored uid.
	 */
	private String						url = "https://www.shop.example/api/agreement/tiqianhuaagreement";
	
	private Double                      weight;
	
	private int                         max;
	
	private Double                      goldprice;
	
	private Float                       dcost;
	
	private int                         days;
	
	/**
	 * These defaults survive only when there are no extras. With extras present, a missing key
	 * makes getString return null and replaces them.
	 */
	private String  persentStr = "50",idStr = "";
	
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_spend_sure);
		initView();
	
	}
	
	private void initView(){
		
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		
		TextView text = (TextView)findViewById(R.id.include_title_text);
		text.setText("信息核对");
		
		goldWeightTV = (TextView)findViewById(R.id.at_advance_sure_goldweight_tv);
		sellWeightTV = (TextView)findViewById(R.id.at_advance_sure_sellweight_tv);
		goldpriceTV = (TextView)findViewById(R.id.at_advance_sure_goldprice_tv);
		sellMoneyTV = (TextView)findViewById(R.id.at_advance_sure_sellmoney_tv);
		shouxuMoneyTV = (TextView)findViewById(R.id.at_advance_sure_shouxu_tv);
		totalMoneyTV = (TextView)findViewById(R.id.at_advance_sure_totalmoney_tv);
		startDateTV = (TextView)findViewById(R.id.at_advance_sure_startdate_tv);
		seveMoneyTV = (TextView)findViewById(R.id.at_advance_sure_servicemoney_tv);
		proDate = (TextView)findViewById(R.id.at_advance_sure_continue_date_tv);
		
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		sureBT = (Button)findViewById(R.id.at_advance_sure_bt);
		sureBT.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		
		if(extras!=null){
			// The sell proportion arrives as text under "persentInt" and is sent unchanged as
			// "proportion".
			persentStr = extras.getString("persentInt");
			
			idStr = extras.getString("IDsStr");
			
			goldWeightTV.setText(extras.getString("goldWeight")+"克");
			
			sellWeightTV.setText(extras.getString("sellWeight")+"克");
			
			goldpriceTV.setText(extras.getString("goldprice")+"元/克");
			
			sellMoneyTV.setText(extras.getString("sellMoney")+"元");
			
			shouxuMoneyTV.setText(extras.getString("shouxuMoney")+"元");
			
			totalMoneyTV.setText(extras.getString("totalMoney")+"元");
			
			// Both extras must be numeric text. A missing key gives null and parseDouble then
			// throws.
			double sellMoney = Double.parseDouble(extras.getString("sellMoney"));
			double servMoney = Double.parseDouble(extras.getString("servMoney"));
			
			// Daily service fee = sellMoney × servMoney / 100 / 365, e.g. 3000 × 5 × 100 / 10000 /
			// 365 ≈ 0.41 per day.
			seveMoneyTV.setText(Utils.getDoubleFormate(sellMoney*(servMoney*100)/10000/365+"")+"元/天");//服务费
		
			proDate.setText(extras.getString("proDays")+"天");
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");   
			
			Date curDate = new Date();//获取当前时间 
			
			// The start date is the device's current date when the screen is built, in
			// year-month-day form.
			String startDate = formatter.format(curDate);//开始日期
				
			startDateTV.setText(startDate);
			
			// weight is parsed only when goldWeight is present, so it stays null otherwise.
			if(extras.getString("goldWeight")!=null){
				
				totlaWeightStr = extras.getString("goldWeight");
				
				weight = Double.parseDouble(totlaWeightStr);
				
			}
			
			if(extras.getString("data")!=null){
				try {
					JSONObject jsonObject = new JSONObject(extras.getString("data"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	
	}
	
	private void getPreSpend(){
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// The order id comes from the "IDsStr" extra.
			param.add(new BasicNameValuePair("oid",idStr));
			param.add(new BasicNameValuePair("proportion",persentStr));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.shop.example/api/Advancesell/Advancesellgo", param, false);
			SinhaPipeMethod spm = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String err, Object data) {
					Utils.animView(loadingLayout, false);

					if (err == null) {
						try {
							JSONObject result = new JSONObject(data.toString());

							if(result.optString("status").equals("1")){
								new AlertDialog.Builder(AdvanceSpendSureActivity.this)
								.setTitle("售出成功")
								.setMessage("我们将在T+1个工作日将售出金额汇入您的账户中")
								.setNegativeButton("查看订单", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Bundle bundle = new Bundle();
										bundle.putString("choose", "66");
										goActivity(OrderTotal.class, bundle);
										AdvanceSpendSureActivity.this.finish();
									}
								})
								.setPositiveButton("返回首页", new DialogInterface.OnClickListener() { 
								     public void onClick(DialogInterface dialog, int which) { 
								    	 goActivity(MortgageGoldHome.class);
								    	 AdvanceSpendSureActivity.this.finish();
								     } 
								})
								.show();
								
							}else{
								
								// A failure whose errormsg is exactly "暂无订单" is dropped silently;
								// any other message is shown in a dialog.
								if(!result.optString("errormsg").equals("暂无订单")){
									
									Utils.Dialog(AdvanceSpendSureActivity.this, getString(R.string.Maijin_tip), result.optString("errormsg"));
									
								}
								
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// The same error mapping as elsewhere: timeout text, get-data text, or
						// system-error text by default.
						int msg_int = httpClient.ERR_TIME_OUT == err ? R.string.dialog_network_error_timeout: R.string.dialog_system_error_content;
						msg_int = httpClient.ERR_GET_ERR == err ? R.string.dialog_network_error_getdata	: msg_int;
						Utils.ShowToast(AdvanceSpendSureActivity.this, msg_int);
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
		
		// Only resultCode 22 triggers submission. The request code is not checked, so any
		// returning activity that sets 22 submits the sale.
		if(resultCode == 22){//签订协议返回
			getPreSpend();
		}
		
	}
	
	public void onClick(View v) {
		if(v == back) this.finish();

		if(v == sureBT){
			
			Intent i = new Intent(this, Browser.class);
			
			Bundle bundle = new Bundle();

			// The uid is read from the "Realname" preferences. When it is absent the URL ends in
			// "/uid/" with nothing after it.
			SharedPreferences shared = getSharedPreferences("Realname", MODE_PRIVATE);
			String uid = shared.getString("uid", "");

			bundle.putString("url", url + "/uid/"+uid);

			i.putExtras(bundle);
			// Request code 2 is passed here, but the handler above reacts to the result code, not
			// to this value.
			startActivityForResult(i, 2);
		}
	}

}
