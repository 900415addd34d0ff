/*
 * Shows the current month's sign-in calendar, the bean count and a sign-in button, and reloads
 * them from the server every time the activity resumes. loadSignInfo reads the server's timestamp
 * to find the month, pads the grid so that day 1 lands under its weekday, and hands one
 * CalendarBean per day to the adapter. submitSign sends the sign-in request and, on success, grays
 * the button, shows the popup and reloads the calendar. The ifSignB flag, set from either reply,
 * blocks further sign-in requests from the button.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.CalendarAdapter;
import com.welvenix.android.bean.CalendarBean;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到日历的页面
 */
public class SignInCalendarActivity extends BaseActivity{
	private Button back,titleRightBT;
	private TextView title,qiandaoTV,jindouNumTV,zajindanTV,yaoyiyaoTV,todayMTV;
	private GridView signGV;
	private CalendarAdapter myCAdapter;
	private LinearLayout tanchuangLL;
	private RelativeLayout layoutLoading;
	/**
	 * One static client shared by every instance of this activity; loadSignInfo reconfigures it
	 * before each request, while submitSign builds its own client.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	/**
	 * Set true when the server reports today as signed or when a sign-in succeeds; nothing in this
	 * class sets it back to false.
	 */
	private boolean ifSignB = false;//本次是否签到
	//onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_calendar);
		initUI();


	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the initial calendar
		// load happens here rather than in initUI.
		loadSignInfo();
	}
	private void initUI(){
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("签到");

		myCAdapter = new CalendarAdapter(this);
		signGV = (GridView) findViewById(R.id.signin_gv);

		//弹窗
		tanchuangLL = (LinearLayout) findViewById(R.id.signin_calendar_tanchuang);
		tanchuangLL.setOnClickListener(this);
		jindouNumTV = (TextView) findViewById(R.id.signin_calendar_jindou_num_tv);
		qiandaoTV = (TextView) findViewById(R.id.sign_calendar_qiandao_tv);//签到
		qiandaoTV.setOnClickListener(this);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);//loading动画

		zajindanTV = (TextView) findViewById(R.id.signin_calendar_zajindan_tv);
		zajindanTV.setOnClickListener(this);
		yaoyiyaoTV = (TextView) findViewById(R.id.signin_calendar_yaoyiyao_tv);
		yaoyiyaoTV.setOnClickListener(this);
		todayMTV = (TextView) findViewById(R.id.signin_calendar_todaym_tv);

		titleRightBT = (Button) findViewById(R.id.include_title_right);
		titleRightBT.setOnClickListener(this);
		titleRightBT.setText("金豆兑换");
		// Clearing the background leaves the right title button showing only its text.
		titleRightBT.setBackground(null);


	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.include_title_back://返回
				finish();
				break;
			case R.id.signin_calendar_tanchuang://点击弹窗消息
				tanchuangLL.setVisibility(View.GONE);
				break; 
			case R.id.sign_calendar_qiandao_tv://签到
				// The request is sent only while ifSignB is false, so taps after signing in do
				// nothing.
				if(!ifSignB){
					submitSign();
				}
				break; 
			case R.id.signin_calendar_zajindan_tv://砸金蛋
				this.goActivity(ThrowEggs.class);
				break; 
			case R.id.signin_calendar_yaoyiyao_tv://摇一摇
				this.goActivity(LuckLottery.class);
				break; 
			case R.id.include_title_right://金豆兑换
				this.goActivity(MyBeansActivity.class);
				break; 

		}
	}
	//提交签到
	private void submitSign() {
		// Only a status of "1" changes the screen; the loadSignInfo call that follows refreshes
		// the grid and bean count so they include the new sign-in.
		if(Utils.CheckNetwork()){
			Utils.animView(layoutLoading,true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.goldshop.example/api/account/sign/",null, false);
			(new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errinfo, Object data) {
					Utils.animView(layoutLoading,false);
					if(errinfo == null){
						try {
							// A null body ends the callback with only the loading view hidden.
							if(data == null)return;
							JSONObject jsO = new JSONObject(data.toString());
							if(jsO.optString("status").equals("1")){
								ifSignB = true;
								qiandaoTV.setBackgroundResource(R.drawable.button_gray_round_bg);
								qiandaoTV.setText("已签到");
								tanchuangLL.setVisibility(View.VISIBLE);
								loadSignInfo();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						showError(errinfo);
					}

				}
			})).start();
		}else{
			Utils.Dialog(SignInCalendarActivity.this,R.string.Maijin_tip,R.string.dialog_network_check_content);
		}

	}
	//加载签到信息
	private void loadSignInfo() {
		if(Utils.CheckNetwork()){
			Utils.animView(layoutLoading,true);
			fragHttpClient.Config("get","https://www.goldshop.example/api/account/Signinfo",null, false);
			(new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errinfo, Object data) {
					Utils.animView(layoutLoading,false);
					if(errinfo == null){
						try {
							if(data == null)return;
							JSONObject jsO = new JSONObject((String) data);
							if(jsO.optString("status","").equals("1")){//请求成功
								if(jsO.optString("ifsign").equals("1")){//如果已签到
									ifSignB = true;
									qiandaoTV.setBackgroundResource(R.drawable.button_gray_round_bg);
									qiandaoTV.setText("已签到");
								}
								jindouNumTV.setText(jsO.optString("beansnum"));//金豆数量

								SimpleDateFormat sdfMMMM  = new SimpleDateFormat("yyyy年MM月");
								SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
								SimpleDateFormat sdfM = new SimpleDateFormat("MM");
								// Pattern "d" gives the day without a leading zero, e.g. "5"
								// rather than "05"; this string becomes the adapter's today
								// marker.
								SimpleDateFormat sdfD = new SimpleDateFormat("d");
								SimpleDateFormat sdfW = new SimpleDateFormat("EEEE");
								Date date = new Date();
								// timeline is read as whole seconds: appending "000" turns it into
								// milliseconds, e.g. "1500" becomes 1500000 ms.
								date.setTime(Long.parseLong(jsO.optString("timeline") + "000"));
								String dStr = sdfD.format(date);
								String wStr = sdfW.format(date);
								String MMMM = sdfMMMM.format(date);
								int year = Integer.parseInt(sdfY.format(date));
								// MM yields a 1-based month, so month-1 below converts it to
								// Calendar's 0-based month.
								int month = Integer.parseInt(sdfM.format(date));
								todayMTV.setText(MMMM);//月份

								//将一个月每天的签到状态加入
								String weekName[] = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
								final List<String> weekList = new ArrayList<>(Arrays.asList(weekName));
								// Calendar.getInstance and the formatters above use the device's
								// default time zone and locale.
								Calendar minMDate = Calendar.getInstance();
								minMDate.set(year,month-1,1);//将日历定位到要显示的月份的第一天
								JSONArray jsArray3 = jsO.optJSONArray("data");
								ArrayList<CalendarBean> data2 = new ArrayList<>();
								//初始化 data,每个月第一天之前得空出来
								for(int i = 0;i < minMDate.get(Calendar.DAY_OF_WEEK)-1;i++){//1号
									data2.add(new CalendarBean("0","0"));
								}
								// Days are added in the server's order, one cell each after the
								// padding; this loop needs "data" to be an array.
								for(int j = 0;j<jsArray3.length();j++){
									data2.add(new CalendarBean(jsArray3.optJSONObject(j).optString("date"),jsArray3.optJSONObject(j).optString("signin")));
								}

								// todayStr comes from the server's timeline, not from the device
								// clock.
								myCAdapter.todayStr = dStr;
								myCAdapter.data = data2;
								// Setting the adapter again on each load swaps in data2 as the
								// whole grid.
								signGV.setAdapter(myCAdapter);//绑定适配器

								Utils.animView(layoutLoading,false);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						showError(errinfo);
					}

				}
			})).start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}

	}

	/** Shows the timeout or get-data text for the client's own error codes, else the system error text. */
	private void showError(String errinfo) {
		int errRes = R.string.dialog_system_error_content;
		if (errinfo == SinhaPipeClient.ERR_TIME_OUT) {
			errRes = R.string.dialog_network_error_timeout;
		} else if (errinfo == SinhaPipeClient.ERR_GET_ERR) {
			errRes = R.string.dialog_network_error_getdata;
		}
		Utils.ShowToast(this, errRes);
	}

}
