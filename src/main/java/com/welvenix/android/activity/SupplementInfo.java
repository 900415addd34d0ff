/*
 * Form for entering a name, phone number and address for a record whose id comes from the
 * launching Intent. When an id is present, loadInfo fetches the existing order and pre-fills its
 * non-empty fields. The submit button validates the three inputs, and submit then sends them with
 * the id, closing the screen from the success dialog's callback. Both requests follow one pattern:
 * the loading view is shown, an asynchronous GET runs, and its callback hides the loading view.
 * Failures show a toast chosen from the client's error codes.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 补填信息
 * 
 */
public class SupplementInfo extends BaseActivity {

	private RelativeLayout loadingLayout;
	private Button back;
	private TextView title;
	private EditText inputName;
	private EditText inputPhone;
	private EditText inputAddress;
	private Button submit;

	/**
	 * Stays null when the Intent has no "id"; in that case nothing is pre-filled.
	 */
	private String strId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supplement_info);
		initUI();
	}

	private void initUI() {
		// loading
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		// title
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.supplement_info_title_text));
		// UI
		inputName = (EditText) findViewById(R.id.supplement_info_input_name);
		inputPhone = (EditText) findViewById(R.id.supplement_info_input_phone);
		inputAddress = (EditText) findViewById(R.id.supplement_info_input_address);
		submit = (Button) findViewById(R.id.supplement_info_submit);
		submit.setOnClickListener(this);
		// Data
		Bundle bundle = getIntent().getExtras();
		// The fetch runs only when an id was passed in.
		if (bundle != null && bundle.getString("id") != null) {
			strId = bundle.getString("id");
			loadInfo();
		}
	}

	private void loadInfo() {
		// Only runs with a network; otherwise a toast asks the user to check it.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("id", strId));
			httpClient.Config(
					"get",
					"https://www.goldshop.example/api/repogold/addsendinfo",
					list, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String s, Object data) {
							Utils.animView(loadingLayout, false);
							if (s == null) {
								if (data != null) {
									try {

										JSONObject json = new JSONObject(data
												.toString());

										// Only status "1" pre-fills. A missing "data" or "order"
										// falls back to an empty JSONObject, whose optString
										// returns "", so no field is set.
										if (json.optString("status").equals("1")) {

											JSONObject dataObj = json.optJSONObject("data");
											JSONObject sub = dataObj != null ? dataObj
													.optJSONObject("order") : null;
											if (sub == null)
												sub = new JSONObject();
											// Only non-empty server values overwrite an input, so
											// a field the server leaves blank keeps its current
											// text.
											if (sub
													.optString("name") != null
													&& !sub.optString(
															"name")
															.equals(""))
												inputName.setText(sub
														.optString("name"));
											if (sub
													.optString("phone") != null
													&& !sub.optString(
															"phone")
															.equals(""))
												inputPhone.setText(sub
														.optString("phone"));
											if (sub
													.optString("address") != null
													&& !sub.optString(
															"address")
															.equals(""))
												inputAddress.setText(sub
														.optString("address"));
										} else {
											// Any status other than "1" shows the server's
											// errormsg in a dialog.
											Utils.Dialog(
													SupplementInfo.this,
													getString(R.string.Maijin_tip),
													json.optString("errormsg"));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								int status = R.string.dialog_system_error_content;
								if (s == SinhaPipeClient.ERR_TIME_OUT) {
									status = R.string.dialog_network_error_timeout;
								}
								if (s == SinhaPipeClient.ERR_GET_ERR) {
									status = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(SupplementInfo.this, status);
							}
						}
					});

			method.start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sends the id and the current text of the three inputs as they stand after validation in
	 * onClick.
	 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("id", strId));
			list.add(new BasicNameValuePair("name", inputName.getText()
					.toString()));
			list.add(new BasicNameValuePair("phone", inputPhone.getText()
					.toString()));
			list.add(new BasicNameValuePair("address", inputAddress.getText()
					.toString()));
			httpClient.Config(
					"get",
					"https://www.goldshop.example/api/repogold/Addsendinfoto", list, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String s, Object data) {
							Utils.animView(loadingLayout, false);
							if (s == null) {
								if (data != null) {
									try {

										JSONObject json = new JSONObject(data
												.toString());

										if (json.optString("status").equals(
												"1")) {
											// On success the server's errormsg text is shown, and
											// finish runs from the dialog callback, so the screen
											// closes only when Utils invokes that callback.
											Utils.Dialog(
													SupplementInfo.this,
													getString(R.string.Maijin_tip),
													json.optString("errormsg"),
													new Utils.Callback() {

														@Override
														public void callFinished() {
															finish();
														}
													});
										} else {
											Utils.Dialog(
													SupplementInfo.this,
													getString(R.string.Maijin_tip),
													json.optString("errormsg"));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								// A null s means success; otherwise s is compared by reference
								// with the client's error constants, falling back to a system
								// error message.
								int status = R.string.dialog_system_error_content;
								if (s == SinhaPipeClient.ERR_TIME_OUT) {
									status = R.string.dialog_network_error_timeout;
								}
								if (s == SinhaPipeClient.ERR_GET_ERR) {
									status = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(SupplementInfo.this, status);
							}
						}
					});

			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			this.finish();
		}
		// Validation runs in order: a non-empty name, a phone number accepted by Utils.isMobileNO,
		// then a non-empty address. The first failure shows its dialog, and nothing is sent.
		if (v == submit) {
			if (!TextUtils.isEmpty(inputName.getText().toString())) {
				if (Utils.isMobileNO(inputPhone.getText().toString())) {
					if (!TextUtils.isEmpty(inputAddress.getText().toString())) {
						submit();
					} else {
						Utils.Dialog(SupplementInfo.this,
								getString(R.string.Maijin_tip),
								"请输入地址");
					}
				} else {
					Utils.Dialog(SupplementInfo.this,
							getString(R.string.Maijin_tip), "请输入正确的手机号码");
				}
			} else {
				Utils.Dialog(SupplementInfo.this,
						getString(R.string.Maijin_tip), "请输入姓名");
			}

		} 
		
	}

}
