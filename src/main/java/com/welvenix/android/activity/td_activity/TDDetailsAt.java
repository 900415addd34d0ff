/*
 * Shows a live quote screen for one T+D contract whose id arrives as the "quotation_no" intent
 * extra: a WebView loads a K-line chart for that id, and a set of TextViews is filled from a
 * single-quote endpoint. From onResume, a Timer posts a message to botomHandler every 3 seconds,
 * and the Handler runs loadDetial on the main thread; onStop cancels the Timer. The order button
 * checks the app-wide login flag, then asks the server whether an agency account exists, and opens
 * either the account-opening flow or the trading fragment screen. A login panel sends the stored
 * cid and the typed password to a login endpoint and hides itself when the server accepts them.
 */
package com.welvenix.android.activity.td_activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.Login;
import com.welvenix.android.fragmenttd.TDFragmentActivity;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity also supplies the click listener: views registered with setOnClickListener(this)
 * are dispatched to the onClick override at the bottom of this class.
 */
public class TDDetailsAt extends BaseActivity {
    /**
     * Static, so every instance of this screen shares one client. Each loadDetial call
     * reconfigures it with Config before sending. getUserID and loginICBC create their own local
     * clients, so their requests never overwrite this one's configuration.
     */
    private final static SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    private Button back;
    private TextView title;
    private WebView myWV;
    /**
     * Stays "" if the intent carries no "quotation_no" extra; that empty id is then used for the
     * chart URL, the rules link choice and the quote request.
     */
    private String quotationNoStr = "";
    /**
     * Set only in loginICBC, from the app-wide ICBCName, just before it is sent as the "cid"
     * parameter.
     */
    private String carNOStr = "";
    private LinearLayout loginTCLL;
    private TextView carNOTV;
    private EditText pwdET;
    private TextView loginTV;
    private TextView forgetTV;
    private TextView makeOrderTV;
    /**
     * Format selector passed to Utils.getICBCAUAG for every price field; initUI sets it to 2 when
     * the contract id contains "Ag" and to 1 otherwise.
     */
    private int typeInt = 1;
    private RelativeLayout layoutLoading;
    //********** 定时刷新 **********
    /**
     * 定时器
     */
    private Timer mTimer;
    /**
     * 计时器任务
     */
    private TimerTask timerTask;
    /**
     * 底部动态
     */
    private Handler botomHandler;
    /**
     * Besides showing the latest price, this view is the focus target in initUI.
     */
    private TextView nowPriceTV;
    private TextView nowUpDownMoneyTV;
    private TextView getNowUpDownPecentTV;
    private TextView jinkaiTV;
    private TextView zuoshouTV;
    private TextView maxTV;
    private TextView minTV;
    private TextView chengjiaoLiangTV;
    private TextView chengjiaoETV;
    private TextView junjiaTV;
    private TextView zhangtingTV;
    private TextView dietingTV;
    private TextView zuojieTV;
    private TextView jiesuanTV;
    private TextView buyPriceTV;
    private TextView sellPriceTV;
    private TextView buyLiangTV;
    private TextView sellLiangTV;
    private TextView chicangliangTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_detail_at);
        // Removes the window's own background drawable, so only the backgrounds drawn by the
        // layout appear.
        getWindow().setBackgroundDrawable(null);
        // initUI must run first: it binds every view loadDetial writes to and sets quotationNoStr
        // and typeInt from the intent.
        initUI();
        loadDetial();
        //********** 实时更新 **********
        botomHandler = new Handler() {

            // The message's what value is ignored; any message triggers a full reload.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadDetial();
            }

        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        //********** 实时更新 **********
        if (mTimer != null) {
            // Cancels a Timer left from an earlier resume so two timers never post refreshes at
            // once.
            mTimer.cancel();
        }
        // A cancelled java.util.Timer cannot schedule again, so each resume needs a fresh Timer
        // and task.
        mTimer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // 需要做的事:发送消息
                botomHandler.sendEmptyMessage(1);
            }
        };
        // Initial delay is 0, so resuming triggers an immediate reload as well as one every 3000
        // ms. The task runs on the Timer's background thread, which is why it only posts to the
        // Handler instead of touching views.
        mTimer.schedule(timerTask, 0, 3000); //每隔3秒钟执行一次

    }
    @Override
    protected void onStop() {
        super.onStop();
        // mTimer is non-null here because onResume always runs before onStop. Polling stays
        // stopped until the next onResume creates a new Timer.
        mTimer.cancel();
    }
    /**
     * Binds the views, wires the click listeners, configures the chart WebView, reads the contract
     * id from the intent and starts the chart load.
     */
    private void initUI() {
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.include_title_text);
        TextView right = (TextView) findViewById(R.id.include_title_right);
        // The right title action opens a rules page chosen by contract id.
        right.setText("交易规则");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlStr = "";
                // Matching is exact and case-sensitive, so "mAu(T+D)" and "Au(T+D)" pick different
                // pages. Any id not listed leaves urlStr empty, and Browser is still opened with
                // "" under "url".
                if (quotationNoStr.equals("mAu(T+D)")) {
                    urlStr = "https://www.goldshop.example/api/tdcontract/mautd";
                } else if (quotationNoStr.equals("Ag(T+D)")) {//白银(T+D)
                    urlStr = "https://www.goldshop.example/api/tdcontract/agtd";
                } else if (quotationNoStr.equals("Au(T+D)")) {//黄金(T+D)
                    urlStr = "https://www.goldshop.example/api/tdcontract/autd";
                } else if (quotationNoStr.equals("Au(T+N1)")) {//黄金(T+N1)
                    urlStr = "https://www.goldshop.example/api/tdcontract/autn1";
                } else if (quotationNoStr.equals("Au(T+N2)")) {//黄金(T+N2)
                    urlStr = "https://www.goldshop.example/api/tdcontract/autn2";
                } else if (quotationNoStr.equals("NYAuTN06")) {
                    urlStr = "https://www.goldshop.example/api/tdcontract/nyautn06";
                } else if (quotationNoStr.equals("NYAuTN12")) {
                    urlStr = "https://www.goldshop.example/api/tdcontract/nyautn12";
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", urlStr);
                // Browser reads the page address from the "url" key of this bundle.
                goActivity(Browser.class, bundle);
            }
        });
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        nowPriceTV = (TextView) findViewById(R.id.td_detail_at_nowprice_tv);
        nowUpDownMoneyTV = (TextView) findViewById(R.id.td_detail_at_today_updown_money_tv);
        getNowUpDownPecentTV = (TextView) findViewById(R.id.td_detail_at_today_updown_percentage_tv);
        jinkaiTV = (TextView) findViewById(R.id.td_detail_at_jinkai_tv);
        zuoshouTV = (TextView) findViewById(R.id.td_detail_at_zuoshou_tv);
        maxTV = (TextView) findViewById(R.id.td_detail_at_max_tv);
        minTV = (TextView) findViewById(R.id.td_detail_at_min_tv);
        chengjiaoLiangTV = (TextView) findViewById(R.id.td_detail_at_chengjiaoliang_tv);
        chengjiaoETV = (TextView) findViewById(R.id.td_detail_at_chengjiaoe_tv);
        junjiaTV = (TextView) findViewById(R.id.td_detail_at_junjia_tv);
        zhangtingTV = (TextView) findViewById(R.id.td_detail_at_zhangting_tv);
        dietingTV = (TextView) findViewById(R.id.td_detail_at_dieting_tv);
        zuojieTV = (TextView) findViewById(R.id.td_detail_at_zuojie_tv);
        jiesuanTV = (TextView) findViewById(R.id.td_detail_at_jesuan_tv);
        buyPriceTV = (TextView) findViewById(R.id.td_detail_at_buyjia_tv);
        sellPriceTV = (TextView) findViewById(R.id.td_detail_at_selljia_tv);
        buyLiangTV = (TextView) findViewById(R.id.td_detail_at_buyliang_tv);
        sellLiangTV = (TextView) findViewById(R.id.td_detail_at_sellliang_tv);
        chicangliangTV = (TextView) findViewById(R.id.td_detail_at_chicangliang_tv);


        makeOrderTV = (TextView) findViewById(R.id.td_detail_at_make_order_tv);
        // Routes taps to the onClick switch below (case td_detail_at_make_order_tv).
        makeOrderTV.setOnClickListener(this);
        myWV = (WebView) findViewById(R.id.td_detail_at_wv);
        // JavaScript, pop-up windows and DOM storage are enabled for the chart page.
        myWV.getSettings().setJavaScriptEnabled(true);
        myWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWV.getSettings().setDomStorageEnabled(true);
        myWV.getSettings().setAllowFileAccess(true);
        // Wide viewport plus overview mode scales the chart page to fit the view's width.
        myWV.getSettings().setUseWideViewPort(true);
        myWV.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets http resources
            // still load inside the https chart. setMixedContentMode only exists from API 21,
            // hence the version check.
            myWV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        myWV.setHorizontalScrollBarEnabled(false);//水平不显示
        myWV.setVerticalScrollBarEnabled(false); //垂直不显示
        // Renders the WebView through a hardware layer.
        myWV.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Every load bypasses the HTTP cache, so the chart is always fetched fresh from the
        // network.
        myWV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        myWV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When a navigation inside the chart page finishes on a URL carrying "#bigkline",
                // the full chart screen ZouShiHengAt opens for the same contract instead.
                if (url.contains("#bigkline")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("quotationNoStr", quotationNoStr);
                    goActivity(ZouShiHengAt.class, bundle);
                }
            }
        });
        Intent intent = this.getIntent();
        // The id is applied only when the extra exists; otherwise quotationNoStr stays "" and
        // typeInt stays 1.
        if (intent.getStringExtra("quotation_no") != null) {
            quotationNoStr = intent.getStringExtra("quotation_no");
            // Substring test, case-sensitive: "Ag(T+D)" gives 2, while "Au(T+N1)" and "mAu(T+D)"
            // give 1.
            if (quotationNoStr.contains("Ag")) {
                typeInt = 2;//白银
            } else {
                typeInt = 1;//黄金
            }
        }
        // Shows the raw id until the first successful quote replaces it with the server's
        // contract_id.
        title.setText(quotationNoStr);
        // The contract id is appended directly as the last path segment of the chart address.
        myWV.loadUrl("https://www.goldshop.example/api/kcharts/ktd/contract_id/" + quotationNoStr);


        loginTCLL = (LinearLayout) findViewById(R.id.td_detail_at_login_tc_ll);
        // Tapping the panel's own area hides it (see onClick).
        loginTCLL.setOnClickListener(this);
        carNOTV = (TextView) findViewById(R.id.td_login_tanchuang_carno_tv);
        loginTV = (TextView) findViewById(R.id.td_login_tanchuang_login_tv);
        forgetTV = (TextView) findViewById(R.id.td_login_tanchuang_foget_tv);
        loginTV.setOnClickListener(this);
        forgetTV.setOnClickListener(this);
        pwdET = (EditText) findViewById(R.id.td_login_tanchuang_pwd_et);
        //*************************************************************************
        //*  初始化，使EditText失去焦点
        //*************************************************************************
        nowPriceTV.setFocusable(true);
        // A TextView is not focusable by default, so both setters are needed before requestFocus
        // can take focus.
        nowPriceTV.setFocusableInTouchMode(true);
        nowPriceTV.requestFocus();
    }

    /**
     * Runs once from onCreate and again on every Timer tick. On success it rewrites every quote
     * field, so each poll replaces the whole display.
     */
    private void loadDetial() {
        // 获取json数据
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("contract_id", quotationNoStr));
            // Configures the shared static client for a GET carrying contract_id; this must happen
            // before SPM is built around it.
            fragHttpClient.Config("get", "https://www.goldshop.example/api/icbc/Getoneprice/", params, false);
            SinhaPipeMethod SPM = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {

                        try {
                            // result + "" turns a null result into the text "null", which
                            // JSONObject rejects with a JSONException that the catch below
                            // absorbs.
                            JSONObject object = new JSONObject(result + "");
                            // Any status other than "1" leaves the fields as they were, with no
                            // message shown.
                            if (object.optString("status", "").equals("1")) {
                                JSONObject jsonObject = object.optJSONObject("data");
                                nowPriceTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("latest_price")));
                                /*******************当天涨跌**********/
                                if (jsonObject.optString("up_down").contains("-")) {//跌
                                    nowPriceTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                    nowUpDownMoneyTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                    getNowUpDownPecentTV.setTextColor(getResources().getColor(R.color.text_td_green_color));
                                    // Only "*" characters are stripped, so the minus sign in
                                    // up_down stays and is formatted with the value.
                                    nowUpDownMoneyTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("up_down").replace("*", "")));
                                    // The rate is divided by 10000 before formatting; for example,
                                    // an up_down_rate of 12500 becomes 1.25, which gets a "-"
                                    // prefix and a "%" suffix.
                                    getNowUpDownPecentTV.setText("-" + Utils.getDoubleFormate(((Double.parseDouble(jsonObject.optString("up_down_rate"))) / 10000) + "") + "%");
                                } else {//涨
                                    nowPriceTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                    nowUpDownMoneyTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                    getNowUpDownPecentTV.setTextColor(getResources().getColor(R.color.text_td_red_color));
                                    // Rising values get an explicit "+" because the server's
                                    // string carries no sign for them.
                                    nowUpDownMoneyTV.setText("+" + Utils.getICBCAUAG(typeInt, jsonObject.optString("up_down").replace("*", "")));
                                    getNowUpDownPecentTV.setText("+" + Utils.getDoubleFormate(((Double.parseDouble(jsonObject.optString("up_down_rate"))) / 10000) + "") + "%");
                                }
                                jinkaiTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("opening_price")));
                                zuoshouTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("last_close_price")));
                                maxTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("highest_price")));
                                minTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("lowest_price")));
                                // Volumes and open interest (here and below) are shown as the raw
                                // server strings; only prices go through the typeInt formatter.
                                chengjiaoLiangTV.setText(jsonObject.optString("turn_volume"));
                                // Turnover uses the money formatter, not the price formatter.
                                chengjiaoETV.setText(Utils.getICBCMoney2(jsonObject.optString("turnover")));
                                junjiaTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("average_price")));
                                zhangtingTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("high_limit_price")));
                                dietingTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("lower_limit_price")));
                                zuojieTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("last_settle_price")));
                                jiesuanTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("settlement_price")));
                                buyPriceTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("bid_price1")));
                                sellPriceTV.setText(Utils.getICBCAUAG(typeInt, jsonObject.optString("asking_price1")));
                                buyLiangTV.setText(jsonObject.optString("bid_volume1"));
                                sellLiangTV.setText(jsonObject.optString("asking_volume1"));
                                chicangliangTV.setText(jsonObject.optString("position"));
                                // Replaces the title set in initUI with the contract_id the server
                                // returns.
                                title.setText(jsonObject.optString("contract_id"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // err is compared by reference against the client's constants. A timeout
                        // picks the timeout text, ERR_GET_ERR then overrides with the fetch-error
                        // text, and any other error keeps the system-error text.
                        int errStringId = err == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        errStringId = err == fragHttpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                : errStringId;
                    }
                }

            });
            // 启动请求
            SPM.start();
        } else {
            // With no network, only the toast is shown; no request is sent, so the fields keep
            // their last values until a later tick succeeds.
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
        Utils.animView(layoutLoading, false);
    }

    //获取开通账号信息
    private void getUserID() {
        // Runs only when the user is already logged in to the app. The server's answer decides
        // between the account-opening flow and the trading screen.
        if (Utils.CheckNetwork()) {
            // 启动加载动画
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // A local client shadows the static field, so this request never changes the
            // configuration used by the polling loadDetial.
            final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
            fragHttpClient.Config("get", "https://www.goldshop.example/api/icbc/Getcidnew", null, false);
            SinhaPipeMethod SPM = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    // 加载完成
                    Utils.animView(layoutLoading, false);
                    // The loading overlay was hidden just above, whatever the outcome, so an error
                    // or a bad status never leaves it showing.
                    if (err == null) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) result);
                            if (jsonObject.optString("status").equals("1")) {
                                // 如果没开通工行代理开户，则提示并跳转到工行开户页面
                                if (jsonObject.optString("type", "2").equals("2")) {
                                    // Of the three callbacks, only the first does anything: it
                                    // opens TDKaiHu1. The other two leave the user on this screen.
                                    Utils.Dialog(TDDetailsAt.this, "温馨提示", "您尚未开通工行代理的递延金账户，成功开通后即可进行交易。", "", "立即开通", new Utils.Callback() {
                                        @Override
                                        public void callFinished() {
                                            goActivity(TDKaiHu1.class);
                                        }
                                    }, new Utils.Callback() {
                                        @Override
                                        public void callFinished() {

                                        }
                                    }, new Utils.Callback() {
                                        @Override
                                        public void callFinished() {

                                        }
                                    });
                                } else {
                                    Bundle bundle = new Bundle();
                                    // TDFragmentActivity receives "choose" = "2" and the current
                                    // contract id under "name".
                                    bundle.putString("choose", "2");
                                    bundle.putString("name", quotationNoStr);
                                    goActivity(TDFragmentActivity.class, bundle);

                                }
                            } else {
                                // Prefixing "" makes sure a String is passed even though optString
                                // already returns one.
                                Utils.Dialog(TDDetailsAt.this, "提示", "" + jsonObject.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        int errStringId = err == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        errStringId = err == fragHttpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                : errStringId;
                        // Unlike loadDetial, this path shows the chosen error text as a toast.
                        Utils.ShowToast(TDDetailsAt.this, errStringId);
                    }
                }
            });
            SPM.start();

        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    //工行递延金登录
    private void loginICBC() {
        // Sends the stored cid with the typed password. The login panel closes only when the
        // server answers with status "1".
        if (Utils.CheckNetwork()) {
            // 启动加载动画
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The cid comes from the app-wide ICBCName, not from any text the user typed.
            carNOStr = Welvenix.APP.ICBCName;
            params.add(new BasicNameValuePair("cid", carNOStr));
            // The password is read when the login is tapped; an empty field is sent as an empty
            // value.
            params.add(new BasicNameValuePair("pwd", pwdET.getText().toString()));
            final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
            // A POST on its own local client, for the same reason as in getUserID.
            fragHttpClient.Config("post", "https://www.goldshop.example/api/icbc/Login", params, false);

            SinhaPipeMethod SPM = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String err, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (err == null) {
                        try {

                            JSONObject jsonObject = new JSONObject((String) result);
                            if (jsonObject.optString("status").equals("1")) {
                                // On success the panel is hidden. On failure it stays open so the
                                // user can retry after reading the error dialog.
                                loginTCLL.setVisibility(View.GONE);
                                Toast.makeText(TDDetailsAt.this, "登录成功", Toast.LENGTH_LONG).show();
                            } else {
                                Utils.Dialog(TDDetailsAt.this, "提示", "" + jsonObject.optString("errormsg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        int errStringId = err == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        errStringId = err == fragHttpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                : errStringId;
                        Utils.ShowToast(TDDetailsAt.this, errStringId);
                    }
                }
            });
            SPM.start();

        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first so any click handling in BaseActivity still runs before the
        // id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.td_detail_at_login_tc_ll:
                // Tapping the panel's own area dismisses it without logging in.
                loginTCLL.setVisibility(View.GONE);
                break;
            case R.id.td_detail_at_make_order_tv:
                //先判断登录
                if (Welvenix.APP.logined) {
                    //调用接口
                    getUserID();
                } else {
                    goActivity(Login.class);
                }
                break;
            case R.id.td_login_tanchuang_foget_tv:
                // The forget link opens ICBCLoginAt.
                goActivity(ICBCLoginAt.class);
                break;
            case R.id.td_login_tanchuang_login_tv:
                //登录调用接口
                loginICBC();
                break;
            default:
                break;
        }
    }
}
