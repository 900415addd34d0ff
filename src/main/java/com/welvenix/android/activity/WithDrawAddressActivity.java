/*
 * Lets the user choose a delivery address for withdrawing selected gold bars and then pay for the
 * shipment. onCreate fills the views from the extras passed in (bars, order number, fees) and
 * fetches the default address. The address can be replaced through ModifyAddressActivity or
 * ManageAddressActivity, whose replies arrive in onActivityResult. Pressing pay runs a two-step
 * chain: submitApplication binds the address id to the order, and on success submitOrder creates a
 * payment order and opens PayChoose. Each request toggles the shared loading overlay once before
 * it starts and once in its callback, so those calls must stay paired.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ExtractAdapter;
import com.welvenix.android.bean.InvestGold;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提金地址页
 */
public class WithDrawAddressActivity extends BaseActivity implements View.OnClickListener {
	//添加地址的布局
	private LinearLayout addLayout;
	//默认地址布局
	private LinearLayout defaultLayout;
	//收货人的姓名
	private TextView name_text;
	//收货人的电话
	private TextView phone_text;
	//收货人的邮编
	private TextView zipCode_text;
	//详细地址
	private TextView details_text;
	//提金列表
	private ListView myList;
	/**
	 * Built only when extras exist, wrapping selectLists for display in myList.
	 */
	private ExtractAdapter myAdapter;
	//发出金重
	private TextView goldCount_text;
	//服务费
	private TextView servicePrice_text;
	//保价费
	private TextView insuredPrice_text;
	//保价费规则
	private TextView insuredRules_text;
	//发货费
	private TextView sendPrice_text;
	//包装费
	private TextView packagePrice_text;
	//是否开发票
	private Button invoice;
	//是否包装
	private ImageView package_img;
	//总计
	private TextView totalPrice_text;
	//支付按钮
	private Button pay;
	//价格总计的按钮
	private Button priceDetails;
	/**
	 * Fee breakdown panel opened and closed by the price details button; isOpen tracks its state
	 * and icon shows the matching arrow.
	 */
	private LinearLayout priceDetailsLayout;
	private ImageView icon;
	//加载dialog
	private RelativeLayout layoutLoading;
	//获取从上个页面传递来的值
	private Bundle bundle;
	//所选的金条
	private ArrayList<InvestGold> selectLists = null;
	//判断是否加载中
	private boolean showLoading = false;
	//判断是否展开
	private boolean isOpen = false;
	//是否在提交中..
	private boolean isSubmiting = false;
	//订单号
	private String orderNo;
	/**
	 * Id of the chosen address; the empty string means none is chosen, and pay refuses to submit
	 * until it is set from the server's default address or from ManageAddressActivity.
	 */
	private String aid="";
	private TextView aid_text;
	private String id_text;
	private String finalSum;
	private String finalNo;
	private String getId;
	private double insuredPrice;
	private double sendPrice,packagePrice,servicePrice,allPrice;
	private double dblTodayPrice;
	private int goldCout;
	private Button back;
	private String source;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdraw_address);
		initUI();
		// Runs after initUI because the response handler writes into the address views looked up
		// there.
		loadDefaultAddress();
	}
	/**
	 * Set to true whenever an address is loaded or returned, and cleared on every onResume.
	 */
	private  boolean tag=false;
	
	@Override
	protected void onResume() {
		super.onResume();
		tag=false;
	}

	private void initUI(){
		
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		((TextView) findViewById(R.id.include_title_text)).setText(getString(R.string.withdraw_address_title_text));
		addLayout = (LinearLayout) findViewById(R.id.withdraw_address_add_layout);
		addLayout.setOnClickListener(this);
		defaultLayout = (LinearLayout) findViewById(R.id.withdraw_address_default_layout);
		defaultLayout.setOnClickListener(this);
		name_text = (TextView) findViewById(R.id.withdraw_address_default_name);
		phone_text = (TextView) findViewById(R.id.withdraw_address_default_phone);
		zipCode_text = (TextView) findViewById(R.id.withdraw_address_default_zipcode);
		details_text = (TextView) findViewById(R.id.withdraw_address_default_details);
		myList = (ListView) findViewById(R.id.withdraw_address_extract_gold_list);
		goldCount_text = (TextView) findViewById(R.id.withdraw_address_gold_count);
		servicePrice_text = (TextView) findViewById(R.id.withdraw_address_gold_service_price);
		insuredPrice_text = (TextView) findViewById(R.id.withdraw_address_gold_insured_price);
		insuredRules_text = (TextView) findViewById(R.id.withdraw_address_gold_insured_rules);
		insuredRules_text.setOnClickListener(this);
		sendPrice_text = (TextView) findViewById(R.id.withdraw_address_gold_send_price);
		packagePrice_text = (TextView) findViewById(R.id.withdraw_address_gold_package_price);
		invoice = (Button) findViewById(R.id.withdraw_address_invoice);
		package_img = (ImageView) findViewById(R.id.withdraw_address_package_img);
		totalPrice_text = (TextView) findViewById(R.id.withdraw_address_total_price);
		pay = (Button) findViewById(R.id.withdraw_address_pay);
		pay.setOnClickListener(this);
		priceDetails = (Button) findViewById(R.id.withdraw_address_price_details);
		priceDetails.setOnClickListener(this);
		priceDetailsLayout = (LinearLayout) findViewById(R.id.withdraw_address_price_details_layut);
		icon = (ImageView) findViewById(R.id.withdraw_address_price_details_icon);
		
		// Fees are shown as the strings from the extras with unit suffixes added; nothing is
		// recomputed here. Without extras the list gets no adapter and orderNo stays null.
		bundle = this.getIntent().getExtras();
		if(bundle != null){
			selectLists = bundle.getParcelableArrayList("lists");
			myAdapter = new ExtractAdapter(selectLists, this);
			//展示列表
			myList.setAdapter(myAdapter);
			// This order number is sent as id by submitApplication and as ordernum by submitOrder.
			orderNo = bundle.getString("data");
			goldCount_text.setText(bundle.getString("withCount") + "克");
			
			servicePrice_text.setText(bundle.getString("servicePrice") + "元");
			insuredPrice_text.setText(bundle.getString("keepPrice") + "元");

			
			//买家是否选择包装;  1-不包装；   2-包装
			getId = bundle.getString("data");
			String packagePrice1=bundle.getString("packagePrice");
			source = bundle.getString("source");
			// Only the exact string "8.0" counts as packaging chosen: it sets ifpackaging to "2"
			// and the selected package icon; any other value, such as "0.0" or "8", shows 0 and
			// sets "1".
			if(packagePrice1.equals("8.0")) {
				packagePrice_text.setText("8元");
				ifpackaging = "2";
				package_img.setImageResource(R.drawable.good_package_selected_icon);
			}else{
				packagePrice_text.setText("0元");
				ifpackaging = "1";
				package_img.setImageResource(R.drawable.free_package_selected);
			}
			sendPrice_text.setText(bundle.getString("sendPrice") + "元");
			totalPrice_text.setText( bundle.getString("allPrice")+ "元");

		}
	}
	@Override
	public void onClick(View v) {
		// Request codes 1 (new address) and 2 (manage addresses) decide which branch of
		// onActivityResult handles the reply.
		if(v==addLayout){
			Intent intent=new Intent(WithDrawAddressActivity.this,ModifyAddressActivity.class);
			Bundle  bundle=new Bundle(); 
			bundle.putInt("action",0);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		if(v==defaultLayout){
			Intent intent=new Intent(WithDrawAddressActivity.this,ManageAddressActivity.class);
			Bundle  bundle=new Bundle(); 
			bundle.putInt("tag", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
		}
		
		if(v==insuredRules_text){
			Utils.Dialog(this, "保价费规则", "按所提金当日总价值的千分之五计算");
		}
		
		// Each tap flips the panel between visible and gone and swaps the arrow to match isOpen.
		if(v==priceDetails){
			if(!isOpen){
				
				priceDetailsLayout.setVisibility(View.VISIBLE);
				isOpen = true;
				icon.setImageResource(R.drawable.arrow_top);
			}else{
				isOpen = false;
				icon.setImageResource(R.drawable.arrow_bottom);
				priceDetailsLayout.setVisibility(View.GONE);;
			}
			
		}
		// Guarded twice: nothing is sent without an address id, and a tap while isSubmiting is
		// true only shows a wait dialog.
		if(v==pay){
			if(!aid.equals("")){
				if(isSubmiting){
					Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				} else {
					submitApplication();
				}
			}else
				Utils.Dialog(this, getString(R.string.dialog_tip), "请选择地址");
		}
		if(v==back){
		finish();
		}
	}
	
	/**
	 * 加载默认地址
	 */
	private void loadDefaultAddress(){
		// The overlay is toggled on here and off in the callback; when the network check fails
		// neither toggle runs, so the pair stays balanced.
		if(Utils.CheckNetwork()){
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/getdaddress/", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					showLoading();
					if(err == null)
						//得到返回数据
						loadDefaultAddress((String)result);
					else{
						// Both checks compare references with ==, so only the client's own
						// constant strings match: ERR_TIME_OUT gives the timeout message,
						// ERR_GET_ERR the fetch-error message, and any other error the generic
						// system message.
						int errorMessageId =err == SinhaPipeClient.ERR_TIME_OUT?R.string.dialog_network_error_timeout:R.string.dialog_system_error_content;
						errorMessageId =err == SinhaPipeClient.ERR_GET_ERR?R.string.dialog_network_error_getdata:errorMessageId;
						Utils.ShowToast(WithDrawAddressActivity.this, errorMessageId);
					}
				}
			}).start();
		}else{
			Utils.ShowToast(WithDrawAddressActivity.this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * 获取到数据
	 * @param data
	 */
	private void loadDefaultAddress(String data){
		if(data != null){
			try{
				JSONObject object = new JSONObject(data);
				String status = object.optString("status", "");
				// An address is shown only when status is "1" and data is a JSON object; any other
				// reply shows the add-address layout instead. The parts of the address are joined
				// with no separator.
				if(status.equals("1")&&object.optJSONObject("data")!=null){
					addLayout.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);
					data = object.getString("data");
					JSONObject object2=new JSONObject(data);
					name_text.setText(object2.getString("name"));
					phone_text.setText(object2.getString("phone"));
					zipCode_text.setText(object2.getString("zipcode"));
					details_text.setText(object2.getString("ads_prov")+object2.getString("ads_city")+object2.getString("ads_area")+object2.getString("ads_street"));
					// Storing the id here is what lets the pay button submit.
					aid=object2.getString("id");
					tag=true;
				}else{
					defaultLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.VISIBLE);
				}
			} catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Replies without an Intent are ignored entirely, whatever their request code.
		if(data!=null){
			System.err.println("requestCode="+requestCode);
			if(requestCode==2){
				// Result code -9 with data "0" clears the chosen address and shows the add layout;
				// any other result code is read as the JSON of the picked address, with missing
				// keys becoming empty strings.
				if(resultCode==-9){
					if(data.getStringExtra("data").equals("0")){
						aid="";
						defaultLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}
				}else{
					try {
						JSONObject  object=new JSONObject(data.getStringExtra("data"));
						name_text.setText(object.optString("name",""));
						phone_text.setText(object.optString("phone",""));
						zipCode_text.setText(object.optString("zipcode",""));
						details_text.setText(object.optString("ads_prov","")+"-"+object.optString("ads_city","")+object.optString("ads_area","")+object.optString("ads_street",""));
						id_text=object.optString("id","");
						tag=true;
						aid=object.optString("id","");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// After adding an address the default is reloaded from the server rather than read
			// from the returned Intent.
			if(requestCode==1){
				tag=true;
				loadDefaultAddress();
				
			}
			// Request code 10 carries a pay_result extra; only "success" opens OrderTotal and
			// closes this screen, any other result keeps the user here.
			if(requestCode == 10){
				Bundle bundle = data.getExtras(); 
				String str = bundle.getString("pay_result");// 支付结果
				if(str.equals("success")){
					startActivity(new Intent(this,OrderTotal.class));
					finish();
				}
				
			}
			
			
		}
	}
	//ifpackaging-------包装   1-不包装      2-包装
	private String ifpackaging="";			
	/**
	 * 提交申请
	 */
	private void submitApplication(){
		// First payment step: sends the order number and address id, with isSubmiting set before
		// the request and cleared in its callback.
		if(Utils.CheckNetwork()){
			isSubmiting = true;
			showLoading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("id", orderNo));
			params.add(new BasicNameValuePair("aid", aid));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/Cashgoldgo/", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					showLoading();
					isSubmiting = false;
					if(err == null)
						submitApplication((String)result);
					else{
						int errorMessageId =err == SinhaPipeClient.ERR_TIME_OUT?R.string.dialog_network_error_timeout:R.string.dialog_system_error_content;
						errorMessageId =err == SinhaPipeClient.ERR_GET_ERR?R.string.dialog_network_error_getdata:errorMessageId;
						Utils.ShowToast(WithDrawAddressActivity.this, errorMessageId);
					}
				}
			}).start();
		}else{
			Utils.ShowToast(WithDrawAddressActivity.this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * 得到提交的申请  返回值
	 */
	private void submitApplication(String data){
		if(data != null){
			try{
				JSONObject object = new JSONObject(data);
				String status = object.optString("status", "");
				// On status "1" the second step starts at once; otherwise the server's message is
				// toasted and the chain stops.
				if(status.equals("1")){
					submitOrder();
				}else{
					Utils.ShowToast(WithDrawAddressActivity.this, object.optString("message"));
				}
			} catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * 提交订单
	 */
	private void submitOrder(){
		// Second step, requesting a payment order of type extraction for the same order number;
		// isSubmiting and the overlay are set again because the first step's callback already
		// cleared both.
		if(Utils.CheckNetwork()){
			isSubmiting = true;
			showLoading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("ordernum", orderNo));
			params.add(new BasicNameValuePair("type", "extraction"));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			
			httpClient.Config("get", "https://www.goldshop.example/api/account/order/", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					showLoading();
					isSubmiting = false;
					if(err == null)
						submitOrder((String)result);
					else{
						int errorMessageId =err == SinhaPipeClient.ERR_TIME_OUT?R.string.dialog_network_error_timeout:R.string.dialog_system_error_content;
						errorMessageId =err == SinhaPipeClient.ERR_GET_ERR?R.string.dialog_network_error_getdata:errorMessageId;
						Utils.ShowToast(WithDrawAddressActivity.this, errorMessageId);
					}
				}
			}).start();
		}else{
			Utils.ShowToast(WithDrawAddressActivity.this, R.string.dialog_network_check_content);
		}
		
	}
	/**
	 * 得到提交的订单返回值
	 * @param data
	 */
	private void submitOrder(String data){
		Utils.Log(data);
		if(data != null){
			try{
				JSONObject object = new JSONObject(data);
				System.out.println("result="+object.toString());
				String status = object.optString("status", "");
				if(status.equals("1")){
					
					// The res object supplies the payment order number, amount and id; PayChoose
					// receives them with action "3" and the source extra given to this screen.
					JSONObject object2=object.optJSONObject("res");
					Bundle bundle = new Bundle();
					bundle.putString("action", "3");
					bundle.putString("ordernum", object2.optString("num"));
					bundle.putString("amounts", object2.optString("sum"));
					bundle.putString("id", object2.optString("id"));
					bundle.putString("source", source);
					goActivity(PayChoose.class, bundle);
				}else{
					// Failures here read the errormsg key, whereas the first step reads message.
					Utils.Dialog(WithDrawAddressActivity.this, getString(R.string.dialog_normal_title),object.optString("errormsg",""));
				}
			} catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Requests a payment serial with finalNo as payid, toggling the overlay around the call like
	 * the other requests.
	 */
	private void getSerialNumber(){
		if(Utils.CheckNetwork()){
			
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("payid", finalNo));
			httpClient.Config("get", "https://www.goldshop.example/api/shoping/anzhuo", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					showLoading();
					System.out.println("银联流水号的返回值的result="+result);
					if(err == null){
						getSerialNumber((String)result);
					}else{
						int errorMessageId =err == SinhaPipeClient.ERR_TIME_OUT?R.string.dialog_network_error_timeout:R.string.dialog_system_error_content;
						errorMessageId =err == SinhaPipeClient.ERR_GET_ERR?R.string.dialog_network_error_getdata:errorMessageId;
						Utils.ShowToast(WithDrawAddressActivity.this, errorMessageId);
					}
				}
			}).start();
		}else{
			Utils.ShowToast(WithDrawAddressActivity.this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * 根据返回的数据判断跳转到收银台
	 * @param data
	 */
	private void getSerialNumber(String data){
		if(data != null){
			try{
				JSONObject object = new JSONObject(data);
				String status = object.optString("status", "");
				if(status.equals("1")){
					// The returned tn value is handed to the UnionPay plugin to open its payment
					// screen; any status other than "1" does nothing.
					String tn = object.optString("tn");
					UPPayAssistEx.startPayByJAR(WithDrawAddressActivity.this, PayActivity.class,
							null, null, tn, "00");
				}
			} catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 切换加载动画的显示
	 */
	private void showLoading(){
		// Flips the overlay from its current state, so what is visible depends on every earlier
		// call; one unpaired call leaves it inverted from then on.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
