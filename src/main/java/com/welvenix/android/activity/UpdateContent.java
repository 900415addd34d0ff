/*
 * Shows what changed in the installed app version. onCreate wires up the back button and puts
 * Welvenix.VERSION in the heading. Every onResume calls loadContent, which requests the update
 * notes for that version and puts the returned content into the text view.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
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

/**
 * 更新内容
 * @package: com.welvenix.android.activity
 *
 */
public class UpdateContent extends BaseActivity {

	private RelativeLayout loadingLayout;
	private TextView version;
	private TextView updateContent;
	private LinearLayout contentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_content);
		findViewById(R.id.include_title_back).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		((TextView) findViewById(R.id.include_title_text))
			.setText(getString(R.string.update_content_title_text));
		version = (TextView) findViewById(R.id.update_content_version);
		version.setText("示例商城" + Welvenix.VERSION + "版本主要更新");
		
		updateContent = (TextView) findViewById(R.id.update_content_update_content);
		
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every resume, so the notes are reloaded whenever the screen returns to the
		// front.
		loadContent();
	}

	private void loadContent(){
		if(Utils.CheckNetwork()){
			// The overlay shown here is hidden first thing in the callback, for success and error
			// alike.
			Utils.animView(loadingLayout, true);
			
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type","2"));
			// The version sent is the same Welvenix.VERSION shown in the heading, so the notes
			// requested match the label.
			params.add(new BasicNameValuePair("version",Welvenix.VERSION));
			client.Config("get", "https://www.shop.example/api/passport/Getversionupdate", params,false );
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String Error,Object obj) {
					Utils.animView(loadingLayout, false);
					if(Error==null){
						try {
							JSONObject jb=new JSONObject(obj.toString());
							// Because optString defaults to "", a missing status counts as a
							// failure and the server's errormsg is shown as a toast.
							if (jb.optString("status", "").equals("1")) {
								JSONObject job=jb.optJSONObject("data");
								updateContent.setText(job.optString("content"));
							}else {
								Utils.ShowToast(UpdateContent.this,jb.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						// Error codes map to a read-failure toast, a timeout toast or a general
						// system-error toast.
						Utils.ShowToast(UpdateContent.this, Error == SinhaPipeClient.ERR_GET_ERR? R.string.dialog_network_error_getdata:Error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout:R.string.dialog_system_error_content);							
					}
				}
			}).start();
		}else {
			Utils.ShowToast(UpdateContent.this, R.string.dialog_network_check_content);
		}
	}
	
}
