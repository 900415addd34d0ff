/*
 * Fragment that resets a password in two steps. The first step checks that the mobile number has
 * 11 characters and the code has 6, then swaps the form panel for the new-password panel. The
 * second step checks the new password and its confirmation, then posts phone, code and password to
 * the server. Status "1" triggers the back button, and any other status shows errormsg. The
 * send-code button starts a 60-second countdown that relabels it, and `isSubmiting` blocks a
 * second submit while a request is pending.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welvenix.android.BaseFragment;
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

public class ResetPassword extends BaseFragment implements View.OnTouchListener {
	
	private RelativeLayout layoutLoading;
	private Button buttonBack;
	private ScrollView viewMain;
	/**
	 * Created in the constructor with a 60-second span and 1-second ticks, and cancelled in
	 * onDestroyView.
	 */
	private SendVerfyCodeTimer countTimer;//发送验证码倒计时
	
	private LinearLayout layoutForm;
	private EditText inputMobile;
	private EditText inputVerfyCode;
	private Button buttonSendVerfyCode;
	private Button buttonNext;
	
	private LinearLayout layoutNewPassword;
	private EditText inputNewPassword;
	private EditText inputRenewPassword;
	private Button buttonSubmit;
	
	/**
	 * True from just before the request starts until its callback runs; onClick uses it to refuse
	 * a second submit.
	 */
	private boolean isSubmiting;
	
	/**
	 * Read from the "UID" preferences under key "name", defaulting to "" when absent.
	 */
	private String user_id;
	
	public ResetPassword() {
		isSubmiting = false;
		countTimer = new SendVerfyCodeTimer(60*1000, 1000);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reset_password, null);
		layoutLoading = (RelativeLayout)view.findViewById(R.id.loading);
		buttonBack = (Button)view.findViewById(R.id.reset_password_title_back_button);
		buttonBack.setOnClickListener(this);
		viewMain = (ScrollView)view.findViewById(R.id.reset_password_main_layout);
		// Touches on the main scroll view are routed through onClick, mainly to hide the keyboard.
		viewMain.setOnTouchListener(this);
		
		layoutForm = (LinearLayout)view.findViewById(R.id.reset_password_form_layout);
		inputMobile = (EditText)view.findViewById(R.id.reset_password_mobile_input);
		inputVerfyCode = (EditText)view.findViewById(R.id.reset_password_verfycode_input);
		buttonSendVerfyCode = (Button)view.findViewById(R.id.reset_password_send_verfycode_button);
		buttonSendVerfyCode.setOnClickListener(this);
		buttonNext = (Button)view.findViewById(R.id.reset_password_next_button);
		buttonNext.setOnClickListener(this);
		
		layoutNewPassword = (LinearLayout)view.findViewById(R.id.reset_password_new_password_layout);
		inputNewPassword = (EditText)view.findViewById(R.id.reset_password_new_password_input);
		inputRenewPassword = (EditText)view.findViewById(R.id.reset_password_renew_password_input);
		buttonSubmit = (Button)view.findViewById(R.id.reset_password_submit_button);
		buttonSubmit.setOnClickListener(this);
		
		SharedPreferences prefs = getActivity().getSharedPreferences("UID", Context.MODE_PRIVATE);
		user_id = prefs.getString("name", "");
		return view;
	}
	
	private boolean checkMobile(){
		boolean isValidate = true;
		//检查手机号码
		Editable mobileTxt = inputMobile.getText();
		// matches() must cover the whole string, so this requires exactly 11 characters of any
		// kind; a 10-digit number fails.
		if(!mobileTxt.toString().matches(".{11,11}")){
			inputMobile.requestFocus();
			Utils.Dialog(getActivity(), getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_mobile));
			isValidate = false;
		}
		//检查验证码
		Editable verfyCodeTxt = inputVerfyCode.getText();
		// The code is checked only after the mobile number passes, so at most one dialog appears
		// per attempt.
		if(isValidate){
			// Requires exactly 6 characters of any kind.
			if(!verfyCodeTxt.toString().matches(".{6,6}")){
				inputVerfyCode.requestFocus();
				Utils.Dialog(getActivity(), getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_verfycode));
				isValidate = false;
			}
		}
		
		return isValidate;
	}
	
	
	//检查重设新密码
	private boolean checkResetPassword(){
		boolean isValidate = true;
		//检查新密码
		Editable newPasswordTxt = inputNewPassword.getText();
		// The new password must be 6 to 50 characters long.
		if(!newPasswordTxt.toString().matches(".{6,50}")){
			inputNewPassword.requestFocus();
			Utils.Dialog(getActivity(), getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_new_password));
			isValidate = false;
		}
		
		//检查确认密码
		Editable rePasswordTxt = inputRenewPassword.getText();
		if(isValidate){
			// The confirmation must equal the new password exactly, case included; it is compared
			// only if the length check passed.
			if(!rePasswordTxt.toString().equals(newPasswordTxt.toString())){
				inputRenewPassword.requestFocus();
				Utils.Dialog(getActivity(), getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_repassword));
				isValidate = false;
			}
		}
		
		return isValidate;
	}
	
	//提交修改密码
	private void submitResetPassword(){
		// The network is checked before the form, so offline the user gets a toast and no
		// validation dialog.
		if(Utils.CheckNetwork()){
			if(checkResetPassword()){
				// Set before the request starts so that a quick second tap sees it.
				isSubmiting = true;
				showLoading(layoutLoading, true);
				List<NameValuePair> post = new ArrayList<NameValuePair>();
				post.add(new BasicNameValuePair("phone", inputMobile.getText().toString()));
				post.add(new BasicNameValuePair("verif", inputVerfyCode.getText().toString()));
				post.add(new BasicNameValuePair("pwd", inputNewPassword.getText().toString()));
				
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("post", "https://api.goldshop.example/api/passport/changepass/", post, false);
				SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					
					@Override
					public void CallFinished(String error, Object result) {
						// Every callback hides the overlay and clears the flag, whether the
						// request succeeded or failed.
						showLoading(layoutLoading, false);
						isSubmiting = false;
						if(error==null){// 请求成功
							submitResetPassword((String) result);
						}else{//请求失败
							// A timeout error picks the timeout message, and any other error picks
							// the generic message. The next line overrides this only for the
							// get-data error.
							int resId = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
							resId = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : resId;
							Utils.ShowToast(getActivity(), resId);
						}
					}
				});
				method.start();
			}
		}else{
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}
	
	//处理提交修改密码结果
	private void submitResetPassword(String result){
		Utils.Log(result);
		if(result != null){
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The default "" means a response without status is handled as a failure.
				if(jsonObject.optString("status", "").equals("1")){
					// On success it leaves through the same path as the back button.
					buttonBack.performClick();
				}else{
					Utils.Dialog(getActivity(), getString(R.string.dialog_login_result_err), jsonObject.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, including touches forwarded by onTouch.
		Utils.hideKeyboard(getActivity());
		if(v == buttonBack)
			getActivity().onBackPressed();
		// Starting the timer runs a first tick at once, which makes the button unclickable until
		// onFinish.
		if(v == buttonSendVerfyCode)
			countTimer.start();
		if(v == buttonNext){
			if(checkMobile()){//表单检查手机号码是否正确
				// Passing the mobile and code checks swaps the form panel for the new-password
				// panel.
				layoutForm.setVisibility(View.GONE);
				layoutNewPassword.setVisibility(View.VISIBLE);
				
			}
		}
		if(v == buttonSubmit){
			if(isSubmiting)
				Utils.Dialog(getActivity(), getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			else
				submitResetPassword();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops ticks from updating a button whose view is gone.
		countTimer.cancel();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		onClick(v);
		// Returning false leaves the touch unconsumed, so the scroll view still scrolls.
		return false;
	}
	
	
	//发送验证码倒计时
	class SendVerfyCodeTimer extends CountDownTimer{

		public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end of the countdown the button becomes clickable again and shows the send
			// label.
			buttonSendVerfyCode.setClickable(true);
			buttonSendVerfyCode.setText(R.string.send_verfycode);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			buttonSendVerfyCode.setClickable(false);
			// Integer division gives whole seconds, so 59500 ms shows 59 in front of the resend
			// text.
			buttonSendVerfyCode.setText(millisUntilFinished/1000 + getString(R.string.resend_verfycode));
		}
	}

}
