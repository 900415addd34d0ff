/*
 * Shows a confirmation screen for redeeming an order priced per gram (the title reads 赎回), and
 * sends the redemption request when the user confirms. The order id and a JSON string of order
 * details arrive as Intent extras. initUI fills the text views from that JSON and starts a
 * one-second Timer whose task posts to a main-thread Handler; the handler counts down and closes
 * the screen when time runs out. Confirm calls getBuyBack only for a logged-in user, and the reply
 * either raises a dialog with the server's message or reveals the success layout, whose tap closes
 * the activity. onDestroy stops the timer and drops queued ticks.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Login;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuDongJCBuyBackSureActivity extends BaseActivity{
	/**
	 * Static, so one client is shared by every instance of this activity; each request first calls
	 * Config on it to set method, URL and parameters, then starts a SinhaPipeMethod.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private RelativeLayout layoutLoading;
	private Button back,rightBt;
	private TextView title,timeTV,zhanghuTV,shuhuijgTV,shuhuikzTV,moneyTV,feilvTV,feiyongTV,shijifeiyongTV,
		sureTV;
	private JSONArray dataArray;
	/**
	 * Seconds left on the countdown; each tick decrements it before rendering, so the first tick
	 * already shows 0:09.
	 */
	private int allTimeInt = 10;
	private Timer mTimer;  
	private TimerTask timerTask;
	/**
	 * Created in initUI, which runs from onCreate on the main thread, so messages posted by the
	 * TimerTask run handleMessage there and may update views.
	 */
	private Handler timeHandler;
	private LinearLayout successLL;
	/**
	 * Set from the Intent only when a "joid" extra is present; otherwise both stay empty and
	 * getBuyBack sends an empty order id.
	 */
	private String joidStr = "",dataStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhudong_jicun_gold_buyback_sure_at);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The null checks let destroy run even if initUI never created the timer or handler;
		// cancelling stops further ticks and removing messages drops any tick already queued.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (timeHandler != null) {
			timeHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	private void initUI() {
			layoutLoading = (RelativeLayout) findViewById(R.id.loading);
			back = (Button) findViewById(R.id.include_title_back);
			back.setOnClickListener(this);
			title = (TextView) findViewById(R.id.include_title_text);
			title.setText("赎回");
		timeTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_time_tv);
		zhanghuTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_zhanghu_tv);
		shuhuijgTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_shjg_tv);
		shuhuikzTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_shkz_tv);
		moneyTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_money_tv);
		feilvTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_feilv_tv);
		feiyongTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_feiyong_tv);
		shijifeiyongTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_sjsd_tv);
		sureTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_sure_tv);
		sureTV.setOnClickListener(this);
		//倒计时初始化
		timeHandler = new Handler(){ 
	            // Each message lowers allTimeInt by one, then renders minutes as allTimeInt / 60
	            // and seconds as allTimeInt % 60: starting from 10, the first tick gives 9 →
	            // "0:09". The tenth tick reaches 0, calls finish(), and still sets "0:00" because
	            // the method does not return after finish.
	            @Override 
	            public void handleMessage(Message msg) { super.handleMessage(msg);
	            //在这里执行刷新的逻辑操作
	            	allTimeInt--;
	            	int mTime = allTimeInt % 60;//秒
	            	if(allTimeInt < 1){
	            		finish();
	            	}
	            	// Seconds below 10 get a leading zero, e.g. 65 → "1:05" and 70 → "1:10"; the
	            	// time is wrapped in red font markup that Html.fromHtml renders.
	            	String timeStr = (mTime < 10) ? 
	            			"请在<font color = '#ff2520'>"+allTimeInt / 60 +":0"+allTimeInt % 60+"</big></font>内完成交易" :
	            			"请在<font color = '#ff2520'>"+allTimeInt / 60 +":"+allTimeInt % 60+"</big></font>内完成交易";
	            	timeTV.setText(Html.fromHtml(timeStr));
	            	
	            } 
		}; 
		mTimer = new Timer(); 
		timerTask = new TimerTask(){ 
	            @Override 
	            public void run() { 
	            	//需要做的事:发送消息 
	            	timeHandler.sendEmptyMessage(1); 
	            } 
		};
		// Delay 0 and period 1000 ms: the first tick fires at once, so the screen closes about
		// nine seconds after creation. The task runs on the Timer's own thread, which is why it
		// only posts a message instead of touching views.
		mTimer.schedule(timerTask, 0, 1000);
		successLL = (LinearLayout) findViewById(R.id.zhudong_jicun_gold_sure_at_seccess_ll);
		successLL.setOnClickListener(this);
		//接收Intent传来的数据
		Intent mIntent = getIntent();
		// The "joid" extra gates all parsing; "data" must then be a JSON object string whose
		// fields feed every row below.
		if(mIntent.getStringExtra("joid") != null){
			joidStr = mIntent.getStringExtra("joid");
			dataStr = mIntent.getStringExtra("data");
			try {
				JSONObject mObject = new JSONObject(dataStr);
				zhanghuTV.setText(""+mObject.optString("cardnum"));
				shuhuijgTV.setText(Utils.getICBCMoney(mObject.optString("price"))+"元/克");
				shuhuikzTV.setText(Utils.getDoubleFormate(mObject.optString("cash_count"))+"克");
				// Total is the unit price returned by Utils.getICBCMoney times the gram count,
				// e.g. "280.50" × "2" = 561.0, then formatted by Utils.getDoubleFormate.
				double allMoney = Double.parseDouble(Utils.getICBCMoney(mObject.optString("price"))) * Double.parseDouble(mObject.optString("cash_count"));
				moneyTV.setText(""+Utils.getDoubleFormate(allMoney+"")+"元");
				// fee_rate is divided by 10000 before the percent sign is appended: a value of
				// "50" is shown as "0.005%".
				feilvTV.setText(Double.parseDouble(mObject.optString("fee_rate"))/10000+"%");
				feiyongTV.setText(Utils.getICBCMoney(mObject.optString("cash_fee"))+"元");
				shijifeiyongTV.setText(Utils.getICBCMoney(mObject.optString("cash_amt"))+"元");
			} catch (JSONException e) {
				// Only the JSONObject constructor can throw JSONException here, so malformed data
				// leaves every row unset while the countdown keeps running.
				e.printStackTrace();
			}
		}
		
		
		
		
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
		// Back and a tap on the success layout both close the screen.
		case R.id.zhudong_jicun_gold_sure_at_seccess_ll:
			finish();
			break;
		case R.id.zhudong_jicun_gold_sure_at_sure_tv://确定
			// Without a login nothing is sent; the user is taken to Login and must tap confirm
			// again afterwards.
			if(Welvenix.APP.logined){
			//赎回请求
				getBuyBack();
			}else{
				goActivity(Login.class);
			}
			break;
		}
	}
	/**
	 * 赎回请求
	 */
	private void getBuyBack() {
		// With no network only a toast is shown and the loading view is never raised.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The single request parameter is the order id read from the Intent.
			params.add(new BasicNameValuePair("jicun_orderid", joidStr));
			fragHttpClient.Config("get","https://www.shop.example/jicaijin/index/Back", params, false);
			SinhaPipeMethod mMethod = new SinhaPipeMethod(fragHttpClient,new SinhaPipeMethod.MethodCallback() {
				
				// Timeout and fetch errors show the network-error toast. On every path the loading
				// indicator is hidden at the end.
				public void CallFinished(String error, Object result) {
					if (error != null) {
						if (error.equals(fragHttpClient.ERR_TIME_OUT)) {
							Utils.ShowToast(ZhuDongJCBuyBackSureActivity.this, R.string.dialog_network_error_timeout);
						} else if (error.equals(fragHttpClient.ERR_GET_ERR)) {
							Utils.ShowToast(ZhuDongJCBuyBackSureActivity.this, R.string.dialog_network_error_getdata);
						}
					} else {
						// Status "100404" shows a dialog with the server's errormsg and "100200"
						// reveals the success layout; any other status, an error string other than
						// the two client constants, or a null result leaves the screen as it was.
						if (result != null) {
							try {
								JSONObject mObject = new JSONObject((String) result);
								if (mObject.optString("status", "").equals("100404")) {
									Utils.Dialog(ZhuDongJCBuyBackSureActivity.this, "提示", mObject.optString("errormsg"));
								}else if(mObject.optString("status", "").equals("100200")){
									successLL.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
					Utils.animView(layoutLoading, false);
				}
			});
			mMethod.start();
		} else {
			Utils.ShowToast(ZhuDongJCBuyBackSureActivity.this,
					R.string.dialog_network_check_content);
		}

	}
	/**
	 * 请求企业列表
	 */
	private void loadGCList() {
		// Requests a list from the Enterpriselist endpoint with no parameters, using the same
		// static client, toasts and loading view as getBuyBack; a JSON reply is parsed and its
		// status read.
		if (Utils.CheckNetwork()) {
				Utils.animView(layoutLoading, true);
				fragHttpClient.Config("get","https://www.shop.example/api/Enterpriserepo/Enterpriselist", null, false);
				SinhaPipeMethod mMethod = new SinhaPipeMethod(fragHttpClient,new SinhaPipeMethod.MethodCallback() {
					
					public void CallFinished(String error, Object result) {
						if (error != null) {
							if (error.equals(fragHttpClient.ERR_TIME_OUT)) {
								Utils.ShowToast(ZhuDongJCBuyBackSureActivity.this, R.string.dialog_network_error_timeout);
							} else if (error.equals(fragHttpClient.ERR_GET_ERR)) {
								Utils.ShowToast(ZhuDongJCBuyBackSureActivity.this, R.string.dialog_network_error_getdata);
							}
						} else {
							if (result != null) {
								try {
									JSONObject mObject = new JSONObject((String) result);
								if (mObject.optString("status", "").equals("1")) {
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						Utils.animView(layoutLoading, false);
					}
				});
				mMethod.start();
			} else {
				Utils.ShowToast(ZhuDongJCBuyBackSureActivity.this,
						R.string.dialog_network_check_content);
			}

	}
}
