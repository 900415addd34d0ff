/*
 * Shows an order's status timeline from a JSON array of objects with "title" and "name" fields.
 * The first entry uses the row's first layout and every later entry uses the second one. The
 * divider view is hidden only on the last row after the first. For a three-entry array, position 0
 * shows the first layout with the divider, position 1 the second layout with the divider, and
 * position 2 the second layout without it. A single-entry array shows only position 0, whose
 * divider stays visible.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卖出金条界面 adapter
 */
public class  BarBackStatusAdapter extends BaseAdapter {

	private class ViewHolder{
		LinearLayout oneLayout;
		TextView one_status;
		TextView one_info;

		LinearLayout twoLayout;
		TextView two_status;
		TextView two_info;
		View view;
	}

	/**
	 * Public so the caller can assign a new array; it starts empty, so getCount returns 0 before
	 * any data is set.
	 */
	public JSONArray data =new JSONArray();
	private Context context;

	public BarBackStatusAdapter(Context context){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.buzhidao, null);
			holder.oneLayout = (LinearLayout)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_one_layout);
			holder.one_status = (TextView)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_one_status);
			holder.one_info = (TextView)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_one_info);

			holder.twoLayout = (LinearLayout)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_two_layout);
			holder.two_status = (TextView)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_two_status);
			holder.two_info = (TextView)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_two_info);

			holder.view = convertView.findViewById(R.id.bar_view);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// optString yields an empty string for a missing key, so a step without a title or name
		// shows blank text.
		JSONObject mobject=data.optJSONObject(position);
		String title=mobject.optString("title");
		String name=mobject.optString("name");
		// Both layouts and the divider get their visibility set in every branch, because one
		// recycled row can move between the first position and later ones.
		if(position>0){
			if(position==data.length()-1){
				holder.view.setVisibility(View.GONE);
			}else{
				holder.view.setVisibility(View.VISIBLE);
			}
			holder.oneLayout.setVisibility(View.GONE);
			holder.twoLayout.setVisibility(View.VISIBLE);

			holder.two_status.setText(title);
			holder.two_info.setText(name);

		}else if(position==0){
			holder.view.setVisibility(View.VISIBLE);
			holder.oneLayout.setVisibility(View.VISIBLE);
			holder.twoLayout.setVisibility(View.GONE);
			holder.one_status.setText(title);
			holder.one_info.setText(name);
		}



		return convertView;
	}

}
