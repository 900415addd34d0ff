/*
 * Drives a screen where the user fills in a count and a per-unit or total gram weight for a gift
 * of gold and then sends it. Text watchers on the two inputs parse them into intAmount and dblUnit
 * and call calculateTotal, which sets dblWeightTotal. Once the total reaches 5 grams, an SMS code
 * check must pass before sending. A send then either posts the gift to the server and opens its
 * detail screen (mode 2), or hands the values to LuckGoldSendCatcher (mode 1). Every network step
 * runs through a SinhaPipeClient/SinhaPipeMethod pair, and isSubmiting blocks a second request
 * while one is in flight.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class LuckGoldSend extends Activity implements View.OnClickListener {
	
	private TextView title;
	private Button buttonBack;
	private RelativeLayout layoutLoading;
    
    private TextView viewFreeGoldTip,viewTypeTip,viewWeightTotal,viewWeightTitle;
    private EditText inputAmount,inputUnit,inputMsg;
    private EditText inputCode;
    private Button getCode,buttonSubmit;
    private LinearLayout verifyLayout;
    
    /**
     * Mode 2 is the default when no extras arrive. It shows the friend-circle title and the type
     * toggle; mode 1 is the SMS variant with the toggle hidden.
     */
    private int intMode = 2;
    /**
     * 1 means the weight is per gift and is multiplied by the count; 2 means the entered weight is
     * the whole pool. The initial value is flipped once by switchType in onCreate.
     */
    private int intType = 1;
    private int intAmount = 0;
    private double dblUnit = 0;
    private double dblWeightTotal = 0;
    
    /**
     * Set while a code request, code check or submit is pending, so taps on the code and submit
     * buttons show a "submitting" dialog instead of starting another request.
     */
    private boolean isSubmiting = false;
    /**
     * Current state of the loading overlay, flipped by showLoading on each call, so calls must
     * come in pairs.
     */
    private boolean showLoading = false;
    
    /**
     * 60-second cooldown for the get-code button, ticking once per second. It is started only
     * after the server accepts a code request.
     */
    private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60000, 1000);
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.luck_gold_send);

		title = (TextView) findViewById(R.id.luck_gold_send_title);
		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
        buttonBack = (Button)findViewById(R.id.luck_gold_send_title_back_button);
        buttonBack.setOnClickListener(this);
		
		Welvenix.memberInfo.optString("gold_usable", "0");
        viewFreeGoldTip = (TextView)findViewById(R.id.luck_gold_send_free_gold_tip_text);
        // Formats the server value gold_usable to two decimals inside HTML, so the blue part
        // renders as a link-like hint; tapping the view opens the purchase screen in onClick.
        viewFreeGoldTip.setText(Html.fromHtml(String.format("您当前可用的克数为 %1$s 克，<font color=\"blue\">立即购买</font>", String.format("%.2f", Double.valueOf(Welvenix.memberInfo.optString("gold_usable", "0"))))));
		viewFreeGoldTip.setOnClickListener(this);
		
        inputAmount = (EditText)findViewById(R.id.luck_gold_send_amount_input);
        inputAmount.addTextChangedListener(watcherAmount);
        inputUnit = (EditText)findViewById(R.id.luck_gold_send_unit_input);
        inputUnit.addTextChangedListener(watcherUnit);
        
        verifyLayout = (LinearLayout)findViewById(R.id.luck_gold_send_verify_layout);
        inputCode = (EditText)findViewById(R.id.luck_gold_send_verify_input_code);
        getCode = (Button)findViewById(R.id.luck_gold_send_verify_get_code);
        getCode.setOnClickListener(this);
        
        viewWeightTitle = (TextView)findViewById(R.id.luck_gold_send_weight_title_text);
        inputMsg = (EditText)findViewById(R.id.luck_gold_send_msg_input);
        
        viewTypeTip = (TextView)findViewById(R.id.luck_gold_send_type_tip_button);
        viewTypeTip.setOnClickListener(this);
        
        viewWeightTotal = (TextView)findViewById(R.id.luck_gold_send_weight_total_text);
        buttonSubmit = (Button)findViewById(R.id.luck_gold_send_put_button);
        buttonSubmit.setOnClickListener(this);
        
        // 获取页面跳转参数
        Bundle extras = getIntent().getExtras();
        // Each mode sets intType to the opposite of the type it should end with, because
        // switchType below flips it. Mode 2 sets 1 and ends as 2 (pooled); mode 1 sets 2 and ends
        // as 1 (per gift).
        if(extras != null) {
			intMode = extras.getInt("mode");
			if (intMode == 2) {
				title.setText("朋友圈红包");
				intType = 1;
				
			} else if (intMode == 1) {
				title.setText("短信红包");
				intType = 2;
			}
		}
        if(extras != null) {
			intMode = extras.getInt("mode");
		}
        // Only mode 2 can toggle between pooled and per-gift weights; mode 1 stays fixed at per
        // gift.
        if (2 == intMode) {
        	viewTypeTip.setVisibility(View.VISIBLE);
        	
		} else {
			viewTypeTip.setVisibility(View.GONE);
		}
        // Flips intType to its starting value, sets the matching labels and computes the first
        // total, which is 0.00 with empty inputs.
        switchType();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads the global config on every resume. checkForm reads gv_start from the limit
		// object stored here.
		loadAllConfig();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its ticks do not keep updating the button after the screen is
		// gone.
		countTimer.cancel();
		super.onDestroy();
	}

	/**
	 * 获取所有配置文件
	 */
	private void loadAllConfig() {
		
		if(Utils.CheckNetwork()) {
			
			String url = "https://api.shop.example/api/Interface/Global";

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// Configured as a GET with no parameters and false for the last flag.
			httpClient.Config("get", url, null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					// A null error means the request succeeded and result carries the response
					// text. Errors are matched by reference against the client constants: timeout
					// and get-error get their own toasts, and anything else gets the generic
					// system error.
					if (error == null) {
						loadAllConfig((String) result);
						
					} else {
						Utils.ShowToast(
								LuckGoldSend.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content);
					}
				}
			});
			method.start();

		} else {
			Utils.ShowToast(LuckGoldSend.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * 根据返回值获取配置文件
	 * @param json
	 */
	private void loadAllConfig(String json) {
		if (json != null) {
			try {				
				JSONObject jsObj = new JSONObject(json);
				// Only status "1" counts as success. Its datas.parm and datas.limit objects are
				// stored in shared static fields for use across screens; any other status shows
				// the server msg.
				if (jsObj.optString("status", "").equals("1")){
					Welvenix.globalInfoParm = jsObj.optJSONObject("datas").optJSONObject("parm");
					Welvenix.globalInfoLimit = jsObj.optJSONObject("datas").optJSONObject("limit");
				} else {
					Utils.Dialog(LuckGoldSend.this,
							getString(R.string.dialog_normal_title), jsObj.optString("msg", ""));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 切换拼运气红包
	 */
	private void switchType() {
		// Toggles between 1 and 2 and swaps the label text to match. The new value matters at
		// once, because calculateTotal branches on it.
		if (2 == intType) {
			intType = 1;
			viewTypeTip.setText(Html.fromHtml("当前为普通红包，切换为<font color=\"blue\">拼运气红包</font>"));
			viewWeightTitle.setText(R.string.luck_gold_send_weight_per_tip_text);
			
		} else {
			intType = 2;
			viewWeightTitle.setText(R.string.luck_gold_send_weight_all_tip_text);
			viewTypeTip.setText(Html.fromHtml("当前为拼运气红包，切换为<font color=\"blue\">普通红包</font>"));
		}
		calculateTotal();
	}
	
	/**
	 * 计算总克数
	 */
	private void calculateTotal() {
		// SMS mode or per-gift type gives total = unit × count, for example 0.5 g × 4 = 2.00.
		// Pooled type uses the entered weight as the total, so 0.5 with a count of 4 stays 0.50.
		if (1 == intMode || 1 == intType) {
			dblWeightTotal = dblUnit * intAmount;
		} else {
			dblWeightTotal = dblUnit;
		}
		
		// The code section appears from 5 grams upward. The submit handler uses the same threshold
		// to decide whether a code is required.
		if (dblWeightTotal >= 5) {
			verifyLayout.setVisibility(View.VISIBLE);
		} else {
			verifyLayout.setVisibility(View.GONE);
		}
		
		viewWeightTotal.setText(String.format("%.2f", dblWeightTotal));
	}
	
	/**
	 * 校验表单
	 * @return
	 */
	private boolean checkForm() {
		boolean isSuccess = true;
        // Both the count and the weight must be positive before the minimum check runs, so only
        // one dialog is shown.
        if (intAmount <= 0 || dblUnit <= 0) {
        	isSuccess = false;
        	Utils.Dialog(LuckGoldSend.this,
    				getString(R.string.dialog_form_check_title),
    				getString(R.string.dialog_form_check_err_luck_gold_unit));
		}
        
        if (isSuccess == true) {
			// Pooled: each gift must get at least gv_start grams on average. For example, with
			// gv_start 0.01, a 0.05 g pool over 10 gifts gives 5 < 10, which fails. Per gift: the
			// unit itself must be at least gv_start.
			if (2 == intType && dblWeightTotal / Double.valueOf(Welvenix.globalInfoLimit.optString("gv_start", "0")) < intAmount
					|| 1 == intType && dblUnit < Double.valueOf(Welvenix.globalInfoLimit.optString("gv_start", "0"))) {
				isSuccess = false;
				Utils.Dialog(LuckGoldSend.this,
	    				getString(R.string.dialog_form_check_title),
	    				getString(R.string.dialog_form_check_err_luck_gold_not_enough) + Welvenix.globalInfoLimit.optString("gv_start", "0") + "克");
			}
		}
        
		return isSuccess;
	}
	
	/**
	 * 发送验证码达到网络
	 */
	private void sendVerfyCode(){
		if(Utils.CheckNetwork()){
			
			String url = "https://api.shop.example/api/account/Sensms/";
			// Opens the overlay through the toggle; the callback toggles it back.
			showLoading();
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The code goes to the phone number held by the app object, not to a number entered on
			// this screen.
			params.add(new BasicNameValuePair("phone", Welvenix.APP.getMobile()));
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", url, params, false);
			
			SinhaPipeMethod method = new SinhaPipeMethod(
					httpClient,
					new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String error, Object result) {
					showLoading();
					isSubmiting = false;
					if(error == null){
						sendVerfyCode((String)result);
					}else{
						Utils.ShowToast(
								LuckGoldSend.this, 
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : 
									(error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content)
						);
					}
				}
			});
			method.start();
		}else{
			Utils.ShowToast(LuckGoldSend.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * 通过json数据获取验证码
	 * @param json
	 */
	private void sendVerfyCode(String json){
		if(json != null){
			try {
				JSONObject jsObj = new JSONObject(json);
				if(jsObj.optString("status", "").equals("1")){
					// The cooldown starts only on status "1", so a refused request leaves the
					// button usable.
					countTimer.start();
				}else{
					Utils.Dialog(LuckGoldSend.this, getString(R.string.dialog_login_result_err), jsObj.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 验证验证码正确性
	 */
	private void checkCode() {
        if(Utils.CheckNetwork()){
			
			String url = "https://api.shop.example/api/account/verific/";
			showLoading();
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", Welvenix.APP.getMobile()));
			// Sends the phone number together with whatever the user typed. onClick has already
			// checked that it is exactly six characters.
			params.add(new BasicNameValuePair("verif", inputCode.getText().toString()));
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", url, params, false);
			
			SinhaPipeMethod method = new SinhaPipeMethod(
					httpClient,
					new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String error, Object result) {
					showLoading();
					isSubmiting = false;
					System.out.println("result="+result);
					if(error == null){
						checkCode((String)result);
					}else{
						Utils.ShowToast(
								LuckGoldSend.this, 
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : 
									(error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content)
						);
					}
				}
			});
			method.start();
		}else{
			Utils.ShowToast(LuckGoldSend.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * 通过json验证验证码是否成功
	 * @param json
	 */
	private void checkCode(String json) {
		if(json != null){
			try {
				JSONObject jsObj = new JSONObject(json);
				if(jsObj.optString("status", "").equals("1")){
					// 判断是发红包,还发金额
					if (2 == intMode) {
						submitLuckGold();
						
					} else {
						if (checkForm()) {
							Bundle bundle = new Bundle();
							bundle.putInt("mode", intMode);
							bundle.putInt("type", intType);
							bundle.putInt("amount", intAmount);
							bundle.putDouble("unit", dblWeightTotal);
							bundle.putString("msg", inputMsg.getText().toString());
							
							Intent intent = new Intent(LuckGoldSend.this, LuckGoldSendCatcher.class);
							intent.putExtras(bundle);
							startActivity(intent);
							LuckGoldSend.this.finish();
						}
					}
					
				}else{
					Utils.Dialog(LuckGoldSend.this, getString(R.string.Maijin_tip), jsObj.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 生成红包
	 */
	private void submitLuckGold() {
        if(Utils.CheckNetwork()){
        	// On failed validation nothing is sent and checkForm's dialog is the only feedback;
        	// isSubmiting stays false.
        	if (checkForm()) {
        		String url = "https://api.shop.example/api/lucky/ToSend/";
    			isSubmiting = true;
    			Utils.animView(layoutLoading, true);
    			List<NameValuePair> params = new ArrayList<NameValuePair>();
    			params.add(new BasicNameValuePair("sendtype", String.valueOf(intMode)));
    			params.add(new BasicNameValuePair("type", String.valueOf(intType)));
    			params.add(new BasicNameValuePair("num_count", String.valueOf(intAmount)));
    			// The server receives both the per-unit weight and the computed total along with
    			// the mode, type, count and message.
    			params.add(new BasicNameValuePair("weight_item", String.valueOf(dblUnit)));
    			params.add(new BasicNameValuePair("weight", String.valueOf(dblWeightTotal)));
    			params.add(new BasicNameValuePair("msg", inputMsg.getText().toString()));
    			
    			final SinhaPipeClient httpClient = new SinhaPipeClient();
    			httpClient.Config("get", url, params, false);
    			System.out.println("params=" + params);
    			SinhaPipeMethod method = new SinhaPipeMethod(
    					httpClient,
    					new SinhaPipeMethod.MethodCallback() {
    				
    				@Override
    				public void CallFinished(String error, Object result) {
    					// This path shows and hides the overlay directly rather than through
    					// showLoading, so the showLoading flag is not touched here.
    					Utils.animView(layoutLoading, false);
    					isSubmiting = false;
    					if(error == null){
    						submitLuckGold((String)result);
    					}else{
    						Utils.ShowToast(
    								LuckGoldSend.this, 
    								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : 
    									(error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content)
    						);
    					}
    				}
    			});
    			method.start();
			}
		}else{
			Utils.ShowToast(LuckGoldSend.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * 处理红包生成结果
	 * @param json
	 */
	private void submitLuckGold(final String json){
		if(json != null){
			try {
				JSONObject jsObj = new JSONObject(json);
				if(jsObj.optString("status", "").equals("1")){
					// All three dialog callbacks do the same thing, so however the dialog closes,
					// the user ends up on the detail screen with the raw response.
					Utils.Dialog(
							LuckGoldSend.this,
							getString(R.string.dialog_normal_title),
							"您的红包已经生成，点击确定\n前往红包页面分享给好友",
			                new Utils.Callback() {

			                    @Override
			                    public void callFinished() {
			                    	showLuckGoldDetail(json);
			                    }
			                },
			                new Utils.Callback() {
			                    @Override
			                    public void callFinished() {
			                    	showLuckGoldDetail(json);
			                    }
			                },
			                new Utils.Callback() {
			                    @Override
			                    public void callFinished() {
			                    	showLuckGoldDetail(json);
			                    }
			                }
			        );
					
				}else{
					Utils.Dialog(LuckGoldSend.this, getString(R.string.dialog_normal_title), jsObj.optString("errormsg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 显示我的红包
	 * @param strDetail
	 */
	private void showLuckGoldDetail(String strDetail) {
		Bundle bundle = new Bundle();
		// Action 2 and the raw success JSON are what the detail screen receives for a just-created
		// gift.
		bundle.putInt("action", 2);
		bundle.putString("detail", strDetail);
		Intent intent = new Intent(LuckGoldSend.this, LuckGoldDetail.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// Stores the flag issend = "Y" in the IsSend preferences before closing, for other screens
		// to read; commit writes it synchronously.
		SharedPreferences sharedPreferences = this.getSharedPreferences("IsSend", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("issend", "Y");
		editor.commit();
		LuckGoldSend.this.finish();
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, not else-ifs, but the view references are distinct, so one
		// tap matches at most one branch.
		if (v == buttonBack){
			this.finish();
		}
		// 跳转购买页面
		if (v == viewFreeGoldTip) {
			startActivity(new Intent(LuckGoldSend.this, LinhuoGold.class));
		}
		/**
         * 点击获取验证码
         */
        if (v == getCode) {
            if (isSubmiting) {
                Utils.Dialog(LuckGoldSend.this,
        				getString(R.string.dialog_normal_title),
        				getString(R.string.dialog_submiting_content));
                
            } else {
            	sendVerfyCode();
            }
        }
        // 点击切换红包状态
        if (v == viewTypeTip) {
        	switchType();
		}
        // 点击发送红包
        if (v == buttonSubmit) {
        	// 验证验证码
        	if (dblWeightTotal >= 5) {
        		String code = inputCode.getText().toString();
                if (!code.matches(".{6,6}")) {
                    inputCode.requestFocus();
                    Utils.Dialog(LuckGoldSend.this,
            				getString(R.string.dialog_normal_title),
            				getString(R.string.dialog_form_check_err_verfycode));
                } else if (isSubmiting) {
                    Utils.Dialog(LuckGoldSend.this,
            				getString(R.string.dialog_tip),
            				getString(R.string.dialog_submiting_content));
                } else {
                    checkCode();
                }
			} else {
				// 判断是发红包,还发金额
				if (2 == intMode) {
					if (isSubmiting) {
						Utils.Dialog(LuckGoldSend.this,
								getString(R.string.dialog_tip),
								getString(R.string.dialog_submiting_content));
						
					} else {
						submitLuckGold();
					}
					
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("mode", intMode);
					bundle.putInt("type", intType);
					bundle.putInt("amount", intAmount);
					bundle.putDouble("unit", dblUnit);
					bundle.putString("msg", inputMsg.getText().toString());
					
					Intent intent = new Intent(LuckGoldSend.this, LuckGoldSendCatcher.class);
					intent.putExtras(bundle);
					startActivity(intent);
					LuckGoldSend.this.finish();
				}
			}
		}
	}
	
	/**
	 * 红包个数
	 */
	private TextWatcher watcherAmount = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text ending in "." is skipped so a half-typed value does not overwrite the stored
			// count.
			String char_sequence = (s == null ? null : s.toString());
        	if (s != null  &&  !char_sequence.endsWith(".")) {
				//每当输入框里面的内容发生变化的时候这个函数就会截获到数据。并且实时保存在intAmount变量中。
        		try {
        			// An empty field gives 0, and unparsable text such as "3.5" is caught and also
        			// gives 0, which checkForm later rejects as a non-positive count.
        			intAmount = (!(TextUtils.isEmpty(inputAmount.getText().toString()))) ? Integer.valueOf(inputAmount.getText().toString()) : 0;
        		} catch (NumberFormatException e) {
        			intAmount = 0;
        		}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {

			String char_sequence = (s == null ? null : s.toString());
			if (s != null && s.length() != 0 ) {
				int int_length = char_sequence.length();
				//不符合小数格式时删除最后输入的字符
				if (!Utils.isDecimal(char_sequence)) { 	
					s.delete(int_length - 1, int_length);
				}
				
				// Recomputes on every non-empty change, so the total and the code section track
				// the count as it is typed. Clearing the field does not recompute, because the
				// length check skips it.
				calculateTotal();
			}
		}
	};
	
	/**
	 * 克数单位
	 */
	private TextWatcher watcherUnit = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String char_sequence = (s == null ? null : s.toString());
        	// Skipped while the text ends in ".", so "1." keeps the value parsed from "1" until a
        	// digit follows.
        	if (s != null  &&  !char_sequence.endsWith(".")) {
				//每当输入框里面的内容发生变化的时候这个函数就会截获到数据。并且实时保存在dblUnit变量中。
        		dblUnit = (!(TextUtils.isEmpty(inputUnit.getText().toString()))) ? Double.valueOf(inputUnit.getText().toString()) : 0;
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {

			String char_sequence = (s == null ? null : s.toString());
			// Unlike the count watcher, this one also skips text ending in ".", so neither the
			// trim nor the recompute runs until the value is complete.
			if( s != null  &&  s.length() != 0  &&  !char_sequence.endsWith(".")){
				
				int int_length = char_sequence.length();
				//不符合小数格式时删除最后输入的字符
				if(!Utils.isDecimal(char_sequence)){
					s.delete(int_length -1,int_length);
				}
				
				calculateTotal();
			}
		}
	};
    
    /**
     * 获取验证码的倒计时类
     */
    class SendVerfyCodeTimer extends CountDownTimer {

        public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
            // The first argument is the total time and the second the tick interval, both in
            // milliseconds.
            super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // At the end, the button is clickable again and its normal background and label come
            // back.
            getCode.setClickable(true);
            getCode.setBackgroundResource(R.color.text_normal);
            getCode.setText(R.string.send_verfycode);
            
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setClickable(false);
            getCode.setBackgroundResource(R.color.code_background);
            // Shows the whole seconds left before the resend text. For example, 42,300 ms left
            // shows 42; clicks are blocked until onFinish.
            getCode.setText((millisUntilFinished / 1000) + getString(R.string.resend_verfycode));
        }
    }
    
    /**
     * 设置是否显示加载大的标签
     */
    private void showLoading() {
    	// Animates to the opposite of the current state and then stores it, so two calls in a row
    	// restore the original visibility.
    	Utils.animView(layoutLoading, !showLoading);
    	showLoading = !showLoading;
    }
}
