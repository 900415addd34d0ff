/*
 * Builds a trading home screen with a five-row quote board, a news WebView, two ad carousels and a
 * login popup, and keeps the quotes fresh while the screen is visible. onCreateView inflates the
 * layout once, wires the views in initUI, and asks the server whether to show the news page.
 * onResume and onHiddenChanged start a Timer whose 3-second ticks post to botomHandler, which runs
 * loadPrice on the thread that built the view. loadPrice stores the latest quote list in dataJA
 * and the previous one in dataJA0, fills the rows and flashes any row whose rate moved; row and
 * grid taps then read dataJA to open the detail screen. The static fragHttpClient is reconfigured
 * by loadPrice, loadNews and loadPager right before each request, while the login and client-id
 * lookups each build their own client.
 */
package com.welvenix.android.fragmenttd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.SinhaPaper;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.AppXinHomeAT;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.FingerActivity;
import com.welvenix.android.activity.td_activity.ICBCSetPWDAt;
import com.welvenix.android.activity.td_activity.TDBzjGuanliAt;
import com.welvenix.android.activity.td_activity.TDDetailsAt;
import com.welvenix.android.activity.td_activity.TDKaiHu1;
import com.welvenix.android.bean.ADInfo;
import com.welvenix.android.fragment.OneFragment;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.test.OKHttpManager;
import com.welvenix.android.views.DragFrameLayout;
import com.welvenix.android.views.ImageCycleView;
import com.welvenix.android.views.PullToRefreshLayout;
import com.welvenix.android.views.ScrollViewExtend;
import com.welvenix.android.views.ViewPagerScroller;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zbar.lib.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own pull-to-refresh listener: onRefresh reloads the carousel and onLoadMore
 * does nothing.
 */
public class TDHomeFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener{

	private View rootView;
	private SinhaPaper paper;
	private ImageButton qr;
	/**
	 * Created in initUI, which runs from onCreateView on the main thread, so each Timer tick sent
	 * here runs loadPrice on that thread rather than on the Timer thread.
	 */
	private Handler botomHandler;
	private Handler mainHandler;
	private Handler mHandler = new Handler();
	private boolean flag = true;

	private LinearLayout pro1LL;
	private LinearLayout pro2LL;
	private LinearLayout pro3LL;
	private LinearLayout pro4LL;
	private LinearLayout pro5LL;
	private LinearLayout pro6LL;
	private TextView pro1NameTV;
	private TextView pro2NameTV;
	private TextView pro3NameTV;
	private TextView pro4NameTV;
	private TextView pro5NameTV;
	private TextView pro1PriceTV;
	private TextView pro2PriceTV;
	private TextView pro3PriceTV;
	private TextView pro4PriceTV;
	private TextView pro5PriceTV;
	private TextView pro1RateTV;
	private TextView pro2RateTV;
	private TextView pro3RateTV;
	private TextView pro4RateTV;
	private TextView pro5RateTV;

	private PullToRefreshLayout pullRefreshLayout;
	private ScrollViewExtend sc;
	private ImageCycleView mAdView;
	private RelativeLayout layoutLoading;// 缓冲
	private LayoutInflater inflater;

	private String[] numbers = { "1", "2", "3", "4"};
	private Timer mTimer;// 价格轮询
	private TimerTask timerTask;// 价格轮询TimerTask
	/**
	 * dataJA holds the last quote list from a status "1" response; dataJA0 holds the list from the
	 * tick before, so loadPrice can tell which rates moved. Both start null.
	 */
	private JSONArray dataJA,dataJA0 = null;
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();// 顶部轮播
	private ArrayList<ADInfo> ADInfos = new ArrayList<ADInfo>();
	//登录相关
	private LinearLayout loginTCLL;//登录弹窗，整个屏幕
	private LinearLayout loginBotLL;//点击弹窗，防止点击下面界面
	private TextView carNOTV;//输入登录卡号
	private TextView loginTV;//登录按钮
	private TextView forgetTV;//忘记密码
	private EditText pwdET;//输入登录密码
	private String carNOStr; //记录client_id
	/**
	 * Cleared the first time the fingerprint screen opens, so it is offered at most once per
	 * fragment instance even though onResume runs again when the user comes back.
	 */
	private boolean ifShouFingerLog = true;

