/*
 * Shows sell records from a list of GoldRecord objects in rows built from the gold order layout.
 * getView copies each record's time, number, title, formatted price and weight, amount and tip
 * into the row. It then uses the invoice status to decide what the invoice section shows and maps
 * the state code to a status label. Rows are recycled through a ListItem holder kept as the view's
 * tag.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.GoldRecord;

import java.util.ArrayList;

public class SaleRecordsAdapter extends BaseAdapter {
    private ArrayList<GoldRecord> goldOrdersLists;
    private Context context;

    /**
     * Sets only the context and leaves goldOrdersLists null. getCount dereferences that list, so a
     * list must come through the other constructor.
     */
    public SaleRecordsAdapter(Context context) {
        this.context = context;
    }

    public SaleRecordsAdapter(ArrayList<GoldRecord> lists, Context context) {
        // Keeps the caller's list itself, so later changes to it appear after the adapter is
        // notified.
        this.goldOrdersLists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goldOrdersLists.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ListItem listItem;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.gold_order_item,
                    null);
            listItem = new ListItem();
            listItem.time = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_date);
            listItem.oid = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_ordernumber);
            listItem.name = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_name);
            listItem.price = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_unit_price);
            listItem.weight = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_weight);
            listItem.amounts = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_amounts);
            listItem.status = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_status);
            listItem.tip = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_tip);
            listItem.invoiceTypeLayout = (LinearLayout) v
                    .findViewById(R.id.order_list_filter_listitem_invoice_type_layout);
            listItem.invoiceType = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_invoice_type);
            listItem.invoiceshowLayout = (LinearLayout) v
                    .findViewById(R.id.order_list_filter_listitem_invoice_show_layout);
            listItem.invoiceTitle = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_invoice_title);
            listItem.invoiceContent = (TextView) v
                    .findViewById(R.id.order_list_filter_listitem_invoice_content);
            v.setTag(listItem);
        } else {
            listItem = (ListItem) v.getTag();
        }
        // Every hyphen in the timeline becomes a dot, so a value shaped YYYY-MM-DD shows as
        // YYYY.MM.DD.
        listItem.time.setText(goldOrdersLists.get(position).getTimeline()
                .replaceAll("-", "."));
        listItem.oid.setText("序号：" + goldOrdersLists.get(position).getOid());
        listItem.name.setText(goldOrdersLists.get(position).getTitle());
        // Price and weight pass through Utils.formatString before display; amount and tip are
        // shown as stored.
        listItem.price.setText(Utils.formatString(goldOrdersLists.get(position).getGoldPrice()));
        listItem.weight.setText(Utils.formatString(goldOrdersLists.get(position).getWeight()));
        listItem.amounts.setText(goldOrdersLists.get(position).getAmounts());
        listItem.tip.setText(goldOrdersLists.get(position).getTip());
        String state = goldOrdersLists.get(position).getState();
        // The invoice status and the state are compared with equals and switch, so both must be
        // non-null.
        String invoiceStatus = goldOrdersLists.get(position).getInvoiceStatus();
        // The invoice type row is made visible for every record. Status 1 hides the title and
        // content section, and status 2 shows it and fills the type, title and content. Any other
        // status leaves those views as the recycled row last set them.
        listItem.invoiceTypeLayout.setVisibility(View.VISIBLE);
        if (invoiceStatus.equals("1")) {
            listItem.invoiceshowLayout.setVisibility(View.GONE);
            listItem.invoiceType.setText("没开发票");
        } else if (invoiceStatus.equals("2")) {
            listItem.invoiceshowLayout.setVisibility(View.VISIBLE);
            String invoiceType = goldOrdersLists.get(position).getInvoiceType();
            // An invoice type other than 1 or 2 leaves the type text from the previous bind of
            // this view.
            if (invoiceType.equals("1")) {
                listItem.invoiceType.setText("纸质发票");
            } else if (invoiceType.equals("2")) {
                listItem.invoiceType.setText("电子发票");
            }
            listItem.invoiceTitle.setText(goldOrdersLists.get(position).getInvoiceTitle());
            listItem.invoiceContent.setText(goldOrdersLists.get(position).getInvoiceContent());
        }
        // Codes 2, 3 and 4 share one label; a state not listed leaves the recycled row's previous
        // status text.
        switch (state) {
            case "7":
                listItem.status.setText("交易已完成");
                break;
            case "5":
                listItem.status.setText("已完成");
                break;
            case "4":
                listItem.status.setText("审核中");
                break;
            case "3":
                listItem.status.setText("审核中");
                break;
            case "2":
                listItem.status.setText("审核中");
                break;
            case "1":
                listItem.status.setText("已签协议");
                break;
            case "0":
                listItem.status.setText("未签协议");
                break;
            case "-1":
                listItem.status.setText("关闭卖出");
                break;
        }
        return v;
    }

    /**
     * Caches the views found once per inflated row, so recycled rows skip findViewById.
     */
    public static class ListItem {
        TextView time;
        private TextView oid;
        private TextView name;
        private TextView price;
        private TextView weight;
        private TextView amounts;
        TextView status;
        private TextView tip;
        private LinearLayout invoiceTypeLayout;
        private TextView invoiceType;
        private LinearLayout invoiceshowLayout;
        private TextView invoiceTitle;
        private TextView invoiceContent;
    }


}
