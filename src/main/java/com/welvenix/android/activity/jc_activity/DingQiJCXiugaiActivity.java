/*
 * Lets the user change an existing monthly gold-saving agreement. initUI fills the form from the
 * agreement's Intent extras. Each onResume fetches the current price, card number and balance. The
 * next button validates the entry and then sends the change. The fields typeStr (entry in grams or
 * money), dingtouType (daily-average or chosen-day plan) and xutouStr (renew or not) are set from
 * the extras and by taps, and are read by the validation, the text watcher and the request
 * builders. All three request methods reuse one static SinhaPipeClient and hide the loading
 * overlay at the end of their callbacks.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定存修改
 */
public class DingQiJCXiugaiActivity extends BaseActivity {
	/**
	 * One client is shared by every instance of this screen. Each request method calls Config on
	 * it just before starting, so the URL and parameters in effect are those of the latest call.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private RelativeLayout layoutLoading;
	private TextView priceTV;//当前价格
	private TextView zhanghuTV;//卡号
	private TextView yueTV;//余额
	private TextView chooseTV;//切换
	private TextView jcMWtitleTV;//积存金额/克重标题
	private TextView yujiTitleTV;//预计积存：
	private EditText jicunET;//输入框
	private TextView yujiTV;//预计积存金额/克重
	private TextView nextTV;//下一步

	private TextView title,showGrams;
	private Button back,okBt,cancelBt;
	private AbstractWheel selectGrams;
	private SelectGramsAdapter adapterG;
	private LinearLayout chooseDateLL,zxDtLL,rjDtLL,xtLL,bxtLL,jinesmLL,fangshismLL,chanpingsmLL,smLL;
	/**
	 * Multiplier and divisor for the watcher's estimate; see the scaling note in getJCUserInfo.
	 */
	private double goldPriceD = 3;
	private ImageView zxDtIV,rjDtIV,bxtIV,xtIV,jinesmIV,fangshismIV;
	
	/**
	 * Starts as "3", which is neither of the two modes. The next-button check and getDingqiJCBuy
	 * treat every value other than "1" as a money entry, so until chooseTV is tapped the field is
	 * validated as a whole sum of at least 375.
	 */
	private String typeStr = "3";//1-按克数积存，2-按金额积存
	/**
	 * Only "1" and "3" are ever stored here: initUI maps any other book_type from the extras to
	 * "3".
	 */
	private String dingtouType = "3";//1-日均定投，3-自选日定投
	/**
	 * Sent unchanged as extend_flag. It is set from the extras' extend_flag, where "1" means renew
	 * and any other value becomes "0", and later by the two renew rows.
	 */
	private String xutouStr = "1";//1-续投；0-不续投 
	
