/*
 * Shows each invoice entry in data as a row with a converted generatetime date, the amount in 元, a
 * paper or electronic type, and an issued status. Rows are reused through a ListItem holder kept
 * as the view tag. The status comes from parsing ifpay as an integer, so every entry needs a
 * numeric ifpay.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public so the owner can replace it. Each entry is expected to be a JSON object.
     */
    public JSONArray data = new JSONArray();
    /**
     * Shared across calls and overwritten on each getView with the holder being bound.
     */
    private ListItem listItem;

    public InvoiceHistoryAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.invoice_history_list_item, null);
            listItem = new ListItem();
            listItem.date = (TextView) view.findViewById(R.id.invoice_history_list_item_date);
            listItem.amounts = (TextView) view.findViewById(R.id.invoice_history_list_item_amounts);
            listItem.what = (TextView) view.findViewById(R.id.invoice_history_list_item_type);
            listItem.stauts = (TextView) view.findViewById(R.id.invoice_history_list_item_status);
            view.setTag(listItem);
        } else {
            listItem = (ListItem) view.getTag();
        }
        JSONObject object = data.optJSONObject(i);
        listItem.date.setText(Utils.StringToDate(object.optString("generatetime")));
        listItem.amounts.setText(object.optString("invoiceprice") + "元");
        // what "1" is a paper invoice and "2" an electronic one. Any other value clears the text.
        if (object.optString("what").equals("1")) {
            listItem.what.setText("纸质发票");
        } else if (object.optString("what").equals("2")) {
            listItem.what.setText("电子发票");
        } else {
            listItem.what.setText("");
        }
        // Parses ifpay each time it is checked. Below 4, such as "3", shows 未开票 in grey; 4 or
        // above shows 已开票 in green. A missing or non-numeric ifpay parses "" or text and throws
        // NumberFormatException.
        if (Integer.valueOf(object.optString("ifpay")) < 4) {
            listItem.stauts.setText("未开票");
            listItem.stauts.setTextColor(Color.parseColor("#777777"));
        } else if (Integer.valueOf(object.optString("ifpay")) >= 4) {
            listItem.stauts.setText("已开票");
            listItem.stauts.setTextColor(Color.parseColor("#00c100"));
        }
        // Keeps the whole JSONObject, not its text, on the amount view.
        listItem.amounts.setTag(object);
        return view;
    }

    public static class ListItem {
        TextView date, amounts, what, stauts;
    }
}
