/*
 * Shows one row per JSON object in datas: name, state and timeline as raw text, plus an amount
 * formatted by Utils.formatString with a currency suffix. Rows reuse a ListItem holder stored in
 * the view tag, and each bind stores the record id on the title view.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TixianAdapter extends BaseAdapter {

	public JSONArray datas = new JSONArray();
	private Context context;
	private int mode = 0;

	public TixianAdapter(Context context) {
		this.context = context;
		this.mode = mode;
	}

	public int getCount() {
		return datas.length();
	}

	/**
	 * Returns the position, not the JSON object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItem listItem = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tixian_item, null);
			listItem = new ListItem();
			listItem.titleTV = (TextView) convertView
					.findViewById(R.id.tixian_item_tixian_tv);
			listItem.tixianNumTV = (TextView) convertView
					.findViewById(R.id.tixian_item_tixiannum_tv);
			listItem.dateTV = (TextView) convertView.findViewById(R.id.tixian_item_tixiandate_tv);
			listItem.statusTV = (TextView) convertView.findViewById(R.id.tixian_item_status_tv);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		JSONObject jb = datas.optJSONObject(position);
		
		listItem.statusTV.setText(jb.optString("state"));
		// The timeline string is shown unconverted, unlike TiqianAdapter, which turns seconds into
		// a date.
		listItem.dateTV.setText(jb.optString("timeline"));
		listItem.titleTV.setText(jb.optString("name"));
		// A missing actualmuch key passes "" to Utils.formatString before the suffix is added.
		listItem.tixianNumTV
				.setText(Utils.formatString(jb.optString("actualmuch"))
						+ "元");
		// The id goes into the title view's tag, so code that reads the tag can find the record
		// behind the row.
		listItem.titleTV.setTag(jb.optString("id"));
		return convertView;
	}

	public static class ListItem {
		private TextView titleTV;
		private TextView tixianNumTV;
		private TextView dateTV;
		private TextView statusTV;
	}
}
