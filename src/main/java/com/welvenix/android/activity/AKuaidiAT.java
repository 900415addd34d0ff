/*
 * A screen titled 物流状态 that shows the kuaidi_at layout with a back button. Its click handler
 * finishes on back and opens a Browser page or the version introduction for the other ids. For the
 * service phone id it asks in a dialog before dialing. loadPrice sends a GET through a shared
 * static client. On status "1" it passes today's date to Welvenix.APP.isShowRemind; on error it
 * shows a toast chosen from the error kind.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AKuaidiAT extends BaseActivity {
	private TextView title;

	private Button back;

	/**
	 * Static, so every instance of this screen shares one client; each request first calls Config
	 * to set the method, address and parameters.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kuaidi_at);
		initUI();
	}

	@SuppressLint("SetTextI18n")
	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		// The activity itself is the listener, so taps reach onClick below.
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("物流状态");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler gets the tap before the cases here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.include_title_back: {
				finish();
				break;
			}

			case R.id.about_us: {
				// This url goes in a Bundle for goActivity, while the agreement cases below put
				// theirs straight on an Intent as the "url" extra.
				Bundle bundle = new Bundle();
				bundle.putString("url", "https://www.goldshop.example/api/Aboutus/Aboutaboutus");
				this.goActivity(Browser.class, bundle);
				break;
			}
			case R.id.about_version_introduce: {
				this.goActivity(VersionIntroduce.class);
				break;
			}
			case R.id.about_service_telephone: {
				// The first callback runs on confirm, the second, empty one on cancel.
				Utils.Dialog(this, R.string.about_service_telephone_tip_text, R.string.about_service_telephone_number_text, new Utils.Callback() {
					@Override
					public void callFinished() {
						Intent phoneIntent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + getString(R.string.about_service_telephone_number_text)));
						// 申请权限
						int checkCallPhonePermission = ActivityCompat.checkSelfPermission(AKuaidiAT.this, Manifest.permission.CALL_PHONE);
						// Without CALL_PHONE it requests the permission under code 1 and returns,
						// so the call is placed only on a later confirm after the grant.
						if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(AKuaidiAT.this, new String[]{Manifest.permission.CALL_PHONE},
									1);
							return;
						} else {
							//处理业务逻辑
							ActivityCompat.requestPermissions(AKuaidiAT.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
							startActivity(phoneIntent);
						}
					}
				}, new Utils.Callback() {
					@Override
					public void callFinished() {
						// 取消
					}
				}, null);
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
	private void loadPrice() {
		// Offline, no request is made and only a toast is shown.
		if (Utils.CheckNetwork()) {
			fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
			new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					if (error == null) {
						try {
							if (null != data) {
								JSONObject jsonObject = new JSONObject((String) data);
								// optString with a default returns "" for a missing status, so a
								// reply without one does nothing, like any value other than "1".
								if (jsonObject.optString("status", "").equals("1")) {
									Date date = new Date();
									// Gives today's date as year-month-day text in the device's
									// default time zone.
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
									String t = simpleDateFormat.format(date);
									Welvenix.APP.isShowRemind(t);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// The system-error text is the default; the two checks then swap in the
						// timeout or data-error text for those error kinds.
						int showMessage = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							showMessage = R.string.dialog_network_error_timeout;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							showMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(AKuaidiAT.this, showMessage);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
}
