/*
 * Shows the active gold deposit menu: the buy entry opens the purchase screen, while the history
 * and rules entries open the records screen for a logged-in user or the login screen otherwise.
 * All four clickable views use the activity as listener and go through one onClick switch. A list
 * request on a shared static client shows the loading overlay while it runs and reports network
 * errors as toasts.
 */
package com.welvenix.android.activity.jc_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.SheHuiBarBackRecords;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.pipe.SinhaPipeMethod.MethodCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主动积存
 * 
 * 
 */
public class ZhuDongJCActivity extends BaseActivity {

	private Button back;
	private TextView title;

	private RelativeLayout layoutLoading;
	private JSONArray dataArray;
	private TextView xiangqingTV;
	private TextView guizeTV;
	private TextView buyTV;

	/**
	 * Static, so every instance of this activity shares one client, and each Config call
	 * overwrites its settings before a request starts.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private Button rightBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhudong_jicun_gold_at);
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
		title.setText("主动积存");
		xiangqingTV = (TextView) findViewById(R.id.zhudong_jicun_gold_at_jiaoyi_his_tv);
		guizeTV = (TextView) findViewById(R.id.zhudong_jicun_gold_at_dingqi_tv);
		buyTV = (TextView) findViewById(R.id.zhudong_jicun_gold_at_buy_tv);

		buyTV.setOnClickListener(this);
		xiangqingTV.setOnClickListener(this);
		guizeTV.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			this.finish();
			break;
		// Both the history entry and the rules entry lead to the same records screen. Login state
		// is read from the app-wide flag at tap time.
		case R.id.zhudong_jicun_gold_at_jiaoyi_his_tv:
			if (Welvenix.APP.logined) {
				goActivity(SheHuiBarBackRecords.class);
			} else {
				goActivity(Login.class);
			}
			break;
		case R.id.zhudong_jicun_gold_at_dingqi_tv:
			if (Welvenix.APP.logined) {
				goActivity(SheHuiBarBackRecords.class);
			} else {
				goActivity(Login.class);
			}
			break;
		// The buy entry does not check the login state.
		case R.id.zhudong_jicun_gold_at_buy_tv:
			goActivity(ZhuDongJCBuyActivity.class);

			break;
		default:
			break;
		}
	}

	// 获取当前积存的企业列表
	private void loadGCList() {
		// Sends null parameters. On success the body is parsed and its status compared, but no
		// field or view is updated from the result, and a JSON error only prints the trace.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);

			fragHttpClient.Config("get", "https://www.app-host.example/api/Enterpriserepo/Enterpriselist", null, false);
			new SinhaPipeMethod(fragHttpClient, new MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					if (error == null) {
						if (result != null) {
							try {
								JSONObject json = new JSONObject((String) result);
								json.optString("status", "").equals("1");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// A timeout gets the timeout text; any other error gets the get-data text.
						Utils.ShowToast(ZhuDongJCActivity.this, error == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);

					}
					// Hidden after either branch, so the overlay also clears after an error toast.
					Utils.animView(layoutLoading, false);
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
}
