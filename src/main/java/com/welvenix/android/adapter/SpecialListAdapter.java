/*
 * Shows special offers from the public datas JSONArray as recycled rows with title, a discount
 * after a minus sign, a description and two badge images. getView reads the object at pos and
 * shows or hides each badge from its values. The offer id is stored as the tag of the buy view; no
 * listener is set in this code, so the id is left for whoever handles that view.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty array so getCount works before any data arrives; callers replace or fill
	 * it and then refresh the list.
	 */
	public JSONArray datas = new JSONArray();
	
	public SpecialListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.datas.length();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ListItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.special_list_item, null);
			item = new ListItem();
			
			item.one = (ImageView) convertView.findViewById(R.id.special_list_list_item_one);
			item.two = (ImageView) convertView.findViewById(R.id.special_list_list_item_two);
			item.title = (TextView) convertView.findViewById(R.id.special_list_list_item_title);
			item.jian = (TextView) convertView.findViewById(R.id.special_list_list_item_jian);
			item.desc = (TextView) convertView.findViewById(R.id.special_list_list_item_desc);
			item.buy = (TextView) convertView.findViewById(R.id.special_list_list_item_buy);
			
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		
		// optJSONObject returns null for a non-object entry, and the next line would then throw
		// NullPointerException.
		JSONObject object = this.datas.optJSONObject(pos);
		
		item.buy.setTag(object.optString("id"));
		item.title.setText(object.optString("title"));
		item.jian.setText("-"+object.optString("preferential"));
		item.desc.setText(object.optString("describe"));
		
		// Only "0", "50" and "100" touch the second badge: 0 hides it, and 50 and 100 each show a
		// different drawable. Any other value leaves the image and visibility as the recycled row
		// had them.
		if (object.optString("fallingsubsidies").equals("0")) {
			item.two.setVisibility(android.view.View.GONE);
		} else if (object.optString("fallingsubsidies").equals("50")) {
			item.two.setImageResource(R.drawable.icon_xiadiebutie);
			item.two.setVisibility(android.view.View.VISIBLE);
		} else if (object.optString("fallingsubsidies").equals("100")) {
			item.two.setImageResource(R.drawable.icon_qebt);
			item.two.setVisibility(android.view.View.VISIBLE);
		}
		
		// Compared as text, so "0.0" or an empty value still shows the first badge.
		if (object.optString("preferential").equals("0")) {
			item.one.setVisibility(android.view.View.GONE);
		} else {
			item.one.setVisibility(android.view.View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	public static class ListItem {
		private ImageView one;
		private ImageView two;
		private TextView title;
		private TextView jian;
		private TextView desc;
		private TextView buy;
	}

}
