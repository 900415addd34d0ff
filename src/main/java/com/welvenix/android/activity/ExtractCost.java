/*
 * Shows the fees for withdrawing physical gold, lets the user choose the courier and insurance,
 * requests an SMS code, and submits the withdrawal order. initUI reads the weight, service fee,
 * gold price, source, the item list and the ifems flag from the extras, then computes insurance as
 * (fee + weight × price) / 200. Each courier or insurance toggle updates the shared cost fields
 * and calls calculateTotal. A successful SMS request starts a 60-second countdown on the code
 * button. next validates the form and sends the items and fees; on status "100200" it forwards the
 * fees and list to WithDrawAddressActivity. isSubmiting blocks both buttons while either request
 * is outstanding.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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
import com.welvenix.android.bean.InvestGold;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提金费用
 */
public class ExtractCost extends BaseActivity {

	private RelativeLayout layoutLoading;
	private Button back;
	private TextView goldWeight;
	private ImageButton sf, ems, keep;
	private LinearLayout emsLayout;
	private Button keepHelp;
	private TextView phone;
	private EditText inputCode;
	private Button getCode;
	private TextView payAmounts;
	private TextView payDetails;
	private Button next;
	private RelativeLayout detailsLayout;
	private TextView detailsTj, detailsExpress, detailsKeep;
	
	private double dou_weight = 0;//黄金克数
	private double dou_payAll = 0;//总费用
	private double dou_keepCost = 0;//保价费用
	private boolean tag = false;//false:顺丰
	/**
	 * Starts at "1" to match the insurance that initUI turns on; the keep toggle sets it to "0" or
	 * "1" together with dou_keepCost.
	 */
	private String ifvaluation = "1";
	/**
	 * The value 26 matches the default courier selection (tag false); choosing EMS sets it to 20.
	 */
	private double dou_expressCost = 26;//顺丰
	private double dou_tjf = 0; //提金费
	private double dou_price = 0; //市面金价
	private String source;
	
	private String str_phone;
	
	/**
	 * Set to true when the SMS or order request is sent and back to false in its callback; while
	 * true, onClick refuses both request buttons.
	 */
	private boolean isSubmiting = false;
	
