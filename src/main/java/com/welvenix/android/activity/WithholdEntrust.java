/*
 * Shows a withholding-authorization form and submits it. It fills the contract number, order
 * number, name and ID number from intent extras, and puts today's date into every date field. It
 * then asks the server for the banks and provinces. Those two lists feed two wheel pickers that
 * share one popup. Each wheel's listeners store the current entry in the wheel's tag, and the OK
 * button copies that tag into the bank or province field. On submit the form is checked, every
 * field is sent as a request parameter, and a success leads to the order list. The isSubmiting
 * flag blocks a second submit while a request is pending.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form activity; every clickable view is routed through the single onClick handler inherited from
 * BaseActivity.
 */
public class WithholdEntrust extends BaseActivity  {
	
	/**
	 * Keyboard service fetched once in initUI; onTouchEvent uses it to hide the soft keyboard.
	 */
	private InputMethodManager manager;

	private TextView title;
	private Button back;
	
	private TextView contractNums;
	private TextView entrustDate;
	private EditText inputUser;
	private TextView inputWhereBank;
	private Button showBank;
	private TextView inputProv;
	private Button showProv;

	private EditText inputBankCard;

	private EditText inputCardId;
	private EditText addressDetails;
	private EditText inputPhone;
	private Button lookDetails;
	private Button lockAgreement;
	private LinearLayout showAgreement;
	
	private EditText signEntrust;
	private TextView signOne;
	private TextView signTwo;
	private TextView signThree;
    private ImageButton check; 
    private TextView agreement;
	private Button next;
	
	private LinearLayout selectLayout;
    private AbstractWheel selectProv;
    private AbstractWheel selectBank;
    private Button ok;
    private Button cancel;
    
    private SelectBankAdapter bankAdapter;
    private SelectProvAdapter provAdapter;
    
    private RelativeLayout layoutLoading;
    
	/**
	 * Last state given to the loading overlay by showLoading(). It starts false, so the first
	 * toggle shows the overlay.
	 */
	private boolean showLoading = false;
	/**
	 * True from the start of a bank-list or submit request until its callback runs. While it is
	 * set, pressing next shows a dialog instead of sending again.
	 */
	private boolean isSubmiting = false;
	/**
	 * Shared by both wheels. While it is true, the change listeners skip tag updates, and the
	 * scroll-finished listener stores the final entry instead.
	 */
	private boolean scrolling = false;
	/**
	 * Toggle state of the agreement check button. True means the next click marks the agreement as
	 * accepted.
	 */
	private boolean tag = true;
	
	/**
	 * Sent as the agree parameter. Each click on the check button sets it to "1" or "0".
	 */
	private String agree = "1";
	/**
	 * Sent as onum. It stays "1" unless the extras carry an ordernum.
	 */
	private String ordernum = "1";
	private String orderNO = "";
	private String finalNO = "";
	private String wherebank = "";
	
	//省
	private String str_address = "";
	//银行
	private String str_bank = "";
	/**
	 * Bank code sent as the bank parameter. It is first set from the first bank in the response,
	 * so it has a value even if the picker is never opened. After that it comes from the bank
	 * wheel's tag.
	 */
	private String bank_code = "";
	
	/**
	 * Tells the OK branch which wheel the popup is showing: false for the bank wheel, true for the
	 * province wheel.
	 */
	private boolean show = false;
	
	/**
	 * Draws each bank object by its bankname in select_custom_text. getItemText returns an empty
	 * string because getItem sets the text itself. It starts with an empty array, so the count is
	 * zero until data arrives.
	 */
	private class SelectBankAdapter extends AbstractWheelTextAdapter{
		
		JSONArray banks;

		protected SelectBankAdapter(Context context) {
			super(context, R.layout.select_custom_layout, 0);
			banks = new JSONArray();
		}

		@Override
		public int getItemsCount() {
			return banks.length();
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			JSONObject data = banks.optJSONObject(index);
			View view = super.getItem(index, cachedView, parent);
			TextView selectText = (TextView) view.findViewById(R.id.select_custom_text);
			
			selectText.setText(data.optString("bankname", ""));
			
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
		
	}

	/**
	 * Same pattern as the bank adapter, but each province object is drawn by its region_name.
	 */
	private class SelectProvAdapter extends AbstractWheelTextAdapter{
		
		JSONArray provs;

		protected SelectProvAdapter(Context context) {
			super(context, R.layout.select_custom_layout, 0);
			provs = new JSONArray();
		}

