/*
 * Shows a list of strings as simple text rows, keeping the list object passed to the constructor
 * rather than a copy. refresh clears that list and refills it, and both add methods append to it.
 * Each of them calls notifyDataSetChanged so the list redraws. Because the list is shared, these
 * changes are also seen by whoever passed it in.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceInfoSpinnerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The caller's own list, so edits made by either side show up in both.
     */
    ArrayList<String> list_size;

    public InvoiceInfoSpinnerAdapter(Context ctx, ArrayList<String> list) {
        this.context = ctx;
        this.list_size = list;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return list_size.size();
    }

    @Override
    public Object getItem(int position) {
        return list_size.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_invoice_spinner_item, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) view.findViewById(R.id.invoice_info_spinner_down_layout);
            holder.textView = (TextView) view.findViewById(R.id.invoice_info_spinner_down_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textView.setText(list_size.get(position));
        return view;
    }

    /**
     * Clears before copying. Passing the adapter's own list object would empty it first and leave
     * nothing to copy.
     */
    public void refresh(List<String> list) {
        list_size.clear();
        list_size.addAll(list);
        this.notifyDataSetChanged();
    }

    public void add(String str) {
        list_size.add(str);
        this.notifyDataSetChanged();
    }

    public void add(ArrayList<String> list) {
        list_size.addAll(list);
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        RelativeLayout layout;
        TextView textView;
    }
}
