/*
 * Shows the details of one product. It reads an id and a header text from the launching intent.
 * Each time the screen resumes, it sends a GET with that id and fills in the rates, amounts,
 * dates, timeline colours and progress bar width from the "rawone" object of the reply. The reply
 * also gives a base URL, a prompt, a message and the ifcanbuy flag, and onClick reads all of these
 * later. Clicks made before the first successful load therefore see the initial values: links stay
 * inactive while strUrl is null, and the buy button skips the can't-buy dialog because ifcanbuy is
 * "".
 */
package com.welvenix.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:月盈金详情
 * 
 */
public class YYGoldDetails extends BaseActivity {
	//返回、标题文本、标题状态文本、主显示区
	private Button back;
	private TextView title;
	private TextView status;
	private ScrollView contentLayout;
	
	//收益率、收益率单位(%)、两段收益、两段收益单位、剩余金额、已加入人次/人数
	private TextView earns;
	private TextView earnsUnit;
	private TextView earnstwo;
	private TextView earnstwoUnit;
	private TextView remainAmounts;
	private TextView joinedNums;
	
	//期限天数、月收益提示、投资额度
	private TextView limitDays;
	private TextView earnsHint;
	private TextView limitAmounts;
	
	//加入日期、收益日期、收益文本、两个色点、退出日期、退出文本、两个色点
	private TextView joinDate;
	private TextView earnsDate;
	private TextView earnsText;
	private View earnsOne;
	private View earnsTwo;
	private TextView exitDate;
	private TextView exitText;
	private View exitOne;
	private View exitTwo;
	
	//进度、产品介绍、产品来源、查看产品详细、查看已购买名单、服务电话、立即购买、加载使用
	private TextView pbT;
	private View pbView;
	private TextView productIntro;
	private TextView earnSource;
	private RelativeLayout productDetails;
	private RelativeLayout buyNumsDetails;
	private TextView buyNums;
	private TextView servicePhone;
	private Button goBuy;
	private RelativeLayout loadingLayout;
	
	/**
	 * Product id from the intent extra "id". It is sent as the request parameter and passed on to
	 * the purchase screen, and stays null when the extra is absent.
	 */
	private String strId = null;
	/**
	 * Base URL taken from a successful reply. While it is null, the product-detail and buyer-list
	 * rows do nothing.
	 */
	private String strUrl = null;
	private String ss = null;
	/**
	 * Makes the progress bar's starting width be read only on the first successful load. Later
	 * reloads from onResume then scale from that width, not from the width the previous load
	 * already stretched.
	 */
	private boolean tag = true;
	private int len = 0;
	/**
	 * The next three fields are filled from the reply and stay "" until then. mess keeps its last
	 * non-empty value when a later reply has an empty "mess".
	 */
	private String prompt="";
	private String mess="";
	private String ifcanbuy="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_gold_details);
		
