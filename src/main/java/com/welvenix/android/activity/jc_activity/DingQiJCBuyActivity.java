/*
 * Sets up a recurring gold accumulation plan. Each time the screen resumes, getJCUserInfo fetches
 * the card number, balance and reference price, and caches the price in goldPriceD. The watcher on
 * jicunET cleans up the typed value and shows an estimate from goldPriceD, according to typeStr.
 * onClick handles the mode toggles, the renewal choice, the agreement tick, the explanation panels
 * and a 1–25 day wheel, and it updates dingtouType, xutouStr and isGouxuan. The next button
 * validates those fields and passes them in a Bundle to DingQiJCSureActivity.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

public class DingQiJCBuyActivity extends BaseActivity {
	
	/**
	 * Every instance of this screen shares this one static client, and Config overwrites its
	 * method, URL and params. Each request therefore configures it right before its
	 * SinhaPipeMethod is started.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	
	private Button back;//返回
	private TextView title;//标题
	private Button rightBt;//右边按钮
	
	private TextView chooseTV;//选择
	private EditText jicunET;
	private TextView zhanghuTV;//账户
	private TextView yueTV;//余额
	private TextView yujiTV;//预计积存克重
	private TextView yujiTitleTV;//预计积存克重
	private TextView jcMWtitleTV;//积存金额/克重
	private TextView nextTV;//立即积存
	private TextView priceTV;//参考金价
	
	private Button okBt;//确定
	private Button cancelBt;//取消
	
	private ImageView zxDtIV;
	private ImageView rjDtIV;
	private ImageView xtIV;
	private ImageView bxtIV;
	
	private ImageView liaojieIV;
	private ImageView jinesmIV;
	private ImageView fangshismIV;
	private TextView liaojieTV;
	
	/**
	 * Estimates use 3 (300 元/克 on the scale of price / 100) until the account query returns a
	 * price, and keep using it if that query fails.
	 */
	private double goldPriceD = 3;// 工商银行 积存金 最新金价
	private RelativeLayout layoutLoading;
	/**
	 * Starts at "3". The choose button switches it between "2" (by amount) and "1" (by grams). The
	 * watcher treats "1" as grams and any other value, including the initial "3", as amount.
	 */
	private String typeStr = "3";
	/**
	 * While this is "3", the next button also requires a day chosen on the wheel. For "1", that
	 * row is hidden and no day is needed.
	 */
	private String dingtouType = "3";//3自选1日均
	private String xutouStr = "1";//续投1 不续投0
	/**
	 * The agreement tick, flipped by liaojieIV. The next button goes on only while this is true.
	 */
	private boolean isGouxuan = false;
	
	private LinearLayout smLL;
	private LinearLayout jinesmLL;//金额说明
	private LinearLayout fangshismLL;
	private LinearLayout chanpingsmLL;
	
	
	/**
	 * The day-picker overlay. Tapping showGrams shows it, and the OK and cancel buttons hide it.
	 */
	private LinearLayout chooseDateLL;
	private AbstractWheel selectGrams;
	private SelectGramsAdapter adapterG;
	
	/**
	 * Holds "N日" after the wheel is confirmed. The next button compares it with "请选择" to tell
	 * whether a day has been chosen.
	 */
	private TextView showGrams;
	
	private LinearLayout zxDtLL;//自选定投
	private LinearLayout rjDtLL;//日均定投
	private LinearLayout xtLL;//续投
	private LinearLayout bxtLL;//不续投
	private RelativeLayout xuanriqiRL;
	private RelativeLayout chooseDateRL;
	private View xuanriqiV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingqi_jicun_gold_buy_at);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on create, so the price, balance and account number are
		// fetched again when the user comes back from the confirm screen.
		getJCUserInfo();
	}

	private void initUI() {
		// The loading overlay that Utils.animView shows and hides around each request.
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("定期积存");
		chooseTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_choose_tv);
		jcMWtitleTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_jc_mw_title);//积存金额/克重
		yujiTitleTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_jc_yjmw_title);//预计积存金额/克重
		yujiTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_yuji_tv);
		nextTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_next_tv);
		nextTV.setOnClickListener(this);

		chooseTV.setOnClickListener(this);
		jicunET = (EditText) findViewById(R.id.zhudong_jicun_gold_buy_at_jc_money_et);
		// The watcher calls setText on this same field, so it runs again on its own corrections
		// before the outer call goes on.
		jicunET.addTextChangedListener(watcherSelectUnit);
		priceTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_price_tv);
		zhanghuTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_name_tv);
		yueTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_yue_tv);
		
		chooseDateLL = (LinearLayout) findViewById(R.id.select_grams_select_layout);
		chooseDateLL.setOnClickListener(this);
		selectGrams = (AbstractWheel) findViewById(R.id.select_grams_select_item);
		adapterG = new SelectGramsAdapter(this);
		selectGrams.setViewAdapter(adapterG);
		
		showGrams = (TextView) findViewById(R.id.xinxi_tianxie_at_choose_tv);
		showGrams.setOnClickListener(this);
		
		okBt = (Button) findViewById(R.id.select_grams_select_ok);
		okBt.setOnClickListener(this);
		cancelBt = (Button) findViewById(R.id.select_grams_select_cancel);
		cancelBt.setOnClickListener(this);
		
		zxDtLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_buy_at_zixuandt_ll);
		zxDtLL.setOnClickListener(this);
		rjDtLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_buy_at_rijundt_ll);
		rjDtLL.setOnClickListener(this);
		xtLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_buy_at_xt_ll);
		xtLL.setOnClickListener(this);
		bxtLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_buy_at_bxt_ll);
		bxtLL.setOnClickListener(this);
		
		zxDtIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_buy_at_zixuandt_iv);
		rjDtIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_buy_at_rijundt_iv);
		xtIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_buy_at_xt_iv);
		bxtIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_buy_at_bxt_iv);
		
		liaojieIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_buy_at_liaojie_iv);
		liaojieIV.setOnClickListener(this);
		jinesmIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_buy_at_jinesm_iv);
		jinesmIV.setOnClickListener(this);
		fangshismIV = (ImageView) findViewById(R.id.dingqi_jicun_gold_buy_at_fangshism_iv);
		fangshismIV.setOnClickListener(this);
		
		liaojieTV = (TextView) findViewById(R.id.dingqi_jicun_gold_buy_at_chanpingsm_tv);
		liaojieTV.setOnClickListener(this);
		
		smLL = (LinearLayout) findViewById(R.id.sm_layout);
		smLL.setOnClickListener(this);
		
		jinesmLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_buy_at_jinesm_ll);
		fangshismLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_buy_at_fangshi_ll);
		chanpingsmLL = (LinearLayout) findViewById(R.id.dingqi_jicun_gold_buy_at_shuoming_ll);
		
		xuanriqiRL = (RelativeLayout) findViewById(R.id.dingqi_jicun_gold_buy_at_xuanriqi_rl);
		xuanriqiV = findViewById(R.id.dingqi_jicun_gold_buy_at_xuanriqi_v);
	}
	
	/** 判断输入金额/克重是否正确 */
	private TextWatcher watcherSelectUnit = new TextWatcher() {
		// Keeps jeStr as the text as it first arrived. The estimate step checks it for a trailing
		// dot even after s has been replaced.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String jeStr = null;
			if(s==null){
				jeStr = null;
			}else{
				jeStr = s.toString();
			}
			if (s == null || s.length() == 0) {
			} else if (s.toString().endsWith(".")) {
			} else {
			}
			/** 保留两位小数 */
			if (s.toString().contains(".")) {
				// Keeps at most two decimals. For "12.345", 6 - 1 - 2 = 3 > 2, so it is cut to
				// subSequence(0, 5) = "12.34" and the cursor moves to the end.
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					jicunET.setText(s);
					jicunET.setSelection(s.length());
				}
			}
			/** 如果第一个数为"." */
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				jicunET.setText(s);
				jicunET.setSelection(2);
			}
			/** 如果0开头的的只能是0.xx以／和“.”后面 */
			if (s.toString().startsWith("0")) {
				if (s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						jicunET.setText(s.subSequence(0, 1));
						jicunET.setSelection(1);
						return;
					}
				}
			}
			// Any value starting with "0." is cleared with a toast, in either mode. That includes
			// the "0." made from a lone "." just above, so a leading dot ends with an empty field.
			if (s.toString().startsWith("0.")) {
				Toast.makeText(DingQiJCBuyActivity.this, "1克起", Toast.LENGTH_LONG).show();
				jicunET.setText("");
			}
			// The estimate reads the field's current text, not s, so it uses whatever the
			// corrections above left behind. An empty or unparsable field throws
			// NumberFormatException, which is swallowed, and the previous estimate stays.
			if (s == null || s.length() == 0) {
			} else if (jeStr.endsWith(".")) {
			} else {
				try {
				if(typeStr.equals("1")){//选择按克数积存  预投金额
					// Grams mode: price × 10000 × grams goes to Utils.getICBCMoney. With the
					// default price of 3 and "2" typed, that is 60000.0.
					yujiTV.setText(Utils.getICBCMoney((goldPriceD * 10000 * Double.parseDouble(jicunET.getText().toString()))+"")+"元");
				}else{//选择按金额积存  预投为克重
					// Amount mode: amount / price. With the default price of 3 and "600" typed,
					// 200.0 goes to Utils.getICBCMoney.
					yujiTV.setText(Utils.getICBCMoney( (Double.parseDouble(jicunET.getText().toString()) / goldPriceD)+""));
				}
				} catch (NumberFormatException e) {
				}
			}
		}
		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			String jeStr = null;
			if(s==null){
				jeStr = null;
			}else{
				jeStr = s.toString();
			}
			if (s == null || s.length() == 0) {
			} else if (s.toString().endsWith(".")) {
			} else {
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.select_grams_select_ok:
			chooseDateLL.setVisibility(View.GONE);
			// The wheel index starts at 0, so index 0 shows "1日" and index 24 shows "25日",
			// matching the adapter's dateInt.
			showGrams.setText((selectGrams.getCurrentItem()+1) +"日");
			break;
		case R.id.select_grams_select_cancel:
			chooseDateLL.setVisibility(View.GONE);
			break;
		case R.id.xinxi_tianxie_at_choose_tv:
			chooseDateLL.setVisibility(View.VISIBLE);
			break;
			//定投方式
		case R.id.dingqi_jicun_gold_buy_at_zixuandt_ll://自选定投
			zxDtIV.setImageResource(R.drawable.red_round);
			rjDtIV.setImageResource(R.drawable.nor);
			// Self-chosen mode shows the day row. Daily mode below hides it, so the day check on
			// the next button applies only here.
			xuanriqiRL.setVisibility(View.VISIBLE);
			xuanriqiV.setVisibility(View.VISIBLE);
			dingtouType = "3";
			break;
		case R.id.dingqi_jicun_gold_buy_at_rijundt_ll://日均定投
			zxDtIV.setImageResource(R.drawable.nor);
			rjDtIV.setImageResource(R.drawable.red_round);
			xuanriqiRL.setVisibility(View.GONE);
			xuanriqiV.setVisibility(View.GONE);
			dingtouType = "1";
			break;
			//续投
		case R.id.dingqi_jicun_gold_buy_at_xt_ll://续投
			bxtIV.setImageResource(R.drawable.nor);
			xtIV.setImageResource(R.drawable.red_round);
			xutouStr = "1";
			break;
		case R.id.dingqi_jicun_gold_buy_at_bxt_ll://不续投
			xtIV.setImageResource(R.drawable.nor);
			bxtIV.setImageResource(R.drawable.red_round);
			xutouStr = "0";
			break;
		case R.id.dingqi_jicun_gold_buy_at_liaojie_iv:
			if(isGouxuan){
				isGouxuan = false;
				liaojieIV.setImageResource(R.drawable.weigouxuan);
			}else{
				isGouxuan = true;
				liaojieIV.setImageResource(R.drawable.gouxuan);
			}
			break;
		case R.id.sm_layout:
			// Tapping the dimmed overlay closes whichever explanation panel it holds.
			smLL.setVisibility(View.GONE);
			break;
		case R.id.dingqi_jicun_gold_buy_at_chanpingsm_tv:
			// The three explanation cases each open the overlay with exactly one of the product,
			// amount or method panels visible.
			smLL.setVisibility(View.VISIBLE);
			jinesmLL.setVisibility(View.GONE);
			fangshismLL.setVisibility(View.GONE);
			chanpingsmLL.setVisibility(View.VISIBLE);
			break;
		case R.id.dingqi_jicun_gold_buy_at_jinesm_iv:
			smLL.setVisibility(View.VISIBLE);
			jinesmLL.setVisibility(View.VISIBLE);
			fangshismLL.setVisibility(View.GONE);
			chanpingsmLL.setVisibility(View.GONE);
			break;
		case R.id.dingqi_jicun_gold_buy_at_fangshism_iv:
			smLL.setVisibility(View.VISIBLE);
			jinesmLL.setVisibility(View.GONE);
			fangshismLL.setVisibility(View.VISIBLE);
			chanpingsmLL.setVisibility(View.GONE);
			break;
		case R.id.include_title_back:
			finish();
			break;
		case R.id.zhudong_jicun_gold_buy_at_next_tv:
			// The checks run in this order: an empty field, any decimal point, a value below 374,
			// then the agreement tick, then a chosen day for self-chosen mode. Only the first
			// failing check shows a dialog.
			if(jicunET.getText().toString().equals("")){
				Utils.Dialog(this, "提示", "请输入月存入金额");
			}else if(jicunET.getText().toString().contains(".")){
				Utils.Dialog(this, "提示", "输入金额需整数");
			}else if(Double.parseDouble(jicunET.getText().toString())<374){
				Utils.Dialog(this, "提示", "最小业务单位：1.0000克（市价约374.00元）；最低追加金额:1.00元。");
			}else{
				if(isGouxuan){
					if(dingtouType.equals("3")&&showGrams.getText().toString().equals("请选择")){
						Utils.Dialog(this, "提示", "请选择每月扣款日");
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("zhanghu", zhanghuTV.getText().toString());
						bundle.putString("money", jicunET.getText().toString());
						bundle.putString("dingtouType", dingtouType);
						// "15日" is sent as "15". In daily mode, with no day picked, "请选择" has no 日
						// and is sent unchanged.
						bundle.putString("riqi", showGrams.getText().toString().replace("日", ""));
						bundle.putString("xutou", xutouStr);
						goActivity(DingQiJCSureActivity.class, bundle);
					}
				}else{
					Utils.Dialog(this, "提示", "请勾选“我已了解《积存金定期积存产品说明》”");
				}
			}
			
			break;
		case R.id.zhudong_jicun_gold_buy_at_choose_tv:
			// The label names the mode you switch to. While it reads "按金额积存", a tap selects amount
			// mode ("2") and relabels it "按克数积存". Amount mode accepts digits only; grams mode also
			// allows a sign and a decimal point. The typed value is kept, but the estimate resets
			// to zero.
			if (chooseTV.getText().toString().equals("按金额积存")) {
				typeStr = "2";
				chooseTV.setText("按克数积存");
				jicunET.setHint("200元起");
				jcMWtitleTV.setText("积存金额:                ");// 积存金额/克重
				yujiTitleTV.setText("预计积存克重:");
				yujiTV.setText("0.00克");
				jicunET.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				typeStr = "1";
				chooseTV.setText("按金额积存");
				jicunET.setHint("1克起");
				jcMWtitleTV.setText("积存克重:                ");// 积存金额/克重
				yujiTitleTV.setText("预计积存金额:");
				yujiTV.setText("0.00元");
				jicunET.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			break;
		default:
			break;
		}
	}
	

	/** 获取用户详细信息 */
	private void getJCUserInfo() {
		if (Utils.CheckNetwork()) {
			// The overlay stays up until the end of the callback, and the callback hides it
			// whether the request failed or succeeded.
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "1"));
			// The account number comes from Welvenix.APP.ICBCJC.
			params.add(new BasicNameValuePair("acno", Welvenix.APP.ICBCJC));
			fragHttpClient.Config("get", "https://www.goldshop.example/jicaijin/index/find", params, false);
			new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err,
								Object response) {
							if (err == null) {
								if (response != null) {
									try {
										JSONObject jsonObject = new JSONObject((String) response);
										// "100404" shows the server's errormsg. Only "100200"
										// updates the fields, and any other status changes
										// nothing.
										if (jsonObject.optString("status", "").equals("100404")) {
											Utils.Dialog(DingQiJCBuyActivity.this, "提示",jsonObject.optString("errormsg"));
											if (jsonObject.optString("data").equals("false")) {
											}
										}else if(jsonObject.optString("status", "").equals("100200")){
											JSONObject json = jsonObject.optJSONObject("data");
											priceTV.setText(Utils.getICBCMoney(json.optString("price")));
											// The price is formatted first, then the displayed
											// text is parsed back and divided by 100. If the label
											// reads "374.00", goldPriceD becomes 3.74, and a
											// 1-gram estimate then passes 37400.0.
											goldPriceD = Double.parseDouble(priceTV.getText().toString())/100;
											zhanghuTV.setText(json.optJSONObject("userinfo").optString("cardnum"));
											yueTV.setText(Utils.getICBCMoney(json.optString("money"))+"元");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								// Only a timeout or a fetch error shows a toast. Any other error
								// string leaves the screen as it was.
								if (err.equals(SinhaPipeClient.ERR_TIME_OUT)) {
									Utils.ShowToast(DingQiJCBuyActivity.this, R.string.dialog_network_error_timeout);
								} else if (err.equals(SinhaPipeClient.ERR_GET_ERR)) {
									Utils.ShowToast(DingQiJCBuyActivity.this, R.string.dialog_network_error_getdata);
								}
							}
							Utils.animView(layoutLoading, false);
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/** 获取综合预计金额 */
	private void getYVBuy() {
		// Checks the order with the server and, on "100200", opens ZhuDongJCSureActivity with the
		// order id, the raw data JSON and the card number.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", typeStr));
			// Amount mode sends the parsed value, so "500" goes out as "500.0". Any other typeStr,
			// including the initial "3", sends the raw text as weight.
			if (typeStr.equals("2")) {
				params.add(new BasicNameValuePair("amount", Double.parseDouble(jicunET.getText().toString())+""));
			} else {
				params.add(new BasicNameValuePair("weight", jicunET.getText().toString()));
			}
			fragHttpClient.Config("get", "https://www.goldshop.example/jicaijin/index/Buycheck", params, false);
			new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object response) {
							if (err == null) {
								if (response != null) {
									try {
										JSONObject jsonObject = new JSONObject(
												(String) response);
										if (jsonObject.optString("status", "").equals("100404")) {
											Utils.Dialog(DingQiJCBuyActivity.this, "提示", jsonObject.optString("errormsg"));
										}else if(jsonObject.optString("status", "").equals("100200")){
											// The whole data object is forwarded as its JSON
											// string, and only jicun_orderid is read from it here.
											JSONObject json = jsonObject.optJSONObject("data");
											Bundle bundle = new Bundle();
											bundle.putString("joid", json.optString("jicun_orderid"));
											bundle.putString("data", jsonObject.optString("data"));
											bundle.putString("cardnum", zhanghuTV.getText().toString());
											
											goActivity(ZhuDongJCSureActivity.class, bundle);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								if (err.equals(SinhaPipeClient.ERR_TIME_OUT)) {
									Utils.ShowToast(DingQiJCBuyActivity.this, R.string.dialog_network_error_timeout);
								} else if (err.equals(SinhaPipeClient.ERR_GET_ERR)) {
									Utils.ShowToast(DingQiJCBuyActivity.this, R.string.dialog_network_error_getdata);
								}
							}
							Utils.animView(layoutLoading, false);
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/** 根据信息获取日期 */  
    private class SelectGramsAdapter extends AbstractWheelTextAdapter {  
        /**
         * A wheel of days 1 to 25. Because the count is dateInt's length, the wheel indices 0–24
         * match the +1 in onClick.
         */
        JSONArray grams = new JSONArray();
        int[] dateInt = new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25};  
  
        protected SelectGramsAdapter(Context context) {  
            // The text resource id 0 and the empty getItemText mean the base adapter puts no text
            // on the row. getItem writes the day number into R.id.select_custom_text itself.
            super(context, R.layout.select_custom_layout, 0);
        }  
  
        @Override  
        public int getItemsCount() {
        	return dateInt.length;
        }  
  
        @Override  
        public View getItem(int index, View cachedView, ViewGroup parent) {
            JSONObject dateJo = grams.optJSONObject(index);
            // The base class inflates or reuses the row view, and the day number is then written
            // into it.
            View view = super.getItem(index, cachedView, parent);
            TextView tv = (TextView) view.findViewById(R.id.select_custom_text);
            tv.setText(dateInt[index]+"");
            return view;  
        }

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}  
    }
	
}
