/*
 * Binds a JSON array of records to rows of title, weight and earnings. It reuses the
 * yy_gold_order_list_item layout and view ids that YYGoldOrderAdapter fills from other keys. Rows
 * are inflated once, their three TextViews are cached in a ViewHolders tag, and the views are
 * refilled on reuse.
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

public class YiGoldRecordsAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Filled by the caller, and each element must be a JSON object, since optJSONObject gives null
	 * otherwise and the setText calls would fail.
	 */
	public JSONArray rawlist = new JSONArray();

	public YiGoldRecordsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return rawlist.length();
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolders viewHolderOrder = null;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.yy_gold_order_list_item, null);
			viewHolderOrder = new ViewHolders();
			viewHolderOrder.name = (TextView) view
					.findViewById(R.id.yy_gold_order_list_item_name);
			viewHolderOrder.amounts = (TextView) view
					.findViewById(R.id.yy_gold_order_list_item_amounts);
			viewHolderOrder.earns = (TextView) view
					.findViewById(R.id.yy_gold_order_list_item_earns);

			view.setTag(viewHolderOrder);
		} else {
			viewHolderOrder = (ViewHolders) view.getTag();
		}

		JSONObject json = rawlist.optJSONObject(i);
		// The name slot shows title and the amount slot shows weight. A missing key shows as an
		// empty string.
		viewHolderOrder.name.setText(json.optString("title"));
		viewHolderOrder.amounts.setText(json.optString("weight"));
		viewHolderOrder.earns.setText(json.optString("earnings"));

		// The record id is kept as the amount view's tag.
		viewHolderOrder.amounts.setTag(json.optString("id"));
		return view;
	}

	private static class ViewHolders {
		TextView name;
		TextView amounts;
		TextView earns;
	}
}
