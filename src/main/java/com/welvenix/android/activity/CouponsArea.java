/*
 * Shows the coupon-area screen by inflating its layout. Its initUI hook is empty, so no views are
 * bound here.
 */
package com.welvenix.android.activity;

import android.os.Bundle;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

/**
 * 优惠券专区控制器
 * 
 */
public class CouponsArea extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_area);
		this.initUI();
	}

	private void initUI() {

	}
}
