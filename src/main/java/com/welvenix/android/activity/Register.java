/*
 * Registers an account by phone number in three network steps. First, an image captcha is loaded
 * for a random number fixed per activity. Next, an SMS code request sends the phone, the captcha
 * text and that number, and finally a register request posts the phone, password and SMS code.
 * Each request sets isSubmiting and toggles the loading overlay before it starts, then undoes both
 * in its callback, so onClick refuses a second request while one is pending. A successful SMS
 * request starts a 60-second countdown that locks the send button. A successful registration marks
 * the app as logged in and finishes with RESULT_OK.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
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

/**
 * 
 * 注册页面
 * 
 */
public class Register extends BaseActivity {

	private RelativeLayout layoutLoading;
	private Button buttonBack, buttonRegister, buttonSendVerfyCode;
	private EditText inputMobile, inputPassword, inputRepassword, inputVerfyCode;
	private TextView title,agreement;
	/**
	 * showLoading records whether the overlay is visible. isSubmiting is true from the start of a
	 * request until its callback runs.
	 */
	private boolean showLoading = false, isSubmiting = false;
	
	/**
	 * Counts down 60 seconds in 1-second ticks. E.g. 45500 ms left shows "45" followed by the
	 * resend text.
	 */
	private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(
			60 * 1000, 1000);

