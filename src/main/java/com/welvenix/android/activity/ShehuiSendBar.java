/*
 * Lets the user record a shipment: it shows the receiving address, lets them pick one of two
 * preset courier names or type their own, and submits the courier name and tracking number.
 * onCreate reads the intent extras in initUI before it calls loadAddress, so strid is already set
 * when the address request is built. All three GET requests follow the same pattern: configure a
 * fresh SinhaPipeClient, start a SinhaPipeMethod, and read the JSON reply in a MethodCallback,
 * where status "1" means success. After a successful submit, a dialog either opens the records
 * screen or posts the saved position to Welvenix.barBackHandler, and then closes this screen.
 */
package com.welvenix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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

public class ShehuiSendBar extends BaseActivity{
	private TextView title,shunfengTV,emsTV;
	private Button back;
	private RelativeLayout loadingLayout;
	private TextView addressTitleTV;
	private TextView shoujian1TV,shoujianTV,youji1TV,youjiTV,tel1TV,telTV;
	private EditText inputNum,gongsiET;
	private Button sure;
	/**
	 * Both values come from the launching intent's extras. sure and loadAddress send strid as
	 * "id", and loadInfo sends it as "type".
	 */
	private String strid = null,typeStr = null;
	/**
	 * A value of 999 makes the success dialog open SheHuiBarBackRecords. Any other value is sent
	 * as the obj of the handler message.
	 */
	private int position = -1;
	/**
	 * Filled from data.url2 when loadInfo succeeds.
	 */
	private String url=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shehui_send_bar);
		initUI();
		loadAddress();
	}

	private void initUI() {
		shunfengTV = (TextView)findViewById(R.id.shehui_send_bar_shunfeng_tv);
		shunfengTV.setOnClickListener(this);
		emsTV = (TextView)findViewById(R.id.shehui_send_bar_ems_tv);
		emsTV.setOnClickListener(this);
		
		addressTitleTV = (TextView)findViewById(R.id.address_layout_title);
		shoujian1TV = (TextView)findViewById(R.id.address_layout_name1);
		shoujianTV = (TextView)findViewById(R.id.address_layout_name);
		youji1TV = (TextView)findViewById(R.id.address_layout_adress1);
		youjiTV = (TextView)findViewById(R.id.address_layout_adress);
		tel1TV = (TextView)findViewById(R.id.address_layout_tel1);
		telTV = (TextView)findViewById(R.id.address_layout_tel);
		
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.include_title_text);
		title.setText(getString(R.string.send_bar_title_text));
		
		inputNum = (EditText)findViewById(R.id.send_bar_post_num);
		gongsiET = (EditText)findViewById(R.id.send_bar_post_gongsi);
		// This default is the same text the shunfengTV click writes, so submitting without
		// touching either tab sends this courier name.
		gongsiET.setText("顺丰");
		sure = (Button)findViewById(R.id.send_bar_sure);
		sure.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {		
			if (bundle.getString("id")!=null) {
				strid =  bundle.getString("id");
				// The info request starts as soon as an id is present, before typeStr and pos are
				// read.
				loadInfo(strid);
			}			
			if (bundle.getString("typeStr")!=null) {
				typeStr = bundle.getString("typeStr");
			}
			// Bundle.getInt returns 0 when the key is missing, so an absent "pos" leaves position
			// at 0, not -1.
			if (-1 != bundle.getInt("pos")) {
				position = bundle.getInt("pos");
			}
		}
	}	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from request code 2 with any non-null data resubmits through sure();
		// resultCode is not checked.
		if (data != null && requestCode == 2) {
			sure();
		}		
	}

	/**
	 * Submits the shipment. The caller must already have checked that both text fields are
	 * non-empty (onClick does this), because sure() sends them as they are apart from space
	 * removal.
	 */
	private void sure(){
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
	    	final SinhaPipeClient httpClient = new SinhaPipeClient();
	    	List<NameValuePair> parames = new ArrayList<NameValuePair>();
	    	parames.add(new BasicNameValuePair("id", strid));
	    	// Only ASCII spaces are stripped, so "SF 12 34" is sent as "SF1234".
	    	parames.add(new BasicNameValuePair("shipping_name", gongsiET.getText().toString().replace(" ", "")));
	    	parames.add(new BasicNameValuePair("shipping_num", inputNum.getText().toString().replace(" ", "")));
	    	
	    	httpClient.Config("get", "https://www.goldshop.example/api/Enterpriserepo/Delivery/", parames, false);
	    	SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {			
				@Override
				public void CallFinished(String err, Object result) {
					// The overlay is hidden before the reply is inspected, so it goes away on
					// success, on a server error and on a network error alike.
					Utils.animView(loadingLayout, false);
					if(err==null){
						if(result!=null){
							try {
								JSONObject jsonobj = new JSONObject(result.toString());
								if(jsonobj.optString("status").equals("1")){
									new AlertDialog.Builder(ShehuiSendBar.this).setTitle("提示").setMessage("发货成功了")
									.setNegativeButton("查看订单", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// 999 opens the records list filtered by typeStr. Any
											// other position asks the handler (message what 4) to
											// act on that item instead. Both branches then finish.
											if (position == 999) {
												Bundle b = new Bundle();
												b.putString("typeStr", typeStr);
												goActivity(SheHuiBarBackRecords.class,b);
											} else {
												Message message = Welvenix.barBackHandler.obtainMessage(4, position);
												Welvenix.barBackHandler.sendMessage(message);
												dialog.dismiss();
											}
											finish();
										}
									}).setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											int pos = position;
											// What -1 is the message sent for the return-home
											// choice, so the handler can tell it apart from the
											// what 4 sent by the view-order choice.
											Message message = Welvenix.barBackHandler.obtainMessage(-1, position);
											Welvenix.barBackHandler.sendMessage(message);
											dialog.dismiss();
											finish();
										}
									}).show();
								}else{
									// The server's errormsg is shown as it was received.
									Utils.Dialog(ShehuiSendBar.this, getString(R.string.Maijin_tip), jsonobj.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
					}else{
						// Error mapping: ERR_GET_ERR shows the get-data message, ERR_TIME_OUT
						// shows the timeout message, and any other error shows the system-error
						// message.
						int msgId = (err==SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						Utils.ShowToast(ShehuiSendBar.this, (err==SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : msgId);
					}			
				}
			});
	    	method.start();
		} else {
			Utils.ShowToast(ShehuiSendBar.this, R.string.dialog_network_check_content);
		}
	}
		
	/**
	 * Fetches extra data for the record and keeps only data.url2. A non-"1" status shows the
	 * server's message in a dialog.
	 */
	private void loadInfo(String gid){
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			parames.add(new BasicNameValuePair("type", gid));
			
			httpClient.Config("get", "https://www.goldshop.example/api/Repogold/index", parames, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if(err==null){
						if(result!=null){
							try {
								JSONObject jsonobj = new JSONObject(result.toString());
								if(jsonobj.optString("status").equals("1")){
									JSONObject dataobj = jsonobj.optJSONObject("data");
									// optJSONObject returns null when "data" is absent, so the
									// status "1" reply is expected to carry a data object.
									url = dataobj.optString("url2");
								}
								else{
									Utils.Dialog(ShehuiSendBar.this, getString(R.string.Maijin_tip), jsonobj.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						int msgId = (err==SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						Utils.ShowToast(ShehuiSendBar.this, (err==SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : msgId);
					}					
				}
			});
			method.start();		
		} else {
			Utils.ShowToast(ShehuiSendBar.this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Fills the receiver's name, address and phone. This request shows no loading overlay, and a
	 * failed call or a non-"1" status leaves the fields as they were, with no message.
	 */
	private void loadAddress(){
		if (Utils.CheckNetwork()) {
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
	    	parames.add(new BasicNameValuePair("id", strid));
			
	    	final SinhaPipeClient httpClient = new SinhaPipeClient();
	    	httpClient.Config("get", "https://www.goldshop.example/api/Enterpriserepo/Getenterprise/", parames, false);
	    	SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					if(err==null){
	        			if(result!=null){
	        				try {
	        					// The callback result is cast directly to String, unlike the
	        					// toString() used by the other two callbacks.
	        					JSONObject jsonobject = new JSONObject((String) result);
	        					if (jsonobject.optString("status","").equals("1")) {
	        						shoujianTV.setText(jsonobject.optJSONObject("data").optString("receiptname"));
	        						youjiTV.setText(jsonobject.optJSONObject("data").optString("receiptaddress"));
	        						telTV.setText(jsonobject.optJSONObject("data").optString("receiptphone"));
								}
	        				} catch (JSONException e) {
	        					e.printStackTrace();
	        				}
	        			}
	        		}
				}
			});
	    	method.start();
		} else {
			Utils.ShowToast(ShehuiSendBar.this, R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == sure) {
			// Both the tracking number and the courier name are required. Empty input shows a
			// dialog and sends nothing.
			if (TextUtils.isEmpty(inputNum.getText()) || TextUtils.isEmpty(gongsiET.getText())) {
				Utils.Dialog(ShehuiSendBar.this, getString(R.string.Maijin_tip), "必填信息不能为空");	
			} else {
				sure();
			}	
		}
		
		// The two courier tabs act as a toggle: the tapped one gets the orange background with
		// white text, the other gets grey, and the courier field is overwritten with the matching
		// name.
		switch (v.getId()) {
		case R.id.shehui_send_bar_ems_tv:
			emsTV.setBackgroundColor(Color.parseColor("#ff6c1c"));
			emsTV.setTextColor(Color.parseColor("#ffffff"));
			shunfengTV.setBackgroundColor(Color.parseColor("#f2f2f2"));
			shunfengTV.setTextColor(Color.parseColor("#b5b5b5"));
			gongsiET.setText("EMS物流");
			break;
		case R.id.shehui_send_bar_shunfeng_tv:
			shunfengTV.setBackgroundColor(Color.parseColor("#ff6c1c"));
			shunfengTV.setTextColor(Color.parseColor("#ffffff"));	
			emsTV.setBackgroundColor(Color.parseColor("#f2f2f2"));
			emsTV.setTextColor(Color.parseColor("#b5b5b5"));
			gongsiET.setText("顺丰");
			break;
		default:
			break;
		}
	}

	
}
