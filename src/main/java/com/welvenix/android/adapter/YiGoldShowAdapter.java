/*
 * Fills a list with one row per JSON object in an array, inflating a row layout that holds two
 * alternative sections and showing one of them. The constructor's type string picks the section
 * for every row: "1" shows the four-message section, and any other value shows the two-message
 * one. Views are looked up once per inflated row and cached in a holder stored as the row's tag,
 * so recycled rows skip the lookups.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class YiGoldShowAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Compared against "1" for every row, so callers must pass a non-null value.
	 */
	private String type = "";
	/**
	 * Held by reference; the length and the elements are read again on each call, so changes to
	 * the array show on the next refresh.
	 */
	private JSONArray datas = new JSONArray();

	public YiGoldShowAdapter(Context context, String type,
			JSONArray datas) {
		this.context = context;
		this.type = type;
		this.datas = datas;
	}

	private static class ListItem {
		TextView title;
		TextView mess1;
		TextView mess2;
		TextView mess3;
		TextView mess4;
		RelativeLayout itemRL1;
		
		TextView title22;
		TextView mess11;
		TextView mess22;
		RelativeLayout itemRL2;
	}

	@Override
	public int getCount() {
		return datas.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the JSON element, so callers must look rows up in
		// the array themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yi_gold_show_list_itemnew, null);
			item = new ListItem();
			item.title = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_title);
			item.mess1 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess1);
			item.mess2 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess2);
			item.mess3 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess3);
			item.mess4 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess4);
			
			item.title22 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_title22);
			item.mess11 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess11);
			item.mess22 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess22);
			item.itemRL1=(RelativeLayout)convertView.findViewById(R.id.yi_gold_show_list_itemnew_rl1);
			item.itemRL2=(RelativeLayout)convertView.findViewById(R.id.yi_gold_show_list_itemnew_rl2);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}

		// Each element must be a JSON object, because optJSONObject gives null for anything else
		// and the calls below would dereference it. Missing keys read as empty strings.
		JSONObject json = datas.optJSONObject(position);
		// YiGoldShow's row tap reads the id from the title's tag and the status from the earns tag.
		item.title.setTag(json.optString("id"));
		// Both tags are rewritten on every bind, so a recycled row never carries the previous
		// row's id or status.
		convertView.findViewById(R.id.yi_gold_show_list_item_earns).setTag(json.optString("status"));
		// Both sections get an explicit visibility each time because a recycled view may still
		// show the section chosen for an earlier row.
		if (type.equals("1")) {

			item.title.setText(json.optString("title"));
			item.itemRL2.setVisibility(View.GONE);
			item.itemRL1.setVisibility(View.VISIBLE);
			item.mess1.setText(json.optString("mess1"));
			item.mess2.setText(json.optString("mess2"));
			item.mess3.setText(json.optString("mess3"));
			item.mess4.setText(json.optString("mess4"));
		} else {
			item.itemRL1.setVisibility(View.GONE);
			item.itemRL2.setVisibility(View.VISIBLE);
			item.title22.setText(json.optString("title"));
			item.mess11.setText(json.optString("mess1"));
			item.mess22.setText(json.optString("mess2"));
		}

		return convertView;
	}

}
