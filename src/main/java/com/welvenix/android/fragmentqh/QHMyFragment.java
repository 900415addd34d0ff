/*
 * Shows a trading account page as an Android fragment: when it is resumed on tab index 3, or shown
 * again, it checks the app login flag, then either asks the server for the client id through
 * getUserID or sends message 0 to QHFragmentActivity.td_tabHandler and opens Login. Each resume or
 * show also calls getUserICBCInfo, which fills five balance text views and then chains
 * getUserChicang("1"). getUserChicang fills the shared myAL list behind the holdings ListView,
 * sending one query_flag "2" follow-up when more rows exist. Clicks switch between the holdings
 * and query panels, open other activities, or submit the login overlay through loginICBC.
 * loginICBC uses the carNOStr id that getUserID stored, and reloads the balances when it succeeds.
 */
package com.welvenix.android.fragmentqh;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.qh_activity.QHLoginAt;
import com.welvenix.android.activity.td_activity.ICBCLoginAt;
import com.welvenix.android.activity.td_activity.TDBzjGuanliAt;
import com.welvenix.android.activity.td_activity.TDChengjiaoChaAt;
import com.welvenix.android.activity.td_activity.TDFeiYongMXAt;
import com.welvenix.android.activity.td_activity.TDWeiTuoChaAt;
import com.welvenix.android.adapter.TDChicangAdapter;
import com.welvenix.android.bean.TDChicangInfo;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registers this fragment as its listener in initUI, and onClick passes each
 * click to BaseFragment.onClick before its own branches.
 */
public class QHMyFragment extends BaseFragment {

