/*
 * Shows a five-tab transaction history in one AutoListView, where each tab fetches pages of JSON
 * from its own endpoint and feeds its own adapter. dianji(tab) is the one entry for switching
 * tabs: it restyles the tab row, records the tab in dianJi, resets page to 1, installs a fresh
 * adapter and asks that tab's loader for the first page. onRefresh reruns dianji, and onLoad bumps
 * page and calls the same loader so it appends. Each response callback first compares dianJi with
 * its own tab, so a reply that lands after the user switched tabs is dropped. A Handler published
 * through Welvenix opens detail screens from posted messages.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.AllOrderMaijin3Adapter;
import com.welvenix.android.adapter.MyBillAdapter;
import com.welvenix.android.adapter.ParentAdapter;
import com.welvenix.android.adapter.YueAdapter;
import com.welvenix.android.bean.ParentOrder;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both AutoListView callbacks, so pull-to-refresh and load-more both come back to this
 * activity and are routed by the current value of dianJi.
 */
public class YueHistory extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private LinearLayout topLL;
    private TextView title, titleRight, norecordTV, mai3jinTV, mai4jinTV, shangchengTV, jiekuangTV, tixianTV;
    private Button back;
    private RelativeLayout layoutLoading, layoutLoading2;
    /**
     * Rows held for each tab: jsArray1 for tab 1, jsArray2 for tab 2, jsArray4 for tab 4 and
     * jsArray5 for tab 5. A first page replaces the array and later pages append to it. An array
     * survives tab switches until its tab's next first-page reply arrives.
     */
    private JSONArray jsArray1, jsArray2, jsArray3, jsArray4, jsArray5;
    private View topView, line10, redblow1, redblow2, redblow3, redblow4, redblow5;
    private AutoListView orderTotalLV;
    private ParentAdapter designerAdapter;
    /**
     * Current page, shared by all tabs. dianji resets it to 1 and onLoad increments it. Tabs 2 to
     * 5 send this field as the request parameter, while their own argument decides whether rows
     * are replaced or appended.
     */
    private int page = 1;
    private Context myContext;
    /**
     * Rows for tab 3, shared with each ParentAdapter built in dianji. The list is cleared only
     * when a page-1 reply for tab 3 arrives, so old rows stay visible until then.
     */
    private ArrayList<ParentOrder> designerLists = new ArrayList<ParentOrder>();
    private AllOrderMaijin3Adapter maijin3Adapter;
    private MyBillAdapter adapter;
    private YueAdapter tixianAdapter;
    private RelativeLayout tixianRL;
    /**
     * Selected tab, from 1 to 5. It starts at 5, and every loader callback compares it with its
     * own tab before touching the list.
     */
    private int dianJi = 5;
    /**
     * The same instance is stored in Welvenix.designerRecordHandler so other code can post to this
     * screen; onDestroy passes it back to Welvenix.
     */
    private Handler designerRecordHandler;

    /**
     * The layout must be set before initUI, which looks up every view by id and at once starts the
     * first tab's request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_ordertotal);
        initUI();
    }

    /**
     * Counterpart to the assignment at the end of initUI. It passes the shared handler field and
     * this screen's own handler to Welvenix.release, then stores what that call returns back in
     * the shared field.
     */
    @Override
    protected void onDestroy() {
        Welvenix.designerRecordHandler = Welvenix.release(Welvenix.designerRecordHandler, designerRecordHandler);
        super.onDestroy();
    }

    /**
     * Resolves views, wires listeners, picks the starting tab from the launching intent and then
     * creates the message handler. The tab is chosen before the handler exists, so the first
     * request is already started when the handler is assigned.
     */
    private void initUI() {
        topView = findViewById(R.id.act_ordertotal_top_v);
        topView.setVisibility(View.GONE);
        topLL = (LinearLayout) findViewById(R.id.act_ordertotal_top4);
        topLL.setVisibility(View.GONE);

        norecordTV = (TextView) findViewById(R.id.act_ordertotal_norecord_tv);
        myContext = this;

        line10 = (View) findViewById(R.id.at_ordertotal_line10);
        orderTotalLV = (AutoListView) findViewById(R.id.act_ordertotal_lv);
        orderTotalLV.setOnRefreshListener(this);
        orderTotalLV.setOnLoadListener(this);
        // Initial adapter only; dianji replaces it with a new instance whenever tab 1 or 2 is
        // chosen.
        maijin3Adapter = new AllOrderMaijin3Adapter(this, 1);

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        layoutLoading2 = (RelativeLayout) findViewById(R.id.loading2);
        back = (Button) findViewById(R.id.include_title_back);
        // The back button and the tab-5 row both report to onClick, which this activity overrides
        // and switches on view id.
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("交易记录");
        titleRight = (TextView) findViewById(R.id.include_title_right);
        titleRight.setVisibility(View.GONE);

        mai3jinTV = (TextView) findViewById(R.id.act_ordertotal_mj_tv);
        mai4jinTV = (TextView) findViewById(R.id.act_ordertotal_mj_tv2);
        shangchengTV = (TextView) findViewById(R.id.act_ordertotal_sc_tv3);
        jiekuangTV = (TextView) findViewById(R.id.act_ordertotal_jk_tv4);

        tixianTV = (TextView) findViewById(R.id.act_ordertotal_tixian_tv5);
        tixianRL = (RelativeLayout) findViewById(R.id.act_ordertotal_tixian_rl5);
        tixianRL.setOnClickListener(this);

        redblow1 = (View) findViewById(R.id.act_ordertotal_redbelow_v);
        redblow2 = (View) findViewById(R.id.act_ordertotal_redbelow_v2);
        redblow3 = (View) findViewById(R.id.act_ordertotal_redbelow_v3);
        redblow4 = (View) findViewById(R.id.act_ordertotal_redbelow_v4);
        redblow5 = (View) findViewById(R.id.act_ordertotal_redbelow_v5);

        // Maps the "choose" extra to a starting tab: "22" gives 2, "33" gives 3 and "44" gives 4.
        // "55", any other value, a missing extra or no extras at all start on tab 5, so tab 1
        // cannot be chosen this way.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.getString("choose") != null) {
                if ("22".equals(b.getString("choose"))) {
                    dianji(2);
                } else if ("33".equals(b.getString("choose"))) {
                    dianji(3);
                } else if ("44".equals(b.getString("choose"))) {
                    dianji(4);
                } else if ("55".equals(b.getString("choose"))) {
                    dianji(5);
                } else {
                    dianji(5);
                }
            } else {
                dianji(5);
            }
        } else {
            dianji(5);
        }

        // One statement assigns the same Handler to the shared static field and to this screen's
        // field, so both refer to one instance.
        Welvenix.designerRecordHandler = designerRecordHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // obj is turned into text before the switch, so every message posted here,
                // including what 99, needs a non-null obj.
                String para = msg.obj.toString();
                switch (msg.what) {
                    case 5:// 点击选定
                        Bundle b ;

                        // The last character of the text is a type flag and the rest is the id.
                        // For "1232" the type is "2" and the id is "123", which opens
                        // WithdrawRecordsDetails with oid "123". For "4561" the type "1" opens
                        // OrderDetails with order_id "456".
                        String type=para.substring(para.length()-1,para.length());
                        String id=para.substring(0,para.length()-1);
                        if ("2".equals(type)){
                            b = new Bundle();
                            b.putString("oid", id);
                            goActivity(WithdrawRecordsDetails.class, b);
                        }else{
                            b=new Bundle();
                            b.putString("order_id",id);
                            goActivity(OrderDetails.class,b);
                        }

                        break;
                    case 99:
                        goActivity(AuthenticateIDCard.class);// 实名认证
                        break;
                }
            }
        };
    }

    /**
     * Resets all five labels to the normal colour and hides all five underline views, then
     * highlights only the chosen tab. Each call builds a new adapter, and the loader then fills it
     * with page 1. A tab value outside 1 to 5 leaves every tab unhighlighted and starts no
     * request.
     */
    private void dianji(int tab) {
        mai3jinTV.setTextColor(myContext.getResources().getColor(R.color.text_normal));
        mai4jinTV.setTextColor(myContext.getResources().getColor(R.color.text_normal));
        shangchengTV.setTextColor(myContext.getResources().getColor(R.color.text_normal));
        jiekuangTV.setTextColor(myContext.getResources().getColor(R.color.text_normal));
        tixianTV.setTextColor(myContext.getResources().getColor(R.color.text_normal));

        redblow1.setVisibility(View.GONE);
        redblow2.setVisibility(View.GONE);
        redblow3.setVisibility(View.GONE);
        redblow4.setVisibility(View.GONE);
        redblow5.setVisibility(View.GONE);
        dianJi = tab;
        // Resetting here matters because loaders for tabs 2 to 5 read this field, not their
        // argument, to decide which page to request.
        page = 1;

        if (1 == dianJi) {
            redblow1.setVisibility(View.VISIBLE);
            line10.setVisibility(View.GONE);
            maijin3Adapter = new AllOrderMaijin3Adapter(myContext, 1);
            orderTotalLV.setAdapter(maijin3Adapter);
            mai3jinTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            maiJin3(1);
        } else if (2 == dianJi) {
            redblow2.setVisibility(View.VISIBLE);
            mai4jinTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            line10.setVisibility(View.GONE);
            // Tab 2 reuses the tab 1 adapter class, with mode 2 instead of 1.
            maijin3Adapter = new AllOrderMaijin3Adapter(myContext, 2);
            orderTotalLV.setAdapter(maijin3Adapter);
            loadGoldOrderList(1);
        } else if (3 == dianJi) {
            redblow3.setVisibility(View.VISIBLE);
            shangchengTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            line10.setVisibility(View.GONE);
            // Tab 3 binds designerLists, which still holds rows from the last tab 3 load until the
            // page-1 reply clears it.
            designerAdapter = new ParentAdapter(designerLists, myContext);
            orderTotalLV.setAdapter(designerAdapter);
            loadOrder(1);
        } else if (4 == dianJi) {
            redblow4.setVisibility(View.VISIBLE);
            jiekuangTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            line10.setVisibility(View.GONE);
            adapter = new MyBillAdapter(myContext);
            orderTotalLV.setAdapter(adapter);
            loadBills(1);
        } else if (5 == dianJi) {
            redblow5.setVisibility(View.VISIBLE);
            tixianTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            line10.setVisibility(View.GONE);
            tixianAdapter = new YueAdapter(myContext);
            orderTotalLV.setAdapter(tixianAdapter);
            tixianList(1);
        }
    }

    // 卖金单
    private void maiJin3(final int page) {
        // Loads tab 1 rows from Orderall and sends the argument page as parameter p. The loading
        // overlay is shown here and hidden as soon as the callback starts, before the tab check,
        // so it also clears when the reply is discarded.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p", page + ""));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.vendor.example/api/account/Orderall/", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                @SuppressWarnings("deprecation")
                public void CallFinished(String error, Object result) {
                    Utils.animView(layoutLoading, false);
                    // Without this check, a tab 1 reply arriving after the user picked another tab
                    // would write tab 1 rows into that tab's adapter.
                    if (dianJi != 1) {
                        return;
                    }
                    if (error == null) {
                        if (result != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result.toString());
                                if (jsonObject.optString("status").equals("100200")) {
                                    // An absent or non-array "data" counts as empty. Only a
                                    // non-empty array reaches the replace-or-append branch.
                                    if (jsonObject.optJSONArray("data") == null || (jsonObject.optJSONArray("data").length() <= 0)) {
                                        // Result size 0 is reported for an empty page even when
                                        // earlier rows are still displayed. The no-record view
                                        // checks the field, not the argument, so it only appears
                                        // while the list is on its first page.
                                        orderTotalLV.setResultSize(0);
                                        if (YueHistory.this.page == 1) {
                                            norecordTV.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // The argument page decides replace-or-append. Page 1,
                                        // or the first page that brings rows, replaces jsArray1
                                        // with the response array. Later pages append each item
                                        // into the array already held.
                                        if (page == 1 || jsArray1 == null) {
                                            jsArray1 = jsonObject.optJSONArray("data");
                                        } else {
                                            for (int i = 0; i < jsonObject.optJSONArray("data").length(); i++) {
                                                jsArray1.put(jsonObject.optJSONArray("data").get(i));
                                            }
                                        }
                                        maijin3Adapter.datas = jsArray1;
                                        maijin3Adapter.notifyDataSetChanged();
                                        orderTotalLV.setResultSize(jsArray1.length());
                                        norecordTV.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Any status other than 100200 is handled exactly like
                                    // success: the data array, if present, is still shown.
                                    if (jsonObject.optJSONArray("data") == null || (jsonObject.optJSONArray("data").length() <= 0)) {
                                        orderTotalLV.setResultSize(0);
                                        if (YueHistory.this.page == 1) {
                                            norecordTV.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (page == 1 || jsArray1 == null) {
                                            jsArray1 = jsonObject.optJSONArray("data");
                                        } else {
                                            for (int i = 0; i < jsonObject.optJSONArray("data").length(); i++) {
                                                jsArray1.put(jsonObject.optJSONArray("data").get(i));
                                            }
                                        }
                                        maijin3Adapter.datas = jsArray1;
                                        maijin3Adapter.notifyDataSetChanged();
                                        orderTotalLV.setResultSize(jsArray1.length());
                                        norecordTV.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // error picks the toast text. The timeout constant gives the timeout
                        // message, the get-error constant gives the data-fetch message, and any
                        // other error gives the system-error message. The second assignment
                        // overrides the first only in the get-error case.
                        int ERROR_MESSAGE;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERROR_MESSAGE;
                        Utils.ShowToast(myContext, ERROR_MESSAGE);
                    }
                }
            }).start();
        } else {
            // With no network, only a toast is shown and no request starts.
            Utils.ShowToast(myContext, R.string.dialog_network_check_content);
        }
        // Runs on every path, including the no-network one, right after the request is handed to
        // SinhaPipeMethod.start. As a result, the list's refresh and load-more states are ended at
        // dispatch rather than in the callback.
        stopLoading();
    }

    /**
     * Tab 2 loader against Repo. Success is status "1" and rows come under "datas". The request
     * sends the page field as parameter "page", while the argument only decides replace or append.
     * For any other status the server's errormsg is toasted and the list is left as it was.
     */
    private void loadGoldOrderList(final int page) {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("page", String.valueOf(this.page)));

            httpClient.Config("get", "https://www.vendor.example/api/account/Repo/", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                JSONObject jsonObject;

                @Override
                public void CallFinished(String error, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (dianJi != 2) {
                        return;
                    }
                    if (error == null) {
                        try {
                            // A body that is not a JSON object raises JSONException, which is only
                            // printed, so the list keeps its current rows.
                            jsonObject = new JSONObject(result.toString());
                            if (jsonObject.optString("status").equals("1")) {
                                if (jsonObject.optJSONArray("datas") == null || (jsonObject.optJSONArray("datas").length() <= 0)) {
                                    if (YueHistory.this.page == 1) {
                                        norecordTV.setVisibility(View.VISIBLE);
                                    }
                                    orderTotalLV.setResultSize(0);
                                } else {
                                    // Replaces on the first page or when tab 2 has never held
                                    // rows; otherwise each new item is appended to jsArray2. For
                                    // example, pages of 10 and 6 rows leave jsArray2 with 16 items
                                    // and a result size of 16.
                                    if (page == 1 || jsArray2 == null) {
                                        jsArray2 = jsonObject.optJSONArray("datas");
                                    } else {
                                        for (int i = 0; i < jsonObject.optJSONArray("datas").length(); i++) {
                                            jsArray2.put(jsonObject.optJSONArray("datas").get(i));
                                        }
                                    }
                                    maijin3Adapter.datas = jsArray2;
                                    maijin3Adapter.notifyDataSetChanged();
                                    orderTotalLV.setResultSize(jsArray2.length());
                                    norecordTV.setVisibility(View.GONE);
                                }
                            } else {
                                Utils.ShowToast(myContext, jsonObject.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int ERROR_MESSAGE;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERROR_MESSAGE;
                        Utils.ShowToast(myContext, ERROR_MESSAGE);
                    }
                }

            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
        stopLoading();
    }

    // 商城订单
    private void loadOrder(final int page) {
        // Tab 3 loader against Orderlist. Rows come from data.datas and become ParentOrder objects
        // appended to designerLists, which the ParentAdapter renders. A status other than 100200
        // shows a dialog with the server's message and reports result size 0.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p", String.valueOf(this.page)));
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.vendor.example/api/account/Orderlist/", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                JSONObject jsonObject;

                @Override
                public void CallFinished(String error, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (dianJi != 3) {
                        return;
                    }
                    if (error == null) {
                        try {
                            jsonObject = new JSONObject(result.toString());
                            if (jsonObject.optString("status", "").equals("100200")) {
                                JSONArray array = jsonObject.optJSONObject("data").optJSONArray("datas");
                                // Cleared only when the reply arrives, so the previous rows stay
                                // on screen while page 1 loads.
                                if (page == 1) {
                                    designerLists.clear();
                                }

                                // The empty check only toggles the no-record view; the loop and
                                // the result-size update below still run and report the total size
                                // of designerLists.
                                if (array.length() == 0) {
                                    if (YueHistory.this.page == 1) {
                                        norecordTV.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    norecordTV.setVisibility(View.GONE);
                                }

                                for (int i = 0; i < array.length(); i++) {
                                    array.optJSONObject(i).optString("payid");
                                    JSONObject object = array.getJSONObject(i);
                                    // Each field is read with optString, so a missing key becomes
                                    // an empty string rather than an exception.
                                    String payid = object.optString("payid"), order_id = object.optString("order_id"), status = object.optString("status"), goodnum = object
                                            .optString("goodnum");
                                    String pay_num = object.optString("pay_num");
                                    JSONArray array2 = new JSONArray();
                                    array2.put(object.optString("goods"));
                                    String goods = object.optString("goods"), ifrealname = object.optString("ifrealname");
                                    String deliverytime = object.optString("deliverytime");
                                    object.optString("tidname");

                                    String types = object.optString("types");
                                    ParentOrder parentOrder;

                                    // types "1" is keyed by order_id, others by payid
                                    if (types.equals("1")) {
                                        parentOrder = new ParentOrder(status, goodnum, pay_num, order_id, goods, ifrealname, deliverytime, types);
                                    } else {
                                        parentOrder = new ParentOrder(status, goodnum, pay_num, payid, goods, ifrealname, deliverytime, types);
                                    }
                                    designerLists.add(parentOrder);

                                }
                                designerAdapter.notifyDataSetChanged();
                                orderTotalLV.setResultSize(designerLists.size());
                            } else {
                                String jsons = jsonObject.optString("message");
                                Utils.Dialog(myContext, getString(R.string.dialog_tip), jsons);
                                orderTotalLV.setResultSize(0);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Besides the toast, this tab's error path also reports size 0 and ends
                        // the list's loading states inside the callback.
                        int ERROR_MESSAGE;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERROR_MESSAGE;
                        Utils.ShowToast(myContext, ERROR_MESSAGE);
                        orderTotalLV.setResultSize(0);
                        stopLoading();
                    }

                }
            }).start();
        } else {
            Utils.ShowToast(myContext, R.string.dialog_network_check_content);
        }
        stopLoading();
    }

    // 借款
    private void loadBills(final int page) {
        // Tab 4 loader against Borrowingbuylist2. It reads rows from borrowing_list into jsArray4
        // for MyBillAdapter, using the same replace-on-first-page and append-later rule as tab 2.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p", String.valueOf(this.page)));
            httpClient.Config("get", "https://www.vendor.example/api/Borrowing/Borrowingbuylist2", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                JSONObject reject;

                @Override
                public void CallFinished(String error, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (dianJi != 4) {
                        return;
                    }
                    if (error == null) {
                        try {
                            reject = new JSONObject(result.toString());
                            if (reject.optString("status").equals("1")) {
                                JSONArray array = reject.optJSONArray("borrowing_list");
                                // optString returns an empty string when borrowing_list is absent,
                                // so a missing key counts as empty and the length check after the
                                // or is skipped.
                                if (reject.optString("borrowing_list").equals("") || (reject.optJSONArray("borrowing_list").length() <= 0)) {
                                    if (YueHistory.this.page == 1) {
                                        norecordTV.setVisibility(View.VISIBLE);
                                    }
                                    orderTotalLV.setResultSize(0);
                                } else {
                                    if (page == 1 || jsArray4 == null) {
                                        jsArray4 = reject.optJSONArray("borrowing_list");
                                    } else {
                                        for (int i = 0; i < reject.optJSONArray("borrowing_list").length(); i++) {
                                            jsArray4.put(reject.optJSONArray("borrowing_list").get(i));
                                        }
                                    }
                                    adapter.datas = jsArray4;
                                    adapter.notifyDataSetChanged();
                                    orderTotalLV.setResultSize(jsArray4.length());
                                    norecordTV.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-success reply whose errormsg equals that fixed text is
                                // treated as having no records and shows the no-record view on the
                                // first page. Any other errormsg is toasted.
                                if ("暂无记录".equals(reject.optString("errormsg"))) {
                                    if (YueHistory.this.page == 1) {
                                        norecordTV.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    Utils.ShowToast(myContext, reject.optString("errormsg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int ERROR_MESSAGE;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERROR_MESSAGE;
                        Utils.ShowToast(myContext, ERROR_MESSAGE);
                    }
                }

            }).start();
        } else {
            Utils.ShowToast(myContext, R.string.dialog_network_check_content);
        }
        stopLoading();
    }

    // 提现
    private void tixianList(final int page) {
        // Tab 5 loader against Balancelist, filling jsArray5 for YueAdapter. Page 1 uses the main
        // loading overlay, and later pages use layoutLoading2 through animView2. The same choice
        // is repeated at the end of the callback to hide whichever overlay was shown.
        if (Utils.CheckNetwork()) {
            if (page != 1) {
                Utils.animView2(layoutLoading2, true);
            } else {
                Utils.animView(layoutLoading, true);
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p", String.valueOf(this.page)));
            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.vendor.example/api/Withdrawal/Balancelist", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                JSONObject jsonObject;

                @SuppressWarnings("deprecation")
                @Override
                public void CallFinished(String error, Object result) {
                    // Unlike the other loaders, the tab check sits in each branch instead of
                    // returning early. This way the overlay-hiding code at the end still runs when
                    // the reply belongs to another tab.
                    if (dianJi == 5 && error == null) {
                        try {
                            jsonObject = new JSONObject(result.toString());

                            if (jsonObject.optString("status").equals("1")) {

                                if (jsonObject.optJSONArray("data") == null || (jsonObject.optJSONArray("data").length() <= 0)) {
                                    if (YueHistory.this.page == 1) {
                                        norecordTV.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (page == 1 || jsArray5 == null) {
                                        jsArray5 = jsonObject.optJSONArray("data");
                                    } else {
                                        for (int i = 0; i < jsonObject.optJSONArray("data").length(); i++) {
                                            jsArray5.put(jsonObject.optJSONArray("data").get(i));
                                        }
                                    }
                                    tixianAdapter.datas = jsArray5;
                                    tixianAdapter.notifyDataSetChanged();
                                    // Reports the size of this reply's page, not of jsArray5,
                                    // whereas the other array-backed tabs report their accumulated
                                    // length.
                                    orderTotalLV.setResultSize(jsonObject.optJSONArray("data").length());
                                }
                            } else {
                                // Here the no-record view is shown for the fixed no-record
                                // errormsg on any page, not just the first.
                                if ("暂无记录".equals(jsonObject.optString("errormsg"))) {
                                    norecordTV.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (dianJi == 5) {
                        int ERROR_MESSAGE;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        ERROR_MESSAGE = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : ERROR_MESSAGE;
                        Utils.ShowToast(myContext, ERROR_MESSAGE);
                    }
                    if (page != 1) {
                        Utils.animView2(layoutLoading2, false);
                    } else {
                        Utils.animView(layoutLoading, false);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(myContext, R.string.dialog_network_check_content);
        }
        stopLoading();
    }

    /**
     * Ends the list's loading, refresh and load-more states in one call, whichever gesture started
     * the load.
     */
    private void stopLoading() {
        orderTotalLV.stopLoading();
        orderTotalLV.onRefreshComplete();
        orderTotalLV.onLoadComplete();
    }

    /**
     * The five tab rows route to dianji with their tab number, so tapping the current tab reloads
     * it from page 1 with a fresh adapter. BaseActivity handles the click first, and unmatched ids
     * fall through to the default.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_ordertotal_mj_rl:
                dianji(1);
                break;
            case R.id.act_ordertotal_mj_rl2:
                dianji(2);
                break;
            case R.id.act_ordertotal_sc_rl3:
                dianji(3);
                break;
            case R.id.act_ordertotal_jk_rl4:
                dianji(4);
                break;
            case R.id.act_ordertotal_tixian_rl5:
                dianji(5);
                break;
            case R.id.include_title_back:
                finish();
                break;
            case R.id.include_title_right:
                goActivity(IssueInvoice.class);
                break;
            case R.id.about_us:
                Bundle b = new Bundle();
                b.putString("url", "https://www.vendor.example/api/Aboutus/Aboutaboutus");
                goActivity(Browser.class, b);
                break;
            case R.id.about_version_introduce:
                goActivity(VersionIntroduce.class);
                break;
            default:
                break;
        }
    }

    /**
     * dianji resets page itself, so pull-to-refresh behaves exactly like tapping the current tab:
     * a new adapter and a page-1 request.
     */
    @Override
    public void onRefresh() {
        page = 1;
        dianji(dianJi);
    }

    /**
     * Increments page and calls the current tab's loader with it, so the loader appends. For
     * example, on tab 4 after the first page, page becomes 2, loadBills(2) sends p=2 and its rows
     * are added to jsArray4. The highlight is re-applied, but the other tabs are not reset.
     */
    @Override
    public void onLoad() {
        page++;
        if (1 == dianJi) {
            redblow1.setVisibility(View.VISIBLE);
            mai3jinTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            maiJin3(page);
        } else if (2 == dianJi) {
            redblow2.setVisibility(View.VISIBLE);
            mai4jinTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            loadGoldOrderList(page);
        } else if (3 == dianJi) {
            redblow3.setVisibility(View.VISIBLE);
            shangchengTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            loadOrder(page);
        } else if (4 == dianJi) {
            redblow4.setVisibility(View.VISIBLE);
            jiekuangTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            loadBills(page);
        } else if (5 == dianJi) {
            redblow5.setVisibility(View.VISIBLE);
            tixianTV.setTextColor(myContext.getResources().getColor(R.color.red2));
            tixianList(page);
        }
        // Ends load-more here as well, in addition to the loader's own stopLoading call.
        orderTotalLV.onLoadComplete();
    }
}
