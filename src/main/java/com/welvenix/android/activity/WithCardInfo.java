/*
 * Shows one card's number, weight and status, and offers the next step for it. onResume() reloads
 * the card from the server each time the screen comes to the front and stores status, weight and
 * price1 in fields. changeShow() then turns the status into a label, a colour and an action
 * button. The button's own text decides what onClick does. The activate label opens WithCardPay
 * with the card, weight and amount, and the use label opens WithCardUse with the card.
 */
package com.welvenix.android.activity;

import android.graphics.Color;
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

public class WithCardInfo extends BaseActivity{
	private Button back;
	private RelativeLayout layoutLoading;
	private TextView card_id;
	private TextView card_counts;
	private TextView status_tip;
	private TextView status_show;
	private Button go;
	
	/**
	 * Card number from the "card" extra, also shown in the card view.
	 */
	private String str_id="";
	/**
	 * Status, weight and price1 from the last successful load; they stay empty until then.
	 */
	private String status="";
	private String weight="";
	private String amounts="";
	private boolean showLoading=false;
	private boolean isSubmiting=false;
	@Override
	    protected void onCreate(Bundle savedInstanceState)
	{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.withcard_info);
	        initUI();
	    }
	     
	    private void initUI()
	{
	    	
	        Bundle bundle = this.getIntent().getExtras();
	        if(bundle!=null&&!bundle.getString("card").equals("")){
	        	str_id=bundle.getString("card");
	        }
	        
	        layoutLoading=(RelativeLayout)findViewById(R.id.loading);
	        back=(Button)findViewById(R.id.withcard_info_title_back);
	        back.setOnClickListener(this);
	        
	        card_id=(TextView)findViewById(R.id.withcard_info_card);
	        card_counts=(TextView)findViewById(R.id.withcard_info_counts);
	        status_tip=(TextView)findViewById(R.id.withcard_info_status_tip);
	        status_show=(TextView)findViewById(R.id.withcard_info_status);
	        go=(Button)findViewById(R.id.withcard_info_go);
	        go.setOnClickListener(this);
	        
	        card_id.setText(str_id);
	    }
	    /**
	     * Reads the status field, which loadInfo sets just before the call, so the field and the
	     * argument agree. "2" and "3" show the card as usable with a use button. "1" shows it as
	     * not activated with an activate button. "4", "5" and "6" show final states and hide the
	     * button. Any other value leaves the views as they were.
	     */
	    private void changeShow(String status){
	    	if(this.status.equals("2")){
	    		this.status_show.setText("可用");
	    		this.status_show.setTextColor(Color.GREEN);
	    		// This exact text is matched in onClick, so the two must stay identical.
	    		this.go.setText("去使用");
	    		this.go.setVisibility(View.VISIBLE);
	    	}else if(this.status.equals("1")){
	    		this.status_show.setText("未激活");
	    		this.status_show.setTextColor(Color.RED);
	    		// Matched in onClick to open the payment screen.
	    		this.go.setText("去激活");
	    		this.go.setVisibility(View.VISIBLE);
	    	}else if(this.status.equals("3")){
	    		this.status_show.setText("可用");
	    		this.status_show.setTextColor(Color.GREEN);
	    		this.go.setText("去使用");
	    		this.go.setVisibility(View.VISIBLE);
	    	}else if(this.status.equals("4")){
	    		this.status_show.setText("已存入账户");
	    		this.status_show.setTextColor(Color.BLACK);
	    		this.go.setVisibility(View.GONE);
	    	}else if(this.status.equals("5")){
	    		this.status_show.setText("已提金");
	    		this.status_show.setTextColor(Color.BLACK);
	    		this.go.setVisibility(View.GONE);
	    	}else if(this.status.equals("6")){
	    		this.status_show.setText("已回收");
	    		this.status_show.setTextColor(Color.BLACK);
	    		this.go.setVisibility(View.GONE);
	    	}
	    }
	    @Override
	    protected void onResume()
	{
	        super.onResume();
	        // Loading here rather than in onCreate refreshes the status after returning from the
	        // pay or use screens.
	        loadInfo();
	    }
	    
	    private void loadInfo(){
	    	if(Utils.CheckNetwork()){	    		
		    	// Raised before the request and cleared in its callback, paired with the overlay
		    	// toggles.
		    	this.isSubmiting=true;
		    	this.showLoading();
		    	
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	params.add(new BasicNameValuePair("number",str_id));

		    	final SinhaPipeClient httpClient = new SinhaPipeClient();
		    	httpClient.Config("get", "https://www.goldcard.example/api/card/Buy", params, false);
		    		 
		        SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
		        	        			    			
			    			@Override
			    			public void CallFinished(String error, Object error_ret) {
			    				// Hides the overlay shown when the request started, on success and
			    				// failure alike.
			    				showLoading();
			    				isSubmiting=false;
			    				System.out.println("result="+error_ret);
			    				if(error==null){
			    					loadInfo((String)error_ret);
			    				}else{
			    					// Default error text, replaced when the error matches the
			    					// timeout or data-fetch constants.
			    					int resId=R.string.dialog_system_error_content;
									if (error==SinhaPipeClient.ERR_TIME_OUT) {
										resId=R.string.dialog_network_error_timeout;
									}
									if (error==SinhaPipeClient.ERR_GET_ERR) {
										resId=R.string.dialog_network_error_getdata;
									}
									Utils.ShowToast(WithCardInfo.this, resId);
			    				}
			    			}
		        	        });
		        method.start();
	    	}else{
	    		// With no network the previously loaded values stay shown and the screen only
	    		// opens a dialog.
	    		Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_network_check_title);
	    	}
	    }
	    
	    private void loadInfo(String str_ret){
			if(str_ret!=null){
				try {
					JSONObject jo=new JSONObject(str_ret);
					
					if(jo.optString("status", "").equals("100200")){
						status=jo.optJSONObject("data").optString("status");
						weight=jo.optJSONObject("data").optString("weight");
						// price1 becomes the amount passed to the payment screen.
						amounts=jo.optJSONObject("data").optString("price1");
						// The weight is shown with the gram unit appended, so "5" shows as "5克".
						card_counts.setText(weight+"克");
						changeShow(status);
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
	        
	        if(v==go){
	        	// The action is chosen by the label that changeShow set; a label matching neither
	        	// branch leaves the click without effect.
	        	if(go.getText().toString().equals("去激活")){
		        	Bundle bundle = new Bundle();
		            bundle.putString("card", str_id);
		            bundle.putString("weight", this.weight);
		            bundle.putString("amounts", this.amounts);
		            this.goActivity(WithCardPay.class, bundle);
	        	}
	        	if(go.getText().toString().equals("去使用")){
		        	Bundle bundle = new Bundle();
		            bundle.putString("card", str_id);
		            this.goActivity(WithCardUse.class, bundle);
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
