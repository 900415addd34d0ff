/*
 * Shows a list of exclusive investment records fetched from the server and opens the detail screen
 * for a tapped row. onCreate binds the views in initUI first, so the list and loading layer exist
 * before loadRecords starts the request. loadRecords shows the loading layer and runs a GET with
 * no parameters through SinhaPipeMethod. Its callback hides the layer and either fills a
 * NewRecordsAdapter with the "data" array or shows a toast.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.NewRecordsAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Package com.welvenix.android.activity
 * @Description: 专享投资列表
 *
 */
public class NewRecords extends BaseActivity {

	private RelativeLayout loadingLayout = null;// 加载层

	private Button back;

	private ListView list = null;// 专享投资列表

	private NewRecordsAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_records);

		initUI();

		loadRecords();
	}

	/**
	 * 初始化数据，以及UI控件
	 */
	private void initUI() {
		// 加载层
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		// 返回按钮
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 设置页面标题
		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.special_records_title_text));

		// 专享投资列表
		list = (ListView) findViewById(R.id.new_records_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				// The record id comes from the tag on the row's amounts view, not from position or
				// rowId, so that view's tag must be set or toString throws.
				String oid = itemView.findViewById(R.id.special_records_list_item_amounts).getTag().toString();
				Bundle bundle = new Bundle();
				// 详情页按 "id" 读取记录ID
				bundle.putString("id", oid);
				goActivity(NewRecordsDetails.class, bundle);
			}
		});

	}

	/**
	 * 加载记录列表
	 */
	private void loadRecords() {

		// Without a network connection no request is made and only a toast is shown.
		if (Utils.CheckNetwork()) {// 网络状态检查

			Utils.animView(loadingLayout, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient
					.Config("get",
							"https://www.goldshop.example/api/Novicegold/Orderlist",
							null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String error, Object Result) {
							Utils.animView(loadingLayout, false);
							if (error == null) {
								if (Result != null) {
									try {
										JSONObject json = new JSONObject(Result
												.toString());
										if (json.optString("status").equals("1")) {

											// A fresh adapter is attached on every successful
											// status, even when "data" turns out to be empty.
											adapter = new NewRecordsAdapter(
													NewRecords.this);
											list.setAdapter(adapter);

											// optString returns "" when "data" is missing and
											// optJSONArray returns null when it is not an array.
											// Rows are set only for a present array with at least
											// one element; otherwise the "no records" toast
											// appears.
											if (!json.optString("data").equals(
													"")
													&& json.optJSONArray("data") != null
													&& json.optJSONArray(
															"data").length() > 0) {
												// The rows are assigned before the list is sized and
												// notified, so both steps see the new data.
												adapter.datas = json
														.optJSONArray("data");
												Utils.setListViewHeightBasedOnChildren(list);
												adapter.notifyDataSetChanged();
												list.setVisibility(View.VISIBLE);
											} else {
												Utils.ShowToast(
														NewRecords.this, "暂无记录");
											}

										} else {
											// A status other than "1" shows the server's
											// "errormsg" text as a toast.
											Utils.ShowToast(NewRecords.this,
													json.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							} else {
								// A transport error picks the toast text: the fetch-error message,
								// the timeout message, or otherwise the generic system error.
								Utils.ShowToast(
										NewRecords.this,
										(error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
														: R.string.dialog_system_error_content);
							}
						}
					});
			method.start();

		} else {
			Utils.ShowToast(NewRecords.this,
					R.string.dialog_network_check_content);
		}
	}

}
