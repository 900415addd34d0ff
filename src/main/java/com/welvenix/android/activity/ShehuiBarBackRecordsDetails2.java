/*
 * Shows one buy-back order in two tabs: a status history list and a details panel with order,
 * address and bank card fields. All of these are filled from a single GET request keyed by the
 * "id" extra of the launching intent. onCreate inflates the layout and calls initUI, which binds
 * the views, reads the id, selects the status tab by simulating a click and then calls loadInfo.
 * loadInfo's callback fills the list adapter and the text views. onClick routes every registered
 * view: the two tab switches, back, a phone call, a cancel request, and pages that reuse the same
 * id.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ShehuiBarBackStatusAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShehuiBarBackRecordsDetails2 extends BaseActivity {
    /**
     * Shown by loadInfo when the request starts and hidden at the top of its callback, so it
     * disappears whatever the outcome.
     */
    private RelativeLayout loadingLayout;
    private Button back;
    private LinearLayout dizhiLL;
    private LinearLayout bankLL;
    private TextView hPriceTV;
    private TextView factMoneyTV;
    private TextView skrTV;
    private TextView bankNameTV;
    private TextView cardNumTV;
    private View botomV;
    private TextView defaultName_text;
    private TextView defaultPhone_text;
    private TextView defaultZipcode_text;
    private TextView defaultDetails_text;
    private LinearLayout detailsLayout;
    private TextView statusTV;
    private RelativeLayout oderStatusLayout;
    private TextView detailsTV;
    private RelativeLayout oderDetailsLayout;
    private ListView list;
    private TextView oStatusTV;
    private TextView oderNumTV;
    private TextView shoppingNumTV;
    private TextView yujiWeightTV;
    private TextView factWeightTV;
    private TextView yujiSaveWeightTV;
    private TextView factSaveTV;
    private TextView jianceMoneyTV;
    private TextView jianceBuTV;
    private TextView jianceTuiTV;
    private TextView sellYujiTV;
    private TextView sellFactTV;
    private TextView telTV;
    private TextView baogaoTV;
    private TextView hsxyTV;
    private TextView ckqrsTV;
    private TextView cancelTV;
    private View statusView;
    private View detailsView;
    private TextView title;

    private RelativeLayout factWeightRL;
    private RelativeLayout yujiSaveWeightRL;
    private RelativeLayout factSaveRL;
    private RelativeLayout jianceMoneyRL;
    private RelativeLayout jianceBuRL;
    private RelativeLayout jianceTuiRL;
    private RelativeLayout sellYujiRL;
    private RelativeLayout sellFactRL;

    /**
     * True while the status tab is selected and false for the details tab; onClick sets it when a
     * tab is chosen.
     */
    private boolean tag = true;

    /**
     * Created anew on every successful load; its public data field is given the order's "datalist"
     * array before notifyDataSetChanged.
     */
    private ShehuiBarBackStatusAdapter adapter;

    /**
     * Order id from the "id" extra, or null when the extra is absent. It is sent by loadInfo and
     * the cancel request, and placed in the report bundle and both agreement URLs.
     */
    private String strID = null;

    /**
     * setContentView must run before initUI, because every findViewById there searches this layout
     * and would return null without it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shehui_bar_back_records_details);
        initUI();
    }

    /**
     * Binds every view field and registers this activity as the click listener on back, both tab
     * headers and five text links, all handled in onClick. The views must be bound before the
     * performClick below, because onClick changes their colours and visibility.
     */
    private void initUI() {
        bankLL = (LinearLayout) findViewById(R.id.shehui_bar_back_records_details_bank_ll);// 银行卡信息
        hPriceTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_hprice_tv);
        factMoneyTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_factmoney_tv);
        skrTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_skr_tv);
        bankNameTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_bankname_tv);
        cardNumTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_cardnum_tv);
        botomV = (View) findViewById(R.id.shehui_bar_back_records_details_botom_v);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        // Passing this works because BaseActivity supplies onClick, which the override below
        // extends.
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("订单详情");

        dizhiLL = (LinearLayout) findViewById(R.id.order_details_default_layout);// 地址ui

        defaultName_text = (TextView) findViewById(R.id.order_details_default_name);
        defaultPhone_text = (TextView) findViewById(R.id.order_details_default_phone);
        defaultZipcode_text = (TextView) findViewById(R.id.order_details_default_zipcode);// 邮编
        defaultDetails_text = (TextView) findViewById(R.id.order_details_default_details);// 地址信息

        factWeightRL = (RelativeLayout) findViewById(R.id.shehui_bar_back_records_details_factweight_rl);
        sellYujiRL = (RelativeLayout) findViewById(R.id.shehui_bar_back_records_details_sellyuji_rl);
        sellFactRL = (RelativeLayout) findViewById(R.id.shehui_bar_back_records_details_sellfact_rl);
        yujiSaveWeightRL = (RelativeLayout) findViewById(R.id.shehui_bar_back_records_details_saveyuji_rl);
        factSaveRL = (RelativeLayout) findViewById(R.id.shehui_bar_back_records_details_savefact_rl);
        jianceMoneyRL = (RelativeLayout) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_rl);
        jianceBuRL = (RelativeLayout) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_bu_rl);
        jianceTuiRL = (RelativeLayout) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_tui_rl);

        oderStatusLayout = (RelativeLayout) findViewById(R.id.bar_back_records_details_order_status);
        oderStatusLayout.setOnClickListener(this);
        statusTV = (TextView) findViewById(R.id.status_tv);
        statusView = (View) findViewById(R.id.bar_back_records_details_order_status_view);
        oderDetailsLayout = (RelativeLayout) findViewById(R.id.bar_back_records_details_order_details);
        oderDetailsLayout.setOnClickListener(this);
        detailsTV = (TextView) findViewById(R.id.details_tv);
        detailsView = (View) findViewById(R.id.bar_back_records_details_order_details_view);
        list = (ListView) findViewById(R.id.bar_back_records_details_order_status_list);
        detailsLayout = (LinearLayout) findViewById(R.id.bar_back_records_details_order_details_layout);
        oStatusTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_state_tv);
        oderNumTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_ordernum_tv);
        shoppingNumTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_shoppingnum_tv);
        yujiWeightTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_yujiweight_tv);
        factWeightTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_factweight_tv);
        yujiSaveWeightTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_saveyuji_tv);
        factSaveTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_savefact_tv);
        jianceMoneyTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_tv);
        jianceBuTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_bu_tv);
        jianceTuiTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_jiancemoney_tui_tv);
        sellYujiTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_sellyuji_tv);
        sellFactTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_sellfact_tv);
        telTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_tel_tv);
        telTV.setOnClickListener(this);
        baogaoTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_lookbg_tv);
        baogaoTV.setOnClickListener(this);
        hsxyTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_huishouxy_tv);
        hsxyTV.setOnClickListener(this);
        ckqrsTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_qrs_tv);
        ckqrsTV.setOnClickListener(this);
        cancelTV = (TextView) findViewById(R.id.shehui_bar_back_records_details_cancell_tv);
        cancelTV.setOnClickListener(this);

        // setFlags replaces every other flag on this paint,
        // anti-aliasing included, rather than adding to them.
        telTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 显示下划线

        // getExtras returns null when the intent carries no extras, so the bundle is checked
        // before the id is read.
        Bundle bundle = getIntent().getExtras();

        // When the "id" string is missing, strID keeps its null default and is used as is by every
        // later request and link.
        if (bundle != null && bundle.getString("id") != null) {
            strID = bundle.getString("id");

        }
        // performClick calls onClick with the status header, so the screen opens on the status tab
        // with the list visible and the details, address and bottom views gone.
        oderStatusLayout.performClick();
        loadInfo();


    }

    /**
     * With no network it only shows a toast and sends nothing. Otherwise it shows the overlay and
     * configures a GET client with one "id" parameter and keepCookies false. The reply arrives in
     * CallFinished only after start is called.
     */
    private void loadInfo() {
        if (Utils.CheckNetwork()) {
            boolean keepCookies = false;
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient sinhaPClient = new SinhaPipeClient();
            final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("id", strID));
            sinhaPClient.Config("get", "https://www.shop.example/api/Buybackgold/Orderdec", nameValuePair, keepCookies);
            SinhaPipeMethod sinhaPMethod = new SinhaPipeMethod(sinhaPClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String ErrorCode, Object ReturnObj) {
                    Utils.animView(loadingLayout, false);
                    // A null ErrorCode means the request completed. Even then a null ReturnObj
                    // leaves the screen empty with no message.
                    if (ErrorCode == null) {
                        if (ReturnObj != null) {
                            try {
                                // This constructor is the only call here that throws
                                // JSONException; the opt methods below return defaults instead.
                                JSONObject jsonObj = new JSONObject(ReturnObj.toString());
                                // optString returns an empty string for a missing key, so any
                                // reply without status "1" leaves the views untouched and shows
                                // nothing.
                                if (jsonObj.optString("status").equals("1")) {
                                    adapter = new ShehuiBarBackStatusAdapter(ShehuiBarBackRecordsDetails2.this);
                                    list.setAdapter(adapter);
                                    // The "order" object under "data" holds both the status
                                    // history array and the scalar order fields used below.
                                    JSONObject orderObj = jsonObj.optJSONObject("data").optJSONObject("order");
                                    adapter.data = orderObj.optJSONArray("datalist");
                                    adapter.notifyDataSetChanged();
                                    // The details tab shows the same order, address and card fields as
                                    // ShehuiBarBackRecordsDetails reads from this reply.
                                    oStatusTV.setText(orderObj.optString("statusinfo"));
                                    // Each value gets a unit suffix appended. For example, number
                                    // "2" shows as "2件", and a missing key shows the suffix alone
                                    // because optString yields "".
                                    shoppingNumTV.setText(orderObj.optString("number") + "件");
                                    yujiWeightTV.setText(orderObj.optString("expect_weight") + "克");
                                    factWeightTV.setText(orderObj.optString("recycling_weight") + "克");
                                    hPriceTV.setText(orderObj.optString("recycling_price") + "元/克");
                                    factMoneyTV.setText(orderObj.optString("actual_get") + "元");
                                    JSONObject addressObj = jsonObj.optJSONObject("data").optJSONObject("address");
                                    defaultName_text.setText(addressObj.optString("name"));
                                    defaultPhone_text.setText(addressObj.optString("phone"));
                                    defaultZipcode_text.setText(addressObj.optString("zipcode"));
                                    // The four address parts are joined with no separator. For
                                    // example, province "A", city "B", area "C" and street "D"
                                    // display as "ABCD".
                                    defaultDetails_text.setText(addressObj.optString("ads_prov") + addressObj.optString("ads_city") + addressObj.optString("ads_area") + addressObj.optString("ads_street"));
                                    JSONObject cardObj = jsonObj.optJSONObject("data").optJSONObject("card");
                                    skrTV.setText(cardObj.optString("name"));
                                    bankNameTV.setText(cardObj.optString("bankname"));
                                    cardNumTV.setText(cardObj.optString("cardnum"));
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged, so the overlay is gone but no
                                // data or message appears.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Maps the error code to a toast. ERR_GET_ERR gives the get-data message,
                        // ERR_TIME_OUT gives the timeout message, and any other non-null code
                        // gives the system error message.
                        Utils.ShowToast(ShehuiBarBackRecordsDetails2.this, (ErrorCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : (ErrorCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content)));
                    }
                }
            });
            sinhaPMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }


    /**
     * Sends the cancel request with the id in the URL path and a null parameter list. Only a reply
     * with status "1" acts: it closes this screen. Network errors, other statuses and parse
     * failures produce no message.
     */
    private void deleteShopping(String id) {
        if (Utils.CheckNetwork()) {
            List<NameValuePair> nameValuePairs;
            nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("eid", id));
            boolean keepCookies = false;
            SinhaPipeClient sinhaPClient = new SinhaPipeClient();
            sinhaPClient.Config("get", "https://www.shop.example/api/Enterpriserepo/cancel/id/" + id, null, keepCookies);
            SinhaPipeMethod sinhaPMethod = new SinhaPipeMethod(sinhaPClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String ErrorCode, Object ReturnObj) {
                    if (ErrorCode == null) {
                        if (ReturnObj != null) {
                            String strReturn = (String) ReturnObj;
                            try {
                                JSONObject jsonObj = new JSONObject(strReturn);
                                // The "" default means a missing status never matches "1".
                                String status = jsonObj.optString("status", "");
                                if (status.equals("1")) {
                                    // Closing the activity returns the user to the previous screen
                                    // once the order is cancelled.
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            sinhaPMethod.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * The checks are separate ifs rather than else-ifs. Each view field is a distinct object, so
     * one click matches at most one branch. super.onClick runs first so the base class sees every
     * click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == back) {
            finish();
        }
        // Status tab: the header turns the accent colour and shows its indicator, and the list
        // appears. The details header turns grey, and the details, address and bottom views are
        // hidden.
        if (v == oderStatusLayout) {
            tag = true;
            statusTV.setTextColor(Color.parseColor("#ff6c1c"));
            statusView.setVisibility(View.VISIBLE);
            detailsTV.setTextColor(Color.parseColor("#333333"));
            detailsView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);
            dizhiLL.setVisibility(View.GONE);
            botomV.setVisibility(View.GONE);
        }
        // Mirror of the status branch: the details header is highlighted, and the details, address
        // and bottom views appear while the list is hidden.
        if (v == oderDetailsLayout) {
            tag = false;
            detailsTV.setTextColor(Color.parseColor("#ff6c1c"));
            detailsView.setVisibility(View.VISIBLE);
            statusTV.setTextColor(Color.parseColor("#333333"));
            statusView.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
            dizhiLL.setVisibility(View.VISIBLE);
            botomV.setVisibility(View.VISIBLE);
        }

        // Opens a dialog built from the service tip and number string resources. The first
        // callback dials that same number resource, and the second callback does nothing.
        if (v == telTV) {
            Utils.Dialog(this,
                    R.string.about_service_telephone_tip_text,
                    R.string.about_service_telephone_number_text,
                    new Utils.Callback() {
                        @Override
                        public void callFinished() {
                            // The tel: URI is built from the number resource the dialog displays,
                            // so changing that string changes both the text and the dialled
                            // number.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + getString(R.string.about_service_telephone_number_text)));
                            // When CALL_PHONE is not granted, permission is requested with request
                            // code 1 and the method returns. startActivity is reached only when
                            // the permission was already granted at this moment.
                            if (ActivityCompat.checkSelfPermission(ShehuiBarBackRecordsDetails2.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ShehuiBarBackRecordsDetails2.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                return;
                            } else {
                                ActivityCompat.requestPermissions(ShehuiBarBackRecordsDetails2.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                            startActivity(intent);
                        }
                    },
                    new Utils.Callback() {
                        @Override
                        public void callFinished() {

                        }
                    }, null);
        }


        // strID goes straight into the cancel URL path.
        if (v == cancelTV) {
            deleteShopping(strID);
        }
        // The report screen receives the order id under the same "id" key this activity reads.
        if (v == baogaoTV) {
            Bundle bundle = new Bundle();
            bundle.putString("id", strID);
            goActivity(ShehuiBarBackJCBaoGaoAT.class, bundle);
        }

        if (v == hsxyTV) {
            // The user id comes from the private "Realname" preferences. A single space is used
            // when "uid" was never stored.
            SharedPreferences mShared = getSharedPreferences("Realname",
                    Activity.MODE_PRIVATE);
            String uid = mShared.getString("uid", " ");
            Bundle bundle = new Bundle();
            // The agreement URL carries the order id and uid as query parameters, and "isshow" is
            // passed as "0" to Browser.
            bundle.putString("url", "https://www.shop.example/api/agreement/socialgoldbackagreesuc?id=" + strID + "&uid=" + uid);
            bundle.putString("isshow", "0");
            goActivity(Browser.class, bundle);
        }
        if (v == ckqrsTV) {
            SharedPreferences mShared = getSharedPreferences("Realname",
                    Activity.MODE_PRIVATE);
            String uid = mShared.getString("uid", " ");
            Bundle bundle = new Bundle();
            // Same uid lookup as the agreement link, with a fixed type=10 query parameter and no
            // "isshow" extra in the bundle.
            bundle.putString("url", "https://www.shop.example/api/shbuybackcompany/confirmationsuc?id=" + strID + "&type=10&uid=" + uid);
            goActivity(Browser.class, bundle);
        }

    }


}
