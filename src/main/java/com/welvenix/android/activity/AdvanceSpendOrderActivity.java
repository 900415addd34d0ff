/*
 * Loads one advance-sell gold order from the server by the id passed in the launching intent and
 * fills a detail screen with it. onCreate binds the views and reads that id in initView, then
 * getOrderInfo sends a GET request whose callback parses the JSON reply. The callback decides from
 * the order status which sections to show: the sale panel, the buyback panel or the bottom action
 * buttons. It also fills every text field and keeps the returned data object in dataJO. onClick
 * forwards that stored object to the sale or buyback screen, so those taps depend on a successful
 * load.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**提前化费详情页面*/
public class AdvanceSpendOrderActivity extends BaseActivity {
	private Button back;//返回
	private LinearLayout sellLL;//出售详情
	private LinearLayout backLL;//赎回详情
	private LinearLayout bottmLL;//底部按钮
	private TextView orderStateTV;//订单状态
	private TextView goldWeightTV;//黄金克重
	private TextView totalServMoneyTV;//总收取费用
	private TextView frozenDaysTV;//冻售天数
	private TextView sellDateTV;//出售时间
	private TextView sellWeightTV;//出售克重
	private TextView sellGoldPriceTV;//出售金价
	private TextView sellMoneyTV;//出售金额
	private TextView sellFrozenDaysTV;//冻库天数
	private TextView sellShouxuMoneyTV;//手续费
	private TextView sellServMoneyTV;//保存服务费
	private TextView sellTotalMoneyTV;//实收总款项
	private TextView preDateTV;//预计出售日期
	private TextView preSellWeigthtTV;//预计出售克重
	private TextView preGoldPriceTV;//预计出售金价
	private TextView preSellMoneyTV;//预计出售金额
	private TextView preShouxuMoneyTV;//预计手续费
	private TextView preTotalMoneyTV;//预计实收总款项
	private TextView saveStartDateTV;//保存开始时间
	private TextView preServeMoneyTV;//保存服务费
	private TextView sellSureTV;//出售确定

	private TextView backDateTV;//赎回日期
	private TextView backWeightTV;//赎回克重
	private TextView backGoldPriceTV;//赎回金价
	private TextView backTotalMoneyTV;//赎回总金额
	private TextView backDaysTV;//冻库天数
	private TextView backServeMoneyTV;//保存服务费
	private TextView backFackMoneyTV;//共需支付
	private TextView buyBackSureTV;//赎回确认
	
	private Double goldprice;//1克金价
	private Double weight;//克重
	private int days;//天数
	private Float dcost;//单日手续费
	private int max=0;
	
	private String totlaWeightStr;
	
	private RelativeLayout loadingLayout;
	
	private String persentStr = "50";
	
	/**
	 * Assigned only on the success path of the request callback and read by onClick, which
	 * serializes it into the next screen's extras.
	 */
	private JSONObject dataJO;//服务端返回dataJSONObject
	
