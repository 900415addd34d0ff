/*
 * Renders bill entries as rows showing month, time and an amount with a yuan suffix. A month
 * heading appears only where the month differs from the row above.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.BillInfo;

import java.util.ArrayList;

/**
 *账单详情adapter
 */
public class BillDetailsAdapter extends BaseAdapter {

	public static class ListItem{

		private TextView month;  //月份
		private TextView time;		//时间
		private TextView name;		//名称
		private TextView amounts;	//金额
	}
	/**
	 * Entries of one month must be adjacent, because the heading logic compares each row only with
	 * its predecessor.
	 */
	public ArrayList<BillInfo> array;
	private Context context;
	public BillDetailsAdapter(Context context,ArrayList<BillInfo> array){
		this.context = context;
		this.array = array;
	}
	@Override
	public int getCount() {
		return array.size();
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.bill_details_list_item, null);
			listItem = new ListItem();
			listItem.month = (TextView)convertView.findViewById(R.id.bills_details_lists_month);
			listItem.time = (TextView)convertView.findViewById(R.id.bills_details_lists_time);
			listItem.amounts = (TextView)convertView.findViewById(R.id.bills_details_lists_amounts);
			convertView.setTag(listItem);
		}else{
			listItem = (ListItem) convertView.getTag();
		}
		BillInfo info = array.get(position);
		// For months "Jan", "Jan", "Feb" the headings come out shown, hidden, shown.
		if(position == 0){
			listItem.month.setVisibility(View.VISIBLE);
		}else{
			if(array.get(position - 1).getMonth().equals(array.get(position).getMonth())){
				listItem.month.setVisibility(View.GONE);
			}else{
				listItem.month.setVisibility(View.VISIBLE);
			}
		}
		// The text is set whether or not the heading is visible; visibility alone decides whether
		// it appears.
		listItem.month.setText(info.getMonth());
		listItem.time.setText(info.getTime());
		// For example, amount "12.5" displays as "12.5元".
		listItem.amounts.setText(info.getAmounts()+"元");
		return convertView;
	}

}
