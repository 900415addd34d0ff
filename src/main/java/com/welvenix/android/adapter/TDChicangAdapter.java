/*
 * Binds a list of TDChicangInfo holdings to rows of the td_chicang_list_item layout, one row per
 * element of the array passed in. getView reuses recycled row views through the ListItem holder
 * stored in each view's tag. It then fills the name, direction, quantity, price and profit fields,
 * and colours them by their values. The array is held by reference, so its size when the list asks
 * decides the row count.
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
import com.welvenix.android.Utils;
import com.welvenix.android.bean.TDChicangInfo;

import java.util.ArrayList;

public class TDChicangAdapter extends BaseAdapter {
    private Context context;
    public ArrayList<TDChicangInfo> array;

    /**
     * Holds a row's child views once they are found, so a recycled row skips the findViewById
     * lookups.
     */
    public static class ListItem{
        private TextView nameTV;
        private TextView duoshaoTV;
        private TextView keyongTV;
        private TextView chicangTV;
        private TextView junjiaTV;
        private TextView yinkuiMoneyTV;
        private TextView yinkuiPersenTV;
        private RelativeLayout itemRL;
    }


    public TDChicangAdapter(Context context, ArrayList<TDChicangInfo> array) {
        this.context=context;
        this.array=array;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the TDChicangInfo at that position.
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
            convertView= LayoutInflater.from(context).inflate(R.layout.td_chicang_list_item, null);
            items = new ListItem();
            items.nameTV=(TextView)convertView.findViewById(R.id.td_chicang_list_item_name_tv);
            items.duoshaoTV=(TextView)convertView.findViewById(R.id.td_chicang_list_item_duoshao_tv);
            items.keyongTV=(TextView)convertView.findViewById(R.id.td_chicang_list_item_keyong_tv);
            items.chicangTV=(TextView)convertView.findViewById(R.id.td_chicang_list_item_chicang_tv);
            items.junjiaTV=(TextView)convertView.findViewById(R.id.td_chicang_list_item_junjia_tv);
            items.yinkuiMoneyTV=(TextView)convertView.findViewById(R.id.td_chicang_list_item_money_tv);
            items.yinkuiPersenTV=(TextView)convertView.findViewById(R.id.td_chicang_list_item_persent_tv);
            items.itemRL=(RelativeLayout)convertView.findViewById(R.id.td_chicang_list_item_rl);
            convertView.setTag(items);
        } else {
            items = (ListItem) convertView.getTag();
        }
        TDChicangInfo info = array.get(position);
        // An id of "0" gives a white row and every other id gives the f7 colour; both branches set
        // a colour, so a recycled view never keeps the previous row's background.
        if(info.getId().equals("0")){
            items.itemRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            items.itemRL.setBackgroundColor(context.getResources().getColor(R.color.f7));
        }
        items.nameTV.setText(info.getName());

        // Only the exact value "多" is shown in red; any other value, including an empty string, is
        // green.
        if(info.getDuoshao().equals("多")){
            items.duoshaoTV.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
        } else {
            items.duoshaoTV.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
        }
        items.duoshaoTV.setText(info.getDuoshao());
        // Shows chicang minus keyong as an integer, e.g. chicang "10" and keyong "3" give "7"; a
        // non-integer string in either field throws NumberFormatException.
        items.keyongTV.setText(Integer.parseInt(info.getChicang())-Integer.parseInt(info.getKeyong())+"");
        items.chicangTV.setText(info.getChicang());
        items.junjiaTV.setText(info.getJunjia());
        items.junjiaTV.setText(Utils.getICBCAUAG(info.getName(), info.getJunjia()));
        // Any "-" in the profit string turns both profit fields green, while zero and positive
        // amounts are red.
        if(info.getYinkuiMoney().contains("-")){
            items.yinkuiMoneyTV.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
            items.yinkuiPersenTV.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
        }
        else {
            items.yinkuiMoneyTV.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
            items.yinkuiPersenTV.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
        }
        items.yinkuiMoneyTV.setText(Utils.getICBCMoney(info.getYinkuiMoney()));
        // Profit as a percent of cost is money / junjia / chicang * 100, e.g. 50 / 250 / 2 * 100 =
        // 10. These are double divisions, so a zero junjia or chicang yields Infinity or NaN
        // instead of throwing.
        double percent=Double.parseDouble(info.getYinkuiMoney())/Double.parseDouble(info.getJunjia())/ Double.parseDouble(info.getChicang())*100;
        items.yinkuiPersenTV.setText(Utils.cutDoubleFormate2(""+percent)+"%");

        return convertView;
    }

}
