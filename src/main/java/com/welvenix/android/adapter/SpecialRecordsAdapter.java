/*
 * Lists special-offer purchase records from the public datas JSONArray, one row per object. Each
 * row shows a status label, a formatted time, a name, a fixed title, and weight and amount with
 * unit suffixes. Status codes 1 to 4 map to four fixed labels. Weight and amount go through
 * Utils.formatString, and the record id is kept as the amounts view's tag.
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

public class SpecialRecordsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount works before data arrives; callers replace it and refresh.
	 */
	public JSONArray datas = new JSONArray();
	
	public SpecialRecordsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.datas.length();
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
			convertView = LayoutInflater.from(this.context).inflate(R.layout.special_records_item, null);
			item = new ListItem();
			
			item.date = (TextView) convertView.findViewById(R.id.special_records_list_item_date);
			item.status = (TextView) convertView.findViewById(R.id.special_records_list_item_status);
			item.title = (TextView) convertView.findViewById(R.id.special_records_list_item_title);
			item.name = (TextView) convertView.findViewById(R.id.special_records_list_item_name);
			item.weight = (TextView) convertView.findViewById(R.id.special_records_list_item_weight);
			item.amounts = (TextView) convertView.findViewById(R.id.special_records_list_item_amounts);
			
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		
		// A non-object entry gives null here, and the next line would then throw
		// NullPointerException.
		JSONObject object = this.datas.optJSONObject(pos);
		
		String status = object.optString("status");
		// A code outside 1 to 4, including a missing status that optString turns into "", leaves
		// the text from the row's previous use or from the layout.
		if (status.equals("1")) {
			item.status.setText("未支付");
		} else if (status.equals("2")) {
			item.status.setText("已支付");
		} else if (status.equals("3")) {
			item.status.setText("已过期");
		} else if (status.equals("4")) {
			item.status.setText("已完成");
		}
		// The raw time string, or "" when missing, is passed to Utils.StringToDate2 for
		// formatting.
		item.date.setText(Utils.StringToDate2(object.optString("time")));
		item.name.setText(object.optString("name"));
		item.title.setText("特价金");
		item.weight.setText(Utils.formatString(object.optString("weight"))+"克");
		item.amounts.setText(Utils.formatString(object.optString("buymuch"))+"元");
		// The record id rides on the amounts view as its tag, for code that handles that view.
		item.amounts.setTag(object.optString("id"));
		
		return convertView;
	}
	
	public static class ListItem {
		private TextView date;
		private TextView status;
		private TextView title;
		private TextView name;
		private TextView weight;
		private TextView amounts;
		private LinearLayout more;
	}

}
