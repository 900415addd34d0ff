/*
 * Drives the account screen: on every resume it shows a logged-in or logged-out layout and starts
 * asynchronous requests for the user profile, the membership-card status and whether the in-house
 * purchase tile should appear. Each request follows the same pattern: check the network, show the
 * loading overlay, configure a SinhaPipeClient, and hand it with a callback to a SinhaPipeMethod.
 * The callback hides the overlay, parses the JSON reply and updates views, or maps the error to a
 * toast. Profile results are copied into SharedPreferences and into static fields on MainActivity.
 * Every clickable view routes to onClick, which opens other screens and sends the user to Login
 * for most entries when no session exists.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.fragment.FourFragment;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.RoundImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account screen; the listeners it registers with `this` rely on BaseActivity dispatching clicks
 * to the onClick override at the end of the class.
 */
public class ZhanghuAt extends BaseActivity{
	/**
	 * Kept as a field so the anonymous callbacks and dialogs below can reach the activity;
	 * onResume sets it again if it is ever null.
	 */
	private Context myContext;
	private View rootView;
	private Button about;
	private ProgressBar pb;
	private ImageView img,wuyoukaIV,huiyuanIV;
	private RoundImageView avatar;
	private RelativeLayout priceRemind;
	private TextView userName, beanNums, goldWeights, freeWeights, frezonWeights, messageNums,
			physicalGold, pagerGold, goldMortgage, remainNums;
	private LinearLayout notLoginLayout, loginedLayout, infoLayout, changeGoldRecords,
			buyGoldRecords, saleGoldRecords, monthGoldRecords, activeRecords;
	private RelativeLayout layoutLoading, messageLayout,tijinCardRL,
			saleGold, mortgageGold, luckGold,zhiGold,bar_back,
			luckLottery, checkin,neigou,messageNumsLayout,myCoupons,bankManage,autherName;
	/**
	 * Push-notification preference taken from the profile reply's "ifpush" value; it stays "0"
	 * until loadInfo succeeds, and onClick forwards it to the price-reminder screen under the key
	 * "push".
	 */
	private String ifPush="0";
	/**
	 * Busy flag shared by every request in this class: each request sets it true when it starts
	 * and its callback sets it false. The check-in entry in onClick reads it to refuse navigation
	 * while a request is in flight.
	 */
	private boolean isSubmiting = false;
	/**
	 * This and the next three strings are formatted gold amounts filled in by loadInfo from the
	 * "gold", "gold_happi", "rebateall" and "rebate" profile values; they stay null until the
	 * first successful profile load.
	 */
	private String myGoldStr;
	private String suishouZhuanStr;
	private String leijiStr;
	private String zuoriStr;
	private RelativeLayout fourIndaoRL1,fourIndaoRL2;
	/**
	 * Bean count from the last profile load, kept so that a successful sign-in can show the count
	 * plus one without fetching the profile again.
	 */
	private int beans=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanghu_at);
		// Only view lookup and listener wiring happens at creation; all server data is requested
		// from onResume, so it is fetched again every time the screen returns to the foreground.
		initUI();
	}
	/**
	 * Binds every view field by id and registers listeners. Every field that onClick compares must
	 * be assigned here, because onClick matches views by reference; an unassigned field would be
	 * null and never match.
	 */
	private void initUI() {
		myContext=this;
		//title_back
		Button title_back=(Button) findViewById(R.id.zhanghu_at_title_back);
		// The title-bar back button only finishes this activity and does not return a result.
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhanghuAt.this.finish();
			}
		});
		//抽奖剩余次数
		remainNums=(TextView) findViewById(R.id.four_luck_lottery_remain_nums);
		//贴金卡
		tijinCardRL=(RelativeLayout)findViewById(R.id.four_tijin_card_rl);
		// Passing `this` sends the click to onClick, which finds the tapped view by comparing it
		// with the stored fields.
		tijinCardRL.setOnClickListener(this);
		
		//无忧卡
		wuyoukaIV=(ImageView)findViewById(R.id.four_wuyouka_iv);
		wuyoukaIV.setOnClickListener(this);
		//会员标志
		huiyuanIV=(ImageView)findViewById(R.id.zhanghu_at_huiyuan_iv);
		huiyuanIV.setOnClickListener(this);
		//黄金价格提醒
		priceRemind=(RelativeLayout)findViewById(R.id.four_gold_price_remind);
		priceRemind.setOnClickListener(this);
		//银行卡管理
		bankManage=(RelativeLayout)findViewById(R.id.four_bank);
		bankManage.setOnClickListener(this);
		//进行自行认证
		autherName=(RelativeLayout)findViewById(R.id.four_auther_name);
		autherName.setOnClickListener(this);
		//引导
		fourIndaoRL1=(RelativeLayout)findViewById(R.id.four_yindao_rl);
		// Both guide overlays are plain views that onClick hides on tap; nothing here records that
		// they were dismissed, so they come back visible whenever the layout is inflated again.
		fourIndaoRL1.setOnClickListener(this);
		fourIndaoRL2=(RelativeLayout)findViewById(R.id.four_yindao_rl2);
		fourIndaoRL2.setOnClickListener(this);
		// Init layouts
				layoutLoading = (RelativeLayout) findViewById(R.id.loading);
				// Init titlebar
				messageLayout = (RelativeLayout) findViewById(R.id.four_title_message_layout);
				messageLayout.setOnClickListener(this);
				messageNumsLayout=(RelativeLayout) findViewById(R.id.four_title_message_numbers_layout);
				messageNums = (TextView) findViewById(R.id.four_title_message_numbers);
				about = (Button) findViewById(R.id.four_title_about);
				about.setOnClickListener(this);
				// Init info layouts
				notLoginLayout = (LinearLayout) findViewById(R.id.four_not_login_layout);
				notLoginLayout.setOnClickListener(this);
				loginedLayout = (LinearLayout) findViewById(R.id.four_logined_layout);
				infoLayout = (LinearLayout) findViewById(R.id.four_logined_user_info_layout);
				infoLayout.setOnClickListener(this);
				avatar = (RoundImageView) findViewById(R.id.four_logined_user_avatar);
				pb = (ProgressBar) findViewById(R.id.four_logined_user_avatar_bar);
				userName = (TextView) findViewById(R.id.four_logined_user_name);
				beanNums = (TextView) findViewById(R.id.four_logined_user_beans_numer);
				goldWeights = (TextView) findViewById(R.id.four_logined_user_gold_weight);
				freeWeights = (TextView) findViewById(R.id.four_logined_user_gold_free_weight);
				frezonWeights = (TextView) findViewById(R.id.four_logined_user_gold_frezon_weight);
				changeGoldRecords = (LinearLayout) findViewById(R.id.four_change_gold_records);
				changeGoldRecords.setOnClickListener(this);
				buyGoldRecords = (LinearLayout) findViewById(R.id.four_buy_gold_records);
				buyGoldRecords.setOnClickListener(this);
				saleGoldRecords = (LinearLayout) findViewById(R.id.four_sale_gold_records);
				saleGoldRecords.setOnClickListener(this);
				monthGoldRecords = (LinearLayout) findViewById(R.id.four_month_gold_records);
				monthGoldRecords.setOnClickListener(this);
				activeRecords = (LinearLayout) findViewById(R.id.four_active_records);
				activeRecords.setOnClickListener(this);
				physicalGold = (TextView) findViewById(R.id.four_physical_gold);
				pagerGold = (TextView) findViewById(R.id.four_pager_gold);
				goldMortgage = (TextView) findViewById(R.id.four_gold_mortgage);
				// Init panels
				saleGold = (RelativeLayout) findViewById(R.id.four_sale_gold);
				saleGold.setOnClickListener(this);
				mortgageGold = (RelativeLayout) findViewById(R.id.four_mortgage_gold);
				mortgageGold.setOnClickListener(this);
				luckGold = (RelativeLayout) findViewById(R.id.four_luck_gold);
				luckGold.setOnClickListener(this);
				luckLottery = (RelativeLayout) findViewById(R.id.four_luck_lottery);
				luckLottery.setOnClickListener(this);
				checkin = (RelativeLayout) findViewById(R.id.four_checkin);
				checkin.setOnClickListener(this);
				//内购
				neigou=(RelativeLayout)findViewById(R.id.four_nei_gou);
				neigou.setOnClickListener(this);
				//我的优惠券
				myCoupons=(RelativeLayout)findViewById(R.id.four_my_coupons);
				myCoupons.setOnClickListener(this);
				//生息赚金
				zhiGold=(RelativeLayout)findViewById(R.id.four_zhi_gold);
				zhiGold.setOnClickListener(this);
				bar_back=(RelativeLayout)findViewById(R.id.four_bar_back);
				bar_back.setOnClickListener(this);
				// The egg tile has its own listener and is not stored in a field, so onClick never
				// sees it and it opens its screen without a login check.
				findViewById(R.id.four_za_jindan).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goActivity(ThrowEggs.class);
					}
				});
				//初始化引导
				img=(ImageView) findViewById(R.id.four_img);
				// Init layouts
				layoutLoading = (RelativeLayout) findViewById(R.id.loading);
				// Init titlebar
				messageLayout = (RelativeLayout) findViewById(R.id.four_title_message_layout);
				messageLayout.setOnClickListener(this);
				messageNumsLayout=(RelativeLayout) findViewById(R.id.four_title_message_numbers_layout);
				messageNums = (TextView) findViewById(R.id.four_title_message_numbers);
				// Init info layouts
				notLoginLayout = (LinearLayout) findViewById(R.id.four_not_login_layout);
				notLoginLayout.setOnClickListener(this);
				loginedLayout = (LinearLayout) findViewById(R.id.four_logined_layout);
				infoLayout = (LinearLayout) findViewById(R.id.four_logined_user_info_layout);
				infoLayout.setOnClickListener(this);
				avatar = (RoundImageView) findViewById(R.id.four_logined_user_avatar);
				pb = (ProgressBar) findViewById(R.id.four_logined_user_avatar_bar);
				userName = (TextView) findViewById(R.id.four_logined_user_name);
				beanNums = (TextView) findViewById(R.id.four_logined_user_beans_numer);
				goldWeights = (TextView) findViewById(R.id.four_logined_user_gold_weight);
				freeWeights = (TextView) findViewById(R.id.four_logined_user_gold_free_weight);
				frezonWeights = (TextView) findViewById(R.id.four_logined_user_gold_frezon_weight);
				changeGoldRecords = (LinearLayout) findViewById(R.id.four_change_gold_records);
				changeGoldRecords.setOnClickListener(this);
				buyGoldRecords = (LinearLayout) findViewById(R.id.four_buy_gold_records);
				buyGoldRecords.setOnClickListener(this);
				saleGoldRecords = (LinearLayout) findViewById(R.id.four_sale_gold_records);
				saleGoldRecords.setOnClickListener(this);
				monthGoldRecords = (LinearLayout) findViewById(R.id.four_month_gold_records);
				monthGoldRecords.setOnClickListener(this);
				activeRecords = (LinearLayout) findViewById(R.id.four_active_records);
				activeRecords.setOnClickListener(this);
				physicalGold = (TextView) findViewById(R.id.four_physical_gold);
				pagerGold = (TextView) findViewById(R.id.four_pager_gold);
				goldMortgage = (TextView) findViewById(R.id.four_gold_mortgage);
				// Init panels
				saleGold = (RelativeLayout) findViewById(R.id.four_sale_gold);
				saleGold.setOnClickListener(this);
				mortgageGold = (RelativeLayout) findViewById(R.id.four_mortgage_gold);
				mortgageGold.setOnClickListener(this);
				luckGold = (RelativeLayout) findViewById(R.id.four_luck_gold);
				luckGold.setOnClickListener(this);
				luckLottery = (RelativeLayout) findViewById(R.id.four_luck_lottery);
				luckLottery.setOnClickListener(this);
				checkin = (RelativeLayout) findViewById(R.id.four_checkin);
				checkin.setOnClickListener(this);
				//内购
				neigou=(RelativeLayout)findViewById(R.id.four_nei_gou);
				neigou.setOnClickListener(this);
				//我的优惠券
				myCoupons=(RelativeLayout)findViewById(R.id.four_my_coupons);
				myCoupons.setOnClickListener(this);
				//生息赚金
				zhiGold=(RelativeLayout)findViewById(R.id.four_zhi_gold);
				zhiGold.setOnClickListener(this);
				findViewById(R.id.four_za_jindan).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goActivity(ThrowEggs.class);
					}
				});
				//初始化引导
				img=(ImageView) findViewById(R.id.four_img);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking begins here and is closed in onPause. Both calls use the
		// FourFragment name and class, so this activity is counted under that page.
		MobclickAgent.onPageStart("FourFragment");
		StatService.onResume(FourFragment.class);
		// Guards the context used by callbacks and dialogs. onCreate already sets it, so this only
		// matters if the field has been cleared.
		if (myContext == null) {
			myContext = this;
		}
		// With a session, the logged-in layout is shown and two requests start together: profile
		// and membership card. Both share isSubmiting and the loading overlay, so whichever
		// finishes first clears them.
		if (Welvenix.APP.logined) {
			notLoginLayout.setVisibility(View.GONE);
			loginedLayout.setVisibility(View.VISIBLE);
			loadInfo();
			ifOpenWuYou();				
		} else {
			// Without a session, the card image is reset to its inactive drawable and the member
			// and unread badges are hidden. This keeps data from an earlier logged-in visit off
			// the screen.
			wuyoukaIV.setBackgroundResource(R.drawable.wuyouwkt);
			huiyuanIV.setVisibility(View.GONE);
			notLoginLayout.setVisibility(View.VISIBLE);
			loginedLayout.setVisibility(View.GONE);
			messageNumsLayout.setVisibility(View.GONE);
		}
		// The purchase-tile check runs whether or not the user is logged in, so the tile's
		// visibility is always settled by the server.
		loadIfShow();
		
	}
	/**
	 * Asks the server whether the in-house purchase tile should appear. A reply with status "1"
	 * shows and enables it. Any other status makes it INVISIBLE, so it still takes its space, and
	 * disabled, so taps are ignored. A JSON parse failure is only printed, leaving the tile in its
	 * previous state.
	 */
	private void loadIfShow() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);		
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.gold-app.example/api/product/Ifshow", null, false);
			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					// The overlay is hidden first, so it disappears on every outcome, including an
					// error reply or unparseable data.
					Utils.animView(layoutLoading, false);
					if (error == null) {
						if (data != null) {
							JSONObject json;
							try {
								json = new JSONObject(data.toString());
								if (json.optString("status").equals("1")){
									neigou.setVisibility(View.VISIBLE);
									neigou.setEnabled(true);
								}
								else {
									neigou.setVisibility(View.INVISIBLE);
									neigou.setEnabled(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Errors are compared by reference with the client's constants. For
						// example, ERR_TIME_OUT picks the timeout text and the second test leaves
						// it unchanged. ERR_GET_ERR overrides to the get-data text. Any other
						// error string gives the generic system-error text.
						int message = ((error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						message = ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: message);
						Utils.ShowToast(myContext, message);
					}
				}
			};
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, callback);
			method.start();
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Sends the app's version string and a fixed "equipment" value to the version endpoint. The
	 * raw reply goes to the String overload below, and failures give the usual error toast.
	 */
	private void checkVersion() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("version", Welvenix.APP.VERSION));
			params.add(new BasicNameValuePair("equipment", "2"));
			httpClient.Config("get", "https://www.gold-app.example/api/passport/Verify_version", params, false);
			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					Utils.animView(layoutLoading, false);
					if (error == null) {
						// The reply is cast to String, so a data object of any other type would
						// throw a ClassCastException here, outside the overload's try block.
						checkVersion((String) data);
					} else {
						int message = ((error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						message = ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: message);
						Utils.ShowToast(myContext, message);
					}
				}
			};
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, callback);
			method.start();
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Shows an update prompt only when the reply parses and its "status" is "0". A null reply or
	 * any other status does nothing. Confirming opens the download page with a VIEW intent;
	 * cancelling runs an empty callback. Any exception, including bad JSON, is printed and
	 * swallowed.
	 */
	private void checkVersion(String data) {
		try {
			if ((data != null)
					&& new JSONObject(data).optString("status", "").equals("0")) {
				Utils.Dialog(myContext, getString(R.string.dialog_tip), getString(R.string.dialog_download_update),
						new Utils.Callback() {
							@Override
							public void callFinished() {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri contentUrl = Uri.parse("https://www.gold-app.example/"
										+ "partner/activity/downandroid/source/appup");
								intent.setData(contentUrl);
								startActivity(intent);
							}
						}, new Utils.Callback() {
							@Override
							public void callFinished() {
							}
						}, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Ends the analytics page session opened in onResume, using the same page name and class.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FourFragment");
		StatService.onPause(FourFragment.class);
	}
	/**
	 * Fetches the full user profile (opt=all) and spreads it over the screen, two
	 * SharedPreferences files and static fields on MainActivity. A status other than "1" is
	 * treated as an invalid session and leads to logout.
	 */
	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opt", "all"));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.gold-app.example/api/passport/getuser/", params,
					false);
			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (error == null) {
						if (data != null) {
							JSONObject json;
							try {
								json = new JSONObject(data.toString());
								if (json.optString("status").equals("1")) {
									Log.i("lsj_test", "用户");
									// The unread count arrives as a string. A value above zero
									// shows the badge with that text, for example "3"; zero hides
									// it. A non-numeric value would throw a NumberFormatException,
									// which the JSONException handler does not catch.
									if(Integer.valueOf(json.optString("messageifread"))>0){
										messageNumsLayout.setVisibility(View.VISIBLE);
										messageNums.setText(json.optString("messageifread"));
									}
									else{
										messageNumsLayout.setVisibility(View.GONE);
									}
									// The phone number is written to the "phoneNum" preferences
									// file on every successful load, replacing the previous value.
									String phoneNum=json.optJSONObject("user").optString("phone");
									SharedPreferences sp=getSharedPreferences("phoneNum", MODE_PRIVATE);
									SharedPreferences.Editor edit=sp.edit();
									edit.putString("phoneNum", phoneNum);
									edit.commit();
									//设置显示用户名字
									SharedPreferences spName=myContext.getSharedPreferences("NickName", MODE_PRIVATE);
									// The "nc" flag in the "NickName" preferences picks the name
									// order. A missing or empty value becomes "-1", so anything
									// other than "Y" uses the real-name-first order.
									String ifNC=spName.getString("nc", "");
									if(ifNC==null||ifNC.equals("")){
										ifNC="-1";
									}
									// With "Y", the first non-empty of nickname, name and phone is
									// shown. Otherwise the order is name, nickname, phone. For
									// example, a user with nickname "Gold" and name "Li" sees
									// "Gold" with the flag and "Li" without it. If all three are
									// empty, the previous text stays.
									if(ifNC.equals("Y")){
										if(!json.optJSONObject("user").optString("nickname").equals("")){
											userName.setText(json.optJSONObject("user").optString("nickname"));
										}else if(!json.optJSONObject("user").optString("name").equals("")){
											userName.setText(json.optJSONObject("user").optString("name"));
										}else if(!json.optJSONObject("user").optString("phone").equals("")){
											userName.setText(json.optJSONObject("user").optString("phone"));
										}
									}else{
										if(!json.optJSONObject("user").optString("name").equals("")){
											userName.setText(json.optJSONObject("user").optString("name"));
										}else if(!json.optJSONObject("user").optString("nickname").equals("")){
											userName.setText(json.optJSONObject("user").optString("nickname"));
										}else if(!json.optJSONObject("user").optString("phone").equals("")){
											userName.setText(json.optJSONObject("user").optString("phone"));
											phoneNum=json.optJSONObject("user").optString("phone");
										}
									}
									// Cached for submitSign. A non-numeric "beans" value would
									// throw NumberFormatException here and stop the rest of this
									// update.
									beans=Integer.valueOf(json.optJSONObject("user").optString("beans"));
									new DecimalFormat("######0.000");
									new DecimalFormat("######0.00");
									Log.i("lsj_test", "头像1"+json.optJSONObject("user").optString("header"));
									//全局变量设置存值
									if(json.optJSONObject("user").optString("header")!=null){
										String header=json.optJSONObject("user").optString("header");
										SharedPreferences sp1=getSharedPreferences("userHead", MODE_PRIVATE);
										SharedPreferences.Editor edit1=sp1.edit();
										edit1.putString("userHead", header);
										edit1.commit();	
										loadAvatar(header);
									}
									// These strings are only stored in fields; no view in this
									// class is updated from them.
									myGoldStr=Utils.getDoubleFormate3(
											json.optJSONObject("user").optString("gold"));
									suishouZhuanStr=Utils.getDoubleFormate3(
											json.optJSONObject("user").optString("gold_happi"));
									String realGoldStr=json.optJSONObject("user").optString("gold_usable");
									String frez=json.optJSONObject("user").optString("gold_frozen");
									// Total gold is usable plus frozen, for example "1.5" and
									// "0.25" give 1.75, published as MainActivity.realGold. An
									// empty or non-numeric value throws NumberFormatException.
									double real=Double.valueOf(realGoldStr)+Double.valueOf(frez);
									MainActivity.realGold=real;
									
									
									String paperStr=json.optJSONObject("user").optString("gold_usable_lowrates");
									String paperFrez=json.optJSONObject("user").optString("gold_usable_lowrates_frozen");
									// The same sum for the low-rate balance. For example, "2" and
									// "0.5" give 2.5 in MainActivity.paperGold.
									double paperGold=Double.valueOf(paperStr)+Double.valueOf(paperFrez);
									MainActivity.paperGold=paperGold;
									String adaStr=Utils.formatString3(json.optJSONObject("user")
							       .optString("gold_happi"));
									// The "gold_happi" amount is formatted by Utils.formatString3
									// and then parsed back to a double, so the formatted text must
									// stay parseable by Double.parseDouble.
									MainActivity.suishouzanGole=Double.parseDouble(adaStr);
									ifPush=json.optJSONObject("user").optString("ifpush");
									zuoriStr=Utils.getDoubleFormate(
											json.optJSONObject("user").optString("rebate"));
									leijiStr=Utils.getDoubleFormate(
											json.optJSONObject("user").optString("rebateall"));
								} else {
									// A failed status shows the server's errormsg. The callback in
									// the last position logs the session out and opens Login, so
									// dismissing this dialog ends the session.
									Utils.Dialog(myContext, getString(R.string.Maijin_tip),
											json.optString("errormsg"), null, null,
											new Utils.Callback() {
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
						int message = ((error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						message = ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: message);
						Utils.ShowToast(myContext, message);
					}
				}
			};
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, callback);
			method.start();
		} else {
			// Without a network, this request shows a dialog, while loadIfShow and checkVersion
			// only show a toast.
			Utils.Dialog(myContext, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}
	/**
	 * Sends the daily sign-in request. A status "1" reply shows the cached bean count plus one,
	 * for example beans 12 shows "13个". The server's errormsg is then shown in a result dialog
	 * whatever the status.
	 */
	private void submitSign() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.gold-app.example/api/account/sign/", null, false);
			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					Utils.animView(layoutLoading, false);
					if (error == null) {
						isSubmiting = false;
						if (data != null) {
							JSONObject json;
							try {
								json = new JSONObject(data.toString());
								if (json.optString("status").equals("1")){
									beanNums.setText(String.valueOf(beans+1)+"个");
								}
								// Shown for both success and failure, so the server's message is
								// the only feedback when status is not "1".
								Utils.Dialog(myContext, "签到结果", json.optString("errormsg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int message = ((error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						message = ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: message);
						Utils.ShowToast(myContext, message);
					}
				}
			};
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, callback);
			method.start();
		} else {
			Utils.Dialog(myContext, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}
	/**
	 * Marks all messages read on the server. Only errors give feedback; a successful reply is
	 * ignored and the unread badge is not changed here, since the next profile load refreshes it.
	 */
	private void reedMessage() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.gold-app.example/api/account/Messageallread", null, false);
			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (error != null) {
						int message = ((error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						message = ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: message);
						Utils.ShowToast(myContext, message);
					}
				}
			};
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, callback);
			method.start();
		} else {
			Utils.Dialog(myContext, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}
	/*无忧卡*/
	private void ifOpenWuYou() {
		// Checks the membership card. Type "1" shows the active card image and the member badge;
		// any other type shows the inactive image and hides the badge. A parse failure leaves both
		// as they were.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.gold-app.example/api/account/Buybackfreeinfo", null, false);
			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (error == null) {
						if (data != null) {
							JSONObject json;
							try {
								json = new JSONObject(data.toString());
								// Logs the raw reply, including any account data it carries.
								Log.i("lsj", data.toString());
								if (json.optString("type").equals("1")) {
									//无忧卡
									wuyoukaIV.setBackgroundResource(R.drawable.wuyoukt);
									//会员标示
									huiyuanIV.setVisibility(View.VISIBLE);
								}else{
									//无忧卡
									wuyoukaIV.setBackgroundResource(R.drawable.wuyouwkt);
									//会员标示
									huiyuanIV.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int message = ((error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						message = ((error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: message);
						Utils.ShowToast(myContext, message);
					}
				}
			};
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, callback);
			method.start();
		} else {
			Utils.Dialog(myContext, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}
	/**
	 * The header value is a relative path; the site root is prepended to it, so an empty header
	 * requests the root itself. The progress bar over the avatar appears when loading starts and
	 * is hidden on failure, completion or cancellation, so it never stays visible after a load
	 * ends.
	 */
	private void loadAvatar(String url) {
		url = "https://www.gold-app.example/" + url;
		Log.i("lsj_test", "头像"+url);
		Welvenix.imageLoader.displayImage(url, avatar,
				Welvenix.avatarLoaderOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String url, View view) {
						pb.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String url, View view,
							FailReason failReason) {
						pb.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String url, View view,
							Bitmap loadedImage) {
						pb.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingCancelled(String url,
							View view) {
						pb.setVisibility(View.GONE);
					}
				});
	}
	/**
	 * The tests below are separate ifs rather than else-ifs, but each compares against a different
	 * field, so one tap matches at most one branch. The base class handles the click first.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Either guide overlay simply hides itself on tap.
		if (view == fourIndaoRL1 || view == fourIndaoRL2) {
			view.setVisibility(View.GONE);
		}
		if (view == about) {
			goActivity(About.class);
		}
		// The card image opens the card home page in the in-app browser for logged-in users and
		// Login for others.
		if (view == wuyoukaIV) {
			if (Welvenix.APP.logined) {
				//设置无忧卡账号主页
				Bundle b = new Bundle();
				b.putString("url", "https://www.gold-app.example/api/freecard/index");
				goActivity(Browser.class, b);
			}else
			{
				goActivity(Login.class);
			}
		}
		if (view == notLoginLayout) {
			goActivity(Login.class);
		}
		// The video list and the page opened by bar_back below need no login.
		if (view == luckGold) {
			Bundle b = new Bundle();
			b.putString("url", "https://www.gold-app.example/api/apphtml/videolist");
			goActivity(BrowserZhibo.class, b);
		}
		//生息赚金
		if (view == zhiGold) {
			goActivity(ZhiGold.class);
		}
		if(view==bar_back){
			Bundle bd = new Bundle();
			bd.putString("url", "https://www.gold-app.example/api/apphtml/srdz");
			goActivity(Browser.class, bd);
		}
		//内购
		if(view==neigou){
			if (Welvenix.APP.logined) {
				goActivity(Qiyehezuo.class);
			}else {
				goActivity(Login.class);
			}
		}
		// Every view in this list needs a session: without one, any of them opens Login. With one,
		// each opens its own screen below.
		if (view == infoLayout
				|| view == changeGoldRecords
				|| view == buyGoldRecords
				|| view == activeRecords
				|| view == saleGoldRecords
				|| view == saleGold || view == mortgageGold
				|| view == luckLottery || view == checkin
				|| view == monthGoldRecords || view==messageLayout
				||view==myCoupons||view==bankManage||view==priceRemind||view==tijinCardRL||view==autherName){
			if (Welvenix.APP.logined) {
				//贴金卡
				if(view==tijinCardRL){
					Bundle b = new Bundle();
					b.putString("url", "https://www.gold-app.example/goldcard/cardapp/index");
					goActivity(Browser.class, b);
				}
				//黄金价格提醒
				if(view==priceRemind){
					Bundle b = new Bundle();
					b.putString("push", ifPush);
					goActivity(PriceRemind.class, b);
				}
				//银行卡管理
				if(view==bankManage){
					goActivity(ManageBanks.class);
				}
				//认证
				if(view==autherName){
					goActivity(AuthenticateIDCard.class);
				}
				// When the unread badge is showing, the mark-all-read request is started and the
				// message screen opens at once without waiting for the reply.
				if(view==messageLayout){
					if(messageNumsLayout.getVisibility()==View.VISIBLE){
						reedMessage();
					}
					goActivity(InsideMessage.class);
				}
				if (view == infoLayout) {
					goActivity(UserInfoActivity.class);
				} 
				if (view == changeGoldRecords) {
					Bundle bundle = new Bundle();
					bundle.putString("action", "3");
					goActivity(WithdrawRecords.class, bundle);
				} 
				if (view == buyGoldRecords) {
					goActivity(BuyRecords.class);
				} 
				if (view == saleGoldRecords) {
					goActivity(SaleRecords.class);
				}
				if (view == activeRecords) {
					goActivity(DesignerOrder.class);
				}
				if (view == monthGoldRecords) {
					goActivity(MyBill.class);
				} 
				if (view == saleGold) {
					goActivity(SaleOnline.class);
				} 
				if (view == mortgageGold) {
					goActivity(MortgageGoldHome.class);
				} 
				if (view == luckLottery) {
					goActivity(LuckLottery.class);
				} 
				if (view == checkin) {
					// While any request of this class is in flight, check-in shows a busy dialog
					// instead of opening the calendar; the user has to tap again once the flag
					// clears.
					if (isSubmiting) {
						Utils.Dialog(myContext, getString(R.string.dialog_tip),
								getString(R.string.dialog_submiting_content));
					} else {
						goActivity(SignInCalendarActivity.class);
					}
				} 
				if(view==myCoupons){
					goActivity(MyCoupons.class);
				}
			} else {
				goActivity(Login.class);
			}
		} 
	}
}
