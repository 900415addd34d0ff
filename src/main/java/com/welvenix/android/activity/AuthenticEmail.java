/*
 * Lets the user submit an email address and reports the server's answer. Tapping Next sends the
 * typed text as an "email" parameter through the pipe client, and the method callback hides the
 * loading overlay, clears the submitting flag and then either parses the JSON reply or toasts an
 * error. The click handler and that callback share the isSubmiting flag and the overlay toggle, so
 * each request must pass through both.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AuthenticEmail extends Activity implements View.OnClickListener {

	private Button buttonBack;
	private TextView title;
	
	private Button buttonNext ;
	
	private EditText inputEmail;
	
	/**
	 * Set when a request starts and cleared in its callback; while it is true, Next shows a
	 * "submitting" dialog instead of sending a second request.
	 */
	private boolean isSubmiting = false ;

	private RelativeLayout layoutLoading ;
	
	private boolean showLoading = false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentic_email);
		
		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
		
		buttonBack = (Button)findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);
		title = (TextView)findViewById(R.id.include_title_text);
		title.setText(getString(R.string.authentic_email_title_text));
		
		inputEmail = (EditText)findViewById(R.id.authentic_email_email_input);
		
		buttonNext = (Button)findViewById(R.id.authentic_email_next_button);
		buttonNext.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void submitAuthenticEmail(){
		if(Utils.CheckNetwork()){
			isSubmiting = true ;
			// This toggle shows the overlay; the toggle at the start of the callback hides it
			// again, whatever the outcome.
			this.showLoading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", inputEmail.getText().toString()));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/Passport/EditUser/", params, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String error, Object data) {
					showLoading();
					isSubmiting = false;
					if(error == null){
						submitAuthenticEmail((String)data);
					}else{
						// A timeout gives the timeout text and any other error gives the generic
						// system text; the next step then swaps in the data-error text when the
						// error is the get-error constant.
						String content = error == SinhaPipeClient.ERR_TIME_OUT ? AuthenticEmail.this.getString(R.string.dialog_network_error_timeout) : 
							AuthenticEmail.this.getString(R.string.dialog_system_error_content);
						content = error == SinhaPipeClient.ERR_GET_ERR ? AuthenticEmail.this.getString(R.string.dialog_network_error_getdata) : content ;
							Utils.ShowToast(AuthenticEmail.this, content);
					}
				}
			});
			method.start();
		}else{
			// A failed network check changes no state, so the user can simply tap Next again.
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * A reply with status "1" counts as success: its errormsg is toasted and the screen closes.
	 * Any other status keeps the screen open and shows errormsg in a dialog. A null reply does
	 * nothing, and unparseable JSON is only logged.
	 */
	private void submitAuthenticEmail(String data){
		if(data != null){
			try{
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.optString("status", "").equals("1")) {
					Utils.ShowToast(this, jsonObject.optString("errormsg",""));
					finish();
				}else{
					Utils.Dialog(this, this.getString(R.string.dialog_normal_title),jsonObject.optString("errormsg",""));
				}	
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == buttonBack){
			finish();
		}
		
		if(v == buttonNext){
			if(isSubmiting){
				Utils.Dialog(this, this.getString(R.string.dialog_tip), this.getString(R.string.dialog_submiting_content));
			}else{
				submitAuthenticEmail();
			}
		}
	}

	private void showLoading(){
		// Passes the inverse of the stored flag to Utils.animView and then inverts the flag to
		// match, so calls must come in pairs to leave the overlay hidden.
		Utils.animView(layoutLoading, showLoading? false : true);
		showLoading = showLoading ? false : true ;
	}
}