		@Override
		public int getItemsCount() {
			return provs.length();
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			JSONObject data = provs.optJSONObject(index);
			
			View view = super.getItem(index, cachedView, parent);
			TextView selectText = (TextView) view.findViewById(R.id.select_custom_text);
			
			selectText.setText(data.optString("region_name", ""));
			
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
		
	}
	
	/**
	 * The layout must be set before initUI, because initUI looks up every view by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.withhold_entrust);
		initUI();
	}
	
	
	/**
	 * Binds views and click listeners, applies the extras and dates, and ends by starting the bank
	 * and province request.
	 */
	private void initUI() {
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.withhold_entrust_title_text));
		
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		contractNums = (TextView) findViewById(R.id.withhold_entrust_contract_nums);//合同号
		entrustDate = (TextView) findViewById(R.id.withhold_entrust_entrust_date);//委托日期
		inputUser = (EditText) findViewById(R.id.withhold_entrust_entruster);//委托人
		inputWhereBank = (TextView) findViewById(R.id.withhold_entrust_wherebank);//开户银行
		showBank = (Button) findViewById(R.id.withhold_entrust_show_bank);
		showBank.setOnClickListener(this);
		inputProv = (TextView) findViewById(R.id.withhold_entrust_address_prov);//开户银行省份
		showProv = (Button) findViewById(R.id.withhold_entrust_show_prov);
		showProv.setOnClickListener(this);
		inputBankCard = (EditText) findViewById(R.id.withhold_entrust_bank_num);//银行账号
		inputCardId = (EditText) findViewById(R.id.withhold_entrust_IDcard);//身份证号
		addressDetails = (EditText) findViewById(R.id.withhold_entrust_address_details);//详细地址
		inputPhone = (EditText) findViewById(R.id.withhold_entrust_phone);//手机号
		lookDetails = (Button) findViewById(R.id.withhold_entrust_look_agreement);//查看详情
		lookDetails.setOnClickListener(this);
		showAgreement = (LinearLayout) findViewById(R.id.withhold_entrust_agreement_details);//协议详情
		lockAgreement = (Button) findViewById(R.id.withhold_entrust_lock_agreement);//收起详情
		lockAgreement.setOnClickListener(this);
		
		signEntrust = (EditText) findViewById(R.id.withhold_entrust_sign);//委托签字
		signOne = (TextView) findViewById(R.id.withhold_entrust_sign_date_one);//签名日期
		signTwo = (TextView) findViewById(R.id.withhold_entrust_sign_date_two);//签名日期
		signThree = (TextView) findViewById(R.id.withhold_entrust_sign_date_three);//签名日期
		check = (ImageButton) findViewById(R.id.withhold_entrust_check);//选择协议
		check.setOnClickListener(this);
		agreement = (TextView) findViewById(R.id.withhold_entrust_check_agreement);//协议
		agreement.setOnClickListener(this);
		next = (Button) findViewById(R.id.withhold_entrust_next);//下一步
		next.setOnClickListener(this);
		
		selectLayout = (LinearLayout) findViewById(R.id.withhold_entrust_select_bank_layout);
		selectLayout.setOnClickListener(this);
		ok = (Button) findViewById(R.id.withhold_entrust_select_bank_ok);
		ok.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.withhold_entrust_select_bank_cancel);
		cancel.setOnClickListener(this);
		
		selectBank = (AbstractWheel) findViewById(R.id.withhold_entrust_select_bank);
		bankAdapter = new SelectBankAdapter(this);
		
		selectProv = (AbstractWheel) findViewById(R.id.withhold_entrust_select_prov);
		provAdapter = new SelectProvAdapter(this);
		
		// Each extra is checked on its own, so a missing key keeps the layout or field default.
		// The contract number is shown with a prefix, for example num "123" shows "NO.123". next()
		// later sends that shown text as num, prefix included.
		Bundle extras = getIntent().getExtras();
		
		if (extras != null && extras.getString("num") != null) {
			contractNums.setText("NO." + extras.getString("num"));
		}
		
		//根据名字账号自动填入
		if (extras != null && extras.getString("ordernum") != null) {
			ordernum = extras.getString("ordernum");
		}
		if (extras != null && extras.getString("name") != null) {
			inputUser.setText(extras.getString("name"));
		}
		if (extras != null && extras.getString("idcard") != null) {
			inputCardId.setText(extras.getString("idcard"));
		}
		
