/*
 * Shows the gold-pledge loan screen: current gold price, loan balances, and how much gold weight
 * and money can still be pledged or borrowed. onCreate builds the views and fetches one advert
 * image, while onResume reads the launch extras to pick a mode and then reloads the loan data
 * through loadInfo. The loadInfo callback fills the views and stores remain, ifcanbuy and
 * str_result. onClick later reads those fields to choose between opening the next screen and
 * showing a dialog. Each request runs through SinhaPipeMethod with a callback and covers the
 * screen with the loading overlay until it returns.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MortgageGoldHome2 extends BaseActivity {

	private Button back;
	private TextView title;
	private Button trend;
	private TextView goldPrice;
	private TextView remainAmounts;
	private TextView myBill;
	private TextView billAmounts;
	private TextView alsoAmounts;
	private TextView weight;
	private TextView amounts;
	private Button repayment;
	private Button borrowMoney;
	private ImageView adIV;
	private RelativeLayout loadingLayout;
	/**
	 * Holds "howalsomoney" from the last successful loadInfo, so it stays "0" until data arrives
	 * and a repayment tap before then shows the no-records dialog.
	 */
	private String remain = "0";
	private int canmuch = 0;
	/**
	 * Selects the mode: 0 is the default, 1 is set when the launch intent carries a
	 * "jintiaojiekuan" extra. In mode 1 the "2" weight and amount fields are shown and borrowing
	 * opens GoldBarsChooseActivity.
	 */
	private int jintiaoJieInt = 0;
	private Bundle myBundle;
	/**
	 * Raw JSON of the last successful loadInfo response, forwarded as "data" to the borrow
	 * screens; it is null until such a response arrives.
	 */
	private String str_result = null;
	/**
	 * "1" lets the borrow button proceed, "0" shows the limit dialog, and any other value makes
	 * the tap do nothing.
	 */
	private String ifcanbuy=null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mortgage_gold_home2);
		
		initUI();
		// The advert is requested once per creation, whereas loadInfo runs from onResume so
		// balances refresh every time the screen comes back into view.
		getAd();
	}
	
	private void initUI() {

		adIV = (ImageView)findViewById(R.id.mortgage_gold_home_ad_iv);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.mortgage_gold_home_title_text));
		
		trend = (Button) findViewById(R.id.include_title_right);
		trend.setText(getString(R.string.mortgage_gold_home_trend_text));
		trend.setOnClickListener(this);
		
		goldPrice = (TextView) findViewById(R.id.mortgage_gold_home_gold_price);
		remainAmounts = (TextView) findViewById(R.id.mortgage_gold_home_remain);
		myBill = (TextView) findViewById(R.id.mortgage_gold_home_my_bill);
		myBill.setOnClickListener(this);
		billAmounts = (TextView) findViewById(R.id.mortgage_gold_home_bill_amounts);
		alsoAmounts = (TextView) findViewById(R.id.mortgage_gold_home_also_amounts);
		weight = (TextView) findViewById(R.id.mortgage_gold_home_mortgage_weight);
		amounts = (TextView) findViewById(R.id.mortgage_gold_home_mortgage_amounts);
		
		repayment = (Button) findViewById(R.id.mortgage_gold_home_repayment);
		repayment.setOnClickListener(this);
		borrowMoney = (Button) findViewById(R.id.mortgage_gold_home_borrow_money);
		borrowMoney.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The extras are re-read on every resume, but the flag is only ever set to 1 here and
		// never reset to 0.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.getString("jintiaojiekuan") != null)
			{
				title.setText("金条借款");
				jintiaoJieInt = 1 ;
			}
		}
		// Runs after the mode flag is set, because the response callback reads jintiaoJieInt to
		// choose which weight and amount keys to display.
		loadInfo();
	}
	
	private void getAd() {
		if (Utils.CheckNetwork()) {
			// The overlay is hidden at the top of the callback whatever the outcome; getAd and
			// loadInfo share it, so whichever request finishes first hides it.
			Utils.animView(loadingLayout, true);
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "4"));

			httpClient.Config("get",
					"https://www.goldshop.example/api/Passport/Getadvertising/", params, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						public void CallFinished(String errcode, Object rs) {

							Utils.animView(loadingLayout, false);
							if (errcode == null) {
								if (rs != null) {
									try {
										JSONObject jo = new JSONObject(
												(String) rs);

										// The advert shows only if the outer status is "1", "data"
										// is non-empty, its first entry has status "1" and a
										// non-empty "imglist". Only the first image of the first
										// entry is used, and any other case hides the ImageView.
										if (jo.optString("status").equals("1")
												&& jo.optJSONArray("data") != null
												&& jo.optJSONArray("data").length() > 0) {
											JSONObject dataObj = jo.optJSONArray("data").optJSONObject(0);

											if (dataObj.optString("status").equals("1")
													&& dataObj.optJSONArray("imglist") != null
													&& dataObj.optJSONArray("imglist").length() > 0) {
												String url = dataObj.optJSONArray("imglist").optJSONObject(0).optString("img");
												// Every listener method is empty, so a failed image
												// load just leaves the ImageView as it was.
												Welvenix.imageLoader.displayImage(url, adIV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(String imageUri, View view) {
													}

													@Override
													public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
													}

													@Override
													public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

													}

													@Override
													public void onLoadingCancelled(String imageUri, View view) {
													}
												});
											} else {
												adIV.setVisibility(View.GONE);
											}
										} else {
											adIV.setVisibility(View.GONE);
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							} else {
								// The toast defaults to the system-error text and is switched to
								// the timeout or get-data text when errcode is the same object as
								// the matching client constant.
								int str = R.string.dialog_system_error_content;
								if (errcode == SinhaPipeClient.ERR_TIME_OUT)
									str = R.string.dialog_network_error_timeout;
								if (errcode == SinhaPipeClient.ERR_GET_ERR)
									str = R.string.dialog_network_error_getdata;
								Utils.ShowToast(MortgageGoldHome2.this, str);
							}
						}
					});
			httpMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/Borrowing/Borrowinglist", null,
					false);

			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						
						@Override
						public void CallFinished(String errcode, Object rs) {
							Utils.animView(loadingLayout, false);
							if (errcode == null) {
								if (rs != null) {
									
									try {
										JSONObject jo = new JSONObject(rs.toString());
										// Read before the status check, so a failed response still
										// overwrites ifcanbuy.
										ifcanbuy =jo.optString("ifcanbuy");
										if (jo.optString("status").equals("1")) {
											
											JSONObject obj = jo.optJSONObject("borrowing_list_buy");
											goldPrice.setText(jo.optString("price")+getString(R.string.mortgage_gold_home_price_unit_text));
											remainAmounts.setText(obj.optString("howalsomoney"));
											billAmounts.setText(obj.optString("howmuch")+"元");
											alsoAmounts.setText(obj.optString("alreadyalsomoney")+"元");
											// In the default mode "weitht" and "canmuch" are
											// shown; in mode 1 "weitht2" and "canmuch2" are shown
											// instead. The borrow check later parses whichever
											// weight ended up in the view.
											if(jintiaoJieInt == 0){
												weight.setText(jo.optString("weitht"));
												amounts.setText(jo.optString("canmuch"));
											}else{
												weight.setText(jo.optString("weitht2"));
												amounts.setText(jo.optString("canmuch2"));
											}
											remain = obj.optString("howalsomoney");
											// Always taken from "canmuch", whatever the mode.
											canmuch = Utils.subString(jo.optString("canmuch"));
											str_result = rs.toString() ;
										}else {
											// On a non-"1" status the server's errormsg is shown
											// and the views keep their previous values.
											Utils.Dialog(MortgageGoldHome2.this, getString(R.string.Maijin_tip), jo.optString("errormsg"));	
										}
									
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								int str = R.string.dialog_system_error_content;
								if (errcode == SinhaPipeClient.ERR_TIME_OUT)
									str = R.string.dialog_network_error_timeout;
								if (errcode == SinhaPipeClient.ERR_GET_ERR)
									str = R.string.dialog_network_error_getdata;
								Utils.ShowToast(MortgageGoldHome2.this, str);
							}
						}
					});
			httpMethod.start();
		}else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}

	}
	
	public void onClick(View v){
		super.onClick(v);
		// This local Bundle hides the myBundle field. The click checks are independent ifs, so
		// each tapped view runs only its own branch.
		Bundle myBundle = new Bundle();
		if(v == back){
			this.finish();
		}
		if(v == trend){
			myBundle.putString("url", "https://www.goldshop.example/api/account/His");
			goActivity(Browser.class, myBundle);
		}
		if(v == myBill){
			Bundle bundle=new Bundle();
			bundle.putString("choose", "44");
			goActivity(OrderTotal.class,bundle);
		}
		
		if(v ==repayment){
			
			
			// The balance string is parsed as a double: "1200.50" opens Repayment, while "0" or a
			// negative value shows the no-records dialog.
			if(Double.valueOf(remain)>0){
				goActivity(Repayment.class);
			}else{
				Utils.Dialog(MortgageGoldHome2.this, getString(R.string.Maijin_tip), "您目前没有还款记录");
				
			}
		}
		
		if(v == borrowMoney){
			// Borrowing needs the displayed weight to be non-empty and at least 1. For example,
			// "0.8" gives the insufficient-weight dialog and "2.5" goes on to the ifcanbuy check.
			if(!weight.getText().toString().equals("")&&(Double.parseDouble(weight.getText().toString())>=1)){
				if(ifcanbuy.equals("1")){
					
					// Both modes forward the saved response as "data"; mode 1 also passes a fixed
					// title to the gold-bar chooser.
					if(jintiaoJieInt == 0){
						myBundle.putString("data", str_result);
						goActivity(BorrowMoney.class,myBundle);
					}else{
						myBundle.putString("data", str_result);	
						myBundle.putString("title", "金条借款");	
						goActivity(GoldBarsChooseActivity.class,myBundle);	
					}
				}else if(ifcanbuy.equals("0")){
					Utils.Dialog(this,getString(R.string.Maijin_tip),"很抱歉，您在示例商城的借款次数已达到上限，给您造成的不变，请谅解。");
				}
			
			}else{
				Utils.Dialog(this,getString(R.string.Maijin_tip),"很抱歉，您的黄金可质押克数不足");
			}
			
		
		}
	}
}
