package com.beldavia.app.sjkh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 用于处理URI跳转的Activity
 * 
 */
public class SchemeActivity extends Activity {
    private String callAppScheme = "";
    private String mobileNo = "";
    private String channel = "";
    private boolean dataParsed = false;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if((null!=getIntent().getScheme()) && (getIntent().getScheme().toLowerCase().indexOf("crhsjkh")>=0)) {
        	String strDataString = getIntent().getDataString();
        	
        	int n = strDataString.indexOf("callAppScheme=");
        	if(n != -1) {
        		int n1 = strDataString.indexOf("&", n+14);
        		if (n1 == -1) {
        			this.callAppScheme = strDataString.substring(n+14);
				} else {
					this.callAppScheme = strDataString.substring(n+14, n1);
	        	}
        	}
        	
        	dataParsed = false;
        	n = strDataString.indexOf("mobileNo=");
        	if(n != -1) {
        		int n1 = strDataString.indexOf("&", n+9);
        		if (n1 == -1) {
        			this.mobileNo = strDataString.substring(n+9);
				} else {
					this.mobileNo = strDataString.substring(n+9, n1);
	        	}
        	}
        	
        	n = strDataString.indexOf("channel=");
        	if(n != -1) {
        		int n1 = strDataString.indexOf("&", n+8);
        		if (n1 == -1) {
        			this.channel = strDataString.substring(n+8);
				} else {
					this.channel = strDataString.substring(n+8, n1);
	        	}
        	}
        }
        // 调起主Activity
        Intent intent = new Intent();
        intent.setClass(SchemeActivity.this, MainActivity.class);
        intent.putExtra("mobileNo", this.mobileNo);
        intent.putExtra("channel", this.channel);
        SchemeActivity.this.startActivity(intent);
        SchemeActivity.this.finish();
    }
}
