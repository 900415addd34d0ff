/*
 * Shows an agreement or payment page in a WebView chosen by the launching intent's "action" extra,
 * and lets the page send agreement forms back to the app. Page scripts call the naticeMethod
 * bridge, which checks the fields and posts a coded Message to handlerWeb. The handler forwards
 * each code to one of three request methods, and each sends a GET through SinhaPipeClient and
 * reports errors as toasts. The isSubmiting flag is shared by the bridge, the handler and the
 * request callbacks, and holds off a second submission until the first callback returns. A Timer
 * is replaced on every page start and cancelled on finish, error, link hand-off and destroy.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金条介绍及协议页面，通过 WebView 加载并提交协议信息
 */
public class GoldBarIntroduce extends Activity implements View.OnClickListener {

	private Button back, buy, productBuy;
	private RelativeLayout buy_layout;
	private RelativeLayout layoutLoading;
	private WebView viewWeb;
	private TextView viewTitle;

	/**
	 * Created in loadUrl only when url is non-empty, in the same branch that registers the bridge,
	 * so bridge methods always find it set.
	 */
	private Handler handlerWeb = null;
	private Timer timerWeb;

	private Bundle bundle;
	private String url;

	private String did = "";

	private String title;

	// 页面类型
	private String action = "";

	/**
	 * Filled only when product, order_no and order_id_no are all in the extras; the buy and proxy
	 * requests send orderNo and orderIdNo.
	 */
	private String product = "";
	/**
	 * Read from the "weight" extra and appended to the buy-back agreement URL.
	 */
	private String buyBackWeight = "";

	private String orderNo = "";
	private String orderIdNo = "";

	private String finalNO = "";
	private String finalSum = "";

	/**
	 * Set true when a request starts and false again in its callback, on success or failure. While
	 * it is true, bridge calls show a "submitting" dialog and the handler drops codes 1 to 3.
	 */
	private boolean isSubmiting = false;

