/*
 * Lets the user cover part or all of an order's price with gold from their account before paying.
 * onCreate picks a path from the "action" extra. Most actions first create or settle the order on
 * the server through createOrder, while "create_gold" and "dasb" take the order from the extras.
 * Both paths then load the account's gold weights and price with loadInfo and call
 * skip.performClick, which opens PayChoose. As the user types a weight, the text watcher updates
 * goldWeight and calculateTotal recomputes the deduction and remainder in shared fields; the pay
 * button either hands the remainder to PayChoose or, when it is zero, settles with gold alone
 * through pay.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
 * 黄金抵扣
 */
public class GoldDeducte extends BaseActivity {
	/**
	 * skip opens PayChoose with no gold deducted, while goPay uses the weight typed into
	 * inputWeights.
	 */
	private Button back, skip, goPay;
	private TextView title;

	private TextView orderNum, orderAmounts, goldPrice, averagePrice,
			freeWeights, frozenWeights, inputAmounts, payAmounts,
			advinceWeight, advinceAmounts;
	private EditText inputWeights;
	private RelativeLayout layoutLoading;

	/**
	 * Set while the createOrder, loadInfo or pay requests are in flight; only the goPay branch of
	 * onClick checks it before calling pay.
	 */
	private boolean isSubmiting = false;
	private boolean showLoading = false;
	/**
	 * Parsed from inputWeights by the text watcher and sent by pay as "weight".
	 */
	private double goldWeight = 0;
	private double goldAmounts = 0;
	/**
	 * Gold price per unit of weight from loadInfo's "goldprice"; it stays 0 until that reply
	 * arrives, so calculateTotal gives a zero deduction before then.
	 */
	private double price = 0;
	/**
	 * orderPrices is the order total and payPrices what remains after the gold deduction; both
	 * start equal when an order is loaded.
	 */
	private double orderPrices = 0;
	private double payPrices = 0;
	/**
	 * Becomes "1" once calculateTotal finds a non-zero deduction and "0" otherwise; it is passed
	 * to PayChoose and to the pay request.
	 */
	private String ifweight = "0";
	/**
	 * For "activities" and "cunjinzeng" did holds the "aid" extra. rec stays null unless a
	 * non-empty extra is given, and only then does createOrder send it as "cid".
	 */
	private String action, rec = null, source = null, did = "";
	/**
	 * orId is only filled on the "create_gold" and "dasb" paths and is forwarded to PayChoose as
	 * "id".
	 */
	private String num, gid, dealwith, orId = null;
	private String balance = "0";

