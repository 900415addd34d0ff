/*
 * Shows TDWeituoInfo order entries in td_weituo_list_item rows: name, time, type, price, two
 * quantity fields and a status label. getView colours the type and price by whether the type
 * contains 买入, and picks the background from the id. getZhuangtai turns the numeric status code
 * into text. Row views are recycled through the ListItem holder stored in each view's tag.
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
import com.welvenix.android.bean.TDWeituoInfo;

import java.util.ArrayList;

public class TDWeituoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and held by reference, so getCount reads its size at each call.
     */
    public ArrayList<TDWeituoInfo> array;

    /**
     * Keeps the eight child views found on first inflation, so a recycled row is rebound without
     * searching the view tree again.
     */
    public static class ListItem{
        private TextView nameTV;
        private TextView timeTV;
        private TextView leixingTV;
        private TextView jiageTV;
        private TextView weituonoTV;
        private TextView shengyunoTV;
        private TextView zhuangtaiTV;
        private RelativeLayout itemRL;
    }

    public TDWeituoAdapter(Context context, ArrayList<TDWeituoInfo> array) {
        this.context=context;
        this.array=array;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the TDWeituoInfo at that position.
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
            convertView= LayoutInflater.from(context).inflate(R.layout.td_weituo_list_item, null);
            items = new ListItem();
            items.nameTV=(TextView)convertView.findViewById(R.id.td_weituo_list_item_name_tv);
            items.timeTV=(TextView)convertView.findViewById(R.id.td_weituo_list_item_time_tv);
            items.leixingTV=(TextView)convertView.findViewById(R.id.td_weituo_list_item_leixing_tv);
            items.jiageTV=(TextView)convertView.findViewById(R.id.td_weituo_list_item_jiage_tv);
            items.weituonoTV=(TextView)convertView.findViewById(R.id.td_weituo_list_item_weituo_tv);
            items.shengyunoTV=(TextView)convertView.findViewById(R.id.td_weituo_list_item_shengyu_tv);
            items.zhuangtaiTV=(TextView)convertView.findViewById(R.id.td_weituo_list_item_zhuangtai_tv);
            items.itemRL=(RelativeLayout) convertView.findViewById(R.id.td_weituo_list_item_rl);
            convertView.setTag(items);
        } else {
            items = (ListItem) convertView.getTag();
        }
        TDWeituoInfo info = array.get(position);
        items.nameTV.setText(info.getName());
        // Every "." in the time becomes ":", e.g. "10.30.05" becomes "10:30:05"; a null time would
        // throw NullPointerException.
        items.timeTV.setText(info.getTime().replace(".", ":"));
        // Only id "0" gets white; both branches set a colour, so a recycled row does not keep the
        // last row's background.
        if(info.getId().equals("0")){
            items.itemRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            items.itemRL.setBackgroundColor(context.getResources().getColor(R.color.f7));
        }
        items.leixingTV.setText(info.getLeixing());
        items.jiageTV.setText(info.getJiage());
        // A type containing 买入 colours both type and price red and everything else green; the text
        // itself was already set above, unchanged.
        if(info.getLeixing().contains("买入")){
            items.leixingTV.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
            items.jiageTV.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
        } else {
            items.leixingTV.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
            items.jiageTV.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
        }
        items.weituonoTV.setText(info.getWeituono());
        items.shengyunoTV.setText(info.getShengyuno());
        // The status string goes to getZhuangtai, which parses it as an int, so a status that is
        // not numeric stops this row from binding.
        items.zhuangtaiTV.setText(getZhuangtai(info.getZhuangtai()));
        return convertView;
    }
    // Maps an order status code to its display text; unknown codes show "--".
    private String getZhuangtai(String s){
        String str = "--";
        // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric status.
        // Codes 13, 14, and anything above 15 or below 1 fall through and keep "--".
        switch (Integer.parseInt(s)){
            case 1:
                str="委托中";
                break;
            case 2:
                str="委托失败";
                break;
            case 3:
                str="未成交";
                break;
            case 4:
                str="部分成交";
                break;
            case 5:
                str="已成交";
                break;
            case 6:
                str="已撤单";
                break;
            case 7:
                str="撤单失败";
                break;
            case 8:
                str="用户删除";
                break;
            case 9:
                str="系统删除";
                break;
            case 10:
                str="委托应答";
                break;
            case 11:
                str="撤单应答";
                break;
            case 12:
                str="发送失败";
                break;
            case 15:
                str="应急撤单";
                break;
        }
        return str;
    }

}
