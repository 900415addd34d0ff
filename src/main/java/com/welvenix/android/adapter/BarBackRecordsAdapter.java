/*
 * Lists gold-bar buy-back orders from a list of BackBar2 records, one row per record. getView
 * binds a recycled row in three steps: it formats the date, chooses a status label and which
 * action buttons to show from the record's status code, then fills in the order fields. It also
 * tags each clickable view with the row position. onClick turns a click on any of the four action
 * views into a Message on Welvenix.barBackHandler. The message's what code names the action and
 * its obj is the tagged position, so the handler's owner must resolve that position against the
 * same lists the adapter is showing.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.BackBar2;

import java.util.ArrayList;

/**
 * 金条回收记录adapter
 */
public class BarBackRecordsAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Caches a row's child views so findViewById runs once per inflated row; it is stored as the
	 * row view's tag.
	 */
	private class ViewHolder{
		private TextView date;        //日期
		private TextView status;      //状态
		private TextView num;		  //订单编号
		private TextView name;        //品名
		private TextView weight;      //重量
		private TextView nums;		  //数量
		private TextView grams;		  //克数
		private TextView supInfo;     //补充信息
		private TextView details;     //订单详情
		private TextView cancel;      //订单取消
		private TextView send;        //发出金条
	}

	/**
	 * getCount and getView read this field directly, so the rows shown follow whatever list it
	 * holds when the list view asks.
	 */
	public ArrayList<BackBar2> lists = new ArrayList<BackBar2>();

	public BarBackRecordsAdapter(Context context){
		this.context = context;
	}
	public BarBackRecordsAdapter(Context context,ArrayList<BackBar2> lists){
		this.context = context;
		this.lists = lists;
	}
	private Context context;

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the BackBar2 record; callers that need the record read
		// lists.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the adapter registers itself as
		// click listener on the four action views here, once per row, and later binds only change
		// their tags.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.bar_back_records_list_item, null);
			holder.date = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_date);
			holder.status = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_status);
			holder.num = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_num);
			holder.name = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_name);
			holder.weight = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_weight);
			holder.nums = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_nums);
			holder.grams = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_grams);
			holder.supInfo = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_supinfo);
			holder.supInfo.setOnClickListener(this);
			holder.details = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_details);
			holder.details.setOnClickListener(this);
			holder.cancel = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_cancel);
			holder.cancel.setOnClickListener(this);
			holder.send = (TextView)convertView.findViewById(R.id.bar_back_records_list_item_send);
			holder.send.setOnClickListener(this);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		BackBar2 item = lists.get(position);
		holder.date.setText(Utils.StringToDate2(item.getDate()));//日期

		String status = item.getStatus();
		// Reset to visible on every bind, because status "7" hides it and a recycled row would
		// otherwise stay hidden.
		holder.supInfo.setVisibility(View.VISIBLE);
		// Status "1" (awaiting shipment) is the only case that shows the send button; cancel is
		// shown too.
		if(status.equals("1")) {
			holder.send.setVisibility(View.VISIBLE);
			holder.status.setText("待发货");
			holder.cancel.setVisibility(View.VISIBLE);
		}else if(status.equals("6")||status.equals("7")||status.equals("8")||status.equals("10")) {
			// Closing states (sold, bar sent out, and two codes both labelled cancelled) show
			// neither cancel nor send.
			holder.cancel.setVisibility(View.GONE);
			holder.send.setVisibility(View.GONE);
			if(status.equals("6")) {
				holder.status.setText("卖出成功");//状态
			}else if(status.equals("7")) {
				holder.status.setText("已寄出金条");//状态
				holder.supInfo.setVisibility(View.GONE);
			}else if (status.equals("8")){
				holder.status.setText("订单取消");//状态
			}else if(status.equals("10")) {
				holder.status.setText("订单取消");//状态
			}
		}else{
			// The remaining codes 2, 3, 4, 5 and 9 (awaiting receipt, received and under
			// inspection, passed, failed, submitted for buy-back) keep cancel and hide send.
			if(status.equals("2")) {
				holder.status.setText("待收货");//状态
			}else if(status.equals("3")) {
				holder.status.setText("已收货检测中");//状态
			}else if(status.equals("4")) {
				holder.status.setText("检测通过");//状态
			}else if(status.equals("5")) {
				holder.status.setText("检测不通过");//状态
			}else if(status.equals("9")) {
				holder.status.setText("提交回收");//状态
			}
			holder.cancel.setVisibility(View.VISIBLE);
			holder.send.setVisibility(View.GONE);

		}
		holder.num.setText(item.getOrderNum());//订单编号
		holder.name.setText(item.getName());//品名
		// The weight gets a grams suffix; for example "10" shows as "10克".
		holder.weight.setText(item.getWeight()+"克");//重量
		holder.nums.setText(item.getNums());//数量
		// The grams field is filled with the record's channel value, not with a weight.
		holder.grams.setText(item.getChannel());//克数 真伪

		holder.details.setVisibility(View.VISIBLE);
		// Each action view carries the position bound now, so a click on a recycled row reports
		// the record it currently shows.
		holder.supInfo.setTag(position);
		holder.details.setTag(position);
		holder.cancel.setTag(position);//订单取消
		holder.send.setTag(position);//发出金条
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the what codes are 1 for details, 2 for cancel, 3
		// for send and 5 for supplementary info, and the position tag travels as obj.
		switch(v.getId()){
			case R.id.bar_back_records_list_item_details://订单详情
				Message msgDetails = Welvenix.barBackHandler.obtainMessage(1, v.getTag());
				Welvenix.barBackHandler.sendMessage(msgDetails);
				break;

			case R.id.bar_back_records_list_item_cancel://订单取消
				Message msgCancel = Welvenix.barBackHandler.obtainMessage(2, v.getTag());
				Welvenix.barBackHandler.sendMessage(msgCancel);
				break;
			case R.id.bar_back_records_list_item_send://金条发出
				Message msgSend = Welvenix.barBackHandler.obtainMessage(3, v.getTag());
				Welvenix.barBackHandler.sendMessage(msgSend);
				break;
			case R.id.bar_back_records_list_item_supinfo://补充信息
				Message msgSup = Welvenix.barBackHandler.obtainMessage(5, v.getTag());
				Welvenix.barBackHandler.sendMessage(msgSup);
				break;

		}
	}

}
