/*
 * Shows the confirmation screen for a periodic gold deposit purchase. initUI reads the plan from
 * Intent extras, fills the labels, computes a fee at a fixed 0.5% rate and calls getDate to show
 * the first deduction date. Tapping the confirm label sends the purchase through getDingqiJCBuy
 * when Welvenix.APP.logined is set; otherwise it opens Login. A 100200 reply reveals the successLL
 * overlay with the returned agreement number, and the overlay's links open a browser page or
 * JCDingQiRecordListAt, closing this screen either way.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.Login;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定期积存购买确认界面
 * 
 */
public class DingQiJCSureActivity extends BaseActivity {
	/**
	 * Static, so every instance of this activity shares one client, and getDingqiJCBuy
	 * reconfigures it with Config before each request.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	// 动画
	private RelativeLayout layoutLoading;

	private JSONArray dataArray;

	private TextView title;
	private Button back, rightBt;

	private TextView zhanghuTV, dingqNameTV, moneyTV, feilvTV, feiyongTV,
			qixianTV, dingtouTypeTV, koukuanRiTV, xutouTV, shouciDateTV,
			sureTV, kkrTV2;
	private View kkrV1, kkrV2;
	private LinearLayout successLL;

	private TextView xieyihaoTV, jcsyTV, wdccTV;

	/**
	 * These start as empty strings and stay empty when the "zhanghu" extra is missing;
	 * getDingqiJCBuy then sends those empty values.
	 */
	private String joidStr = "", moneyStr = "", dingtouTypeStr = "",
			riQiStr = "", xutouStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingqi_jicun_gold_sure_at);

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
		title.setText("定期积存");

		zhanghuTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_zhanghu_tv);
		dingqNameTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_jicunname_tv);
		moneyTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_money_tv);
		feilvTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_feilv_tv);
		feiyongTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_feiyong_tv);
		qixianTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_qixian_tv);
		dingtouTypeTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_dingtoutype_tv);
		koukuanRiTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_kkr_tv1);
		xutouTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_xutou_tv);
		shouciDateTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_date_tv);
		sureTV = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_sure_tv);
		sureTV.setOnClickListener(this);

		successLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_sure_at_seccess_ll);
		successLL.setOnClickListener(this);

		kkrTV2 = (TextView) findViewById(R.id.dingqi_jicun_gold_sure_at_kkr_tv2);
		kkrV1 = findViewById(R.id.dingqi_jicun_gold_sure_at_kkr_v1);
		kkrV2 = findViewById(R.id.dingqi_jicun_gold_sure_at_kkr_v2);

		xieyihaoTV = (TextView) findViewById(R.id.xieyihao);
		jcsyTV = (TextView) findViewById(R.id.jicun_shouye);
		wdccTV = (TextView) findViewById(R.id.wodechicang);
		jcsyTV.setOnClickListener(this);
		wdccTV.setOnClickListener(this);

		Intent myintent = getIntent();
		// All labels and the getDate call depend on this branch. Without "zhanghu" the screen
		// keeps its layout defaults and no first date is computed.
		if (myintent.getStringExtra("zhanghu") != null) {
			joidStr = myintent.getStringExtra("zhanghu");
			moneyStr = myintent.getStringExtra("money");
			dingtouTypeStr = myintent.getStringExtra("dingtouType");
			riQiStr = myintent.getStringExtra("riqi");
			xutouStr = myintent.getStringExtra("xutou");

			zhanghuTV.setText(joidStr);
			// The amount label gets moneyStr with "00" appended, so an extra of "10" reaches the
			// formatter as "1000".
			moneyTV.setText(Utils.getICBCMoney(moneyStr + "00") + "元");
			feilvTV.setText("0.5%");
			// The fee is the appended value times 0.005 as a double: "10" becomes 1000, which
			// gives 5.0, passed on as the string "5.0". moneyStr must be an integer string, or
			// parseInt throws NumberFormatException.
			feiyongTV.setText(Utils.getICBCMoney((Integer.parseInt(moneyStr
					+ "00") * 0.005)
					+ "")
					+ "元");
			// Only "1" shows the day-average label. Every other value shows the self-chosen label,
			// including "3", which getDingqiJCBuy treats as the type that sends a day.
			if (dingtouTypeStr.equals("1")) {
				dingtouTypeTV.setText("日均定投");
			} else {
				dingtouTypeTV.setText("自选日定投");
			}
			kkrTV2.setText(riQiStr + "日");
			// Only "0" shows 否; any other value shows 是.
			if (xutouStr.equals("0")) {
				xutouTV.setText("否");
			} else {
				xutouTV.setText("是");
			}

			// This must run after dingtouTypeStr and riQiStr are set, because getDate branches on
			// the former and parses the latter.
			getDate();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.dingqi_jicun_gold_sure_at_sure_tv:
			// When not logged in, Login opens and nothing is sent, so the user must tap confirm
			// again after returning.
			if (Welvenix.APP.logined) {
				getDingqiJCBuy();
			} else {
				goActivity(Login.class);

			}
			break;
		// The overlay becomes visible only after a 100200 reply, so tapping it ends the purchase
		// flow by closing this screen.
		case R.id.dingqi_jicun_gold_sure_at_seccess_ll:
			successLL.setVisibility(View.GONE);
			finish();// 关闭购买界面
			break;
		case R.id.jicun_shouye:
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.vendor.example/api/depositgold/tsthis");
			goActivity(Browser.class, bundle);
			finish();
			break;
		case R.id.wodechicang:

			goActivity(JCDingQiRecordListAt.class);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 定期积存购买
	 */
	private void getDingqiJCBuy() {
		// Without network only a toast appears, and the loading view is never shown.
		if (Utils.CheckNetwork()) {

			// 弹出动画
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oper_flag", "4"));
			params.add(new BasicNameValuePair("book_type", dingtouTypeStr));
			// The term is always sent as "12". subscribe_date is added only for type "3", so the
			// day-average type "1" sends no day.
			params.add(new BasicNameValuePair("time_limit", "12"));
			if (dingtouTypeStr.equals("3")) {
				params.add(new BasicNameValuePair("subscribe_date", riQiStr));
			}
			params.add(new BasicNameValuePair("extend_flag", xutouStr));
			params.add(new BasicNameValuePair("amount", moneyStr));

			// Config must come before SinhaPipeMethod is built, because it takes the configured
			// shared client and runs the request on start. The callback gets what as null on
			// success, or an error code otherwise.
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
										// Only two statuses are handled. 100404 shows errormsg in
										// a dialog, and 100200 shows the overlay with
										// data.book_sequence; any other status leaves the screen
										// unchanged.
										if (obj.optString("status", "").equals(
												"100404")) {
											Utils.Dialog(
													DingQiJCSureActivity.this,
													"提示",
													obj.optString("errormsg"));
										} else if (obj.optString("status", "")
												.equals("100200")) {
											successLL.setVisibility(View.VISIBLE);
											JSONObject dataobj = obj
													.optJSONObject("data");
											xieyihaoTV.setText("您的定期积存金协议号为："
													+ dataobj
															.optString("book_sequence"));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								// Only timeout and get errors produce a toast; other error codes
								// are silent.
								if (what.equals(fragHttpClient.ERR_TIME_OUT)) {
									Utils.ShowToast(DingQiJCSureActivity.this, R.string.dialog_network_error_timeout);
								} else if (what.equals(fragHttpClient.ERR_GET_ERR)) {
									Utils.ShowToast(DingQiJCSureActivity.this, R.string.dialog_network_error_getdata);
								}

							}
							Utils.animView(layoutLoading, false);
						}
					}).start();

		} else {
			Utils.ShowToast(DingQiJCSureActivity.this,
					R.string.dialog_network_check_content);
		}

	}

	/**
	 * 计算首次扣款日期
	 * 
	 */
	private void getDate() {
		// 获取年份
		Date date = new Date();
		// The year, month and day are formatted from one Date object, so they describe the same
		// moment before they are parsed to ints below.
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy");
		String y1 = formatter1.format(date);

		// 获取月份
		SimpleDateFormat formatter2 = new SimpleDateFormat("MM");
		String m1 = formatter2.format(date);

		// 获取日
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		String d1 = formatter.format(date);

		// 本月最后一天
		Calendar currency = Calendar.getInstance();
		// Setting day 1 and rolling back one day wraps within the same month, because roll does
		// not change larger fields. For a 30-day month maxDate becomes 30.
		currency.set(Calendar.DAY_OF_MONTH, 1);
		currency.roll(Calendar.DAY_OF_MONTH, -1);
		int maxDate = currency.get(Calendar.DAY_OF_MONTH);

		if (!dingtouTypeStr.equals("1")) {
			int riqi1 = Integer.parseInt(riQiStr);// 日期
			int month1 = 0, newY1 = 0;
			int yue = Integer.parseInt(m1);// 当前月份
			int nian = Integer.parseInt(y1);// 当前年份
			// A chosen day earlier than today moves to next month; the same day or a later one
			// stays in this month. For example, on the 20th of December, riQiStr "15" gives 1月15日
			// of the next year, and "25" gives 12月25日.
			if (riqi1 < Integer.parseInt(d1)) {
				if (yue == 12) {
					month1 = 1;
					newY1 = nian + 1;
				} else {
					month1 = yue + 1;
					newY1 = nian;
				}
			} else {
				month1 = yue;
				newY1 = nian;
			}
			shouciDateTV.setText(newY1 + "年" + month1 + "月" + riqi1 + "日");
		} else {
			// Day-average mode deducts four days before month end: 31 gives 27, 28 gives 24. When
			// the date moves to next month, the day comes from next month's length.
			maxDate = maxDate - 4;
			int month1 = 0, newY1 = 0;
			int yue = Integer.parseInt(m1);// 当前月份
			int nian = Integer.parseInt(y1);// 当前年份
			// Example: in a 30-day month maxDate is 26. On the 28th that day has passed, so the
			// date moves to next month, and if that month has 31 days the day becomes 27. On the
			// 26th itself the date stays in this month.
			if (maxDate < Integer.parseInt(d1)) {
				// currency sits on the last day of this month, so adding one month lands in next
				// month, clamped to its length, and getActualMaximum reads that length.
				currency.add(Calendar.MONTH, 1);
				maxDate = currency.getActualMaximum(Calendar.DAY_OF_MONTH) - 4;
				if (yue == 12) {
					month1 = 1;
					newY1 = nian + 1;
				} else {
					month1 = yue + 1;
					newY1 = nian;
				}
			} else {
				month1 = yue;
				newY1 = nian;
			}
			shouciDateTV.setText(newY1 + "年" + month1 + "月" + maxDate + "日");
			// Day-average mode has no chosen day, so the deduction-day row and its two views are
			// hidden.
			kkrTV2.setVisibility(View.GONE);
			koukuanRiTV.setVisibility(View.GONE);
			kkrV2.setVisibility(View.GONE);
			kkrV1.setVisibility(View.GONE);

		}

	}

}
