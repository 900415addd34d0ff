/*
 * Drives a pledge-loan application form. The launching intent's "data" JSON supplies the gold
 * price, the daily rate, the pledge days, the usable gold and the maximum pledgeable weight, which
 * are shown and stored in fields. As the user types a gram weight, a text watcher checks it
 * against that maximum and recomputes the loan amount, daily cost and total due. The apply button
 * checks the agreement toggle and the weight, then passes the computed values to RequestInfo and
 * closes this screen. Other buttons open web pages in Browser.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要借钱
 */
public class BorrowMoney extends BaseActivity {

    /** 顶部蒙版 **/
    private RelativeLayout loadingLayout;
    /** 后退 **/
    private Button back;
    /** 金价 **/
    private TextView goldPrice;
    /** 金价走势 **/
    private TextView goldTrend;
    /** 我的保险柜 **/
    private TextView myVault;

    /** 免费可质押克重 **/
    private TextView freeMortgageWeight;
    /** 可质押金额 **/
    private TextView freeMortgageAmounts;

    /** 质押克重 **/
    private EditText mortgageWeight;
    /** 质押金额 **/
    private TextView mortgageAmounts;
    /** 进仓时间 **/
    private TextView times;

    /** 每日息费 **/
    private TextView dayCost;
    /** 应还款合计 **/
    private TextView totalAmounts;

    /** 借款说明 **/
    private RelativeLayout introduce;
    /** 选中协议 **/
    private ImageButton selectAgreement;
    /** 显示协议 **/
    private TextView showAgreement;
    /** 申请借款 **/
    private Button apply;

