/*
 * Hub screen that shows a web page above two grids of entries; the grid contents come from a
 * server request made when the screen is built. Tapping an entry routes on its server-given id
 * string to another activity. Some routes require Welvenix.APP.logined and send the user to Login
 * otherwise, and some open a browser with a URL that ends in uuidStr. uuidStr starts as "none" and
 * is refreshed from the server on every onResume, so a link tapped before that reply arrives
 * carries "none". The id 10 entry first requests a token, then opens a browser screen with a URL
 * built from the reply.
 */
package com.welvenix.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.xinwang.XinwangActivity;
import com.welvenix.android.adapter.CaifuGrid2Adapter;
import com.welvenix.android.adapter.CaifuGridAdapter;
import com.welvenix.android.bean.XianYingInfo;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldJicunAT extends BaseActivity {
    private Button back;
    private TextView title;
    private WebView myWV;//展示栏
    private GridView myGV;
    private GridView myGV2;
    private CaifuGridAdapter cfAD;//第一个有图和文的GridView
    private CaifuGrid2Adapter cfAD2;//第二个只有图的GridView
    /**
     * A single static client shared by every instance of this screen; loadXianShi and loadFuMin
     * each reconfigure it just before starting their request.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
    /**
     * The user id appended to outgoing URLs; stays "none" until loadUuidStr gets a reply with
     * status "1".
     */
    private String uuidStr = "none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goldjicun_at);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUuidStr();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initUI() {
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("黄金财富");
        //第一个图文gridView
        myGV = (GridView) findViewById(R.id.goldjicun_at_gv);
        // The click listeners are attached before the adapters are created. The grids only get an
        // adapter in the loadXianShi callback, so until that reply there are no cells to tap.
        myGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routes on the id string of the tapped item. Ids 1 and 2 both open CaifuActivity
                // with no extras, and an id with no branch here does nothing.
                if(cfAD.data.get(position).getId().equals("1")){
                    goActivity(CaifuActivity.class);
                }else if(cfAD.data.get(position).getId().equals("2")){
                    goActivity(CaifuActivity.class);
                }else if(cfAD.data.get(position).getId().equals("3")){
                    if (Welvenix.APP.logined) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "3");
                        goActivity(BrowserZYXJ.class, bundle);
                    } else {
                        goActivity(Login.class);
                    }
                }else if(cfAD.data.get(position).getId().equals("4")){
                    if (Welvenix.APP.logined) {
                        Bundle bundle = new Bundle();
                        // The URL uses uuidStr as it is at tap time, so a tap made before
                        // loadUuidStr has replied sends "none".
                        bundle.putString("url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=goldBanner&broker=1003&inplusId=" + uuidStr);
                        goActivity(Browser.class, bundle);
                    } else {
                        goActivity(Login.class);
                    }
                }else if(cfAD.data.get(position).getId().equals("5")){
                    goActivity(XinwangActivity.class);
                }else if(cfAD.data.get(position).getId().equals("6")){
                    // Id 6 needs no login; it opens CaifuActivity with type "4" and a fixed
                    // external URL.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "4");
                    bundle.putString("url","https://direct.z-bank.com/portal/static/#/Home?_finance_product=ZLC&flag=ZXZ087_A000001_W0001");
                    goActivity(CaifuActivity.class, bundle);
                }else if(cfAD.data.get(position).getId().equals("7")){
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    goActivity(CaifuActivity.class, bundle);
                }else if(cfAD.data.get(position).getId().equals("8")){
                    Bundle bundle = new Bundle();
                    if (Welvenix.APP.logined) {
                        bundle.putString("url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=goldSpecial&broker=1003&inplusId=" + uuidStr);
                        goActivity(Browser.class, bundle);
                    } else {
                        goActivity(Login.class);
                    }
                }else if(cfAD.data.get(position).getId().equals("10")){
                    if (Welvenix.APP.logined) {
                        // This only starts the token request; the browser screen opens later, from
                        // the loadFuMin callback, and only if the reply status is "1".
                        loadFuMin();
                    } else {
                        goActivity(Login.class);
                    }
                }

            }
        });
        cfAD = new CaifuGridAdapter(this);
        //第二个是只有图的gridView
        myGV2 = (GridView) findViewById(R.id.goldjicun_at_gv2);
        myGV2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The image-only grid handles ids 3, 5, 8, 1 and 2. Its id 8 builds a URL with a
                // different path value from the one the first grid uses for id 8.
                if(cfAD2.data.get(position).getId().equals("3")){
                    if (Welvenix.APP.logined) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "3");
                        goActivity(BrowserZYXJ.class, bundle);
                    } else {
                        goActivity(Login.class);
                    }
                }else if(cfAD2.data.get(position).getId().equals("5")){
                    goActivity(XinwangActivity.class);
                }else if(cfAD2.data.get(position).getId().equals("8")){
                    if (Welvenix.APP.logined) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=whathq&broker=1003&inplusId=" + uuidStr);
                        goActivity(Browser.class, bundle);
                    } else {
                        goActivity(Login.class);
                    }
                }else if(cfAD2.data.get(position).getId().equals("1")){
                    goActivity(CaifuActivity.class);
                }else if(cfAD2.data.get(position).getId().equals("2")){
                    goActivity(CaifuActivity.class);
                }
            }
        });
        cfAD2 = new CaifuGrid2Adapter(this);
        myWV = (WebView) findViewById(R.id.goldjicun_at_wv);
        // JavaScript and DOM storage are on for the loaded page. The wide viewport together with
        // overview mode fits the page to the view width, and a transparent background lets the
        // layout behind show through.
        myWV.getSettings().setJavaScriptEnabled(true);
        myWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        myWV.getSettings().setDomStorageEnabled(true);
        myWV.getSettings().setAllowFileAccess(true);
        myWV.getSettings().setUseWideViewPort(true);
        myWV.getSettings().setLoadWithOverviewMode(true);
        myWV.setHorizontalScrollBarEnabled(false);//禁止水平滚动
        myWV.setVerticalScrollBarEnabled(false);//禁止垂直滚动
        myWV.setBackgroundColor(Color.argb(0, 0, 0, 0));//设置webview透明
        myWV.setWebViewClient(new WebViewClient() {
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//跳转页面
                return false; // 返回 false
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

        });
        // The first page is always requested with "none" as the id, because uuidStr has not been
        // fetched yet.
        myWV.loadUrl("https://yl2.jnlc.com?clientId=YOUR_CLIENT_ID&path=infoList&broker=1003&inplusId=none");//加载url
        // Called last so that both adapters exist before the callback assigns data to them.
        loadXianShi();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back simply finishes the screen. The other cases open the about page in Browser or
            // the version screen.
            case R.id.include_title_back:
                finish();
                break;
            case R.id.about_us:
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.goldshop.example/api/Aboutus/Aboutaboutus");
                goActivity(Browser.class, bundle);
                break;
            case R.id.about_version_introduce:
                goActivity(VersionIntroduce.class);
                break;
        }
    }

    //两个GridView加载数据
    private void loadXianShi() {
        // Sends where=8. A reply with status "1" is read as data.data holding two arrays: the
        // first fills the image-and-text grid, the second the image-only grid. Only items with
        // ifshow "1" become cells, so 5 items of which 3 are shown give 3 cells.
        if ((Utils.CheckNetwork())) {
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("where", "8"));
            fragHttpClient.Config("get", "https://www.goldshop.example/api/account/hzinfo", nvps, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object retinfo) {
                    if (err == null) {
                        if (retinfo != null) {
                            try {
                                JSONObject jo = new JSONObject((String) retinfo);
                                // A status other than "1" leaves the grids as they are, and JSON
                                // errors are only printed.
                                if (jo.optString("status", "").equals("1")) {
                                    JSONObject hzinfo = jo.optJSONObject("data");
                                    JSONArray data1 = hzinfo.optJSONArray("data");
                                    JSONArray  CheShi = data1.getJSONArray(0);
                                    JSONArray  CheShi2 = data1.getJSONArray(1);

                                    //图和文字
                                    ArrayList<XianYingInfo> temp = new ArrayList<>();
                                    for (int i = 0; i < CheShi.length(); i++) {
                                        if (CheShi.optJSONObject(i).optString("ifshow").equals("1")) {
                                            JSONObject item = CheShi.optJSONObject(i);
                                            XianYingInfo h = new XianYingInfo();
                                            h.setId(item.optString("id"));
                                            h.setName(item.optString("name"));
                                            h.setUrl(item.optString("img"));
                                            temp.add(h);
                                        }

                                    }
                                    cfAD.data=temp;
                                    myGV.setAdapter(cfAD);
                                    // Called after setAdapter so the grid already holds the new
                                    // items when its height is adjusted.
                                    Utils.setListViewHeightBasedOnChildren(myGV);
                                    //只有图片
                                    ArrayList<XianYingInfo> temp2 = new ArrayList<>();
                                    for (int i = 0; i < CheShi2.length(); i++) {
                                        if(CheShi2.optJSONObject(i).optString("ifshow").equals("1")){
                                            JSONObject item = CheShi2.optJSONObject(i);
                                            XianYingInfo h = new XianYingInfo();
                                            h.setId(item.optString("id"));
                                            h.setUrl(item.optString("img"));
                                            temp2.add(h);
                                        }
                                    }
                                    cfAD2.data=temp2;
                                    myGV2.setAdapter(cfAD2);
                                    Utils.setListViewHeightBasedOnChildren(myGV2);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Maps the client's error to a toast: timeout, data-fetch failure, or a
                        // generic system error.
                        int errTips = (err == fragHttpClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                : (err == fragHttpClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : R.string.dialog_system_error_content;
                        Utils.ShowToast(GoldJicunAT.this, errTips);
                    }
                }
            }).start();
        } else {
            // Without a network no request is made and only a toast is shown.
            Utils.ShowToast(GoldJicunAT.this, R.string.dialog_network_check_content);
        }
    }

    //富民接口
    private void loadFuMin() {
        // Sends a GET with no parameters. On status "1" it builds the browser URL from the reply's
        // token, appId and siteId plus the current uuidStr; any other status does nothing.
        if ((Utils.CheckNetwork())) {
            fragHttpClient.Config("get", "https://www.goldshop.example/api/Fumin/Gettoken", null, false);
            new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object retinfo) {
                    if (err == null) {
                        if (retinfo != null) {
                            try {
                                JSONObject jo = new JSONObject((String) retinfo);
                                if (jo.optString("status", "").equals("1")) {
                                    String token = jo.optString("token");
                                    String appid = jo.optString("appId");
                                    String siteId = jo.optString("siteId");
                                    Bundle b = new Bundle();
                                    b.putString("url", "https://opensandbox.fbank.com/pm2/caifu/?appKey=ak&siteKey=sk&isThirdPart=true&initialToken=" + token + "&appId=" + appid + "&siteId=" + siteId + "&userId=" + uuidStr + "&merchantNo=YOUR_MERCHANT_NO");
                                    goActivity(BrowserFumin.class, b);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int errTips = (err == fragHttpClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                : (err == fragHttpClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : R.string.dialog_system_error_content;
                        Utils.ShowToast(GoldJicunAT.this, errTips);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }

    }

    private void loadUuidStr() {
        if ((Utils.CheckNetwork())) {
            List<NameValuePair> nvps = new ArrayList<>();
            // Uses its own client, so this request does not change the configuration of the shared
            // static client.
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/account/Getuuid", null, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object retinfo) {
                    // Any exception while parsing the reply is printed, and uuidStr keeps its
                    // previous value.
                    if (err == null) {
                        try {
                            JSONObject jo = new JSONObject((String) retinfo);
                            if (jo.optString("status").equals("1")) {

                                uuidStr = jo.optString("uuid");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Same error-to-toast mapping as the other requests, but checked against
                        // this method's own client.
                        int errTips = (err == httpClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                : (err == httpClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : R.string.dialog_system_error_content;
                        Utils.ShowToast(GoldJicunAT.this, errTips);
                    }
                }
            }).start();
        }
    }


}
