/*
 * Shows a web page in a WebView and reacts to the URLs it reaches by opening other screens,
 * closing itself, or launching a WeChat mini program. onCreate reads the intent extras (url,
 * title, action, order number and price), sets which parts of the layout are visible, and then
 * calls loadUrl. loadUrl installs the chrome and page clients and starts the first load with a
 * Referer header. The page client and onDestroy share one Timer in timerWeb that acts as a load
 * timeout. The action extra decides how link clicks inside the page are handled.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Clicks from the back, share, buy and withdraw buttons all arrive at onClick, because each of
 * them gets this activity as its listener.
 */
public class BrowserZhibo extends BaseActivity implements OnClickListener {

    private String title, url;
    private TextView viewTitle;
    private Button buttonBack,shareBT,buy,addWithdraw,agree;
    private RelativeLayout layoutLoading,buy_layout,titleRL;
    private WebView viewWeb;
    private Bundle bundle;
    /**
     * Falls back to "normal" when the extra is missing. The page client only compares it with
     * "yinlian" and the three "agreement_*" values.
     */
    private String action = "";//用于判断打开后是什么页面
    private String product = "";
    private String buyBackWeight = "";
    private String buyBackStartDate = "";
    private String buyBackEndDate = "";
    private String buyBackOid = "";
    private String orderNo = "";
    private String orderIdNo = "";
    private String finalNO = "";
    private String finalSum = "";
    private boolean isSubmiting = false;
    private Handler handlerWeb = null;
    private LinearLayout orderLayout;
    private String sub = "";
    private String goodId = "";
    private TextView orderPrice;
    private TextView orderNums;
    private String where = "";
    private String urlStr = "";
    /**
     * Holds the URL of the last page that finished loading, written at the start of
     * onPageFinished.
     */
    private String urlStrMother = "";
    /**
     * Starts as true and is cleared the first time a URL containing "result" finishes while action
     * is "yinlian", so that branch fires at most once per activity.
     */
    private boolean yinlianYici = true;
    /**
     * Recreated on every page start and cancelled when the page finishes, fails or the activity is
     * destroyed.
     */
    private Timer timerWeb;
    private String position;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and 20 only the translucent status flag is available. From API 21 the layout
        // is drawn behind a transparent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout must be set before any findViewById call below, or those lookups would return
        // null.
        setContentView(R.layout.browser);
        titleRL = (RelativeLayout) findViewById(R.id.browser_title_layout);
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        viewTitle = (TextView) findViewById(R.id.include_title_text);

        buttonBack = (Button) findViewById(R.id.include_title_back);
        buttonBack.setOnClickListener(this);

        shareBT = (Button) findViewById(R.id.include_title_right);
        shareBT.setOnClickListener(this);
        // The share button gets its label but stays hidden. Nothing in this class makes it
        // visible.
        shareBT.setText("分享");
        shareBT.setVisibility(View.GONE);

