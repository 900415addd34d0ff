/*
 * Product home screen that loads a description from the server and routes taps to related screens.
 * Each time the screen resumes, loadInfo fetches the product info. On success it stores the "data"
 * object in proInfoJO and writes five of its strings into text views. The apply button forwards
 * proInfoJO as a string to a next screen. Two fields choose that screen: ifcanbuy gates the action
 * and jintiaoJieInt picks the target. getAd fetches an advertising list and shows its first image
 * in adIV, or hides adIV when nothing qualifies.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

/**
 * 提前花
 * 
 */
public class MortgageGoldHome extends BaseActivity {
	// 绑定label
	private TextView title;
	private RelativeLayout loadingLayout;
	// 绑定返回按钮
	private Button back;
	private TextView alsoAmounts;
	private TextView remainAmounts;
	private TextView shouxuTV;
	private TextView amounts, weight, goldPrice;
	private TextView sellAllTV;
	private TextView buyBackTV;
	private TextView applyTV;
	private TextView proInfoTV;
	private TextView goldWeightTV;
	private TextView proDaysTV;
	private TextView serviceTV;
	private Button repayment;
	private Button trend;
	/**
	 * Stays null until loadInfo succeeds. String.valueOf then yields the text "null" if apply is
	 * tapped before that.
	 */
	private JSONObject proInfoJO;
	private ImageView kefuIV;
	private ImageView adIV;
	private TextView billAmounts;
	private TextView myBill;
	private Button borrowMoney;
	private String remain = "0";
	private int canmuch = 0;
	private Bundle myBundle;
	private TextView moreInfoTV;
	/**
	 * 0 sends apply to BorrowMoney; any other value sends it to GoldBarsChooseActivity with a
	 * title.
	 */
	private int jintiaoJieInt = 1;
	private String str_result = null;
	/**
	 * "1" lets apply proceed and "0" shows the limit dialog. Any other value makes the apply tap
	 * do nothing.
	 */
	private String ifcanbuy = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mortgage_gold_home);

		initUI();
	}

	/** 初始化控件 */
	private void initUI() {
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("提前花");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		sellAllTV = (TextView) findViewById(R.id.mortgage_sell_all_tv);
		sellAllTV.setOnClickListener(this);
		buyBackTV = (TextView) findViewById(R.id.mortgage_buy_back_tv);
		buyBackTV.setOnClickListener(this);
		applyTV = (TextView) findViewById(R.id.mortgage_apply_now_tv);
		applyTV.setOnClickListener(this);
		proInfoTV = (TextView) findViewById(R.id.mortgage_gold_home_proinfo_tv);

		goldWeightTV = (TextView) findViewById(R.id.mortgage_gold_home_goldweight_tv);
		proDaysTV = (TextView) findViewById(R.id.mortgage_gold_home_prodays_tv);
		shouxuTV = (TextView) findViewById(R.id.mortgage_gold_home_shouxu_tv);
		serviceTV = (TextView) findViewById(R.id.mortgage_gold_home_service_tv);

		kefuIV = (ImageView) findViewById(R.id.mortgage_gold_home_kefu_iv);
		kefuIV.setOnClickListener(this);
		moreInfoTV = (TextView) findViewById(R.id.mortgage_gold_home_moreinfo_tv);
		moreInfoTV.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the info every time the screen
		// returns to the foreground. A "jintiaojiekuan" extra with any non-null value resets the
		// title and mode to 1 first.
		if (null != getIntent().getExtras()) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.getString("jintiaojiekuan") != null) {
				title.setText("提前花");
				jintiaoJieInt = 1;
			}
		}
		loadInfo();
	}

	// 获取广告图
	private void getAd() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request asks for advertising of type 4.
			params.add(new BasicNameValuePair("type", "4"));
			httpClient.Config("get",
					"https://www.store.example/api/Passport/Getadvertising/",
					params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {

					if (error == null) {
						if (result != null) {
							try {
								JSONObject json = new JSONObject(
										(String) result);
								// Both a "1" status and a non-empty data array are required. Only
								// the first data entry is used, and only the first image of its
								// imglist.
								if (json.optString("status").equals("1")
										&& json.optJSONArray("data").length() > 0) {
									JSONObject json_0 = json.optJSONArray(
											"data").optJSONObject(0);
									if (json_0.optString("status").equals("1")
											&& json_0.optJSONArray("imglist")
													.length() > 0) {
										String url = json_0
												.optJSONArray("imglist")
												.optJSONObject(0)
												.optString("img");
										Welvenix.imageLoader.displayImage(
												url, adIV,
												Welvenix.imageLoaderOptions,
												new ImageLoadingListener() {

													@Override
													public void onLoadingStarted(
															String adUri,
															View view) {

													}

													@Override
													public void onLoadingFailed(
															String adUri,
															View view,
															FailReason failReason) {

													}

													@Override
													public void onLoadingComplete(
															String adUri,
															View view,
															Bitmap loadedImage) {

													}

													@Override
													public void onLoadingCancelled(
															String adUri,
															View view) {

													}
												});
									} else {
										// The banner view is hidden instead of left blank when the
										// first entry has a non-"1" status or no images.
										adIV.setVisibility(View.GONE);
									}

								} else {
									adIV.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Utils.ShowToast(
								MortgageGoldHome.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}

				}
			}).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
		Utils.animView(loadingLayout, false);
	}

	// 获取金条借款的基本信息
	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.store.example/api/Advancesell/info", null,
					false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					// The overlay is hidden as soon as the callback runs, whatever the outcome.
					Utils.animView(loadingLayout, false);
					if (error == null) {
						if (result != null) {
							try {
								JSONObject json = new JSONObject(
										result.toString());
								if (json.optString("status").equals("1")) {
									// Kept in a field because the apply handler later passes this
									// object on.
									proInfoJO = json.optJSONObject("data");
									// optString gives "" for missing keys, so an absent field
									// leaves its view empty rather than failing.
									proInfoTV.setText(proInfoJO
											.optString("introduction"));
									goldWeightTV.setText(proInfoJO
											.optString("applyweightinfo"));
									proDaysTV.setText(proInfoJO
											.optString("howdayinfo"));
									shouxuTV.setText(proInfoJO
											.optString("poundageinfo"));
									serviceTV.setText(proInfoJO
											.optString("serviceinfo"));
								} else {
									// The server's own errormsg is shown; proInfoJO keeps its
									// previous value, possibly null.
									Utils.Dialog(MortgageGoldHome.this,
											getString(R.string.Maijin_tip),
											json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Transport errors map to timeout, data-fetch or generic system text by
						// comparing the error string.
						Utils.ShowToast(
								MortgageGoldHome.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}

				}
			}).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/** 绑定点击事件 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One bundle is shared by the Browser and apply branches. Only one view matches v, so it
		// never carries keys from two branches.
		Bundle bundle = new Bundle();
		if (v == back) {
			this.finish();
		}
		if (v == kefuIV) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Uri uri = Uri.parse("tel:" + "4000000000");
			startActivity(new Intent(Intent.ACTION_DIAL, uri));
		}
		if (v == trend) {
			bundle.putString("url",
					"https://www.store.example/api/account/His");
			goActivity(Browser.class, bundle);
		}
		if (v == moreInfoTV) {
			bundle.putString("url",
					"https://www.store.example/api/rawgold/tqhruledet");
			goActivity(Browser.class, bundle);
		}

		// Sell-all and buy-back open the same OrderTotal screen with choose "66". Each returns at
		// once.
		if (v == sellAllTV) {
			Bundle orderBundle = new Bundle();
			orderBundle.putString("choose", "66");
			goActivity(OrderTotal.class, orderBundle);
			return;
		}
		if (v == buyBackTV) {
			Bundle orderBundle = new Bundle();
			orderBundle.putString("choose", "66");
			goActivity(OrderTotal.class, orderBundle);
			return;
		}
		// The apply path depends on ifcanbuy first and on jintiaoJieInt second.
		if (v == applyTV) {
			if (ifcanbuy.equals("1")) {
				if (jintiaoJieInt == 0) {
					// The JSON is sent as text, so the target screen must parse it again.
					bundle.putString("data", String.valueOf(proInfoJO));
					goActivity(BorrowMoney.class, bundle);
				} else {
					bundle.putString("data", String.valueOf(proInfoJO));
					bundle.putString("title", "金条借款");
					goActivity(GoldBarsChooseActivity.class, bundle);
				}

			} else if (ifcanbuy.equals("0")) {
				Utils.Dialog(this, getString(R.string.Maijin_tip),
						"很抱歉，您在本平台的借款次数已达到上限，给您造成的不变，请谅解。");
			}
			return;
		}
	}

}
