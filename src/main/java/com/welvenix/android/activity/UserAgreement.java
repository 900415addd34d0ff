/*
 * User agreement screen built on plain Activity rather than BaseActivity, so it implements
 * View.OnClickListener itself. It sets the title and back button and keeps a loading overlay whose
 * visibility showLoading toggles.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;

/**
 * 用户协议界面
 * @package: com.welvenix.android.activity
 *
 */
public class UserAgreement extends Activity implements View.OnClickListener{

	
	private RelativeLayout layoutLoading;
	
	/**
	 * Tracks whether the overlay is currently shown; showLoading flips it.
	 */
	private boolean showLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	  setContentView(R.layout.user_agreement);
		Button button = (Button)findViewById(R.id.include_title_back);
		button.setOnClickListener(this);
		TextView titleTextView = (TextView)findViewById(R.id.include_title_text);
		titleTextView.setText(getString(R.string.user_agreement_title_text));
		
		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
	}
	
	/**
	 * Each call flips the overlay: the first call shows it and the second hides it.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
	
	private void loadUserAgreement() {
		if(Utils.CheckNetwork()) {
			showLoading();
			
			return;
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title's back button is handled; other clicks do nothing.
		switch (v.getId()) {
		case R.id.include_title_back:
			this.finish();
			loadUserAgreement();
			break;
		}
	}
}