	private static final int DECIMAL_DIGITS = 2;
	/**
	 * isTS records that the "deduction exceeds price" dialog is showing for the current over-price
	 * input, so calculateTotal does not repeat it on every keystroke.
	 */
	private boolean ifPayed = false, isTS = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_deducte);
		initUI();
		// The extras must be present and carry "action"; each branch reads only the keys it needs.
		Bundle bundle = getIntent().getExtras();
		action = bundle.getString("action");
		if (action.equals("order") || action.equals("999")) {
			if (bundle.getString("source") != null) {
				source = bundle.getString("source");
				System.out.println("传过去的sour=" + source);
			}
			// did, rec and balance replace their defaults only when the extra is a non-empty
			// string, so an empty rec leaves it null and no "cid" is sent.
			if (!bundle.equals("") && !bundle.getString("did").equals(""))
				did = bundle.getString("did");
			if (!bundle.equals("") && !bundle.getString("rec").equals(""))
				rec = bundle.getString("rec");
			if (!bundle.equals("") && !bundle.getString("balance").equals(""))
				balance = bundle.getString("balance");
			if (!bundle.equals("") && !bundle.getString("payover").equals("")) {
				ifPayed = true;
			} else {
				ifPayed = false;
			}
			createOrder();
		} else if (action.equals("activities")) {
			did = bundle.getString("aid");
			gid = bundle.getString("gid");
			num = bundle.getString("num");
			createOrder();
		} else if (action.equals("cunjinzeng")) {
			did = bundle.getString("aid");
			gid = bundle.getString("gid");
			dealwith = bundle.getString("dealwith");
			if (!bundle.equals("") && !bundle.getString("balance").equals(""))
				balance = bundle.getString("balance");
			createOrder();
		} else if (action.equals("create_gold") || action.equals("dasb")) {
			// These actions already carry the order number and amount, so no order request is
			// made. Setting both orderPrices and payPrices to the amount means the whole sum is
			// due until gold is entered.
			orderNum.setText(bundle.getString("orderNum"));
			orderAmounts.setText(bundle.getString("orderAmounts") + "元");
			orderPrices = Double.valueOf(bundle.getString("orderAmounts"));
			payPrices = Double.valueOf(bundle.getString("orderAmounts"));
			payAmounts.setText(bundle.getString("orderAmounts") + "元");
			orId = bundle.getString("id");
			loadInfo();
			// The order is known already, so this runs the skip branch of onClick at once and
			// PayChoose opens with its number and amount. The actions that send a request do the
			// same in createOrder once the reply has filled in the order.
			skip.performClick();
		}
		System.out.println("action=" + action);
	}

	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.gold_deducte_title_text));
		skip = (Button) findViewById(R.id.include_title_right);
		skip.setText(getString(R.string.gold_deducte_skip_text));
		skip.setOnClickListener(this);

		orderNum = (TextView) findViewById(R.id.gold_deducte_order_num);
		orderAmounts = (TextView) findViewById(R.id.gold_deducte_order_amounts);
		goldPrice = (TextView) findViewById(R.id.gold_deducte_gold_price);
		averagePrice = (TextView) findViewById(R.id.gold_deducte_average_gold_price);
		averagePrice.setOnClickListener(this);
		freeWeights = (TextView) findViewById(R.id.gold_deducte_free_weight);
		frozenWeights = (TextView) findViewById(R.id.gold_deducte_frozen_weight);
		advinceWeight = (TextView) findViewById(R.id.gold_deducte_advince_deducte_weight);
		advinceAmounts = (TextView) findViewById(R.id.gold_deducte_advince_deducte_amounts);
		inputWeights = (EditText) findViewById(R.id.gold_deducte_input_deducte_weight);
		inputWeights.addTextChangedListener(watcherSelectUnit);
		inputAmounts = (TextView) findViewById(R.id.gold_deducte_input_deducte_amounts);
		payAmounts = (TextView) findViewById(R.id.gold_deducte_pay_amounts);
		goPay = (Button) findViewById(R.id.gold_deducte_go_pay);
		goPay.setOnClickListener(this);

		// Caps the weight at two decimal places by checking the existing text, not the insertion
		// point, so once it holds two decimal digits any further single character is dropped.
		InputFilter lengthfilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// 删除等特殊字符，直接返回
				if ("".equals(source.toString())) {
					return null;
				}
				String dValue = dest.toString();
				// Text like "1." splits into one element because trailing empty parts are dropped,
				// so no limit applies until a decimal digit exists.
				String[] splitArray = dValue.split("\\.");
				if (splitArray.length > 1) {
					String dotValue = splitArray[1];
					// With dest "1.2" diff is 1 + 1 - 2 = 0 and the digit is accepted; with "1.23"
					// diff is 1, so a one-character source is cut to nothing.
					int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
					if (diff > 0) {
						return source.subSequence(start, end - diff);
					}
				}
				return null;
			}
		};
		inputWeights.setFilters(new InputFilter[] { lengthfilter });
	}

	/**
	 * @描述 计算总价
	 * @参数 无
	 * @返回值 无
	 */
	private void calculateTotal() {
		// With price 300 and weight 1 the deduction is 300; against an order of 500, payPrices
		// becomes 200 and the pay button sends the user to PayChoose.
		goldAmounts = goldWeight * price;
		// A zero deduction (no weight, or price not loaded yet) resets everything so the full
		// order amount is due again.
		if (goldAmounts == 0) {
			ifweight = "0";
			inputAmounts.setText("0");
			payPrices = orderPrices;
			payAmounts.setText(Utils.formatString(payPrices) + "元");
			isTS = false;
		} else {
			ifweight = "1";
			if (goldAmounts <= orderPrices) {
				payPrices = orderPrices - goldAmounts;
				isTS = false;
			} else if (!isTS) {
				payPrices = 0;

				Utils.Dialog(GoldDeducte.this,
						getString(R.string.Maijin_tip),"输入的黄金抵扣价格大于商品价格!");
				isTS = true;
			}
			inputAmounts.setText(Utils.formatString(goldAmounts));
			payAmounts.setText(Utils.formatString(payPrices) + "元");
		}
		
	}

	/**
	 * @描述 生成订单
	 * @参数 无
	 * @返回值 无
	 */
	private void createOrder() {
		// Sends one of three order requests chosen by action and hands the reply to
		// createOrder(String). Nothing is sent for "create_gold" or "dasb", which never call this
		// method.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// "order" and "999" use the settlement request with did, source, balance and the
			// optional cid; "activities" sends aid, gid and num; "cunjinzeng" sends gid, aid,
			// dealwith and balance.
			if (action.equals("order") || action.equals("999")) {
				nameValuePairs.add(new BasicNameValuePair("did", did));
				nameValuePairs.add(new BasicNameValuePair("source", source));
				nameValuePairs.add(new BasicNameValuePair("balance", balance));
				if (null != rec)
					nameValuePairs.add(new BasicNameValuePair("cid", rec));
				httpClient
						.Config("get",
								"https://www.goldshop.example/api/shoping/Settlement/",
								nameValuePairs, false);
			} else if (action.equals("activities")) {
				nameValuePairs.add(new BasicNameValuePair("aid", did));
				nameValuePairs.add(new BasicNameValuePair("gid", gid));
				nameValuePairs.add(new BasicNameValuePair("num", num));
				httpClient.Config("get",
						"https://www.goldshop.example/api/Conversion/CreateOrder",
						nameValuePairs, false);
			} else if (action.equals("cunjinzeng")) {
				nameValuePairs.add(new BasicNameValuePair("gid", gid));
				nameValuePairs.add(new BasicNameValuePair("aid", did));
				nameValuePairs.add(new BasicNameValuePair("dealwith", dealwith));
				nameValuePairs.add(new BasicNameValuePair("balance", balance));
				httpClient.Config("get",
						"https://www.goldshop.example/api/giving/Cartcreateorder/",
						nameValuePairs, false);
			}
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object returnObj) {
					isSubmiting = false;
					Utils.animView(layoutLoading, false);
					if (err == null) {
						createOrder((String) returnObj);
					} else {
						// The error string is compared by reference with the client's constants to
						// pick the toast; any other error shows the generic system message.
						Utils.ShowToast(
								GoldDeducte.this,
								err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}

	/**
	 * @描述 生成订单
	 * @参数 result 接口返回的数据
	 * @返回值 无
	 */
	private void createOrder(String result) {
		// A null reply does nothing, and a JSONException is only printed, leaving the screen as it
		// was.
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The three branches differ only in the field read: "goods_amount" with message
				// key "message" for orders, "pay_num" with key "mes" for the others.
				if (action.equals("order") || action.equals("999")) {
					if (jsonObject.optString("status", "")
							.equals("100200")
							&& jsonObject.optJSONObject("data") != null) {
						JSONObject orderObject = jsonObject.optJSONObject(
								"data").optJSONObject("order");

						orderNum.setText(orderObject.optString("payid"));
						orderPrices = Double.valueOf(orderObject
								.optString("goods_amount"));
						orderAmounts.setText(orderObject
								.optString("goods_amount") + "元");
						payPrices = Double.valueOf(orderObject
								.optString("goods_amount"));
						payAmounts.setText(orderObject
								.optString("goods_amount") + "元");
						// loadInfo only starts its request, so skip.performClick opens PayChoose
						// right away with the number and amount just set.
						loadInfo();
						skip.performClick();
					} else if (jsonObject.optString("status", "").equals(
							"100800")) {
						// Status "100800" sends the user to OrderTotal with choose "33" and closes
						// this screen instead of showing the order.
						Bundle bundle = new Bundle();
						bundle.putString("choose", "33");
						goActivity(OrderTotal.class, bundle);
						finish();
					} else {
						Utils.ShowToast(this, jsonObject.optString("message"));
					}
				} else if (action.equals("activities")) {
					if (jsonObject.optString("status", "").equals(
							"100200")
							&& jsonObject.optJSONObject("data") != null) {
						JSONObject orderObject = jsonObject.optJSONObject(
								"data").optJSONObject("order");
						orderNum.setText(orderObject.optString("payid"));
						orderPrices = Double.valueOf(orderObject
								.optString("pay_num"));
						orderAmounts.setText(orderObject
								.optString("pay_num") + "元");
						payPrices = Double.valueOf(orderObject
								.optString("pay_num"));
						payAmounts.setText(orderObject
								.optString("pay_num") + "元");
						loadInfo();
						skip.performClick();
					} else if (jsonObject.optString("status", "").equals(
							"100800")) {
						Bundle bundle = new Bundle();
						bundle.putString("choose", "33");
						goActivity(OrderTotal.class, bundle);
						finish();
					} else {
						Utils.ShowToast(this, jsonObject.optString("mes"));
					}
				} else if (action.equals("cunjinzeng")) {
					if (jsonObject.optString("status", "").equals(
							"100200")
							&& jsonObject.optJSONObject("data") != null) {
						JSONObject orderObject = jsonObject.optJSONObject(
								"data").optJSONObject("order");

						orderNum.setText(orderObject.optString("payid"));
						orderPrices = Double.valueOf(orderObject
								.optString("pay_num"));
						orderAmounts.setText(orderObject
								.optString("pay_num") + "元");
						payPrices = Double.valueOf(orderObject
								.optString("pay_num"));
						payAmounts.setText(orderObject
								.optString("pay_num") + "元");
						loadInfo();
						skip.performClick();
					} else if (jsonObject.optString("status", "").equals(
							"100800")) {
						Bundle bundle = new Bundle();
						bundle.putString("choose", "33");
						goActivity(OrderTotal.class, bundle);
						finish();
					} else {
						Utils.ShowToast(this, jsonObject.optString("mes"));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the same cart order request as the "cunjinzeng" path of createOrder but routes on the
	 * reply itself rather than filling in this screen.
	 */
	private void createOrder2() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("gid", gid));
			nameValuePairs.add(new BasicNameValuePair("aid", did));
			nameValuePairs.add(new BasicNameValuePair("dealwith", dealwith));
			nameValuePairs.add(new BasicNameValuePair("balance", balance));
			httpClient.Config("get", "https://www.goldshop.example/api/giving/Cartcreateorder/",
					nameValuePairs, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object returnObj) {
					Utils.animView(layoutLoading, false);
					if (err == null) {
						if (returnObj != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										returnObj.toString());
								if (jsonObject.optString("status").equals(
										"100200")) {
									// An "ifpay" of "2" opens OrderTotal without extras; otherwise
									// PayChoose gets the new order number with ifweight "0".
									// Either way the screen then finishes.
									if (jsonObject.optString("ifpay").equals(
											"2"))
										goActivity(OrderTotal.class);
									else {
										Bundle bundle = new Bundle();
										bundle.putString("action",
												action);
										bundle.putString("source",
												source);
										bundle.putString("ifweight",
												"0");
										bundle.putString("ordernum",
												jsonObject
														.optJSONObject("data")
														.optJSONObject("order")
														.optString("payid"));
										goActivity(PayChoose.class, bundle);
									}
									finish();
								} else if (jsonObject.optString("status")
										.equals("100800")) {
									// Unlike createOrder(String), this "100800" branch opens
									// OrderTotal without finishing this screen.
									Bundle bundle = new Bundle();
									bundle.putString("choose", "33");
									goActivity(OrderTotal.class, bundle);
								} else {
									Utils.Dialog(
											GoldDeducte.this,
											getString(R.string.Maijin_tip),
											jsonObject.optString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Utils.ShowToast(
								GoldDeducte.this,
								err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}

	/**
	 * @描述 加载抵扣信息
	 * @参数 无
	 * @返回值 无
	 */
	private void loadInfo() {
		// Fetches the account vault and fills in frozen weight, usable weight and gold price; the
		// usable weight shown here is the limit the text watcher checks.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading(layoutLoading, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/myvault/", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object returnObj) {
					isSubmiting = false;
					showLoading(layoutLoading, false);
					if (err == null) {
						try {
							JSONObject jObject = new JSONObject(returnObj.toString());
							if (jObject.optString("status", "").equals("1")) {
								JSONObject jdata = jObject.optJSONObject("account");
								frozenWeights.setText(jdata.optString("gold_frozen", ""));
								freeWeights.setText(jdata.optString("gold_usable", ""));
								goldPrice.setText(jdata.optString("goldprice", ""));
								price = Double.valueOf(jdata.optString("goldprice", ""));
								// s is the weight that would cover the whole order: an order of
								// 1000 at a price of 300 gives 3.333…
								double s = (orderPrices / price);
								advinceWeight.setText(Utils.formatString(s));
								Utils.formatString(s);
								// The amount shown is the price times the formatted weight parsed
								// back, so it reflects the rounded weight on screen rather than
								// exactly the order total.
								double d = price *  Double.valueOf(Utils.formatString(s));
								advinceAmounts.setText(Utils.formatString(d));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(
								GoldDeducte.this,
								err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}

	/**
	 * @描述 用黄金抵扣
	 * @参数 无
	 * @返回值 无
	 */
	private void pay() {
		// Settles the order with gold only; onClick calls it when calculateTotal leaves nothing to
		// pay.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// payid is read from the orderNum text, so createOrder or the extras must have filled
			// it first.
			nameValuePairs.add(new BasicNameValuePair("payid", orderNum
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("ifweight", ifweight));
			nameValuePairs.add(new BasicNameValuePair("balance", balance));
			nameValuePairs.add(new BasicNameValuePair("weight", goldWeight + ""));
			httpClient.Config("get", "https://www.goldshop.example/api/shoping/GoPay/",
					nameValuePairs, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object returnObj) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (err == null) {
						if (returnObj != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										returnObj.toString());
								// Either "100201" or "100202" counts as success; any other status
								// shows the server's message in a dialog and keeps the screen
								// open.
								if (jsonObject.optString("status").equals(
										"100201")
										|| jsonObject.optString("status")
												.equals("100202")) {
									Bundle bundle = new Bundle();
									bundle.putString("action", action);
									// Routes by action; "999" and "dasb" pass action and source
									// on, and any unlisted action such as "cunjinzeng" opens
									// nothing before the screen finishes.
									switch (action) {
									case "order":
										goActivity(OrderTotal.class);
										break;
									case "999":
										bundle.putString("source",
												source);
										System.out.println("传过去的sour="
												+ source);
										goActivity(OrderTotal.class, bundle);
										break;
									case "create_gold":
										goActivity(ProduceGoldOrder.class);
										break;
									case "dasb":
										bundle.putString("source",
												"50");
										goActivity(OrderTotal.class, bundle);
										break;
									case "activities":
										goActivity(OrderTotal.class);
										break;
									default:
										break;
									}
									finish();
								} else {
									Utils.Dialog(
											GoldDeducte.this,
											getString(R.string.Maijin_tip),
											jsonObject.optString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Utils.ShowToast(
								GoldDeducte.this,
								err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}

	private TextWatcher watcherSelectUnit = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			String StrVal = null;
			if (text != null)
				StrVal = text.toString();

			// A lone "." becomes "0." with the cursor after it; that setText runs this watcher
			// again with "0.".
			if (!".".equals(text.toString())) {
				if (text == null || text.length() == 0
						|| StrVal.endsWith(".")) {
					goldWeight = 0;
				}
				// 去掉最后一个小数点
				for (int i = StrVal.length() - 1; i >= 0; i--) {
					if ('.' == StrVal.charAt(i)) {
						StrVal = StrVal.substring(0, i)
								+ StrVal.substring(i + 1);
						break;
					}
				}
				// Counts leading zeros but keeps at least three characters: "00012" stops at index
				// 2 and leaves "012".
				int nIndex = 0;
				int nLen = StrVal.length();
				for (; nIndex < nLen - 2; nIndex++) {
					if ('0' != StrVal.charAt(nIndex))
						break;

					if (nIndex == nLen - 3)
						break;
				}
				if (nIndex != -1) {
					StrVal = StrVal.substring(nIndex);
				}
				// The weight is parsed from the field's full text, so "1." parses as 1.0.
				goldWeight = !TextUtils.isEmpty(inputWeights.getText()
						.toString()) ? Double.valueOf(inputWeights.getText()
						.toString()) : 0;
				// A weight above the usable weight clears the field; that setText re-enters the
				// watcher with empty text, which sets the weight to 0 and recomputes totals before
				// the dialog appears.
				if (goldWeight > Double.valueOf(freeWeights.getText()
						.toString())) {
					inputWeights.setText("");
					Utils.Dialog(GoldDeducte.this,
							getString(R.string.Maijin_tip), "可用黄金克数不足！");
					return;
				}
				calculateTotal();
			} else {
				inputWeights.setText("0.");
				inputWeights.setSelection(2);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs after the input filter and onTextChanged; text ending in "." is let through so the
		// user can go on typing decimals.
		@Override
		public void afterTextChanged(Editable s) {
			// 删除多余输入的字（不会显示出来）
			String sVal = null;
			if (s != null)
				sVal = s.toString();
			if (s != null && s.length() != 0
					&& !sVal.endsWith(".")) {
				int pos;
				pos = sVal.length();
				if (!Utils.isDecimal(sVal)) {
					// When Utils.isDecimal rejects the text, the last character is removed, which
					// is not always the one just typed.
					s.delete(pos - 1, pos);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first, and each check below is a separate if, so only the
		// matching view's branch runs.
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == averagePrice) {
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.goldshop.example/api/account/His");
			goActivity(Browser.class, bundle);
		}
		// Opens PayChoose with ifweight "0" and no weight, leaving this screen open so back
		// returns here.
		if (v == skip) {
			Bundle bundle = new Bundle();
			bundle.putString("ordernum", orderNum.getText()
					.toString());
			bundle.putString("orderAmounts",
					Utils.formatString(orderPrices));
			bundle.putString("action", action);
			// 来源
			bundle.putString("source", source);
			bundle.putString("ifweight", "0");
			if (null != orId) {
				bundle.putString("id", orId);
			}
			goActivity(PayChoose.class, bundle);
		}
		if (v == goPay) {
			// Recomputes before deciding so payPrices matches the current weight even if no
			// keystroke has triggered calculateTotal.
			calculateTotal();
			// A non-zero remainder is paid through PayChoose with the deduction details; a zero
			// remainder means gold covers the order, so pay settles it here unless another request
			// is still running.
			if (payPrices != 0) {
				Bundle bundle = new Bundle();
				bundle.putString("ordernum", orderNum.getText()
						.toString());
				bundle.putString("orderAmounts",
						Utils.formatString(orderPrices));
				bundle.putString("inputWeight", goldWeight + "");
				bundle.putString("deducteAmounts", goldAmounts + "");
				bundle.putString("action", action);
				if (null != source) {
					bundle.putString("source", source);
				}
				bundle.putString("ifweight", ifweight);
				if (null != orId) {
					bundle.putString("id", orId);
				}
				goActivity(PayChoose.class, bundle);
				finish();
			} else {
				if (isSubmiting) {
					Utils.Dialog(this, getString(R.string.dialog_tip),
							getString(R.string.dialog_submiting_content));
				} else {
					pay();
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press outside the focused EditText the soft keyboard is hidden; the event is still
		// dispatched normally so the tap reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Events other than a press follow the usual activity order: window first, then
		// onTouchEvent.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can trigger hiding; the comparisons are strict, so a touch
		// exactly on its edge counts as outside and hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
