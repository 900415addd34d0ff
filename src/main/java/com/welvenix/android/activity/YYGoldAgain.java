/*
 * Lets the user set how a gold holding is handled: keep renewal on, or turn it off and pick one of
 * two handling options. Intent extras supply the rates, amount, gold price and holding id in
 * initUi, and the ifdelay string records the choice. onClick moves between three layouts. When
 * renewal is off, confirming calls changeDelay, which sends id and ifdelay to the server.
 * submitAgainQuietly sends the same request as soon as the screen opens with an ifdelay extra of
 * 2.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class YYGoldAgain extends BaseActivity {

	private Button back;
	private TextView earns, earnstwo, earnsUnit, earnstwoUnit, weight;
	private ImageButton again;
	private LinearLayout againLayout, dealLayout;
	private Button sure, dealSure;
	private ImageView sale, save;
	private RelativeLayout showDealLayout;
	/**
	 * isAgain tracks the renewal switch, and true shows againLayout. flag is true only after the
	 * sale option is picked and decides which summary text dealSure shows.
	 */
	private boolean isAgain = true, flag = false;
	private TextView dealShow;
	private TextView inputAmounts;
	private String amounts = null;
	private String goldprice = null;
	private RelativeLayout loadingLayout;
	/**
	 * Value sent as ifdelay: it starts at "1", becomes "2" when sale is tapped and "3" when save
	 * is tapped.
	 */
	private String ifdelay="1";
	private String strId=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_gold_again);
		initUi();
	}

	private void initUi() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_text)).setText("续期复投");

		earns = (TextView) findViewById(R.id.yy_gold_again_earns);
		earnsUnit = (TextView) findViewById(R.id.yy_gold_again_earns_unit);
		earnstwo = (TextView) findViewById(R.id.yy_gold_again_earnstwo);
		earnstwoUnit = (TextView) findViewById(R.id.yy_gold_again_earnstwo_unit);
		inputAmounts = (TextView) findViewById(R.id.yy_gold_again_input_amounts);
		weight = (TextView) findViewById(R.id.yy_gold_again_expect_weight);
		again = (ImageButton) findViewById(R.id.yy_gold_again_again);
		again.setOnClickListener(this);

		againLayout = (LinearLayout) findViewById(R.id.yy_gold_again_layout);
		sure = (Button) findViewById(R.id.yy_gold_again_go_buy);
		sure.setOnClickListener(this);

		dealLayout = (LinearLayout) findViewById(R.id.yy_gold_again_corpus_deal_layout);
		sale = (ImageView) findViewById(R.id.yy_gold_again_corpus_deal_sale);
		sale.setOnClickListener(this);
		save = (ImageView) findViewById(R.id.yy_gold_again_corpus_deal_save);
		save.setOnClickListener(this);

		dealSure = (Button) findViewById(R.id.yy_gold_again_corpus_deal_sure);
		dealSure.setOnClickListener(this);

		showDealLayout = (RelativeLayout) findViewById(R.id.yy_gold_again_corpus_show_layout);
		showDealLayout.setOnClickListener(this);
		dealShow = (TextView) findViewById(R.id.yy_gold_again_corpus_show_ways);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getString("earns")!=null){
				earns.setText(bundle.getString("earns"));
			}
			if(bundle.getString("earnstwo")!=null){
				// A second rate turns the first unit label into a percent-plus separator and shows
				// the second value with its own percent unit.
				earnsUnit.setText("% +");
				earnstwo.setText(bundle.getString("earnstwo"));
				earnstwoUnit.setText("%");
				earnstwo.setVisibility(View.VISIBLE);
				earnstwoUnit.setVisibility(View.VISIBLE);
			}
			if(bundle.getString("id")!=null){
				strId = bundle.getString("id");
			}
			if(bundle.getString("amount")!=null){
				amounts = bundle.getString("amount");
			}
			if(bundle.getString("goldprice")!=null){
				goldprice=bundle.getString("goldprice");
			}
			// Expected weight is amount divided by gold price; for example, 1000 and 250 give 4.0
			// before Utils.formatString. Both extras must parse as numbers, or Double.valueOf
			// throws.
			if(amounts!=null&&goldprice!=null){
				weight.setText(Utils.formatString(Double.valueOf(amounts)/Double.valueOf(goldprice)));
				inputAmounts.setText(amounts);
			}
			if(bundle.getString("ifdelay")!=null){
				goldprice=bundle.getString("ifdelay");
				// With an ifdelay extra of "2", the request goes out immediately with ifdelay
				// reset to "1", before any user input.
				if(bundle.getString("ifdelay").equals("2")){
					ifdelay = "1";
					submitAgainQuietly();
				}
			}
		}
	}
	
	private void changeDelay(){
		
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			// A fresh client is made for each call, so one request's configuration cannot change
			// another's.
			final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("id", strId));
			param.add(new BasicNameValuePair("ifdelay", ifdelay));
			fragHttpClient.Config("get", "https://www.goldshop.example/api/Rawgold/Addagain", param, false);
			SinhaPipeMethod spm = new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String reCode, Object result) {
							// The loading overlay is hidden first, so it goes away whatever the
							// outcome.
							Utils.animView(loadingLayout, false);
							if (reCode == null) {
								try {
									if (result != null) {
										JSONObject json = new JSONObject(result
												.toString());
										// On status 1 the server's errormsg is shown and the
										// dialog's callback finishes the activity. Any other
										// status shows the message but keeps the screen open for
										// another try.
										if(json.optString("status").equals("1")){
											Utils.Dialog(
													YYGoldAgain.this,
													getString(R.string.Maijin_tip),
													json.optString("errormsg"),
													null,
													null, new Utils.Callback() {
														
														@Override
														public void callFinished() {
															YYGoldAgain.this.finish();
														}
													});
										}else{
											Utils.Dialog(
													YYGoldAgain.this,
													getString(R.string.Maijin_tip),
													json.optString("errormsg"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								int errorRes;
								// reCode is compared by reference with the client constants.
								// ERR_GET_ERR overrides the timeout-or-system choice made just
								// above, and any other non-null code ends as the system error
								// text.
								if (reCode == SinhaPipeClient.ERR_TIME_OUT) {
									errorRes = R.string.dialog_network_error_timeout;
								} else {
									errorRes = R.string.dialog_system_error_content;
								}
								if (reCode == SinhaPipeClient.ERR_GET_ERR) {
									errorRes = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(YYGoldAgain.this, errorRes);
							}
						}
					});
			spm.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	private void submitAgainQuietly(){
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("id", strId));
			param.add(new BasicNameValuePair("ifdelay", ifdelay));
			fragHttpClient.Config("get", "https://www.goldshop.example/api/Rawgold/Addagain", param, false);
			SinhaPipeMethod spm = new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String reCode, Object result) {
							Utils.animView(loadingLayout, false);
							if (reCode == null) {
								try {
									if (result != null) {
										JSONObject json = new JSONObject(result
												.toString());
										// Unlike changeDelay, success shows nothing here. Only a
										// status other than "1" raises a dialog, and the activity
										// stays open either way.
										if(!json.optString("status").equals("1")){
											Utils.Dialog(
													YYGoldAgain.this,
													getString(R.string.Maijin_tip),
													json.optString("errormsg"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								int errorRes;
								if (reCode == SinhaPipeClient.ERR_TIME_OUT) {
									errorRes = R.string.dialog_network_error_timeout;
								} else {
									errorRes = R.string.dialog_system_error_content;
								}
								if (reCode == SinhaPipeClient.ERR_GET_ERR) {
									errorRes = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(YYGoldAgain.this, errorRes);
							}
						}
					});
			spm.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == again) {
			// Turning renewal off swaps in the option chooser. Turning it back on also hides the
			// summary row, leaving only againLayout visible.
			if (isAgain) {
				again.setImageResource(R.drawable.switch_close);
				isAgain = false;
				againLayout.setVisibility(View.GONE);
				dealLayout.setVisibility(View.VISIBLE);
			} else {
				again.setImageResource(R.drawable.switch_open);
				isAgain = true;
				againLayout.setVisibility(View.VISIBLE);
				dealLayout.setVisibility(View.GONE);
				showDealLayout.setVisibility(View.GONE);
			}
		}
		if (v == sale) {
			// Sale is taken only when it is not already chosen; it sets flag and ifdelay "2".
			if (!flag) {
				flag = true;
				sale.setImageResource(R.drawable.shopping_cart_goods_selected);
				save.setImageResource(R.drawable.shopping_cart_goods_normal);
				ifdelay="2";
			}
		}
		if (v == save) {
			// Save runs when sale was selected or save has not been chosen yet, so the first tap
			// from the initial "1" also selects it. Repeated taps do nothing.
			if (flag || !"3".equals(ifdelay)) {
				flag = false;
				save.setImageResource(R.drawable.shopping_cart_goods_selected);
				sale.setImageResource(R.drawable.shopping_cart_goods_normal);
				ifdelay="3";
			}
		}

		if (v == dealSure) {
			// If no option was tapped, flag is still false, so the save text is shown while
			// ifdelay remains "1".
			if (flag) {
				dealShow.setText("自动卖出，收益返现");
			} else {
				dealShow.setText("自动存入实物金金库");
			}
			dealLayout.setVisibility(View.GONE);
			showDealLayout.setVisibility(View.VISIBLE);
			againLayout.setVisibility(View.VISIBLE);
		}

		// Tapping the summary row reopens the chooser and hides the renewal section.
		if (v == showDealLayout) {
			dealLayout.setVisibility(View.VISIBLE);
			showDealLayout.setVisibility(View.GONE);
			againLayout.setVisibility(View.GONE);

		}

		if (v == sure) {
			  // With renewal on, confirming just closes the screen without a request. Otherwise
			  // the current ifdelay is sent.
			  if(isAgain){
				  finish();
			  }else{
				  changeDelay();
			  }
		}
	}

}
