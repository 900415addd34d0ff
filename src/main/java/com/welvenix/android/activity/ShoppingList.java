package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ShoppingListAdapter;
import com.welvenix.android.bean.ShoppingCart;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单结算界面
 */
public class ShoppingList extends BaseActivity implements View.OnClickListener {

	private TextView orderNumber_text;
	private LinearLayout addLayout;
	private LinearLayout defaultLayout;
	private TextView defaultName_text, defaultPhone_text, defaultZipcode_text, defaultDetails_text;
	private RelativeLayout invoiceLayout;
	private TextView couponsNums,useNums,ttype;
	private Button add, reduce;
	private int allcoupons = 0;  //拥有的优惠券数量
	private int usecoupons = 0; //使用了优惠券的数量
	private  Button back; //返回
	private ListView goodsList;  //商品列表
	private Button pay; //立即支付
	private RelativeLayout orderLayout;  //商品布局layout
	private TextView totalPrice_text;  //自付价格
	private String gid; //商品ID
	private RelativeLayout layoutLoading;
	private boolean isSubmiting = false;
	private boolean showLoading = false;
	private LinearLayout activitiesLayout;
	private ImageView img;
	private TextView name;
	private TextView number;
	
	/**
	 * Lets onActivityResult tell the add-address screen from the address picker.
	 */
	private int REQUESTADDCODE = 1;
	private int REQUESTDEFAULTCODE = 2;//默认收获地址返回值
	private String defaultId= "";//默认地址Id
	private String url;  //兑换商品的界面传递过来的URL
	private String url_num = "";
	private String url_sum = "";
	private String str_price = "";
	private String str_num;
	/**
	 * Stays "2" unless the "source" extra overrides it.
	 */
	private String source = "2";
	private double dou_all_price = 0.0;
	private ShoppingListAdapter myAdapter;
	private ArrayList<ShoppingCart> lists = new ArrayList<ShoppingCart>();
	private String type = "";
	private String tag = "order";
	private String rec;
	
	private String sb = null;  //单品  sb 是标记
	private String goodstype = null;
	private String orderPrice = null;
	private int limit = 0; //最大使用优惠券数量
	private int max = 0;
	private String dealwith;
	private String payid;
	private TextView hejiTV;
	private RelativeLayout yueRL;
	private ImageButton useyueIB;
	private TextView yuezhifuTV;
	private String yueStr="0";
	private  boolean isUse = true;
	private String inputAllPrice = "0.00";
	
