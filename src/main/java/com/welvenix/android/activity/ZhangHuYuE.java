/*
 * Shows the account balance, refetching it each time the screen resumes, and routes the
 * withdrawal, top-up and history actions. A withdrawal goes through ManageBanks for a result with
 * request code 1. onActivityResult then passes the chosen card and the stored balance text on to
 * TiXian. yueTotal is the state that flows between these steps: the balance request writes it,
 * hasBalance checks it, and the TiXian bundle carries it.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额
 */
public class ZhangHuYuE extends BaseActivity {

	private Button back;
	
	private TextView tiaozhuanTitleTV;
	
	private TextView yueTotalTV;
	
	private LinearLayout tixianLL;
	
	private LinearLayout chongzhiLL;
	
	private RelativeLayout loadingLayout;
	
	/**
	 * cardNum, cid and bankName are filled only from a bank-picker result in onActivityResult.
	 */
	private String cardNum;
	
	private String cid;
	
	private String bankName;
	
	/**
	 * Holds the balance text exactly as the server sent it. It is null until the first successful
	 * load.
	 */
	private String yueTotal;
	
	private Button zhagndanBT;
	
	/**
	 * Removes every character that is not a digit or a dot, then parses the rest. For example,
	 * "¥1,234.50" becomes "1234.50" and returns true, and "0.00" returns false. An empty result or
	 * text like "1.2.3" throws and returns false, as does null.
	 */
	private static boolean hasBalance(String total) {
		if (total == null) {
			return false;
		}
		try {
			return Double.parseDouble(total.replaceAll("[^0-9.]", "")) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanghuyue_at);
		initUI();
	}
	
	private void initUI() {
		yueTotalTV=(TextView)findViewById(R.id.zhanghuyue_yuetotal_tv);
		back = (Button) this.findViewById(R.id.include_title_back);
		loadingLayout=(RelativeLayout)this.findViewById(R.id.loading);
		back.setOnClickListener(this);
		TextView title = (TextView) this.findViewById(R.id.include_title_text);
		
		tixianLL=(LinearLayout)this.findViewById(R.id.zhanghuyue_tixian_ll);
		tixianLL.setOnClickListener(this);
		
		chongzhiLL=(LinearLayout)this.findViewById(R.id.zhanghuyue_chongzhi_ll);
		chongzhiLL.setOnClickListener(this);
		
		tiaozhuanTitleTV=(TextView)findViewById(R.id.zhanghuyue_title_left_tv);
		tiaozhuanTitleTV.setOnClickListener(this);
		
		zhagndanBT=(Button)this.findViewById(R.id.include_title_right);
		zhagndanBT.setVisibility(View.VISIBLE);
		zhagndanBT.setText("交易记录");
		zhagndanBT.setTextColor(Color.parseColor("#333333"));
		zhagndanBT.setTypeface(Typeface.DEFAULT);
		zhagndanBT.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the front, for example after a withdrawal or top-up, so
		// yueTotal is current. initUI runs in onCreate, before the first onResume, so
		// loadingLayout is already set.
		getYueInfo();
		
	}
	
	/**
	 * 获取账户余额
	 */
	private void getYueInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			// The balance request sends an empty parameter list.
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			SinhaPipeClient pipeClient = new SinhaPipeClient();
			pipeClient.Config("get", "https://www.shop.example/api/Withdrawal/Info", parameters, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(pipeClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String errorMessage,
								Object httpResponse) {
							Utils.animView(loadingLayout, false);
							if (errorMessage == null) {
								try {
									JSONObject jsonObject = new JSONObject(
											httpResponse.toString());
									// Success is status "1". The same balance string is both shown
									// and stored for hasBalance and TiXian.
									if (jsonObject.optString("status").equals(
											"1")) {
										JSONObject data = jsonObject
												.optJSONObject("data");
										yueTotal=data.optString("balance");
										yueTotalTV
												.setText(data.optString("balance"));

									} else {
										Utils.Dialog(ZhangHuYuE.this,
												getString(R.string.Maijin_tip),
												jsonObject.optString("errormsg"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								int result;
								if (errorMessage == SinhaPipeClient.ERR_TIME_OUT)
									result = R.string.dialog_network_error_timeout;
								else
									result = R.string.dialog_system_error_content;
								if (errorMessage == SinhaPipeClient.ERR_GET_ERR)
									result = R.string.dialog_network_error_getdata;
								Utils.ShowToast(ZhangHuYuE.this, result);
							}
						}
					});
			pipeMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null)
		{
			// Request code 1 matches the startActivityForResult call in onClick, and only result
			// code 11 is handled. A null intent or any other code does nothing.
			if(requestCode==1&&resultCode==11)
			{
				cid=data.getStringExtra("cardID");
				cardNum=data.getStringExtra("cardNum");
				bankName=data.getStringExtra("bankName");
				Bundle bundle = new Bundle();
				bundle.putString("bankName", bankName);
				bundle.putString("cardNum", cardNum);
				bundle.putString("cardID", cid);
				// The balance passed on is the last loaded text, not refetched at this point.
				bundle.putString("total", yueTotal);
				goActivity(TiXian.class, bundle);

			}
		}
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == back) {
			this.finish();
		}
		
		if(v==zhagndanBT)
		{
			goActivity(YueHistory.class);
		}
		
		if(v==tiaozhuanTitleTV)
		{
			// Finishing after starting MyVault removes this screen from the back stack.
			goActivity(MyVault.class);
			finish();
		}
		// A withdrawal needs, in order: login, then ID authentication, then a loaded balance above
		// zero. Each step that fails sends the user to its own screen or dialog.
		if(v==tixianLL)
		{
			if (Welvenix.APP.logined)
			{
				if(Welvenix.APP.isAuther())
				   {
						// The numeric part of the balance text is compared, so any zero form fails.
						if(hasBalance(yueTotal))
						{
						   Intent bankIntent=new Intent(ZhangHuYuE.this,ManageBanks.class);
						   Bundle mBundle=new Bundle();
						   // Passes the "sb" action extra. Request code 1 routes the reply to
						   // onActivityResult.
						   mBundle.putString("action", "sb");
						   bankIntent.putExtras(mBundle);
						   startActivityForResult(bankIntent, 1);
						}
						else
						{
							Utils.Dialog(this,getString(R.string.dialog_tip),"可提金额不足");
						}
				   }
				else
				{
					goActivity(AuthenticateIDCard.class);
				}
			}
			else
			{
				goActivity(Login.class);
			}
		}
		
		// A top-up needs only a login, with no ID or balance check.
		if(v==chongzhiLL)
		{
			if (Welvenix.APP.logined)
			{
				   goActivity(ChongZhi.class);
			}
			else
			{
				goActivity(Login.class);
			}
		}
	}
}
