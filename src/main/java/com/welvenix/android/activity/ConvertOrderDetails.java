/*
 * Confirms a redemption order. It shows the item from the forwarded "data" and "img" extras, loads
 * the user's default shipping address from the server, and lets the user add or pick another
 * address. The pick comes back through onActivityResult. Tapping pay posts the address id and item
 * id to create the order. On success it opens PayChoose with the order number, amount and id, then
 * closes itself. The isSubmiting flag is shared by both network calls and blocks repeat pay taps
 * while either is pending.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认页面
 * 
 */
public class ConvertOrderDetails extends BaseActivity {

	private RelativeLayout loadingLayout;
	private Button back, pay;
	private LinearLayout addLayout;// 增加按钮的layout
	private LinearLayout defaultLayout;// 默认地址layout
	private TextView defaultName, defaultPhone, defaultZipcode, defaultDetails;// 收货地址界面
	private TextView goodName, totalPrice;// 商品名称,实付款
	private ImageView goodimg;
	/**
	 * Null until an address is loaded or picked. It is "" after the picker reports no default.
	 * Whatever it holds is sent as "did" when the order is created.
	 */
	private String defaultId = null;// 选择默认地址后的地址id
	/**
	 * Taken from the item JSON's "id" field and sent as "eid". It stays null if the extras carry
	 * no parsable "data".
	 */
	private String eid = null;// 商品id
	/**
	 * Set true when either request starts and false in its callback; pay taps are ignored while it
	 * is true.
	 */
	private boolean isSubmiting = false;// 是否在提交中
	/**
	 * The two request codes route returned results in onActivityResult: an added address triggers
	 * a server reload, while a picked address is applied directly.
	 */
	private int REQUESTADDCODE = 1;// 添加地址返回码
	private int REQUESTDEFAULTCODE = 2;// 默认地址返回码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_order_details);
		this.initUI();
	}

	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_text))
				.setText(getString(R.string.order_details_title_text));
		addLayout = (LinearLayout) findViewById(R.id.convert_order_details_add_layout);
		addLayout.setOnClickListener(this);
		defaultLayout = (LinearLayout) findViewById(R.id.convert_order_details_default_layout);
		defaultLayout.setOnClickListener(this);
		defaultName = (TextView) findViewById(R.id.convert_order_details_default_name);
		defaultPhone = (TextView) findViewById(R.id.convert_order_details_default_phone);
		defaultZipcode = (TextView) findViewById(R.id.convert_order_details_default_zipcode);
		defaultDetails = (TextView) findViewById(R.id.convert_order_details_default_details);

		goodimg = (ImageView) findViewById(R.id.convert_order_details_img);
		goodName = (TextView) findViewById(R.id.convert_order_details_name);
		totalPrice = (TextView) findViewById(R.id.convert_order_details_total_price);
		pay = (Button) findViewById(R.id.convert_order_details_pay);
		pay.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("data") != null) {
			JSONObject jo;
			try {
				jo = new JSONObject(extras.getString("data"));
				eid = jo.optString("id");// 此页面拿到商品信息,后续接口需要调用使用
				goodName.setText(jo.optString("goodname"));
				// The "howpay" value is shown with the yuan suffix, so "50" displays as "50元".
				totalPrice.setText(jo.optString("howpay") + "元");
				Welvenix.imageLoader.displayImage(extras.getString("img"),
						goodimg, Welvenix.imageLoaderOptions,
						new ImageLoadingListener() {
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
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The address fetch runs even when the extras are missing or fail to parse.
		loadDefaultAddress();
	}

	/**
	 * 加载默认地址
	 */
	private void loadDefaultAddress() {
		// Without a network, only a toast is shown. No request starts and isSubmiting is left
		// unchanged.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient
					.Config("get",
							"https://www.goldshop.example/api/account/getdaddress/",
							null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					isSubmiting = false;
					Utils.animView(loadingLayout, false);
					if (err == null) {
						// A successful response hands the raw body to the String overload below,
						// which decides which address layout is visible.
						loadDefaultAddress((String) result);
					} else {
						// Maps the error to a message in two steps. A timeout gives the timeout
						// text and anything else gives the system-error text. Then ERR_GET_ERR
						// overrides either with the get-data text. For example, ERR_GET_ERR first
						// yields the system-error id, and the second step replaces it.
						int errMsgId = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errMsgId = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: errMsgId;
						Utils.ShowToast(ConvertOrderDetails.this, errMsgId);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(ConvertOrderDetails.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * 加载默认数据
	 * 
	 * @param strjson
	 */
	private void loadDefaultAddress(final String strjson) {
		// A null body changes nothing, so both layouts keep their current visibility.
		if (strjson != null) {
			try {
				JSONObject jo = new JSONObject(strjson);
				// An address is shown only when "status" reads as the string "1" and "data" is a
				// JSON object. Any other response switches to the add-address prompt.
				if (jo.optString("status", "").equals("1")
						&& jo.optJSONObject("data") != null) {
					addLayout.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);
					// The getString calls throw on any missing key. Then the layout is already
					// switched and earlier fields are set, but defaultId keeps its previous value.
					JSONObject jData = jo.getJSONObject("data");
					defaultName.setText(jData.getString("name"));
					defaultPhone.setText(jData.getString("phone"));
					defaultZipcode.setText(jData.getString("zipcode"));
					defaultDetails.setText(jData.getString("ads_prov")
							+ jData.getString("ads_city")
							+ jData.getString("ads_area")
							+ jData.getString("ads_street"));
					defaultId = jData.getString("id");
				} else {
					defaultLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.VISIBLE);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent is ignored entirely, including the reload after adding an
		// address.
		if (data != null) {
			if (requestCode == REQUESTDEFAULTCODE) {
				// The picker returns -9 with data "0" when no default address remains. The
				// selection is then cleared and the add prompt shown again.
				if (resultCode == -9) {// 订单返回，无默认。
					if (data.getStringExtra("data").equals("0")) {
						defaultId = "";
						defaultLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// Any other result code is parsed as the chosen address. This format puts "-"
					// after the province, unlike the server-loaded text.
					JSONObject jo;
					try {
						jo = new JSONObject(data.getStringExtra("data"));
						defaultName.setText(jo.optString("name", ""));
						defaultPhone.setText(jo.optString("phone", ""));
						defaultZipcode.setText(jo.optString("zipcode", ""));
						defaultDetails.setText(jo.optString("ads_prov", "")
								+ "-" + jo.optString("ads_city", "")
								+ jo.optString("ads_area", "")
								+ jo.optString("ads_street", ""));
						defaultId = jo.optString("id", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (requestCode == REQUESTADDCODE) {
				// After an address is added, the default is fetched again from the server rather
				// than read from the returned data.
				loadDefaultAddress();// 重新加载默认收货地址
			}
		}
	}

	/**
	 * 创建订单并进入支付
	 */
	private void createOrder() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			// These pairs are handed to Config with the "get" method, together with the address id
			// and item id chosen on this screen.
			postData.add(new BasicNameValuePair("did", defaultId));// 默认收货地址id
			postData.add(new BasicNameValuePair("eid", eid));// 商品id
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/Settlementgo",
					postData, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object result) {
							isSubmiting = false;
							Utils.animView(loadingLayout, false);
							if (err == null) {
								try {
									if (result != null) {
										JSONObject jo = new JSONObject(result
												.toString());
										if (jo.optString("status").equals("1")) {
											Bundle bundle = new Bundle();
											// PayChoose receives action "convert" plus the order
											// number, amount and order id from the response's
											// "data" object.
											bundle.putString("action", "convert");
											bundle.putString("ordernum", jo
													.optJSONObject("data")
													.optString("num"));
											bundle.putString("amounts", jo
													.optJSONObject("data")
													.optString("sum"));
											bundle.putString("id", jo
													.optJSONObject("data")
													.optString("id"));
											goActivity(PayChoose.class, bundle);
											// Closing this page after launching payment means
											// going back from PayChoose skips the confirmation
											// screen.
											finish();
										} else {
											// A non-"1" status shows the server's "message" in a
											// dialog. A null result shows nothing at all.
											Utils.Dialog(
													ConvertOrderDetails.this,
													getString(R.string.Maijin_tip),
													jo.optString("message"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								int errMsgId = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								errMsgId = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
										: errMsgId;
								Utils.ShowToast(ConvertOrderDetails.this, errMsgId);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(ConvertOrderDetails.this,
					R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == addLayout) {
			Intent intent = new Intent(ConvertOrderDetails.this,
					ModifyAddressActivity.class);
			Bundle bundle = new Bundle();
			// Action 0 is passed to ModifyAddressActivity, and its result arrives under
			// REQUESTADDCODE.
			bundle.putInt("action", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUESTADDCODE);
		}
		if (v == defaultLayout) {
			Intent intent = new Intent(ConvertOrderDetails.this,
					ManageAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("tag", 1);// 查询界面使用
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUESTDEFAULTCODE);
		}
		if (v == pay) {
			// Stops a second order from being created while a request is still in flight.
			if (!isSubmiting) {
				createOrder();
			}
		}
	}

}
