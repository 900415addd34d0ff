/*
 * Runs the second step of an account-opening screen: it takes the holder's name, bank card, ID
 * details and risk answers from the launching intent, collects a phone number, an SMS code and,
 * when the second option is picked, an existing gold client number, then drives chained HTTP GET
 * requests. Tapping the send-code label starts a 60-second countdown and asks the server for an
 * SMS, whose returned sequence number is kept in msgNoStr. Tapping submit sends the risk answers
 * with the code; only an access_flag of "1" leads to the opening request, and only its success
 * leads to the account query that swaps the form for a result panel. Each request flips the
 * loading overlay on before it starts and off in its callback, and sets isSubmiting while in
 * flight so the buttons refuse a second request.
 */
package com.welvenix.android.activity.td_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.AppXinHomeAT;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-screen state lives in fields that the network callbacks read and write: msgNoStr and
 * scoreStr carry values from one response into the next request, while isSubmiting and showLoading
 * track the request in flight.
 */
public class TDKaiHu2 extends BaseActivity {
	private RelativeLayout	layoutLoading;
	private Button			back, submit;
	private TextView		title, sendCodeTV;
	private EditText		codeEt, goldNoET, phoneNoET;
	private LinearLayout	fouLL, shiLL, kaihuLL, goonLL, goldNoLL;
	private ImageView		shiIV, fouIV;
	private TextView		kehunoTV, goldnoTV;
	private Button			goonBT;

	private InputMethodManager	manager;
	private String answerStr, tdNameStr, tdBankNameStr, tdIDcardTypeStr, tdIDcardNoStr, tdPostcodeStr, tdProvStr,
			tdCityStr, tdAddrStr, tdBankNoStr;
	/**
	 * Mirrors whether the overlay is shown; showLoading() flips it, so each request has to call
	 * that method exactly twice, once before start and once in its callback, or the overlay ends
	 * up in the wrong state.
	 */
	private boolean				showLoading	= false;
	/**
	 * Set before each request starts and cleared in its callback; onClick refuses submit and
	 * send-code taps while it is true.
	 */
	private boolean				isSubmiting	= false;
	private boolean				scrolling	= false;

	private int			flag	= 0;

	private static final int REQUEST_CODE_BANKCARD = 111, REQUEST_CODE_CAMERA = 102;
	private String						type						= "1";
	private boolean hasGotToken	= false;
	/**
	 * true when the first option (shi) is chosen, so no existing gold client number is asked for;
	 * false shows the number field, and submit() then sends clientid. initUI selects the first
	 * option, so it starts true.
	 */
	private boolean isOpen = false;

