/*
 * Shows the current buy-back gold price and its change, and estimates a buy-back amount from a
 * weight the user types. loadGCList fetches the price on every resume and stores it in goldPriceD.
 * The text watcher cleans up the input and recomputes the estimate from that stored price. The
 * records and reservation buttons send the user to login, then ID authentication, then the target
 * screen. A rules link opens the browser, and an explanation panel opens and closes on tap.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldBuyBack2Activity extends BaseActivity {
	private Button back,rightBt;
	private TextView title;
	
	private RelativeLayout layoutLoading;

	/**
	 * A static client shared by every instance; each loadGCList call reconfigures it before
	 * starting a request.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

	private TextView moneyTV;//回购金额
	private TextView guizeTV;//回购规则and协议
	private TextView szGoldPriceTV;//上海黄金价格
	private TextView zhangdieTV;//黄金涨跌幅
	private TextView maijinyyTV;//卖出金预约
	private EditText goldWeightET;//填重量
	private TextView shuomingTV;
	private LinearLayout shuomingLL;//说明
	private String dIDStr = "1";
	/**
	 * The "data" object from the last successful response.
	 */
	private JSONObject dataArray;
	/**
	 * Per-gram price used in the estimate; it stays at 300 until a response replaces it.
	 */
	private double goldPriceD = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldbuyback2);
		initUI();
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadGCList();
	}
	private void initUI() {

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		rightBt = (Button) findViewById(R.id.include_title_right);
		rightBt.setOnClickListener(this);
		rightBt.setText("回收记录");
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("黄金回购");
		moneyTV = (TextView) findViewById(R.id.golbuyback2_yujimoney_tv);
		guizeTV = (TextView) findViewById(R.id.goldbuyback2_guize_tv);
		guizeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bun = new Bundle();
				bun.putString("url", "https://www.goldshop.example/api/shbuybackcompany/sjxrules");
				goActivity(Browser.class, bun);
			}
		});
		szGoldPriceTV = (TextView) findViewById(R.id.goldbuyback2_goldprice_tv);
		zhangdieTV = (TextView) findViewById(R.id.goldbuyback2_goldzhangfu_tv);
		maijinyyTV = (TextView) findViewById(R.id.goldbuyback2_sell_yuyue_tv);
		maijinyyTV.setOnClickListener(this);
		goldWeightET = (EditText) findViewById(R.id.goldbuyback2_goldweight_tv);
		goldWeightET.addTextChangedListener(watcherSelectUnit);
		shuomingTV = (TextView) findViewById(R.id.goldbuyback2_shuoming_tv);
		// The explanation panel is opened from this text and closed by tapping the panel itself.
		shuomingTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shuomingLL.setVisibility(View.VISIBLE);
			}
		});
		shuomingLL = (LinearLayout) findViewById(R.id.goldbuyback2_shuoming_ll);
		shuomingLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shuomingLL.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		// Not logged in leads to Login. Logged in but not authenticated leads to
		// AuthenticateIDCard. Otherwise the records screen opens.
		case R.id.include_title_right://回收记录
			if (Welvenix.APP.logined) {
			if (Welvenix.APP.isAuther()) {
				goActivity(SheHuiBarBackRecords.class);
			} else {
				goActivity(AuthenticateIDCard.class);
			}
		} else {
			goActivity(Login.class);
		}
			break;
			
		// Uses the same login and authentication gating as the records button before opening the
		// reservation form.
		case R.id.goldbuyback2_sell_yuyue_tv://卖出金预约

			if (Welvenix.APP.logined) {
				if (Welvenix.APP.isAuther()) {
						goActivity(ShehuiGoldBackAddActivity.class);
				} else {
					goActivity(AuthenticateIDCard.class);
				}
			} else {
				goActivity(Login.class);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取数据
	 */
	private void loadGCList() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading,true);
		} else {
			Utils.ShowToast(this,R.string.dialog_network_check_content);
			return;
		}
		new ArrayList<>();
		// The request sends no parameters.
		fragHttpClient.Config("get", "https://www.goldshop.example/api/Buybackgold/index", null,false);


		SinhaPipeMethod method=new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

			@Override
			public void CallFinished(String errorMsg, Object datas) {
				if (errorMsg == null) {
					if (datas != null) {
						try {
							JSONObject jsonObject = new JSONObject((String) datas);
							// Any status other than "1" changes nothing and shows no message.
							if (jsonObject.optString("status","").equals("1")) {
								dataArray = jsonObject.optJSONObject("data");
								szGoldPriceTV.setText(dataArray.optString("price"));
								// A non-numeric "price" throws NumberFormatException, which the
								// JSONException catch does not handle.
								goldPriceD = Double.parseDouble(dataArray.optString("price"));
								zhangdieTV.setText(dataArray.optString("up_down_rate") + "%");
								// A rate containing "-" is shown in green; any other rate is shown
								// in red.
								if (dataArray.optString("up_down_rate").contains("-")) {
									zhangdieTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
								} else {
									zhangdieTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					int errorMessageID = errorMsg == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
					errorMessageID = errorMsg == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errorMessageID;
					Utils.ShowToast(GoldBuyBack2Activity.this, errorMessageID);
				}
				// The loading view is hidden after every outcome that returns normally.
				Utils.animView(layoutLoading,false);
			}
		});

		//启动异步线程开始请求数据
		method.start();

	}
	/**
	 * 黄金编辑框TextWatcher
	 */
	private TextWatcher watcherSelectUnit = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				s.toString();
			}
			if (s != null && s.length() == 0) {

			}
		}

		//onTextChanged方法在CharSequence s发生变化时告知子类
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String str_money = s == null ? null : s.toString();
			if (s != null && s.length() != 0) {
				str_money.endsWith(".");
			}

			// Input with more than two decimals is cut to two, so "12.345" becomes "12.34". The
			// setText call runs this watcher again with the shorter text.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					goldWeightET.setText(s);
					goldWeightET.setSelection(s.length());
				}
			}

			// A lone "." becomes "0.". That then meets the "0." rule below, so typing "." ends
			// with an empty field and the minimum-weight toast.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				goldWeightET.setText(s);
				goldWeightET.setSelection(2);
			}

			// A leading zero followed by a digit is reduced to "0", so "05" becomes "0".
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					goldWeightET.setText(s.subSequence(0, 1));
					goldWeightET.setSelection(1);
					return;
				}
			}


			// Any value starting with "0." is below one gram and is rejected.
			if (s.toString().startsWith("0.")) {
				Toast.makeText(GoldBuyBack2Activity.this, "1克起", Toast.LENGTH_LONG).show();
				goldWeightET.setText("");
				// 输入框已清空，金额已在清空时重置
				return;
			}

			if (s != null && s.length() != 0) {
				// The estimate is (price − 4) × 100 × weight, read from the field's current text.
				// A price of 300 and a weight of 2 give 296 × 100 × 2 = 59200, formatted by
				// Utils.getICBCMoney.
				double money = (goldPriceD - 4.0) * 100 * Double.parseDouble(goldWeightET.getText().toString());
				moneyTV.setText(Utils.getICBCMoney("" + money) + "元");
			} else {
				moneyTV.setText("0.00元");
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	};

}
