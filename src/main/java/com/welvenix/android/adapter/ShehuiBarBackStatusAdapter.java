/*
 * Renders a JSON array of status entries as a list, one row per object, each showing its "title"
 * and "info" strings. Row 0 fills the first layout block and every later row fills the second. The
 * separator view is hidden only on a last row that is not also row 0. Rows are recycled through a
 * holder kept as the view's tag. Because getCount and getView read the public data array directly,
 * replacing it changes what the next redraw shows.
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

public class ShehuiBarBackStatusAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Callers fill this array from outside, and each element is read as a JSON object by its
	 * position.
	 */
	public JSONArray data = new JSONArray();

	
	public ShehuiBarBackStatusAdapter(Context ctx){
		this.context = ctx;
	}
	
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the JSON element, so callers must index into
		// data themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only once per inflated row, and a recycled row gets its holder back
		// from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.buzhidao, null);
			holder.oneLayout = (LinearLayout)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_one_layout);
			holder.one_status = (TextView)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_one_status);
			holder.one_info = (TextView)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_one_info);
			holder.twoLayout = (LinearLayout)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_two_layout);
			holder.two_status = (TextView)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_two_status);
			holder.two_info = (TextView)convertView.findViewById(R.id.bar_back_records_details_order_status_list_item_two_info);
			holder.view = convertView.findViewById(R.id.bar_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// optString gives an empty string for a missing key, so an entry without "title" or "info"
		// shows blank text.
		JSONObject json = data.optJSONObject(position);
		String status = json.optString("title");
		String info = json.optString("info");
		// Both branches set every visibility, because a recycled view may still carry the state of
		// another position. With 3 rows, row 1 shows the separator and row 2 hides it. With 1 row,
		// row 0 takes the second branch and keeps the separator.
		if (position > 0){
			if (position == data.length() - 1){
				holder.view.setVisibility(View.GONE);
			}else{
				holder.view.setVisibility(View.VISIBLE);
			}
			holder.oneLayout.setVisibility(View.GONE);
			holder.twoLayout.setVisibility(View.VISIBLE);
			holder.two_status.setText(status);
			holder.two_info.setText(info);
		}else if (position == 0){
			holder.oneLayout.setVisibility(View.VISIBLE);
			holder.twoLayout.setVisibility(View.GONE);
			holder.view.setVisibility(View.VISIBLE);
			holder.one_status.setText(status);
			holder.one_info.setText(info);
			
		}
		return convertView;
	}
	
	/**
	 * Holds the row's looked-up views so rebinding a recycled row needs no further findViewById
	 * calls.
	 */
	private class ViewHolder{
		private TextView one_status , one_info , two_status , two_info;
		private LinearLayout oneLayout , twoLayout;
		private View view;
	}

}
