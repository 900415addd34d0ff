/*
 * Runs the invoice request screen: the user picks a paper or electronic invoice, a personal or
 * company title, a delivery address or an email, and a payment method, then submits. On creation
 * it reads the order id, invoice content and amount from the intent extras and fetches the default
 * address. Submitting sends the form to one of two invoice endpoints. For a paper invoice under
 * 5000, the returned order number then goes to the order endpoint, and the resulting payment id is
 * exchanged for payment data that launches the pay plugin or UPPayAssistEx. Fields such as flag,
 * what, type, did, payType, ordernum and url_num carry state between these asynchronous steps, so
 * each request relies on the previous callback having stored its value.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.alipay.PayResult;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 发票详情
*/
public class InvoiceDetails extends BaseActivity {

	// 加载框
	private RelativeLayout loadingLayout;
	// 返回
	private Button back;
	// 纸质发票
	private Button pagerInvoice;
	// 电子发票
	private Button electronicInvoice;
	// 个人
	private Button selectPerson;
	// 公司
	private Button selectCompany;
	// 输入名称
	private EditText inputName;
	// 输入名称提示
	private TextView nameTip;
	// 发票内容
	private TextView content;

	// 发票金额
	private TextView amounts;
	// 纸质发票布局
	private LinearLayout pagerLayout;
	// 电子发票布局
	private LinearLayout electronicLayout;
	// 更多信息
	private RelativeLayout more;
	// 默认地址布局
	private LinearLayout defaultLayout;
	// 地址布局
	private LinearLayout addLayout;

	/**
	 * These are filled either from the default-address response or from the address returned by
	 * the address manager, and they are displayed inside defaultLayout.
	 */
	private TextView receiveName;
	private TextView receivePhone;
	private TextView receiveCode;
	private TextView receiveDetails;
	// 支付方式布局
	private LinearLayout payLayout;
	// 支付宝
	private ImageButton aliPay;
	// 银联
	private ImageButton unionPay;
	// 输入邮箱
	private EditText inputEmails;
	// 提交
	private Button submit;

	/**
	 * True when a paper invoice is selected. It picks the paper endpoint and the address check on
	 * submit, and decides whether payment follows. It starts false to match what = "2", the
	 * electronic values.
	 */
	private boolean flag = false;
	/**
	 * Sent as "what": "1" for paper and "2" for electronic. onClick always sets it together with
	 * flag.
	 */
	private String what = "2";// 发票类型
	/**
	 * Order id taken from the "id" extra and sent as "id" on submit. It stays null if the extra is
	 * absent.
	 */
	private String str_id = null;
	/**
	 * Sent as "type": "1" for personal and "2" for company. checkForm only demands a name for a
	 * company title.
	 */
	private String type = "1";// 发票抬头

	/**
	 * Id of the chosen delivery address. Empty means none, which blocks a paper-invoice submit in
	 * onClick.
	 */
	private String did = "";// 地址

	/**
	 * Holds either "ali" or "union". It decides which id is read from the order response, which
	 * serial-number endpoint is called and which pay flow starts.
	 */
	private String payType = "ali";// 默认支付宝支付

	/**
	 * Request codes for startActivityForResult; the more-info screen uses 0x42 inline. Any other
	 * request code that returns data is treated as a payment result in onActivityResult.
	 */
	private int REQUESTADDCODE = 0x01;
	private int REQUESTDEFAULTCODE = 0x02;
	
	/**
	 * Order number and type returned by a successful paper-invoice submit. submitOrder sends both
	 * on to the order endpoint.
	 */
	private String ordernum = null;
	/**
	 * Payment id read from the order response ("id" for ali, "num" for union). It is sent as
	 * "payid" when fetching payment data.
	 */
	private String url_num = null;
	/**
	 * Stored together with ordernum from the submit response and sent as "type" to the order
	 * endpoint.
	 */
	private String str_type = null ;
	
