/*
 * Shows a quote list of contracts with their name, signed change rate and formatted price in
 * td_hangqing_list_item rows. getCount and getView read only proAL, which fill() appends to from a
 * JSONArray. Each row colours the change rate by the sign of up_down. A row whose type is "1" may
 * also get a tinted background.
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
import com.welvenix.android.bean.TDProInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TDHangQingAdapter extends BaseAdapter {

    private Context context;
    private JSONArray datas = new JSONArray();
    private JSONArray datasOld = new JSONArray();
    private String type = "";

    /**
     * Public and appended to by fill(); nothing in this class clears it.
     */
    public ArrayList<TDProInfo> proAL=new ArrayList<TDProInfo>();

    private static class ListItem {
        TextView name;
        TextView percent;
        TextView price;
        LinearLayout bgLL;
    }

    public TDHangQingAdapter(Context context) {
        this.context = context;
    }

    public TDHangQingAdapter(Context context, String type, JSONArray datas, JSONArray datasOld) {
        this.context = context;
        this.type = type;
        this.datas = datas;
        this.datasOld = datasOld;
    }

    /** 每个合约一行（contract_id、price、up_down、up_down_rate），type "1" 刚更新、"2" 平常，如 TDQuotationFragment 所填 */
    public TDHangQingAdapter fill(JSONArray data, String type) {
        // Appends rather than replaces, so calling fill twice with the same data lists every
        // contract twice. It returns this so that creating and filling the adapter can be chained.
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.optJSONObject(i);
            proAL.add(new TDProInfo(row.optString("contract_id"), row.optString("price"),
                    row.optString("up_down"), row.optString("up_down_rate"), "0", type));
        }
        return this;
    }

    @Override
    public int getCount() {
        return proAL.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.td_hangqing_list_item, null);
            items = new ListItem();
            items.name = (TextView) convertView.findViewById(R.id.td_hangqing_list_item_name_tv);
            items.price = (TextView) convertView.findViewById(R.id.td_hangqing_list_item_price_tv);
            items.percent = (TextView) convertView.findViewById(R.id.td_hangqing_list_item_persent_tv);
            items.bgLL = (LinearLayout) convertView.findViewById(R.id.td_hangqing_list_item_ll);

            convertView.setTag(items);
        } else {
            items = (ListItem) convertView.getTag();
        }

        TDProInfo info=proAL.get(position);
        items.name.setText(info.getName());
        // The sign shown comes from up_down, not from the rate. For example, up_down "-0.5" with a
        // rate of "0.20" shows "-0.20%" in green, and any up_down without "-" shows "+" in red.
        if(info.getUpdown().contains("-")){
            items.percent.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
            items.percent.setText("-"+info.getUpdownRate() + "%");

        }  else {
            items.percent.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
            items.percent.setText("+"+info.getUpdownRate() + "%");
        }
        // Only type "1" rows can be tinted, green or red by the sign of up_down, and only when
        // getUpdownRate differs from getLastPrice. Every other case resets the background to
        // white, so recycled views lose an old tint.
        if(info.getType().equals("1")){
            if(!info.getUpdownRate().equals(info.getLastPrice())){
                if(info.getUpdown().contains("-")){
                    items.bgLL.setBackgroundColor(context.getResources().getColor(R.color.bg_td_green_color));
                } else {
                    items.bgLL.setBackgroundColor(context.getResources().getColor(R.color.bg_td_red_color));
                }
            } else {
                items.bgLL.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } else {
            items.bgLL.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The raw price string is shown only after passing through Utils.getDoubleFormate.
        items.price.setText(Utils.getDoubleFormate(info.getPrice()));
        return convertView;
    }

}
