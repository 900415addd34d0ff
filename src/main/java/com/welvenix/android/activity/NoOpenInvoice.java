/*
 * Lists the user's records with no invoice issued yet, lets the user pick some or all of them, and
 * passes the picked ids and total to InvoiceDetails. initUI reads the "type" and "id" extras into
 * the title and tid. loadList then GETs the records with "tid", flattens the month groups into
 * child and sums every amount into allAmounts. Selection state lives in fields kept in step: each
 * record's select flag, selectNums, selectAmounts, the comma-joined id string str_id, and tag for
 * the select-all icon. Single-record toggles arrive as messages on the Handler that onResume
 * publishes in Welvenix.invoiceHandler, while the select-all and next buttons are handled in
 * onClick.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.InvoiceListAdapter;
import com.welvenix.android.bean.InvoiceList;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: NoOpenInvoice.java
 * @Package com.welvenix.android.activity
 * @Description: 未开取发票记录
 *
 */
public class NoOpenInvoice extends BaseActivity {
	private RelativeLayout loadingLayout = null;// 加载层

	private Button back;

	private TextView recordNums;
	private TextView recordAmounts;
	private Button next;

	// 页面标题
	private TextView title;

	private ListView listView = null;// 列表

	/**
	 * Flattened records from every month, in server order; null until the first successful load.
	 */
	private ArrayList<InvoiceList> child = null;

	private InvoiceListAdapter adapter = null;

	// 全选
	private ImageView selectAll;

	/**
	 * Value of the "id" extra, sent as "tid"; it stays null when the extra is missing.
	 */
	private String tid = null;

	// 总额
	private double allAmounts = 0;
	/**
	 * Sum of the selected records' amounts, shown in recordAmounts.
	 */
	private double selectAmounts = 0;
	/**
	 * Count of selected records; the next button requires it to be above zero.
	 */
	private int selectNums = 0;

	// 全选标识
	private boolean tag = false;
	/**
	 * Selected record ids joined by commas in the order they were picked, e.g. "3,7,9"; null when
	 * nothing is selected.
	 */
	private String str_id = null;

