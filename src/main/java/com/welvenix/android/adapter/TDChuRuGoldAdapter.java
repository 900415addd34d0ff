/*
 * Shows deposit and withdrawal records from a JSONArray of objects, one row per object, using the
 * td_churu_gold_list_item layout. Each row maps the transfer_type and deposit_flag codes to fixed
 * labels and formats amount through Utils.getICBCMoney. The row count comes from the lenthStr
 * string, not from the array.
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
import com.welvenix.android.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TDChuRuGoldAdapter extends BaseAdapter {

    private Context context;
    private JSONArray datas = new JSONArray();
    private String type = "";
    private String lenthStr;


    /**
     * Caches a row's views in the convertView tag, so recycled rows are refilled without new
     * lookups.
     */
    private static class ListItem {
        TextView date;
        TextView leixing;
        TextView money;
        TextView state;
        LinearLayout bgLL;
    }

    public TDChuRuGoldAdapter(Context context, JSONArray datas, String lenthStr) {
        this.context = context;
        this.type = type;
        this.datas = datas;
        this.lenthStr = lenthStr;;
    }

    @Override
    public int getCount() {
        // lenthStr must parse as an int, or this throws NumberFormatException. It should not
        // exceed datas.length(): optJSONObject returns null past the end, and the optString call
        // in getView would then throw NullPointerException.
        return Integer.parseInt(lenthStr);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.td_churu_gold_list_item, null);
            items = new ListItem();
            items.date = (TextView) convertView.findViewById(R.id.td_churu_gold_list_item_date_tv);
            items.leixing = (TextView) convertView.findViewById(R.id.td_churu_gold_list_item_leixing_tv);
            items.money = (TextView) convertView.findViewById(R.id.td_churu_gold_list_item_money_tv);
            items.state = (TextView) convertView.findViewById(R.id.td_churu_gold_list_item_state_tv);
            items.bgLL = (LinearLayout) convertView.findViewById(R.id.td_churu_gold_list_item_ll);

            convertView.setTag(items);
        } else {
            items = (ListItem) convertView.getTag();
        }
        JSONObject object = datas.optJSONObject(position);
        // transfer_type "0" is labelled 入金 and "1" is labelled 出金; optString returns "" for a
        // missing key, which matches neither.
        if(object.optString("transfer_type").equals("0")){
            items.leixing.setText("入金");
        } else if(object.optString("transfer_type").equals("1")){
            items.leixing.setText("出金");
        }
        items.date.setText(object.optString("trade_date"));
        items.money.setText(Utils.getICBCMoney(object.optString("amount")));
        // deposit_flag codes "0" to "3" map, in order, to the four status labels below.
        if(object.optString("deposit_flag").equals("0")){
            items.state.setText("未入账");
        } else if(object.optString("deposit_flag").equals("1")){
            items.state.setText("成功");
        } else if(object.optString("deposit_flag").equals("2")){
            items.state.setText("失败");
        } else if(object.optString("deposit_flag").equals("3")){
            items.state.setText("入账冲正");
        }
        return convertView;
    }

}
