/*
 * Menu of purchase-record categories: each row opens its own record screen, several of them with a
 * Bundle extra that picks what that screen shows, and the title back button closes the menu.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;

/**
 * 买金条记录，买金记录，挚爱商品记录
 */

public class BuyRecords extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_records);
        // The back listener is attached directly here and does not go through the activity's
        // onClick.
        findViewById(R.id.include_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This row and the product row both open OrderTotal and differ only in the action extra,
        // "5" here and "7" there.
        findViewById(R.id.buy_records_buy_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "5");
                goActivity(OrderTotal.class, bundle);
            }
        });
        findViewById(R.id.buy_records_product_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "7");
                goActivity(OrderTotal.class, bundle);
            }
        });
        findViewById(R.id.buy_records_zhi_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(YYGoldOrderList.class); // 投资记录
            }
        });
        // Opens ProduceGoldOrder with action "create_gold" in its extras.
        findViewById(R.id.buy_records_month_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "create_gold");
                goActivity(ProduceGoldOrder.class, bundle);
            }
        });
        // Opens BuyBarsOrder with source "50" in its extras.
        findViewById(R.id.buy_records_yi_bar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("source","50");
                goActivity(BuyBarsOrder.class,bundle);
            }
        });
        findViewById(R.id.buy_records_yi_gold_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(YiGoldOrderRecords.class); // 黄金投资记录
            }
        });
        findViewById(R.id.buy_records_special_gold_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(SpecialRecords.class); // 特殊的黄金记录
            }
        });
        findViewById(R.id.buy_records_new_gold_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(NewRecords.class); // 新手专享
            }
        });
    }
}
