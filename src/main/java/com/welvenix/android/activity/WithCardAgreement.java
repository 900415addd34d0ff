/*
 * Collects a holder's name, address, ID number and an SMS code to accept the agreement for one
 * card, then submits them. The card number and weight arrive as intent extras from the previous
 * screen and are sent back with the form. getCode() asks the server to text a code to the
 * account's phone. On status "1" it starts a 60-second countdown that locks the send button.
 * submit() validates the form and sends it; on status "100200" it opens ManageBanks and closes
 * itself. Both requests share the isSubmiting flag and the toggled loading overlay, so only one
 * runs at a time.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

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

public class WithCardAgreement extends BaseActivity{
	private Button back;
	private RelativeLayout layoutLoading;
	private EditText inputName;
	private EditText inputAddress;
	private EditText inputCard;
	private EditText inputCode;
	private Button getCode;
	private Button details;
	private Button submit;
	
	/**
	 * Card number from the "card" extra; it stays empty when that extra is "".
	 */
	private String str_id="";
	/**
	 * Page that the details button opens in Browser.
	 */
	private String url="https://www.goldcard.example/api/Agreement/hginfo";
	/**
	 * Weight from the "weight" extra, forwarded unchanged in the submit request.
	 */
	private String weight="";
	/**
	 * Records whether the loading overlay is shown. showLoading() flips it, so calls must come in
	 * pairs.
	 */
	private boolean showLoading=false;
	/**
	 * True from the start of a request until its callback; onClick refuses both request buttons
	 * meanwhile.
	 */
	private boolean isSubmiting=false;
	/**
	 * Counts down 60000 ms, ticking every 1000 ms, which gives about sixty label updates.
	 */
	private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60000,1000);
	@Override
	    protected void onCreate(Bundle savedInstanceState)
	{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.withcard_agreement);
	        initUI();
	    }
	     
	    private void initUI()
	{
	    	
	        Bundle bundle = this.getIntent().getExtras();
	        // Both checks must hold; an extra equal to "" leaves the default empty field.
	        if(bundle!=null&&!bundle.getString("card").equals("")){
	        	str_id=bundle.getString("card");
	        }
	        
	        if(bundle!=null&&!bundle.getString("weight").equals("")){
	        	weight=bundle.getString("weight");
	        }
	        back=(Button)findViewById(R.id.withcard_agreement_title_back);
	        back.setOnClickListener(this);
	        layoutLoading=(RelativeLayout)findViewById(R.id.loading);

	        inputName=(EditText)findViewById(R.id.withcard_agreement_input_name);
	        inputAddress=(EditText)findViewById(R.id.withcard_agreement_input_address);
	        inputCard=(EditText)findViewById(R.id.withcard_agreement_input_card);
	        inputCode=(EditText)findViewById(R.id.withcard_agreement_input_code);
	        
	        getCode=(Button)findViewById(R.id.withcard_agreement_get_code);
	        getCode.setOnClickListener(this);
	        details=(Button)findViewById(R.id.withcard_agreement_agree_details);
	        details.setOnClickListener(this);
	        submit=(Button)findViewById(R.id.withcard_agreement_submit);
	        submit.setOnClickListener(this);
	    }
	    
	    
