/*
 * Shows system messages from the public datas JSONArray, putting each object's content, title and
 * timeline into three text views of a recycled row. The array starts empty, so the list has no
 * rows until callers fill it and refresh.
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

public class SystemMessageAdapter extends BaseAdapter {
	private Context context;
	public  JSONArray datas = new JSONArray();

	public SystemMessageAdapter(Context context) {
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
			convertView = LayoutInflater.from(this.context).inflate(R.layout.system_message_list_item, null);
			item = new ListItem();
			
			item.title = (TextView) convertView.findViewById(R.id.system_message_list_item_title);
			item.title1 = (TextView) convertView.findViewById(R.id.system_message_list_item_title1);
			item.time = (TextView) convertView.findViewById(R.id.system_message_list_item_time);
			
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		
		// A non-object entry gives null here, and the following lines would throw
		// NullPointerException.
		JSONObject object = this.datas.optJSONObject(pos);
		
		// The fields cross over: content goes into the view held as title, and title goes into
		// title1. Missing keys show as empty text.
		item.title.setText(object.optString("content"));
		item.title1.setText(object.optString("title"));
		item.time.setText(object.optString("timeline"));
		
		return convertView;
	}
	
	private static class ListItem {
		TextView title;
		TextView title1;
		TextView time;
	}

}
