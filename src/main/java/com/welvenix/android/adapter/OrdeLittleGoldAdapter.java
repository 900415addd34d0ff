/*
 * Renders gold order records from a JSONArray as rows of the gold_order_item layout. Each getView
 * call inflates a new row and builds a new holder, and convertView is never reused. It maps the
 * numeric status to a string resource and uses pid to choose the product name and which extra
 * section is visible. It then fills the order number, unit price, weight, amount, prompt and a
 * date cut to ten characters. Callers fill the public data array and then refresh.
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

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdeLittleGoldAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must hold only JSON objects; getView reads each element without checking it for null.
	 */
	public JSONArray data = new JSONArray();

	public OrdeLittleGoldAdapter(Context context) {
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

	/**
	 * Holder for one row's views; tipLayout and cycleLayout wrap the tip and fixed-cycle sections
	 * that getView shows or hides based on pid.
	 */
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

		private LinearLayout tipLayout;
		// 提示
		public TextView tip;

		private LinearLayout cycleLayout;

		public TextView fixed_cycle;

		public TextView deducte_data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates and looks up all the views again, and the
		// tag set below is never read back by this class.
		View view = LayoutInflater.from(context).inflate(R.layout.gold_order_item, null);
		ListItem items;
		items = new ListItem();
		items.date = (TextView) view.findViewById(R.id.order_list_filter_listitem_date);
		items.name = (TextView) view.findViewById(R.id.order_list_filter_listitem_name);
		items.amount = (TextView) view.findViewById(R.id.order_list_filter_listitem_amounts);
		items.status = (TextView) view.findViewById(R.id.order_list_filter_listitem_status);
		items.unit_price = (TextView) view.findViewById(R.id.order_list_filter_listitem_unit_price);
		items.weight = (TextView) view.findViewById(R.id.order_list_filter_listitem_weight);
		items.ordernumber = (TextView) view.findViewById(R.id.order_list_filter_listitem_ordernumber);
		items.tipLayout = (LinearLayout) view.findViewById(R.id.order_list_filter_listitem_tip_layout);

		items.tip = (TextView) view.findViewById(R.id.order_list_filter_listitem_tip);

		items.cycleLayout = (LinearLayout) view.findViewById(R.id.order_list_filter_listitem_fixed_layout);
		items.fixed_cycle = (TextView) view.findViewById(R.id.order_list_filter_listitem_fixed_cycle);
		items.deducte_data = (TextView) view.findViewById(R.id.order_list_filter_listitem_deduction_data);
		view.setTag(items);
		JSONObject obj = data.optJSONObject(position);
		String status = "";
		// A missing status reads as 0; that value, or any value outside 1 to 4, leaves the status
		// text empty.
		switch (obj.optInt("status", 0)) {
		case 1:
			status = context.getString(R.string.order_buy_back_status_shut_down_text);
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

		DecimalFormat df = new DecimalFormat("#.00");

		// For pid "1" the cycle section is shown with its cycle count and billing day and the tip
		// is hidden; pid "5" does the opposite. Any other pid leaves the name and both sections as
		// the layout defines them, because the row was just inflated.
		if (obj.optString("pid", "").equals("1")) {
			items.name.setText("定投金");
			items.cycleLayout.setVisibility(View.VISIBLE);
			// Fixed suffix characters follow the cycle and the billing day; a missing value shows
			// only the suffix.
			items.fixed_cycle.setText(obj.optString("cycle", "") + "个月");
			items.tipLayout.setVisibility(View.GONE);
			items.deducte_data.setText(obj.optString("billdate", "") + "日");
		} else if (obj.optString("pid", "").equals("5")) {
			items.name.setText("买金宝");
			items.cycleLayout.setVisibility(View.GONE);
			items.tipLayout.setVisibility(View.VISIBLE);
		}
		items.status.setText(status);
		items.ordernumber.setText("单号：" + obj.optString("num", ""));
		items.unit_price.setText(obj.optString("price", "") + "元/克");
		String string = obj.optString("weight", "");
		items.weight.setText(obj.optString("weight", ""));
		items.amount.setText(obj.optString("sum", ""));
		// optString without a fallback gives an empty string when prompt is missing.
		items.tip.setText(obj.optString("prompt"));
		// Keeps the first ten characters of timeline. A missing or shorter value is shown whole.
		String timeline = obj.optString("timeline", "");
		items.date.setText(timeline.substring(0, Math.min(10, timeline.length())));
		return view;
	}
}
