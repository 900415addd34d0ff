/*
 * Shows a confirmation screen for a borrowing order and submits it. initUI fills amount, gold
 * weight, term, daily cost and total from intent extras and keeps cid, weight and idStr for later
 * requests. Each onResume calls loadBankInfo, which fetches one bank card by cid in the background
 * and fills the name, bank and card number. The confirm button runs sure(), which sends cid with
 * either weight or oid. On success it overlays an inflated dialog inside the content layout whose
 * button and close area both finish the activity.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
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

public class CheckInfo extends BaseActivity{
	private Button back;
	private Button sure;
	private TextView borrowName;
	private TextView borrowBankName;
	private TextView borrowBankCard;
	private TextView borrowAmounts;
	private TextView goldWeight;
	private TextView times;
	private TextView dayCost;
	private TextView totalCost;
	
	/**
	 * Loading overlay shown while a request runs and hidden at the start of each callback.
	 */
	private RelativeLayout loadingLayout;
	
	/**
	 * Container that the success dialog view is added to.
	 */
	private RelativeLayout content;
	
	/**
	 * Card id from the extras; sent as "id" when loading bank details and as "cid" when
	 * confirming, and stays null if the extra is absent.
	 */
	private String cid = null;
	/**
	 * Sent only when idStr is still "0".
	 */
	private String weight = null;
	
	/**
	 * Stays "0" unless the extras carry another value; any other value is sent as "oid" in place
	 * of weight.
	 */
	private String idStr = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.check_info);
		initUI();
	}
	
	private void initUI(){
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		// back and sure both use this activity as listener, so clicks reach the onClick override
		// below.
		back.setOnClickListener(this);
		((TextView)findViewById(R.id.include_title_text)).setText(getString(R.string.check_info_title_text));
		content = (RelativeLayout)findViewById(R.id.check_info_content);
		borrowName = (TextView)findViewById(R.id.check_info_borrow_name);
		borrowBankName = (TextView)findViewById(R.id.check_info_borrow_bank_name);
		borrowBankCard = (TextView)findViewById(R.id.check_info_borrow_bank_card);
		borrowAmounts = (TextView)findViewById(R.id.check_info_borrow_amounts);
		goldWeight = (TextView)findViewById(R.id.check_info_gold_weight);
		times = (TextView)findViewById(R.id.check_info_times);
		dayCost = (TextView)findViewById(R.id.check_info_day_cost);
		totalCost = (TextView)findViewById(R.id.check_info_total);
		
		sure = (Button)findViewById(R.id.check_info_sure);
		sure.setOnClickListener(this);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// Each extra is used only when present, so a missing one leaves its view's layout
			// text; unit suffixes are appended to the raw strings with no number formatting.
			if(bundle.getString("cid")!=null){
				cid = bundle.getString("cid");
			}
			if(bundle.getString("daycost")!=null){
				dayCost.setText(bundle.getString("daycost")+"元");
			}
			if(bundle.getString("weight")!=null){
				weight = bundle.getString("weight");
				goldWeight.setText(bundle.getString("weight")+"克");
			}
			if(bundle.getString("amounts")!=null){
				borrowAmounts.setText(bundle.getString("amounts")+"元");
			}
			if(bundle.getString("times")!=null){
				times.setText(bundle.getString("times")+"天");
			}
			if(bundle.getString("totalAmounts")!=null){
				// Reads cid again; the result matches the check above, since cid is null whenever
				// the extra is absent.
				cid = bundle.getString("cid");
				totalCost.setText(bundle.getString("totalAmounts")+"元");
			}
			if(bundle.getString("idStr")!=null){
				// An idStr of "0" is skipped, which leaves the same default.
				if(!"0".equals(bundle.getString("idStr"))){
					idStr = bundle.getString("idStr");
				}
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate, so the bank details reload
		// whenever the screen comes back to the front.
		loadBankInfo();
	}
	
	private void loadBankInfo(){
		if(Utils.CheckNetwork()){
			// Shown before the request and hidden first thing in the callback on both success and
			// error.
			Utils.animView(loadingLayout, true);
			List<NameValuePair> postValues = new ArrayList<NameValuePair>();
			postValues.add(new BasicNameValuePair("id",cid));
			 
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.goldapp.example/api/account/Bankcardone",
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
									// Only status "1" fills the views; other statuses are dropped
									// with no message.
									if (object.optString("status").equals("1")) {
										JSONObject dataObject = object
												.optJSONObject("datas");

										// getString rather than optString, so a missing key
										// throws, is caught below and leaves the later fields
										// unset.
										borrowName.setText(
												dataObject.getString("name"));
										borrowBankName.setText(
												dataObject
														.getString("wherebank"));
										borrowBankCard.setText(
												dataObject
														.getString("cardnum"));
										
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
								Utils.ShowToast(CheckInfo.this,
										textresid);
							}
						}
					}).start();
		}else{
			Utils.ShowToast(this,R.string.dialog_network_check_content);
		}
	}
	
	private void sure(){
		if(Utils.CheckNetwork()){
			Utils.animView(loadingLayout, true);
			List<NameValuePair> postValues = new ArrayList<NameValuePair>();
			postValues.add(new BasicNameValuePair("cid",cid));
			// Sends weight while idStr is "0", otherwise the order id as oid, never both.
			if("0".equals(idStr)){
				postValues.add(new BasicNameValuePair("weight",weight));
			}else{
				postValues.add(new BasicNameValuePair("oid",idStr));
			}
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			
			httpClient.Config("get","https://www.goldapp.example/api/Borrowing/Borrowingbuy",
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
										LayoutInflater mInflater = LayoutInflater.from(CheckInfo.this);

										final View dialogView =mInflater.inflate(R.layout.one_dialog,null);
										// Match-parent in both directions so the dialog covers the
										// whole content area.
										RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
												android.view.ViewGroup.LayoutParams.FILL_PARENT,
												android.view.ViewGroup.LayoutParams.FILL_PARENT);

										// Added as a child of the content layout instead of a
										// separate window, so it overlays the form.
										content.addView(dialogView, rllp);
										TextView title = ((TextView)dialogView.findViewById(R.id.one_dialog_title));
										TextView message = ((TextView)dialogView.findViewById(R.id.one_dialog_message));
										TextView hint = ((TextView)dialogView.findViewById(R.id.one_dialog_hint));
										Button buttonSure = ((Button)dialogView.findViewById(R.id.one_dialog_sure));
										// Button and close area do the same thing: hide the
										// overlay and finish the screen.
										buttonSure.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) { 
												dialogView.setVisibility(View.GONE);
												CheckInfo.this.finish();
											}
										});
										((RelativeLayout)dialogView.findViewById(R.id.one_dialog_close)).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) { 
												dialogView.setVisibility(View.GONE);
												CheckInfo.this.finish();
											}
										});
										title.setText(getString(R.string.check_info_dialog_title_text));
										message.setText(getString(R.string.check_info_dialog_message_text));
										hint.setText(getString(R.string.check_info_dialog_hint_text));
										buttonSure.setText(getString(R.string.check_info_sure_text));										
										
									} else {
										// A failed status shows the server's errormsg in a dialog.
										Utils.Dialog(
												CheckInfo.this,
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
								Utils.ShowToast(CheckInfo.this,
										textresid);
							}
						}
					}).start();
		}else{
			Utils.ShowToast(this,R.string.dialog_network_check_content);
		}
	}
	@Override
	public void onClick(View currentButton) {
		// Lets BaseActivity handle the click first, then back closes the screen and confirm
		// submits.
		super.onClick(currentButton);
		if(currentButton == back){
			this.finish();
		}
		if(currentButton == sure){
			sure();
		}
	}
	
	
}
