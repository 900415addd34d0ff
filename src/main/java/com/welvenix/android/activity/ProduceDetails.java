/*
 * Shows one product, fetched by the id passed in the launching intent, lets the user type a count
 * of units and shows the expected earnings for that count, then moves on to the order, login or
 * browser screens. onCreate builds the views first and then calls loadInfo, whose callback fills
 * the views and the fields (unit price, earnings per unit, link addresses) that the text watcher
 * and click handlers read later. Until a load succeeds those fields stay empty, so calculateTotal
 * shows nothing. The buy button needs the agreement toggle on, a whole count from 1 to 999 and a
 * logged-in user. A touch outside the focused edit field hides the soft keyboard.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

/** 产品详情信息 */
public class ProduceDetails extends BaseActivity {

	/**
	 * Link addresses are filled by loadInfo and handed to Browser as "url". They stay empty if the
	 * load fails.
	 */
	private String str_id = "",url_introduce = "",url_details = "",
			url_img = "",url_agreement = "";
			
	/**
	 * Unit price and expected earnings per unit, kept as the server's strings and parsed only when
	 * used.
	 */
	private String str_goldPrice = "",str_earnings = "";
	
	/**
	 * Agreement toggle state. It starts as agreed, and onClick flips it and swaps the checkbox
	 * image.
	 */
	private boolean flag = true;

	/**
	 * Grams per unit. The default 50 is replaced by the product's startgrams once loading
	 * succeeds.
	 */
	private int weights = 50,baseEarnings = 6,currenEarnings;

	private RelativeLayout layoutLoading;
	
	private Button back,goBuy;
	
	private TextView title,goldWeight,goldPrice,buyTipOne,buyTipTwo,cycle,earingsTip,
			startTime,endTime,inputHint,earingsWeights,agreement;
	
	private LinearLayout introduce,details;
	
	private ImageButton isAgree;
	
