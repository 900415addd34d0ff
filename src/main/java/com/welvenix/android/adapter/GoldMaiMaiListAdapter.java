/*
 * Shows gold buy and sell records from the public datas JSONArray as rows of time, price per gram,
 * type and signed weight. datas starts null, and getCount reports 0 until a caller assigns an
 * array. Each inflated row's text views are cached in a ViewHolder stored as the row's tag.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldMaiMaiListAdapter extends BaseAdapter {


    public JSONArray datas;
    private Context mContext;
    private String types;
    public GoldMaiMaiListAdapter(Context mContext){
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if(datas==null){
            return 0;
        }
        return datas.length();
    }

    @Override
    public Object getItem(int i) {
        if(datas==null){
            return null;
        }
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.maimai_gold_list_item, null);
            viewHolder.weithtTV = (TextView) convertView.findViewById(R.id.maimai_gold_list_item_weiht_tv);
            viewHolder.goldPrice = (TextView) convertView.findViewById(R.id.maimai_gold_list_item_price_tv);
            viewHolder.dataTV = (TextView) convertView.findViewById(R.id.maimai_gold_list_item_date_tv);
            viewHolder.goldType = (TextView) convertView.findViewById(R.id.maimai_gold_list_item_type_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        for (int e=0;e<datas.length();e++){
            try {
                // getJSONObject throws JSONException when the element is not an object. The
                // exception is caught and printed, and the row keeps whatever text it showed
                // before.
                JSONObject jsonObject = datas.getJSONObject(i);
                viewHolder.dataTV.setText(jsonObject.optString("timeline"));
                // The price is shown with a per-gram suffix, for example buyprice "300" becomes
                // "300元/克".
                viewHolder.goldPrice.setText(jsonObject.optString("buyprice")+"元/克");
                viewHolder.goldType.setText(jsonObject.optString("type"));
                // The sign depends only on whether type contains "买入": if it does, weight "2"
                // gives "+" plus the formatted weight plus "克"; any other type gives "-".
                if(jsonObject.optString("type").contains("买入")){
                    viewHolder.weithtTV.setText("+"+ Utils.getDoubleFormate3(jsonObject.optString("weight")) + "克");
                }else{
                    viewHolder.weithtTV.setText("-"+ Utils.getDoubleFormate3(jsonObject.optString("weight")) + "克");
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return convertView;
    }

    private class ViewHolder{
        public TextView weithtTV,goldPrice,dataTV,goldType;
    }
}
