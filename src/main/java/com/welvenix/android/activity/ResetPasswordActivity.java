/*
 * Lets the user reset a password by phone number in two steps: first request an SMS verification
 * code, then submit that code with the new password entered twice. Button clicks go through
 * onClick to getCode() or reset(). Each of these checks the network, validates the input, toggles
 * a loading overlay and starts an asynchronous request. The request's callback parses the JSON
 * reply in an overloaded method of the same name. The shared isSubmiting flag blocks a second
 * request while one is running, and a 60-second TimeCount locks the code button after a code is
 * sent.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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

public class ResetPasswordActivity extends Activity implements View.OnClickListener {
	/**
	 * Set just before a request starts and cleared in its callback; while true, onClick refuses
	 * both the code and save buttons.
	 */
	private boolean isSubmiting = false;
	private TimeCount time;
	private Button back, getCode, save;
	private EditText inputPhone,inputCode, inputPassword, inputPasswordAgain;
	private RelativeLayout layoutLoading;
	/**
	 * Tracks whether the overlay is showing, because showLoading() toggles it rather than setting
	 * it.
	 */
	private boolean showLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_pwd);
        // 60000 ms in total with 1000 ms ticks counts the button label down from 59 to 0; the
        // timer is started only after the server confirms the SMS was sent.
        time = new TimeCount(60000, 1000);
        
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		TextView textTitle = (TextView) findViewById(R.id.include_title_text);
		textTitle.setText(getString(R.string.modify_pwd_title_text));
		
		getCode = (Button) findViewById(R.id.modify_pwd_getcode);
		getCode.setOnClickListener(this);
        
		inputPhone = (EditText) findViewById(R.id.modify_pwd_phone);
		inputCode = (EditText) findViewById(R.id.modify_pwd_code);
		
		inputPassword = (EditText) findViewById(R.id.modify_pwd_new_pwd);
		inputPasswordAgain = (EditText) findViewById(R.id.modify_pwd_sure_new_pwd);
		
		save = (Button) findViewById(R.id.modify_pwd_save);
		save.setOnClickListener(this);
	}
	
	
	/**
	 * Before a code is requested, only the phone is checked: the pattern wants exactly 11
	 * characters of any kind, so a 10-digit entry fails and a dialog explains why.
	 */
	private boolean checkCode() {
		
		boolean isOk = true;

		String phone = inputPhone.getText().toString();
		if (!(phone.matches(".{11,11}"))) {
			isOk = false;
			inputPhone.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_normal_title),
					getString(R.string.dialog_form_check_err_mobile));
		}
		return isOk;
	}
	
	/**
	 * Checks the phone, code, new password and confirmation in that order, and isCheck skips the
	 * later checks after the first failure, so the user sees one dialog focused on the first bad
	 * field. The code must be exactly 6 characters, the password 6 to 50, and the confirmation
	 * must equal the password.
	 */
	private boolean checkForm() {
		boolean isOk = true;
		boolean isCheck = false;

		String phone = inputPhone.getText().toString();
		if (!(phone.matches(".{11,11}"))) {
			isOk = false;
			isCheck = true;
			inputPhone.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_form_check_title),
					getString(R.string.dialog_form_check_err_mobile));
		}

		Editable code = inputCode.getText();
		if (!isCheck) {
			if (!(code.toString().matches(".{6,6}"))) {
				isOk = false;
				isCheck = true;
				inputCode.requestFocus();
				Utils.Dialog(this, getString(R.string.dialog_form_check_title),
						getString(R.string.dialog_form_check_err_verfycode));
			}
		}
		
		Editable password = inputPassword.getText();
		if (!isCheck) {
			if (!(password.toString().matches(".{6,50}"))) {
				isOk = false;
				isCheck = true;
				inputPassword.requestFocus();
				Utils.Dialog(this, getString(R.string.dialog_form_check_title),
						getString(R.string.dialog_form_check_err_new_password));
			}
		}
		
		Editable passwordAgain = inputPasswordAgain.getText();
		if (!isCheck) {
			if (!(passwordAgain.toString().equals(password.toString()))) {
				isOk = false;
				isCheck = true;
				inputPasswordAgain.requestFocus();
				Utils.Dialog(this, getString(R.string.dialog_form_check_title),
						getString(R.string.dialog_form_check_err_repassword));
			}
		}

		return isOk;
	}
	
	private void getCode() {
		if (Utils.CheckNetwork()) {
			if (checkCode()) {
				isSubmiting = true;
				// This first toggle shows the overlay; the matching toggle in the callback hides
				// it.
				showLoading();
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phone", inputPhone.getText().toString()));
				
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://api-host.example/api/account/Sensms/", params, false);

				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(final String error, final Object result) {
						// Toggles the overlay off, pairing with the toggle made before the request
						// started.
						showLoading();
						isSubmiting = false;
						if (error == null) {
							getCode((String) result);
						} else {
							// A timeout gets its own message and a get error is overridden to the
							// get-data message; every other error falls back to the generic system
							// message.
							int message = error == SinhaPipeClient.ERR_TIME_OUT
									? R.string.dialog_network_error_timeout
									: R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_GET_ERR)
								message = R.string.dialog_network_error_getdata;
							Utils.ShowToast(ResetPasswordActivity.this, message);
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(ResetPasswordActivity.this,
					R.string.dialog_network_check_content);
		}
	}
	
	private void getCode(String result) {
		if (result != null) {
			JSONObject objectData;
			try {
				objectData = new JSONObject(result);

				// Only a status of "1" counts as sent; any other or missing status shows the
				// server's errormsg in a dialog.
				if (objectData.optString("status", "").equals("1")) {
					// Starts the countdown, which keeps the button unclickable until onFinish
					// runs.
					time.start();
				} else {
					Utils.Dialog(ResetPasswordActivity.this,
							getString(R.string.dialog_login_result_err), objectData.optString(
									"errormsg", ""));
				}

			} catch (JSONException e) {
				// Malformed JSON is only logged, so the user sees no message.
				e.printStackTrace();
			}
		}
	}
	
	private void reset() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phone", inputPhone.getText().toString()));
				params.add(new BasicNameValuePair("verif", inputCode.getText().toString()));
				params.add(new BasicNameValuePair("pwd", inputPassword.getText().toString()));
				params.add(new BasicNameValuePair("pwd1", inputPasswordAgain.getText().toString()));
				
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("post", "https://api-host.example/api/passport/resetpass/", params, false);

				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(final String error, final Object result) {
						showLoading();
						isSubmiting = false;
						if (error == null) {
							reset((String) result);
						} else {
							int message = error == SinhaPipeClient.ERR_TIME_OUT
									? R.string.dialog_network_error_timeout
									: R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_GET_ERR)
								message = R.string.dialog_network_error_getdata;
							Utils.ShowToast(ResetPasswordActivity.this, message);
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(ResetPasswordActivity.this,
					R.string.dialog_network_check_content);
		}
	}
	
	private void reset(String result) {
		if (result != null) {
			JSONObject objectData;
			try {
				objectData = new JSONObject(result);

				// On success the server's errormsg text is still shown, as a toast, before the
				// screen closes.
				if (objectData.optString("status", "").equals("1")) {
					Utils.ShowToast(ResetPasswordActivity.this, objectData.optString("errormsg", ""));
					this.finish();
				} else {
					Utils.Dialog(ResetPasswordActivity.this,
							getString(R.string.dialog_login_result_err), objectData.optString(
									"errormsg", ""));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so that no further ticks update the button once the activity is
		// gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			this.finish();
		}
		
		if (v == getCode) {
			// A click during a request shows a busy dialog instead of sending a second request.
			if (isSubmiting) {
				Utils.Dialog(ResetPasswordActivity.this, getString(R.string.dialog_tip),
						getString(R.string.dialog_submiting_content));
			} else {
				getCode();
			}
		}
		
		if (v == save) {
			if (isSubmiting) {
				Utils.Dialog(ResetPasswordActivity.this, getString(R.string.dialog_tip),
						getString(R.string.dialog_submiting_content));
			} else {
				reset();
			}
		}
	}
	
	private void showLoading() {
		// Passes the new visibility and then flips the flag, so calls must come in pairs or the
		// overlay ends up in the wrong state.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
	
	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable again when the 60 seconds run out.
            getCode.setText("重新获取验证码");
            getCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setClickable(false);
            // Integer division rounds the remaining time down; for example, 42750 ms shows as 42.
            getCode.setText(millisUntilFinished /1000+" 秒后可重新发送" );
        }
    }
}