	/**
	 * Kept across onCreateView calls so the same inflated layout is reused rather than inflated
	 * again.
	 */
	private View rootView;
	private Context myContext;
	private RelativeLayout layoutLoading;
	private LinearLayout cxLL, ccLL;
	private View cxV, ccV;
	private Button about;
	private TextView zZichanTV, keyongBZJTV, ketiBZJTV, fudongTV, qiankuanTV;
	private ListView chicangLV;
	/**
	 * The same list instance backs myChiAdapter, so rows added or cleared here appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<TDChicangInfo> myAL;
	private TDChicangAdapter myChiAdapter;
	private TextView weituoChaTV, chengjiaoHisTV, moneHisTV, chicangTV, chaxunTV;
	private TextView exitTV;

	// 登陆弹窗
	private LinearLayout loginTCLL;
	private TextView carNOTV, loginTV, forgetTV;
	private EditText pwdET;

	/**
	 * Set only in getUserID's iflogin "0" branch; loginICBC sends it as cid, so it is null if that
	 * branch has not run yet.
	 */
	private String carNOStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_td_my_four, null);
		}
		// A reused rootView may still be attached to the container of an earlier view, and Android
		// will not attach a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Runs on every onCreateView, so a reused layout also gets a new empty myAL and adapter,
		// and earlier holdings stay hidden until the next fetch.
		initUI(rootView);

		return rootView;
	}

	private void initUI(View rootView) {
		myContext = getActivity();
		layoutLoading = (RelativeLayout) rootView
				.findViewById(R.id.loading);

		about = (Button) rootView.findViewById(R.id.four_title_about);
		about.setOnClickListener(this);
		layoutLoading = (RelativeLayout) rootView
				.findViewById(R.id.loading);

		weituoChaTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_weituocha_tv);
		weituoChaTV.setOnClickListener(this);
		chengjiaoHisTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_chengjiao_his_tv);
		chengjiaoHisTV.setOnClickListener(this);
		moneHisTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_money_his_tv);
		moneHisTV.setOnClickListener(this);
		chicangTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_chicang_tv);
		chicangTV.setOnClickListener(this);
		chaxunTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_chaxun_tv);
		chaxunTV.setOnClickListener(this);
		exitTV = (TextView) rootView.findViewById(R.id.frag_td_my_four_exit_tv);
		exitTV.setOnClickListener(this);

		cxLL = (LinearLayout) rootView
				.findViewById(R.id.frag_td_my_four_chaxun_botom_ll);
		ccLL = (LinearLayout) rootView
				.findViewById(R.id.frag_td_my_four_chicang_botom_ll);
		cxV = rootView.findViewById(R.id.frag_td_my_four_cx_v);
		ccV = rootView.findViewById(R.id.frag_td_my_four_cc_v);

		zZichanTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_zzc_no_tv);
		keyongBZJTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_keyong_bzj_tv);

		ketiBZJTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_keti_bzj_tv);
		fudongTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_fudong_tv);
		qiankuanTV = (TextView) rootView
				.findViewById(R.id.frag_td_my_four_qiankuan_tv);
		chicangLV = (ListView) rootView
				.findViewById(R.id.frag_td_my_four_chicang_lv);
		// The adapter is given myAL itself, and the network callbacks mutate that list.
		myAL = new ArrayList<TDChicangInfo>();
		myChiAdapter = new TDChicangAdapter(myContext, myAL);
		chicangLV.setAdapter(myChiAdapter);

		loginTCLL = (LinearLayout) rootView
				.findViewById(R.id.frag_td_deal_three_login_tc_ll);
		// onClick has no branch for loginTCLL, so a tap on the overlay only reaches super.onClick.
		loginTCLL.setOnClickListener(this);

		carNOTV = (TextView) rootView
				.findViewById(R.id.td_login_tanchuang_carno_tv);
		loginTV = (TextView) rootView
				.findViewById(R.id.td_login_tanchuang_login_tv);
		forgetTV = (TextView) rootView
				.findViewById(R.id.td_login_tanchuang_foget_tv);
		loginTV.setOnClickListener(this);
		forgetTV.setOnClickListener(this);
		// Its text is read as the password when the login overlay is submitted.
		pwdET = (EditText) rootView.findViewById(R.id.td_login_tanchuang_pwd_et);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with the onPageEnd and onPause calls in onPause, under the same page name.
		MobclickAgent.onPageStart("FourFragment");
		StatService.onResume(QHMyFragment.class);
		// Only tab index 3 runs the login check here; onHiddenChanged runs it without any tab
		// check.
		if (QHFragmentActivity.getCurrTab()==3) {
			if (Welvenix.APP.logined) {
				getUserID();
			} else {
				// Message 0 goes to the tab handler before Login opens, so the tab activity is
				// told the page is leaving for login.
				Message message = new Message();
				message.what = 0;
				QHFragmentActivity.td_tabHandler.sendMessage(message);
				goActivity(Login.class);
			}
		}

		if (myContext == null) {
			myContext = getActivity();
		}
		// Runs on every resume, whatever the tab or login state, with whatever
		// Welvenix.APP.ICBCName holds at that moment; getUserID is asynchronous, so this request
		// can go out before a new id is stored.
		getUserICBCInfo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the change to visible matters; hiding the fragment starts no requests.
		if (!hidden) {
			if (Welvenix.APP.logined) {
				getUserID();
			} else {
				Message message = new Message();
				message.what = 0;
				QHFragmentActivity.td_tabHandler.sendMessage(message);
				goActivity(Login.class);
			}
			getUserICBCInfo();
		}
	}

	/**
	 * type is "1" for the first request and "2" for the follow-up. Example: an entry with
	 * long_position "3" and short_position "0" adds one "多" row with quantity "3", while an entry
	 * with both non-zero adds a "多" row and a "少" row.
	 */
	private void getUserChicang(final String type) {
		// With no network nothing is requested and no message is shown.
		if (Utils.CheckNetwork()) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("query_flag", type));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/icbc/Positionlist/", params, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errType, Object result) {
							if (errType == null) {
								try {
									JSONObject obj = new JSONObject(
											(String) result);
									// Any status other than "1" opens ICBCLoginAt instead of
									// reading positions.
									if (obj.optString("status").equals("1")) {
										JSONObject dataObj = obj
												.optJSONObject("data");
										int actual_row = dataObj
												.optInt("actual_row");
										JSONArray position_detailArr = dataObj
												.optJSONArray("position_detail");
										// A "1" response clears the list before refilling, so a
										// repeated response does not duplicate rows; the "2"
										// follow-up adds the further rows to it.
										if (myAL.size() > 0 && "1".equals(type)) {
											myAL.clear();
										}
										// The loop runs to actual_row, not to the array length; if
										// actual_row is larger, getJSONObject throws
										// JSONException, which is caught below, and the remaining
										// rows are not added.
										for (int i = 0; i < actual_row; i++) {
											JSONObject position_detailObj = position_detailArr
													.getJSONObject(i);
											// The check compares strings, so only the exact text
											// "0" skips the side; a missing field gives "" and
											// still adds a row.
											if (!position_detailObj
													.optString("long_position")
													.equals("0")) {
												// The row gets the fixed first value "0", the
												// contract id, the direction label, the position
												// count twice, the average price, the floating
												// profit and the fixed text "1.001%".
												TDChicangInfo tci = new TDChicangInfo(
														"0",
														position_detailObj
																.optString("contract_id"),
														"多",
														position_detailObj
																.optString("long_position"),
														position_detailObj
																.optString("long_position"),
														position_detailObj
																.optString("long_position_average"),
														position_detailObj
																.optString("long_float_profit"),
														"1.001%");
												myAL.add(tci);
											}
											if (!position_detailObj.optString(
													"short_position").equals(
													"0")) {
												TDChicangInfo tci = new TDChicangInfo(
														"0",
														position_detailObj
																.optString("contract_id"),
														"少",
														position_detailObj
																.optString("short_position"),
														position_detailObj
																.optString("short_position"),
														position_detailObj
																.optString("short_position_average"),
														position_detailObj
																.optString("short_float_profit"),
														"1.001%");
												myAL.add(tci);
											}

											// The adapter is refreshed after each entry, so
											// partial results show up while the loop runs.
											myChiAdapter.notifyDataSetChanged();
										}

										// One query_flag "2" follow-up is sent after a "1" response
										// that reports more than five rows.
										if ("1".equals(type) && actual_row > 5) {
											// The follow-up passes "2", which fails this test, so
											// at most one extra request follows a first page.
											getUserChicang("2");
										}

									} else {
										goActivity(ICBCLoginAt.class);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
		}
	}

	/**
	 * client_id comes from Welvenix.APP.ICBCName, which getUserID sets. Holdings are fetched
	 * only after the balances succeed.
	 */
	private void getUserICBCInfo() {
		if (Utils.CheckNetwork()) {
			// The loading view is hidden at the start of the callback, whatever the outcome.
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("client_id",
					Welvenix.APP.ICBCName));
			httpClient.Config("get",
					"https://www.goldshop.example/api/icbc/Userinfo", params, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errType, Object result) {
							Utils.animView(layoutLoading, false);
							if (errType == null) {
								try {
									JSONObject obj = new JSONObject(
											(String) result);
									JSONObject dataObj = obj
											.optJSONObject("data");
									// A response with no data object returns early: the balances
									// stay as they were and holdings are not fetched.
									if (dataObj == null) {
										return;
									}
									// Each amount is formatted by Utils.getICBCMoney and then
									// suffixed with "元".
									zZichanTV.setText(Utils
											.getICBCMoney(dataObj
													.optString("balance"))
											+ "元");
									keyongBZJTV
											.setText(Utils
													.getICBCMoney(dataObj
															.optString("transaction_balance"))
													+ "元");
									ketiBZJTV
											.setText(Utils
													.getICBCMoney(dataObj
															.optString("extractable_balance"))
													+ "元");
									fudongTV
											.setText(Utils
													.getICBCMoney(dataObj
															.optString("float_profit"))
													+ "元");
									qiankuanTV
											.setText(Utils
													.getICBCMoney(dataObj
															.optString("owing_amount"))
													+ "元");
									// Holdings are requested only after the balances have been
									// set, so any error or early return above also skips them.
									getUserChicang("1");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// errType is compared by reference with the client's constants;
								// the system-error text is the default, and a timeout or get error
								// replaces it.
								int errID = R.string.dialog_system_error_content;

								if (errType == SinhaPipeClient.ERR_TIME_OUT) {
									errID = R.string.dialog_network_error_timeout;
								}
								if (errType == SinhaPipeClient.ERR_GET_ERR) {
									errID = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(myContext, errID);
							}
						}
					}).start();
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
		}
	}

	/**
	 * ret is a JSON response; only status "0" shows the update dialog, and a null ret or a parse
	 * error does nothing beyond logging.
	 */
	private void checkVersion(String ret) {
		try {
			if (ret != null) {
				JSONObject obj = new JSONObject(ret);
				String status = obj.optString("status", "");
				if (status.equals("0")) {
					Utils.Dialog(myContext,
							getString(R.string.dialog_tip),
							getString(R.string.dialog_download_update),
							new Utils.Callback() {

								@Override
								public void callFinished() {
									Intent intent = new Intent();
									// This is the standard view action, so the update link opens
									// in whatever app handles it.
									intent.setAction("android.intent.action.VIEW");
									Uri url = Uri
											.parse("https://www.goldshop.example/partner/activity/downandroid/source/appup");
									intent.setData(url);

									startActivity(intent);
								}
							}, new Utils.Callback() {

								// The cancel callback does nothing, so declining only closes the
								// dialog.
								@Override
								public void callFinished() {

								}
							}, null);
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing begun in onResume.
		MobclickAgent.onPageEnd("FourFragment");
		StatService.onPause(QHMyFragment.class);
	}

	/**
	 * Sends a GET with no parameters and shows the response's errormsg in a dialog titled "签到结果";
	 * a null result shows nothing.
	 */
	private void submitSign() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/sign/", null, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errType, Object result) {
							Utils.animView(layoutLoading, false);

							if (errType == null) {
								if (result != null) {
									try {
										JSONObject obj = new JSONObject(
												result.toString());
										Utils.Dialog(myContext, "签到结果",
												obj.optString("errormsg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							} else {
								int errID = R.string.dialog_system_error_content;

								if (errType == SinhaPipeClient.ERR_TIME_OUT) {
									errID = R.string.dialog_network_error_timeout;
								}
								if (errType == SinhaPipeClient.ERR_GET_ERR) {
									errID = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(myContext, errID);
							}
						}
					}).start();
		} else {
			// Without a network this shows a dialog, where getUserICBCInfo shows a toast.
			Utils.Dialog(myContext, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sends a GET with no parameters; a successful response body is ignored, and only failures
	 * produce a toast.
	 */
	private void reedMessage() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/account/Messageallread", null,
					false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errType, Object result) {
							Utils.animView(layoutLoading, false);

							if (errType != null) {
								int errID = R.string.dialog_system_error_content;

								if (errType == SinhaPipeClient.ERR_TIME_OUT) {
									errID = R.string.dialog_network_error_timeout;
								}
								if (errType == SinhaPipeClient.ERR_GET_ERR) {
									errID = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(myContext, errID);
							}
						}
					}).start();
		} else {
			Utils.Dialog(myContext, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * Fetches the client id. When iflogin is "0", the id is stored in Welvenix.APP.ICBCName,
	 * shown masked, and QHLoginAt opens. Any other iflogin hides the login overlay. A status other
	 * than "1" opens ICBCLoginAt.
	 */
	private void getUserID() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// cid is given an empty value; the id this request returns is what later fills
			// carNOStr.
			params.add(new BasicNameValuePair("cid", ""));
			params.add(new BasicNameValuePair("pwd", pwdET.getText().toString()));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/icbc/Getcid", null, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errType, Object result) {
							Utils.animView(layoutLoading, false);

							if (errType == null) {
								try {
									JSONObject obj = new JSONObject(
											(String) result);
									if (obj.optString("status").equals("1")) {
										// iflogin defaults to "0", so a response without that
										// field takes the branch that stores the id and opens
										// QHLoginAt.
										if (obj.optJSONObject("data").optString(
												"iflogin", "0").equals("0")) {
											carNOStr = obj.optJSONObject("data").optString(
													"client_id");
											Welvenix.APP.ICBCName = carNOStr;
											// Shows the last four characters: "1234567890" gives
											// "****7890"; a shorter id is shown whole.
											carNOTV.setText("****"+carNOStr.substring(Math.max(0, carNOStr.length()-4)));
											goActivity(QHLoginAt.class);
										}else{
											loginTCLL.setVisibility(View.GONE);
										}

									} else {
										goActivity(ICBCLoginAt.class);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// Only ERR_GET_ERR gives a message here; a timeout or any other
								// error leaves the screen unchanged.
								if (errType == SinhaPipeClient.ERR_GET_ERR) {
									Utils.ShowToast(getContext(), R.string.dialog_network_error_getdata);
								}
							}
						}
					}).start();
		} else {
			Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
		}

	}

	/**
	 * Posts the stored carNOStr and the typed password. On status "1" it hides the overlay, shows
	 * a toast and calls getUserICBCInfo, which reloads the balances and then the holdings; any
	 * other status shows the server's errormsg.
	 */
	private void loginICBC() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cid", carNOStr));
			params.add(new BasicNameValuePair("pwd", pwdET.getText().toString()));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("post",
					"https://www.goldshop.example/api/icbc/Login", params, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errType, Object result) {
							Utils.animView(layoutLoading, false);

							if (errType == null) {
								try {
									JSONObject obj = new JSONObject(
											(String) result);
									if (obj.optString("status").equals("1")) {
										loginTCLL.setVisibility(View.GONE);
										Toast.makeText(getContext(), "登录成功", Toast.LENGTH_LONG).show();
										getUserICBCInfo();
									} else {
										Utils.Dialog(getContext(), "提示", "" + obj.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {

								// Timeouts and get errors each have their own toast; any other
								// errType shows nothing.
								if (errType == SinhaPipeClient.ERR_TIME_OUT) {
									Utils.ShowToast(getContext(), R.string.dialog_network_error_timeout);
								}
								if (errType == SinhaPipeClient.ERR_GET_ERR) {
									Utils.ShowToast(getContext(), R.string.dialog_network_error_getdata);
								}
							}
						}
					}).start();
		} else {
			Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
		}

	}

	/**
	 * Each branch compares v by identity with a distinct view, so one click matches at most one
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == about) {
			goActivity(TDBzjGuanliAt.class);
		}
		// Selecting holdings turns its label gold and the query label gray, shows the list and its
		// bottom panel, and hides the query panel; the inactive marker view is INVISIBLE, so it
		// keeps its layout space.
		if (v == chicangTV) {
			chicangTV.setTextColor(getResources().getColor(
					R.color.bg_td_gold_color));
			chaxunTV.setTextColor(getResources().getColor(
					R.color.bg_td_gray_color));
			chicangLV.setVisibility(View.VISIBLE);
			ccLL.setVisibility(View.VISIBLE);
			ccV.setVisibility(View.VISIBLE);
			cxLL.setVisibility(View.GONE);
			cxV.setVisibility(View.INVISIBLE);
		}
		// The mirror of the holdings branch: the query panel is shown and the list and holdings
		// panel are set to GONE.
		if (v == chaxunTV) {
			chaxunTV.setTextColor(getResources().getColor(
					R.color.bg_td_gold_color));
			chicangTV.setTextColor(getResources().getColor(
					R.color.bg_td_gray_color));
			chicangLV.setVisibility(View.GONE);
			ccLL.setVisibility(View.GONE);
			cxLL.setVisibility(View.VISIBLE);
			ccV.setVisibility(View.INVISIBLE);
			cxV.setVisibility(View.VISIBLE);
		}
		// The exit label opens QHLoginAt, the same screen getUserID opens after storing a new id.
		if (v == exitTV) {
			goActivity(QHLoginAt.class);
		}
		if (v == weituoChaTV) {
			goActivity(TDWeiTuoChaAt.class);
		}
		if (v == chengjiaoHisTV) {
			goActivity(TDChengjiaoChaAt.class);
		}
		if (v == moneHisTV) {
			goActivity(TDFeiYongMXAt.class);
		}
		if (v == loginTV) {
			// Needs carNOStr from an earlier getUserID response, since the request sends it as
			// cid.
			loginICBC();
		}
		if (v == forgetTV) {
			// The forget label goes to ICBCLoginAt, the same screen opened when a status check
			// fails.
			goActivity(ICBCLoginAt.class);
		}
	}

}
