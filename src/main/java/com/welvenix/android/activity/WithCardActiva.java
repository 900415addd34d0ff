/*
 * Exchange step that shows a physical goods order number passed in as the "card" extra, collects a
 * mobile number and forwards to WithCardPay. The submit button goes through submit(), which needs
 * connectivity and a valid phone from checkForm() before launching the next screen with a bundle.
 * The agreement toggle flips isCheck and enables or disables submit, changing its text and
 * background to match.
 */
package com.welvenix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

/**
 * 功能: 提交兑换--凭证详情
 */
public class WithCardActiva extends BaseActivity{
	private Button back;
	private Button submit;
	private TextView card_id; // 实物货单号
	private EditText inputPhone; //手机号
	private ImageButton check; //同意协议
	private TextView look; //查看条款
	private RelativeLayout layoutLoading; //加载
	/**
	 * Current visibility of the loading layer; showLoading() flips it, so calls must come in pairs
	 * to end hidden.
	 */
	private boolean showLoading = false;
	private boolean isSubmiting = false; //是否在提交中
	private String str_id;//实物货单号
    /**
     * Starts true, so submit begins enabled and the first tap on the agreement button switches it
     * to the unchecked state.
     */
    private boolean isCheck = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withcard_activa);
		initUI();
	}
	
	private void initUI() {
		Bundle bundle = getIntent().getExtras();
		// If the bundle exists but has no "card" key, getString returns null and equals throws, so
		// callers must supply that key; an empty value leaves str_id null and the label blank.
		if(bundle!=null&&!bundle.getString("card").equals("")){
			str_id = bundle.getString("card");
		}
		
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back=(Button)findViewById(R.id.withcard_activa_title_back);
		back.setOnClickListener(this);
		card_id=(TextView)findViewById(R.id.withcard_activa_card_id);//实物货单号
		card_id.setText(str_id);
		inputPhone = (EditText) findViewById(R.id.withcard_activa_input_phone); //手机号
		submit=(Button)findViewById(R.id.withcard_activa_submit); //确认提单
		submit.setOnClickListener(this);
		check = (ImageButton) findViewById(R.id.withcard_activa_check_agreement); //同意协议
		check.setOnClickListener(this);
		look = (TextView) findViewById(R.id.withcard_activa_look_agreement); //查看协议
		look.setOnClickListener(this);
	}

	/**
	 * 验证表单
	 */
	private boolean checkForm()
	{
		// Both tests run and each failing one opens the same dialog; an empty field fails only the
		// first test, because the second requires non-empty text.
		boolean check = true;
		
		//手机号码
		if (inputPhone.getText().toString().equals("")){
			Utils.Dialog(this, R.string.dialog_tip, R.string.dialog_form_check_err_mobile);
			check = false;
		}
		if (!inputPhone.getText().toString().equals("") && !Utils.isMobileNO(inputPhone.getText().toString()))
		{
			Utils.Dialog(this, R.string.dialog_tip, R.string.dialog_form_check_err_mobile);
			check = false;
		}
		return check;
	}
	
	private void submit() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				// WithCardPay reads all three keys, and calls equals on each, so none may be missing.
				Bundle bundle = new Bundle();
				bundle.putString("card", card_id.getText().toString());
				bundle.putString("weight", "");
				bundle.putString("amounts", "");
				goActivity(WithCardPay.class, bundle);
			}
		}else {
			Utils.ShowToast(WithCardActiva.this, R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==back){
			finish();
		}
		if(v==submit){
			if(isSubmiting){
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			}else{
				submit();
			}
		}
		// Unchecking also disables submit, so the submit branch above can only be reached while
		// the box is checked.
		if(v==check){
			if(isCheck){
				isCheck=false;
				check.setImageResource(R.drawable.little_gold_check_false);
				submit.setEnabled(false);
				submit.setText(R.string.withcard_activa_submit_two_text);
				submit.setBackgroundResource(R.color.code_background);
			}else{
				isCheck=true;
				check.setImageResource(R.drawable.little_gold_check_true);
				submit.setEnabled(true);
				submit.setText(R.string.withcard_activa_submit_text);
				// Re-enabling sets a literal colour, while unchecking uses a colour resource for
				// the background.
				submit.setBackgroundColor(Color.parseColor("#efb614"));
				
			}
		}
		if(v==look){
			
		}
		
	}
	/**
	 * 提交过程中显示提示
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
