/*
 * Shows a confirmation screen whose texts switch to a recharge message when a "type" extra is
 * present. Its confirm button opens a follow-up screen chosen from the "type" and "choose" extras,
 * passes a "choose" value on, and then closes.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

// 申请成功/充值成功提示界面
public class SelledShenqingOK extends BaseActivity {
	private Button back, sureBT;
	private TextView title, upTV, botomTV;
	/**
	 * Stays "1" when there is no type extra, so the confirm button then goes to one of the order
	 * screens.
	 */
	private String typeStr = "1";
	private String inChoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selled_shenqing_ok);
		initUI();
	}

	// 初始化界面
	private void initUI() {
		sureBT = (Button) findViewById(R.id.selled_shengqing_ok_at_sure_bt);
		sureBT.setOnClickListener(this);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(R.string.about_title_text);
		upTV = (TextView) findViewById(R.id.selled_shenqing_ok_up_tv);
		botomTV = (TextView) findViewById(R.id.selled_shenqing_ok_botom_tv);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("type") != null) {
				title.setText("充值成功");
				upTV.setText("充值成功");
				botomTV.setText("充值成功，请在账户余额中查看充值金额！");
				typeStr = bundle.getString("type");
			}
			inChoose = bundle.getString("choose");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.selled_shengqing_ok_at_sure_bt:
			Bundle bundle = new Bundle();
			// Only the exact type "余额充值" leads to YueHistory with choose "55". Otherwise choose
			// "2222" picks XingfujinOrder and anything else, null included, picks OrderTotal, both
			// with choose "33".
			if (typeStr.equals("余额充值")) {
				bundle.putString("choose", "55");
				goActivity(YueHistory.class, bundle);
			} else {
				if ("2222".equals(inChoose)) {
					bundle.putString("choose", "33");
					goActivity(XingfujinOrder.class, bundle);
				} else {
					bundle.putString("choose", "33");
					goActivity(OrderTotal.class, bundle);
				}
			}
			finish();
			break;
		case R.id.include_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