    /** 标识,false--未选中协议，true--有选中协议 **/
    private boolean tag = true;
    /** 克重、最大可质押克数、进仓天数、金价、质押金额、日利率 **/
    private int weight = 0;
    /**
     * Maximum pledgeable whole grams, read from "weitht"; it is 0 when absent or unreadable, which
     * makes any positive input exceed it.
     */
    private int max = 0;
    /**
     * Pledge days from "howday", used in the total-due formula.
     */
    private int days = 0;
    private double goldprice = 0;
    /**
     * Loan amount from the last calculateTotal call, handed to RequestInfo as raw double text.
     */
    private double amounts;
    /**
     * Daily rate read from "averagedaily"; calculateTotal divides it by 100, so it is a
     * percentage.
     */
    private float dcost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borrow_money);
        initUI();
    }

    /**
     * Reads every initial value from the "data" extra; without that extra, all numeric fields keep
     * their defaults of zero.
     */
    private void initUI(){
        //顶部蒙版
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        // title初始化
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        ((TextView)findViewById(R.id.include_title_text)).setText(getString(R.string.borrow_money_title_text));
        // 金价
        goldPrice = (TextView) findViewById(R.id.borrow_money_gold_price);
        // 金价走势
        goldTrend = (TextView) findViewById(R.id.borrow_money_gold_trend);
        goldTrend.setOnClickListener(this);
        // 保险柜
        myVault = (TextView) findViewById(R.id.borrow_money_my_vault);
        // 免费可质押克重
        freeMortgageWeight = (TextView) findViewById(R.id.borrow_money_free_mortgage_weight);
        // 可质押金额
        freeMortgageAmounts = (TextView) findViewById(R.id.borrow_money_free_mortgage_amounts);
        // 质押克重
        mortgageWeight = (EditText) findViewById(R.id.borrow_money_mortgage_weight);
        mortgageWeight.addTextChangedListener(watcherSelectUnit);
        // 质押金额
        mortgageAmounts = (TextView) findViewById(R.id.borrow_money_mortgage_amounts);
        // 进仓时间
        times = (TextView) findViewById(R.id.borrow_money_mortgage_times);

        // 每日息费
        dayCost = (TextView) findViewById(R.id.borrow_money_day_cost);
        // 应还款合计
        totalAmounts = (TextView) findViewById(R.id.borrow_money_due_to_combined);

        // 借款说明链接
        introduce = (RelativeLayout) findViewById(R.id.borrow_money_introduce);
        introduce.setOnClickListener(this);
        // 选中协议
        selectAgreement = (ImageButton) findViewById(R.id.borrow_money_select_aggrement);
        selectAgreement.setOnClickListener(this);
        // 显示协议
        showAgreement = (TextView) findViewById(R.id.borrow_money_show_aggrement);
        showAgreement.setOnClickListener(this);
        // 申请借款
        apply = (Button) findViewById(R.id.borrow_money_apply);
        apply.setOnClickListener(this);

        // 初始化界面--金价，保险柜，免费可质押克重，可质押金额，进仓时间，利率
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.getString("data") != null){
                try {
                    JSONObject jsonObject = new JSONObject(bundle.getString("data"));
                    // The price text goes through Utils.getDoubleFormate before parsing, while the
                    // label shows the raw "price" text.
                    goldprice = Double.valueOf(Utils.getDoubleFormate(jsonObject.optString("price")));
                    goldPrice.setText(jsonObject.optString("price")
                            + getString(R.string.borrow_money_gold_price__unit_text));
                    JSONObject jsonObject2 = jsonObject.optJSONObject("borrowing_list_buy");
                    JSONObject jsonObject3 = jsonObject.optJSONObject("borrowing_list");
                    dcost = Float.valueOf(jsonObject3.optString("averagedaily"));
                    // Decimal text is truncated to whole grams; unreadable text leaves max at 0.
                    try {
                        max = (int) Double.parseDouble(jsonObject.optString("weitht"));
                    } catch (NumberFormatException e) {
                        max = 0;
                    }
                    myVault.setText(jsonObject.optJSONObject("borrowing_list_buy")
                            .optString("allgold_usable")+ "克");
                    // 免费克重
                    if(jsonObject2.optString("allgold_usable").contains(".")){
                        freeMortgageWeight.setText(jsonObject2.optString("allgold_usable")
                                .substring(0, jsonObject2.optString("allgold_usable")
                                        .indexOf(".")) + "克");
                    }else{
                        freeMortgageWeight.setText(jsonObject2.optString("allgold_usable")
                                + "克");
                    }

                    // The same "howday" text is parsed into days and shown unchanged in the times
                    // label.
                    days = Integer.valueOf(jsonObject3.optString("howday"));
                    // 可质押金额
                    freeMortgageAmounts.setText(jsonObject.optString("canmuch")+"元");
                    times.setText(jsonObject3.optString("howday"));

                } catch (JSONException e) {
                    // A JSON error leaves the remaining fields at their defaults and the matching
                    // labels unset.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The work is split across two callbacks: onTextChanged handles a cleared field, and
     * afterTextChanged handles any non-empty text.
     */
    private TextWatcher watcherSelectUnit=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s==null?null:s.toString();
            System.out.println("------" + str);
            // afterTextChanged ignores empty text, so clearing the field is handled here by
            // zeroing weight and recomputing all three labels.
            if(s==null||s.length()==0){
                weight=0;
                calculateTotal();
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            final String str = s==null?null:s.toString();
            if(s!=null&&s.length()!=0){
                //判断所输入的框的值的克数是否大于可质押克数，如果大于则清value为0
                try {
                    weight = Integer.valueOf(str);
                } catch (NumberFormatException e) {
                    // Text that is not an integer, including a number beyond int range, becomes
                    // Integer.MAX_VALUE, so it always fails the limit check below.
                    weight = Integer.MAX_VALUE;
                }
                if(weight>max){
                    Utils.Dialog(BorrowMoney.this,getString(R.string.Maijin_tip),"超过最大可质押克数");
                    // Setting "0" fires the watcher again; weight becomes 0, which passes the
                    // check when max is not negative, and the labels are recomputed for zero
                    // grams.
                    mortgageWeight.setText("0");
                }else{
                    calculateTotal();
                }
            }
        }
    };

    /** 借款--计算实时的合计 **/
    private void calculateTotal(){
        // The loan amount is half the gold value: a price of 300 and 10 grams give 1500. With a
        // daily rate of 0.05, the daily cost is 1500*0.05/100 = 0.75, and over 30 days the total
        // due is 1500 + 22.5 = 1522.5.
        amounts = (goldprice*weight)/2;
        mortgageAmounts.setText(Utils.getDoubleFormate(amounts+""));
        dayCost.setText(Utils.formatString(amounts*dcost/100));
        totalAmounts.setText(Utils.formatString(amounts+amounts*dcost*days/100));
    }

    /**
     * Each branch compares the clicked view by identity; back, gold trend and introduce return
     * early after acting.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // One bundle serves all branches; only the navigating branches fill it, with a "url" or
        // with the loan values.
        Bundle bundle = new Bundle();
        if(v==back){//后退
            finish();
            return;
        }
        if(v==goldTrend){//金价走势
            bundle.putString("url", "https://www.shop.example/api/account/His");
            goActivity(Browser.class,bundle);
            return;
        }
        if(v==introduce){//借款说明
            bundle.putString("url", "https://www.shop.example/api/apphtml/info_hjdy_jksm");
            goActivity(Browser.class,bundle);
            return;
        }
        if(v==selectAgreement){//选中协议
            // tag starts true, so the agreement counts as accepted until the user toggles it off.
            if (tag) {
                tag = false;
                selectAgreement.setImageResource(R.drawable.normal_dui);
            } else {
                tag = true;
                selectAgreement.setImageResource(R.drawable.select_dui);
            }
        }
        if(v==showAgreement){//显示协议
            bundle.putString("url", "https://www.shop.example/api/apphtml/hjzy_agreement");
            goActivity(Browser.class,bundle);
        }
        if(v==apply){//申请借款
            // Checks run in order: agreement, then non-empty weight, then weight above zero, and
            // each failure shows its own dialog.
            if(tag){
                if(!TextUtils.isEmpty(mortgageWeight.getText().toString())){
                    // 克数大于0，跳转，否则弹窗
                    if(Integer.valueOf(mortgageWeight.getText().toString())>0){
                        bundle.putString("daycost", dayCost.getText().toString());
                        bundle.putString("weight", mortgageWeight.getText().toString());
                        // Unlike the other values, which are copied from on-screen labels, the
                        // amount is the raw double from calculateTotal.
                        bundle.putString("amounts", amounts+"");
                        bundle.putString("times", times.getText().toString());
                        bundle.putString("totalAmounts", totalAmounts.getText().toString());
                        goActivity(RequestInfo.class,bundle);
                        // Finishing here means that going back from RequestInfo does not return to
                        // this form.
                        finish();
                    }else{
                        Utils.Dialog(BorrowMoney.this,getString(R.string.Maijin_tip),"最低1克起");
                    }
                }else {
                    Utils.Dialog(BorrowMoney.this,getString(R.string.Maijin_tip),"请输入要质押黄金的克数");
                }
            }else{
                Utils.Dialog(BorrowMoney.this,getString(R.string.Maijin_tip),"请阅读并同意黄金质押借款协议");
            }
        }
    }
}
