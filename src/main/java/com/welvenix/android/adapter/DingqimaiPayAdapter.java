/*
 * Lists payment records from the public datas JSONArray, one dingqipayrecord_item row each. A row
 * shows two date texts cut from the timeline string, an annotation and a sum. Recycled rows are
 * reused through the tagged ListItem holder.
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

public class DingqimaiPayAdapter extends BaseAdapter {

    private Context context;

    public JSONArray datas = new JSONArray();

    public DingqimaiPayAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;

        ListItem item;

        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.dingqipayrecord_item, null);

            item = new ListItem();
            item.dateDay = (TextView) rowView.findViewById(R.id.dingqipayrecord_data_day_tv);
            item.dateMonth = (TextView) rowView.findViewById(R.id.dingqipayrecord_date_month_tv);
            item.payStayt = (TextView) rowView.findViewById(R.id.dingqipayrecord_kkcg_tv);
            item.payNum = (TextView) rowView.findViewById(R.id.dingqipayrecord_money_tv);

            rowView.setTag(item);
        } else
        {
            rowView = convertView;
            item = (ListItem) rowView.getTag();
        }

        JSONObject data = datas.optJSONObject(position);
        // optString with no fallback gives an empty string for a missing timeline, which the
        // subSequence calls below cannot cut.
        String date = data.optString("timeline");

        // Both texts are prefixes of the same timeline: the first seven characters here and the
        // first five on the next line. For timeline abcdefgh this shows abcdefg and then abcde,
        // and a timeline shorter than seven characters throws StringIndexOutOfBoundsException.
        item.dateDay.setText(date.subSequence(0, 7));
        item.dateMonth.setText(date.subSequence(0, 5));
        item.payStayt.setText(data.optString("annotation"));
        item.payNum.setText(data.optString("sum"));
        return rowView;
    }

    public static class ListItem {
        private TextView dateDay;
        private TextView dateMonth;
        private TextView payStayt;
        private TextView payNum;
    }
}
