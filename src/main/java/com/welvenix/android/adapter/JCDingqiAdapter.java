/*
 * Binds a caller-supplied list of JCDQItem plans to list rows. Each row shows the plan's sequence,
 * a monthly subscribe-day line, a label chosen from the book type, and a fixed detail prompt. The
 * list is read directly by getCount and getView, so edits to it appear after the widget redraws.
 * Recycled rows reuse a ListItem holder cached in the view tag.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.JCDQItem;

import java.util.ArrayList;

public class JCDingqiAdapter extends BaseAdapter{
    private Context context;
    public ArrayList<JCDQItem> array;

    
    public JCDingqiAdapter(Context mContext,ArrayList<JCDQItem> mArray) {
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
    public static class ListItem{
        private TextView name;
        private TextView time;
        private TextView money;
        private TextView weight;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         ListItem listItem;
         if (convertView == null) {
             // Reuses the ids of the JC row layout, so jc_dq_list_item must declare views with
             // those same ids.
             convertView = LayoutInflater.from(context).inflate(R.layout.jc_dq_list_item, null);
             listItem = new ListItem();
             listItem.name = (TextView) convertView.findViewById(R.id.jc_list_item_name_tv); 
             listItem.time = (TextView) convertView.findViewById(R.id.jc_list_item_datetv);
             listItem.money = (TextView) convertView.findViewById(R.id.jc_list_item_money_tv);
             listItem.weight = (TextView) convertView.findViewById(R.id.jc_list_item_weight_tv);
             convertView.setTag(listItem);
         } else {
             listItem = (ListItem) convertView.getTag();
         }
         JCDQItem jcdItem = array.get(position);
         listItem.name.setText(jcdItem.getBook_sequence());
         // A subscribe date of "0" blanks the line, and any other value, e.g. "15", becomes
         // "申购日：每月15日". The empty text is set explicitly because a recycled row would otherwise
         // keep the previous plan's text. equals is called on the date, so it must not be null.
         if (!jcdItem.getSubscribe_date().equals("0")){
             listItem.time.setText("申购日：每月"+jcdItem.getSubscribe_date()+"日");
         }else{
             listItem.time.setText("");
         }
         
         // Only book type "1" gets 日均定投. Every other value, including an empty string, gets 自选日定投.
         if (jcdItem.getBook_type().equals("1")){
             listItem.money.setText("日均定投");
         }else{
             listItem.money.setText("自选日定投");
         }
    
         // The same prompt is shown on every row, whatever the plan.
         listItem.weight.setText("查看详情");
         return convertView;
         
     }


    

}
