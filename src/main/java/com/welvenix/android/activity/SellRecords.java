/*
 * Shows two paged lists of gold order records, one per tab (action "5" and action "7"). Each list
 * is fetched with a GET request built from the current page, the time window and the price range.
 * A tab click, a filter button, pull-to-refresh or load-more sets page, howtime and the price
 * fields, then calls loadGoldOrderList with what 0 to replace the list or 1 to append to it. The
 * network callback posts the raw "datas" JSON to handler, which parses the rows into GoldRecord
 * objects and merges them into goldLists, the list behind goldAdapter. A second handler, published
 * on Welvenix.APP, receives an item index and either starts a cancel request for that order or
 * marks the item as state "3" once the cancel dialog is confirmed.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.GoldRecordsAdapter;
import com.welvenix.android.bean.GoldRecord;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 出售记录
public class SellRecords extends BaseActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	private Button back, filter, week, month, threeMonths, sure;
	private TextView title;
	private RelativeLayout buyLayout, fixedLayout;
	/**
	 * Index 0 holds the first tab's layout and index 1 the second; tvs and views use the same
	 * order, and changeSelect relies on that.
	 */
	private RelativeLayout[] rls = new RelativeLayout[2];
	private TextView buyTV, fixedTV;
	private TextView[] tvs = new TextView[2];
	private View buyView, fixedView;
	private View[] views = new View[2];
	private AutoListView myList;
	private LinearLayout filterLayout;
	private EditText startPrice, endPrice;
	/**
	 * Page number sent as the p parameter. It is reset to 1 on refresh and filter changes, raised
	 * by onLoad, and lowered again by loadFailed when a load-more attempt fails.
	 */
	private int page = 1;
	private String type = "";
	/**
	 * Selects which list is shown, "5" or "7". It stays null until a tab is clicked, and
	 * loadGoldOrderList sends no request while it is null.
	 */
	private String action = null;
	/**
	 * Time window sent as the times parameter ("7", "30" or "90" from the filter buttons); null or
	 * an empty string leaves it out.
	 */
	private String howtime = null;
	private String startprice = null;
	private String endprice = null;
	/**
	 * Order id and list index of the record being cancelled, filled in by fixedOrderHandler before
	 * cancel() runs and reused when the confirmation message comes back.
	 */
	private String oid = null;
	private int position = 0;

	private GoldRecordsAdapter goldAdapter;
	private Handler fixedOrderHandler;
	/**
	 * Every new GoldRecordsAdapter is built on this same list instance, so clearing it or adding
	 * to it and then calling notifyDataSetChanged updates the screen.
	 */
	private ArrayList<GoldRecord> goldLists = new ArrayList<GoldRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_records);
		initUI();
		// 下面是根据意图进行的判断。如果是点击了黄金购买详情的哪个，传递对应的点击状态值
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("action") != null) {
				action = bundle.getString("action");
				System.out.println("action=" + action);
				if (action.equals("5")) {
					// performClick runs through onClick, which resets the filters, builds the
					// adapter and starts the first load.
					buyLayout.performClick();
				} else if (action.equals("7")) {
					fixedLayout.performClick();
				}

			}
		} else {
			// 默认显示随手买记录
			buyLayout.performClick();
		}
	}

	/**
	 * Binds the views and listeners; it must run before the performClick calls in onCreate,
	 * because onClick uses the fields set here.
	 */
	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		filter = (Button) findViewById(R.id.include_title_right);
		filter.setOnClickListener(this);
		filter.setText("开发票");
		buyLayout = (RelativeLayout) findViewById(R.id.sell_records_buy_records);
		buyLayout.setOnClickListener(this);
		buyTV = (TextView) findViewById(R.id.sell_records_buy_tv);
		buyView = findViewById(R.id.sell_records_buy_view);
		fixedLayout = (RelativeLayout) findViewById(R.id.sell_records_fixed_records);
		fixedLayout.setOnClickListener(this);
		fixedTV = (TextView) findViewById(R.id.sell_records_fixed_tv);
		fixedView = findViewById(R.id.sell_records_fixed_view);
		rls[0] = buyLayout;
		rls[1] = fixedLayout;
		tvs[0] = buyTV;
		tvs[1] = fixedTV;
		views[0] = buyView;
		views[1] = fixedView;
		myList = (AutoListView) findViewById(R.id.sell_records_show_content);
		myList.setOnRefreshListener(this);
		myList.setOnLoadListener(this);
		filterLayout = (LinearLayout) findViewById(R.id.sell_records_filter_layout);
		week = (Button) findViewById(R.id.sell_records_filter_week);
		week.setOnClickListener(this);
		month = (Button) findViewById(R.id.sell_records_filter_month);
		month.setOnClickListener(this);
		threeMonths = (Button) findViewById(R.id.sell_records_filter_three_months);
		threeMonths.setOnClickListener(this);
		startPrice = (EditText) findViewById(R.id.sell_records_filter_start_price);
		endPrice = (EditText) findViewById(R.id.sell_records_filter_end_price);
		sure = (Button) findViewById(R.id.sell_records_filter_ok);
		sure.setOnClickListener(this);

		// The handler is stored on the shared Welvenix.APP, so other screens can post to it.
		// msg.obj must print as an int index into goldLists, and that index is read before either
		// case runs.
		Welvenix.APP.fixedOrderHandler = fixedOrderHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {//退保证金的取消订单的回调
				super.handleMessage(msg);
				position = Integer.valueOf(msg.obj.toString());
				oid = goldLists.get(position).getOid();
				// Example: what 1 with obj 4 cancels the order of goldLists item 4; the later what
				// 2 message with the same index sets that item's state to "3".
				switch (msg.what) {
				case 1://如果是退保证金的定金是确定 点击确定就取消订单
					cancel();
					break;
				case 2://如果是退保证金的取消订单的回调
					goldLists.get(position).setState("3");
					goldAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	// 改变页面显示
	private void changeSelect(int position) {
		// Loops over all tabs so the selected one gets the red 19sp text and a visible underline
		// view, and every other tab goes back to grey 17sp text with its view hidden.
		for (int i = 0; i < rls.length; i++) {
			if (i == position) {
				tvs[position].setTextColor(Color.parseColor("#d65645"));
				tvs[position].setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				views[position].setVisibility(View.VISIBLE);
			} else {
				tvs[i].setTextColor(Color.parseColor("#333333"));
				tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				views[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 执行取消订单
	 * 需要验证是否有网络
	 */
	private void cancel() {
		// Sends the oid captured by fixedOrderHandler; a successful reply goes to cancel(String),
		// and an error becomes a toast.
		if (Utils.CheckNetwork()) {
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oid", oid));
			// 设置PipeClientConfig
			httpClient.Config("get", "https://www.shop.example/api/product/Cancelpdt1", params, false);
			// 将回调丢给SinhaPipeMethod
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object data) {
							// 没有错误时
							if (err == null) {
								cancel((String) (data));
							} else {
								// 有错误时
								int msg = 0;
								// Errors are compared by reference against the client's constants:
								// a timeout picks the timeout text, a get error overrides it with
								// the fetch-error text, and anything else shows the generic system
								// error.
								if (err == SinhaPipeClient.ERR_TIME_OUT)
									msg = R.string.dialog_network_error_timeout;
								else
									msg = R.string.dialog_system_error_content;
								if (err == SinhaPipeClient.ERR_GET_ERR)
									msg = R.string.dialog_network_error_getdata;
								Utils.ShowToast(SellRecords.this, msg);
							}
						}
					});
			// 开始请求
			method.start();
		} else {
			Utils.ShowToast(SellRecords.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * 处理取消订单的返回结果，成功时点击确定按钮后回调
	 * 
	 * @param content
	 */
	private void cancel(String content) {
		try {
			// 成功
			if (content != null) {
				JSONObject obj = new JSONObject(content);
				// Status "1" shows the server message in a dialog whose confirm callback sends
				// what 2 with the same position back through the shared handler; any other status
				// only shows the message.
				if (obj.optString("status", "").equals("1")) {
					Utils.Dialog(SellRecords.this,
							getString(R.string.Maijin_tip),
							obj.optString("errormsg"), null, null,
							new Utils.Callback() {
								@Override
								public void callFinished() {
									// position is boxed into msg.obj, and handleMessage parses it
									// back through toString.
									Message msg = Welvenix.APP.fixedOrderHandler
											.obtainMessage(
													2,
													position);
									Welvenix.APP.fixedOrderHandler
											.sendMessage(msg);
								}
							});
				} else {//失败
					Utils.Dialog(SellRecords.this,
							getString(R.string.Maijin_tip),
							obj.optString("errormsg"));
				}
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON is only logged, and no dialog appears.
			e.printStackTrace();
		}
	}

	// 校验筛选的价格区间
	private boolean check() {
		// The range is only compared when both fields are filled, so a one-sided range passes.
		// Text that Double.valueOf cannot parse is rejected the same way as a reversed range.
		if (!TextUtils.isEmpty(startPrice.getText().toString())
				&& !TextUtils.isEmpty(endPrice.getText().toString())) {
			String startP = startPrice.getText().toString();
			String endP = endPrice.getText().toString();
			boolean invalid;
			try {
				// Example: start 100 and end 50 is invalid, and start 100 with end 100 is rejected
				// too, because the test uses >=.
				invalid = Double.valueOf(startP) >= Double.valueOf(endP);
			} catch (NumberFormatException e) {
				invalid = true;
			}
			if (invalid) {
				Utils.Dialog(SellRecords.this,
						getString(R.string.Maijin_tip), "输入的起始价格应小于终止价格");
				return false;
			}
		}
		return true;
	}

	/**
	 * 拿到黄金列表
	 * 
	 * @param what
	 */
	private void loadGoldOrderList(final int what) {
		// what tells the handler how to merge the results: 0 replaces the list and 1 appends to
		// it. Every path that stops before the network reports through loadFailed, so the list's
		// refresh or load indicator is still ended.
		if (action == null) {
			loadFailed(what);
			return;
		}
		if (Utils.CheckNetwork()) {
			if (check()) {
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Optional filters are added only when set, so with no filter the server receives
				// just p.
				params.add(new BasicNameValuePair("p", String.valueOf(page)));
				if (howtime != null && !howtime.equals("")) {
					params.add(new BasicNameValuePair("times", howtime));
				}
				if (!TextUtils.isEmpty(startPrice.getText().toString())) {
					params.add(new BasicNameValuePair("start_much", startPrice
							.getText().toString()));
				}
				if (!TextUtils.isEmpty(endPrice.getText().toString())) {
					params.add(new BasicNameValuePair("end_much", endPrice
							.getText().toString()));
				}
				// The action picks the endpoint; both endpoints get the same parameters.
				if (action.equals("5")) {
					httpClient.Config("get", "https://www.shop.example/api/account/Transaction/", params,
							false);
				} else if (action.equals("7")) {//定期购买
					httpClient.Config("get", "https://www.shop.example/api/account/Castsurely",
							params, false);
				}
				
				// 将回调丢给SinhaPipeMethod
				SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
						new SinhaPipeMethod.MethodCallback() {
							@SuppressWarnings("static-access")
							@Override
							public void CallFinished(String err, Object data) {
								// 没有错误时
								if (err == null) {
									try {
										JSONObject obj = new JSONObject(data
												.toString());
										// On status "1" only the datas string goes to handler, so
										// the list is changed on the thread that created that
										// handler; any other status empties the list and reports
										// zero results.
										if (obj.optString("status").equals("1")) {
											String datas = obj
													.optString("datas");
											Message msg = handler
													.obtainMessage(what, datas);
											handler.sendMessage(msg);
										} else {
											goldLists.clear();
											myList.setResultSize(0);
											goldAdapter.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										loadFailed(what);
									}
								} else {
									// 有错误时
									int msg = 0;
									if (err == httpClient.ERR_TIME_OUT)
										msg = R.string.dialog_network_error_timeout;
									else
										msg = R.string.dialog_system_error_content;
									if (err == httpClient.ERR_GET_ERR)
										msg = R.string.dialog_network_error_getdata;
									// loadFailed runs before the toast, so a failed load-more
									// moves page back.
									loadFailed(what);
									Utils.ShowToast(SellRecords.this, msg);
								}
							}
						});
				// 开始请求
				method.start();
			} else {
				loadFailed(what);
			}
		} else {
			loadFailed(what);
			Utils.ShowToast(SellRecords.this,
					R.string.dialog_network_check_content);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If datas cannot be parsed as an array, array stays null, goldList stays empty, and
			// the result size passed on is 0.
			JSONArray array = null;
			ArrayList<GoldRecord> goldList = new ArrayList<GoldRecord>();
			try {
				array = new JSONArray(msg.obj.toString());
				// Both branches read the same core fields. Rows for "5" take their annotation from
				// "prompt". Rows for "7" use "annotation" (or "-1" when it is absent) plus cycless
				// and bbilldate, and go to a different GoldRecord constructor with its own
				// argument order.
				if (action.equals("5")) {//随手买
					for (int i = 0; i < array.length(); i++) {
						String timeline = array.optJSONObject(i).optString(
								"timeline");
						String num = array.optJSONObject(i).optString("num");
						String title = array.optJSONObject(i).optString(
								"title");
						String price = array.optJSONObject(i).optString("price");
						String weight = array.optJSONObject(i).optString(
								"weight");
						String sum = array.optJSONObject(i).optString("sum");
						String status = array.optJSONObject(i).optString(
								"status");
						String annotation = array.optJSONObject(i).optString(
								"prompt");
						goldList.add(new GoldRecord(timeline, num, title, price,
								weight, sum, status, annotation));
					}

				} else if (action.equals("7")) {//定期买
					for (int i = 0; i < array.length(); i++) {
						String timeline = array.optJSONObject(i).optString(
								"timeline");
						String num = array.optJSONObject(i).optString("num");
						String title = array.optJSONObject(i).optString(
								"title");
						String price = array.optJSONObject(i).optString("price");
						String weight = array.optJSONObject(i).optString(
								"weight");
						String sum = array.optJSONObject(i).optString("sum");
						String status = array.optJSONObject(i).optString(
								"status");
						String annotation = "-1";
						if (array.optJSONObject(i).has("annotation")) {
							annotation = array.optJSONObject(i).optString(
									"annotation");
						}
						String cycless = array.optJSONObject(i).optString(
								"cycless");
						String bbilldate = array.optJSONObject(i).optString(
								"bbilldate");
						goldList.add(new GoldRecord(timeline,weight, num,title, price,
								annotation, sum, cycless, bbilldate, status));
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Example: after page 1 returned 10 rows, onLoad asks for page 2 with what 1, and its
			// 10 rows are appended for 20 in total; what 0 instead resets page to 1 and replaces
			// the list.
			switch (msg.what) {
			case 0:
				page = 1;
				myList.onRefreshComplete();
				goldLists.clear();
				goldLists.addAll(goldList);
				break;
			case 1:
				myList.onLoadComplete();
				goldLists.addAll(goldList);
				break;
			default:
				break;
			}

			// Receives the row count of this response alone, not the total in goldLists.
			myList.setResultSize(array == null ? 0 : array.length());
			goldAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		// Each branch is a separate if, and views are compared by identity.
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == filter) {
			// 页面跳转
			goActivity(IssueInvoice.class);
		}
		// Switching tabs clears the time window and both price fields, then loads page 1 into a
		// fresh adapter created with the tab's action.
		if (v == buyLayout) {//随手买
			title.setText("随手买记录");
			howtime = "";
			startPrice.setText("");
			endPrice.setText("");
			changeSelect(0);
			page = 1;
			action = "5";
			goldLists.clear();
			goldAdapter = new GoldRecordsAdapter(goldLists, SellRecords.this,
					"5");
			myList.setAdapter(goldAdapter);
			loadGoldOrderList(0);
		}
		if (v == fixedLayout) {//定期买
			title.setText("定期买记录");
			howtime = "";
			startPrice.setText("");
			endPrice.setText("");
			changeSelect(1);
			page = 1;
			action = "7";
			goldLists.clear();
			goldAdapter = new GoldRecordsAdapter(goldLists, SellRecords.this,
					"7");
			myList.setAdapter(goldAdapter);
			loadGoldOrderList(0);
		}
		// The time buttons keep the current action and price fields, replace the list with a new
		// adapter, and hide the filter panel.
		if (v == week) {
			howtime = "7";
			page = 1;
			goldLists.clear();
			goldAdapter = new GoldRecordsAdapter(goldLists, SellRecords.this,
					action);
			myList.setAdapter(goldAdapter);
			loadGoldOrderList(0);
			filterLayout.setVisibility(View.GONE);
		}
		if (v == month) {
			howtime = "30";
			page = 1;
			goldLists.clear();
			goldAdapter = new GoldRecordsAdapter(goldLists, SellRecords.this,
					action);
			myList.setAdapter(goldAdapter);
			loadGoldOrderList(0);
			filterLayout.setVisibility(View.GONE);
		}
		if (v == threeMonths) {
			howtime = "90";
			page = 1;
			goldLists.clear();
			goldAdapter = new GoldRecordsAdapter(goldLists, SellRecords.this,
					action);
			myList.setAdapter(goldAdapter);
			loadGoldOrderList(0);
			filterLayout.setVisibility(View.GONE);
		}
		// Confirm clears the time window so only the typed price range filters; check() inside
		// loadGoldOrderList validates that range before any request.
		if (v == sure) {
			howtime = "";
			page = 1;
			filterLayout.setVisibility(View.GONE);
			loadGoldOrderList(0);

		}
	}

	@Override
	protected void onDestroy() {
		// The shared field and this screen's handler are passed to Welvenix.release, and its
		// result is written back to the shared field.
		Welvenix.APP.fixedOrderHandler = Welvenix.release(Welvenix.APP.fixedOrderHandler, fixedOrderHandler);
		super.onDestroy();
	}

	private void loadFailed(int what) {
		// Ends the indicator that matches what; a failed load-more also undoes onLoad's page++, so
		// the next attempt asks for the same page again.
		if (what == 0) {
			myList.onRefreshComplete();
		} else {
			page--;
			myList.onLoadComplete();
		}
	}

	@Override
	public void onLoad() {
		// Raised before the request so the p parameter names the next page.
		page++;
		loadGoldOrderList(1);

	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh drops every filter, not just the page.
		howtime = "";
		startPrice.setText("");
		endPrice.setText("");
		page = 1;
		loadGoldOrderList(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch down, the keyboard is hidden when the focused view is an EditText and the
		// touch lands outside it; the event is still dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Reached only for events other than a down that the window did not consume.
		return onTouchEvent(ev);
	}

	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Example: a field at left 20 and top 100, 300 wide and 50 high, spans x 20 to 320 and y
		// 100 to 150; a tap at (30, 120) keeps the keyboard and one at (30, 200) hides it, and the
		// edges count as outside because the tests are strict.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// 需要根据情况是否保留其他焦点所产生的点击事件
		return false;
	}
}
