/*
 * Handles the set-login-password screen: the user enters a password for the phone number passed in
 * the intent, and the code then chains network calls. submitRegister posts phone and password; on
 * status "1" it stores the login and, after a dialog, calls submitLogin, which posts the same
 * pair. On success, loadUserInfo fetches the user record, saves it to app state and two preference
 * files, and calls GetRegistration before finishing. Each request toggles the shared loading
 * overlay on before the call and off in its callback, and isSubmiting blocks a second register tap
 * while register or login is in flight.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class SetLoginPWD extends BaseActivity {
	private RelativeLayout layoutLoading;

	private Button buttonBack;
	private TextView title;
	private TextView inputMobile;
	private EditText inputPassword;
	private Button buttonRegister;

	/**
	 * True while the loading overlay is shown; showLoading() flips it on every call, so each
	 * request must call it exactly twice (start and callback) or the overlay and flag fall out of
	 * step.
	 */
	private boolean showLoading = false;
	/**
	 * Set by the register and login requests and cleared in their callbacks; onClick checks it to
	 * refuse a second register tap.
	 */
	private boolean isSubmiting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setloginpwd);

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);

		buttonBack = (Button) findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);

		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("设置登录密码");

		inputMobile = (TextView) findViewById(R.id.setloginpwd_mobile_input);
		inputPassword = (EditText) findViewById(R.id.setloginpwd_password_input);

		buttonRegister = (Button) findViewById(R.id.setloginpwd_submit_button);
		buttonRegister.setOnClickListener(this);

		Intent intent = this.getIntent();
		// The phone number comes only from the "phoneNum" extra and is read back from this view
		// for the register, login and status-2 paths.
		inputMobile.setText(intent.getStringExtra("phoneNum"));
	}

	/**
	 * Toggles rather than sets: from false it animates the overlay in and stores true; the next
	 * call animates it out and stores false.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, showLoading ? false : true);
		showLoading = showLoading ? false : true;
	}

	/**
	 * Starts registration when Utils.CheckNetwork() passes; otherwise it only shows a network
	 * toast and leaves isSubmiting untouched.
	 */
	private void submitRegister() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading();
			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			nvp.add(new BasicNameValuePair("phone", inputMobile.getText()
					.toString()));
			nvp.add(new BasicNameValuePair("pwd", inputPassword.getText()
					.toString()));
			nvp.add(new BasicNameValuePair("source", "3"));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("post", "https://www.app-server.example/api/passport/Registerkuai/", nvp,
					true);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object rs) {
					// Second toggle of the pair started above, hiding the overlay whether the call
					// succeeded or failed.
					showLoading();
					isSubmiting = false;
					if (err == null) {
						submitRegister((String) rs);
					} else {
						// Picks the toast text: ERR_TIME_OUT gives the timeout message,
						// ERR_GET_ERR overrides to the get-data message, and any other error keeps
						// the system-error message.
						int errmsg = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errmsg = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errmsg;
						Utils.ShowToast(SetLoginPWD.this, errmsg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * A null body or unparsable JSON is dropped silently; only status "1" counts as success, and
	 * any other status shows the server's "errormsg" (empty if absent).
	 */
	private void submitRegister(String rs) {
		if (rs != null) {
			try {
				JSONObject json = new JSONObject(rs);
				if (json.optString("status", "").equals("1")) {
					// Credentials are saved as logged in here, before the login request has run.
					Welvenix.APP.setLogin(true, inputMobile.getText()
							.toString(), inputPassword.getText().toString());
					Utils.Dialog(this, R.string.dialog_register_title,
							R.string.dialog_register_result_success,
							new Utils.Callback() {
								public void callFinished() { // 设置返回后提示界面刷新
									// RESULT_OK is set before the login starts, so the caller gets
									// it even if the login that follows fails.
									setResult(RESULT_OK);
									submitLogin();// 注册成功后登录
								}
							});
				} else {
					Utils.Dialog(this, getString(R.string.dialog_register_title), json
							.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs in with the same phone and password fields, using the same overlay toggle and
	 * isSubmiting guard as registration.
	 */
	private void submitLogin() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			nvp.add(new BasicNameValuePair("phone", inputMobile.getText()
					.toString()));
			nvp.add(new BasicNameValuePair("pwd", inputPassword.getText()
					.toString()));
			httpClient.Config("post", "https://www.app-server.example/api/passport/login", nvp, true);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object rs) {
					showLoading();
					isSubmiting = false;
					if (err == null) {
						submitLogin((String) rs);
					} else {
						int errmsg = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errmsg = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errmsg;
						Utils.ShowToast(SetLoginPWD.this, errmsg);
					}
				}
			}).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void submitLogin(String v) {
		if (v != null) {
			try {
				JSONObject json = new JSONObject(v);
				if (json.optString("status", "").equals("1")) {
					// Stores the cookies held in Welvenix.cookies after a successful login, before
					// marking the user logged in and loading the profile.
					Welvenix.APP.setCookies(Welvenix.cookies);
					Welvenix.APP.setLogin(true, inputMobile.getText()
							.toString(), inputPassword.getText().toString());
					loadUserInfo();
				} else if (json.optString("status", "").equals("2")) {
					Bundle bundle = new Bundle();
					bundle.putString("phoneNum", inputMobile.getText()
							.toString());
					goActivity(SetLoginPWD.class, bundle);
				} else {
					Utils.Dialog(this, getString(R.string.dialog_login_result_err), json.optString(
							"errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the register and login calls, this does not set isSubmiting and shows nothing when
	 * the network check fails.
	 */
	private void loadUserInfo() {
		if (Utils.CheckNetwork()) {
			showLoading();

			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			nvp.add(new BasicNameValuePair("opt", "all"));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-server.example/api/passport/getuser/", nvp, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object rs) {
					showLoading();
					if (err == null) {
						loadUserInfo((String) rs);
					} else {
						int errmsg = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errmsg = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errmsg;
						Utils.ShowToast(SetLoginPWD.this, errmsg);
					}
				}
			}).start();
		}
	}

	/**
	 * Needs both status "1" and a "user" object; otherwise nothing is stored and the screen stays
	 * open.
	 */
	private void loadUserInfo(String v) {
		if (v != null) {
			try {
				JSONObject json = new JSONObject(v);
				if (json.optString("status", "").equals("1")
						&& json.optJSONObject("user") != null) {
					Welvenix.memberInfo = json.optJSONObject("user");
					// 保存用户信息
					Welvenix.APP.setConfig(Welvenix.memberInfo.toString());
					Welvenix.APP.setAuther(json.optJSONObject("user")
							.optString("realname"));

					// Parses "user" a second time to read "name" with getString, which throws if
					// the key is missing; the catch then skips the preference writes,
					// GetRegistration and finish().
					JSONObject jsonObject = new JSONObject(json.getString("user"));
					String name = jsonObject.getString("name");

					SharedPreferences sp = getSharedPreferences("Realname",
							MODE_PRIVATE); // 掌握存储对象, 参数二, 操作模式: 私有的, 只对当前应用程序有效!
					SharedPreferences.Editor editor = sp.edit(); // 通过sp 获取编辑器
					editor.putString("name", name);

					// optString stores an empty string when the user record has no "uid".
					editor.putString("uid", jsonObject.optString("uid"));

					editor.commit();// 提交数据

					// 以下为昵称标志显示
					SharedPreferences sp1 = getSharedPreferences("NickName",
							MODE_PRIVATE); // 掌握存储对象, 参数二, 操作模式: 私有的, 只对当前应用程序有效!
					SharedPreferences.Editor editor1 = sp1.edit(); // 通过sp 获取编辑器
					// Sets "ishow" in the "NickName" preferences to true after each successful
					// profile load.
					editor1.putBoolean("ishow", true);

					editor1.commit();// 提交数据

					// The registration request is started and the screen finishes right after; its
					// callback only reports errors, so a success has no visible effect.
					GetRegistration();

					finish();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends Welvenix.REGISTRATIONID as "registrationid"; like loadUserInfo it is skipped without a
	 * message when offline.
	 */
	private void GetRegistration() {
		if (Utils.CheckNetwork()) {
			showLoading();

			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			nvp.add(new BasicNameValuePair("registrationid",
					Welvenix.REGISTRATIONID));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-server.example/api/passport/Addregistrationid",
					nvp, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object rs) {
					showLoading();
					if (err != null) {
						int errmsg = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errmsg = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errmsg;
						Utils.ShowToast(SetLoginPWD.this, errmsg);
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		// Back and register are checked separately; a register tap while a request is running only
		// shows the in-progress dialog.
		Utils.hideKeyboard(SetLoginPWD.this);
		if (v == buttonBack) {
			finish();
		}
		if (v == buttonRegister) {
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {
				submitRegister();
			}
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
