/*
 * Shows one exchange order fetched by the id passed in the starting intent: recipient name, phone,
 * zip code, address, amount, goods name, order number and goods image. onCreate binds the views
 * and reads that id, then loadDefaultAddress() fetches the order on a background call and its
 * String overload fills the views from the reply. onActivityResult changes the shown address when
 * the address screens return, and opens OrderTotal after a "success" pay result. aid holds the
 * shown address id and tag whether an address has been filled in; onResume clears tag.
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
import com.welvenix.android.adapter.ExtractAdapter;
import com.welvenix.android.bean.InvestGold;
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

public class XingfujinTiquOrderDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Extras of the starting intent; when the intent carried none this is null and dataStr stays
	 * null.
	 */
	private Bundle bundle;
	private Button back; // 返回按钮
	private TextView details_text; // 详细地址
	private Button priceDetails;
	private ImageView icon;
	/**
	 * Address id taken from a picked address returned under request code 2.
	 */
	private String id_text; // 地址id
	private TextView name_text; // 收件人姓名
	private TextView phone_text; // 电话号码
	private TextView zipCode_text; // 邮编

	private LinearLayout addLayout; // 添加地址布局
	private LinearLayout defaultLayout; // 默认地址布局
	private LinearLayout priceDetailsLayout;

	private ExtractAdapter myAdapter;

	/**
	 * Whether the loading layer is shown; showLoading() flips it, so calls must come in pairs to
	 * end hidden.
	 */
	private boolean showLoading = false; // 显示加载对话框

	/**
	 * Whether the price details section is expanded; flipped on each click of priceDetails.
	 */
	private boolean isOpen = false;
	private boolean isSubmiting = false;
	private RelativeLayout layoutLoading;// 加载页

	/**
	 * Id of the address now shown; "" means none, which is set again when the address box is
	 * cleared.
	 */
	private String aid = "";
	/**
	 * Order id from the "id" extra, sent as the id parameter of the order request; String.valueOf
	 * turns a null here into the text "null".
	 */
	private String dataStr;

	private TextView goldPayTV;
	private TextView goodsNameTV;
	private TextView dingdanNOTV;
	private JSONObject dataJsonO;

	/**
	 * True once an address has been filled in from the server or from a returned pick; reset on
	 * every onResume.
	 */
	private boolean tag = false;
	private ImageView package_img;
	private String ifpackaging = "";
	private ArrayList<InvestGold> selectLists = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingfujin_tiqu_order_detail);
		// initUI must run first: it binds the views the reply fills and reads dataStr, which the
		// request sends.
		initUI();
		loadDefaultAddress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tag = false;
	}
	
	private void initUI() {
		goldPayTV = (TextView) findViewById(R.id.xingfujin_tiqu_order_detail_goods_goldpay);
		goodsNameTV = (TextView) findViewById(R.id.xingfujin_tiqu_order_detail_goods_name);
		dingdanNOTV = (TextView) findViewById(R.id.xingfujin_tiqu_order_detail_dingdanno_tv);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back); // 返回
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText("订单详情");
		addLayout = (LinearLayout) findViewById(R.id.xingfujin_tiqu_order_detail_address_add_layout); // 请添加地址布局
		addLayout.setOnClickListener(this);
		defaultLayout = (LinearLayout) findViewById(R.id.xingfujin_tiqu_order_detail_address_default_layout); // 收货人布局
		name_text = (TextView) findViewById(R.id.xingfujin_tiqu_order_detail_address_default_name); // 收货人
		phone_text = (TextView) findViewById(R.id.xingfujin_tiqu_order_detail_address_default_phone); // 电话
		zipCode_text = (TextView) findViewById(R.id.xingfujin_tiqu_order_detail_address_default_zipcode); // 邮编
		details_text = (TextView) findViewById(R.id.xingfujin_tiqu_order_detail_address_default_details); // 地址
		package_img = (ImageView) findViewById(R.id.xingfujin_tiqu_order_detail_goods_img); // 包装图片

		bundle = getIntent().getExtras();
		if (bundle != null) {
			dataStr = bundle.getString("id");
		}
	}

	/**
	 * Shows the loading layer before starting; the callback flips it back before handling the
	 * reply. Offline, only a toast is shown and nothing is requested.
	 */
	private void loadDefaultAddress() {
		if (Utils.CheckNetwork()) {
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", String.valueOf(dataStr)));
			httpClient.Config("get",
					"https://www.goldshop.example/api/happiness/ExchangeOrder", params,
					false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					showLoading();
					if (error == null) {
						loadDefaultAddress((String) result);
					} else {
						// A time-out and a fetch error each get their own message; any other error
						// string gets the general system message.
						Utils.ShowToast(
								XingfujinTiquOrderDetailActivity.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(XingfujinTiquOrderDetailActivity.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * Fills the views only when status is "1" and data is an object; any other reply leaves the
	 * screen as it was. A missing key stops filling at that point, since getString throws and the
	 * catch only prints the trace.
	 */
	private void loadDefaultAddress(String data) {
		if (data != null) {
			JSONObject json;
			try {
				json = new JSONObject(data);

				if ((json.optString("status", "")).equals("1")) {
					if (json.optJSONObject("data") != null) {
						// Swaps the add-address prompt for the filled recipient box.
						addLayout.setVisibility(View.GONE);
						defaultLayout.setVisibility(View.VISIBLE);
						JSONObject json2 = new JSONObject(json.getString("data"));
						name_text.setText(json2.getString("name")); // 收件人姓名
						phone_text.setText(json2.getString("phone")); // 电话
						zipCode_text.setText(json2.getString("zipcode")); // 邮编
						details_text.setText(json2.getString("address")); // 收件地址
						aid = json2.getString("id");
						
						// sum is shown after Utils.getDoubleFormate formats it.
						goldPayTV.setText(Utils.getDoubleFormate(json2.getString("sum")));
						goodsNameTV.setText(json2.getString("goodsname"));
						dingdanNOTV.setText("订单编号:" + json2.getString("oid"));
						// The image path is appended to the site root; a missing goods_image gives
						// "", so the root itself is requested.
						Welvenix.imageLoader.displayImage(
								"https://www.goldshop.example/" +json2.optString("goods_image"),
								package_img,
								Welvenix.imageLoaderOptions, new ImageLoadingListener(){

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
									}
							
						});
						
						tag = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	

	/**
	 * A result with no data intent skips every branch below, so the screen is left unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			System.err.println("requestCode=" + requestCode);
			if (requestCode == 2) {
				// Data "0" means no address is left: aid is cleared and the add prompt comes back;
				// any other value changes nothing.
				if (resultCode == -9) {// 接收 ManageAddressActivity 回传过来的值
					String ds = data.getStringExtra("data");
					if (ds.equals("0")) {
						aid = "";
						defaultLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}

				} else {
					// Any other result code carries the chosen address as JSON. The address text
					// is province, "-", city, area, then street, e.g. "A", "B", "C", "D" shows
					// "A-BCD".
					// Missing keys become "".
					JSONObject json = null;
					try {
						json = new JSONObject(data.getStringExtra("data"));
						name_text.setText(json.optString("name", "")); // 收件人姓名
						phone_text.setText(json.optString("phone", "")); // 电话
						zipCode_text.setText(json.optString("zipcode", "")); // 邮编
						details_text.setText(json.optString("ads_prov", "")
								+ "-" + json.optString("ads_city", "")
								+ json.optString("ads_area", "")
								+ json.optString("ads_street", "")); // 收件地址
						id_text = json.optString("id", "");
						tag = true;

						aid = json.optString("id", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			// After an address is added, the whole order is fetched again so the server's address
			// is shown.
			if (requestCode == 1) {
				tag = true;
				loadDefaultAddress();
			}

			// Only "success" opens OrderTotal and closes this screen; any other pay result stays
			// here.
			if (requestCode == 10) {
				Bundle bundle = data.getExtras();
				String pay_result = bundle.getString("pay_result");

				if (pay_result.equals("success")) {
					Intent intent = new Intent(XingfujinTiquOrderDetailActivity.this,
							OrderTotal.class);
					startActivity(intent);
					finish();
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// These request codes must match the ones onActivityResult checks: 1 for adding an
		// address, 2 for picking one.
		if (v == addLayout) {
			Intent intent = new Intent(this, ModifyAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("action", 0); // 0 -- 添加地址
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}

		if (v == defaultLayout) {
				Intent intent = new Intent(this, ManageAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("tag", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
			
		}

			if (v == priceDetails) {
			if (!isOpen) {
				priceDetailsLayout.setVisibility(View.VISIBLE);
				isOpen = true;
				icon.setImageResource(R.drawable.arrow_top);
			} else {
				isOpen = false;
				icon.setImageResource(R.drawable.arrow_bottom);
				priceDetailsLayout.setVisibility(View.GONE);
			}
		}

		if (v == back) {
			finish();
		}
			
	}

	/**
	 * Passes the opposite of the current state to Utils.animView, then stores it; two calls show
	 * and then hide the layer.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}

}