		initUI();
	}

	private void initUI(){
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.yy_gold_details_title_back);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.yy_gold_details_title_text);
		status = (TextView)findViewById(R.id.yy_gold_details_title_status);
		contentLayout = (ScrollView)findViewById(R.id.yy_gold_details_content);
		earns = (TextView)findViewById(R.id.yy_gold_details_earns);
		earnsUnit = (TextView)findViewById(R.id.yy_gold_details_earns_unit);
		earnstwo = (TextView)findViewById(R.id.yy_gold_details_earnsTwo);
		earnstwoUnit = (TextView)findViewById(R.id.yy_gold_details_earnsTwo_Unit);
		remainAmounts = (TextView)findViewById(R.id.yy_gold_details_remain_nums);
		joinedNums = (TextView)findViewById(R.id.yy_gold_details_joined_nums);
		limitDays = (TextView)findViewById(R.id.yy_gold_details_limit_days);
		limitAmounts = (TextView)findViewById(R.id.yy_gold_details_limit_amounts);
	
		joinDate = (TextView)findViewById(R.id.yy_gold_details_begin_date);
		earnsDate = (TextView)findViewById(R.id.yy_gold_details_earn_date);
		earnsText = (TextView)findViewById(R.id.yy_gold_details_earn_text);
		earnsOne = findViewById(R.id.yy_gold_details_earn_one_view);
		earnsTwo = findViewById(R.id.yy_gold_details_earn_two_view);
		exitDate = (TextView)findViewById(R.id.yy_gold_details_exit_date);
		exitText = (TextView)findViewById(R.id.yy_gold_details_exit_text);
		exitOne = findViewById(R.id.yy_gold_details_exit_one_view);
		exitTwo = findViewById(R.id.yy_gold_details_exit_two_view);
		
		pbT = (TextView)findViewById(R.id.yy_gold_details_progress);
		pbView = findViewById(R.id.yy_gold_details_progress_view);
		productIntro = (TextView)findViewById(R.id.yy_gold_details_product_intro);
		earnSource = (TextView)findViewById(R.id.yy_gold_details_earns_source);
		productDetails = (RelativeLayout)findViewById(R.id.yy_gold_details_show_product_details);
		productDetails.setOnClickListener(this);
		buyNumsDetails = (RelativeLayout)findViewById(R.id.yy_gold_details_show_buy_nums);
		buyNumsDetails.setOnClickListener(this);
		buyNums = (TextView)findViewById(R.id.yy_gold_details_buy_nums);
		servicePhone = (TextView)findViewById(R.id.yy_gold_details_service_phone);
		servicePhone.setOnClickListener(this);
		goBuy = (Button)findViewById(R.id.yy_gold_details_go_buy);
		goBuy.setOnClickListener(this);
		earnsHint = (TextView)findViewById(R.id.yy_gold_details_earns_hint);
		
		// Only the "tt" extra is shown here; this view is not kept as a field.
		TextView tv = (TextView)findViewById(R.id.yy_gold_details_tv);
		Bundle b = this.getIntent().getExtras();
		if(b!=null){
			if(b.getString("id")!=null){
				strId = b.getString("id");
			}
			if(b.getString("tt")!=null){
				ss = b.getString("tt");
				tv.setText(ss);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Loading here rather than in onCreate refreshes the figures every time the user comes
		// back to this screen.
		loadDetails();
	}
	
	/**
	 * desc:加载详情
	 */
	private void loadDetails() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpclient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", strId));
			httpclient.Config("get", "https://www.goldtrade.example/api/Rawgold/Rawone", params, false);
			new SinhaPipeMethod(httpclient, new SinhaPipeMethod.MethodCallback() {
				// A null error means the request itself succeeded. A non-null error is compared by
				// reference with the client's constants to choose the toast text.
				public void CallFinished(String error, Object response) {
					Utils.animView(loadingLayout, false);
					if (null == error) {
						if (null != response) {
							JSONObject json;
							try {
								json = new JSONObject(response.toString());
								// Only status "1" fills the screen; any other value shows the
								// reply's errormsg in a dialog.
								if (json.optString("status").equals("1")) {
									strUrl = json.optString("url");
									JSONObject temp = json.optJSONObject("rawone");
									title.setText(temp.optString("name"));
									Calendar c = Calendar.getInstance();
									// The join date is today's date on the device. Calendar.MONTH
									// counts from zero, hence the +1: March 5 gives "3月5日".
									joinDate.setText((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日");
									prompt=json.optJSONObject("rawone").optString("prompt");
									// 收益率
									if (!temp.optString("interestratetwo").equals("0")) {
										earns.setText(temp.optString("interestrate"));
										earnsUnit.setText("% +");
										earnstwo.setText(temp.optString("interestratetwo"));
										earnstwoUnit.setText("%");
										earnstwo.setVisibility(View.VISIBLE);
										earnstwoUnit.setVisibility(View.VISIBLE);
									} else {
										earns.setText(temp.optString("interestrate"));
										earnsUnit.setText("%");
									}
									// 计算剩余金额
									String remain1 = wholePart(temp.optString("howmuch"));
									String remain2 = wholePart(temp.optString("alreadymuch"));
									String remain3 = wholePart(temp.optString("startmuch"));
									double remain4 = Double.valueOf(temp.optString("howmuch"));
									double remain5 = Double.valueOf(temp.optString("alreadymuch"));
									remain4 = remain4 - remain5;
									remainAmounts.setText(String.valueOf(Integer.valueOf(remain1) - Integer.valueOf(remain2)));
									joinedNums.setText(temp.optString("alreadynum") + "人");
									limitDays.setText(temp.optString("howday"));
									earnsHint.setText(temp.optString("howday")+ getString(R.string.yy_gold_details_month_earning_text));
									String max = temp.optString("howbuymuch");
									limitAmounts.setText(wholePart(max));
									productIntro.setText(temp.optString("introduction"));
									buyNums.setText("("+ temp.optString("alreadynum") + "人)");
									
									// Both layout params are fetched before the status branch
									// because the progress width computed below needs them.
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pbView.getLayoutParams();
									RelativeLayout.LayoutParams lpT = (RelativeLayout.LayoutParams) pbT.getLayoutParams();

									// 收益流程
									if (temp.optString("status").equals("1")) {
										status.setText("募资中");
										pbT.setText(Utils.formatString(Double.valueOf(temp.optString("alreadymuch")) / 10000) + "万/"+ Utils.formatString(Double.valueOf(temp.optString("startmuch")) / 10000) + "万启动");
									} else if (temp.optString("status").equals("2")) {
										status.setText("加入中");
										earnsDate.setText(temp.optString("starttime"));
										
										earnsDate.setTextColor(Color.parseColor("#333333"));
										exitDate.setText(temp.optString("endtime"));
										
										earnsText.setTextColor(Color.parseColor("#333333"));
										earnsOne.setBackgroundResource(R.color.sss);
										earnsTwo.setBackgroundResource(R.color.sss);
										pbT.setText("已启动");
									} else if (temp.optString("status").equals("3")) {
										status.setText("已售完");
										goBuy.setEnabled(false);
										goBuy.setBackgroundColor(Color.parseColor("#cdcdcd"));
										earnsDate.setText(temp.optString("starttime"));
										
										earnsDate.setTextColor(Color.parseColor("#333333"));
										earnsText.setTextColor(Color.parseColor("#333333"));
										earnsOne.setBackgroundResource(R.color.sss);
										earnsTwo.setBackgroundResource(R.color.sss);
										exitDate.setText(temp.optString("endtime"));
										
										exitDate.setTextColor(Color.parseColor("#333333"));
										exitOne.setBackgroundColor(Color.parseColor("#f9de35"));
										exitTwo.setBackgroundColor(Color.parseColor("#f9de35"));
									}		

									if (tag) {
										len = pbView.getWidth();
										tag = false;
									}
									// 计算进度条
									int len1 = Integer.valueOf(remain2);
									int len2 = Integer.valueOf(remain3);
									if (len1 < len2) {
										int proLen = (len1 * 95 / len2);
										lp.width = len + proLen * len / 5;
									} else {
										lp.width = lpT.width;
									}
									pbView.setLayoutParams(lp);
									// When ifcanbuy is "0", the message is shown at once here and
									// again on every buy tap.
									ifcanbuy=temp.optString("ifcanbuy");
									if(!temp.optString("mess").equals("")){
										mess=temp.optString("mess");
									}
									if(ifcanbuy.equals("0")){
										Utils.Dialog(YYGoldDetails.this,getString(R.string.Maijin_tip), mess);
									}
									// The content area is made visible only on this success path.
									contentLayout.setVisibility(View.VISIBLE);
								} else {
									Utils.Dialog(YYGoldDetails.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
								}
							} catch (JSONException e) {
								// A malformed reply is only logged; the loading view was already
								// hidden at the top of the callback.
								e.printStackTrace();
							}
						}
					} else {
						Utils.ShowToast(YYGoldDetails.this,(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Returns the text before the first '.', or the whole string when there is none: "1500.75"
	 * gives "1500", and "" stays "".
	 */
	private String wholePart(String s) {
		int i = s.indexOf(".");
		return i < 0 ? s : s.substring(0, i);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == back) {
			finish();
		}
		// 查看产品详情
		if (v == productDetails && strUrl != null) {
			Bundle b = new Bundle();
			b.putString("url", strUrl + "/type/1");
			goActivity(Browser.class, b);
		}
		// 查看已加入人员详情
		if (v == buyNumsDetails && strUrl != null) {
			Bundle b = new Bundle();
			SharedPreferences sp = this.getSharedPreferences("Realname",Context.MODE_PRIVATE);
			// This local shadows the strId field, so the product id is left unchanged.
			String strId = sp.getString("uid", "");
			b.putString("url", strUrl + "/type/2/uid/" + strId);
			goActivity(Browser.class, b);
		}
		// 服务电话
		if (v == servicePhone) {
			// The dialog shows the number from servicePhone's text. The negative button dials it
			// with ACTION_CALL; the positive button only closes the dialog.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getString(R.string.Maijin_tip));
			dialog.setMessage(servicePhone.getText().toString()).setNegativeButton("拨打",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ servicePhone.getText().toString()));
						startActivity(intent);
						dialog.dismiss();
					}
				}).setPositiveButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					}).show();
		}
		// 立即加入
		if (v == goBuy) {
			if(ifcanbuy.equals("0")){
				Utils.Dialog(YYGoldDetails.this,getString(R.string.Maijin_tip), mess);
			}else{
				// A logged-in user goes to YiGoldList with the title, rates, id, prompt and
				// purchase limit. The second rate is added only when it is visible. Otherwise the
				// user is sent to Login.
				if (Welvenix.APP.logined) {
					Bundle bb = new Bundle();
					bb.putString("title", title.getText().toString());
					bb.putString("earns", earns.getText().toString());
					if (earnstwo.getVisibility() == View.VISIBLE) {
						bb.putString("earnstwo", earnstwo.getText().toString());
					}
					bb.putString("id", strId);
					bb.putString("prompt", prompt);
					bb.putString("limit", limitAmounts.getText().toString());
					goActivity(YiGoldList.class, bb);
				} else {
					goActivity(Login.class);
				}
			}
		}
	}
}
