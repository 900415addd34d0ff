/*
 * Binds purchase records from datas to rows of the special-records layout, one JSON object per
 * row. getView caches the row's views in a ListItem holder on first inflation. On every bind it
 * maps the status code to a label, fills the date, weight and amount through Utils helpers and the
 * name directly, and fixes the title. It then stores the record id in the amount view's tag.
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

public class NewRecordsAdapter extends BaseAdapter {
	private Context context;
	public JSONArray datas;

	public NewRecordsAdapter(Context context) {
		this.context = context;
		datas = new JSONArray();
	}

	@Override
	public int getCount() {
		return datas.length();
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
		ListItem item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.special_records_item, null);
			item = new ListItem();
			item.date = (TextView) convertView
					.findViewById(R.id.special_records_list_item_date);
			item.status = (TextView) convertView
					.findViewById(R.id.special_records_list_item_status);
			item.title = (TextView) convertView
					.findViewById(R.id.special_records_list_item_title);
			item.name = (TextView) convertView
					.findViewById(R.id.special_records_list_item_name);
			item.weight = (TextView) convertView
					.findViewById(R.id.special_records_list_item_weight);
			item.amounts = (TextView) convertView
					.findViewById(R.id.special_records_list_item_amounts);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		JSONObject json_obj = datas.optJSONObject(position);
		String state = json_obj.optString("status");
		// Only codes "1", "2" and "3" set a label; any other code, or a missing one, leaves the
		// text the recycled row last had.
		if (state.equals("1")) {
			item.status.setText("未支付");
		} else if (state.equals("2")) {
			item.status.setText("已支付");
		} else if (state.equals("3")) {
			item.status.setText("已到期");
		}
		item.date.setText(Utils.StringToDate2(json_obj.optString("time")));
		item.name.setText(json_obj.optString("name"));
		item.title.setText("新手金");
		// Weight and amount get fixed unit suffixes after formatting: grams for weight, yuan for
		// amount.
		item.weight.setText(Utils.formatString(json_obj.optString("weight")) + "克");
		item.amounts.setText(Utils.formatString(json_obj.optString("buymuch")) + "元");
		// The record id rides on the amount view's tag and is overwritten on each bind, so it
		// always matches the row shown.
		item.amounts.setTag(json_obj.optString("id"));
		return convertView;
	}

	public static class ListItem {
		private LinearLayout more;
		private TextView date;
		private TextView status;
		private TextView title;
		private TextView name;
		private TextView weight;
		private TextView amounts;
	}
}
