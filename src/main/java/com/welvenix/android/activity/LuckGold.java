package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

/**
 * 黄金红包：发朋友圈红包（LuckGoldSend mode 2）、发短信红包（mode 1），
 * 查看收到的（LuckGoldList action 1）和发出的（action 2）红包。
 */
public class LuckGold extends BaseActivity {

	private Button back, friends, sms, got, sent;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luck_gold);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("黄金红包");
		friends = (Button) findViewById(R.id.luck_gold_send_friends);
		friends.setOnClickListener(this);
		sms = (Button) findViewById(R.id.luck_gold_send_sms);
		sms.setOnClickListener(this);
		got = (Button) findViewById(R.id.luck_gold_list_get);
		got.setOnClickListener(this);
		sent = (Button) findViewById(R.id.luck_gold_list_sent);
		sent.setOnClickListener(this);
	}

	private void open(Class<?> cls, String key, int value) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == friends) {
			open(LuckGoldSend.class, "mode", 2);
		}
		if (v == sms) {
			open(LuckGoldSend.class, "mode", 1);
		}
		if (v == got) {
			open(LuckGoldList.class, "action", 1);
		}
		if (v == sent) {
			open(LuckGoldList.class, "action", 2);
		}
	}
}
