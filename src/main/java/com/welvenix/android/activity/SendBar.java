/*
 * Collects a shipping tracking number for a gold-bar return and submits it. On start, a "typeStr"
 * extra triggers a fetch of a base page address. Confirming with a non-empty number opens that
 * page in Browser, with the stored uid appended, under request code 2, or sends unverified users
 * to ID authentication first. When Browser returns data, the delivery request is sent. A success
 * dialog then posts a message with the list position to the shared barBackHandler, or opens the
 * records list, and closes this screen.
 */
package com.welvenix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class SendBar extends BaseActivity{
	/**
	 * strid is the order id sent with the delivery. typeStr selects which page address loadInfo
	 * fetches and is passed on to BarBackRecords.
	 */
	private String strid=null,typeStr=null;
	/**
	 * 999 means "open the records list on success"; other values are sent to barBackHandler as the
	 * row position.
	 */
	private int position=-1;
	private EditText inputNum;
	private Button back;
	private Button sure;
	private TextView title;
	private RelativeLayout loadingLayout;
	/**
	 * Stays null until loadInfo succeeds, and is only read when the confirm button is pressed.
	 */
	private String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_bar);
		
		initUI();
	}
	private void initUI(){
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		back = (Button) findViewById(R.id.include_title_back);
		// Both buttons route to the onClick override below, which tells them apart by identity.
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.send_bar_title_text));
		
		inputNum=(EditText)findViewById(R.id.send_bar_post_num);
		sure=(Button)findViewById(R.id.send_bar_sure);
		sure.setOnClickListener(this);	
		
		Bundle b = getIntent().getExtras();
		if (b != null) {			
			if( b.getString("id")!=null){
				strid=b.getString("id");//从页面跳过来的数据，根据情况来判断哦~
			}
			if( b.getString("typeStr")!=null){
				typeStr=b.getString("typeStr");//从页面跳过来的数据，根据情况来判断哦~
				loadInfo(typeStr);
			}
			// Bundle.getInt returns 0 for a missing key, so without a "pos" extra position becomes
			// 0 rather than staying -1.
			if( -1 !=b.getInt("pos")){
				position=b.getInt("pos");
			}
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Only a non-null result from the Browser launch (request code 2) submits the delivery;
		 // the result code itself is not checked.
		 if(data!=null){
			 if(requestCode==2){
				 sure();
			 }
		 }
	}
	private void sure(){
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpclient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id",strid));
			// The logistics company is fixed; the user supplies only the tracking number.
			params.add(new BasicNameValuePair("logistics","顺丰"));
			// The number is read again at submit time, so edits made while Browser was open are
			// what gets sent.
			params.add(new BasicNameValuePair("nu",inputNum.getText().toString()));

			httpclient.Config("get", "https://www.shop.example/api/Repogold/Deliverygo", params, false);
			new SinhaPipeMethod(httpclient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false); 
					if (error == null) {
						if (result != null) {
							try {
								JSONObject jb = new JSONObject(result.toString());
								if(jb.optString("status").equals("1")){									

									AlertDialog.Builder builder = new AlertDialog.Builder(SendBar.this);  
									builder.setTitle("提示");  
									builder.setMessage("发货成功了");  

									builder.setNegativeButton("查看订单",
									new DialogInterface.OnClickListener() {  
	                                   

										@Override  
										public void onClick(DialogInterface dialog, int which) {
											// Position 999 opens the records list filtered by
											// typeStr. Otherwise, message code 4 with the position
											// goes to barBackHandler. Both paths then finish this
											// screen.
											if(position==999){
												Bundle b = new Bundle();
												b.putString("typeStr",typeStr);
												goActivity(BarBackRecords.class, b);
											}else{
												Message msg = Welvenix.barBackHandler.obtainMessage(4,position);
												Welvenix.barBackHandler.sendMessage(msg); 
								        		dialog.dismiss();  
											}
											finish();
											
										}  
	                                }).setPositiveButton("返回首页",
											 new DialogInterface.OnClickListener() {  
			                                   

												@Override  
												public void onClick(DialogInterface dialog, int which) {
													// Code -1 with the position tells barBackHandler
													// that the user chose the home page.
													Message msg = Welvenix.barBackHandler.obtainMessage(-1,position);
													Welvenix.barBackHandler.sendMessage(msg); 
									        		dialog.dismiss();  
													finish();
													
												}  
			                                }).show();  
									
								}else{
									Utils.Dialog(SendBar.this,getString(R.string.Maijin_tip),jb.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int errorMessage = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							errorMessage = R.string.dialog_network_error_timeout;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							errorMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(SendBar.this,errorMessage);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(SendBar.this,R.string.dialog_network_check_content);
		}
	}
	private void loadInfo(String str) {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpclient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type",str));
			httpclient.Config("get", "https://www.shop.example/api/Repogold/index", params, false);
			new SinhaPipeMethod(httpclient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false); 
					if (error == null) {
						if (result != null) {
							try {
								JSONObject jb = new JSONObject(result.toString());
								if(jb.optString("status").equals("1")){									

									JSONObject data = jb.optJSONObject("data");
									// Only "url2" is kept from the reply; it becomes the base that
									// onClick extends with the uid.
									url=data.optString("url2");
								}else{
									Utils.Dialog(SendBar.this,getString(R.string.Maijin_tip),jb.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int errorMessage = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							errorMessage = R.string.dialog_network_error_timeout;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							errorMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(SendBar.this,errorMessage);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(SendBar.this,R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);		
		if(v==back){
			finish();//返回		
		}
		if(v==sure){
			// An empty tracking number stops here with a dialog, before any authentication check
			// or page launch.
			if(!TextUtils.isEmpty(inputNum.getText())){
								
				if (Welvenix.APP.isAuther()) {
					
					Intent intent = new Intent(this, Browser.class);
					Bundle b = new Bundle();
					SharedPreferences sp = getSharedPreferences("Realname", MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					// 每次点击都基于原始地址拼接 uid
					String fullUrl = url+"/uid/"+uid;
					b.putString("url", fullUrl);
					intent.putExtras(b);
					startActivityForResult(intent, 2);
					
				}else{
					// Unverified users are sent to ID authentication, and nothing is submitted on
					// this click.
					goActivity(AuthenticateIDCard.class);
				}
				
			}else{			
				Utils.Dialog(this,getString(R.string.Maijin_tip),"输入的物流单号不能为空");
			}
		}
		
		
	}	
}