	// 发送验证码时间
	private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60000, 1000);
	
	/**
	 * Comes from the "lists" extra; next turns it into the gid map and forwards it unchanged.
	 */
	private ArrayList<InvestGold> selectLists = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extract_cost);
		
		initUI();
	}

	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.extract_cost_title_text));
		
		goldWeight = (TextView) findViewById(R.id.extract_cost_gold_weight);
		
		sf = (ImageButton) findViewById(R.id.extract_cost_sf_cost);
		sf.setOnClickListener(this);
		emsLayout = (LinearLayout) findViewById(R.id.extract_cost_ems_layout);
		ems = (ImageButton) findViewById(R.id.extract_cost_ems_cost);
		ems.setOnClickListener(this);
		keep = (ImageButton) findViewById(R.id.extract_cost_keep_cost);
		keep.setOnClickListener(this);
		keepHelp = (Button) findViewById(R.id.extract_cost_keep_help);
		keepHelp.setOnClickListener(this);
		
		phone = (TextView) findViewById(R.id.extract_cost_phone);
		inputCode = (EditText) findViewById(R.id.extract_cost_input_code);
		getCode = (Button) findViewById(R.id.extract_cost_get_code);
		getCode.setOnClickListener(this);
		payAmounts = (TextView) findViewById(R.id.extract_cost_pay_amounts);
		payDetails = (TextView) findViewById(R.id.extract_cost_pay_details);
		payDetails.setOnClickListener(this);
		
		next = (Button) findViewById(R.id.extract_cost_next);
		next.setOnClickListener(this);
		
		detailsLayout = (RelativeLayout) findViewById(R.id.extract_cost_pay_details_layout);
		detailsLayout.setOnClickListener(this);
		detailsTj = (TextView) findViewById(R.id.extract_cost_details_tj_cost);
		detailsExpress = (TextView) findViewById(R.id.extract_cost_details_express_cost);
		detailsKeep = (TextView) findViewById(R.id.extract_cost_details_keep_cost);
		
		str_phone = Welvenix.APP.getMobile();
		// Masks the middle digits, for example "12345678901" becomes "123****8901". The mobile
		// must have at least 7 characters, or substring throws.
		phone.setText(str_phone.substring(0, 3) + "****" + str_phone.substring(7));
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectLists = bundle.getParcelableArrayList("lists");
			dou_weight = bundle.getDouble("weight");
			goldWeight.setText(Utils.getDoubleFormate3(dou_weight+"")+"克");
			
			dou_tjf = bundle.getDouble("tjf");
			source = bundle.getString("source");
			// The "goldprice" extra must be a numeric string; Double.valueOf throws on null or
			// non-numeric text.
			dou_price = Double.valueOf(bundle.getString("goldprice"));
			// Insurance is 0.5% of fee plus gold value. For example, a fee of 10, 5 g and a price
			// of 300 give (10 + 1500) / 200 = 7.55.
			dou_keepCost = (dou_tjf + dou_weight*dou_price)/200;
			
			// "2" hides the EMS option and disables the SF button; "1" shows the option and
			// enables it. Any other value keeps the layout defaults, and a missing "ifems" throws
			// here.
			if (bundle.getString("ifems").equals("2")) {
				emsLayout.setVisibility(View.GONE);
				sf.setEnabled(false);
				
			} else if (bundle.getString("ifems").equals("1")) {
				emsLayout.setVisibility(View.VISIBLE);
				sf.setEnabled(true);
			}
			
		}
		
		// Also runs when there are no extras, so the total then shows just the default courier
		// cost.
		calculateTotal();
	}
	
	/**
	 * 费用计算
	 */
	private void calculateTotal() {
		// Continuing the example above, 10 + 26 + 7.55 gives 43.55, and each part is also shown in
		// the details panel.
		dou_payAll = dou_tjf + dou_expressCost + dou_keepCost;
		payAmounts.setText(Utils.formatString(dou_payAll)+"元");
		
		detailsTj.setText(Utils.formatString(dou_tjf)+"元");
		detailsExpress.setText(Utils.formatString(dou_expressCost)+"元");
		detailsKeep.setText(Utils.formatString(dou_keepCost)+"元");
		
	}
	
	/**
	 * Built with 60000 ms and a 1000 ms interval. Each tick locks the code button and shows the
	 * seconds left, and onFinish restores its colour, text and clickability.
	 */
	class SendVerfyCodeTimer extends CountDownTimer {
		public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCode.setClickable(true);
			getCode.setBackgroundResource(R.color.blue);
			getCode.setText(R.string.extract_cost_get_code_text);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setClickable(false);
			getCode.setBackgroundResource(R.color.code_background);
			// Integer division rounds down, so 59500 ms shows as 59.
			getCode.setText((millisUntilFinished / 1000) + getString(R.string.resend_verfycode));
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void sendVerfyCode() {
		// Sends the stored mobile number; the callback clears isSubmiting and the overlay before
		// it parses the reply.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("phone", str_phone));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/Sensms/", pairs, false);
			SinhaPipeMethod client = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object ret) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (error == null) {
						sendVerfyCode((String) ret);
					} else {
						int errorMessage;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							errorMessage = R.string.dialog_network_error_timeout;
						} else {
							errorMessage = R.string.dialog_system_error_content;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							errorMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(ExtractCost.this, errorMessage);
					}
				}
			});
			client.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * A null reply is ignored. Status "1" starts the countdown; anything else shows errormsg, and
	 * the button stays usable because the countdown never starts.
	 */
	private void sendVerfyCode(String result) {
		try {
			if (result == null) {
				return;
			}
			JSONObject re = new JSONObject(result);
			if (re.optString("status", "").equals("1")) {
				countTimer.start();

			} else {
				Utils.Dialog(this, getString(R.string.dialog_login_result_err), re.optString("errormsg", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 校验表单
	 * 
	 * @return
	 */
	private boolean checkForm() {
		boolean isRight = false;
		// An empty code is checked first, then a total of exactly zero; only when both pass does
		// the method return true.
		if (inputCode.getText().toString() == null || inputCode.getText().toString().equals("")) {
			Utils.Dialog(this, getString(R.string.Maijin_tip), getString(R.string.dialog_form_check_err_code_null));
		} else if (dou_payAll == 0){
			Utils.Dialog(this, getString(R.string.Maijin_tip), "提金克数不能为0");
		} else {
			isRight = true;
		}
		return isRight;
	}
	
	
	/**
	 * 点击下一项，提交订单
	 */
	private void next(){
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				Utils.animView(layoutLoading, true);
				
				// Maps each item id to its count as a string, for example {"A":"2"}. A repeated id
				// keeps only the last count.
				Map<String, String> map = new HashMap<String,String>();
				for (int i = 0; i < selectLists.size(); i++) {
					map.put(selectLists.get(i).getId(), String.valueOf(selectLists.get(i).getNumber()));
				}
				JSONObject object = new JSONObject(map);
				
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("gid", object.toString()));
				pairs.add(new BasicNameValuePair("verify", inputCode.getText().toString()));
				// Packaging is always sent as "1"; freight is the courier cost formatted by
				// Utils.formatString.
				pairs.add(new BasicNameValuePair("ifpackaging", "1"));
				pairs.add(new BasicNameValuePair("freight", Utils.formatString(dou_expressCost)));
				pairs.add(new BasicNameValuePair("ifvaluation", ifvaluation));
				
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.goldshop.example/api/account/DoCashgold2/", pairs, false);
				SinhaPipeMethod client = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String error, Object ret) {
						Utils.animView(layoutLoading, false);
						isSubmiting = false;
						System.out.println("result="+ret);
						System.out.println("error="+error);
						if (error == null) {
							next((String) ret);
						} else {
							int errorMessage;
							if (error == SinhaPipeClient.ERR_TIME_OUT) {
								errorMessage = R.string.dialog_network_error_timeout;
							} else {
								errorMessage = R.string.dialog_system_error_content;
							}
							
							if (error == SinhaPipeClient.ERR_GET_ERR) {
								errorMessage = R.string.dialog_network_error_getdata;
							}
							
							Utils.ShowToast(ExtractCost.this, errorMessage);
						}
					}
				});
				client.start();
			}
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * This endpoint signals success with "100200", not the "1" that the SMS call uses. On success
	 * the server's data and the formatted fees go to the address screen, with packagePrice fixed
	 * at "0".
	 */
	private void next(String result){
		try {
			if (result == null) {
				return;
			}
			JSONObject re = new JSONObject(result);
			if (re.optString("status").equals("100200")) {
				Bundle bundle = new Bundle();
				bundle.putString("data", re.optString("data"));
				bundle.putString("withCount", Utils.formatString(dou_weight));
				bundle.putString("source", source);
				bundle.putString("servicePrice", Utils.formatString(dou_tjf));
				bundle.putString("keepPrice", Utils.formatString(dou_keepCost));
				bundle.putString("sendPrice", Utils.formatString(dou_expressCost));
				bundle.putString("packagePrice", "0");
				bundle.putString("allPrice", Utils.formatString(dou_payAll));
				
				bundle.putParcelableArrayList("lists", selectLists);
				goActivity(WithDrawAddressActivity.class, bundle);
			} else {
				Utils.Dialog(this, getString(R.string.Maijin_tip), re.optString("errormsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer from calling onTick or onFinish on the button after the
		// screen is gone.
		countTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		
		if (v == sf) {
			// Acts only when EMS is selected, so tapping the current choice again changes nothing.
			if (tag == true) {
				tag = false;
				dou_expressCost = 26;
				sf.setImageResource(R.drawable.little_gold_check_true);
				ems.setImageResource(R.drawable.little_gold_check_false);
				
				calculateTotal();
			}
		}
		
		if (v == ems){
			if (tag == false) {
				tag = true;
				dou_expressCost = 20;
				sf.setImageResource(R.drawable.little_gold_check_false);
				ems.setImageResource(R.drawable.little_gold_check_true);
				
				calculateTotal();
			}
		}
		
		if (v == keep) {
			// 保价
			if (dou_keepCost == 0) {
				keep.setImageResource(R.drawable.little_gold_check_true);
				dou_keepCost = (dou_tjf + dou_weight*dou_price)/200;
				calculateTotal();
				ifvaluation = "1";
			} else {
				keep.setImageResource(R.drawable.little_gold_check_false);
				dou_keepCost = 0;
				ifvaluation = "0";
				calculateTotal();
			}
		}
		
		if (v == keepHelp) {
			Utils.Dialog(this, getString(R.string.Maijin_tip), getString(R.string.extract_cost_keep_tip2_text));
		}
		
		if (v == getCode) {
			// A request already in flight shows a "submitting" dialog instead of sending a second
			// one.
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {
				sendVerfyCode();
			}
		}
		
		if (v == payDetails || v == detailsLayout) {
			// Toggles only between VISIBLE and GONE; an INVISIBLE panel is left as it is.
			if (detailsLayout.getVisibility() == View.VISIBLE) {
				detailsLayout.setVisibility(View.GONE);
			} else if (detailsLayout.getVisibility() == View.GONE){
				detailsLayout.setVisibility(View.VISIBLE);
			}
		}
		
		if (v == next) {
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			} else {
				next();
			}
		}
		
	}
}
