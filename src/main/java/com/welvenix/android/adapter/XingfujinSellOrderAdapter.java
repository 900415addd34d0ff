/*
 * Binds a JSON array of sell orders to list rows, one row per element, showing the order id, the
 * sell time and the paid amount formatted to two decimals. Each row's four TextViews are looked up
 * once, when the row is inflated, and kept in a ListItem stored as the row's tag.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class XingfujinSellOrderAdapter extends BaseAdapter {
	private Context context = null;
	public JSONArray datas = new JSONArray();

	public XingfujinSellOrderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON element at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ListItem listItem = null;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.xiaosuijin_sell_list_item, null);
			listItem = new ListItem();
			listItem.title = (TextView) view
					.findViewById(R.id.xiaosuijin_list_item_title);
			listItem.times = (TextView) view
					.findViewById(R.id.xiaosuijin_list_item_times);
			listItem.id = (TextView) view
					.findViewById(R.id.xiaosuijin_list_item_id);
			listItem.amounts = (TextView) view
					.findViewById(R.id.xiaosuijin_list_item_amounts);
			view.setTag(listItem);
		} else {
			listItem = (ListItem) view.getTag();
		}

		// Each element must be a JSON object, because optJSONObject returns null otherwise and the
		// optString calls below would then fail.
		JSONObject data = datas.optJSONObject(i);
		listItem.title.setText("订单编号:" + data.optString("id"));

		listItem.times.setText("卖出时间:" + data.optString("timeline"));
		listItem.id.setText("");
		// The order id is kept as the tag of this emptied view rather than shown a second time.
		listItem.id.setTag(data.optString("id"));

		// The pattern keeps at least one integer digit and exactly two decimals, so paid "12.5"
		// gives "12.50" and "0.5" gives "0.50". A missing paid key yields "" from optString, which
		// Double.parseDouble rejects with a NumberFormatException.
		DecimalFormat df = new DecimalFormat("######0.00");
		listItem.amounts.setText("金额:"
				+ df.format(Double.parseDouble(data.optString("paid")))+"元");

		return view;
	}

	public static class ListItem {
		private TextView title;
		private TextView times;
		private TextView id;
		private TextView amounts;

	}

}
