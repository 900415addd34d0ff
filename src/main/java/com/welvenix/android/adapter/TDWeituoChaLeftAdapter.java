/*
 * Binds TDWeituoCha records to a compact row of name, date and time, inflating a row only when no
 * recycled view is given and reusing the ListItem holder kept in its tag. The date view follows
 * the same id "2" rule as TDWeituoChaAdapter, but here it shows the record's date.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.TDWeituoCha;

import java.util.ArrayList;

public class TDWeituoChaLeftAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<TDWeituoCha> array;

	public TDWeituoChaLeftAdapter(Context context,
			ArrayList<TDWeituoCha> array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.td_weituo_cha_list_item1, null);
			listItem = new ListItem();
			listItem.nameTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_name_tv);
			listItem.dateTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_date);
			listItem.timeTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_time_tv);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		TDWeituoCha weituoCha = array.get(position);
		listItem.nameTV.setText(weituoCha.getName());
		// Only the exact string "2" hides the date. Both branches set visibility, so a reused row
		// never stays hidden by mistake.
		if (weituoCha.getId().equals("2")) {
			listItem.dateTV.setVisibility(View.GONE);
		} else {
			listItem.dateTV.setVisibility(View.VISIBLE);
		}
		listItem.dateTV.setText(weituoCha.getDate());
		// Dots become colons for display, so "09.30.15" is shown as "09:30:15".
		listItem.timeTV.setText(weituoCha.getTime().replace(".", ":"));
		return convertView;
	}

	public static class ListItem {
		private TextView nameTV;
		private TextView dateTV;
		private TextView timeTV;
	}
}