	private LinearLayout tuwenLL;
	private Button tuwenBT;
	private EditText tuwenET;
	private ImageView tuwenIV;
	private String tuwenStr;
	private String sessionStr;
	/**
	 * Math.random() is in [0,1), so the product lies in [1,10) times 1000 and truncates to a
	 * number from 1000 to 9999; e.g. 0.5 gives 5500. It is chosen once per instance and used both
	 * in the captcha URL and as the number parameter of the SMS request.
	 */
	private String numStr = (int)((Math.random()* 9 + 1) * 1000)+"";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		tuwenLL = (LinearLayout) this.findViewById(R.id.login_tuwenyanzheng_ll);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		buttonBack = (Button) findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.register_title_text));
		inputMobile = (EditText) findViewById(R.id.register_mobile_input);
		inputPassword = (EditText) findViewById(R.id.register_password_input);
		inputRepassword = (EditText) findViewById(R.id.register_repassword_input);
		inputVerfyCode = (EditText) findViewById(R.id.register_verfycode_input);
		buttonSendVerfyCode = (Button) this
				.findViewById(R.id.register_send_verfycode_button);
		buttonSendVerfyCode.setOnClickListener(this);
		buttonRegister = (Button) this.findViewById(R.id.register_submit_button);
		buttonRegister.setOnClickListener(this);

		agreement = (TextView)findViewById(R.id.register_agreement);
		agreement.setOnClickListener(this);

		tuwenBT = (Button)findViewById(R.id.login_tuwenyanzheng_bt);
		tuwenBT.setOnClickListener(this);

		tuwenET = (EditText)findViewById(R.id.login_tuwenyanzheng_et);

		tuwenIV = (ImageView)findViewById(R.id.login_tuwenyanzheng_iv);
		// A captcha is requested as soon as the screen opens, so the user can type it before
		// asking for an SMS code.
		getCode();
	}

	
	/**
	 * Toggles rather than sets, so every call that shows the overlay must be paired with exactly
	 * one call that hides it, as the two request callbacks do. An extra call would leave the
	 * overlay inverted.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
	private void getCode() {
		if (Utils.CheckNetwork()) {
			// numStr does not change during the activity, so every refresh requests the same URL,
			// which is why the cached copies are removed below.
			String url = "https://www.shop.example/api/account/Getimgcode/phone/" + numStr;
			// drop any cached captcha so a fresh image is fetched
			DiskCacheUtils.removeFromCache(url, Welvenix.imageLoader.getDiscCache());
			MemoryCacheUtils.removeFromCache(url, Welvenix.imageLoader.getMemoryCache());
			Welvenix.imageLoader.displayImage(url, tuwenIV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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
	 * Only the phone format is checked here. The captcha length check happens in onClick before
	 * this is called.
	 */
	private void sendVerfyCode() {
		if (Utils.CheckNetwork()) {
			if (this.checkFormVerfyCode()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phone", inputMobile.getText().toString()));
				params.add(new BasicNameValuePair("imgcode", tuwenET.getText().toString()));
				params.add(new BasicNameValuePair("number", numStr));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.shop.example/api/account/Sensms/",
						params, false);
				SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
						new SinhaPipeMethod.MethodCallback() {

							@Override
							public void CallFinished(String err, Object jsonText) {
								showLoading();
								isSubmiting = false;
								if (err == null) {
									// The overload ignores a null body, so in that case the button
									// stays unlocked and no message appears.
									sendVerfyCode((String) jsonText);
								} else {
									int title = R.string.dialog_system_error_content;
									if (err == SinhaPipeClient.ERR_TIME_OUT) {
										title = R.string.dialog_network_error_timeout;
										Toast.makeText(Register.this, "", Toast.LENGTH_SHORT).show();
									}
									if (err == SinhaPipeClient.ERR_GET_ERR) {
										title = R.string.dialog_network_error_getdata;
									}
									Utils.ShowToast(Register.this, title);
								}
						
							}
						});
				method.start();
			}
			
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void sendVerfyCode(String content) {
		if (content != null) {
			try {
				JSONObject json = new JSONObject(content);
				// Status "1" starts the countdown that disables the send button. Any other status
				// shows errormsg and leaves the button usable.
				if (json.optString("status", "").equals("1")) {
					countTimer.start();
				} else {
					String errMsg = json.optString("errormsg", "");
					Utils.Dialog(this, getString(R.string.dialog_login_result_err), errMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void submitRegister() {
		if (Utils.CheckNetwork()) {
			if (this.checkFormRegister()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phone", inputMobile.getText().toString()));
				params.add(new BasicNameValuePair("pwd", inputPassword.getText().toString()));
				params.add(new BasicNameValuePair("source", "3"));
				params.add(new BasicNameValuePair("verif", inputVerfyCode.getText().toString()));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("post", "https://www.shop.example/api/passport/register/", params, true);
				SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

							@Override
							public void CallFinished(String err, Object jsonText) {
								showLoading();
								isSubmiting = false;
								if (err == null) {
									submitRegister((String) jsonText);
								} else {
									int title = R.string.dialog_system_error_content;
									if (err == SinhaPipeClient.ERR_TIME_OUT) {
										title = R.string.dialog_network_error_timeout;

									}
									if (err == SinhaPipeClient.ERR_GET_ERR) {
										title = R.string.dialog_network_error_getdata;
									}
									Utils.ShowToast(Register.this, title);
								}
							}
						});
				method.start();
			}
			
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void submitRegister(String content) {
		if (content != null) {
			try {
				JSONObject json = new JSONObject(content);
				if (json.optString("status", "").equals("1")) {
					// Login state is stored with the typed phone and password before the dialog
					// opens, so it is already set when the dialog's callback returns RESULT_OK to
					// the caller.
					Welvenix.APP.setLogin(true, this.inputMobile.getText()
							.toString(), this.inputPassword.getText()
							.toString());// 先设置登录
					Utils.Dialog(this, R.string.dialog_register_title,
							R.string.dialog_register_result_success,
							new Utils.Callback() {
								
								@Override
								public void callFinished() {
									setResult(Activity.RESULT_OK);
									finish();
								}
							});

				} else {
					String errMsg = json.optString("errormsg", "");
					Utils.Dialog(this, getString(R.string.dialog_register_title), errMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean checkFormVerfyCode() {
		boolean b = true;
		String mobileStr = this.inputMobile.getText().toString();
		// The pattern checks only the length: exactly 11 characters of any kind. E.g.
		// "12345678901" passes and a 10-character entry fails.
		if (!mobileStr.matches(".{11,11}")) {
			b = false;
			this.inputMobile.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_form_check_title),
					getString(R.string.dialog_form_check_err_mobile));
		}
		
		return b;
	}

	private boolean checkFormRegister() {
		boolean b = true;
		// breakLoop stops validation at the first bad field, so only one dialog is shown and focus
		// goes to that field. The order is phone, password (6 to 50 characters), repeated
		// password, then SMS code (exactly 6 characters).
		boolean breakLoop = false;
		String mobileStr = this.inputMobile.getText().toString();
		if (!mobileStr.matches(".{11,11}")) {
			b = false;
			breakLoop = true;
			this.inputMobile.requestFocus();
			Utils.Dialog(this, getString(R.string.dialog_form_check_title),
					getString(R.string.dialog_form_check_err_mobile));
		}
		if (!breakLoop) {
			Editable password = this.inputPassword.getText();
			if (!password.toString().matches(".{6,50}")) {
				b = false;
				breakLoop = true;
				this.inputPassword.requestFocus();
				Utils.Dialog(this,
						getString(R.string.dialog_form_check_title),
						getString(R.string.dialog_form_check_err_password));
			}
			if (!breakLoop) {
				Editable repassword = this.inputRepassword.getText();
				if (!repassword.toString().equals(password.toString())) {
					b = false;
					breakLoop = true;
					this.inputRepassword.requestFocus();
					Utils.Dialog(this,
							getString(R.string.dialog_form_check_title),
							getString(R.string.dialog_form_check_err_repassword));
				}
				if (!breakLoop) {
					Editable verfyCode = this.inputVerfyCode.getText();
					if (!verfyCode.toString().matches(".{6,6}")) {
						b = false;
						breakLoop = true;
						this.inputVerfyCode.requestFocus();
						Utils.Dialog(this, getString(
								R.string.dialog_form_check_title),
								getString(R.string.dialog_form_check_err_verfycode));
					}
				}
			}
		}
		return b;
	}


	@Override
	public void onClick(View v) {
		Utils.hideKeyboard(this);
		// The view checks are separate ifs, but a view matches at most one of them, so back only
		// finishes the activity.
		if (v == buttonBack) {
			this.finish();
		}
		if (v == buttonSendVerfyCode) {
			if (!isSubmiting) {
				// The captcha text must be at least two characters long before an SMS code is
				// requested.
				if (tuwenET.getText().toString().length()>1) {
					sendVerfyCode();
				} else {
					Utils.Dialog(this, getString(R.string.dialog_tip), "请输入图文验证码");
				}
			} else {
				Utils.Dialog(this, getString(R.string.dialog_tip),
						getString(R.string.dialog_submiting_content));
			}
		}
		if (v == buttonRegister) {
			if (!isSubmiting) {
				submitRegister();
			} else {
				Utils.Dialog(this, getString(R.string.dialog_tip),
						getString(R.string.dialog_submiting_content));
			}
		}
		if (v == agreement) {
			Bundle bd = new Bundle();
			bd.putString(
					"url",
					"https://www.shop.example/api/shoping/user_agreement");
			goActivity(Browser.class, bd);
		}

		if (v == tuwenBT) {
			// The refresh button reloads the same captcha URL with its caches cleared, so the
			// image is fetched again.
			getCode();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// CountDownTimer.cancel does not call onFinish, so onFinish is called directly to
		// re-enable the send button and restore its text when the screen leaves the foreground.
		this.countTimer.cancel();
		this.countTimer.onFinish();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Repeats the pause handling. Cancelling a timer that has already stopped has no further
		// effect.
		this.countTimer.cancel();
		this.countTimer.onFinish();
	}

	class SendVerfyCodeTimer extends CountDownTimer {

		public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			buttonSendVerfyCode.setClickable(true);
			buttonSendVerfyCode
					.setBackgroundResource(R.drawable.button_jianbian_yellow_round_bg);
			buttonSendVerfyCode.setText(R.string.send_verfycode);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and swaps in the waiting background, so repeated SMS
			// requests stay blocked until onFinish restores it.
			buttonSendVerfyCode.setClickable(false);
			buttonSendVerfyCode.setBackgroundResource(R.color.code_background);
			buttonSendVerfyCode
					.setText((millisUntilFinished / 1000) + getString(R.string.resend_verfycode));
		}

	}

}
