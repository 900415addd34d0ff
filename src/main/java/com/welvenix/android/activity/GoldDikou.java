/*
 * Lets the user offset an order's price with grams of gold. onCreate reads the order total,
 * today's price per gram and the user's free and frozen gold from the launching intent, then shows
 * a suggested grams figure (order total divided by price). Each edit of the grams field passes
 * through the input filter and the text watcher, which checks the free-grams limit and then calls
 * calculateTotal to update goldAmounts, payPrices and the shown offset amount. The pay button
 * returns the typed grams and the shown amount to the caller with result code 3 and closes the
 * screen.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

public class GoldDikou extends BaseActivity {

    // 小数位数
    private static final int DECIMAL_DIGITS = 2;

    // right
    private Button skip;
    private boolean showLoading = false;
    private String gid;
    private String num;
    private Button back;
    private TextView title;

    private Button goPay;
    // left
    private TextView inputAmounts;//抵扣金额(input)
    private TextView goldPrice;
    private EditText inputWeights;//克数(input)
    private TextView freeWeights;
    private TextView frozenWeights;
    private TextView advinceWeight;
    private TextView advinceAmounts;

    // data
    private double goldWeight = 0;
    private double goldAmounts = 0;
    /**
     * Price per gram from the "todayPrice" extra; it is the multiplier for every amount on this
     * screen.
     */
    private double price = 0;
    /**
     * Order total from the "orderTotalPrice" extra; an offset amount above it triggers the
     * over-limit branch of calculateTotal.
     */
    private double orderPrices = 0;
    /**
     * Amount still to pay after the offset: the order total when the offset is zero, the order
     * total minus the offset while it fits, and 0 in the over-limit branch.
     */
    private double payPrices = 0;

    /**
     * Set to "1" by calculateTotal once a nonzero offset exists and back to "0" when the offset is
     * zero.
     */
    private String ifweight="0";
    private String rec = null;
    private String source = null;
    private String did = "";
    private String orId = null;

    private String gidStr;
    private String action;
    private String dealwith;
    private String balance="0";
    private boolean ifPayed = false;
    /**
     * calculateTotal sets this while it resets an over-limit field. The reset fires the watcher
     * again, and the flag stops that nested call from showing a second dialog or starting another
     * reset.
     */
    private boolean isTS = false;
    private RelativeLayout layoutLoading;

    private boolean isSubmiting = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_dikou);
        initUI();
        // Extras are read without a null check, and the numeric ones go through
        // Double.parseDouble, so the caller has to send "orderTotalPrice", "todayPrice" and
        // "myGoldStr" as parseable numbers or onCreate throws.
        final Bundle extras = getIntent().getExtras();
        gidStr = extras.getString("gid");
        action = extras.getString("action");
        orderPrices = Double.parseDouble(extras.getString("orderTotalPrice"));
        price = Double.parseDouble(extras.getString("todayPrice"));
        goldPrice.setText(price + "");
        // The text shown here is parsed again by the watcher as the upper limit for typed grams.
        freeWeights.setText(String.valueOf(Double.parseDouble(extras.getString("myGoldStr")) - Double.parseDouble("0")));
        frozenWeights.setText(extras.getString("myFrozenGold"));
        orderPrices = Double.parseDouble(extras.getString("orderTotalPrice"));
        System.out.println("action="+action);
        // Suggested grams to cover the whole order, e.g. an order of 1000 at a price of 400 gives
        // 2.5.
        double advinceW= orderPrices / price;
        advinceWeight.setText(Utils.formatString(advinceW));

        // The suggested amount is computed from the formatted grams string rather than the raw
        // quotient, so the two shown suggestion figures match each other.
        double advinceA= price * Double.valueOf(Utils.formatString(advinceW));
        advinceAmounts.setText(Utils.formatString(advinceA));
    }

    /**
     * Views must be bound here before onCreate writes the extras into them; the grams field gets
     * both the watcher and the decimal filter.
     */
    private void initUI() {
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.gold_deducte_title_text));
        skip = (Button) findViewById(R.id.include_title_right);
        skip.setText(getString(R.string.gold_deducte_skip_text));
        skip.setOnClickListener(this);
        //left
        goldPrice = (TextView) findViewById(R.id.gold_dikou_gold_price);
        freeWeights = (TextView) findViewById(R.id.gold_dikou_free_weight);
        frozenWeights = (TextView) findViewById(R.id.gold_dikou_frozen_weight);
        advinceWeight = (TextView) findViewById(R.id.gold_dikou_advince_dikou_weight);
        advinceAmounts = (TextView) findViewById(R.id.gold_dikou_advince_dikou_amounts);
        inputWeights = (EditText) findViewById(R.id.gold_dikou_input_dikou_weight);
        inputWeights.addTextChangedListener(watcherSelectUnit);
        inputAmounts = (TextView) findViewById(R.id.gold_dikou_input_dikou_amounts);
        goPay = (Button) findViewById(R.id.gold_dikou_go_pay);
        goPay.setOnClickListener(this);
        // Trims input by looking at the existing text. With "1.2" in the field, typing "3" gives
        // diff 1+1-2=0 and is kept. With "1.23", typing "4" gives diff 1 and
        // source.subSequence(start, end-1), an empty sequence, so the digit is rejected.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source means characters are being deleted; returning null accepts the
                // change unaltered.
                if("".equals(source.toString())){
                    return null;
                }
                String dValue = dest.toString();
                String[] splitArray = dValue.split("\\.");
                if(splitArray.length > 1){
                    String dotValue = splitArray[1];
                    int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                    if(diff > 0){
                        return source.subSequence(start,end - diff);
                    }
                }
                return null;
            }
        };
        inputWeights.setFilters(new InputFilter[]{filter});
    }


    /**
     * 监听inputWeights输入,并给出对应的计算结果
     */
    private TextWatcher watcherSelectUnit = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // A trailing "." is let through so the user can go on typing decimals; any other text
            // that Utils.isDecimal rejects loses its last character.
            String str = s == null ? null : s.toString();
            if (s != null && s.length() != 0 && !str.endsWith(".")) {
                int l = str.length();
                if (!Utils.isDecimal(str)) {
                    s.delete(l-1, l);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s == null ? null : s.toString();
            // A lone "." becomes "0." with the cursor after the dot; this setText re-enters the
            // watcher with the new text.
            if (".".equals(s.toString())) {
                inputWeights.setText("0.");
                inputWeights.setSelection(2);
            } else {

                if (s == null || s.length() == 0 || str.endsWith(".")) {
                    goldWeight = 0;
                }
                for (int i = str.length() - 1; i >= 0; i--) {
                    if ('.' == str.charAt(i)) {
                        str = str.substring(0, i) + str.substring(i + 1);
                        break;
                    }
                }
                int i;
                int l = str.length();
                for (i = 0; i < l - 2; i++) {
                    if (str.charAt(i) == '0' && i != l - 3) {
                        continue;
                    }
                    break;
                }
                String target;
                if (i != -1) {
                    target = str.substring(i);
                } else {
                    target = str;
                }
                // goldWeight is read from the field itself, and empty text counts as 0.
                // Double.valueOf accepts a trailing dot, so "2." parses as 2.0.
                goldWeight = TextUtils.isEmpty(inputWeights.getText().toString()) ? 0 : Double.valueOf(inputWeights.getText().toString());
                // Too many grams clears the field and shows a dialog. Clearing re-enters the
                // watcher with empty text, which recalculates a zero offset.
                if(goldWeight > Double.valueOf(freeWeights.getText().toString())){
                    inputWeights.setText("");
                    Utils.Dialog(GoldDikou.this, getString(R.string.Maijin_tip), "可用黄金克数不足！");
                }else{
                    calculateTotal();
                }
            }
        }
    };

    /**
     * Picks one of three cases from grams times price. With price 400 and order 1000: 0 g resets
     * everything to the full order; 2 g gives 800, which fits, so 200 remains to pay; 3 g gives
     * 1200, which exceeds the order, so the field is reset to the suggested grams.
     */
    private void calculateTotal() {
        goldAmounts = goldWeight * price;
        if (goldAmounts == 0) {
            ifweight = "0";
            inputAmounts.setText("0");
            payPrices = orderPrices;
            isTS = false;
        } else if (goldAmounts <= orderPrices) {
            ifweight = "1";
            payPrices = orderPrices - goldAmounts;
            isTS = false;
            inputAmounts.setText(Utils.formatString(goldAmounts));
        } else {
            ifweight = "1";
            if (!isTS) {
                isTS = true;
                payPrices = 0;
                Utils.Dialog(GoldDikou.this, getString(R.string.Maijin_tip), "输入的黄金抵扣价格大于商品价格!");
                // This setText runs the watcher again, so goldAmounts is recalculated from the
                // suggestion before the line after this block displays it.
                inputWeights.setText(advinceWeight.getText());
                isTS = false;
            }
            inputAmounts.setText(Utils.formatString(goldAmounts));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == back) {
            finish();
        }
        if (v == goPay) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // An empty field returns "0" for both grams and amount instead of empty strings.
            if(inputWeights.getText().toString()==null||inputWeights.getText().toString().equals("")){
                intent.putExtra("dikoukeshu", "0");
                intent.putExtra("dikoujine", "0");
            }else{
                intent.putExtra("dikoukeshu", inputWeights.getText().toString());
                intent.putExtra("dikoujine", inputAmounts.getText().toString());
            }
            // The caller must check for result code 3 to read the "dikoukeshu" and "dikoujine"
            // extras.
            setResult(3,intent);
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a touch-down can hide the keyboard; that event is still passed to normal dispatch.
        // Other actions go to the window and then to onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//获取触摸动作，如果ACTION_DOWN，键盘显示
            View v = getCurrentFocus();//获取当前键盘的Focus
            if (isShouldHideInput(v, event)) {//判断用户点击的是否是文本框
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // on-screen rectangle. The comparisons are strict, so a touch exactly on an edge counts as
        // outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};

            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                return true;
            }
        }
        return false;
    }

}
