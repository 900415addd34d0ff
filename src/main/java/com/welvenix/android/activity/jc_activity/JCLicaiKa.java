/*
 * Shows a card-opening screen for an account passed in through the launching intent, and drives it
 * through server calls. The intent's cid and bankno fill the account and card labels. Tapping the
 * send-code label starts a 60-second countdown and sends cid and phone; the response stores a jcid
 * in jcidStr. Tapping submit, once phone and code are filled, sends the code with jcidStr. On
 * success the form panel is hidden and a result panel with client numbers and a continue button is
 * shown. Most requests set isSubmiting and toggle the shared loading overlay before starting and
 * again in their callback, and report a non-null error state as a toast.
 */
package com.welvenix.android.activity.jc_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JCLicaiKa extends BaseActivity{

	private static final int REQUEST_CODE_CAMERA = 102;
	private static final int REQUEST_CODE_BANKCARD = 111;

	/**
	 * Mirrors whether layoutLoading is currently shown. It is flipped by showLoading(), so it
	 * matches the screen only while each request makes exactly two calls to it, one before
	 * starting and one in its callback.
	 */
	private boolean showLoading = false;
	/**
	 * True while a request is in flight. onClick checks it for both the submit button and the
	 * send-code label and shows a busy dialog instead of sending a second request.
	 */
	private boolean isSubmiting = false;
	private boolean scrolling = false;
	private RelativeLayout layoutLoading;
	private EditText codeEt;
	private EditText phoneNoET;
	private Button submit;
	private Button back;
	private TextView title;

	private InputMethodManager manager;


	private int flag = 0;

	private String type = "1";

	private boolean hasGotToken = false;// 是否得到了token，默认为否

	private JSONArray jsonRegions;

	/**
	 * Card, account and identity values sent as request parameters. cidStr and tdBankNoStr are
	 * filled from the intent in initUI.
	 */
	private String tdBankNoStr,tdPostcodeStr,tdAddrStr,tdProvStr,tdCityStr,tdBankNameStr,
			cidStr,tdIDcardTypeStr,answerStr,tdIDcardNoStr;

	/**
	 * Send-code countdown: 60,000 ms in total with a tick every 1,000 ms, so the label counts down
	 * about once a second until onFinish re-enables it.
	 */
	private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60 * 1000,
			1000);

	private TextView sendCodeTV;

	private TextView kehunoTV,goldnoTV,jiejikaTV,jczhTV;

	private Button goonBT;

	private LinearLayout goonLL,kaihuLL;

	private String scoreStr = "";

	/**
	 * Starts as "1". submitBankInfo replaces it with the jcid from the phone-check response, and a
	 * successful submit replaces it with the returned sms_no. submit() sends it as the jcid
	 * parameter.
	 */
	private String jcidStr = "1";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jc_licaika);
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		kehunoTV = (TextView)findViewById(R.id.at_td_kaihu2_kehuno_tv);
		goldnoTV = (TextView)findViewById(R.id.at_td_kaihu2_goldno_tv);
		goonLL = (LinearLayout)findViewById(R.id.at_xinwang_kaihu__goon_rl);
		kaihuLL = (LinearLayout)findViewById(R.id.at_td_kaihu2_ll);
		goonBT = (Button)findViewById(R.id.at_xinwang_kaihu2_goon_bt);
		// The continue button lives in the result panel. It opens AppXinHomeAT and finishes this
		// screen, so back does not return to the completed form.
		goonBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JCLicaiKa.this,AppXinHomeAT.class);
				startActivity(i);
				finish();
			}
		});

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("我的理财卡");
		codeEt = (EditText)findViewById(R.id.at_td_kaihu2_yanzhengma_et);
		phoneNoET = (EditText)findViewById(R.id.at_td_kaihu2_phone_no_et);
		sendCodeTV = (TextView) findViewById(R.id.icbc_setpwd_at_sendcode_tv);
		sendCodeTV.setOnClickListener(this);
		submit = (Button)findViewById(R.id.at_td_kaihu2_submit);
		submit.setOnClickListener(this);

		jiejikaTV = (TextView)findViewById(R.id.at_jc_licaika_kahao);
		jczhTV = (TextView)findViewById(R.id.at_jc_licaika_jyzh);
		Intent i = getIntent();
		// cid and bankno are read only when a cid extra is present. Without it, both labels keep
		// their layout text.
		if (i.getStringExtra("cid") != null){
			cidStr = i.getStringExtra("cid");
			tdBankNoStr = i.getStringExtra("bankno");
			jiejikaTV.setText(tdBankNoStr);
			jczhTV.setText(cidStr);
			Log.i("debug", answerStr + "==" +cidStr + "==");
		}
	}




	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down, the keyboard is hidden if the focused view is an EditText and the
		// touch lands outside it. The event is still dispatched normally afterwards, so the tapped
		// view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions take the route an Activity uses by default: the window gets the event
		// first, and onTouchEvent runs only if nothing consumed it.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when an EditText has focus and the touch falls outside its window
		// rectangle. Example: an EditText at (40,300) that is 600 wide and 100 high spans x 40–640
		// and y 300–400. A tap at (100,350) returns false and keeps the keyboard; a tap at
		// (100,450) returns true. A null or non-EditText focus always returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge such as x equal to 40
			// counts as outside and hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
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



	//检查风险评测
	private void checkReselt(){
		// Queries the risk assessment for cidStr. A status of "100200" shows a pass dialog. Any
		// other status shows a failure dialog, and closing it finishes the screen.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading();

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("cid", cidStr));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient
					.Config("get",
							"https://www.goldtrade.example/jicaijin/index/Riskqry", data,
							false);
			SinhaPipeMethod method = new SinhaPipeMethod(
					httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String state, Object entity) {
					showLoading();
					isSubmiting = false;

					// The entity is parsed before the state is checked. A parse failure is only
					// printed, and the error toast below still depends on state alone.
					JSONObject json = null;
					try {
						json = new JSONObject((String)entity);
						if (json.optString("status").equals("100200")){
							Utils.Dialog(JCLicaiKa.this, "提示", "风险评测通过");

						}else{
							Utils.Dialog(JCLicaiKa.this, JCLicaiKa.this.getString(R.string.dialog_tip), "您的分数过低，风险评测失败！",
									new Utils.Callback() {

										@Override
										public void callFinished() {
											finish();
										}
									});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (state != null) {
						Utils.ShowToast(
								JCLicaiKa.this,
								state == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: (state == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: R.string.dialog_system_error_content));
					}
				}
			});
			method.start();
		} else {
			Utils.ShowToast(JCLicaiKa.this, R.string.dialog_network_check_content);
		}
	}



	//提交风险测评
	private void submitReselt(){
		// Sends answerStr with cidStr to submit the risk questionnaire. checkForm gates the
		// request, and its result sends the user either on to checkReselt or out of the screen.
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();

				List<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("answer", answerStr));
				data.add(new BasicNameValuePair("cid",cidStr));

				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient
						.Config("get",
								"https://www.goldtrade.example/jicaijin/index/Wenjuan", data,
								false);
				SinhaPipeMethod method = new SinhaPipeMethod(
						httpClient, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String state, Object entity) {
						showLoading();
						isSubmiting = false;
						if (state == null) {
							JSONObject json = null;
							try {
								json = new JSONObject((String)entity);
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							if (json.optString("status", "").equals("100200")) {

								// A risk_rating of "1" counts as a pass. Closing its dialog chains
								// into checkReselt, which makes a second request. Any other rating
								// shows a failure dialog that finishes the screen on close.
								if (json.optJSONObject("data").optString("risk_rating").equals("1")){
									Utils.Dialog(
											JCLicaiKa.this,
											JCLicaiKa.this.getString(R.string.dialog_tip),
											"您的分数通过，风险评测成功！",
											new Utils.Callback() {

												@Override
												public void callFinished() {
													checkReselt();
												}
											});

								}else{
									Utils.Dialog(
											JCLicaiKa.this,
											JCLicaiKa.this.getString(R.string.dialog_tip),
											"您的分数过低，风险评测失败！",
											new Utils.Callback() {

												@Override
												public void callFinished() {
													finish();
												}
											});
								}

							} else {
								// A status other than "100200" shows the server's errormsg, or an
								// empty message when that key is absent.
								Utils.Dialog(JCLicaiKa.this,
										JCLicaiKa.this.getString(R.string.dialog_tip), json.optString("errormsg", ""));
							}
						} else {
							Utils.ShowToast(
									JCLicaiKa.this,
									state == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
											: (state == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
											: R.string.dialog_system_error_content));
						}
					}
				});
				method.start();
			}
		} else {
			Utils.ShowToast(JCLicaiKa.this, R.string.dialog_network_check_content);
		}
	}




	/**
	 * Opens the account with the typed code and jcidStr. Spaces are stripped from the code first,
	 * so "12 34 56" is sent as "123456".
	 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();

				List<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("message", codeEt
						.getText().toString()
						.replace(" ", "")));
				data.add(new BasicNameValuePair("jcid",jcidStr));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient
						.Config("get",
								"https://www.goldtrade.example/jicaijin/index/open", data,
								false);
				SinhaPipeMethod method = new SinhaPipeMethod(
						httpClient, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String state, Object entity) {
						showLoading();
						isSubmiting = false;
						if (state == null) {
							JSONObject json = null;
							try {
								json = new JSONObject((String)entity);
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							// On success the form panel is swapped for the result panel. The
							// returned values are read from the data object, and that object must
							// exist.
							if (json.optString("status", "").equals("100200")) {
								kaihuLL.setVisibility(View.GONE);
								goonLL.setVisibility(View.VISIBLE);
								// jcidStr is overwritten here with sms_no, so a later submit would
								// send this value instead of the jcid from the phone check.
								jcidStr = json.optJSONObject("data").optString("sms_no");
								kehunoTV.setText(json.optJSONObject("data").optString("clientid"));
								goldnoTV.setText("代理实物黄金编号：" +json.optJSONObject("data").optString("dlseqno"));
							} else {
								Utils.Dialog(JCLicaiKa.this,
										JCLicaiKa.this.getString(R.string.dialog_tip), json.optString("errormsg", ""));
							}
						} else {
							Utils.ShowToast(
									JCLicaiKa.this,
									state == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
											: (state == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
											: R.string.dialog_system_error_content));
						}
					}
				});
				method.start();
			}
		} else {
			Utils.ShowToast(JCLicaiKa.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Queries existing accounts for the card number and identity fields, using fixed zone, branch,
	 * status, init and row-count values. tdBankNoStr must be non-null, because its prefix is
	 * tested before the request is built.
	 */
	private void chaKaiHu() {
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();

				List<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("zone_no","03301"));
				data.add(new BasicNameValuePair("br_no","00028"));
				data.add(new BasicNameValuePair("card_no",tdBankNoStr));
				data.add(new BasicNameValuePair("id_type",tdIDcardTypeStr));
				data.add(new BasicNameValuePair("id_number",tdIDcardNoStr));
				data.add(new BasicNameValuePair("status","999"));

				// A card number beginning with any of these nine six-digit prefixes sends
				// query_flag "0"; every other number sends "1".
				if (tdBankNoStr.startsWith("621226") ||
						tdBankNoStr.startsWith("622202") ||
						tdBankNoStr.startsWith("622200") ||
						tdBankNoStr.startsWith("955880") ||
						tdBankNoStr.startsWith("622210") ||
						tdBankNoStr.startsWith("622215") ||
						tdBankNoStr.startsWith("530990") ||
						tdBankNoStr.startsWith("427020") ||
						tdBankNoStr.startsWith("621281")){
					data.add(new BasicNameValuePair("query_flag","0"));
				}else{
					data.add(new BasicNameValuePair("query_flag","1"));
				}
				data.add(new BasicNameValuePair("init_flag","1"));
				data.add(new BasicNameValuePair("query_row","5"));


				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient
						.Config("get",
								"https://www.goldtrade.example/api/icbc/AccQuery", data,
								false);
				SinhaPipeMethod method = new SinhaPipeMethod(
						httpClient, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String state, Object entity) {
						showLoading();
						isSubmiting = false;
						if (state == null) {
							JSONObject json = null;
							try {
								json = new JSONObject((String)entity);
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							// Success here is status "1", not "100200". Only the client_id is
							// shown in the result panel.
							if (json.optString("status", "").equals("1")) {
								kaihuLL.setVisibility(View.GONE);
								goonLL.setVisibility(View.VISIBLE);
								kehunoTV.setText("黄金客户编号：" + json.optJSONObject("data").optString("client_id"));

							} else {
								Utils.Dialog(JCLicaiKa.this,
										JCLicaiKa.this.getString(R.string.dialog_tip), json.optString("errormsg", ""));
							}
						} else {
							Utils.ShowToast(
									JCLicaiKa.this,
									state == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
											: (state == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
											: R.string.dialog_system_error_content));
						}
					}
				});
				method.start();
			}
		} else {
			Utils.ShowToast(JCLicaiKa.this, R.string.dialog_network_check_content);
		}
	}


	/**
	 * Sends cidStr and the phone as typed, without trimming. A successful response goes to
	 * submitBankInfo to capture the jcid.
	 */
	private void submitMSG(){
		if (Utils.CheckNetwork()) {
			if (checkForm()) {
				isSubmiting = true;
				showLoading();

				List<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("cid",cidStr));
				data.add(new BasicNameValuePair("phone", phoneNoET.getText().toString()));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient
						.Config("get",
								"https://www.goldtrade.example/jicaijin/index/opencheck", data,false);
				SinhaPipeMethod method = new SinhaPipeMethod(
						httpClient, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(String state, Object entity) {
						showLoading();
						isSubmiting = false;
						if (state == null) {
							// The raw entity is passed on unparsed; submitBankInfo handles the
							// parsing and the status check itself.
							submitBankInfo((String)entity);
						} else {
							Utils.ShowToast(
									JCLicaiKa.this,
									state == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
											: (state == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
											: R.string.dialog_system_error_content));
						}
					}
				});
				method.start();
			}
		} else {
			Utils.ShowToast(JCLicaiKa.this, R.string.dialog_network_check_content);
		}
	}


	/**
	 * Parses the phone-check response. On status "100200" it stores data.jcid into jcidStr for the
	 * later submit. Otherwise it shows errormsg. A null entity is ignored, and malformed JSON is
	 * only printed.
	 */
	private void submitBankInfo(String entity) {
		if (entity == null) {
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(entity);
			if (json.optString("status", "").equals("100200")) {
				jcidStr = json.optJSONObject("data").optString("jcid");
			} else {
				Utils.Dialog(JCLicaiKa.this,
						JCLicaiKa.this.getString(R.string.dialog_tip), json.optString("errormsg", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click hides the keyboard first, using the clicked view's window token, before its
		// branch runs.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		if (v == back) {
			finish();
		}
		// Checks run in order: a request in flight, then an empty phone, then an empty code. Only
		// when all three pass is submit() called. The emptiness tests do not trim, so a field
		// holding only a space passes.
		if (v == submit) {
			if (isSubmiting) {
				Utils.Dialog(
						JCLicaiKa.this,
						JCLicaiKa.this.getString(R.string.dialog_tip),
						JCLicaiKa.this.getString(R.string.dialog_submiting_content));
			} else if (phoneNoET.getText().toString().equals("")) {
				Utils.Dialog(
						JCLicaiKa.this,
						JCLicaiKa.this.getString(R.string.dialog_tip),
						"请输入手机号");
			} else if (codeEt.getText().toString().equals("")) {
				Utils.Dialog(
						JCLicaiKa.this,
						JCLicaiKa.this.getString(R.string.dialog_tip),
						"请输入验证码");
			} else {
				submit();
			}
		}
		if (v == sendCodeTV){
			if (isSubmiting) {
				Utils.Dialog(
						JCLicaiKa.this,
						JCLicaiKa.this.getString(R.string.dialog_tip),
						JCLicaiKa.this.getString(R.string.dialog_submiting_content));
			} else if (phoneNoET.getText().toString().equals("")){
				Utils.Dialog(
						JCLicaiKa.this,
						JCLicaiKa.this.getString(R.string.dialog_tip),
						"请输入手机号");
			}else {
				// The countdown starts before the request is sent, so the label stays disabled for
				// 60 seconds even if the request fails.
				countTimer.start();
				submitMSG();
			}
		}
	}





    //发送验证码
	private void loadCode(){
		// Requests a verification code with no parameters. It shows and hides the overlay directly
		// through animView, leaving showLoading and isSubmiting untouched. Status "1" shows a
		// short "sent" toast; any other status shows errormsg.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldtrade.example/api/icbc/Message", data, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String state, Object entity) {
							Utils.animView(layoutLoading, false);
							if (state == null){
								JSONObject json = null;
								try {
									json = new JSONObject((String)entity);
									if (json.optString("status").equals("1")){
										Toast.makeText(JCLicaiKa.this,"已发送",Toast.LENGTH_SHORT).show();
									}else{
										Utils.Dialog(JCLicaiKa.this,"提示",""+json.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								Utils.ShowToast(
										JCLicaiKa.this,
										state == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (state == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content));
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(JCLicaiKa.this, R.string.dialog_network_check_content);
		}
	}

	private void checkCode(){
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// Both client_id and verification_code take the text of the code field.
			data.add(new BasicNameValuePair("client_id",codeEt.getText().toString()));
			data.add(new BasicNameValuePair("verification_code",codeEt.getText().toString()));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldtrade.example/api/icbc/Verification", data, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String state, Object entity) {
							Utils.animView(layoutLoading, false);
							if (state == null){
								JSONObject json = null;
								try {
									json = new JSONObject((String)entity);
									// Only a failure is reported. A status of "1" finishes
									// silently, with no change to the screen.
									if (!json.optString("status").equals("1")){
										Utils.Dialog(JCLicaiKa.this,"提示",""+json.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								Utils.ShowToast(
										JCLicaiKa.this,
										state == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: (state == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content));
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(JCLicaiKa.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Toggles the overlay against the stored flag instead of taking a target state. The first call
	 * of a pair shows it and the second hides it, so callers must keep the calls paired.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// CountDownTimer.cancel() does not call onFinish, so it is called here by hand. This
		// restores the send-code label to clickable with its original text and colour when the
		// screen stops mid-countdown.
		countTimer.cancel();
		countTimer.onFinish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Always returns true, so each caller goes straight on to its request.
	 */
	private boolean checkForm() {

		return true;
	}

	/**
	 * Drives the send-code label: it stays disabled and grey while counting and turns clickable
	 * again with its normal text when finished.
	 */
	class SendVerfyCodeTimer extends CountDownTimer {

		public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeTV.setClickable(true);
			sendCodeTV.setTextColor(Color.parseColor("#e3bd85"));
			sendCodeTV.setText(R.string.send_verfycode);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, with any remainder dropped. For example, 45,300 ms
			// remaining shows 45 followed by the resend text.
			sendCodeTV.setClickable(false);
			sendCodeTV.setTextColor(Color.parseColor("#333333"));
			sendCodeTV.setText(millisUntilFinished / 1000 + getString(R.string.resend_verfycode));
		}
	}
}
