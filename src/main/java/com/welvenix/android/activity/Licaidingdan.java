package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

/**
 * 理财订单：买金下单后显示订单的名称、克重、金价、金额和订单号，去支付时把同样的参数交给 PayChoose。
 */
public class Licaidingdan extends BaseActivity {

	private Button back, pay;
	private TextView title;
	private Bundle order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licaidingdan);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("订单确认");
		pay = (Button) findViewById(R.id.licaidingdan_pay);
		pay.setOnClickListener(this);

		order = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		((TextView) findViewById(R.id.licaidingdan_name)).setText(order.getString("name", ""));
		((TextView) findViewById(R.id.licaidingdan_weight)).setText(order.getString("weight", "") + "克");
		((TextView) findViewById(R.id.licaidingdan_goldprice)).setText(order.getString("goldprice", "") + "元/克");
		((TextView) findViewById(R.id.licaidingdan_amounts)).setText(order.getString("amounts", "") + "元");
		((TextView) findViewById(R.id.licaidingdan_ordernum)).setText(order.getString("ordernum", ""));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == pay) {
			goActivity(PayChoose.class, order);
			finish();
		}
	}
}
