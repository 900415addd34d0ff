/*
 * Shows a JSON array of fixed-investment records as list rows built from the gold order row
 * layout. Callers fill the public data array and then notify the adapter. getCount follows the
 * array's length, and getView reads one JSON object per position. It maps that object's status
 * code to a label and copies its num, price, weight, sum and timeline fields into the row. Rows
 * are recycled through a ListItem holder stored as the view's tag, so view lookups happen only
 * when a row is first inflated.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFixedAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public so callers can fill or replace it directly. getView reads every element with
	 * optJSONObject and calls optString on the result, so each element must be a JSON object.
	 */
	public JSONArray data = new JSONArray();

	public ProductFixedAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the JSON record; a caller that needs the record
		// must read data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ListItem listItem;
		if (v == null) {
			// Inflated with a null root, so layout params declared on the layout's root element
			// are not applied from the list parent.
			v = LayoutInflater.from(context).inflate(R.layout.gold_order_item,
					null);
			listItem = new ListItem();
			listItem.date = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_date);
			listItem.name = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_name);
			listItem.amount = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_amounts);
			listItem.status = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_status);
			listItem.unit_price = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_unit_price);
			listItem.weight = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_weight);
			listItem.ordernumber = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_ordernumber);
			listItem.tip = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_tip);
			listItem.cycleLayout = (LinearLayout) v
					.findViewById(R.id.order_list_filter_listitem_cycle_layout);
			listItem.cycle = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_cycle);

			listItem.dataLayout = (LinearLayout) v
					.findViewById(R.id.order_list_filter_listitem_data_layout);
			listItem.data = (TextView) v
					.findViewById(R.id.order_list_filter_listitem_data);

			// Storing the holder as the tag lets a recycled view take the else branch and skip
			// every findViewById lookup.
			v.setTag(listItem);
		} else {
			listItem = (ListItem) v.getTag();
		}
		JSONObject object = data.optJSONObject(position);
		String status = "";
		// optString yields an empty string when status is missing, which matches no case and
		// leaves the label empty.
		String statusCode = object.optString("status");
		switch(statusCode){
			case "1":
				status = "未付款";
				break;
			case "2":
				status = "已付款";
				break;
			case "3":
				status = "交易完成";
				break;
				default:
		}
		// Every row gets the same fixed title, and the cycle and data sections are made visible,
		// though their text views are not filled here.
		listItem.name.setText("定投记录");
		listItem.cycleLayout.setVisibility(View.VISIBLE);
		listItem.dataLayout.setVisibility(View.VISIBLE);
		listItem.status.setText(status);
		listItem.ordernumber.setText("序号：" + object.optString("num", ""));
		// The price gets a per-gram unit suffix, so a missing price shows only the suffix.
		listItem.unit_price.setText(object.optString("price", "") + "元/克");
		String weight = object.optString("weight", "");
		// Drops the last two characters, so a 6-character weight shows its first 4. A value
		// shorter than two characters, including the empty default, shows as empty.
		listItem.weight.setText(weight.substring(0, Math.max(0, weight.length() - 2)));
		listItem.amount.setText(object.optString("sum", ""));
		// Keeps only the first ten characters of timeline. A shorter value, including the empty
		// default, is shown whole.
		String timeline = object.optString("timeline", "");
		listItem.date
				.setText(timeline.substring(0, Math.min(10, timeline.length())));
		return v;
	}

	public static class ListItem {
		public TextView name;
		public TextView date;
		public TextView amount;
		public TextView status;
		public TextView unit_price;
		public TextView weight;
		public TextView ordernumber;
		public TextView tip;
		private LinearLayout cycleLayout;
		public TextView cycle;
		private LinearLayout dataLayout;
		public TextView data;
	}

}
