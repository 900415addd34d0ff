package com.welvenix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.wxapi.SelectPicPopupWindow;
import com.welvenix.android.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物银行弹出的网页
 *
 */
public class Browser extends BaseActivity implements OnClickListener {
    private Bundle bundle;// 打捆的消息

    private SelectPicPopupWindow photoPOP;

    private String action = "";// 操作
    /**
     * 产品类型
     */
    private String product = "";
    private String buyBackWeight = "";// 黄金回购中的克重
    private String buyBackStartDate = "";// 回购日期
    private String buyBackEndDate = "";
    private String buyBackOid = "";// oid存在的时候，传oid回去

    private String orderNo = "";// 订单号
    private String orderIdNo = "";// 代理订单号
    private String finalNO = "";
    private String finalSum = "";

    private String url;// 链接
    private String title;// 标题
    private Button shareBT;
    private boolean isSubmiting = false;
    /* 页面UI */
    private TextView viewTitle, orderNums, orderPrice;
    private Button buttonBack, agree, buy, addWithdraw;
    private RelativeLayout titleRL;
    private RelativeLayout layoutLoading, buy_layout;
    private LinearLayout orderLayout;
    private WebView viewWeb;
    private Timer timerWeb;
    private Handler handlerWeb = null;
    private String sub = "";
    private String goodId = "";
    private String position;
    private String where = "";

    private String titleFXStr, linkFXStr, imgurlFXStr, descFXStr;// 分享内容
    private String urlStr = "";// 其他地方拿来的url
    private String urlStrMother = "";// 判断是否该返回
    private boolean flag = false;
    private volatile boolean ownPage = true;// 当前页面与打开的链接同一站点时，页面才能调用 naticeMethod

    protected void hideBottomUIMenu() {
        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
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

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        /* 页面初始化 */
        titleRL = (RelativeLayout) findViewById(R.id.browser_title_layout);
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

        viewTitle = (TextView) findViewById(R.id.include_title_text);
        buttonBack = (Button) findViewById(R.id.include_title_back);
        buttonBack.setOnClickListener(this);
        shareBT = (Button) findViewById(R.id.include_title_right);
        shareBT.setOnClickListener(this);
        shareBT.setText("分享");
        shareBT.setVisibility(View.GONE);

        orderLayout = (LinearLayout) findViewById(R.id.wechat_pay_order_layout);
        orderNums = (TextView) findViewById(R.id.wechat_pay_order_number);
        orderPrice = (TextView) findViewById(R.id.wechat_pay_order_price);

        buy_layout = (RelativeLayout) findViewById(R.id.browser_buy_layout);
        buy = (Button) findViewById(R.id.browser_buy_button);
        buy.setOnClickListener(this);

        addWithdraw = (Button) findViewById(R.id.browser_withdraw_add);
        addWithdraw.setOnClickListener(this);

        agree = (Button) findViewById(R.id.browser_agree);
        viewWeb = (WebView) findViewById(R.id.browser_content_view);
        viewWeb.getSettings().setJavaScriptEnabled(true);
        viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        viewWeb.getSettings().setDomStorageEnabled(true);
        viewWeb.getSettings().setAllowFileAccess(true);
        viewWeb.getSettings().setUseWideViewPort(true);
        viewWeb.getSettings().setLoadWithOverviewMode(true);
        /* 获取上级传值 */
        bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("urlStr") != null) {
            urlStr = bundle.getString("urlStr");
        }
        if (bundle != null && bundle.getString("orderNum") != null) {
            orderNums.setText(bundle.getString("orderNum"));
            orderLayout.setVisibility(View.VISIBLE);
        } else {
            orderLayout.setVisibility(View.GONE);
        }
        if (bundle != null && bundle.getString("orderPrice") != null) {
            orderPrice.setText(bundle.getString("orderPrice"));
        }
        if (bundle != null && bundle.getString("action") != null) {
            action = bundle.getString("action");
        } else {
            action = "normal";
        }

