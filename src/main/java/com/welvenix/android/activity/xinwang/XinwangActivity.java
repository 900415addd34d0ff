/*
 * Lists bank products and sends the user, on tapping a product or the account row, to login,
 * identity verification, account opening or a bank web page, depending on the state known so far.
 * The product list is fetched once at creation; each resume with a logged-in user runs a chain in
 * which getUuid fetches the user id, getIsKaihu then reads the account status, and only an
 * unopened account leads on to getIsShiming. The chain fills uuidStr and isKaihuStr, which the
 * click handlers read, so a tap before it finishes sees an empty id and the not-opened state.
 */
package com.welvenix.android.activity.xinwang;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.AuthenticateIDCard;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.XinwangBrowser;
import com.welvenix.android.adapter.XinWangProListAdapter;
import com.welvenix.android.bean.XinwangProInfo;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XinwangActivity extends BaseActivity {
    private ListView xinWangLv;

    /**
     * Product rows in list order; null until the list request succeeds.
     */
    private ArrayList<XinwangProInfo> xinAL;

    private String [] proArray = {"D014001002003001",
            "D014001002003006","D014001002003002","D014001002003003"};

    private XinWangProListAdapter xwAdp;

    private View kefuV;//信网客服电话

    /**
     * Empty until getUuid succeeds; then sent to the bank page as cpOpenId and to the product page
     * as the "uuid" extra.
     */
    private String uuidStr = "";

    private RelativeLayout kaihuRL;//开户
    private TextView kaitongTV;//请先开通信网账户
    private TextView weikaihuTV;//未开户

    /**
     * Starts at "0"; getIsKaihu sets it to "1" when the reported account status is anything other
     * than UN_OPEN, which switches both click handlers from account opening to the browser.
     */
    private String isKaihuStr = "0";//"0未开户","1已开户";
    private RelativeLayout layoutLoading;// 开户Loading

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinwang);
        final Button titleBack = (Button) this.findViewById(R.id.include_title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        kefuV = findViewById(R.id.at_xinwang_kefu_v);
        kefuV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the dialog places the call; the second callback makes cancelling do
                // nothing.
                Utils.Dialog(XinwangActivity.this,R.string.about_service_telephone_tip_text, R.string.xinwang_service_telephone_number_text, new Utils.Callback(){
                    public void callFinished(){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getString(R.string.xinwang_service_telephone_number_text)));
                        // ACTION_CALL dials without a further prompt and needs CALL_PHONE at
                        // runtime; when it is missing, the permission is requested and this tap
                        // ends, so the user must confirm the dialog again after granting it.
                        if (ActivityCompat.checkSelfPermission(XinwangActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(XinwangActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        ActivityCompat.requestPermissions(XinwangActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        startActivity(intent);
                    }
                }, new Utils.Callback(){
                    public void callFinished(){}
                }, null);
            }
        });

        TextView titleText = (TextView) this.findViewById(R.id.include_title_text);
        titleText.setText("新网银行");

        xinWangLv = (ListView) findViewById(R.id.xinwang_at_lv);
        weikaihuTV = (TextView) findViewById(R.id.xinwang_at_weikaitong_tv);
        kaitongTV = (TextView) findViewById(R.id.xinwang_at_kaitong_tv);
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

        // The checks run in a fixed order: login, then identity verification, then account state,
        // so only a logged-in, verified user with an opened account reaches the product page.
        // position indexes xinAL, which is filled in the same step that sets the adapter, so rows
        // exist only once it is non-null.
        xinWangLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Welvenix.APP.logined) {//登录
                    if (Welvenix.APP.isAuther()) {//是否实名
                        if (isKaihuStr.equals("0")){//开户状态（1有账户，0无账户）
                            // An unopened account goes to account opening whichever product was
                            // tapped.
                            goActivity(XinwangKaiHuActivity.class);
                        }else {
                            Intent intent = new Intent(XinwangActivity.this,
                                    XinwangBrowser.class);
                            // The product id goes both into the page path and into the "productID"
                            // extra, with the product's term in days and interest rate passed
                            // alongside.
                            intent.putExtra("url", "https://www.shop.example/api/xinwangbank/product/id/"+xinAL.get(position).getIdStr());
                            intent.putExtra("uuid", uuidStr);
                            intent.putExtra("productID", xinAL.get(position).getIdStr());
                            intent.putExtra("tian", xinAL.get(position).getHowday());
                            intent.putExtra("lv", xinAL.get(position).getInterestrate());
                            startActivity(intent);
                        }
                    } else {//实名
                        goActivity(AuthenticateIDCard.class);
                    }
                } else {//登录
                    goActivity(Login.class);
                }
            }
        });

        kaihuRL = (RelativeLayout) findViewById(R.id.at_xinwang_kaihu_rl);
        // Same gating as a product tap, but an opened account leads to the bank's own account
        // page, identified by uuidStr in the query.
        kaihuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Welvenix.APP.logined) {//登录
                    if (Welvenix.APP.isAuther()) {//是否实名
                        /**
                         *  判断是否开过户
                         * 开户状态（1有账户，0无账户）
                         */
                        if (isKaihuStr.equals("0")){//开户状态
                            goActivity(XinwangKaiHuActivity.class);
                        }else {//查看账户
                            Intent intent = new Intent(XinwangActivity.this, XinwangBrowser.class);
                            // uuidStr is appended as is; before getUuid succeeds it is empty, so
                            // the query ends with an empty cpOpenId.
                            intent.putExtra("url","https://openaf.xwbank.com/sxc/index.html?appID=YOUR_APP_ID&pageType=02&cpOpenId="+uuidStr);
                            startActivity(intent);
                        }
                    } else {//实名页面
                        goActivity(AuthenticateIDCard.class);
                    }
                } else {//登录
                    goActivity(Login.class);
                }
            }
        });
        // Runs only here, so the product list is not refreshed on resume, unlike the account
        // state.
        getXinWangList();
    }

    /**
     * Runs on every resume while logged in, so coming back from login, verification or account
     * opening refreshes the uuid and account state. The loading view shown by getUuid is hidden in
     * getIsKaihu's callback, or in getUuid's own callback when the uuid request fails.
     */
    protected void onResume(){
        super.onResume();
        // Without login nothing is fetched, so uuidStr and isKaihuStr keep their current values.
        if (Welvenix.APP.logined) { //登录
            getUuid();
            isKaihuStr.equals(1);
        }
    }

    /**
     * 获取产品列表
     */
    private void getXinWangList() {
        // Each lookup builds its own client, so this request shares no client state with the uuid
        // chain started from onResume.
        if (Utils.CheckNetwork()) {
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            ArrayList<String> fields = new ArrayList<String>();

            httpClient.Config("get", "https://www.shop.example/api/xinw",null, false);
            SinhaPipeMethod uPM = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object obj) {
                    if (err == null) {
                        if (obj != null) {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(obj.toString());
                                String status = jo.optString("status");
                                // On success the rows are parsed from the whole response and a
                                // fresh adapter replaces any earlier one; any other status shows
                                // the server's errormsg in a dialog.
                                if (status.equals("1")) {//成功
                                    xinAL = XinwangProInfo.getXinwangProList(jo);
                                    xwAdp = new XinWangProListAdapter(xinAL, XinwangActivity.this);
                                    xinWangLv.setAdapter(xwAdp);
                                } else {
                                    String errormsg = jo.optString("errormsg");
                                    Utils.Dialog(XinwangActivity.this, getString(R.string.Maijin_tip), errormsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The error string is compared by reference with the client's constants:
                        // ERR_TIME_OUT selects the timeout text, ERR_GET_ERR the data-fetch text,
                        // and anything else the generic system error.
                        int showText;
                        showText = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        showText = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : showText;
                        Utils.ShowToast(XinwangActivity.this, showText);
                    }
                }
            });
            uPM.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 是否实名
     */
    private void getIsShiming() {
        // Called only from getIsKaihu when the account is UN_OPEN. A status of "1" produces
        // nothing visible; any other status surfaces the server's errormsg as a long toast.
        if (Utils.CheckNetwork()) {
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            ArrayList<String> fields = new ArrayList<String>();

            httpClient.Config("get", "https://www.shop.example/api/xinw/Realname",null, false);
            SinhaPipeMethod uPM = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object obj) {
                    if (err == null) {
                        if (obj != null) {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(obj.toString());
                                String status = jo.optString("status");
                                if (!status.equals("1")) {//失败
                                    String errormsg = jo.optString("errormsg");
                                    Toast.makeText(XinwangActivity.this, errormsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int showText;
                        showText = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        showText = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : showText;
                        Utils.ShowToast(XinwangActivity.this, showText);
                    }
                }
            });
            uPM.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 是否开户
     */
    private void getIsKaihu() {
        // Reached only from getUuid's success path, after uuidStr has been set.
        if (Utils.CheckNetwork()) {
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            ArrayList<String> fields = new ArrayList<String>();

            httpClient.Config("get", "https://www.shop.example/api/xinw/QueryAccountStatus",null, false);
            SinhaPipeMethod uPM = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object obj) {
                    if (err == null) {
                        if (obj != null) {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(obj.toString());
                                String status = jo.optString("status");
                                if (status.equals("1")) {//成功
                                    // The account state is read from data.status: UN_OPEN leaves
                                    // the views and isKaihuStr as they are and goes on to the
                                    // verification check, while any other value marks the account
                                    // as opened and relabels the row to view it.
                                    JSONObject dataJO = jo.optJSONObject("data");
                                    String kaiHuStr = dataJO.optString("status");
                                    if (kaiHuStr.equals("UN_OPEN")){  //未开户
                                        getIsShiming();
                                    }else {//已开户查看账户
                                        weikaihuTV.setVisibility(View.GONE);
                                        kaitongTV.setText("查看账户");
                                        isKaihuStr = "1";
                                    }
                                } else {
                                    String errormsg = jo.optString("errormsg");
                                    // A failed status shows errormsg in a dialog and leaves
                                    // isKaihuStr unchanged.
                                    Utils.Dialog(XinwangActivity.this, getString(R.string.Maijin_tip), errormsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int showText;
                        showText = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        showText = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : showText;
                        Utils.ShowToast(XinwangActivity.this, showText);
                    }
                    // Runs after every outcome of this request, closing the loading view that
                    // getUuid opened.
                    Utils.animView(layoutLoading,false);
                }
            });
            uPM.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 获取uuid
     */
    private void getUuid() {
        // The loading view is shown only when a request is actually made; without a network just
        // the toast appears.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading,true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            ArrayList<String> fields = new ArrayList<String>();

            httpClient.Config("get", "https://www.shop.example/api/account/Getuuid", null, false);
            SinhaPipeMethod uPM = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object obj) {
                    if (err == null) {
                        if (obj != null) {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(obj.toString());
                                String status = jo.optString("status");
                                if (status.equals("1")) {//成功
                                    // Stored before the account check starts, so the account row
                                    // and product taps can use it once the state arrives.
                                    uuidStr = jo.optString("uuid");
                                    /**
                                     * 是否开户
                                     */
                                    getIsKaihu();
                                } else {
                                    String errormsg = jo.optString("errormsg");
                                    Utils.Dialog(XinwangActivity.this, getString(R.string.Maijin_tip), errormsg);
                                    // The chain stops on this failure path, so the loading view is
                                    // hidden here rather than in getIsKaihu.
                                    Utils.animView(layoutLoading,false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed response also ends the chain, so the loading view is
                                // hidden here too.
                                Utils.animView(layoutLoading,false);
                            }
                        }
                    } else {
                        int showText;
                        showText = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        showText = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : showText;
                        Utils.ShowToast(XinwangActivity.this, showText);
                        // A network or server error ends the chain as well, so the loading view is
                        // closed here.
                        Utils.animView(layoutLoading,false);
                    }
                }
            });
            uPM.start();
        } else {
            // No loading view was shown on this path, so none needs hiding.
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
}
