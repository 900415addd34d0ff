/*
 * Gold-purchase screen. It takes a product id, a yield and a per-gram gold price from the
 * launching intent. The user types a weight in grams, and the screen shows the order total and the
 * amount payable after optionally deducting the account balance. onResume fetches the balance
 * every time the screen returns to the front, and the weight watcher keeps the weight field value
 * and both totals current as the user types. Submitting checks login, agreement acceptance, a
 * multiple-of-ten weight of at least 10 and identity verification before createorder sends the
 * order. A result from request code 1 also calls createorder with the coupon id it returns.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

/* 
 * ------------ 一键生金 —— 买金  ------------
 */
public class YiGoldBuy extends BaseActivity{

	
	/**
	 * Activity显示布局
	 */
	
	 /** 购买规则按钮  */
	private TextView rules;
	
	/** 显示的黄金利率 */
	private TextView rate;
	private TextView date;
	/** 合计支付 */
	private TextView hejiTV;
	/** 可用余额付款textview */
	private TextView yuezhifuTV;
	/** 使用余额差价 */
	private ImageButton useyueIB;
	
	/** 显示的黄金价格 */
	private TextView goldPrice;
	/** 输入 黄金重量 */
	private EditText inputWeight;
	/** 总金额 */
	private TextView amounts;
	
	/** 同意协议 */
	private ImageButton select;

	/** 该协议的 显示内容 */
	private TextView agreement;
	/** 提交订单 按钮 */
	private Button submit;
	
	/** 规则显示 布局 */
	private RelativeLayout showLayout;
	
	
	/** 提示的 显示UI  */
	private RelativeLayout loadingLayout;
	
	
	/**
	 * Activity 函数变量定义
	 */
	
	/** 返回键 */
	private Button back;

	/**
	 * Agreement-accepted flag. It starts true, so the agreement counts as accepted until the user
	 * unticks it. Each tap on select flips it and swaps the check image, and submit shows the
	 * read-and-agree prompt while it is false.
	 */
	private boolean tag = true;
	
	/** 黄金重量 */
	private int weight = 0;
	/** 黄金价格 */
	private int goldprice = 0;
	
	
	
	/** 理财产品id */
	private String lid = "";
	/** 现金券id */
	private String cid = "";
	/** 活动收益 */
	private double earns = 0.0 ;
	
	/** 余额 */
	private String yueStr = "0" ;
	/** 是否使用余额 */
	private boolean isUse = false;
	
	
	/**
	 * The layout must be set before initUI, because initUI looks up every view by id in it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yi_gold_buy);
		initUI();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// This runs on every return to the foreground, including the first one after onCreate, so
		// yueStr and the balance label are refreshed before each possible purchase.
		getYueInfo();
	}
	
	/**
	 * 实例化Activity空间
	 */
	private void initUI(){
		
		hejiTV = (TextView) findViewById(R.id.yi_gold_buy_hejipay_tv);
		
		useyueIB = (ImageButton) findViewById(R.id.yi_gold_buy_useyue_ib);
		useyueIB.setOnClickListener(this);
		
		yuezhifuTV = (TextView) findViewById(R.id.yi_gold_buy_yuezhifu_tv);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.include_title_text);
		
		goldPrice = (TextView) findViewById(R.id.yi_gold_buy_gold_price);
		inputWeight = (EditText) findViewById(R.id.yi_gold_buy_input_weight);
		// From here on, every edit of the weight field recomputes weight and both totals through
		// watcherSelectUnit.
		inputWeight.addTextChangedListener(watcherSelectUnit);
		
		amounts = (TextView) findViewById(R.id.yi_gold_buy_amounts);
		
		rules = (TextView) findViewById(R.id.yi_gold_buy_rules);
		rules.setOnClickListener(this);
		
		rate = (TextView) findViewById(R.id.yi_gold_buy_rate);
		date = (TextView) findViewById(R.id.yi_gold_buy_date);
		
