/*
 * Binds a JSON array of products to list rows showing one or two interest rates, a term in days, a
 * name, a status label and a statement text. getView reuses a recycled row through the ViewHolder
 * in its tag, then rewrites the fields from the element at that position. Callers fill the public
 * data array, and getCount reads its current length.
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

public class YYGoldAdapter extends BaseAdapter {
	private Context context = null;
	public JSONArray data = new JSONArray();

	public YYGoldAdapter(Context context) {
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
	 * Caches the row's TextViews so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		TextView earnings;
		TextView earningsUnit;

		TextView earningsTwo;
		TextView earningsTwoUnit;

		TextView ssss;

		TextView name;

		TextView limit;

		TextView status;

	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.yy_gold_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.earnings = (TextView) view
					.findViewById(R.id.yy_gold_home_list_item_earnings);
			viewHolder.earningsUnit = (TextView) view
					.findViewById(R.id.yy_gold_home_list_item_earnings_unit);
			viewHolder.earningsTwo = (TextView) view
					.findViewById(R.id.yy_gold_home_list_item_earnings_two);
			viewHolder.earningsTwoUnit = (TextView) view
					.findViewById(R.id.yy_gold_home_list_item_earnings_two_unit);
			viewHolder.ssss = (TextView) view
					.findViewById(R.id.yy_gold_home_list_item_sssss);
			viewHolder.name = (TextView) view
					.findViewById(R.id.yy_gold_home_list_item_name);
			viewHolder.limit = (TextView) view
					.findViewById(R.id.yy_gold_home_list_item_limit);
			viewHolder.status = (TextView) view
					.findViewById(R.id.yy_gold_home_list_item_status);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		JSONObject json = data.optJSONObject(i);

		// A second rate of exactly "0" shows a single rate and hides the second pair. Any other
		// value, including the "" that optString returns for a missing key, takes the two-rate
		// branch. For example, interestrate "8" with interestratetwo "1.5" reads as "8% + 1.5%".
		// Both branches set visibility because a recycled row may still be in the other state.
		if (json.optString("interestratetwo").equals("0")) {
			viewHolder.earnings.setText(json.optString("interestrate"));
			viewHolder.earningsUnit.setText("%");
			viewHolder.earningsTwo.setVisibility(View.GONE);
			viewHolder.earningsTwoUnit.setVisibility(View.GONE);

		} else {
			viewHolder.earnings.setText(json.optString("interestrate"));
			viewHolder.earningsUnit.setText("% +");
			viewHolder.earningsTwo.setText(json.optString("interestratetwo"));
			viewHolder.earningsTwoUnit.setText("%");

			viewHolder.earningsTwo.setVisibility(View.VISIBLE);
			viewHolder.earningsTwoUnit.setVisibility(View.VISIBLE);

		}

		viewHolder.earnings.setText(json.optString("interestrate"));
		// Wraps howday in a term label and a days suffix, so howday 30 gives "期限30天".
		viewHolder.limit.setText("期限" + json.optString("howday") + "天");

		viewHolder.name.setText(json.optString("name"));

		// Status 3 or 4 shows a closed label, and status 1 or 2 shows a join-now label. Other
		// values set no text here.
		if (json.optString("status").equals("3")
				|| json.optString("status").equals("4")) {
			viewHolder.status.setText("已关闭");
		} else if (json.optString("status").equals("1")
				|| json.optString("status").equals("2")) {
			viewHolder.status.setText("立即加入");
		}

		// The product id travels as the name view's tag.
		viewHolder.name.setTag(json.optString("id"));

		viewHolder.ssss.setText(json.optString("statements"));

		return view;
	}
}
