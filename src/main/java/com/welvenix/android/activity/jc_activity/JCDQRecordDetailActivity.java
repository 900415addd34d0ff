/*
 * Shows the details of one periodic gold deposit agreement, taken entirely from Intent extras in
 * initUI, and refreshes the bound card number through getJCUserInfo every time the screen resumes.
 * The terminate label asks for confirmation, and zhongzhiJC then sends an oper_flag "3" request to
 * the same endpoint the purchase screen uses, closing this screen on success. The edit label
 * forwards every extra unchanged to DingQiJCXiugaiActivity. The string fields set in initUI are
 * shared by the display, the termination request and the edit hand-off.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定期积存的详情
 * 
 */
public class JCDQRecordDetailActivity extends BaseActivity {
	/**
	 * Static, and separate from the purchase screen's client. getJCUserInfo and zhongzhiJC both
	 * reconfigure it before their requests.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	// 动画
	private RelativeLayout layoutLoading;

	private JSONArray dataArray;

	private TextView title;
	private Button back, rightBt;

	private TextView jyZhanghuTV, jcPZTV, xieyiNoTV, yjcjeTV, qdrqTV, qxTV,
			dqrqTV, zqTV, feilvTV, feiyongTV, dtfsTV, kkrTV, xcrqTV,
			shanchuTV, xiugaiTV;
	private Intent myIntent;

	/**
	 * These three default to "", but the fields below stay null unless the "book_type" extra is
	 * present.
	 */
	private String typeStr = "", sequenceStr = "", timeStr = "";
	private String sgDateStr, zqStr, amoutStr, nextStr,
			signStr, endStr, flStr, feeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingqi_jicun_gold_detail_at);

		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on first display and again after returning from the edit screen, so the card
		// number is refreshed each time. The agreement fields are set only once, in initUI, and
		// are not re-read here.
		getJCUserInfo();
	}

	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("协议详情");

		jyZhanghuTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_jyzh_tv);
		jcPZTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_jcpz_tv);
		xieyiNoTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_xybh_tv);
		yjcjeTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_yjcje_tv);
		qdrqTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_qddate_tv);
		qxTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_qx_tv);
		dqrqTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_dqrq_tv);
		zqTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_zq_tv);
		feilvTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_jcfeilv_tv);
		feiyongTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_jcfei_tv);
		dtfsTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_dtfs_tv);
		kkrTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_kkr_tv);
		xcrqTV = (TextView) findViewById(R.id.dingqi_jicun_gold_detail_at_xckkr_tv);
		shanchuTV = (TextView) findViewById(R.id.dingqi_jicun_zhongzhi_tv);
		shanchuTV.setOnClickListener(this);
		xiugaiTV = (TextView) findViewById(R.id.dingtou_xiugaixieyi);
		xiugaiTV.setOnClickListener(this);

		myIntent = getIntent();
		// The other extras are read only when book_type is present. extend_flag must then be
		// present too, because equals is called on it.
		if (myIntent.getStringExtra("book_type") != null) {
			typeStr = myIntent.getStringExtra("book_type");
			sequenceStr = myIntent.getStringExtra("book_sequence");
			timeStr = myIntent.getStringExtra("time_limit");
			sgDateStr = myIntent.getStringExtra("subscribe_date");
			zqStr = myIntent.getStringExtra("extend_flag");
			amoutStr = myIntent.getStringExtra("amount");
			nextStr = myIntent.getStringExtra("next_deposit_date");
			signStr = myIntent.getStringExtra("sign_date");
			endStr = myIntent.getStringExtra("end_date");
			flStr = myIntent.getStringExtra("fee_rate");
			feeStr = myIntent.getStringExtra("fee");

			// Only "1" shows the day-average label; any other type shows the self-chosen label.
			if (typeStr.equals("1")) {
				dtfsTV.setText("日均定投");
			} else {
				dtfsTV.setText("自选日定投");
			}
			xieyiNoTV.setText(sequenceStr);
			// The term label is fixed at one year. timeStr is not displayed and is used only in
			// the edit hand-off.
			qxTV.setText("1" + "年");
			qdrqTV.setText(signStr);
			kkrTV.setText(sgDateStr + "日");
			// Only "1" shows 是. This is the reverse default of the purchase screen, where only "0"
			// shows 否.
			if (zqStr.equals("1")) {
				zqTV.setText("是");
			} else {
				zqTV.setText("否");
			}

			Log.i("dev_test", "张三" + amoutStr);
			// The amount and fee extras go to the formatter as received, without the "00" suffix
			// the purchase screen appends to its amount.
			yjcjeTV.setText(Utils.getICBCMoney(amoutStr) + "元");
			xcrqTV.setText(nextStr);// 下次日期
			dqrqTV.setText(endStr);// 到期日期
			feilvTV.setText("0.5%");
			Log.i("dev_test", "张三2" + feeStr);
			feiyongTV.setText(Utils.getICBCMoney(feeStr) + "元");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.dingqi_jicun_zhongzhi_tv:
			// The first callback runs zhongzhiJC. The second is empty, so that choice only closes
			// the dialog.
			Utils.Dialog(this, "提示", "您确定要终止协议么？", new Utils.Callback() {

				@Override
				public void callFinished() {
					zhongzhiJC();
				}
			}, new Utils.Callback() {

				@Override
				public void callFinished() {

				}
			}, null);
			break;
		case R.id.dingtou_xiugaixieyi:
			// All eleven extras are forwarded under the same keys this screen read them by. This
			// screen is not finished here, so returning lands on it again, and onResume reloads
			// only the card number.
			Bundle bundle = new Bundle();
			bundle.putString("book_type", typeStr);
			bundle.putString("book_sequence", sequenceStr);
			bundle.putString("time_limit", timeStr);
			bundle.putString("subscribe_date", sgDateStr);
			bundle.putString("extend_flag", zqStr);
			bundle.putString("amount", amoutStr);
			bundle.putString("next_deposit_date", nextStr);
			bundle.putString("sign_date", signStr);
			bundle.putString("end_date", endStr);
			bundle.putString("fee_rate", flStr);
			bundle.putString("fee", feeStr);
			goActivity(DingQiJCXiugaiActivity.class, bundle);
			break;
		default:
			break;
		}

	}

	/**
	 * 定期积存的终止
	 */
	private void zhongzhiJC() {
		if (Utils.CheckNetwork()) {

			// 弹出动画
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oper_flag", "3"));
			// This request differs from the purchase by oper_flag "3" and by carrying the existing
			// agreement's book_sequence.
			params.add(new BasicNameValuePair("book_sequence", sequenceStr));
			params.add(new BasicNameValuePair("book_type", typeStr));
			// The term is always sent as "12", and subscribe_date is always included, unlike the
			// purchase request, which adds it only for type "3".
			params.add(new BasicNameValuePair("time_limit", "12"));
			params.add(new BasicNameValuePair("subscribe_date", sgDateStr));
			params.add(new BasicNameValuePair("extend_flag", zqStr));
			params.add(new BasicNameValuePair("amount", amoutStr));

			fragHttpClient.Config("get",
					"https://www.vendor.example/jicaijin/index/Castsurely",
					params, false);

			new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String what, Object result) {
							if (what == null) {
								if (result != null) {
									try {
										JSONObject obj = new JSONObject(
												(String) result);
										// Success closes this screen. Any other status shows
										// errormsg in a dialog, including statuses the purchase
										// screen would ignore.
										if (obj.optString("status", "").equals(
												"100200")) {
											finish();
										} else {
											Utils.Dialog(
													JCDQRecordDetailActivity.this,
													"提示",
													obj.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								if (what.equals(fragHttpClient.ERR_TIME_OUT)) {
									Utils.ShowToast(JCDQRecordDetailActivity.this, R.string.dialog_network_error_timeout);
								} else if (what.equals(fragHttpClient.ERR_GET_ERR)) {
									Utils.ShowToast(JCDQRecordDetailActivity.this, R.string.dialog_network_error_getdata);
								}

							}
							// Runs after whichever branch above completed, hiding the loading view
							// shown before the request.
							Utils.animView(layoutLoading, false);
						}
					}).start();

		} else {
			Utils.ShowToast(JCDQRecordDetailActivity.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * 获取绑定银行卡信息
	 * 
	 */
	private void getJCUserInfo() {
		// Without network a toast appears and the account label keeps its layout default. Because
		// this runs in onResume, each resume without network shows the toast again.
		if (Utils.CheckNetwork()) {

			// 弹出动画
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Looks up the bound account by Welvenix.APP.ICBCJC and displays only
			// userinfo.cardnum.
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("acno", Welvenix.APP.ICBCJC));
			fragHttpClient.Config("get",
					"https://www.vendor.example/jicaijin/index/find", params, false);

			new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String what, Object result) {
							if (what == null) {
								if (result != null) {
									try {
										JSONObject obj = new JSONObject(
												(String) result);
										// A 100404 reply shows errormsg and leaves the account
										// label unchanged.
										if (obj.optString("status", "").equals(
												"100404")) {
											Utils.Dialog(
													JCDQRecordDetailActivity.this,
													"提示",
													obj.optString("errormsg"));
											if (obj.optString("data").equals(
													"false")) {
											}
										} else if (obj.optString("status", "")
												.equals("100200")) {
											// A 100200 reply fills the label from data.userinfo;
											// any status other than 100404 and 100200 changes
											// nothing.
											JSONObject dataObject = obj
													.optJSONObject("data");
											JSONObject userinfo = dataObject
													.optJSONObject("userinfo");
											jyZhanghuTV.setText(userinfo
													.optString("cardnum"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								// Only timeout and get errors show a toast; other error codes are
								// silent.
								if (what.equals(fragHttpClient.ERR_TIME_OUT)) {
									Utils.ShowToast(JCDQRecordDetailActivity.this, R.string.dialog_network_error_timeout);
								} else if (what.equals(fragHttpClient.ERR_GET_ERR)) {
									Utils.ShowToast(JCDQRecordDetailActivity.this, R.string.dialog_network_error_getdata);
								}

							}
							Utils.animView(layoutLoading, false);
						}
					}).start();

		} else {
			Utils.ShowToast(JCDQRecordDetailActivity.this,
					R.string.dialog_network_check_content);
		}
	}

}
