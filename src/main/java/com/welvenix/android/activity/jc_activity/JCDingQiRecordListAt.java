/*
 * Fetches the user's uid, the account's card number and the agreement list through three GET
 * requests, fills a ListView from the list, and opens a detail screen with the tapped row's
 * fields. onCreate builds the views and starts the user and account requests. onResume starts the
 * list request, so the list is fetched again each time the screen comes back to the foreground.
 * The account and list requests share one loading overlay through loadingCount, while the uid
 * request runs without it. Each callback parses a JSON reply or maps a transport error code to a
 * toast.
 */
package com.welvenix.android.activity.jc_activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.JCDingqiAdapter;
import com.welvenix.android.bean.JCDQItem;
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
 * 集采金-定期积存协议列表
 */
public class JCDingQiRecordListAt extends BaseActivity {

	private Button back;
	private RelativeLayout loadingLayout;
	// 定期积存协议列表
	private ListView lists;
	private JCDingqiAdapter adapter;
	// 无记录页显示
	private TextView noRecords;
	private String oidStr = "";
	/**
	 * Set to user.uid when the getuser request succeeds; stays empty until then or if that reply
	 * cannot be parsed.
	 */
	private String uuidStr = "";
	private TextView zhanghuTV;
	/**
	 * Backs both the adapter and the item click handler, so a row's position indexes straight into
	 * this list.
	 */
	private ArrayList<JCDQItem> array= new ArrayList<JCDQItem>();
	// 正在进行中的请求数，归零时才关闭Loading页
	private int loadingCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests start only after initUI, since their callbacks write to zhanghuTV, lists and
		// loadingLayout found there.
		setContentView(R.layout.jc_dq_record_list_at);
		initUI();
		loadUserInfo();
		getJCUserInfo();
	}
	
	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText("定期积存协议");
		zhanghuTV = (TextView) this.findViewById(R.id.jc_dq_record_list_icbcno_tv);
		lists = (ListView) findViewById(R.id.jc_record_list_at_lv);
		noRecords = (TextView) findViewById(R.id.jc_record_list_at_no_tv);
	


		 // Copies twelve fields of the tapped item into a Bundle and opens
		 // JCDQRecordDetailActivity with it; the time_limit key carries getTime() and amount
		 // carries getAmounts().
		 lists.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bunlde=new Bundle();
				bunlde.putString("book_type", array.get(position).getBook_type());
				bunlde.putString("book_sequence", array.get(position).getBook_sequence());
				bunlde.putString("time_limit", array.get(position).getTime());
				bunlde.putString("subscribe_date", array.get(position).getSubscribe_date());
				bunlde.putString("extend_flag", array.get(position).getExtend_flag());
				bunlde.putString("amount", array.get(position).getAmounts());
				bunlde.putString("next_deposit_date", array.get(position).getNext_deposit_date());
				bunlde.putString("sign_date", array.get(position).getSign_date());
				bunlde.putString("end_date", array.get(position).getEnd_date());
				bunlde.putString("fee_rate", array.get(position).getFee_rate());
				bunlde.putString("fee", array.get(position).getFee());
				bunlde.putString("pdcode", array.get(position).getPdcode());
				goActivity(JCDQRecordDetailActivity.class, bunlde);
			}
		}); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the screen, so on first launch this is the
		// second request counted in loadingCount.
		loadRecordList();
	}

	/** 拿到uid */
	private void loadUserInfo() {
		// Without a network this request is skipped with no toast, and uuidStr stays empty.
		if (Utils.CheckNetwork()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opt", "all"));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/passport/getuser/",
					params, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errorCode,
								Object callData) {
							if (errorCode == null) {
								JSONObject json;
								try {
									json = new JSONObject(callData.toString());
									uuidStr =json.optJSONObject("user").optString("uid");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// Starts from the generic system error and switches to the timeout
								// or fetch-error message when the code matches one of those two
								// constants.
								int errorId = R.string.dialog_system_error_content;
								if (errorCode == SinhaPipeClient.ERR_TIME_OUT) {
									errorId = R.string.dialog_network_error_timeout;
								} else if (errorCode == SinhaPipeClient.ERR_GET_ERR) {
									errorId = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(JCDingQiRecordListAt.this, errorId);
							}
						}
					});
			method.start();
		}
	}


	/** 获取协议列表 */
	private void loadRecordList() {
		if (Utils.CheckNetwork()) {
			//开启Loading页
			loadingCount++;
			Utils.animView(loadingLayout, true);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/jicaijin/index/Castsurelyquery", params, false); 
				SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
						new SinhaPipeMethod.MethodCallback() {

							@Override
							public void CallFinished(String errorCode,
									Object callData) {
								//关闭Loading页
								if (--loadingCount == 0) {
									Utils.animView(loadingLayout, false);
								}
								if (errorCode == null) {
									JSONObject json;
									try {
										json = new JSONObject(callData.toString());
										// Only status 100200 rebuilds the list; any other status
										// shows errormsg in a dialog and leaves the previous rows
										// in place.
										if (json.optString("status").equals("100200")) {
											JSONObject data = json.optJSONObject("data");
											JSONArray jsonList = data.optJSONArray("agreement_list");
											// Cleared before the loop so a reload from onResume
											// replaces the rows instead of appending duplicates.
											array.clear();
											for (int i = 0; i < jsonList.length(); i++) {
												JSONObject jobj = jsonList.getJSONObject(i);
												
												Log.i("lsj_test", "11111");
												// The constructor takes amount first, then the
												// remaining fields in the order listed.
												JCDQItem item=new JCDQItem(
												jobj.optString("amount"),		
												jobj.optString("book_type"),
												jobj.optString("book_sequence"),
												jobj.optString("time_limit"),
												jobj.optString("subscribe_date"), 
												jobj.optString("extend_flag"),
												jobj.optString("next_deposit_date"),
												jobj.optString("sign_date"),
												jobj.optString("end_date"),
												jobj.optString("fee_rate"),
												jobj.optString("fee"),
												jobj.optString("pdcode")
												);
												Log.i("lsj_test", "2222");
												array.add(item);
									
											}
					                       //设置ListView
											adapter=new JCDingqiAdapter(JCDingQiRecordListAt.this,array);
											lists.setAdapter(adapter);
										} else {
											Utils.Dialog(JCDingQiRecordListAt.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									int errorId = R.string.dialog_system_error_content;
									if (errorCode == SinhaPipeClient.ERR_TIME_OUT) {
										errorId = R.string.dialog_network_error_timeout;
									} else if (errorCode == SinhaPipeClient.ERR_GET_ERR) {
										errorId = R.string.dialog_network_error_getdata;
									}
									Utils.ShowToast(JCDingQiRecordListAt.this, errorId);
								}
							}
						});
				method.start();
			
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	//集采金查询账户信息
	private void getJCUserInfo() {
		// 检测联网状况
		if (Utils.CheckNetwork()) {
			loadingCount++;
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("acno", Welvenix.APP.ICBCJC));
			// Uses the shared Welvenix.fragHttpClient rather than a new client, configured here
			// with type 1 and the account number just before the method starts.
			Welvenix.fragHttpClient.Config("get",
					"https://www.goldshop.example/jicaijin/index/find", params,
					false);
			SinhaPipeMethod method = new SinhaPipeMethod(
					Welvenix.fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errorCode, Object callData) {
							if (errorCode == null) {
								if (callData != null) {
									try {
										JSONObject json = new JSONObject(
												(String) callData);
										// Status 100404 shows errormsg in a dialog, 100200 fills
										// the account number, and any other status changes nothing
										// on screen.
										if (json.optString("status", "").equals(
												"100404")) {
											Utils.Dialog(
													JCDingQiRecordListAt.this,
													"提示", json.optString("errormsg"));
											json.optString("data").equals("false");
										} else if (json.optString("status", "")
												.equals("100200")) {
											JSONObject dataObject = json
													.optJSONObject("data");
											JSONObject userObject = dataObject
													.optJSONObject("userinfo");
											// Shows userinfo.cardnum from the data object in the
											// account field.
											zhanghuTV.setText(userObject.optString("cardnum"));
									
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							// Runs for every outcome. loadRecordList uses the same loadingLayout,
							// so the overlay is hidden only once both requests have finished.
							if (--loadingCount == 0) {
								Utils.animView(loadingLayout, false);
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	@Override
	public void onClick(View v) {
		// super.onClick runs first so BaseActivity still handles the click; the back button then
		// closes the screen.
		super.onClick(v);
		if (v == back) {
			finish();
		} 
	}

}
