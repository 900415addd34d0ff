/*
 * Runs a screen for buying gold by weight. On creation it requests ad images, the current gold
 * price, whether trading is open and whether the app version needs an update; each request is a
 * SinhaPipeMethod whose callback parses the JSON reply. The weight typed by the user becomes
 * goldCount through the text watcher, and calculateTotal and heji then redraw the total and the
 * amount still to pay after an optional account balance, which is fetched on each resume when
 * logged in. Submitting first creates an order, then sends its order number to a second endpoint
 * and moves to a payment or success screen based on each reply's status. Most requests toggle a
 * loading overlay through the shared showLoading flag once when sent and once in their callback.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.Utils.Callback;
import com.welvenix.android.activity.ImageCycleView.ImageCycleViewListener;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LittleGoldActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView hejiTV;
	private ImageButton useyueIB;
	private TextView yuezhifuTV;
	private Button submit_deal;
	private Button product_details;
	private Button history_prices;
	private TextView aggrement;
	private ImageButton agreement_check;
	/**
	 * True from the moment an order request is sent until its callback runs; onClick shows a
	 * "submitting" dialog instead of sending again while it is set.
	 */
	private boolean isSubmiting = false;
	/**
	 * Mirrors whether showLoading() last showed or hid the overlay; it is flipped on every call,
	 * never set directly.
	 */
	private boolean showLoading = false;
	private RelativeLayout layoutLoading;
	private ImageCycleView myICV;
	private TextView total_price;
	private TextView today_price;
	private EditText buy_count;
	private Button back;
	private TextView title;
	/**
	 * goldCount × todayPrice, recomputed by calculateTotal.
	 */
	private double totalPrice;
	/**
	 * Whole-number price set by loadPrice; it stays 0 until that reply arrives, and checkForm
	 * rejects any order while it is not positive.
	 */
	private double todayPrice;
	/**
	 * Parsed from the input by the text watcher; it is 0 while the field is empty or ends in a
	 * dot.
	 */
	private double goldCount;// 购买重量

	/**
	 * Filled from createOrder's reply and sent by submitOrder.
	 */
	private String orderNO = "";// 特价金订单号
	/**
	 * The "num" field of submitOrder's reply, sent as payid by getSerialNumber.
	 */
	private String finalNO = "";
	private String finalSum = "";// 最终价格
	/**
	 * Whether the agreement box is ticked; it starts true, is flipped by agreement_check, and the
	 * submit button refuses to go on while it is false.
	 */
	private boolean tag = true;// 协议商
	/**
	 * Set only by loadTime's reply; false until a status "1" arrives, so a submit before then
	 * shows tip instead of ordering.
	 */
	private boolean flag = false;// 时间
	/**
	 * The errormsg from loadTime's reply, shown again when submitting while flag is false.
	 */
	private String tip;// 提醒信息
	/**
	 * The pattern has no required integer digit, so zero would print without a leading 0;
	 * calculateTotal handles zero on its own for that reason.
	 */
	DecimalFormat df = new DecimalFormat("######.00");// 保留两位小数
	/**
	 * Image URLs for the ad cycle view, appended by getAd.
	 */
	private ArrayList<String> adAL;
	/**
	 * Account balance as text; "0" until getYueInfo succeeds. heji parses it for the display, and
	 * both order requests send it when isUse is set.
	 */
	private String yueStr = "0";
	/**
	 * State of the balance switch; true means the balance is deducted in heji and sent with the
	 * order.
	 */
	private boolean isUse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_little_gold);
		// Views must be bound before the requests below start, because their callbacks write into
		// them.
		initUI();
		getAd();
		loadPrice();
		loadTime();
		checkVersion();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only a press decides whether to hide the keyboard; moves and releases skip that check
		// and go straight to the window below.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// isShouldHideInput returns false for a null focus, so v is non-null whenever the
			// keyboard is hidden here.
			if (isShouldHideInput(v, event)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			// The press is still dispatched normally after the keyboard check, so the touched view
			// receives it.
			return super.dispatchTouchEvent(event);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		// Falls back to the activity's own handler only when no view in the window consumed the
		// event.
		return onTouchEvent(event);
	}

	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can ask for the keyboard to hide; any other view, or none, gives
		// false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			// The bounds come from the view's position in its window, e.g. left 40, top 300, width
			// 200, height 60 gives the box 40..240 by 300..360.
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Inequalities are strict, so with the box above a touch at (100, 320) keeps the
			// keyboard, while one at (100, 400) or exactly on an edge such as (40, 320) hides it.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void initUI() {
		hejiTV = (TextView) findViewById(R.id.act_little_gold_buy_hejipay_tv);
		useyueIB = (ImageButton) findViewById(R.id.act_little_gold_buy_useyue_ib);
		useyueIB.setOnClickListener(this);
		yuezhifuTV = (TextView) findViewById(R.id.act_little_gold_buy_yuezhifu_tv);
		myICV = (ImageCycleView) findViewById(R.id.act_little_gold_icv);
		adAL = new ArrayList<String>();
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.little_gold_title_text));
		buy_count = (EditText) findViewById(R.id.little_gold_buy_count);
		// Every edit to the weight field recomputes goldCount, the total and the payable amount
		// through this watcher.
		buy_count.addTextChangedListener(watcherSelectUnit);
		today_price = (TextView) findViewById(R.id.little_gold_today_price);
		total_price = (TextView) findViewById(R.id.little_gold_total_price);
		agreement_check = (ImageButton) findViewById(R.id.little_gold_agreement_img);
		agreement_check.setOnClickListener(this);
		aggrement = (TextView) findViewById(R.id.little_gold_agreement_tip);
		aggrement.setOnClickListener(this);
		submit_deal = (Button) findViewById(R.id.little_gold_submit_deal);
		submit_deal.setOnClickListener(this);
		product_details = (Button) findViewById(R.id.little_gold_product_details);
		product_details.setOnClickListener(this);
		history_prices = (Button) findViewById(R.id.little_gold_history_price);
		history_prices.setOnClickListener(this);
		InputFilter lengthfilter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// 删除等特殊字符，直接返回
				if ("".equals(source.toString())) {
					return null;
				}
				String dValue = dest.toString();
				String[] splitArray = dValue.split("//.");
				if (splitArray.length > 1) {
					String dotValue = splitArray[1];
					// diff is how many typed characters exceed the DECIMAL_DIGITS allowance,
					// counted from the text after the split.
					int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
					if (diff > 0) {
						// Returning a shorter slice of the source drops the excess characters;
						// returning null accepts the source as typed.
						return source.subSequence(start, end - diff);
					}
				}
				return null;
			}
		};
		buy_count.setFilters(new InputFilter[] { lengthfilter });
	}

	private void checkVersion() {
		if (Utils.CheckNetwork()) {
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> parames = new ArrayList<NameValuePair>();
			// The server is sent the app's version and a fixed equipment code, and answers with a
			// status telling whether an update is offered.
			parames.add(new BasicNameValuePair("version", Welvenix.VERSION));
			parames.add(new BasicNameValuePair("equipment", "2"));
			httpClient
					.Config("get",
							"https://www.shop.example/api/passport/Verify_version",
							parames, false);

			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object result) {
					// Second toggle of the pair started before the request, so the overlay is
					// hidden again whether the call failed or not.
					showLoading();
					if (err == null) {
						checkVersion((String) result);
					} else {
						// err is compared by reference with the client's constants: a timeout
						// picks the timeout message, ERR_GET_ERR replaces the choice with the
						// data-fetch message on the next line, and any other error keeps the
						// system-error message. The same mapping repeats in every callback below.
						int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: error;
						Utils.ShowToast(LittleGoldActivity.this, error);
					}
				}

			};
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, callback);
			method.start();
		} else {
			// Without a network the check is skipped and only a toast is shown; no overlay toggle
			// happens, so the showLoading pairing is kept.
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}

	}

	private void checkVersion(String result) {
		try {
			if (result == null) {
				return;
			}
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.optString("status", "");
			// Only status "0" offers an update; any other status, or a reply that fails to parse,
			// leaves the screen as it is.
			if (status.equals("0")) {
				Utils.Dialog(LittleGoldActivity.this,
						getString(R.string.dialog_tip),
						getString(R.string.dialog_download_update),
						new Callback() {

							@Override
							public void callFinished() {
								Intent intent = new Intent();
								// Opens the download page through ACTION_VIEW, letting the system
								// pick a browser.
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri
										.parse("https://www.shop.example/partner/activity/downandroid/source/appup");
								intent.setData(content_url);
								startActivity(intent);
							}
						}, new Callback() {

							// The second callback is the decline choice and does nothing, so the
							// dialog just closes.
							@Override
							public void callFinished() {

							}
						}, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getYueInfo() {
		if (Utils.CheckNetwork()) {
			// Uses the overlay directly rather than showLoading(), so the shared toggle flag is
			// not affected by this request.
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.shop.example/api/Withdrawal/Info", params,
					false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object result) {
							Utils.animView(layoutLoading, false);
							if (err == null) {
								try {
									JSONObject jsonobObject = new JSONObject(
											result.toString());
									String status = jsonobObject
											.optString("status");
									if (status.equals("1")) {
										JSONObject data = jsonobObject
												.optJSONObject("data");
										// The balance is kept unformatted for heji and for the
										// order requests, while the label shows it through
										// Utils.getDoubleFormate.
										yueStr = data.optString("balance");
										yuezhifuTV
												.setText("可用余额："
														+ Utils.getDoubleFormate(data
																.optString("balance"))
														+ "元");
									} else {
										// A status other than "1" shows the server's errormsg and
										// leaves yueStr at its previous value.
										Utils.Dialog(
												LittleGoldActivity.this,
												getString(R.string.Maijin_tip),
												jsonobObject
														.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: error;
								Utils.ShowToast(LittleGoldActivity.this, error);
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(LittleGoldActivity.this,
					R.string.dialog_network_check_content);
		}
	}

	// 广告图
	private void getAd() {
		if (Utils.CheckNetwork()) {
			showLoading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request asks for ad type "1"; the reply is handled below.
			params.add(new BasicNameValuePair("type", "1"));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.shop.example/api/Passport/Getadvertising/",
					params, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object result) {
							showLoading();
							if (err == null) {
								if (result != null) {
									try {
										JSONObject jsonobObject = new JSONObject(
												(String) result);
										String status = jsonobObject
												.optString("status");
										// Only the first entry of "data" is read. The ad list is
										// not cleared here, so it is only filled from onCreate. A
										// status other than "1" at either level, or no entry, shows
										// the fixed icon instead.
										if (status.equals("1")) {
											JSONArray jsonArray = jsonobObject
													.optJSONArray("data");
											JSONObject jsonObject = jsonArray == null ? null : jsonArray
													.optJSONObject(0);
											if (jsonObject != null && jsonObject.optString("status")
													.equals("1")) {
												JSONArray imgList = jsonObject
														.optJSONArray("imglist");
												for (int i = 0; imgList != null && i < imgList
														.length(); i++) {
													JSONObject imgItem = imgList
															.optJSONObject(i);
													String img = imgItem
															.optString("img");
													// setImageResources is called after each URL is
													// added, so the view is handed the growing list
													// every time and the last call carries all of them.
													adAL.add(img);
													myICV.setImageResources(
															adAL,
															mAdCycleViewListener);
												}
											} else {
												// Falling back to a fixed drawable keeps the header
												// area filled when the server returns no usable
												// entry.
												myICV
														.setBackgroundResource(R.drawable.little_gold_icon);
											}
										} else {
											myICV
													.setBackgroundResource(R.drawable.little_gold_icon);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: error;
								Utils.ShowToast(LittleGoldActivity.this, error);
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(LittleGoldActivity.this,
					R.string.dialog_network_check_content);
		}
	}

	private void loadTime() {
		if (Utils.CheckNetwork()) {
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient
					.Config("get",
							"https://www.shop.example/api/product/Ifcanoperate",
							null, false);

			SinhaPipeMethod.MethodCallback listener = new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					showLoading();
					if (err == null) {
						loadTime((String) result);
					} else {
						int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: error;
						Utils.ShowToast(LittleGoldActivity.this, error);
					}
				}
			};
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, listener);
			method.start();
		} else {
			Utils.ShowToast(LittleGoldActivity.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * 处理获取到的服务器数据
	 * 
	 * @param result
	 */
	private void loadTime(String result) {
		try {
			if (result == null) {
				return;
			}
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.optString("status", "");
			// Status "0" closes trading and shows the reason at once; status "1" opens it; any
			// other status leaves flag as it was.
			if (status.equals("0")) {
				flag = false;
				tip = jsonObject.optString("errormsg");
				Utils.Dialog(LittleGoldActivity.this,
						getString(R.string.dialog_tip), tip);
				return;
			} else if (status.equals("1")) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPrice() {
		if (Utils.CheckNetwork()) {
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.shop.example/api/passport/price", null,
					false);

			SinhaPipeMethod.MethodCallback listener = new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					showLoading();
					if (err == null) {
						loadPrice((String) result);
					} else {
						int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: error;
						Utils.ShowToast(LittleGoldActivity.this, error);
					}
				}
			};
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, listener);
			method.start();
		} else {
			Utils.ShowToast(LittleGoldActivity.this,
					R.string.dialog_network_check_content);
		}
	}

	// 处理服务器返回的当前价格
	private void loadPrice(String result) {
		try {
			if (result == null) {
				return;
			}
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.optString("status", "");
			if (status.equals("1")) {
				// The price is rounded to a whole number, e.g. "279.6" becomes 280.0 and the label
				// shows "280".
				todayPrice = (double) Math.round(Double.valueOf(jsonObject
						.optString("goldprice", "")));
				today_price.setText(String.valueOf((int)todayPrice));
				// The total and payable amount are redrawn here because a weight may already have
				// been typed before the price arrived.
				calculateTotal();
				heji();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 总计价格根据重量和价格的变化自动计算
	private void calculateTotal() {
		// Example: 2.5 × 280 gives 700.0, shown as "700.00".
		totalPrice = goldCount * todayPrice;
		// Zero gets a literal "0.00" because df would print ".00".
		if (totalPrice == 0.0) {
			total_price.setText("0.00");
		} else {
			total_price.setText(df.format(totalPrice));
		}
	}

	private boolean checkForm() {
		boolean ret = true;
		int errorcode = 0;
		// The price check runs first and takes precedence: with no price, the weight is not
		// checked and the price message is shown.
		if (!(todayPrice > 0.0)) {
			errorcode = 1;
			ret = false;
		}

		// The smallest weight accepted is 0.1; e.g. 0.05 fails with the unit message.
		if (errorcode == 0 && !(goldCount >= 0.1)) {
			errorcode = 2;
			ret = false;
		}
		if (!ret) {
			Utils.Dialog(LittleGoldActivity.this,
					getString(R.string.dialog_form_check_title),
					getString(errorcode == 1 ? R.string.dialog_form_check_err_price
							: R.string.dialog_form_check_err_unit));
		}
		return ret;
	}

	private void createOrder() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				// Set before the request and cleared in its callback; onClick uses it to block a
				// second submit in between.
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The weight is sent with two decimals, e.g. 2.5 becomes "2.50".
				params.add(new BasicNameValuePair("weight", String.format(
						"%.2f", goldCount)));
				params.add(new BasicNameValuePair("gallery", "3"));
				// When the switch is on, the full balance text is sent, not the part heji deducts.
				if (isUse) {
					params.add(new BasicNameValuePair("balance", yueStr));// 可用余额
				} else {
					params.add(new BasicNameValuePair("balance", "0"));// 不使用余额支付
				}
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get",
						"https://www.shop.example/api/product/buypdt5/",
						params, false);

				SinhaPipeMethod.MethodCallback listener = new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String err, Object result) {
						showLoading();
						// Cleared before parsing, so a successful reply that goes on to
						// submitOrder sets it again there.
						isSubmiting = false;
						if (err == null) {
							createOrder((String) result);
						} else {
							int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
									: R.string.dialog_system_error_content;
							error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
									: error;
							Utils.ShowToast(LittleGoldActivity.this, error);
						}
					}
				};
				SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
						listener);
				method.start();
			}
		} else {
			Utils.ShowToast(LittleGoldActivity.this,
					R.string.dialog_network_check_content);
		}
	}

	private void createOrder(String result) {
		Utils.Log(result);
		// The label lets a null reply leave the block with break, acting as an early return.
		on: {
			try {
				if (result == null) {
					break on;
				}
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.optString("status", "");
				// Status "1" means the order was created and its number is passed straight to
				// submitOrder; status "3" goes to the success screen and closes this one; anything
				// else shows the server's errormsg.
				if (status.equals("1")) {
					orderNO = jsonObject.optString("ordernum", "");
					submitOrder();
				} else if (jsonObject.optString("status").equals("3")) {
					Bundle bundle = new Bundle();
					bundle.putString("action", "特价金");
					goActivity(PayOks.class, bundle);
					finish();
				} else {
					String errorMsg = jsonObject.optString("errormsg", "");
					Utils.Dialog(LittleGoldActivity.this,
							getString(R.string.dialog_normal_title), errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void submitOrder() {
		if (Utils.CheckNetwork()) {
			// The form is checked again, so a price or weight changed while the first request ran
			// can still stop this step.
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// orderNO comes from createOrder's reply, so this request must follow that one.
				params.add(new BasicNameValuePair("ordernum", orderNO));
				if (isUse) {
					params.add(new BasicNameValuePair("balance", yueStr));// 可用余额
				} else {
					params.add(new BasicNameValuePair("balance", "0"));// 不使用余额支付
				}
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get",
						"https://www.shop.example/api/account/order/", params,
						false);

				SinhaPipeMethod.MethodCallback listener = new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String err, Object result) {
						showLoading();
						isSubmiting = false;
						if (err == null) {
							submitOrder((String) result);
						} else {
							int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
									: R.string.dialog_system_error_content;
							error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
									: error;
							Utils.ShowToast(LittleGoldActivity.this, error);
						}
					}
				};
				SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
						listener);
				method.start();
			}
		} else {
			Utils.ShowToast(LittleGoldActivity.this,
					R.string.dialog_network_check_content);
		}
	}

	private void submitOrder(String result) {
		Utils.Log(result);
		on: {
			try {
				if (result == null) {
					break on;
				}
				// Status "1" means the order awaits payment; status "3" means the balance covered
				// it; any other status shows errormsg.
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.optString("status", "");
				if (status.equals("1")) {
					JSONObject newinfo = jsonObject.optJSONObject("newinfo");
					// finalNO is kept for getSerialNumber, which sends it as payid.
					finalNO = newinfo.optString("num", "");
					final Bundle bundle = new Bundle();
					bundle.putString("action", "5");
					bundle.putString("ordernum", newinfo.optString("orderid"));// 订单id
					bundle.putString("amounts", newinfo.optString("sum"));// 总额
					bundle.putString("id", newinfo.optString("payid"));// 交易订单id
					bundle.putString("weight", newinfo.optString("weight"));// 重量
					bundle.putString("goldprice", newinfo.optString("goldprice"));
					bundle.putString("name", newinfo.optString("name"));
					SharedPreferences preferences = getSharedPreferences(
							"tj_ssm", MODE_PRIVATE);
					// Reads a stored boolean that defaults to true; only when it is false does the
					// dialog's callback close this screen after opening the order screen.
					final boolean taf = preferences.getBoolean("value", true);// 返回判断
					Utils.Dialog(LittleGoldActivity.this, "订单结果",
							"订单提交成功，请支付！", new Callback() {

								@Override
								public void callFinished() {
									goActivity(Licaidingdan.class, bundle);
									if (taf == false) {
										finish();
									}
								}
							});
				} else if (jsonObject.optString("status").equals("3")) {
					Toast.makeText(LittleGoldActivity.this, "使用余额支付成功", Toast.LENGTH_SHORT)
							.show();
					Bundle bundle = new Bundle();
					bundle.putString("action", "特价金");
					goActivity(PayOks.class, bundle);
					finish();
				} else {
					String errorMsg = jsonObject.optString("errormsg", "");
					Utils.Dialog(LittleGoldActivity.this,
							getString(R.string.dialog_normal_title), errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private void getSerialNumber() {// 银联模块
		if (Utils.CheckNetwork()) {
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request sends finalNO, so submitOrder must have succeeded first or an empty
			// payid is sent.
			params.add(new BasicNameValuePair("payid", finalNO));
			httpClient.Config("get",
					"https://www.shop.example/api/shoping/anzhuo", params,
					false);

			SinhaPipeMethod.MethodCallback listener = new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object result) {
					showLoading();
					if (err == null) {
						getSerialNumber((String) result);
					} else {
						int error = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						error = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: error;
						Utils.ShowToast(LittleGoldActivity.this, error);
					}
				}
			};

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, listener);
			method.start();
		} else {
			Utils.ShowToast(LittleGoldActivity.this,
					R.string.dialog_network_check_content);
		}
	}

	private void getSerialNumber(String result) {
		on: {
			try {
				if (result == null) {
					break on;
				}
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.optString("status", "");
				// On status "1" the "tn" value from the reply is passed with a fixed mode string
				// to UPPayAssistEx to open the payment activity; other statuses do nothing.
				if (status.equals("1")) {
					UPPayAssistEx.startPayByJAR(this, PayActivity.class, null,
							null, jsonObject.optString("tn"), "00");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as a cancelled activity, is ignored.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		// Only a "success" result leaves this screen, moving to the order total screen; other
		// results keep the user here.
		if (str.equals("success")) {
			Bundle bundle = new Bundle();
			bundle.putString("action", "5");
			goActivity(OrderTotal.class, bundle);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the balance is refreshed after the user comes back from logging
		// in or paying.
		if (Welvenix.APP.logined) {
			getYueInfo();
		}
	}

	@Override
	public void onClick(View v) {
		// The checks below are separate ifs, each comparing the clicked view by identity, so only
		// the matching branch acts.
		if (v == back) {
			finish();
		}
		if (v == useyueIB) {
			if (isUse) {
				isUse = false;
				useyueIB.setImageResource(R.drawable.switch_close);
			} else {
				isUse = true;
				useyueIB.setImageResource(R.drawable.switch_open);
			}
			// Toggling the balance switch changes the payable amount, so it is redrawn at once.
			heji();
		}
		if (v == aggrement) {
			Intent intent = new Intent(LittleGoldActivity.this, Browser.class);
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.shop.example/api/product/agreement/");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (v == product_details) {
			Intent intent = new Intent(LittleGoldActivity.this, Browser.class);
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.shop.example/api/Introduc/Mjb/");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (v == history_prices) {
			Bundle bundle = new Bundle();
			bundle.putString("url", "https://www.shop.example/api/account/His");
			goActivity(Browser.class, bundle);
		}
		if (v == submit_deal) {
			// The submit checks run in order: agreement ticked, trading open, logged in, no order
			// request in flight, then getLogin; a failure at any step shows its dialog or opens
			// the login screen.
			if (tag) {
				if (flag) {
					if (Welvenix.APP.logined) {
						if (isSubmiting) {
							Utils.Dialog(LittleGoldActivity.this,
									getString(R.string.dialog_tip),
									getString(R.string.dialog_submiting_content));
						} else if (Welvenix.APP.getLogin()) {
							createOrder();
						} else {
							Intent sentIntent = new Intent(this, Login.class);
							startActivity(sentIntent);
						}
					} else {
						goActivity(Login.class);
					}
				} else {
					Utils.Dialog(LittleGoldActivity.this,
							getString(R.string.dialog_tip), tip);
				}
			} else {
				Utils.Dialog(LittleGoldActivity.this,
						getString(R.string.Maijin_tip), "请阅读并同意协议");
			}
		}
		if (v == agreement_check) {
			if (tag) {
				tag = false;
				agreement_check
						.setImageResource(R.drawable.little_gold_check_false);
			} else {
				tag = true;
				agreement_check
						.setImageResource(R.drawable.little_gold_check_true);
			}
		}
	}

	private TextWatcher watcherSelectUnit = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String text = (s == null ? null : s.toString());
			System.out.println("------" + text);
			// An empty field or a trailing dot means no weight yet, so the count is reset before
			// the text is reparsed below.
			if (s == null || s.length() == 0 || text.endsWith(".")) {
				goldCount = 0.0;
			}
			// A dot third from the end means two decimals were typed, e.g. "12.34", which is cut
			// to "12.3"; setText calls this watcher again with the shorter text.
			if (text.length() > 3) {
				String pot = text.substring(text.length() - 3,
						text.length() - 2);
				if (pot.equals(".")) {
					buy_count.setText(text.substring(0, text.length() - 1));
				}
			}
			// 处理输入包含"."数值类型
			if (TextUtils.isEmpty(buy_count.getText().toString())) {
				goldCount = 0.0;
			} else if (buy_count.getText().toString().startsWith(".")) {
				// 输入框中的纯值
				goldCount = Double.valueOf("0" + buy_count.getText().toString());
				buy_count.setText("0.");
				buy_count.setSelection(2);
			} else {
				goldCount = Double.valueOf(buy_count.getText().toString());
			}
			// The total and payable amount are redrawn on every change so they always match the
			// current goldCount.
			calculateTotal();
			heji();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String inputText = s == null ? null : s.toString();
			// Empty text and a trailing dot are left alone so the user can still type a decimal
			// part.
			if (s != null && 0 != s.length() && !inputText.endsWith(".")) {
				int length = inputText.length();
				if (!Utils.isDecimal(inputText)) {// 不符合格式时删除最后一个字符
					// Deleting the last character reruns the watcher with the shortened text, so
					// each invalid keystroke is undone one character at a time.
					s.delete(length - 1, length);
				}
				calculateTotal();
				heji();
			}
		}
	};

	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Images are loaded through the shared image loader and options; the loading callbacks
			// below do nothing.
			Welvenix.imageLoader.displayImage(imageURL, imageView,
					Welvenix.imageLoaderOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	};
	/**
	 * The allowance used by the weight field's input filter in initUI.
	 */
	private static final int DECIMAL_DIGITS = 1;

	private void heji() {
		// The balance is parsed from yueStr on each call. Example: 2.5 × 280 = 700 with a balance
		// of 100 shows 600.00 when the switch is on and 700.00 when it is off.
		if (goldCount * todayPrice - Double.parseDouble(yueStr) > 0) {
			if (!isUse) {
				hejiTV.setText("￥"
						+ Utils.getDoubleFormate(String.valueOf(goldCount
								* todayPrice)));
			} else {
				hejiTV.setText("￥"
						+ Utils.getDoubleFormate(goldCount * todayPrice
								- Double.parseDouble(yueStr) + ""));
			}
		} else {
			if (!isUse) {
				hejiTV.setText("￥"
						+ Utils.getDoubleFormate(String.valueOf(goldCount
								* todayPrice)));
			} else {
				// With the switch on and a balance at least as large as the total, nothing is left
				// to pay.
				hejiTV.setText("￥0.00");
			}
		}
	}

	private void showLoading() {
		// Each call flips the overlay and the flag together, so calls must come in pairs, one when
		// a request starts and one when its callback runs, to end hidden.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
