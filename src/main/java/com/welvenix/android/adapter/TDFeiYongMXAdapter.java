/*
 * Fills rows of td_feiyongmx_list_item from a list of FeiYongMXNewInfo. It copies the getDateStr,
 * getYinKuiStr, getDiYanFeiStr and getJiaoYiFeiStr strings straight into four TextViews. Recycled
 * row views are reused through the ListItem holder kept in each view's tag.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.FeiYongMXNewInfo;

import java.util.ArrayList;

public class TDFeiYongMXAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and held by reference, so the row count follows array.size() at each getCount call.
     */
    public ArrayList<FeiYongMXNewInfo> array;


    public static class ListItem{
        private TextView dateTV;
        private TextView yinKuiTV;
        private TextView diYanTV;
        private TextView jiaoYiTV;
    }


    public TDFeiYongMXAdapter(Context context, ArrayList<FeiYongMXNewInfo> array) {
        this.context=context;
        this.array=array;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the FeiYongMXNewInfo item.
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
            convertView= LayoutInflater.from(context).inflate(R.layout.td_feiyongmx_list_item, null);
            items = new ListItem();
            items.dateTV=(TextView)convertView.findViewById(R.id.td_feiyongmx_list_item_date_tv);
            items.yinKuiTV=(TextView)convertView.findViewById(R.id.td_feiyongmx_list_yinkui_tv);
            items.diYanTV=(TextView)convertView.findViewById(R.id.td_feiyongmx_list_item_diyan_tv);
            items.jiaoYiTV=(TextView)convertView.findViewById(R.id.td_feiyongmx_list_item_jiaoyi_tv);
            convertView.setTag(items);
        } else {
            items = (ListItem) convertView.getTag();
        }

        // No formatting or null check happens here; the getters' strings are shown as they are.
        FeiYongMXNewInfo mxInfo=array.get(position);
        items.dateTV.setText(mxInfo.getDateStr());
        items.yinKuiTV.setText(mxInfo.getYinKuiStr());
        items.diYanTV.setText(mxInfo.getDiYanFeiStr());
        items.jiaoYiTV.setText(mxInfo.getJiaoYiFeiStr());


        return convertView;
    }

}
