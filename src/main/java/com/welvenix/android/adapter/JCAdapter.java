/*
 * Binds a caller-supplied list of JCItem records to list rows, one row per record. Each row shows
 * the record's name and time, its amount with the 元 suffix and its weight with the 克 suffix.
 * getCount and getView read the list directly, so changes to it appear once the owning widget
 * redraws. Rows are recycled: a ListItem holder is cached in each inflated view's tag and read
 * back on reuse.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.JCItem;

import java.util.ArrayList;

public class JCAdapter extends BaseAdapter{
    private Context context;
    /**
     * Holds the caller's list by reference. It must not be null, because getCount calls size on
     * it.
     */
    public ArrayList<JCItem> array;

    
    public JCAdapter(Context mContext,ArrayList<JCItem> mArray) {
        context = mContext;
        array=mArray;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches the four text views of one row, so findViewById runs only when a row is first
     * inflated.
     */
    public static class ListItem{
        private TextView name;
        private TextView time;
        private TextView money;
        private TextView weight;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         ListItem listItem;
         // A null convertView means no recycled row is available, so a new row is inflated and its
         // holder is stored as the tag. Otherwise that stored tag is read back.
         if (convertView == null) {
             convertView = LayoutInflater.from(context).inflate(R.layout.jc_list_item, null);
             listItem = new ListItem();
             listItem.name = (TextView) convertView.findViewById(R.id.jc_list_item_name_tv); 
             listItem.time = (TextView) convertView.findViewById(R.id.jc_list_item_datetv);
             listItem.money = (TextView) convertView.findViewById(R.id.jc_list_item_money_tv);
             listItem.weight = (TextView) convertView.findViewById(R.id.jc_list_item_weight_tv);
             convertView.setTag(listItem);
         } else {
             listItem = (ListItem) convertView.getTag();
         }
         JCItem jcItem = array.get(position);
         listItem.name.setText(jcItem.getName());
         listItem.time.setText(jcItem.getTime());
         // For example, an amount of 100 is shown as "100元".
         listItem.money.setText(jcItem.getAmounts()+"元");
         listItem.weight.setText(jcItem.getWeight()+"克");
         return convertView;
         
     }
    

}
