/*
 * Withdrawal screen: it shows the account balance, the fee and the bank card passed in the
 * launching intent, lets the user type an amount and submits it. Each onResume calls
 * getTixianInfo, which fills in the balance and fee and sets ifGetDetail. The sure button then
 * checks the amount against fixed bounds and the balance before tixian sends it. The text watcher
 * keeps the amount field to a plain decimal with at most two places and recomputes the amount
 * after fee on each edit. A successful submit sets ifSuccess and swaps the form for the success
 * panel; the next tap on the same button opens YueHistory and closes this screen.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Package com.welvenix.android.activity
 * @Description: 提现
 */
public class TiXian extends BaseActivity{
	private Button back;
	private TextView title,totalTV,shouxufeiTV,infactTV,bankinfoTV;
	private EditText tixianET;
	/**
	 * Card id, bank name and card number come from the launching intent's extras. Only cid is sent
	 * to the server, as the "cid" parameter on submit; the other two are only displayed.
	 */
	private String cid="",bankNameStr="",cardNum="";
	private Button sureBT,tixianHelpBT;
	/**
	 * totalYUED and shouxufeiD are filled from the server. tixianD is the typed amount, parsed
	 * again on each sure tap, and infactD is that amount minus the fee.
	 */
	private double totalYUED=0,shouxufeiD=0,infactD=0,startD=0,endD=0,tixianD=0;
	private RelativeLayout loadingLayout,helpRL;
	private LinearLayout goneLL;
	/**
	 * ifGetDetail turns true after a successful info load and is never reset. ifSuccess turns true
	 * after a successful submit and changes what the sure button does.
	 */
	private boolean ifSuccess=false,ifGetDetail=false;
	private ScrollView svSV;
	private ImageView helpIV;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_at);
		initUI();
		
	}
	private void initUI() {
		helpRL=(RelativeLayout)findViewById(R.id.tixian_tixing_rl);
		helpRL.setOnClickListener(this);
		helpIV=(ImageView)findViewById(R.id.tixian_tixing_iv);
		goneLL=(LinearLayout)findViewById(R.id.tixian_at_success);
		svSV=(ScrollView)findViewById(R.id.tixian_at_sv);
		sureBT=(Button)findViewById(R.id.tixian_at_sure_bt);
		sureBT.setOnClickListener(this);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.zhanghuyue_at_tixian));

		tixianHelpBT=(Button)findViewById(R.id.include_title_right);
		tixianHelpBT.setOnClickListener(this);
		tixianHelpBT.setText("提现帮助");
		
		title.setText(getString(R.string.zhanghuyue_at_tixian));
		
		tixianET=(EditText)findViewById(R.id.tixian_at_tiqu_et);
		tixianET.addTextChangedListener(watcherSelectUnit);

		totalTV=(TextView)findViewById(R.id.tixian_at_total_tv);
		bankinfoTV=(TextView)findViewById(R.id.tixian_at_bankinfo_tv);
		shouxufeiTV=(TextView)findViewById(R.id.tixian_at_shouxufei_tv);
		infactTV=(TextView)findViewById(R.id.tixian_at_infact_tv);
		// The card fields are read only when a bankName extra is present. The total shown here is
		// replaced once getTixianInfo returns the server balance.
		Bundle b=getIntent().getExtras();
		if (b!=null&&b.getString("bankName")!=null) {
			cardNum=b.getString("cardNum");
			cid=b.getString("cardID");
			bankNameStr=b.getString("bankName");
			bankinfoTV.setText(bankNameStr+" "+cardNum);
			totalTV.setText(b.getString("total"));
		}else {
			bankinfoTV.setText("");
			totalTV.setText("0.00");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance and fee are fetched again each time the screen
		// comes back to the front.
		getTixianInfo();
	}
	/* 
	 * 网络：获取提现页面信息
	 */
	private void getTixianInfo(){
		if (Utils.CheckNetwork()) {
			// The loading overlay shown here is hidden as the first step of the callback, whatever
			// the outcome.
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params=new ArrayList<NameValuePair>();

			SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.shop.example/api/Withdrawal/Info", params,false );
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String Error,Object obj) {
					Utils.animView(loadingLayout, false);
					if(Error==null){
						try {
							JSONObject jb=new JSONObject(obj.toString());
							// Only status "1" counts as success. Any other status shows the
							// server's errormsg in a dialog and leaves ifGetDetail unchanged.
							if (jb.optString("status").equals("1")) {
								JSONObject job=jb.optJSONObject("data");
								// The server strings are parsed to doubles. The balance feeds the
								// over-balance check in onClick, and the fee feeds
								// calculateInfact.
								totalYUED=Double.parseDouble(job.optString("balance"));//余额
								startD=Double.parseDouble(job.optString("startmuch"));//起提金额
								endD=Double.parseDouble(job.optString("endmuch"));//最大提现
								shouxufeiD=Double.parseDouble(job.optString("formalities"));//提现手续费				
								totalTV.setText(Utils.getDoubleFormate(job.optString("balance"))+"元");
								shouxufeiTV.setText(Utils.getDoubleFormate(job.optString("formalities"))+"元");
								url=job.optString("img");
								ifGetDetail=true;
								Welvenix.imageLoader.displayImage(url,helpIV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {			
									}
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {						
									}
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {		
									}
									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
							}else {
								Utils.Dialog(TiXian.this, getString(R.string.Maijin_tip), jb.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						// The toast text is chosen by error code: a read failure, a timeout, or a
						// general system error for anything else.
						Utils.ShowToast(TiXian.this, Error == SinhaPipeClient.ERR_GET_ERR? R.string.dialog_network_error_getdata:Error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout:R.string.dialog_system_error_content);							
					}
				}
			}).start();
		}else {
			Utils.ShowToast(TiXian.this, R.string.dialog_network_check_content);
		}
	}
	/* 
	 * 网络：确定提现
	 */
	private void tixian(){
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			// The field text is sent exactly as typed; the watcher has already limited it to two
			// decimal places.
			params.add(new BasicNameValuePair("much", tixianET.getText().toString()));
			params.add(new BasicNameValuePair("cid", cid));

			SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.shop.example/api/Withdrawal/Withdrawalgo", params,false );
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String Error,Object obj) {
					Utils.animView(loadingLayout, false);
					if(Error==null){
						try {
							JSONObject jb=new JSONObject(obj.toString());
							if (jb.optString("status").equals("1")) {
								// On success the help button and the form are hidden and the
								// success panel is shown. The sure button is relabelled, so its
								// next tap goes through the ifSuccess branch instead of submitting
								// again.
								tixianHelpBT.setVisibility(View.GONE);
								svSV.setVisibility(View.GONE);
								goneLL.setVisibility(View.VISIBLE);
								sureBT.setText("完成");
								ifSuccess=true;
							}else {
								Utils.Dialog(TiXian.this, getString(R.string.Maijin_tip), jb.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						Utils.ShowToast(TiXian.this, Error == SinhaPipeClient.ERR_GET_ERR? R.string.dialog_network_error_getdata:Error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout:R.string.dialog_system_error_content);							
					}
				}
			}).start();
		}else {
			Utils.ShowToast(TiXian.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 计算扣除手续费后的实际到账金额
	 */
	private void calculateInfact() {
		// Example: an amount of 100 with a fee of 2 gives 98.0, which Utils.getDoubleFormate
		// formats before it is shown with 元. Only afterTextChanged calls this, and only when the
		// field is not empty.
		infactD=Double.parseDouble(tixianET.getText().toString())-shouxufeiD;
		infactTV.setText(Utils.getDoubleFormate(infactD+"")+"元");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping the help overlay hides it; the title's right button shows it again.
		if (v==helpRL) {
			helpRL.setVisibility(View.GONE);
		}
		if (v==tixianHelpBT) {
			helpRL.setVisibility(View.VISIBLE);
		}
		if (v==sureBT) {
			// An empty field sets tixianD to 0, which fails the lower bound below.
			if (!"".equals(tixianET.getText().toString())) {
				tixianD=Double.parseDouble(tixianET.getText().toString());
			}else {
				tixianD=0;
			}
			// After a successful submit, the button opens YueHistory with choose set to "55" and
			// closes this screen.
			if (ifSuccess) {
				Bundle b=new Bundle();
				b.putString("choose", "55");
				goActivity(YueHistory.class,b);
				finish();
			}else {
				if (ifGetDetail) {
					// The checks run in order, and the first one that fails shows its dialog:
					// below 5.01 (so 5.00 is refused and 5.01 passes), above 50000, then above the
					// loaded balance. Only an amount that passes all three is submitted.
					if (tixianD<5.01) {
						Utils.Dialog(TiXian.this, getString(R.string.dialog_tip), "提取的金额不能小于5元");	
					}else if (tixianD>50000) {
						Utils.Dialog(TiXian.this, getString(R.string.dialog_tip), "单次提取的金额不能大于50000元");
					}else if (tixianD>totalYUED) {
						Utils.Dialog(TiXian.this, getString(R.string.dialog_tip), "账户余额不足");
					}else {
						tixian();
					}
				}else {
					// Without a successful info load the balance is unknown, so no submit is
					// attempted.
					Utils.Dialog(TiXian.this, getString(R.string.dialog_tip), "获取余额信息失败，请退出本页重试");
				}
			}
		}
		if (v==back) {
			finish();
		}
	}





	private TextWatcher watcherSelectUnit = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {	}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = null;
			if (s == null) {
			}else {
				str = s.toString(); 
			}
			System.out.println("------"+str);
			if (s == null|| s.length() == 0) {
			} else {
				if ((str.endsWith("."))) {
				}
			}
			// 小数点后最多保留两位
			if (s.toString().contains(".")) {
				// Example: "12.345" has its dot at index 2 and 6 - 1 - 2 = 3 digits after it, so
				// it is cut to subSequence(0, 5) = "12.34" and the cursor moves to the end.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
					// setText fires this watcher again. The second run sees the already trimmed
					// text, so it changes nothing further.
					tixianET.setText(s);
					tixianET.setSelection(s.length());
				}
			}    
			// A lone "." becomes "0." with the cursor placed after the dot.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				tixianET.setText(s);
				tixianET.setSelection(2);
			}    
			// A leading zero that is not followed by a dot is cut back to "0": "05" and "00" both
			// become "0", while "0.5" is kept.
			if (s.toString().startsWith("0")&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					tixianET.setText(s.subSequence(0, 1));
					tixianET.setSelection(1);
				}
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				String str = s.toString();
			} 

			// An empty field skips the recompute, so the amount-after-fee label keeps its last
			// value.
			if (s == null|| s.length() == 0) {
			} else {
				calculateInfact();
			}
		}
	};

}