        if (bundle != null && bundle.getString("title") != null) {
            title = bundle.getString("title");
        }
        SharedPreferences share = getSharedPreferences("Realname", MODE_PRIVATE);
        String uid = share.getString("uid", " ");
        if (bundle != null && bundle.getString("url") != null) {
            url = bundle.getString("url");

            if (url.contains("threed")) {
                hideBottomUIMenu();
            }
            if (url.contains(uid) && url.contains("newhandagreement")) {
                agree.setVisibility(View.VISIBLE);
            }
            if (url.contains(uid) && url.contains("Specialagreement")) {
                agree.setVisibility(View.VISIBLE);
            }
            if (url.contains(uid) && url.contains("verycloud/agreement")) {
                agree.setVisibility(View.VISIBLE);
            }
            if (url.contains(uid) && url.contains("buybackagreement")) {
                agree.setVisibility(View.VISIBLE);
            }
            if (url.contains(uid) && url.contains("flexiblegoldagreement")) {
                agree.setVisibility(View.VISIBLE);
            }
        }
        if (bundle != null && bundle.getString("did") != null) {
            buy_layout.setVisibility(View.VISIBLE);
        }

        if (bundle != null && bundle.getString("product") != null
                && bundle.getString("order_no") != null
                && bundle.getString("order_id_no") != null) {
            product = bundle.getString("product");
            orderNo = bundle.getString("order_no");
            orderIdNo = bundle.getString("order_id_no");
        }

