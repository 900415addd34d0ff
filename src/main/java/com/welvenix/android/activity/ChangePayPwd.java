/*
 * Lets a user change the payment password. onCreate wires the title-bar buttons, three password
 * fields, the submit button and a forgot-password link, and keeps the phone number from the
 * intent. A submit click runs changPayPWD(), which checks the network and validates the form with
 * checkFormRegister. It then sets isSubmiting, shows the loading view and posts the old, new and
 * repeated password in the background. The callback hides the loading view, clears isSubmiting and
 * either hands the response text to changPayPWD(String) or shows a toast; on status "1"
 * restartCallback later returns RESULT_OK and closes the screen.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.text.Editable;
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

/**
 * @类名称 : ChangePayPwd.java
 * @类描述 : 修改支付密码界面
 * 
 */
public class ChangePayPwd extends BaseActivity implements
		View.OnClickListener {

	private Button buttonBack;
	private TextView title;
	private Button buttonRegister;
	private EditText inputPassword;
	private EditText inputRepassword;
	private EditText yuanPWD;
	private RelativeLayout layoutLoading;
	/**
	 * Whether the loading view is currently shown; showLoading() flips it, so its calls must come
	 * in show/hide pairs.
	 */
	private boolean showLoading = false;
	/**
	 * Set before a request starts and cleared in its callback; onClick reads it to refuse a second
	 * submit while one is in flight.
	 */
	private boolean isSubmiting = false;
	private TextView forgetPWDTV;
	private TextView titleRight;
	/**
	 * Phone number from the launching intent's "phoneStr" extra, null if absent; passed to the
	 * forgot-password screen and to the stored login after a successful change.
	 */
	private String phoneStr; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepayword);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		buttonBack = (Button) findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(this.getString(R.string.xiugaizhifumima)); 
		titleRight = (TextView) findViewById(R.id.include_title_right);
		titleRight.setText("取消");
		titleRight.setOnClickListener(this);
		yuanPWD = (EditText) findViewById(R.id.changepayword_yuanpwd_input);
		inputPassword = (EditText) findViewById(R.id.changepayword_paypwd_input);
		inputRepassword = (EditText) findViewById(R.id.changepayword_repaypassword_input);
		buttonRegister = (Button) findViewById(R.id.changepayword_sure_button);
		buttonRegister.setOnClickListener(this);
		forgetPWDTV = (TextView) findViewById(R.id.changepayword_forgetpwd_tv); 
		forgetPWDTV.setOnClickListener(this);
		phoneStr = this.getIntent().getStringExtra("phoneStr");
	}
	/**
	 * 
	 * @方法名 : showLoading
	 * @描述 : 显示加载View
	 */
	private void showLoading() {
		// Animates to the opposite of the recorded state, then records it: from false the view is
		// shown and the flag becomes true, and the next call hides it.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
	/**
	 * 
	 * @方法名 : changPayPWD
	 * @描述 : 执行修改支付密码
	 */
	private void changPayPWD() {
		if (Utils.CheckNetwork()) {
		
			// On failure checkFormRegister has already shown its own dialog, so nothing more
			// happens here.
			if (this.checkFormRegister()) {
				// Set before the request is built so a quick second tap is caught in onClick.
				isSubmiting = true;
				// 显示加载
				showLoading();
				List<NameValuePair> postValues = new ArrayList<NameValuePair>();
				postValues.add(new BasicNameValuePair("oldpwd",yuanPWD.getText().toString()));
				postValues.add(new BasicNameValuePair("paypwd",inputPassword.getText().toString()));
				postValues.add(new BasicNameValuePair("paypwdtwo",inputRepassword.getText().toString()));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("post", "https://www.goldapp.example/api/Passport/Uppaypwd", postValues,
						true);
				// 执行
				new SinhaPipeMethod(httpClient,
						new SinhaPipeMethod.MethodCallback() {

							@Override
							public void CallFinished(String error, Object result) {
								// 隐藏加载
								showLoading();
								isSubmiting = false;
								if (error == null) {
									// 解析返回数据
									ChangePayPwd.this
											.changPayPWD((String) result);
								} else {
									// 判断错误类型
									int textresid = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
											: R.string.dialog_system_error_content;
									textresid = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
											: textresid;
									Utils.ShowToast(ChangePayPwd.this,
											textresid);
								}
							}
						}).start();
			}
		} else {
			Utils.ShowToast(this,
					R.string.dialog_network_check_content);
		}
	}
	/**
	 * 
	 * @方法名 : changPayPWD
	 * @描述 : 解析修改支付密码结果
	 * @param json
	 */
	private void changPayPWD(String json) {
		// A null body is ignored without a message, and a parse failure is only printed.
		if (json != null) {
			try {
				// 解析json数据
				JSONObject object = new JSONObject(json);
				// A missing status defaults to "" and falls to the error dialog; a numeric 1 also
				// reads as "1".
				String statusStr = object.optString("status", "");
				if (statusStr.equals("1")) {
					// Updates the app's stored login with the phone number and the new password
					// still held in its field.
					Welvenix.APP.setLogin(true, phoneStr, inputPassword.getText().toString());
					Utils.Dialog(
							ChangePayPwd.this,
							R.string.dialog_form_check_title,
							R.string.xiugaipaypwd_sucsess,
							new restartCallback());
				} else {
					// Shows the server's errormsg, or an empty message when that key is missing.
					Utils.Dialog(
							this,
							this.getString(R.string.dialog_form_check_title),object.optString("errormsg", ""));
					
				}
					
			} catch (JSONException e) { 
				e.printStackTrace();
			}
		}

	}

	/**
	 * 修改成功后返回结果并关闭界面
	 */
	class restartCallback implements Utils.Callback {
		@Override
		public void callFinished() {
			ChangePayPwd.this.setResult(RESULT_OK);
			ChangePayPwd.this.finish();
		}
	}

	/**
	 * 
	 * @方法名 : checkFormVerfyCode
	 * @描述 : 验证码表单验证
	 * @return
	 */
	private boolean checkFormVerfyCode() {
		boolean flag = true; 
		// 验证长度是否为11位
		if (!yuanPWD.getText().toString().matches(".{11,11}")) { 
			flag = false; 
			yuanPWD.requestFocus();
			Utils.Dialog(
					this,
					this.getString(R.string.dialog_form_check_title),
					this.getString(R.string.dialog_form_check_err_mobile));
			return flag;
		}
		return flag;
	}

	/**
	 * 
	 * @方法名 : checkFormRegister
	 * @描述 : 修改支付密码表单验证
	 * @return
	 */
	private boolean checkFormRegister() {
		// Checks stop at the first failure so only one dialog appears: old password 6 to 32
		// characters, new password 6 to 32, the repeat equal to the new one, and the new one
		// different from the old. Focus moves to the field at fault.
		boolean flag = true; 
		// 验证原密码格式
		Editable editable = yuanPWD.getText(); 
		// matches() must cover the whole string and "." does not match line breaks; "12345" fails,
		// "123456" passes.
		String template =".{6,32}";
		if (!editable.toString().matches(template)) {
			flag = false;
			yuanPWD.requestFocus();
			Utils.Dialog(this, this.getString(R.string.dialog_form_check_title),this.getString(R.string.mimageshi));
		}
		// 验证新密码格式
		
		editable = inputPassword.getText();
		// Skips the remaining checks once the old password has failed, so no second dialog is
		// stacked.
		if (flag) {
			if (!editable.toString().matches(template)) {
				flag = false;
				inputPassword.requestFocus();
				Utils.Dialog(
						this,
						this.getString(R.string.dialog_form_check_title),
						this.getString(R.string.mimageshi));
			}
			Editable editable2 = inputRepassword.getText(); 
			// The flag guard keeps this from firing after the new-password format has already
			// failed.
			if (flag && !editable2.toString().equals(editable.toString())) {
				flag = false;
				inputRepassword.requestFocus();
				Utils.Dialog(
						this,
						this.getString(R.string.dialog_form_check_title),
						this.getString(R.string.dialog_form_check_err_repassword));
			}
			// Compares with the old field as typed: old "abc123" and new "abc123" are rejected
			// here.
			if (flag && editable.toString().equals(yuanPWD.getText().toString())) {
				flag = false;
				inputRepassword.requestFocus();
				Utils.Dialog(
						this,
						this.getString(R.string.dialog_form_check_title),
						"新密码不能与旧密码相同");
			}	
		}	 
		return flag;
	}

	@Override
	public void onClick(View currentView) {

		// Hides the keyboard before any click is handled.
		Utils.hideKeyboard(this);
		if (currentView == buttonBack
				|| currentView == titleRight) {
			// finish() does not return, but the later checks compare against other views, so none
			// of them match.
			this.finish();
		}
		if (currentView == buttonRegister) {
			// Blocks a second submit while the previous request's callback has not yet run.
			if (isSubmiting) {
				// 验证是否在提交中
				Utils.Dialog(this, this.getString(R.string.dialog_tip),
						this.getString(R.string.dialog_submiting_content));
			} else {
				// 执行修改支付密码
				this.changPayPWD();
			}
		}
		// Opens SetPayPassword with the same phone number and closes this screen.
		if(currentView == forgetPWDTV){
			Bundle bundle =new Bundle();
			bundle.putString("phoneStr", phoneStr);
			goActivity(SetPayPassword.class, bundle);
			this.finish();
		}
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
