/*
 * Shows a confirmation screen for paying an order partly by selling gold, either from the user's
 * gram balance (the "suishouzan" flow) or from gold bars picked before, and hands the settled
 * figures back to the caller. onCreate reads the order total and flow from the launching Intent,
 * then requests the current gold price and whether any coupons can be used. The price callback
 * fills in the sale, fee, offset, remaining and final-pay rows. A coupon chosen later comes back
 * through onActivityResult, which recomputes those rows, and the confirm button returns the
 * displayed figures as an activity result. All the calculations share goldPriceD, quanEduD,
 * quanLeixing and fromStr, so they depend on initUI and the price response having run first.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * The back button, the confirm button and the coupon row all register this activity as their click
 * listener, so every tap is handled in onClick below.
 */
public class GoldPaySure extends BaseActivity {
    /**
     * Output rows of the payment breakdown; onClick later reads maichuKeTV and dikouMoneyTV back
     * as text, so their formatting is part of the data returned to the caller.
     */
    private TextView dingdanMoneyTV, fuwufeiTV, goldQuanTV, yongyouKeTV, maichuKeTV, jintiaoPriceTV, maichuMoneyTV, dikouMoneyTV, shengyuMoneyTV, lastPayTV;
    /**
     * layoutLoading is shown and hidden by both network requests; the two yongyouKe views are made
     * visible only in the suishouzan flow.
     */
    private RelativeLayout layoutLoading, goldQuanRL, yongyouKeRL;
    private View yongyouKeV;
    private TextView titleTV;
    private Button backBT;
    private Button sureBT;
    private Intent myIntent;
    /**
     * Either "suishouzan" or any other value, which is treated as the gold-bar flow; every
     * calculation branches on it, and it stays null when the launching Intent lacks the total or
     * this extra.
     */
    private String fromStr;
    private String totalMoneyStr;
    private String gidStr; //黄金的ID
    /**
     * Passed through unchanged into the gold-bar result under "IDsStr".
     */
    private String idsStr;
    /**
     * Parsed from the "totalMoney" extra, while totalMoneyStr keeps the original text, which
     * several rows show verbatim.
     */
    private double totalMoneyD = 0;//订单总金额
    /**
     * Price per gram used in every calculation: set in getPrice's callback to the server price
     * minus 2, and 0 until that callback runs.
     */
    private double goldPriceD = 0;
    /**
     * Read from the "xinfuKeShu" extra, and only in the suishouzan flow.
     */
    private double xinfuKeD = 0;//心付克数
    private double goldBarD = 0;

