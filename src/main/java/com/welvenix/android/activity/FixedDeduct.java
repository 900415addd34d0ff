package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 定投扣款明细：按定投页传来的每期金额 amounts、期数 cycle（月）、每月扣款日 date 和优惠券 coupon（元）
 * 列出每一期的扣款日期和金额，以及扣款总额。
 */
public class FixedDeduct extends BaseActivity {

	private Button back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fixed_deduct);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("扣款明细");

		Bundle b = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		double amounts = Double.parseDouble(b.getString("amounts", "0"));
		int cycle = Integer.parseInt(b.getString("cycle", "0"));
		int day = Integer.parseInt(b.getString("date", "1"));
		int coupon = b.getInt("coupon");

		// 第一期在下一个扣款日：本月扣款日已到或已过则从下月开始；扣款日最大 25，每个月都有
		Calendar date = Calendar.getInstance();
		if (date.get(Calendar.DAY_OF_MONTH) >= day) {
			date.add(Calendar.MONTH, 1);
		}
		date.set(Calendar.DAY_OF_MONTH, day);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i <= cycle; i++) {
			rows.add("第" + i + "期    " + format.format(date.getTime()) + "    " + Utils.formatString(amounts) + "元");
			date.add(Calendar.MONTH, 1);
		}
		((ListView) findViewById(R.id.fixed_deduct_list)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));

		((TextView) findViewById(R.id.fixed_deduct_amounts)).setText(Utils.formatString(amounts) + "元");
		((TextView) findViewById(R.id.fixed_deduct_cycle)).setText(cycle + "个月");
		((TextView) findViewById(R.id.fixed_deduct_date)).setText("每月" + day + "日");
		((TextView) findViewById(R.id.fixed_deduct_coupon)).setText(coupon + "元");
		((TextView) findViewById(R.id.fixed_deduct_total)).setText(Utils.formatString(amounts * cycle - coupon) + "元");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
	}
}
