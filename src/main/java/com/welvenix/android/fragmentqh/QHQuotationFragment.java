/*
 * Shows a quote list that reloads from a price endpoint every 3000 ms while tab 1 is current and
 * the fragment is visible. onCreateView reuses one inflated view, wires the list and the ad image,
 * and creates botomHandler on the main thread. A Timer thread posts empty messages to that
 * handler, and each message runs loadContentNew on the main thread. A successful load stores the
 * JSON array in data, which both the adapters and the item click handler read. onResume, onStop
 * and onHiddenChanged cancel or rebuild the timer, and onDestroy hands mainHandler to
 * Welvenix.release.
 */
package com.welvenix.android.fragmentqh;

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
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QHQuotationFragment extends BaseFragment {
	private TextView title;
	private RelativeLayout topRL, titleRL;
	private RelativeLayout loadingLayout;
	/**
	 * Static, so every instance of this fragment shares one client; each request reconfigures it
	 * with Config just before starting the SinhaPipeMethod that uses it.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private ListView oneList;
	/**
	 * Holds the latest non-null list from a successful load; item clicks index it by list
	 * position, so its order must match the rows the adapter shows.
	 */
	private JSONArray data;
	private TDHangQingAdapter newAdapter;
	private String urlStr;
	private ImageView adIV;
	private Context myContext;
	private View rootView;

	private Timer mTimer;
	private TimerTask timerTask;
	private Handler botomHandler;
	private Handler mainHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_td_quotation_two, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Other setup activities
		initUI(rootView);

		// Built after initUI and bound to the looper of the thread calling onCreateView; any
		// message, whatever its what value, triggers a full reload, so the timer thread's posts
		// become reloads on that thread.
		botomHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				loadContentNew();
			}
		};
		return rootView;

	}

	public void onResume() {
		super.onResume();
		myContext = getActivity();
		if (myContext != null) {
			loadContentNew();
		} else {
			myContext = getActivity();
			loadContentNew();
		}

		// Polling starts here only for tab 1; on other tabs it starts when onHiddenChanged(false)
		// arrives.
		if (1 == QHFragmentActivity.getCurrTab()) {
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
			// Delay 0 fires at once, then every 3000 ms; together with the load just above, a
			// resume on tab 1 sends two requests almost together.
			mTimer.schedule(timerTask, 0, 3000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// A cancelled Timer cannot be scheduled again, which is why the restart paths always
		// create a new one.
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
		// Hiding stops polling; showing rebuilds the timer without the tab check that onResume
		// makes.
		if (hidden) {
			if (mTimer != null) {
				mTimer.cancel();
			}
		} else {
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

	/**
	 * 初始化界面
	 */
	private void initUI(View view) {

		adIV = (ImageView) view.findViewById(R.id.yi_gold_show_ad_iv);
		adIV.setOnClickListener(this);
		titleRL = (RelativeLayout) view
				.findViewById(R.id.yi_gold_show_title);

		loadingLayout = (RelativeLayout) view.findViewById(R.id.loading);

		title = (TextView) view.findViewById(R.id.include_title_text);
		title.setText("期货行情");

		oneList = (ListView) view
				.findViewById(R.id.yi_gold_show_one_list);
		oneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putString("quotation_no",
						data.optJSONObject(position).optString("contract_id"));
				goActivity(TDDetailsAt.class, bundle);
			}
		});
		// Stored both here and in the app-wide Welvenix.mainHandler, so the fragment that created
		// its view last holds that slot until its onDestroy passes it to Welvenix.release.
		Welvenix.mainHandler = mainHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        if(msg.what==-1)
			     {
			       if(msg.obj.toString().equals("1")) {

			            }
			     }
			  }
			};
		loadPrice(); 

	}

	 private void loadPrice() {
		   if (Utils.CheckNetwork()) {  
		   	fragHttpClient.Config("get", "https://www.gold-market.example/api/passport/price",null,false);

				// 执行请求
				new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

				    // A null status means the request succeeded; any other value is an error code
				    // matched below.
				    public void CallFinished(String status, Object responses) {

				        if( status == null){
				        try {
				        	if(responses!=null){

				            JSONObject res = new JSONObject( (String)responses);
				            if( res.optString("status", "").equals("1")){

				            	 Date date = new Date();
				 		        // After a reply with status "1", Welvenix.APP.isShowRemind
				 		        // receives today's local date in yyyy-MM-dd form.
				 		        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				 		       String startTime = simpleDateFormat.format(date);
				 	            Welvenix.APP.isShowRemind(startTime);
				        	  }
				        	}}
				        catch (JSONException e) {
		            		e.printStackTrace();
		            	}
				        }
				        else {
				        	int error;

				        	// Maps the error in two steps: ERR_TIME_OUT gives the timeout text,
				        	// ERR_GET_ERR then overrides with the get-data text, and any other
				        	// non-null status falls back to the system-error text.
				        	error = status == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;

				        	error = status == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : error;
				        	Utils.ShowToast(getActivity(), error);

				        }

				    }
				}).start();
		   } else {
				Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
			}
		}
	/**
	 * 请求网络获取数据
	 */
	private void loadContentNew() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, false);
			fragHttpClient.Config("get", "https://www.gold-market.example/api/icbc/Getprice",
					null, false);

			// 执行请求
			new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String status, Object response) {
							Utils.animView(loadingLayout, false);
							if (status == null) {
								// 正常请求
								try {
									JSONObject res = new JSONObject(response
											.toString());
									if (res.optString("status").equals("1")) {

										// data is replaced by every successful load that has a
										// list, so item clicks use the list shown.
										if (res.optJSONArray("data") != null) {
											data = res.optJSONArray("data");
										}
										// A null or empty list changes nothing, so the rows from
										// the last good load stay on screen.
										if (data == null
												|| data.length() <= 0) {
										} else {

											// The list is bound first with mode "1" and rebuilt
											// 500 ms later with mode "2"; the delayed runnable
											// reads data when it runs, so if a newer load lands in
											// between, mode "2" shows that newer list.
											newAdapter = new TDHangQingAdapter(myContext).fill(data, "1");
											oneList.setAdapter(newAdapter);

											new Handler().postDelayed(
													new Runnable() {
														@Override
														public void run() {
															newAdapter = new TDHangQingAdapter(myContext).fill(data, "2");
															oneList.setAdapter(newAdapter);
														}
													}, 500);

										}

									} else {
										Utils.Dialog(
												getActivity(),
												getString(R.string.Maijin_tip),
												res.optString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								int error;
								error = status == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								error = status == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: error;
								Utils.ShowToast(getActivity(), error);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	/*
	 * 点击监听控制器
	 */
	@Override
	public void onClick(View clickedView) {
		if (clickedView == adIV) {// 如果点击：跳转广告连接页面
			Bundle bundle = new Bundle();
			bundle.putString("url", urlStr);
			goActivity(Browser.class, bundle);
		}
	}
}