		//日期初始化
		Date date =new Date();
		// One formatted date fills all four date fields, as a zero-padded year-month-day string.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		entrustDate.setText(dateFormat.format(date));
		signOne.setText(dateFormat.format(date));
		signTwo.setText(dateFormat.format(date));
		signThree.setText(dateFormat.format(date));
		
		loadAllBanks();
	}
	
	/**
	 * On ACTION_DOWN, the keyboard is hidden when the touch falls outside the focused EditText,
	 * and the event then goes through normal dispatch. Other actions go to the window first, and
	 * to onTouchEvent only if the window does not consume them.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * rectangle. For example, an EditText at left 100, top 200, width 300 and height 50 covers x
	 * 100–400 and y 200–250. A touch at (150, 260) is below the bottom, so the result is true. The
	 * comparisons are strict, so a touch exactly on an edge also counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {  
	    if (v != null && (v instanceof EditText)) {
	       int[] l = {0, 0};
	       v.getLocationInWindow(l);
	       int left = l[0],
	           top = l[1],
	           bottom = top + v.getHeight(),
	           right = left + v.getWidth();
	       if (event.getX() > left && event.getX() < right
	               && event.getY() > top && event.getY() < bottom) {
	           return false;
	       } else {
	           return true;
	       }
	    }
	    return false;
	}

	/**
	 * Needs a network check to pass. It toggles the overlay on, marks a request in flight and
	 * sends a GET with no parameters. The callback toggles the overlay again, so the calls stay
	 * paired, clears the flag and either parses the body or shows a toast.
	 */
	private void loadAllBanks() {

        if (Utils.CheckNetwork()) {
        	showLoading();
        	
        	isSubmiting = true;
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            
            httpClient.Config("get", "https://www.goldshop.example/api/product/AgreementA1", null, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object data) {
                	showLoading();
                    isSubmiting = false;
                    if (error == null) {
                        loadAllBanks((String) data);
                    } else {
                        // The second assignment changes the message only for ERR_GET_ERR. A
                        // timeout keeps the timeout text, and any other error gets the
                        // system-error text.
                        int toastContent = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        toastContent = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : toastContent;
                        Utils.ShowToast(WithholdEntrust.this, toastContent);
                    }
                }
            });
            pipeMethod.start();  
        } else {
        	Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
	}
	
	/**
	 * Works only when status is "1". It first takes the first bank and first province as defaults,
	 * which OK falls back on when a wheel has no tag yet. If the bank array is empty,
	 * getJSONObject(0) throws, control goes to the catch, and no adapter or listener is installed.
	 */
	private void loadAllBanks(String users) {
        if (users != null) {
            try {
                JSONObject json = new JSONObject(users);
                String statue = json.optString("status", "");
                if (statue.equals("1")) {
                	
                	//默认取第一项
                	str_bank = json.optJSONArray("bank").getJSONObject(0).optString("bankname");
                	bank_code = json.optJSONArray("bank").getJSONObject(0).optString("code");
                	str_address = json.optJSONArray("place").getJSONObject(0).optString("region_name");
                	
                	//银行
					bankAdapter.banks = json.optJSONArray("bank");
					selectBank.setViewAdapter(bankAdapter);
					
					selectBank.addScrollingListener(new OnWheelScrollListener() {
						@Override
						public void onScrollingStarted(AbstractWheel wheel) {
							scrolling = true;
						}
						
						@Override
						public void onScrollingFinished(AbstractWheel wheel) {
							scrolling = false;
							// Stores "name-code", for example bankname "A" and code "01" give
							// "A-01". The OK branch splits this at the first dash.
							selectBank.setTag(bankAdapter.banks.optJSONObject(selectBank.getCurrentItem()).optString("bankname", "")+"-"+bankAdapter.banks.optJSONObject(selectBank.getCurrentItem()).optString("code", ""));
						}
					});
					
					selectBank.addChangingListener(new OnWheelChangedListener() {
						@Override
						public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
							// Changes during a scroll are ignored, and the final item is stored
							// once scrolling finishes. Changes made while not scrolling are stored
							// at once.
							if (!scrolling) {
								selectBank.setTag(bankAdapter.banks.optJSONObject(newValue).optString("bankname", "")+"-"+bankAdapter.banks.optJSONObject(newValue).optString("code", ""));
							}
						}
					});
					
				// The province wheel repeats the bank wheel's listener pattern, but its tag holds
				// only region_name.
				provAdapter.provs = json.optJSONArray("place");
				selectProv.setViewAdapter(provAdapter);
				
				selectProv.addScrollingListener(new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(AbstractWheel wheel) {
						scrolling = true;
					}
					
					@Override
					public void onScrollingFinished(AbstractWheel wheel) {
						scrolling = false;
						selectProv.setTag(provAdapter.provs.optJSONObject(selectProv.getCurrentItem()).optString("region_name", ""));
					}
				});
				
				selectProv.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
						if (!scrolling) {
							selectProv.setTag(provAdapter.provs.optJSONObject(newValue).optString("region_name", ""));
						}
					}
				});
                	
					
                } else {
                    // Any status other than "1" shows the server's errormsg in a tip dialog, and
                    // the wheels stay empty.
                    String error = json.optString("errormsg");
                    Utils.Dialog(this, getString(R.string.dialog_tip), error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Runs the checks in order and shows only the first failure. The bank field is filled only by
	 * OK in the bank picker, so it is empty until the user confirms a bank. The signature must
	 * match the entruster name exactly, so a name with an extra space fails. The ID number and
	 * address are not checked here.
	 */
	private boolean checkForm() {
		
		boolean result = false;
		
		if (inputWhereBank.getText().toString().equals("")) {
			Utils.Dialog(this, getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_bank));
		} else if (inputBankCard.getText().toString().equals("")) {
			Utils.Dialog(this, getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_bank_card));
		} else if (!Utils.isMobileNO(inputPhone.getText().toString())) {
			Utils.Dialog(this, getString(R.string.dialog_form_check_title), getString(R.string.dialog_form_check_err_mobile));
		}else if (!inputUser.getText().toString().equals(signEntrust.getText().toString())) {
			Utils.Dialog(this, getString(R.string.dialog_form_check_title), "委托人与委托人签名不同");
		}else {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Does nothing but show a toast when the network check fails. Otherwise it validates the form,
	 * then sets the in-flight flag and shows the overlay before the request. The two-argument
	 * overlay call sets the state directly instead of toggling it.
	 */
	private void next() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading(layoutLoading, true);
				
				// Values are read as displayed text, except bank, which sends the hidden
				// bank_code. The prov value is whatever the province field shows, so it is empty
				// until a province is confirmed with OK.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("agree",agree));//同意协议
				params.add(new BasicNameValuePair("num",contractNums.getText().toString()));//合同号
				params.add(new BasicNameValuePair("onum",ordernum));//订单号
				params.add(new BasicNameValuePair("username",inputUser.getText().toString()));//委托人
				params.add(new BasicNameValuePair("bank",bank_code));//银行
				params.add(new BasicNameValuePair("bankid",inputBankCard.getText().toString()));//银行卡号
				params.add(new BasicNameValuePair("idcard",inputCardId.getText().toString()));//身份证号
				params.add(new BasicNameValuePair("phone",inputPhone.getText().toString()));//手机号
				params.add(new BasicNameValuePair("prov",inputProv.getText().toString()));//省
				params.add(new BasicNameValuePair("address",addressDetails.getText().toString()));//详情地址
				
				final SinhaPipeClient httpClient = new SinhaPipeClient();
	        	httpClient.Config("get", "https://www.goldshop.example/api/product/CheckAgreementA", params, false);
	
	        	SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
	                @Override
	                public void CallFinished(String error, Object data) {
	                	// The overlay is hidden and the flag cleared before the result is handled,
	                	// on both success and error, so the form can be submitted again.
	                	showLoading(layoutLoading, false);
	                	isSubmiting = false;
	                    if (error == null) {
	                    	next((String) data);
	                    } else {
	                        int toastContent = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
	                        toastContent = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : toastContent;
	                        Utils.ShowToast(WithholdEntrust.this, toastContent);
	                    }
	                }
	            });
	            pipeMethod.start();       			
			}
		} else {
        	Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
	}
	
	/**
	 * A null body does nothing, and a body that is not valid JSON is only printed to the log.
	 */
	private void next(String request) {
        if (request != null) {
            try {
                JSONObject json = new JSONObject(request);
                String statue = json.optString("status", "");
                if (statue.equals("1")) {
                	// Only a status of "1" leads on to the order list, and only after the dialog
                	// is dismissed. A missing errormsg is shown as an empty message.
                	Utils.Dialog(this, "代扣结果", json.optString("errormsg"), null, null, new Utils.Callback() {
	                	@Override
						public void callFinished() {
	                		Bundle bundle = new Bundle();
	            			bundle.putString("action", "7");
	            			goActivity(OrderTotal.class, bundle);
	            			WithholdEntrust.this.finish();
						}
	                });
                } else {
                    String error = json.optString("errormsg");
                    // On failure the dialog has no follow-up action, so the user stays on the form
                    // and can edit and submit again.
                    Utils.Dialog(this, "代扣结果", error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
		
		if (v == back) {
			finish();
		}
		
		// Both wheels live in selectLayout, so each show button hides the other wheel and records
		// in show which one OK applies to.
		if (v == showBank) {
			show = false;
			selectBank.setVisibility(View.VISIBLE);
			selectProv.setVisibility(View.GONE);
			selectLayout.setVisibility(View.VISIBLE);
		}
		if (v == showProv) {
			show = true;
			selectBank.setVisibility(View.GONE);
			selectProv.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.VISIBLE);
		}
		
		// Tapping the backdrop or cancel toggles the popup. OK closes it by calling cancel's
		// performClick while the popup is visible.
		if (v == selectLayout || v == cancel) {
			if (selectLayout.getVisibility() == View.VISIBLE) {
				selectLayout.setVisibility(View.GONE);
			} else {
				selectLayout.setVisibility(View.VISIBLE);
			}
		}
		
		if (v == ok) {
			if (show) {
				// A wheel that has never been moved has no tag, and the cast gives null, which
				// TextUtils.isEmpty treats as empty. The default from loadAllBanks is then written
				// into the field.
				if (!TextUtils.isEmpty((String) selectProv.getTag())) {
					str_address = selectProv.getTag().toString();
				}
				inputProv.setText(str_address);
			} else {
				if (!TextUtils.isEmpty((String) selectBank.getTag())) {
					// With the tag "A-01", str_bank becomes "A" (text before the first dash) and
					// bank_code becomes "01" (text after it).
					str_bank = selectBank.getTag().toString().substring(0, selectBank.getTag().toString().indexOf("-"));
					bank_code = selectBank.getTag().toString().substring(selectBank.getTag().toString().indexOf("-")+1);
				}
				inputWhereBank.setText(str_bank);
			}
			cancel.performClick();
		}
		
		// lookDetails shows or hides the agreement panel and its collapse button together.
		// lockAgreement only hides them.
		if (v == lookDetails) {
			if (showAgreement.getVisibility() == View.VISIBLE) {
				showAgreement.setVisibility(View.GONE);
				lockAgreement.setVisibility(View.GONE);
			} else {
				showAgreement.setVisibility(View.VISIBLE);
				lockAgreement.setVisibility(View.VISIBLE);
			}
		}
		
		if (v == lockAgreement) {
			showAgreement.setVisibility(View.GONE);
			lockAgreement.setVisibility(View.GONE);
		}
			
		// With tag true, a click sets agree to "1" and enables a red next button. With tag false,
		// it sets "0" and disables a gray one. tag starts true, so the first click marks the
		// agreement accepted.
		if (v == check) {
			if (tag) {
				agree = "1";
				tag = false;
				check.setImageResource(R.drawable.little_gold_check_true);
				next.setBackgroundResource(R.color.luck_gold_red);
				next.setEnabled(true);
			} else {
				tag = true;
				agree = "0";
				check.setImageResource(R.drawable.little_gold_check_false);
				next.setBackgroundResource(R.color.text_gray);
				next.setEnabled(false);
			}
		}
		
		// While a request is in flight, a press shows the submitting dialog instead of starting a
		// second request.
		if (v == next) {
			if (isSubmiting) {
    			Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
    		} else {
    			next();
    		}
		}
	}
	
	/**
	 * Reached from dispatchTouchEvent for non-down events the window does not consume. On
	 * ACTION_DOWN it hides the keyboard with HIDE_NOT_ALWAYS, but only when a focused view with a
	 * window token exists.
	 */
	public boolean onTouchEvent(MotionEvent event) {  
		       //如果点击的坐标在控件之外则收起键盘  
		   	if(event.getAction() == MotionEvent.ACTION_DOWN){    
		   		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken()!= null) {  
		   		manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
		   		InputMethodManager.HIDE_NOT_ALWAYS); 
		   		}  
		   	}  
		   	return super.onTouchEvent(event);  
		   }
	
	/**
	 * Flips the overlay and the flag together, so calls must come in pairs. loadAllBanks calls it
	 * once before the request and once in the callback, which leaves the overlay hidden.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
        showLoading = !showLoading;	
	}
	
}
