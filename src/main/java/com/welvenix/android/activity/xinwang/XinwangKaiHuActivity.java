/*
 * Runs a bank account opening form. On creation it starts two requests at once: one loads the
 * user's unverified name and ID number, and one loads the occupation list that feeds the wheel
 * picker. The user picks a bank card in another activity, which returns the card number to
 * onActivityResult. They pick an occupation on the wheel, request an SMS code and tick the
 * agreement. Submitting sends the card number, occupation code, phone, typed code and the SMS code
 * id to the open endpoint. Success reveals an authorisation panel, then a continue panel whose
 * button closes the screen.
 */
package com.welvenix.android.activity.xinwang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.ManageBanks;
import com.welvenix.android.adapter.XinWangProListAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinwangKaiHuActivity extends BaseActivity {
	private RelativeLayout bankCardRL,goonRL, shouquanRL,channelRL;
	private RelativeLayout layoutLoading;
	private TextView bankcardTV,nameTV,idTV;
	private XinWangProListAdapter xwAdp; 
	private EditText msgET,phoneET;
	private ListView xinWangLv;
	/**
	 * Counts down 60 s in one-second steps. It is started only by sendVerfyCode when the SMS
	 * request returns status "1", and it is cancelled in onDestroy.
	 */
	private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60*1000, 1*1000);
	private Button okBt, buttonSendVerfyCode, goonBt,cancelBt,shouquanBt,khBt;
	private LinearLayout formLL;
	/**
	 * cardBankStr holds the bank name returned with the picked card and is used only for the card
	 * label.
	 */
	private String uuidStr = "",cardBankStr;
	private ImageView gouxuanIV;
	private TextView xieyi1TV,xieyi2TV;
	/**
	 * Tracks whether the agreement is ticked. It is toggled by the tick image, and both the submit
	 * button's clickability and its case in onClick depend on it.
	 */
	private boolean isGouB = false;
	/**
	 * Holds the id the server returned with the last SMS code. It stays empty until a send
	 * succeeds, and openXinWang sends it back alongside the typed code.
	 */
	private String msgCodeStr ="" ;
	private AbstractWheel selectGrams;
	private TextView showGrams,sureTV;
	private SelectGramsAdapter adapterG;
	/**
	 * True between the wheel's scroll start and finish. This stops change events during a fling
	 * from retagging the wheel before it settles.
	 */
	private boolean scrolling = false; 
	/**
	 * codeStr starts at "0" until the occupation list loads. cardNoStr starts empty, and while it
	 * is empty the send-code button only shows a toast.
	 */
	private String codeStr = "0",cardNoStr="";
	/**
	 * One static client is shared by every instance of this screen. loadChannel reconfigures it
	 * before each use, unlike the other requests, which each build a fresh client.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinwang_kaihu);

		((TextView) findViewById(R.id.include_title_text)).setText("新网银行");
		((Button) findViewById(R.id.include_title_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		shouquanRL = (RelativeLayout) findViewById(R.id.at_xinwang_kaihu_shouquan_rl);
		goonRL = (RelativeLayout) findViewById(R.id.at_xinwang_kaihu__goon_rl);
		
		shouquanBt = (Button)findViewById(R.id.at_xinwang_kaihu_shouquan_bt);   
		
		// Authorising only reveals the continue panel. Closing the screen is left to goonBt.
		shouquanBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goonRL.setVisibility(View.VISIBLE);
				}
			});
		
		goonBt = (Button)findViewById(R.id.at_xinwang_kaihu_goon_bt);   
		goonBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		formLL = (LinearLayout) findViewById(R.id.select_grams_select_layout);  
		
		showGrams = (TextView) findViewById(R.id.xinwangkh_zhiye_tv);
		
		nameTV = (TextView) findViewById(R.id.at_xinwang_kaihu_name_tv);
		bankcardTV = (TextView) findViewById(R.id.at_xinwang_kaihu_bankcard_tv);
		idTV = (TextView) findViewById(R.id.at_xinwang_kaihu_id_tv);
		
		
		selectGrams = (AbstractWheel)findViewById(R.id.select_grams_select_item);    //职业id
		adapterG = new SelectGramsAdapter(XinwangKaiHuActivity.this);
		selectGrams.setViewAdapter(adapterG);
		
		channelRL = (RelativeLayout) findViewById(R.id.at_xinwang_kaihu_zhiye_rl);
		// Passing this routes clicks from this row and the buttons below to the onClick switch
		// further down. The lambdas above handle their views directly.
		channelRL.setOnClickListener(this);
		
		
		khBt = (Button)findViewById(R.id.at_xinwang_kaihu_kh_bt);   
		khBt.setOnClickListener(this);
		
		buttonSendVerfyCode = (Button) findViewById(R.id.setpaypwd_send_verfycode_button);
		buttonSendVerfyCode.setOnClickListener(this);
		phoneET = (EditText)findViewById(R.id.at_xinwang_kaihu_phone_et); 
		msgET = (EditText) findViewById(R.id.setpaypwd_verfycode_input);
		
		bankCardRL = (RelativeLayout) findViewById(R.id.at_xinwang_kaihu_bankcard_rl);
		bankCardRL.setOnClickListener(this);
		
		okBt = (Button)findViewById(R.id.select_grams_select_ok); 
		okBt.setOnClickListener(this);
		cancelBt = (Button)findViewById(R.id.select_grams_select_cancel);
		cancelBt.setOnClickListener(this);
		
		
		xieyi1TV = (TextView) findViewById(R.id.at_xinwang_kaihu__goweb_tv1);
		xieyi1TV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(XinwangKaiHuActivity.this, Browser.class);
				
				myIntent.putExtra("url",  "https://www.goldshop.example/api/xinwangbank/accountagreement");
				startActivity(myIntent);

			}
		});
		
		xieyi2TV = (TextView) findViewById(R.id.at_xinwang_kaihu__goweb_tv2);
		xieyi2TV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(XinwangKaiHuActivity.this, Browser.class);
				
				myIntent.putExtra("url",  "https://www.goldshop.example/api/xinwangbank/dedutionletter");
				startActivity(myIntent);

			}
		});
		
		gouxuanIV = (ImageView) findViewById(R.id.at_xinwang_kaihu__gouxuan_iv);
		
		// Submit starts disabled and greyed out. Only ticking the agreement image enables it.
		khBt.setClickable(false);
		khBt.setBackgroundResource(R.color.code_background);
		
		gouxuanIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each tap flips the flag and keeps the image, the button's clickability and its
				// background in step with it.
				if (isGouB) {
					isGouB = false;
					gouxuanIV.setImageResource(R.drawable.weigouxuan);
					khBt.setClickable(false);
					khBt.setBackgroundResource(R.color.code_background);
				} else {
					isGouB = true;
					gouxuanIV.setImageResource(R.drawable.gouxuan);
					khBt.setClickable(true);
					khBt.setBackgroundResource(R.drawable.button_normal_bg);
				}
				
			}
		});
		
		
		// Both requests are fired without waiting on each other. Their callbacks fill the views
		// whenever each response arrives.
		loadChannel();
		loadInfo();		
	}
	
	//获取个人信息
	
	private void loadInfo() {
		if (Utils.CheckNetwork()) {	

			Utils.animView(layoutLoading, true);
			//配置请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();	
			params.add(new BasicNameValuePair("opt","all"));   
			
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.goldshop.example/api/account/Unproveddetails", null, false);
			
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					// The loading overlay is hidden first, so it clears on every outcome,
					// including parse failures.
					Utils.animView(layoutLoading, false);
					if (error == null) {
						if (result != null) {
							try
							{
								JSONObject json = new JSONObject(result.toString());
								// Status "1" means success. The name, ID number and uid are all
								// read from list.card in the response.
								if (json.optString("status").equals("1")) {
									nameTV.setText(json.optJSONObject("list").optJSONObject("card").optString("name"));
									
									idTV.setText(json.optJSONObject("list").optJSONObject("card").optString("idcard"));
									
									uuidStr = json.optJSONObject("list").optJSONObject("card").optString("uid");
									
								} else {
									// Any other status shows the server's errormsg. Once that
									// dialog finishes, the app logs out and opens the login
									// screen.
									Utils.Dialog(XinwangKaiHuActivity.this,getString(R.string.Maijin_tip),  json.optString("errormsg"), null, null, new Utils.Callback() {
										@Override
										public void callFinished() {
											Welvenix.APP.Logout();
											goActivity(Login.class);	
										}
									});

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						}
					} else {
						// Errors default to the generic system message. An error matching the
						// client's timeout or get-data constant picks that specific message
						// instead.
						int err = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT)
							err = R.string.dialog_network_error_timeout;
						if (error == SinhaPipeClient.ERR_GET_ERR)
							err = R.string.dialog_network_error_getdata;
						Utils.ShowToast(XinwangKaiHuActivity.this, err);
					}
				}
			}).start();
		} else {
			Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_network_check_content);
		}
	}
	
	
	
	
	/**
	 * Drives the send-code button during the countdown. For example, with 42,300 ms left, integer
	 * division gives 42, so the label reads "42" followed by the resend suffix and the button
	 * stays unclickable.
	 */
	class SendVerfyCodeTimer extends CountDownTimer {

		public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * When the countdown ends, the button is clickable again and shows its original send label
		 * and background.
		 */
		@Override
		public void onFinish() {
			buttonSendVerfyCode.setClickable(true);
			buttonSendVerfyCode.setBackgroundResource(R.drawable.button_normal_bg);
			buttonSendVerfyCode.setText(R.string.send_verfycode);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			buttonSendVerfyCode.setClickable(false);
			buttonSendVerfyCode.setBackgroundResource(R.color.code_background);
			buttonSendVerfyCode.setText(millisUntilFinished / 1000 + getString(R.string.resend_verfycode));
			
		}
	}
	
	
	//获取短信验证码
	private void getSendMS(){
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);		
			
			SinhaPipeClient httpClient = new SinhaPipeClient();
			
			 //配置请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// An empty cardNoStr is blocked in onClick before this runs. codeStr is the shown
			// occupation's code, or "0" if the list has not loaded.
			params.add(new BasicNameValuePair("bankCardNo",cardNoStr));   
			params.add(new BasicNameValuePair("occupationCode",codeStr));   
			params.add(new BasicNameValuePair("bankCardPhone",phoneET.getText().toString()));   
			
			
			
		
			// The card number, occupation code and phone go to the SMS endpoint as GET parameters.
			httpClient.Config("get","https://www.goldshop.example/api/xinw/Sendsms",params , false);
			
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(layoutLoading, false);

					if (error == null) {
						if (result != null) {
							try {
								
								
								// sendVerfyCode parses the same body and starts the countdown on
								// status "1". The body is then parsed again here to keep the code
								// id.
								sendVerfyCode(((String) result));

								JSONObject json = new JSONObject(result.toString());
							
							
								if (json.optString("status").equals("1")) {
									
									// The code id sits under data.msgCodeId. A later submit needs
									// it to match the typed code.
									msgCodeStr = json.optJSONObject("data").optString("msgCodeId") ;
									
									
								}else{
									
									Utils.Dialog(XinwangKaiHuActivity.this, getString(R.string.Maijin_tip), json.optString("errormsg")); 
									
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int err = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT)
							err = R.string.dialog_network_error_timeout;
						if (error == SinhaPipeClient.ERR_GET_ERR)
							err = R.string.dialog_network_error_getdata;
						Utils.ShowToast( XinwangKaiHuActivity.this, err);
					}

				}
			}).start();

		} else {
			 Utils.ShowToast(this,R.string.dialog_network_check_content);
		}
	}
	
		
	//获取职业信息列表
	private void loadChannel() {

		if (Utils.CheckNetwork()) {
			
			// There is no loading overlay for this request, and every failure (network error,
			// non-"1" status, bad JSON) is silent. In those cases the wheel stays empty and
			// codeStr stays "0".
			fragHttpClient.Config("get","https://www.goldshop.example/api/xinw/Occupationcode", null, false);

		
			new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					
					if (error == null) {
						if (result != null) {
							try {
								
								JSONObject json = new JSONObject((String) result);
								
								if (json.optString("status", "").equals("1")) {
									
									// The first entry is shown, tagged and its code taken by
									// default. After that codeStr only changes when OK is pressed.
									showGrams.setText(json.optJSONArray("data").getJSONObject(0).optString("info"));
									codeStr = json.optJSONArray("data").getJSONObject(0).optString("code","");
									
									selectGrams.setTag(json.optJSONArray("data").getJSONObject(0).optString("info"));
									
									// Replacing the adapter's array is what gives the wheel its
									// items, because getItemsCount reads this array's length.
									adapterG.grams = json.optJSONArray("data");
									
									// loadChannel runs only once, from onCreate, so these
									// listeners are attached once.
									selectGrams.addScrollingListener(new OnWheelScrollListener() {
										@Override
										public void onScrollingStarted(AbstractWheel wheel) {
											scrolling = true;
										}

										@Override
										public void onScrollingFinished(AbstractWheel wheel) {
											scrolling = false;
											// The tag is taken from the entry under the wheel
											// when scrolling stops.
											selectGrams.setTag(adapterG.grams.optJSONObject(selectGrams.getCurrentItem()).optString("info",""));
										}
									});
									// A change that happens while not scrolling (a tap or a
									// programmatic move) retags the wheel straight away. Changes
									// during a scroll wait for onScrollingFinished.
									selectGrams.addChangingListener(new OnWheelChangedListener() {
										@Override
										public void onChanged(AbstractWheel wheel, int from, int to) {
											if (!scrolling) {
												selectGrams.setTag(adapterG.grams.optJSONObject(to).optString("info",""));
											}
										}
									});
								
			
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}
			}).start();

		} else {
			 
			 Utils.ShowToast(this,R.string.dialog_network_check_content);
		}
	
	}
			
	//选择职业
	private class SelectGramsAdapter extends AbstractWheelTextAdapter {
		/**
		 * Starts as an empty array, so the wheel has zero items until the list loads.
		 */
		JSONArray grams = new JSONArray();
		protected SelectGramsAdapter(Context context) {
			super(context, R.layout.select_custom_layout, 0);
		}

		@Override
		public int getItemsCount() {
			return grams.length();
		}
			@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
				JSONObject json = grams.optJSONObject(index);
				View view = super.getItem(index, cachedView, parent);
				TextView iname = (TextView) view.findViewById(R.id.select_custom_text);
				iname.setText(json.optString("info", ""));
				return view;
			}
		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}


	
	//开通新网银行
	private void openXinWang(){
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bankCardNo",cardNoStr));   
			params.add(new BasicNameValuePair("occupationCode",codeStr));   
			params.add(new BasicNameValuePair("bankCardPhone",phoneET.getText().toString()));
			params.add(new BasicNameValuePair("msgCode",msgET.getText().toString()));
			params.add(new BasicNameValuePair("msgCodeId",msgCodeStr));
			
			SinhaPipeClient httpClient = new SinhaPipeClient();
			// All five values go as GET parameters. msgCode is whatever was typed, and msgCodeId
			// is whatever the last successful send stored, or empty.
			httpClient.Config("get","https://www.goldshop.example/api/xinw/Openacc",params, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
						Utils.animView(layoutLoading, false);
						if (error == null) {
							try {
								JSONObject json = new JSONObject((String) result);
								// Success only reveals the authorisation panel. Any other status
								// shows the server's errormsg and leaves the form as it was.
								if (json.optString("status", "").equals("1")) {
									shouquanRL.setVisibility(View.VISIBLE);

								}else {
									Utils.Dialog(XinwangKaiHuActivity.this, getString(R.string.Maijin_tip), json.optString("errormsg",""));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							int err = R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_TIME_OUT)
								err = R.string.dialog_network_error_timeout;
							if (error == SinhaPipeClient.ERR_GET_ERR)
								err = R.string.dialog_network_error_getdata;
							Utils.ShowToast( XinwangKaiHuActivity.this, err);
						}
					}
				}).start();

		}else {
			Utils.ShowToast(this,R.string.dialog_network_check_content);
		}
	}
	

	
	
	/**
	 * 请求发送验证码回调
	 * @param result 服务器返回的内容
	 */
	private void sendVerfyCode(String result) {
		// Shared by the SMS flow to decide the countdown. A null body does nothing, a bad JSON
		// body is only logged, and a non-"1" status shows the server's errormsg.
		if (result != null) {
			try {
				
				JSONObject json = new JSONObject(result);
				if (json.optString("status", "").equals("1")) {
					countTimer.start();
				} else {
					Utils.Dialog(XinwangKaiHuActivity.this, getString(R.string.Maijin_tip), json.optString("errormsg",""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks and the finish call, which would otherwise update the
		// send button after the screen is gone.
		countTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch acts on the view id.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.at_xinwang_kaihu_bankcard_rl:
			Intent myIntent = new Intent(this, ManageBanks.class);
			Bundle bundle = new Bundle();
			// The card list opens with action "sb" under request code 1. onActivityResult only
			// accepts that request code paired with result code 11.
			bundle.putString("action", "sb");
			myIntent.putExtras(bundle);
			startActivityForResult(myIntent, 1);
			break;
			
		case R.id.setpaypwd_send_verfycode_button:
			// The card is checked before the phone, so with neither filled in only the card prompt
			// appears. The phone is only checked for emptiness.
			if(!cardNoStr.equals("")){
				if(!phoneET.getText().toString().equals("")){
					getSendMS();
					
				}else{
					Toast.makeText(XinwangKaiHuActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(XinwangKaiHuActivity.this, "请选择银行卡", Toast.LENGTH_LONG).show();
			}
			break;  
		case R.id.at_xinwang_kaihu_zhiye_rl:
			// Opens the occupation wheel panel. Neither cancel nor OK reloads the list; both just
			// hide the panel.
			formLL.setVisibility(View.VISIBLE);
			break; 
		case R.id.select_grams_select_cancel:
			formLL.setVisibility(View.GONE);
			break;
		case R.id.select_grams_select_ok:
			formLL.setVisibility(View.GONE);
			// This shows whatever the wheel tag last held and takes the code of the entry under
			// the wheel. Cancel leaves both the label and codeStr unchanged, and so does OK while
			// the list has not loaded (no tag yet).
			if (selectGrams.getTag() != null) {
				showGrams.setText(selectGrams.getTag().toString());
				codeStr = adapterG.grams.optJSONObject(selectGrams.getCurrentItem()).optString("code","");
			}
			break;
		case R.id.at_xinwang_kaihu_kh_bt:
			
			// The agreement flag is checked again here, alongside the clickability set by the tick
			// image. An empty code is rejected before any request is sent.
			if(isGouB){
				if(msgET.getText().toString().equals("")){
					Toast.makeText(XinwangKaiHuActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
				}else{
					openXinWang();
				}
				
			}else{
				
				Toast.makeText(XinwangKaiHuActivity.this, "未同意协议", Toast.LENGTH_LONG).show();
			}
			
			
			break;

		default:
			break;

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a card picked through the request above updates the card number and label. Any
		// other result leaves them unchanged.
		if (requestCode == 1 && resultCode == 11) {
			cardNoStr = data.getStringExtra("cardNum");
			cardBankStr = data.getStringExtra("bankName");
			// The label is bank name plus the last four characters, e.g. "6222000012345678"
			// becomes "Bank(5678)". A card number shorter than four characters is shown whole.
			bankcardTV.setText(cardBankStr + "("+ cardNoStr.substring(Math.max(0, cardNoStr.length() - 4), cardNoStr.length()) + ")");
		
		}
	}
	
	

}
