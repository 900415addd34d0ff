/*
 * Lets the user edit the nickname and choose a Y/N display flag. It saves the nickname to the
 * EditUser endpoint and, on success, stores the flag locally before closing. The flag lives in nc
 * and mirrors isShow; onClick flips both and swaps which of the two toggle buttons is visible.
 * initUI restores nc from the NickName preferences and replays a toggle click so the buttons match
 * it. The request, the overlay toggle and the isSubmiting guard work as in ModifyNameActivity.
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

public class ModifyNickNameActivity  extends Activity implements View.OnClickListener{
	private RelativeLayout layoutLoading;
	private Button back;
	private Button save;
	private EditText inputNickName;
	private Button show_true;
	private Button show_false;
	private boolean isSubmiting = false;
	private boolean showLoading = false;
	/**
	 * true goes with nc "Y"; the two change together only inside onClick.
	 */
	private boolean isShow = true;
	/**
	 * Not part of the request, which carries only the nickname; it is written to preferences under
	 * "nc" only after a successful save.
	 */
	private String nc = "Y";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_nickname);
		initUI();
	}
	private void initUI(){
        SharedPreferences preferences = getSharedPreferences("NickName", MODE_PRIVATE);
        // A missing or empty stored value keeps the default "Y".
        if (preferences.getString("nc", "")!=null&&(!preferences.getString("nc", "").equals(""))) {
        	nc = preferences.getString("nc", "");
        }

		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		TextView title_text = (TextView)findViewById(R.id.include_title_text);
		title_text.setText(this.getString(R.string.modify_nickname_title_text));
		show_true = (Button)findViewById(R.id.modify_nickname_show_true);
		show_true.setOnClickListener(this);
		show_false = (Button)findViewById(R.id.modify_nickname_show_false);
		show_false.setOnClickListener(this);
		save = (Button)findViewById(R.id.modify_nickname_save);
		save.setOnClickListener(this);
		inputNickName = (EditText)findViewById(R.id.modify_nickname_input_nickname);
		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so the launching intent must carry extras. A
		// missing nickname key just leaves the field empty.
		String nickname = extras.getString("nickname");
		inputNickName.setText(nickname);
		// Replays a click so the buttons match nc. With "Y", the click on show_false changes
		// nothing, because isShow already starts true, so the layout's default visibility stays.
		// With "N", the click on show_true hides that button, shows show_false, and sets isShow
		// false and nc "N".
		if (nc.equals("Y")) {
			show_false.performClick();
		} else {
			show_true.performClick();
		}
	}
	private boolean checkForm(){//验证表单
		// Only an exactly empty nickname is rejected.
		if (inputNickName.getText().toString().equals("")) {
			Utils.Dialog(this, "友情提示", "昵称不能为空");
			return false;
		}
		return true;
	}
	private void submitsave(){//保存表单信息
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> args = new ArrayList<NameValuePair>();
				args.add(new BasicNameValuePair("nickname", inputNickName.getText().toString()));
				SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.store.example/api/Passport/EditUser/", args, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object result) {
						showLoading();
						isSubmiting = false;
						if (error == null) {
							ModifyNickNameActivity.this.submitsave((String)result);
						} else {
							int errorString = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_GET_ERR) {
								errorString = R.string.dialog_network_error_getdata;
							}
							Utils.ShowToast(ModifyNickNameActivity.this, errorString);
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * On status "1" the chosen flag is saved to preferences and the screen closes; any other
	 * status shows errormsg. A null body or malformed JSON leaves the screen open with no message.
	 */
	private void submitsave(String json){
		if (json != null) {
			try {
				JSONObject result = new JSONObject(json);
				String status = result.optString("status", "");
				if (status.equals("1")) {
				      SharedPreferences preferences = getSharedPreferences("NickName", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("nc", nc);
		            editor.commit();
					this.finish();
				} else {
					String errormsg = result.optString("errormsg", "");
					Utils.Dialog(this, this.getString(R.string.dialog_normal_title), errormsg);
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
		// Each toggle acts only from the matching state, so clicking the button whose state is
		// already in effect does nothing. This is what lets initUI replay a click for either
		// stored value.
		if (v == show_false&&!isShow) {
			show_false.setVisibility(View.GONE);
			show_true.setVisibility(View.VISIBLE);
			isShow=true;
			nc = "Y";
			
		}
		if (v == show_true&&isShow) {
			show_false.setVisibility(View.VISIBLE);
			show_true.setVisibility(View.GONE);
			isShow=false;
			nc = "N";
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
	 * Same paired toggle as in the name screen: it animates to the opposite state, then records
	 * it.
	 */
	private void showLoading(){
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
