/*
 * A 银行精选 screen with two bank images. One opens CaifuActivity with a fixed address and type "1",
 * the other opens XinwangActivity. On creation it fetches the current user through loadInfo. When
 * that succeeds it calls loadBaimingd with the user's uid, and only a status "1" reply to that
 * second request makes the second image visible. Request errors show a toast mapped from the error
 * kind, and being offline shows a dialog or a toast. onClick handles back and opens some pages in
 * Browser.
 */
package com.welvenix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.xinwang.XinwangActivity;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ATXinBankList extends BaseActivity {

	private Button back;

	private TextView title;

	/**
	 * Shared by every instance of this screen; loadBaimingd configures it before each request.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

	private TextView servicePhone;

	private RelativeLayout aboutUs;

	private TextView yinsiTV;

	private TextView yonghuXieyiTV;

	private RelativeLayout versionIntroduce;

	private ImageView zhongbangIV;

	private ImageView xinwangIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_xinbanklist);
		initUI();
		// Runs after initUI so the views the replies touch have already been found.
		loadInfo();
	}

	@SuppressLint("SetTextI18n")
	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("银行精选");
		xinwangIV = (ImageView) findViewById(R.id.at_xinbanklist_xw_iv);
		zhongbangIV = (ImageView) findViewById(R.id.at_xinbanklist_zb_iv);
		zhongbangIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// CaifuActivity receives the "type" and "url" values through the Bundle.
				bundle.putString("type", "1");
				bundle.putString("url", "https://direct.z-bank.com/portal/static/#/Home?_finance_product=ZLC&flag=ZXZ087_A000001_W0001");
				goActivity(CaifuActivity.class, bundle);
			}
		});
		xinwangIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(XinwangActivity.class);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.include_title_back: {
				finish();
				break;
			}
			case R.id.about_us: {
				Bundle bundle = new Bundle();
				bundle.putString("url", "https://www.goldshop.example/api/Aboutus/Aboutaboutus");
				this.goActivity(Browser.class, bundle);
				break;
			}
			case R.id.about_version_introduce: {
				this.goActivity(VersionIntroduce.class);
				break;
			}
			case R.id.about_yonghuxieyi_tv:
				Intent intent = new Intent(this, Browser.class);
				intent.putExtra("url", "https://www.goldshop.example/api/shoping/user_agreement");
				startActivity(intent);
				break;
			case R.id.about_yinsi_tv:
				intent = new Intent(this, Browser.class);
				intent.putExtra("url", "https://www.goldshop.example/api/shoping/privacy_agreement");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void loadBaimingd(String userHID) {
		if (Utils.CheckNetwork()) {
			// The uid is appended as a path segment, so uid 42 gives an address ending in /uid/42.
			fragHttpClient.Config("get", "https://www.goldshop.example/api/xinw/Whitelist" +
					"/uid/" + userHID, null, false);
			new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					if (error == null) {
						try {
							if (null != data) {
								JSONObject jsonObject = new JSONObject((String) data);
								// Only status "1" shows the image; any other reply leaves its
								// visibility as the layout set it.
								if (jsonObject.optString("status", "").equals("1")) {
									xinwangIV.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int showMessage = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							showMessage = R.string.dialog_network_error_timeout;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							showMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(ATXinBankList.this, showMessage);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			// A fresh client per call, unlike the shared static one used by loadBaimingd.
			final SinhaPipeClient httpClient = new SinhaPipeClient();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the pair opt=all with the request.
			params.add(new BasicNameValuePair("opt", "all"));
			httpClient.Config("get", "https://www.goldshop.example/api/passport/getuser/", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					if (null == error) {
						if (null != data) {
							try {
								JSONObject jsonObject = new JSONObject(data.toString());
								if (jsonObject.optString("status").equals("1")) {
									// The uid is read from the nested "user" object of the reply.
									String userHID = jsonObject.optJSONObject("user").optString("uid");
									loadBaimingd(userHID);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// The timeout text is picked first, then the data-error check can replace
						// it; any other error keeps the system-error text.
						int errorMessage = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						errorMessage = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errorMessage;
						Utils.ShowToast(ATXinBankList.this, errorMessage);
					}
				}
			}).start();
		} else {
			// Offline, this gives a dialog built from the Maijin_tip and network-check strings
			// instead of a toast.
			Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_network_check_content);
		}
	}
}
