/*
 * Lets the user change their real name. The save button validates the input and sends it to the
 * EditUser endpoint; on success the screen re-fetches the full user record before closing.
 * submitsave() and loadUserInfo() each start a background request, and the callback passes the raw
 * response to a same-named String overload for parsing. The showLoading flag is one toggle used by
 * both requests, so each request calls showLoading() once before it starts and once in its
 * callback to keep the overlay in step.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ModifyNameActivity  extends Activity implements View.OnClickListener{
	private RelativeLayout layoutLoading;
	private Button back;
	private Button save;
	private EditText inputName;
	/**
	 * Set when the save request starts and cleared in its callback; onClick checks it to refuse a
	 * second save while one is pending.
	 */
	private boolean isSubmiting = false;
	/**
	 * Current state of the loading overlay; every showLoading() call flips it.
	 */
	private boolean showLoading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_name);
		initUI();
	}
	private void initUI(){
		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		TextView title_text = (TextView)findViewById(R.id.include_title_text);
		title_text.setText(this.getString(R.string.modify_name_title_text));
		save = (Button)findViewById(R.id.modify_name_save);
		save.setOnClickListener(this);
		inputName = (EditText)findViewById(R.id.modify_name_input_name);//获取页面姓名输入框
	}
	/**
	 * Only an exactly empty name is rejected; a name made only of spaces passes.
	 */
	private boolean checkForm(){//验证表单
		if (inputName.getText().toString().equals("")) {
			Utils.Dialog(this, "友情提示", "姓名不能为空");
			return false;
		}
		return true;
	}
	/**
	 * Connectivity is checked before validation, so an offline user gets a toast and no form
	 * dialog. The method sets isSubmiting and shows the overlay before the request starts, and the
	 * callback reverses both before it handles the result or the error.
	 */
	private void submitsave(){//保存表单信息
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> args = new ArrayList<NameValuePair>();
				args.add(new BasicNameValuePair("name", inputName.getText().toString()));
				SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.store.example/api/Passport/EditUser/", args, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object result) {
						showLoading();
						isSubmiting = false;
						if (error == null) {
							ModifyNameActivity.this.submitsave((String)result);
						} else {
							// Maps the pipe's error to a message: the timeout code gives the
							// timeout text, the get-data code gives its own text, and anything
							// else gives the generic system error.
							int errorString = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_GET_ERR) {
								errorString = R.string.dialog_network_error_getdata;
							}
							Utils.ShowToast(ModifyNameActivity.this, errorString);
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Parses the save response, and a null body is ignored. A status of "1" calls loadUserInfo()
	 * to refresh the stored user. Any other status shows the server's errormsg, including a
	 * missing one, which optString turns into an empty string. Malformed JSON is only printed.
	 */
	private void submitsave(String json){
		if (json != null) {
			try {
				JSONObject result = new JSONObject(json);
				String status = result.optString("status", "");
				if (status.equals("1")) {
					loadUserInfo();
				} else {
					String errormsg = result.optString("errormsg", "");
					Utils.Dialog(this, this.getString(R.string.dialog_normal_title), errormsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Fetches the whole user record (opt=all). When offline it returns with no message and leaves
	 * the overlay alone.
	 */
	private void loadUserInfo(){//加载用户信息
		if (Utils.CheckNetwork()) {
			showLoading();
			List<NameValuePair> args = new ArrayList<NameValuePair>();
			args.add(new BasicNameValuePair("opt", "all"));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.store.example/api/passport/getuser/", args, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					showLoading();
					if (error == null) {
						ModifyNameActivity.this.loadUserInfo((String)result);
					} else {
						int errorString = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							errorString = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(ModifyNameActivity.this, errorString);
					}
				}
			}).start();
		}
	}
	/**
	 * The record is accepted only if status is "1" and a user object is present. It then becomes
	 * the global memberInfo and is saved through setConfig, the name is copied into preferences
	 * and the screen closes. In any other case the app logs out and shows the error.
	 */
	private void loadUserInfo(String json){
		Utils.Log(json);
		if (json != null) {
			try {
				JSONObject result = new JSONObject(json);
				String status = result.optString("status", "");
				JSONObject memberInfo = result.optJSONObject("user");
				if (status.equals("1")&&(memberInfo != null)) {
					Welvenix.memberInfo = memberInfo;
					Welvenix.APP.setConfig(Welvenix.memberInfo.toString());
					// If the user object has no name, getString throws and the catch runs.
					// memberInfo is already updated at that point, but the preferences are
					// untouched and the activity stays open.
					String user = result.getString("user");//获取用户信息
					JSONObject userJson = new JSONObject(user);//转化用户信息
					String name = userJson.getString("name");//用户姓名
					
		            SharedPreferences preferences = getSharedPreferences("Realname", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("name", name);
		            editor.commit();
		            
		            // Sets ishow to true in the NickName preferences once a real name has been
		            // stored.
		            editor = getSharedPreferences("NickName", MODE_PRIVATE).edit();
		            editor.putBoolean("ishow", true);
		            editor.commit();
		            
					this.finish();
				} else {
					Welvenix.APP.Logout();
					String errormsg = result.optString("errormsg", "");
					Utils.Dialog(this, this.getString(R.string.dialog_login_result_err), errormsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v == back) {
			this.finish();
		}
		if (v == save) {
			if (isSubmiting) {
				Utils.Dialog(this, this.getString(R.string.dialog_tip), this.getString(R.string.dialog_submiting_content));
			} else {
				submitsave();
			}
		}
	}
	/**
	 * Animates the overlay to the opposite of its current state, then records that state. Calls
	 * must come in pairs, or the overlay ends up inverted.
	 */
	private void showLoading(){
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
