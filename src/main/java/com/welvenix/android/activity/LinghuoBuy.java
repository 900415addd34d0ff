/*
 * Lets the user enter an amount, shows a total that the account balance may reduce, and places a
 * purchase through a chain of requests. Screen setup reads the title, rate, price and product id
 * from the launching Intent, and each resume fetches the balance into yueStr. Typing updates
 * weight through the TextWatcher, which then recomputes the totals, and the balance switch toggles
 * isUse and recomputes as well. The pay button opens an agreement page for a result. When that
 * page returns with data, buyOrder creates an order, and submitOrder sends its number and routes
 * the reply to an order or result screen.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class LinghuoBuy extends BaseActivity {
	
	
	private LinearLayout newbuyBotomLL, yuezhifuLL;
	private Button surePayBT, back, rules;
	private ImageButton useyueIB; 
	private RelativeLayout goneRL;
	private TextView jixiriTV, linghuoLiLvTV, yuezhifuTV, hejiTV, goldPrice, amounts;
	private EditText inputWeight;

	
	/**
	 * True while the balance switch is on; heji subtracts the balance from the total and
	 * submitOrder sends it only when this is set.
	 */
	private boolean isUse=false;
	/**
	 * Unit price from the "price" extra; it stays 0.0 when the extra is absent, and both total
	 * calculations multiply and divide by it.
	 */
	private Double price = 0.0;
	/**
	 * Whole number parsed from the input field by the TextWatcher; 0 for empty or unparsable text,
	 * and the pay button requires it to be above 0.
	 */
	private double weight = 0;
	private String canbuy = null;

	private RelativeLayout loadingLayout;
	
	/********************************购买灵活金******************************************/
	private RelativeLayout selectDeal, rulesLayout;
	private LinearLayout dealLayout;
	private ImageView dealSale, dealSave,rulesImg;
	private TextView title;
	private Button buy;
	
	/**
	 * yueStr holds the balance text from getYueInfo and starts as "0" so the Double.parseDouble
	 * calls in calculateTotal and heji have a number before the reply arrives; orderNO is set by
	 * buyOrder and read by submitOrder.
	 */
	private String cid=null, nid=null, orderNO, renewal = "1", type = "1", yueStr="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linghuo_buy);
		
		initUI();
	}
	
	/**
	 * The balance is fetched again on every resume, so it is refreshed after returning from the
	 * agreement page or any other screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getYueInfo();
	}
	
	private void initUI() {
		jixiriTV = (TextView) findViewById(R.id.linghuo_jixiri_tv);
		linghuoLiLvTV = (TextView) findViewById(R.id.linghuo_lilv_tv);
		yuezhifuTV = (TextView) findViewById(R.id.linghuo_buy_yuezhifu_tv);
		hejiTV = (TextView) findViewById(R.id.linghuo_buy_hejipay_tv);
		newbuyBotomLL = (LinearLayout) findViewById(R.id.linghuo_buy_bottom_ll);
		surePayBT = (Button) findViewById(R.id.linghuo_buy_go_buy);
    	surePayBT.setOnClickListener(this);
		yuezhifuLL = (LinearLayout) findViewById(R.id.linghuo_buy_yuegone_ll);
		useyueIB = (ImageButton) findViewById(R.id.linghuo_buy_useyue_ib);
		useyueIB.setOnClickListener(this);
		goneRL = (RelativeLayout) findViewById(R.id.linghuo_buy_gone_rl);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		
    	/***********************************买活期*********************************************/
		back = (Button) findViewById(R.id.include_title_back);
    	back.setOnClickListener(this);
    	title = (TextView) findViewById(R.id.include_title_text);
    	rules = (Button) findViewById(R.id.include_title_right);
    	rules.setText(getString(R.string.new_buy_rules_text));
    	rules.setOnClickListener(this);
    	
    	goldPrice = (TextView) findViewById(R.id.linghuo_buy_price);
    	inputWeight = (EditText) findViewById(R.id.linghuo_buy_input_weight);
    	inputWeight.addTextChangedListener(watcherSelectUnit);
    	amounts = (TextView) findViewById(R.id.linghuo_buy_amounts);
    	
    	selectDeal = (RelativeLayout) findViewById(R.id.linghuo_buy_select_deal);
    	selectDeal.setOnClickListener(this);
    	dealLayout = (LinearLayout) findViewById(R.id.linghuo_buy_deal_layout);
    	dealSale = (ImageView) findViewById(R.id.linghuo_buy_deal_sale);
    	dealSale.setOnClickListener(this);
    	dealSave = (ImageView) findViewById(R.id.linghuo_buy_deal_save);
    	dealSave.setOnClickListener(this);
    	
    	buy = (Button) findViewById(R.id.linghuo_buy_buy);
    	buy.setOnClickListener(this);
    	
		rulesLayout = (RelativeLayout) findViewById(R.id.linghuo_buy_rules_layout);
		rulesLayout.setOnClickListener(this);
		rulesImg = (ImageView) findViewById(R.id.linghuo_buy_rules_img);
    	
    	initBuyData();
	}
	
	/**
	 * Each extra is applied only when present, so missing keys leave the layout's default text and
	 * the field defaults in place.
	 */
	private void initBuyData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.getString("title") != null)
				title.setText(bundle.getString("title"));
			
			if(bundle.getString("lilv") != null)
				linghuoLiLvTV.setText(bundle.getString("lilv") + "%");
			if(bundle.getString("jixiri") != null)
				jixiriTV.setText(bundle.getString("jixiri"));
			if(bundle.getString("price") != null){
				goldPrice.setText(bundle.getString("price"));
				// Double.valueOf throws on text that is not a number, so the "price" extra must be
				// numeric.
				price = Double.valueOf(bundle.getString("price"));
			}
			
			
			if(bundle.getString("nid")!=null){
				nid = bundle.getString("nid");
			}
			// The rules image is loaded into rulesImg, which is hidden until the rules button
			// makes rulesLayout visible; the listener's callbacks are all empty.
			if(bundle.getString("rulesurl")!=null){
				String url = bundle.getString("rulesurl");
				Welvenix.imageLoader.displayImage(url, rulesImg, Welvenix.imageLoaderOptions,
						new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});
			}
		}
	}
	
    /**
     * The entered number divided by price goes to amounts; with price still 0.0 the quotient is
     * Infinity or NaN.
     */
    private void calculateTotal() {
    	amounts.setText(Utils.cutDoubleFormate3(String.valueOf((weight)/price)) + "克");
    	hejiTV.setText(String.valueOf(price * (weight)) + ".00元");
    	// The total text is set again from this branch, replacing the plain total set just above.
    	// Example: price 300, weight 2, balance "100" gives 600 - 100 = 500, shown as "￥500.0"; a
    	// balance of "1000" gives "￥0.00".
    	if(price*(weight)-Double.parseDouble(yueStr)>0){
    		hejiTV.setText("￥"+(price*(weight)-Double.parseDouble(yueStr)));
    	}
    	else{
    		hejiTV.setText("￥"+0+".00");
    	}
    	
    }

    /**
     * Text changes run in order: onTextChanged stores the parsed number in weight, then
     * afterTextChanged recomputes the display from it.
     */
    private TextWatcher watcherSelectUnit = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String temp = null;
			if(s != null)
				temp = s.toString();
			
			System.out.println("------"+temp);
			
			if(s == null || s.length() == 0)
				weight = 0;
			// Replaces the value set just above: the field text is read again, and empty text or
			// text that is no int, such as "100.5", gives 0.
			try {
				weight = TextUtils.isEmpty(inputWeight.getText().toString()) ? 0 : Integer.valueOf(inputWeight.getText().toString()).intValue();
			} catch (NumberFormatException e) {
				weight = 0;
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String temp = null;
			if(s != null)
				temp = s.toString();
			
			// Empty text only resets amounts, and the total text keeps its previous value;
			// otherwise calculateTotal runs first and heji then overwrites its total with one that
			// respects the balance switch.
			if(s == null || s.length() == 0) 
				amounts.setText("0元");
			else {
				calculateTotal();
				heji();
			}
		}
	};

    /**
     * Both request codes are checked independently, and any result without an Intent is ignored,
     * so the agreement page must return data for the purchase to proceed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if(data == null)
    		return;
    	// Code 2 is the agreement page started by the pay button; the result code is not checked,
    	// only that data came back.
    	if(requestCode == 2) {
    		buyOrder();
    	}
    	// Code 1 with result code 11 carries a "cid" extra, and a purchase starts only when that
    	// extra is present.
    	if(requestCode == 1 && resultCode == 11) {
			cid = data.getStringExtra("cid");
			if(cid != null) {
				buyOrder();
			}
		}
    }
	 
	/**
	 * Every request here follows one pattern: show the loading view, configure a client, and hide
	 * the loading view first thing in the callback whether the request failed or not.
	 */
	private void getYueInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/Withdrawal/Info", params, false);
			
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object results) {
					Utils.animView(loadingLayout, false);
					
					if (error == null) {
						try {
							JSONObject json = new JSONObject(results.toString());
							// A status of "1" means success; any other status shows the server's
							// "errormsg" in a dialog.
							if (json.optString("status").equals("1")) {
								json = json.optJSONObject("data");
								// An absent "balance" key gives an empty string here, and later
								// parseDouble calls on yueStr need a number.
								yueStr=json.optString("balance");
								yuezhifuTV.setText("可用余额："+Utils.getDoubleFormate(json.optString("balance"))+"元");
								} else {
								Utils.Dialog(LinghuoBuy.this, getString(R.string.Maijin_tip),json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// The error is compared by reference to the client's constants to pick a
						// message: get error, timeout, or a general system error for anything
						// else.
						Utils.ShowToast(LinghuoBuy.this, error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : (error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content));
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(LinghuoBuy.this, R.string.dialog_network_check_content);
		}
	}

	private void getLinghuoInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("nid", nid));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/product/BuyPdt55info", params, false);
			
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object results) {
					Utils.animView(loadingLayout, false);
					
					if (error == null) {
						try {
							JSONObject json = new JSONObject(results.toString());
							if (json.optString("status").equals("1")) {
								json = json.optJSONObject("data");
								
							} else {
								Utils.Dialog(LinghuoBuy.this, getString(R.string.Maijin_tip),json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(LinghuoBuy.this, error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : (error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content));
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(LinghuoBuy.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Sends the raw input text as "sum". Status "1" stores the order number and continues with
	 * submitOrder, status "3" opens OrderTotal and closes this screen, and any other status shows
	 * "errormsg".
	 */
	private void buyOrder() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the field text itself, not the parsed weight, so "100.5" is sent even though
			// weight became 0 for it.
			params.add(new BasicNameValuePair("sum", inputWeight.getText().toString()));
			
			httpClient.Config("get", "https://www.goldshop.example/api/product/BuyPdt55", params, false);
		
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object results) {
					Utils.animView(loadingLayout, false);
					if (error == null) {
						if(results != null){
							try {
								JSONObject json = new JSONObject(results.toString());
								if (json.optString("status").equals("1")) {
									final Bundle bundle = new Bundle();
									bundle.putString("id", json.optString("ordernum"));
									orderNO = json.optString("ordernum");
									submitOrder();

								} else if (json.optString("status").equals("3")) {
									goActivity(OrderTotal.class);
									finish();
								} else {
									Utils.Dialog(LinghuoBuy.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Utils.ShowToast(LinghuoBuy.this, error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : (error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content));
					}
				}
			}).start();
		} else {
			Utils.ShowToast(LinghuoBuy.this, R.string.dialog_network_check_content);
		}
	}
    
    /**
     * checkForm returns true, so only the network check gates this request. The balance sent is
     * yueStr when the switch is on and "0" otherwise.
     */
    private void submitOrder() {			// 提交定单
    	if (Utils.CheckNetwork()) {
    		if (checkForm() == true) {
				Utils.animView(loadingLayout, true);

				// 请求参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ordernum", orderNO));
				if(isUse)
					params.add(new BasicNameValuePair("balance", yueStr));
				else
					params.add(new BasicNameValuePair("balance", "0"));

				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.goldshop.example/api/account/order/", params, false);

				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object results) {
						Utils.animView(loadingLayout, false);

						if (error == null) {
							// The results object is cast to String and passed to the overload
							// below, which parses it.
							submitOrder((String) results);
						} else
							Utils.ShowToast(LinghuoBuy.this, error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : (error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content));
					}
				}).start();
    		}
		} else {
			Utils.ShowToast(LinghuoBuy.this, R.string.dialog_network_check_content);
		}
    }
    
    /**
     * Status "1" reads order details from the "newinfo" object and opens Licaidingdan with them;
     * status "3" shows a toast and opens PayOks; any other status shows "errormsg". A null
     * response does nothing.
     */
    private void submitOrder(String response) {			// 提交定单返回判断
    	Utils.Log(response);
    	if (response != null) {
    		try {
    			JSONObject json = new JSONObject(response);
    			if (json.optString("status", "").equals("1")) {
    				
    				json = json.optJSONObject("newinfo");
    				
    				Bundle bundle = new Bundle();
					bundle.putString("action", "linghuojin");
                    bundle.putString("ordernum", json.optString("orderid"));
                    bundle.putString("amounts", json.optString("sum"));
                    bundle.putString("id", json.optString("payid"));
                    bundle.putString("weight",json.optString("weight"));
                    bundle.putString("goldprice",json.optString("goldprice"));
                    bundle.putString("name", json.optString("name"));
          
					getSharedPreferences("tj_ssm", MODE_PRIVATE).getBoolean("value", true);
					goActivity(Licaidingdan.class, bundle);

					// Closing this screen after starting the next keeps the purchase form out of
					// the back stack.
					finish();
				} else if(json.optString("status").equals("3")){
    				Toast.makeText(this, "使用余额支付成功", Toast.LENGTH_SHORT).show();
    				Bundle bundle = new Bundle();
					bundle.putString("action", "特价金");
					goActivity(PayOks.class, bundle);
					finish();
				} else {
    				Utils.Dialog(this, getString(R.string.dialog_normal_title), json.optString("errormsg", ""));
    			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	} 
    }
    
	/**
	 * The base class handles the click first. Each view is then checked in turn, so one click can
	 * match only the branch for its own view.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v == useyueIB) {
			if(isUse == true){
				isUse = false;
				useyueIB.setImageResource(R.drawable.switch_close);
			} else {
				isUse = true;
				useyueIB.setImageResource(R.drawable.switch_open);
			}
			// The total is recomputed only when the field has text; an empty field keeps the
			// current total text.
			if(inputWeight.getText().toString()!=null&&!inputWeight.getText().toString().equals("")){
				heji();
			}
		}
		if(v == back){
			finish();
		}
		
		if(v == rules){
			rulesLayout.setVisibility(View.VISIBLE);
		}
		
		if(v ==rulesLayout){
			rulesLayout.setVisibility(View.GONE);
		}
		// dealSale and dealSave act as a pair: type switches between "1" and "2", and a click on
		// the already selected option changes nothing.
		if(v == dealSale) {
			if(type.equals("2")) {
				type = "1";
				dealSale.setImageResource(R.drawable.shopping_cart_goods_selected);
				dealSave.setImageResource(R.drawable.shopping_cart_goods_normal);
			}
		}
		
		if(v == dealSave) {
			if(type.equals("1")) {
				type = "2";
				dealSale.setImageResource(R.drawable.shopping_cart_goods_normal);
				dealSave.setImageResource(R.drawable.shopping_cart_goods_selected);
			}
		}
		
		// Without an entered amount a dialog is shown. Otherwise an authorized user is sent to the
		// agreement page with request code 2, whose result starts buyOrder, and any other user
		// goes to identity verification.
		if(v == surePayBT) {		// 确认支付
			if (weight > 0) {
				if (Welvenix.APP.isAuther()) {
					Intent intent=new Intent(this,Browser.class);
					Bundle bundle=new Bundle();
					// The uid comes from the "Realname" preferences and is empty when no uid was
					// stored.
					bundle.putString("url", "https://www.goldshop.example/api/agreement/flexiblegoldagreement/uid/"+getSharedPreferences("Realname", MODE_PRIVATE).getString("uid", ""));
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				} else {
					goActivity(AuthenticateIDCard.class);
				}
			} else {
				Utils.Dialog(this, getString(R.string.Maijin_tip), "1元起购");
			}
		}
		
		// The first click changes the label and swaps the layout to the purchase form; after that
		// the label matches and further clicks do nothing.
		if(v == buy) {
			if(!buy.getText().toString().equals("我要购买")) {
				buy.setText("我要购买");
				dealLayout.setVisibility(View.INVISIBLE);
				goneRL.setVisibility(View.GONE);
				newbuyBotomLL.setVisibility(View.VISIBLE);
				yuezhifuLL.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Computes the shown total from price, weight and the balance. Example: price 300, weight 2,
	 * balance "100": with the switch off it shows the formatted 600.0, and with it on it shows the
	 * formatted 500.0. With a balance of "1000" and the switch on, the difference is not positive,
	 * so "￥0.00" is shown.
	 */
	private void heji(){
		if(price*(weight)-Double.parseDouble(yueStr)>0){
			if(!isUse){
				hejiTV.setText("￥"+Utils.getDoubleFormate(""+(price * (weight))));
			}
			else{
				hejiTV.setText("￥"+Utils.getDoubleFormate(""+(price*(weight)-Double.parseDouble(yueStr))));
			}
		}
		else{
			if(!isUse){
				hejiTV.setText("￥"+Utils.getDoubleFormate(""+(price * (weight))));
			}
			else{
				hejiTV.setText("￥"+0+".00");
			}
		}
	}

	 private boolean checkForm(){
 		return true;
 	}
}
