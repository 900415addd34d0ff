/*
 * Shows the user's gold holdings in one dashboard. It covers held, physical, free, frozen,
 * pending-order and mortgaged grams, a bean count and the current gold price, with an embedded web
 * page as decoration. onCreate finds the views and loads the page once. Every onResume starts two
 * separate requests, account info and gold price, whose callbacks fill in the text views. onClick
 * sends each tapped view to a follow-up screen, and only the account-balance title also closes
 * this screen.
 */
package com.welvenix.android.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class MyVault extends BaseActivity {

	private Button back, introduce;
	private TextView title, myVaultTitle,goldTrend;
	private TextView goldPrice;
	private TextView haveWeight, physicalWeight;
	private TextView physicalRecords, freeWeight, frozenWeight;
	private TextView pagerWeight, mortgageRecords, pagerRecords;
	private TextView mortgageWeight, beanNums;
	private RelativeLayout loadingLayout;
	/**
	 * The handler is created with the activity on the main thread. JavaScript-interface calls
	 * arrive on a WebView background thread, so posting through this handler moves the WebView
	 * call back onto the main thread.
	 */
	private Handler mHandler = new Handler();

	private WebView webView;
	private LinearLayout lookDetails;
	private TextView buy,withdraw,sale,borrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vault);
		initUI();
	}

	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);

		introduce = (Button) findViewById(R.id.include_title_right);
		introduce.setTextColor(Color.parseColor("#333333"));
		introduce.setTypeface(Typeface.DEFAULT);
		introduce.setText(getString(R.string.my_vault_introduce_text));
		introduce.setOnClickListener(this);

		// 初始化右上的部分
		myVaultTitle = (TextView) findViewById(R.id.my_vault_title_right_tv);
		myVaultTitle.setOnClickListener(this);
		goldPrice = (TextView) findViewById(R.id.my_vault_gold_price);
		goldTrend = (TextView) findViewById(R.id.my_vault_gold_trend);
		goldTrend.setOnClickListener(this);
		haveWeight = (TextView) findViewById(R.id.my_vault_have_weight);
		// 金库图片
		webView = (WebView) findViewById(R.id.my_vault_webview);

		physicalWeight = (TextView) findViewById(R.id.my_vault_physical_gold_weight);
		physicalRecords = (TextView) findViewById(R.id.my_vault_physical_gold_records);
		physicalRecords.setOnClickListener(this);

		freeWeight = (TextView) findViewById(R.id.my_vault_free_gold_weight);
		frozenWeight = (TextView) findViewById(R.id.my_vault_frozen_gold_weight);
		pagerWeight = (TextView) findViewById(R.id.my_vault_pager_gold_weight);
		pagerRecords = (TextView) findViewById(R.id.my_vault_pager_gold_records);
		pagerRecords.setOnClickListener(this);
		mortgageWeight = (TextView) findViewById(R.id.my_vault_mortgage_gold_weight);
		mortgageRecords = (TextView) findViewById(R.id.my_vault_mortgage_gold_records);
		mortgageRecords.setOnClickListener(this);
		beanNums = (TextView) findViewById(R.id.my_vault_beans_nums);
		lookDetails = (LinearLayout) findViewById(R.id.my_vault_look_details);
		lookDetails.setOnClickListener(this);
		buy = (TextView) findViewById(R.id.my_vault_buy);
		buy.setOnClickListener(this);
		withdraw = (TextView) findViewById(R.id.my_vault_withdraw);
		withdraw.setOnClickListener(this);
		sale = (TextView) findViewById(R.id.my_vault_sale);
		sale.setOnClickListener(this);
		borrow = (TextView) findViewById(R.id.my_vault_borrow);
		borrow.setOnClickListener(this);
		
		// JavaScript and DOM storage are on so the page can run its scripts, and file access is
		// off. The wide-viewport and overview-mode settings scale the page to fit the screen
		// width.
		WebSettings wSettings = webView.getSettings();
		// 允许js弹出窗口
		wSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);

		// Exposes an object to the page's scripts under the name "demo". Its clickOnAndroid lets
		// the page ask the app to call the page's own wave() function, going through mHandler.
		webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				mHandler.post(new Runnable() {
					public void run() {
						webView.loadUrl("javascript:wave()");
					}
				});
			}
		}, "demo");

		// Every navigation is loaded back into this same WebView and reported as handled, so links
		// stay inside the screen.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		 // The page loads only once, when the views are built. The numeric data, by contrast, is
		 // refetched on every resume.
		 webView.loadUrl("https://www.app-server.example/api/apphtml/tsthis");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume means the figures are refreshed whenever the user returns from
		// any screen opened by onClick.
		loadInfo();
		loadPrice();
	}

	// 加载获取金价信息
	private void loadPrice() {
		// On status "1", shows the price with the yuan-per-gram suffix. Any other status opens a
		// dialog with the server's errormsg, and when offline a dialog is shown instead of a
		// toast.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-server.example/api/passport/price", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object rs) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						if (rs != null) {
							try {
								JSONObject object = new JSONObject(rs.toString());
								if (object.optString("status").equals("1")) {
									// 当前黄金价格，单位元/克参数goldprice
									goldPrice.setText(object.optString("goldprice") + getString(R.string.my_vault_yuan_ke_text));
								} else {
									Utils.Dialog(MyVault.this, getString(R.string.Maijin_tip), object.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int id = R.string.dialog_system_error_content;
						// The toast text starts as a generic system error. It is narrowed to
						// timeout or get-data when err matches the client's constants.
						if (err == httpClient.ERR_TIME_OUT) {
							id = R.string.dialog_network_error_timeout;
						}
						if (err == httpClient.ERR_GET_ERR) {
							id = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(MyVault.this, id);
					}
				}
			}).start();
		} else {
			Utils.Dialog(MyVault.this, R.string.Maijin_tip, R.string.dialog_network_check_content);
		}
	}

	// 加载获取账户信息
	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// "opt" = "all" asks the getuser endpoint for the full user record, which holds every
			// field read below.
			list.add(new BasicNameValuePair("opt", "all"));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-server.example/api/passport/getuser/", list, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object rs) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						if (rs != null) {
							try {
								JSONObject object = new JSONObject(rs.toString());
								if (object.optString("status").equals("1")) {
									JSONObject user = object.optJSONObject("user");
									// 拥有金条
									haveWeight.setText(Utils.formatString3(user.optString("gold")));
									// 现货G数
									Double gold_usable = Double.valueOf(object.optJSONObject("user").optString("gold_usable"));
									Double gold_frozen = Double.valueOf(object.optJSONObject("user").optString("gold_frozen"));
									// Physical gold is usable plus frozen. For example,
									// gold_usable "1.5" and gold_frozen "0.25" give 1.75, which is
									// then formatted and suffixed with 克.
									Double physicalGrams = gold_usable + gold_frozen;
									
									physicalWeight.setText(Utils.getDoubleFormate3(physicalGrams+"")+"克");
									
									// Unlike the physical sum, each low-rate value is passed
									// through getDoubleFormate3 before parsing. The sum is then
									// formatted again for the pending-order row.
									Double gold_usable_lowrates = Double.valueOf(Utils.getDoubleFormate3(object.optJSONObject("user").optString("gold_usable_lowrates")));
									Double gold_usable_lowrates_frozen = Double.valueOf(Utils.getDoubleFormate3(object.optJSONObject("user").optString("gold_usable_lowrates_frozen")));
									Double pagerGrams = gold_usable_lowrates + gold_usable_lowrates_frozen;
									
									//可用金条
									freeWeight.setText(Utils.getDoubleFormate3(user.optString("gold_usable")) + "克");
									// 冻结金条
									frozenWeight.setText(Utils.getDoubleFormate3(user.optString("gold_frozen")) + "克");
									// 委托金条
									pagerWeight.setText(Utils.getDoubleFormate3(pagerGrams+"") + "克");
									// 抵押金条
									mortgageWeight.setText(Utils.getDoubleFormate3(user.optString("mortgagegrams")) + "克");
									// The bean count is shown as the raw string from the server,
									// with no number formatting.
									beanNums.setText(user.optString("beans") + "颗");
								} else {
									Utils.Dialog(MyVault.this, getString(R.string.Maijin_tip), object.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int id = R.string.dialog_system_error_content;
						if (err == httpClient.ERR_TIME_OUT) {
							id = R.string.dialog_network_error_timeout;
						}
						if (err == httpClient.ERR_GET_ERR) {
							id = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(MyVault.this, id);
					}
				}
			}).start();
		} else {
			Utils.Dialog(MyVault.this, R.string.Maijin_tip, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		// 账户余额
		if (v == myVaultTitle) {
			Bundle bundle = new Bundle();
			bundle.putString("yueTotal", "");
			goActivity(ZhangHuYuE.class, bundle);
			// This is the only target that also finishes this screen, so returning from ZhangHuYuE
			// does not come back here. It receives an empty yueTotal.
			finish();
		}
		// 金库说明
		if (v == introduce) {
			Bundle bundle = new Bundle();
			bundle.putString("url", "https://www.app-server.example/api/apphtml/info_jksm");
			goActivity(Browser.class, bundle);
		}
		// 金价趋势
		if (v == goldTrend) {
			Bundle bundle = new Bundle();
			bundle.putString("url", "https://www.app-server.example/api/account/His");
			goActivity(Browser.class, bundle);
		}
		// 点到详情
		if (v == physicalRecords) {
			goActivity(GoldKuListAt.class);
		}
		// 挂单记录
		if (v == pagerRecords) {
			goActivity(OrderTotal.class);
		}
		//质押记录
		if (v == mortgageRecords) {
			Bundle bundle = new Bundle();
			// Mortgage records reuse the OrderTotal screen, but with choose "44". Pending-order
			// records open the same screen with no bundle.
			bundle.putString("choose", "44");
			goActivity(OrderTotal.class,bundle);
		}
		//购买
		if (v == buy) {
			goActivity(LinhuoGold.class);
		}
		//出金
		if (v == withdraw) {
			Bundle bundle = new Bundle();
			// Withdrawal opens InvestGold with type "7", source "0" and a fixed title. The other
			// action buttons open their screens with no extras.
			bundle.putString("type", "7");
			bundle.putString("source", "0");
			bundle.putString("title", "投资金");
			goActivity(InvestGold.class,bundle);
		}
		//出售
		if (v == sale) {
			goActivity(SaleOnline.class);
		}
		//抵押
		if (v == borrow) {
			goActivity(MortgageGoldHome.class);
		}
		//豆子明细
		if (v == lookDetails) {
			goActivity(MyBeansActivity.class);
		}

	}
}
