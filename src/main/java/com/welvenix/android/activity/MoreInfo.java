/*
 * Form that collects an identification number, an address with phone, and a bank account, then
 * returns them to the calling screen. A boolean read from the launch extras decides whether the
 * first field is shown and required. Validation runs only when the confirm button is pressed. The
 * values go back in an Intent with result code 66.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

public class MoreInfo extends BaseActivity {
	private Button back;
	private Button sure;

	private LinearLayout sbLayout;

	private EditText inputNums;
	private EditText inputAddPho;
	private EditText inputBank;

	/**
	 * Stays true when the screen is opened without extras, so all three fields are required.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info);
		initUI();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_text))
				.setText(getString(R.string.more_info_title_text));

		sbLayout = (LinearLayout) findViewById(R.id.sb_layoult);

		inputNums = (EditText) findViewById(R.id.more_info_input_identification_number);
		inputAddPho = (EditText) findViewById(R.id.more_info_input_address_and_phone);
		inputBank = (EditText) findViewById(R.id.more_info_input_bank_card);

		sure = (Button) findViewById(R.id.more_info_sure);
		sure.setOnClickListener(this);

		// Any extras at all hide sbLayout. getBoolean returns false when the key is absent, so
		// extras without "qnmlgb" still switch to two-field mode.
		if (null != getIntent().getExtras()) {
			Bundle bundle = getIntent().getExtras();
			flag = bundle.getBoolean("qnmlgb");
			sbLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks fields in order and shows a dialog only for the first empty one. Only an exact empty
	 * string fails, so text made of spaces passes.
	 */
	private boolean checkForm() {
		if (flag) {
			if (inputNums.getText().toString().equals("")) {
				Utils.Dialog(this, getString(R.string.Maijin_tip), "纳税人识别号不能为空");
				return false;
			} else if (inputAddPho.getText().toString().equals("")) {
				Utils.Dialog(this, getString(R.string.Maijin_tip),
						"请填写注册地址、注册电话");
				return false;
			} else if (inputBank.getText().toString().equals("")) {
				Utils.Dialog(this, getString(R.string.Maijin_tip),
						"请填写开户银行及银行账号");
				return false;
			}
		} else {
			// In two-field mode the identification number is neither checked nor returned.
			if (inputAddPho.getText().toString().equals("")) {
				Utils.Dialog(this, getString(R.string.Maijin_tip),
						"请填写注册地址、注册电话");
				return false;
			} else if (inputBank.getText().toString().equals("")) {
				Utils.Dialog(this, getString(R.string.Maijin_tip),
						"请填写开户银行及银行账号");
				return false;
			}
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}

		if (v == sure) {
			if (checkForm()) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (flag) {
					// The caller gets no "nums" key in two-field mode, not an empty value.
					bundle.putString("nums", inputNums.getText().toString());
				}
				bundle.putString("addpho", inputAddPho.getText().toString());
				bundle.putString("bank", inputBank.getText().toString());

				intent.putExtras(bundle);
				// The caller's onActivityResult must match code 66 to read these extras.
				setResult(66, intent);
				finish();
			}
		}
	}
}
