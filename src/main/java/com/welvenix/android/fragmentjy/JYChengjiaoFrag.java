/*
 * Shows the logged-in client's trade match records, fetched from a server, with a text view in
 * place of the list when there are none. The first page is fetched when the view is created while
 * visible, when the fragment becomes visible after its view exists, on pull-to-refresh, and when a
 * local "refresh" broadcast arrives. getUserChicang builds the query, runs it through
 * SinhaPipeMethod, and its callback refills the shared myAL and notifies the adapter. The receiver
 * is registered once per instance and unregistered in onDestroy.
 */
package com.welvenix.android.fragmentjy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.TDChengjiaoAdapter;
import com.welvenix.android.bean.TDChengjiaoInfo;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成交
 * 
 * */
public class JYChengjiaoFrag extends BaseFragment {

	/**
	 * Cached across onCreateView calls and detached from any old parent before it is returned.
	 */
	private View rootView;

	private Context myContext;
	private RelativeLayout layoutLoading;
	private ListView chicangLV;
	private TDChengjiaoAdapter myChiAdapter;

	/**
	 * The adapter holds this list object. The callback clears and appends to it in place before
	 * notifyDataSetChanged, so assigning a different list would leave the adapter showing stale
	 * rows.
	 */
	private ArrayList<TDChengjiaoInfo> myAL;
	/**
	 * Created once per fragment instance. The null check in initUI keeps repeated onCreateView
	 * calls from registering it twice.
	 */
	private BroadcastReceiver mReceiver;

	private Calendar calendars;

	private int year;
	private int month;
	private int day;
	private String dateStr;
	private PullToRefreshLayout pullRefreshL;// 下拉刷新相关
	private TextView noTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_td_jiaoyi_chengjiao_three, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initUI(rootView);
		// Together with setUserVisibleHint this covers both orders. If the hint arrives before the
		// view exists, the fetch happens here; if it arrives after, it happens there.
		if (getUserVisibleHint()) {
			getUserChicang("1", "0", dateStr, "0");
		}
		return rootView;
	}

	private void initUI(View v) {
		myContext = getActivity();
		layoutLoading = (RelativeLayout) v.findViewById(R.id.loading);
		chicangLV = (ListView) v.findViewById(R.id.frag_td_jiaoyi_chengjiao_three_lv);
		// Each initUI call replaces the list and adapter; the callback reads the fields when it
		// runs, so it updates the current pair.
		myAL = new ArrayList<TDChengjiaoInfo>();
		myChiAdapter = new TDChengjiaoAdapter(myContext, myAL);
		chicangLV.setAdapter(myChiAdapter);

		calendars = Calendar.getInstance();
		// Fixed to GMT+8. Calendar.MONTH is zero-based, hence the + 1. Parts have no zero padding,
		// so month 3 and day 5 give "3-5" at the end.
		calendars.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		year = calendars.get(Calendar.YEAR);
		month = calendars.get(Calendar.MONTH) + 1;
		day = calendars.get(Calendar.DAY_OF_MONTH);
		dateStr = year + "-" + month + "-" + day;

		noTV = (TextView) v.findViewById(R.id.frag_td_jiaoyi_chengjiao_three_no_tv);

		pullRefreshL = ((PullToRefreshLayout) v.findViewById(R.id.one_layout));
		pullRefreshL.setOnRefreshListener(new MyPullToRefshListener());

		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					getUserChicang("1", "0", dateStr, "0");
				}
			};
			// LocalBroadcastManager delivers only in-process broadcasts, so a refresh must be sent
			// through it with the action "refresh".
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FourFragment");
		if (myContext == null) {
			myContext = getActivity();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The rootView check skips calls that arrive before onCreateView has built the views.
		if (isVisibleToUser && rootView != null) {
			getUserChicang("1", "0", dateStr, "0");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if(!Welvenix.APP.logined){
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FourFragment");
	}

	// 成交
	private void getUserChicang(final String pageStr, final String pagingOrderNo, String dateStr, final String matchNo) {
		// Offline, or when the callback reports an error, nothing happens and no message is shown.
		if (Utils.CheckNetwork()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A query_flag of "1" is treated as the first page: the list is cleared and match_no
			// is left out.
			params.add(new BasicNameValuePair("query_flag", pageStr));
			// Five rows are requested per call.
			params.add(new BasicNameValuePair("query_row", 5 + ""));// 翻页时每次的条数
			params.add(new BasicNameValuePair("client_id", Welvenix.APP.ICBCName));
			params.add(new BasicNameValuePair("order_no", "0")); // 委托编号
			params.add(new BasicNameValuePair("order_type", "2"));
			params.add(new BasicNameValuePair("paging_order_no", pagingOrderNo));
			if (!pageStr.equals("1")) {
				params.add(new BasicNameValuePair("match_no", matchNo));
			}
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app.example/api/icbc/Tradinglistnew/", params, false);

			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object object) {
					if (error == null) {
						try {
							JSONObject json = new JSONObject((String) object);
							if (json.optString("status").equals("1")) {
								JSONObject tempJO = json.optJSONObject("data");
								int actualNum = tempJO.optInt("actual_row");
								JSONArray detalAry = tempJO.optJSONArray("transaction_detail");

								// The first page replaces existing rows; any other pageStr appends
								// to them.
								if (pageStr.equals("1")) {
									myAL.clear();
								}
								// Visibility follows only this response's row count.
								if (detalAry.length() == 0) {
									chicangLV.setVisibility(View.GONE);
									noTV.setVisibility(View.VISIBLE);
								} else {
									noTV.setVisibility(View.GONE);
									chicangLV.setVisibility(View.VISIBLE);
								}
								for (int i = 0; i < detalAry.length(); i++) {
									JSONObject tempObj = detalAry.getJSONObject(i);

									// business_direction and position_flag are concatenated into
									// one field.
									TDChengjiaoInfo chiInfo = new TDChengjiaoInfo(tempObj.optString("match_no"),
											tempObj.optString("contract_id"), tempObj.optString("match_time"),
											tempObj.optString("business_direction") + tempObj.optString("position_flag"),
											tempObj.optString("match_price"), tempObj.optString("match_hand"),
											tempObj.optString("amount"));
									myAL.add(chiInfo);
								}
								Utils.setListViewHeightBasedOnChildren(chicangLV);
								myChiAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};

			SinhaPipeMethod httppipe = new SinhaPipeMethod(httpClient, callback);
			httppipe.start();
		}

	}

	/**
	 * Only pull-down refresh is handled; onLoadMore is empty, so no further pages are ever
	 * requested.
	 */
	class MyPullToRefshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新
			getUserChicang("1", "0", dateStr, "0");
			// Called right after the request starts, so the refresh indicator closes before the
			// response arrives.
			pullToRefreshLayout.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 上拉加载
		}

	}

}
