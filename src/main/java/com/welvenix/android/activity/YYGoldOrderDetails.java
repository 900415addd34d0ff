/*
 * Shows one order's details, fetched by the id passed in the intent extras, and lets the user flip
 * a two-state renewal switch whose new value is sent back to the server. onCreate inflates the
 * layout, and initUI binds the views, reads the id and calls loadDetails. The loadDetails callback
 * fills the text views and sets both the switch image and the shared type field from the
 * response's ifdelay. Tapping the switch opens a confirmation dialog; on confirm, the handler
 * flips type and the image first and then calls changeDelay. changeDelay sends the new value, and
 * revertDelay undoes the flip when there is no network, the request fails, or the server returns a
 * status other than "1".
 */
package com.welvenix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

public class YYGoldOrderDetails extends BaseActivity{
	private TextView title;
	private Button back;
	private RelativeLayout loadingLayot;
	private TextView amounts, times, earns, startTimes, endTimes, sellOrNot;
	private ImageButton chooseIBT;
	private RelativeLayout again, futouRL;
	/**
	 * Apart from strId, these are filled only by the loadDetails callback, so they stay null until
	 * a successful response arrives.
	 */
	private String strId = null, goldPrice = null, ifdelay=  null;//接收数据
	/**
	 * type mirrors the switch: "1" is drawn open and "2" closed, and changeDelay sends it as the
	 * ifdelay parameter.
	 */
	private String strEarns = null, strEarnsTwo = null, type = "1", renewal = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_gold_order_details);
		initUI();
	}

	private void initUI(){
		futouRL = (RelativeLayout)findViewById(R.id.yy_gold_order_detail_futou_rl);
		sellOrNot = (TextView)findViewById(R.id.yy_gold_records_details_deal_show);
		chooseIBT = (ImageButton)findViewById(R.id.yy_gold_records_choose_bt);
		chooseIBT.setOnClickListener(this);
		loadingLayot = (RelativeLayout)findViewById(R.id.loading);
		
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.include_title_text);
		title.setText("月盈金");
		
		amounts = (TextView)findViewById(R.id.yy_gold_order_details_amounts);
		times = (TextView)findViewById(R.id.yy_gold_order_details_times);
		startTimes = (TextView)findViewById(R.id.yy_gold_order_details_start_times);
		endTimes = (TextView)findViewById(R.id.yy_gold_order_details_end_times);
		earns = (TextView)findViewById(R.id.yy_gold_order_details_expect_earns);
		
		Bundle bundle = getIntent().getExtras();
		// If there are no extras or no "id" key, strId stays null and the detail request is sent
		// with a null id value.
		if (bundle != null){
			if (bundle.getString("id") != null){
				strId = bundle.getString("id");
			}
		}
		
		loadDetails();
	}
	
	//载入详情
	private void loadDetails(){
		// The loading overlay is shown before the request and hidden as the first step of the
		// callback, so it is cleared on success, failure and parse errors alike.
		if (Utils.CheckNetwork()){
			Utils.animView(loadingLayot, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> tmps = new ArrayList<NameValuePair>();
			tmps.add(new BasicNameValuePair("id", strId));
			httpClient.Config("get", "https://www.goldshop.example/api/Rawgold/Rawbuyone", tmps, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errMsg, Object data) {
							Utils.animView(loadingLayot, false);
							if (errMsg == null) {
								if (data != null) {
									try {
										JSONObject object = new JSONObject(data
												.toString());
										if (object.optString("status").equals(
												"1")) {
											JSONObject jsonObject = object.optJSONObject("rawbuyone");
																						
											// An order whose server status is "4" has its futou
											// row hidden; every other status leaves that row as
											// the layout defines it.
											if ("4".equals(jsonObject.optString("status"))) {
												futouRL.setVisibility(View.GONE);
											}
											
											amounts.setText(jsonObject.optString("buymuch"));
											times.setText(jsonObject.optString("howday"));
											title.setText("月盈金" + jsonObject.optString("howday")+"天");
											startTimes.setText(Utils.StringToDate2(jsonObject.optString("time")));
											// An endtime of "0" shows a grey placeholder text. Any
											// other value is shown red and unformatted, unlike the
											// start time, which goes through StringToDate2.
											if (jsonObject.optString("endtime").equals("0")) {
												endTimes.setText("项目未启动");
												endTimes.setTextColor(Color.parseColor("#999999"));
											}else {
												endTimes.setText(jsonObject.optString("endtime"));
												endTimes.setTextColor(Color.parseColor("#d65645"));
											}
											earns.setText(jsonObject.optString("interest") + "元");
											strEarns = jsonObject.optString("interestrate");
											strEarnsTwo = jsonObject.optString("interestratetwo");
											goldPrice = jsonObject.optString("goldprice");
											ifdelay = jsonObject.optString("ifdelay");
											if(jsonObject.optString("type").equals("1")){
												sellOrNot.setText("黄金卖出");
											}else{
												sellOrNot.setText("存入金库");
											}
											// Only "2" gives a closed switch and type "2". Any
											// other value, including the empty string optString
											// returns for a missing key, gives an open switch and
											// type "1".
											if(ifdelay.equals("2")){
												chooseIBT.setImageResource(R.drawable.switch_close);
												type = "2";
											}else{
												chooseIBT.setImageResource(R.drawable.switch_open);
												type = "1";
											}
										} else {
											// A non-"1" status shows the server's errormsg in a
											// dialog. A JSONException is only printed, which
											// leaves the fields blank.
											Utils.Dialog(
													YYGoldOrderDetails.this,
													getString(R.string.Maijin_tip),
													object.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								// errMsg is compared by reference with the client's constants, so
								// only those exact instances select the get-data or timeout
								// message; anything else shows the generic system error.
								Utils.ShowToast(
										YYGoldOrderDetails.this,
										errMsg == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: errMsg == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: R.string.dialog_system_error_content);
							}
						}
					});
			method.start();
		}else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * This reverses the optimistic flip made before changeDelay: "1" becomes "2", and any other
	 * value becomes "1".
	 */
	private void revertDelay(){
		if (type.equals("1")) {
			type = "2";
			chooseIBT.setImageResource(R.drawable.switch_close);
		} else {
			type = "1";
			chooseIBT.setImageResource(R.drawable.switch_open);
		}
	}

	//修改投资类型
	private void changeDelay(){
		// The caller must already have flipped type and the switch image, because the request
		// sends whatever type holds now.
		if (Utils.CheckNetwork()){
			Utils.animView(loadingLayot, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> tmps = new ArrayList<NameValuePair>();
			tmps.add(new BasicNameValuePair("id", strId));
			tmps.add(new BasicNameValuePair("ifdelay", type));
			httpClient.Config("get", "https://www.goldshop.example/api/Rawgold/Addagain", tmps, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errMsg, Object data) {
							Utils.animView(loadingLayot, false);
							if (errMsg == null) {
								if (data != null) {
									try {
										JSONObject object = new JSONObject(data
												.toString());
										// On success the flipped state is kept. Each failure
										// branch below calls revertDelay so the switch matches the
										// server again.
										if (object.optString("status").equals(
												"1")) {
										} else {
											revertDelay();
											Utils.Dialog(
													YYGoldOrderDetails.this,
													getString(R.string.Maijin_tip),
													object.optString("errormsg"));
										}
									} catch (JSONException e) {
										// A response that cannot be parsed does not revert, so the
										// switch keeps its new state.
										e.printStackTrace();
									}
								}
							} else {
								revertDelay();
								Utils.ShowToast(
										YYGoldOrderDetails.this,
										errMsg == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: errMsg == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: R.string.dialog_system_error_content);
							}
						}
					});
			method.start();
		}else {
			// Without a network no request is made, so the flip is undone at once.
			revertDelay();
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// finish() does not return early, so the checks below still run for this click but cannot
		// match the back button.
		if (v == back){
			finish();
		}
		
		if (v == again){
			Bundle bundle = new Bundle();
			bundle.putString("amount", amounts.getText().toString());
			bundle.putString("id", strId);
			bundle.putString("earns", strEarns);
			bundle.putString("goldprice", goldPrice);
			bundle.putString("ifdelay", ifdelay);
			// earnstwo is added only when it parses to a positive number: "1.5" is passed on,
			// while "0" is left out of the bundle.
			if (strEarnsTwo != null && Double.valueOf(strEarnsTwo) > 0){
				bundle.putString("earnstwo", strEarnsTwo);
			}
			goActivity(YYGoldAgain.class, bundle);
		}
		
		if(v == chooseIBT){
			Utils.Dialog(this, getString(R.string.Maijin_tip), "是否取消续期复投", new Utils.Callback() {
				
				@Override
				public void callFinished() {
					// Confirming flips "1" to "2" or "2" to "1" and then sends it. A type of any
					// other value changes nothing and sends no request. The cancel callback is
					// empty, so cancelling leaves the switch as it was.
					if (type.equals("1")) {
						type = "2";
						chooseIBT.setImageResource(R.drawable.switch_close);
						changeDelay();
					}else if(type.equals("2")){
						type = "1";
						chooseIBT.setImageResource(R.drawable.switch_open);
						changeDelay();
					}
				}
			}, new Utils.Callback() {
				
				@Override
				public void callFinished() {
				}
			}, null);
		}
	}
}
