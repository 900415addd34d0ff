/*
 * Binds ProduceRecords beans to produce_order_list_item rows, filling thirteen text fields with
 * the record's date, number, title, quantity, amounts, grams, due details, earnings, shipping data
 * and status. Row views are cached in a ViewHolder tag. getView maps the record's pay_status
 * string to a fixed label, and any code not listed shows as an invalid order.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.ProduceRecords;

import java.util.ArrayList;

public class ProduceOrdersAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Public so the caller can set it after using the one-argument constructor. getCount calls
	 * size on it, so it must be non-null before the list asks for a count.
	 */
	public ArrayList<ProduceRecords> lists;
	/**
	 * Points to the holder of the row most recently bound. Each getView call reassigns it before
	 * use, so it carries nothing between rows.
	 */
	private ViewHolder holder;

	public ProduceOrdersAdapter(Context context){
		this.context = context;
	}
	
	public ProduceOrdersAdapter(Context context,ArrayList<ProduceRecords> produceLists){	
		this.context = context;
		this.lists = produceLists;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	@Override
	public View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.produce_order_list_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) view.findViewById(R.id.produce_order_list_item_date);
			holder.order = (TextView) view.findViewById(R.id.produce_order_list_item_num);
			holder.name = (TextView) view.findViewById(R.id.produce_order_list_item_name);
			holder.nums = (TextView) view.findViewById(R.id.produce_order_list_item_nums);
			holder.weight = (TextView) view.findViewById(R.id.produce_order_list_item_weights);
			holder.amounts = (TextView) view.findViewById(R.id.produce_order_list_item_amounts);
			holder.ways = (TextView) view.findViewById(R.id.produce_order_list_item_due_to_ways);
			holder.due_date = (TextView) view.findViewById(R.id.produce_order_list_item_due_to_date);
			holder.earnings = (TextView) view.findViewById(R.id.produce_order_list_item_earnings);
			holder.address = (TextView) view.findViewById(R.id.produce_order_list_item_address);
			holder.express_company = (TextView) view.findViewById(R.id.produce_order_list_item_express_company);
			holder.express_nums = (TextView) view.findViewById(R.id.produce_order_list_item_express_nums);
			holder.status = (TextView) view.findViewById(R.id.produce_order_list_item_status);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		holder.date.setText(lists.get(i).getTimeline());
		holder.order.setText("编号："+lists.get(i).getPayid());
		holder.name.setText(lists.get(i).getTitle());
		// Quantity gets a 份 suffix, amounts get 元 and weights get 克, each appended to whatever the
		// getter returns.
		holder.nums.setText(lists.get(i).getQuantity()+"份");
		holder.amounts.setText(lists.get(i).getGoods_amount()+"元");
		holder.weight.setText(lists.get(i).getCalculateGrams()+"克");
		holder.ways.setText(lists.get(i).getWhere());
		holder.due_date.setText(lists.get(i).getUnlockdate());
		// Earnings pass through Utils.formatString before the gram suffix is added; every other
		// value is shown as returned.
		holder.earnings.setText(Utils.formatString(lists.get(i).getEarnings())+"克");
		holder.express_nums.setText(lists.get(i).getNu());
		holder.express_company.setText(lists.get(i).getDcom());
		holder.address.setText(lists.get(i).getAddress());
		// A switch on a String compares with equals, so a null pay_status throws
		// NullPointerException. Codes 2 and 3 share the under-review label, and codes 11 and 12
		// share the signed-for label.
		switch (lists.get(i).getPay_status()){
		case "2":
			holder.status.setText("审核中 ");
			break;
		case "3":
			holder.status.setText("审核中 ");
			break;
		case "8":
			holder.status.setText("生产中");
			break;
		case "9":
			holder.status.setText("计息中");
			break;
		case "10":
			holder.status.setText("已发货");
			break;
		case "11":
			holder.status.setText("已签收");
			break;
		case "12":
			holder.status.setText("已签收");
			break;
		case "13":
			holder.status.setText("已完结");
			break;
		default:
			holder.status.setText("订单失效");
			break;
		}
		
		
		
		return view;
	}
	
	private static class ViewHolder{
		
		private TextView date;
		private TextView order;
		private TextView name;
		private TextView nums;
		private TextView weight;
		private TextView amounts;
		private TextView ways;
		private TextView due_date;
		private TextView earnings;
		private TextView address;
		private TextView express_company ;
		private TextView express_nums;
		private TextView status;
	}

}
