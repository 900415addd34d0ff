/*
 * Lets a user buy a whole number of grams of a beginner gold product. The screen shows the price
 * times the weight and the amount still to pay once the account balance is optionally applied,
 * then places the order. The launching screen passes in the title, unit price, product id and
 * rules image through extras, and onResume fetches the balance into yueStr. The weight watcher
 * keeps weight and both totals current as the user types. The confirm button opens an agreement
 * page under request code 2, and its result calls buy(), which sends the order built from the
 * shared state: weight, type, renewal and the balance flag.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手金购买页面
 *
 */
public class NewBuy extends BaseActivity {
	private Button back;
	private Button rules;
	private TextView title;
	private TextView goldPrice;
	private TextView amounts;
	private ImageButton again;
	private RelativeLayout selectDeal;
	private ImageView dealImg;
	private LinearLayout dealLayout;
	private ImageView dealSale;
	private ImageView dealSave;
	private TextView dealShow;
	private Button buy;
	private RelativeLayout rulesLayout;
	private EditText inputWeight;
	private ImageView rulesImg;
	/**
	 * Balance-payment switch. When true, buy() sends yueStr as the balance to use and heji()
	 * subtracts it from the total.
	 */
	private boolean isUse = false;
	private RelativeLayout loadingLayout;
	private ImageButton useyueIB;//是否勾选使用余额支付
	private LinearLayout yuezhifuLL;//余额支付方式
	private TextView yuezhifuTV;
	private TextView hejiTV;
	private LinearLayout newbuyBotomLL;
	/**
	 * Unit price from the "price" extra. It stays 0.00 when the extra is absent, which makes every
	 * total 0.
	 */
	private Double price = 0.00;
	/**
	 * Grams as parsed from the input field. Kept at 0 for empty or non-integer text, and read by
	 * the confirm button, which needs it above 0.
	 */
	private int weight = 0;
	private String canbuy = null;
	private String cid = null;//优惠券id
	private String nid = null;
	private Button surePayBT;
	private RelativeLayout goneRL;//选择时候的黄色背景
	/**
	 * Renewal flag sent with the order. "2" pairs with the closed switch image and "1" with the
	 * open one, and the again button toggles between them.
	 */
	private String renewal = "2"; //自动续期
	/**
	 * Trade option sent with the order. "1" is set by the dealSale option and "2" by dealSave.
	 */
	private String type = "1";//当前的交易方式
	/**
	 * Balance text from the server. It starts as "0" so totals can be parsed before the balance
	 * request returns, and it must stay numeric text because every total calls Double.parseDouble
	 * on it.
	 */
	private String yueStr = "0";//余额数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_buy);
		initUI();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so the balance is fetched again when
		// the user comes back from another screen.
		getYueInfo();
	}

	/**
	 * 初始化UI布局
	 */
	private void initUI() {
		yuezhifuTV = (TextView) findViewById(R.id.new_buy_yuezhifu_tv);
		hejiTV = (TextView) findViewById(R.id.new_buy_hejipay_tv);
		newbuyBotomLL = (LinearLayout) findViewById(R.id.new_buy_bottom_ll);

		surePayBT = (Button) findViewById(R.id.new_buy_go_buy);
		surePayBT.setOnClickListener(this);

		yuezhifuLL = (LinearLayout) findViewById(R.id.new_buy_yuegone_ll);
		useyueIB = (ImageButton) findViewById(R.id.new_buy_useyue_ib);
		useyueIB.setOnClickListener(this);

		goneRL = (RelativeLayout) findViewById(R.id.new_buy_gone_rl);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		rules = (Button) findViewById(R.id.include_title_right);
		rules.setText(getString(R.string.new_buy_rules_text));
		rules.setOnClickListener(this);
		goldPrice = (TextView) findViewById(R.id.new_buy_price);
		inputWeight = (EditText) findViewById(R.id.new_buy_input_weight);
		inputWeight.addTextChangedListener(watcherSelectUnit);
		amounts = (TextView) findViewById(R.id.new_buy_amounts);
		again = (ImageButton) findViewById(R.id.new_buy_again);
		again.setOnClickListener(this);
		selectDeal = (RelativeLayout) findViewById(R.id.new_buy_select_deal);
		selectDeal.setOnClickListener(this);
		dealShow = (TextView) findViewById(R.id.new_buy_deal_show);
		dealImg = (ImageView) findViewById(R.id.new_buy_deal_img);
		dealLayout = (LinearLayout) findViewById(R.id.new_buy_deal_layout);
		dealSale = (ImageView) findViewById(R.id.new_buy_deal_sale);
		dealSale.setOnClickListener(this);
		dealSave = (ImageView) findViewById(R.id.new_buy_deal_save);
		dealSave.setOnClickListener(this);
		buy = (Button) findViewById(R.id.new_buy_buy);
		buy.setOnClickListener(this);
		rulesLayout = (RelativeLayout) findViewById(R.id.new_buy_rules_layout);
		rulesLayout.setOnClickListener(this);
		rulesImg = (ImageView) findViewById(R.id.new_buy_rules_img);

		// Every extra is optional and a missing one leaves the field default. A price extra that
		// is not numeric text makes Double.valueOf throw here.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("title") != null) {
				title.setText(extras.getString("title"));
			}
			if (extras.getString("price") != null) {
				goldPrice.setText(extras.getString("price"));
				price = Double.valueOf(extras.getString("price"));
			}
			if (extras.getString("nid") != null) {
				nid = extras.getString("nid");
			}
			if (extras.getString("rulesurl") != null) {
				String rulesurl = extras.getString("rulesurl");
				// Loads the rules image into the overlay that the rules button reveals. The
				// listener callbacks are all empty, so load failures show nothing.
				Welvenix.imageLoader.displayImage(rulesurl, rulesImg, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {

					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
			}
		}
	}

	/**
	 * 输入克数后进行的操作
	 */
	private TextWatcher watcherSelectUnit = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String temp = s == null ? null : s.toString();
			System.out.println("------" + temp);
			// Resets weight for empty text before the field is parsed below.
			if (s == null || s.length() == 0) {
				weight = 0;
			}
			// Reads the field rather than s. Empty text, or text that is no plain int such as
			// "10.5", gives 0.
			try {
				weight = TextUtils.isEmpty(inputWeight.getText().toString()) ? 0 : Integer.valueOf(inputWeight.getText().toString());
			} catch (NumberFormatException e) {
				weight = 0;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String temp = s == null ? null : s.toString();
			if (s == null || s.length() == 0) {//清空输入
				amounts.setText("0元");
			} else {
				// Over 10 grams shows a limit dialog and clears the field. Clearing fires this
				// watcher again with empty text, which zeroes weight and sets the amount label to
				// 0.
				if (weight > 10) {
					Utils.Dialog(NewBuy.this, getString(R.string.Maijin_tip), "限购10克！");
					inputWeight.setText("");
				} else {
					// calculateTotal fills the amount label, and heji() then sets the payable
					// label according to the balance switch.
					calculateTotal();//计算总价
					heji();
				}
			}
		}
	};

	/**
	 * 计算总价
	 */

	private void calculateTotal() {
		// The product is a double, for example 300.5 × 2 = 601.0, formatted by
		// Utils.getDoubleFormate.
		amounts.setText(Utils.getDoubleFormate(String.valueOf(price * weight)) + "元");

		hejiTV.setText(Utils.getDoubleFormate(String.valueOf(price * weight)) + "元");
		// hejiTV is written up to three times here. The last write shows the total minus the
		// balance, floored at ￥0.00, whatever isUse is. The heji() call that follows in the
		// watcher replaces it with a value that respects the switch.
		if (price * weight - Double.parseDouble(yueStr) > 0) {
			hejiTV.setText("￥" + (price * weight - Double.parseDouble(yueStr)));
		} else {
			hejiTV.setText("￥0.00");
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arriving without an Intent are ignored for both request codes.
		if (data != null) {
			// Request 2 is the agreement page started by the confirm button. Any result carrying
			// data places the order.
			if (requestCode == 2) {//直接进行购买
				buy();
			}
			if (requestCode == 1) {//优惠券
				// Request 1 places the order only when result code 11 returns a non-null cid.
				if (resultCode == 11) {
					cid = data.getStringExtra("cid");
					if (cid != null) {
						buy();
					}
				}
			}
		}
	}


	/**
	 * 获取用户余额信息
	 */
	private void getYueInfo() {
		if (Utils.CheckNetwork()) {
			// Shows the loading overlay before the request. The callback hides it first, on every
			// outcome.
			Utils.animView(loadingLayout, true);
			final List<NameValuePair> params = new ArrayList<>();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldapp.example/api/Withdrawal/Info", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String code, Object rlt) {
					Utils.animView(loadingLayout, false);
					if (code == null) {
						JSONObject json = null;
						try {
							json = new JSONObject(rlt.toString());
							// Only status "1" updates yueStr and the label. Otherwise the server's
							// errormsg is shown and the previous balance stays.
							if (json.optString("status").equals("1")) {
								JSONObject jo = json.optJSONObject("data");
								yueStr = jo.optString("balance");
								yuezhifuTV.setText("可用余额：" + Utils.getDoubleFormate(jo.optString("balance")) + "元");
							} else {
								Utils.Dialog(NewBuy.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// Maps the client error code to a toast: one for a fetch error, one for a
						// timeout, and a generic system error for anything else.
						Utils.ShowToast(NewBuy.this, (code == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : (code == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(NewBuy.this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 购买
	 */
	private void buy() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("nid", nid));
			// Weight is sent as the raw field text, not the parsed weight field.
			params.add(new BasicNameValuePair("weight", inputWeight.getText().toString()));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("renewal", renewal));
			// The whole known balance is sent when the switch is on, even if it exceeds the total.
			// The server receives "0" otherwise.
			if (isUse) {
				params.add(new BasicNameValuePair("balance", yueStr));
			} else {
				params.add(new BasicNameValuePair("balance", "0"));
			}
			httpClient.Config("get", "https://www.goldapp.example/api/Novicegold/BuyPdt5", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String code, Object rlt) {
					Utils.animView(loadingLayout, false);
					if (code == null) {
						JSONObject json = null;
						if (rlt != null) {
							try {
								json = new JSONObject(rlt.toString());
								// Status "1" opens the order screen with the fields from "newinfo"
								// and closes this one. Status "3" goes to OrderTotal instead. Any
								// other status stays here with the errormsg dialog.
								if (json.optString("status").equals("1")) {
									JSONObject jo = json.optJSONObject("newinfo");
									Bundle bundle = new Bundle();
									bundle.putString("ordernum", jo.optString("orderid"));
									bundle.putString("name", jo.optString("name"));
									bundle.putString("goldprice", jo.optString("goldprice"));
									bundle.putString("weight", jo.optString("weight"));
									bundle.putString("amounts", jo.optString("sum"));
									bundle.putString("id", jo.optString("payid"));
									bundle.putString("action", "新手金");
									goActivity(Licaidingdan.class, bundle);
									finish();
								} else if (json.optString("status").equals("3")) {
									goActivity(OrderTotal.class);
									finish();
								} else {
									Utils.Dialog(NewBuy.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Utils.ShowToast(NewBuy.this, (code == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : (code == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(NewBuy.this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		//点击是否勾选使用余额支付
		if (v == useyueIB) {
			if (isUse) {
				isUse = false;
				useyueIB.setImageResource(R.drawable.switch_close);
			} else {
				isUse = true;
				useyueIB.setImageResource(R.drawable.switch_open);
			}
			// Recomputes the payable amount only when the weight field holds text, so toggling on
			// an empty form leaves the labels as they are.
			if (inputWeight.getText().toString() != null && !inputWeight.getText().toString().equals("")) {
				heji();
			}
		}
		//返回
		if (v == back) {
			finish();
		}
		//点击规则说明
		if (v == rules) {
			rulesLayout.setVisibility(View.VISIBLE);
		}
		if (v == rulesLayout) {
			rulesLayout.setVisibility(View.GONE);
		}
		//续期
		if (v == again) {
			if (renewal.equals("1")) {
				renewal = "2";
				again.setImageResource(R.drawable.switch_close);
			} else if (renewal.equals("2")) {
				renewal = "1";
				again.setImageResource(R.drawable.switch_open);
			}
		}
		//弹出选择交易方式
		if (v == selectDeal) {
			// The buy button's label doubles as the panel state. The original label means the
			// trade-option panel is closed, so this branch opens it, hides the balance row and
			// bottom bar, and shows the highlight background.
			if (buy.getText().toString().equals("我要购买")) {
				dealLayout.setVisibility(View.VISIBLE);
				dealImg.setImageResource(R.drawable.arrow_top);
				buy.setText("确定");

				yuezhifuLL.setVisibility(View.GONE);
				goneRL.setVisibility(View.VISIBLE);
				newbuyBotomLL.setVisibility(View.GONE);

			} else {
				dealLayout.setVisibility(View.INVISIBLE);
				dealImg.setImageResource(R.drawable.arrow_bottom);
				buy.setText("我要购买");

				yuezhifuLL.setVisibility(View.VISIBLE);
				goneRL.setVisibility(View.GONE);
				newbuyBotomLL.setVisibility(View.VISIBLE);
			}
		}
		//提/卖金
		if (v == dealSale && type.equals("2")) {
			type = "1";
			dealSale.setImageResource(R.drawable.shopping_cart_goods_selected);
			dealSave.setImageResource(R.drawable.shopping_cart_goods_normal);
			dealShow.setText(getString(R.string.new_buy_deal_sale_text));
		}
		//存金
		if (v == dealSave && type.equals("1")) {
			type = "2";
			dealSale.setImageResource(R.drawable.shopping_cart_goods_normal);
			dealSave.setImageResource(R.drawable.shopping_cart_goods_selected);
			dealShow.setText(getString(R.string.new_buy_deal_save_text));
		}
		//施行购买协议
		if (v == surePayBT) {
			// Needs a parsed weight of at least 1. An empty or non-integer field leaves weight at
			// 0 and shows the minimum-purchase dialog.
			if (weight > 0) {
				// Verified users get the agreement page for the uid stored in the "Realname"
				// preferences, an empty string if none is saved. Request code 2 leads to buy() in
				// onActivityResult, while unverified users are sent to identity verification.
				if (Welvenix.APP.isAuther()) {
					Intent intent = new Intent(NewBuy.this, Browser.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", "https://www.goldapp.example/api/agreement/newhandagreement/uid/" + getSharedPreferences("Realname", MODE_PRIVATE).getString("uid", ""));
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				} else {
					goActivity(AuthenticateIDCard.class);
				}
			} else {
				Utils.Dialog(NewBuy.this, getString(R.string.Maijin_tip), "1克起购");
			}
		}
		//购买
		if (v == buy) {
			// When the panel is open, this closes it and restores the rows the selectDeal branch
			// hid. With the panel closed, the tap does nothing here.
			if (!buy.getText().toString().equals("我要购买")) {
				buy.setText("我要购买");
				dealLayout.setVisibility(View.INVISIBLE);

				goneRL.setVisibility(View.GONE);
				newbuyBotomLL.setVisibility(View.VISIBLE);
				yuezhifuLL.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 真实购买金额
	 */


	private void heji() {

		// Example at price 300 and weight 2, total 600. With balance 100 and the switch on, it
		// shows ￥500; with the switch off, ￥600. With balance 700 and the switch on, it shows
		// ￥0.00.
		if (price * weight - Double.parseDouble(yueStr) > 0) {
			if (!isUse) {
				hejiTV.setText("￥" + Utils.getDoubleFormate(String.valueOf(price * weight)));
			} else {
				hejiTV.setText("￥" + Utils.getDoubleFormate(String.valueOf(price * weight - Double.parseDouble(yueStr))));
			}

		} else {
			if (!isUse) {
				hejiTV.setText("￥" + Utils.getDoubleFormate(String.valueOf(price * weight)));
			} else {
				hejiTV.setText("￥0.00");
			}
		}
	}
}
