/*
 * Works out how a chosen weight of gold bars covers the weight of an exchange item, then submits
 * the exchange. initView reads the bars' total weight and the item JSON from the intent extras. It
 * then shows either the leftover bar weight, when the bars outweigh the item, or the weight still
 * to pay, in which case the leftover choices are hidden. The user sets the fee option (ifeweight)
 * and, for leftover bars, picks sellBT or saveBT (dealwith). Confirming calls getPreSpend, which
 * requests order info and, on status 100200 with a choice made, opens ExchangeSubmit with the same
 * parameters and closes this screen.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金条兑换页面
 * 
 */
public class GoldBarExchangeAt extends BaseActivity {

	private Button back;// 返回键
	private RelativeLayout loadingLayout;// 加载
	private Button sureBT;// 确定按钮
	private TextView chuliTV;// 处理方式
	private LinearLayout chuliLL;// 处理按钮底下线性布局
	private LinearLayout dikouLL;// 抵扣线性布局
	private TextView barWeightTV;// 金条重量
	private TextView goodsWeightTV;// 兑换重量
	private TextView goldExchangeTV;// 金条兑换
	private TextView leavePayTV;// 剩余付款
	private TextView goldBarLeaveTV;// 金条剩余
	private RelativeLayout gongfeiRL;// 工费模块
	private ImageButton ifUseIB;// 是否使用
	private Button sellBT;// 出售
	private Button saveBT;// 回收
	/**
	 * Total weight of the chosen bars as received; weight holds its parsed value.
	 */
	private String totlaWeightStr;
	private String url = "https://www.goldshop.example/api/agreement/tiqianhuaagreement";
	private String persentStr = "50";
	/**
	 * IDs of the chosen bars, sent as oid; the value 0000 switches the request to type 2 and
	 * leaves oid out.
	 */
	private String idStr = "";
	private Double weight;
	private Double goodsWeightD;
	private boolean isUse = true;
	/**
	 * Gates the ifUseIB toggle; while it is false, clicks on that button change nothing.
	 */
	private boolean isYueCanChoose = true;
	/**
	 * 1 while the option is checked (as it starts), 2 while it is unchecked or hidden.
	 */
	private int ifeweight = 1;// 是否使用工费
	/**
	 * 0 until the user picks a leftover option; 1 after sellBT, 2 after saveBT, and preset to 1
	 * when no bars are left over.
	 */
	private int dealwith = 0;// 是否处理金条
	private Double goldprice;
	/**
	 * Item being exchanged; its cid and id fields are sent as cid and wid.
	 */
	private JSONObject jo;// 兑换金条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goldbar_exchange);
		initView();
	}

	private void initView() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		TextView tvTitle = (TextView) findViewById(R.id.include_title_text);
		tvTitle.setText("金条兑换");

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		sureBT = (Button) findViewById(R.id.at_goldbar_exchange_sure_bt);
		sureBT.setOnClickListener(this);

		chuliTV = (TextView) findViewById(R.id.at_goldbar_exchange_chuli_tv);
		chuliLL = (LinearLayout) findViewById(R.id.at_goldbar_exchange_but_ll);
		dikouLL = (LinearLayout) findViewById(R.id.at_goldbar_exchange_dikou_ll);
		gongfeiRL = (RelativeLayout) findViewById(R.id.at_goldbar_exchange_gongfei_rl);
		barWeightTV = (TextView) findViewById(R.id.at_goldbar_exchange_goldweight_tv);
		goodsWeightTV = (TextView) findViewById(R.id.at_goldbar_exchange_goodsweight_tv);
		goldExchangeTV = (TextView) findViewById(R.id.at_goldbar_exchange_barweight_tv);
		leavePayTV = (TextView) findViewById(R.id.at_goldbar_exchange_leftmoney_tv);
		goldBarLeaveTV = (TextView) findViewById(R.id.at_goldbar_exchange_goldleft_tv);
		ifUseIB = (ImageButton) findViewById(R.id.at_goldbar_exchange_leave_ib);
		ifUseIB.setOnClickListener(this);
		sellBT = (Button) findViewById(R.id.at_goldbar_exchange_sell_bt);
		saveBT = (Button) findViewById(R.id.at_goldbar_exchange_suishou_bt);
		sellBT.setOnClickListener(this);
		saveBT.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			idStr = bundle.getString("IDsStr");
			// 重量
			if (bundle.getString("totalWeightStr") != null) {
				totlaWeightStr = bundle.getString("totalWeightStr");
				weight = Double.parseDouble(totlaWeightStr);
				barWeightTV.setText(Utils
						.cutDoubleFormate2(totlaWeightStr) + "克");

			}
			if (bundle.getString("data") != null) {
				try {
					jo = new JSONObject(bundle.getString("data"));
					goodsWeightD = Double.parseDouble(jo.optString("weight"));
					goodsWeightTV.setText(Utils
							.cutDoubleFormate2("" + goodsWeightD) + "克");
					// Example: bars of 30 g against a 20 g item show 20 g exchanged, 0.00 g to pay
					// and 10 g left, with the leftover choices still visible.
					if (goodsWeightD<weight) {
						goldExchangeTV.setText("-"
								+ Utils.cutDoubleFormate2("" + goodsWeightD)
								+ "克");
						leavePayTV.setText("0.00克");
						goldBarLeaveTV.setText(Utils
								.cutDoubleFormate2(""
										+ (weight - goodsWeightD))
								+ "克");
					} else {
						// Example: bars of 15 g against a 20 g item use all 15 g and leave 5 g to
						// pay. Nothing is left over, so the fee option is set off (2), dealwith is
						// fixed at 1 and the choice rows are hidden.
						ifeweight = 2;
						dealwith = 1;
						goldExchangeTV.setText("-"
								+ Utils.cutDoubleFormate2("" + weight) + "克");

						// Both weights are scaled by 100 before subtracting and the difference is
						// scaled back, then trimmed by Utils.cutDoubleFormate2; for 20 and 15 this
						// is (2000 - 1500) / 100 = 5.
						leavePayTV
								.setText(Utils.cutDoubleFormate2(""
										+ (goodsWeightD * 100 - weight * 100)
										/ 100) + "克");
						chuliTV.setVisibility(View.GONE);
						chuliLL.setVisibility(View.GONE);
						dikouLL.setVisibility(View.GONE);
						gongfeiRL.setVisibility(View.GONE);
						goldBarLeaveTV.setText("0.00克");
					}

				} catch (JSONException e) {
					// Only the JSONObject constructor can throw here, so jo stays unset and the
					// weight texts are not filled.
					e.printStackTrace();
				}

			}
		}
	}

	private void getPreSpend() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Type 2 sends no oid; type 1 names the chosen bars. ExchangeSubmit receives the same
			// type value.
			if (idStr.equals("0000")) {
				params.add(new BasicNameValuePair("type", "2"));
			} else {

				params.add(new BasicNameValuePair("oid", idStr));
				params.add(new BasicNameValuePair("type", "1"));
			}
			// ifeweight and dealwith are sent as their current numbers, so the server sees exactly
			// the choices shown on screen.
			params.add(new BasicNameValuePair("cid", jo.optString("cid")));
			params.add(new BasicNameValuePair("wid", jo.optString("id")));
			params.add(new BasicNameValuePair("ifeweight", "" + ifeweight));
			params.add(new BasicNameValuePair("dealwith", "" + dealwith));
			final SinhaPipeClient spc = new SinhaPipeClient();
			spc.Config("get",
					"https://www.goldshop.example/api/Custom/Orderinfo", params,
					false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					if (error == null) {
						try {
							// This local jo shadows the field, so the item's values below are read
							// through GoldBarExchangeAt.this.jo.
							JSONObject jo = new JSONObject(result.toString());
							if (jo.optString("status").equals("100200")) {
								Bundle bundle = new Bundle();
								bundle.putString("cid", GoldBarExchangeAt.this.jo.optString("cid"));
								bundle.putString("wid", GoldBarExchangeAt.this.jo.optString("id"));
								bundle.putString("ifeweight", "" + ifeweight);
								bundle.putString("dealwith", "" + dealwith);
								bundle.putString("data", jo.optString("data"));
								if (idStr.equals("0000")) {
									bundle.putString("type", "2");
								} else {
									bundle.putString("type", "1");
								}
								// The leftover choice is checked only after a successful reply, so
								// with dealwith 0 a request is still made before the toast asks
								// the user to choose.
								if (dealwith==0) {
									Utils.animView(loadingLayout, false);
									Utils.ShowToast(GoldBarExchangeAt.this, "请选择剩余金条处理方式");
								} else {
									// The overlay is left showing on this path because the screen
									// finishes right after starting the submit screen.
									goActivity(ExchangeSubmit.class, bundle);
									finish();
								}

							} else {
								Utils.animView(loadingLayout, false);
								Utils.Dialog(GoldBarExchangeAt.this,
										getString(R.string.Maijin_tip),
										jo.optString("errormsg"));
							}
						} catch (JSONException e) {
							// Every path that keeps the screen open hides the overlay itself,
							// since the success path does not.
							Utils.animView(loadingLayout, false);
							e.printStackTrace();
						}
					} else {
						Utils.animView(loadingLayout, false);
						int strid = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						strid = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: strid;
						Utils.ShowToast(GoldBarExchangeAt.this, strid);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(GoldBarExchangeAt.this,
					R.string.dialog_network_check_content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == ifUseIB) {
			// The toggle works only while isYueCanChoose is true. Unchecking sets ifeweight to 2;
			// checking sets it back to 1.
			if (isUse && isYueCanChoose) {
				isUse = false;
				ifUseIB.setImageResource(R.drawable.weigouxuan);
				ifeweight = 2;
			} else if (isYueCanChoose) {
				isUse = true;
				ifUseIB.setImageResource(R.drawable.gouxuan);
				ifeweight = 1;
			}

		}
		if (v == sellBT) {
			// sellBT and saveBT form a two-way choice: the picked one gets the gold outline and
			// text, the other turns grey, and dealwith records the pick.
			sellBT.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			sellBT.setTextColor(getResources()
					.getColor(R.color.text_gold_color));
			saveBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			saveBT.setTextColor(Color.parseColor("#999999"));
			dealwith = 1;
		}
		if (v == saveBT) {
			saveBT.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			saveBT.setTextColor(getResources()
					.getColor(R.color.text_gold_color));
			sellBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			sellBT.setTextColor(Color.parseColor("#999999"));
			dealwith = 2;
		}
		if (v == sureBT) {
			getPreSpend();
		}
	}

}
