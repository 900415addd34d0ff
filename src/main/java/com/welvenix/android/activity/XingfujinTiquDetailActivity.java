/*
 * Places a delivery order for one unit of a product to a chosen address, gated by a trade
 * password. Creation reads the safekeeping flag and fetches the default address; each resume
 * refetches whether a trade password exists and the product name and image. Pay needs a chosen
 * address, then either opens the password popup or, when the server reports no password, fetches
 * the user's phone and opens the password setup screen. A confirmed password is checked by the
 * server, and only a passing check posts the order; a successful order opens the order list and
 * closes this screen.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.InputPWDPicPopupWindow;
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

public class XingfujinTiquDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Product object from the last successful product response; its name and img fill the goods
	 * views.
	 */
	private JSONObject data;
	private JSONObject dataJsonO;
	// 是否显示等待
		private boolean showLoading = false;
		// 显示等待进度
		private RelativeLayout layoutLoading;
	private Button priceDetails;
	private LinearLayout priceDetailsLayout;
	private boolean isOpen = false;
	/**
	 * True from the moment the order POST starts until its callback runs; pay shows a "submitting"
	 * dialog instead of starting again while it is set.
	 */
	private boolean isSubmiting = false;
	//返回
	private Button back;
	//添加地址
	private LinearLayout addLayout;
	//默认地址
	private LinearLayout defaultLayout;
	//立即支付
	private Button pay;
	// 商品名称
	private TextView goodsNameTV;

	/**
	 * Empty means no address is selected; pay then only shows a prompt. Otherwise sent as the
	 * order's "did" parameter.
	 */
	private String aid = ""; // 地址id
	/**
	 * Reset on every resume and set true whenever an address is filled in from the server or from
	 * the address screens.
	 */
	private boolean tag = false;

	private String ifpackaging = "";

	private ArrayList<InvestGold> selectLists = null;
	private Bundle bundle;

	private ImageView icon;
	//包裹图片
	private ImageView package_img;
	//姓名
	private TextView name_text;
	//手机号
	private TextView phone_text;
	//邮编
	private TextView zipCode_text;
	//省-》市-》区-》详细地址
	private TextView details_text;
	private String id_text;
	
	/**
	 * Sent unchanged as the order's ifsafekeeping parameter.
	 */
	private String  ifsafekeeping="1";

	private ExtractAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingfujin_tiqu_detail);
		Intent in=getIntent();
		// ifsafekeeping stays "1" unless the caller supplies it; Browser's #happytj passes no extras.
		if (in.getStringExtra("ifsafekeeping")!=null) {
			ifsafekeeping= in.getStringExtra("ifsafekeeping");
		}
		// Must run before loadDefaultAddress, whose callback writes into the views that initUI
		// looks up.
		initUI();
		loadDefaultAddress();

	}

	@Override
	protected void onResume() {
		super.onResume();
		tag = false;
		// Running these on every resume means that returning from another screen, such as password
		// setup, refreshes ifPayPWD before the next pay tap.
		getZichang();
		getXingfujinInfo();
	}

	/*
	 * 初始化UI
	 */
	private void initUI() {
		//等待
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		//返回
		back= (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		//标题
		((TextView) findViewById(R.id.include_title_text)).setText("订单详情");
		// 添加地址
		addLayout = (LinearLayout) findViewById(R.id.xinfujin_tiqu_detail_address_add_layout);
		addLayout.setOnClickListener(this);
		//默认地址
		defaultLayout = (LinearLayout) findViewById(R.id.xinfujin_tiqu_detail_address_default_layout);
		defaultLayout.setOnClickListener(this);
		//姓名
		name_text = (TextView) findViewById(R.id.xinfujin_tiqu_detail_address_default_name);
		//电话
		phone_text=(TextView) findViewById(R.id.xinfujin_tiqu_detail_address_default_phone);
		//邮编
		zipCode_text=(TextView) findViewById(R.id.xinfujin_tiqu_detail_address_default_zipcode);
		//详细地址
		details_text=(TextView) findViewById(R.id.xinfujin_tiqu_detail_address_default_details);
		//包裹图片
		package_img=(ImageView) findViewById(R.id.xinfujin_tiqu_detail_goods_img);
		 // 立即支付
		 pay = (Button)
		 findViewById(R.id.xinfujin_tiqu_detail_address_pay);
		 pay.setOnClickListener(this);
		// 商品名称
		goodsNameTV = (TextView) findViewById(R.id.xinfujin_tiqu_detail_goods_name);

		bundle = getIntent().getExtras();
	}

	/**
	 * 获取幸福金商品信息
	 */
	private void getXingfujinInfo() {
		// 判断网络
		if (Utils.CheckNetwork()) {
			// Each request flips the overlay once here and once in its callback, so a single
			// request leaves the overlay as it found it.
			showLoading();

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/Happiness/Prodec", params,
					false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errorType, Object results) {
					showLoading();
					if (errorType == null) {
						try {
							JSONObject jsonObject = new JSONObject(results.toString());
							// Any status other than "1" shows the server's errormsg in a dialog
							// and leaves the goods views unchanged.
							if (jsonObject.optString("status").equals("1")) {
								data = jsonObject.optJSONObject("data");
								goodsNameTV.setText(data.optString("name"));
							Welvenix.imageLoader.displayImage("https://www.goldshop.example/"+ data.optString("img"), package_img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									
								}
							});
							} else {
								Utils.Dialog(XingfujinTiquDetailActivity.this,
										getString(R.string.Maijin_tip),
										jsonObject.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// errorType is compared by reference with the client's constants; a
						// timeout picks the timeout text, a fetch error the data text, and
						// anything else the system error text.
						Utils.ShowToast(
								XingfujinTiquDetailActivity.this,
								errorType == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: errorType == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}

			}).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/*
	 * 加载默认地址
	 */
	private void loadDefaultAddress() {
		// Called from onCreate and again after the add-address screen returns, so a newly added
		// address replaces the add prompt.
		if (Utils.CheckNetwork()) {
			showLoading();

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/getdaddress/",
					null, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errorType, Object results) {
					showLoading();
					if (errorType == null) {
						loadDefaultAddress((String) results);
					} else {
						Utils.ShowToast(
								XingfujinTiquDetailActivity.this,
								errorType == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: errorType == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}

				}
			}).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/*
	 * 处理接收到的默认地址json数据,填充地址信息
	 */
	private void loadDefaultAddress(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing or non-object data field counts like a failed status and shows the
				// add-address prompt instead.
				if (jsonObject.optString("status", "").equals("1")
						&& jsonObject.optJSONObject("data") != null) {
					addLayout.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);
					// The data field is read as a string and parsed again, giving a separate
					// object for the field reads below.
					JSONObject addressEntiry = new JSONObject(jsonObject.getString("data"));
					//姓名
					name_text.setText(addressEntiry.getString("name"));
					//电话号
					phone_text.setText(addressEntiry.getString("phone"));
					//邮编
					zipCode_text.setText(addressEntiry.getString("zipcode"));
					// Province, city, area and street are joined with no separator.
					details_text.setText(addressEntiry.getString("ads_prov")+addressEntiry.getString("ads_city")+addressEntiry.getString("ads_area")+addressEntiry.getString("ads_street"));
					aid = addressEntiry.getString("id");
					tag = true;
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that carries no intent is ignored for every request code, including the
		// add-address reload.
		if (data != null) {
			System.err.println("requestCode="+requestCode);
			if (requestCode == 2) {// 地址管理返回的数据
				// Result code -9 carries only a status string; "0" clears the selection and brings
				// back the add prompt, while any other value keeps the current address.
				if (resultCode == -9) {
					String res = data.getStringExtra("data");
					if (res.equals("0")) {
						aid = "";
						defaultLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}
				} else {
					try {
						// Any other result code carries the chosen address as a JSON string in the
						// data extra.
						JSONObject so = new JSONObject(data
								.getStringExtra("data"));
						name_text
								.setText(so.optString("name", ""));
						phone_text
								.setText(so.optString("phone", ""));
						zipCode_text
										.setText(so.optString("zipcode", ""));
						details_text
								.setText(so.optString("ads_prov", "")+ "-"	+ so.optString("ads_city", "")+ so.optString("ads_area", "")+ so.optString("ads_street", ""));
						id_text =  so.optString("id", "");
						tag = true;
						// aid changes only after every field above has been read without an
						// exception.
						aid = so.optString("id", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Request 1 is the add-address screen; instead of reading its extras, the default
			// address is fetched again.
			if (requestCode == 1) {
				tag = true;
				loadDefaultAddress();
			}
			if (requestCode == 10) {
				// Request 10 with pay_result "success" ends the same way as a successful order
				// submission.
				if(data.getExtras().getString("pay_result").equals("success")){
					Bundle bundle=new Bundle();
					bundle.putString("choose","44");
					goActivity(XingfujinOrder.class,bundle);
					Toast.makeText(this, "提取成功", Toast.LENGTH_SHORT).show();
					finish();
				}				
			}
		}
	}

	/*
	 * 提交申请
	 */
	private void submitApplication() {
		if (Utils.CheckNetwork()) {
			//提交正在进行
			isSubmiting = true;
			//等待显示
			showLoading();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Quantity is fixed at one; did is the selected address and pwd is the password
			// already checked by jiaoyanPayPWD.
			params.add(new BasicNameValuePair("num", "1"));
			params.add(new BasicNameValuePair("did", aid));
			params.add(new BasicNameValuePair("pwd", payPWDStr));
			params.add(new BasicNameValuePair("ifsafekeeping", ifsafekeeping));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("post",
					"https://www.goldshop.example/api/happiness/Addorder",
					params, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errorType, Object results) {
					showLoading();
					// Cleared before the response is parsed, so a failed order lets pay be tapped
					// again.
					isSubmiting = false;
					if (errorType == null) {
						submitApplication((String) results);
					} else {
						Utils.ShowToast(
								XingfujinTiquDetailActivity.this,
								errorType == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: errorType == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}

				}
			}).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/*
	 * 处理提交的内容json数据，判断提交成功或者失败
	 */
	private void submitApplication(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optString("status", "").equals("1")) {
					Bundle bundle=new Bundle();
					// The order screen receives choose "44" in its bundle.
					bundle.putString("choose","44");
					goActivity(XingfujinOrder.class,bundle);
					Toast.makeText(this, "提取成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Utils.ShowToast(XingfujinTiquDetailActivity.this,
							jsonObject.optString("errormsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 获取会员信息
	 */
	private void loadUserInfo() {
		// Reached only when the user has no trade password, or from the verification failure
		// dialog; with no network nothing is shown.
		if (Utils.CheckNetwork()) {
			showLoading();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opt", "all"));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/passport/getuser/", params,
					false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errorType, Object results) {
					showLoading();
					if (errorType == null) {
						loadUserInfo((String) results);
					} else {
						Utils.ShowToast(
								XingfujinTiquDetailActivity.this,
								errorType == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: errorType == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		}
	}

	/*
	 * 处理接收到的会员json数据，带上手机号跳转到设置交易密码页面
	 */
	private void loadUserInfo(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optString("status", "").equals("1")
						&& jsonObject.optJSONObject("user") != null) {
					// The phone from the user object is passed to the password setup screen as
					// phoneStr.
					String phone_str = jsonObject.optJSONObject("user").optString("phone");
					Intent intent = new  Intent();
					intent.putExtra("phoneStr", phone_str);
					intent.setClass(this,SetPayPassword.class);
					startActivity(intent);
				} else {
					Utils.Dialog(XingfujinTiquDetailActivity.this,getString(R.string.dialog_login_result_err),
							jsonObject.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	
	private InputPWDPicPopupWindow payPWDPOP;
	/**
	 * Stays "" until getZichang answers; since only "0" routes to password setup, an unanswered
	 * request still opens the password popup.
	 */
	private String ifPayPWD="";//是否设置交易密码 0,未设置
	/**
	 * Set when the popup is confirmed and reused both for verification and as the order's pwd.
	 */
	private String payPWDStr="";
	/**
	 * 获取金额信息
	 */
	private void getZichang( ) {
		if (Utils.CheckNetwork()) {
			// Drives the overlay directly instead of through showLoading, so this request does not
			// change the showLoading flag.
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/pay/Goldinfo", null, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errorType, Object results) {
					Utils.animView(layoutLoading, false);					
					if (errorType == null) {
						try {
							JSONObject jsonObject = new JSONObject(results.toString());
							if (jsonObject.optString("status").equals("1")) {
								JSONObject jsonO=jsonObject.optJSONObject("data");
								// Only ifpaypwd is kept from the response; "0" means no password
								// is set.
								ifPayPWD=jsonO.optString("ifpaypwd");								
							} else {
								Utils.Dialog(XingfujinTiquDetailActivity.this,
										getString(R.string.Maijin_tip),
										jsonObject.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Utils.ShowToast(
								XingfujinTiquDetailActivity.this,
								errorType == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: errorType == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}

			}).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}	
	/*
	 * 交易密码验证
	 */
	private void jiaoyanPayPWD(String payPwd){
		if (Utils.CheckNetwork()) {
			showLoading();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pwd",payPwd));			

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("post",
					"https://www.goldshop.example/api/Passport/Usepaypwd", params,
					false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errorType, Object results) {
					showLoading();
					if (errorType == null) {
						try {
							JSONObject jsonObject = new JSONObject(results.toString());
							// A passing check closes the popup and starts the order POST with the
							// same payPWDStr.
							if (jsonObject.optString("status").equals("1")) {								
								payPWDPOP.dismiss();
								submitApplication();
							} else {
								// On a failed check the dialog offers two actions: one callback
								// fetches the user info to reach password setup, the other closes
								// and reopens the password popup for another try.
								Utils.Dialog(XingfujinTiquDetailActivity.this, getString(R.string.Maijin_tip), jsonObject.optString("errormsg"),"重新输入", "重置密码", new Utils.Callback()
								{
									@Override
									public void callFinished() {
										loadUserInfo();
									}
								}, new Utils.Callback(){
									@Override
									public void callFinished() {
										payPWDPOP.dismiss();
										payPWDPOP.showAtLocation((View) findViewById(R.id.xingfujin_tiqu_detail_rl), Gravity.CENTER, 0, 0);
									}
								}, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Utils.ShowToast(
								XingfujinTiquDetailActivity.this,
								errorType == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: errorType == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}
			}).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v == addLayout) {
			Intent in = new Intent(this, ModifyAddressActivity.class);
			Bundle b = new Bundle();
			b.putInt("action", 0);
			in.putExtras(b);
			startActivityForResult(in, 1);
		}
		if (v == defaultLayout) {
			Intent okIntent = new Intent(this, ManageAddressActivity.class);
			Bundle b = new Bundle();
			b.putInt("tag", 1);
			okIntent.putExtras(b);
			startActivityForResult(okIntent, 2);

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
		if (v == pay) {
			// The address is checked first, then the in-flight submission, then the password flag,
			// so every tap gives exactly one response.
			if(!aid.equals("")){
				if (isSubmiting) {
					Utils.Dialog(this,
							getString(R.string.dialog_tip),
							getString(R.string.dialog_submiting_content));
				} else {
					if(!ifPayPWD.equals("0")){
						// The activity is passed in as the click listener, so the popup's confirm
						// button comes back to this onClick as popup_sure_ll.
						payPWDPOP = new InputPWDPicPopupWindow(this, this);
						payPWDPOP.setFocusable(true);
						payPWDPOP.showAtLocation((View) findViewById(R.id.xingfujin_tiqu_detail_rl), Gravity.CENTER, 0, 0);
					}else{
						loadUserInfo();
					}			
				}		
			}else{
				Utils.Dialog(this, getString(R.string.dialog_tip), "请选择地址");
			}					
		}
		if(v==back){
			finish();
		}
		//密码输入
		if(v.getId()==R.id.popup_sure_ll){
			// Compared by id rather than by reference because the confirm button belongs to the
			// popup, not to this layout.
			payPWDStr = payPWDPOP.getPayPWD();
			//金额交易密码验证
			jiaoyanPayPWD(payPWDStr);
			// The popup closes right after verification starts; a failed check can reopen it
			// through the dialog callback.
			payPWDPOP.dismiss();
		}
	}
	/**
	 * 显示加载等待
	 */
	private void showLoading() {
		// The flag records whether the overlay is currently meant to be shown, so each call flips
		// it: a first call shows it, the next hides it.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
