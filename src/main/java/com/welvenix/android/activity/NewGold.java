/*
 * Shows a beginner gold product's details from the server and offers three routes out of the
 * screen. Users can open the details page, call the shown phone number, or continue to NewBuy.
 * initUI reads the product id from the "nid" extra, keeping "1" when none is given, and calls
 * loadInfo once. The successful response fills the labels and the url, rulesurl, limit, goldprice
 * and canbuy fields that the click handler later passes on. A canbuy value other than "1" disables
 * and greys the buy button.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手金详情
 *
 */
public class NewGold extends BaseActivity {
	private TextView earns;
	private TextView limitDays;
	private TextView limitWeights;
	private TextView introduce;
	private RelativeLayout details;
	private TextView phone;
	private Button back;
	private Button buy;
	private TextView title;
	/**
	 * Product id sent to the details request and passed on to NewBuy. It defaults to "1" when the
	 * intent carries no "nid" extra.
	 */
	private String nid = "1";

	private String url = null;
	private String rulesurl = null;
	/**
	 * These stay null until loadInfo() succeeds; tapping buy before then does nothing.
	 */
	private String limit = null;
	private String goldprice = null;
	private String canbuy = null;
	private RelativeLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_gold);
		initUI();
	}


	/**
	 * 初始化UI布局
	 */
	private void initUI() {

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		title = (TextView) findViewById(R.id.include_title_text);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		earns = (TextView) findViewById(R.id.new_gold_earns);
		limitDays = (TextView) findViewById(R.id.new_gold_limit_day);
		limitWeights = (TextView) findViewById(R.id.new_gold_limit_weight);
		introduce = (TextView) findViewById(R.id.new_gold_introduce);
		details = (RelativeLayout) findViewById(R.id.new_gold_details);
		details.setOnClickListener(this);
		phone = (TextView) findViewById(R.id.new_gold_phone);
		phone.setOnClickListener(this);
		buy = (Button) findViewById(R.id.new_gold_buy);
		buy.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("nid") != null) {

				nid = extras.getString("nid");
			}
		}
		loadInfo();

	}

	/**
	 * 加载详情
	 */
	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("nid", nid));
			// The product id is the only parameter. The result fills the labels and the fields
			// read later by onClick.
			httpClient.Config("get", "https://www.goldapp.example/api/Novicegold/Novicegoldone", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String code, Object rlt) {
					Utils.animView(loadingLayout, false);
					if (code == null) {
						JSONObject json = null;
						if (rlt != null) {
							try {
								json = new JSONObject(rlt.toString());
								if (json.optString("status").equals("1")) {
									JSONObject obj = json.optJSONObject("data");
									title.setText(obj.optString("title"));
									earns.setText(obj.optString("rate"));
									limitDays.setText(obj.optString("howday"));
									// The same endweight value is kept raw in limit for NewBuy and
									// shown with a gram suffix in the label.
									limit = obj.optString("endweight");
									goldprice = obj.optString("price");
									limitWeights.setText(obj.optString("endweight") + "克");
									introduce.setText(obj.optString("introduce"));
									url = obj.optString("url");
									rulesurl = obj.optString("rulesurl");
									canbuy = obj.optString("ifcanbuy");
									// Any value other than "1", including an empty string for a
									// missing key, disables the button and sets a light grey
									// background.
									if (!canbuy.equals("1")) {
										buy.setEnabled(false);
										buy.setBackgroundColor(Color.parseColor("#ededed"));
									}
								} else {
									Utils.Dialog(NewGold.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Maps the client error code to a fetch-error, timeout or generic
						// system-error toast.
						Utils.ShowToast(NewGold.this, (code == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : (code == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(NewGold.this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		//返回
		if (v == back) {
			finish();
		}
		//详细
		if (v == details) {
			Bundle bundle = new Bundle();
			// Passes whatever url the details request stored. Before that request succeeds, it is
			// null.
			bundle.putString("url", url);
			goActivity(Browser.class, bundle);

		}
		//电话咨询
		if (v == phone) {

			// The dialog message and the dialled number both come from the phone label's current
			// text.
			new AlertDialog.Builder(this).setMessage(phone.getText().toString()).setNegativeButton("拨打", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.getText().toString()));

					// Without the CALL_PHONE permission the handler returns without calling and
					// without dismissing the dialog.
					if (ActivityCompat.checkSelfPermission(NewGold.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					startActivity(intent);
					dialog.dismiss();
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

		}

		//购买
		if (v == buy && "1".equals(canbuy)) {
			Bundle bundle = new Bundle();
			bundle.putString("title", title.getText().toString());
			// The price is sent as the server's text, and NewBuy parses it with Double.valueOf, so
			// it must be numeric.
			bundle.putString("price", goldprice);
			bundle.putString("nid", nid);
			bundle.putString("limit", limit);
			bundle.putString("rulesurl", rulesurl);
			goActivity(NewBuy.class, bundle);
		}
	}
}
