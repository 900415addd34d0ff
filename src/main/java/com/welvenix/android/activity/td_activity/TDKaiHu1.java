package com.welvenix.android.activity.td_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 递延开户第一步：填写姓名、身份证号、开户银行和银行卡号，回答风险测评，
 * 再带着这些（answer、name、bankname、bankno、cartype、cartno）到 TDKaiHu2 验证手机并开户。
 * 风险测评的答案按题目顺序以选项字母逗号相连，如 "A,C,B"。
 */
public class TDKaiHu1 extends BaseActivity {

	/** 证件类型：身份证 */
	private static final String CARD_TYPE_ID = "0";

	private static final int[] QUESTIONS = { R.array.td_kaihu1_question1, R.array.td_kaihu1_question2,
			R.array.td_kaihu1_question3 };

	private Button back, next;
	private TextView title;
	private EditText nameET, idcardET, bankET, cardET;
	private List<RadioGroup> answers = new ArrayList<RadioGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_td_kaihu1);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("递延开户");
		nameET = (EditText) findViewById(R.id.at_td_kaihu1_name_et);
		idcardET = (EditText) findViewById(R.id.at_td_kaihu1_idcard_et);
		bankET = (EditText) findViewById(R.id.at_td_kaihu1_bank_et);
		cardET = (EditText) findViewById(R.id.at_td_kaihu1_card_et);
		next = (Button) findViewById(R.id.at_td_kaihu1_next);
		next.setOnClickListener(this);

		// 每道题：第一项是题目，其余是选项
		LinearLayout questions = (LinearLayout) findViewById(R.id.at_td_kaihu1_questions_ll);
		for (int question : QUESTIONS) {
			String[] items = getResources().getStringArray(question);
			TextView text = new TextView(this);
			text.setText(items[0]);
			questions.addView(text);
			RadioGroup group = new RadioGroup(this);
			for (int i = 1; i < items.length; i++) {
				RadioButton option = new RadioButton(this);
				option.setId(View.generateViewId());
				option.setText(items[i]);
				group.addView(option);
			}
			questions.addView(group);
			answers.add(group);
		}
	}

	/** 各题所选选项的字母以逗号相连；有题未答时为 null */
	private String answer() {
		StringBuilder sb = new StringBuilder();
		for (RadioGroup group : answers) {
			int index = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
			if (index < 0) {
				return null;
			}
			sb.append(sb.length() == 0 ? "" : ",").append((char) ('A' + index));
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == next) {
			String idcard = idcardET.getText().toString().trim();
			String msg = null;
			if (nameET.getText().toString().trim().equals("")) {
				msg = "请输入姓名";
			} else if (!Utils.isIDCard18(idcard) && !Utils.isIDCard15(idcard)) {
				msg = "请输入正确的身份证号";
			} else if (bankET.getText().toString().trim().equals("") || cardET.getText().toString().trim().equals("")) {
				msg = "请填写开户银行和银行卡号";
			} else if (answer() == null) {
				msg = "请完成风险测评";
			}
			if (msg != null) {
				Utils.Dialog(this, getString(R.string.dialog_tip), msg);
				return;
			}
			Intent intent = new Intent(this, TDKaiHu2.class);
			intent.putExtra("answer", answer());
			intent.putExtra("name", nameET.getText().toString().trim());
			intent.putExtra("bankname", bankET.getText().toString().trim());
			intent.putExtra("bankno", cardET.getText().toString().replace(" ", ""));
			intent.putExtra("cartype", CARD_TYPE_ID);
			intent.putExtra("cartno", idcard);
			startActivity(intent);
			finish();
		}
	}
}