	private String url = "https://www.goldshop.example/api/agreement/tiqianhuaagreement";
	/**
	 * Stays empty when the intent has no extras, in which case the request is sent with an empty
	 * id parameter.
	 */
	private String idStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_spend_order);
		
		initView();
		
		getOrderInfo();
	}
	
	private void initView() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		// Clicks on the back button, the sell confirm view and the buyback confirm view all route
		// to this activity's onClick, which tells them apart by reference.
		back.setOnClickListener(this);
		sellLL = (LinearLayout) findViewById(R.id.at_advance_spend_order_sell_LL);
		backLL = (LinearLayout) findViewById(R.id.at_advance_spend_order_buyback_LL);
		bottmLL = (LinearLayout) findViewById(R.id.at_ad_spend_order_bottom_ll);
		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText("订单详情");
		orderStateTV = (TextView) findViewById(R.id.at_advance_order_state_tv);
		goldWeightTV = (TextView) findViewById(R.id.at_advance_order_goldweight_tv);
		totalServMoneyTV = (TextView) findViewById(R.id.at_advance_order_tservmoney_tv);
		frozenDaysTV = (TextView) findViewById(R.id.at_advance_order_frodays_tv);
		sellDateTV = (TextView) findViewById(R.id.at_advance_order_selldate_tv);
		sellWeightTV = (TextView) findViewById(R.id.at_advance_order_sellweight_tv);
		sellGoldPriceTV = (TextView) findViewById(R.id.at_advance_order_sellgprice_tv);
		sellMoneyTV = (TextView) findViewById(R.id.at_advance_order_sellmoney_tv);
		sellFrozenDaysTV = (TextView) findViewById(R.id.at_advance_order_sell_frozedays_tv);
		sellShouxuMoneyTV = (TextView) findViewById(R.id.at_advance_order_sell_shouxumoney_tv);
		sellServMoneyTV = (TextView) findViewById(R.id.at_advance_order_sell_servemoney_tv);
		sellTotalMoneyTV = (TextView) findViewById(R.id.at_advance_order_sell_totalmoney_tv);
		
		preDateTV = (TextView) findViewById(R.id.at_advance_order_predate_tv);
		preSellWeigthtTV = (TextView) findViewById(R.id.at_advance_order_presellweight_tv);
		preGoldPriceTV = (TextView) findViewById(R.id.at_advance_order_presellprice_tv);
		preSellMoneyTV = (TextView) findViewById(R.id.at_advance_order_presellmoney_tv);
		preShouxuMoneyTV = (TextView) findViewById(R.id.at_advance_order_preshouxumoney_tv);
		preTotalMoneyTV = (TextView) findViewById(R.id.at_advance_order_pretotalmoney_tv);
		saveStartDateTV = (TextView) findViewById(R.id.at_advance_order_savedate_tv);
		preServeMoneyTV = (TextView) findViewById(R.id.at_advance_order_preservmoney_tv);
		sellSureTV = (TextView) findViewById(R.id.at_advance_spend_order_sellsure_tv);
		
		backDateTV = (TextView) findViewById(R.id.at_advance_order_buybackdate_tv);
		backWeightTV = (TextView) findViewById(R.id.at_advance_order_bbackweight_tv);
		backGoldPriceTV = (TextView) findViewById(R.id.at_advance_order_bbackgprice_tv);
		backTotalMoneyTV = (TextView) findViewById(R.id.at_advance_order_bbackmoney_tv);
		backDaysTV = (TextView) findViewById(R.id.at_advance_order_sell_savedays_tv);
		backServeMoneyTV = (TextView) findViewById(R.id.at_advance_order_bback_servemoney_tv);
		backFackMoneyTV = (TextView) findViewById(R.id.at_advance_order_bback_paymoney_tv);
		buyBackSureTV = (TextView) findViewById(R.id.at_advance_spend_order_buyback_tv);
		sellSureTV.setOnClickListener(this);
		buyBackSureTV.setOnClickListener(this);
		
		// The order id arrives under the "id" key and is needed before getOrderInfo builds its
		// request parameters.
		Bundle data = this.getIntent().getExtras();
		if(data!=null) {
			idStr = data.getString("id");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
		}
	}
	
	/**
	 * Does nothing but show a toast when Utils.CheckNetwork reports no network; otherwise it shows
	 * the loading overlay and starts the asynchronous fetch.
	 */
	private void getOrderInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", idStr));
							
			SinhaPipeClient mSinhaPipeClient = new SinhaPipeClient();
			mSinhaPipeClient.Config("get",
					"https://www.goldshop.example/api/Advancesell/getone", params, false);
			// The callback gets either a non-null error, for which it shows a toast, or content
			// whose string form must be a JSON object with a "status" field.
			new SinhaPipeMethod(mSinhaPipeClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object content) {
					// Hidden before any branch runs, so the overlay goes away on success, on
					// server error and on transport error alike.
					Utils.animView(loadingLayout, false);
					if (error == null) {	
						try {
							JSONObject allDataJO = new JSONObject(content.toString());
							// A reply status of "1" means the order data is present under "data";
							// any other value falls to the error-message branch.
							if(allDataJO.optString("status").equals("1")) {
								dataJO = allDataJO.optJSONObject("data");
								
								int status = Integer.parseInt(dataJO.optString("status"));
								// Statuses 4 to 6 reveal the sale panel and 7 to 9 reveal the
								// buyback panel. Any other status leaves both hidden, and status 3
								// is handled separately below.
								switch (status) {
								case 4: 
									sellLL.setVisibility(View.VISIBLE);
									break;
								case 5:
									sellLL.setVisibility(View.VISIBLE);
									break;
								case 6:
									sellLL.setVisibility(View.VISIBLE);
									break;
								case 7:
									backLL.setVisibility(View.VISIBLE);
									break;
								case 8:
									backLL.setVisibility(View.VISIBLE);
									break;
								case 9:
									backLL.setVisibility(View.VISIBLE);
									break;
								default:
									break;
								}
								// Only status 3 shows the bottom layout that holds the sell and
								// buyback confirm views.
								if(status==3) {
									bottmLL.setVisibility(View.VISIBLE);
								}
								orderStateTV.setText(dataJO.optString("statusinfo"));//订单状态
								goldWeightTV.setText(dataJO.optString("weight")+"克");//黄金克重
								SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
								Date date = new Date();
								// The server sends Unix seconds, and appending "000" turns them
								// into milliseconds, so "1500000000" becomes 1500000000000. A
								// missing field gives optString's empty string, which becomes
								// "000" and parses to zero, the epoch.
								date.setTime(Long.parseLong(dataJO.optString("timeline")+"000"));
								String dateStr = sdf.format(date);
								// Below status 3 the frozen-days and total-fee fields show "--"
								// placeholders. From status 3 on they show the timeline date and
								// the allpoundage amount, formatted through
								// Utils.getDoubleFormate.
								if(status<3){//出售前
									frozenDaysTV.setText("--");
									totalServMoneyTV.setText("--"+"元");//总收取费用
								}else {//出售后
									frozenDaysTV.setText(dateStr);
									totalServMoneyTV.setText(Utils.getDoubleFormate(dataJO.optString("allpoundage"))+"元");//总收取费用
								}
								// The sale, predicted-sale and buyback fields are filled whatever
								// the status; only the visibility set above decides which of them
								// the user sees.
								Date selldate = new Date();
								selldate.setTime(Long.parseLong(dataJO.optString("selltime")+"000"));
								String sellDateStr = sdf.format(selldate);
								sellDateTV.setText(sellDateStr);//出售时间
								sellWeightTV.setText(dataJO.optString("remainingweight")+"克");//出售克重
								sellGoldPriceTV.setText(dataJO.optString("sellprice")+"元/克");//出售金价
								sellMoneyTV.setText(dataJO.optString("sellmuchtwo")+"元");//出售金额
								sellFrozenDaysTV.setText(dataJO.optString("alreadyday")+"天");//冻库天数
								// Fee amounts get a leading minus sign because they are shown as
								// deductions from the sale amount.
								sellShouxuMoneyTV.setText("-"+dataJO.optString("sellpoundage")+"元");//手续费
								sellServMoneyTV.setText("-"+dataJO.optString("safekeepinghow")+"元");//保存服务费
								sellTotalMoneyTV.setText(dataJO.optString("sellgettwo")+"元");//实收总款项
								// The predicted sale date and the storage start date both reuse
								// the timeline date computed above instead of a separate field.
								preDateTV.setText(dateStr);//预计出售日期
								preSellWeigthtTV.setText(dataJO.optString("sellweight")+"克");//预计出售克重
								preGoldPriceTV.setText(dataJO.optString("price")+"元/克");//预计出售金价
								preSellMoneyTV.setText(dataJO.optString("sellmuch")+"元");//预计出售金额
								preShouxuMoneyTV.setText("-"+dataJO.optString("poundage")+"元");//预计手续费
								preTotalMoneyTV.setText(dataJO.optString("sellget")+"元");//预计实收款项
								saveStartDateTV.setText(dateStr);//保存开始日期
								preServeMoneyTV.setText(dataJO.optString("onepoundage")+"元/天");//保存服务费
								Date backdate = new Date();
								backdate.setTime(Long.parseLong(dataJO.optString("redemptiontime")+"000"));
								String backDateStr = sdf.format(backdate);
								backDateTV.setText(backDateStr);//赎回日期
								// The buyback weight, price and total read the same sellweight,
								// price and sellmuch fields as the predicted-sale section.
								backWeightTV.setText(dataJO.optString("sellweight")+"克");//赎回克重
								backGoldPriceTV.setText(dataJO.optString("price")+"元/克");//赎回金价
								backTotalMoneyTV.setText(dataJO.optString("sellmuch")+"元");//赎回总金额
								backDaysTV.setText(dataJO.optString("alreadyday")+"天");//冻库天数
								backServeMoneyTV.setText("-"+dataJO.optString("redemptionpoundage")+"元");//保存服务费
								backFackMoneyTV.setText(dataJO.optString("redemptionmuch")+"元");//共需支付
								
							}
							else {
								// A non-success reply opens a dialog with the server's errormsg,
								// except when that message equals the specific no-order text,
								// which is ignored without any notice.
								if(!allDataJO.optString("errormsg").equals("暂无订单")) {
									Utils.Dialog(AdvanceSpendOrderActivity.this, getString(R.string.Maijin_tip),
											allDataJO.optString("errormsg"));
								}
							}
						} catch (JSONException e) {
							// A malformed JSON reply is only logged, and the screen keeps its
							// initial state with both panels hidden.
							e.printStackTrace();
						}

					} else {
						// The error is compared by reference with the client's constants: a fetch
						// error and a timeout each get their own message, and anything else gets
						// the generic system error.
						Utils.ShowToast(
								AdvanceSpendOrderActivity.this,
								error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(AdvanceSpendOrderActivity.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * The checks are independent if-statements rather than else-if, which works because a view can
	 * match at most one of the three fields.
	 */
	@Override
	public void onClick(View v) {
		if(v == back) {
			finish();
		}
		if(v == sellSureTV) {
			// The whole order object is passed as a JSON string under "data", so the sale screen
			// receives every field this screen received. It fails if the tap comes before dataJO
			// has been loaded.
			Bundle data = new Bundle();
			data.putString("data", dataJO.toString());
			goActivity(AdvanceSpendSellActivity.class, data);
		}
		if(v == buyBackSureTV) {
			// The buyback screen receives the same serialized order object under the same "data"
			// key as the sale screen.
			Bundle data = new Bundle();
			data.putString("data", dataJO.toString());
			goActivity(AdvanceSpendBuyBackActivity.class, data);
		}
	}
	
}
