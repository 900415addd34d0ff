/*
 * Shows review entries from the public JSONArray datas, one pingjia_item row per entry with
 * nickname, timeline and comment text. The row's views are cached in a ListItem tag, so reused
 * rows skip findViewById.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.views.RoundImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingjiaAdapter extends BaseAdapter {

	private Context context;
	public JSONArray datas = new JSONArray();
	private int mode;
	
	public PingjiaAdapter(Context context){
		this.context = context;
		this.mode = mode;
	}
	
	@Override
	public int getCount() {
		return datas.length();
	}

	@Override
	public Object getItem(int i) {
		// Returns the index, not the JSON entry.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ListItem listItem = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pingjia_item, null);
			
			listItem = new ListItem();
			
			listItem.headRIV = (RoundImageView) view.findViewById(R.id.pingjia_item_riv);
			listItem.nameTV = (TextView) view.findViewById(R.id.pingjia_item_name_tv);
			listItem.dateTV = (TextView) view.findViewById(R.id.pingjia_item_date_tv);
			listItem.contentTV = (TextView) view.findViewById(R.id.pingjia_item_pingjia_content_tv);
		
			view.setTag(listItem);
		}else{
			listItem = (ListItem) view.getTag();
		}
		
		// optString without a fallback returns an empty string for a missing key, so an absent
		// field shows as blank text.
		JSONObject item = datas.optJSONObject(i);
		listItem.nameTV.setText(item.optString("nickname"));
		listItem.dateTV.setText(item.optString("timeline"));
		listItem.contentTV.setText(item.optString("comment"));
		return view;
	}

	/**
	 * Holder stored as the row tag; the outer class can reach its private fields because the class
	 * is nested.
	 */
	public static class ListItem{
        private RoundImageView headRIV;//头像
        private TextView nameTV;//名字
        private TextView dateTV;//日期
        private TextView contentTV;//内容
	}
}
