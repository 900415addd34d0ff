/*
 * Drives a phone-based password reset in two server round trips. On creation it loads an image
 * code from a URL keyed by numStr. The user types that image code and an 11-character mobile
 * number to request an SMS code, and an accepted request starts a 60-second countdown that locks
 * the send button. The user then submits the mobile number, the SMS code and the new password
 * twice, and a success dialog closes the screen. Both requests share the isSubmiting flag and the
 * toggling loading overlay, so each request toggles the overlay once before it starts and once in
 * its callback.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Global Vars
	 */
	private boolean showLoading = false;
	/**
	 * True while a request is in flight; onClick refuses both the send and the reset buttons while
	 * it is set, and each request callback clears it.
	 */
	private boolean isSubmiting = false;
	private String sessionStr;
	// random id that ties the image code to the sms request
	private String numStr = "" + (int) ((Math.random() * 9 + 1) * 1000);
	private String tuwenStr;

	/**
	 * View Vars
	 */
	private RelativeLayout layoutLoading;
	private LinearLayout tuwenLL, buttonBack;
	private ScrollView viewMain;
	private EditText inputMobile, inputVerfyCode, inputNewPassword, inputRenewPassword;
	private Button buttonSendVerfyCode, buttonResetPassword;
	/**
	 * Counts 60000 ms in 1000 ms ticks; it is created with the activity but started only after the
	 * server accepts an SMS request.
	 */
	private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60 * 1000, 1000);
	private EditText tuwenET;
	private Button tuwenBT;
	private ImageView tuwenIV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);

		tuwenLL = (LinearLayout) findViewById(R.id.login_tuwenyanzheng_ll);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);

		/**
		 * Initial Page View
		 */
		// Back Button
		buttonBack = (LinearLayout) findViewById(R.id.forget_password_title_back_button);
		buttonBack.setOnClickListener(this);

		// main view
		viewMain = (ScrollView) findViewById(R.id.forget_password_main_layout);
		// Touches on the scroll view go through onTouch to onClick, which hides the keyboard.
		viewMain.setOnTouchListener(this);
		// inputs
		inputMobile = (EditText) findViewById(R.id.forget_password_mobile_input);
		inputVerfyCode = (EditText) findViewById(R.id.forget_password_verfycode_input);
		// send verfy code button
		buttonSendVerfyCode = (Button) findViewById(R.id.forget_password_send_verfycode_button);
		buttonSendVerfyCode.setOnClickListener(this);
		// inputs
		inputNewPassword = (EditText) findViewById(R.id.forget_password_new_password_input);
		inputRenewPassword = (EditText) findViewById(R.id.forget_password_renew_password_input);
		// submit button
		buttonResetPassword = (Button) findViewById(R.id.forget_password_submit_button);
		buttonResetPassword.setOnClickListener(this);

		tuwenBT = (Button) findViewById(R.id.login_tuwenyanzheng_bt);
		tuwenBT.setOnClickListener(this);
		tuwenET = (EditText) findViewById(R.id.login_tuwenyanzheng_et);
		tuwenIV = (ImageView) findViewById(R.id.login_tuwenyanzheng_iv);

		// Loads the first image code right away so it is visible before the user asks for an SMS.
		getCode();
	}

	/**
	 * Toggles rather than sets, so calls must come in pairs: one before a request starts and one
	 * in its callback.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}

	/**
	 * Shows the image code for numStr in tuwenIV through the shared image loader; without a
	 * network only a toast appears.
	 */
	private void getCode() {
		if (Utils.CheckNetwork()) {
			String strURL = "https://www.shop.example/api/account/Getimgcode/phone/" + numStr;

			// drop cached copies so a fresh image code is loaded
			DiskCacheUtils.removeFromCache(strURL, Welvenix.imageLoader.getDiscCache());
			MemoryCacheUtils.removeFromCache(strURL, Welvenix.imageLoader.getMemoryCache());
			// Every listener callback is empty, so a failed image load is not reported to the
			// user.
			Welvenix.imageLoader.displayImage(strURL, tuwenIV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
			});
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Checks the network, then only the mobile format, then sends phone, the typed image code and
	 * numStr in a GET; the image-code length is checked earlier in onClick.
	 */
	private void sendVerfyCode() {
		if (Utils.CheckNetwork()) {
			if (checkFormVerfyCode()) {
				isSubmiting = true;
				showLoading();

				/**
				 * Sinha Pipe Client and Method
				 */
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phone", inputMobile.getText().toString()));
				params.add(new BasicNameValuePair("imgcode", tuwenET.getText().toString()));
				params.add(new BasicNameValuePair("number", numStr));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.shop.example/api/account/Sensms/", params, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object resultObject) {
						// This second toggle hides the overlay shown before the request, whether
						// the call succeeded or failed.
						showLoading();
						isSubmiting = false;
						if (error == null) {
							sendVerfyCode((String) resultObject);
						} else {
							// Timeout maps to the timeout message and anything else to the
							// system-error message, then ERR_GET_ERR overrides that with the
							// fetch-data message.
							int errMsgId = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
							errMsgId = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errMsgId;
							Utils.ShowToast(ForgetPassword.this, errMsgId);
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Status "1" starts the countdown, and any other status shows the server's errormsg. A null
	 * body or unparseable JSON only prints a stack trace, and the send button stays usable.
	 */
	private void sendVerfyCode(String result) {
		if (result != null) {
			try {
				JSONObject resultJson = new JSONObject(result);
				if (resultJson.optString("status", "").equals("1")) {
					// From here onTick disables the send button each second until the countdown
					// ends.
					countTimer.start();
				} else {
					Utils.Dialog(ForgetPassword.this, getString(R.string.dialog_login_result_err), resultJson.optString("errormsg", ""));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Follows the same shape as sendVerfyCode, but validates the whole form and POSTs phone,
	 * verif, pwd and pwd1.
	 */
	private void submitForgetPassword() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();

				/**
				 * Sinha Pipe Client and Method
				 */
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phone", inputMobile.getText().toString()));
				params.add(new BasicNameValuePair("verif", inputVerfyCode.getText().toString()));
				params.add(new BasicNameValuePair("pwd", inputNewPassword.getText().toString()));
				params.add(new BasicNameValuePair("pwd1", inputRenewPassword.getText().toString()));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("post", "https://www.shop.example/api/passport/resetpass/", params, false);

				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object resultObject) {
						showLoading();
						isSubmiting = false;
						if (error == null) {
							submitForgetPassword((String) resultObject);
						} else {
							int errMsgId = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
							errMsgId = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errMsgId;
							Utils.ShowToast(ForgetPassword.this, errMsgId);
						}

					}
				}).start();
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Status "1" shows a success dialog whose callback finishes the activity, and any other status
	 * shows errormsg. A null or unparseable body produces no message.
	 */
	private void submitForgetPassword(String result) {
		if (result != null) {
			try {
				JSONObject resultJson = new JSONObject(result);
				if (resultJson.optString("status", "").equals("1")) {
					Utils.Dialog(ForgetPassword.this, R.string.dialog_normal_title, R.string.dialog_forget_password_success, new Utils.Callback() {
						@Override
						public void callFinished() {
							ForgetPassword.this.finish();
						}
					});
				} else {
					Utils.Dialog(ForgetPassword.this, getString(R.string.dialog_normal_title), resultJson.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The mobile number must be exactly 11 characters of any kind, since "." matches anything but
	 * line terminators; for example, a 10-digit entry fails.
	 */
	private boolean checkFormVerfyCode() {

		Boolean inputCheckErr = false;

		Editable edittableMobile = inputMobile.getText();

		if (!inputCheckErr && !edittableMobile.toString().matches(".{11,11}")) {
			inputMobile.requestFocus();
			Utils.Dialog(ForgetPassword.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_mobile));
			inputCheckErr = true;
		}


		return !inputCheckErr;

	}

	/**
	 * Checks run in order: mobile number, SMS code of exactly 6 characters, new password of 6 to
	 * 50 characters, then matching repeat. The !inputCheckErr guard skips later checks after the
	 * first failure, so only one dialog appears, with focus on that field.
	 */
	private boolean checkForm() {
		Boolean inputCheckErr = false;

		Editable edittableMobile = inputMobile.getText();
		Editable editTableVerfyCode = inputVerfyCode.getText();
		Editable edittableNewPassword = inputNewPassword.getText();
		Editable editTableRenewPassword = inputRenewPassword.getText();

		if (!inputCheckErr && !edittableMobile.toString().matches(".{11,11}")) {
			inputMobile.requestFocus();
			Utils.Dialog(ForgetPassword.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_mobile));
			inputCheckErr = true;
		}

		if (!inputCheckErr && !editTableVerfyCode.toString().matches(".{6,6}")) {
			inputVerfyCode.requestFocus();
			Utils.Dialog(ForgetPassword.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_verfycode));
			inputCheckErr = true;
		}

		// For example, "abc12" (5 characters) fails and "abc123" passes.
		if (!inputCheckErr && !edittableNewPassword.toString().matches(".{6,50}")) {
			inputNewPassword.requestFocus();
			Utils.Dialog(ForgetPassword.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_new_password));
			inputCheckErr = true;
		}

		// Reached only after the new password passes its length rule, so a mismatch is reported
		// only for a valid password.
		if (!inputCheckErr && !editTableRenewPassword.toString().equals(edittableNewPassword.toString())) {
			inputRenewPassword.requestFocus();
			Utils.Dialog(ForgetPassword.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_repassword));
			inputCheckErr = true;
		}

		return !inputCheckErr;
	}

	/**
	 * The branches are separate ifs, but a view can match at most one of them; the keyboard is
	 * hidden for every call, including forwarded touches.
	 */
	@Override
	public void onClick(View v) {
		Utils.hideKeyboard(this);
		// back
		if (v == buttonBack) {
			this.finish();
		}
		// send verfy code
		if (v == buttonSendVerfyCode) {
			if (isSubmiting) {
				Utils.Dialog(ForgetPassword.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_submiting_content));
			} else {
				// The image-code field needs at least two characters; with one or none a tip
				// dialog appears and no request is sent.
				if (tuwenET.getText().toString().length() > 1) {
					sendVerfyCode();
				} else {
					Utils.Dialog(this, getString(R.string.dialog_tip), "请输入图文验证码");
				}
			}
		}
		// submit reset
		if (v == buttonResetPassword) {
			if (isSubmiting) {
				Utils.Dialog(ForgetPassword.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_submiting_content));
			} else {
				submitForgetPassword();
			}
		}
		// Refreshes the image with the same numStr; getCode clears the cached copy so a new image
		// is fetched.
		if (v == tuwenBT) {
			getCode();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling and then calling onFinish directly resets the button's text and clickability,
		// so a countdown cut short by leaving the screen does not leave the button locked.
		countTimer.cancel();
		countTimer.onFinish();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both onPause and onStop can run in turn; repeating this only reapplies the same reset
		// state.
		countTimer.cancel();
		countTimer.onFinish();
	}

	/**
	 * An inner class, so it can reach the activity's send button directly.
	 */
	class SendVerfyCodeTimer extends CountDownTimer {
		public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			buttonSendVerfyCode.setClickable(true);
			buttonSendVerfyCode.setBackgroundResource(R.color.color_little_bt);
			buttonSendVerfyCode.setText(R.string.send_verfycode);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			buttonSendVerfyCode.setClickable(false);
			buttonSendVerfyCode.setBackgroundResource(R.color.code_background);
			// Integer division truncates the remaining time, for example 42000 ms shows "42" and
			// 41999 ms shows "41", followed by the resend text.
			buttonSendVerfyCode.setText(millisUntilFinished / 1000 + getString(R.string.resend_verfycode));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// v is the scroll view, which matches no branch in onClick, so this only hides the
		// keyboard; returning false leaves the touch unconsumed so scrolling still works.
		onClick(v);
		return false;
	}
}
