/*
 * Shows a detail screen whose title bar reads "产品详情" and whose back button closes it. loadGCList
 * requests a list from the Enterpriselist endpoint through the class's static SinhaPipeClient. It
 * shows the loading view while the request runs, toasts on timeout, fetch errors or a missing
 * network, and parses a JSON reply for its status.
 */
package com.welvenix.android.activity.jc_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuDongJCDetailActivity extends BaseActivity{
	/**
	 * Static, so all instances of this activity share one client; Config must be called before
	 * each request to set its method and URL.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private RelativeLayout layoutLoading;
	private Button back,rightBt;
	private TextView title,jyZhanghu,jcZhanghuTV;
	private JSONArray dataArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhudong_jicun_gold_detail_at);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initUI() {
			layoutLoading = (RelativeLayout) findViewById(R.id.loading);
			back = (Button) findViewById(R.id.include_title_back);
			back.setOnClickListener(this);
			title = (TextView) findViewById(R.id.include_title_text);
			title.setText("产品详情");
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		}
	}
	/**
	 * 请求企业列表
	 */
	private void loadGCList() {
		// Raises the loading view before the call, and the callback hides it again on each path,
		// including errors and a null result. Error strings other than the two client constants
		// produce no toast, and JSON parse failures are only printed.
		if (Utils.CheckNetwork()) {
				Utils.animView(layoutLoading, true);
				fragHttpClient.Config("get","https://www.shop.example/api/Enterpriserepo/Enterpriselist", null, false);
				SinhaPipeMethod mMethod = new SinhaPipeMethod(fragHttpClient,new SinhaPipeMethod.MethodCallback() {
					
					public void CallFinished(String error, Object result) {
						if (error != null) {
							if (error.equals(fragHttpClient.ERR_TIME_OUT)) {
								Utils.ShowToast(ZhuDongJCDetailActivity.this, R.string.dialog_network_error_timeout);
							} else if (error.equals(fragHttpClient.ERR_GET_ERR)) {
								Utils.ShowToast(ZhuDongJCDetailActivity.this, R.string.dialog_network_error_getdata);
							}
						} else {
							if (result != null) {
								try {
									JSONObject mObject = new JSONObject((String) result);
								if (mObject.optString("status", "").equals("1")) {
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						Utils.animView(layoutLoading, false);
					}
				});
				mMethod.start();
			} else {
				Utils.ShowToast(ZhuDongJCDetailActivity.this,
						R.string.dialog_network_check_content);
			}

	}
}