	private RelativeLayout xuanriqiRL;
	private View xuanriqiV;
	//修改协议需要的信息
	private TextView xybhTV,qdrqTV,dqrqTV,flTV,feeTV,xcrqTV,qxTV;
	/**
	 * Copies of the agreement's Intent extras. Only sequenceStr is read again after initUI, as the
	 * book_sequence of the change request.
	 */
	private String sequenceStr,timeStr,sgDateStr,zqStr,amoutStr,nextStr,signStr,endStr,flStr,feeStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingqi_jicun_gold_xiugai_at);
		// initUI runs here, before onResume's info request, so any text it writes into jicunET is
		// estimated with the default goldPriceD.
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so price, card number and balance are fetched again
		// each time, not just once.
		getJCUserInfo();
	}

	/**
	 * Binds views and listeners. The form is filled only when the launching Intent carries
	 * book_type; without it the defaults stay and sequenceStr remains null.
	 */
	private void initUI(){
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("修改定期积存协议");

		chooseTV=(TextView) findViewById(R.id.zhudong_jicun_gold_xiugai_at_choose_tv);
		jcMWtitleTV=(TextView) findViewById(R.id.zhudong_jicun_gold_xiugai_at_jc_mw_title);
		yujiTitleTV=(TextView) findViewById(R.id.zhudong_jicun_gold_xiugai_at_jc_yjmw_title);
		yujiTV=(TextView) findViewById(R.id.zhudong_jicun_gold_xiugai_at_yuji_tv);
		nextTV=(TextView) findViewById(R.id.zhudong_jicun_gold_xiugai_at_next_tv);
		nextTV.setOnClickListener(this);
		chooseTV.setOnClickListener(this);
		jicunET = (EditText) findViewById(R.id.zhudong_jicun_gold_xiugai_at_jc_money_et);
		jicunET.addTextChangedListener(watcherSelectUnit);
		priceTV = (TextView) findViewById(R.id.zhudong_jicun_gold_xiugai_at_price_tv);
		zhanghuTV = (TextView) findViewById(R.id.zhudong_jicun_gold_xiugai_at_name_tv);
		yueTV = (TextView) findViewById(R.id.zhudong_jicun_gold_xiugai_at_yue_tv);

		chooseDateLL = (LinearLayout) findViewById(R.id.select_grams_select_layout);
		chooseDateLL.setOnClickListener(this);
		selectGrams = (AbstractWheel) findViewById(R.id.select_grams_select_item);
		adapterG = new SelectGramsAdapter(this);
		selectGrams.setViewAdapter(adapterG);//设置适配器
		showGrams = (TextView) findViewById(R.id.xinxi_tianxie_at_choose_tv);
		showGrams.setOnClickListener(this);
		okBt = (Button) findViewById(R.id.select_grams_select_ok);
		okBt.setOnClickListener(this);
		cancelBt = (Button) findViewById(R.id.select_grams_select_cancel);
		cancelBt.setOnClickListener(this);

		zxDtLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_xiugai_at_zixuandt_ll);
		rjDtLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_xiugai_at_rijundt_ll);
		xtLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_xiugai_at_xt_ll);
		xtLL.setOnClickListener(this);
		bxtLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_xiugai_at_bxt_ll);
		bxtLL.setOnClickListener(this);
		zxDtIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_zixuandt_iv);
		rjDtIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_rijundt_iv);
		xtIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_xt_iv);
		bxtIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_bxt_iv);
		//交易说明
		jinesmIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_jinesm_iv);
		jinesmIV.setOnClickListener(this);
		fangshismIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_fangshism_iv);
		fangshismIV.setOnClickListener(this);
		smLL = (LinearLayout) findViewById(R.id.sm_layout);
		smLL.setOnClickListener(this);
		jinesmLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_xiugai_at_jinesm_ll);
		fangshismLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_xiugai_at_fangshi_ll);
		chanpingsmLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_xiugai_at_shuoming_ll);
		
		xuanriqiRL = (RelativeLayout) findViewById(R.id.dingqi_jicun_gold_xiugai_at_xuanriqi_rl);
		xuanriqiV = (View) findViewById(R.id.dingqi_jicun_gold_xiugai_at_xuanriqi_v);
		xybhTV = (TextView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_xybh_tv);
		qdrqTV = (TextView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_qddate_tv);
		qxTV = (TextView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_qx_tv);
		dqrqTV = (TextView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_dqrq_tv);
		flTV = (TextView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_jcfeilv_tv);
		feeTV = (TextView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_jcfei_tv);
		xcrqTV = (TextView) findViewById(R.id.dingqi_jicun_gold_xiugai_at_xckkr_tv);
		
		Intent intent = getIntent();
		// Once book_type is present, extend_flag and subscribe_date must be present too, since
		// equals is called on them below.
		if(intent.getStringExtra("book_type")!=null){
			dingtouType = intent.getStringExtra("book_type");
			sequenceStr = intent.getStringExtra("book_sequence");
			timeStr =intent.getStringExtra("time_limit");
			sgDateStr =intent.getStringExtra("subscribe_date");
			zqStr = intent.getStringExtra("extend_flag");
			amoutStr = intent.getStringExtra("amount");
			nextStr = intent.getStringExtra("next_deposit_date");
			signStr = intent.getStringExtra("sign_date");
			endStr=intent.getStringExtra("end_date");
			flStr= intent.getStringExtra("fee_rate");
			feeStr=intent.getStringExtra("fee");
			// book_type "1" selects the daily-average plan and hides the day row. Any other value
			// is normalized to "3" with the row shown.
			if(dingtouType.equals("1")){
				zxDtIV.setImageResource(R.drawable.nor);
				rjDtIV.setImageResource(R.drawable.red_round);
				xuanriqiRL.setVisibility(View.GONE);
				xuanriqiV.setVisibility(View.GONE);
				dingtouType = "1";
			}else{
				zxDtIV.setImageResource(R.drawable.red_round);
				rjDtIV.setImageResource(R.drawable.nor);
				xuanriqiRL.setVisibility(View.VISIBLE);
				xuanriqiV.setVisibility(View.VISIBLE);
				dingtouType = "3";
			}
			xybhTV.setText(sequenceStr);
			// Term, fee rate and the request's time_limit of "12" are fixed here, not taken from
			// the extras.
			qxTV.setText("1年");
			qdrqTV.setText(signStr);
			if(zqStr.equals("1")){
				bxtIV.setImageResource(R.drawable.nor);
				xtIV.setImageResource(R.drawable.red_round);
				xutouStr = "1";
			}else{
				xtIV.setImageResource(R.drawable.nor);
				bxtIV.setImageResource(R.drawable.red_round);
				xutouStr = "0";
			}
			Log.i("dev_test", "袁术"+amoutStr);
			String yjm = Utils.getICBCMoney(amoutStr);
			// Keeps only the part before the decimal point, so a formatted "375.00" would become
			// "375". The formatted text must contain "." or substring throws. setText fires
			// watcherSelectUnit while typeStr is still "3", so the estimate at this point is 375 /
			// 3 = 125.
			jicunET.setText(yjm.substring(0,yjm.indexOf(".")));
			xcrqTV.setText(nextStr);
			dqrqTV.setText(endStr);
			flTV.setText("0.5%");
			
			Log.i("dev_test", "袁术2"+feeStr);
			
			
			feeTV.setText(Utils.getICBCMoney(feeStr)+"元");
			// A stored day of "0" shows the placeholder, which the next-button check treats as no
			// day chosen. For any other day, getDingqiJCBuy strips "日" again to send the number.
			if(sgDateStr.equals("0")){
				showGrams.setText("请选择");
			}else{
				showGrams.setText(sgDateStr+"日");
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;

		case R.id.zhudong_jicun_gold_xiugai_at_choose_tv:
			// The label names the mode a tap switches to. When it reads "按金额积存", the tap enters
			// money mode ("2") with whole numbers only; otherwise it enters gram mode ("1") with
			// decimal input. The estimate text is reset because its unit changes.
			if(chooseTV.getText().toString().equals("按金额积存")){
				typeStr = "2";
				chooseTV.setText("按克数积存");
				jicunET.setHint("200元起");
				jcMWtitleTV.setText("积存金额:                ");
				yujiTitleTV.setText("预计积存克重:");
				yujiTV.setText("0.00克");
				jicunET.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else{
				typeStr = "1";
				chooseTV.setText("按金额积存");
				jicunET.setHint("1克起");
				jcMWtitleTV.setText("积存克重:                ");
				yujiTitleTV.setText("预计积存金额:");
				yujiTV.setText("0.00元");
				jicunET.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);//数字输入，允许小数点和符号
			}
			break;
			
		case R.id.zhudong_jicun_gold_xiugai_at_next_tv:
			// Text without a digit (empty, or a lone "-" in gram mode) counts as empty. Gram mode
			// (typeStr "1") takes decimals from 1 gram up; amount mode takes whole amounts from 375.
			if(!jicunET.getText().toString().matches(".*[0-9].*")){
				Utils.Dialog(DingQiJCXiugaiActivity.this, "提示", "请输入月存入金额");
			}else if(!typeStr.equals("1") && jicunET.getText().toString().contains(".")){
				Utils.Dialog(DingQiJCXiugaiActivity.this, "提示", "输入金额需整数");
			}else if(Double.parseDouble(jicunET.getText().toString())<(typeStr.equals("1") ? 1 : 375)){
				Utils.Dialog(DingQiJCXiugaiActivity.this, "提示","最小业务单位：1.0000克（市价约374.00元）；最低追加金额:1.00元。");
			}else if(dingtouType.equals("3") && showGrams.getText().toString().equals("请选择")){
				Utils.Dialog(DingQiJCXiugaiActivity.this, "提示","请选择每月扣款日");
			}else{
				getDingqiJCBuy();
			}
			break;
		// These two rows keep xutouStr and the two radio images in step; only the stored string is
		// sent.
		case R.id.dingqi_jicun_gold_xiugai_at_xt_ll:
			bxtIV.setImageResource(R.drawable.nor);
			xtIV.setImageResource(R.drawable.red_round);
			xutouStr = "1";
			break;
		case R.id.dingqi_jicun_gold_xiugai_at_bxt_ll:
			xtIV.setImageResource(R.drawable.nor);
			bxtIV.setImageResource(R.drawable.red_round);
			xutouStr = "0";
			break;
		// Setting dingtouType to "3" is what makes the next-button check require a day; the row is
		// shown so one can be picked.
		case R.id.dingqi_jicun_gold_xiugai_at_zixuandt_ll:
			zxDtIV.setImageResource(R.drawable.red_round);
			rjDtIV.setImageResource(R.drawable.nor);
			xuanriqiRL.setVisibility(View.VISIBLE);
			xuanriqiV.setVisibility(View.VISIBLE);
			dingtouType = "3";
			break;
		// Any day text left in showGrams is ignored under this plan, because getDingqiJCBuy sends
		// "0" when dingtouType is "1".
		case R.id.dingqi_jicun_gold_xiugai_at_rijundt_ll:
			zxDtIV.setImageResource(R.drawable.nor);
			rjDtIV.setImageResource(R.drawable.red_round);
			xuanriqiRL.setVisibility(View.GONE);
			xuanriqiV.setVisibility(View.GONE);
			dingtouType = "1";
			break;
			//选择日期
		case R.id.select_grams_select_ok:
			chooseDateLL.setVisibility(View.GONE);
			// Wheel index 0 is the first of the adapter's 25 days, so index 4 writes "5日".
			showGrams.setText((selectGrams.getCurrentItem()+1)+"日");
			break;
		case R.id.select_grams_select_cancel:
			chooseDateLL.setVisibility(View.GONE);
			break;
		// The chosen day is kept only as showGrams's text; the picker itself stores nothing
		// between openings.
		case R.id.xinxi_tianxie_at_choose_tv:
			chooseDateLL.setVisibility(View.VISIBLE);
			break;
		// Each help icon shows the shared overlay with only its own section visible; tapping the
		// overlay hides it again.
		case R.id.dingqi_jicun_gold_xiugai_at_jinesm_iv:
			smLL.setVisibility(View.VISIBLE);
			jinesmLL.setVisibility(View.VISIBLE);
			fangshismLL.setVisibility(View.GONE);
			chanpingsmLL.setVisibility(View.GONE);
			break;
		case R.id.dingqi_jicun_gold_xiugai_at_fangshism_iv:
			smLL.setVisibility(View.VISIBLE);
			jinesmLL.setVisibility(View.GONE);
			fangshismLL.setVisibility(View.VISIBLE);
			chanpingsmLL.setVisibility(View.GONE);
			break;
		case R.id.sm_layout:
			smLL.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 获取积存基本信息
	 */
	private void getJCUserInfo() {
		// With no network the request is skipped and only a toast is shown, so price and balance
		// keep their previous text.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("type", "1"));
			nvps.add(new BasicNameValuePair("acno", Welvenix.APP.ICBCJC));
			
			fragHttpClient.Config(
					"get", "https://shop.example/jicaijin/index/find",
					nvps, false);
			new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String error, Object result) {
							if (error == null) {
								if (result != null) {
									try {
										JSONObject js = new JSONObject((String)result);
										String status = js.optString("status", "");
										// "100404" carries a message for the user and "100200" is
										// success. Any other status only hides the loading view.
										if (status.equals("100404")) {
											Utils.Dialog(DingQiJCXiugaiActivity.this,
													"提示",
													js.optString("errormsg"));
											if (js.optString("data").equals("false")) {
											}
										} else if (status.equals("100200")) {
											JSONObject data = js.optJSONObject("data");
											// The parse below reads this displayed text back, so
											// the formatted price must stay parseable as a double.
											priceTV.setText(Utils.getICBCMoney(data.optString("price")));
											// goldPriceD is the displayed price divided by 100, so
											// a price shown as 374.00 gives 3.74. The watcher's
											// estimates below depend on this scale. Until this
											// request succeeds, the default of 3 is used.
											goldPriceD = Double.parseDouble(priceTV.getText().toString())/100;
											JSONObject userinfo=data.optJSONObject("userinfo");
											zhanghuTV.setText(userinfo.optString("cardnum"));
											yueTV.setText(Utils.getICBCMoney(data.optString("money")) + "元");
									}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								// The error string is compared to the client's ERR_TIME_OUT to
								// choose between the timeout message and the generic one.
								Utils.ShowToast(DingQiJCXiugaiActivity.this, error == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
							}
							// Runs after both the error branch and the result branch, clearing the
							// overlay shown before the request.
							Utils.animView(layoutLoading, false);
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * 定存修改
	 */
	private void getDingqiJCBuy() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// oper_flag "2" marks this call as a change to the agreement named by book_sequence.
			nvps.add(new BasicNameValuePair("oper_flag", "2"));//2-修改
			nvps.add(new BasicNameValuePair("book_sequence", sequenceStr));//定存编号
			nvps.add(new BasicNameValuePair("book_type", dingtouType));
			nvps.add(new BasicNameValuePair("time_limit", "12"));
			// Day of month is taken from showGrams with "日" removed, e.g. "15日" gives "15". The
			// daily-average plan sends "0", the same value initUI shows as the placeholder.
			if(dingtouType.equals("3")){
				nvps.add(new BasicNameValuePair("subscribe_date", showGrams.getText().toString().replace("日", "")));
			}else{
				nvps.add(new BasicNameValuePair("subscribe_date", "0"));
			}
			nvps.add(new BasicNameValuePair("extend_flag", xutouStr));//1-是  0-否
			// In gram mode the entry is a weight and goes out as "weight", as in the buy check.
			nvps.add(new BasicNameValuePair(typeStr.equals("1") ? "weight" : "amount", jicunET.getText().toString()));

			fragHttpClient.Config(
					"get", "https://shop.example/jicaijin/index/Castsurely",
					nvps, false);
			new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object result) {
							if (error == null) {
								if (result != null) {
									try {
										JSONObject js = new JSONObject((String)result);
										String status = js.optString("status", "");
										if (status.equals("100404")) {
											Utils.Dialog(DingQiJCXiugaiActivity.this,
													"提示",
													js.optString("errormsg"));
										} else if (status.equals("100200")) {
												// finish runs before the record list is opened, so
												// going back from the list does not return to this
												// form.
												Toast.makeText(DingQiJCXiugaiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
												finish();
												goActivity(JCDingQiRecordListAt.class);
									}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								Utils.ShowToast(DingQiJCXiugaiActivity.this, error == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
							}
							Utils.animView(layoutLoading, false);
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 验证买金的规则
	 */
	private void getYVBuy() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("type", typeStr));
			if(typeStr.equals("2")){
				// Money is sent reparsed, so "375" goes out as "375.0"; grams go out exactly as
				// typed.
				nvps.add(new BasicNameValuePair("amount", ""+Double.parseDouble(jicunET.getText().toString())));
			}else{
				nvps.add(new BasicNameValuePair("weight", jicunET.getText().toString()));
			}
			
			fragHttpClient.Config(
					"get", "https://shop.example/jicaijin/index/Buycheck",
					nvps, false);
			new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object result) {
							if (error == null) {
								if (result != null) {
									try {
										JSONObject js = new JSONObject((String)result);
										String status = js.optString("status", "");
										if (status.equals("100404")) {
											Utils.Dialog(DingQiJCXiugaiActivity.this,
													"提示",
													js.optString("errormsg"));
										} else if (status.equals("100200")) {
											   Bundle bd = new Bundle();
											   JSONObject dataJSON = js.optJSONObject("data");
											   bd.putString("joid", dataJSON.optString("jicun_orderid"));
											   bd.putString("data",  js.optString("data"));
											   // The card number is read from the screen, so it is
											   // empty unless getJCUserInfo has already filled
											   // zhanghuTV.
											   bd.putString("cardnum",  zhanghuTV.getText().toString());
											   goActivity(ZhuDongJCSureActivity.class,bd);
									}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								Utils.ShowToast(DingQiJCXiugaiActivity.this, error == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
							}
							Utils.animView(layoutLoading, false);
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	//选择积存金额
	private TextWatcher watcherSelectUnit = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// strText keeps the text as it was when the callback began, while s is
					// reassigned by the fixes below. The final estimate condition therefore still
					// tests the original text.
					String strText = ((s == null) ? null : s.toString());
					if (strText != null && strText.length() != 0) {
						 strText.endsWith(".");
					}
					//限制小数点两位
					if (s.toString().contains(".")) {  
			            // Digits after the point are the length minus 1 minus the index of the
			            // ".". For "1.234" that is 5 - 1 - 1 = 3, which is more than 2, so the
			            // text is cut to "1.23" and the cursor moved to the end.
			            if (s.length() - 1 - s.toString().indexOf(".") > 2) {  
			                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);  
			                jicunET.setText(s);  
			                jicunET.setSelection(s.length()); 
			            }  
			        }
			        // A lone "." becomes "0.". That setText re-enters this watcher with "0.",
			        // which the leading-zero check below then clears.
			        if (s.toString().trim().substring(0).equals(".")) {  
			            s = "0" + s;  
			            jicunET.setText(s);
			            jicunET.setSelection(2);  
			        }  
					//禁止出现0开头的错误输入
					if(s.toString().startsWith("0") && s.toString().trim().length()>1 &&!s.toString().substring(1, 2).equals(".")){
						jicunET.setText(s.subSequence(0, 1));
						jicunET.setSelection(1);
						return;
					}else if(s.toString().startsWith("0.")){
						Toast.makeText(DingQiJCXiugaiActivity.this, "1克起", Toast.LENGTH_LONG).show();
						jicunET.setText("");
						return;
					}
					// No estimate while the text is empty, ends in "." or is a lone "-". Gram mode
					// multiplies, e.g. 3.74 * 10000 * 2 = 74800, before formatting; money mode
					// divides, e.g. 748 / 3.74 = 200. The parse reads jicunET's current text, not
					// strText.
					if (strText != null && strText.length() != 0 && !strText.endsWith(".") && !strText.equals("-")) {
						if(typeStr.equals("1")){
							yujiTV.setText(Utils.getICBCMoney(goldPriceD*10000*Double.parseDouble(jicunET.getText().toString()) + "") + "元");
						}else{
							yujiTV.setText(Utils.getICBCMoney(Double.parseDouble(jicunET.getText().toString())/goldPriceD+ ""));
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String strText = ((s == null) ? null : s.toString());
					if (s != null && s.length() == 0) {

					}
				}
			};

			
	//自定义adapter
			private class SelectGramsAdapter extends AbstractWheelTextAdapter {
				JSONArray grams = new JSONArray();
				/**
				 * Days 1 to 25 offered by the wheel. getItemsCount follows this array's length, so
				 * the latest billing day that can be picked is 25.
				 */
				int []dateInt = new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25};
				protected SelectGramsAdapter(Context context) {
					super(context, R.layout.select_custom_layout, 0);
				}
				@Override
				public int getItemsCount() {
					return dateInt.length;
				}
				@Override
				public View getItem(int index, View cachedView, ViewGroup parent) {
				  JSONObject jo = grams.optJSONObject(index);
				  View view = super.getItem(index, cachedView, parent);
					TextView textView = (TextView) view.findViewById(R.id.select_custom_text);
					textView.setText(dateInt[index]+"");
				  return view;
				}
				
				@Override
				protected CharSequence getItemText(int index) {
					return "";
				}
			}
}
