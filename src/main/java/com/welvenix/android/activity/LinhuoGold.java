/*
 * Shows one gold product screen. On creation it reads an optional "nid" extra, requests that
 * product's info over the network, and fills the title, rate and description views from the JSON
 * reply. The reply also stores a detail page address, which the details row later passes to the
 * browser screen; until a reply succeeds that address is still null. The other taps open fixed
 * screens, a fixed web page, or a call dialog for the number shown in the phone view.
 */
package com.welvenix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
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

public class LinhuoGold extends BaseActivity {
    private RelativeLayout loadingLayout, details;
    private TextView title, introduce, earns, limitDays, limitWeights, buy, tijinBT, phone,sealBT;
    private Button back;
    /**
     * nid defaults to "1" and is replaced only when the launching intent carries a non-null "nid"
     * extra. url is filled only by a successful reply.
     */
    private String nid = "1", url = null,jixiri,tedian;
    private String rulesurl = null, limit = null, goldprice = null, canbuy = null,lilvStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linhuo_gold);
        initUI();
    }

    private void initUI() {
        // Each clickable view registers this activity as its listener, so onClick must compare
        // against these same fields.
        sealBT = (TextView) findViewById(R.id.linghuo_gold_jinku);
        sealBT.setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        title = (TextView) findViewById(R.id.include_title_text);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        earns = (TextView) findViewById(R.id.linghuo_gold_earns);
        limitDays = (TextView) findViewById(R.id.linghuo_gold_limit_day);
        limitWeights = (TextView) findViewById(R.id.linghuo_gold_limit_weight);
        introduce = (TextView) findViewById(R.id.linghuo_gold_introduce);
        details = (RelativeLayout) findViewById(R.id.linghuo_gold_details);
        details.setOnClickListener(this);
        phone = (TextView) findViewById(R.id.linghuo_gold_phone);
        phone.setOnClickListener(this);
        buy = (TextView) findViewById(R.id.linghuo_gold_buy);
        buy.setOnClickListener(this);
        tijinBT = (TextView) findViewById(R.id.linghuo_tiqu_tv);
        tijinBT.setOnClickListener(this);
        // nid has to be settled before loadInfo runs, because it is the only request parameter.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("nid") != null)
                nid = bundle.getString("nid");
        }
        loadInfo();

    }

    private void loadInfo() {
        // When the network check fails, no request is made, the loading view never appears, and a
        // toast asks the user to check the connection.
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("nid", nid));
            httpClient.Config("get", "https://www.app.example/api/product/BuyPdt55info", postParams, false);

            // The callback runs once the request finishes. It hides the loading view first,
            // whether the request succeeded or failed.
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String errMsg, Object data) {
                    Utils.animView(loadingLayout, false);
                    if (errMsg == null) {
                        if (data != null) {
                            try {
                                JSONObject all = new JSONObject(data.toString());
                                // Only status "100200" counts as success. Any other status shows
                                // the server's errormsg in a dialog. A body that is not valid JSON
                                // is caught and only logged, so the views keep their previous
                                // text.
                                if (all.optString("status").equals("100200")) {
                                    JSONObject valuse = all.optJSONObject("data");
                                    // optString gives an empty string for a missing key. Of the
                                    // values read here, only lilv and tedian are displayed; price,
                                    // jixiri and rulesurl are kept in fields.
                                    goldprice = valuse.optString("price");
                                    title.setText("灵活金");
                                    earns.setText(valuse.optString("lilv"));
                                    lilvStr = valuse.optString("lilv");
                                    introduce.setText(valuse.optString("tedian"));
                                    jixiri=valuse.optString("jixiri");
                                    url = valuse.optString("url");
                                    rulesurl =valuse.optString("rulesurl");
                                } else {
                                    Utils.Dialog(LinhuoGold.this, getString(R.string.Maijin_tip),
                                            all.optString("errormsg"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    } else {
                        // Toast text defaults to the system error message. It switches to a
                        // specific message when errMsg matches the client's timeout or get-data
                        // error constant.
                        int errTipRes = R.string.dialog_system_error_content;
                        if (errMsg == SinhaPipeClient.ERR_TIME_OUT) {
                            errTipRes = R.string.dialog_network_error_timeout;
                        }
                        if (errMsg == SinhaPipeClient.ERR_GET_ERR) {
                            errTipRes = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(LinhuoGold.this, errTipRes);
                    }

                }
            }).start();

        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // These are separate ifs rather than else-if chains, so v is compared against every field
        // in turn.
        if (v == back)
            finish();
        if (v == details) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            goActivity(Browser.class, bundle);
        }
        // Opens InvestGold with fixed extras: type "7", source "0", and a title.
        if (v == tijinBT){
            Bundle bundle = new Bundle();
            bundle.putString("type", "7");
            bundle.putString("source", "0");
            bundle.putString("title","投资金");
            goActivity(InvestGold.class,bundle);
        }
        if (v == phone) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog shows the phone view's current text. The negative button, labelled
            // "dial", places the call, and the positive button, labelled "cancel", only closes the
            // dialog.
            builder.setMessage(phone.getText().toString()).setNegativeButton("拨打",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone.getText().toString()));
                            // When CALL_PHONE is not granted, the handler returns before starting
                            // the call, so nothing is dialed and the dialog is not dismissed by
                            // this code.
                            if (ActivityCompat.checkSelfPermission(LinhuoGold.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                                return;
                            startActivity(phoneIntent);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
        if(v == buy){
            Bundle bundle = new Bundle();
            // The buy button opens a fixed page rather than the product url from the reply.
            bundle.putString("url","https://www.app.example/api/apphtml/letter");
            goActivity(Browser.class, bundle);
        }
        if(v == sealBT){
            // Opens SaleOnline with no extras.
            goActivity(SaleOnline.class);
        }
    }
}
