/*
 * Shows InvoiceList beans as rows with date, type, description, price in 元 and a checkbox drawn
 * from each bean's isSelect flag. A month heading is shown above the first row and above every row
 * whose month differs from the row before. The headings therefore assume the list is sorted by
 * month. A checkbox tap only reports the position, so the mark changes after the bean's flag is
 * updated and the rows are bound again.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.InvoiceList;

import java.util.ArrayList;

/**
 * Invoice rows grouped under month headers. Tapping the checkbox sends the row position to
 * Welvenix.invoiceHandler as message 1.
 */
public class InvoiceListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * The caller's list, held by reference, so later changes to it show on the next bind.
     */
    private ArrayList<InvoiceList> lists;

    public InvoiceListAdapter(Context context, ArrayList<InvoiceList> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ListItem listItem;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.no_open_invoice_item, null);
            listItem = new ListItem();
            listItem.month = (TextView) view.findViewById(R.id.no_open_invoice_item_mouths_text);
            listItem.select = (ImageView) view.findViewById(R.id.no_open_invoice_item_select);
            // Attached once per inflated row; recycled rows keep the listener.
            listItem.select.setOnClickListener(this);
            listItem.date = (TextView) view.findViewById(R.id.no_open_invoice_item_date);
            listItem.type = (TextView) view.findViewById(R.id.no_open_invoice_item_type);
            listItem.info = (TextView) view.findViewById(R.id.no_open_invoice_item_info);
            listItem.price = (TextView) view.findViewById(R.id.no_open_invoice_item_price);
            view.setTag(listItem);
        } else {
            listItem = (ListItem) view.getTag();
        }

        // Compares only with the row directly above. Months A, A, B, A give headings on rows 0, 2
        // and 3, so an unsorted list repeats headings.
        if (i == 0) {
            listItem.month.setVisibility(View.VISIBLE);
            listItem.month.setText(lists.get(i).getMonth());
        } else if (i > 0) {
            //判断和上一条的月份是否相同：
            if (!lists.get(i).getMonth().equals(lists.get(i - 1).getMonth())) {
                listItem.month.setVisibility(View.VISIBLE);
                listItem.month.setText(lists.get(i).getMonth());
            } else {
                listItem.month.setVisibility(View.GONE);
            }
        }

        // The drawable follows the bean's flag, so a recycled row cannot keep the previous row's
        // mark.
        if (lists.get(i).isSelect()) {
            listItem.select.setImageResource(R.drawable.shopping_cart_goods_selected);
        } else {
            listItem.select.setImageResource(R.drawable.shopping_cart_goods_normal);
        }
        // Reset on each bind so the tap reports the position now shown.
        listItem.select.setTag(i);
        listItem.date.setText(Utils.StringToDate(lists.get(i).getDate()));
        listItem.info.setText(lists.get(i).getInfo());
        listItem.type.setText(lists.get(i).getType());
        // Appends 元 to whatever getPrice returns.
        listItem.price.setText(lists.get(i).getPrice() + "元");
        return view;
    }

    public static class ListItem {
        TextView month;
        ImageView select;
        TextView date;
        TextView type;
        TextView info;
        TextView price;
    }

    @Override
    public void onClick(View v) {
        // Only the checkbox is handled, sent as what 1 with the Integer position as obj.
        switch (v.getId()) {
            case R.id.no_open_invoice_item_select:
                Message msg = Welvenix.invoiceHandler.obtainMessage(1, v.getTag());
                Welvenix.invoiceHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }
}
