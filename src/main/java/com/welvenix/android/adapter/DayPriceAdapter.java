/*
 * Lists the entries of a JSONArray that the owner puts in the public datas field, showing each
 * object's content and timeline text in a day_price_list_item row. Rows are recycled through a
 * tagged ListItem holder.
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

public class DayPriceAdapter extends BaseAdapter
{

    private Context context;

    public JSONArray datas = new JSONArray();

    public DayPriceAdapter( Context context )
    {
        this.context = context;
    }


    @Override
    public int getCount()
    {
        // Because the count comes straight from the array, replacing datas and calling
        // notifyDataSetChanged is enough to refresh the list.
        return datas.length();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowView ;

        ListItem item;

        if( convertView == null )
        {
            rowView = LayoutInflater.from(context).inflate(R.layout.day_price_list_item, null);

            item = new ListItem();
            item.title = (TextView)rowView.findViewById(R.id.day_price_list_item_title);
            item.time = (TextView)rowView.findViewById(R.id.day_price_list_item_time);
            rowView.setTag(item);

        }
        else
        {
            rowView = convertView;
            item = (ListItem)rowView.getTag();
        }

        // optJSONObject gives null when the entry is missing or is not an object, and the next
        // line then throws. optString without a default shows an empty string for a missing key.
        JSONObject data = datas.optJSONObject(position);

        item.title.setText(data.optString("content"));
        item.time.setText(data.optString("timeline"));

        return rowView;

    }

    private static class ListItem
    {
        TextView title;
        TextView time;

    }
}
