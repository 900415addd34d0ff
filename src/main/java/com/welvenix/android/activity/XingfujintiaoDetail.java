/*
 * Shows a detail screen that pairs a fixed web page with a server-fetched price and an extraction
 * button. Each resume runs getXingfujinInfo, which shows a loading overlay and starts an
 * asynchronous GET request. Its callback stores the response's "data" object in the data field and
 * writes its price into jiazhiTV. onClick then passes that stored object, serialized to a string,
 * to the extraction screen. buy sends an order request and routes to an order screen or a dialog
 * depending on the returned status.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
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

public class XingfujintiaoDetail extends BaseActivity {
	private Button back;
	private TextView title;
	private RelativeLayout loadingLayout;
	private WebView xingfujinWV;
	private TextView jiazhiTV;
	private Button buy;
	private boolean isUse = false;
	/**
	 * The "data" object from the latest info response with status "1"; null until such a reply
	 * arrives, and read by onClick when the extraction button is pressed.
	 */
	private JSONObject data;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xingfujintiao_detail);
        initUI();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the price current after the user returns from another
        // screen.
        getXingfujinInfo();
    }
	
	private void initUI(){
		xingfujinWV = (WebView) findViewById(R.id.xingfujintiao_detail_wv);
		// JavaScript and DOM storage let the page's scripts run, while wide viewport plus overview
		// mode fit the page to the screen width.
		xingfujinWV.getSettings().setJavaScriptEnabled(true);
		xingfujinWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		xingfujinWV.getSettings().setDomStorageEnabled(true);
		xingfujinWV.getSettings().setAllowFileAccess(true);
		xingfujinWV.getSettings().setUseWideViewPort(true);
		xingfujinWV.getSettings().setLoadWithOverviewMode(true);
		xingfujinWV.loadUrl("https://www.welvenix.com/api/apphtml/happydet");
		jiazhiTV = (TextView) findViewById(R.id.xingfujintiao_hejipay_tv);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		buy = (Button) findViewById(R.id.xingfujintiao_detail_zhifu_bt);
		buy.setOnClickListener(this);
		// The title extra is optional; without it the title keeps its layout text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("title") != null) {
				title.setText(bundle.getString("title"));
			}
		}
	}
	
	private void getXingfujinInfo() {
		if (Utils.CheckNetwork()) {
			// The overlay is shown before the request starts, and the callback hides it first,
			// whatever the outcome.
			Utils.animView(loadingLayout, true);
			// The list stays empty, so the GET request carries no parameters.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.welvenix.com/api/Happiness/Prodec", params,
					false);
			SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errString, Object data) {
							Utils.animView(loadingLayout, false);
							if (errString != null) {
								// Unknown errors fall back to the system error text; the checks
								// use ==, so only the client's own constant instances select the
								// timeout or fetch-error messages.
								int errIds = R.string.dialog_system_error_content;
								if (errString == SinhaPipeClient.ERR_TIME_OUT) {
									errIds = R.string.dialog_network_error_timeout;
								}
								if (errString == SinhaPipeClient.ERR_GET_ERR) {
									errIds = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(XingfujintiaoDetail.this, errIds);
							} else {
								try {
									JSONObject object = new JSONObject(data
											.toString());
									// Any status other than "1" shows the server's errormsg in a
									// dialog and leaves data unchanged.
									if (object.optString("status").equals("1")) {
											XingfujintiaoDetail.this.data = object.optJSONObject("data");
											// optString yields an empty string when price is
											// absent, so the text view is cleared rather than left
											// stale.
											jiazhiTV.setText(XingfujintiaoDetail.this.data.optString("price"));
									} else {
										Utils.Dialog(
												XingfujintiaoDetail.this,
												getString(R.string.Maijin_tip),
												object.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
			sinhaPipeMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void buy() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 0 + "" produces the string "0", so balance is sent as zero.
			params.add(new BasicNameValuePair("balance",0 + ""));
			httpClient.Config("get", "https://www.welvenix.com/api/Novicegold/BuyPdt5", params,false);
			SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String errString, Object data) {
							Utils.animView(loadingLayout, false);
							if (errString != null) {
								int errIds = R.string.dialog_system_error_content;
								if (errString == SinhaPipeClient.ERR_TIME_OUT) {
									errIds = R.string.dialog_network_error_timeout;
								}
								if (errString == SinhaPipeClient.ERR_GET_ERR) {
									errIds = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(XingfujintiaoDetail.this, errIds);
							} else {
								// A null body with no error ends here silently, with the overlay
								// already hidden.
								if (data != null) {
									try {
										JSONObject object = new JSONObject(data.toString());
										// Status "1" opens the order screen with details, "3"
										// opens the order list, and any other status shows the
										// server's message.
										if (object.optString("status").equals("1")) {
											JSONObject info = object.optJSONObject("newinfo");
											Bundle bundle = new Bundle();
											bundle.putString("ordernum", info.optString("orderid"));
											bundle.putString("name", info.optString("name"));
											bundle.putString("goldprice", info.optString("goldprice"));
											bundle.putString("weight", info.optString("weight"));
											// The server's keys are renamed for the next screen:
											// orderid becomes ordernum, sum becomes amounts and
											// payid becomes id.
											bundle.putString("amounts", info.optString("sum"));
											bundle.putString("id", info.optString("payid"));
											bundle.putString("action", "新手金");
											goActivity(Licaidingdan.class,bundle);
											// Finishing removes this screen, so going back from
											// the order screen skips it.
											finish();
										}  else if (object.optString("status").equals("3")) {
											goActivity(OrderTotal.class);
											finish();
										} else {
											Utils.Dialog(XingfujintiaoDetail.this, getString(R.string.Maijin_tip),
											object.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
			sinhaPipeMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	@Override
	public void onClick(View view){
		// The base class handles its shared clicks before this screen's own buttons.
		super.onClick(view);
		if (view == back) {
			finish();
		}
		if (view == buy) {
			// The button acts only when its label equals this exact text; the next screen receives
			// the stored data as a JSON string under dataStr.
			if (buy.getText().toString().equals("立即提取")) {
				Bundle xinshoubundle = new Bundle();
				xinshoubundle.putString("dataStr", data.toString());
				goActivity(XingfujinTiquDetailActivity.class, xinshoubundle);
			}
		}
	}
}
