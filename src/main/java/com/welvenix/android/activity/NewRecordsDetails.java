/*
 * Shows one exclusive investment record and lets the user toggle its automatic reinvestment.
 * initUI binds the views and, only when the launching intent carries an "id" extra, stores it in
 * oid and calls loadDetails. loadDetails GETs the record with "oid" and fills the text views and
 * the switch icon. Tapping the switch calls again(), which sends the record id with the pending
 * ifrenewal value; on success it flips the icon and calls loadDetails again, which resets ifagain
 * and ifrenewal from the server.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
 * 
 * @Package com.welvenix.android.activity
 * @Description: 专享投资记录详情
 *
 */
public class NewRecordsDetails extends BaseActivity {

	private RelativeLayout loadingLayot = null;// 加载层

	private Button back;

	private TextView title;
	private TextView amounts;
	private TextView earns1;
	private TextView startTimes;
	private TextView endTimes;
	private TextView dealWays;
	private TextView earns;
	private LinearLayout saleLayout;
	private TextView saleAmounts;
	private LinearLayout againLayout;
	private ImageButton again;

	/**
	 * Record id from the "id" extra; it is sent as "oid" when loading and as "id" when toggling.
	 */
	private String oid = null;

	// 是否开启自动再投资
	private String ifagain = null;
	// 切换时提交的再投资状态
	private String ifrenewal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_records_details);

		initUI();
	}

	/**
	 * 初始化数据以及UI控件
	 */
	private void initUI() {

		// 加载层
		loadingLayot = (RelativeLayout) findViewById(R.id.loading);

		// 返回按钮
		back = (Button) findViewById(R.id.include_title_back);
		// Clicks on back and on the switch both go to this activity's onClick, which checks which
		// view was tapped.
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.include_title_text);
		amounts = (TextView) findViewById(R.id.new_records_details_amounts);
		earns1 = (TextView) findViewById(R.id.new_records_details_times);
		startTimes = (TextView) findViewById(R.id.new_records_details_start_times);
		endTimes = (TextView) findViewById(R.id.new_records_details_end_times);
		dealWays = (TextView) findViewById(R.id.new_records_details_deal_ways);
		earns = (TextView) findViewById(R.id.new_records_details_expect_earns);
		saleLayout = (LinearLayout) findViewById(R.id.new_records_details_sale_layout);
		saleAmounts = (TextView) findViewById(R.id.new_records_details_sale_amounts);
		againLayout = (LinearLayout) findViewById(R.id.new_records_details_again_layout);

		// 重复投资按钮
		again = (ImageButton) findViewById(R.id.new_records_details_again);
		again.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// 记录ID
		if (bundle != null) {
			// Without an "id" extra no request is made and the views keep what the layout set.
			if (bundle.getString("id") != null) {
				oid = bundle.getString("id");
				loadDetails();
			}
		}

	}

	private void loadDetails() {

		if (Utils.CheckNetwork()) {// 网络状态检查

			Utils.animView(loadingLayot, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oid", oid));

			httpClient.Config("get",
					"https://www.goldshop.example/api/Novicegold/Orderone",
					params, false);

			SinhaPipeMethod mid = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String error, Object Result) {
							// The loading layer is hidden first, whatever the outcome of the call.
							Utils.animView(loadingLayot, false);
							if (error == null) {
								if (Result != null) {
									try {
										JSONObject json = new JSONObject(Result
												.toString());
										if (json.optString("status").equals("1")) {

											JSONObject j = json
													.optJSONObject("data");

											title.setText(j.optString("title"));

											amounts.setText(j
													.optString("weight"));

											startTimes.setText(j
													.optString("time"));
											endTimes.setText(j
													.optString("endtime"));
											// earns1 and earns both show "interest"; earns appends
											// the yuan unit "元".
											earns1.setText(j
													.optString("interest"));
											earns.setText(j.optString("interest")
													+ "元");

											// Type "1" labels the deal way as automatic sale and
											// type "2" as deposit into the vault; any other type
											// leaves dealWays unchanged.
											if (j.optString("type").equals("1")) {
												dealWays.setText("自动卖出");
												
												// The sale amount's row appears only when the
												// amount is a number above zero.
												if (j.optDouble("selamount") > 0) {
													// The raw "selamount" string is shown with "元"
													// appended, e.g. "12.5" becomes "12.5元".
													saleAmounts.setText(j.optString("selamount") + "元");
													saleLayout.setVisibility(View.VISIBLE);
												} else {
													if (j.optString("ifcanrenewal").equals("1")) {
														againLayout.setVisibility(View.GONE);
													} else {
														againLayout.setVisibility(View.GONE);
													}
												}
												
											} else if (j.optString("type")
													.equals("2")) {
												dealWays.setText("存入金库");
												
												if (j.optString("ifcanrenewal").equals("1")) {
													againLayout.setVisibility(View.GONE);
												} else {
													againLayout.setVisibility(View.GONE);
												}
											}
											
											// ifagain keeps the server's current renewal state,
											// "1" or "2", for again() to flip after a successful
											// update.
											ifagain = j.optString("renewal");

											// ifrenewal is set to the opposite state so that the
											// next toggle submits it. For example, renewal "1"
											// gives ifrenewal "2" and the open switch, and renewal
											// "2" gives "1" and the closed switch. Any other value
											// leaves both the icon and ifrenewal as they were.
											if (j.optString("renewal").equals(
													"1")) {
												ifrenewal = "2";
												again.setImageResource(R.drawable.switch_open);
											} else if (j.optString("renewal")
													.equals("2")) {
												ifrenewal = "1";
												again.setImageResource(R.drawable.switch_close);
											}

										} else {
											// A status other than "1" shows "errormsg" in a dialog
											// rather than a toast.
											Utils.Dialog(
													NewRecordsDetails.this,
													getString(R.string.Maijin_tip),
													json.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							} else {
								Utils.ShowToast(
										NewRecordsDetails.this,
										(error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
														: R.string.dialog_system_error_content);
							}
						}
					});
			mid.start();

		} else {
			Utils.ShowToast(NewRecordsDetails.this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * 是否再投资
	 */
	private void again() {

		if (Utils.CheckNetwork()) {// 网络状态检查

			Utils.animView(loadingLayot, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Here the record id goes under "id", while loadDetails sends it as "oid".
			params.add(new BasicNameValuePair("id", oid));
			// ifrenewal is assigned only in loadDetails and holds the state to switch to; e.g.
			// after a load with renewal "1" this request sends "2".
			params.add(new BasicNameValuePair("ifrenewal", ifrenewal));
			httpClient.Config("get",
					"https://www.goldshop.example/api/Novicegold/Uprenewal",
					params, false);

			SinhaPipeMethod mid = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String error, Object Result) {
							Utils.animView(loadingLayot, false);
							if (error == null) {
								if (Result != null) {
									try {
										JSONObject json = new JSONObject(Result
												.toString());
										if (json.optString("status").equals("1")) {

											// The icon flips at once from ifagain: "2" becomes "1"
											// with the open switch, and "1" becomes "2" with the
											// closed one.
											if (ifagain.equals("2")) {
												ifagain = "1";
												again.setImageResource(R.drawable.switch_open);
											} else if (ifagain.equals("1")) {
												ifagain = "2";
												again.setImageResource(R.drawable.switch_close);
											}
											
											// Reloading refreshes every field and recomputes
											// ifagain and ifrenewal from the server, so the next
											// tap submits the new opposite state.
											loadDetails();

										} else {
											Utils.Dialog(
													NewRecordsDetails.this,
													getString(R.string.Maijin_tip),
													json.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							} else {
								Utils.ShowToast(
										NewRecordsDetails.this,
										(error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
														: R.string.dialog_system_error_content);
							}
						}
					});
			mid.start();

		} else {
			Utils.ShowToast(NewRecordsDetails.this,
					R.string.dialog_network_check_content);
		}

	}

	@Override
	public void onClick(View view) {
		// super.onClick runs first, then the back and switch checks run independently of each
		// other.
		super.onClick(view);

		if (view == back) { // 关闭页面
			finish();
		}
		
		// 重复投资按钮
		if (view == again) {
			again();
		}

	}
}