	private double yintiao_id= -1;
	private double box_id=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_bar_introduce);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the page-load timer so its thread does not outlive the activity.
		if (timerWeb != null) {
			timerWeb.cancel();
		}
		super.onDestroy();
	}

	public void initView() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		viewTitle = (TextView) findViewById(R.id.gold_bar_introduce_title_text);
		back = (Button) findViewById(R.id.gold_bar_introduce_title_back_button);
		back.setOnClickListener(this);

		productBuy = (Button) findViewById(R.id.gold_bar_introduce_title_product_buy);
		productBuy.setOnClickListener(this);

		viewWeb = (WebView) findViewById(R.id.gold_bar_introduce_content_view);
		viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		viewWeb.getSettings().setDomStorageEnabled(true);
		viewWeb.getSettings().setAllowFileAccess(true);
		viewWeb.getSettings().setUseWideViewPort(true);
		viewWeb.getSettings().setLoadWithOverviewMode(true);

		buy = (Button) findViewById(R.id.gold_bar_introduce_buy_button);
		buy.setOnClickListener(this);

		// Every extra below is optional; with no bundle the fields keep their defaults and action
		// falls back to "normal".
		bundle = getIntent().getExtras();

		if (bundle != null && bundle.getString("action") != null) {
			action = bundle.getString("action");
		} else {
			action = "normal";
		}

		if (bundle != null && bundle.getString("url") != null) {
			url = bundle.getString("url");
		}
		if (bundle != null && bundle.getString("did") != null) {
			did = bundle.getString("did");
		}
		// Bundle.getDouble returns 0.0 for a missing key, which passes this check, so an absent
		// extra stores 0; only an explicit -1 leaves the field at -1.
		if (bundle != null && -1 != bundle.getDouble("yintiao_id")) {
			yintiao_id = bundle.getDouble("yintiao_id");
		}
		if (bundle != null && -1 != bundle.getDouble("box_id")) {
			box_id = bundle.getDouble("box_id");
		}
	
		// The three order extras are taken together: if any one is missing, all three keep their
		// empty defaults.
		if (bundle != null && bundle.getString("product") != null && bundle.getString("order_no") != null && bundle.getString("order_id_no") != null) {
			product = bundle.getString("product");
			orderNo = bundle.getString("order_no");
			orderIdNo = bundle.getString("order_id_no");
		}
		if(bundle != null && bundle.getString("weight") != null){
			buyBackWeight = bundle.getString("weight");
		}

		// agreement_buy_back sets no title here, so onReceivedTitle later fills the empty title
		// view with the page's own title.
		switch (action) {
		case "agreement_buy":
			// 买比
			viewTitle.setText(R.string.agreement_buy);
			if (product != null) {
				switch (product) {

				}
			}
			break;
		case "agreement_buy_back":
			// 买比回购
			url = "https://www.goldshop.example/api/Agreement/huigou/?weight=" + buyBackWeight;
			break;
		case "agreement_proxy":
			// 授权协议
			viewTitle.setText(R.string.agreement_proxy);
			break;
		case "pay":
			viewTitle.setText(R.string.pay_order);
			break;
		default:
			viewTitle.setText(title);

			break;
		}

		// Loads nothing when url is still empty, e.g. action "normal" without a url extra.
		loadUrl();
	}

	private void loadUrl() {
		Utils.Log("--" + url);
		// An empty url skips all WebView setup, so neither the handler nor the bridge exists for
		// this activity.
		if (!TextUtils.isEmpty(url)) {

			// Built here on the main thread (loadUrl is reached from onCreate). Messages the
			// bridge sends from the WebView's script thread are therefore handled on the UI
			// thread, where views and requests can be touched.
			handlerWeb = new Handler() {
				public void handleMessage(Message msg) {
					String[] mArray = (String[]) msg.obj;
					if (msg.what != 0 && (isSubmiting || !isAppPage(viewWeb.getUrl()))) {
						return;
					}
					switch (msg.what) {
					case 0:
						// 停止页面加载
						viewWeb.stopLoading();
						break;
					case 1:
						// 买比按钮
						postAgreementBuy(mArray[0], mArray[1], mArray[2], mArray[3], mArray[4], mArray[5]);
						break;
					case 2:
						// 委托
						postAgreementProxy(mArray[0], mArray[1], mArray[2], mArray[3], mArray[4], mArray[5], mArray[6], mArray[7]);
						break;
					case 3:
						// 买比回购
						postAgreementBuyBack(mArray[0], mArray[1], mArray[2], mArray[3], mArray[4], mArray[5], mArray[6], mArray[7]);
						break;
					}
				};
			};

			// Exposes a JavaScriptInf instance to page scripts under the name naticeMethod.
			viewWeb.addJavascriptInterface(new JavaScriptInf(), "naticeMethod");

			viewWeb.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// Keeps a title already set from the action; only an empty title view takes
					// the page title.
					if (TextUtils.isEmpty(viewTitle.getText()))
						viewTitle.setText(title);
				}
			});

			try {
				viewWeb.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						// Cancels the previous page's timer before replacing it, so at most one is
						// scheduled at a time.
						if (timerWeb != null) {
							timerWeb.cancel();
						}
						timerWeb = new Timer();
						TimerTask timer = new TimerTask() {
							@Override
							public void run() {
							}
						};
						// First run after 30 seconds, then every millisecond until cancelled.
						timerWeb.schedule(timer, 30000, 1);
						// Shows the loading overlay, which onPageFinished or onReceivedError
						// hides.
						Utils.animView(layoutLoading, true);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// The catch keeps any exception here, such as a null timer, from leaving
						// the callback.
						try {
							timerWeb.cancel();
							timerWeb.purge();
							Utils.animView(layoutLoading, false);
						} catch (Exception e) {
						}
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// 协议页面中的链接交给浏览器页面打开
						if(action.equals("agreement_buy") || action.equals("agreement_buy_back") || action.equals("agreement_proxy")){
							timerWeb.cancel();
							timerWeb.purge();
							Bundle bundle = new Bundle();
							bundle.putString("url", url);
							Intent intent = new Intent(Welvenix.APP, Browser.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtras(bundle);
							startActivity(intent);
							return true;
						}
						return false;
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						// Hides the overlay and stops the timer on a load error, as onPageFinished
						// does on success.
						Utils.animView(layoutLoading, false);
						timerWeb.cancel();
						timerWeb.purge();
					}
				});
			} catch (Exception e) {
			}

			// The Referer header goes only with this first request, not with later in-page
			// navigation.
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", "https://www.goldshop.example/redirect");

			try {
				viewWeb.loadUrl(url, extraHeaders);
			} catch (Exception e) {
			}
		}

	}

	private static boolean isAppPage(String pageUrl) {
		if (TextUtils.isEmpty(pageUrl)) {
			return false;
		}
		Uri uri = Uri.parse(pageUrl);
		return "https".equalsIgnoreCase(uri.getScheme()) && "www.goldshop.example".equalsIgnoreCase(uri.getHost());
	}

	// 买币协议
	private void postAgreementBuy(String goods_name, String goods_num, String goods_weight, String agreement_money_all, String agreement_money_first, String agreement_money_last) {
		// Without a network a toast is shown, nothing is sent and isSubmiting stays false.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			// Set before the request starts, so a second bridge call in between is held off.
			isSubmiting = true;
			List<NameValuePair> sendParams = new ArrayList<NameValuePair>();

			// Server keys don't follow the argument names. The sixth argument goes as agree, the
			// first as username, the third as idcard, the fourth as phone and the second as
			// address; the fifth is not sent.
			sendParams.add(new BasicNameValuePair("agree", agreement_money_last));
			sendParams.add(new BasicNameValuePair("num", orderNo));
			sendParams.add(new BasicNameValuePair("ordernum", orderIdNo));
			sendParams.add(new BasicNameValuePair("username", goods_name));
			sendParams.add(new BasicNameValuePair("idcard", goods_weight));
			sendParams.add(new BasicNameValuePair("phone", agreement_money_all));
			sendParams.add(new BasicNameValuePair("address", goods_num));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/product/checkagreementb/", sendParams, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errorString, Object responseObject) {
					Utils.animView(layoutLoading, false);
					// Cleared on success and on failure, so the page can submit again.
					isSubmiting = false;
					if (errorString == null) {
						postAgreementBuy((String) responseObject);
					} else {
						int errorRes = R.string.dialog_system_error_content;
						// Error strings are compared by reference against the client's constants.
						// A timeout and a fetch failure get their own messages; anything else gets
						// the generic system error.
						if (errorString == SinhaPipeClient.ERR_TIME_OUT) {
							errorRes = R.string.dialog_network_error_timeout;
						}
						if (errorString == SinhaPipeClient.ERR_GET_ERR) {
							errorRes = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(GoldBarIntroduce.this, errorRes);
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Only logs the response; the user sees nothing on success.
	 */
	private void postAgreementBuy(String result) {
		Utils.Log(result);
	}

	// 买比回购
	private void postAgreementBuyBack(String goods_name, String goods_num, String goods_weight, String agreement_money_all, String agreement_money_first, String agreement_money_last, String certificate_name,
			String certificate_num) {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			isSubmiting = true;
			List<NameValuePair> sendParams = new ArrayList<NameValuePair>();

			// Positional arguments go out as follows: eighth as agree, first as num, second as
			// weight, third as username, fifth as idcard, sixth as phone, fourth as address. The
			// seventh argument and the order numbers are not included.
			sendParams.add(new BasicNameValuePair("agree", certificate_num));
			sendParams.add(new BasicNameValuePair("num", goods_name));
			sendParams.add(new BasicNameValuePair("weight", goods_num));
			sendParams.add(new BasicNameValuePair("username", goods_weight));
			sendParams.add(new BasicNameValuePair("idcard", agreement_money_first));
			sendParams.add(new BasicNameValuePair("phone", agreement_money_last));
			sendParams.add(new BasicNameValuePair("address", agreement_money_all));
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/CheckAgreement/", sendParams, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errorString, Object responseObject) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					// The response body is ignored; only errors give feedback.
					if (errorString != null) {
						int errorRes = R.string.dialog_system_error_content;
						if (errorString == SinhaPipeClient.ERR_TIME_OUT) {
							errorRes = R.string.dialog_network_error_timeout;
						}
						if (errorString == SinhaPipeClient.ERR_GET_ERR) {
							errorRes = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(GoldBarIntroduce.this, errorRes);
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void postAgreementProxy(String goods_name, String goods_num, String goods_weight, String agreement_money_all, String agreement_money_first, String agreement_money_last, String certificate_name,
			String certificate_num) {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			isSubmiting = true;
			List<NameValuePair> sendParams = new ArrayList<NameValuePair>();
			// Sends orderNo and orderIdNo along with the form. The eighth argument goes as agree,
			// the first as username, the third as idcard, the fourth as phone, the second as
			// address, the fifth as bank and the sixth as bankid; the seventh is not sent.
			sendParams.add(new BasicNameValuePair("agree", certificate_num));
			sendParams.add(new BasicNameValuePair("num", orderNo));
			sendParams.add(new BasicNameValuePair("ordernum", orderIdNo));
			sendParams.add(new BasicNameValuePair("username", goods_name));
			sendParams.add(new BasicNameValuePair("idcard", goods_weight));
			sendParams.add(new BasicNameValuePair("phone", agreement_money_all));
			sendParams.add(new BasicNameValuePair("address", goods_num));
			sendParams.add(new BasicNameValuePair("bank", agreement_money_first));
			sendParams.add(new BasicNameValuePair("bankid", agreement_money_last));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/product/checkagreementa/", sendParams, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errorString, Object responseObject) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (errorString == null) {
						postAgreementProxy((String) responseObject);
					} else {
						int errorRes = R.string.dialog_system_error_content;
						if (errorString == SinhaPipeClient.ERR_TIME_OUT) {
							errorRes = R.string.dialog_network_error_timeout;
						}
						if (errorString == SinhaPipeClient.ERR_GET_ERR) {
							errorRes = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(GoldBarIntroduce.this, errorRes);
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void postAgreementProxy(String result) {
		Utils.Log(result);
		// Status "1" means success and shows nothing. Any other value, including a missing status,
		// shows the server's errormsg in a dialog. A null result does nothing, and unparseable
		// JSON is only logged.
		if (result != null) {
			try {
				JSONObject mjson = new JSONObject(result);

				String status = mjson.optString("status", "");
				if (!status.equals("1")) {
					// 返回失败
					Utils.Dialog(GoldBarIntroduce.this, getString(R.string.dialog_normal_title), mjson.optString("errormsg", ""));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The back and buy buttons both just close the page.
		if (view == back) {
			finish();
		}

		if (view == buy) {
			finish();
		}
	}

	/**
	 * Page scripts call these methods on the WebView's own background thread, not the UI thread,
	 * so they only validate and hand work to handlerWeb.
	 */
	final class JavaScriptInf {

		@JavascriptInterface
		public void submitAgreementBuy(String goods_name, String goods_num, String goods_weight, String agreement_money_all, String agreement_money_first, String agreement_money_last) {
			// While a request is in flight, a repeat call shows a "submitting" dialog and sends
			// nothing.
			if (isSubmiting) {
				Utils.Dialog(GoldBarIntroduce.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {
				// Every argument must be non-empty; one blank field shows a single form error
				// dialog.
				if (TextUtils.isEmpty(goods_name) || TextUtils.isEmpty(goods_num) || TextUtils.isEmpty(goods_weight) || TextUtils.isEmpty(agreement_money_all) || TextUtils.isEmpty(agreement_money_first)
						|| TextUtils.isEmpty(agreement_money_last))
					Utils.Dialog(GoldBarIntroduce.this, getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_webview_all));
				else {
					// Code 1 makes the handler call postAgreementBuy with the six values in this
					// order.
					Message msg = handlerWeb.obtainMessage(1, new String[] { goods_name, goods_num, goods_weight, agreement_money_all, agreement_money_first, agreement_money_last });
					handlerWeb.sendMessage(msg);
				}
			}
		}

		@JavascriptInterface
		public void submitAgreementBuyBack(String certificate_name, String certificate_num, String goods_name, String goods_num, String goods_weight, String agreement_money_all, String agreement_money_first,
				String agreement_money_last) {
			if (isSubmiting) {
				Utils.Dialog(GoldBarIntroduce.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {
				if (TextUtils.isEmpty(goods_name) || TextUtils.isEmpty(goods_num) || TextUtils.isEmpty(goods_weight) || TextUtils.isEmpty(agreement_money_all) || TextUtils.isEmpty(agreement_money_first)
						|| TextUtils.isEmpty(agreement_money_last) || TextUtils.isEmpty(certificate_name) || TextUtils.isEmpty(certificate_num))
					Utils.Dialog(GoldBarIntroduce.this, getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_webview_all));
				else {
					// Code 3; the array keeps this method's argument order, with the certificate
					// values first.
					Message msg = handlerWeb.obtainMessage(3, new String[] { certificate_name, certificate_num, goods_name, goods_num, goods_weight, agreement_money_all, agreement_money_first,
							agreement_money_last });
					handlerWeb.sendMessage(msg);
				}
			}
		}

		@JavascriptInterface
		public void submitAgreementProxy(String goods_name, String goods_num, String goods_weight, String agreement_money_all, String agreement_money_first, String agreement_money_last,
				String certificate_name, String certificate_num) {
			if (isSubmiting) {
				Utils.Dialog(GoldBarIntroduce.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {
				if (TextUtils.isEmpty(goods_name) || TextUtils.isEmpty(goods_num) || TextUtils.isEmpty(goods_weight) || TextUtils.isEmpty(agreement_money_all) || TextUtils.isEmpty(agreement_money_first)
						|| TextUtils.isEmpty(agreement_money_last) || TextUtils.isEmpty(certificate_name) || TextUtils.isEmpty(certificate_num))
					Utils.Dialog(GoldBarIntroduce.this, getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_webview_all));
				else {
					// Code 2; the order matches postAgreementProxy's parameters one to one.
					Message msg = handlerWeb.obtainMessage(2, new String[] { goods_name, goods_num, goods_weight, agreement_money_all, agreement_money_first, agreement_money_last, certificate_name,
							certificate_num });
					handlerWeb.sendMessage(msg);
				}
			}
		}
	}

}
