/*
 * Shows buy-back records from a JSONArray in the shared gold_order_item row layout, recycling rows
 * through a holder kept in the view tag. getView maps the numeric state, from -1 to 7, to a string
 * resource and sets a fixed name. It then fills the record id, the gold price per gram, the
 * trimmed weight, the paid amount, the date prefix and the prompt. Callers fill the public
 * buyBackData array and then refresh.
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

/**
 * 黄金回收
 */
public class OrderBuyBackAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements must be JSON objects; a null from optJSONObject would throw inside getView.
	 */
	public JSONArray buyBackData = new JSONArray();

	public OrderBuyBackAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return buyBackData.length();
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
		// A null convertView means a new row: inflate it, look up the eight views once and store
		// the holder; otherwise the holder comes back from the tag.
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

		JSONObject obj = buyBackData.optJSONObject(position);
		String status = "";
		// A missing state defaults to 0 and so gives the same text as an explicit 0; any value
		// outside -1 to 7 leaves the status empty.
		switch (obj.optInt("state", 0)) {
		case -1://关闭
			status = context.getString(R.string.order_buy_back_status_close_text);
			break;
		case 0:
			status = context.getString(R.string.order_buy_back_status_not_sign_aggrement_text);
			break;
		case 1:
			status = context.getString(R.string.order_buy_back_status_sign_aggrement_text);
			break;
		case 2:
			status = context.getString(R.string.order_buy_back_status_chu_shen_text);
			break;
		case 3:
			status = context.getString(R.string.order_buy_back_status_fu_shen_text);
			break;
		case 4:
			status = context.getString(R.string.order_buy_back_status_shen_pi_text);
			break;
		case 5:
			status = context.getString(R.string.order_buy_back_status_ok_text);
			break;
		case 6:
			status = context.getString(R.string.order_buy_back_status_received_text);
			break;
		case 7:
			status = context.getString(R.string.order_buy_back_status_over_text);
			break;
		}
		// Every field is set on each bind, so a recycled row keeps no text from the record it
		// showed before; the name is the same fixed text on every row.
		items.name.setText("回收");
		items.status.setText(status);
		items.ordernumber.setText("序号：" + obj.optString("id", ""));
		items.unit_price.setText(obj.optString("goldprice", "") + "元/克");
		String weight = obj.optString("weight", "");
		// Drops the last five characters of weight; for example, a 10-character value shows its
		// first 5. A value under five characters, including a missing one, shows as
		// empty.
		items.weight.setText(weight.substring(0, Math.max(0, weight.length() - 5)));
		items.amount.setText(obj.optString("paid", ""));
		// Keeps the first ten characters of timeline. A missing or shorter value is shown whole.
		String timeline = obj.optString("timeline", "");
		items.date.setText(timeline.substring(0, Math.min(10, timeline.length())));
		// With the fallback given, a missing prompt clears the tip instead of leaving an earlier
		// row's text.
		items.tip.setText(obj.optString("prompt", ""));
		return view;
	}
}