       /*------微信支付隐藏订单信息——*/
        orderLayout = (LinearLayout) findViewById(R.id.wechat_pay_order_layout);
        orderNums = (TextView) findViewById(R.id.wechat_pay_order_number);
        orderPrice = (TextView) findViewById(R.id.wechat_pay_order_price);
        /*-----------------*/
        /*------微信购买，回购，寄售申请*/
        buy_layout = (RelativeLayout)findViewById(R.id.browser_buy_layout);
        buy = (Button)findViewById(R.id.browser_buy_button);
        buy.setOnClickListener(this);
        addWithdraw = (Button)findViewById(R.id.browser_withdraw_add);
        addWithdraw.setOnClickListener(this);
        agree = (Button)findViewById(R.id.browser_agree);
        viewWeb = (WebView) findViewById(R.id.browser_content_view);
        viewWeb.getSettings().setJavaScriptEnabled(true);
        viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        viewWeb.getSettings().setDomStorageEnabled(true);
        viewWeb.getSettings().setAllowFileAccess(true);
        viewWeb.getSettings().setUseWideViewPort(true);
        viewWeb.getSettings().setBlockNetworkImage(false);
        viewWeb.getSettings().setLoadWithOverviewMode(true);
        viewWeb.setHorizontalScrollBarEnabled(false);
        viewWeb.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // LOAD_NO_CACHE makes every load come from the network rather than the HTTP cache.
        viewWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        // The extras may be null when the activity is started without any, so each read below
        // checks the bundle first.
        bundle = getIntent().getExtras();
        if(bundle != null && bundle.getString("urlStr") != null){
            urlStr = bundle.getString("urlStr");
        }
        // The order panel is shown only when an order number is passed. The price is filled in on
        // its own and stays hidden with the panel when there is no number.
        if(bundle != null && bundle.getString("orderNum") != null){
            orderNums.setText(bundle.getString("orderNum"));
            orderLayout.setVisibility(View.VISIBLE);
        }else{
            orderLayout.setVisibility(View.GONE);
        }
        if(bundle != null && bundle.getString("orderPrice") != null){
            orderPrice.setText(bundle.getString("orderPrice"));
        }
        if(bundle != null && bundle.getString("action") != null){
            action = bundle.getString("action");
        }else{
            action = "normal";
        }
        if(bundle != null && bundle.getString("title") != null) {
            title = bundle.getString("title");

        }
        getSharedPreferences("Realname", Activity.MODE_PRIVATE).getString("uid","");
        // Without a url extra, loadUrl returns at once and the WebView stays empty.
        if(bundle != null && bundle.getString("url") != null) {
            url = bundle.getString("url");

            // URLs containing "threed" switch to immersive full screen. URLs containing
            // "videolist" hide the title bar.
            if(url.contains("threed")){
                hideBottomUIMenu();
            }
            if(url.contains("videolist")){
                titleRL.setVisibility(View.GONE);
            }
        }
        loadUrl();
        isWeixinAvilible();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen. Each alternative checks
        // url for null itself, so a missing url skips all three tests.
        if(url != null && (url.contains("api/verycloud/index"))
                ||(url != null && url.contains("/api/buybackfree/index"))
                ||(url != null && url.contains("/api/easy/Addorder"))){
            titleRL.setVisibility(View.GONE);//除去头部
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a pending timeout from posting to the UI thread after the activity
        // is gone.
        if (timerWeb != null) {
            timerWeb.cancel();
        }
        super.onDestroy();
    }

