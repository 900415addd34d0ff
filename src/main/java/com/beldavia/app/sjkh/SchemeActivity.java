/*
 * Activity opened from a URI. If the URI scheme contains "crhsjkh" in any letter case, it pulls
 * callAppScheme, mobileNo and channel out of the URI text by substring search. It then starts
 * MainActivity with mobileNo and channel as extras and finishes itself. The fields default to
 * empty strings, so parameters missing from the URI arrive as empty extras.
 */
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
        	String dataString = getIntent().getDataString();
        	
        	// Offset 14 is the length of "callAppScheme="; the value runs to the next '&' or to
        	// the end, so "...?callAppScheme=abc&mobileNo=1" yields "abc".
        	int n = dataString.indexOf("callAppScheme=");
        	if(n != -1) {
        		int end = dataString.indexOf("&", n+14);
        		if (end == -1) {
        			this.callAppScheme = dataString.substring(n+14);
				} else {
					this.callAppScheme = dataString.substring(n+14, end);
	        	}
        	}
        	
        	dataParsed = false;
        	// 9 skips "mobileNo="; indexOf takes the first match anywhere in the string, including
        	// inside a longer name.
        	n = dataString.indexOf("mobileNo=");
        	if(n != -1) {
        		int end = dataString.indexOf("&", n+9);
        		if (end == -1) {
        			this.mobileNo = dataString.substring(n+9);
				} else {
					this.mobileNo = dataString.substring(n+9, end);
	        	}
        	}
        	
        	// 8 skips "channel=".
        	n = dataString.indexOf("channel=");
        	if(n != -1) {
        		int end = dataString.indexOf("&", n+8);
        		if (end == -1) {
        			this.channel = dataString.substring(n+8);
				} else {
					this.channel = dataString.substring(n+8, end);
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
