/*
 * Posts a comment the user types for one product and order to the server, then closes the screen
 * once the server accepts it. The product and order ids come from the "gid" and "oid" extras of
 * the launching Intent. A tap on the publish button passes through onClick, which checks the
 * pending flag and the text before calling fabiao. The callback of fabiao hides the loading view
 * and clears isSubmitting. It then either finishes the activity, shows the server's message, or
 * shows a network-error toast.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class PingjiaActivity extends BaseActivity {

	private Button back;
	private TextView title;
	private RelativeLayout layoutLoading;

	private EditText pingLunET; // 评论
	private Button fabuBT;

	private String gidStr; // 商品的id
	private String oidStr; // 订单id

	/**
	 * Set just before the request is started and cleared in its callback, so further taps on the
	 * publish button do nothing while a request is pending.
	 */
	private boolean isSubmitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_at);
		initUI();
	}

	private void initUI() {

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("发表评论");

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);

		pingLunET = (EditText) findViewById(R.id.pingjia_at_et);
		fabuBT = (Button) findViewById(R.id.pingjia_at_bt);
		fabuBT.setOnClickListener(this);

		// When the extras are missing, gidStr and oidStr stay null and are added to the request as
		// they are.
		Intent intent = getIntent();
		if (intent != null) {
			gidStr = intent.getStringExtra("gid");
			oidStr = intent.getStringExtra("oid");
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.include_title_back: {
				finish();
				break;
			}

			case R.id.pingjia_at_bt: {
				// Only an exactly empty text is refused; text of spaces alone is not trimmed and
				// gets sent.
				if (!isSubmitting && !pingLunET.getText().toString().equals("")) {
					fabiao();
				}
				break;
			}
			default:
				break;
		}
	}

	private void fabiao() {
		// Without a network, only a dialog is shown; isSubmitting stays false, so the user can tap
		// again later.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			isSubmitting = true;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("comment", pingLunET
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("gid", gidStr)); // gid 商品的id
			nameValuePairs.add(new BasicNameValuePair("oid", oidStr)); // oid 点击进来的时候获取
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/Addcomment",
					nameValuePairs, false);
			final SinhaPipeMethod fmt = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String resultCode,
								Object resultObject) {
							Utils.animView(layoutLoading, false);
							isSubmitting = false;
							// The code treats a null resultCode as a finished request and parses
							// the body as JSON; a null body is ignored and the screen stays open.
							if (resultCode == null) {
								if (resultObject != null) {
									try {
										final JSONObject obj = new JSONObject(
												resultObject.toString());
										// Only the status "100200" closes the screen. Any other
										// status, or none, since optString then gives "", shows
										// the server's "message" in a dialog.
										if (obj.optString("status")
												.equals("100200")) {
											finish();
										} else {
											Utils.Dialog(
													PingjiaActivity.this,
													getString(R.string.Maijin_tip),
													obj.optString("message"));
										}
									} catch (JSONException e) {
										// A body that is not JSON is only logged; the loading view
										// is already hidden and the flag cleared, so the user can
										// submit again.
										e.printStackTrace();
									}
								}
							} else {
								// resultCode is compared with == against the client's constants:
								// ERR_TIME_OUT gives the timeout text, ERR_GET_ERR the get-data
								// text, and any other code the generic system-error text.
								Utils.ShowToast(
										PingjiaActivity.this,
										resultCode == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (resultCode == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));

							}
						}
					});
			fmt.start();
		} else {
			Utils.Dialog(this, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}

}