	private JSONArray	jsonRegions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_td_kaihu2);
		initUI();
	}

	private void initUI() {
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		shiIV = (ImageView) findViewById(R.id.at_ta_kaihu2_shi_iv);
		fouIV = (ImageView) findViewById(R.id.at_ta_kaihu2_fou_iv);
		goldNoLL = (LinearLayout) findViewById(R.id.at_td_kaihu2_gold_no_ll);
		kehunoTV = (TextView) findViewById(R.id.at_td_kaihu2_kehuno_tv);
		goldnoTV = (TextView) findViewById(R.id.at_td_kaihu2_goldno_tv);
		goonLL = (LinearLayout) findViewById(R.id.at_xinwang_kaihu__goon_rl);
		kaihuLL = (LinearLayout) findViewById(R.id.at_td_kaihu2_ll);
		goonBT = (Button) findViewById(R.id.at_xinwang_kaihu2_goon_bt);
		// Leaves for the home activity; finish() removes this screen so Back does not return to
		// the completed form.
		goonBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TDKaiHu2.this, AppXinHomeAT.class);
				startActivity(intent);
				finish();
			}
		});
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("递延开户");
		codeEt = (EditText) findViewById(R.id.at_td_kaihu2_yanzhengma_et);
		goldNoET = (EditText) findViewById(R.id.at_td_kaihu2_gold_no_et);
		phoneNoET = (EditText) findViewById(R.id.at_td_kaihu2_phone_no_et);
		sendCodeTV = (TextView) findViewById(R.id.icbc_setpwd_at_sendcode_tv);
		sendCodeTV.setOnClickListener(this);
		submit = (Button) findViewById(R.id.at_td_kaihu2_submit);
		submit.setOnClickListener(this);
		fouLL = (LinearLayout) findViewById(R.id.at_ta_kaihu2_fou_ll);
		// The two option rows act as a radio pair: each swaps the checked and unchecked images,
		// sets isOpen, and shows or hides the gold number row.
		fouLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shiIV.setImageResource(R.drawable.weixuanzhong);
				fouIV.setImageResource(R.drawable.xuanzhong);
				isOpen = false;
				goldNoLL.setVisibility(View.VISIBLE);
			}
		});
		shiLL = (LinearLayout) findViewById(R.id.at_ta_kaihu2_shi_ll);
		shiLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shiIV.setImageResource(R.drawable.xuanzhong);
				fouIV.setImageResource(R.drawable.weixuanzhong);
				isOpen = true;
				goldNoLL.setVisibility(View.GONE);
			}
		});
		// Applies the default selection through the same listener, so images, isOpen and field
		// visibility start out consistent.
		shiLL.performClick();
		Intent intent = getIntent();
		// The intent fields are read only when answer is present; otherwise all six stay null and
		// later requests carry null values.
		if (intent.getStringExtra("answer") != null) {
			answerStr = intent.getStringExtra("answer");
			tdNameStr = intent.getStringExtra("name");
			tdBankNameStr = intent.getStringExtra("bankname");
			tdBankNoStr = intent.getStringExtra("bankno");
			tdIDcardTypeStr = intent.getStringExtra("cartype");
			tdIDcardNoStr = intent.getStringExtra("cartno");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, the keyboard is hidden if the focused view is an EditText and the
		// touch lands outside it; the event is still passed on so the touched view reacts
		// normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {

				// 保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Asks the server whether the card number, bank name and card type are supported. The callback
	 * parses the body before looking at error, shows a dialog when status is not "1", and then
	 * shows the network-error toast if error is set.
	 */
	private void checkBank(String wherebank,String cardNum,String cardType){
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cardnum", cardNum));
			params.add(new BasicNameValuePair("wherebank", wherebank));
			params.add(new BasicNameValuePair("type", cardType));
			SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.vendor.example/api/account/checkbankcard", params, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object data) {
					showLoading();
					isSubmiting = false;
					JSONObject json;
					try {
						json = new JSONObject(((String) data));
						if(!json.optString("status").equals("1")){
							Utils.Dialog(TDKaiHu2.this, "提示", "暂不支持该银行");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (error != null) {
			
						// error is matched by reference against the client's constants: the
						// timeout and get-data constants pick their own messages, and any other
						// non-null value shows the generic system error.
						Utils.ShowToast(TDKaiHu2.this,
								(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content));
						return;
					}
					
				}
			}).start();

		} else {
			Utils.ShowToast(TDKaiHu2.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sends the risk answers, card number, phone and SMS code together with the sequence number
	 * from the last send-code reply (msgNoStr, still "1" if none arrived). Status "1" with
	 * access_flag "1" stores the score and chains into submit(); a low score shows a dialog that
	 * closes the screen when dismissed; any other status shows the server's errormsg.
	 */
	private void submitReselt() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("risk_answers", answerStr));
				params.add(new BasicNameValuePair("mdcardno", tdBankNoStr));
				params.add(new BasicNameValuePair("mobile_phone", phoneNoET.getText().toString()));
				// Spaces are removed from the code, so "12 34" is sent as "1234".
				params.add(new BasicNameValuePair("message_code", codeEt.getText().toString().replace(" ", "")));
				params.add(new BasicNameValuePair("message_seq", msgNoStr));
				SinhaPipeClient client = new SinhaPipeClient();
				client.Config("get", "https://www.vendor.example/api/icbc/Questions", params, false);
				new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String error, Object data) {
						// This call hides the overlay; submit() calls showLoading() again to show
						// it for the next request in the chain.
						showLoading();
						isSubmiting = false;
						if (error == null) {
							JSONObject json = null;
							try {
								json = new JSONObject(((String) data));
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							if (json.optString("status", "").equals("1")) {
								if (json.optJSONObject("data").optString("access_flag").equals("1")) {
									scoreStr = json.optJSONObject("data").optString("score");
									submit();
								} else {
									Utils.Dialog(TDKaiHu2.this, getString(R.string.dialog_tip), "您的分数过低，风险评测失败！",
											new Utils.Callback() {

												@Override
												public void callFinished() {
													finish();
												}
											});
								}
							} else {
								Utils.Dialog(TDKaiHu2.this, getString(R.string.dialog_tip),json.optString("errormsg", ""));
							}
						} else {
							Utils.ShowToast(TDKaiHu2.this,
									(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
											: ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
													: R.string.dialog_system_error_content));
							return;
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(TDKaiHu2.this, R.string.dialog_network_check_content);
		}
	}

	
	private String scoreStr="";
	/**
	 * Sends the opening request with fixed zone and branch codes, the current date and time, the
	 * customer details from the intent, the phone, the stored score and the SMS code and sequence
	 * number. On status "1" it shows the returned dlseqno and chains into chaKaiHu(); otherwise it
	 * shows errormsg.
	 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("do_flag", "2"));
				params.add(new BasicNameValuePair("proflag", "1"));
				params.add(new BasicNameValuePair("zone_no", "03301"));
				params.add(new BasicNameValuePair("br_no", "00028"));
				// Both strings come from one Date, so date and time describe the same instant,
				// formatted in the device's default time zone as yyyy-MM-dd and HH:mm:ss.
				Date date = new Date();
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
				String workDate = dateformat.format(date);
				String workTime = timeformat.format(date);
				params.add(new BasicNameValuePair("workdate", workDate));
				params.add(new BasicNameValuePair("worktime", workTime));
				params.add(new BasicNameValuePair("mdcardno", tdBankNoStr));
				// clientid is sent only when the user chose to enter an existing gold number;
				// onClick has already refused an empty field in that case.
				if (!isOpen) {
					params.add(new BasicNameValuePair("clientid", goldNoET.getText().toString()));
				}
				params.add(new BasicNameValuePair("hname", tdNameStr));
				params.add(new BasicNameValuePair("certype", tdIDcardTypeStr));
				params.add(new BasicNameValuePair("cercode", tdIDcardNoStr));
				params.add(new BasicNameValuePair("mobile", phoneNoET.getText().toString()));
				params.add(new BasicNameValuePair("score", scoreStr));
				params.add(new BasicNameValuePair("sms_code", codeEt.getText().toString().replace(" ", "")));
				params.add(new BasicNameValuePair("sms_no", msgNoStr));
				SinhaPipeClient client = new SinhaPipeClient();
				client.Config("get", "https://www.vendor.example/api/icbc/OpenAccnew", params, false);
				new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String error, Object data) {
						showLoading();
						isSubmiting = false;
						if (error == null) {
							JSONObject json = null;
							try {
								json = new JSONObject(((String) data));
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							if (json.optString("status", "").equals("1")) {
								goldnoTV.setText("代理实物黄金编号："+json.optJSONObject("data").optString("dlseqno"));
								chaKaiHu();
							} else {
								Utils.Dialog(TDKaiHu2.this, getString(R.string.dialog_tip), json.optString("errormsg", ""));
							}
						} else {
							Utils.ShowToast(TDKaiHu2.this,
									(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
											: ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
													: R.string.dialog_system_error_content));
							return;
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(TDKaiHu2.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Queries the account that submit() just opened. Success hides the form, shows the continue
	 * panel and prints the returned client_id; this is the last request of the chain.
	 */
	private void chaKaiHu() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("zone_no", "03301"));
				params.add(new BasicNameValuePair("br_no", "00028"));
				params.add(new BasicNameValuePair("card_no", tdBankNoStr));
				params.add(new BasicNameValuePair("id_type", tdIDcardTypeStr));
				params.add(new BasicNameValuePair("id_number", tdIDcardNoStr));
				params.add(new BasicNameValuePair("status", "999"));
				// Cards whose number starts with one of nine fixed six-digit prefixes are queried
				// with query_flag "0", all others with "1"; a number beginning 622202 gets "0",
				// one beginning 628888 gets "1". tdBankNoStr must be non-null here, since
				// startsWith is called on it.
				if (tdBankNoStr.startsWith("621226") || tdBankNoStr.startsWith("622202")
						|| tdBankNoStr.startsWith("622200") || tdBankNoStr.startsWith("955880")
						|| tdBankNoStr.startsWith("622210") || tdBankNoStr.startsWith("622215")
						|| tdBankNoStr.startsWith("530990") || tdBankNoStr.startsWith("427020")
						 || tdBankNoStr.startsWith("621281")) {
					params.add(new BasicNameValuePair("query_flag", "0"));
				} else {
					params.add(new BasicNameValuePair("query_flag", "1"));
				}
				params.add(new BasicNameValuePair("init_flag", "1"));
				params.add(new BasicNameValuePair("query_row", "5"));
				SinhaPipeClient client = new SinhaPipeClient();
				client.Config("get", "https://www.vendor.example/api/icbc/AccQuery", params, false);
				new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String error, Object data) {
						showLoading();
						isSubmiting = false;
						if (error == null) {
							JSONObject json = null;
							try {
								json = new JSONObject(((String) data));
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							if (json.optString("status", "").equals("1")) {
								kaihuLL.setVisibility(View.GONE);
								goonLL.setVisibility(View.VISIBLE);
								kehunoTV.setText("黄金客户编号："+json.optJSONObject("data").optString("client_id"));
							} else {
								Utils.Dialog(TDKaiHu2.this, getString(R.string.dialog_tip), json.optString("errormsg", ""));
							}
						} else {
							Utils.ShowToast(TDKaiHu2.this,
									(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
											: ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
													: R.string.dialog_system_error_content));
							return;
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(TDKaiHu2.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Sequence number of the last SMS the server sent; starts as "1", is replaced only by a
	 * successful send-code reply, and goes out with both submit requests.
	 */
	private String msgNoStr = "1";
	/**
	 * Asks the server to send an SMS code to the typed phone for the card number; transport errors
	 * become toasts, otherwise the raw body goes to submitBankInfo().
	 */
	private void submitMSG() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("zone_no", "03301"));
				params.add(new BasicNameValuePair("br_no", "00028"));
				params.add(new BasicNameValuePair("card_no", tdBankNoStr));
				params.add(new BasicNameValuePair("phone_no", phoneNoET.getText().toString()));
				params.add(new BasicNameValuePair("oper_flag", "1"));
				SinhaPipeClient client = new SinhaPipeClient();
				client.Config("get", "https://www.vendor.example/api/icbc/Message", params, false);
				new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String error, Object data) {
						showLoading();
						isSubmiting = false;
						if (error != null) {
							Utils.ShowToast(TDKaiHu2.this,
									(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
											: ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
													: R.string.dialog_system_error_content));
							return;
						}
						submitBankInfo(((String) data));
					}
				}).start();
			}
		} else {
			Utils.ShowToast(TDKaiHu2.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Reads the SMS reply: status "1" stores data.sms_no in msgNoStr for the later submits, any
	 * other status shows errormsg, and a null body or unparsable JSON leaves msgNoStr unchanged.
	 */
	private void submitBankInfo(String data) {
		if (data != null) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				if (json.optString("status", "").equals("1")) {
					msgNoStr = json.optJSONObject("data").optString("sms_no");
				} else {
					Utils.Dialog(TDKaiHu2.this, getString(R.string.dialog_tip), json.optString("errormsg", ""));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, then the keyboard is hidden for every click before the clicked
		// view is matched.
		super.onClick(v);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		if (v == back) {
			finish();
		}
		// Checks run in order: a request in flight, an empty phone, an empty code, and, only when
		// isOpen is false, an empty gold number; the first failure shows a dialog and nothing is
		// sent.
		if (v == submit) {
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				return;
			} else if(phoneNoET.getText().toString().equals("")){
				Utils.Dialog(this, getString(R.string.dialog_tip), "请输入手机号");
				return;
			}else if(codeEt.getText().toString().equals("")){
				Utils.Dialog(this, getString(R.string.dialog_tip), "请输入验证码");
				return;
			}else if(!isOpen && goldNoET.getText().toString().equals("")){
				Utils.Dialog(this, getString(R.string.dialog_tip), "请输入黄金客户编号");
				return;
			}
			submitReselt();
		}
		if (v == sendCodeTV) {
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				return;
			} else if(phoneNoET.getText().toString().equals("")){
				Utils.Dialog(this, getString(R.string.dialog_tip), "请输入手机号");
				return;
			}
			// The countdown starts before the request, so the label stays disabled for 60 seconds
			// whether or not the SMS request succeeds.
			countTimer.start();
			submitMSG();
		}
	}

	/**
	 * Calls the SMS endpoint with no parameters and toasts on status "1". It drives the overlay
	 * through Utils.animView directly, so the showLoading flag is left untouched.
	 */
	private void loadCode() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.vendor.example/api/icbc/Message", params, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object data) {
					Utils.animView(layoutLoading, false);
					if (error == null) {
						JSONObject json;
						try {
							json = new JSONObject(((String) data));
							if (json.optString("status").equals("1")) {

								Toast.makeText(TDKaiHu2.this, "已发送", Toast.LENGTH_SHORT).show();
							} else {
								Utils.Dialog(TDKaiHu2.this, "提示", "" + json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(TDKaiHu2.this,
								(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content));
						return;
					}

				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sends the code field's text to the verification endpoint and shows errormsg when status is
	 * not "1"; success shows nothing. Like loadCode, it bypasses the showLoading toggle.
	 */
	private void checkCode() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("client_id", codeEt.getText().toString()));
			params.add(new BasicNameValuePair("verification_code", codeEt.getText().toString()));

			SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.vendor.example/api/icbc/Verification", params, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					Utils.animView(layoutLoading, false);
					if (error == null) {
						try {
							JSONObject json = new JSONObject((String) data);
							if (!json.optString("status").equals("1")) {
								Utils.Dialog(TDKaiHu2.this, "提示", "" + json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(TDKaiHu2.this,
								(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content));
						return;
					}
				}
			}).start();

		} else {
			Utils.ShowToast(TDKaiHu2.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Shows the overlay when the flag is false and hides it when true, then flips the flag, so the
	 * first call shows it and the second hides it.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
	
	/**
	 * 发送验证码计时器
	 * 
	 */
	class SendVerfyCodeTimer extends CountDownTimer {
		/**
		 * 
		 * @param millisInFuture
		 *            计时时间
		 * @param countDownInterval
		 *            计时间隔
		 */
		public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 计时完毕
		 */
		@Override
		public void onFinish() {
			// Restores the clickable label with its normal colour and text; onStop also calls this
			// directly to reset the label.
			sendCodeTV.setClickable(true);
			sendCodeTV.setTextColor(Color.parseColor("#e3bd85"));
			sendCodeTV.setText(R.string.send_verfycode);
		}

		/**
		 * 计时过程
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeTV.setClickable(false);
			sendCodeTV.setTextColor(Color.parseColor("#333333"));
			// Whole seconds left come from integer division, so 45300 ms reads as 45 followed by
			// the resend text; the label stays unclickable until onFinish.
			sendCodeTV.setText(millisUntilFinished / 1000 + getString(R.string.resend_verfycode));
		}
	}

	/**
	 * One timer per activity: 60 seconds in total, ticking once a second, started from the
	 * send-code tap.
	 */
	private SendVerfyCodeTimer	countTimer	= new SendVerfyCodeTimer(60000, 1000);

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling stops further ticks, and the direct onFinish() call resets the label, so
		// returning to the screen never shows a frozen count.
		countTimer.cancel();
		countTimer.onFinish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Each request method gates on this check; it returns true, so the input checks that stop a
	 * request live in onClick.
	 */
	private boolean checkForm(){
		
		return true;
	}
	
}
