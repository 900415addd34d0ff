/*
 * Lets the user choose how much of their gold weight to sell early, and shows the gold value, sale
 * amount, fee and net amount. initView reads the weight, the IDs and a JSON "data" extra from the
 * launching intent, takes the price and fee rate from that JSON and shows a default 50% sale. The
 * seek bar listener recomputes the same figures when a drag ends. onClick passes the displayed
 * figures and the stored JSON values on to AdvanceSpendSureActivity. getGoldBoxInfo sends a GET
 * request and shows toasts for network errors.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.MySeekBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceSpendActivity extends BaseActivity {

	private RelativeLayout loadingLayout;

	private Button back, sureBT;

	private TextView goldpriceTV, goldbarWeithtTV, goldbarValueTV,
			preSellWeithtTV, preSellMoneyTV, serviceMoneyTV, totalMoneyTV,
			feilvTV;

	private MySeekBar mySB;

	private String totlaWeightStr, idStr;

	private Double weight, goldprice;

	private JSONObject dataJO;

	/**
	 * goldBarWeightInt (200) and preWeightInt (50) hold until the intent's weight replaces them.
	 * persentInt starts at 50 to match the default 50% share shown by initView.
	 */
	private int goldBarWeightInt = 200, preWeightInt = 50, persentInt = 50,
			progressEdInt = 0;

	private TextView freeMortgageWeight;

	private TextView myVault, times;

	private TextView freeMortgageAmounts;

	/**
	 * Fee rate as a percent of the sale amount; it stays 2.0 unless the data extra supplies
	 * "poundage".
	 */
	private double feilvD = 2.0;
	private Float dcost;
	private int days;
	private BigDecimal priceBD;

	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_spend);
		initView();

	}

	private void initView() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		goldpriceTV = (TextView) findViewById(R.id.at_advance_spend_priceyuan_tv);

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		((TextView) findViewById(R.id.include_title_text)).setText("提前花");

		goldbarWeithtTV = (TextView) findViewById(R.id.at_advance_goldweight_tv);
		goldbarValueTV = (TextView) findViewById(R.id.at_advance_goldvalue_tv);
		preSellWeithtTV = (TextView) findViewById(R.id.at_advance_advanceweight_tv);
		preSellMoneyTV = (TextView) findViewById(R.id.at_advance_advancemoney_tv);
		serviceMoneyTV = (TextView) findViewById(R.id.at_advance_servicemoney_tv);
		totalMoneyTV = (TextView) findViewById(R.id.at_advance_finalmoney_tv);

		feilvTV = (TextView) findViewById(R.id.goback_sell_feilv_tv);

		sureBT = (Button) findViewById(R.id.at_advance_sure_bt);
		sureBT.setOnClickListener(this);

		mySB = (MySeekBar) findViewById(R.id.at_advance_msb);
		mySB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// each step adds 5% on top of the 50% minimum
				int p = seekBar.getProgress();
				// Each seek bar step adds 5% to a 50% base, so progress 4 gives 70%. With a 200 g
				// bar that is 70 * 200 / 100 = 140 g. Integer division drops fractions: 50% of 155
				// g gives 77 g.
				persentInt = 50 + p * 5;
				preWeightInt = persentInt * goldBarWeightInt / 100;
				preSellWeithtTV.setText(preWeightInt + "克");

				// The price is scaled by 100 and divided back, so the sale amount is weight times
				// price. This relies on goldprice having been set from the data extra.
				preSellMoneyTV.setText(Utils
						.cutDoubleFormate2(preWeightInt * (goldprice * 100) / 100
								+ "") + "元");
				// Fee = weight * price * rate / 100, written with a 100 and 10000 scale. For 100 g
				// at price 300 and a rate of 2, that is 100 * 30000 * 2 / 10000 = 600.
				serviceMoneyTV
						.setText("-"
								+ Utils.cutDoubleFormate2(preWeightInt
										* (goldprice * 100) * feilvD / 10000 + "")
								+ "元");
				// The fee is parsed back from its rounded text so the total subtracts exactly the
				// fee the user sees.
				double serMoney = Double.parseDouble((Utils
						.cutDoubleFormate2(preWeightInt * (goldprice * 100)
								* feilvD / 10000 + "")));
				// Net amount = sale amount minus fee, computed in hundredths. In the example
				// above, (3000000 - 60000) / 100 = 29400.
				totalMoneyTV.setText(Utils.cutDoubleFormate2((preWeightInt
						* (goldprice * 100) - serMoney * 100) / 100 + "")
						+ "元");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

		});

		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.getString("totalWeightStr") != null) {

				// The weight string is normalized once and then reused for both the display text
				// and the numeric weight.
				totlaWeightStr = Utils.getDoubleFormate(b
						.getString("totalWeightStr"));
				weight = Double.parseDouble(totlaWeightStr);
			}
			if (b.getString("IDsStr") != null) {
				idStr = b.getString("IDsStr");
			}
			if (b.getString("data") != null) {
				try {

					JSONObject jo = new JSONObject(b.getString("data"));
					dataJO = jo;
					goldprice = Double
							.valueOf(Utils.getDoubleFormate(jo
									.optString("price")));
					priceBD = BigDecimal.valueOf(goldprice);

					goldpriceTV.setText(jo.optString("price"));
					goldbarWeithtTV.setText(totlaWeightStr + "克");

					// The cast truncates, so 155.8 g becomes 155. Seek bar weights use this
					// whole-gram value, while the displayed total keeps its decimals.
					goldBarWeightInt = (int) Double.parseDouble(totlaWeightStr);

					goldbarValueTV.setText(Utils.getDoubleFormate(weight
							* goldprice + "") + "元");

					// The fee rate replaces the 2.0 default before any amounts are computed below.
					feilvD = Double.parseDouble(jo.optString("poundage"));

					String s = String
							.format("提前售出的金条，售出金额将收取%s%%的手续费",
									jo.optString("poundage"));
					feilvTV.setText(s);

					preWeightInt = goldBarWeightInt * 50 / 100;
					preSellWeithtTV.setText(preWeightInt + "克");
					preSellMoneyTV
							.setText(Utils
									.cutDoubleFormate2((preWeightInt * (goldprice * 100) / 100 + "")
											+ "")
									+ "元");
					// This gives the same fee as the listener: scaling feilvD by 100 instead of
					// the price by 100 leaves the product unchanged.
					double d = Double.parseDouble(Utils
							.cutDoubleFormate2(preWeightInt * goldprice
									* (feilvD * 100) / 10000 + ""));

					serviceMoneyTV.setText("-"
							+ Utils.cutDoubleFormate2(preWeightInt * goldprice
									* (feilvD * 100) / 10000 + "") + "元");

					totalMoneyTV.setText((Utils.cutDoubleFormate2((preWeightInt
							* (goldprice * 100) - d * 100) / 100 + ""))
							+ "元");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/** 获取提前花信息 **/
	private void getGoldBoxInfo(String type) {
		// The request is sent only when a network is available; otherwise a network-check toast is
		// shown.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", type));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://api.goldtrade.example/api/Advancesell/info", params, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String err, Object content) {
							Utils.animView(loadingLayout, false);
							// A timeout shows the timeout message and a get error shows the data
							// message. Any other error keeps the system-error message, because the
							// second assignment overrides the first only for ERR_GET_ERR.
							if (err != null) {
								int strId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								strId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: strId;
								Utils.ShowToast(AdvanceSpendActivity.this, strId);
							}
						}
					});

			method.start();
		} else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}

		// The amounts are read back from the TextViews with their unit suffix removed, so the next
		// screen receives the rounded display values. shouxuMoney keeps its leading minus sign.
		if (v == sureBT) {
			Bundle b = new Bundle();
			b.putString("goldWeight", goldBarWeightInt + "");
			b.putString("sellWeight", preSellWeithtTV
					.getText().toString().replace("克", ""));
			b.putString("goldprice", goldprice + "");
			b.putString("sellMoney", preSellMoneyTV
					.getText().toString().replace("元", ""));
			b.putString("shouxuMoney", serviceMoneyTV
					.getText().toString().replace("元", ""));
			b.putString("totalMoney", totalMoneyTV
					.getText().toString().replace("元", ""));
			// dataJO is set only when the data extra parsed successfully. It supplies the service
			// fee and day count as raw strings.
			b.putString("servMoney", dataJO.optString("servicefee"));
			b.putString("proDays",dataJO.optString("howday"));

			b.putString("persentInt", persentInt + "");

			// Appending "" to a null idStr yields the text "null" when no IDsStr extra was given.
			b.putString("IDsStr", idStr + "");

			goActivity(AdvanceSpendSureActivity.class, b);
		}

	}
}