	/**
	 * Extra company details returned by the more-info screen. They are sent only for a paper
	 * invoice, and only when all three are non-null.
	 */
	private String str_nums = null ;
	private String str_addpho = null ;
	private String str_bank= null ;


	/**
	 * Builds the views, applies the extras and starts the default-address request, all through
	 * initUI.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_details);
		initUI();
	}
	
	/**
	 * Set once a request is handed to the pay plugin. The next onResume consumes it and opens the
	 * invoice history, so returning from the plugin leads there.
	 */
	private boolean isZhifu = false;
	@Override
	protected void onResume() {
		super.onResume();
		if(isZhifu){
			// Cleared before navigating so that a later resume does not open the history again.
			isZhifu = false;
			goActivity(InvoiceHistory.class);
		}
	}

	/**
	 * Binds the views, registers this activity as the click listener for the interactive ones and
	 * applies the extras: "type" becomes the invoice content, "amounts" the amount and "id" the
	 * order id.
	 */
	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText(R.string.invoice_details_title_text);

		pagerInvoice = (Button) findViewById(R.id.invoice_details_pager_invoice);
		pagerInvoice.setOnClickListener(this);
		electronicInvoice = (Button) findViewById(R.id.invoice_details_electronic_invoice);
		electronicInvoice.setOnClickListener(this);

		selectPerson = (Button) findViewById(R.id.invoice_details_person);
		selectPerson.setOnClickListener(this);
		selectCompany = (Button) findViewById(R.id.invoice_details_company);
		selectCompany.setOnClickListener(this);
		inputName = (EditText) findViewById(R.id.invoice_details_input_name);
		nameTip = (TextView) findViewById(R.id.invoice_details_tip_name);
		content = (TextView) findViewById(R.id.invoice_details_invoice_content);
		amounts = (TextView) findViewById(R.id.invoice_details_invoice_amounts);

		pagerLayout = (LinearLayout) findViewById(R.id.invoice_details_pager_invoice_layout);

		more = (RelativeLayout) findViewById(R.id.invoice_details_invoice_more);
		more.setOnClickListener(this);

		addLayout = (LinearLayout) findViewById(R.id.invoice_details_add_layout);
		addLayout.setOnClickListener(this);

		defaultLayout = (LinearLayout) findViewById(R.id.invoice_details_default_layout);
		defaultLayout.setOnClickListener(this);
		receiveName = (TextView) findViewById(R.id.invoice_details_default_name);
		receivePhone = (TextView) findViewById(R.id.invoice_details_default_phone);
		receiveCode = (TextView) findViewById(R.id.invoice_details_default_zipcode);
		receiveDetails = (TextView) findViewById(R.id.invoice_details_default_details);

		payLayout = (LinearLayout) findViewById(R.id.invoice_details_pay_layout);
		aliPay = (ImageButton) findViewById(R.id.invoice_details_ali_pay);
		aliPay.setOnClickListener(this);
		unionPay = (ImageButton) findViewById(R.id.invoice_details_union_pay);
		unionPay.setOnClickListener(this);

		electronicLayout = (LinearLayout) findViewById(R.id.invoice_details_electronic_invoice_layout);
		inputEmails = (EditText) findViewById(R.id.invoice_details_input_emails);
		submit = (Button) findViewById(R.id.invoice_details_submit);
		submit.setOnClickListener(this);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			if (data.getString("type") != null) {
				content.setText(data.getString("type"));
			}
			if (data.getString("amounts") != null) {
				amounts.setText(data.getString("amounts"));
				// Payment choices are offered only below 5000. For example "4800" shows payLayout
				// and "5000" hides it. submit uses the same threshold to decide whether payment
				// follows.
				if (Double.valueOf(data.getString("amounts")) < 5000) {
					payLayout.setVisibility(View.VISIBLE);
				} else {
					payLayout.setVisibility(View.GONE);
				}
			} else {
				// With no amount extra, the payment choices stay visible.
				payLayout.setVisibility(View.VISIBLE);
			}

