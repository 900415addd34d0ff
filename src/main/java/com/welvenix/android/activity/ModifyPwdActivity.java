/*
 * Resets the password with an SMS code. getCode sends the phone number to Sensms and, on success,
 * starts a 60-second countdown that disables the button. save validates the phone, code and both
 * passwords and posts them to resetpass. Both requests check the network, validate, set
 * isSubmiting, show the overlay and start a background request; the callback undoes both before a
 * String overload parses the result. One isSubmiting flag serves both buttons, so while either
 * request is pending both are refused.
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

public class ModifyPwdActivity  extends Activity implements View.OnClickListener{
	private RelativeLayout layoutLoading;
	private Button back;
	private Button getCode;
	private EditText inputPhone;
	private EditText inputCode;
	private EditText inputPwd;
	private EditText inputPwdAgain;
	private Button save;
	private boolean isSubmiting = false;
	private boolean showLoading = false;
	/**
	 * Counts down 60000 ms in 1000 ms steps, so the resend label changes once per second. The
	 * activity creates it once and reuses it for every code sent.
	 */
	private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60000, 1000);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_pwd);
		initUI();
	}
	private void initUI(){
		layoutLoading = (RelativeLayout)findViewById(R.id.loading);

		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		TextView title_text = (TextView)findViewById(R.id.include_title_text);
		title_text.setText(this.getString(R.string.modify_pwd_title_text));
		getCode = (Button)findViewById(R.id.modify_pwd_getcode);
		getCode.setOnClickListener(this);
		inputPhone = (EditText)findViewById(R.id.modify_pwd_phone);
		inputCode = (EditText)findViewById(R.id.modify_pwd_code);
		inputPwd = (EditText)findViewById(R.id.modify_pwd_new_pwd);
		inputPwdAgain = (EditText)findViewById(R.id.modify_pwd_sure_new_pwd);
		save = (Button)findViewById(R.id.modify_pwd_save);
		save.setOnClickListener(this);
	}
	/**
	 * Only the phone number is validated here; the code and passwords are checked later in
	 * checkForm.
	 */
	private void sendVerfyCode(){
		if (Utils.CheckNetwork()) {
			if (checkFormVerfyCode()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> args = new ArrayList<NameValuePair>();
				args.add(new BasicNameValuePair("phone", inputPhone.getText().toString()));
				SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.store.example/api/account/Sensms/", args, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object result) {
						showLoading();
						isSubmiting = false;
						if (error == null) {
							ModifyPwdActivity.this.sendVerfyCode((String)result);
						} else {
							int errorString = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_GET_ERR) {
								errorString = R.string.dialog_network_error_getdata;
							}
							Utils.ShowToast(ModifyPwdActivity.this, errorString);
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Status "1" means the SMS was accepted and starts the countdown; any other status shows
	 * errormsg. The countdown starts only here, after the server accepts, and not when the button
	 * is pressed.
	 */
	private void sendVerfyCode(String json){
		if (json != null) {
			try {
				JSONObject result = new JSONObject(json);
				String status = result.optString("status", "");
				if (status.equals("1")) {
					countTimer.start();
				} else {
					String errormsg = result.optString("errormsg", "");
					Utils.Dialog(this, this.getString(R.string.dialog_login_result_err), errormsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void submitForgetPassword(){
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> args = new ArrayList<NameValuePair>();
				args.add(new BasicNameValuePair("phone", inputPhone.getText().toString()));
				args.add(new BasicNameValuePair("verif", inputCode.getText().toString()));
				args.add(new BasicNameValuePair("pwd", inputPwd.getText().toString()));
				args.add(new BasicNameValuePair("pwd1", inputPwdAgain.getText().toString()));
				SinhaPipeClient httpClient = new SinhaPipeClient();
				// Unlike the code request, this one is a post. It sends phone, verif, pwd and
				// pwd1, and checkForm has already made pwd1 equal to pwd.
				httpClient.Config("post", "https://www.store.example/api/passport/resetpass/", args, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object result) {
						showLoading();
						isSubmiting = false;
						if (error == null) {
							ModifyPwdActivity.this.submitForgetPassword((String)result);
						} else {
							int errorString = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_GET_ERR) {
								errorString = R.string.dialog_network_error_getdata;
							}
							Utils.ShowToast(ModifyPwdActivity.this, errorString);
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * On success a dialog appears, and the screen closes only from that dialog's callback, so the
	 * user sees the message first.
	 */
	private void submitForgetPassword(String json){
		if (json != null) {
			try {
				JSONObject result = new JSONObject(json);
				String status = result.optString("status", "");
				if (status.equals("1")) {
					Utils.Dialog(this, R.string.dialog_forget_password_title, R.string.dialog_forget_password_success, new Utils.Callback() {
						@Override
						public void callFinished() {
							ModifyPwdActivity.this.finish();
						}
					});
				} else {
					String errormsg = result.optString("errormsg", "");
					Utils.Dialog(this, this.getString(R.string.dialog_forget_password_title), errormsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private boolean checkFormVerfyCode(){//验证表单
		boolean result = true;
		// matches() tests the whole string against exactly 11 characters of any kind except line
		// terminators. Digits are not enforced, so 11 letters also pass.
		if(!inputPhone.getText().toString().matches("." + "{" + 11 + "," + 11 + "}")){
			inputPhone.requestFocus();
			Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.dialog_form_check_err_mobile));
			result = false;
		}
		return result;
	}
	private boolean checkForm(){//验证表单
		boolean result = true;
		// bError skips the later checks after the first failure, so only one dialog appears and
		// focus goes to the first bad field. result on its own would not stop them.
		boolean bError = false;
		if(!inputPhone.getText().toString().matches("." + "{" + 11 + "," + 11 + "}")){
			inputPhone.requestFocus();
			Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.dialog_form_check_err_mobile));
			result = false;
			bError = true;
		}
		Editable verfyCode = inputCode.getText();
		// Exactly 6 characters of any kind.
		if(!bError&&!verfyCode.toString().matches("." + "{" + 6 + "," + 6 + "}")){
			inputCode.requestFocus();
			Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.dialog_form_check_err_verfycode));
			result = false;
			bError = true;
		}
		Editable newPassword = inputPwd.getText();
		// Allows 6 to 50 characters inclusive; for example, a 5-character password fails here and
		// a 50-character one passes.
		if (!bError&&!newPassword.toString().matches("." + "{" + 6 + "," + 50 + "}")) {
			inputPwd.requestFocus();
			Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.dialog_form_check_err_new_password));
			result = false;
			bError = true;
		}
		Editable sureNewPassword = inputPwdAgain.getText();
		// Compared only once the new password has passed its length check.
		if (!bError&&!sureNewPassword.toString().equals(newPassword.toString())){
			inputPwdAgain.requestFocus();
			Utils.Dialog(this, this.getString(R.string.dialog_form_check_title), this.getString(R.string.dialog_form_check_err_repassword));
			result = false;
			bError = true;
		}
		return result;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// cancel() stops the ticks but does not call onFinish, so onFinish is called directly to
		// re-enable the button and restore its label.
		countTimer.cancel();
		countTimer.onFinish();
	}
	@Override
	public void onStop()
	{
		super.onStop();
		// Repeated on stop. Cancelling an already cancelled timer and restoring the button again
		// leaves it in the same state.
		countTimer.cancel();
		countTimer.onFinish();
	}
	@Override
	public void onClick(View v) {
		if (v == back) {
			this.finish();
		}
		if (v == getCode) {
			if (isSubmiting) {
				Utils.Dialog(this, this.getString(R.string.dialog_tip), this.getString(R.string.dialog_submiting_content));
			} else {
				sendVerfyCode();
			}
		}
		if (v == save) {
			if (isSubmiting) {
				Utils.Dialog(this, this.getString(R.string.dialog_tip), this.getString(R.string.dialog_submiting_content));
			} else {
				submitForgetPassword();
			}
		}
	}
	/**
	 * Paired toggle: it animates the overlay to the opposite state and then records it, so each
	 * request needs one call before it starts and one in its callback.
	 */
	private void showLoading(){
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
	/**
	 * Drives the getCode button. During the countdown it is disabled and shows the seconds left;
	 * at the end it is re-enabled with the send label. It is an inner class so it can reach
	 * getCode.
	 */
	class SendVerfyCodeTimer extends CountDownTimer{

		public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			getCode.setClickable(true);
			getCode.setBackgroundResource(R.color.text_normal);
			getCode.setText(R.string.send_verfycode);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Reapplied on every tick. Integer division truncates, so 45500 ms remaining shows as
			// 45 followed by the resend suffix.
			getCode.setClickable(false);
			getCode.setBackgroundResource(R.color.background_normal);
			getCode.setText(millisUntilFinished / 1000 + ModifyPwdActivity.this.getString(R.string.resend_verfycode));
		}
	}
}
