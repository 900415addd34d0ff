/*
 * Displays a list of quotes fetched as JSON and refreshes it on a fixed interval while the
 * fragment is current. A java.util.Timer fires on a background thread and posts an empty message
 * to botomHandler, which runs loadContentNew on the main thread. loadContentNew rebuilds the
 * adapter rows from the response and keeps that response in dataOld, so the next refresh can give
 * each row its prior value. The timer starts in onResume only when TDFragmentActivity.getCurrTab()
 * returns 1, restarts when the fragment is shown again, and is cancelled in onStop and when
 * hidden. initUI also sends a one-off request and registers mainHandler globally until onDestroy
 * releases it.
 */
package com.welvenix.android.fragmenttd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.td_activity.TDDetailsAt;
import com.welvenix.android.adapter.TDHangQingAdapter;
import com.welvenix.android.bean.TDProInfo;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TDQuotationFragment extends BaseFragment {

	private View rootView;

	/**
	 * Static, so every instance shares one client; loadPrice and loadContentNew each call Config
	 * on it right before building their SinhaPipeMethod.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

	private Context myContext;

	private ImageView adIV;
	private String urlStr;

	private ListView oneList;

	private TDHangQingAdapter newAdapter;

	/**
	 * Rows of the latest response that had a data array; tapped list positions index into it.
	 */
	private JSONArray data;

	private RelativeLayout loadingLayout, titleRL, topRL;

	private TextView title;

	/**
	 * The data array of the previous response with status "1", read by index to give each new row
	 * its last value.
	 */
	private JSONArray dataOld;

	/**
	 * Cancelled and replaced on every restart, because a cancelled java.util.Timer cannot be
	 * scheduled again.
	 */
	private Timer mTimer;
	private TimerTask timerTask;

	private Handler botomHandler;
	private Handler mainHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is recreated, though
		// initUI still runs each time.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.frag_td_quotation_two, null);
		}
		// A view can have only one parent, so it is detached from the container it was last in
		// before the framework adds it again.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}

		initUI(rootView);

		// 定时器发来的消息在主线程刷新行情
		botomHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				loadContentNew();
			}
		};


		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		myContext = getActivity();
		if (myContext != null) {
			loadContentNew();
		} else {
			myContext = getActivity();
			loadContentNew();
		}

		// The periodic refresh starts only when the hosting activity reports tab 1 as current; the
		// loadContentNew call above still runs once on every resume.
		if (1 == TDFragmentActivity.getCurrTab()) {
			if (mTimer != null) {
				mTimer.cancel();
			}
			// Delay 0 and period 3000 run the first refresh at once and then about every 3 seconds
			// until cancelled.
			mTimer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					botomHandler.sendEmptyMessage(1);
				}
			};
			mTimer.schedule(timerTask, 0, 3000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mainHandler != null) {
			Welvenix.mainHandler = Welvenix.release(Welvenix.mainHandler, mainHandler);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops the refresh; showing builds a fresh Timer and task with the same 0 ms delay
		// and 3000 ms period, and unlike onResume this path does not check the current tab.
		if(hidden) {
			if (mTimer != null) {
				mTimer.cancel();
			}
		}else {
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					botomHandler.sendEmptyMessage(1);
				}
			};
			mTimer.schedule(timerTask, 0, 3000);
		}
	}

	@SuppressLint("NewApi")
	private void initUI(View root) {

		adIV = (ImageView) root.findViewById(R.id.yi_gold_show_ad_iv);
		adIV.setOnClickListener(this);

		titleRL = (RelativeLayout) root
				.findViewById(R.id.yi_gold_show_title);
		loadingLayout = (RelativeLayout) root.findViewById(R.id.loading);
		title = (TextView) root.findViewById(R.id.include_title_text);
		title.setText("行情");
		oneList = (ListView) root.findViewById(R.id.yi_gold_show_one_list);
		oneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Bundle bundle = new Bundle();
				// Row positions match indexes in data because loadContentNew adds one row per
				// element in order, so the tapped row's contract_id goes to the details screen as
				// quotation_no.
				bundle.putString("quotation_no", data.optJSONObject(position)
						.optString("contract_id"));
				goActivity(TDDetailsAt.class, bundle);
			}
		});

		// Stored both in the field and in the global Welvenix.mainHandler; onDestroy passes both
		// to Welvenix.release and writes the result back to the global.
		Welvenix.mainHandler = mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1) {
					msg.obj.toString().equals("1");
				}
			}
		};

		loadPrice();
	}

	/**
	 * One-off request made from initUI; only a response with status "1" calls isShowRemind, while
	 * errors, null results and bad JSON are ignored.
	 */
	private void loadPrice() {
		if (Utils.CheckNetwork() == true) {
			fragHttpClient.Config("get", "https://www.vendor.example/api/passport/price",
					null, false);
			SinhaPipeMethod method = new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object result) {
							if (err == null) {
								try {
									if (result != null) {
										JSONObject jo = new JSONObject((String) result);

										String status = jo.optString(
												"status", "");

										if (status.equals("1")) {
											Date date = new Date();
											// The pattern yyyy-MM-dd uses the device's default
											// time zone, so isShowRemind gets the local calendar
											// day.
											SimpleDateFormat format = new SimpleDateFormat(
													"yyyy-MM-dd");
											String showDate = format.format(date);
											Welvenix.APP.isShowRemind(showDate);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(getActivity(),
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * Each call checks the network, sends one GET and on success replaces the adapter; without a
	 * connection it only shows a toast.
	 */
	private void loadContentNew() {
		if (Utils.CheckNetwork() == true) {
			Utils.animView(loadingLayout, false);
			fragHttpClient.Config("get", "https://www.vendor.example/api/icbc/Getprice", null, false);
			SinhaPipeMethod method = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject map = new JSONObject(result.toString());
							String status = map.optString("status");
							// Status "1" rebuilds the list; any other status shows the server's
							// message in a dialog and returns before dataOld is touched.
							if (status.equals("1")) {
								newAdapter = new TDHangQingAdapter(myContext);
								// When the response has no data array, data keeps the rows of the
								// last response and the list is rebuilt from them.
								if (map.optJSONArray("data") != null) {
									data = map.optJSONArray("data");
								}
								if (newAdapter.proAL.size() != 0) {
									newAdapter.proAL.clear();
								}

								if (data != null && data.length() > 0) {
									for (int i = 0; i < data.length(); i++) {
										TDProInfo info = new TDProInfo(
												data.optJSONObject(i).optString(
														"contract_id"),
												data.optJSONObject(i).optString(
														"price"),
												data.optJSONObject(i).optString(
														"up_down"),
												data.optJSONObject(i).optString(
														"up_down_rate"),
												"0", "1");
										// The previous response's up_down_rate at the same index
										// becomes the row's last price; with no earlier response,
										// or for rows past its length, none is set, e.g. after a
										// 4-row response, row index 4 of a 5-row one gets none.
										if (dataOld != null && dataOld.optJSONObject(i) != null) {
											info.setLastPrice(dataOld
													.optJSONObject(i).optString(
															"up_down_rate"));
										}
										newAdapter.proAL.add(info);
									}
									oneList.setAdapter(newAdapter);

									// Half a second after the adapter is set, every row's type is
									// changed to "2" and the list is told to redraw.
									final Handler handler = new Handler();
									Runnable runnable = new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < data.length(); i++) {
												newAdapter.proAL.get(i)
														.setType("2");
											}
											newAdapter.notifyDataSetChanged();
										}
									};
									handler.postDelayed(runnable, 500);
								}

								// Saved after the rows are built so the next refresh compares
								// against this response; if it had no data array, dataOld becomes
								// null and the next refresh sets no last prices.
								dataOld = map.optJSONArray("data");

							} else {
								Utils.Dialog(
										getActivity(),
										getString(R.string.Maijin_tip),
										map.optString("message"));

								return;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// A timeout maps to the timeout text, ERR_GET_ERR to the get-data text and
						// any other error to the system error text; the second assignment
						// overrides only for ERR_GET_ERR.
						int tip = (err == SinhaPipeClient.ERR_TIME_OUT) ?
								R.string.dialog_network_error_timeout: R.string.dialog_system_error_content;
						tip = (err == SinhaPipeClient.ERR_GET_ERR) ?
								R.string.dialog_network_error_getdata : tip;

						Utils.ShowToast(getActivity(),tip);

					}
				}
			});
			method.start();
		} else {
			Utils.ShowToast(getActivity(),R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {

		// Tapping the ad image opens Browser with urlStr under the key "url".
		if (v == adIV) {

			Bundle bundle = new Bundle();
			bundle.putString("url", urlStr);
			goActivity(Browser.class, bundle);
		}
	}
}