			if (data.getString("id") != null) {
				str_id = data.getString("id");
			}
		}
		// 加载默认地址
		loadDefaultAddress();
	}

	/** 加载默认地址 */
	private void loadDefaultAddress() {
		// Shows the loading overlay, then GETs the default address. The callback hides the overlay
		// and passes the body to loadDefaultAddress(String), or shows a toast chosen by the error
		// kind.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// 获取默认地址
			httpClient.Config("get", "https://www.shop.example/api/account/getdaddress/", null,
					false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						public void CallFinished(String error, Object result) {
							Utils.animView(loadingLayout, false);
							if (error == null) {
								loadDefaultAddress((String) result);
							} else {
								// Timeout and get-data errors each have their own message; any
								// other error shows the generic system error.
								Utils.ShowToast(
										InvoiceDetails.this,
										error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));
							}
						}
					});
			httpMethod.start();
		} else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}

	/**
	 * Parses the default-address body. Only status "1" with a "data" object shows the address and
	 * stores its id in did; any other status shows the add-address layout instead. A null body
	 * changes nothing. The layouts are switched before getString runs, so a missing field throws
	 * after the switch, the exception is only printed, and the remaining fields stay unset.
	 */
	private void loadDefaultAddress(String result) {
		try {
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optString("status", "")
						.equals("1")
						&& jsonObject.optJSONObject("data") != null) {
					addLayout.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);

					JSONObject object = jsonObject.getJSONObject("data");
					receiveName.setText(object.getString("name"));
					receivePhone.setText(object.getString("phone"));
					receiveCode.setText(object.getString("zipcode"));
					// Here the address parts are joined with no separator, whereas the picker
					// result in onActivityResult puts "-" after the province.
					receiveDetails.setText(object.getString("ads_prov")
							+ object.getString("ads_city")
							+ object.getString("ads_area")
							+ object.getString("ads_street"));
					did = object.getString("id");
				} else {
					defaultLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent skips every branch, whatever the request code.
		if (data != null) {
			if (requestCode == REQUESTDEFAULTCODE) {
				// With result code -9, only a "data" value of "0" clears did and switches back to
				// the add-address layout; any other value keeps the current address.
				if (resultCode == -9) {
					String returnString = data.getStringExtra("data");
					if (returnString.equals("0")) {
						did = "";
						defaultLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// 返回的是地址
					try {
						// Any other result code carries the chosen address as JSON. optString
						// turns missing fields into empty strings, so only malformed JSON reaches
						// the catch.
						JSONObject jsonObject = new JSONObject(data.getStringExtra("data"));
						receiveName.setText(jsonObject.optString("name", ""));
						receivePhone.setText(jsonObject.optString("phone", ""));
						receiveCode.setText(jsonObject.optString("zipcode", ""));
						receiveDetails.setText(jsonObject.optString("ads_prov", "")
										+ "-" + jsonObject.optString("ads_city", "")
										+ jsonObject.optString("ads_area", "")
										+ jsonObject.optString("ads_street", ""));
						did = jsonObject.optString("id", "");
						addLayout.setVisibility(View.GONE);
						defaultLayout.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == REQUESTADDCODE) {
				// 添加地址
				loadDefaultAddress();
			} else if (requestCode == 0x42) {
				//更多信息回调
				if(data.getExtras() != null){
					// Stored for a later paper submit. If any of the three is null, all three are
					// left out of the request.
					str_nums = data.getExtras().getString("nums");
					str_addpho = data.getExtras().getString("addpho");
					str_bank = data.getExtras().getString("bank");
				}
			} else {
				/**
				 * 银联支付返回码
				 */
				String str = data.getExtras().getString("pay_result");
				// On success the history opens and this screen closes. Cancel and failure only
				// show a toast, so the form stays open.
				if (str.equals("success")) {
					// 跳转历史记录
					goActivity(InvoiceHistory.class);
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					this.finish();

				} else if (str.equals("cancel")) {
					Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				} else if (str.equals("faild")) {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** 表单验证 */
	private boolean checkForm() {
		// An empty name fails only for a company title. For a personal title the field is filled
		// with "个人", so the submitted title is never empty.
		if (inputName.getText().toString() == null
				|| inputName.getText().toString().equals("")) {
			if (!type.equals("1")) {
				Utils.Dialog(this, getString(R.string.Maijin_tip), "请输入公司名称");
				return false;
			}else{
				inputName.setText("个人");
			}
		}
		return true;
	}

	/** 提交数据 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// Every submit sends id, type, what, title and content. The invoice kind then adds
			// either the address fields or the email.
			param.add(new BasicNameValuePair("id", str_id));
			param.add(new BasicNameValuePair("type", type));// 发票抬头
			param.add(new BasicNameValuePair("what", what));// 纸质发票类型
			param.add(new BasicNameValuePair("title", inputName.getText()
					.toString()));// 发票名称

			param.add(new BasicNameValuePair("name", content.getText()
					.toString()));// 发票内容
			if (flag) {
				// 纸质发票
				param.add(new BasicNameValuePair("tid", did));// 地址id
				// The three company details go out only as a complete set.
				if(str_nums != null){
					if(str_addpho != null){
						if(str_bank != null){
							param.add(new BasicNameValuePair("identifynum", str_nums));
							param.add(new BasicNameValuePair("dop", str_addpho));
							param.add(new BasicNameValuePair("bankcard", str_bank));
						}
					}
				}
				
				httpClient.Config("get", "https://www.shop.example/api/Invoice/Invoicego", param, false);
			} else {
				// 电子发票
				param.add(new BasicNameValuePair("email", inputEmails.getText()
						.toString().replace(" ", "")));// 邮箱

				// Spaces are stripped from the email before it is sent, and the electronic
				// endpoint differs from the paper one.
				httpClient.Config("get", "https://www.shop.example/api/Invoice/Invoicegodz", param, false);
			}
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						public void CallFinished(String error, Object result) {
							Utils.animView(loadingLayout, false);
							if (error == null) {
								if (result != null) {
									try {
										JSONObject object = new JSONObject(
												result.toString());
										if (object.optString("status").equals(
												"1")) {
											System.out.println("resutl=="
													+ result);

											// Only a paper invoice under 5000 goes on to payment.
											// For example, "3200yuan" parses as 3200 and calls
											// submitOrder with the stored ordernum and type. An
											// amount of 5000 or more, or any electronic invoice,
											// just opens the history and closes this screen.
											if (flag) {
												if (Double
														.valueOf(amounts
																.getText()
																.toString()
																.replaceAll(
																		"yuan",
																		"")) < 5000) {
													ordernum = object.optString("ordernum");
													str_type = object.optString("type");
													submitOrder();
												} else {
													goActivity(InvoiceHistory.class);
													finish();
												}
											} else {
												goActivity(InvoiceHistory.class);
												finish();
											}

										} else {
											// Any status other than "1" shows the server's
											// errormsg and leaves the form open.
											Utils.Dialog(
													InvoiceDetails.this,
													getString(R.string.Maijin_tip),
													object.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								Utils.ShowToast(
										InvoiceDetails.this,
										error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));
							}
						}
					});
			httpMethod.start();
		} else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}

	/** 提交订单 */
	private void submitOrder() {
		if (Utils.CheckNetwork()) {
			// checkForm runs again here. For a personal title it may fill the name field, even
			// though the invoice was already submitted.
			if (checkForm()) {
				Utils.animView(loadingLayout, true);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// The submit callback stored ordernum and str_type just before this call.
				param.add(new BasicNameValuePair("ordernum", ordernum));
				param.add(new BasicNameValuePair("type", str_type));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				// 提交订单
				httpClient.Config("get", "https://www.shop.example/api/account/order/", param,
						false);
				SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient,
						new SinhaPipeMethod.MethodCallback() {
							public void CallFinished(String error,
									Object result) {
								Utils.animView(loadingLayout, false);
								if (error == null) {
									submitOrder((String) result);
								} else {
									Utils.ShowToast(
											InvoiceDetails.this,
											error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
													: (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
															: R.string.dialog_system_error_content));
								}
							}
						});
				httpMethod.start();
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 提交订单回调
	 * 
	 * @param result
	 */
	private void submitOrder(String result) {
		Utils.Log(result);
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// On status "1", the payment id is read from the "res" object according to
				// payType, and getSerialNumber then sends it. Any other status shows errormsg in a
				// dialog.
				if (jsonObject.optString("status", "").equals("1")) {
					JSONObject res = jsonObject.optJSONObject("res");
					if (payType.equals("ali")) {
						url_num = res.optString("id");
					} else if (payType.equals("union")) {
						url_num = res.optString("num");
					}
					getSerialNumber();
				} else {
					Utils.Dialog(this,
							getString(R.string.dialog_normal_title),
							jsonObject.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 获取流水号 */
	private void getSerialNumber() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// submitOrder(String) set url_num just before this call. The endpoint depends on
			// payType.
			param.add(new BasicNameValuePair("payid", url_num));
			if (payType.equals("ali")) {
				httpClient.Config("get", "https://www.shop.example/api/pay/Gopayjuhe/typeurl/2", param, false);
			} else if (payType.equals("union")) {
				httpClient.Config("get", "https://www.shop.example/api/shoping/anzhuo", param, false);
			}
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						public void CallFinished(String error, Object result) {
							Utils.animView(loadingLayout, false);
							if (error == null) {
								getSerialNumber((String) result);
							} else {
								Utils.ShowToast(
										InvoiceDetails.this,
										error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));
							}
						}
					});
			httpMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	
	/**
	 * 支付宝支付
	 */
	private void payAliPay(String str) {

		// Hands appPayRequest to the unified pay plugin with channel "02" as it stands. It then
		// marks isZhifu so that onResume moves to the history when the user returns.
		final UnifyPayRequest msg = new UnifyPayRequest();
		msg.payChannel = "02";
		msg.payData = str;
		final UnifyPayPlugin pluginAl = UnifyPayPlugin.getInstance(this);
		pluginAl.sendPayRequest(msg);
		isZhifu = true;
	}

	/**
	 * Parses the payment-data body. With status "1" and payType "ali", data.appPayRequest goes to
	 * payAliPay. Otherwise UPPayAssistEx starts with the top-level "tn" value and mode "00", and
	 * the final branch of onActivityResult reads its "pay_result". Any other status does nothing
	 * visible.
	 */
	private void getSerialNumber(String result) {
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optString("status", "").equals("1")) {
					JSONObject data = jsonObject.optJSONObject("data");
					if (payType.equals("ali")) {
						payAliPay(data.optString("appPayRequest"));
					} else {
						UPPayAssistEx.startPayByJAR(InvoiceDetails.this,
								PayActivity.class, null, null,
								jsonObject.optString("tn"), "00");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取签名类型。
	 */
	private String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Shows the pay task's SDK version string in a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 carries a raw pay result string. "9000" shows success and opens the
			// history, "8000" reports that confirmation is pending, and anything else reports
			// failure. The screen closes in every case.
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(InvoiceDetails.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					goActivity(InvoiceHistory.class);

				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(InvoiceDetails.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(InvoiceDetails.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				finish();
			}
			}
		}

	};

	public void onClick(View v) {
		super.onClick(v);
		if (v == back)
			finish();
		// Each check tests one view. The invoice-kind buttons set what and flag together, swap the
		// paper and electronic layouts and move the highlight colour.
		if (v == pagerInvoice) {
			what = "1";

			flag = true;
			pagerLayout.setVisibility(View.VISIBLE);
			electronicLayout.setVisibility(View.GONE);
			pagerInvoice.setBackgroundResource(R.drawable.invoice_select_background);
			pagerInvoice.setTextColor(Color.parseColor("#ffd65645"));
			electronicInvoice.setBackgroundResource(R.drawable.invoice_normal_background);
			electronicInvoice.setTextColor(Color.parseColor("#ff000000"));
		}
		if (v == electronicInvoice) {
			what = "2";

			flag = false;
			pagerLayout.setVisibility(View.GONE);
			electronicLayout.setVisibility(View.VISIBLE);
			pagerInvoice.setBackgroundResource(R.drawable.invoice_normal_background);
			pagerInvoice.setTextColor(Color.parseColor("#ff000000"));
			electronicInvoice.setBackgroundResource(R.drawable.invoice_select_background);
			electronicInvoice.setTextColor(Color.parseColor("#ffd65645"));
		}
		if (v == selectPerson) {
			type = "1";

			selectPerson.setBackgroundResource(R.drawable.invoice_select_background);
			selectCompany.setBackgroundResource(R.drawable.invoice_normal_background);

			inputName.setHint(getString(R.string.invoice_details_input_person_name_hint_text));
			nameTip.setText(getString(R.string.invoice_details_person_name_text));

			// The more-info entry is shown only for a company title. Switching back to personal
			// hides it but keeps any details already held in str_nums, str_addpho and str_bank.
			more.setVisibility(View.GONE);
		}
		if (v == selectCompany) {
			type = "2";

			selectPerson.setBackgroundResource(R.drawable.invoice_normal_background);
			selectCompany.setBackgroundResource(R.drawable.invoice_select_background);

			inputName.setHint(getString(R.string.invoice_details_input_company_name_hint_text));
			nameTip.setText(getString(R.string.invoice_details_company_name_text));

			more.setVisibility(View.VISIBLE);

		}
		if (v == more) {
			Intent intent = new Intent(this,MoreInfo.class);
			startActivityForResult(intent, 0x42);
		}

		// Both address layouts open the address manager with tag 1 under REQUESTDEFAULTCODE, so
		// picks and deletions both arrive in that branch of onActivityResult.
		if (v == addLayout || v == defaultLayout) {
			Intent intent = new Intent(this, ManageAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("tag", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUESTDEFAULTCODE);
		}

		if (v == aliPay) {
			// Here payType only changes the icons; submitOrder(String) and getSerialNumber read it
			// later.
			payType = "ali";
			aliPay.setImageResource(R.drawable.shopping_cart_goods_selected);
			unionPay.setImageResource(R.drawable.shopping_cart_goods_normal);
		}
		if (v == unionPay) {
			payType = "union";
			unionPay.setImageResource(R.drawable.shopping_cart_goods_selected);
			aliPay.setImageResource(R.drawable.shopping_cart_goods_normal);
		}

		// The submit path runs checkForm first. A paper invoice then needs a chosen address in
		// did, and an electronic one needs a non-empty email that passes Utils.checkEmaile. Only
		// then does submit() send the request.
		if (v == submit) {
			if (checkForm()) {
				if (flag) {
					if (did != null && !did.equals("")) {
						submit();
					} else {
						Utils.Dialog(this, getString(R.string.Maijin_tip), "地址不能为空,请填写！");
					}
				} else {
					if (inputEmails.getText().toString() != null
							&& !inputEmails.getText().toString().equals("")) {
						if (Utils.checkEmaile(inputEmails.getText().toString())) {
							submit();
						} else {
							Utils.Dialog(this, getString(R.string.Maijin_tip),
									"邮箱格式不正确");
						}
					} else {
						Utils.Dialog(this, getString(R.string.Maijin_tip), "邮箱不能为空");
					}
				}
			}
		}
	}
}
