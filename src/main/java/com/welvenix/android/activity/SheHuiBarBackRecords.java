package com.welvenix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.Welvenix;
import com.welvenix.android.adapter.ShehuiBarBackRecordsAdapter;
import com.welvenix.android.bean.BackBar2;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金条回收记录：列出回收订单。行内按钮经 Welvenix.barBackHandler 传来行号：1 查看详情，2 寄回，
 * 3 退货，5 支付；4（确认或寄回后）重新加载列表，-1（寄回后返回首页）关闭本页。
 */
public class SheHuiBarBackRecords extends BaseActivity {

	private Button back;
	private TextView title, noRecordTV;
	private ListView list;
	private RelativeLayout loadingLayout;
	private ArrayList<BackBar2> arrays = new ArrayList<BackBar2>();
	private String typeStr = "";
	private Handler barBackHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shehui_bar_back_records);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("回收记录");
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		noRecordTV = (TextView) findViewById(R.id.shehui_bar_back_records_norecord);
		list = (ListView) findViewById(R.id.shehui_bar_back_records_list);

		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("typeStr") != null) {
			typeStr = b.getString("typeStr");
		}

		Welvenix.barBackHandler = barBackHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int position = Integer.valueOf(msg.obj.toString());
				Bundle bd = new Bundle();
				switch (msg.what) {
				case -1:
					finish();
					break;
				case 1:// 查看回收详情
					bd.putString("id", arrays.get(position).getId());
					goActivity(ShehuiBarBackRecordsDetails.class, bd);
					break;
				case 2:// 寄回
					bd.putString("id", arrays.get(position).getId());
					bd.putInt("pos", position);
					bd.putString("typeStr", typeStr);
					goActivity(ShehuiSendBar.class, bd);
					break;
				case 3:// 退货
					bd.putString("oid", arrays.get(position).getId());
					goActivity(GoldBack2TuihuoAT.class, bd);
					break;
				case 4:
					loadList();
					break;
				case 5:// 支付
					bd.putString("action", "shehui");
					bd.putString("ordernum", arrays.get(position).getOrderNum());
					goActivity(PayChoose.class, bd);
					break;
				}
			}
		};
		loadList();
	}

	private void loadList() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", typeStr));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/Buybackgold/Orderlist", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								arrays.clear();
								JSONArray orders = json.optJSONArray("data");
								for (int i = 0; orders != null && i < orders.length(); i++) {
									JSONObject o = orders.optJSONObject(i);
									arrays.add(new BackBar2(o.optString("id"), o.optString("status"), o.optString("num"),
											o.optString("weight"), o.optString("nums"), o.optString("channel"),
											o.optString("states"), o.optString("ifshowunpacking"),
											o.optString("ifshowdetection"), o.optString("ifshowreturn")));
								}
								noRecordTV.setVisibility(arrays.isEmpty() ? View.VISIBLE : View.GONE);
								list.setAdapter(new ShehuiBarBackRecordsAdapter(SheHuiBarBackRecords.this, arrays));
							} else {
								Utils.Dialog(SheHuiBarBackRecords.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(SheHuiBarBackRecords.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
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
	protected void onDestroy() {
		Welvenix.barBackHandler = Welvenix.release(Welvenix.barBackHandler, barBackHandler);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
	}
}
