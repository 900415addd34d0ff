/*
 * About screen with links to the version notes, an about-us web page and a customer service phone
 * number. Every clickable view uses this activity as its listener, and onClick dispatches on the
 * view id.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

/**
 * 关于界面
 */
public class TongyongActivity extends BaseActivity {
	
	private RelativeLayout versionIntroduce;
	private RelativeLayout aboutUs;
	private TextView servicePhone;
	
	private Button back;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		initUI();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(R.string.about_title_text);
		
		versionIntroduce = (RelativeLayout) findViewById(R.id.about_version_introduce);
		versionIntroduce.setOnClickListener(this);
		
		aboutUs = (RelativeLayout) findViewById(R.id.about_us);
		aboutUs.setOnClickListener(this);
		
		servicePhone = (TextView) findViewById(R.id.about_service_telephone);
		servicePhone.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.about_version_introduce:
			goActivity(VersionIntroduce.class);
			break;
		case R.id.about_us:
			Bundle b=new Bundle();
			// The about-us page opens in Browser, which receives its address under the "url"
			// extra.
			b.putString("url", "https://www.shop.example/api/Aboutus/Aboutaboutus");
			goActivity(Browser.class,b);
			break;
		case R.id.about_service_telephone:
			//客服电话
			Utils.Dialog(this, 
					R.string.about_service_telephone_tip_text, 
					R.string.about_service_telephone_number_text, 
					new Utils.Callback() {
				
				@Override
				public void callFinished() {
					// Runs only when the dialog's confirm callback fires. ACTION_CALL places the
					// call to the number in the string resource straight away, unlike ACTION_DIAL,
					// and Android requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ getString(R.string.about_service_telephone_number_text)));
					TongyongActivity.this.startActivity(intent);
				}
			},
			new Utils.Callback() {
				
				// The second callback is empty, so cancelling the dialog triggers no action here.
				@Override
				public void callFinished() {
				}
			}, 
			null);
			break;
		// The back button is matched by id because it was registered with this activity as its
		// listener.
		case R.id.include_title_back:
			finish();
			break;
		}
	}
}
