/*
 * Fills a grid of category labels from a list of WorksGcategory beans and marks the selected one
 * by its status string. A status of "0" hides the indicator view and uses 17sp text. A status of
 * "1" shows the indicator and uses 22sp text.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.WorksGcategory;

import java.util.ArrayList;

public class WorksGcategoryAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Public and held by reference, so callers can change items in place before calling
	 * notifyDataSetChanged.
	 */
	public ArrayList<WorksGcategory> list;

	public WorksGcategoryAdapter(ArrayList<WorksGcategory> list,Context context) {
		
		this.list=list;
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
	
		// Returns the position, not the WorksGcategory.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItem li;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.grideview_gcategory_layout, null);
			li=new ListItem();
			li.gcategory=(TextView) convertView.findViewById(R.id.grideview_gcategory_item_tv);
			li.view=(View) convertView.findViewById(R.id.grideview_gcategory_item_view);
			
			convertView.setTag(li);
		}else{
			li=(ListItem)convertView.getTag();
		}
		li.gcategory.setText(list.get(position).getCate_name());
		String s = list.get(position).getCate_status();
	    if(s.equals("0")){
	    	
	    	li.view.setVisibility(View.GONE);
			li.gcategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	    }else if(s.equals("1")){
	    	
	    	li.gcategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
	    	li.view.setVisibility(View.VISIBLE);
	    }
		// The label carries its row position as a tag, and the tag is updated on every bind.
		li.gcategory.setTag(position);

		return convertView;
		
	}
	

	public static class ListItem{
		TextView gcategory;
		View view;
	}

}