		select = (ImageButton) findViewById(R.id.yi_gold_buy_select_agreement);
		select.setOnClickListener(this);
		agreement = (TextView) findViewById(R.id.yi_gold_buy_look_agreement);
		agreement.setOnClickListener(this);
		submit = (Button) findViewById(R.id.yi_gold_buy_submit);
		submit.setOnClickListener(this);
		showLayout = (RelativeLayout) findViewById(R.id.yi_gold_buy_show_layout);
		showLayout.setOnClickListener(this);

		
		// The home screen's buy button supplies these keys. Each key is read only if present, so a
		// missing key keeps its default: earns 0.0, goldprice 0, lid empty.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			if (bundle.getString("earns") != null){
				earns = Double.valueOf(bundle.getString("earns"));
				rate.setText(bundle.getString("earns")+"%");
			}			
			if (bundle.getString("goldprice") != null){				
				System.out.println("---"+bundle.getString("goldprice"));
				goldPrice.setText(bundle.getString("goldprice"));
				// Integer.valueOf throws NumberFormatException on text that is not a whole number;
				// for example "280" parses but "280.5" does not.
				goldprice = Integer.valueOf(bundle.getString("goldprice"));
			}
			if (bundle.getString("title") != null){			
				tv.setText(bundle.getString("title"));
			}
			if (bundle.getString("lid") != null){			
				lid = bundle.getString("lid");
			}
		}
	}
	

	/**
	 * 自动获取价格总计
	 */
	private void calculateTotal(){
		// The total is the integer product of price per gram and grams, formatted by
		// Utils.formatString with the yuan sign appended; for example, 280 * 20 gives 5600.
		amounts.setText(Utils.formatString(goldprice * weight) + "元");
	}
	
	
	/**
	 * 检查买金克数
	 * 
	 * @return boolean
	 */
	private boolean check() {
		if (TextUtils.isEmpty(inputWeight.getText().toString())) {
			Utils.Dialog(YiGoldBuy.this, this.getString(R.string.Maijin_tip),"最低买入克数为10克");
			return false;
		} else {
			String value = inputWeight.getText().toString();
			if (!value.endsWith("0")) {
				Utils.Dialog(YiGoldBuy.this, this.getString(R.string.Maijin_tip),"输入的黄金克数必须是10的倍数");
				return false;
			}
			if (Integer.valueOf(value) > 10) {
				return true;
			} else {
				Utils.Dialog(YiGoldBuy.this,this.getString(R.string.Maijin_tip),
				"请输入正确的黄金克数");
				return false;
			}
		}
	}
	
	/**
	 * 请求余额信息
	 */
	private void getYueInfo(){
		// Without a connection no request is made, the toast is the only feedback, and yueStr
		// keeps its previous value.
		if (!Utils.CheckNetwork()){
			Utils.ShowToast(YiGoldBuy.this, R.string.dialog_network_check_content);
			return;
		}
		// The loading overlay is shown here and is hidden first thing in the callback, whatever
		// the outcome.
		Utils.animView(loadingLayout, true);
		List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		httpClient.Config("get", "https://app.example/api/Withdrawal/Info", httpParams, false);
		new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
			@Override
			public void CallFinished(String errcode, Object content) {
				Utils.animView(loadingLayout, false);
				if(errcode == null){
					try {
						JSONObject json = new JSONObject(content.toString());
						// Status "1" means success for this endpoint, unlike the order endpoint's
						// "100200". The raw balance goes into yueStr for heji and createorder and
						// is formatted only for the label.
						if(json.optString("status").equals("1")){
							JSONObject data = json.optJSONObject("data");
							yueStr = data.optString("balance");
							yuezhifuTV.setText("可用余额："+ Utils.getDoubleFormate(data.optString("balance")) +"元");
						}else{
							Utils.Dialog(YiGoldBuy.this, getString(R.string.Maijin_tip),json.optString("errormsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Error codes are matched with == against the client's constants. A fetch
					// failure and a timeout each get their own message, and any other code gets
					// the generic system error.
					Utils.ShowToast(YiGoldBuy.this, errcode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
							: (errcode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content));
				}
			}
		}
		).start();
	}
	
	/**
	 * 创建订单，但无发起支付
	 */
	private void createorder(){
		if (!Utils.CheckNetwork()){
			Utils.ShowToast(YiGoldBuy.this, R.string.dialog_network_check_content);
			return;
		}
		Utils.animView(loadingLayout, true);
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		// The request carries the product id, a fixed gallery value of 3, the weight as typed, and
		// cid only when a coupon was picked. The balance sent is the full fetched balance when the
		// switch is on, otherwise "0".
		httpParams.add(new BasicNameValuePair("lid", lid));
		httpParams.add(new BasicNameValuePair("gallery", "3"));
		if (this.isUse){
			httpParams.add(new BasicNameValuePair("balance", yueStr));
		}else{
			httpParams.add(new BasicNameValuePair("balance", "0"));
		}
		httpParams.add(new BasicNameValuePair("weight", inputWeight.getText().toString()));
		// A cash coupon chosen through request 1 goes with the order.
		if (!TextUtils.isEmpty(cid)){
			httpParams.add(new BasicNameValuePair("cid", cid));
		}
		httpClient.Config("get", "https://app.example/api/product/Oncebuy", httpParams, false);
		new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
			@Override
			public void CallFinished(String errcode, Object content) {
				Utils.animView(loadingLayout, false);
				if(errcode == null){
					System.out.println("买金赠金返回值" + content.toString());
					try {
						JSONObject json = new JSONObject(content.toString());
						// Status 100200 carries the new order in newinfo. Its fields, plus the
						// typed weight and action "2b", go to the order screen, and this screen
						// finishes so that back does not return to the form.
						if(json.optString("status").equals("100200")){
							JSONObject newInfo = json.optJSONObject("newinfo");
							Bundle bundle = new Bundle();
							bundle.putString("ordernum", newInfo.optString("orderid"));
							bundle.putString("name", newInfo.optString("name"));
							bundle.putString("goldprice", newInfo.optString("goldprice"));
							bundle.putString("amounts", newInfo.optString("sum"));
							bundle.putString("id", newInfo.optString("payid"));
							bundle.putString("weight",inputWeight.getText().toString());
							bundle.putString("action", "2b");
							goActivity(Licaidingdan.class, bundle);
							finish();
						}else if(json.optString("status").equals("100800")){
							goActivity(OrderTotal.class);
						}else{
							Utils.Dialog(YiGoldBuy.this, getString(R.string.Maijin_tip),json.optString("errormsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Utils.ShowToast(YiGoldBuy.this, errcode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
							: (errcode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content));
				}
			}
		}).start();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// Only request 1 with result code 11 is handled. The returned coupon id is stored and the
		// order is placed at once; a null intent is ignored before this point.
		if (requestCode == 1 && resultCode == 11) {
			cid = data.getStringExtra("cid");
			createorder();
		}
	}
	
	/**
	 * 组件点击事件捕获
	 */
	@Override
	public void onClick(View v){
		// These are independent ifs comparing v with view fields, so a given view matches at most
		// one branch.
		super.onClick(v);
		if (v == back){
			finish();
		}
		if (v == rules){
			showLayout.setVisibility(View.VISIBLE);
		}
		if (v == useyueIB){
			// Toggling the balance switch recomputes the payable total only when a weight has been
			// typed; otherwise hejiTV keeps its text until the next edit.
			if(isUse == true){
				isUse = false;
				useyueIB.setImageResource(R.drawable.switch_close);
			}else{
				isUse = true;
				useyueIB.setImageResource(R.drawable.switch_open);
			}
			if (inputWeight.getText().toString() != null && !inputWeight.getText().toString().equals("")){
				heji();
			}
		}
		if (v == select){
			if(tag){
				tag = false;
				select.setImageResource(R.drawable.little_gold_check_false);
			}else{
				tag = true;				
				select.setImageResource(R.drawable.little_gold_check_true);
			}
		}
		if (v == agreement){
			Bundle bundle = new Bundle();
			// The agreement page URL ends with the uid stored in the "Realname" preferences, or
			// with nothing if no uid is stored.
			SharedPreferences sp = getSharedPreferences("Realname", MODE_PRIVATE);
			bundle.putString("url", "https://app.example/api/apphtml/service_agreement/uid/"+sp.getString("uid", ""));
			goActivity(Browser.class, bundle);
		}
		if (v == submit){
			// Checks run in this order: login, agreement, non-empty weight, trailing zero, weight
			// of at least 10, identity verification. The first check that fails shows its prompt
			// or opens Login or AuthenticateIDCard, and createorder runs only when all pass. For
			// example, "25" fails the trailing-zero test, "0" passes it but fails weight >= 10,
			// and "30" reaches createorder.
			if (Welvenix.APP.logined) {
				if (tag) {
					if (TextUtils.isEmpty(inputWeight.getText().toString())) {
						Utils.Dialog(YiGoldBuy.this, this.getString(R.string.Maijin_tip),"最低买入克数为10克");
					} else {
						String value = inputWeight.getText().toString();
						if(value.endsWith("0")){
							// weight is the watcher's int of the field, 0 for text such as "10.0".
							if (weight >= 10) {
								if (Welvenix.APP.isAuther()) {
									createorder();
								}else
									goActivity(AuthenticateIDCard.class);
							} else {
								Utils.Dialog(YiGoldBuy.this,this.getString(R.string.Maijin_tip),
								"请输入正确的黄金克数");
							}
						}else{
							Utils.Dialog(YiGoldBuy.this, this.getString(R.string.Maijin_tip),"输入的黄金克数必须是10的倍数");
						}
					}
				} else {
					Utils.Dialog(YiGoldBuy.this, this.getString(R.string.Maijin_tip),"请阅读并同意协议！");
				}
			} else {
				goActivity(Login.class);
			}
		}
		// Tapping the rules overlay itself hides it again.
		if (v == showLayout){
			showLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Android calls onTextChanged before afterTextChanged, so weight is already updated when the
	 * totals are recomputed from it.
	 */
	private TextWatcher watcherSelectUnit = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && s.length() != 0 ) {
				calculateTotal();
				heji();
			} else {
				// Clearing the field resets only the amount label; hejiTV keeps its last value.
				amounts.setText("0元");
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			String s1 = "";
			if(s == null){
				s1 = null;
			}else{
				s1 = s.toString();
			}
			System.out.println("------" + s1);
			if (s == null || s.length() == 0) {
				weight = 0;
			}
			if (s1 != null && s1.endsWith(".")) {
				weight = 0;
			}
			// The weight is re-read from the whole field text, with empty or unparsable text
			// giving 0. This assignment decides the final value regardless of the two checks above.
			try {
				weight = TextUtils.isEmpty(inputWeight.getText().toString()) ? 0
						: Integer.valueOf(inputWeight.getText().toString());
			} catch (NumberFormatException e) {
				weight = 0;
			}
		}
	};
	
	
	/*--------------自定义函数-----------*/
	//合计
	private void heji(){
		// The payable total is the full price when the balance switch is off. When it is on, the
		// total is price minus balance, or zero when the balance covers the price. For example,
		// 280 * 20 = 5600 with balance "1000.5" shows ￥4599.5 when on and ￥5600.00 when off, and
		// with balance 6000 it shows ￥0.00 when on.
		if (((goldprice * weight) - Double.parseDouble(yueStr)) > 0){
			if (!isUse) hejiTV.setText("￥"+String.valueOf(goldprice * weight)+".00");
			else hejiTV.setText("￥"+((goldprice * weight) - Double.parseDouble(yueStr)));
		}else{
			if (!isUse) hejiTV.setText("￥"+String.valueOf(goldprice * weight)+".00");
			else hejiTV.setText("￥0.00");
		}
	}
	
}
