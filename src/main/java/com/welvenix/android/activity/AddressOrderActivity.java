package com.welvenix.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要寄送实物的下单屏幕（ExchangeSubmit、GoldBack2TuihuoAT、HuigouWuyouShoppingList）的收货地址：
 * 先显示默认地址，点地址行到地址列表另选；aid 是所选地址的 id，未选时为 ""。
 */
public abstract class AddressOrderActivity extends BaseActivity {

	private static final int REQUEST_ADDRESS = 1;

	private TextView addressTV;
	protected String aid = "";

	/** 在 setContentView 之后调用：地址显示在 view 里，并加载默认地址 */
	protected void initAddress(TextView view) {
		addressTV = view;
		addressTV.setOnClickListener(this);
		if (Utils.CheckNetwork()) {
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/getdaddress/", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1") && json.optJSONObject("data") != null) {
								showAddress(json.optJSONObject("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	private void showAddress(JSONObject address) {
		aid = address.optString("id");
		addressTV.setText(address.optString("name") + "  " + address.optString("phone") + "\n"
				+ address.optString("ads_prov") + address.optString("ads_city") + address.optString("ads_area")
				+ address.optString("ads_street"));
	}

	/** 已选地址时为 true；未选时提示选择地址 */
	protected boolean checkAddress() {
		if (aid.equals("")) {
			Utils.Dialog(this, getString(R.string.Maijin_tip), "请选择收货地址");
			return false;
		}
		return true;
	}

	/* 地址列表选中的地址（JSON） */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADDRESS && resultCode != -9 && data != null && data.getStringExtra("data") != null) {
			try {
				showAddress(new JSONObject(data.getStringExtra("data")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == addressTV) {
			Intent intent = new Intent(this, ManageAddressActivity.class);
			intent.putExtra("tag", 1);
			startActivityForResult(intent, REQUEST_ADDRESS);
		}
	}
}
