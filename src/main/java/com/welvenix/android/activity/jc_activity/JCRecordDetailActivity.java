/*
 * Shows the details of one order. The order id, user id and name come from the launching intent,
 * and each resume requests that order's info. Twelve text views are filled from the response's
 * data object, and one is filled from the passed name. The request goes through a SinhaPipeClient
 * held in a static field, so every instance of this activity shares one client and reconfigures it
 * before each load. The loading overlay is shown before the request and hidden in its callback;
 * with no network only a toast appears.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JCRecordDetailActivity extends BaseActivity {
	
	private RelativeLayout layoutLoading; 
	private Button back,rightBt;
	private TextView title;
	private TextView jyZhanghuTV,jcZhanghuTV,xieyiNoTV,dateTV,timeTV,priceTV
	,moneyTV,weightTV,feilvTV,feiyongTV,koukuanTV,zhuangtaiTV,jiaoyilxTV;
	
	/**
	 * Static, so every instance of this activity shares it; loadGCList calls Config on it before
	 * each request, replacing the previous method, URL and parameters.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private JSONArray dataArray;
	/**
	 * These default to empty strings, so the request still sends both parameters when the intent
	 * carries no "oid" extra.
	 */
	private String oidStr = "";
	private String uidStrs = "";
	private String nameStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhudong_jicun_gold_detail_at);
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen fetches the order again.
		loadGCList();
	}
	
	private void initUI() {
		
		layoutLoading = (RelativeLayout)super.findViewById(R.id.loading);
		back = (Button) super.findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) super.findViewById(R.id.include_title_text);
		title.setText("订单详情");
		jyZhanghuTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_jyzh_tv);
		jcZhanghuTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_jczh_tv);
		xieyiNoTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_xybh_tv);
		dateTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_jcdate_tv);
		timeTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_jctime_tv);
		priceTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_jcprice_tv);
		moneyTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_jcmoney_tv);
		weightTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_jcweight_tv);
		feilvTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_jcfeilv_tv);
		feiyongTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_jcfei_tv);
		koukuanTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_factkoukuan_tv);
		zhuangtaiTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_zhuangtai_tv);
		jiaoyilxTV = (TextView) super.findViewById(R.id.zhudong_jicun_gold_detail_at_xylx_tv);
		
		// All three extras are copied only when "oid" is present; in that case a missing "uid" or
		// "name" becomes null, since getStringExtra returns null for an absent key, replacing the
		// empty default.
		Intent intent = getIntent();
		if(intent.getStringExtra("oid") != null) {
			oidStr = intent.getStringExtra("oid");
			uidStrs = intent.getStringExtra("uid");
			nameStr = intent.getStringExtra("name");
		}
		
	}

	/**
	 * super.onClick runs first for every click; only the title bar's back button is handled here,
	 * by closing the screen.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * When offline it only shows a toast; otherwise it shows the overlay, configures the shared
	 * client with the order id and user id, and starts a SinhaPipeMethod whose callback fills the
	 * views.
	 */
	private void loadGCList() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("applnum",oidStr));
			params.add(new BasicNameValuePair("uid",uidStrs));
			fragHttpClient.Config("get", "https://www.gold-app.example/jicaijin/index/Orderinfo", params,false);
			
//			"applnum" ==> "订单号" ;
//			"uid" ==> "用户id"
//			res: 100200-返回成功
			SinhaPipeMethod jcMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object re) {
					
					// Views change only when there is no error, a non-null body and status
					// "100200"; any other outcome leaves the previous text in place.
					if (err == null) {
						if (re != null) {
							try {
								JSONObject jsonObject = new JSONObject((String) re);
								String status=jsonObject.optString("status","");
								if(status.equals("100200")){

										JSONObject json = jsonObject.optJSONObject("data");
										// Each field is read with optString, so a missing key
										// shows as an empty string plus any unit suffix.
										jyZhanghuTV.setText(json.optString("card"));
										jcZhanghuTV.setText(json.optString("pro_acc"));
										xieyiNoTV.setText(json.optString("appnum"));
										dateTV.setText(json.optString("date"));
										// Every dot becomes a colon, e.g. "10.30.15" displays as
										// "10:30:15".
										timeTV.setText(json.optString("time").replace(".", ":"));
										// Money and weight values pass through
										// Utils.getDoubleFormate before the unit suffix is added,
										// while the rate below is shown raw with a percent sign.
										priceTV.setText(Utils.getDoubleFormate(json.optString("price"))+"元/克");
										moneyTV.setText(Utils.getDoubleFormate(json.optString("amount"))+"元");
										weightTV.setText(Utils.getDoubleFormate(json.optString("weight"))+"克");
										feilvTV.setText(json.optString("feilv")+"%");
										feiyongTV.setText(Utils.getDoubleFormate(json.optString("fei"))+"元");
										koukuanTV.setText(Utils.getDoubleFormate(json.optString("kou"))+"元");
										zhuangtaiTV.setText(json.optString("stname"));
										// The transaction type label comes from the name extra,
										// not from the response.
										jiaoyilxTV.setText(nameStr);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
					// Hides the overlay once the reply is handled, whatever the err value or
					// status was.
					Utils.animView(layoutLoading, false);
				}
			});
			jcMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

}
