/*
 * Runs a gold order form. At creation it reads the product id, minimum amount, title and yield
 * texts from the launching intent and loads the current gold price, and on every resume it reloads
 * the available balance. As the amount is typed, the text watcher turns it into an expected weight
 * and a total payable through heji. The click handler keeps the deal type, reinvest, use-balance
 * and agreement choices in fields, and buy() sends them as request parameters. A buy tap is
 * checked for real-name verification, agreement and minimum amount before buy() sends the order.
 * Status "1" forwards the order details to Licaidingdan and closes this screen, and status "3"
 * opens OrderTotal.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class YiGoldList extends BaseActivity {

    private Button back;// 返回
    private RelativeLayout loadingLayout;// 加载
    private TextView earns;// 收益
    private TextView earnsUnit;// 单位
    private TextView earnstwo;// 第二收益
    private TextView earnstwoUnit;// 第二收益单位

    private EditText inputAmounts;// 输入金额
    private TextView weight;// 预计可得黄金
    private LinearLayout goneLL;
    private ImageButton useyveIB;// 使用余额开关
    private LinearLayout bottomLL;
    private Button goneBT;
    private RelativeLayout selTypeRL;// 选择交易方式
    private ImageView dealSale;// 出
    private ImageView dealSave;// 存
    private TextView dealShow;// 交易方式文字显示
    private LinearLayout selTypeLL;
    private ImageView jiantouIV;
    private TextView yuezhifuTV;// 余额支付
    private TextView hejiTV;// 合计支付
    private TextView corpusDealWays;
    private LinearLayout corpusLayout;
    private LinearLayout showWaysLayout;

    private ImageButton again;// 复投
    /**
     * Kept in step with ifdelay: true pairs with "1" and false with "2", and onClick always
     * changes both together.
     */
    private boolean isAgain = true;
    /**
     * Read by heji to choose between the full amount and amount minus balance, and by buy() to
     * choose between sending yueStr or "0" as balance.
     */
    private boolean isUse = false;// 是否使用余额支付
    private LinearLayout agreementLayout;// 协议栏
    private ImageButton selectAgreement;// 选择协议按钮
    /**
     * While false, a buy tap shows the agreement prompt instead of sending an order.
     */
    private boolean isAgree = true;// 是否同意协议，默认同意
    private TextView showAgreement;// 查看协议
    private Button buy;// 购买
    private int amounts = 0;
    private String cid = null;
    /**
     * Sent as the "ifdelay" parameter; onClick only ever sets "1" (reinvest on) or "2" (off).
     */
    private String ifdelay = "1";// 复投开关
    /**
     * Taken from the "id" extra and sent as the "id" parameter; it stays null if the extra is
     * absent.
     */
    private String strId = null;
    /**
     * Minimum order amount from the "limit" extra; while null, the buy tap skips the minimum
     * check.
     */
    private String limitmuch = null;// 最低金额
    private String renewal = "1";
    /**
     * onClick only ever swaps between "1" and "2"; the value is sent unchanged as the "type"
     * parameter.
     */
    private String type = "1"; //1 出售 2 存入
    /**
     * Stays 0 until loadPrice succeeds, and the watcher skips the weight calculation while it is
     * 0.
     */
    private int goldprice;//金价
    /**
     * Raw balance string from the server, kept unformatted so it can be sent as the "balance"
     * parameter; "0" until the balance request succeeds.
     */
    private String yueStr = "0";//余额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yy_gold_buy);
        initUI();
    }

    /**
     * 初始化UI控件
     */
    private void initUI() {


        hejiTV = (TextView) findViewById(R.id.yy_gold_buy_hejipay_tv);
        yuezhifuTV = (TextView) findViewById(R.id.yy_gold_buy_yuezhifu_tv);
        useyveIB = (ImageButton) findViewById(R.id.yy_gold_useyue_ib);
        useyveIB.setOnClickListener(this);
        bottomLL = (LinearLayout) findViewById(R.id.yy_gold_buy_bottom_ll);
        goneLL = (LinearLayout) findViewById(R.id.yy_gold_buy_gone_ll);
        jiantouIV = (ImageView) findViewById(R.id.yy_buy_deal_img);
        goneBT = (Button) findViewById(R.id.yy_gold_buy_gone);
        goneBT.setOnClickListener(this);
        selTypeRL = (RelativeLayout) findViewById(R.id.yy_buy_select_deal);//交易方式根据容器
        selTypeRL.setOnClickListener(this);
        selTypeLL = (LinearLayout) findViewById(R.id.yy_buy_deal_layout);//交易方式布局
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) this.findViewById(R.id.include_title_back);
        back.setOnClickListener(this);

        TextView title = (TextView) this.findViewById(R.id.include_title_text);

        earns = (TextView) this.findViewById(R.id.yy_gold_buy_earns);
        earnsUnit = (TextView) this.findViewById(R.id.yy_gold_buy_earns_unit);
        earnstwo = (TextView) this.findViewById(R.id.yy_gold_buy_earnstwo);
        earnstwoUnit = (TextView) this
                .findViewById(R.id.yy_gold_buy_earnstwo_unit);
        inputAmounts = (EditText) findViewById(R.id.yy_gold_buy_input_amounts);
        inputAmounts.addTextChangedListener(watcherSelectUnit);
        weight = (TextView) findViewById(R.id.yy_gold_buy_expect_weight);
        dealSale = (ImageView) findViewById(R.id.yy_buy_deal_sale);
        dealSave = (ImageView) findViewById(R.id.yy_buy_deal_save);
        dealSave.setOnClickListener(this);
        dealSale.setOnClickListener(this);
        dealShow = (TextView) findViewById(R.id.yy_buy_deal_show);
        again = (ImageButton) findViewById(R.id.yy_gold_buy_again);
        again.setOnClickListener(this);
        agreementLayout = (LinearLayout) findViewById(R.id.yy_gold_buy_agreement_layout);
        selectAgreement = (ImageButton) findViewById(R.id.yy_gold_buy_select_agreement);
        selectAgreement.setOnClickListener(this);
        showAgreement = (TextView) findViewById(R.id.yy_gold_buy_show_agreement);
        showAgreement.setOnClickListener(this);
        buy = (Button) findViewById(R.id.yy_gold_buy_go_buy);
        buy.setOnClickListener(this);

        // Extras are optional and each key is applied only when present, so any view whose key is
        // missing keeps the text from the layout.
        Bundle b = getIntent().getExtras();

        if (b != null) {

            if (b.getString("title") != null) {
                title.setText(b.getString("title"));
            }

            if (b.getString("earns") != null) {
                earns.setText(b.getString("earns"));
            }

            // When a second rate is given, the first unit becomes "% +" and the second rate and
            // unit are shown, so an earns of "5" with an earnstwo of "1" reads as 5% + 1%.
            if (null != b.getString("earnstwo")) {
                earnsUnit.setText("% +");
                earnstwo.setText(b.getString("earnstwo"));
                earnstwoUnit.setText("%");

                earnstwo.setVisibility(View.VISIBLE);
                earnstwoUnit.setVisibility(View.VISIBLE);

            }
            if (b.getString("id") != null) {
                strId = b.getString("id");
            }
            if (b.getString("limit") != null) {
                limitmuch = b.getString("limit");
            }

            b.getString("prompt");

        }
        // Called after every view is bound, because its callback reads inputAmounts and writes
        // weight through the watcher.
        loadPrice();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the balance is fetched at start and again
        // each time the screen comes back to the foreground.
        super.onResume();
        getYueInfo();
    }

    /**
     * 获取可用余额
     */
    private void getYueInfo() {
        if (Utils.CheckNetwork()) {
            // 展示加载
            Utils.animView(loadingLayout, true);

            // The balance request carries no parameters.
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/Withdrawal/Info", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String err, Object obj) {
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        try {
                            JSONObject result = new JSONObject(obj.toString());
                            String errnum = result.optString("status");

                            // Only status "1" counts as success; any other status shows the
                            // server's errormsg in a dialog.
                            if (errnum.equals("1")) {
                                JSONObject data = result.optJSONObject("data");
                                yueStr=data.optString("balance");
                                // heji later reads the balance back from this label by stripping
                                // the "可用余额:" prefix and the "元" suffix, so this text format and
                                // that parsing must change together.
                                yuezhifuTV.setText("可用余额:"+ Utils.getDoubleFormate(data.optString("balance")) + "元");

                            } else {
                                String errStr = result.optString("errormsg");
                                Utils.Dialog(YiGoldList.this,
                                        getString(R.string.Maijin_tip), errStr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    } else {

                        // Error mapping: start from the generic system error and replace it with
                        // the timeout or get-data message when err matches one of those constants.
                        int errId = R.string.dialog_system_error_content;
                        if (err == SinhaPipeClient.ERR_TIME_OUT)
                            errId = R.string.dialog_network_error_timeout;
                        if (err == SinhaPipeClient.ERR_GET_ERR)
                            errId = R.string.dialog_network_error_getdata;
                        Utils.ShowToast(YiGoldList.this, errId);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * 获取当前金价，
     */
    private void loadPrice() {
        if (Utils.CheckNetwork()) {
            // 展示加载
            Utils.animView(loadingLayout, true);

            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String err, Object obj) {
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        if (obj != null) {
                            try {
                                JSONObject result = new JSONObject(obj
                                        .toString());
                                String errnum = result.optString("status");

                                if (errnum.equals("1")) {
                                    // The price is parsed as a whole number; the weight is
                                    // computed as amount divided by this value.
                                    goldprice=Integer.valueOf(result.optString("goldprice"));
                                    // An amount typed before this price came gets its weight now.
                                    watcherSelectUnit.afterTextChanged(inputAmounts.getText());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        int errId = R.string.dialog_system_error_content;
                        if (err == SinhaPipeClient.ERR_TIME_OUT)
                            errId = R.string.dialog_network_error_timeout;
                        if (err == SinhaPipeClient.ERR_GET_ERR)
                            errId = R.string.dialog_network_error_getdata;
                        Utils.ShowToast(YiGoldList.this, errId);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    private void buy() {
        if (Utils.CheckNetwork()) {
            // 展示加载
            Utils.animView(loadingLayout, true);

            SinhaPipeClient httpClient = new SinhaPipeClient();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // strId is sent as is and may be null when the intent had no "id".
            params.add(new BasicNameValuePair("id", strId));

            // The amount is sent as the raw field text, not the formatted total shown in hejiTV.
            params.add(new BasicNameValuePair("howmuch", inputAmounts.getText()
                    .toString()));
            params.add(new BasicNameValuePair("ifdelay", ifdelay));
            params.add(new BasicNameValuePair("type", type));
            // 使用余额时传可用余额，否则传0
            if(isUse){
                params.add(new BasicNameValuePair("balance", yueStr));
            }else{
                params.add(new BasicNameValuePair("balance", "0"));
            }



            //Rawgold/Addorder,原金下单
            httpClient.Config("get", "https://www.goldshop.example/api/Rawgold/Addorder", params, false);

            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String err, Object obj) {
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        if (obj != null) {
                            try {
                                System.out.println("月盈金result == "
                                        + obj.toString());
                                JSONObject result = new JSONObject(obj
                                        .toString());
                                String errnum = result.optString("status");

                                // On success, newinfo's orderid, name, goldprice, weight, sum and
                                // payid become extras for Licaidingdan under the keys ordernum,
                                // name, goldprice, weight, amounts and id, with action "sb".
                                // finish() then removes this form from the back stack.
                                if (errnum.equals("1")) {

                                    JSONObject info = result
                                            .optJSONObject("newinfo");
                                    Bundle b = new Bundle();
                                    b.putString("ordernum",
                                            info.optString("orderid"));
                                    b.putString("name", info.optString("name"));
                                    b.putString("goldprice",
                                            info.optString("goldprice"));
                                    b.putString("weight",
                                            info.optString("weight"));
                                    b.putString("amounts",
                                            info.optString("sum"));
                                    b.putString("id", info.optString("payid"));
                                    b.putString("action", "sb");

                                    goActivity(Licaidingdan.class, b);
                                    finish();

                                } else if (errnum.equals("3")) {
                                    goActivity(OrderTotal.class);

                                } else {
                                    String errStr = result
                                            .optString("errormsg");
                                    Utils.Dialog(YiGoldList.this,
                                            getString(R.string.Maijin_tip),
                                            errStr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        int errId = R.string.dialog_system_error_content;
                        if (err == SinhaPipeClient.ERR_TIME_OUT)
                            errId = R.string.dialog_network_error_timeout;
                        if (err == SinhaPipeClient.ERR_GET_ERR)
                            errId = R.string.dialog_network_error_getdata;
                        Utils.ShowToast(YiGoldList.this, errId);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only requestCode 1 combined with resultCode 11 counts, and only when result data is
            // present; cid is stored from it and the order is sent right away.
            if (requestCode == 1 && resultCode == 11) {
                cid = data.getStringExtra("cid");
                buy();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares v with one view, so at most one branch acts per click even though
        // the checks are not chained with else; a back tap still falls through the remaining
        // checks.
        super.onClick(v);
        // 返回
        if (v == back)
            finish();
        // 出
        if (v == dealSale) {
            // Acts only when the other type is selected, so tapping the already selected option
            // changes nothing.
            if (type.equals("2")) {
                type = "1";
                dealSale.setImageResource(R.drawable.shopping_cart_goods_selected);
                dealSave.setImageResource(R.drawable.shopping_cart_goods_normal);
                dealShow.setText(this
                        .getString(R.string.new_buy_deal_sale_text));
            }
        }
        // 存
        if (v == dealSave) {
            if (type.equals("1")) {
                type = "2";
                dealSale.setImageResource(R.drawable.shopping_cart_goods_normal);
                dealSave.setImageResource(R.drawable.shopping_cart_goods_selected);
                dealShow.setText(this
                        .getString(R.string.new_buy_deal_save_text));
            }
        }
        //隐藏交易方式
        if (v == goneBT) {

            // Always collapses the deal-type panel, whatever its current state, and restores
            // goneLL and bottomLL as the collapse branch of selTypeRL does.
            selTypeLL.setVisibility(View.GONE);
            jiantouIV.setBackgroundResource(R.drawable.arrow_bottom);
            goneLL.setVisibility(View.VISIBLE);
            bottomLL.setVisibility(View.VISIBLE);
        }
        //切换交易方式布局的显示
        if (v == selTypeRL) {
            // Toggles the deal-type panel. Opening it turns the arrow up and hides goneLL and
            // bottomLL; closing it reverses all three.
            if (selTypeLL.getVisibility() == View.VISIBLE) {
                selTypeLL.setVisibility(View.GONE);
                jiantouIV.setBackgroundResource(R.drawable.arrow_bottom);
                goneLL.setVisibility(View.VISIBLE);
                bottomLL.setVisibility(View.VISIBLE);
            } else {
                selTypeLL.setVisibility(View.VISIBLE);
                jiantouIV.setBackgroundResource(R.drawable.arrow_top);
                goneLL.setVisibility(View.GONE);
                bottomLL.setVisibility(View.GONE);
            }

        }

        //使用余额支付
        if (v == useyveIB) {
            // Flips isUse and its switch image. When an amount is entered, heji below then
            // rewrites hejiTV with the "￥" prefix, so the total always matches the new switch
            // state.
            if (isUse) {
                isUse = false;
                useyveIB.setImageResource(R.drawable.switch_close);
                if (inputAmounts.getText().toString() != null && !inputAmounts.getText().toString().equals("")) {
                    hejiTV.setText(Utils.getDoubleFormate(inputAmounts.getText().toString()));
                }
            } else {
                isUse = true;
                useyveIB.setImageResource(R.drawable.switch_open);
            }
            if (inputAmounts.getText().toString() != null && !inputAmounts.getText().toString().equals("")) {
                heji(Utils.getDoubleFormate(inputAmounts.getText().toString()));
            }
        }

        // 复投
        if (v == again) {
            // Switching reinvest off needs confirmation, and only the positive button changes
            // isAgain, ifdelay and the image. Switching it back on happens at once.
            if (isAgain) {
                Utils.Dialog(this, "温馨提示", "是否关闭复投", new Utils.Callback() {

                    @Override
                    public void callFinished() {
                        // 点击是关闭复投
                        isAgain = false;
                        ifdelay = "2";
                        again.setImageResource(R.drawable.switch_close);
                    }
                }, new Utils.Callback() {

                    @Override
                    public void callFinished() {
                        // 点击否不发生任何操作

                    }
                }, null);

            } else {
                isAgain = true;
                ifdelay = "1";
                again.setImageResource(R.drawable.switch_open);
            }
        }

        // 选择协议
        if (v == selectAgreement) {
            // Plain toggle of isAgree with its check image; no request is made.
            if (isAgree) {
                selectAgreement.setImageResource(R.drawable.normal_dui);
                isAgree = false;
            } else {
                isAgree = true;
                selectAgreement.setImageResource(R.drawable.select_dui);
            }
        }

        // 查看协议
        if (v == showAgreement) {
            Bundle b = new Bundle();
            // The uid from the "Realname" preferences is appended as the last path segment of the
            // agreement page address passed to Browser.
            SharedPreferences sp = getSharedPreferences("Realname", MODE_PRIVATE);
            String uid = sp.getString("uid", "");
            b.putString("url", "https://www.goldshop.example/api/apphtml/shengjin_agreement/uid/" + uid);
            goActivity(Browser.class, b);
        }

        // 立即购买
        if (v == buy) {

            // Checks run in order: real-name verified, agreement accepted, then amount present and
            // not below limitmuch. For example, a limit of "100" and an input of "50" shows the
            // minimum-amount dialog; the same dialog appears when the field is empty.
            if (Welvenix.APP.isAuther()) {
                if (isAgree) {
                    if (!TextUtils.isEmpty(inputAmounts.getText().toString())
                            && (limitmuch == null || Double.valueOf(inputAmounts.getText().toString()) >= Double
                            .valueOf(limitmuch))) {
                        buy();
                    } else {
                        Utils.Dialog(this, getString(R.string.Maijin_tip),
                                "输入的金额最低为" + limitmuch + "元");
                    }

                } else {
                    Utils.Dialog(this, getString(R.string.Maijin_tip), "请阅读并同意月盈金购买协议");
                }
            } else {
                // 弹出提示
                Utils.Dialog(this,
                        "实名认证",
                        "您还没有实名认证，实名认证后您的收益才可以到达您的银行账户",
                        new Utils.Callback() {
                            @Override
                            public void callFinished() {
                                // 点击是 前往实名认证
                                goActivity(AuthenticateIDCard.class);
                            }
                        }, new Utils.Callback() {
                            @Override
                            public void callFinished() {
                                // 点击否

                            }
                        }, null);

            }

        }
    }

    // 计算合计
    private void heji(String s) {
        // 合计输入金额-个人余额
        Double hejiz = Double.valueOf(s) - Double.valueOf(yuezhifuTV.getText().toString().replace("元", "").replace("可用余额:", ""));

        // Balance is subtracted whether or not it is used. For example, 300 typed with a label of
        // 可用余额:120元 gives 180, shown as ￥ plus 180 when isUse is set and ￥ plus 300 when it is
        // not. With 100 typed, the result is -20, shown as ￥0.00 when isUse is set.
        if (hejiz > 0) {
            if (!isUse) {
                hejiTV.setText("￥" + Utils.getDoubleFormate(s));
            } else {
                hejiTV.setText("￥" + Utils.getDoubleFormate(hejiz + ""));
            }
        } else {
            if (!isUse) {
                hejiTV.setText("￥" + Utils.getDoubleFormate(s));
            } else {
                hejiTV.setText("￥0.00");
            }
        }
    }

    // 输入选择金额计算
    private TextWatcher watcherSelectUnit = new TextWatcher() {

        // Only logs the text; the empty-text check has no body, so all calculation happens in
        // afterTextChanged.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String str = s == null ? null : s.toString();
            System.out.println("------" + str);
            if (s != null && s.length() == 0) {
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String str = editable == null ? null : editable.toString();
            // Leaves weight and total at their previous values while the field is empty or ends
            // with a dot, for example while "12." is being typed, and updates them at the next
            // digit.
            if (editable == null || editable.length() == 0 || str.endsWith(".")
                    || TextUtils.isEmpty(editable)) {
                return;
            } else {
                Double s = Double.valueOf(editable.toString());
                // Weight is amount divided by price; for example, 1000 typed at a price of 250
                // gives 4.0, which is passed to formatString.
                if (goldprice > 0) {
                    Double wei = Double.valueOf(s / goldprice);

                    weight.setText(Utils.formatString(wei));
                }

                // The total is refreshed even when no price is loaded yet, since it depends only
                // on the amount and the balance.
                heji(editable.toString());

            }
        }
    };

}
