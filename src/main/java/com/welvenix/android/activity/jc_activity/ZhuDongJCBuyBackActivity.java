/*
 * Redemption screen for the gold accumulation account. Each onResume asks the find endpoint, with
 * type "2", for the current price, the held weight and the card number. The weight field is
 * cleaned as it is typed by the same rules as the buy screen's watcher, but no estimate is
 * computed. The next button sends the typed weight to Backcheck, and a success status opens
 * ZhuDongJCBuyBackSureActivity with the order id and the raw data object.
 */
package com.welvenix.android.activity.jc_activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ZhuDongJCBuyBackActivity extends BaseActivity{

    /**
     * Static client shared by every instance of this screen and configured anew before each
     * request; it is a separate object from the one held by the buy screen.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    /**
     * Loading overlay, shown when a request starts and hidden at the end of each callback.
     */
    private RelativeLayout layoutLoading;

    private Button back;
    private Button rightBt;
    private TextView title;

    private TextView nextTV;
    private EditText shuhuiWeightTV;
    private TextView priceTV;
    private TextView zhanghuTV;
    private TextView weightTV;


    private double goldPriceD = 300.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhudong_jicun_gold_buyback_at);

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the price, held weight and card number are
        // refreshed each time.
        getJCUserInfo();
    }

    private void initUI(){

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);

        title.setText("赎回");

        nextTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buyback_at_next_tv);
        nextTV.setOnClickListener(this);

        shuhuiWeightTV = (EditText) findViewById(R.id.zhudong_jicun_gold_buyback_at_back_weight_et);
        shuhuiWeightTV.addTextChangedListener(watcherSelectUnit);
        zhanghuTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buyback_at_zhanghu_tv);
        weightTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buyback_at_weight_tv);
        priceTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buyback_at_price_tv);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.zhudong_jicun_gold_buyback_at_next_tv:
                // No local check runs first. Unlike the buy screen, any entered weight, empty
                // included, goes straight to the Backcheck request, and the reply's status alone
                // decides whether the flow moves on.
                getYVBuy();
                break;
        }
    }

    /**
     * Same cleanup as the buy screen: at most two decimals ("1.234" becomes "1.23"), a leading
     * zero before a digit is cut back to "0", and any value starting "0." is cleared with the 1 g
     * notice. Each setText here fires this watcher again with the new text.
     */
    private TextWatcher watcherSelectUnit = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s,  int start,  int count,
                                       int after) {

        }

        @Override
        public void onTextChanged( CharSequence s,  int start,  int before, int count) {

            // keep at most two decimal places
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    shuhuiWeightTV.setText(s);
                    shuhuiWeightTV.setSelection(s.length());
                }
            }

            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                shuhuiWeightTV.setText(s);
                shuhuiWeightTV.setSelection(2);
            }

            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    shuhuiWeightTV.setText(s.subSequence(0, 1));
                    shuhuiWeightTV.setSelection(1);
                    return;
                }
            }

            // There is no estimate step after this check, so unlike the buy screen it needs no
            // return.
            if(s.toString().startsWith("0.")){
                shuhuiWeightTV.setText("");
                Toast.makeText(ZhuDongJCBuyBackActivity.this, "1克起", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 获取积存账户信息
     */
    private void getJCUserInfo() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> getParams = new ArrayList<NameValuePair>();
            // Sends type "2" with the account number; the buy screen queries the same endpoint
            // with "1".
            getParams.add(new BasicNameValuePair("type", "2"));
            getParams.add(new BasicNameValuePair("acno", Welvenix.APP.ICBCJC));
            fragHttpClient.Config("get", "https://www.shop.example/jicaijin/index/find", getParams, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {

                        if (result != null) {
                            JSONObject backJson = null;
                            try {
                                backJson = new JSONObject((String) result);
                                // Only status 100200 is handled. It fills the price, the held
                                // weight (read from the "wight" key) and the card number. Any
                                // other status, including 100404, shows nothing, and the fields
                                // keep what they held.
                                if (backJson.optString("status", "").equals("100200")){

                                    JSONObject jsonData = backJson.optJSONObject("data");
                                    priceTV.setText(Utils.getICBCMoney(jsonData.optString("price")));
                                    weightTV.setText(Utils.getDoubleFormate(jsonData.optString("wight")) + "克");
                                    zhanghuTV.setText(jsonData.optJSONObject("userinfo").optString("cardnum"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Utils.animView(layoutLoading, false);
                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(ZhuDongJCBuyBackActivity.this,
                    R.string.dialog_network_check_content);
        }
    }

    /**
     * 赎回校验
     */
    private void getYVBuy() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> getParams = new ArrayList<NameValuePair>();
            // Sends the field text unchanged, so "2.5" goes out as "2.5" and an empty field as an
            // empty value.
            getParams.add(new BasicNameValuePair("weight", shuhuiWeightTV.getText().toString()));

            fragHttpClient.Config("get", "https://www.shop.example/jicaijin/index/Backcheck", getParams, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {

                        if (result != null) {
                            JSONObject backJson = null;
                            try {
                                backJson = new JSONObject((String) result);
                                // 100404 shows the server's errormsg. 100200 opens the confirm
                                // screen with data.jicun_orderid as joid and the whole data object
                                // as a JSON string; unlike the buy flow, no card number is passed.
                                // Other statuses and parse errors only hide the overlay.
                                if(backJson.optString("status", "").equals("100404")){
                                    Utils.Dialog(ZhuDongJCBuyBackActivity.this, "提示", backJson.optString("errormsg"));
                                }else if (backJson.optString("status", "").equals("100200")){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("joid", backJson.optJSONObject("data").optString("jicun_orderid"));
                                    bundle.putString("data", backJson.optString("data"));
                                    goActivity(ZhuDongJCBuyBackSureActivity.class, bundle);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Utils.animView(layoutLoading, false);
                }
            });
            pipeMethod.start();
        } else {
            Utils.ShowToast(ZhuDongJCBuyBackActivity.this,
                    R.string.dialog_network_check_content);
        }
    }

}