//	    hide the soft keyboard when touching outside the focused EditText
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
			// The keyboard is considered only on a finger-down, and that event is then dispatched
			// normally.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (isShouldHideInput(v, ev)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}

				}
				return super.dispatchTouchEvent(ev);
			}
			// Other actions follow the Activity default path: the window first, then onTouchEvent
			// if nothing consumed the event.
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			}
			return onTouchEvent(ev);
		}
		@Override
		public boolean isShouldHideInput(View v, MotionEvent event) {
			// Returns true only when an EditText has focus and the touch falls outside its window
			// rectangle. The bounds are strict: with left 10 and width 100, right is 110, so a
			// touch at x 10 or x 110 counts as outside and hides the keyboard.
			if (v != null && (v instanceof EditText)) {
				int[] leftTop = { 0, 0 };
				v.getLocationInWindow(leftTop);
				int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
						+ v.getWidth();
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
	    
	    
	    
	    private void getCode(){
	    	if(Utils.CheckNetwork()){	    		
		    	// Set before the request, so a second tap on either button is refused until the
		    	// callback clears it.
		    	this.isSubmiting=true;
		    	this.showLoading();
		    	
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	// The code goes to the phone number held by the app's account, not to anything
		    	// typed on this form.
		    	params.add(new BasicNameValuePair("phone",Welvenix.APP.getMobile()));

		    	final SinhaPipeClient httpClient = new SinhaPipeClient();
		    	httpClient.Config("get", "https://www.goldcard.example/api/account/Sensms/", params, false);
		    		 
		        SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
		        	        			    			
			    			@Override
			    			public void CallFinished(String error, Object error_ret) {
			    				// Second toggle of the pair started above; it hides the overlay
			    				// whether or not the call failed.
			    				showLoading();
			    				isSubmiting=false;
			    				// A null error means success, and the response text is in the
			    				// second argument.
			    				if(error==null){
			    					getCode((String)error_ret);
			    				}else{
			    					// Default message. The two checks below replace it with a
			    					// timeout or data-fetch message when the error matches those
			    					// constants.
			    					int resId=R.string.dialog_system_error_content;
									if (error==SinhaPipeClient.ERR_TIME_OUT) {
										resId=R.string.dialog_network_error_timeout;
									}
									if (error==SinhaPipeClient.ERR_GET_ERR) {
										resId=R.string.dialog_network_error_getdata;
									}
									Utils.ShowToast(WithCardAgreement.this, resId);
			    				}
			    			}
		        	        });
		        method.start();
	    	}else{
	    		Utils.ShowToast(this, R.string.dialog_network_check_content);
	    	}
	    }
	    

	    
	    /**
	     * Handles the code-request reply; a null reply or unparsable JSON does nothing beyond
	     * logging.
	     */
	    private void getCode(String str_ret){
			if(str_ret!=null){
				try {
					JSONObject jo=new JSONObject(str_ret);
					
					// This endpoint signals success with "1", unlike the "100200" used by the card
					// endpoints.
					if(jo.optString("status", "").equals("1")){
		        		countTimer.start();
		        	}else{
		        		// On failure it shows the server's errormsg, or an empty message if that
		        		// field is absent.
		        		Utils.Dialog(this, getString(R.string.dialog_tip), jo.optString("errormsg", ""));
		        	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	    /**
	     * Checks the fields in order and stops at the first failure, showing one dialog for it.
	     */
	    private boolean checkForm(){
	    	if(inputName.getText().toString().equals("")){
	    		Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_form_check_err_name);
		    		return false;
		    	}else if(inputAddress.getText().toString().equals("")){
	    		Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_form_check_err_address);
		    		return false;
		    	}else if(inputCard.getText().toString().equals("")){
		    		Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_form_check_null_err_IDcard);
			    	return false;
		    	}else if(!Utils.isIDCard18(inputCard.getText().toString())){
			    	Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_form_check_err_IDcard);
			    	return false;
		    	}else if(!inputCode.getText().toString().matches(".{6,6}")){
			    	Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_form_check_err_verfycode);
			    	return false;
		    	}
	    	return true;
	    }
	    private void submit(){
	    	if(Utils.CheckNetwork()){	    		
	    		// Validation runs only when the network is available; a form error shows a dialog
	    		// and sends nothing.
	    		if(checkForm()){
	    			this.isSubmiting=true;
	    			this.showLoading();
			    	
			    	List<NameValuePair> params = new ArrayList<NameValuePair>();
			    	params.add(new BasicNameValuePair("number",str_id));
			    	params.add(new BasicNameValuePair("weight",weight));
			    	// Always sent as "1", since submitting this form means accepting the
			    	// agreement.
			    	params.add(new BasicNameValuePair("agree","1"));
			    	params.add(new BasicNameValuePair("username",inputName.getText().toString()));
			    	params.add(new BasicNameValuePair("idcard",inputCard.getText().toString()));
			    	params.add(new BasicNameValuePair("phone",Welvenix.APP.getMobile()));
			    	params.add(new BasicNameValuePair("phoneyz",inputCode.getText().toString()));
			    	params.add(new BasicNameValuePair("address",inputAddress.getText().toString()));
	
			    	final SinhaPipeClient httpClient = new SinhaPipeClient();
			    	httpClient.Config("get", "https://www.goldcard.example/api/card/CheckAgree", params, false);
			    		 
			        SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
			        	        			    			
			    			@Override
			    			public void CallFinished(String error, Object error_ret) {
			    				showLoading();
			    				isSubmiting=false;
			    				if(error==null){
			    					submit((String)error_ret);
			    				}else{
			    					int resId=R.string.dialog_system_error_content;
									if (error==SinhaPipeClient.ERR_TIME_OUT) {
										resId=R.string.dialog_network_error_timeout;
									}
									if (error==SinhaPipeClient.ERR_GET_ERR) {
										resId=R.string.dialog_network_error_getdata;
									}
									Utils.ShowToast(WithCardAgreement.this, resId);
			    				}
			    			}
			        	        });
			        method.start();
	    		}
	    	}else{
	    		Utils.ShowToast(this, R.string.dialog_network_check_content);
	    	}
	    }
	    
	    
	    /**
	     * Handles the submit reply. On success it opens ManageBanks with the card, the order
	     * number from data.onum, and show set to "y".
	     */
	    private void submit(String str_ret){
			if(str_ret!=null){
				try {
					JSONObject jo=new JSONObject(str_ret);
					
					if(jo.optString("status", "").equals("100200")){
						Bundle bundle=new Bundle();
		                bundle.putString("card", str_id);
		                bundle.putString("onum", jo.optJSONObject("data").optString("onum"));
		                bundle.putString("show", "y");
		                this.goActivity(ManageBanks.class, bundle);
						// Closes this screen, so going back from ManageBanks does not return to
						// the filled form.
						finish();
		        	}else{
		        		// On failure it shows the server's message field, or an empty message if
		        		// that field is absent.
		        		Utils.Dialog(this, getString(R.string.dialog_tip), jo.optString("message", ""));
		        	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	    @Override
	    protected void onDestroy() {
	        // Stops the countdown so its callbacks do not keep updating the button after the
	        // screen is gone.
	        countTimer.cancel();
	        super.onDestroy();
	    }

	    @Override
	    public void onClick(View v)
	{
	        // The base class sees the click first; each handled button is then tested separately
	        // rather than as else-if.
	        super.onClick(v);
	        
	        if(v==back){
	        	finish();
	        }
	        if(v==getCode){
	        	if(this.isSubmiting){
					Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				}else{
					getCode();
				}
	        }
	        
	        if(v==details){
	        	Bundle bundle = new Bundle();
	            bundle.putString("url", url);
	            this.goActivity(Browser.class, bundle);
	        }
	        if(v==submit){
	        	if(this.isSubmiting){
					Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				}else{
					submit();
				}
	        }
	    }
	                     
	    /**
	     * Animates the overlay to the opposite of its recorded state, then records the new state.
	     */
	    private void showLoading(){
	    	Utils.animView(layoutLoading, !this.showLoading);
	        this.showLoading=!this.showLoading;
	    }
	    
	    
	    /**
	     * An inner class, so its callbacks can reach the send-code button of the enclosing screen.
	     */
	    class SendVerfyCodeTimer extends CountDownTimer
	{
	    public SendVerfyCodeTimer(long millisInFuture, long countDownInterval)
	{
	            super(millisInFuture, countDownInterval);
	        }
	         
	        @Override
	        public void onFinish()
	{
	        	// Restores the normal look and label and re-enables taps once the countdown ends.
	        	getCode.setClickable(true);
	        	getCode.setBackgroundResource(R.drawable.button_normal_bg);        	
	        	getCode.setText(R.string.send_verfycode);
	        }
	         
	        @Override
	        public void onTick(long millisUntilFinished)
	{
	        	getCode.setClickable(false);
	        	getCode.setBackgroundResource(R.color.code_background);        	
	        	// Shows the whole seconds left followed by the resend label; with 59999 ms
	        	// remaining it shows 59.
	        	getCode.setText(millisUntilFinished / 1000 +WithCardAgreement.this.getString(R.string.resend_verfycode));
	        }
	    }

}
