/*
 * Lists the account's orders page by page and lets the user pay for or cancel a row. onResume
 * loads page 1. Pull-to-refresh and load-more post messages 0 and 1 to a handler, which reset or
 * increment p before calling load(). Row actions arrive through two static Handler fields on
 * Welvenix that are set in onCreate and released in onDestroy: one takes payid from lists by row
 * position, then submits or cancels; the other opens OrderDetails. Payment chains submitOrder,
 * then goPay, then getSerialNumber into the UnionPay activity, and onActivityResult reloads page 1
 * after a "success" result.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ParentAdapter;
import com.welvenix.android.bean.ParentOrder;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.AutoListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计师的订单
 */
public class ParentDesignerOrder extends Activity implements View.OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	/** 加载视图 */
	private RelativeLayout layoutLoading;
	/** 是否显示加载动画 */
	private boolean showLoading = false;
	/** 返回按钮 */
	private Button back;
	/** 适配器 */
	private ParentAdapter mListViewAdapter;
	/** 列表视图 */
	private AutoListView mListView;
	/** 数组列表 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;
	/** 当前第几页 */
	private int p = 1;
	private String pay_num;
	/**
	 * Order id of the row last acted on; set by recordHandler and sent by both submitOrder and
	 * cancelOrder.
	 */
	private String payid;
	/**
	 * Payment id returned by the Gopay call and sent by goPay.
	 */
	private String new_payid;
	/**
	 * lists builds up across pages and is cleared on a pull-to-refresh or when page 1 loads.
	 */
	private ArrayList<ParentOrder> lists = new ArrayList<ParentOrder>();
	/** Handlers this instance placed in the shared static fields. */
	private Handler recordHandler;
	private Handler detailsHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_designer_record);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.designer_record_title_back);
		back.setOnClickListener(this);
		mListView = (AutoListView) findViewById(R.id.designer_record_listview);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);

		// The chained assignment keeps this instance's handler in a field as well, so onDestroy
		// can hand that exact object to Welvenix.release.
		Welvenix.designerRecordHandler = recordHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// ParentAdapter posts the row's position; payid is that row's order id.
				payid = lists.get(Integer.valueOf(msg.obj.toString())).getPayid();
				// what 1 submits and what 2 cancels; any other value only updates payid.
				if (1 == msg.what) {
					submitOrder();
				}
				if (2 == msg.what) {
					cancelOrder();
				}
			}
		};
		Welvenix.orderDetailsHandler = detailsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The message object is passed on unchanged as the "order_id" extra of
				// OrderDetails.
				String id = msg.obj.toString();
				Intent intent = new Intent(ParentDesignerOrder.this,
						OrderDetails.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_id", id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting p makes each return to this screen reload page 1, which load(String) treats as
		// a replacement of the list.
		p = 1;
		load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the current static value and this instance's handler are passed to
		// Welvenix.release, and the static field takes whatever it returns.
		Welvenix.designerRecordHandler = Welvenix.release(Welvenix.designerRecordHandler, recordHandler);
		Welvenix.orderDetailsHandler = Welvenix.release(Welvenix.orderDetailsHandler, detailsHandler);
	}

	@Override
	public void onLoad() {
		// Load-more is posted as what 1 and refresh as what 0, so both run later in this
		// activity's handler instead of inside the list's callback.
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 调用下拉刷新的方法
				lists.clear();
				p = 1;
				load();
				// onRefreshComplete is called right after the request starts, not when its
				// response arrives.
				mListView.onRefreshComplete();
				break;
			case 1:
				// 调用上拉加载的方法
				p++;
				load();
				mListView.onLoadComplete();
				break;
			default:
				break;
			}
		}
	};

	private void loadData(int what) {
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	/** 生成订单 */
	private void submitOrder() {
		// 判断网络
		if (Utils.CheckNetwork()) {
			// The first showLoading call shows the animation and the one in the callback hides it.
			showLoading();// 显示加载动画
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("payid", payid));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/Gopay/", params,
					false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errCode, Object obj) {
					showLoading();// 隐藏加载动画
					if (errCode == null) {
						// The response body is cast to String and handed to the overload that
						// parses it.
						submitOrder((String) obj);
					} else {
						Utils.ShowToast(
								ParentDesignerOrder.this,
								(errCode == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: (errCode == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 生成订单
	 * 
	 * @param result
	 *            返回的结果
	 */
	private void submitOrder(String result) {
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// The empty default keeps a missing status from matching "1".
				if (json.optString("status", "").equals("1")) {
					// new_payid must be stored before goPay, because goPay reads it for its
					// request.
					new_payid = json.optString("payid");
					// 支付
					goPay();
				} else {
					Utils.ShowToast(ParentDesignerOrder.this,
							json.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 支付 */
	private void goPay() {
		// 判断网络
		if (Utils.CheckNetwork()) {
			showLoading();// 显示加载动画
			// 发送请求
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("payid", new_payid));
			httpClient.Config("get",
					"https://www.goldshop.example/api/shoping/anzhuo", params,
					false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errCode, Object obj) {
					// 隐藏动画
					showLoading();
					if (errCode == null) {
						getSerialNumber((String) obj);
					} else {
						Utils.ShowToast(ParentDesignerOrder.this,
								(errCode == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: (errCode == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			// 提示网络错误
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 得到交易流水号
	 * 
	 * @param result
	 *            返回结果
	 */
	private void getSerialNumber(String result) {
		if (result != null) {
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.optString("status", "").equals("1")) {
					// The "tn" value is the serial passed to the UnionPay payment activity, and
					// its outcome returns through onActivityResult.
					String serial = jo.optString("tn");
					UPPayAssistEx.startPayByJAR(this, PayActivity.class, null,
							null, serial, "00");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no result Intent there is nothing to read, so the list is left as it is.
		if (data == null) {
			return;
		}
		// Only the exact "success" value reloads page 1; any other pay_result leaves the list as
		// it is.
		String result = data.getExtras().getString("pay_result");
		if (result.equals("success")) {
			p = 1;
			load();
		}
	}

	/** 取消订单 */
	private void cancelOrder() {
		// 判断网络
		if (Utils.CheckNetwork()) {
			showLoading();// 显示加载动画
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The cancel endpoint takes the order id under the key "pid" rather than "payid".
			params.add(new BasicNameValuePair("pid", payid));
			// 发送请求
			SinhaPipeClient httpClient = new SinhaPipeClient();
			// 配置
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/Cancelorder/", params,
					false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errCode, Object obj) {
					showLoading();
					if (errCode == null) {
						cancelOrder((String) obj);
					} else {
						Utils.ShowToast(ParentDesignerOrder.this,
								(errCode == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: (errCode == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			// 提示网络错误
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 取消订单
	 * 
	 * @param result
	 *            返回结果
	 */
	private void cancelOrder(String result) {
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// Both branches show the server message; only status "100202" also resets to page
				// 1 and reloads.
				if (json.optString("status", "").equals("100202")) {
					// 提示
					Utils.ShowToast(ParentDesignerOrder.this,
							json.optString("message"));
					// 刷新列表
					p = 1;
					load();
				} else {
					// 提示
					Utils.ShowToast(ParentDesignerOrder.this,
							json.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void load() {
		// 判断网络
		if (Utils.CheckNetwork()) {
			// 显示加载动画
			showLoading();
			// 发送请求
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// 设置填写参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p", String.valueOf(p)));
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/Orderlist/",
					params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				// 请求结束
				@Override
				public void CallFinished(String errCode, Object obj) {
					showLoading();
					if (errCode == null) {
						load((String) obj);
					} else {
						Utils.ShowToast(ParentDesignerOrder.this,
								(errCode == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: (errCode == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			// 提示网络错误
			Utils.ShowToast(ParentDesignerOrder.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * 加载
	 * 
	 * @param result
	 *            返回的结果
	 */
	private void load(String result) {
		Utils.Log(result);
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// Only status "100200" is processed; p == 1 replaces the list, while later pages
				// append to it.
				if (json.optString("status", "").equals("100200")) {
					if (p == 1) {
						lists.clear();
					}
					JSONArray jArray = json.optJSONObject("data").optJSONArray(
							"datas");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jo = jArray.getJSONObject(i);
						String payid = jo.optString("payid");
						String pay_status = jo.optString("pay_status");
						String goodnum = jo.optString("goodnum");
						String pay_num = jo.optString("pay_num");
						String orders = jo.optString("orders");
						// This local p hides the page field only inside the loop, so the page
						// number is not changed.
						ParentOrder p = new ParentOrder(pay_status, goodnum,
								pay_num, payid, orders);
						lists.add(p);
					}
					// Each response builds a new adapter over the whole accumulated list, e.g. 10
					// rows from page 1 plus 10 from page 2 gives 20 rows and a result size of 20.
					mListViewAdapter = new ParentAdapter(lists, this);
					mListView.setAdapter(mListViewAdapter);
					mListView.setResultSize(lists.size());
					mListViewAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param result
	 *            返回结果
	 */
	private void initData(JSONArray result) {
		// Builds one inner list per element of result, holding as many maps as that element's
		// "orders" array has entries, each stored under the key "content".
		mArrayList = new ArrayList<ArrayList<HashMap<String, Object>>>();
		for (int i = 0; i < result.length(); i++) {
			ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
			JSONObject obj = result.optJSONObject(i);
			JSONArray ordersArray = obj.optJSONArray("orders");
			for (int j = 0; j < ordersArray.length(); j++) {
				HashMap<String, Object> m = new HashMap<String, Object>();
				JSONObject orders = result.optJSONObject(j);
				m.put("content", orders);
				arrayList.add(m);
			}
			mArrayList.add(arrayList);
		}
	}

	/** 切换加载动画的显示状态 */
	private void showLoading() {
		// A toggle rather than a show/hide setter, so the animation matches the requests only
		// while calls come in pairs, one before a request and one in its callback, with one
		// request in flight at a time.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
