/*
 * Binds BarWeight entries to grid cells that show a weight with a unit suffix and a tip. A cell's
 * background ring is red when the entry's isSelect is true and gray otherwise.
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
import com.welvenix.android.bean.BarWeight;

import java.util.ArrayList;

public class SelectWeightAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Public and replaceable; with the one-argument constructor it starts empty, so getCount is 0
	 * until entries are added.
	 */
	public ArrayList<BarWeight> lists = new ArrayList<BarWeight>();
	
	public SelectWeightAdapter(Context context){
		this.context = context;
	}
	public SelectWeightAdapter(Context context,ArrayList<BarWeight> lists){
		this.context = context;
		this.lists = lists;
	}
	public static class ListItem {
		private TextView weight;
		private TextView tip;
		private LinearLayout layout;
	}
	@Override
	public int getCount() {
		return lists.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		// Holds the cell's widgets; it is created on inflation and read back from the view's tag
		// when a cell is recycled.
		ListItem cell;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.select_weight_grid_item, null);
			cell = new ListItem();
			cell.layout = (LinearLayout) view.findViewById(R.id.select_weight_gridview_item_layout);
			cell.weight = (TextView) view.findViewById(R.id.select_weight_gridview_item_weight);
			cell.tip = (TextView) view.findViewById(R.id.select_weight_gridview_item_tip);
			view.setTag(cell);
		}
		else cell = (ListItem) view.getTag();
		
		BarWeight weightBean = lists.get(position);
		// Both branches set a background, so a recycled cell never keeps the previous entry's
		// highlight.
		if(weightBean.isSelect()){
			cell.layout.setBackgroundResource(R.drawable.circle_red_empty_bg);
		}else{
			cell.layout.setBackgroundResource(R.drawable.circle_gray_empty_bg);
		}
		cell.tip.setText(weightBean.getTip());
		cell.weight.setText(weightBean.getWeight() + "克");
		return view;
	}

}
