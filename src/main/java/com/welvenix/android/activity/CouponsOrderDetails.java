/*
 * Only inflates the coupon order detail layout. Unlike the sibling screens, it binds no views and
 * reads no intent extras.
 */
package com.welvenix.android.activity;

import android.os.Bundle;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

/**
 * 优惠券订单详细
 * 
 */
public class CouponsOrderDetails extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_order_details);
	}
}
