/*
 * Runs the online sell-back screen for stored gold bars. It takes the chosen bar IDs and total
 * weight from the launching intent, fetches the per-gram price and service fee, and shows the
 * payout as weight times the difference between price and fee. Invoice choices come back from
 * InvoiceInfo through onActivityResult under request code 11 and are kept in string fields. The
 * submit button first opens an agreement page in Browser under request code 33, and only a 333
 * result from it calls submit(), which sends the IDs with the invoice fields. On status 1 or
 * 100200 it moves to the success screen.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SellGoldBar extends BaseActivity {

	/**
	 * Arrives as the totalWeightStr extra and is parsed into saleweight at startup, so it must
	 * hold a number string; Double.parseDouble throws on null or non-numeric text.
	 */
	private String totalWeightStr;// 条的总重量
	/**
	 * Read from the IDsStr extra and sent unchanged as the id parameter by submit().
	 */
	private String idsStr;// 金条的ID
	private String weightBackStr;

	private Button back, rules, submit;
	private TextView title, freeWeight;// 可提重量
	private TextView todayPrice;// 今日回购价格
	private TextView saleAmounts;// 变卖金额
	private RelativeLayout invoiceLayout;
	private TextView invoiceType;// 发票类型
	private TextView shouxufeiTV;

	private ImageView adIV;
	/**
	 * Starts empty and is filled only when the sell-info response has status 1; until then the
	 * agreement page receives an empty URL.
	 */
	private String urlStr = "";

	private RelativeLayout loadingLayout;

	private RelativeLayout DSB; // 定赎宝规则页面
	private ImageView img;

	/*
	 * 发票所需信息
	 */
	private String tip = null;
	/**
	 * Also decides which invoice fields submit() sends: any value other than 0 adds title, name
	 * and type.
	 */
	private String types = "0"; // 0为不开发票 1为纸质 2位电子
	/**
	 * Second-level invoice kind from the invoice screen; when it equals 2, taxpayer fields are
	 * also collected and sent.
	 */
	private String type = "";
	private String strtitle = ""; // title
	private String strname = ""; // 发票说明
	// 纸质信息
	private String tid = ""; // 抬头表示
	private String str_nums = ""; // 纳税人识别号
	private String str_addpho = ""; // 地址电话
	private String str_bank = ""; // 卡号银行
	// 电子信息
	private String emails = ""; // 发票到的邮箱

	/**
	 * Starts true so the invoice screen can open; loadTime(String) sets it false on status 0,
	 * keeping the server message in tip, and true again on status 1.
	 */
	private boolean tag = true;

	/**
	 * Filled from the scale field in loadInfo only when that field is non-empty; otherwise it
	 * keeps 0.
	 */
	private double rate = 0; // 回购费用率
	private double goldprice = 0; // 今日金价
	private double freeweight = 0; // 可变卖的克数
	/**
	 * Assigned only from totalWeightStr in initUI; it drives both the payout and the 0.001 gram
	 * threshold for opening the invoice screen.
	 */
	private double saleweight = 0; // 变卖的克数
	/**
	 * Serves as the extras of the agreement intent, so invoice data returned with 66 travels on to
	 * Browser; a -66 result resets it to an empty bundle.
	 */
	private Bundle bundle = new Bundle();

	/**
	 * While empty, submit() sends the sell request with IDs and invoice fields; otherwise it calls
	 * a separate endpoint with an empty parameter list.
	 */
	private String str_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_goldbar_online);

		// initUI must run first: it reads the extras and sets saleweight, which calculateTotal
		// needs when the sell-info response arrives.
		initUI();
		getSellInfo();

	}

	private void initUI() {
		adIV = (ImageView) findViewById(R.id.sal_online_ad_iv);
		adIV.setOnClickListener(this);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.sale_online_title_text));
		rules = (Button) findViewById(R.id.include_title_right);
		rules.setTextColor(getResources().getColor(R.color.text_gray2));
		rules.setVisibility(View.VISIBLE);

		freeWeight = (TextView) findViewById(R.id.sell_goldbar_sell_weight);
		todayPrice = (TextView) findViewById(R.id.sell_goldbar_today_price);
		saleAmounts = (TextView) findViewById(R.id.sell_goldbar_sale_amounts);
		invoiceLayout = (RelativeLayout) findViewById(R.id.sell_goldbar_invoice_layout);
		invoiceLayout.setOnClickListener(this);
		invoiceType = (TextView) findViewById(R.id.sell_goldbar_invoice_type);

		submit = (Button) findViewById(R.id.sell_goldbar_submit);
		submit.setOnClickListener(this);

		DSB = (RelativeLayout) findViewById(R.id.dsb);
		DSB.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.dsbimg);

		// getExtras() returns null when the intent has no extras, so the screen must be launched
		// with both totalWeightStr and IDsStr.
		Bundle bundleTemp = getIntent().getExtras();
		totalWeightStr = bundleTemp.getString("totalWeightStr");
		idsStr = bundleTemp.getString("IDsStr");

		freeWeight.setText(totalWeightStr);
		saleweight = Double.parseDouble(totalWeightStr);

		shouxufeiTV = (TextView) findViewById(R.id.sell_goldbar_online_shouxufei_tv);
	}

	/**
	 * 获取费率以及易投融广告栏跳转地址
	 */
	private void getSellInfo() {

		// Sends type 5. A status-1 reply's data object supplies how (the per-gram fee), price and
		// urls; any other status hides the ad banner.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("type", "5"));
			httpClient.Config("get",
					"https://www.goldshop.example/api/Safekeeping/sellinfo", pairs, false);
			new SinhaPipeMethod(httpClient,

			new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object data) {
					// The loading overlay is hidden before the result is examined, so it clears on
					// success and on every error path alike.
					Utils.animView(loadingLayout, false);
					if (err == null) {
						if (data != null) {
							try {
								JSONObject rootObject = new JSONObject(
										(String) data);

								if (rootObject.optString("status", "").equals(
										"1")) {
									JSONObject obj = rootObject
											.optJSONObject("data");
									shouxufeiTV.setText("卖出的黄金每克将扣除"
											+ obj.optString("how") + "元的服务费");

									// price must be numeric: Double.valueOf throws
									// NumberFormatException otherwise, and only JSONException is
									// caught here.
									goldprice = Double.valueOf(obj
											.optString("price"));

									todayPrice
											.setText(Utils
													.getDoubleFormate(goldprice
															+ "")
													+ "元/克");

									// goldprice must be assigned before this call because
									// calculateTotal reads the field. The fee "how" may have a
									// decimal part.
									calculateTotal(Double.parseDouble(obj
											.optString("how")));

									SharedPreferences sharedPreferences = getSharedPreferences(
											"Realname",
											Context.MODE_PRIVATE);
									String uid = sharedPreferences.getString(
											"uid", "");

									// 网页跳转地址
									urlStr = obj.optString("urls");
									// The saved uid becomes a path segment; with no uid stored the
									// URL simply ends in /uid/.
									urlStr = urlStr + "/uid/" + uid;

								} else {
									adIV.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// err is matched against the client's constants with ==, that is by
						// identity. A get error overrides the timeout mapping on the next line,
						// and any other error shows the generic system-error text.
						int msgId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						msgId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: msgId;
						Utils.ShowToast(SellGoldBar.this, msgId);
					}

				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}

	}

	/*
	 * 网络请求回购信息
	 */
	private void loadInfo() {
		// Fetches buy-back info. goldprice replaces the price field and its label, scale becomes
		// rate when present, and imgs is loaded into img. A non-1 status shows errormsg in a
		// dialog.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/buyback/", null,
					false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object data) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						if (null != data) {
							try {
								JSONObject jsonRoot = new JSONObject(data.toString());
								if (jsonRoot.optString("status").equals("1")) {
									JSONObject jsonObj = jsonRoot
											.optJSONObject("data");
									goldprice = Double.valueOf(jsonObj
											.optString("goldprice"));
									todayPrice.setText(Utils
											.getDoubleFormate(jsonObj
													.optString("goldprice"))
											+ "元/克");

									if (!jsonObj.optString("scale").equals("")) {
										rate = Double.valueOf(jsonObj
												.optString("scale"));
									}
									/*
									 * 加载广告图片
									 */
									String imgs = jsonObj.optString("imgs");
									// All four listener callbacks are empty, so progress and load
									// failures have no visible effect here.
									Welvenix.imageLoader.displayImage(imgs,
											img,
											Welvenix.imageLoaderOptions,
											new ImageLoadingListener() {

												@Override
												public void onLoadingStarted(
														String imageUri,
														View view) {
												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View view,
														FailReason failReason) {
												}

												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
												}

												@Override
												public void onLoadingCancelled(
														String imageUri,
														View view) {

												}
											});
								} else {
									Utils.Dialog(SellGoldBar.this,
											getString(R.string.Maijin_tip),
											jsonRoot.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int msgId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						msgId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: msgId;
						Utils.ShowToast(SellGoldBar.this, msgId);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/*
	 * 计算变卖总价 total=总克数*(今日金价-每克服务费)
	 */
	private void calculateTotal(double howshouxufei) {
		// Example: saleweight 10, goldprice 300 and a fee of 2.5 give 10 × 297.5 = 2975, formatted
		// by Utils.cutDoubleFormate2 and suffixed with 元. A fee above the price yields a negative
		// amount.
		saleAmounts.setText(Utils.cutDoubleFormate2(saleweight * (goldprice - howshouxufei) + "") + "元");
	}

	/**
	 * 是否正在交易
	 * */
	private void loadTime() {
		// Asks whether buy-back trading is open and passes the raw response text to
		// loadTime(String).
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/product/Ifbuyback/", null,
					false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object data) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						loadTime((String) data);
					} else {
						int msgId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						msgId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: msgId;
						Utils.ShowToast(SellGoldBar.this, msgId);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Status 0 closes trading and shows the message at once; status 1 reopens it. Any other
	 * status, null data or a parse failure leaves tag and tip unchanged. Every Exception is caught
	 * here, not just JSONException.
	 */
	private void loadTime(String data) {

		if (data != null) {
			try {
				JSONObject rootObject = new JSONObject(data);

				if (rootObject.optString("status", "").equals("0")) {
					tag = false;
					tip = rootObject.optString("errormsg");
					Utils.Dialog(SellGoldBar.this,
							getString(R.string.dialog_tip),
							rootObject.optString("errormsg"));
				} else if (rootObject.optString("status", "").equals("1")) {
					tag = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 11 is the invoice screen: 66 delivers a choice and -66 means no invoice.
		if (requestCode == 11) {// 发票信息
			if (resultCode == 66) {
				bundle = new Bundle();
				// The returned extras become the bundle later passed to the agreement page. types
				// and type are compared with equals below, so the invoice screen must supply both
				// what and type.
				bundle = data.getExtras();
				types = bundle.getString("what"); // 发票的类型
				strname = bundle.getString("content"); // 发票的备注说明
				strtitle = bundle.getString("title"); // 发票的抬头
				type = bundle.getString("type");
				if (types.equals("1")) { // 纸制
					invoiceType.setText("纸质发票");
					tid = data.getStringExtra("tid");
					// Paper invoices of type "2" carry taxpayer number, address/phone and bank
					// details; electronic ones of type "2" the taxpayer number alone.
					if (type.equals("2")) {
						str_nums = data.getStringExtra("identifynum");
						str_addpho = data.getStringExtra("dop");
						str_bank = data.getStringExtra("bankcard");
					}
				} else if (types.equals("2")) { // 电子
					invoiceType.setText("电子发票");
					emails = data.getStringExtra("email");
					if (type.equals("2")) {
						str_nums = data.getStringExtra("identifynum");
					}
				}
			} else if (resultCode == -66) {
				bundle = new Bundle();
				types = "0"; // 发票的类型
				invoiceType.setText("不开发票");
			}
		} else if (requestCode == 33) {// 协议页确认后提交
			// Only a 333 result from the agreement page sends the order; the overlay is shown here
			// and again inside submit().
			if (resultCode == 333) {
				weightBackStr = data.getStringExtra("weight");
				Utils.animView(loadingLayout, true);
				submit();
			}
		}
	}

	/**
	 * 提交回购
	 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();

			// For paper invoices tid is always added, and taxpayer details only when type is 2.
			// For electronic ones email is always added, and identifynum only when type is 2.
			if (str_id.equals("")) {
				pairs.add(new BasicNameValuePair("id", idsStr));
				pairs.add(new BasicNameValuePair("types", types));
				if (!types.equals("0")) {
					pairs.add(new BasicNameValuePair("title", strtitle));
					pairs.add(new BasicNameValuePair("name", strname));
					pairs.add(new BasicNameValuePair("type", type));
					if (types.equals("1")) // 纸质
					{
						pairs.add(new BasicNameValuePair("tid", tid));
						if (type.equals("2")) {
							pairs.add(new BasicNameValuePair("identifynum",
									str_nums));
							// Address/phone and bank card are sent together or not at all; both
							// must be non-empty for either to be added.
							if (str_addpho == null || str_addpho.equals("")
									|| str_bank.equals("")) {

							} else {
								pairs.add(new BasicNameValuePair("dop",
										str_addpho));
								pairs.add(new BasicNameValuePair("bankcard",
										str_bank));
							}
						}
					} else if (types.equals("2")) // 电子
					{
						pairs.add(new BasicNameValuePair("email", emails));
						if (type.equals("2")) {
							pairs.add(new BasicNameValuePair("identifynum",
									str_nums));
						}
					}
				}
				// Every parameter, invoice details included, travels in a GET request.
				httpClient.Config("get",
						"https://www.goldshop.example/api/Safekeeping/Sell", pairs, false);
			} else {
				httpClient.Config("get", "https://www.goldshop.example/api/card/Backinfo",
						pairs, false);
			}

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object data) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						submit((String) data);
					} else {
						int msgId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						msgId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: msgId;
						Utils.ShowToast(SellGoldBar.this, msgId);
					}

				}
			}).start();
		} else {
			// Without a network the overlay shown by onActivityResult is hidden and nothing is
			// sent, with no toast.
			Utils.animView(loadingLayout, false);
		}

	}

	/**
	 * 提交回购后返回值的处理
	 */
	private void submit(String data) {
		if (data != null) {
			try {
				JSONObject rootObject = new JSONObject(data);

				// Statuses 1 and 100200 both open SelledShenqingOK with choose set to 33 and close
				// this screen. 100404 shows the message field; any other status shows errormsg.
				// Null data does nothing.
				if (rootObject.optString("status", "").equals("1")) {
					Bundle arg = new Bundle();
					arg.putString("choose", "33");
					goActivity(SelledShenqingOK.class, arg);
					finish();
				} else if (rootObject.optString("status", "").equals("100200")) {
					Bundle arg = new Bundle();
					arg.putString("choose", "33");
					goActivity(SelledShenqingOK.class, arg);
					finish();
				} else if (rootObject.optString("status", "").equals("100404")) {
					Utils.Dialog(SellGoldBar.this,
							getString(R.string.dialog_normal_title),
							rootObject.optString("message", ""));
				} else {
					Utils.Dialog(SellGoldBar.this,
							getString(R.string.dialog_normal_title),
							rootObject.optString("errormsg", ""));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Each check is a separate if matching one view, so a click runs only the branch for its
		// own view.
		if (v == adIV) {
			goActivity(BarBack.class);
		}
		if (v == back) {
			finish();
		}
		if (v == rules) {
			DSB.setVisibility(View.VISIBLE);
		}
		if (v == DSB) {
			DSB.setVisibility(View.GONE);
		}
		if (v == invoiceLayout) {
			// When tag is false, trading is closed and the stored tip is shown instead. Otherwise,
			// a weight of 0.0005 g fails the threshold and gets the prompt, while 1.5 g opens
			// InvoiceInfo with amounts formatted from 3.0.
			if (tag) {
				if (saleweight >= 0.001) {
					Intent intent = new Intent(SellGoldBar.this,
							InvoiceInfo.class);
					Bundle bundle = new Bundle();
					bundle.putString("amounts",
							Utils.formatString(2 * saleweight));
					intent.putExtras(bundle);
					startActivityForResult(intent, 11);
				} else {
					Utils.Dialog(SellGoldBar.this,
							getString(R.string.dialog_tip),
							"请输入大于0.001克的卖出克数");
				}
			} else {
				Utils.Dialog(SellGoldBar.this,
						getString(R.string.dialog_tip), tip);
			}
		}
		if (v == submit) {
			// Users who are not authenticated go to ID-card verification instead. Otherwise action
			// and urlStr are added to the bundle, which may already hold invoice extras, and the
			// agreement page answers under request 33.
			if (Welvenix.APP.isAuther()) {
				Intent intent = new Intent(this, Browser.class);
				bundle.putString("action", "agreement_buy_back");
				bundle.putString("urlStr", urlStr);
				intent.putExtras(bundle);
				startActivityForResult(intent, 33);
			} else {
				goActivity(AuthenticateIDCard.class);
			}
		}
	}

}
