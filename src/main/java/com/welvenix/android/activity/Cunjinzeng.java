/*
 * Shows the expiry-handling screen for a product identified by the "type" intent extra. On start,
 * a non-empty extra triggers a product-details request, and its callback fills weight, a fixed
 * 365-day term and price, and keeps the returned gid. The user opens a choice panel, picks one of
 * two handling options held in chuliStr, and confirms. Pay sends action, a dealwith code, gid and
 * the type value as aid to ShoppingList. Every handled click except back first checks the login
 * flag and opens Login when it is false.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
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

public class Cunjinzeng extends BaseActivity {

	private Button back;
	private TextView title;
	private LinearLayout maichuLL, jihuiLL, choosechuliLL, goneLL;
	private Button sureBT, payBT;
	private RelativeLayout payRL;
	private TextView weightTV, dongjiedateTV, chuliTV, totalPriceTV;
	private RelativeLayout loadingLayot, loadingLayout;
	/**
	 * chuliStr holds the label of the chosen option and later decides the dealwith code at pay;
	 * typeStr keeps "1" unless the intent supplies a non-empty "type".
	 */
	private String chuliStr = "寄回金条", typeStr = "1";
	private ImageView maichuIV, jihuiIV;
	/**
	 * Stays null until a details reply succeeds; pay forwards it as it is.
	 */
	private String gidStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cunjinzeng);
		initUI();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("到期处理");
		// Both loading fields look up the same R.id.loading view.
		loadingLayot = (RelativeLayout) findViewById(R.id.loading);
		Utils.animView(loadingLayot, true);
		weightTV = (TextView) findViewById(R.id.cunjinzeng_weight_tv);
		dongjiedateTV = (TextView) findViewById(R.id.cunjinzeng_end_times_tv);
		chuliTV = (TextView) findViewById(R.id.cunjinzeng_chuli_tv);
		chuliTV.setText(chuliStr);
		choosechuliLL = (LinearLayout) findViewById(R.id.cunjinzeng_daoqichuli_ll);
		choosechuliLL.setOnClickListener(this);
		goneLL = (LinearLayout) findViewById(R.id.cunjinzeng_chuli_ll);
		// The choice panel starts hidden; tapping the daoqichuli row shows or hides it.
		goneLL.setVisibility(View.GONE);
		jihuiLL = (LinearLayout) findViewById(R.id.cunjinzeng_jihui_ll);
		jihuiLL.setOnClickListener(this);
		maichuLL = (LinearLayout) findViewById(R.id.cunjinzeng_cunru_ll);
		maichuLL.setOnClickListener(this);
		sureBT = (Button) findViewById(R.id.cunjinzeng_sure_bt);
		sureBT.setOnClickListener(this);
		jihuiIV = (ImageView) findViewById(R.id.yi_gold_records_details_deal_sale);
		maichuIV = (ImageView) findViewById(R.id.yi_gold_records_details_deal_save);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		totalPriceTV = (TextView) findViewById(R.id.cunjinzeng_total_price);
		payBT = (Button) findViewById(R.id.cunjinzeng_pay);
		payBT.setOnClickListener(this);
		// Only a present, non-empty extra replaces typeStr and starts the details request;
		// otherwise the screen keeps its layout defaults and typeStr stays "1".
		if (getIntent().getExtras().getString("type") != null
				&& !"".equals(getIntent().getExtras().getString("type"))) {
			typeStr = getIntent().getExtras().getString("type");
			getZengliInfo();
		}
		payRL = (RelativeLayout) findViewById(R.id.cunjinzeng_pay_layout);
	}

	// 增利产品详情
	private void getZengliInfo() {
		// When offline, no request is made and only a toast is shown.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", typeStr));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.bullion-store.example/api/giving/Productdetails/",
					params, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String errKey, Object response) {
							// The loading view is hidden first, whatever the outcome.
							Utils.animView(loadingLayout, false);
							if (errKey != null) {
								// Picks the toast text: ERR_TIME_OUT gives the timeout message,
								// ERR_GET_ERR overrides with the get-data message, and any other
								// key gives the system-error message.
								int msg = (errKey == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								msg = (errKey == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
										: msg;
								Utils.ShowToast(Cunjinzeng.this, msg);
							} else {
								try {
									JSONObject object = new JSONObject(response
											.toString());
									// Only status "1" counts as success; any other value,
									// including a missing status (optString returns ""), shows the
									// server's errormsg in a dialog.
									if (object.optString("status").equals("1")) {
										JSONObject data = object
												.optJSONObject("data");
										weightTV.setText(data
												.optString("weight") + "克");
										// The term label is fixed at 365 days; the response is not
										// read for it.
										dongjiedateTV.setText("365天");
										totalPriceTV.setText(data
												.optString("price") + "元");
										// Kept for the pay step, where it is sent as "gid".
										gidStr = data.optString("gid");
									} else {
										Utils.Dialog(
												Cunjinzeng.this,
												getString(R.string.Maijin_tip),
												object.optString("errormsg"));
									}
								} catch (JSONException e) {
									// A parse failure is only printed; the labels keep their
									// earlier text.
									e.printStackTrace();
								}
							}
						}

					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	// 获取增利下单前信息
	private void getZengliBefoPay() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// typeStr is sent under both "gid" and "dealwith".
			params.add(new BasicNameValuePair("gid", typeStr));
			params.add(new BasicNameValuePair("dealwith", typeStr));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.bullion-store.example/api/giving/BeforPay/", params,
					false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String errKey, Object response) {
							Utils.animView(loadingLayout, false);
							if (errKey != null) {
								int msg = (errKey == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								msg = (errKey == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
										: msg;
								Utils.ShowToast(Cunjinzeng.this, msg);
							} else {
								try {
									JSONObject object = new JSONObject(response
											.toString());
									if (object.optString("status").equals("1")) {
										JSONObject data = object
												.optJSONObject("data");
										weightTV.setText(data
												.optString("weight") + "克");
										dongjiedateTV.setText("365天");
										// optInt truncates a fractional price, so "12.5" shows as
										// "12元"; unlike the details reply, gidStr is not updated
										// here.
										totalPriceTV.setText(data
												.optInt("price") + "元");
									} else {
										Utils.Dialog(
												Cunjinzeng.this,
												getString(R.string.Maijin_tip),
												object.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.cunjinzeng_daoqichuli_ll:
			if (Welvenix.APP.logined) {
				// The choice panel and the pay bar are shown one at a time: opening one hides the
				// other.
				if (goneLL.getVisibility() == View.GONE) {
					goneLL.setVisibility(View.VISIBLE);
					payRL.setVisibility(View.GONE);
				} else {
					goneLL.setVisibility(View.GONE);
					payRL.setVisibility(View.VISIBLE);
				}
			} else {
				goActivity(Login.class);
			}
			break;
		// 卖出金条
		case R.id.cunjinzeng_cunru_ll:
			if (Welvenix.APP.logined) {
				// Selecting an option swaps the two check images and updates the label at once;
				// the confirm button then only closes the panel.
				maichuIV.setBackgroundResource(R.drawable.shopping_cart_goods_selected);
				jihuiIV.setBackgroundResource(R.drawable.shopping_cart_goods_normal);
				chuliStr = "卖出金条";
				chuliTV.setText(chuliStr);
			} else {
				goActivity(Login.class);
			}
			break;
		// 寄回金条
		case R.id.cunjinzeng_jihui_ll:
			if (Welvenix.APP.logined) {
				chuliStr = "寄回金条";
				jihuiIV.setBackgroundResource(R.drawable.shopping_cart_goods_selected);
				maichuIV.setBackgroundResource(R.drawable.shopping_cart_goods_normal);
				chuliTV.setText(chuliStr);
			} else {
				goActivity(Login.class);
			}
			break;
		// 确认选择
		case R.id.cunjinzeng_sure_bt:
			if (Welvenix.APP.logined) {
				chuliTV.setText(chuliStr);
				goneLL.setVisibility(View.GONE);
				payRL.setVisibility(View.VISIBLE);
			} else {
				goActivity(Login.class);
			}
			break;
		case R.id.cunjinzeng_pay:
			if (Welvenix.APP.logined) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "cunjinzeng");
				// dealwith is "1" only for the send-back label and "2" for anything else, so after
				// choosing sell the bundle carries dealwith=2.
				if (chuliStr.equals("寄回金条")) {
					bundle.putString("dealwith", "1");
				} else {
					bundle.putString("dealwith", "2");
				}
				bundle.putString("gid", gidStr);
				// The product type from the intent travels on as "aid".
				bundle.putString("aid", typeStr);
				goActivity(ShoppingList.class, bundle);
			} else {
				goActivity(Login.class);
			}
			break;
		}
	}
}
