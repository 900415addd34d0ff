/*
 * Runs a futures home screen with five quote tiles kept current by polling a price endpoint, a
 * banner carousel reloaded by pull-to-refresh, and a popup for logging in to a trading account.
 * onResume and onHiddenChanged start a Timer whose task posts to botomHandler every 3000 ms, and
 * that handler calls loadPrice on the thread that built it; onPause, onStop and hiding cancel the
 * Timer. loadPrice keeps the newest price array in dataJA and the one before it in dataJA0, and
 * setPro compares them to flash the tiles. onClick reads dataJA to pick the contract a tile opens.
 * The quick-trade text runs getUserID, which either shows the password popup that loginICBC
 * submits or sends QHFragmentActivity a message to switch tab.
 */
package com.welvenix.android.fragmentqh;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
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
import com.welvenix.android.activity.FingerActivity;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.MainActivity;
import com.welvenix.android.activity.td_activity.ICBCLoginAt;
import com.welvenix.android.activity.td_activity.ICBCRegister;
import com.welvenix.android.activity.td_activity.TDDetailsAt;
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
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tile, popup view, text button and banner image registers this fragment as its click
 * listener, so all taps arrive in onClick and are dispatched by view id.
 */
public class QHHomeFragment extends BaseFragment implements
        PullToRefreshLayout.OnRefreshListener {

    /**
     * Static, so every instance of this fragment shares one client. loadPrice and loadPager each
     * reconfigure it with Config before starting a request, and the URL in use is whichever call
     * configured it last.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    private Button back;
    /**
     * Inflated once and reused whenever onCreateView runs again, so the widget state inside it
     * carries over.
     */
    private View rootView;

    /**
     * Client id taken from the Getcid response in getUserID. loginICBC sends it as "cid", so it
     * stays null until getUserID has succeeded with iflogin "0".
     */
    private String carNOStr;
    private LayoutInflater inflater;
    private PullToRefreshLayout pullToRefreshLayout;
    private SinhaPaper paper;
    private ImageCycleView mAdView;
    private RelativeLayout layoutLoading;
    private Handler mHandler = new Handler();

    private boolean flag = true;

    private ScrollViewExtend sc;
    /**
     * Newest price array from loadPrice. onClick reads contract ids from it by tile index.
     */
    private JSONArray dataJA;

    private OKHttpManager okHttpManager;
    private Handler botomHandler;
    private Handler mainHandler;
    private LinearLayout pro1LL;
    private LinearLayout pro2LL;
    private LinearLayout pro3LL;
    private LinearLayout pro4LL;
    private LinearLayout pro5LL;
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
    /**
     * Cleared the first time the fingerprint activity is launched, so onResume opens it at most
     * once per fragment instance.
     */
    private boolean ifShouFingerLog = true;
    /**
     * Price array from the previous successful poll, the baseline that setPro compares against. It
     * is seeded on the first response and advanced only after a full update of five entries.
     */
    private JSONArray dataJA0 = null;
    private ImageButton qr;
    private LinearLayout loginTCLL;
    private TextView carNOTV;
    private TextView loginTV;
    private EditText pwdET;
    private TextView forgetTV;
    private TextView fastDealTV;
    private TextView dealManageTV;
    private TextView myKefuTV;
    private TextView kaihuTV;

    //广告数据
    private ArrayList<ADInfo> infos = new ArrayList<>();
    private ArrayList<ADInfo> ADInfos = new ArrayList<>();
    /**
     * A cancelled java.util.Timer cannot schedule again, so each restart cancels this one and
     * builds a fresh Timer and TimerTask.
     */
    private Timer mTimer;
    private TimerTask timerTask;

    //广告轮播监听
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        // Receives the tapped ADInfo. loadPager stores the entry's "url" value in its content
        // field and the "type" value in its type field, and those are what this method reads back.
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            Utils.Dialog(getContext(),"提示","点击了");
            Bundle b = new Bundle();
            String userIDStr = "";
            // The user id stays empty unless the app reports a logged-in user, in which case it
            // comes from the "Realname" preferences.
            if (Welvenix.APP.logined) {
                SharedPreferences spf = getContext().getSharedPreferences("Realname", Context.MODE_PRIVATE);
                userIDStr = spf.getString("uid", "");
            }
            String url = info.getContent();
            String type = info.getType();
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Loads each carousel picture through the app-wide image loader with its shared
            // options. The listener callbacks have no bodies, so the carousel shows no progress
            // state of its own.
            Welvenix.imageLoader.displayImage(imageURL, imageView, Welvenix.imageLoaderOptions,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only on the first call and passed a null parent, so it is not
        // attached here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_td_home_one, null);
        }
        // A cached rootView can still be attached to the container from an earlier view creation.
        // Returning a view that already has a parent makes the framework throw
        // IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        this.inflater = inflater;
        // initUI runs on every view creation, even with a reused rootView, so listeners and both
        // handlers are replaced each time.
        initUI(rootView);

        return rootView;
    }

    private void initUI(View rootView) {
        back = (Button) rootView.findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button starts MainActivity instead of popping the back stack.
                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
                //跳转到主界面
            }
        });

        TextView titleTV = (TextView) rootView.findViewById(R.id.include_title_text);
        titleTV.setText("期货");

        // The OkHttp manager singleton is fetched once and then kept across later view creations.
        if(okHttpManager == null) {
            okHttpManager = OKHttpManager.getInstance();
        }


        // Stores this fragment's context in a static field of DragFrameLayout that all of its
        // users share.
        DragFrameLayout.context = getContext();
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());

        mAdView = (ImageCycleView) rootView.findViewById(R.id.one_pager_icv);

        // Tile order 1 to 5 matches index 0 to 4 of dataJA, both in loadPrice and in onClick.
        pro1LL = (LinearLayout) rootView.findViewById(R.id.frag_td_home_one_pro1_ll);
        pro1LL.setOnClickListener(this);
        pro2LL = (LinearLayout) rootView.findViewById(R.id.frag_td_home_one_pro2_ll);
        pro2LL.setOnClickListener(this);
        pro3LL = (LinearLayout) rootView.findViewById(R.id.frag_td_home_one_pro3_ll);
        pro3LL.setOnClickListener(this);
        pro4LL = (LinearLayout) rootView.findViewById(R.id.frag_td_home_one_pro4_ll);
        pro4LL.setOnClickListener(this);
        pro5LL = (LinearLayout) rootView.findViewById(R.id.frag_td_home_one_pro5_ll);
        pro5LL.setOnClickListener(this);

        pro1NameTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro1_name_tv);
        pro2NameTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro2_name_tv);
        pro3NameTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro3_name_tv);
        pro4NameTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro4_name_tv);
        pro5NameTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro5_name_tv);
        pro1PriceTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro1_price_tv);
        pro2PriceTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro2_price_tv);
        pro3PriceTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro3_price_tv);
        pro4PriceTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro4_price_tv);
        pro5PriceTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_pro5_price_tv);

        String[] indexes = {"1", "2", "3", "4"};

        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.one_layout);

        pullToRefreshLayout.setOnRefreshListener(this);
        sc = (ScrollViewExtend) rootView.findViewById(R.id.cc);

        layoutLoading = (RelativeLayout) rootView.findViewById(R.id.loading);

        qr = (ImageButton) rootView.findViewById(R.id.one_title_qr);
        qr.setOnClickListener(this);

        paper = (SinhaPaper) rootView.findViewById(R.id.one_pager);
        // The same handler is published on Welvenix.mainHandler so other code can post to it.
        // onDestroy hands it to Welvenix.release to detach it.
        Welvenix.mainHandler = mainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == -1) {
                    msg.obj.toString().equals("0");
                }
            }
        };
        // Created on the UI thread in initUI, so handleMessage runs there. Any message, whatever
        // its what, triggers loadPrice, which lets the Timer thread start UI updates without
        // touching views itself.
        botomHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadPrice();
            }
        };

        // The login popup container. Tapping its own area hides it, as onClick's case for this id
        // does.
        loginTCLL = (LinearLayout) rootView.findViewById(R.id.frag_td_deal_three_login_tc_ll);
        loginTCLL.setOnClickListener(this);
        carNOTV = (TextView) rootView.findViewById(R.id.td_login_tanchuang_carno_tv);
        loginTV = (TextView) rootView.findViewById(R.id.td_login_tanchuang_login_tv);
        forgetTV = (TextView) rootView.findViewById(R.id.td_login_tanchuang_foget_tv);
        loginTV.setOnClickListener(this);
        forgetTV.setOnClickListener(this);
        // Password field read by loginICBC when the popup's login text is tapped.
        pwdET = (EditText) rootView.findViewById(R.id.td_login_tanchuang_pwd_et);

        fastDealTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_fast_deal_tv);
        dealManageTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_manage_deal_tv);
        myKefuTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_my_kefu_tv);
        kaihuTV = (TextView) rootView.findViewById(R.id.frag_td_home_one_kaihu_tv);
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
        // Records page statistics under OneFragment's class and the MobclickAgent page name.
        // onPause closes the StatService side.
        StatService.onResume(OneFragment.class);
        //友盟页面统计
        MobclickAgent.onPageStart("首页");


        if (Welvenix.APP.logined) {
            DecimalFormat dfs = new DecimalFormat("######0.000");
        } else if (getContext().getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE).getBoolean("ifOpenFinger", false) && ifShouFingerLog) {
            ifShouFingerLog = false;
            goActivity(FingerActivity.class);
        }
        // Loads prices at once on every resume, whether or not polling starts below.
        loadPrice();
        // Polling starts on resume only when QHFragmentActivity reports tab 0 as current.
        if(QHFragmentActivity.getCurrTab() == 0){
            // Cancelling any earlier Timer keeps at most one polling thread per fragment.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer  = new Timer();
            timerTask  = new  TimerTask(){

                @Override
                public void run() {
                    // Runs on the Timer's own thread. It only posts a message, and botomHandler
                    // does the network call and view work on the UI thread.
                    botomHandler.sendEmptyMessage(1);

                }};
            // Zero delay with a 3000 ms period gives ticks at 0 s, 3 s, 6 s and so on until the
            // Timer is cancelled.
            mTimer.schedule(timerTask, 0,  3000);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops polling once the fragment is no longer visible.
        if (mTimer != null)
            mTimer.cancel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops polling. Showing restarts it with no tab check, unlike onResume.
        if(hidden){
            if(mTimer != null)
                mTimer.cancel();
        }else{
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer  = new Timer();
            timerTask  = new  TimerTask(){

                @Override
                public void run() {
                    botomHandler.sendEmptyMessage(1);

                }};
            mTimer.schedule(timerTask, 0,  3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(OneFragment.class);
        // Pausing also stops polling, so a Timer runs only between onResume and onPause while the
        // fragment is shown.
        if (mTimer != null)
            mTimer.cancel();
    }

    /**
     * Refreshes the five tiles. If the network check passes it configures the shared client for a
     * GET and starts an asynchronous method, and the callback parses the reply; otherwise it shows
     * a toast. While polling is active this runs on every tick.
     */
    private void loadPrice() {
        if (Utils.CheckNetwork()) {
            final String urlContent = "https://www.shop.example/api/icbc/Getprice";
            fragHttpClient.Config("get", urlContent, null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorInfo, Object result) {
                    // A null errorInfo marks success, and result then holds the response body,
                    // which is turned into a string before parsing.
                    if (errorInfo == null) {
                        try {
                            JSONObject jsO = new JSONObject(result + "");
                            // Only a status of "1" updates anything. Any other status leaves the
                            // tiles and both arrays as they were.
                            if (jsO.optString("status", "").equals("1")) {
                                dataJA = jsO.optJSONArray("data");
                                // On the first successful response the baseline is the same array,
                                // so each tile compares equal and none flashes.
                                if(dataJA0 == null){
                                    dataJA0 = dataJA;
                                }
                                // Fewer than five entries, or no "data" array, leaves the tiles
                                // and dataJA0 untouched. dataJA is still replaced, and onClick
                                // then ignores tile taps.
                                if(dataJA != null && dataJA.length() >= 5) {
                                    pro1NameTV.setText(dataJA.getJSONObject(0).optString("contract_id"));
                                    // The first contract id is also published on
                                    // QHFragmentActivity.proName for use beyond this fragment.
                                    QHFragmentActivity.proName = dataJA.getJSONObject(0).optString("contract_id");

                                    pro2NameTV.setText(dataJA.getJSONObject(1).optString("contract_id"));
                                    pro3NameTV.setText(dataJA.getJSONObject(2).optString("contract_id"));
                                    pro4NameTV.setText(dataJA.getJSONObject(3).optString("contract_id"));
                                    pro5NameTV.setText(dataJA.getJSONObject(4).optString("contract_id"));

                                    // Every price must be a numeric string in both arrays.
                                    // Double.parseDouble throws NumberFormatException for an empty
                                    // or missing price, which is caught below like JSONException.
                                    setPro(pro1LL, Double.parseDouble(dataJA.getJSONObject(0).optString("price")), Double.parseDouble(dataJA0.getJSONObject(0).optString("price")));
                                    // For each tile the new price is compared with the same index
                                    // of the previous array, which shows the direction of the
                                    // change since the last poll.
                                    setPro(pro2LL, Double.parseDouble(dataJA.getJSONObject(1).optString("price")), Double.parseDouble(dataJA0.getJSONObject(1).optString("price")));
                                    setPro(pro3LL, Double.parseDouble(dataJA.getJSONObject(2).optString("price")), Double.parseDouble(dataJA0.getJSONObject(2).optString("price")));
                                    setPro(pro4LL, Double.parseDouble(dataJA.getJSONObject(3).optString("price")), Double.parseDouble(dataJA0.getJSONObject(3).optString("price")));
                                    setPro(pro5LL, Double.parseDouble(dataJA.getJSONObject(4).optString("price")), Double.parseDouble(dataJA0.getJSONObject(4).optString("price")));
                                    setPro(pro5LL, 1, 1);

                                    // Prices are shown exactly as the server sends them; the
                                    // parsed doubles serve only the comparison.
                                    pro1PriceTV.setText(dataJA.getJSONObject(0).optString("price"));
                                    pro2PriceTV.setText(dataJA.getJSONObject(1).optString("price"));
                                    pro3PriceTV.setText(dataJA.getJSONObject(2).optString("price"));
                                    pro4PriceTV.setText(dataJA.getJSONObject(3).optString("price"));
                                    pro5PriceTV.setText(dataJA.getJSONObject(4).optString("price"));
                                    // An "up_down" value containing a minus sign colours the price
                                    // green, and anything else red, including an empty value. For
                                    // example "-0.25" is green and "0.25" is red.
                                    if(dataJA.getJSONObject(0).optString("up_down").contains("-")){
                                        pro1PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                    }else{
                                        pro1PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                    }
                                    if(dataJA.getJSONObject(1).optString("up_down").contains("-")){
                                        pro2PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                    }else{
                                        pro2PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                    }
                                    if(dataJA.getJSONObject(2).optString("up_down").contains("-")){
                                        pro3PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                    }else{
                                        pro3PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                    }
                                    if(dataJA.getJSONObject(3).optString("up_down").contains("-")){
                                        pro4PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                    }else{
                                        pro4PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                    }
                                    if(dataJA.getJSONObject(4).optString("up_down").contains("-")){
                                        pro5PriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                    }else{
                                        pro5PriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                    }
                                    // The current array becomes the baseline for the next poll. If
                                    // tile 1 read 300.5 last time and 301.0 now, it flashes the
                                    // red background on this tick and compares against 301.0 on
                                    // the next one.
                                    dataJA0 = dataJA;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (errorInfo == SinhaPipeClient.ERR_TIME_OUT) {
                        }

                        if (errorInfo == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                    return;
                }

            });
            method.start();
        } else {
            // The toast reuses the string resource that the other network checks in this class
            // use.
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }


    /**
     * Fetches the carousel list with the shared client and hands the raw body to
     * loadPager(String). Failures have no visible effect.
     */
    private void loadPager() {
        if (Utils.CheckNetwork()) {
            final String urlContent = "https://www.shop.example/api/passport/Shuffling_figure";
            fragHttpClient.Config("get", urlContent, null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorInfo, Object result) {
                    if (errorInfo == null) {
                        loadPager((String) result);
                    } else {
                        if (errorInfo == SinhaPipeClient.ERR_TIME_OUT) {
                        }

                        if (errorInfo == SinhaPipeClient.ERR_GET_ERR) {
                        }
                    }
                }
            });
            method.start();
        } else {
            Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
        }
    }


    /**
     * Parses the carousel response. Each element of "list" becomes both a page view for the
     * SinhaPaper and an ADInfo for the ImageCycleView, so the two show the same entries in the
     * same order.
     */
    private void loadPager(String pager) {
        if (pager != null) {
            JSONObject jsO;
            try {
                jsO = new JSONObject(pager);
                if (jsO.optString("status", "").equals("1")) {
                    JSONArray ja = jsO.optJSONArray("list");
                    if (ja != null) {
                        // The page array is sized from the list, so an empty list gives zero
                        // pages.
                        View[] views = new View[ja.length()];
                        // Clearing first makes each refresh replace the banner entries instead of
                        // adding to them.
                        infos.clear();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.optJSONObject(i);
                            // The "link" value is the picture that is loaded, and "url" together
                            // with "type" becomes the click tag.
                            views[i] = getAdView(jo.optString("link", ""), jo.optString("url", ""), jo.optString("type", ""));
                            ADInfo info = new ADInfo();
                            info.setType(jo.optString("type", ""));
                            // The ADInfo gets "link" as its url and "url" as its content, the same
                            // mapping that getAdView uses.
                            info.setUrl(jo.optString("link", ""));
                            info.setContent(jo.optString("url", ""));
                            infos.add(info);
                        }
                        mAdView.setImageResources(infos, mAdCycleViewListener);

                        // Auto-scroll is switched on before the pages are set.
                        paper.autoScroll = true;
                        paper.setPageList(views);
                    }
                    // Returns after a status "1" response even when there is no "list" array, in
                    // which case both views keep their old content.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds one carousel page. It shows a placeholder icon until the picture loads, tags the
     * image with type and target, and routes image taps to onClick.
     */
    private View getAdView(String pic, String urlContent, String type) {
        View view = inflater.inflate(R.layout.sinha_paper_image_item_layout, null);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.sinha_paper_image_item_loading);
        ImageView adImage = (ImageView) view.findViewById(R.id.sinha_paper_image_item_view);
        adImage.setImageResource(R.drawable.sinha_icon);
        // The tag joins type and target with "[". Type "2" and target "abc" give "2[abc".
        adImage.setTag(type + "[" + urlContent);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImage.setOnClickListener(this);
        Welvenix.imageLoader.displayImage(pic, adImage, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The spinner is shown while loading and hidden on failure, completion or cancel,
                // so it never stays up after a load ends.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. A grant opens the CaptureActivity scanner and a denial
        // shows a toast.
        switch (requestCode) {
            case 1: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goActivity(CaptureActivity.class);
                } else {
                    Toast.makeText(getContext(), "权限被拒绝，不能进行扫描", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Flashes a tile background for 500 ms, red when the price rose and green when it fell, then
     * sets it back to white. Equal prices leave the background alone. For example, new 12.3
     * against old 12.1 gives a red flash.
     */
    @SuppressLint("NewApi")
    private void setPro(final LinearLayout ll, double newPrice, double oldPrice) {
        if (newPrice > oldPrice) {
            ll.setBackgroundColor(getResources().getColor(R.color.bg_td_red_color));
            // new Handler() binds to the calling thread's Looper, so the reset runs on that same
            // thread after the delay.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ll.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }, 500);
        } else if (newPrice < oldPrice) {
            ll.setBackgroundColor(getResources().getColor(R.color.bg_td_green_color));
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ll.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }, 500);
        }
    }

    /**
     * Asks the server for the account linked to the logged-in user and shows the loading overlay
     * while it waits. On iflogin "0" it shows the password popup with a masked client id;
     * otherwise it tells the tab activity to switch.
     */
    private void getUserID() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cid", ""));
            params.add(new BasicNameValuePair("pwd", pwdET.getText().toString()));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            final String urlContent = "https://www.shop.example/api/icbc/Getcid";
            httpClient.Config("get", urlContent, null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorInfo, Object result) {

                    // The overlay is hidden before any branch, so it clears on success, on error,
                    // and on a parse failure.
                    Utils.animView(layoutLoading, false);
                    if (errorInfo == null) {
                        try {
                            JSONObject jsO = new JSONObject((String) result);
                            if (jsO.optString("status").equals("1")) {
                                // A missing "iflogin" counts as "0", so the password popup is
                                // shown.
                                String iflogin = jsO.optJSONObject("data").optString("iflogin", "0");
                                if (iflogin.equals("0")) {
                                    carNOStr = jsO.optJSONObject("data").optString("client_id");
                                    // The client id is also stored on Welvenix.APP for use outside
                                    // this fragment.
                                    Welvenix.APP.ICBCName = carNOStr;
                                    // Shows the last four characters of client_id.
                                    // "1234567890" (length 10) gives substring(6) = "7890",
                                    // shown as "****7890". A client_id shorter than four
                                    // characters is shown whole after the stars.
                                    carNOTV.setText("****" + carNOStr.substring(Math.max(0, carNOStr.length() - 4)));
                                    loginTCLL.setVisibility(View.VISIBLE);
                                } else {
                                    // Already logged in: the popup closes and message what = 2
                                    // asks QHFragmentActivity, through its static handler, to
                                    // switch tab.
                                    loginTCLL.setVisibility(View.GONE);
                                    Message message = new Message();
                                    message.what = 2;
                                    QHFragmentActivity.td_tabHandler.sendMessage(message);   //通知QHFragmentActivity切换
                                }
                            } else {
                                // A status other than "1" sends the user to the ICBCLoginAt
                                // screen.
                                goActivity(ICBCLoginAt.class);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (errorInfo == SinhaPipeClient.ERR_TIME_OUT) {
                        }

                        if (errorInfo == SinhaPipeClient.ERR_GET_ERR) {
                            // Only the get-error constant shows a toast; a timeout gives no
                            // feedback. Both checks compare errorInfo to the client's constants by
                            // reference.
                            Utils.ShowToast(getContext(), R.string.dialog_network_error_getdata);
                        }
                    }

                }
            });
            method.start();
        } else {
            Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
        }
    }

    /**
     * Posts the cached client id and the typed password. carNOStr must already be set by
     * getUserID, because the popup that calls this is only shown after that succeeds.
     */
    private void loginICBC() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cid", carNOStr));
            params.add(new BasicNameValuePair("pwd", pwdET.getText().toString()));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            final String urlContent = "https://www.shop.example/api/icbc/Login";
            httpClient.Config("post", urlContent, params, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errorInfo, Object result) {

                    Utils.animView(layoutLoading, false);
                    if (errorInfo == null) {
                        try {
                            JSONObject jsO = new JSONObject((String) result);
                            // On success the popup closes and a toast confirms. Otherwise the
                            // server's "errormsg" is shown in a dialog, and the empty-string
                            // prefix turns a missing message into an empty string.
                            if (jsO.optString("status").equals("1")) {
                                loginTCLL.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "登录成功", Toast.LENGTH_LONG).show();
                            } else {
                                Utils.Dialog(getContext(), "提示", "" + jsO.optString("errormsg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (errorInfo == SinhaPipeClient.ERR_TIME_OUT) {
                            // Timeouts and get errors each show their own toast here.
                            Utils.ShowToast(getContext(), R.string.dialog_network_error_timeout);
                        }

                        if (errorInfo == SinhaPipeClient.ERR_GET_ERR) {
                            Utils.ShowToast(getContext(), R.string.dialog_network_error_getdata);
                        }
                    }

                }
            });
            method.start();
        } else {
            Utils.ShowToast(getContext(), R.string.dialog_network_check_content);
        }
    }


    /**
     * Tiles 1 to 5 open TDDetailsAt for the contract at the same index of dataJA. Taps on them
     * are ignored until the latest price response has at least five entries.
     */
    @Override
    public void onClick(View v) {
        // BaseFragment's handler runs first for every tap, before the dispatch below.
        super.onClick(v);

        Bundle b = new Bundle();
        boolean isTile = v == pro1LL || v == pro2LL || v == pro3LL || v == pro4LL || v == pro5LL;
        if (isTile && (dataJA == null || dataJA.length() < 5)) return;
        // Tile cases differ only in the dataJA index they read, 0 to 4, which is passed as
        // "quotation_no" to TDDetailsAt.
        switch (v.getId()) {
            case R.id.frag_td_home_one_pro1_ll:
                b.putString("quotation_no", dataJA.optJSONObject(0).optString("contract_id"));
                goActivity(TDDetailsAt.class, b);
                break;
            case R.id.frag_td_home_one_pro2_ll:
                b.putString("quotation_no", dataJA.optJSONObject(1).optString("contract_id"));
                goActivity(TDDetailsAt.class, b);
                break;
            case R.id.frag_td_home_one_pro3_ll:
                b.putString("quotation_no", dataJA.optJSONObject(2).optString("contract_id"));
                goActivity(TDDetailsAt.class, b);
                break;
            case R.id.frag_td_home_one_pro4_ll:
                b.putString("quotation_no", dataJA.optJSONObject(3).optString("contract_id"));
                goActivity(TDDetailsAt.class, b);
                break;
            case R.id.frag_td_home_one_pro5_ll:
                b.putString("quotation_no", dataJA.optJSONObject(4).optString("contract_id"));
                goActivity(TDDetailsAt.class, b);
                break;
            // Tapping the popup's background closes it without logging in.
            case R.id.frag_td_deal_three_login_tc_ll:
                loginTCLL.setVisibility(View.GONE);
                break;
            case  R.id.td_login_tanchuang_login_tv:
                loginICBC();
                break;
            case  R.id.td_login_tanchuang_foget_tv:
                goActivity(ICBCLoginAt.class);
                break;
            case R.id.frag_td_home_one_fast_deal_tv:
                // Quick trade needs a logged-in user. Otherwise the Login screen opens instead of
                // getUserID.
                if(Welvenix.APP.logined) {
                    getUserID();
                }else{
                    goActivity(Login.class);
                }
                break;
            case R.id.frag_td_home_one_kaihu_tv:
                goActivity(ICBCRegister.class);
                break;
            default:
                break;
        }
    }


    /**
     * Sends an asynchronous request through the OkHttp manager singleton. The callback body is
     * empty, so the response changes nothing in this fragment.
     */
    private void getAdvertisement() {
        String url = "https://www.shop.example/api/passport/price";
        okHttpManager.asynJsonStringByURL(url, new SinhaPipeMethod.MethodCallback() {
            @Override
            public void CallFinished(String errorInfo, Object result) {
            }
        });

    }


    /**
     * Starts the banner reload and closes the pull indicator at once with refreshFinish(0),
     * without waiting for the response that loadPager handles later.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        flag = false;

        loadPager();

        pullToRefreshLayout.refreshFinish(0);
        flag = true;

        getAdvertisement();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Releases cached bitmaps, and frees the global main handler only when this instance created
     * one in initUI.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Welvenix.releaseBitmap.cleanBitmaps();
        if (mainHandler != null) {
            Welvenix.mainHandler = Welvenix.release(Welvenix.mainHandler, mainHandler);
        }
    }

}
