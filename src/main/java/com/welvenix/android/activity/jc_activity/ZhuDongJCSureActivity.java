/*
 * Shows a confirmation screen for buying gold by weight (title "主动积存"), fed by Intent extras:
 * "joid" is the order id, "data" a JSON object of price, amount, fee and grams, and "cardnum" the
 * account shown. initUI fills the rows and starts a one-second Timer whose task posts to a
 * main-thread Handler; after ten ticks the countdown reaches zero and the activity finishes.
 * Confirm sends getYVBuy only for a logged-in user. A "100200" status reveals the success layout,
 * whose tap hides it and closes the screen, while "100404" shows the server's message. onDestroy
 * stops the timer and clears queued ticks.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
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

public class ZhuDongJCSureActivity extends BaseActivity{
	/**
	 * Static, so one client serves every instance of this activity and is reconfigured by Config
	 * before each request.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private RelativeLayout layoutLoading;
	private Button back,rightBt;
	private TextView title,timeTV,zhanghuTV,yueTV,jiageTV,moneyTV,feilvTV,feiyongTV,kezhongTV,
		sureTV;
	private JSONArray dataArray;
	/**
	 * Countdown seconds; decremented before display, so the first tick shows 0:09 and the tenth
	 * finishes the activity.
	 */
	private int allTimeInt = 10;
	private Timer mTimer;  
	private TimerTask timerTask;
	private Handler timeHandler;
	private LinearLayout successLL;
	private String joidStr = "",dataStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhudong_jicun_gold_sure_at);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Relies on initUI having created both objects; cancelling the timer and clearing the
		// handler's queue stop countdown ticks after destroy.
		mTimer.cancel();
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void initUI() {
			layoutLoading = (RelativeLayout) findViewById(R.id.loading);
			back = (Button) findViewById(R.id.include_title_back);
			back.setOnClickListener(this);
			title = (TextView) findViewById(R.id.include_title_text);
			title.setText("主动积存");
		timeTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_time_tv);
		zhanghuTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_zhanghu_tv);
		yueTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_yue_tv);
		jiageTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_jiage_tv);
		moneyTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_money_tv);
		feilvTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_feilv_tv);
		feiyongTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_feiyong_tv);
		kezhongTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_kezhong_tv);
		sureTV =(TextView) findViewById(R.id.zhudong_jicun_gold_sure_at_sure_tv);
		sureTV.setOnClickListener(this);
		successLL = (LinearLayout) findViewById(R.id.zhudong_jicun_gold_sure_at_seccess_ll);
		successLL.setOnClickListener(this);
		//倒计时初始化
		timeHandler = new Handler(){ 
	            // Runs on the main thread because the Handler is created there. Each message
	            // lowers allTimeInt by one and renders minutes:seconds, e.g. 9 → "0:09". At 0 it
	            // calls finish() and still renders "0:00".
	            @Override 
	            public void handleMessage(Message msg) { super.handleMessage(msg);
	            //在这里执行刷新的逻辑操作
	            	allTimeInt--;
	            	int mTime = allTimeInt % 60;//秒
	            	if(allTimeInt < 1){
	            		finish();
	            	}
	            	// Seconds under 10 get a leading zero: 65 would render "1:05", 70 renders
	            	// "1:10".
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
		// The first tick fires immediately, then one every 1000 ms on the Timer thread, where only
		// the message post happens.
		mTimer.schedule(timerTask, 0, 1000);
		//接收Intent传来的数据
		Intent mIntent = getIntent();
		// Parsing runs only when "joid" is present; unlike the other rows, the account number
		// comes from its own "cardnum" extra, not from the JSON.
		if(mIntent.getStringExtra("joid") != null){
			joidStr = mIntent.getStringExtra("joid");
			dataStr = mIntent.getStringExtra("data");
			try {
				JSONObject mObject = new JSONObject(dataStr);
				zhanghuTV.setText(mIntent.getStringExtra("cardnum"));
				jiageTV.setText(Utils.getICBCMoney(mObject.optString("price"))+"元/克");
				moneyTV.setText(Utils.getICBCMoney(mObject.optString("cash_amount"))+"元");
				// fee_rate is divided by 10000 and shown with a percent sign: "30" → "0.003%".
				feilvTV.setText(Double.parseDouble(mObject.optString("fee_rate"))/10000+"%");
				feiyongTV.setText(Utils.getICBCMoney(mObject.optString("cash_fee"))+"元");
				// The gram count is shown as received, without Utils formatting.
				kezhongTV.setText(mObject.optString("cash_count")+"克");
			} catch (JSONException e) {
				// Only the JSONObject constructor can throw JSONException here, so bad "data"
				// leaves every row blank while the countdown continues.
				e.printStackTrace();
			}
		}
		
		Log.i("jc_test","艾迪"+joidStr);
		
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		// Without a login nothing is sent and the user is taken to Login; confirm must be tapped
		// again afterwards.
		case R.id.zhudong_jicun_gold_sure_at_sure_tv: //确定
			//判断是否登录
			if(Welvenix.APP.logined){
				//请求
				getYVBuy();
			}else{
				goActivity(Login.class);
			}
			break;
		// Tapping the success layout hides it and closes the screen.
		case R.id.zhudong_jicun_gold_sure_at_seccess_ll:
			successLL.setVisibility(View.GONE);
			finish();
			break;
		}
	}
	/**
	 * 购金请求
	 */
	private void getYVBuy() {
		// With no network only a toast appears, and the loading view is not raised.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The order id from the Intent is the single request parameter; an empty string is
			// sent if no "joid" extra arrived.
			params.add(new BasicNameValuePair("jicun_orderid", joidStr));
			fragHttpClient.Config("get","https://www.shop.example/jicaijin/index/Buy", params, false);
			SinhaPipeMethod mMethod = new SinhaPipeMethod(fragHttpClient,new SinhaPipeMethod.MethodCallback() {
				
				// Errors show the network-error toast. The loading indicator is hidden on every path.
				public void CallFinished(String error, Object result) {
					if (error != null) {
						if (error.equals(fragHttpClient.ERR_TIME_OUT)) {
							Utils.ShowToast(ZhuDongJCSureActivity.this, R.string.dialog_network_error_timeout);
						} else if (error.equals(fragHttpClient.ERR_GET_ERR)) {
							Utils.ShowToast(ZhuDongJCSureActivity.this, R.string.dialog_network_error_getdata);
						}
					} else {
						if (result != null) {
							try {
								JSONObject mObject = new JSONObject((String) result);
								// Only "100404" and "100200" change the screen; other statuses,
								// unknown error strings and a null result leave it unchanged apart
								// from hiding the loading view.
								if (mObject.optString("status", "").equals("100404")) {
									Utils.Dialog(ZhuDongJCSureActivity.this, "提示", mObject.optString("errormsg"));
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
			Utils.ShowToast(ZhuDongJCSureActivity.this,
					R.string.dialog_network_check_content);
		}

	}
}