	private EditText inputNums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produce_details);
		initUI();
		loadInfo();
	}
	
	/** 初始化界面 */
	private void initUI(){
		
		// The launching intent must carry extras, and this id is the only request parameter of
		// loadInfo.
		str_id = getIntent().getExtras().getString("id");
		System.out.println("id=="+str_id);
		
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.include_title_text);
		goldWeight = (TextView) findViewById(R.id.produce_details_gold_weight);
		goldPrice = (TextView) findViewById(R.id.produce_details_gold_price);
		buyTipOne = (TextView) findViewById(R.id.produce_details_buy_Tip_one);
		buyTipTwo = (TextView) findViewById(R.id.produce_details_buy_Tip_two);
		cycle = (TextView) findViewById(R.id.produce_details_cycle);
		earingsTip = (TextView) findViewById(R.id.produce_details_earnings);
		startTime = (TextView) findViewById(R.id.produce_details_start_time);
		endTime = (TextView) findViewById(R.id.produce_details_end_time);
		
		inputHint = (TextView) findViewById(R.id.produce_details_hint_nums);
		inputNums = (EditText) findViewById(R.id.produce_details_input_nums);
		
		inputNums.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				String s;
				if(text == null){
					s = null;
				}
				else{
					s = text.toString();
				}
				
				if(text != null && text.length() == 0){
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable editable) {
				
				String s;
				int i;
				if(editable == null){
					s = null;
				}
				else {
					s = editable.toString();
				}

				if (editable == null) {
					i = 0;
				} else {
					i = editable.length();
				}

				// 最多保留三位
				if (s.length() > 3) {
					// Setting the text fires this watcher again with the shortened text. For
					// example, "1234" becomes "123", the nested call computes with 123, and this
					// outer call then does the same.
					inputNums.setText(s.subSequence(0, 3));
				}
				
				double nums;
				// Reads the field again instead of s, because the setText above may have shortened
				// the text. Empty text or a lone "." gives 0.
				try {
					nums = Double.valueOf(inputNums.getText().toString());
				} catch (NumberFormatException e) {
					nums = 0;
				}
				
				// An out-of-range value only shows a dialog and leaves the earnings text as it
				// was.
				if(nums < 0 || nums > 999){
					Utils.Dialog(ProduceDetails.this, getString(R.string.Maijin_tip), "输入的份数不能小于0大于999");
				}
				else{
					calculateTotal(nums);
				}
			}
		});
		
		earingsWeights = (TextView) findViewById(R.id.produce_details_due_earnings);
		
		introduce = (LinearLayout) findViewById(R.id.produce_details_introduce);
		introduce.setOnClickListener(this);
		
		details = (LinearLayout) findViewById(R.id.produce_details_image_details);
		details.setOnClickListener(this);
		
		isAgree = (ImageButton) findViewById(R.id.produce_details_is_agree);
		isAgree.setOnClickListener(this);
		
		agreement = (TextView) findViewById(R.id.produce_details_agreement);
		agreement.setOnClickListener(this);
		
		goBuy = (Button) findViewById(R.id.produce_details_go_buy);
		goBuy.setOnClickListener(this);
	}
	
	/** 加载信息*/
	private void loadInfo(){
		// Without a network there is only a toast, and every view keeps its layout default.
		if(Utils.CheckNetwork()){
			Utils.animView(layoutLoading, true);
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> pers = new ArrayList<NameValuePair>();
			pers.add(new BasicNameValuePair("id", str_id));
			
			httpClient.Config("get", "https://www.shop.example/api/product/Financialde/", pers, false);
			
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String errorCode, Object result) {
					// The loading overlay is hidden before the result is checked, so it goes away
					// on every outcome.
					Utils.animView(layoutLoading, false);
					if (errorCode == null) {
						try {
							JSONObject jsonMain = new JSONObject(result.toString());
							// Status "1" means success. Any other value shows the server's
							// errormsg.
							if(jsonMain.optString("status").equals("1")){
								// The product data sits in rs: financialone holds the title,
								// grams, cycle and earnings rate, goods holds the name, price,
								// image and detail link, and rs itself holds the dates, links and
								// per-unit earnings.
								JSONObject infoMain = jsonMain.optJSONObject("rs");
								JSONObject info  = infoMain.optJSONObject("financialone");
								title.setText(info.optString("title"));
								
								// Keeps only the whole grams, e.g. "50.00" or "50" gives 50.
								weights = (int) Double.parseDouble(info.optString("startgrams"));//对字符串进行处理，只截取小数点前面的数据
								
								goldWeight.setText(infoMain.optJSONObject("goods").optString("name"));
								
								str_goldPrice = infoMain.optJSONObject("goods").optString("price");
								
								goldPrice.setText("¥ "+infoMain.optJSONObject("goods").optString("price"));
								
								buyTipOne.setText(String.valueOf(weights)+"克起");
								buyTipTwo.setText(String.valueOf(weights)+"克的倍数买入");
								
								cycle.setText(info.optString("cycle") + "天");
								
								currenEarnings = Double.valueOf(info.optString("earnings")).intValue();
										
								earingsTip.setText("预期年化" + info.optString("earnings") + "%");
								startTime.setText(infoMain.optString("calculatefinancial"));
								endTime.setText(infoMain.optString("tofinancial"));
								
								inputHint.setText(String.valueOf(weights)+"克(份)：");
								// Content "1" shows the image-details row and "0" hides it. Any
								// other value leaves its visibility unchanged.
								if(infoMain.optJSONObject("goods").optString("content").equals("1")){
									details.setVisibility(View.VISIBLE);
								}
								else if(infoMain.optJSONObject("goods").optString("content").equals("0")){
									details.setVisibility(View.GONE);
								}
								url_details = infoMain.optJSONObject("goods").optString("contenturl");
								url_introduce = infoMain.optString("introduceurl");
								url_agreement = infoMain.optString("agreement");
								// The per-unit earnings used by calculateTotal come from rs, not
								// from the rate in financialone shown above.
								str_earnings = infoMain.optString("earnings");//预期年收益
								
								// The image path comes back relative and is joined to the site
								// root.
								url_img = "https://www.shop.example/" + infoMain.optJSONObject("goods").optString("img");
							}
							else{
								Utils.Dialog(ProduceDetails.this,
										ProduceDetails.this.getString(R.string.Maijin_tip),
										jsonMain.optString("errormsg"));
							}
						} catch (JSONException e) {
							// A malformed response is only printed, and any views filled before
							// the error keep their text.
							e.printStackTrace();
						}
					}
					else {
						// errorCode is compared by reference with the client's constants. A
						// timeout and a fetch error get their own messages, and anything else gets
						// the system error.
						int resid = httpClient.ERR_TIME_OUT == errorCode ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						resid = httpClient.ERR_GET_ERR == errorCode ? R.string.dialog_network_error_getdata
								: resid;
						Utils.ShowToast(ProduceDetails.this, resid);
					}
				}
			});
			httpMethod.start();
		}
		else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/** 每份预期年化收益 * 份数 = 到期预期收益*/
	private void calculateTotal(double nums){
		// Returns early while the per-unit earnings are still empty, before a successful load or
		// when the server sent none.
		if(TextUtils.isEmpty(str_earnings)){
			return;
		}
		// For example, per-unit earnings "1.5" times 3 units gives "4.5", which is then formatted
		// by Utils.formatString.
		String dueEarnings = String.valueOf(Double.valueOf(str_earnings) * nums);
		earingsWeights.setText(Utils.formatString(dueEarnings));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One bundle is shared by every branch. Each branch fills it only with the extras that its
		// target screen needs.
		Bundle bundle = new Bundle();
		switch(v.getId()){
			case R.id.include_title_back:
				finish();
				break;
			case R.id.produce_details_introduce:
				bundle.putString("url", url_introduce);
				goActivity(Browser.class, bundle);
				break;
			case R.id.produce_details_image_details:
				bundle.putString("url", url_details);
				goActivity(Browser.class, bundle);
				break;
			case R.id.produce_details_is_agree:
				if(flag){
					flag = false;
					isAgree.setImageResource(R.drawable.little_gold_check_false);
				}
				else{
					flag = true;
					isAgree.setImageResource(R.drawable.little_gold_check_true);
				}
				break;
			case R.id.produce_details_agreement:
				bundle.putString("url", url_agreement);
				goActivity(Browser.class, bundle);
				break;
			case R.id.produce_details_go_buy:
				// The checks run in order: agreement, empty text, range, login. Only the first
				// failing check shows its message.
				if(flag){
					if(TextUtils.isEmpty(inputNums.getText().toString())){
						Utils.Dialog(this, getString(R.string.Maijin_tip), "份数不能为空");
					}
					else{
						// A count that is no whole number, such as "2.5" or ".", counts as 0 and is
						// refused.
						double nums;
						try {
							// Integer.valueOf refuses decimals. The int is widened to double for
							// the range check and the price product.
							nums = Integer.valueOf(inputNums.getText().toString());
						} catch (NumberFormatException e) {
							nums = 0;
						}
						if(nums > 0 && nums <= 999){
							if(Welvenix.APP.logined){
								
								// The total price is the unit price times the count. For example,
								// "300.5" and 2 give 601.0 before formatting.
								String finalPrice = Utils.formatString(Double.valueOf(str_goldPrice) * nums);
								
								// The count is passed on as the raw typed text, not the parsed
								// number.
								bundle.putString("nums", inputNums.getText().toString());
								bundle.putString("title", title.getText().toString());
								bundle.putString("img", url_img);
								bundle.putString("price", finalPrice);
								bundle.putString("id", str_id);
								goActivity(ProDuceList.class,bundle);
							}
							else {
								// Login gets no extras, so the order data is not carried over.
								goActivity(Login.class);
							}
						}
						else{
							Utils.Dialog(this, getString(R.string.Maijin_tip), "输入的份数不能小于0大于999");
						}
					}
				}
				else{
					Utils.Dialog(this, getString(R.string.Maijin_tip), "请阅读并同意协议");
				}
				break;
		}
	}

	/**
	 * On ACTION_DOWN, the keyboard is hidden when the focus is in an edit field and the touch
	 * lands outside it, and then the event goes to super as usual. Other actions go straight to
	 * the window, and then to onTouchEvent if nothing consumed them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//判定使用者是不是点击了输入框之外的区域，如果是，则隐藏输入法
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (imm != null) {
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	        }
	        return super.dispatchTouchEvent( ev );
	    }
	    if(getWindow().superDispatchTouchEvent(ev)){
	        return true;
	    }
	    return onTouchEvent(ev);
	}
	
	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
