/*
 * Shows the name of each JSON entry in data as a one-line row. The entry's id is stored as the tag
 * of that row's TextView, so the id stays attached to the view that shows its name. Rows are
 * reused through a ListItem holder kept as the view tag.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public so the owner can fill it. Each entry should be a JSON object with name and id.
     */
    public JSONArray data = new JSONArray();

    public InvoiceTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the entry, so the id has to be read from the row's tag.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListItem listItem;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.issue_invoice_item, null);
            listItem = new ListItem();
            listItem.type = (TextView) view.findViewById(R.id.issue_invoice_item_name);
            view.setTag(listItem);
        } else {
            listItem = (ListItem) view.getTag();
        }
        JSONObject object = data.optJSONObject(i);
        listItem.type.setText(object.optString("name"));
        // Reset on every bind so a recycled row carries the id of the entry it now shows.
        listItem.type.setTag(object.optString("id"));
        return view;
    }

    public static class ListItem {
        TextView type;
    }
}
