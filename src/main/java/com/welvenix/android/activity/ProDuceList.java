/*
 * Order confirmation screen for a product, shown with the title, quantity, price and image passed
 * as extras. It loads the user's default delivery address and lets the user pay. The address area
 * switches between an "add" panel (addLayout) and a filled panel (defaultLayout). Tapping either
 * panel opens an address screen for a result; onActivityResult then reloads the address from the
 * server or applies the one returned. str_id, str_nums and defaultId feed the pay request. On
 * success, that request opens PayChoose with the order details and closes this screen.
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

public class ProDuceList extends BaseActivity {

	private Button back;
	private TextView title;

	private LinearLayout addLayout;
	private LinearLayout defaultLayout;
	private Button pay;

	/**
	 * Request codes used by onActivityResult to tell the add-address screen (1) from the
	 * address-picking screen (2).
	 */
	private int REQUESTADDCODE = 1;
	private int REQUESTDEFAULTCODE = 2;

	private TextView name;
	private TextView phone;
	private TextView zipCode;
	private TextView details;

	private ImageView img;
	private TextView nums;
	private TextView price;
	/**
	 * Both are filled only from non-empty extras, so they stay null in the pay request when the
	 * extras are missing.
	 */
	private String str_id;
	private String str_nums;

	private RelativeLayout layoutLoading;

	/**
	 * Id of the address now shown, taken from the server load or from a picked address. It is set
	 * to "" when the picked address is reported as removed, and it is sent as "aid" when paying.
	 */
	private String defaultId;
	private boolean isSubmiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produce_list);
		initUI();
		// Runs after initUI because the callback writes into the views that initUI looks up.
		loadDefaultAddress();
	}

	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("订单详情");

		addLayout = (LinearLayout) findViewById(R.id.produce_list_add_layout);
		addLayout.setOnClickListener(this);
		defaultLayout = (LinearLayout) findViewById(R.id.produce_list_default_layout);
		defaultLayout.setOnClickListener(this);

		name = (TextView) findViewById(R.id.produce_list_default_name);
		phone = (TextView) findViewById(R.id.produce_list_default_phone);
		zipCode = (TextView) findViewById(R.id.produce_list_default_zipcode);
		details = (TextView) findViewById(R.id.produce_list_default_details);

		img = (ImageView) findViewById(R.id.produce_list_gold_img);
		// This local shadows the field name. The "title" extra goes to the product-name view,
		// while the field keeps pointing at the address-name view.
		TextView name = (TextView) findViewById(R.id.produce_list_gold_name);
		nums = (TextView) findViewById(R.id.produce_list_gold_nums);
		price = (TextView) findViewById(R.id.produce_list_price);

		pay = (Button) findViewById(R.id.produce_list_pay);
		pay.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if (bundle.getString("nums") != null
					&& !bundle.getString("nums").equals("")) {
				str_nums = bundle.getString("nums");
				// The quantity and price gain a fixed label and unit. For example, a price extra
				// of "120" is shown as "120元".
				nums.setText("份数：" + bundle.getString("nums"));
			}
			if (bundle.getString("title") != null
					&& !bundle.getString("title").equals("")) {
				name.setText(bundle.getString("title"));
			}
			if (bundle.getString("price") != null
					&& !bundle.getString("price").equals("")) {
				price.setText(bundle.getString("price") + "元");
			}
			if (bundle.getString("id") != null
					&& !bundle.getString("id").equals("")) {
				str_id = bundle.getString("id");
			}
			if (bundle.getString("img") != null
					&& !bundle.getString("img").equals("")) {
				String imgUrl = bundle.getString("img");
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				// Every listener method is empty, so the result of loading the image does not
				// change anything on the screen.
				Welvenix.imageLoader.displayImage(imgUrl, img,
						Welvenix.imageLoaderOptions,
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
			}
		}

	}

	/**
	 * Requests the default address with no parameters and hands the raw body to the String
	 * overload, which fills the address panel.
	 */
	private void loadDefaultAddress() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/getdaddress/", null, false);
			final SinhaPipeMethod fmt = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String resultCode,
								Object resultObject) {
							Utils.animView(layoutLoading, false);
							if (resultCode == null) {
								// The body is cast to String. A null body is passed on and ignored
								// by the overload, which leaves the panels unchanged.
								loadDefaultAddress((String) resultObject);
							} else {
								Utils.ShowToast(
										ProDuceList.this,
										resultCode == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (resultCode == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));
							}
						}
					});
			fmt.start();
		} else {
			// Without a network, a toast is shown instead of the dialog the other screens use.
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * A status "1" reply with a "data" object shows the filled panel. A status "1" reply without
	 * "data", or any other status, shows the add panel instead. getString throws on a missing
	 * field; the panels have already been switched by then, so fields can stay partly filled and
	 * the exception is only logged.
	 */
	private void loadDefaultAddress(String jsonDefault) {
		if (jsonDefault != null) {
			try {
				JSONObject objDefault = new JSONObject(jsonDefault);
				if (objDefault.optString("status", "").equals("1")) {
					if (objDefault.optJSONObject("data") != null) {
						// The fields are joined with no separator. For example, a province of "A",
						// a city of "B", an area of "C" and a street of "D" give "ABCD".
						addLayout.setVisibility(View.GONE);
						defaultLayout.setVisibility(View.VISIBLE);
						JSONObject obj = objDefault.getJSONObject("data");
						name.setText(obj.getString("name"));
						phone.setText(obj.getString("phone"));
						zipCode.setText(obj.getString("zipcode"));
						details.setText(obj.getString("ads_prov")
								+ obj.getString("ads_city")
								+ obj.getString("ads_area")
								+ obj.getString("ads_street"));
						defaultId = obj.getString("id");
					} else {
						defaultLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}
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
		// A null result Intent skips both branches, so coming back without data keeps the address
		// that is shown.
		if (null != data) {
			if (requestCode == REQUESTDEFAULTCODE) {
				// A result code of -9 with data "0" clears defaultId and shows the add panel. A
				// result of -9 with any other data changes nothing.
				if (resultCode == -9) {
					if (data.getStringExtra("data").equals("0")) {
						defaultId = "";
						defaultLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// Any other result code carries the chosen address as JSON; missing fields
					// become empty strings. This line joins province, "-", city, area and
					// street.
					try {
						JSONObject obj = new JSONObject(data
								.getStringExtra("data"));
						name.setText(obj.optString("name", ""));
						phone.setText(obj.optString("phone", ""));
						zipCode.setText(obj.optString("zipcode", ""));
						details.setText(obj.optString("ads_prov", "") + "-"
								+ obj.optString("ads_city", "")
								+ obj.optString("ads_area", "")
								+ obj.optString("ads_street", ""));
						defaultId = obj.optString("id", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			// After the add screen returns, the address is fetched again from the server; its
			// result data is not read.
			if (requestCode == REQUESTADDCODE) {
				loadDefaultAddress();
			}
		}

	}

	/**
	 * Sends the product id as "lid", the quantity as "num" and the address id as "aid". On status
	 * "1", it reads the num, sum and id fields of the reply's "ordernum" object into a bundle for
	 * PayChoose. It also puts "ifweight" = "0" and "action" = "create_gold" in that bundle.
	 */
	private void pay() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading(layoutLoading, true);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("lid", str_id));
			nameValuePairs.add(new BasicNameValuePair("num", str_nums));
			nameValuePairs.add(new BasicNameValuePair("aid", defaultId));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/product/BuyPdt11",
					nameValuePairs, false);
			final SinhaPipeMethod fmt = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String resultCode,
								Object resultObject) {
							showLoading(layoutLoading, false);
							// The flag is cleared before the body is parsed, so a parse failure
							// does not block later pay taps.
							isSubmiting = false;
							if (resultCode == null) {
								try {
									JSONObject obj = new JSONObject(
											resultObject.toString());

									if (obj.optString("status").equals("1")) {
										Bundle bundle = new Bundle();
										bundle.putString("ifweight", "0");
										bundle.putString("ordernum", obj
												.optJSONObject("ordernum")
												.optString("num"));
										bundle.putString("orderAmounts", obj
												.optJSONObject("ordernum")
												.optString("sum"));
										bundle.putString("id", obj
												.optJSONObject("ordernum")
												.optString("id"));
										bundle.putString("action",
												"create_gold");
										goActivity(PayChoose.class, bundle);
										// finish is called after starting PayChoose, so this
										// screen is removed and pressing back from PayChoose does
										// not return here.
										finish();
									} else {
										Utils.Dialog(ProDuceList.this, getString(R.string.Maijin_tip), obj.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Utils.ShowToast(
										ProDuceList.this,
										resultCode == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (resultCode == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
														: R.string.dialog_system_error_content));
							}
						}
					});
			fmt.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.include_title_back: {
				finish();
				break;
			}
			case R.id.produce_list_add_layout: {
				Intent intent = new Intent(this, ModifyAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("action", 0);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUESTADDCODE);

				break;
			}
			case R.id.produce_list_default_layout: {
				Intent intent = new Intent(this, ManageAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("tag", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUESTDEFAULTCODE);
				break;
			}
			case R.id.produce_list_pay: {
				// A tap while the pay request is pending shows a "submitting" dialog and does not
				// send a second order.
				if (isSubmiting) {
					Utils.Dialog(ProDuceList.this, getString(R.string.dialog_tip),
							getString(R.string.dialog_submiting_content));
				} else {
					pay();
				}
				break;
			}
		}
	}
}
