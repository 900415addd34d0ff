package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 信息填写：回收下单前填写联系人和收款银行卡，再提交订单。
 * 社会金回收清单传来企业 eid 和已选银行卡 cid（"0" 表示未选，须填写银行卡），提交清单的回收订单，
 * 成功后返回 22 让清单页一并关闭；卖出金预约传来商品信息（type、number、weight、图片和购买渠道），提交预约订单。
 * 成功后都打开提交成功页（邮寄 typeStr "1"，预约 typeStr "2"）。
 */
public class XinxiTianxieActivity extends BaseActivity {

	private Button back, submit;
	private TextView title;
	private EditText nameET, phoneET, bankET, cardET;
	private RelativeLayout loadingLayout;
	private Bundle extras;
	private String eid;
	private String cid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinxi_tianxie_at);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("信息填写");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		nameET = (EditText) findViewById(R.id.xinxi_tianxie_name_et);
		phoneET = (EditText) findViewById(R.id.xinxi_tianxie_phone_et);
		bankET = (EditText) findViewById(R.id.xinxi_tianxie_bank_et);
		cardET = (EditText) findViewById(R.id.xinxi_tianxie_card_et);
		submit = (Button) findViewById(R.id.xinxi_tianxie_submit);
		submit.setOnClickListener(this);

		extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		eid = extras.getString("eid");
		if (extras.getString("cid") != null) {
			cid = extras.getString("cid");
		}
		// 已选银行卡时不再填写银行卡
		if (!cid.equals("0")) {
			findViewById(R.id.xinxi_tianxie_card_ll).setVisibility(View.GONE);
		}
	}

	private boolean checkForm() {
		String msg = null;
		if (nameET.getText().toString().trim().equals("")) {
			msg = "请输入姓名";
		} else if (!Utils.isMobileNO(phoneET.getText().toString().trim())) {
			msg = "请输入正确的手机号";
		} else if (cid.equals("0") && (bankET.getText().toString().trim().equals("")
				|| cardET.getText().toString().trim().equals(""))) {
			msg = "请填写收款银行卡";
		}
		if (msg != null) {
			Utils.Dialog(this, getString(R.string.Maijin_tip), msg);
		}
		return msg == null;
	}

	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String url;
			if (eid != null) {
				url = "https://www.goldtrade.example/api/Enterpriserepo/Addorder";
				params.add(new BasicNameValuePair("eid", eid));
				if (!cid.equals("0")) {
					params.add(new BasicNameValuePair("cid", cid));
				}
			} else {
				url = "https://www.shop.example/api/Buybackgold/Addorder";
				for (String key : new String[] { "type", "number", "weight", "zmid", "fmid", "zsid", "buychannels" }) {
					params.add(new BasicNameValuePair(key, extras.getString(key, "")));
				}
			}
			params.add(new BasicNameValuePair("name", nameET.getText().toString().trim()));
			params.add(new BasicNameValuePair("phone", phoneET.getText().toString().trim()));
			if (cid.equals("0")) {
				params.add(new BasicNameValuePair("wherebank", bankET.getText().toString().trim()));
				params.add(new BasicNameValuePair("cardnum", cardET.getText().toString().replace(" ", "")));
			}
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", url, params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								Bundle bundle = new Bundle();
								bundle.putString("typeStr", eid != null ? "1" : "2");
								goActivity(ShehuiBackSeccessAt.class, bundle);
								setResult(22, new Intent());
								finish();
							} else {
								Utils.Dialog(XinxiTianxieActivity.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(XinxiTianxieActivity.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
					}
				}
			}).start();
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
		if (v == submit && checkForm()) {
			submit();
		}
	}
}
