/*
 * Lets the user sell held gold by weight. onCreate starts three independent requests: one fills
 * the available weight, price and agreement URL, one sets whether selling is open, and one loads
 * an ad image. A text watcher keeps the typed weight in shape, rejects amounts above the displayed
 * available weight and shows the expected payout. The invoice screen returns on request code 11
 * and the agreement page on request code 33. A result of 333 from the agreement page sends the
 * sale, using the weight it returns together with the invoice fields gathered earlier.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOnline extends BaseActivity {
    private Button back, rules, submit;

    private EditText inputWeight;

    private TextView title, freeWeight, todayPrice, invoiceType,saleAmounts;

    private ImageView adIV,img;
    /**
     * DSB is an overlay that the rules button shows and that hides itself when tapped; img inside
     * it shows the picture from the buyback info's "imgs" field.
     */
    private RelativeLayout invoiceLayout, loadingLayout,DSB;
    /**
     * Holds the server's errormsg when loadTime sees status "0". It is shown again whenever the
     * invoice row is tapped while tag is false.
     */
    private String tip = null;
    /**
     * Set by loadInfo to the server's "urls" value followed by "/uid/" and the stored uid, then
     * handed to the agreement page on submit; stays empty until loadInfo succeeds.
     */
    private String urlStr = "";
    /**
     * types is the invoice kind ("0" means none and sends no invoice fields), type is its subtype
     * from the invoice screen, and weightBackStr is the weight the agreement page returns, which
     * is what submit actually sends.
     */
    private String types = "0", type = "",
            weightBackStr;
    /**
     * These invoice fields are filled in onActivityResult for request 11 and read only by submit;
     * a later invoice choice overwrites them field by field, so fields it does not touch keep
     * their old values.
     */
    private String strtitle = "";
    private String strname = "";
    private String tid = "";
    private String str_nums = "";
    private String str_addpho = "";
    private String str_bank = "";
    private String emails = "";
    /**
     * Starts true. loadTime sets it false on status "0" and back to true on "1"; while it is false
     * the invoice screen cannot be opened.
     */
    private boolean tag = true;

    /**
     * saleweight is the parsed input weight and falls to 0 for empty input or a trailing dot;
     * goldprice comes from loadInfo and feeds both payout formulas.
     */
    private double rate = 0.000000, goldprice = 0.000000, freeweight = 0.0, saleweight = 0.0;

    /**
     * Reused as the extras of the agreement intent. After an invoice choice it is replaced by the
     * invoice screen's extras, so those extras travel along with action, urlStr and weight.
     */
    private Bundle bundle = new Bundle();

    /**
     * Decides the submit endpoint: empty picks the account endpoint with the full parameter list,
     * anything else picks the card endpoint with no parameters.
     */
    private String str_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_online);

        // initUI must run before the loads, because their callbacks and the watcher write to the
        // views it looks up.
        initUI();
        loadInfo();
        loadTime();

        getAd();
    }

    private void initUI() {
        adIV = (ImageView) findViewById(R.id.sal_online_ad_iv);
        adIV.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading);

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.sale_online_title_text));

        rules = (Button) findViewById(R.id.include_title_right);
        rules.setOnClickListener(this);
        rules.setText(getString(R.string.sale_online_rules_text));
        rules.setTextColor(getResources().getColor(R.color.text_gray2));
        rules.setVisibility(View.VISIBLE);

        freeWeight = (TextView) findViewById(R.id.sale_online_free_weight);
        todayPrice = (TextView) findViewById(R.id.sale_online_today_price);
        inputWeight = (EditText) findViewById(R.id.sale_online_input_weight);
        inputWeight.addTextChangedListener(watcherSelectUnit);
        saleAmounts = (TextView) findViewById(R.id.sale_online_sale_amounts);
        invoiceLayout = (RelativeLayout) findViewById(R.id.sale_online_invoice_layout);
        invoiceLayout.setOnClickListener(this);
        invoiceType = (TextView) findViewById(R.id.sale_online_invoice_type);
        submit = (Button) findViewById(R.id.sale_online_submit);
        submit.setOnClickListener(this);
        
        DSB=(RelativeLayout)findViewById(R.id.dsb);
        DSB.setOnClickListener(this);
        img=(ImageView)findViewById(R.id.dsbimg);
    }

    /**
     * Asks for the advertisement of type "5". The ad image is displayed only when the top-level
     * status and the first data entry's status are both "1"; otherwise the ad view is hidden. A
     * JSON error is only logged and leaves the view unchanged.
     */
    private void getAd() {
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type", "5"));
            httpClient.Config("get",
                    "https://www.goldtrade.example/api/Passport/Getadvertising/", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    Utils.animView(loadingLayout, false);
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject jsonObj = new JSONObject((String) result);
                                if (jsonObj.optString("status").equals("1")) {
                                    JSONArray jsonAry = jsonObj.optJSONArray("data");
                                    // Uses only the first data entry and then only its first
                                    // imglist item; a missing array yields null here instead of an
                                    // exception.
                                    JSONObject subjectObj = jsonAry == null ? null : jsonAry.optJSONObject(0);
                                    if (subjectObj != null && subjectObj.optString("status").equals("1")) {
                                        JSONArray imgAry = subjectObj.optJSONArray("imglist");
                                        JSONObject imgObj = imgAry == null ? null : imgAry.optJSONObject(0);
                                        final String imgUrl = imgObj == null ? null : imgObj.optString("img");
                                        Welvenix.imageLoader.displayImage(imgUrl, adIV,
                                                Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String s, View view) {
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String s, View view) {
                                                    }
                                                });
                                    } else {
                                        adIV.setVisibility(View.GONE);
                                    }
                                } else {
                                    adIV.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Maps the error to a message: the timeout constant gives the timeout
                        // text, the get-error constant the data-fetch text, and anything else the
                        // system-error text.
                        Utils.ShowToast(SaleOnline.this, (error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout :
                                (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content)));
                    }
                }
            }).start();
        } else {
            // Without a network no request is made, so the ad stays as laid out.
            Utils.ShowToast(this, R.string.dialog_network_check_content);

        }
    }

    /**
     * Fetches the buyback info, stores available weight and price for the watcher and payout,
     * builds the agreement URL and loads the rules picture. A status other than "1" shows the
     * server's errormsg in a dialog.
     */
    private void loadInfo() {
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get",
                    "https://www.goldtrade.example/api/account/buyback/", null, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    Utils.animView(loadingLayout, false);
                    if (error == null) {
                        if (result != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(result.toString());
                                if (jsonObj.optString("status").equals("1")) {
                                    JSONObject cutoffObj = jsonObj.optJSONObject("data");

                                    freeweight = Double.valueOf(cutoffObj.optString("gold_usable"));
                                    // The 克 suffix written here is what afterTextChanged strips
                                    // before parsing this text back as the sale limit.
                                    freeWeight.setText(Utils.getDoubleFormate3(cutoffObj.optString("gold_usable")) + "克");
                                    goldprice = Double.valueOf(cutoffObj.optString("goldprice"));
                                    todayPrice.setText(Utils.getDoubleFormate(cutoffObj.optString("goldprice")) + "元/克");
                                    // scale is parsed only when present and non-empty, so rate
                                    // otherwise keeps its initial 0.
                                    if (!cutoffObj.optString("scale").equals("")) {
                                        rate = Double.valueOf(cutoffObj.optString("scale"));
                                    }

                                    String imgUrl = cutoffObj.optString("imgs");
                                    SharedPreferences perfs = getSharedPreferences("Realname", MODE_PRIVATE);
                                    String uid = perfs.getString("uid", "");
                                    urlStr = cutoffObj.optString("urls");
                                    // Example: urls "X" and stored uid "42" give "X/uid/42". With
                                    // no saved uid the result is "X/uid/".
                                    urlStr = urlStr + "/uid/" + uid;
                                    Welvenix.imageLoader.displayImage(imgUrl, img,
                                            Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String s, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                                }

                                                @Override
                                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                                }

                                                @Override
                                                public void onLoadingCancelled(String s, View view) {
                                                }
                                            });
                                } else {
                                    Utils.Dialog(SaleOnline.this, getString(R.string.Maijin_tip), jsonObj.optString("errormsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Utils.ShowToast(SaleOnline.this, (error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout :
                                (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content)));
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);

        }
    }

    /**
     * Normalises the weight field and keeps saleweight current. Any setText call in here fires the
     * watcher again with the corrected text, so saleweight is recomputed from the final value.
     */
    private TextWatcher watcherSelectUnit = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s == null ? null : s.toString();
            // A trailing dot such as "3." counts as weight 0, so the payout reads 0.00 until a
            // digit follows.
            if ((s == null) || (s.length() == 0) || (str.endsWith("."))) {
                saleweight = 0.0;
                saleAmounts.setText("0.00元");
            } else {
                saleweight = TextUtils.isEmpty(inputWeight.getText().toString()) ? 0.0 : Double.valueOf(inputWeight.getText().toString());
            }

            System.out.println("------" + str);
            // 最多保留三位小数
            if (s.toString().contains(".")) {
                // Example: "1.23456" has its dot at index 1 and length 7, leaving 5 digits after
                // the dot (more than 3), so it is cut to the first 5 characters, "1.234", and the
                // cursor moves to the end.
                if (s.length() - 1 - s.toString().indexOf(".") > 3) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 4);
                    inputWeight.setText(s);
                    inputWeight.setSelection(s.length());
                }
            }

            // A lone "." becomes "0." with the cursor placed after it.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                inputWeight.setText(s);
                inputWeight.setSelection(2);
            }

            // A leading zero followed by anything but a dot collapses the field to "0". For
            // example "05" becomes "0", while "0.5" is kept.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    inputWeight.setText(s.subSequence(0, 1));
                    inputWeight.setSelection(1);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Empty input returns early and keeps the 0.00 set in onTextChanged. Otherwise the weight
        // is checked against the displayed available weight. Example: with "10.000克" shown, typing
        // 10.5 clears the field, which fires the watcher again with saleweight at 0, and opens a
        // dialog.
        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                String str = s.toString();
            }
            if (s == null || s.length() == 0) {
                return;
            } else {
                if (saleweight > Double.valueOf(freeWeight.getText().toString().replaceAll("克", ""))) {
                    inputWeight.setText("");
                    Utils.Dialog(SaleOnline.this, getString(R.string.Maijin_tip), "输入的克数超出可卖克数");
                } else {
                    calculateTotal();
                }
            }
        }
    };

    /**
     * The payout is weight × price × 0.995. Example: 2 g at 300 per gram gives 597.0, which is
     * formatted through cutDoubleFormate2 and suffixed with the currency unit.
     */
    private void calculateTotal() {
        double amounts = saleweight * goldprice * 995.0 / 1000.0;
        saleAmounts.setText(Utils.cutDoubleFormate2(new StringBuffer().append(amounts).toString()) + "元");
    }

    /**
     * Asks whether selling is currently open; the response is parsed by the overloaded
     * loadTime(String).
     */
    private void loadTime() {
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldtrade.example/api/product/Ifbuyback/",
                    null, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    Utils.animView(loadingLayout, false);
                    if (error == null) {
                        loadTime(((String) result));
                    } else {
                        Utils.ShowToast(SaleOnline.this, (error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout :
                                (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content)));
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Status "0" closes selling, saves the message in tip and shows it. Status "1" reopens
     * selling. Any other status, or a parse failure, leaves tag unchanged.
     */
    private void loadTime(String result) {
        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.optString("status", "").equals("0")) {
                    tag = false;
                    tip = jsonObj.optString("errormsg");
                    Utils.Dialog(SaleOnline.this, getString(R.string.dialog_tip), jsonObj.optString("errormsg"));
                } else if (jsonObj.optString("status", "").equals("1")) {
                    tag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //发票
            case 11:
                // Result 66 means an invoice was chosen. The returned extras replace bundle and
                // supply the invoice kind, its content, its title and its subtype.
                if (resultCode == 66) {
                    bundle=new Bundle();
                    bundle = data.getExtras();
                    types = bundle.getString("what");
                    strname = bundle.getString("content");
                    strtitle = bundle.getString("title");
                    type = bundle.getString("type");

                    // types "1" is a paper invoice and "2" is an electronic one. Within a paper
                    // invoice, type "2" also collects identifynum, dop and bankcard; within an
                    // electronic one, identifynum alone.
                    if (types.equals("1")) {
                        invoiceType.setText("纸质发票");
                        // tid is collected only for kind "1", and email only for kind "2".
                        tid = data.getStringExtra("tid");
                        if (type.equals("2")) {
                            str_nums = data.getStringExtra("identifynum");
                            str_addpho = data.getStringExtra("dop");
                            str_bank = data.getStringExtra("bankcard");
                        }

                    } else if (types.equals("2")) {
                        invoiceType.setText("电子发票");
                        emails = data.getStringExtra("email");
                        if (type.equals("2")) {
                            str_nums = data.getStringExtra("identifynum");
                        }
                    }
                } else if (resultCode == -66) {
                    bundle=new Bundle();
                    types = "0";
                    invoiceType.setText("不开发票");
                }
                // Runs for every result on request 11, including cancellations, so the payout text
                // is refreshed from the current saleweight.
                calculateTotal();
                break;
            //回购协议
            case 33:
                switch (resultCode) {
                    case 333:
                        // The sale weight comes from the agreement page's "weight" extra rather
                        // than from the input field.
                        weightBackStr = data.getStringExtra("weight");
                        Utils.animView(loadingLayout, true);
                        submit();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Builds the sale request from the invoice state. Every kind other than "0" sends title, name
     * and type. Kind "1" adds tid, and for subtype "2" also identifynum. Kind "2" adds email, and
     * for subtype "2" also identifynum.
     */
    private void submit() {
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (str_id.equals("")) {
                params.add(new BasicNameValuePair("weight", weightBackStr));
                params.add(new BasicNameValuePair("types", types));
                if (!types.equals("0")) {
                    params.add(new BasicNameValuePair("title", strtitle));
                    params.add(new BasicNameValuePair("name", strname));
                    params.add(new BasicNameValuePair("type", type));
                    if (types.equals("1")) {
                        params.add(new BasicNameValuePair("tid", tid));
                        if (type.equals("2")) {
                            params.add(new BasicNameValuePair("identifynum", str_nums));
                            // dop and bankcard are sent only when both are non-empty; identifynum
                            // is sent for subtype "2" in any case.
                            if (str_addpho != null && !str_addpho.equals("") && !str_bank.equals("")) {
                                params.add(new BasicNameValuePair("dop", str_addpho));
                                params.add(new BasicNameValuePair("bankcard", str_bank));
                            }
                        }
                    } else if (types.equals("2")) {
                        params.add(new BasicNameValuePair("email", emails));
                        if (type.equals("2")) {
                            params.add(new BasicNameValuePair("identifynum", str_nums));
                        }
                    }
                }
                httpClient.Config("get",
                        "https://www.goldtrade.example/api/account/Backinfo/", params, false);
            } else {
                httpClient.Config("get", "https://www.goldtrade.example/api/card/Backinfo", params,
                        false);
            }
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    Utils.animView(loadingLayout, false);
                    if (error == null) {
                        submit(((String) result));
                    } else {
                        Utils.ShowToast(SaleOnline.this, (error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout :
                                (error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content)));
                    }
                }
            }).start();
        } else {
            // Without a network the overlay shown by onActivityResult is hidden and no message
            // appears.
            Utils.animView(loadingLayout, false);
        }
    }

    /**
     * Statuses "1" and "100200" both open the success screen with choose "22" and close this
     * screen. Status "100404" shows the server's "message" field, and every other status shows
     * "errormsg".
     */
    private void submit(String result) {
        if (result != null) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.optString("status", "").equals("1")) {
                    Bundle bData = new Bundle();
                    bData.putString("choose", "22");
                    goActivity(SelledShenqingOK.class, bData);
                    finish();
                } else if (jsonObj.optString("status", "").equals("100200")) {
                    Bundle bData = new Bundle();
                    bData.putString("choose", "22");
                    goActivity(SelledShenqingOK.class, bData);
                    finish();
                } else if (jsonObj.optString("status", "").equals("100404")) {
                    Utils.Dialog(SaleOnline.this, this.getString(R.string.dialog_normal_title), jsonObj.optString("message", ""));
                } else {
                    Utils.Dialog(SaleOnline.this, this.getString(R.string.dialog_normal_title), jsonObj.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == adIV){
            goActivity(BarBack.class);
        }

        if (v == back) {
            finish();
        }
        if (v == rules) {
        	DSB.setVisibility(View.VISIBLE);
        }
        if (v == DSB) {
        	DSB.setVisibility(View.GONE);
        }
        if (v == invoiceLayout) {
            if (tag) {
                // Weights under 0.001 g, including the 0 set for empty input, are refused before
                // the invoice screen opens.
                if (saleweight < 0.001) {
                    Utils.Dialog(SaleOnline.this, getString(R.string.dialog_tip), "请输入大于0.001克的卖出克数");
                } else {
                    Intent intent = new Intent(SaleOnline.this, InvoiceInfo.class);
                    Bundle bundle = new Bundle();
                    // The invoice screen gets weight × price × 3 / 100. Example: 2 g at 300 gives
                    // 18, formatted through Utils.formatString.
                    bundle.putString("amounts", Utils.formatString((saleweight * goldprice * Double.valueOf(3)) / 100));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);
                }
            } else {
                // Selling is closed, so the saved server message is shown again.
                Utils.Dialog(SaleOnline.this, getString(R.string.dialog_tip), tip);
            }
        }
        if (v == submit) {
            if (saleweight < 0.001) {
                Utils.Dialog(SaleOnline.this, getString(R.string.Maijin_tip), "最低卖出0.001克黄金");
            } else {
                // Users who fail isAuther are sent to identity verification instead of the
                // agreement. Verified users open it on request 33, and its result 333 triggers
                // submit.
                if (Welvenix.APP.isAuther()) {
                    Intent intent = new Intent(SaleOnline.this, Browser.class);
                    bundle.putString("action", "agreement_buy_back");
                    bundle.putString("urlStr", urlStr);
                    // The raw field text is passed as is; the agreement page hands a weight back
                    // on result 333.
                    bundle.putString("weight", inputWeight.getText().toString());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 33);
                } else {
                    goActivity(AuthenticateIDCard.class);
                }
            }
        }
    }
}
