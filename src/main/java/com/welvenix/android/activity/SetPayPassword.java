/*
 * Handles the set-payment-password screen: the user requests an SMS code for the phone number
 * passed in the intent, then fills in the login password, code, payment password twice, name and
 * ID number. sendVerfyCode asks the server to send the code and, on status "1", starts a 60-second
 * timer that disables the send button and shows the seconds left. onClick checks that no field is
 * empty and the two payment passwords match; addPayPWD then runs checkFormRegister and, if it
 * passes, posts the form and finishes on status "1". isSubmiting, set by both requests and cleared
 * in their callbacks, blocks new taps while either is running.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SetPayPassword extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layoutLoading;

	private Button buttonBack;
	private TextView title;
	private EditText inputLoginpwd;
	private EditText inputVerfyCode;
	private EditText inputPassword;
	private EditText inputRepassword;
	private Button buttonSendVerfyCode;
	private Button buttonRegister;
	private EditText userNameET, inputIDNoET;

	/**
	 * Flipped by showLoading(); sendVerfyCode sets the overlay directly instead, so this flag
	 * tracks only the payment-password submit.
	 */
	private boolean showLoading = false;
	private boolean isSubmiting = false;

	/**
	 * Phone number from the "phoneStr" extra; it is the only value sent with the code request.
	 */
	private String phoneStr = "";

	/**
	 * 60000 ms total with 1000 ms ticks, so the send button stays locked for about a minute after
	 * a code is sent.
	 */
	private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60000, 1000);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_paypassword);

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);

		buttonBack = (Button) findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);

		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.shezhizhifumima));

		inputLoginpwd = (EditText) findViewById(R.id.setpaypwd_loginpassword_input);

		inputIDNoET = (EditText) findViewById(R.id.setpaypwd_idno_input);
		inputPassword = (EditText) findViewById(R.id.setpaypwd_payno_input);
		inputRepassword = (EditText) findViewById(R.id.setpaypwd_repaypassword_input);
		inputVerfyCode = (EditText) findViewById(R.id.setpaypwd_verfycode_input);

		buttonSendVerfyCode = (Button) findViewById(R.id.setpaypwd_send_verfycode_button);
		buttonSendVerfyCode.setOnClickListener(this);

		buttonRegister = (Button) findViewById(R.id.setpaypwd_sure_button);
		buttonRegister.setOnClickListener(this);

		userNameET = (EditText) findViewById(R.id.setpaypwd_username_tv);
		phoneStr = this.getIntent().getStringExtra("phoneStr");

	}

	private void showLoading() {
		Utils.animView(layoutLoading, showLoading ? false : true);
		showLoading = showLoading ? false : true;
	}

	/**
	 * 发送验证码
	 */
	private void sendVerfyCode() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			// Shows the overlay directly, and the callback hides it directly, without changing the
			// showLoading flag.
			Utils.animView(layoutLoading, true);

			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			nvp.add(new BasicNameValuePair("phone", phoneStr));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-server.example/api/account/Sensms/", nvp, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object rs) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (err == null) {
						sendVerfyCode((String) rs);
					} else {
						int errmsg = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errmsg = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errmsg;
						Utils.ShowToast(SetPayPassword.this, errmsg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * The countdown starts only on status "1"; other statuses show the server's "errormsg", and a
	 * null or unparsable body is ignored.
	 */
	private void sendVerfyCode(String v) {
		if (v != null) {
			try {
				JSONObject json = new JSONObject(v);
				if (json.optString("status", "").equals("1")) {
					countTimer.start();
				} else {
					Utils.Dialog(this, getString(R.string.Maijin_tip), json.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交支付密码
	 */
	private void addPayPWD() {
		if (Utils.CheckNetwork()) {
			// Local checks run first; when they fail their own dialog is shown and no request is
			// made or flag set.
			if (checkFormRegister()) {
				isSubmiting = true;
				showLoading();

				List<NameValuePair> nvp = new ArrayList<NameValuePair>();
				// Field names the server receives: "pwd" is the login password, "paypwd" and
				// "paypwdtwo" the two payment-password entries.
				nvp.add(new BasicNameValuePair("verif", inputVerfyCode.getText().toString()));
				nvp.add(new BasicNameValuePair("pwd", inputLoginpwd.getText().toString()));
				nvp.add(new BasicNameValuePair("paypwd", inputPassword.getText().toString()));
				nvp.add(new BasicNameValuePair("paypwdtwo", inputRepassword.getText().toString()));
				nvp.add(new BasicNameValuePair("name", userNameET.getText().toString()));
				nvp.add(new BasicNameValuePair("idcard", inputIDNoET.getText().toString()));

				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("post", "https://www.app-server.example/api/Passport/Addpaypwd", nvp, true);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					public void CallFinished(String err, Object rs) {
						showLoading();
						isSubmiting = false;
						if (err == null) {
							addPayPWD((String) rs);
						} else {
							int errmsg = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
									: R.string.dialog_system_error_content;
							errmsg = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
									: errmsg;
							Utils.ShowToast(SetPayPassword.this, errmsg);
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Status "1" shows a success toast and closes the screen; any other status shows "errormsg" in
	 * a dialog.
	 */
	private void addPayPWD(String v) {
		if (v != null) {
			try {
				JSONObject json = new JSONObject(v);
				if (json.optString("status", "").equals("1")) {
					Utils.ShowToast(this, R.string.shezhipaypwd_sucsess);
					finish();
				} else {
					Utils.Dialog(this, getString(R.string.dialog_form_check_title), json.optString("errormsg",
							""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean checkFormVerfyCode() {
		boolean sure = true;

		String mobileReg = ".{11,11}";// 11位
		if (!inputLoginpwd.getText().toString().matches(mobileReg)) {
			sure = false;

			inputLoginpwd.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_form_check_title),
					getString(R.string.dialog_form_check_err_mobile));
		}
		return sure;
	}

	/**
	 * Checks run in a fixed order, and each later one runs only while sure is still true, so only
	 * the first failure gets a dialog and focus.
	 */
	private boolean checkFormRegister() {
		boolean sure = true;
		Editable loginpwdEditable = inputLoginpwd.getText();
		Editable paypwdEditable = inputPassword.getText();
		// Payment password may be any 6 to 32 characters; for example "12345" fails and "123456"
		// passes.
		if (!paypwdEditable.toString().matches(".{6,32}")) {
			sure = false;
			inputPassword.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_form_check_title),
					getString(R.string.mimageshi));
		}
		Editable paypwdrEditable = inputRepassword.getText();
		if (sure && !paypwdrEditable.toString().equals(paypwdEditable.toString())) {
			sure = false;

			inputRepassword.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_form_check_title),
					getString(R.string.dialog_form_check_err_repassword));
		}
		// Rejects a payment password equal to the login password; focus goes to the repeat field
		// in this case.
		if (sure && loginpwdEditable.toString().equals(paypwdEditable.toString())) {
			sure = false;

			inputRepassword.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_form_check_title),
					"支付密码不能与登录密码相同");
		}
		Editable verfycodeEditable = inputVerfyCode.getText();
		// The code must be exactly six characters of any kind.
		if (sure && !verfycodeEditable.toString().matches(".{6,6}")) {
			sure = false;

			inputVerfyCode.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_form_check_title),
					getString(R.string.dialog_form_check_err_verfycode));
		}
		// Last check: the ID number must pass Utils.isIDCard18.
		if (sure && !Utils.isIDCard18(inputIDNoET.getText().toString())) {
			sure = false;

			inputIDNoET.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_form_check_title),
					"请输入正确的身份证号");
		}
	
		return sure;
	}

	@Override
	public void onClick(View v) {
		Utils.hideKeyboard(SetPayPassword.this);
		if (v == buttonBack) {
			finish();
		}
		if (v == buttonSendVerfyCode) {
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {
				sendVerfyCode();
			}
		}
		if (v == buttonRegister) {
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {

				// Only spaces are removed before the empty check, so a field holding "   " counts
				// as empty; the first failure returns without any request.
				if ((inputVerfyCode.getText().toString() == null || inputVerfyCode.getText().toString().replace(" ", "").equals(""))
						|| (inputVerfyCode.getText().toString() == null || inputVerfyCode.getText().toString().replace(" ", "").equals(""))
						|| (inputLoginpwd.getText().toString() == null || inputLoginpwd.getText().toString().replace(" ", "").equals(""))
						|| (inputPassword.getText().toString() == null || inputPassword.getText().toString().replace(" ", "").equals(""))
						|| (inputRepassword.getText().toString() == null || inputRepassword.getText().toString().replace(" ", "").equals(""))
						|| (userNameET.getText().toString() == null || userNameET.getText().toString().replace(" ", "").equals(""))
						|| (inputIDNoET.getText().toString() == null || inputIDNoET.getText().toString().replace(" ", "").equals(""))) {
					Utils.Dialog(this, getString(R.string.dialog_form_check_title),
							getString(R.string.shurumeirongweikong));
					return;
				} else {
					// The payment password and its repeat are compared here before addPayPWD, then
					// compared again in checkFormRegister.
					if(inputPassword.getText().toString().equals(inputRepassword.getText().toString())){
						addPayPWD();
					}else{
						Utils.Dialog(this, getString(R.string.dialog_form_check_title),
								getString(R.string.dialog_form_check_err_repassword));
					}
					
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling stops the ticks, and calling onFinish directly restores the send button, so
		// leaving the screen ends the lockout and a new code can be requested on return.
		countTimer.cancel();
		countTimer.onFinish();
	}

	@Override
	public void onStop() {
		super.onStop();
		countTimer.cancel();
		countTimer.onFinish();
	}

	/**
	 * 发送验证码倒计时
	 */
	class SendVerfyCodeTimer extends CountDownTimer {
	
		public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
	
		@Override
		public void onFinish() {
			buttonSendVerfyCode.setClickable(true);
			buttonSendVerfyCode.setBackgroundResource(R.drawable.button_normal_bg);
			buttonSendVerfyCode.setText(R.string.send_verfycode);
		}
	
		@Override
		public void onTick(long millisUntilFinished) {
			buttonSendVerfyCode.setClickable(false);
			buttonSendVerfyCode.setBackgroundResource(R.color.code_background);
			// Integer division turns the remaining milliseconds into whole seconds, e.g. 58400 ms
			// shows 58 followed by the resend text.
			buttonSendVerfyCode.setText(millisUntilFinished / 1000 + getString(R.string.resend_verfycode));
		}
	}

	

}
