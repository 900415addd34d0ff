/*
 * Shows a title and an earnings percentage for each object in the public JSONArray rs. rs starts
 * empty, so the list stays blank until a caller fills or replaces it and calls
 * notifyDataSetChanged. Each row's id is stored as the tag of its name view, so code that reads
 * the tag can tell which record the row shows.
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

public class ThreeAdapter extends BaseAdapter {

	private Context context;
	public JSONArray rs = new JSONArray();
	/**
	 * Held on the adapter rather than as a local variable. Each getView call overwrites it before
	 * reading it, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder = null;

	public ThreeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return rs.length();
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

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.three_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.three_listview_item_name);
			holder.earns = (TextView) convertView
					.findViewById(R.id.three_listview_item_earns);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jb = rs.optJSONObject(position);

		holder.name.setText(jb.optString("title"));
		// opt returns the raw JSON value, so the tag is whatever type the id has in the JSON, for
		// example an Integer or a String.
		holder.name.setTag(jb.opt("id"));
		// "12.5" is shown as "12.5%"; a missing key gives just "%", because optString returns "".
		holder.earns.setText(jb.optString("earnings") + "%");

		return convertView;
	}

	public static class ViewHolder {
		public TextView name;
		public TextView earns;
	}

}
