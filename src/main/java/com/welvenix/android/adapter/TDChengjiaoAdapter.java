/*
 * Lists trade fills held as TDChengjiaoInfo objects in the public array, one recycled row each,
 * with name, time, trade type, price, fill number and amount. The trade type code picks both a
 * label and a colour, and the colour is applied to the type and price texts alike. Codes 10 and 11
 * use the red colour resource, and 20 and 21 use the green one. Price and amount are formatted by
 * Utils helpers, with the item's name passed along for the price.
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
import com.welvenix.android.bean.TDChengjiaoInfo;

import java.util.ArrayList;

public class TDChengjiaoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount does not check for null, so this must be set before the list asks for its size.
	 * Callers may replace it and then refresh.
	 */
	public ArrayList<TDChengjiaoInfo> array = null;
	public TDChengjiaoAdapter(Context context, ArrayList<TDChengjiaoInfo> array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return this.array.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ListItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.td_chengjiao_list_item, null);
			item = new ListItem();
			
			item.nameTV = (TextView) convertView.findViewById(R.id.td_chengjiao_list_item_name_tv);
			item.timeTV = (TextView) convertView.findViewById(R.id.td_chengjiao_list_item_time_tv);
			item.leixingTV = (TextView) convertView.findViewById(R.id.td_chengjiao_list_item_leixing_tv);
			item.jiageTV = (TextView) convertView.findViewById(R.id.td_chengjiao_list_item_jiage_tv);
			item.chengjiaonoTV = (TextView) convertView.findViewById(R.id.td_chengjiao_list_item_chengjiaono_tv);
			item.zhuangtaiTV = (TextView) convertView.findViewById(R.id.td_chengjiao_list_item_zhuangtai_tv);
			
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		
		TDChengjiaoInfo object = this.array.get(pos);
		
		item.nameTV.setText(object.getName());
		// Every dot becomes a colon, so "10.30.05" shows as "10:30:05".
		item.timeTV.setText(object.getTime().replace(".", ":"));
		// The name goes in with the price, so Utils.getICBCAUAG can format the price by
		// instrument.
		item.jiageTV.setText(Utils.getICBCAUAG(object.getName(), object.getJiage()));
		// Codes are compared as strings. Any code other than these four leaves the label and both
		// colours as the recycled row had them.
		if(object.getLeixing().equals("10")){
			item.leixingTV.setText("买入开仓");
			item.leixingTV.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
			item.jiageTV.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
		}else if(object.getLeixing().equals("11")){
			item.leixingTV.setText("买入平仓");
			item.leixingTV.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
			item.jiageTV.setTextColor(context.getResources().getColor(R.color.text_td_red_color));
		}else if(object.getLeixing().equals("20")){
			item.leixingTV.setText("卖出开仓");
			item.leixingTV.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
			item.jiageTV.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
		}else if(object.getLeixing().equals("21")){
			item.leixingTV.setText("卖出平仓");
			item.leixingTV.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
			item.jiageTV.setTextColor(context.getResources().getColor(R.color.text_td_green_color));
		}
		
		item.chengjiaonoTV.setText(object.getchengjiaono());
		// The view held as zhuangtaiTV shows the amount from getMoney, formatted by
		// Utils.getICBCMoney.
		item.zhuangtaiTV.setText(Utils.getICBCMoney(object.getMoney()));
		
		return convertView;
	}
	
	/**
	 * Static holder cached in each row's tag so rebinding skips findViewById.
	 */
	public static class ListItem {
		private TextView nameTV;
		
		private TextView timeTV;
		
		private TextView leixingTV;
		
		private TextView jiageTV;
		
		private TextView chengjiaonoTV;
		
		private TextView zhuangtaiTV;
	}

}
