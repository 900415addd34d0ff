/*
 * Drives a gold-holdings screen with a product tab and a holdings tab, plus an in-page
 * account-opening flow. Each time the screen resumes with a logged-in user, checkIfKaihu asks the
 * server for the account state and stores it in ifkaihuInt. When the state is 1, it chains into
 * getJCUserInfo, which fills the holdings and price views and sets cid and cardNum. Opening an
 * account runs in order: a registration result arrives in onActivityResult, then yvKaihu sends
 * phone and cid to obtain jcld, then getKaihu sends jcld with the typed code and re-runs
 * checkIfKaihu on success. Every request goes through one static client that is reconfigured
 * before each start.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.SheHuiBarBackRecords;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JCGoldActivity extends BaseActivity {
	/**
	 * Static, so all instances of this screen share one client. Each request method calls Config
	 * with its own URL and parameters right before start, so no settings carry over from an
	 * earlier request.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

	/** 网络加载 */
	private RelativeLayout layoutLoading;
	/** title */
	private Button back, rightBt;
	private TextView title;
	private LinearLayout zhudongLL, dingqiLL;
	private RelativeLayout chanpinRL;
	private TextView chanpinTV, chicangTV;
	private LinearLayout chicangLL, goKaihuLL, kaihuLL, chicangBotomLL;

	private TextView gokaihuTV, getYZcodeTV, kaihuSureTV;
	private TextView licaikaTV;
	private TextView buyTV, sellTV;

	private TextView buyPriceTV, sellPriceTV;
	
	private TextView chiyouWeightTV,ciyouMoneyTV,chengbenPriceTV,shouyiTV;
	private TextView jiaoyiHisTV,dingqiHisTV,shuhuiTV;
	
	private TextView zdBuyTV,dqBuyTV;

	private EditText yanZhengEt;
	private ImageView closeIV;
	
	/**
	 * First filled from the registration result, then overwritten by userinfo.prod_acc in
	 * getJCUserInfo. It is sent with phoneNo in yvKaihu and passed to JCLicaiKa. It stays "" until
	 * one of those two paths sets it.
	 */
	private String cid = "";
	/**
	 * Set from the registration result or from userinfo.cardnum, and handed to JCLicaiKa under the
	 * key "bankno".
	 */
	private String cardNum = "";
	private String bankName = "";
	/**
	 * Only onActivityResult sets this, so yvKaihu sends "" unless a registration result has
	 * arrived.
	 */
	private String phoneNo = "";
	/**
	 * Set by yvKaihu when its status is "100200", and cleared to "" on any other status or on a
	 * transport error. getKaihu sends whatever value is current, so confirming before a successful
	 * yvKaihu sends "".
	 */
	private String jcld = "";

	/**
	 * 0 until checkIfKaihu or getKaihu sees status "100200", which sets it to 1. When it is 0,
	 * every gated click (holdings tab, licaika, buy, sell) shows goKaihuLL instead of moving on.
	 */
	private int ifkaihuInt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jicun_gold_at);
		initUI();
	}
	
	/**
	 * The check runs here rather than in onCreate so the state is fetched again whenever the user
	 * comes back, for example from the login or registration screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Welvenix.APP.logined) {
		checkIfKaihu();
		}
	}

	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		rightBt = (Button) findViewById(R.id.include_title_right);
		rightBt.setOnClickListener(this);
		rightBt.setText("");
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("我的持仓");

		zhudongLL = (LinearLayout) findViewById(R.id.jicun_gold_at_zhudong_ll);
		dingqiLL = (LinearLayout) findViewById(R.id.jicun_gold_at_dingqi_ll);
		zhudongLL.setOnClickListener(this);
		dingqiLL.setOnClickListener(this);

		chanpinRL = (RelativeLayout) findViewById(R.id.jicun_gold_at_chanpin_rl);
		chanpinTV = (TextView) findViewById(R.id.jicun_gold_at_chanpin_tv);
		chicangTV = (TextView) findViewById(R.id.jicun_gold_at_chicang_tv);
		chanpinTV.setOnClickListener(this);
		chicangTV.setOnClickListener(this);

		chicangLL = (LinearLayout) findViewById(R.id.jicun_gold_at_chicang_ll);
		goKaihuLL = (LinearLayout) findViewById(R.id.jicun_gold_at_gokaihu_ll);
		gokaihuTV = (TextView) findViewById(R.id.jicun_gold_at_gokaihu_tv);
		goKaihuLL.setOnClickListener(this);
		gokaihuTV.setOnClickListener(this);
		closeIV = (ImageView) findViewById(R.id.jicun_gold_at_colse_iv);
		closeIV.setOnClickListener(this);

		getYZcodeTV = (TextView) findViewById(R.id.jicun_gold_at_get_yanzhengma_et);
		getYZcodeTV.setOnClickListener(this);

		kaihuLL = (LinearLayout) findViewById(R.id.jicun_gold_at_kaihu_ll);
		kaihuLL.setOnClickListener(this);
		kaihuSureTV = (TextView) findViewById(R.id.jicun_gold_at_kaihu_sure_tv);
		kaihuSureTV.setOnClickListener(this);
		yanZhengEt = (EditText) findViewById(R.id.jicun_gold_at_yanzhengma_et);
		
		chicangBotomLL = (LinearLayout) findViewById(R.id.jicun_gold_at_chicang_botom_ll);
		buyTV = (TextView) findViewById(R.id.jicun_gold_at_buy_tv);
		sellTV = (TextView) findViewById(R.id.jicun_gold_at_sell_tv);
		buyTV.setOnClickListener(this);
		sellTV.setOnClickListener(this);
		
		chiyouWeightTV = (TextView) findViewById(R.id.jicun_gold_at_cy_weight_tv);
		ciyouMoneyTV = (TextView) findViewById(R.id.jicun_gold_at_cy_money_tv);
		chengbenPriceTV = (TextView) findViewById(R.id.jicun_gold_at_cycb_money_tv);
		shouyiTV = (TextView) findViewById(R.id.jicun_gold_at_cycb_shouyi_tv);
		sellPriceTV = (TextView) findViewById(R.id.jicun_gold_at_sell_price_tv);
		sellPriceTV.setOnClickListener(this);
		buyPriceTV = (TextView) findViewById(R.id.jicun_gold_at_buy_price_tv);
		buyPriceTV.setOnClickListener(this);
		
		jiaoyiHisTV = (TextView) findViewById(R.id.jicun_gold_at_jiaoyi_his_tv);
		jiaoyiHisTV.setOnClickListener(this);
		dingqiHisTV = (TextView) findViewById(R.id.jicun_gold_at_dingqi_tv);
		dingqiHisTV.setOnClickListener(this);
		shuhuiTV = (TextView) findViewById(R.id.jicun_gold_at_shuhui_tv);
		shuhuiTV.setOnClickListener(this);
		
		zdBuyTV = (TextView) findViewById(R.id.jicun_gold_at_buy_zhudong_tv);
		zdBuyTV.setOnClickListener(this);
		dqBuyTV = (TextView) findViewById(R.id.jicun_gold_at_buy_dingqi_tv);
		dqBuyTV.setOnClickListener(this);
		
		licaikaTV = (TextView) findViewById(R.id.jicun_gold_at_licaika_tv);
		licaikaTV.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens registration and hides the prompt panel in the same tap, so the panel is already
		// gone when the user returns.
		case R.id.jicun_gold_at_gokaihu_tv:
			goActivity(JCRegisterAt.class);
			goKaihuLL.setVisibility(View.GONE);
			break;
		case R.id.include_title_back:
			finish();
			break;
		// Three outcomes: not logged in opens Login, state 0 shows the prompt panel, and state 1
		// swaps the product layout for the holdings layouts and swaps the two tab colours.
		case R.id.jicun_gold_at_chicang_tv:
			if (Welvenix.APP.logined) {
			if (ifkaihuInt == 0) {
				goKaihuLL.setVisibility(View.VISIBLE);
			} else {
				chanpinRL.setVisibility(View.GONE);
				chicangLL.setVisibility(View.VISIBLE);
				chicangBotomLL.setVisibility(View.VISIBLE);
				chanpinTV.setTextColor(getResources().getColor(R.color.text_title));
				chicangTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
				chicangBotomLL.setVisibility(View.VISIBLE);
			}
			} else {
				goActivity(Login.class);
			}
			break;
		// Reverses the holdings-tab switch. It needs no login or state check because it only shows
		// product content.
		case R.id.jicun_gold_at_chanpin_tv:
			chanpinRL.setVisibility(View.VISIBLE);
			chicangLL.setVisibility(View.GONE);
			chicangBotomLL.setVisibility(View.GONE);
			chanpinTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
			chicangTV.setTextColor(getResources().getColor(R.color.text_title));
			chicangBotomLL.setVisibility(View.GONE);
			break;
		case R.id.jicun_gold_at_licaika_tv:
			if (Welvenix.APP.logined) {
			if (ifkaihuInt == 0) {
				goKaihuLL.setVisibility(View.VISIBLE);
			} else {
				// cid and cardNum can still be "" if getJCUserInfo has not yet completed for this
				// screen.
				Bundle bundle = new Bundle();
				bundle.putString("cid", cid);
				bundle.putString("bankno", cardNum);
				goActivity(JCLicaiKa.class, bundle);
			}
			} else {
				goActivity(Login.class);
			}
			break;
		// Tapping the prompt's background or its close icon dismisses it without any further
		// action.
		case R.id.jicun_gold_at_gokaihu_ll:
			goKaihuLL.setVisibility(View.GONE);
			break;
		case R.id.jicun_gold_at_colse_iv:
			goKaihuLL.setVisibility(View.GONE);
			break;
			
		case R.id.jicun_gold_at_dingqi_tv:
			if (Welvenix.APP.logined) {
			goActivity(JCDingQiRecordListAt.class);
			} else {
				goActivity(Login.class);
			}
			break;
		case R.id.jicun_gold_at_dingqi_ll:
			if (Welvenix.APP.logined) {
			goActivity(SheHuiBarBackRecords.class);
			} else {
				goActivity(Login.class);
			}
			break;
		// Passes the state to the browser as the string "0" or "1", built by concatenating the int
		// with "".
		case R.id.jicun_gold_at_zhudong_ll:
			if (Welvenix.APP.logined) {
				Bundle bundle = new Bundle();

				bundle.putString("url", "https://www.goldshop.example/api/depositgold/tsthis");
				bundle.putString("icbc_jckh", ifkaihuInt + "");
				goActivity(Browser.class, bundle);
			} else {
				goActivity(Login.class);
			}
			break;
		// Despite the "_et" suffix, this id belongs to a TextView used as the button that requests
		// a code.
		case R.id.jicun_gold_at_get_yanzhengma_et:
			yvKaihu();
			break;

		// Tapping outside the code form hides it. Any jcld already fetched is kept for the next
		// confirm.
		case R.id.jicun_gold_at_kaihu_ll:
			kaihuLL.setVisibility(View.GONE);
			break;
		case R.id.jicun_gold_at_kaihu_sure_tv:
			getKaihu();
			break;
		case R.id.jicun_gold_at_buy_tv:
			if (Welvenix.APP.logined) {
			if (ifkaihuInt == 0) {
				goKaihuLL.setVisibility(View.VISIBLE);
			} else {
				goActivity(ZhuDongJCBuyActivity.class);
			}
			} else {
				goActivity(Login.class);
			}
			break;
		case R.id.jicun_gold_at_sell_tv:
			if (Welvenix.APP.logined) {
			if (ifkaihuInt == 0) {
				goKaihuLL.setVisibility(View.VISIBLE);
			} else {
				goActivity(ZhuDongJCBuyBackActivity.class);
			}
			} else {
				goActivity(Login.class);
			}
			break;
		
		// These three purchase and buy-back entries skip the login and state checks that the buy
		// and sell buttons apply.
		case R.id.jicun_gold_at_buy_dingqi_tv:
			goActivity(DingQiJCBuyActivity.class);
			break;
			
		case R.id.jicun_gold_at_buy_zhudong_tv:
			goActivity(ZhuDongJCBuyActivity.class);
			break;
			
		case R.id.jicun_gold_at_jiaoyi_his_tv:
			if (Welvenix.APP.logined) {
			goActivity(JCRecordListAt.class);
			} else {
				goActivity(Login.class);
			}
			break;
		case R.id.jicun_gold_at_shuhui_tv:
			goActivity(ZhuDongJCBuyBackActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Queries the server for the user's state. Status "100404" resets ifkaihuInt to 0. Status
	 * "100200" sets it to 1, stores data.cardnum in the app-wide field, and then calls
	 * getJCUserInfo, which reads that field. Any other status leaves ifkaihuInt unchanged.
	 */
	private void checkIfKaihu() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			String fragUrl = "https://www.goldshop.example/jicaijin/index/Checkuser";
			fragHttpClient.Config("get", fragUrl, null, false);
			SinhaPipeMethod fragMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					if (err == null) {
						if (result != null) {
							String str = (String) result;
							try {
								JSONObject obj = new JSONObject(str);
								if (obj.optString("status", "").equals("100404")) {
									String data = "";
									data = obj.optString("data");
									if (data.equals("false")) {

									}
									ifkaihuInt = 0;
								} else if (obj.optString("status", "").equals("100200")) {
									ifkaihuInt = 1;
									Welvenix.APP.ICBCJC = obj.optJSONObject("data").optString("cardnum");
									getJCUserInfo();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Only the timeout and get-error codes show a toast. Any other error
						// string passes silently, and the overlay is hidden either way.
						if (err.equals(SinhaPipeClient.ERR_TIME_OUT)) {
							Utils.ShowToast(JCGoldActivity.this, R.string.dialog_network_error_timeout);
						} else if (err.equals(SinhaPipeClient.ERR_GET_ERR)) {
							Utils.ShowToast(JCGoldActivity.this, R.string.dialog_network_error_getdata);
						} else {

						}
					}
					Utils.animView(layoutLoading, false);
				}
			});
			fragMethod.start();
		} else {
			// Unlike the other three request methods, this offline branch also hides the overlay.
			Utils.ShowToast(this, R.string.dialog_network_check_content);
			Utils.animView(layoutLoading, false);
		}

	}

	/**
	 * Sends phoneNo and cid and keeps the returned data.jcld for getKaihu. On a non-"100200"
	 * status it shows the server's errormsg in a dialog and clears jcld.
	 */
	private void yvKaihu() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			String fragUrl = "https://www.goldshop.example/jicaijin/index/opencheck";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", phoneNo));
			params.add(new BasicNameValuePair("cid", cid));
			fragHttpClient.Config("get", fragUrl, params, false);
			SinhaPipeMethod fragMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					if (err == null) {
						if (result != null) {
							String str = (String) result;
							try {
								JSONObject obj = new JSONObject(str);
								if (obj.optString("status", "").equals("100200")) {
									JSONObject jdata = obj.optJSONObject("data");
									jcld = jdata.optString("jcld");
								} else {
									jcld = "";
									Utils.Dialog(JCGoldActivity.this, "提示", obj.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						jcld = "";
						if (err.equals(SinhaPipeClient.ERR_TIME_OUT)) {
							Utils.ShowToast(JCGoldActivity.this, R.string.dialog_network_error_timeout);
						} else if (err.equals(SinhaPipeClient.ERR_GET_ERR)) {
							Utils.ShowToast(JCGoldActivity.this, R.string.dialog_network_error_getdata);
						} else {

						}
					}
					Utils.animView(layoutLoading, false);
				}
			});
			fragMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}

	}

	/**
	 * Submits jcld and the code typed into yanZhengEt. On "100200" it sets the state to 1, hides
	 * the form, and calls checkIfKaihu, which then loads the holdings through getJCUserInfo. On
	 * "100404" it only shows errormsg.
	 */
	private void getKaihu() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			String fragUrl = "https://www.goldshop.example/jicaijin/index/open";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("jcld", jcld));
			params.add(new BasicNameValuePair("message", yanZhengEt.getText().toString()));
			fragHttpClient.Config("get", fragUrl, params, false);
			SinhaPipeMethod fragMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					if (err == null) {
						if (result != null) {
							String str = (String) result;
							try {
								JSONObject obj = new JSONObject(str);
								if (obj.optString("status", "").equals("100200")) {
									ifkaihuInt = 1;
									kaihuLL.setVisibility(View.GONE);
									checkIfKaihu();
								} else if (obj.optString("status", "").equals("100404")) {
									Utils.Dialog(JCGoldActivity.this, "提示", obj.optString("errormsg"));
									String data = "";
									data = obj.optString("data");
									if (data.equals("false")) {

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						if (err.equals(SinhaPipeClient.ERR_TIME_OUT)) {
							Utils.ShowToast(JCGoldActivity.this, R.string.dialog_network_error_timeout);
						} else if (err.equals(SinhaPipeClient.ERR_GET_ERR)) {
							Utils.ShowToast(JCGoldActivity.this, R.string.dialog_network_error_getdata);
						} else {

						}
					}
					Utils.animView(layoutLoading, false);
				}
			});
			fragMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}

	}
	
	/**
	 * Requests holdings with type "1" and the card number that checkIfKaihu stored app-wide. It
	 * therefore only gives meaningful results after a successful checkIfKaihu.
	 */
	private void getJCUserInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			String fragUrl = "https://www.goldshop.example/jicaijin/index/find";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("cardnum",Welvenix.APP.ICBCJC));
			fragHttpClient.Config("get", fragUrl, params, false);
			SinhaPipeMethod fragMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					if (err == null) {
						if (result != null) {
							String str = (String) result;
							try {
								JSONObject obj = new JSONObject(str);
								if (obj.optString("status", "").equals("100404")) {
									Utils.Dialog(JCGoldActivity.this, "提示",obj.optString("errormsg"));
									String data = "";
									data = obj.optString("data");
									if (data.equals("false")) {

									}
								} else if (obj.optString("status", "").equals("100200")) {
									JSONObject jdatae = obj.optJSONObject("data");
									
									
									chiyouWeightTV.setText(Utils.getDoubleFormate(jdatae.optString("wight")));
									ciyouMoneyTV.setText(Utils.getICBCMoney(jdatae.optString("shizhi")));
									chengbenPriceTV.setText(Utils.cutDoubleFormate2(jdatae.optString("avgprice")));
									shouyiTV.setText(Utils.getICBCMoney(jdatae.optString("yingkui")));
									
									sellPriceTV.setText(Utils.getICBCMoney(jdatae.optString("backprice")));
									buyPriceTV.setText(Utils.getICBCMoney(jdatae.optString("price")));
									
									// From here on, cid holds prod_acc rather than the card id
									// from the registration result, so later licaika launches and
									// yvKaihu calls send this value.
									cid = jdatae.optJSONObject("userinfo").optString("prod_acc");
									cardNum = jdatae.optJSONObject("userinfo").optString("cardnum");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						if (err.equals(SinhaPipeClient.ERR_TIME_OUT)) {
							Utils.ShowToast(JCGoldActivity.this, R.string.dialog_network_error_timeout);
						} else if (err.equals(SinhaPipeClient.ERR_GET_ERR)) {
							Utils.ShowToast(JCGoldActivity.this, R.string.dialog_network_error_getdata);
						} else {

						}
					}
					Utils.animView(layoutLoading, false);
				}
			});
			fragMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Acts only when an Intent is returned with request code 1 and result code 11. It copies the
	 * four extras into the fields and shows the code form, which is the start of the yvKaihu then
	 * getKaihu sequence.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			if (requestCode == 1 && resultCode == 11) {
				cid = data.getStringExtra("cardID");
				cardNum = data.getStringExtra("cardNum");
				bankName = data.getStringExtra("bankName");
				phoneNo = data.getStringExtra("phone");
				kaihuLL.setVisibility(View.VISIBLE);
			}
		}
	}

}
