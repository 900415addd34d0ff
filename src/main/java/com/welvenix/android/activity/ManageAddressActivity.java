/*
 * Shows the user's saved addresses from the store API in a list and lets the user add, edit,
 * delete, set a default, or pick one to hand back to the caller. Row actions arrive as messages on
 * the handler published as Welvenix.manageAddressHandler: 99 edit, 999 return, 9 delete, 9999 set
 * default. Each request runs through SinhaPipeMethod with a callback that toggles the loading view
 * and shows a dialog or toast. onResume reloads the list, so returning from the edit screen or
 * finishing a delete refreshes it.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ManageAddressAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddressActivity extends BaseActivity{

	private ListView viewList;
	private ManageAddressAdapter adapterAddressList;
	private Button buttonBack,buttonAdd;
	private TextView title;
	private RelativeLayout layoutLoading;
	/**
	 * Tracks whether the loading view is shown. showLoading flips it, so each request must call
	 * showLoading exactly once before starting and once in its callback.
	 */
	private boolean showLoading = false;
	/**
	 * Never changed in the shown code, so the 999 branch returns result code 0.
	 */
	private int resultCode = 0;
	private String did;
	private Handler addressHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_address);
		initUI();
	}
	
	private void initUI(){
		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
		buttonBack = (Button)findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);
		title = (TextView)findViewById(R.id.include_title_text);
		title.setText(getString(R.string.manage_address_title_text));
		buttonAdd = (Button)findViewById(R.id.include_title_right);
		buttonAdd.setOnClickListener(this);
		buttonAdd.setText("新增地址");
		
		viewList = (ListView)findViewById(R.id.manage_address_container);
		adapterAddressList = new ManageAddressAdapter(this);
		viewList.setAdapter(adapterAddressList);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getInt yields 0 when the key is missing, so extras without "tag" still set tag to 0
			// and enable the 999 return; only an intent with no extras keeps -1.
			tag = bundle.getInt("tag");
		}
		
		Welvenix.manageAddressHandler = addressHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The bundle is built for every message but only the 99 branch sends it; for the
				// casts below, msg.obj must be the row's JSON string.
				Bundle bundle = new Bundle();
				bundle.putInt("action", 1);// 1：modify address
				bundle.putString("data", (String) msg.obj);
				
				// 99 opens ModifyAddressActivity in edit mode with action 1, the row's JSON as
				// data, and isModify set to yes.
				if(99 == msg.what){//跳转到编辑页面
					bundle.putString("isModify", "yes");
					
					Intent intent = new Intent(ManageAddressActivity.this,ModifyAddressActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				if(999 == msg.what){//返回地址数据
					// 999 returns the row's JSON under "data" and closes, but only when tag is not
					// -1; otherwise the message is ignored.
					if (tag != -1) {
					Intent intent = new Intent();
					intent.putExtra("data", msg.obj.toString());
					setResult(resultCode, intent);
					finish();
				  }
				}
				if(9 == msg.what){
					try {
						JSONObject json = new JSONObject((String) msg.obj);
						// did must be set before delAddress runs, because that method reads it as
						// the aid parameter; a row JSON without id sends an empty aid.
						did = json.optString("id", "");
						delAddress();
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				if(9999 == msg.what){
					setDefault((String) msg.obj);
				}
			}
			
		};
	}
	/**
	 * -1 means the activity was opened without extras, so picking a row does not return it.
	 */
	private int tag = -1;
	
	//物理键返回键退出当前页面
		public boolean onKeyDown( int keyCode, KeyEvent event ) {
	 		// Only the first event of a press is handled here; repeats fall through to the default
	 		// handling.
	 		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()== 0) {
	 			Intent intent = new Intent();
				// Result -9 carries the current address count as a string, e.g. "3" for three
				// rows.
				intent.putExtra("data", String.valueOf(adapterAddressList.data.length()));
				setResult(-9, intent);
	 			finish();
				return true;
			} else {							
				return super.onKeyDown(keyCode, event);
			}
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume is what refreshes the list after ModifyAddressActivity closes.
		loadAddress();
	}
	
	@Override
	protected void onDestroy() {
		if (addressHandler != null) {
			Welvenix.manageAddressHandler = Welvenix.release(Welvenix.manageAddressHandler, addressHandler);
		}
		super.onDestroy();
	}
	
	private void setDefault(String uid){
		if(Utils.CheckNetwork()){
			// First of the paired showLoading calls; the callback's call hides the view again.
			// With no network, no request starts and the view is never toggled.
			showLoading();
			List<NameValuePair> parameter = new ArrayList<NameValuePair>();
			parameter.add(new BasicNameValuePair("id",uid));
			final SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get",
							"https://www.store.example/api/account/Updefault", parameter,false);
			(new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object result) {
					showLoading();
					if (err == null) {
						try {
							JSONObject json = new JSONObject(result.toString());
							// Status "1" shows the server message and reloads so the new default
							// appears; any other status only shows the message.
							if(json.optString("status").equals("1")){
								
								Utils.Dialog(ManageAddressActivity.this,
										getString(R.string.dialog_normal_title), json.optString("errormsg"));
								loadAddress();
							}else{
								Utils.Dialog(ManageAddressActivity.this, getString(R.string.dialog_normal_title), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// err is compared by reference to the client's constants. Timeouts get the
						// timeout text and ERR_GET_ERR gets the getdata text through the next
						// line; any other error gets the system-error text.
						int message = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						message = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : message;
						Utils.ShowToast(
								ManageAddressActivity.this,
								message);
					}
				}
			})).start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	private void delAddress(){
		if(Utils.CheckNetwork()){
			showLoading();
			List<NameValuePair> parameter = new ArrayList<NameValuePair>();
			// Sends the id taken from the message-9 JSON as aid.
			parameter.add(new BasicNameValuePair("aid",did));
			final SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get",
							"https://www.store.example/api/account/Deladdress/", parameter,false);
			(new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object result) {
					showLoading();
					if (err == null) {
						// The callback only hides the loading view and passes the body on; parsing
						// happens in delAddress(String).
						delAddress((String)result);
					} else {
						int message = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						message = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : message;
						Utils.ShowToast(
								ManageAddressActivity.this,
								message);
					}
				}
			})).start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	private void delAddress(String respond){
		Utils.Log(respond);
		// A null body is ignored without any message.
		if (respond != null) {
			try {
				JSONObject json = new JSONObject(respond);
				// Both outcomes show the server's message field, but only status 100202 calls
				// onResume, which reloads the list through loadAddress.
				if (json.optString("status", "").equals("100202")) {
					Utils.Dialog(this, getString(R.string.dialog_normal_title),	json.optString("message"));
					this.onResume();
			   }else{
				  Utils.Dialog(this, getString(R.string.dialog_normal_title),	json.optString("message"));
			    }
		     }	catch (JSONException e) {
				e.printStackTrace();
		     }

		}
	}
	
	private void loadAddress(){
		if(Utils.CheckNetwork()){
			showLoading();
			final SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get",
							"https://www.store.example/api/account/getaddress/", null,false);
			(new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object result) {
					showLoading();
					if (err == null) {
						loadAddress((String)result);
					} else {
						int message = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						message = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : message;
						Utils.ShowToast(
								ManageAddressActivity.this,
								message);
					}
				}
			})).start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void loadAddress(String respond){
		Utils.Log(respond);
		if (respond != null) {
			try {
				JSONObject json = new JSONObject(respond);
				// Status "1" replaces the adapter's data with the whole "address" array and
				// redraws; the count sent back on exit is this array's length.
				if(json.optString("status", "").equals("1")){
					adapterAddressList.data = json.optJSONArray("address");
					adapterAddressList.notifyDataSetChanged();
				}else{
					// Only this exact not-logged-in message gets a dialog whose callback calls
					// goLogin; any other failure only shows the message.
					if(json.optString("errormsg").equals("用户未登录")){
						Utils.Dialog(this,
								getString(R.string.Maijin_tip),
								json.optString("errormsg"),
								null,null,new Utils.Callback() {
									@Override
									public void callFinished() {
										goLogin();
									}
								});
					}else{
						Utils.Dialog(this,
								getString(R.string.Maijin_tip),
								json.optString("errormsg"));
					}
				}
		     }	catch (JSONException e) {
				e.printStackTrace();
		     }

		}
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == buttonBack) {
			Intent intent = new Intent();
			intent.putExtra("data", String.valueOf(adapterAddressList.data.length()));
			setResult(-9, intent);
			finish();
		}
		// Opens ModifyAddressActivity with an empty bundle, so there is no action, data or
		// isModify, unlike the 99 edit path.
		if (v == buttonAdd) {
		     Bundle bundle = new Bundle();
		     Intent intent = new Intent(this,ModifyAddressActivity.class);
		     intent.putExtras(bundle);
		     startActivity(intent);
			
		}
	}
	
	private void showLoading(){
		// Worked case: with showLoading false, the request starts, the view is shown and the flag
		// becomes true; the callback then hides the view and sets the flag back to false.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}

	private void setResult(String s, Intent intent) {}
}
