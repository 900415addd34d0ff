/*
 * Lets the user enter a gold weight for one special-price offer, shows the order total and the
 * amount left to pay after an optional account balance, and places the order. The per-gram price,
 * offer id and weight limit come from the launching intent, and onResume fetches the balance into
 * yueStr. The text watcher and the balance switch keep weight and isUse current, and
 * calculateTotal and heji redraw the sums from price, weight, yueStr and isUse. Pressing newBuyBT
 * checks ID verification and the weight, then opens the agreement page for a result.
 * onActivityResult then calls buy(), which sends the order and opens the order page with the
 * returned details.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.pipe.SinhaPipeMethod.MethodCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialBuy extends BaseActivity {
	private RelativeLayout loadingLayout;
	private Button back, newBuyBT;
	private TextView goldPrice, yuezhifuTV, amounts, hejiTV;
	private ImageView dealImg, dealSale, dealSave;
	private EditText inputWeight;
	private LinearLayout dealLayout;
	private RelativeLayout selectDeal, quedinggoneRL;
	private LinearLayout specialBottonLL;
	private TextView dealShow;
	private Button buy;
	/**
	 * price is the per-gram price from the "price" extra, and weight is the gram count parsed by
	 * the watcher, which is 0 while the text is empty or not an int.
	 */
	private int price = 0, weight = 0;
	private ImageButton useyueIB;

	private String cid = null;
	private String sid = null;
	/**
	 * Holds "1" or "2", switched by dealSale and dealSave, and is sent as the "type" order
	 * parameter.
	 */
	private String type = "1";
	/**
	 * Starts at "0" so heji can parse it before the balance request returns, and later holds the
	 * raw balance string from the server.
	 */
	private String yueStr = "0";

	/**
	 * Set by the useyueIB switch; decides whether heji subtracts the balance and whether buy sends
	 * yueStr or "0" as the balance.
	 */
	private boolean isUse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_buy);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the agreement page, so the balance is
		// fetched again each time.
		getYueInfo();
	}

	private void initUI() {
		hejiTV = (TextView) findViewById(R.id.special_buy_hejipay_tv);
		useyueIB = (ImageButton) findViewById(R.id.special_buy_useyue_ib);
		useyueIB.setOnClickListener(this);

		yuezhifuTV = (TextView) findViewById(R.id.special_buy_yuezhifu_tv);

		newBuyBT = (Button) findViewById(R.id.special_buy_go_buy);
		newBuyBT.setOnClickListener(this);

		quedinggoneRL = (RelativeLayout) findViewById(R.id.special_buy_quedinggone_rl);
		specialBottonLL = (LinearLayout) findViewById(R.id.special_buy_bottom_ll);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.include_title_text);
		goldPrice = (TextView) findViewById(R.id.special_buy_price);
		// input weight
		inputWeight = (EditText) findViewById(R.id.special_buy_input_weight);
		// Registered before the limit check below, so the setText("10") there fires the watcher
		// and sets weight and both totals.
		inputWeight.addTextChangedListener(watcherSelectUnit);
		amounts = (TextView) findViewById(R.id.special_buy_amounts);
		selectDeal = (RelativeLayout) findViewById(R.id.special_buy_select_deal);
		selectDeal.setOnClickListener(this);
		dealShow = (TextView) findViewById(R.id.special_buy_deal_show);
		dealImg = (ImageView) findViewById(R.id.special_buy_deal_img);
		dealLayout = (LinearLayout) findViewById(R.id.special_buy_deal_layout);
		dealSale = (ImageView) findViewById(R.id.special_buy_deal_sale);
		dealSale.setOnClickListener(this);
		dealSave = (ImageView) findViewById(R.id.special_buy_deal_save);
		dealSave.setOnClickListener(this);
		buy = (Button) findViewById(R.id.special_buy_buy);
		buy.setOnClickListener(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("title") != null) {
				title.setText(bundle.getString("title"));
			}
			if (bundle.getString("price") != null) {
				goldPrice.setText(bundle.getString("price"));
				// Integer.valueOf needs integer text here, and SpecialGold passes the integer it
				// computed as price minus preferential.
				price = Integer.valueOf(bundle.getString("price"));
			}
			if (bundle.getString("sid") != null) {
				sid = bundle.getString("sid");
			}
			if (bundle.getString("limit") != null) {
				// A limit of "10" fixes the weight at 10 grams, and TYPE_NULL stops keyboard input
				// from changing it.
				if (bundle.getString("limit").equals("10")) {

					inputWeight.setText("10");
					inputWeight.setInputType(InputType.TYPE_NULL);
				}
			}
		}
	}

	private void calculateTotal() {
		// Integer product, e.g. price 280 and weight 20 show "5600元".
		amounts.setText(String.valueOf(price * weight) + "元");
	}

	private TextWatcher watcherSelectUnit = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String temp = null;
			if (s == null) {
				temp = null;
			} else {
				temp = s.toString();
			}
			System.out.println("------" + temp);
			// The heji call in the else branch uses the weight from the previous change, because
			// the parse below runs after it; afterTextChanged calls heji again once weight is
			// current.
			if (s == null || s.length() == 0 || temp.endsWith(".")) {
				weight = 0;
			} else {
				heji();
			}
			try {
				// Empty text gives 0, and text that is no int, such as "1.5" or "10.", throws and
				// also gives 0.
				weight = TextUtils.isEmpty(inputWeight.getText().toString()) ? 0
						: Integer.valueOf(inputWeight.getText().toString());
			} catch (NumberFormatException e) {
				weight = 0;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String temp = null;
			if (s == null) {
				temp = null;
			} else {
				temp = s.toString();
			}
			// Empty text shows a zero amount and returns before heji, so hejiTV keeps its last
			// value.
			if (s == null || s.length() == 0) {
				amounts.setText("0元");
				return;
			}
			calculateTotal();
			heji();
		}
	};

	/**
	 * Returns true only for a valid weight, and every failing case shows one dialog with its own
	 * message.
	 */
	private boolean check() {
		boolean result = false;
		String errorMsg = null;
		if (TextUtils.isEmpty(inputWeight.getText().toString())) {

			errorMsg = "输入的黄金克数不能为空";
			Utils.Dialog(this, getString(R.string.Maijin_tip), errorMsg);
		} else {
			String tmp = inputWeight.getText().toString();

			// Only text ending in "0" with a value of at least 10 passes. "10", "20" and "150"
			// pass. "0" ends in 0 but is below 10, so it gets the invalid-weight message. "15"
			// gets the multiple-of-10 message. The weight parsed by the watcher is 0 for text that
			// is no int, such as "10.0", which gets the invalid-weight message too.
			if (tmp.endsWith("0")) {

				if (weight >= 10) {
					result = true;
				} else {
					errorMsg = "请输入正确的黄金克数";
					Utils.Dialog(this, getString(R.string.Maijin_tip), errorMsg);
				}
			} else {
				errorMsg = "输入的黄金克数必须是10的倍数";
				Utils.Dialog(this, getString(R.string.Maijin_tip), errorMsg);
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is ignored for both request codes.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		// Code 2 is the agreement page started from newBuyBT; any non-null result places the
		// order, whatever the result code.
		case 2:
			buy();
			break;
		case 1:
			// Places the order only for result code 11 with a non-null "cid" extra.
			if (resultCode == 11) {
				cid = data.getStringExtra("cid");
				if (cid != null) {
					buy();
				}
			}
			break;
		default:
			break;
		}
	}

	private void getYueInfo() {
		if (!Utils.CheckNetwork()) {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
			return;
		}
		// The loading overlay is hidden first thing in the callback, on both the success and the
		// error path.
		Utils.animView(loadingLayout, true);
		List<NameValuePair> pipeparams = new ArrayList<NameValuePair>();
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		httpClient.Config("get",
				"https://www.goldshop.example/api/Withdrawal/Info", pipeparams,
				false);
		SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
				new MethodCallback() {

					@Override
					public void CallFinished(String err, Object result) {
						Utils.animView(loadingLayout, false);
						if (err == null) {
							try {
								JSONObject objs = new JSONObject(
										result.toString());
								// Status "1" is success: the raw balance goes to yueStr for heji
								// and buy, and a formatted copy is shown.
								if (objs.optString("status").equals("1")) {
									JSONObject objdata = objs
											.optJSONObject("data");
									yueStr = objdata.optString("balance");
									yuezhifuTV.setText("可用余额："
											+ Utils.getDoubleFormate(objdata
													.optString("balance"))
											+ "元");

								} else {
									Utils.Dialog(SpecialBuy.this,
											getString(R.string.Maijin_tip),
											objs.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// err is compared by reference with the client's error
							// constants. Any other non-null error shows the generic system error.
							Utils.ShowToast(
									SpecialBuy.this,
									err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
											: err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
													: R.string.dialog_system_error_content);
						}
					}
				});
		method.start();
	}

	private void buy() {
		if (!Utils.CheckNetwork()) {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
			return;
		}
		Utils.animView(loadingLayout, true);
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		List<NameValuePair> pipeparams = new ArrayList<NameValuePair>();
		// Weight is sent as the typed text, not the parsed int.
		pipeparams.add(new BasicNameValuePair("sid", sid));
		pipeparams.add(new BasicNameValuePair("weight", inputWeight.getText()
				.toString()));
		pipeparams.add(new BasicNameValuePair("type", type));
		// Sends the whole fetched balance when the switch is on, otherwise "0".
		if (isUse) {
			pipeparams.add(new BasicNameValuePair("balance", yueStr));
		} else {
			pipeparams.add(new BasicNameValuePair("balance", "0"));
		}
		httpClient.Config("get",
				"https://www.goldshop.example/api/Specialgold/BuyPdt5",
				pipeparams, false);
		SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
				new MethodCallback() {

					@Override
					public void CallFinished(String err, Object result) {
						Utils.animView(loadingLayout, false);
						if (err == null) {
							if (result != null) {
								try {
									JSONObject objs = new JSONObject(
											result.toString());
									// On success, the order fields in "newinfo" go into a bundle
									// for Licaidingdan, and finish() keeps this form out of the
									// back stack.
									if (objs.optString("status").equals("1")) {
										JSONObject newinfo = objs
												.optJSONObject("newinfo");
										final Bundle bundle = new Bundle();
										bundle.putString("ordernum",
												newinfo.optString("orderid"));
										bundle.putString("amounts",
												newinfo.optString("sum"));
										bundle.putString("id",
												newinfo.optString("payid"));
										bundle.putString("weight",
												newinfo.optString("weight"));
										bundle.putString("goldprice",
												newinfo.optString("goldprice"));// 买金单价
										bundle.putString("name",
												newinfo.optString("name"));// 名称
										bundle.putString("action", "特价金");
										goActivity(Licaidingdan.class, bundle);
										finish();
									} else if (objs.optString("status").equals(
											"3")) {
										goActivity(OrderTotal.class);
									} else {
										Utils.Dialog(SpecialBuy.this,
												getString(R.string.Maijin_tip),
												objs.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							Utils.ShowToast(
									SpecialBuy.this,
									err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
											: err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
													: R.string.dialog_system_error_content);
						}
					}
				});
		method.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		// The switch flips isUse and its icon, and redraws the pay amount only when weight text is
		// present.
		if (v == useyueIB) {
			if (isUse) {
				isUse = false;
				useyueIB.setImageResource(R.drawable.switch_close);
			} else {
				isUse = true;
				useyueIB.setImageResource(R.drawable.switch_open);
			}
			if (inputWeight.getText().toString() == null
					|| inputWeight.getText().toString().equals("")) {
				return;
			}
			heji();
		}

		if (v == newBuyBT) {
			// Unverified users go to ID verification. Verified users who pass check() see the
			// agreement page with request code 2, whose result triggers buy().
			if (Welvenix.APP.isAuther()) { // 已认证
				if (check()) {
					Intent intent = new Intent(SpecialBuy.this, Browser.class);
					final Bundle bundle = new Bundle();
					// The uid comes from the "Realname" preferences and is an empty string when
					// absent.
					bundle.putString("url", "https://www.goldshop.example/api/agreement/Specialagreement/uid/"
							+ getSharedPreferences("Realname", MODE_PRIVATE).getString("uid", ""));
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				}
			} else {
				goActivity(AuthenticateIDCard.class);
			}

		}

		if (v == selectDeal) {
			// The label on buy acts as the panel state: the default label opens the deal panel and
			// swaps in the other label, any other label closes it.
			if (buy.getText().toString().equals("我要购买")) {
				dealLayout.setVisibility(View.VISIBLE);
				dealImg.setImageResource(R.drawable.arrow_top);
				buy.setText("确定");
				specialBottonLL.setVisibility(View.GONE);
				quedinggoneRL.setVisibility(View.VISIBLE);
			} else {
				dealImg.setImageResource(R.drawable.arrow_bottom);
				buy.setText("我要购买");
				dealLayout.setVisibility(View.INVISIBLE);
				specialBottonLL.setVisibility(View.VISIBLE);
				quedinggoneRL.setVisibility(View.GONE);
			}
		}
		if (v == dealSale) {
			// Changes type only when the other option was selected, so repeated taps on the same
			// option do nothing.
			if (type.equals("2")) {
				type = "1";
				dealSale.setImageResource(R.drawable.shopping_cart_goods_selected);
				dealSave.setImageResource(R.drawable.shopping_cart_goods_normal);
				dealShow.setText(getString(R.string.special_buy_deal_sale_text));
			}
		}

		if (v == dealSave) {
			if (type.equals("1")) {
				type = "2";
				dealSale.setImageResource(R.drawable.shopping_cart_goods_normal);
				dealSave.setImageResource(R.drawable.shopping_cart_goods_selected);
				dealShow.setText(getString(R.string.special_buy_deal_save_text));
			}
		}
		// This button only closes the deal panel and restores the default label; it places no
		// order.
		if (v == buy) {
			if (!buy.getText().toString().equals("我要购买")) {
				buy.setText("我要购买");
				dealLayout.setVisibility(View.INVISIBLE);
				dealImg.setImageResource(R.drawable.arrow_bottom);
				specialBottonLL.setVisibility(View.VISIBLE);
				quedinggoneRL.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Example: price 280, weight 20 and yueStr "1000.5" give d 5600 and d - dd 4599.5. With the
	 * switch on, that formatted difference is shown, and off shows "￥5600.00". When the balance
	 * covers the total and the switch is on, "￥0.00" is shown.
	 */
	private void heji() {
		// price * weight is computed in int and only then widened to double, so an int overflow
		// would carry into d.
		double d = price * weight;
		double dd = Double.parseDouble(yueStr);
		if (d - dd > 0) {
			if (!isUse) {
				hejiTV.setText("￥" + String.valueOf(price * weight) + ".00");
			} else {
				hejiTV.setText("￥"
						+ Utils.getDoubleFormate(""
								+ ((price * weight) - Double
										.parseDouble(yueStr))));
			}
		} else {
			if (!isUse) {
				hejiTV.setText("￥" + String.valueOf(price * weight) + ".00");
			} else {
				hejiTV.setText("￥0" + ".00");
			}
		}

	}
}
