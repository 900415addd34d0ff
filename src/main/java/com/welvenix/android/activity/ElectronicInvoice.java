/*
 * Shows one electronic invoice, fetched by the "id" intent extra, and displays its PDF inside a
 * WebView through an embedded Google Docs viewer iframe. onCreate binds the views and reads the
 * id, then loadInfo sends a GET request. Its callback fills the text views on status "1", stores
 * pdfUrl and only then calls loadPDF, which reads that shared field. The "look" button reveals the
 * layout that holds the WebView, and tapping that layout hides it again. The resend button sends a
 * second GET with the same id and shows the server's errormsg in a dialog.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子发票
 */
public class ElectronicInvoice extends BaseActivity {

	private RelativeLayout loadingLayout;
	private LinearLayout contentLayout;
	private Button back;
	private TextView openedDate, emails, nameHint, name, content, amounts, applayDate;
	private Button look, resend;
	private RelativeLayout showLayout;
	private WebView mWebView;
	
	/**
	 * Starts as null and is replaced only when the extras hold an "id" value; both requests send
	 * whatever it holds.
	 */
	private String str_id = null;
	/**
	 * Written only by loadInfo's success callback, just before loadPDF reads it.
	 */
	String pdfUrl = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_invoice);
		
		initUI();
	}
	
	/**
	 * 初始化控件
	 */
	private void initUI(){
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.electronic_invoice_title_text));
		
		contentLayout = (LinearLayout) findViewById(R.id.electronic_invoice_content_layout);
		openedDate = (TextView) findViewById(R.id.electronic_invoice_opened_date);
		look = (Button) findViewById(R.id.electronic_invoice_look);
		look.setOnClickListener(this);
		emails = (TextView) findViewById(R.id.electronic_invoice_emails);
		nameHint = (TextView) findViewById(R.id.electronic_invoice_name_hint);
		name = (TextView) findViewById(R.id.electronic_invoice_name);
		content = (TextView) findViewById(R.id.electronic_invoice_content);
		amounts = (TextView) findViewById(R.id.electronic_invoice_amounts);
		applayDate = (TextView) findViewById(R.id.electronic_invoice_apply_date);
		resend = (Button) findViewById(R.id.electronic_invoice_reset_send);
		resend.setOnClickListener(this);
		
		showLayout = (RelativeLayout) findViewById(R.id.electronic_invoice_show_layout);
		showLayout.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.electronic_invoice_show_img);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle.getString("id") != null) {
			str_id = bundle.getString("id");
		}
		
		// Runs after every view is bound, because the request's callback writes into those views.
		loadInfo();
	}
	
	/**
	 * Sets up the WebView for zooming and fitting the screen, then loads a small HTML page whose
	 * iframe points the Google Docs viewer at the PDF address.
	 */
	private void loadPDF() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);//允许执行JS
		settings.setSupportZoom(true);//设置支持缩放
		settings.setDomStorageEnabled(true);//开启 DOM storage API
		settings.setAllowFileAccess(true);//设置允许访问本地文件
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);//设置提供缩放控制
		mWebView.requestFocus();
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排版适应屏幕方式
		
		// 通过谷歌文档接口加载pdf文件
		String encodedUrl;
		try {
			// The PDF address is encoded so that its own ?, & and / characters stay inside the
			// outer url parameter; for example "a?b=1&c=2" becomes "a%3Fb%3D1%26c%3D2". A null
			// pdfUrl becomes an empty parameter.
			encodedUrl = URLEncoder.encode(pdfUrl == null ? "" : pdfUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback to an empty url is reached
			// only in principle.
			encodedUrl = "";
		}
		final String filePath = "<iframe src='http://docs.google.com/gview?embedded=true&"
								+ "url=" + encodedUrl
								+ "' width='100%' height='100%'"
								+ " style='border: none;'></iframe>";
		// The null base URL makes the HTML string load as-is, and the iframe then fetches the
		// viewer page itself.
		mWebView.loadDataWithBaseURL(null, filePath, "text/html", "UTF-8", null);
	}
	
	/**
	 * 获取发票基本信息
	 */
	private void loadInfo(){
		// With no network it only shows a toast; otherwise it shows the loading overlay and sends
		// the request.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("id", str_id));
			
			httpClient.Config("get", "https://www.goldshop.example/api/Invoice/Invoicedetails", pairs, false);
			SinhaPipeMethod client = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object ret) {
					// The overlay is hidden first, so it goes away on success, on server error and
					// on network error alike.
					Utils.animView(loadingLayout, false);
					if (error == null) {
						if (ret.toString() != null) {
							try {
								JSONObject json = new JSONObject(ret.toString());
								String status = json.optString("status");
								// Only status "1" fills the screen; any other status shows the
								// server's errormsg in a dialog, and the content layout stays
								// hidden.
								if (status.equals("1")) {
									JSONObject data = json.optJSONObject("datadetails");
									// Both the opened date and the apply date come from the same
									// generatetime field.
									openedDate.setText(Utils.StringToDate(data.optString("generatetime")));
									emails.setText(data.optString("email"));
									// Type "1" selects the person-name hint and "2" the
									// company-name hint; any other value keeps the layout's own
									// hint.
									if (data.optString("type").equals("1")) {
										nameHint.setText(getString(R.string.electronic_invoice_person_name_text));
									} else if (data.optString("type").equals("2")) {
										nameHint.setText(getString(R.string.electronic_invoice_company_name_text));
									}
									name.setText(data.optString("title"));
									content.setText(data.optString("name"));
									amounts.setText(data.optString("invoiceprice") + "元");
									applayDate.setText(Utils.StringToDate(data.optString("generatetime")));
									
									contentLayout.setVisibility(View.VISIBLE);
									
									pdfUrl = data.optString("pdfurl");
									System.out.println("pdf="+pdfUrl);
									loadPDF();
								} else {
									Utils.Dialog(ElectronicInvoice.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
								}
							} catch (JSONException e) {
								// Malformed JSON is only logged, so the user sees no message and
								// the content stays hidden.
								e.printStackTrace();
							}
						}
					} else {
						// The error is compared by reference against the client's constants. A
						// timeout picks the timeout text, ERR_GET_ERR replaces the default
						// system-error text with the get-data text, and anything else keeps the
						// system-error text.
						int errorMessage;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							errorMessage = R.string.dialog_network_error_timeout;
						} else {
							errorMessage = R.string.dialog_system_error_content;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							errorMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(ElectronicInvoice.this, errorMessage);
					}
				}
			});
			client.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * 重新发送
	 */
	private void rensend(){
		// Asks the server to resend the invoice e-mail for the same id, with the same overlay and
		// error handling as loadInfo.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("id", str_id));
			
			httpClient.Config("get", "https://www.goldshop.example/api/invoice/Againsendemail", pairs, false);
			SinhaPipeMethod client = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object ret) {
					Utils.animView(loadingLayout, false);
					if (error == null) {
						if (ret.toString() != null) {
							try {
								JSONObject json = new JSONObject(ret.toString());
								// The errormsg is shown whatever the status, so the server's text
								// alone tells the user whether the resend worked.
								Utils.Dialog(ElectronicInvoice.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int errorMessage;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							errorMessage = R.string.dialog_network_error_timeout;
						} else {
							errorMessage = R.string.dialog_system_error_content;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							errorMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(ElectronicInvoice.this, errorMessage);
					}
				}
			});
			client.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first; the checks below are independent ifs, each
		// matching one view.
		super.onClick(v);
		if (v == back) {
			finish();
		}
		
		if (v == look) {
			// This only makes the WebView container visible; if loadInfo has not succeeded yet,
			// the WebView is still empty.
			showLayout.setVisibility(View.VISIBLE);
		}
		
		if (v == showLayout) {
			showLayout.setVisibility(View.GONE);
		}
		
		if (v == resend) {
			rensend();
		}
		
	}
	
}