	/** This screen's handler in Welvenix.invoiceHandler, released at destroy */
	private Handler invoiceHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_open_invoice);

		initUI();
	}

	/**
	 * 初始化数据以及UI控件
	 */
	private void initUI() {

		// 加载层
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		// 返回按钮
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		// 页面标题
		title = (TextView) findViewById(R.id.include_title_text);
		listView = (ListView) findViewById(R.id.no_open_invoice_list);

		/**
		 * 全选按钮
		 */
		selectAll = (ImageView) findViewById(R.id.no_open_invoice_select_all);
		selectAll.setOnClickListener(this);

		recordNums = (TextView) findViewById(R.id.no_open_invoice_records_nums);
		recordAmounts = (TextView) findViewById(R.id.no_open_invoice_records_amounts);
		next = (Button) findViewById(R.id.no_open_invoice_next);
		next.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			
			if (bundle.getString("type") != null) {
				// 设置页面标题
				title.setText(bundle.getString("type"));
			}

			if (bundle.getString("id") != null) {
				tid = bundle.getString("id");
			}

		}
		
		loadList();
	}

	@Override
	protected void onDestroy() {
		if (invoiceHandler != null) {
			// Only a handler created by this screen is released, and the value returned by
			// Welvenix.release is stored back into the shared field.
			Welvenix.invoiceHandler = Welvenix.release(Welvenix.invoiceHandler, invoiceHandler);
			invoiceHandler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 发票记录选择反馈
		Welvenix.invoiceHandler = invoiceHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// The string form of msg.obj is parsed as an index into child.
				int position = Integer.valueOf(msg.obj.toString());

				if (child.get(position).isSelect()) {
					child.get(position).setSelect(false);

					// This check runs before the count drops, so it catches the case where every
					// record was selected. With 3 of 3 selected, deselecting one resets the
					// select-all icon and tag, and then selectNums becomes 2.
					if (selectNums == child.size()) {
						selectAll
								.setImageResource(R.drawable.shopping_cart_goods_normal);
						tag = false;
					}

					if (str_id != null && str_id.contains(",")) {
						// 从逗号分隔的ID串中移除该记录ID，包括位于开头的情况
						String joined = ("," + str_id + ",").replace(
								"," + child.get(position).getID() + ",", ",");
						// For example, removing 7 from "3,7,9" gives ",3,9," and then "3,9".
						// Removing 3 from "3,7" gives ",7," and then "7".
						str_id = joined.length() > 1 ? joined.substring(1,
								joined.length() - 1) : null;
					} else {
						// Without a comma str_id held at most one id, so removing the record
						// leaves none.
						str_id = null;
					}

					// BigDecimal keeps the decimal arithmetic exact for values like 0.1 + 0.2,
					// giving 0.3 rather than 0.30000000000000004. Each price string must parse as
					// a double.
					selectAmounts = BigDecimal.valueOf(selectAmounts).subtract(BigDecimal.valueOf(
							Double.valueOf(child.get(position).getPrice()))).doubleValue();
					selectNums = selectNums - 1;
				} else {
					child.get(position).setSelect(true);

					selectAmounts = BigDecimal.valueOf(selectAmounts).add(BigDecimal.valueOf(
							Double.valueOf(child.get(position).getPrice()))).doubleValue();
					selectNums = selectNums + 1;

					// Full selection is found when the selected count reaches the list size. When
					// it matches, the amount is also set to the full total.
					if (selectNums == child.size()) {
						selectAll
								.setImageResource(R.drawable.shopping_cart_goods_selected);
						tag = true;
						selectAmounts = allAmounts;
						selectNums = child.size();
					}

					// The new id is appended at the end, so str_id follows the order in which
					// records were picked.
					if (str_id == null) {
						str_id = child.get(position).getID();
					} else {
						str_id = str_id + ","
								+ child.get(position).getID();
					}

				}

				recordAmounts.setText(Utils.formatString(selectAmounts));
				recordNums.setText(String.valueOf(selectNums));

				// Redrawing the rows makes their shown selection match the flags in child.
				adapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * 加载未开发票记录列表
	 */
	private void loadList() {

		if (Utils.CheckNetwork()) {

			if (Utils.CheckNetwork()) {

				Utils.animView(loadingLayout, true);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// tid may be null here when no "id" extra was passed.
				params.add(new BasicNameValuePair("tid", tid));

				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get",
						"https://www.goldshop.example/api/Invoice/Orderlist",
						params, false);
				SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
						new SinhaPipeMethod.MethodCallback() {

							@Override
							public void CallFinished(String Error, Object Result) {
								Utils.animView(loadingLayout, false);
								if (Error == null) {
									if (Result != null) {
										try {
											JSONObject json = new JSONObject(
													Result.toString());
											if (json.optString("status").equals(
													"1")) {
												// "data" holds one object per month, each with a
												// "month" label and its own "data" array of records.
												// Both levels are flattened into child, with the
												// month copied onto each record.
												JSONArray months = json
														.optJSONArray("data");

												// child is replaced on each successful load.
												child = new ArrayList<InvoiceList>();
												for (int i = 0; i < months
														.length(); i++) {
													String month = months
															.optJSONObject(i)
															.optString("month");
													System.out.println('-'
															+ month);

													JSONArray records = months
															.optJSONObject(i)
															.optJSONArray(
																	"data");
													for (int j = 0; j < records
															.length(); j++) {
														child.add(new InvoiceList(
																records.optJSONObject(
																		j)
																		.optString(
																				"id"),
																month,
																records.optJSONObject(
																		j)
																		.optString(
																				"time"),
																records.optJSONObject(
																		j)
																		.optString(
																				"type"),
																records.optJSONObject(
																		j)
																		.optString(
																				"annotation"),
																records.optJSONObject(
																		j)
																		.optString(
																				"how"),
																false));
														System.out.println('-'
																+ month);

														// Double.valueOf needs each "how" to be numeric
														// text; e.g. records of "10.00" and "5.50" add 15.5
														// to allAmounts.
														allAmounts = allAmounts
																+ Double.valueOf(records
																		.optJSONObject(
																				j)
																		.optString(
																				"how"));
													}

												}

												/**
												 * 添加列表
												 */
												adapter = new InvoiceListAdapter(
														NoOpenInvoice.this,
														child);
												listView.setAdapter(adapter);
												adapter.notifyDataSetChanged();

											} else {
												// A status other than "1" shows the server's
												// "errormsg" in a dialog.
												Utils.Dialog(
														NoOpenInvoice.this,
														getString(R.string.Maijin_tip),
														json.optString("errormsg"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								} else {
									Utils.ShowToast(
											NoOpenInvoice.this,
											(Error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
													: (Error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
															: R.string.dialog_system_error_content);
								}
							}
						});
				method.start();
			}

		} else {
			Utils.ShowToast(NoOpenInvoice.this,
					R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == back) { // 关闭页面
			finish();
		}

		// 全选按钮
		if (view == selectAll) {

			// Before a successful load child is null, so select-all only shows a dialog saying
			// there are no records to invoice.
			if (child != null) {

				// tag decides the action: when set, every record is cleared and the count and
				// amount are reset to zero; otherwise every record is selected.
				if (tag) {
					tag = false;

					for (int i = 0; i < child.size(); i++) {
						child.get(i).setSelect(false);
					}

					adapter.notifyDataSetChanged();

					selectAll
							.setImageResource(R.drawable.shopping_cart_goods_normal);
					selectAmounts = 0;
					selectNums = 0;
					recordNums.setText("0");
					recordAmounts.setText("0");

					str_id = null;
				} else {

					tag = true;
					str_id = null;
					// Ids are joined in list order, e.g. ids a, b, c give "a,b,c"; index 0 starts
					// the string, so no leading comma appears.
					for (int i = 0; i < child.size(); i++) {
						child.get(i).setSelect(true);
						if (i == 0) {
							str_id = child.get(i).getID();
						} else if (i > 0) {
							str_id = str_id + ","
									+ child.get(i).getID();
						}
						
					}

					// The selected total is taken directly from allAmounts instead of being summed
					// again.
					selectAmounts = allAmounts;
					selectNums = child.size();

					selectAll
							.setImageResource(R.drawable.shopping_cart_goods_selected);
					adapter.notifyDataSetChanged();

					recordNums.setText(Utils.formatString(child.size()));
					recordAmounts.setText(Utils.formatString(selectAmounts));

				}
			} else {
				Utils.Dialog(NoOpenInvoice.this, getString(R.string.Maijin_tip),
						"没有可开记录");
			}

		}

		// 下一步按钮
		if (view == next) {

			// Without any selection the next button only shows a dialog asking for at least one
			// record.
			if (selectNums > 0) {
				// 跳转到其他页面,并传值
				Bundle bundle = new Bundle();
				// InvoiceDetails receives the title text, the amount exactly as displayed, and the
				// id string, and then this screen finishes.
				bundle.putString("type", title.getText().toString());
				bundle.putString("amounts", recordAmounts.getText().toString());
				bundle.putString("id", str_id);
				goActivity(InvoiceDetails.class, bundle);
				finish();
			}else{
				Utils.Dialog(NoOpenInvoice.this, getString(R.string.Maijin_tip),
						"请选择至少一条记录");
			}

		}

	}
}
