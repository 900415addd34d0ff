/*
 * Shows one gold recovery channel's current price and the user's tested and sellable gold weights,
 * fetched from the server for the type given in the intent extras. Each onResume runs the login
 * check again. When the user is logged in, it styles the screen for the type and reloads the data.
 * When not, it opens the login screen once and finishes on the next resume. The load callback
 * stores the sellable weight and three links in fields, and onClick later hands these to the
 * follow-up screens. The sell entry is allowed only while the stored weight is above zero.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BarBack extends BaseActivity {

    private Button back;
    private TextView title,goldPrice,testingGold,canSaleGold;
    private LinearLayout barBackLL,historyLL,sellBarLL,jianbianLL;
    private RelativeLayout loadingLayout;
    private TextView liuchengTV,xizeTV;
    private Bundle myBundle;
    private WebView noticeWV;
    private String typeStr ;
    /**
     * Parsed from the "weight1" field on each successful load. It stays 0 until a load succeeds,
     * so tapping the sell entry before data arrives shows the no-gold dialog.
     */
    private double weight = 0;//检测通过可卖出的黄金
    /**
     * Filled from "url1" and passed to SelectWeight as "rulesUrl". It is null until the first
     * successful load.
     */
    private String rulesUrl = null;//规则链接
    /**
     * Filled from "url2" and passed to SelectWeight as "url". It is null until the first
     * successful load.
     */
    private String agreeUrl = null;//协议链接
    /**
     * Filled from "imgs" and passed to SelectWeight as "img". It is null until the first
     * successful load.
     */
    private String imgUrl = null;//广告图链接
    /**
     * Lets the login redirect happen only once. On the first resume without login it flips to
     * false and opens Login. If the user comes back still not logged in, the next resume finishes
     * this screen instead of looping back to Login.
     */
    private boolean ifgoLogin = true;//是否跳到登录页面的标志量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bar_back);
        // Sets the default title here. onResume may replace it once the type is known.
        initUI();
    }

    private void initUI() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.bar_back_title_text));

        jianbianLL = (LinearLayout) findViewById(R.id.bar_back_jianbian_ll);
        historyLL = (LinearLayout) findViewById(R.id.bar_back_history_ll);
        goldPrice = (TextView) findViewById(R.id.bar_back_gold_price);
        testingGold = (TextView) findViewById(R.id.bar_back_testing_gold);
        canSaleGold = (TextView) findViewById(R.id.bar_back_can_sale_gold);
        barBackLL = (LinearLayout) findViewById(R.id.bar_back_xxbarback_ll);
        sellBarLL= (LinearLayout) findViewById(R.id.bar_back_sellbar_ll);
        liuchengTV = (TextView) findViewById(R.id.bar_back_liucheng_tv);
        xizeTV = (TextView) findViewById(R.id.bar_back_xize_tv);

        liuchengTV.setOnClickListener(this);
        xizeTV.setOnClickListener(this);
        historyLL.setOnClickListener(this);
        barBackLL.setOnClickListener(this);
        sellBarLL.setOnClickListener(this);
        noticeWV = (WebView) findViewById(R.id.bar_back_notice_wv);

        // Gives the title focus at startup, so initial focus lands on it and not on another
        // focusable view such as the notice WebView.
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once in onCreate. After returning from Login with a
        // successful login, the data loads without reopening this screen.
        if(Welvenix.APP.logined){
            myBundle = getIntent().getExtras();
            // typeStr is assigned only when the extra is present. onClick reads it later for every
            // branch that builds a bundle or picks a URL.
            if(myBundle.getString("typeStr")!=null){
                typeStr = myBundle.getString("typeStr");
                // Type "1" keeps the resource title with a yellow background. Types "2" and "3"
                // get their own fixed titles and a red background. Any other value leaves the
                // title and background from initUI but still triggers the load.
                if(typeStr.equals("1")){
                    title.setText(getString(R.string.bar_back_title_text));
                    jianbianLL.setBackgroundResource(R.drawable.bg_jianbian_yellow_bg);
                }else if(typeStr.equals("2")){
                    title.setText("大有金条回收");
                    jianbianLL.setBackgroundResource(R.drawable.bg_jianbian_red_bg);
                }else if(typeStr.equals("3")){
                    title.setText("众邦金条回收");
                    jianbianLL.setBackgroundResource(R.drawable.bg_jianbian_red_bg);
                }
                // Reloading on each resume refreshes the price and weights after the user returns
                // from the selling or recovery screens.
                loadInfo(typeStr);
            }
        }else {
            if(ifgoLogin){
                ifgoLogin = false;
                goActivity(Login.class);
            }else{
                finish();
            }
        }
    }

    /**
     * Sends the channel type as the only GET parameter. The callback fills the price and weight
     * views and stores the fields that onClick relies on.
     */
    private void loadInfo(final String type) {
        //检测网络
        if (Utils.CheckNetwork()) {
            // Shows the loading overlay. The callback hides it as its first step, whatever the
            // outcome.
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type",type));
            httpClient.Config("get",
                    "https://www.goldapp.example/api/Repogold/index", params, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String error, Object Results) {
                            Utils.animView(loadingLayout, false);
                            if (error == null) {
                                if (Results != null) {
                                    try {
                                        JSONObject jsonObject =  new JSONObject(Results.toString());
                                        // Only a status of "1" counts as success. Any other status
                                        // shows the server's "errormsg" text in a dialog, and the
                                        // views keep their previous values.
                                        if (jsonObject.optString("status").equals("1")) {
                                            JSONObject jb = jsonObject.optJSONObject("data");
                                            // Price and tested weight get unit suffixes (yuan per
                                            // gram, grams), while the sellable weight "weight1" is
                                            // shown as the raw string.
                                            goldPrice.setText(jb.optString("price")+"元/克");
                                            canSaleGold.setText(jb.optString("weight1"));
                                            testingGold.setText(jb.optString("weight2")+"克");
                                            // The same "weight1" string is parsed to a double, so
                                            // the displayed value and the sell check stay in step.
                                            // For example, "2.5" shows as 2.5 and enables selling,
                                            // while "0" blocks it.
                                            weight = Double.valueOf(jb.optString("weight1"));
                                            rulesUrl = jb.optString("url1");
                                            agreeUrl = jb.optString("url2");
                                            imgUrl = jb.optString("imgs");
                                        } else {
                                            Utils.Dialog(BarBack.this, getString(R.string.Maijin_tip), jsonObject.optString("errormsg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // The error is compared by reference against the client's two
                                // constants. Any other error string falls through to the generic
                                // system-error message.
                                Utils.ShowToast(BarBack.this,
                                        error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                                : error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                                : R.string.dialog_system_error_content);
                            }
                        }
                    });
            method.start();

        } else {
            // With no network only a toast appears; no request is made and the stored fields are
            // left unchanged.
            Utils.ShowToast(this,
                    R.string.dialog_network_check_content);
        }
    }

    //出售黄金接口
    private void goSale() {
        //检测网络
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get",
                    "https://www.goldapp.example/api/Repogold/Sell", null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String error, Object Results) {
                            Utils.animView(loadingLayout, false);
                            if (error == null) {
                                if (Results != null) {
                                    try {
                                        JSONObject jsonObject =  new JSONObject(Results.toString());
                                        if (jsonObject.optString("status").equals("1")) {
                                            Utils.Dialog(BarBack.this, getString(R.string.Maijin_tip), "金条回收成功，您可以点击我的订单查看回收详情");
                                            loadInfo(typeStr);
                                        } else {
                                            Utils.Dialog(BarBack.this, getString(R.string.Maijin_tip), jsonObject.optString("errormsg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Utils.ShowToast(BarBack.this,
                                        error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                                : error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                                : R.string.dialog_system_error_content);
                            }
                        }
                    });
            method.start();

        } else {
            Utils.ShowToast(this,
                    R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One bundle serves every branch. The checks are separate ifs rather than else-if, but a
        // click matches only one view, so at most one branch fills it.
        Bundle bd = new Bundle();
        // finish does not return early. The remaining checks simply fail because v is the back
        // button.
        if(v == back){
            finish();
        }
        if(v == historyLL){
            bd.putString("typeStr", typeStr);
            goActivity(BarBackRecords.class, bd);
        }
        if(v == xizeTV){
            // Picks the rules page for the channel type, with type "3" reusing the type "1" page.
            // If typeStr matches none of these, Browser is still opened with no "url" entry.
            if(typeStr.equals("1")){
                bd.putString("url", "https://www.goldapp.example/api/apphtml/appbackbuy");
            }else if(typeStr.equals("2")){
                bd.putString("url", "https://www.goldapp.example/api/apphtml/appbackbuytwo");
            }else if(typeStr.equals("3")){//众邦
                bd.putString("url", "https://www.goldapp.example/api/apphtml/appbackbuy");
            }
            goActivity(Browser.class, bd);

        }
        // Picks the process page the same way, again sharing the type "1" page with type "3".
        if(v == liuchengTV){
            if(typeStr.equals("1")){
                bd.putString("url", "https://www.goldapp.example/api/apphtml/appbackbuylc");
            }else if(typeStr.equals("2")){
                bd.putString("url", "https://www.goldapp.example/api/apphtml/appbackbuylcdyj");
            }else if(typeStr.equals("3")){
                bd.putString("url", "https://www.goldapp.example/api/apphtml/appbackbuylc");
            }
            goActivity(Browser.class, bd);
        }
        // Forwards the links and image from the last load, so they are null if no load has
        // succeeded yet.
        if(v == barBackLL){//我要金条回收
            bd.putString("typeStr", typeStr);
            bd.putString("img", imgUrl);
            bd.putString("url", agreeUrl);
            bd.putString("rulesUrl",rulesUrl);
            goActivity(SelectWeight.class,bd);
        }
        if(v == sellBarLL){//卖出检测通过的黄金
            // Uses the weight stored by loadInfo, not the text on screen, to decide between
            // opening the sell screen and showing the no-gold dialog.
            if(weight>0){
                bd.putString("typeStr", typeStr);
                goActivity(GoBackSell.class,bd);
            }else{
                Utils.Dialog(this, getString(R.string.Maijin_tip), "您的账户内没有检测通过的黄金");
            }
        }
    }
}
