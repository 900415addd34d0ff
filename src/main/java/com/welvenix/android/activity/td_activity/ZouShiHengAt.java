/*
 * Displays a web chart page for the contract number passed in the "quotationNoStr" intent extra,
 * and closes the activity from the title back button or when a finished page has "#tdkcolse" in
 * its URL. The WebView is set up for scripts, DOM storage, wide viewport and no caching before the
 * URL is loaded. loadPrice queries a price endpoint on a client shared by all instances and, on
 * success, hands today's date to the application object.
 */
package com.welvenix.android.activity.td_activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ZouShiHengAt extends BaseActivity {

    private WebView myWV;//网页视图

    /**
     * Static, so all instances of this activity share one client; each loadPrice call reconfigures
     * it through Config before starting a request.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoushi_heng_browser);
        initUI();
    }

    private void initUI() {
        String quotationNoStr = getIntent().getStringExtra("quotationNoStr");
        myWV = (WebView) findViewById(R.id.browser_content_view);

        myWV.getSettings().setJavaScriptEnabled(true);
        myWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWV.getSettings().setDomStorageEnabled(true);
        myWV.getSettings().setAllowFileAccess(true);
        //自适应屏幕大小
        myWV.getSettings().setUseWideViewPort(true);
        myWV.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //安卓5.0开始默认屏蔽http，兼容模式下允许https页面加载http图片等资源
            myWV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //去掉滚动条
        myWV.setHorizontalScrollBarEnabled(false); //水平
        myWV.setVerticalScrollBarEnabled(false); //垂直

        myWV.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // With caching off, each open fetches the chart again rather than showing a stored copy.
        myWV.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Uri.encode percent-escapes the contract number, so characters such as '/' or spaces stay
        // inside the last path segment.
        myWV.loadUrl("https://www.shop.example/api/kcharts/bigktd/contract_id/" + Uri.encode(quotationNoStr));

        myWV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page asks to be closed by navigating to a URL carrying this marker; any
                // finished URL that contains it anywhere ends the activity.
                if (url.contains("#tdkcolse")) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v); //super方法可以处理公用的逻辑

        if (v.getId() == R.id.include_title_back) {
            this.finish();
        }
    }

    /**
     * Fetches the price endpoint on the shared client; only a "1" status leads to today's date
     * being passed to Welvenix.APP.isShowRemind.
     */
    private void loadPrice() {
        if (Utils.CheckNetwork()) {
            fragHttpClient.Config("get", "https://www.shop.example/api/passport/price", null, false);
            SinhaPipeMethod uPM = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object obj) {
                    if (err == null) {
                        if (obj != null) {
                            try {
                                JSONObject jo = new JSONObject((String) obj);
                                String status = jo.optString("status", "");
                                // A missing status defaults to "", so it and any value other than
                                // exactly "1" are ignored without a message.
                                if (status.equals("1")) {
                                    Date date = new Date();
                                    // Formatted in the device's default time zone as a four-digit
                                    // year, two-digit month and two-digit day joined by hyphens.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    String newDate = format.format(date);
                                    Welvenix.APP.isShowRemind(newDate);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int showText;
                        // The error string is compared by reference with the client's constants:
                        // ERR_TIME_OUT selects the timeout text, ERR_GET_ERR the data-fetch text,
                        // and any other string the generic system error.
                        showText = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        showText = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : showText;
                        Utils.ShowToast(ZouShiHengAt.this, showText);
                    }
                }
            });

            uPM.start();
        } else {
            // Without a network no request is made and the user only sees the connectivity toast.
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
}
