/*
 * Shows bulk gold orders from a JSONArray in the shared gold_order_item row layout, recycling rows
 * through a holder kept in the view tag. getView maps the numeric status, from 0 to 4, to a string
 * resource and sets a fixed product name. It then fills the order number, unit price per gram,
 * trimmed weight, prompt, amount and a ten-character date. Callers fill the public data array and
 * then refresh.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderGoldMoreAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Elements must be JSON objects; getView reads each element without checking it for null.
	 */
	public JSONArray data = new JSONArray();

	public OrderGoldMoreAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ListItem {
		// 日期
		public TextView date;
		// 名称
		public TextView name;
		// 金额
		public TextView amount;
		// 状态
		public TextView status;
		// 单价
		public TextView unit_price;
		// 重量
		public TextView weight;
		// 订单号
		public TextView ordernumber;
		// 提示
		public TextView tip;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem items;
		View view;
		// A new row gets its eight views looked up once and its holder stored in the tag; a
		// recycled row gets its holder back from that tag.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.gold_order_item, null);
			items = new ListItem();
			items.date = (TextView) view.findViewById(R.id.order_list_filter_listitem_date);
			items.name = (TextView) view.findViewById(R.id.order_list_filter_listitem_name);
			items.amount = (TextView) view.findViewById(R.id.order_list_filter_listitem_amounts);
			items.status = (TextView) view.findViewById(R.id.order_list_filter_listitem_status);
			items.unit_price = (TextView) view.findViewById(R.id.order_list_filter_listitem_unit_price);
			items.weight = (TextView) view.findViewById(R.id.order_list_filter_listitem_weight);
			items.ordernumber = (TextView) view.findViewById(R.id.order_list_filter_listitem_ordernumber);
			items.tip = (TextView) view.findViewById(R.id.order_list_filter_listitem_tip);
			view.setTag(items);
		} else {
			view = convertView;
			items = (ListItem) view.getTag();
		}

		JSONObject obj = data.optJSONObject(position);
		String status = "";
		// A missing status defaults to 0 and shows the same text as an explicit 0; any value
		// outside 0 to 4 leaves the status empty.
		switch (obj.optInt("status", 0)) {
		case 0:
			status = context.getString(R.string.order_status_order_cancel_text);
			break;
		case 1:
			status = context.getString(R.string.order_status_bill_failure_text);
			break;
		case 2:
			status = context.getString(R.string.order_status_bill_success_text);
			break;
		case 3:
			status = context.getString(R.string.order_status_delete_text);
			break;
		case 4:
			status = context.getString(R.string.order_status_buy_success_text);
			break;
		}
		// Every row shows the same fixed name, and each field below is overwritten, so recycled
		// rows carry over no old text.
		items.name.setText("大宗购");
		items.status.setText(status);
		items.ordernumber.setText("单号：" + obj.optString("num", ""));
		items.unit_price.setText(obj.optString("price", "") + "元/克");
		String weight = obj.optString("weight", "");
		// Drops the last five characters of weight; for example, a 10-character value shows its
		// first 5. A value under five characters, including a missing one, shows as
		// empty.
		items.weight.setText(weight.substring(0, Math.max(0, weight.length() - 5)));
		items.tip.setText(obj.optString("prompt", ""));
		items.amount.setText(obj.optString("sum", ""));
		// Keeps the first ten characters of timeline. A missing or shorter value is shown whole.
		String timeline = obj.optString("timeline", "");
		items.date.setText(timeline.substring(0, Math.min(10, timeline.length())));
		return view;
	}
}
