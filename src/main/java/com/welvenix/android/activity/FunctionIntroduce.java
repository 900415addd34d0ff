/*
 * Shows the feature introduction text for the current app version. onCreate wires the title bar
 * and a heading built from Welvenix.VERSION. Each onResume fetches the text from the server with
 * type "2" and the version. On status "1" the text fills the content view; otherwise the server's
 * errormsg appears as a toast.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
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
 * 功能介绍
 */
public class FunctionIntroduce extends BaseActivity {
	/**
	 * Overlay shown while the introduction text is being fetched.
	 */
	private RelativeLayout loadingLayout;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_introduce);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		TextView tip = (TextView) findViewById(R.id.function_introduce_tip);
		content = (TextView) findViewById(R.id.function_introduce_content);

		tip.setText("示例商城" + Welvenix.VERSION + "版本功能介绍");
		
		findViewById(R.id.include_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView title_text = (TextView) findViewById(R.id.include_title_text);
		title_text.setText(getString(R.string.function_introduce_title_text));
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the text is fetched again each time the
		// screen becomes visible.
		loadContent();
	}

	private void loadContent() {
		if (Utils.CheckNetwork()) {
			// Sets visibility explicitly rather than toggling, so overlapping loads still end with
			// the overlay hidden.
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "2"));
			params.add(new BasicNameValuePair("version", Welvenix.VERSION));
			httpClient.Config("get", "https://www.shop.example/api/passport/Getversionupdate", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object resultObject) {
					Utils.animView(loadingLayout, false);
					if (error == null) {
						try {
							// If the body is not valid JSON, only a stack trace is printed and the
							// content view keeps its previous text.
							JSONObject resultJson = new JSONObject(resultObject.toString());
							if (resultJson.optString("status", "").equals("1")) {
								JSONObject data = resultJson.optJSONObject("data");
								content.setText(data.optString("introduced"));
							}else{
								Utils.ShowToast(FunctionIntroduce.this, resultJson.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Timeout maps to the timeout message and anything else to the
						// system-error message, then ERR_GET_ERR overrides that with the
						// fetch-data message.
						int errMsgId = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						errMsgId = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errMsgId;
						Utils.ShowToast(FunctionIntroduce.this, errMsgId);
					}

				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
}