        if (bundle != null && bundle.getString("weight") != null) {
            buyBackWeight = bundle.getString("weight");
        }
        if (bundle != null && bundle.getString("startDate") != null) {
            buyBackStartDate = bundle.getString("startDate");
        }
        if (bundle != null && bundle.getString("endDate") != null) {
            buyBackEndDate = bundle.getString("endDate");
        }
        if (bundle != null && bundle.getString("oid") != null) {
            buyBackOid = bundle.getString("oid");
        }
        if (bundle != null && bundle.getString("position") != null) {
            position = bundle.getString("position");
            addWithdraw.setVisibility(View.VISIBLE);
        }
        agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("agreement_buy_back".equals(action)
                ) {//是否是回购中点击同意的中的跳转
                    Intent intent = new Intent();
                    intent.putExtra("weight", buyBackWeight);
                    setResult(333, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    setResult(22, intent);
                    finish();
                }
            }
        });

        /* 初始值设定，及标题设定 */
        switch (action) {
            case "agreement_buy": {
                viewTitle.setText(R.string.agreement_buy);
                if (product != null) {
                    switch (product) {
                        case "2":
                            break;
                        case "4":
                            break;
                        case "5":
                            break;
                        case "37":
                            break;
                    }
                }
            }
            break;
            case "agreement_buy_back": {
                url = urlStr;
                agree.setVisibility(View.VISIBLE);
            }
            break;
            case "agreement_proxy": {
                viewTitle.setText(R.string.agreement_proxy);
                if (product != null) {
                    switch (product) {
                        case "2":
                            break;
                        case "4":
                            break;
                        case "5":
                            break;
                        case "37":
                            break;
                    }
                }
            }
            break;
            case "pay": {
                viewTitle.setText(R.string.pay_order);
                SharedPreferences isPromptCF = getSharedPreferences("IsPrompt", MODE_PRIVATE);
                SharedPreferences.Editor isPromptEDCF = isPromptCF.edit();
                isPromptEDCF.putString("isPrompt", "Y");
                isPromptEDCF.commit();
            }
            break;
            default:
                viewTitle.setText(title);
                break;
        }
        loadUrl();
        this.isWeixinAvilible();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (url != null && url.contains("api/verycloud/index")) {
            titleRL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (timerWeb != null) {
            timerWeb.cancel();
        }
        super.onDestroy();
    }

    /**
     * 加载链接
     */
    private void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            handlerWeb = new Handler() {
                public void handleMessage(Message msg) {
                    String[] params = (String[]) msg.obj;
                    switch (msg.what) {
                        case 0:
                            viewWeb.stopLoading();
                            break;
                        case 1:
                            postAgreementBuy(params[0], params[1], params[2], params[3], params[4],
                                    params[5]);
                            break;
                        case 2:
                            postAgreementProxy(params[0], params[1], params[2], params[3],
                                    params[4], params[5], params[6], params[7]);
                            break;
                        case 3:
                            next(params[0], params[1], params[2], params[3], params[4], params[5],
                                    params[6], params[7]);
                            break;
                    }
                }
            };

            viewWeb.addJavascriptInterface(new JavaScriptInf(), "naticeMethod");
            viewWeb.setWebChromeClient(new WebChromeClient() {
                public void onReceivedTitle(WebView view, String titleStr) {
                    super.onReceivedTitle(view, titleStr);
                    viewTitle.setText(titleStr);
                    title = titleStr;
                }
            });
            try {
                viewWeb.setWebViewClient(new WebViewClient() {

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        ownPage = isOwnPage(url);
                        if (timerWeb != null) {
                            timerWeb.cancel();
                        }
                        timerWeb = new Timer();
                        TimerTask task = new TimerTask() {
                            public void run() {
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
                        timerWeb.schedule(task, 30000);

                        Utils.animView(layoutLoading, true);
                    }

                    public void onPageFinished(WebView view, String pageUrl) {
                        super.onPageFinished(view, pageUrl);
                        try {
                            urlStrMother = pageUrl;
                            timerWeb.cancel();
                            timerWeb.purge();

                            if (pageUrl.contains("#ylorder")) {
                            }
                            if (pageUrl.contains("#submit")) {
                                sub = pageUrl;
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (action) {
                                            case "agreement_buy":
                                                view.loadUrl("javascript:window.naticeMethod.submitAgreementBuy("
                                                        + "document.getElementById('username').value, "
                                                        + "document.getElementById('address').value, "
                                                        + "document.getElementById('idcard').value, "
                                                        + "document.getElementById('phone').value, "
                                                        + "document.getElementById('signature').value, "
                                                        + "(document.getElementById('agree').checked ? '1' : '0')"
                                                        + ");");
                                                break;
                                            case "agreement_proxy":
                                                view.loadUrl("javascript:window.naticeMethod.submitAgreementProxy("
                                                        + "document.getElementById('username').value, "
                                                        + "document.getElementsByName('address')[0].value, "
                                                        + "document.getElementById('idcard').value, "
                                                        + "document.getElementsByName('phone')[0].value, "
                                                        + "document.getElementById('bank').value, "
                                                        + "document.getElementById('bankid').value, "
                                                        + "document.getElementById('signature').value, "
                                                        + "(document.getElementById('agree').checked ? '1' : '0')"
                                                        + ");");
                                                break;
                                            case "agreement_buy_back":
                                                view.loadUrl("javascript:window.naticeMethod.submitAgreementBuyBack("
                                                        + "document.getElementsByName('num')[0].value, "
                                                        + "document.getElementsByName('weight')[0].value, "
                                                        + "document.getElementById('username').value, "
                                                        + "document.getElementById('address').value, "
                                                        + "document.getElementById('idcard').value, "
                                                        + "document.getElementById('phone').value, "
                                                        + "document.getElementById('signature').value, "
                                                        + "(document.getElementById('agree').checked ? '1' : '0')"
                                                        + ");");
                                                break;
                                            case "wwwa":
                                                view.loadUrl("javascript:window.naticeMethod.go();");
                                                break;
                                            case "fixed":
                                                view.loadUrl("javascript:window.naticeMethod.goFixed();");
                                                break;
                                            case "test":
                                                int a = sub.lastIndexOf("/");
                                                goodId = sub.substring(a + 1);
                                                view.loadUrl("javascript:window.naticeMethod.aa();");
                                                break;
                                            case "jd":
                                                view.loadUrl("javascript:window.naticeMethod.jd();");
                                                break;
                                            case "withdraw":
                                                view.loadUrl("javascript:window.naticeMethod.withdraw();");
                                                break;
                                            case "create":
                                                view.loadUrl("javascript:window.naticeMethod.create();");
                                                break;
                                        }
                                    }
                                });
                            }
                            if (pageUrl.contains("#success") || pageUrl.contains("#failure")) {
                                Bundle bundles = new Bundle();
                                bundles.putString("action", action);
                                Intent intent = new Intent();
                                intent.putExtras(bundles);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }

                            if (pageUrl.contains("#zt")) {
                                int a = pageUrl.lastIndexOf("zt/");
                                goodId = pageUrl.substring(a + 3);
                                Bundle bundles = new Bundle();
                                bundles.putString("id", goodId);
                                goActivity(ShoppingDetails.class, bundles);
                            }

                            if (pageUrl.contains("#youhui")) {
                                int a = pageUrl.lastIndexOf("/");
                                System.err.println("--=" + a);
                                goodId = pageUrl.substring(a + 1);
                                System.err.println("--" + goodId);
                                view.loadUrl("javascript:window.naticeMethod.sb();");
                            }
                            if (pageUrl.contains("#happytj")) {
                                goActivity(XingfujinTiquDetailActivity.class);
                            }

                            if (pageUrl.contains("#tijin")) {
                                if (Welvenix.APP.logined) {
                                    String str = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
                                    int sourceComma = str.lastIndexOf(",");
                                    String source = str.substring(sourceComma + 1);
                                    int kindComma = str.substring(0, sourceComma).lastIndexOf(",");
                                    String kind = str.substring(kindComma + 1, sourceComma);
                                    int titleComma = str.substring(0, kindComma).lastIndexOf(",");
                                    String titleStr = str.substring(titleComma + 1, kindComma);
                                    String type = str.substring(0, titleComma);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", type);
                                    bundle.putString("source", source);
                                    bundle.putString("title", titleStr);
                                    if (kind.equals("2")) {
                                        goActivity(CultureGold.class, bundle);
                                    } else if (kind.equals("1")) {
                                        goActivity(InvestGold.class, bundle);
                                    }
                                } else {
                                    goActivity(Login.class);
                                }
                            }

                            if (pageUrl.contains("#yijiangoujin")) {
                                Bundle bundle = new Bundle();
                                if (pageUrl.contains("#yijiangoujin/1")) {
                                    bundle.putString("id", "1");
                                    goActivity(BuyGoldBars.class, bundle);
                                } else if (pageUrl.contains("#yijiangoujin/2")) {
                                    bundle.putString("id", "2");
                                    goActivity(BuyGoldBars.class, bundle);
                                } else if (pageUrl.contains("#yijiangoujin/3")) {
                                    bundle.putString("id", "3");
                                    goActivity(BuyGoldBars.class, bundle);
                                } else if (pageUrl.contains("#yijiangoujin/4")) {
                                    bundle.putString("id", "4");
                                    goActivity(BuyGoldBars.class, bundle);
                                } else if (pageUrl.contains("#yijiangoujin/37")) {
                                    bundle.putString("id", "37");
                                    goActivity(BuyGoldBars.class, bundle);
                                } else {
                                    goActivity(KeyGold.class);
                                }
                            }

                            if (pageUrl.contains("#safe")) {
                                if (Welvenix.APP.logined) {
                                    goActivity(GoldBarBox.class);
                                } else {
                                    goActivity(Login.class);
                                }
                            }

                            if (pageUrl.contains("#sBack")) {
                                if (Welvenix.APP.logined) {
                                    Intent intent=new Intent();
                                    intent.putExtra("title","金条卖出");
                                    intent.setClass(Browser.this, GoldBarsChooseActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent=new Intent();
                                    intent.setClass(Browser.this, Login.class);
                                    startActivity(intent);
                                }
                            }

                            if (pageUrl.contains("#dingqimai")) {
                                goActivity(ProductFixed.class);
                            }

                            if (pageUrl.contains("#shengjin")) {
                                String str = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
                                int idComma = str.lastIndexOf(",");
                                String id = str.substring(idComma + 1);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                goActivity(ProduceDetails.class, bundle);
                            }

                            if (pageUrl.contains("#specialDetails")) {
                                if (Welvenix.APP.logined) {
                                    String str = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", str);
                                    goActivity(SpecialGold.class, bundle);
                                } else {
                                    goActivity(Login.class);
                                }
                            }

                            if (pageUrl.contains("#suishoumai")) {
                                if (Welvenix.APP.logined) {
                                    goActivity(LinhuoGold.class);
                                    finish();
                                } else {
                                    goLogin();
                                }
                            }
                            if (pageUrl.contains("#youhuilist")) {
                                goActivity(MyCoupons.class);
                            }

                            if (pageUrl.contains("#specialList")) {
                                goActivity(SpecialList.class);
                            }

                            if (pageUrl.contains("zkmq")) {
                                view.loadUrl("javascript:window.naticeMethod.getFenxiang(document.getElementById('ShareTitle').innerHTML, document.getElementById('ShareLink').innerHTML,"
                                        + "document.getElementById('ShareImg').src, document.getElementById('ShareT').innerHTML);");
                            }
                            if (pageUrl.contains("#share")) {
                                int a = pageUrl.lastIndexOf("&");
                                where = pageUrl.substring(a + 1);
                                System.out.println("-----------" + where);
                                view.loadUrl("javascript:window.naticeMethod.nishige(document.getElementById('ShareTitle').innerHTML, document.getElementById('ShareLink').innerHTML,"
                                        + "document.getElementById('ShareImg').src, document.getElementById('ShareT').innerHTML);");
                            }
                            if (pageUrl.contains("#repobars")) {
                                if (Welvenix.APP.logined) {
                                    goActivity(BarBack.class);
                                } else {
                                    goActivity(Login.class);
                                }
                            }
                            if (pageUrl.contains("#newgold")) {
                                if (Welvenix.APP.logined) {
                                    goActivity(NewGold.class);
                                } else {
                                    goActivity(Login.class);
                                }
                            }
                            if (pageUrl.contains("#giving")) {
                                int a = pageUrl.lastIndexOf("#giving");
                                if (Welvenix.APP.logined) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", pageUrl.charAt(a + 8) + "");
                                    goActivity(Cunjinzeng.class, bundle);
                                } else {
                                    goActivity(Login.class);
                                }
                            }
                            if (pageUrl.contains("zkmq")) {
                                shareBT.setVisibility(View.VISIBLE);
                            } else {
                                shareBT.setVisibility(View.GONE);
                            }
                            if (pageUrl.contains("#jk")) {
                                goActivity(FeichangyunJiekuan.class);
                            }
                            if (pageUrl.contains("#back")) {
                                finish();
                            }
                            Utils.animView(layoutLoading, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.animView(layoutLoading, false);
                        }
                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (action.equals("agreement_buy") || action.equals("agreement_buy_back")
                                || action.equals("agreement_proxy")) {
                            timerWeb.cancel();
                            timerWeb.purge();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            Intent intent = new Intent(Welvenix.APP, Browser.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description,
                                                String failingUrl) {
                        Utils.animView(layoutLoading, false);
                        timerWeb.cancel();
                        timerWeb.purge();
                    }
                });
            } catch (Exception e) {

            }
            // 加载链接
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", "https://www.goldshop.example/redirect");
            try {
                viewWeb.loadUrl(url, headers);
            } catch (Exception e) {
            }

        }
    }

    /**
     * 页面与打开时的链接是否同一站点
     */
    private boolean isOwnPage(String pageUrl) {
        Uri own = Uri.parse(url), page = Uri.parse(pageUrl);
        return own.getHost() != null && own.getHost().equalsIgnoreCase(page.getHost())
                && TextUtils.equals(own.getScheme(), page.getScheme());
    }

    private void next(String num, String weight, String username, String address, String idcard,
                      String phone, String signature, String agree) {
        if (Utils.isMobileNO(phone)) {
            if (username.equals(signature)) {
                if (Utils.isIDCard18(idcard)) {
                    bundle.putString("agree", agree);
                    bundle.putString("num", num);
                    bundle.putString("weight", weight);
                    bundle.putString("username", username);
                    bundle.putString("idcard", idcard);
                    bundle.putString("phone", phone);
                    bundle.putString("address", address);

                    bundle.putString("endtime", buyBackEndDate);// 回购结束日期
                    bundle.putString("starttime", buyBackStartDate);// 回购开始日期
                    if (!buyBackOid.equals("")) {// oid存在时一并传出
                        bundle.putString("Oid", buyBackOid);
                    }
                    bundle.putString("show", "y");
                    Intent intent = new Intent(this, ManageBanks.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    if (Utils.isIDCard15(idcard)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("agree", agree);
                        bundle.putString("num", num);
                        bundle.putString("weight", weight);
                        bundle.putString("username", username);
                        bundle.putString("idcard", idcard);
                        bundle.putString("phone", phone);
                        bundle.putString("address", address);
                        Intent intent = new Intent(this, BankInfo.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Utils.Dialog(this, R.string.dialog_tip, R.string.dialog_form_check_err_IDcard);
                    }
                }
            } else {
                Utils.Dialog(this, getString(R.string.dialog_tip), "两次输入的签名不一样");
            }
        } else {
            Utils.Dialog(this, R.string.dialog_tip, R.string.dialog_form_check_err_mobile);
        }
    }

    /**
     * 提交购买合同
     */
    private void postAgreementBuy(final String username, final String address, final String idcard,
                                  final String phone, final String signature, final String agree) {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            isSubmiting = true;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("agree", agree));
            params.add(new BasicNameValuePair("num", orderNo));
            params.add(new BasicNameValuePair("ordernum", orderIdNo));
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("idcard", idcard));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("address", address));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/product/checkagreementb/", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object data) {
                    Utils.animView(layoutLoading, false);
                    isSubmiting = false;
                    if (err == null) {
                        postAgreementBuy((String) data);
                    } else {
                        Utils.ShowToast(Browser.this, (err == SinhaPipeClient.ERR_GET_ERR)
                                ? R.string.dialog_network_error_getdata
                                : (err == SinhaPipeClient.ERR_TIME_OUT)
                                        ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content);
                    }
                }

            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 处理购买合同提交结果
     *
     * @param json 返回的JSON
     */
    private void postAgreementBuy(String json) {
        Utils.Log(json);
        if (json != null) {
            try {
                JSONObject Data = new JSONObject(json);
                String status = Data.optString("status", "");
                if (status.equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "agreement_proxy");
                    bundle.putString("product", product);
                    bundle.putString("order_no", orderNo);
                    bundle.putString("order_id_no", orderIdNo);

                    Intent intent = new Intent(this, Browser.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    String errMSG = Data.optString("errormsg", "");
                    Utils.Dialog(this, getString(R.string.dialog_normal_title), errMSG);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void postAgreementBuyBack(final String num, final String weight, final String username,
                                      final String address, final String idcard, final String phone,
                                      final String signature, final String agree) {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            isSubmiting = true;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("agree", agree));
            params.add(new BasicNameValuePair("num", num));
            params.add(new BasicNameValuePair("weight", weight));
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("idcard", idcard));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("address", address));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/account/CheckAgreement/", params, false);
            System.out.println("下一步的参数：" + params);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object data) {
                    Utils.animView(layoutLoading, false);
                    isSubmiting = false;
                    if (err == null) {
                        postAgreementBuyBack((String) data);
                    } else {
                        Utils.ShowToast(Browser.this, (err == SinhaPipeClient.ERR_GET_ERR)
                                ? R.string.dialog_network_error_getdata
                                : (err == SinhaPipeClient.ERR_TIME_OUT)
                                        ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content);
                    }
                }

            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 请求黄金回购提交合同
     *
     * @param json 返回的JSON
     */
    private void postAgreementBuyBack(String json) {
        Utils.Log(json);
        if (json != null) {
            try {
                JSONObject Data = new JSONObject(json);
                String status = Data.optString("status", "");
                if (status.equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ordernum", Data.optString("ordernum", ""));

                    Intent intent = new Intent(this, BankInfo.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    String errMSG = Data.optString("errormsg", "");
                    Utils.Dialog(this, getString(R.string.dialog_normal_title), errMSG);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 请求代理合同
     */
    private void postAgreementProxy(final String username, final String address, final String idcard,
                                    final String phone, final String bank, final String bankId,
                                    final String signature, final String agree) {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            isSubmiting = true;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("agree", agree));
            params.add(new BasicNameValuePair("num", orderNo));
            params.add(new BasicNameValuePair("ordernum", orderIdNo));
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("idcard", idcard));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("address", address));
            params.add(new BasicNameValuePair("bank", bank));
            params.add(new BasicNameValuePair("bankid", bankId));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/product/checkagreementa/", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object data) {
                    Utils.animView(layoutLoading, false);
                    isSubmiting = false;
                    if (err == null) {
                        postAgreementProxy((String) data);
                    } else {
                        Utils.ShowToast(Browser.this, (err == SinhaPipeClient.ERR_GET_ERR)
                                ? R.string.dialog_network_error_getdata
                                : (err == SinhaPipeClient.ERR_TIME_OUT)
                                        ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content);
                    }
                }

            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 请求代理合同
     *
     * @param json 返回的JSON
     */
    private void postAgreementProxy(String json) {
        Utils.Log(json);
        if (json != null) {
            try {
                JSONObject Data = new JSONObject(json);
                String status = Data.optString("status", "");
                if (status.equals("1")) {
                    submitOrder();
                } else {
                    String errMSG = Data.optString("errormsg", "");
                    Utils.Dialog(this, getString(R.string.dialog_normal_title), errMSG);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void submitOrder() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            isSubmiting = true;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("ordernum", orderNo));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/account/order/", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object data) {
                    Utils.animView(layoutLoading, false);
                    isSubmiting = false;
                    if (err == null) {
                        submitOrder((String) data);
                    } else {
                        Utils.ShowToast(Browser.this, (err == SinhaPipeClient.ERR_GET_ERR)
                                ? R.string.dialog_network_error_getdata
                                : (err == SinhaPipeClient.ERR_TIME_OUT)
                                        ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content);
                    }
                }

            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    private final static String merNO = "YOUR_MERCHANT_NO";
    private final static String signKey = "YOUR_SIGN_KEY";
    private final static String reServerURL = "https://www.goldshop.example/api/pay/Return_url";
    private final static String messageStr = "定投金";
    private final static String products = "手机端订单";
    private final static String Defaultflag = "NOCARD";

    /**
     * 生成支付链接并跳转支付页面
     *
     * @param json 返回的JSON
     */
    private void submitOrder(String json) {
        if (json != null) {
            try {
                JSONObject Data = new JSONObject(json);
                String status = Data.optString("status", "");
                if (status.equals("0")) {
                    JSONObject res = Data.optJSONObject("res");
                    finalNO = res.optString("num", "");
                    finalSum = res.optString("sum", "");
                    String merRs = merNO + "&" + finalNO + "&" + finalSum + "&" + reServerURL + "&"
                            + signKey;
                    merRs = Utils.MD5(merRs);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Timestamp ts = new Timestamp(System.currentTimeMillis());
                    String date = sdf.format(ts);
                    try {
                        String URLADD = "https://pay.ecpss.com/sslpayment?MerNo=" + merNO + "&BillNo="
                                + finalNO + "&Amount=" + finalSum + "&ReturnURL=";
                        URLADD += URLEncoder.encode(reServerURL, "UTF-8").replace("+", "%20");
                        URLADD += "&AdviceURL=";
                        URLADD += URLEncoder.encode(
                                "https://www.goldshop.example/pay/notify_huichao_url2", "UTF-8")
                                .replace("+", "%20");
                        URLADD += "&SignInfo=" + merRs.toUpperCase() + "&orderTime=" + date + "&Remark=" + messageStr
                                + " 订单编号：" + orderNo + "&products=" + products + " 订单编号：" + orderIdNo + "&defaultBankNumber=" + Defaultflag;

                        Utils.Log(URLADD);
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "pay");
                        bundle.putString("url", URLADD);

                        Intent intent = new Intent(this, Browser.class);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    String errMSG = Data.optString("errormsg", "");
                    Utils.Dialog(this, getString(R.string.dialog_normal_title), errMSG);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == buttonBack) {
            if (viewWeb.canGoBack() && !urlStrMother.contains("mothersday")
                    && !urlStrMother.contains("zt")) {
                viewWeb.goBack();
                viewTitle.setText(title);
            } else {
                finish();
            }
        }
        if (v == shareBT) {
            photoPOP = new SelectPicPopupWindow(Browser.this, Browser.this);
            photoPOP.showAtLocation((View) findViewById(R.id.browser_layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        if (v.getId() == R.id.btn_take_photo) {// 分享给朋友
            if (flag) {
                sharetoWeChat("0", titleFXStr, descFXStr, linkFXStr, imgurlFXStr);
            } else {
                Utils.Dialog(Browser.this, Browser.this.getString(R.string.dialog_tip), "您尚未安装微信,请先安装再分享");
            }

            photoPOP.dismiss();
        }
        if (v.getId() == R.id.btn_pick_photo) {// 分享到朋友圈
            if (flag) {
                sharetoWeChat("1", titleFXStr, descFXStr, linkFXStr, imgurlFXStr);
            } else {
                Utils.Dialog(Browser.this, Browser.this.getString(R.string.dialog_tip), "您尚未安装微信,请先安装再分享");
            }
            photoPOP.dismiss();
        }

        if (v == addWithdraw) {
            Message msg = Welvenix.withdrawRecordsHandler.obtainMessage(23, position);
            Welvenix.withdrawRecordsHandler.sendMessage(msg);

            finish();
        }
    }

    private void sharetoWeChat(String where, String title, String description, String url,
                               String imgurl) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "shareto");
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("url", url);
        bundle.putString("imgurl", imgurl);
        bundle.putString("where", where);

        Intent intent = new Intent(Browser.this, WXEntryActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * 判断微信是否安装
     */
    public void isWeixinAvilible() {
        final PackageManager packageManager = getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    flag = true;
                }
            }
        } else {
            flag = false;
        }
    }

    final class JavaScriptInf {
        @JavascriptInterface
        public void submitAgreementBuy(String username, String address, String idcard, String phone,
                                       String signature, String agree) {
            if (!ownPage) {
                return;
            }
            if (isSubmiting) {
                Utils.Dialog(Browser.this, getString(R.string.dialog_tip),
                        getString(R.string.dialog_submiting_content));
            } else {
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(address)
                        || TextUtils.isEmpty(idcard) || TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(signature) || TextUtils.isEmpty(agree)) {
                    Utils.Dialog(Browser.this, getString(R.string.dialog_form_check_title),
                            getString(R.string.dialog_form_check_err_webview_all));
                } else {
                    Message msg = handlerWeb.obtainMessage(1,
                            new String[]{username, address, idcard, phone, signature, agree});
                    handlerWeb.sendMessage(msg);
                }
            }
        }

        @JavascriptInterface
        public void submitAgreementBuyBack(String num, String weight, String username,
                                           String address, String idcard, String phone, String signature, String agree) {
            if (!ownPage) {
                return;
            }
            if (isSubmiting) {
                Utils.Dialog(Browser.this, getString(R.string.dialog_tip),
                        getString(R.string.dialog_submiting_content));
            } else {
                if (TextUtils.isEmpty(num) || TextUtils.isEmpty(weight)
                        || TextUtils.isEmpty(username) || TextUtils.isEmpty(address)
                        || TextUtils.isEmpty(idcard) || TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(signature) || TextUtils.isEmpty(agree)) {
                    Utils.Dialog(Browser.this, getString(R.string.dialog_form_check_title),
                            getString(R.string.dialog_form_check_err_webview_all));
                } else {
                    Message msg = handlerWeb.obtainMessage(3, new String[]{num, weight, username,
                            address, idcard, phone, signature, agree});
                    handlerWeb.sendMessage(msg);
                }
            }
        }

        @JavascriptInterface
        public void go() {
            if (!ownPage) {
                return;
            }
            Bundle bundles = new Bundle();
            bundles.putString("id", "281");
            goActivity(WorksDetailsActivity.class, bundles);
        }

        @JavascriptInterface
        public void goFixed() {
            if (!ownPage) {
                return;
            }
            if (Welvenix.APP.logined) {
                goActivity(ProductFixed.class);
                finish();
            } else {
                goActivity(Login.class);
            }
        }

        @JavascriptInterface
        public void aa() {
            if (!ownPage) {
                return;
            }
            Bundle bundles = new Bundle();
            bundles.putString("id", goodId);
            goActivity(WorksDetailsActivity.class, bundles);
        }

        @JavascriptInterface
        public void sb() {
            if (!ownPage) {
                return;
            }
            Bundle bundles = new Bundle();
            bundles.putString("sb", "sb");
            bundles.putString("id", goodId);
            goActivity(WorksDetailsActivity.class, bundles);
        }

        @JavascriptInterface
        public void jd() {
            Toast.makeText(Browser.this, "aaa", Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void create() {
        }

        @JavascriptInterface
        public void withdraw() {
        }


        @JavascriptInterface
        public void submitAgreementProxy(String username, String address, String idcard,
                                         String phone, String bank, String bankId, String signature, String agree) {
            if (!ownPage) {
                return;
            }

            if (isSubmiting) {
                Utils.Dialog(Browser.this, getString(R.string.dialog_tip),
                        getString(R.string.dialog_submiting_content));
            } else {
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(address)
                        || TextUtils.isEmpty(idcard) || TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(bank) || TextUtils.isEmpty(bankId)
                        || TextUtils.isEmpty(signature) || TextUtils.isEmpty(agree)) {
                    Utils.Dialog(Browser.this, getString(R.string.dialog_form_check_title),
                            getString(R.string.dialog_form_check_err_webview_all));
                } else {
                    Message msg = handlerWeb.obtainMessage(2, new String[]{username, address,
                            idcard, phone, bank, bankId, signature, agree});
                    handlerWeb.sendMessage(msg);
                }
            }
        }

        @JavascriptInterface
        public void nishige(String title, String url, String imgurl, String description) {
            if (!ownPage) {
                return;
            }
            Utils.Dialog(Browser.this, imgurl + "==" + url, description + "===" + title);

            bundle.putString("action", "shareto");
            bundle.putString("title", title);
            bundle.putString("description", description);
            bundle.putString("url", url);
            bundle.putString("imgurl", imgurl);
            bundle.putString("where", where);

            goActivity(WXEntryActivity.class, bundle);

        }

        @JavascriptInterface
        public void getFenxiang(String ShareTitle, String ShareLink, String ShareImg,
                                String ShareT) {
            if (!ownPage) {
                return;
            }
            titleFXStr = ShareTitle;
            linkFXStr = ShareLink;
            imgurlFXStr = ShareImg;
            descFXStr = ShareT;
        }

    }
}
