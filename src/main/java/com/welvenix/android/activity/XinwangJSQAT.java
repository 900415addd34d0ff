/*
 * Runs an on-screen keypad calculator that builds an amount string from key presses and shows the
 * expected yield for it. onClick appends to or trims monyeStr, then writes it into moneyTV, whose
 * text watcher recomputes the yield from monyeStr, the day count and the annual rate. The day
 * count and rate default to 365 and 0.1 and can be replaced by intent extras read in initUI.
 * loadPrice sends a price request and, when the reply has status 1, passes today's date to the
 * application object.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class XinwangJSQAT extends Activity implements View.OnClickListener {
	private TextView moneyTV, no1TV, no2TV, no3TV, no4TV, no5TV, no6TV, no7TV,
			no8TV, no9TV, no0TV, no00TV, shouyiTV;
	private ImageView backIV, closeIV;
	/**
	 * Digits typed so far, and the single source the yield is computed from. The watcher reads
	 * this field and ignores the Editable it is handed, so the field has to be current before
	 * moneyTV changes.
	 */
	private String monyeStr = "";
	/**
	 * Day count and annual rate in percent, kept as strings and parsed again on every change; the
	 * defaults give one year at 0.1 percent.
	 */
	private String tianStr = "365";
	private String lvStr = "0.1";
	/**
	 * Static, so every instance shares one client; loadPrice reconfigures it before each request.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinwang_jisuanqi);
		initUI();
	}

	private void initUI() {
		closeIV = (ImageView) findViewById(R.id.xinwang_jisuanqi_close_iv);
		closeIV.setOnClickListener(this);
		backIV = (ImageView) findViewById(R.id.xinwang_jisuanqi_back_iv);
		backIV.setOnClickListener(this);
		no1TV = (TextView) findViewById(R.id.xinwang_jisuanqi_1_tv);
		no2TV = (TextView) findViewById(R.id.xinwang_jisuanqi_2_tv);
		no3TV = (TextView) findViewById(R.id.xinwang_jisuanqi_3_tv);
		no4TV = (TextView) findViewById(R.id.xinwang_jisuanqi_4_tv);
		no5TV = (TextView) findViewById(R.id.xinwang_jisuanqi_5_tv);
		no6TV = (TextView) findViewById(R.id.xinwang_jisuanqi_6_tv);
		no7TV = (TextView) findViewById(R.id.xinwang_jisuanqi_7_tv);
		no8TV = (TextView) findViewById(R.id.xinwang_jisuanqi_8_tv);
		no9TV = (TextView) findViewById(R.id.xinwang_jisuanqi_9_tv);
		no0TV = (TextView) findViewById(R.id.xinwang_jisuanqi_0_tv);
		no00TV = (TextView) findViewById(R.id.xinwang_jisuanqi_00_tv);
		moneyTV = (TextView) findViewById(R.id.xinwang_jisuanqi_money_tv);
		shouyiTV = (TextView) findViewById(R.id.xinwang_jisuanqi_shouyi_tv);
		no1TV.setOnClickListener(this);
		no2TV.setOnClickListener(this);
		no3TV.setOnClickListener(this);
		no4TV.setOnClickListener(this);
		no5TV.setOnClickListener(this);
		no6TV.setOnClickListener(this);
		no7TV.setOnClickListener(this);
		no8TV.setOnClickListener(this);
		no9TV.setOnClickListener(this);
		no0TV.setOnClickListener(this);
		no00TV.setOnClickListener(this);
		// When a tian extra is present, lv is read along with it and is never null-checked, so
		// callers should send both. Without tian the defaults stay.
		Intent myintent = getIntent();
		if (myintent != null) {
			if (myintent.getStringExtra("tian") != null) {
				tianStr = myintent.getStringExtra("tian");
				lvStr = myintent.getStringExtra("lv");
			}
		}
		moneyTV.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// expected yield: annual rate (percent) / 365 * days * amount, from 50 up
				if (!monyeStr.equals("")) {
					// Amounts under 50 clear the result. Leading zeros from the 0 or 00 keys still
					// parse, so "0050" reaches the yield as 50. Example: "1000" with the defaults
					// gives 0.001 / 365 * 365 * 1000, about 1.0. Concatenating an empty string
					// turns that double into the string handed to Utils.cutDoubleFormate2.
					if (Double.parseDouble(monyeStr) >= 50) {
						double moneyNum = Double.parseDouble(monyeStr);
						double lvNum = Double.parseDouble(lvStr) / 100;
						int tianNum = Integer.parseInt(tianStr);
						shouyiTV.setText(Utils.cutDoubleFormate2(lvNum / 365
								* tianNum * moneyNum + ""));
					} else {
						shouyiTV.setText("");
					}
				} else {
					shouyiTV.setText("");
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xinwang_jisuanqi_00_tv:
			// Each key appends its own label text, so the 00 key adds two characters at once. The
			// field is updated before setText because setText triggers the watcher, which reads
			// the field.
			monyeStr = monyeStr + no00TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_0_tv:
			monyeStr = monyeStr + no0TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_1_tv:
			monyeStr = monyeStr + no1TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_2_tv:
			monyeStr = monyeStr + no2TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_3_tv:
			monyeStr = monyeStr + no3TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_4_tv:
			monyeStr = monyeStr + no4TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_5_tv:
			monyeStr = monyeStr + no5TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_6_tv:
			monyeStr = monyeStr + no6TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_7_tv:
			monyeStr = monyeStr + no7TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_8_tv:
			monyeStr = monyeStr + no8TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_9_tv:
			monyeStr = monyeStr + no9TV.getText().toString();
			moneyTV.setText(monyeStr);
			break;
		case R.id.xinwang_jisuanqi_back_iv:
			// Backspace drops one character and does nothing on an empty amount, so the watcher is
			// not fired then.
			if (monyeStr.length() > 0) {
				monyeStr = monyeStr.substring(0, monyeStr.length() - 1);
				moneyTV.setText(monyeStr);
			}
			break;
		case R.id.xinwang_jisuanqi_close_iv:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadPrice() {
		if (Utils.CheckNetwork()) {
			// Reconfigures the shared client as a GET with no parameters. The callback acts only
			// when reCode is null and the body parses with status "1"; a JSONException is only
			// printed.
			fragHttpClient.Config("get",
					"https://www.goldshop.example/api/passport/price", null, false);
			SinhaPipeMethod spm = new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String reCode, Object result) {
							if (reCode == null) {
								try {
									if (result != null) {
										JSONObject json = new JSONObject(
												(String) result);
										if (json.optString("status", "")
												.equals("1")) {
											Date day = new Date();
											// The pattern yields year-month-day with zero-padded
											// fields, formatted in the device's default time zone.
											SimpleDateFormat df = new SimpleDateFormat(
													"yyyy-MM-dd");
											String nowDay = df.format(day);
											Welvenix.APP
													.isShowRemind(nowDay);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					});
			spm.start();
		} else {
			// Without a network no request is made and only a toast is shown.
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
}
