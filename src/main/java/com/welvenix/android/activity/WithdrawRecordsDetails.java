/*
 * Shows the details of one record whose id arrives as the "oid" intent extra. Each time the screen
 * resumes, it fetches the record from the server and fills the text fields and goods list from the
 * "rs.datas" object. It also shows or hides the two action buttons depending on the record's
 * status. The parsed response's "pay" object is kept in a field, so the pay button can forward its
 * number, sum and id to PayChoose. The cancel button sends a cancel request and reports the
 * server's answer in a toast or a dialog.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.WithdrawRecordsDetailsAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back button registers this activity as its click listener, so BaseActivity must implement
 * View.OnClickListener; the onClick override below handles it.
 */
public class WithdrawRecordsDetails extends BaseActivity {

	private Bundle bundle;
	private RelativeLayout layoutLoading;
	private TextView orderNum;
	private Button back;
	private TextView shippingNum;
	private TextView shippingName;
	private TextView receviedName;
	private TextView receviedPhone;
	private TextView receviedZipcode;
	private TextView receviedAddress;
	private TextView goodsAmounts;
	private TextView shippingPrice;
	private TextView payPrice;
	private TextView buyTime;
	private ListView myList;
	private WithdrawRecordsDetailsAdapter myAdapter;
	private Button status;
	private Button status2;
	/**
	 * Set to true when a cancel, pay or confirm request starts, and reset to false in that
	 * request's callback.
	 */
	private boolean isSubmiting = false;
	/**
	 * Stays empty unless the intent carries a non-empty "oid"; it is sent as the "id" (or
	 * "ordernum") request parameter.
	 */
	private String oid = "";
	private LinearLayout address_layout;
	/**
	 * Filled by each successful details load; pay2 reads its fields, so it holds whatever the last
	 * successful response contained.
	 */
	private JSONObject payJO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_records_details);

		initUI();
	}

	private void initUI() {

		// The extras are read before any request is built, because loadDetails in onResume sends
		// oid.
		bundle = getIntent().getExtras();
		if (bundle != null && !bundle.getString("oid").equals(""))
			oid = bundle.getString("oid");

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_text))
				.setText(getString(R.string.withdraw_records_details_title_text));

		address_layout = (LinearLayout) findViewById(R.id.designer_order_ll_three);

		orderNum = (TextView) findViewById(R.id.withdraw_records_details_order_number);
		shippingNum = (TextView) findViewById(R.id.withdraw_records_details_shipping_num);
		shippingName = (TextView) findViewById(R.id.withdraw_records_details_shipping_name);
		receviedName = (TextView) findViewById(R.id.withdraw_records_details_received_name);
		receviedPhone = (TextView) findViewById(R.id.withdraw_records_details_received_phone);
		receviedZipcode = (TextView) findViewById(R.id.withdraw_records_details_received_zipcode);
		receviedAddress = (TextView) findViewById(R.id.withdraw_records_details_received_address);
		goodsAmounts = (TextView) findViewById(R.id.withdraw_records_details_goods_amounts);
		shippingPrice = (TextView) findViewById(R.id.withdraw_records_details_shipping_price);
		payPrice = (TextView) findViewById(R.id.withdraw_records_details_pay_price);
		status = (Button) findViewById(R.id.withdraw_records_detail_order_pay);

		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay2();
			}
		});
		status2 = (Button) findViewById(R.id.withdraw_records_detail_order_cancel);

		status2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		buyTime = (TextView) findViewById(R.id.withdraw_records_details_buy_time);

		myList = (ListView) findViewById(R.id.withdraw_records_details_goods_list);
		// The adapter is created empty and is only attached to the list once details arrive, so
		// the list stays blank until then.
		myAdapter = new WithdrawRecordsDetailsAdapter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the details every time the activity
		// returns to the foreground, for example after coming back from PayChoose.
		loadDetails();
	}

	private void loadDetails() {

		// With no network, this method shows nothing at all, unlike cancel, which shows a toast.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", oid));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/Extactiondetails", params,
					false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String exception,
								Object httpResult) {
							// The spinner is hidden before branching, so it clears on both success
							// and failure.
							Utils.animView(layoutLoading, false);
							if (exception == null) {
								loadDetails((String) httpResult);
							} else {
								int toastId = R.string.dialog_system_error_content;
								// Exceptions are compared by reference, so a specific message
								// appears only when the client returns those exact constant
								// strings; any other error falls back to the generic system-error
								// text.
								if (exception == SinhaPipeClient.ERR_TIME_OUT)
									toastId = R.string.dialog_network_error_timeout;
								if (exception == SinhaPipeClient.ERR_GET_ERR)
									toastId = R.string.dialog_network_error_getdata;
								Utils.ShowToast(WithdrawRecordsDetails.this,
										toastId);
							}
						}

					}).start();

		}
	}

	private void loadDetails(String str) {
		if (str != null) {
			try {
				JSONObject jresult = new JSONObject(str);
				// Only the string "1" counts as success; the details live two levels down, under
				// "rs" and then "datas".
				if (jresult.optString("status", "").equals("1")) {
					JSONObject jrec = jresult.optJSONObject("rs");
					JSONObject jdatas = jrec.optJSONObject("datas");
					payJO = jdatas.optJSONObject("pay");
					orderNum.setText(jdatas.optString("id"));

					// Android's optString returns the text "null" for a JSON null, so a null or
					// "0" courier value shows the placeholder text instead.
					if (jdatas.optString("dcom").equals("null")
							|| jdatas.optString("dcom").equals("0"))
						shippingName.setText("暂无");
					else
						shippingName.setText(jdatas.optString("dcom"));
					if (jdatas.optString("nu").equals("null")
							|| jdatas.optString("nu").equals("0"))
						shippingNum.setText("暂无");
					else
						shippingNum.setText(jdatas.optString("nu"));
					receviedName.setText(jdatas.optString("name"));
					receviedPhone.setText(jdatas.optString("phone"));

					// The four address parts are joined with no separators, for example "A" + "B"
					// + "C" + "D" gives "ABCD".
					receviedAddress.setText(jdatas.optString("ads_prov")
							+ jdatas.optString("ads_city")
							+ jdatas.optString("ads_area")
							+ jdatas.optString("ads_street"));
					// Goods amount and pay price both show total_amount, each prefixed with the
					// yuan/yen sign.
					goodsAmounts.setText("\u00a5" + jdatas.optString("total_amount"));
					// The match is exact on "0.00": a freight of "0.00" shows the free-shipping
					// text, while "0" would show as "¥0".
					if (jdatas.optString("freight").equals("0.00"))
						shippingPrice.setText("包邮");
					else
						shippingPrice.setText("\u00a5" + jdatas.optString("freight"));
					payPrice.setText("\u00a5" + jdatas.optString("total_amount"));

					// Both action buttons appear only when the record status is "1"; any other
					// value hides both.
					if (jdatas.optString("status").equals("1")) {
						status.setVisibility(View.VISIBLE);
						status2.setVisibility(View.VISIBLE);
					} else {
						status.setVisibility(View.GONE);
						status2.setVisibility(View.GONE);
					}
					// timeline is in seconds and is multiplied by 1000 for Utils.convert; for
					// example, 1500000000 becomes 1500000000000 ms.
					buyTime.setText(Utils.convert(Long.valueOf(jdatas
							.optString("timeline", "")) * 1000));

					// The adapter's data is set directly, and the adapter is attached before the
					// height is measured, because setListViewHeightBasedOnChildren reads the
					// adapter from the list.
					myAdapter.designerOrderDetailsData = jdatas
							.optJSONArray("goods");
					myList.setAdapter(myAdapter);
					setListViewHeightBasedOnChildren(myList);
					myAdapter.notifyDataSetChanged();
				} else {
					Utils.Dialog(this,
							getString(R.string.dialog_normal_title),
							jresult.optString("message"));
				}

			} catch (JSONException e) {
				// On a parse error the stack trace is printed and the views keep their previous
				// values.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels the record by its id. The screen is not reloaded here, so the new state shows only
	 * after the next onResume.
	 */
	private void cancel() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			isSubmiting = true;
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", oid));
			httpClient.Config("get", "https://www.goldshop.example/api/account/Cancelmentionorder", params,
					false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String exception,
								Object httpResult) {
							Utils.animView(layoutLoading, false);
							isSubmiting = false;
							if (exception == null) {
								try {
									JSONObject jo = new JSONObject(httpResult
											.toString());
									// The success and failure branches read different keys:
									// "errormsg" for the toast and "messege" for the dialog.
									if (jo.optString("status").equals("1")) {
										Utils.ShowToast(
												WithdrawRecordsDetails.this,
												jo.optString("errormsg"));
									} else {
										Utils.Dialog(
												WithdrawRecordsDetails.this,
												getString(R.string.Maijin_tip),
												jo.optString("messege"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								int toastId = R.string.dialog_system_error_content;
								if (exception == SinhaPipeClient.ERR_TIME_OUT)
									toastId = R.string.dialog_network_error_timeout;
								if (exception == SinhaPipeClient.ERR_GET_ERR)
									toastId = R.string.dialog_network_error_getdata;
								Utils.ShowToast(WithdrawRecordsDetails.this,
										toastId);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}

	}

	/**
	 * Opens PayChoose with action "3" and the num, sum and id taken from the "pay" object saved by
	 * the last details load.
	 */
	private void pay2() {
		Bundle b = new Bundle();
		b.putString("action", "3");
		b.putString("ordernum", payJO.optString("num"));
		b.putString("amounts", payJO.optString("sum"));
		b.putString("id", payJO.optString("id"));
		goActivity(PayChoose.class, b);
	}

	/**
	 * Requests a payment order for oid with type "extraction"; on success it opens PayChoose with
	 * the same three fields as pay2, read from "res" instead.
	 */
	private void pay() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ordernum", oid));
			params.add(new BasicNameValuePair("type", "extraction"));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/order/", params, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String exception,
								Object httpResult) {
							Utils.animView(layoutLoading, false);
							isSubmiting = false;
							if (exception == null) {
								try {
									JSONObject jo = new JSONObject(httpResult
											.toString());

									if (jo.optString("status").equals("1")) {
										JSONObject vip = jo.optJSONObject("res");
										Bundle b = new Bundle();
										b.putString("action", "3");
										b.putString("ordernum",
												vip.optString("num"));
										b.putString("amounts",
												vip.optString("sum"));
										b.putString("id", vip.optString("id"));
										goActivity(PayChoose.class, b);
									} else {
										Utils.Dialog(
												WithdrawRecordsDetails.this,
												getString(R.string.Maijin_tip),
												jo.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								int toastId = R.string.dialog_system_error_content;
								if (exception == SinhaPipeClient.ERR_TIME_OUT)
									toastId = R.string.dialog_network_error_timeout;
								if (exception == SinhaPipeClient.ERR_GET_ERR)
									toastId = R.string.dialog_network_error_getdata;
								Utils.ShowToast(WithdrawRecordsDetails.this,
										toastId);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sends a confirm request for oid; a success is silent, and only a non-"1" status shows a
	 * dialog.
	 */
	private void sure() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			isSubmiting = true;
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", oid));
			httpClient
					.Config("get", "https://www.goldshop.example/api/account/Confirmgoods", params, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String exception,
								Object httpResult) {
							Utils.animView(layoutLoading, false);
							isSubmiting = false;
							if (exception == null) {
								try {
									JSONObject jo = new JSONObject(httpResult
											.toString());
									if (!jo.optString("status").equals("1")) {
										Utils.Dialog(
												WithdrawRecordsDetails.this,
												getString(R.string.Maijin_tip),
												jo.optString("messege"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								int toastId = R.string.dialog_system_error_content;
								if (exception == SinhaPipeClient.ERR_TIME_OUT)
									toastId = R.string.dialog_network_error_timeout;
								if (exception == SinhaPipeClient.ERR_GET_ERR)
									toastId = R.string.dialog_network_error_getdata;
								Utils.ShowToast(WithdrawRecordsDetails.this,
										toastId);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; the pay and cancel buttons have their own
		// listeners.
		if (v == back) {
			finish();
		}
	}

	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// Without an adapter, the list's current height is left unchanged.
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built with no recycled view and measured with 0,0, which is an
			// UNSPECIFIED measure spec, so every row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count minus one; for example, 3 rows of 100 px
		// with 2 px dividers give 300 + 2*2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10); // 会体现在参数params中，之后再将这个参数赋值回去
		listView.setLayoutParams(params);
	}
}
