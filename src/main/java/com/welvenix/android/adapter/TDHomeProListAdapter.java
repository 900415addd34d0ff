/*
 * Lists contracts from the public JSONArray data, showing each object's contract_id and price in a
 * td_home_pro_list_adapter row. The count follows data.length() at each getCount call, so
 * assigning a new array changes the number of rows.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class TDHomeProListAdapter extends BaseAdapter {
    private Context context;
    /**
     * One holder field is shared by all getView calls; it is reassigned on every call, so it
     * points only at the row being bound.
     */
    private ListItem listItem;


    public JSONArray data = new JSONArray();
    private String typeStr;


    public TDHomeProListAdapter(Context context, String typeStr) {
        this.context = context;
        this.typeStr = typeStr;
    }

    public static class ListItem {
        private TextView name;
        private TextView price;
        private LinearLayout layout;

    }

    @Override
    public int getCount() {
        return data.length();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.td_home_pro_list_adapter, null);
            listItem = new ListItem();
            listItem.layout = (LinearLayout) convertView.findViewById(R.id.frag_td_home_one_pro_ll);
            listItem.name = (TextView) convertView.findViewById(R.id.frag_td_home_one_pro_name_tv);
            listItem.price = (TextView) convertView.findViewById(R.id.frag_td_home_one_pro_price_tv);
            convertView.setTag(listItem);
        } else {
            listItem = (ListItem) convertView.getTag();
        }
        JSONObject object = data.optJSONObject(position);
        // Stores the row's JSONObject as the layout's tag, so code holding that view can read the
        // row back.
        listItem.layout.setTag(object);
        // Missing keys show an empty string instead of failing.
        listItem.name.setText(object.optString("contract_id", ""));
        listItem.price.setText(object.optString("price", ""));
        return convertView;
    }
}
