/*
 * Fills a sign-in calendar grid from CalendarBean cells. Each cell's sign value decides whether
 * the day number and its marker dot show. The cell whose day string equals todayStr gets a round
 * background and has its dot hidden. data and todayStr must be assigned before the grid asks for
 * its count or views.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.CalendarBean;

import java.util.ArrayList;

/**
 * 积分签到适配器
 */
public class CalendarAdapter extends BaseAdapter {

	private Context context;
	public String todayStr;
	/**
	 * Null until the caller assigns it, and getCount reads it directly.
	 */
	public ArrayList<CalendarBean> data;
	public static class ListItem{
		private TextView dateTV;
		private View dianV;
		/**
		 * The date view's original background, captured once at inflation, so non-today cells can
		 * be restored after a recycled cell carried the today highlight.
		 */
		private android.graphics.drawable.Drawable dateBg;
	}


	public CalendarAdapter(Context context) {
		this.context = context;
	}


	@Override
	public int getCount() {
		return data.size();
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
		ListItem listItem;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.calendar_adapter, null);
			listItem=new ListItem();
			listItem.dateTV=(TextView) convertView.findViewById(R.id.calendar_adapter_date_tv);
			listItem.dianV=convertView.findViewById(R.id.calendar_adapter_v);
			listItem.dateBg=listItem.dateTV.getBackground();

			convertView.setTag(listItem);
		}else{
			listItem=(ListItem) convertView.getTag();
		}

		CalendarBean model=data.get(position);
		// The date view carries its model as tag, so code holding the view can read the cell's
		// data.
		listItem.dateTV.setTag(model);
		listItem.dateTV.setText(model.getDayStr());

		// "0" makes the cell invisible while keeping its space, "1" shows the day and the dot, and
		// "2" shows the day only.
		if(model.getSignStr().equals("0")){
			listItem.dianV.setVisibility(View.INVISIBLE);
			listItem.dateTV.setVisibility(View.INVISIBLE);

		}else if(model.getSignStr().equals("1")){
			listItem.dianV.setVisibility(View.VISIBLE);
			listItem.dateTV.setVisibility(View.VISIBLE);
		}else if(model.getSignStr().equals("2")){
			listItem.dianV.setVisibility(View.INVISIBLE);
			listItem.dateTV.setVisibility(View.VISIBLE);
		}

		// Today overrides the dot even on a signed cell; the match is on the day string, so "15"
		// matches a todayStr of "15".
		if(model.getDayStr().equals(todayStr)){
			listItem.dianV.setVisibility(View.INVISIBLE);
			listItem.dateTV.setBackgroundResource(R.drawable.sign_tv_round);
		}else{
			// Puts back the drawable saved at inflation, undoing the today background on a
			// recycled cell.
			listItem.dateTV.setBackgroundDrawable(listItem.dateBg);
		}

		return convertView;
	}
}
