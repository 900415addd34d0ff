/*
 * Follow-up screen after an order is placed: it offers shipping, a phone call to a shown number or
 * a call to customer service. The "id" and "typeStr" extras are read once in initUI and forwarded
 * to SendBar. Each click goes to at most one of the view checks in onClick. The back button does
 * not simply close the screen; it forces a choice between going home and shipping.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;

public class BackSubmit extends BaseActivity {

	private Button back;
	private ImageView kefuIV;
	private TextView kefuTV;
	private RelativeLayout loadingLayout;
	private TextView phone;
	private Button send;
	
	/**
	 * The order id stays null if the intent carries no "id" extra; it is then forwarded as null.
	 */
	private String strid = null;
	/**
	 * Defaults to "1" unless the caller passes its own "typeStr" extra.
	 */
	private String typeStr = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_submit);

		initUI();
	}
	
	private void initUI() {
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.include_title_text);
		title.setText(this.getString(R.string.back_submit_title_text));
		
		kefuIV = (ImageView)findViewById(R.id.back_submit_kefu_iv);
		kefuTV = (TextView)findViewById(R.id.back_submit_kefu_tv);
		kefuTV.setOnClickListener(this);
		kefuIV.setOnClickListener(this);
		
		phone = (TextView)findViewById(R.id.back_submit_phone);
		phone.setOnClickListener(this);
		
		send = (Button)findViewById(R.id.back_submit_send);
		send.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("id") != null) {
				strid = bundle.getString("id");
			}
			if (bundle.getString("typeStr") != null) {
				typeStr = bundle.getString("typeStr");
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == back){
			// "Return home" sends message -1 to the shared barBackHandler before closing. "Ship"
			// opens SendBar with only the id, without typeStr or pos, unlike the send button.
			new AlertDialog.Builder(BackSubmit.this).setMessage("下单成功了！请您在7个工作日内填写物流信息").setTitle("提示").setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = Welvenix.barBackHandler.obtainMessage(-1);
					Welvenix.barBackHandler.sendMessage(msg);
					dialog.dismiss();
					finish();
				}
			}).setNegativeButton("发货", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Bundle bundle = new Bundle();
					bundle.putString("id", strid);
					goActivity(SendBar.class, bundle);
					dialog.dismiss();
					finish();
				}
			}).show();
		}
		
		if(v == phone){
			new AlertDialog.Builder(BackSubmit.this).setMessage(phone.getText().toString()).setNegativeButton("拨打", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phone.getText().toString()));
					// Without the call permission the dialog stays open and nothing is dialled
					if (ActivityCompat.checkSelfPermission(BackSubmit.this, Manifest.permission.CALL_PHONE) !=
							PackageManager.PERMISSION_GRANTED) {
						return;
					}
					startActivity(intent);
					dialog.dismiss();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} 
		
		if (v == send) {
			Bundle bundle = new Bundle();
			bundle.putString("typeStr", typeStr);
			bundle.putString("id", strid);
			// The send button passes the type, the id and a fixed pos of 999, then closes this
			// screen, so back from SendBar skips it.
			bundle.putInt("pos", 999);
			goActivity(SendBar.class, bundle);
			finish();
		}
		
		if((v == kefuIV)|| (v == kefuTV)){
			// ACTION_DIAL only opens the dialer with a fixed number filled in, so unlike the phone
			// dialog's ACTION_CALL it needs no call permission.
			Uri uri = Uri.parse("tel:" + "95338");
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}
	}

}
