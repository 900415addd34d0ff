/*
 * Shows the deferred-gold "my account" page: when the page is resumed or shown, it checks app
 * login, fetches the account's client number with getUserID, and loads balances with
 * getUserICBCInfo, which then chains into getUserChicang to fill the position list. The fields
 * hold the views bound by initUI plus myAL, the list that getUserChicang refills and myChiAdapter
 * displays. onClick switches between the positions and query panels by toggling visibility, opens
 * the query activities, and runs loginICBC, which posts the client number stored by getUserID
 * together with the typed password. When the user is not logged in, has no account, or taps the
 * login overlay, a message with what 0 goes to TDFragmentActivity.td_tabHandler.
 */
package com.welvenix.android.fragmenttd;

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
import com.welvenix.android.activity.td_activity.ICBCLoginAt;
import com.welvenix.android.activity.td_activity.TDBzjGuanliAt;
import com.welvenix.android.activity.td_activity.TDChengjiaoChaAt;
import com.welvenix.android.activity.td_activity.TDFeiYongMXNewAt;
import com.welvenix.android.activity.td_activity.TDKaiHu1;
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
 * 
 * @ClassName: TDMyFragment 
 * @Description: 递延金第四个Fragment，我的界面，主要进行工行账户信息、持仓及查询入口的显示
 */