    /**
     * Overwritten from the price response's "sellrate" field, with "2" used when that field is
     * absent.
     */
    private double jintiaoFeilvD = 2;//金条费率，2.0
    /**
     * Sent to ChooseCoupons as the "choosed" string; it is set from the chooser's "position" and
     * reset to 99 when no coupon is used.
     */
    private int choosePosition=888;  //选中的优惠券位置，不使用为99
    private String goldQuanIDStr="0"; //使用优惠券的ID,不使用为0
    /**
     * Handled values are "6" for a discount, "5" and "4" for fixed-amount coupons and "0" for
     * none; it stays null until a coupon result arrives.
     */
    private String quanLeixing;         //优惠券类型，不使用为0
    /**
     * For type "6" it is the discount in tenths, so 9 means paying 90%, and the default 10 makes
     * the factor (20 - quanEduD) / 10 equal 1, so no coupon adds nothing; for types 4 and 5 it is
     * a yuan amount added to the offset.
     */
    private double quanEduD = 10; //优惠券的额度
    /**
     * Sale amount in the gold-bar flow, parsed again from the "maichuMoney" extra before each
     * comparison.
     */
    private double maichuMoneyD = 0;//卖出的金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goldpaysure_at);
        // initUI has to run first, because both requests and their callbacks read fromStr,
        // totalMoneyStr and gidStr, which it sets.
        initUI();
        // The price request and the coupon request are both started here; the breakdown rows stay
        // empty until the price callback fills them.
        getPrice();
        loadQuanList();
    }

    //初始化UI
    private void initUI() {
        dingdanMoneyTV = (TextView) findViewById(R.id.goldpaysure_dingdanmoney_tv);
        fuwufeiTV = (TextView) findViewById(R.id.goldpaysure_fuwufei_tv);

        goldQuanRL = (RelativeLayout) findViewById(R.id.goldpaysure_at_youhuiquan_rl);
        goldQuanRL.setOnClickListener(this);
        goldQuanTV = (TextView) findViewById(R.id.goldpaysure_at_youhuiquan_tv);

        yongyouKeRL = (RelativeLayout) findViewById(R.id.goldpaysure_yongyoukeshu_rl);
        yongyouKeV = findViewById(R.id.goldpaysure_yongyoukeshu_v);

        titleTV= (TextView) findViewById(R.id.include_title_text);
        yongyouKeTV = (TextView) findViewById(R.id.goldpaysure_yongyoukeshu_tv);
        backBT = (Button) findViewById(R.id.include_title_back);
        backBT.setOnClickListener(this);

        maichuKeTV = (TextView) findViewById(R.id.goldpaysure_maichuke_tv);
        jintiaoPriceTV = (TextView) findViewById(R.id.goldpaysure_maichuprice_tv);
        maichuMoneyTV = (TextView) findViewById(R.id.goldpaysure_maichumoney_tv);
        dikouMoneyTV = (TextView) findViewById(R.id.goldpaysure_dikoumoney_tv);
        shengyuMoneyTV = (TextView) findViewById(R.id.goldpaysure_shengyumoney_tv);
        lastPayTV = (TextView) findViewById(R.id.goldpaysure_at_lastzhifu_tv);

        sureBT = (Button) findViewById(R.id.goldpaysure_at_sure_bt);
        sureBT.setOnClickListener(this);

        layoutLoading= (RelativeLayout) findViewById(R.id.loading);

        myIntent = getIntent();
        // Both extras must be present; otherwise every field set below keeps its default and
        // fromStr stays null.
        if (myIntent.getExtras().getString("totalMoney") != null && myIntent.getExtras().getString("fromwhere") != null) {
            totalMoneyStr = myIntent.getExtras().getString("totalMoney");
            dingdanMoneyTV.setText(totalMoneyStr + "元");
            // A non-numeric total throws NumberFormatException here, since parseDouble has no
            // fallback value.
            totalMoneyD = Double.parseDouble(totalMoneyStr);

            fromStr = myIntent.getExtras().getString("fromwhere");
            gidStr=myIntent.getExtras().getString("gid");
            // Only the suishouzan flow has a gram balance; it starts with a zero remaining amount
            // and makes the balance row and its divider visible.
            if (fromStr.equals("suishouzan")) {
                xinfuKeD = Double.parseDouble(myIntent.getExtras().getString("xinfuKeShu"));
                shengyuMoneyTV.setText("0.00元");
                titleTV.setText("随手攒支付");
                yongyouKeTV.setVisibility(View.VISIBLE);
                yongyouKeTV.setText(Utils.getDoubleFormate3("" + xinfuKeD) + "克");
                yongyouKeV.setVisibility(View.VISIBLE);
                yongyouKeRL.setVisibility(View.VISIBLE);
            } else {
                titleTV.setText("金条支付");
            }
            idsStr=myIntent.getExtras().getString("IDsStr") ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //这个是支付密码回传的
        if (requestCode == 11 && resultCode == 22) {
            Intent i = new Intent();
            Bundle b = data.getExtras();
            String what = b.getString("what");
            String type = b.getString("type");
            String dop, tid, email, bankcard, identifynum, title, content;
            title = b.getString("title");
            content = b.getString("content");
            if (what.equals("1")) {
                tid = b.getString("tid");
                identifynum = b.getString("identifynum");
                if (type.equals("2")) {
                    dop = b.getString("dop");
                    bankcard = b.getString("bankcard");
                }
            } else {
                email = b.getString("email");
            }
            i.putExtras(b);
            setResult(66, i);

            finish();
        } else if (requestCode == 3 && data != null) {
            Bundle b = data.getExtras();
            choosePosition=b.getInt("position");
            goldQuanIDStr = b.getString("quanID");
            String quanEDU = b.getString("quanEDU");
            quanLeixing = b.getString("quanLEIXING");
            // quanEDU has to parse as a number even when no coupon was chosen, because it is
            // parsed before the ID check.
            quanEduD = Double.parseDouble(quanEDU);
            // An ID of null or "0" means no coupon, so the fields are reset to their defaults and
            // the formulas below reduce to the plain sale.
            if (goldQuanIDStr != null && !goldQuanIDStr.equals("0")) {
                //折扣券
                if (quanLeixing.equals("6")) {
                    goldQuanTV.setText(quanEduD + "折");
                }
            } else {
                goldQuanTV.setText("不使用");
                quanEduD = 10;
                quanLeixing = "0";
                choosePosition = 99;
                goldQuanIDStr = "0";
            }

            // Discount and no-coupon share the multiplying formula; types "5" and "4" use the
            // adding one in feiZhekou, and any other type leaves the rows unchanged.
            if (quanLeixing.equals("6") || quanLeixing.equals("0")) {
                //使用了折扣券,或者是不使用优惠券
                if (fromStr.equals("suishouzan")) {
                    // The whole balance is sold only when it is worth less than the order; for
                    // example 1.5 g at 400 gives 600, which is less than an order of 1000, so this
                    // branch is taken.
                    if (totalMoneyD > xinfuKeD * goldPriceD) {
                        //随手赞
                        maichuKeTV.setText(Utils.cutDoubleFormate3(""+xinfuKeD) + "克"); //买出克数
                        maichuMoneyTV.setText(Utils.cutDoubleFormate2(""+xinfuKeD * goldPriceD) + "元"); //买出金额
                        if (goldQuanIDStr != null && !goldQuanIDStr.equals("0")) {
                            // The label shows only the discount's value: at 9折 that is 600 × (10 −
                            // 9) / 10 = 60.
                            goldQuanTV.setText("折扣红包  ￥"+Utils.cutDoubleFormate2(""+xinfuKeD * goldPriceD * (10 - quanEduD)/10));
                        }

                        // The service fee is 2 per gram sold, so 1.5 g gives 3 before formatting.
                        fuwufeiTV.setText(Utils.xiangshangDoubleFormate2("" + xinfuKeD * 2) + "元");//服务费
                        // Offset is the sale plus the discount, sale × (20 − quanEduD) / 10: 600 ×
                        // 11 / 10 = 660 at 9折, or exactly 600 with no coupon.
                        dikouMoneyTV.setText(Utils.getDoubleFormate("" + (xinfuKeD * goldPriceD * (10 + 10 - quanEduD) / 10)) + "元");//低扣金额
                        // If the offset is still less than the order, it is paid in full and
                        // nothing remains; otherwise the order caps the payment and the surplus is
                        // shown as remaining.
                        if(totalMoneyD>(xinfuKeD * goldPriceD * (10 + 10 - quanEduD) / 10)){
                            //剩余
                            shengyuMoneyTV.setText("0.00元");
                            lastPayTV.setText(Utils.getDoubleFormate("" + (xinfuKeD * goldPriceD * (10 + 10 - quanEduD) / 10)) + "元");
                        }else{
                            //金额小于抵扣金额
                            dikouMoneyTV.setText(totalMoneyStr + "元");
                            lastPayTV.setText(Utils.getDoubleFormate(""+totalMoneyD) + "元");
                            shengyuMoneyTV.setText(Utils.cutDoubleFormate2(""+( (xinfuKeD * goldPriceD * (10 + 10 - quanEduD) / 10) - totalMoneyD )) + "元");//剩余金额
                        }

                    } else {
                        //总金额不超过可卖出金额，按总金额折算卖出克数
                        double maiChuKE=Double.parseDouble(Utils.xiangshangDoubleFormate3("" + totalMoneyD/goldPriceD));
                        // When the balance covers the order, only the grams worth the order total
                        // are sold, for example 300 / 400 = 0.75 g; maiChuKE holds that same value
                        // and is reused for the sale and the discount.
                        maichuKeTV.setText(Utils.xiangshangDoubleFormate3("" + totalMoneyD/goldPriceD) + "克"); //买出克数
                        maichuMoneyTV.setText(Utils.cutDoubleFormate2("" + goldPriceD*maiChuKE) + "元"); //买出金额
                        if (goldQuanIDStr != null && !goldQuanIDStr.equals("0")) {
                            goldQuanTV.setText("折扣红包  ￥"+Utils.cutDoubleFormate2("" + goldPriceD*maiChuKE * (10 - quanEduD)/10));
                        }
                        lastPayTV.setText(Utils.getDoubleFormate(""+totalMoneyD) + "元");
                        dikouMoneyTV.setText(Utils.getDoubleFormate("" + totalMoneyD) + "元");//低扣金
                        // Remaining is the discounted value of those grams less the order; at 9折,
                        // 0.75 × 400 × 1.1 − 300 = 30.
                        shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + ( maiChuKE * goldPriceD * ((20 - quanEduD) / 10) - totalMoneyD) )+ "元");//剩余金额
                    }
                } else {
                    // The gold-bar flow takes grams and sale amount from the launching Intent
                    // rather than from goldPriceD, and parseDouble throws if that extra is
                    // missing.
                    double maiChuKE = Double.parseDouble(myIntent.getExtras().getString("maichuKeshu"));

                    maichuKeTV.setText(myIntent.getExtras().getString("maichuKeshu") + "克"); //买出克数
                    maichuMoneyTV.setText(myIntent.getExtras().getString("maichuMoney") + "元"); //买出金额
                    maichuMoneyD = Double.parseDouble(myIntent.getExtras().getString("maichuMoney"));

                    fuwufeiTV.setText(Utils.xiangshangDoubleFormate2("" + maiChuKE * 2) + "元");//服务费
                    // Branches on whether the sale alone is less than the order.
                    if(totalMoneyD>maichuMoneyD){
                        //够买
                        if(goldQuanIDStr != null && !goldQuanIDStr.equals("0")) {
                            goldQuanTV.setText("折扣红包  ￥"+Utils.cutDoubleFormate2(""+maichuMoneyD*(10-quanEduD)/10));
                        }

                        // For example a sale of 500 at 9折 gives an offset of 550; an order of 600
                        // is larger, so 550 is paid by offset and nothing remains.
                        if(totalMoneyD>maichuMoneyD*(20-quanEduD)/10){
                            //超过应付金额  (买出+买出-优惠)
                            dikouMoneyTV.setText(Utils.getDoubleFormate(""+maichuMoneyD*(20-quanEduD)/10) + "元");
                            shengyuMoneyTV.setText("0.00元");
                            lastPayTV.setText(Utils.getDoubleFormate(""+maichuMoneyD*(20-quanEduD)/10)+"元");
                        }else{
                            //小于应付金额
                            dikouMoneyTV.setText(totalMoneyD + "元");
                            lastPayTV.setText(Utils.getDoubleFormate(""+totalMoneyD)+"元");
                            shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + (maichuMoneyD*(20-quanEduD)/10 - totalMoneyD) )+ "元");//剩余金额
                        }

                    }else{
                        //不够
                        if(goldQuanIDStr != null && !goldQuanIDStr.equals("0")) {
                            // When the sale already meets the order, the discount is taken on the
                            // order total instead of on the sale.
                            goldQuanTV.setText("折扣红包  ￥"+Utils.cutDoubleFormate2(""+totalMoneyD*(10-quanEduD)/10));
                        }

                        dikouMoneyTV.setText(totalMoneyStr + "元");
                        lastPayTV.setText(totalMoneyStr + "元");
                        // Remaining here is the sale minus the discounted order: 700 − 600 × 9 /
                        // 10 = 160.
                        shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + (maichuMoneyD - totalMoneyD*quanEduD/10) )+ "元");//剩余金额
                    }
                }
                if (quanLeixing.equals("0")) {
                    goldQuanTV.setText("不使用");
                }
            } else if (quanLeixing.equals("5")) {  //满减红包
                // The label shows the raw quanEDU text rather than a formatted amount.
                goldQuanTV.setText("满减红包   ￥" + quanEDU);
                feiZhekou();
            } else if (quanLeixing.equals("4")) {  //立减红包
                goldQuanTV.setText("立减红包   ￥" + quanEDU);
                feiZhekou();
            }
        }
    }
    //使用了非折扣券，原价就行，计算出买出的金额等,优惠券类型为 4，5
    private void feiZhekou(){
        // Follows the same branches as the discount path but adds quanEduD as a fixed amount
        // instead of scaling the sale; for example a sale of 600 with a 20 coupon gives an offset
        // of 620.
        if(fromStr.equals("suishouzan")){
            //随手赞
            if (totalMoneyD > xinfuKeD * goldPriceD) {
                //够支付
                maichuKeTV.setText(Utils.cutDoubleFormate3(""+xinfuKeD) + "克"); //买出克数
                maichuMoneyTV.setText(Utils.cutDoubleFormate2(""+xinfuKeD * goldPriceD) + "元"); //买出金额
                fuwufeiTV.setText(Utils.xiangshangDoubleFormate2(""+xinfuKeD * 2) + "元");//服务费
                dikouMoneyTV.setText(Utils.getDoubleFormate(""+(xinfuKeD * goldPriceD+quanEduD) )+ "元");
                // The order caps the offset: 620 against an order of 1000 is paid in full with
                // nothing remaining, while against 610 the order is paid and 10 remains.
                if(totalMoneyD>(xinfuKeD * goldPriceD+quanEduD)){
                    //总金额超过抵扣
                    shengyuMoneyTV.setText("0.00元");
                    lastPayTV.setText(Utils.getDoubleFormate(""+(xinfuKeD * goldPriceD+quanEduD))+"元");
                }else{
                    dikouMoneyTV.setText(totalMoneyStr +"元");
                    lastPayTV.setText(Utils.getDoubleFormate(""+totalMoneyD) + "元");
                    shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + (xinfuKeD * goldPriceD+quanEduD - totalMoneyD) )+ "元");//剩余金额
                }

            } else {
                //不够买出金额
                double maiChuKE=Double.parseDouble(Utils.xiangshangDoubleFormate3(""+totalMoneyD/goldPriceD));
                // Grams worth the order total are sold, as in the discount path, and the whole
                // coupon amount goes to remaining: 0.75 g × 400 + 20 − 300 = 20.
                maichuKeTV.setText(Utils.xiangshangDoubleFormate3(""+totalMoneyD/goldPriceD) + "克"); //买出克数
                maichuMoneyTV.setText(Utils.cutDoubleFormate2("" + goldPriceD*maiChuKE) + "元"); //买出金额

                lastPayTV.setText(Utils.getDoubleFormate(""+totalMoneyD) + "元");
                dikouMoneyTV.setText(Utils.getDoubleFormate("" + totalMoneyD) + "元");//低扣金
                shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + ( maiChuKE * goldPriceD+quanEduD - totalMoneyD) )+ "元");//剩余金额
            }
        }else{
            //金条支付
            double maiChuKE = Double.parseDouble(myIntent.getExtras().getString("maichuKeshu"));

            maichuKeTV.setText(myIntent.getExtras().getString("maichuKeshu") + "克"); //买出克数
            maichuMoneyTV.setText(myIntent.getExtras().getString("maichuMoney") + "元"); //买出金额
            maichuMoneyD = Double.parseDouble(myIntent.getExtras().getString("maichuMoney"));

            fuwufeiTV.setText(Utils.xiangshangDoubleFormate2("" + maiChuKE * 2) + "元");//服务费
            // When the gold-bar sale is below the order, the offset is the sale plus the coupon,
            // capped by the order.
            if(totalMoneyD>maichuMoneyD){
                //大于买出金额
                if(totalMoneyD>maichuMoneyD+quanEduD){
                    //超过抵扣金额
                    dikouMoneyTV.setText(maichuMoneyD + quanEduD + "元");
                    shengyuMoneyTV.setText("0.00元");
                    lastPayTV.setText(Utils.getDoubleFormate(""+(maichuMoneyD + quanEduD))+"元");
                }else{
                    //小于抵扣
                    dikouMoneyTV.setText(totalMoneyD + "元");
                    lastPayTV.setText(Utils.getDoubleFormate(""+totalMoneyD) + "元");
                    shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + (maichuMoneyD + quanEduD - totalMoneyD) )+ "元");
                }
            }else{
                //小于买出金额
                dikouMoneyTV.setText(totalMoneyStr + "元");
                lastPayTV.setText(totalMoneyStr + "元");
                // When the sale meets the order, the order is paid outright and remaining adds the
                // whole coupon: 700 + 20 − 600 = 120.
                shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + (maichuMoneyD + quanEduD - totalMoneyD) )+ "元");//剩余金额
            }
        }
    }
    //获取金条价格
    private void getPrice() {
        // Without a network only a toast is shown, and goldPriceD stays 0 for any later coupon
        // recalculation.
        if (Utils.CheckNetwork()) {
            showLoading(layoutLoading,true);
            SinhaPipeClient httpClient = new SinhaPipeClient();
            // Sent with no parameters; a usable response carries status "1" and a numeric
            // "jintiaojinprice".
            httpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object data) {
                    // Both requests show and hide the same layoutLoading, so each callback hides
                    // it whatever the state of the other request.
                    showLoading(layoutLoading,false);
                    if (error == null) {
                        try {
                            JSONObject object = new JSONObject(data.toString());
                            if (object.optString("status").equals("1")) {
                                goldPriceD = Double.parseDouble(object.optString("jintiaojinprice")) ;
                                jintiaoFeilvD=Double.parseDouble(object.optString("sellrate","2"));
                                // The label shows the price the server sent, but every calculation
                                // uses it less 2: 402 is shown and 400 is used.
                                jintiaoPriceTV.setText(goldPriceD + "元/克");
                                //计算时每克价格减2
                                goldPriceD=goldPriceD-2;

                                // Same branches as the coupon recalculation, run with whatever
                                // coupon fields are current, which are the no-coupon defaults on
                                // the first load.
                                if (fromStr.equals("suishouzan")) {
                                    if (totalMoneyD > xinfuKeD * goldPriceD) {
                                        //随手赞
                                        maichuKeTV.setText(Utils.cutDoubleFormate3("" + xinfuKeD) + "克"); //买出克数
                                        maichuMoneyTV.setText(Utils.cutDoubleFormate2("" + xinfuKeD * goldPriceD) + "元"); //买出金额
                                        fuwufeiTV.setText(Utils.xiangshangDoubleFormate2("" + xinfuKeD * 2) + "元");//服务费
                                        dikouMoneyTV.setText(Utils.getDoubleFormate("" + ( xinfuKeD * goldPriceD * (10 + 10 - quanEduD)/10))+ "元");
                                        if(totalMoneyD>(xinfuKeD * goldPriceD * (10 + 10 - quanEduD)/10)){
                                            //总金额
                                            shengyuMoneyTV.setText("0.00元");
                                            lastPayTV.setText(Utils.getDoubleFormate("" + ( xinfuKeD * goldPriceD * (10 + 10 - quanEduD)/10))+ "元");
                                        }else{
                                            lastPayTV.setText(Utils.getDoubleFormate(""+totalMoneyD) + "元");
                                            shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + ( (xinfuKeD * goldPriceD * (10 + 10 - quanEduD)/10) - totalMoneyD) )+"元");
                                        }
                                    } else {
                                        //不够抵扣，够一个
                                        double maiChuKE=Double.parseDouble(Utils.xiangshangDoubleFormate3(""+totalMoneyD/goldPriceD));
                                        // Here the fee is worked out from the grams for the order
                                        // total, so 0.75 g gives 1.5.
                                        maichuKeTV.setText(Utils.xiangshangDoubleFormate3("" + totalMoneyD/goldPriceD) + "克"); //买出克数
                                        maichuMoneyTV.setText(Utils.cutDoubleFormate2("" + goldPriceD*maiChuKE) + "元"); //买出金额
                                        lastPayTV.setText(Utils.getDoubleFormate(""+totalMoneyD) + "元");
                                        fuwufeiTV.setText(Utils.xiangshangDoubleFormate2("" + 2* maiChuKE) + "元");//服务费
                                        dikouMoneyTV.setText(Utils.getDoubleFormate("" + totalMoneyD) + "元");//低扣金
                                        // With the no-coupon factor this is only the surplus left
                                        // after formatting the grams sold, for example 0.75 × 400
                                        // − 300 = 0.
                                        shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + ( maiChuKE * goldPriceD - totalMoneyD) )+ "元");//剩余金额
                                    }
                                } else {
                                    //金条支付
                                    double maiChuKE = Double.parseDouble(myIntent.getExtras().getString("maichuKeshu"));

                                    maichuKeTV.setText(myIntent.getExtras().getString("maichuKeshu") + "克"); //买出克数
                                    maichuMoneyTV.setText(totalMoneyStr + "元"); //买出金额
                                    fuwufeiTV.setText(Utils.xiangshangDoubleFormate2("" + maiChuKE * 2) + "元");//服务费
                                    maichuMoneyTV.setText(myIntent.getExtras().getString("maichuMoney") + "元"); //买出金额
                                    maichuMoneyD = Double.parseDouble(myIntent.getExtras().getString("maichuMoney"));
                                    if(totalMoneyD>maichuMoneyD){
                                        //大于买出金额
                                        dikouMoneyTV.setText(maichuMoneyD + "元");  //抵扣金额
                                        if(totalMoneyD>maichuMoneyD*(20-quanEduD)/10){
                                            //超过应付金额
                                            shengyuMoneyTV.setText("0.00元");
                                            lastPayTV.setText(Utils.getDoubleFormate(""+maichuMoneyD*(20-quanEduD)/10)+"元");
                                        }else{
                                            lastPayTV.setText(Utils.getDoubleFormate(""+totalMoneyD) + "元");
                                            shengyuMoneyTV.setText(Utils.cutDoubleFormate2("" + (maichuMoneyD*(20-quanEduD)/10 - totalMoneyD) )+ "元");//剩余金额
                                        }
                                    }else{
                                        dikouMoneyTV.setText(totalMoneyStr + "元");
                                        lastPayTV.setText(totalMoneyStr + "元");
                                        shengyuMoneyTV.setText(Utils.cutDoubleFormate2(""+(maichuMoneyD*(20-quanEduD)/10-totalMoneyD))+"元");
                                    }
                                }

                            } else {
                                // A status other than "1" shows the server's errormsg in a dialog
                                // and leaves the rows untouched.
                                Utils.Dialog(GoldPaySure.this, getString(R.string.Maijin_tip), object.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only logged, and the rows keep
                            // their earlier text.
                            e.printStackTrace();
                        }
                    } else {
                        // The error string is matched against the client's timeout and
                        // fetch-failure constants; any other error shows the generic system-error
                        // toast.
                        int errorID = R.string.dialog_system_error_content;
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                            errorID = R.string.dialog_network_error_timeout;
                        }
                        if (error == SinhaPipeClient.ERR_GET_ERR) {
                            errorID = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(GoldPaySure.this, errorID);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(GoldPaySure.this, R.string.dialog_network_check_content);
        }
    }
    //获取优惠券
    private void loadQuanList(){
        if(Utils.CheckNetwork()){
            showLoading(layoutLoading,true);
            SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> pl = new ArrayList<>();
            // The query sends the order total and the gold ID and sets ifgold to 1; only whether
            // the returned list is empty matters here, not its contents.
            pl.add(new BasicNameValuePair("howmuch", totalMoneyStr));
            pl.add(new BasicNameValuePair("gid", gidStr));
            pl.add(new BasicNameValuePair("ifgold", "1"));
            httpClient.Config("get", "https://www.goldshop.example/api/coupon/UseCouponlist", pl, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object data) {
                    showLoading(layoutLoading,false);
                    if(error==null){
                        // A null body is ignored without any message.
                        if(data!=null){
                            try {
                                JSONObject object = new JSONObject(data.toString());
                                if(object.optString("status").equals("1")){
                                    // The label text also serves as state: onClick opens the
                                    // chooser only when the label lacks 无可用, so this line decides
                                    // whether a coupon can be picked.
                                    if(object.optJSONArray("couponlist")!=null&&object.optJSONArray("couponlist").length()>0){
                                        goldQuanTV.setText("有可用优惠券");
                                    }else{
                                        goldQuanTV.setText("无可用优惠券");
                                    }
                                }else{
                                    // Only this exact server message marks the row as having no
                                    // coupons; other failures leave the label unchanged.
                                    if(object.optString("errormsg").equals("暂时没有优惠券")){
                                        goldQuanTV.setText("无可用优惠券");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }else{
                        int errorID = R.string.dialog_system_error_content;
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                            errorID = R.string.dialog_network_error_timeout;
                        }
                        if (error == SinhaPipeClient.ERR_GET_ERR) {
                            errorID = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(GoldPaySure.this, errorID);
                    }
                }
            }).start();
        }else {
            Utils.ShowToast(GoldPaySure.this, R.string.dialog_network_check_content);
        }

    }
    //点击事件
    @Override
    public void onClick(View v) {
        // Confirm returns values parsed back from the displayed rows by stripping the 克 and 元
        // units, so any change to their formatting changes what the caller receives.
        if (v == sureBT) {
            //返回抵扣结果
            Intent i = new Intent();
            // The suishouzan flow answers with result 33, carrying the grams and the offset; the
            // gold-bar flow answers with 44 and also adds the passed-through IDsStr.
            if(fromStr.equals("suishouzan")){
                //从随手赞过来的
                i.putExtra("fromwhere", "suishouzan");
                i.putExtra("dikouKeshu", maichuKeTV.getText().toString().replace("克",""));
                i.putExtra("dikouMoney", dikouMoneyTV.getText().toString().replace("元", ""));
                i.putExtra("goldquanID",goldQuanIDStr);
                setResult(33, i);
            }else{
                //买金条
                i.putExtra("fromwhere", "goldbar");
                i.putExtra("dikouMoney",dikouMoneyTV.getText().toString().replace("元",""));
                i.putExtra("maichuKeshu",""+maichuKeTV.getText().toString().replace("克",""));
                i.putExtra("IDsStr",idsStr);
                i.putExtra("goldquanID",goldQuanIDStr);
                setResult(44, i);
            }
            finish();
        }

        if (v == backBT) {
            finish();
        }

        //选择优惠券页面
        if (v == goldQuanRL) {
            // Opens ChooseCoupons with request code 3, whose result is handled in
            // onActivityResult; the current choosePosition, gold ID and order total go along as
            // strings.
            Intent i = new Intent(this, ChooseCoupons.class);
            Bundle b = new Bundle();
            b.putString("gid", "" + gidStr);
            b.putString("howmuch", "" + totalMoneyStr);
            b.putString("choosed", "" + choosePosition);
            b.putString("fromewhere", "gold");
            i.putExtras(b);
            // The chooser opens only when loadQuanList has not marked the row as having no usable
            // coupons.
            if(!goldQuanTV.getText().toString().contains("无可用")) {
                startActivityForResult(i, 3);
            }
        }
    }
}
