/*
 * Screen for buying into a gold accumulation account, either by weight (typeStr "1") or by amount
 * (typeStr "2"). Each onResume fetches the account's price, card number and balance. The price,
 * read back from its displayed text, drives a live estimate that the text watcher recomputes on
 * every edit after cleaning the input. The mode toggle swaps the labels, hint and keyboard type,
 * and the next button checks the entry against that mode's minimum before sending a Buycheck
 * request. On a success status that request opens ZhuDongJCSureActivity with the order id, the raw
 * data object and the card number shown on screen.
 */
package com.welvenix.android.activity.jc_activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import com.welvenix.android.activity.Browser;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuDongJCBuyActivity extends BaseActivity{

    /**
     * One static client is shared by every instance of this screen. Each request first calls
     * Config on it with the method, URL and parameters, and then wraps it in a SinhaPipeMethod, so
     * Config runs before each method is built and started.
     */
    private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    /**
     * Loading overlay, shown when a request starts and hidden at the end of each callback,
     * including after a transport error.
     */
    private RelativeLayout layoutLoading;

    private Button back;
    private Button rightBt;
    private TextView title;

    private TextView chooseTV;
    private TextView jcMWtitleTV;
    private TextView yujiTitleTV;
    private TextView yujiTV;
    private TextView nextTV;
    private EditText jicunET;
    private TextView priceTV;
    private TextView zhanghuTV;
    private TextView yueTV;


    /**
     * Fallback rate for the estimate until the account lookup succeeds. After that it holds the
     * fetched price divided by 100, so the fallback of 3.0 stands for 300 元/克.
     */
    private double goldPriceD = 3.0;

    /**
     * Entry mode: "1" means the field holds a weight in grams, "2" an amount in 元. The value is
     * sent as the type parameter to Buycheck and picks both the estimate formula and the checks
     * run by the next button.
     */
    private String typeStr = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhudong_jicun_gold_buy_at);

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first start, so the price, card number
        // and balance are refreshed and goldPriceD is reset from the latest price.
        getJCUserInfo();
    }

    private void initUI(){

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        rightBt = (Button) findViewById(R.id.include_title_right);
        rightBt.setText("产品详情");
        rightBt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);

        title.setText("主动积存");

        chooseTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_choose_tv);
        jcMWtitleTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_jc_mw_title);
        yujiTitleTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_jc_yjmw_title);
        yujiTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_yuji_tv);
        nextTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_next_tv);
        nextTV.setOnClickListener(this);

        chooseTV.setOnClickListener(this);

        jicunET = (EditText) findViewById(R.id.zhudong_jicun_gold_buy_at_jc_money_et);
        jicunET.addTextChangedListener(watcherSelectUnit);
        priceTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_price_tv);
        zhanghuTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_name_tv);
        yueTV = (TextView) findViewById(R.id.zhudong_jicun_gold_buy_at_yue_tv);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        Bundle bundle = null;

        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.include_title_right:
                bundle = new Bundle();
                // The right title button opens the product details page in the Browser screen,
                // passing the address under the "url" key.
                bundle.putString("url", "https://www.shop.example/api/depositgold/dec");
                goActivity(Browser.class, bundle);
                break;
            case R.id.zhudong_jicun_gold_buy_at_choose_tv:

                // The button text names the mode a tap switches to. While it reads 按金额积存 the
                // screen is in weight mode; the tap moves to amount mode and then shows 按克数积存 as
                // the way back. The entered text is kept, and only the estimate is reset to zero.
                if(chooseTV.getText().toString().equals("按金额积存")){
                    typeStr = "2";
                    chooseTV.setText("按克数积存");
                    jicunET.setHint("200元起");

                    jcMWtitleTV.setText("积存金额:                ");
                    yujiTitleTV.setText("预计积存克重:");
                    yujiTV.setText("0.00克");
                    // Amount mode allows digits only, which matches the whole-number check on the
                    // next button; the weight branch below also allows a decimal point.
                    jicunET.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else{
                    typeStr = "1";
                    chooseTV.setText("按金额积存");
                    jicunET.setHint("1克起");

                    jcMWtitleTV.setText("积存克重:                ");
                    yujiTitleTV.setText("预计积存金额:");
                    yujiTV.setText("0.00元");
                    jicunET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                break;
            case R.id.zhudong_jicun_gold_buy_at_next_tv:
                // Weight mode checks for empty text and for values below 1 here.
                if(typeStr.equals("1")){
                    if(jicunET.getText().toString().equals("")){
                        Utils.Dialog(ZhuDongJCBuyActivity.this, "提示", "请输入克重");
                    }else if(Double.parseDouble(jicunET.getText().toString()) < 1){
                        Utils.Dialog(ZhuDongJCBuyActivity.this, "提示", "1克起");
                    }else{
                        getYVBuy();
                    }
                }else{
                    // Amount mode checks in order: empty, then any decimal point, then below 200.
                    // For example "150" is rejected and "200" passes.
                    if(jicunET.getText().toString().equals("")){
                        Utils.Dialog(ZhuDongJCBuyActivity.this, "提示", "请输入金额");
                    }else if(jicunET.getText().toString().contains(".")){
                        Utils.Dialog(ZhuDongJCBuyActivity.this, "提示", "输入金额需整数");
                    }else if(Double.parseDouble(jicunET.getText().toString()) < 200){
                        Utils.Dialog(ZhuDongJCBuyActivity.this, "提示", "输入金额需大于200");
                    }else{
                        getYVBuy();
                    }
                }
                break;
        }
    }


    /**
     * Cleans the entry as it is typed and then refreshes the estimate. Each setText inside
     * onTextChanged fires this watcher again with the new text, so a rewrite is handled by a
     * nested call before the outer call carries on with its local s.
     */
    private TextWatcher watcherSelectUnit = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s,  int start,  int count,
                                       int after) {

        }

        @Override
        public void onTextChanged( CharSequence s,  int start,  int before, int count) {


            // Keeps the text as it was before any rewrite below; the trailing-point test further
            // down uses this copy.
            String strResult = s == null ? null : s.toString();

            // keep at most two decimal places
            if (s.toString().contains(".")) {
                // Counts the digits after the point: "12.345" has 3, so it is cut to "12.34" and
                // the cursor is moved to its end.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    jicunET.setText(s);
                    jicunET.setSelection(s.length());
                }
            }

            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                jicunET.setText(s);
                jicunET.setSelection(2);
            }

            // A leading zero followed by anything but a point is cut back to the single zero, e.g.
            // "07" becomes "0", and the call returns without an estimate.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    jicunET.setText(s.subSequence(0, 1));
                    jicunET.setSelection(1);
                    return;
                }
            }
            // Any value starting with "0." is under the 1 g minimum, so it is cleared with a
            // notice, in amount mode too; the return skips the estimate.
            if(s.toString().startsWith("0.")){
                Toast.makeText(ZhuDongJCBuyActivity.this, "1克起", Toast.LENGTH_LONG).show();
                jicunET.setText("");
                return;
            }

            // No estimate is computed while the field is empty or the original text ends in a
            // point, such as "12."; the estimate view keeps its last value.
            if(s == null || s.length() == 0 || strResult.endsWith(".")){

            }else {
                if(typeStr.equals("1")){
                    // Reads the field, not s, so it uses the text after any rewrite above. Weight
                    // mode passes goldPriceD * 10000 * weight: at 3.8 and 2 g that is 76000.0.
                    yujiTV.setText(Utils.getICBCMoney(goldPriceD*10000*Double.parseDouble(jicunET.getText().toString()) + "") + "元");
                }else{
                    // Amount mode divides by the rate: 760 at 3.8 gives 200.0.
                    yujiTV.setText(Utils.getICBCMoney(Double.parseDouble(jicunET.getText().toString())/goldPriceD + ""));
                }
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
        // Without a connection only a toast is shown, and the loading overlay is never turned on.
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> getParams = new ArrayList<NameValuePair>();
            // This screen sends type "1" with the account number; the redemption screen queries
            // the same endpoint with "2".
            getParams.add(new BasicNameValuePair("type", "1"));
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
                                // Status 100404 shows the server's errormsg, and 100200 fills the
                                // account fields. Any other status, a transport error or a JSON
                                // parse error does nothing but hide the overlay, and goldPriceD
                                // keeps its previous value.
                                if(backJson.optString("status", "").equals("100404")){
                                    Utils.Dialog(ZhuDongJCBuyActivity.this, "提示", backJson.optString("errormsg"));
                                }else if (backJson.optString("status", "").equals("100200")){

                                    JSONObject jsonData = backJson.optJSONObject("data");
                                    priceTV.setText(Utils.getICBCMoney(jsonData.optString("price")));
                                    // The rate is parsed back from the displayed text. If that
                                    // text reads 380.00, goldPriceD becomes 3.8.
                                    goldPriceD = Double.parseDouble(priceTV.getText().toString())/100;
                                    // The card number comes from the nested userinfo object.
                                    // getYVBuy later reads it back from this view and passes it
                                    // on.
                                    zhanghuTV.setText(jsonData.optJSONObject("userinfo").optString("cardnum"));
                                    yueTV.setText(Utils.getICBCMoney(jsonData.optString("money")) + "元");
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
            Utils.ShowToast(ZhuDongJCBuyActivity.this,
                    R.string.dialog_network_check_content);
        }
    }

    /**
     * 积存下单校验
     */
    private void getYVBuy() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> getParams = new ArrayList<NameValuePair>();
            getParams.add(new BasicNameValuePair("type", typeStr));
            // typeStr picks the parameter. Amount mode sends the amount re-formatted through
            // Double, so "200" goes out as "200.0"; weight mode sends the text as typed.
            if(typeStr.equals("2")){
                getParams.add(new BasicNameValuePair("amount", Double.parseDouble(jicunET.getText().toString()) + ""));
            }else{
                getParams.add(new BasicNameValuePair("weight", jicunET.getText().toString()));
            }
            fragHttpClient.Config("get", "https://www.shop.example/jicaijin/index/Buycheck", getParams, false);
            SinhaPipeMethod pipeMethod = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    if (err == null) {

                        if (result != null) {
                            JSONObject backJson = null;
                            try {
                                backJson = new JSONObject((String) result);
                                // On 100200 the next screen gets the order id from
                                // data.jicun_orderid, the whole data object as a JSON string and
                                // the card number as displayed. Other statuses and parse errors
                                // only hide the overlay.
                                if(backJson.optString("status", "").equals("100404")){
                                    Utils.Dialog(ZhuDongJCBuyActivity.this, "提示", backJson.optString("errormsg"));
                                }else if (backJson.optString("status", "").equals("100200")){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("joid", backJson.optJSONObject("data").optString("jicun_orderid"));
                                    bundle.putString("data", backJson.optString("data"));
                                    bundle.putString("cardnum", zhanghuTV.getText().toString());
                                    goActivity(ZhuDongJCSureActivity.class, bundle);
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
            Utils.ShowToast(ZhuDongJCBuyActivity.this,
                    R.string.dialog_network_check_content);
        }
    }

}
