/*
 * Gift card screen with three clickable views: back finishes the activity, buy opens AllWorks with
 * gcategory "76" in the bundle, and use opens WithDrawCard.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

public class GiftCard extends BaseActivity{
	private LinearLayout back;
	private ImageView buy;
	private ImageView use;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_card);
		initUI();
	}

	private void initUI(){
		back = (LinearLayout)findViewById(R.id.gift_card_title_back);
		back.setOnClickListener(this);
		buy = (ImageView)findViewById(R.id.gift_card_buy);
		buy.setOnClickListener(this);
		use = (ImageView)findViewById(R.id.gift_card_use);
		use.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The three checks are independent ifs, but a view equals at most one field, so each click
		// triggers one action.
		if(v == back){
			finish();
		}
		if(v == buy){
			Bundle myBundle = new Bundle();
			myBundle.putString("gcategory", "76");
			goActivity(AllWorks.class,myBundle);
		}
		if(v == use){
			goActivity(WithDrawCard.class);
		}
	}
	
}