	private boolean ifCunjinzengli = false;//支持存金赠礼界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_list2);
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the address screens also refreshes the balance
		// and the total.
		getYueInfo();
	}


	private void initUI() {
		yueRL = (RelativeLayout) findViewById(R.id.shopping_list_yuezhifu_rl);
		hejiTV = (TextView) findViewById(R.id.order_details_total_price);
		useyueIB = (ImageButton)findViewById(R.id.shopping_list_useyue_ib);
		useyueIB.setOnClickListener(this);
		yuezhifuTV = (TextView) findViewById(R.id.shopping_list_yuezhifu_tv);
		orderLayout = (RelativeLayout) findViewById(R.id.order_details_goods_layout);
		activitiesLayout = (LinearLayout) findViewById(R.id.order_details_activities_layout);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.include_title_text);
		title.setText(getString(R.string.order_details_title_text));
		
		orderNumber_text = (TextView) findViewById(R.id.order_details_order_number);
		addLayout = (LinearLayout) findViewById(R.id.order_details_add_layout);
		addLayout.setOnClickListener(this);
		
		defaultLayout = (LinearLayout) findViewById(R.id.order_details_default_layout);
		defaultLayout.setOnClickListener(this);
		
		defaultName_text = (TextView) findViewById(R.id.order_details_default_name);
		defaultPhone_text = (TextView) findViewById(R.id.order_details_default_phone);
		defaultZipcode_text = (TextView) findViewById(R.id.order_details_default_zipcode);
		defaultDetails_text = (TextView) findViewById(R.id.order_details_default_details);
		
		invoiceLayout = (RelativeLayout) findViewById(R.id.order_details_invoice_layout);
		invoiceLayout.setOnClickListener(this);
		
		
		// Same view id as hejiTV, so heji() and the coupon buttons write to one TextView and the
		// last write wins.
		totalPrice_text = (TextView) findViewById(R.id.order_details_total_price);
		
		pay = (Button) findViewById(R.id.order_details_pay);
		pay.setOnClickListener(this);
		
		goodsList = (ListView) findViewById(R.id.order_details_goods_list);
		
		img = (ImageView) findViewById(R.id.order_details_activities_img);
		name = (TextView) findViewById(R.id.order_details_activities_name);
		number = (TextView) findViewById(R.id.order_details_activities_number);
	
	    couponsLayout = (LinearLayout) findViewById(R.id.order_details_coupons_layout);
	    couponsNums = (TextView) findViewById(R.id.order_details_coupons_nums);
	    reduce = (Button) findViewById(R.id.order_details_coupons_reduce);
	    reduce.setOnClickListener(this);
		useNums = (TextView) findViewById(R.id.order_details_use_nums);
		ttype = (TextView) findViewById(R.id.order_details_coupons_type);
		add = (Button) findViewById(R.id.order_details_coupons_add);
		add.setOnClickListener(this);
		// The screen mode comes from the "action" extra, which must be present. "activities" shows
		// one item, "cunjinzeng" fetches two gift goods, and "convert" sets nothing. Any other
		// action becomes the tag and shows either one coupon item (when "sb" is present) or the
		// cart lines picked by "rec".
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.getString("action").equals("activities")){
				activitiesLayout.setVisibility(View.VISIBLE);
				orderLayout.setVisibility(View.GONE);
				name.setText(bundle.getString("name"));
				url = bundle.getString("url");
				str_num = bundle.getString("number");
				number.setText("X" + bundle.getString("number"));
				gid = bundle.getString("gid"); //记录商品ID
				totalPrice_text.setText(bundle.getString("weight"));
				tag = "activities";
			}else if(bundle.getString("action").equals("convert")){//处理商品兑换
			}else if(bundle.getString("action").equals("cunjinzeng")){//存金赠礼
				gid = bundle.getString("gid");
				dealwith = bundle.getString("dealwith");
				str_num = "1";
				ifCunjinzengli = true;
				tag = "cunjinzeng";
				getZengliBefoPay();
			}else{
				tag = bundle.getString("action");
				if (bundle.getString("type") != null)
				{
					type = bundle.getString("type");
				}
				if (bundle.getString("source") != null)
				{
					source = bundle.getString("source");
					System.out.println("接收的sour="+source);
				}
				if (bundle.getString("sb") != null)
				{
					activitiesLayout.setVisibility(View.VISIBLE);
					orderLayout.setVisibility(View.GONE);
					// The single-item path needs the "limit" and "type" extras and a numeric
					// "allPrice"; it starts with no coupons used.
					limit = Integer.valueOf(bundle.getString("limit"));
					sb = bundle.getString("sb");
					couponsLayout.setVisibility(View.VISIBLE);
					// The balance row is hidden and isUse cleared, so this path never deducts
					// balance unless the switch is toggled.
					yueRL.setVisibility(View.GONE);
					isUse = false;
					goodstype = bundle.getString("type");
					allcoupons = bundle.getInt("num"); // 记录优惠券
					if(goodstype.equals("1"))
					{
						ttype.setText("现金券");
					}else if(goodstype.equals("2"))
					{
						ttype.setText("兑换券");
					}
					couponsNums.setText(String.valueOf(allcoupons));
				
					orderPrice = bundle.getString("allPrice");
					dou_all_price = Double.valueOf(orderPrice);
					gid = bundle.getString("gid");
					url = bundle.getString("img");
					name.setText(bundle.getString("name"));
					number.setText(bundle.getString("num"));
					totalPrice_text.setText(bundle.getString("allPrice")+"元");
					inputAllPrice = bundle.getString("allPrice");
				}else{
					activitiesLayout.setVisibility(View.GONE);
					orderLayout.setVisibility(View.VISIBLE);
					// Cart lines load only when "rec" is non-empty; otherwise the list stays
					// empty.
					if(bundle.getString("rec") != null && !bundle.getString("rec").equals(""))
			        {
						rec = bundle.getString("rec");
						orderPrice = bundle.getString("allPrice");
						totalPrice_text.setText(orderPrice+"元");
						inputAllPrice = orderPrice;
						loadCart();
			        }
				}
			}
		}
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		System.out.println("url="+url);
		// url is set only by the activities and single-item paths; other modes pass null.
		Welvenix.imageLoader.displayImage(url, img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
		
			}
		
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
		
			}
		});
		// The address loads in every mode, alongside any request started above.
		loadDefaultAddress();
	}
	
	public void loadCart() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.goldmall.example/api/shoping/Getcart/", null, false);
			
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					showLoading();
					if (error == null)
					{
						loadCart((String)result);
					}
					else
					{
						Utils.ShowToast(ShoppingList.this,
								error == SinhaPipeClient.ERR_GET_ERR
									? R.string.dialog_network_error_getdata
									:(error == SinhaPipeClient.ERR_TIME_OUT
										? R.string.dialog_network_error_timeout
										:R.string.dialog_system_error_content));
					}
				}
			}).start();
		}
		else
		{
			Utils.ShowToast(ShoppingList.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Keeps cart lines whose rec_id appears in rec as a whole id.
	 * gid ends as the last matched line's gid. Only status "100200" adds lines, but the adapter is
	 * set either way, so a failure shows an empty list.
	 */
	public void loadCart(String result) {
		if (result != null) {
			try {
				JSONObject js = new JSONObject(result);
				String status = js.optString("status", "");
				if (status.equals("100200"))
				{
					JSONArray datas = js.optJSONArray("data");
					JSONObject temp_js;
					for (int i = 0; i < datas.length(); ++i)
					{
						temp_js  = datas.optJSONObject(i);
						String rec_id= temp_js.optString("rec_id");
						if(Utils.containsId(rec, rec_id))
						{
							gid = temp_js.optString("gid");
							String name = temp_js.optString("name");
							String specification = temp_js.optString("specification");
							String quantity = temp_js.optString("quantity");
							String price = temp_js.optString("price");
							String priceall = temp_js.optString("priceall");
							String img = temp_js.optString("img");
							String size = temp_js.optString("size");
							ShoppingCart cart = new ShoppingCart(false,false,rec_id,name, specification, quantity, price, priceall, img, size);
							lists.add(cart);
						}
					}
				}
				myAdapter = new ShoppingListAdapter(lists, this);
				goodsList.setAdapter(myAdapter);
				myAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadDefaultAddress() {
		if (Utils.CheckNetwork()) {
			showLoading();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldmall.example/api/account/getdaddress/", null, false);
			
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					showLoading();
					if (error == null)
					{
						loadDefaultAddress((String)result);
					}
					else
					{
						Utils.ShowToast(ShoppingList.this,
								error == SinhaPipeClient.ERR_GET_ERR
									? R.string.dialog_network_error_getdata
									:(error == SinhaPipeClient.ERR_TIME_OUT
										? R.string.dialog_network_error_timeout
										:R.string.dialog_system_error_content));
					}
				}
				
			}).start();
		}
		else
		{
			Utils.ShowToast(ShoppingList.this, R.string.dialog_network_check_content);
		}
	}
	
	//订单结算
	private void createOrder()
	{
		// Settlement for single-item coupon orders; balance is sent only while the switch is on.
		// On status 100200, ifpay "2" (full deduction) goes to OrderTotal. Otherwise PayChoose
		// gets the payid and the coupon-adjusted price, and the screen closes either way. Status
		// 100800 opens OrderTotal with choose "33" and keeps this screen open.
		if (Utils.CheckNetwork())
		{
			showLoading();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			paras.add(new BasicNameValuePair("did", defaultId));
			paras.add(new BasicNameValuePair("coupon", String.valueOf(usecoupons)));
			paras.add(new BasicNameValuePair("gid", gid));
			paras.add(new BasicNameValuePair("source", source));
			paras.add(new BasicNameValuePair("type", goodstype));
			if (isUse) {
				paras.add(new BasicNameValuePair("balance", yueStr));
			}else{
				paras.add(new BasicNameValuePair("balance", "0"));
			}
			
			System.out.println("paras=="+paras);
			httpClient.Config("get", "https://www.goldmall.example/api/coupon/Settlement", paras, false);
			
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					showLoading();
					if (error == null) {
						System.out.println("订单的result="+result);
						JSONObject js;
						if (result != null) {
							try {
								js = new JSONObject(result.toString());
								if (js.optString("status").equals("100200")) {
									if (js.optString("ifpay").equals("2")) { //2表示全额抵扣
										goActivity(OrderTotal.class);
									}else{
										Bundle bundle2 = new Bundle();
										bundle2.putString("action",tag);
										bundle2.putString("source", source);
										bundle2.putString("ifweight", "0");
										bundle2.putString("ordernum", js.optJSONObject("data").optJSONObject("order").optString("payid"));
										bundle2.putString("orderAmounts", Utils.formatString(dou_all_price));
										goActivity(PayChoose.class, bundle2);
									}
									finish();
								}else if (js.optString("status").equals("100800")) {
									Bundle bundle = new Bundle();
									bundle.putString("choose", "33");
									goActivity(OrderTotal.class, bundle);
								}else {
									Utils.Dialog(ShoppingList.this, getString(R.string.Maijin_tip),
											js.optString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else
					{
						Utils.ShowToast(ShoppingList.this,
								error == SinhaPipeClient.ERR_GET_ERR
									? R.string.dialog_network_error_getdata
									:(error == SinhaPipeClient.ERR_TIME_OUT
										? R.string.dialog_network_error_timeout
										:R.string.dialog_system_error_content));
					}
				}
			}).start();
		}
		else
		{
			Utils.ShowToast(ShoppingList.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Status "1" with a data object means a default address exists; anything else shows the add
	 * prompt. A missing field throws partway through and leaves defaultId unchanged.
	 */
	private void loadDefaultAddress(String result) {
		if (result != null) {
			try {
				JSONObject js = new JSONObject(result);
				String status = js.optString("status","");
				if (status.equals("1") && js.optJSONObject("data")!=null) {
					addLayout.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);
					JSONObject data = js.getJSONObject("data");
					defaultName_text.setText(data.getString("name"));
					defaultPhone_text.setText(data.getString("phone"));
					defaultZipcode_text.setText(data.getString("zipcode"));
					defaultDetails_text.setText(data.getString("ads_prov").
							concat(data.getString("ads_city")).concat(data.getString("ads_area")).
							concat(data.getString("ads_street")));
					defaultId = data.getString("id");
				}else {
					defaultLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 默认地址返回值，添加地址返回值更新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On the default-address request, result -9 with data "0" clears the address. Any other
		// result code treats data as the chosen address in JSON. A return from the add screen
		// reloads the address from the server. A null intent is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null)
		{
			if(requestCode == REQUESTDEFAULTCODE)
			{
				if(resultCode == -9)
				{
					if(data.getStringExtra("data").equals("0"))
					{
						defaultId= "";//默认地址Id
						defaultLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}
				}else
				{
					try {
						JSONObject data_result = new JSONObject(data.getStringExtra("data"));
						defaultName_text.setText(data_result.optString("name", ""));
						defaultPhone_text.setText(data_result.optString("phone", ""));
						defaultZipcode_text.setText(data_result.optString("zipcode", ""));
						defaultDetails_text.setText(data_result.optString("ads_prov", "").concat("-").concat(data_result.optString("ads_city", "")).concat(data_result.optString("ads_area", "")).concat(data_result.optString("ads_street","")));
						defaultId = data_result.optString("id", "");
						System.out.println("da="+defaultId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if(requestCode == REQUESTADDCODE)
			{
				loadDefaultAddress();
			}
		}
	}
	
	/**
	 * Stores the balance as text in yueStr for heji() and the pay paths, then recomputes the
	 * total.
	 */
	private void getYueInfo()
	{
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldmall.example/api/Withdrawal/Info", paras, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(layoutLoading,false);
					if (error == null) {
						JSONObject js;
						try {
							js = new JSONObject(result.toString());
							if (js.optString("status").equals("1")) {
								JSONObject info = js.optJSONObject("data");
								yueStr = info.optString("balance");
								yuezhifuTV.setText("可用余额："+Utils.getDoubleFormate(info.optString("balance"))+"元");
								heji();
							}else {
								Utils.Dialog(ShoppingList.this, getString(R.string.Maijin_tip), 
										js.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else
					{
						Utils.ShowToast(ShoppingList.this,
								error == SinhaPipeClient.ERR_GET_ERR
									? R.string.dialog_network_error_getdata
									:(error == SinhaPipeClient.ERR_TIME_OUT
										? R.string.dialog_network_error_timeout
										:R.string.dialog_system_error_content));
					}
				}
			}).start();
		}
		else
		{
			Utils.ShowToast(ShoppingList.this, R.string.dialog_network_check_content);
		}
	}
	
	//支持存金赠礼 支付前获取商品信息
	private void getZengliBefoPay()
	{
		// Lists goods1 and goods2, each with quantity "1"; only goods1's price becomes the total.
		// heji() runs even when the status is not "1".
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			paras.add(new BasicNameValuePair("gid", gid));
			paras.add(new BasicNameValuePair("dealwith", dealwith));
			
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldmall.example/api/giving/BeforPay/", paras, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(layoutLoading,false);
					if (error == null) {
						JSONObject js;
						try {
							js = new JSONObject(result.toString());
							if (js.optString("status").equals("1")) {
								JSONObject info = js.optJSONObject("data");
								JSONObject goods1 = info.optJSONObject("goods1");
								
								String name = goods1.optString("name");
								String specification = goods1.optString("size");
								String price = goods1.optString("price");
								String priceall = goods1.optString("price");
								inputAllPrice = priceall;
								String img = goods1.optString("img");
								String size = goods1.optString("size");
								ShoppingCart cart = new ShoppingCart(false,false,"",name, specification, "1", price, priceall, img, size);
								lists.add(cart);
								
								JSONObject goods2 = info.optJSONObject("goods2");
								name = goods2.optString("name");
								specification = goods2.optString("size");
								price = goods2.optString("price");
								priceall = goods2.optString("price");
								img = goods2.optString("img");
								size = goods2.optString("size");
								cart = new ShoppingCart(false,false,"",name, specification, "1", price, priceall, img, size);
								lists.add(cart);
								
								myAdapter = new ShoppingListAdapter(lists, ShoppingList.this);
								goodsList.setAdapter(myAdapter);
								myAdapter.notifyDataSetChanged();
								hejiTV.setText(Utils.getDoubleFormate(String.valueOf(inputAllPrice))+"元");
								
							}else {
								Utils.Dialog(ShoppingList.this, getString(R.string.Maijin_tip), 
										js.optString("errormsg"));
							}
							heji();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else
					{
							Utils.ShowToast(ShoppingList.this,
									error == SinhaPipeClient.ERR_GET_ERR
										? R.string.dialog_network_error_getdata
										:(error == SinhaPipeClient.ERR_TIME_OUT
											? R.string.dialog_network_error_timeout
											:R.string.dialog_system_error_content));
					}
				}
			}).start();
		}
		else
		{
			Utils.ShowToast(ShoppingList.this, R.string.dialog_network_check_content);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==back)
		{
			finish();
		}
		if (v == useyueIB) {
			
			if (isUse) {
				isUse = false;
				useyueIB.setImageResource(R.drawable.switch_close);
			}
			else{
				isUse = true;
				useyueIB.setImageResource(R.drawable.switch_open);
			}
			heji();
		}
		if(v == addLayout)
		{
			Intent intent = new Intent(this,ModifyAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("action",0);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUESTADDCODE);
		}
		if(v == defaultLayout)
		{
			Intent intent = new Intent(this,ManageAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("tag",1);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUESTDEFAULTCODE);
		}
		if(v == pay)
		{
			// Every pay path needs an address id, set by loadDefaultAddress or by the address
			// screens' result.
			if(defaultId == null ||defaultId.equals(""))
			{
				Utils.Dialog(this, getString(R.string.Maijin_tip), "地址不能为空");
			}else
			{
				// Deposit-gift orders skip the coupon and cart checks and hand off at once; the
				// return keeps the later branches from running.
				if (tag.equals("cunjinzeng")) {
					Bundle b = new Bundle();
					b.putString("action",tag);
					b.putString("gid", gid);
					b.putString("num", str_num);
					b.putString("aid", defaultId);
					b.putString("dealwith", dealwith);
					if (isUse) {
						b.putString("balance", yueStr);
					}else {
						b.putString("balance", "0");
					}
					goActivity(GoldDeducte.class,b);
					finish();
					return;
				}
				// Only the "order" and "999" tags go further; for other tags the button does
				// nothing past the address check.
				if(tag.equals("order") ||tag.equals("999")){
					if (sb != null) {
						// Single-item coupon orders settle here directly and need at least one
						// coupon.
						if (usecoupons>0) {
							createOrder();
						}else {
							Utils.Dialog(this, getString(R.string.Maijin_tip),  "最低使用一张优惠券");	
						}
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("action", tag);
						
						if (tag.equals("cunjinzeng")) {
							bundle.putString("gid", gid);
							bundle.putString("dealwith", dealwith);
							bundle.putString("aid", defaultId);
						}else {
							bundle.putString("did",defaultId);
							bundle.putString("rec", rec);
							bundle.putString("source", source);
						}
						if (isUse) {
							bundle.putString("balance", yueStr);
						}else {
							bundle.putString("balance", "0");
						}
						// Relies on heji() writing exactly "0.00元" when the balance covers the
						// total; any other text means payment is still due.
						if(hejiTV.getText().toString().equals("0.00元"))
						{
							bundle.putString("payover", "1");
						}else
						{
							bundle.putString("payover", "");
						}
						goActivity(GoldDeducte.class,bundle);
						finish();
					}
				}
			}
		}
		if (v == reduce) {
			// The count never drops below zero.
			if (usecoupons > 0) {
				usecoupons = usecoupons - 1;
				useNums.setText(String.valueOf(usecoupons));
				
				if (goodstype.equals("1")){//说明是现金券
					// Undoing a cash coupon adds its 100 back; undoing the last exchange coupon
					// restores the full order price.
					dou_all_price = dou_all_price + 100;
					totalPrice_text.setText((String.valueOf(dou_all_price))+"元");
					inputAllPrice = String.valueOf(dou_all_price);
				}else if (goodstype.equals("2") && usecoupons == 0) {
					totalPrice_text.setText("0元");
					totalPrice_text.setText(orderPrice+"元");
					inputAllPrice = orderPrice;
				}
			}
		}

		if (v == add) {
			// Checks run in order: the usage cap, then coupons owned, then the rule for the coupon
			// type. The counter changes only when every check passes.
			if(usecoupons<limit){
				if (usecoupons<allcoupons) {
					if (goodstype.equals("1")) {
						// Each cash coupon takes 100 off, and count times 100 may not exceed the
						// order price. Example: on an order of 250, two coupons bring the total to
						// 50; a third would need 300 > 250 and is refused.
						if ((usecoupons + 1)*100 <= Double.valueOf(orderPrice)) {
							usecoupons = usecoupons + 1;
							dou_all_price = dou_all_price - 100;
							System.out.println("----------------"+usecoupons);
							useNums.setText(String.valueOf(usecoupons));
							totalPrice_text.setText((String.valueOf(dou_all_price))+"元");
							inputAllPrice = String.valueOf(dou_all_price);
						}else {
							Utils.Dialog(ShoppingList.this,  getString(R.string.Maijin_tip), "超过优惠券使用上限");
						}
						
					}else if(goodstype.equals("2")) {
						// Any number of exchange coupons (type "2") shows the price as 0.
						usecoupons = usecoupons + 1;
						useNums.setText(String.valueOf(usecoupons));
						totalPrice_text.setText("0元");
						inputAllPrice="0";
					}
				}else {
					Utils.Dialog(ShoppingList.this,  getString(R.string.Maijin_tip), "已无可用优惠券");
				}
			}else {
				Utils.Dialog(ShoppingList.this,  getString(R.string.Maijin_tip), "超过优惠券使用上限");
			}
		}
	}
	private void heji()
	{
		// With balance on, a total of 300 and a balance of 120 shows 180, formatted. A balance of
		// 500 shows exactly "0.00元", which the pay button compares verbatim. With balance off, the
		// full total shows either way. Both strings must parse as numbers, which is why they
		// default to "0.00" and "0" before the network fills them.
		if(Double.parseDouble(inputAllPrice)-Double.parseDouble(yueStr) > 0.00)
		{
			if(isUse==false)
			{
				hejiTV.setText(Utils.getDoubleFormate(String.valueOf(inputAllPrice))+"元");
			}else
			{
				hejiTV.setText(Utils.getDoubleFormate(Double.parseDouble(inputAllPrice)-Double.parseDouble(yueStr)+"")+"元");
			}
		}else
		{
			if(isUse==false)
			{
				hejiTV.setText(Utils.getDoubleFormate(String.valueOf(inputAllPrice))+"元");
			}else
			{
				hejiTV.setText("0.00元");
			}
		}
	}

	// 切换加载动画的显示状态
	private void showLoading()
	{
		// Toggles rather than sets, so each request must call this exactly twice: once when it
		// starts and once in its callback. An unpaired call leaves the spinner inverted for every
		// later request. getYueInfo and getZengliBefoPay drive the view directly and leave this
		// flag alone.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}

	private LinearLayout couponsLayout;
}
