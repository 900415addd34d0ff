/*
 * Shows one row for each BackBar2 record, with order number, derived date, status, weight and
 * piece count, plus up to five action views whose visibility depends on the record's codes. Each
 * action view gets the row position as its tag. A click forwards that position to
 * Welvenix.barBackHandler with a separate what code for each action. Visibility and tags are set
 * on every bind, so recycled rows take the state of the record they now show.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.BackBar2;

import java.util.ArrayList;

public class ShehuiBarBackRecordsAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	/**
	 * Public and empty by default, so the list can be filled or swapped after construction;
	 * getCount reads its current size.
	 */
	public ArrayList<BackBar2> lists = new ArrayList<BackBar2>();
	
	public ShehuiBarBackRecordsAdapter(Context context){
		this.context = context;
	}
	public ShehuiBarBackRecordsAdapter(Context context,ArrayList<BackBar2> listViewData){
		this.context = context;
		this.lists = listViewData;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position rather than the BackBar2 record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {		
		ViewHolder holder;
		// Only a newly inflated row looks up widgets and attaches this adapter to its five action
		// views; recycled rows reuse the holder in their tag.
		if(view==null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.shehui_bar_back_records_list_item, null);
			holder.date = (TextView)view.findViewById(R.id.bar_back_records_list_item_date);
			holder.status = (TextView)view.findViewById(R.id.bar_back_records_list_item_status);
			holder.name = (TextView)view.findViewById(R.id.bar_back_records_list_item_num);
			holder.weight = (TextView)view.findViewById(R.id.bar_back_records_list_item_weight);
			holder.nums = (TextView)view.findViewById(R.id.bar_back_records_list_item_nums);
			
			holder.details = (TextView)view.findViewById(R.id.bar_back_records_list_item_details);
			holder.details.setOnClickListener(this);
			holder.send = (TextView)view.findViewById(R.id.bar_back_records_list_item_send);
			holder.send.setOnClickListener(this);
			holder.sureBack = (TextView)view.findViewById(R.id.bar_back_records_list_item_sureback);
			holder.sureBack.setOnClickListener(this);
			holder.tuihuo = (TextView)view.findViewById(R.id.bar_back_records_list_item_tuihuo);
			holder.tuihuo.setOnClickListener(this);
			holder.payTV = (TextView)view.findViewById(R.id.bar_back_records_list_item_pay);
			holder.payTV.setOnClickListener(this);
			view.setTag(holder);
		}
		else holder = (ViewHolder) view.getTag();
		BackBar2 item = lists.get(position);
		holder.date.setText(item.getDate());
		holder.status.setText(item.getStatus());
		
		// Send is shown only for status codes "14" and "22". equals is called on the code, so a
		// null statesNo throws NullPointerException.
		if(item.getStatesNo().equals("14") || item.getStatesNo().equals("22")){
			holder.send.setVisibility(View.VISIBLE);
		}else{
			holder.send.setVisibility(View.GONE);
		}
		
		if(item.getStatesNo().equals("5")){
			holder.sureBack.setVisibility(View.VISIBLE);
		}else{
			holder.sureBack.setVisibility(View.GONE);
		}
		
		// This field uses reverse logic: the view is hidden only for "1" and shown for any other
		// value, including an empty string.
		if(item.getIfshowreturn().equals("1")){
			holder.tuihuo.setVisibility(View.GONE);
		}else{
			holder.tuihuo.setVisibility(View.VISIBLE);			
		}
		
		// Pay is visible only when the status code is exactly "1".
		if(item.getStatesNo().equals("1")){
			holder.payTV.setVisibility(View.VISIBLE);
		}else{
			holder.payTV.setVisibility(View.GONE);
		}

		// This runs after the earlier setText on the date view, so the date view shows
		// Utils.StringToDate2 applied to the order number.
		holder.date.setText(Utils.StringToDate2(item.getOrderNum()));
		holder.name.setText(item.getOrderNum());
		holder.weight.setText(item.getWeight() + "克");
		holder.nums.setText(item.getNums() + "件");
		holder.details.setVisibility(View.VISIBLE);
		// Each of the five tags gets the current position on every bind, including views that are
		// hidden.
		holder.details.setTag(position);
		holder.send.setTag(position);
		holder.sureBack.setTag(position);
		holder.tuihuo.setTag(position);
		holder.payTV.setTag(position);
		return view;
	}

	@Override
	public void onClick(View view) {
		Message msg;
		// Codes sent are details 1, send 2, tuihuo 3, sureBack 4 and pay 5; the message object is
		// the Integer position from the tag.
		switch (view.getId()) {
			case R.id.bar_back_records_list_item_details://查看详情按钮
				msg = Welvenix.barBackHandler.obtainMessage(1, view.getTag());
				Welvenix.barBackHandler.sendMessage(msg);
				break;
			case R.id.bar_back_records_list_item_send://寄回按钮
				msg = Welvenix.barBackHandler.obtainMessage(2, view.getTag());
				Welvenix.barBackHandler.sendMessage(msg);
				break;
			case R.id.bar_back_records_list_item_tuihuo:
				msg = Welvenix.barBackHandler.obtainMessage(3, view.getTag());
				Welvenix.barBackHandler.sendMessage(msg);
				break;
			case R.id.bar_back_records_list_item_sureback:
				msg = Welvenix.barBackHandler.obtainMessage(4, view.getTag());
				Welvenix.barBackHandler.sendMessage(msg);
				break;
			case R.id.bar_back_records_list_item_pay://支付按钮
			{
				msg = Welvenix.barBackHandler.obtainMessage(5, view.getTag());
				Welvenix.barBackHandler.sendMessage(msg);
			}
		}
	}
	
	private class ViewHolder {
		private TextView date;
		private TextView status;
		private TextView name;
		private TextView weight;
		private TextView nums;
		private TextView details;
		private TextView send;
		private TextView sureBack;
		private TextView tuihuo;
		private TextView payTV;
	}

}
