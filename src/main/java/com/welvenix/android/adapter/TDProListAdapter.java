/*
 * Shows one contract_id per row from a JSONArray in td_pro_list_item rows. Recycled views are
 * reused through the ListItem holder kept in each view's tag.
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

public class TDProListAdapter extends BaseAdapter {
    private Context context;
    public JSONArray array;


    public static class ListItem{
        private TextView name;
    }


    /**
     * Leaves array null; it must be assigned before the list calls getCount, which would otherwise
     * throw NullPointerException.
     */
    public TDProListAdapter(Context context) {
        this.context=context;
    }

    public TDProListAdapter(Context context, JSONArray array) {
        this.context=context;
        this.array=array;
    }

    @Override
    public int getCount() {
        return array.length();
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
        ListItem items = null;
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.td_pro_list_item, null);
            items = new ListItem();
            items.name=(TextView)convertView.findViewById(R.id.td_pro_list_item_name_tv);
            convertView.setTag(items);
        } else {
            items = (ListItem) convertView.getTag();
        }

        // optJSONObject gives null for an entry that is not an object, and the next line would
        // then throw NullPointerException; optString on a missing contract_id returns "".
        JSONObject object=array.optJSONObject(position);

        items.name.setText(object.optString("contract_id"));
        return convertView;
    }

}