	private WebView myWV;//需要展示的webview

	//网站快捷按钮相关
	private TextView fastDealTV,dealManageTV,kaihuTV,myKefuTV;
	private ImageView lsBunderIV;//临时捆绑按钮
	private Button back;//返回按钮

	private GridView proGV;//展示板块

	private OKHttpManager okHttpManager;

	/**
	 * Static, so one client is shared by every instance of this fragment and by loadPrice,
	 * loadNews and loadPager alike.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in rootView and reused when the fragment's view is recreated,
		// so row texts survive; initUI still runs each time, rebinding listeners and replacing
		// both handlers.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_td_home_one, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A View can have only one parent, so a reused rootView must be detached from its old
		// container before it is returned to be attached again.
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Kept because getAdView inflates carousel pages later, when the carousel response
		// arrives.
		this.inflater = inflater;
		initUI(rootView);
		// Runs after initUI because its callback changes myWV's visibility.
		loadNews();
		return rootView;
	}

	private void initUI(View v) {

		back = (Button) v.findViewById(R.id.include_title_back);
		myWV = (WebView) v.findViewById(R.id.frag_td_home_one_wv);
		myWV.loadUrl("https://www.tradeapp.example/api/tdnews/index");//加载地址
		// 设置Web视图
		myWV.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
					// The index page signals navigation through its URL: a finished load whose URL
					// holds "#lists" opens the news list in Browser, and one holding "#newsdec"
					// opens a single article. Both checks run, so a URL with both markers opens
					// two screens.
					if (url.contains("#lists")){
						Bundle bundle = new Bundle();
						bundle.putString("url","https://www.tradeapp.example/api/tdnews/lists");
						goActivity(Browser.class,bundle);
					}
					if (url.contains("#newsdec")){
						Bundle bundle = new Bundle();
						// The article id is everything after the last slash: for
						// ".../index#newsdec/42" it is "42". A URL ending in a slash gives an
						// empty id.
						String id = url.substring(url.lastIndexOf("/")+1, url.length());
						bundle.putString("url","https://www.tradeapp.example/api/tdnews/dec/id/"+id);
						goActivity(Browser.class,bundle);
					}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tiaozhuan = new Intent(getContext(), AppXinHomeAT.class);
				startActivity(tiaozhuan);
			}
		});

		proGV = (GridView) v.findViewById(R.id.frag_td_home_one_gv);
		proGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The grid position indexes dataJA directly, so grid order must match the price
				// list order. dataJA stays null until the first status "1" response with a list.
				bundle.putString("quotation_no", dataJA.optJSONObject(position).optString("contract_id"));
				goActivity(TDDetailsAt.class, bundle);
			}
		});

		((TextView) v.findViewById(R.id.include_title_text)).setText("递延金");

		// Taken from OKHttpManager.getInstance once and kept across later initUI calls;
		// getAdvertisement uses it.
		if (okHttpManager == null) {
			okHttpManager = OKHttpManager.getInstance();
		}

		// Sets a static field on DragFrameLayout, so the value is shared by every instance of that
		// view.
		DragFrameLayout.context = getContext();
		new ViewPagerScroller(getContext());
		//临时
		lsBunderIV = (ImageView) v.findViewById(R.id.frag_td_home_one_linshi_bunder_iv);
		lsBunderIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url","https://www.tradeapp.example/api/tdcontract/tdact");
				goActivity(Browser.class,bundle);
			}
		});

		mAdView = (ImageCycleView) v.findViewById(R.id.one_pager_icv);

		pro1LL = (LinearLayout) v.findViewById(R.id.frag_td_home_one_pro1_ll);
		// All six rows route to onClick below: rows 1 to 5 open contract details and row 6
		// messages the tab host.
		pro1LL.setOnClickListener(this);
		pro2LL = (LinearLayout) v.findViewById(R.id.frag_td_home_one_pro2_ll);
		pro2LL.setOnClickListener(this);
		pro3LL = (LinearLayout) v.findViewById(R.id.frag_td_home_one_pro3_ll);
		pro3LL.setOnClickListener(this);
		pro4LL = (LinearLayout) v.findViewById(R.id.frag_td_home_one_pro4_ll);
		pro4LL.setOnClickListener(this);
		pro5LL = (LinearLayout) v.findViewById(R.id.frag_td_home_one_pro5_ll);
		pro5LL.setOnClickListener(this);
		pro6LL = (LinearLayout) v.findViewById(R.id.frag_td_home_one_pro6_ll);
		pro6LL.setOnClickListener(this);
		pro1NameTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro1_name_tv);
		pro2NameTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro2_name_tv);
		pro3NameTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro3_name_tv);
		pro4NameTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro4_name_tv);
		pro5NameTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro5_name_tv);
		pro1PriceTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro1_price_tv);
		pro2PriceTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro2_price_tv);
		pro3PriceTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro3_price_tv);
		pro4PriceTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro4_price_tv);
		pro5PriceTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro5_price_tv);
		pro1RateTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro1_rate_tv);
		pro2RateTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro2_rate_tv);
		pro3RateTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro3_rate_tv);
		pro4RateTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro4_rate_tv);
		pro5RateTV = (TextView) v.findViewById(R.id.frag_td_home_one_pro5_rate_tv);


		/* 下拉刷新控件 */
		pullRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.one_layout);
		pullRefreshLayout.setOnRefreshListener(this);
		sc = (ScrollViewExtend) v.findViewById(R.id.cc);
		layoutLoading = (RelativeLayout) v
				.findViewById(R.id.loading);
		/* 头部扫码 */
		qr = (ImageButton) v.findViewById(R.id.one_title_qr);
		// The switch in onClick has no case for this button, so its tap reaches only the
		// super.onClick call there.
		qr.setOnClickListener(this);
		// 轮播组件
		paper = (SinhaPaper) v.findViewById(R.id.one_pager);
		// This replaces the app-wide Welvenix.mainHandler, so its messages reach whichever
		// fragment last ran initUI.
		Welvenix.mainHandler = mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1) {
					msg.obj.toString().equals("0");
				}
			};
		};

		botomHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Ignores what; any message, here only the Timer's what 1, triggers one price
				// request.
				loadPrice();
			}
		};

		loginTCLL = (LinearLayout) v.findViewById(R.id.frag_td_deal_three_login_tc_ll);
		loginTCLL.setOnClickListener(this);
		loginBotLL = (LinearLayout) v.findViewById(R.id.td_login_tanchuang_bot_ll);
		// A clickable child consumes its own taps, so touches on the popup body land in onClick's
		// default case and never reach loginTCLL, whose case hides the popup.
		loginBotLL.setOnClickListener(this);
		carNOTV = (TextView) v.findViewById(R.id.td_login_tanchuang_carno_tv);
		loginTV = (TextView) v.findViewById(R.id.td_login_tanchuang_login_tv);
		forgetTV = (TextView) v.findViewById(R.id.td_login_tanchuang_foget_tv);
		loginTV.setOnClickListener(this);
		forgetTV.setOnClickListener(this);
		pwdET = (EditText) v.findViewById(R.id.td_login_tanchuang_pwd_et);

		fastDealTV = (TextView) v.findViewById(R.id.frag_td_home_one_fast_deal_tv);
		dealManageTV = (TextView) v.findViewById(R.id.frag_td_home_one_manage_deal_tv);
		myKefuTV = (TextView) v.findViewById(R.id.frag_td_home_one_my_kefu_tv);
		kaihuTV = (TextView) v.findViewById(R.id.frag_td_home_one_kaihu_tv);

		fastDealTV.setOnClickListener(this);
		dealManageTV.setOnClickListener(this);
		myKefuTV.setOnClickListener(this);
		kaihuTV.setOnClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause; both report under OneFragment.class, not
		// this class.
		StatService.onResume(OneFragment.class);
		// The fingerprint screen is offered only when nobody is logged in, the "ifOpenFinger"
		// preference is true, and this instance has not offered it yet.
		if (!Welvenix.APP.logined) {
			if (getContext().getSharedPreferences("ifOpenFinger",
					getContext().MODE_PRIVATE).getBoolean("ifOpenFinger",
					false) && ifShouFingerLog) {
				ifShouFingerLog = false;
				goActivity(FingerActivity.class);
			}
		}else{
			DecimalFormat df = new DecimalFormat("######0.000");
		}
		// Refreshes quotes at once on every resume, even when the timer below is not started
		// because another tab is current.
		loadPrice();
		// Polling starts only when tab 0 is current. A cancelled Timer cannot take new tasks, so a
		// fresh Timer and TimerTask are built each time; the old one is cancelled first so two
		// never tick together.
		if(TDFragmentActivity.getCurrTab()==0){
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
			// First tick after 0 ms, then every 3000 ms; with the direct call above, a resume
			// issues two price requests back to back.
			mTimer.schedule(timerTask, 0, 3000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the ticks; the Timer object stays in the field and is replaced on the next resume
		// or show.
		mTimer.cancel();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Unlike onResume, showing the fragment restarts polling without checking which tab is
		// current.
		if(hidden){
			mTimer.cancel();
		}else{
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

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(OneFragment.class);
		mTimer.cancel();
	}

	/**
	 * Fetches the price list and redraws rows 1 to 5. A failed request or a status other than "1"
	 * changes nothing; on a JSON error, rows written before it keep their new values and dataJA0
	 * is not advanced.
	 */
	private void loadPrice(){
		if (Utils.CheckNetwork()) {
			// The shared client is reconfigured here, so the URL set just before start is the one
			// this SinhaPipeMethod uses.
			fragHttpClient.Config("get","https://www.tradeapp.example/api/icbc/Getprice",null,false);
			new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					if (error == null) {
						try {
							JSONObject json = new JSONObject(data + "");
							// 读取操作状态
							String status = json.optString("status", "");
							if (status.equals("1")) {
								// A status "1" response with no "data" array keeps the previous
								// dataJA, so the rows are redrawn from the old list.
								if (json.optJSONArray("data") != null) {
									dataJA = json.optJSONArray("data");
								}
								// On the first list dataJA0 is the same array, so every rate
								// compares equal to itself and no row flashes.
								if (dataJA0==null){
									dataJA0 = dataJA;
								}
								if (dataJA != null && dataJA.length()>=2){
									// getJSONObject throws JSONException for an index the array
									// lacks or an entry that is not an object, which ends this
									// block at the catch below.
									pro1NameTV.setText(dataJA.getJSONObject(0).optString("contract_id"));
									// The first contract id is also published to
									// TDFragmentActivity.proName.
									TDFragmentActivity.proName = dataJA.getJSONObject(0).optString("contract_id");
									pro2NameTV.setText(dataJA.getJSONObject(1).optString("contract_id"));
									pro3NameTV.setText(dataJA.getJSONObject(2).optString("contract_id"));
									pro4NameTV.setText(dataJA.getJSONObject(3).optString("contract_id"));
									pro5NameTV.setText(dataJA.getJSONObject(4).optString("contract_id"));
									// Each row compares this response's up_down_rate with the
									// previous one in dataJA0. An empty or non-numeric rate counts
									// as 0, as the price does.
									setPro(pro1LL,dataJA.getJSONObject(0).optString("up_down").contains("-"),dataJA.getJSONObject(0).optDouble("up_down_rate", 0),dataJA0.getJSONObject(0).optDouble("up_down_rate", 0));
									setPro(pro2LL,dataJA.getJSONObject(1).optString("up_down").contains("-"),dataJA.getJSONObject(1).optDouble("up_down_rate", 0),dataJA0.getJSONObject(1).optDouble("up_down_rate", 0));
									setPro(pro3LL,dataJA.getJSONObject(2).optString("up_down").contains("-"),dataJA.getJSONObject(2).optDouble("up_down_rate", 0),dataJA0.getJSONObject(2).optDouble("up_down_rate", 0));
									setPro(pro4LL,dataJA.getJSONObject(3).optString("up_down").contains("-"),dataJA.getJSONObject(3).optDouble("up_down_rate", 0),dataJA0.getJSONObject(3).optDouble("up_down_rate", 0));
									setPro(pro5LL,dataJA.getJSONObject(4).optString("up_down").contains("-"),dataJA.getJSONObject(4).optDouble("up_down_rate", 0),dataJA0.getJSONObject(4).optDouble("up_down_rate", 0));
									// Raw price strings pass through Utils.getDoubleFormate before
									// display.
									pro1PriceTV.setText(Utils.getDoubleFormate(dataJA.getJSONObject(0).optString("price")));
									pro2PriceTV.setText(Utils.getDoubleFormate(dataJA.getJSONObject(1).optString("price")));
									pro3PriceTV.setText(Utils.getDoubleFormate(dataJA.getJSONObject(2).optString("price")));
									pro4PriceTV.setText(Utils.getDoubleFormate(dataJA.getJSONObject(3).optString("price")));
									pro5PriceTV.setText(Utils.getDoubleFormate(dataJA.getJSONObject(4).optString("price")));
									// A row is green when its up_down text contains "-" and red
									// otherwise. The rate text is the raw up_down_rate with that
									// sign in front: up_down "-1.20" and up_down_rate "0.35" show
									// "-0.35%" in green.
									if(dataJA.getJSONObject(0).optString("up_down").contains("-")){
										pro1PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro1RateTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro1RateTV.setText("-"+dataJA.getJSONObject(0).optString("up_down_rate")+"%");
									}else{
										pro1PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
										pro1RateTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
										pro1RateTV.setText("+"+dataJA.getJSONObject(0).optString("up_down_rate")+"%");
									}
									if(dataJA.getJSONObject(1).optString("up_down").contains("-")){
										pro2PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro2RateTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro2RateTV.setText("-"+dataJA.getJSONObject(1).optString("up_down_rate")+"%");
									}else{
										pro2PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
										pro2RateTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
										pro2RateTV.setText("+"+dataJA.getJSONObject(1).optString("up_down_rate")+"%");
									}
									if(dataJA.getJSONObject(2).optString("up_down").contains("-")){
										pro3PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro3RateTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro3RateTV.setText("-"+dataJA.getJSONObject(2).optString("up_down_rate")+"%");
									}else{
										pro3PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
										pro3RateTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
										pro3RateTV.setText("+"+dataJA.getJSONObject(2).optString("up_down_rate")+"%");
									}
									if(dataJA.getJSONObject(3).optString("up_down").contains("-")){
										pro4PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro4RateTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro4RateTV.setText("-"+dataJA.getJSONObject(3).optString("up_down_rate")+"%");
									}else{
										pro4PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
										pro4RateTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
										pro4RateTV.setText("+"+dataJA.getJSONObject(3).optString("up_down_rate")+"%");
									}
									if(dataJA.getJSONObject(4).optString("up_down").contains("-")){
										pro5PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro5RateTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
										pro5RateTV.setText("-"+dataJA.getJSONObject(4).optString("up_down_rate")+"%");
									}else{
										pro5PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
										pro5RateTV.setText("+"+dataJA.getJSONObject(4).optString("up_down_rate")+"%");
										pro5RateTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
									}
									// Reached only when all five rows were written, so the next
									// tick compares against this list.
									dataJA0 = dataJA;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
						}
					}
				}
			}).start();
		} else {
			// Also runs on each Timer tick, so while offline this toast repeats about every 3
			// seconds.
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	//判断是否展示资讯
	private void loadNews(){
		// Decides whether the news WebView is shown: type "1" makes it visible and any other type
		// hides it, while a status other than "1" or a failed request leaves it as it is.
		if (Utils.CheckNetwork()) {
			// Same shared client as loadPrice, reconfigured for this URL just before the request
			// starts.
			fragHttpClient.Config("get","https://www.tradeapp.example/api/tdnews/ifshow",null,false);
			new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					if (error == null) {
						try {
							JSONObject json = new JSONObject(data + "");
							// 读取操作状态
							String status = json.optString("status", "");
							if (status.equals("1")) {
								if ("1".equals(json.optString("type"))) {
									myWV.setVisibility(View.VISIBLE);
								}else{
									myWV.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
						}
					}
				}
			}).start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	// 加载头部轮播
	private void loadPager() {
		// Fetches the carousel list and hands the raw response text to loadPager(String); in this
		// class only onRefresh calls it, so the carousels fill on pull-to-refresh.
		if (Utils.CheckNetwork()) {
			fragHttpClient.Config("get",
					"https://www.tradeapp.example/api/passport/Shuffling_figure",
					null, false);
			new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object data) {
							if (error == null) {
								loadPager((String) data);
							} else {
								if (error == SinhaPipeClient.ERR_TIME_OUT) {
								}
								if (error == SinhaPipeClient.ERR_GET_ERR) {
								}
							}
						}
					}).start();
		} else {
			Utils.ShowToast(getActivity(),
					R.string.dialog_network_check_content);
		}
	}

	// 解析头部轮播广告
	private void loadPager(final String data) {
		// views and infos are built from the same "list" entries in the same order, one page view
		// and one ADInfo per entry; a null response, a status other than "1" or a missing "list"
		// leaves both carousels untouched.
		if (data == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			String status = json.optString("status", "");
			if (status.equals("1")) {
				JSONArray array = json.optJSONArray("list");
				if (array == null) {
					return;
				}
				View[] views = new View[array.length()];
				// Cleared first so repeated refreshes replace the ads instead of appending to
				// them.
				infos.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = array.optJSONObject(i);
					// The entry's "link" is the image address and its "url" is the content, so
					// "link" also feeds ADInfo.setUrl and "url" feeds setContent.
					views[i] = getAdView(j.optString("link", ""),
							j.optString("url", ""), j.optString("type", ""));
					ADInfo info = new ADInfo();
					info.setType(j.optString("type", ""));
					info.setUrl(j.optString("link", ""));
					info.setContent(j.optString("url", ""));
					infos.add(info);
				}
				mAdView.setImageResources(infos, mAdCycleViewListener);
				// Both carousels get the same entries: mAdView through the ADInfo objects and
				// paper through the prebuilt views, with paper set to scroll by itself.
				paper.autoScroll = true;
				paper.setPageList(views);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// IMG
	private View getAdView(String imageUrl, String content, String type) {
		// Each page starts with the sinha_icon placeholder and shows its spinner while the image
		// loads, hiding it on success, failure or cancel.
		View view = inflater.inflate(R.layout.sinha_paper_image_item_layout,
				null);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.sinha_paper_image_item_loading);
		ImageView image = (ImageView) view
				.findViewById(R.id.sinha_paper_image_item_view);
		image.setImageResource(R.drawable.sinha_icon);
		// The tag joins type and content with "[": type "2" and content "abc" give "2[abc".
		image.setTag(type + "[" + content);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Taps go to this fragment's onClick, whose switch has no case for this id, so only
		// super.onClick acts on them.
		image.setOnClickListener(this);
		Welvenix.imageLoader.displayImage(imageUrl, image,
				Welvenix.imageLoaderOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progressBar.setVisibility(View.GONE);
					}
				});
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 is handled: the scanner opens when the first result is granted, and
		// an empty result array, as on a cancelled request, counts as refused.
		switch (requestCode) {
		case 1:
			// 如果请求被拒绝，那么通常grantResults数组为空
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				goActivity(CaptureActivity.class);
			} else {
				// 申请失败，可以继续向用户解释。
				Toast.makeText(getContext(), "权限被拒绝，不能进行扫描", Toast.LENGTH_SHORT).show();
			}
			return;
		}
	}

	/**
	 * @param myLL 设置背景的Layout
	 * @param down 是否跌
	 * @param newRate 新比率
	 * @param oldRate 旧比率
	 */
	private void setPro(final LinearLayout myLL, final boolean down, final double newRate, final double oldRate){
		// Both directions act the same: any change flashes the row, green when down is true and
		// red otherwise, and an equal rate leaves it alone. Old 0.50 and new 0.72 with up_down
		// "+0.1" turn the row red, then white.
		if (newRate>oldRate){
			if (down){
				myLL.setBackgroundColor(getResources().getColor(R.color.bg_td_green_color));
			}else{
				myLL.setBackgroundColor(getResources().getColor(R.color.bg_td_red_color));
			}
			// new Handler() binds to the calling thread's Looper, so the reset to white runs there
			// 500 ms later; each flash posts its own reset.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					myLL.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}, 500);
		}else if (newRate<oldRate){
			if (down){
				myLL.setBackgroundColor(getResources().getColor(R.color.bg_td_green_color));
			}else{
				myLL.setBackgroundColor(getResources().getColor(R.color.bg_td_red_color));
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					myLL.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}, 500);
		}
	}

	/* 获取client_id */
	private void getUserID(final int typeInt) {
		// typeInt picks what follows the lookup. With an account, 1 stops after storing the client
		// id, 2 opens TDBzjGuanliAt and 3 shows an already-opened notice; without one, 3 opens
		// TDKaiHu1 directly while any other value asks first in a dialog.
		if (Utils.CheckNetwork()) {
			// The loading overlay is shown here and hidden at the start of the callback, before
			// any branch, so every outcome clears it.
			Utils.animView(layoutLoading, true);
			final List<NameValuePair> postDataParams = new ArrayList<NameValuePair>();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.tradeapp.example/api/icbc/Getcidnew",
					null, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error,
												 Object data) {
							Utils.animView(layoutLoading, false);
							if (error == null) {
								try {
									JSONObject responObj = new JSONObject((String) data);
									if (responObj.optString("status").equals("1")) {
										// A missing "type" counts as "2", the no-account case.
										if (responObj.optString("type","2").equals("2")) {
											if (typeInt==3){
												goActivity(TDKaiHu1.class);
											}else{
												Utils.Dialog(getContext(), "温馨提示", "您尚未开通工行代理的递延金账户，成功开通后即可进行交易。","","立即开通",new Utils.Callback() {
													@Override
													public void callFinished() {
														goActivity(TDKaiHu1.class);
													}
												},new Utils.Callback() {
													@Override
													public void callFinished() {

													}
												},new Utils.Callback() {
													@Override
													public void callFinished() {

													}
												});
											}
										}else{
											// The same value is stored in Welvenix.APP.ICBCName,
											// which loginICBC sends as the cid.
											carNOStr = responObj.optJSONObject("data").optString("client_id");
											Welvenix.APP.ICBCName = carNOStr;
											loginTCLL.setVisibility(View.GONE);
											if (typeInt==1){
											}else if (typeInt==2){
												goActivity(TDBzjGuanliAt.class);
											}else if (typeInt==3){
												Utils.Dialog(getContext(),"提示","您已开通并绑定递延账户，无需再次开户。");
											}
										}
									} else {
										// Any status other than "1" shows the server's errormsg
										// text in a dialog.
										Utils.Dialog(getContext(),"提示",responObj.optString("errormsg") + "");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								if (error == SinhaPipeClient.ERR_TIME_OUT) {
								}
								if (error == httpClient.ERR_GET_ERR) {
									Utils.ShowToast(getContext(),
											R.string.dialog_network_error_getdata);
								}
							}
						}
					}).start();
		} else {
			Utils.ShowToast(getContext(),
					R.string.dialog_network_check_content);
		}
	}

	// 登录工行
	private void loginICBC() {
		// Posts cid and pwd. Status "1" hides the login popup and toasts success, any other status
		// shows errormsg, and a timeout or fetch error each show their own toast.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final List<NameValuePair> postDataParams = new ArrayList<NameValuePair>();
			// The card number is the client_id stored in Welvenix.APP.ICBCName (by getUserID here or
			// on the other T+D tabs), not from carNOTV. The password is read from pwdET at the moment
			// of the call.
			postDataParams.add(new BasicNameValuePair("cid", Welvenix.APP.ICBCName));
			postDataParams
					.add(new BasicNameValuePair("pwd", pwdET.getText().toString()));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("post",
					"https://www.tradeapp.example/api/icbc/Login",
					postDataParams, false);
			new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error,
												 Object data) {
							Utils.animView(layoutLoading, false);
							if (error == null) {
								try {
									JSONObject responObj = new JSONObject((String) data);
									if (responObj.optString("status").equals("1")) {
										loginTCLL.setVisibility(View.GONE);
										Toast.makeText(getContext(),"登录成功",Toast.LENGTH_LONG).show();
									} else {
										Utils.Dialog(getContext(),"提示",responObj.optString("errormsg") + "");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								if (error == SinhaPipeClient.ERR_TIME_OUT) {
									Utils.ShowToast(getContext(),
											R.string.dialog_network_error_timeout);
								}
								if (error == SinhaPipeClient.ERR_GET_ERR) {
									Utils.ShowToast(getContext(),
											R.string.dialog_network_error_getdata);
								}
							}
						}
					}).start();
		} else {
			Utils.ShowToast(getContext(),
					R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		// BaseFragment.onClick runs first for every tap, including ids this switch has no case
		// for.
		super.onClick(v);
		Bundle bundle = new Bundle();
		// Rows 1 to 5 map to dataJA indexes 0 to 4. dataJA is null until the first response with
		// status "1"; a tap before it, or on a row the response has no entry for, does nothing.
		int pro = Arrays.asList(pro1LL, pro2LL, pro3LL, pro4LL, pro5LL).indexOf(v);
		if (pro >= 0 && (dataJA == null || dataJA.optJSONObject(pro) == null)) return;
		switch (v.getId()) {
			//商品
			case R.id.frag_td_home_one_pro1_ll:
				bundle.putString("quotation_no", dataJA.optJSONObject(0).optString("contract_id"));
				goActivity(TDDetailsAt.class, bundle);
				break;
			case R.id.frag_td_home_one_pro2_ll:
				bundle.putString("quotation_no", dataJA.optJSONObject(1).optString("contract_id"));
				goActivity(TDDetailsAt.class, bundle);
				break;
			case R.id.frag_td_home_one_pro3_ll:
				bundle.putString("quotation_no", dataJA.optJSONObject(2).optString("contract_id"));
				goActivity(TDDetailsAt.class, bundle);
				break;
			case R.id.frag_td_home_one_pro4_ll:
				bundle.putString("quotation_no", dataJA.optJSONObject(3).optString("contract_id"));
				goActivity(TDDetailsAt.class, bundle);
				break;
			case R.id.frag_td_home_one_pro5_ll:
				bundle.putString("quotation_no", dataJA.optJSONObject(4).optString("contract_id"));
				goActivity(TDDetailsAt.class, bundle);
				break;
			case R.id.frag_td_home_one_pro6_ll:
				Message msg = new Message();
				msg.what = 1;
				// Row 6 opens no screen here; it sends a message with what 1 to
				// TDFragmentActivity.td_tabHandler.
				TDFragmentActivity.td_tabHandler.sendMessage(msg);
				break;
			//登录弹窗
			case R.id.frag_td_deal_three_login_tc_ll:
				loginTCLL.setVisibility(View.GONE);
				break;
			case R.id.td_login_tanchuang_login_tv:
				loginICBC();
				break;
			case R.id.td_login_tanchuang_foget_tv:
				goActivity(ICBCSetPWDAt.class);
				break;
			//网站展示
			case R.id.frag_td_home_one_fast_deal_tv:
				bundle.putString("url","https://www.tradeapp.example/h5/activity/tdclosed");
				goActivity(Browser.class,bundle);
				break;
			case R.id.frag_td_home_one_kaihu_tv:
				bundle.putString("url","https://www.tradeapp.example/h5/activity/tdclosed");
				goActivity(Browser.class,bundle);
				break;
			case R.id.frag_td_home_one_manage_deal_tv:
				bundle.putString("url","https://www.tradeapp.example/h5/activity/tdclosed");
				goActivity(Browser.class,bundle);
				break;
			case R.id.frag_td_home_one_my_kefu_tv:
				bundle.putString("url","https://www.tradeapp.example/h5/activity/tdclosed");
				goActivity(Browser.class,bundle);
				break;
			default:
				break;
		}
	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			Bundle b = new Bundle();
			if (Welvenix.APP.logined) {
				SharedPreferences sp = getContext().getSharedPreferences(
						"Realname", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
			}
			info.getContent();
			info.getType();
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Loads with the app-wide imageLoader and imageLoaderOptions; the loading callbacks
			// here are empty, so no spinner is shown for these images.
			Welvenix.imageLoader.displayImage(imageURL, imageView,
					Welvenix.imageLoaderOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	};

	private void getAdvertisement(){
		okHttpManager.asynJsonStringByURL("https://www.tradeapp.example/api/passport/price", new SinhaPipeMethod.MethodCallback() {
			@Override
			public void CallFinished(String error, Object data) {
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// refreshFinish is called right after loadPager starts its request, not when the response
		// arrives, so the pull indicator closes before the carousel changes; flag is false only
		// during these calls.
		flag = false;
		loadPager();
		pullToRefreshLayout.refreshFinish(0);
		flag = true;
		getAdvertisement();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This clears bitmaps held app-wide in Welvenix.releaseBitmap, not only this fragment's
		// own.
		Welvenix.releaseBitmap.cleanBitmaps();
		// mainHandler is set only in initUI. Welvenix.release receives the app-wide handler and
		// this fragment's one, and its result becomes the new app-wide handler.
		if (mainHandler != null) {
			Welvenix.mainHandler = Welvenix.release(Welvenix.mainHandler, mainHandler);
		}
	}

}
