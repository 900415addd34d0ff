/*
 * Shows a page with a title bar whose back button closes the screen, and routes clicks from other
 * views either to a browser page or to the version introduction through BaseActivity.goActivity.
 * loadPrice follows the same request pattern as the calculator screen: a GET through a shared
 * static client, whose status 1 reply passes today's date to the application object.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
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

public class YHJinXuanAT extends BaseActivity {
	private Button back;
	private TextView title;
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yhjinxuan_at);
		initUI();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		// Only the back button is registered with this activity as its listener here. The about_us
		// and about_version_introduce cases run only for views whose clicks reach onClick some
		// other way.
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(R.string.about_title_text);

	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first for every click, before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.about_us:
			// The page address goes under the key url in the bundle handed to goActivity along
			// with the Browser class.
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.goldshop.example/api/Aboutus/Aboutaboutus");
			goActivity(Browser.class, bundle);
			break;
		case R.id.about_version_introduce:
			goActivity(VersionIntroduce.class);
			break;
		default:
			break;
		}
	}

	private void loadPrice() {
		if (Utils.CheckNetwork()) {
			fragHttpClient.Config("get",
					"https://www.goldshop.example/api/passport/price", null, false);
			SinhaPipeMethod spm = new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String reCode, Object result) {
							if (reCode == null) {
								try {
									if (result != null) {
										JSONObject json = new JSONObject(
												(String) result);
										if (json.optString("status", "")
												.equals("1")) {
											Date day = new Date();
											SimpleDateFormat df = new SimpleDateFormat(
													"yyyy-MM-dd");
											String nowDay = df.format(day);
											Welvenix.APP
													.isShowRemind(nowDay);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					});
			spm.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
}
