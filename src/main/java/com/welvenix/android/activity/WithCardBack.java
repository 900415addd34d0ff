/*
 * Shows what a card would return if sold back and lets the user move on to the agreement form. The
 * card number comes from the "card" extra, and initUI() immediately requests the buy-back data. On
 * status "100200" the reply fills the weight and price views. The submit button then passes the
 * card and the displayed weight to WithCardAgreement, but only while no request is pending, as
 * tracked by isSubmiting.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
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

public class WithCardBack extends BaseActivity{
	private Button back;
	private RelativeLayout layoutLoading;
	private TextView free_counts;
	private TextView gold_price;
	private TextView sale_counts;
	private TextView gold_amounts;
	private Button submit;
	
	/**
	 * Card number from the "card" extra; it stays empty when that extra is "".
	 */
	private String str_id="";
	private boolean showLoading=false;
	/**
	 * True while the buy-back request runs, which blocks the submit button.
	 */
	private boolean isSubmiting=false;
	@Override
	    protected void onCreate(Bundle savedInstanceState)
	{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.withcard_back);
	        initUI();
	    }
	     
	    private void initUI()
	{
	    	
	        Bundle bundle = this.getIntent().getExtras();
	        if(bundle!=null&&!bundle.getString("card").equals("")){
	        	str_id=bundle.getString("card");
	        }
	        
	        back=(Button)findViewById(R.id.withcard_back_title_back);
	        back.setOnClickListener(this);
	        layoutLoading=(RelativeLayout)findViewById(R.id.loading);
	        free_counts=(TextView)findViewById(R.id.withcard_back_free_gold_counts);
	        gold_price=(TextView)findViewById(R.id.withcard_back_gold_price);
	        sale_counts=(TextView)findViewById(R.id.withcard_back_sale_gold_counts);
	        gold_amounts=(TextView)findViewById(R.id.withcard_back_gold_amounts);
	        submit=(Button)findViewById(R.id.withcard_back_submit);
	        submit.setOnClickListener(this);
	        
	       
	        // Runs once per creation, after the views are bound, because the reply writes into
	        // them.
	        loadBack();
	    }
	    
	    private void loadBack(){
	    	if(Utils.CheckNetwork()){	    		
		    	// Raised before the request and cleared in its callback.
		    	this.isSubmiting=true;
		    	this.showLoading();
		    	
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	params.add(new BasicNameValuePair("number",str_id));

		    	final SinhaPipeClient httpClient = new SinhaPipeClient();
		    	httpClient.Config("get", "https://www.goldcard.example/api/card/BackGold", params, false);
		    		 
		        SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
		        	        			    			
			    			@Override
			    			public void CallFinished(String error, Object error_ret) {
			    				// Hides the overlay shown when the request started, on success and
			    				// failure alike.
			    				showLoading();
			    				isSubmiting=false;
			    				if(error==null){
			    					loadBack((String)error_ret);
			    				}else{
			    					// Default error text, replaced by the timeout or data-fetch
			    					// message when the error matches those constants.
			    					int resId=R.string.dialog_system_error_content;
									if (error==SinhaPipeClient.ERR_TIME_OUT) {
										resId=R.string.dialog_network_error_timeout;
									}
									if (error==SinhaPipeClient.ERR_GET_ERR) {
										resId=R.string.dialog_network_error_getdata;
									}
									Utils.ShowToast(WithCardBack.this, resId);
			    				}
			    			}
		        	        });
		        method.start();
	    	}else{
	    		// Without a network the views keep their layout text and the screen only shows a
	    		// dialog.
	    		Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_network_check_title);
	    	}
	    }
	    
	    
	    
	    private void loadBack(String str_ret){
			if(str_ret!=null){
				try {
					JSONObject jo=new JSONObject(str_ret);
					
					// Success is "100200", as on the other card screens.
					if(jo.optString("status", "").equals("100200")){
						// The free and sale counts both show data.card.weight, and the price and
						// amount both show data.backprice.
						free_counts.setText(jo.optJSONObject("data").optJSONObject("card").optString("weight"));
						gold_price.setText(jo.optJSONObject("data").optString("backprice"));
						sale_counts.setText(jo.optJSONObject("data").optJSONObject("card").optString("weight"));
						gold_amounts.setText(jo.optJSONObject("data").optString("backprice"));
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
	    public void onClick(View v)
	{
	        super.onClick(v);
	        
	        if(v==back){
	        	finish();
	        }
	        
	        if(v==submit){
	        	// The button is refused while the request is pending. After that, the weight
	        	// forwarded is whatever text the sale count view currently shows.
	        	if(this.isSubmiting){
					Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				}else{
		        	Bundle bundle = new Bundle();
		            bundle.putString("card", str_id);
		            bundle.putString("weight", sale_counts.getText().toString());
		            this.goActivity(WithCardAgreement.class, bundle);
				}
	        }
	    }
	                     
	    /**
	     * Flips the overlay and its recorded state; calls come in pairs around each request.
	     */
	    private void showLoading(){
	    	Utils.animView(layoutLoading, !this.showLoading);
	        this.showLoading=!this.showLoading;
	    }
}
