/*
 * Shows a gold sale summary for a type taken from the intent and submits the sale when confirmed.
 * onCreate reads "typeStr" (default "1") and builds the views. loadInfo then requests sale info
 * for that type and fills price, weight, total, service fee, amount received and fee text. The
 * confirm button calls goSale, which sends the same type to the sell endpoint and, on success,
 * shows a dialog whose callback closes the screen. Both requests show the loading layout until
 * their callback runs, report server errors in a dialog and report transport errors in a toast.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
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

public class GoBackSell extends BaseActivity{
	private TextView title;
	private Button back;
	/**
	 * Static client shared by every instance and used only by loadPrice; loadInfo and goSale each
	 * create their own client.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private RelativeLayout loadingLayout;
	private Bundle myBundle;
	/**
	 * Sent as the type parameter of both the info and sell requests; it stays "1" unless the
	 * intent supplies typeStr.
	 */
	private String typeStr = "1";
	
	private TextView goldweightTV;
	private TextView goldpriceTV;
	private TextView totalMoneyTV;
	private TextView fuwuMoneyTV;
	private TextView getMoneyTV;
	private TextView feilvTV;
	private Button sureBT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goback_sell);
		// The activity must be started with an extras Bundle: getExtras returns null otherwise,
		// and the next line would throw.
		myBundle = getIntent().getExtras();
		if(myBundle.getString("typeStr")!= null){
			typeStr = myBundle.getString("typeStr");
			if(typeStr.equals("1")){
			}else if(typeStr.equals("2")){
			}
		}
		initUI();
		loadInfo();
		// Keeps a window-style activity from finishing when the user touches outside it.
		this.setFinishOnTouchOutside(false);
	}

	private void initUI(){
		sureBT = (Button)findViewById(R.id.goback_sell_sure_bt);
		sureBT.setOnClickListener(this);
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.include_title_text);
		title.setText("卖出金条");
		goldweightTV  = (TextView)findViewById(R.id.goback_sell_goldweight_tv);
		goldpriceTV = (TextView)findViewById(R.id.goback_sell_goldprice_tv);
		totalMoneyTV = (TextView)findViewById(R.id.goback_sell_totalmoney_tv);
		fuwuMoneyTV = (TextView)findViewById(R.id.goback_sell_fuwumoney_tv);
		getMoneyTV = (TextView)findViewById(R.id.goback_sell_getmoney_tv);
		feilvTV = (TextView)findViewById(R.id.goback_sell_feilv_tv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.goback_sell_sure_bt:
			goSale();
			break;
		}
	}
	
	/**
	 * Same price request pattern: on status "1" it passes today's yyyy-MM-dd date to
	 * Welvenix.APP.isShowRemind; otherwise it only reports errors.
	 */
	private void loadPrice() {
		if (Utils.CheckNetwork()) {
			fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
			(new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					if (err == null) {
						try {
							if (result != null && new JSONObject((String) result).optString("status", "").equals("1")) {
								Date curDate = new Date();
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
								String curDateStr = formatter.format(curDate);
								
								Welvenix.APP.isShowRemind(curDateStr);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(GoBackSell.this, err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
					}
				}
			})).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			// The loading view is shown before the request and hidden first in the callback, so it
			// clears on success, server error and transport error alike.
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> tempParams = new ArrayList<NameValuePair>();
			tempParams.add(new BasicNameValuePair("type", typeStr));
			httpClient.Config("get", "https://www.goldshop.example/api/Repogold/Sellinfo", tempParams, false);
			(new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						if (result != null) {
							try {
								JSONObject resultObj = new JSONObject(result.toString());
								// Only status "1" fills the views; any other status shows the
								// server's errormsg and leaves earlier text untouched. A success
								// reply must carry a data object, since optJSONObject returns null
								// otherwise.
								if(resultObj.optString("status").equals("1")){
									JSONObject dataJo = resultObj.optJSONObject("data");
									// Numeric fields pass through Utils.cutDoubleFormate2 before
									// their unit is appended; the info field is shown unchanged.
									goldpriceTV.setText(Utils.cutDoubleFormate2(dataJo.optString("price"))+"元/克");
									goldweightTV.setText(Utils.cutDoubleFormate2(dataJo.optString("weight"))+"克");
									totalMoneyTV.setText(Utils.cutDoubleFormate2(dataJo.optString("sellmuch"))+"元");
									fuwuMoneyTV.setText(Utils.cutDoubleFormate2(dataJo.optString("servicefee"))+"元");
									getMoneyTV.setText(Utils.cutDoubleFormate2(dataJo.optString("actualmuch"))+"元");
									
									feilvTV.setText(dataJo.optString("info"));
								}else{
									Utils.Dialog(GoBackSell.this, getString(R.string.Maijin_tip), resultObj.optString("errormsg"));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Picks the toast text in two steps. A timeout gives the timeout string
						// and anything else gives the system-error string; then ERR_GET_ERR
						// overrides it with the get-data string.
						int errMsg = (err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
						errMsg = (err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errMsg);
						Utils.ShowToast(GoBackSell.this, errMsg);
					}
				}
			})).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Sends only the type parameter; none of the figures shown on screen go back with the sell
	 * request.
	 */
	private void goSale(){
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> tempParams = new ArrayList<NameValuePair>();
			tempParams.add(new BasicNameValuePair("type", typeStr));
			httpClient.Config("get", "https://www.goldshop.example/api/Repogold/Sell", tempParams, false);
			(new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						if (result != null) {
							try {
								JSONObject resultObj = new JSONObject(result.toString());
								if(resultObj.optString("status").equals("1")){
									// On success, the dialog's callback finishes the activity.
									Utils.Dialog(GoBackSell.this, getString(R.string.Maijin_tip), "卖出申请提交成功！示例金行将在T+1个工作日将卖出金额汇入您的\"余额账户\"中。",new Utils.Callback() {
										@Override
										public void callFinished() {
											finish();
										}
									});
								}else{
									Utils.Dialog(GoBackSell.this, getString(R.string.Maijin_tip), resultObj.optString("errormsg"));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Same two-step error choice as loadInfo.
						int errMsg = (err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
						errMsg = (err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errMsg);
						Utils.ShowToast(GoBackSell.this, errMsg);
					}
				}
			})).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	
}