public class TDMyFragment extends BaseFragment {
	/**
	 * Cached inflated layout, reused on every onCreateView so the views and their state survive
	 * view recreation.
	 */
	private View rootView;
	private LinearLayout loginBotLL, cxLL, ccLL, chicangLL, loginTCLL;
	private TextView weituoChaTV, chengjiaoHisTV, moneHisTV, exitTV, chaxunTV, noTV, chicangTV, zZichanTV,
			keyongBZJTV, ketiBZJTV, fudongTV, qiankuanTV, carNOTV, loginTV, forgetTV;
	private Context myContext;
	private ListView chicangLV;
	/**
	 * Backing list handed to myChiAdapter; getUserChicang changes it in place and then notifies
	 * the adapter, so initUI always creates the list and adapter together.
	 */
	private ArrayList<TDChicangInfo> myAL;
	private TDChicangAdapter myChiAdapter;
	private Button about;
	private View cxV, ccV;
	/**
	 * Set only by getUserID when the account exists; loginICBC sends it as cid, so it is null
	 * until that request has succeeded.
	 */
	private String carNOStr;// 工行客户号
	private EditText pwdET;
	private RelativeLayout layoutLoading;// 加载动画

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate only once; later calls return the same view tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_td_my_four, null);
		}
		// A view can have only one parent, so the cached root is detached from any previous
		// container before it is returned for the new one.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null)
			viewGroup.removeView(rootView);
		// initUI runs on every onCreateView, rebinding listeners and replacing the list and
		// adapter, so positions stay empty until the next fetch.
		initUI(rootView);
		return rootView;
	}

	private void initUI(View root) {
		myContext = getActivity();
		layoutLoading = (RelativeLayout) root.findViewById(R.id.loading);
		about = (Button) root.findViewById(R.id.four_title_about);
		// Passing this works because onClick below dispatches on view identity for every
		// registered view.
		about.setOnClickListener(this);
		layoutLoading = (RelativeLayout) root.findViewById(R.id.loading);
		loginBotLL = (LinearLayout) root.findViewById(R.id.td_login_tanchuang_bot_ll);
		loginBotLL.setOnClickListener(this);
		weituoChaTV = (TextView) root.findViewById(R.id.frag_td_my_four_weituocha_tv);
		weituoChaTV.setOnClickListener(this);
		chengjiaoHisTV = (TextView) root.findViewById(R.id.frag_td_my_four_chengjiao_his_tv);
		chengjiaoHisTV.setOnClickListener(this);
		moneHisTV = (TextView) root.findViewById(R.id.frag_td_my_four_money_his_tv);
		moneHisTV.setOnClickListener(this);
		noTV = (TextView) root.findViewById(R.id.frag_td_my_four_no_tv);
		chicangTV = (TextView) root.findViewById(R.id.frag_td_my_four_chicang_tv);
		chicangTV.setOnClickListener(this);
		chaxunTV = (TextView) root.findViewById(R.id.frag_td_my_four_chaxun_tv);
		chaxunTV.setOnClickListener(this);
		exitTV = (TextView) root.findViewById(R.id.frag_td_my_four_exit_tv);
		exitTV.setOnClickListener(this);
		cxLL = (LinearLayout) root.findViewById(R.id.frag_td_my_four_chaxun_botom_ll);
		ccLL = (LinearLayout) root.findViewById(R.id.frag_td_my_four_chicang_botom_ll);
		chicangLL = (LinearLayout) root.findViewById(R.id.frag_td_my_four_chicang_ll);
		cxV = root.findViewById(R.id.frag_td_my_four_cx_v);
		ccV = root.findViewById(R.id.frag_td_my_four_cc_v);
		zZichanTV = (TextView) root.findViewById(R.id.frag_td_my_four_zzc_no_tv);
		keyongBZJTV = (TextView) root.findViewById(R.id.frag_td_my_four_keyong_bzj_tv);
		ketiBZJTV = (TextView) root.findViewById(R.id.frag_td_my_four_keti_bzj_tv);
		fudongTV = (TextView) root.findViewById(R.id.frag_td_my_four_fudong_tv);
		qiankuanTV = (TextView) root.findViewById(R.id.frag_td_my_four_qiankuan_tv);
		chicangLV = (ListView) root.findViewById(R.id.frag_td_my_four_chicang_lv);
		// Fresh empty list; any positions from an earlier view are dropped here.
		myAL = new ArrayList<>();
		myChiAdapter = new TDChicangAdapter(myContext, myAL);
		chicangLV.setAdapter(myChiAdapter);
		loginTCLL = (LinearLayout) root.findViewById(R.id.frag_td_deal_three_login_tc_ll);
		loginTCLL.setOnClickListener(this);
		carNOTV = (TextView) root.findViewById(R.id.td_login_tanchuang_carno_tv);
		loginTV = (TextView) root.findViewById(R.id.td_login_tanchuang_login_tv);
		forgetTV = (TextView) root.findViewById(R.id.td_login_tanchuang_foget_tv);
		loginTV.setOnClickListener(this);
		forgetTV.setOnClickListener(this);
		pwdET = (EditText) root.findViewById(R.id.td_login_tanchuang_pwd_et);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 当前为第四个选项卡时检查登录状态，然后刷新账户信息
	@Override
	public void onResume() {
		super.onResume();
		// Page name must match the onPageEnd call in onPause for the analytics pairing.
		MobclickAgent.onPageStart("FourFragment");
		StatService.onResume(TDMyFragment.class);
		// Login is checked only when tab index 3 is current; otherwise the method goes straight to
		// the account fetch.
		if (TDFragmentActivity.getCurrTab() == 3) {
			if (Welvenix.APP.logined) {
				getUserID();
			} else {
				// Not logged in: notify the tab handler with what 0, then open Login.
				Message msg = new Message();
				msg.what = 0;
				TDFragmentActivity.td_tabHandler.sendMessage(msg);
				goActivity(Login.class);
			}
		}

		// getUserICBCInfo toasts through myContext, so it is filled here in case it is still null.
		if (myContext == null)
			myContext = getActivity();
		// Runs whatever the tab or login result, so the balance request goes out even while Login
		// is being opened.
		getUserICBCInfo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Same flow as onResume when the fragment becomes visible, but without the current-tab
		// check.
		if (!hidden) {
			if (Welvenix.APP.logined) {
				getUserID();
			} else {
				Message msg = new Message();
				msg.what = 0;
				TDFragmentActivity.td_tabHandler.sendMessage(msg);
				goActivity(Login.class);
			}
			getUserICBCInfo();
		}
	}

	/**
	 * 获取用户持仓情况
	 * 
	 * @param flag
	 *            查询flag:1-全部持仓 2-显示更多
	 */
	private void getUserChicang(final String flag) {
		// Without network this returns silently, with no toast, leaving the list as it was.
		if (!Utils.CheckNetwork())
			return;
		List<NameValuePair> mlist = new ArrayList<NameValuePair>();
		// "1" asks for all positions, "2" for the further page requested below.
		mlist.add(new BasicNameValuePair("query_flag", flag));
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		httpClient.Config("get", "https://www.app-host.example/api/icbc/Positionlist/", mlist, false);
		SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
			@Override
			public void CallFinished(String error, Object result) {
				if (error == null) {
					try {
						JSONObject obj = new JSONObject((String) result);
						String status = obj.optString("status");
						if (status.equals("1")) {
							JSONObject data = obj.optJSONObject("data");
							// actual_row, not the array's length, drives the loop; if it exceeds
							// the array, getJSONObject throws and the catch leaves the list partly
							// filled.
							int dataNO = data.optInt("actual_row");// 持仓数据条数
							JSONArray chicangArray = data.optJSONArray("position_detail");// 持仓数据的对象
							// Flag "1" starts from an empty list; flag "2" appends to the rows
							// already loaded.
							if (myAL.size() > 0 && flag.equals("1"))
								myAL.clear();
							// Each contract can add up to two entries: a long one ("多") when
							// long_position is not "0" and a short one ("空") when short_position
							// is not "0". Example: long_position "3", short_position "0" gives one
							// 多 row. The test compares strings, so "0.0" counts as non-zero.
							for (int i = 0; i < dataNO; i++) {
								JSONObject chicangData = chicangArray.getJSONObject(i);
								String duo = chicangData.optString("long_position");
								if (!duo.equals("0")) {
									TDChicangInfo chicangInfo = new TDChicangInfo("0",
											chicangData.optString("contract_id"), "多",
											chicangData.optString("offset_long_frozen"),
											chicangData.optString("long_position"),
											chicangData.optString("long_position_average"),
											chicangData.optString("long_float_profit"), "1.001%");
									myAL.add(chicangInfo);
								}
								String kong = chicangData.optString("short_position");
								if (!kong.equals("0")) {
									TDChicangInfo chicangInfo = new TDChicangInfo("0",
											chicangData.optString("contract_id"), "空",
											chicangData.optString("offset_short_frozen"),
											chicangData.optString("short_position"),
											chicangData.optString("short_position_average"),
											chicangData.optString("short_float_profit"), "1.001%");
									myAL.add(chicangInfo);
								}
							}
							myChiAdapter.notifyDataSetChanged();
							// More than five rows on the first query triggers one follow-up with
							// flag "2"; that call never recurses because its flag is not "1".
							// Example: actual_row 8 loads those rows, then requests "2".
							if (dataNO > 5 && flag.equals("1")) {
								getUserChicang("2");
							}
							// Visibility depends on this response's actual_row alone, not on how
							// many rows myAL holds.
							if (dataNO == 0) {
								noTV.setVisibility(View.VISIBLE);
								chicangLV.setVisibility(View.GONE);
							} else {
								chicangLV.setVisibility(View.VISIBLE);
								noTV.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpMethod.start();
	}

	/**
	 * 工行查询个人信息
	 */
	private void getUserICBCInfo() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> mlist = new ArrayList<NameValuePair>();
			// getUserID and this request both start from onResume and run concurrently, so the
			// value sent is whatever ICBCName held when this call began.
			mlist.add(new BasicNameValuePair("client_id", Welvenix.APP.ICBCName));
			httpClient.Config("get", "https://www.app-host.example/api/icbc/Userinfo", mlist, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					// The loading view is hidden on every outcome before the response is examined.
					Utils.animView(layoutLoading, false);
					if (error == null) {
						try {
							JSONObject obj = new JSONObject((String) result);
							String status = obj.optString("status");
							if (status.equals("1")) {
								JSONObject data = obj.optJSONObject("data");
								String zongzichanStr;
								String keyong1 = data.optString("transaction_balance");
								String fudong1 = data.optString("float_profit");
								String qiankuan1 = data.optString("position_margin");
								// Withdrawable balance is shown but takes no part in the total
								// below.
								ketiBZJTV.setText(Utils.getICBCMoney(data.optString("extractable_balance")) + "元");
								keyongBZJTV.setText(Utils.getICBCMoney(keyong1) + "元");
								fudongTV.setText(Utils.getICBCMoney(fudong1) + "元");
								qiankuanTV.setText(Utils.getICBCMoney(qiankuan1) + "元");
								String keyong2 = Utils.getICBCMoney(keyong1);
								String fudong2 = Utils.getICBCMoney(fudong1);
								String qiankuan2 = Utils.getICBCMoney(qiankuan1);
								// Total assets = available balance + floating profit + position
								// margin, parsed from getICBCMoney's output, which must be a plain
								// number. Example: 100.00 + (-5.50) + 20.00 = 114.5, then
								// formatted by getDoubleFormate.
								double zongzichan = Double.parseDouble(keyong2) + Double.parseDouble(fudong2)
										+ Double.parseDouble(qiankuan2);
								zongzichanStr = Utils.getDoubleFormate(zongzichan + "");
								zZichanTV.setText(zongzichanStr + "元");
							}
							// Positions are fetched after any response that parses, even when
							// status is not "1".
							getUserChicang("1");// 查询持仓
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Error codes are matched by reference against the client's constants;
						// timeout and fetch errors get their own message, anything else the
						// generic system error.
						int stringId = R.string.dialog_system_error_content;
						if (error == httpClient.ERR_TIME_OUT) {
							stringId = R.string.dialog_network_error_timeout;
						}
						if (error == httpClient.ERR_GET_ERR) {
							stringId = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(myContext, stringId);
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 检查版本更新
	 * 
	 * @param jsonStr
	 */
	private void checkVersion(String jsonStr) {
		// Only status "0" prompts; confirming opens the download page in a browser through
		// ACTION_VIEW, cancelling does nothing, and null input or a parse failure is ignored.
		try {
			if (jsonStr != null) {
				JSONObject obj = new JSONObject(jsonStr);
				// The "" default keeps a response without status from matching "0".
				String status = obj.optString("status", "");

				if (status.equals("0")) {
					Utils.Dialog(myContext, getString(R.string.dialog_tip), getString(R.string.dialog_download_update),
							new Utils.Callback() {
								public void callFinished() { // 确定下载则打开浏览器
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									Uri content_uri_browsers = Uri.parse("https://www.app-host.example/partner/activity/downandroid/source/appup");
									intent.setData(content_uri_browsers);
									startActivity(intent);
								}
							}, new Utils.Callback() {
								public void callFinished() {
								}
							}, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page session opened in onResume with the same name.
		MobclickAgent.onPageEnd("FourFragment");
		StatService.onPause(TDMyFragment.class);
	}

	/**
	 * 阅读消息
	 */
	private void reedMessage() {
		// Asks the server to mark all messages read; a successful reply is ignored and only
		// transport errors are reported.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-host.example/api/account/Messageallread", null, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object result) {
					Utils.animView(layoutLoading, false);
					if (error != null) {
						int stringId = R.string.dialog_system_error_content;
						if (error == httpClient.ERR_TIME_OUT) {
							stringId = R.string.dialog_network_error_timeout;
						}
						if (error == httpClient.ERR_GET_ERR) {
							stringId = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(myContext, stringId);
					}
				}
			});
			httpMethod.start();
		} else {
			// Unlike the other requests, lack of network is reported with a dialog rather than a
			// toast.
			Utils.Dialog(myContext, R.string.Maijin_tip, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 获取工行客户号，未开户时提示开户
	 */
	private void getUserID() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);// 加载动画显示
			List<NameValuePair> mlist = new ArrayList<NameValuePair>();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-host.example/api/icbc/Getcidnew", null, false);

			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object result) {
					Utils.animView(layoutLoading, false);

					if (error == null) {
						try {
							JSONObject obj = new JSONObject((String) result);
							String status = obj.optString("status");
							// Any other status shows the server's errormsg in a dialog; the + ""
							// keeps the text non-null.
							if (status.equals("1")) {//status为1才是正确的返回值
								// Defaulting to "2" means a response without type is handled as an
								// account that does not exist yet.
								String type = obj.optString("type", "2");//为2表示尚未开通工行账户
								if (type.equals("2")) {//提示跳到开户界面
									// The tab handler is notified before the dialog; only the
									// confirm callback acts, opening TDKaiHu1, and the other two
									// do nothing.
									Message msg = new Message();
									msg.what = 0;
									TDFragmentActivity.td_tabHandler.sendMessage(msg);
									Utils.Dialog(getContext(), "温馨提示", "您尚未开通工行代理的递延金账户，成功开通后即可进行交易。", "", "立即开通",
											new Utils.Callback() {
												public void callFinished() {
													goActivity(TDKaiHu1.class);
												}
											}, new Utils.Callback() {
												public void callFinished() {
												}
											}, new Utils.Callback() {
												public void callFinished() {
												}
											});
								} else {//已开户：保存客户号并隐藏登录弹窗
									// The client number goes to carNOStr for loginICBC and to the
									// global ICBCName read by getUserICBCInfo.
									carNOStr = obj.optJSONObject("data").optString("client_id");
									Welvenix.APP.ICBCName = carNOStr;
									Utils.animView(layoutLoading, false);
									loginTCLL.setVisibility(View.GONE);
								}
							}else{ Utils.Dialog(getContext(), "提示", obj.optString("errormsg") + "");}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Same error mapping as getUserICBCInfo; the two checks are just in
						// reverse order.
						int stringId = R.string.dialog_system_error_content;
						if (error == httpClient.ERR_GET_ERR) {
							stringId = R.string.dialog_network_error_getdata;
						}
						if (error == httpClient.ERR_TIME_OUT) {
							stringId = R.string.dialog_network_error_timeout;
						}
						Utils.ShowToast(getContext(), stringId);
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
		}
	}

	/**
	 * 工行账户登录
	 **/
	private void loginICBC() {
		// Posts the client number and password; on status "1" it hides the login overlay and
		// reloads account info so the balances reflect the new session.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> mlist = new ArrayList<NameValuePair>();
			mlist.add(new BasicNameValuePair("cid", carNOStr));
			mlist.add(new BasicNameValuePair("pwd", pwdET.getText().toString()));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("post", "https://www.app-host.example/api/icbc/Login", mlist, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object result) {
					Utils.animView(layoutLoading, false);
					if (error == null) {
						try {
							JSONObject obj = new JSONObject((String) result);
							String status = obj.optString("status");
							if (status.equals("1")) {
								loginTCLL.setVisibility(View.GONE);
								Toast.makeText(getContext(), "登录成功", Toast.LENGTH_LONG).show();
								getUserICBCInfo();
							} else {
								Utils.Dialog(getContext(), "提示", obj.optString("errormsg") + "");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Only the timeout and fetch error codes produce a toast here; other
						// errors show nothing.
						if (error == httpClient.ERR_TIME_OUT) {
							Utils.ShowToast(getContext(), R.string.dialog_network_error_timeout);
						}
						if (error == httpClient.ERR_GET_ERR) {
							Utils.ShowToast(getContext(), R.string.dialog_network_error_getdata);
						}
					}
				}
			});
			httpMethod.start();
		} else {
			Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		// Each check below is independent and compares view identity, so at most one branch
		// matches a given click.
		super.onClick(v);
		if (v == about) {
			goActivity(TDBzjGuanliAt.class);
		}
		// Positions tab: highlight its label and indicator, show the list, its bottom bar and
		// container, and hide the query panel.
		if (v == chicangTV) {
			chicangTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
			chaxunTV.setTextColor(getResources().getColor(R.color.bg_td_gray_color));
			chicangTV.setBackgroundColor(getResources().getColor(R.color.white));
			chicangLV.setVisibility(View.VISIBLE);
			ccLL.setVisibility(View.VISIBLE);
			ccV.setVisibility(View.VISIBLE);
			cxV.setBackgroundColor(getResources().getColor(R.color.bg_color));
			ccV.setBackgroundColor(getResources().getColor(R.color.bg_td_gold_color));
			cxLL.setVisibility(View.GONE);
			chicangLL.setVisibility(View.VISIBLE);
		}
		// Query tab mirrors the positions branch, swapping which panel and indicator are visible
		// and gold.
		if (v == chaxunTV) {
			chaxunTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
			chicangTV.setTextColor(getResources().getColor(R.color.bg_td_gray_color));
			chaxunTV.setBackgroundColor(getResources().getColor(R.color.white));
			chicangLV.setVisibility(View.GONE);
			ccV.setBackgroundColor(getResources().getColor(R.color.bg_color));
			cxV.setBackgroundColor(getResources().getColor(R.color.bg_td_gold_color));
			ccLL.setVisibility(View.GONE);
			cxLL.setVisibility(View.VISIBLE);
			chicangLL.setVisibility(View.GONE);
		}
		// Exit and forget-password both open the same login activity.
		if (v == exitTV) {// 退出按钮
			goActivity(ICBCLoginAt.class);
		}
		if (v == weituoChaTV) {
			goActivity(TDWeiTuoChaAt.class);
		}
		if (v == chengjiaoHisTV) {
			goActivity(TDChengjiaoChaAt.class);
		}
		if (v == moneHisTV) {
			goActivity(TDFeiYongMXNewAt.class);
		}
		if (v == loginTV) {
			loginICBC();
		}
		if (v == forgetTV) {
			goActivity(ICBCLoginAt.class);
		}
		// Tapping the overlay closes it and sends the same what 0 message used when login is
		// required.
		if (v == loginTCLL) {
			loginTCLL.setVisibility(View.GONE);
			Message msg = new Message();
			msg.what = 0;
			TDFragmentActivity.td_tabHandler.sendMessage(msg);
		}
	}

}