    /**
     * On API 12 to 18 only the navigation bar can be hidden. From API 19 the status bar is hidden
     * as well, with the non-sticky immersive flag, so a swipe from the screen edge brings the bars
     * back.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void loadUrl() {
        // Returning here also skips installing the web clients, so a null or empty url leaves the
        // WebView with its default clients.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        handlerWeb = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String[] params = (String[]) msg.obj;
            }
        };

        viewWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // Titles containing "http" are skipped, so the bar keeps its previous text. For
                // example, "Live" is shown, but a title that is just the page address is ignored.
                if (!title.contains("http")) {
                    viewTitle.setText(title);
                    BrowserZhibo.this.title = title;
                }

            }

        });
        try{
        // Every onPageStarted cancels the previous Timer, then makes a new one in timerWeb. The
        // cancel calls elsewhere reach the only live one.
        viewWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // after 30 seconds, report a page that is still loading and stop the timer
                if (timerWeb != null) {
                    timerWeb.cancel();
                }
                timerWeb = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread. The WebView progress check and
                        // the handler post are moved to the UI thread, where WebView calls must
                        // run.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewWeb.getProgress() < 100) {
                                    Message msg = handlerWeb.obtainMessage(0);
                                    handlerWeb.sendMessage(msg);
                                    timerWeb.cancel();
                                    timerWeb.purge();
                                }
                            }
                        });
                    }
                };
                // The first run comes 30000 ms after the page starts, and the 1 ms period repeats
                // it until the timer is cancelled.
                timerWeb.schedule(task, 30000, 1);
                // The loading overlay is shown at each page start. It is hidden again in
                // onPageFinished, in its catch, or in onReceivedError.
                Utils.animView(layoutLoading, true);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any exception in these checks skips the remaining steps; the loading view is
                // hidden in the catch.
                try {
                    urlStrMother = url;
                    // The timeout is cancelled first, so a page that has finished never reports as
                    // still loading.
                    timerWeb.cancel();
                    timerWeb.purge();
                    if (action.equals("yinlian") && url.contains("result") && yinlianYici) {
                        yinlianYici = false;
                    }
                    // The checks below are separate ifs rather than else-ifs, so one URL can
                    // trigger more than one of them. For example, a URL with both "#ylorder" and
                    // "#back" opens OrderTotal and also finishes.
                    if (url.contains("#ylorder")) {//充值
                        goActivity(OrderTotal.class);
                    }
                    if (url.contains("#back")) {//微信支付
                        finish();
                    }
                    // The agreement page is only useful to a logged-in user, so a logged-out user
                    // is sent to the login screen while the page stays loaded behind it.
                    if (url.contains("buybackfree/agreement") && !Welvenix.APP.logined) {
                        goActivity(Login.class);
                    }
                    if (url.contains("#order")) {
                        if (Welvenix.APP.logined) {
                            // The weight is taken from between the last "/" and the last ",", and
                            // plantAB from after the last ",". For example, ".../#order/10,2"
                            // gives kezhong "10" and plantAB "2". Without a comma, substring
                            // throws and the catch below skips the remaining steps.
                            String kezhong = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(","));//kezhong
                            String plantAB = url.substring(url.lastIndexOf(",") + 1);//plantAB
                            Bundle khong = new Bundle();
                            khong.putString("kezhong", kezhong);
                            khong.putString("plantAB", plantAB);
                            // finish is called after the list screen is started, so going back
                            // from the list does not return to this page.
                            goActivity(HuigouWuyouShoppingList.class, khong);
                            finish();

                        } else {
                            goActivity(Login.class);
                        }
                    }

                    if (url.contains("api/buybackfree/orderlist")) {
                        if (Welvenix.APP.logined) {
                            url += "/uid/" + getSharedPreferences("Realname", Activity.MODE_PRIVATE).getString("uid", "");
                        } else {
                            goActivity(Login.class);
                        }
                    }
                    if (url.contains("#video")) {
                        // The mini program's live page gets its shareid from the text after the
                        // last "/". For example, ".../#video/123" gives the path
                        // "pages/live/live?shareid=123".
                        IWXAPI api = WXAPIFactory.createWXAPI(BrowserZhibo.this, "WECHAT_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
                        req.path = "pages/live/live?shareid=" + url.substring(url.lastIndexOf("/") + 1); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    }
                    // Reached only when none of the checks above threw an exception.
                    Utils.animView(layoutLoading, false);

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.animView(layoutLoading, false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For the three agreement actions, every link opens in a new BrowserZhibo that
                // receives only the "url" extra. That new screen therefore has action "normal" and
                // lets its own WebView follow links. Returning true keeps the current page where
                // it is.
                if (action.equals("agreement_buy") || action.equals("agreement_buy_back") || action.equals("agreement_proxy")) {//买金委托页面
                    timerWeb.cancel();
                    timerWeb.purge();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    Intent intent = new Intent(Welvenix.APP, BrowserZhibo.class);
                    // The intent is started from the application object rather than from an
                    // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return true;
                } else if (action.equals("yinlian")) {
                    // For "yinlian", the link is loaded into the same view by hand and true is
                    // returned. For all other actions, false lets the WebView follow the link
                    // itself.
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails, so such pages
                // never appear.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view,int errorCode,String description,String failingUrl){
                // This older callback signature reports main-page load errors. The overlay and the
                // timeout are cleared so that neither outlives the failed load.
                Utils.animView(layoutLoading, false);
                timerWeb.cancel();
                timerWeb.purge();
            }

        });}catch (Exception e){

        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The Referer header goes only with this first load. Later navigations inside the WebView
        // do not carry it.
        extraHeaders.put("Referer", "https://www.goldshop.example/redirect");
        try{
            viewWeb.loadUrl(url, extraHeaders);
        }catch (Exception e){

        }
    }

    private boolean flag = false;

    /**
     * Walks every installed package and sets flag to true when the WeChat package name
     * "com.tencent.mm" appears. Otherwise flag keeps its earlier value, which starts as false.
     */
    public void isWeixinAvilible() {
        PackageManager packageManager = getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    flag = true;
                    continue;
                }
            }
        } else {
            flag = false;
        }
    }

    final class JavaScriptInf {

    }


    @Override
    public void onClick(View v) {
        // Only the back button has a branch here, and it closes the activity.
        if (v == buttonBack) {
            finish();
        }
    }
}
