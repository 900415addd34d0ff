/*
 * Shows bill records from the datas array. Each row gets the name, a time range, the id and an
 * amount formatted with two decimals. getView inflates a row only when no recycled view is offered
 * and reuses the ListItem holder stored in the row's tag.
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

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBillAdapter extends BaseAdapter {

	private Context context;
	public JSONArray datas=new JSONArray();
	
	public MyBillAdapter(Context context){
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return datas.length();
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
		ListItem listItem=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.my_bill_list_item, null);
			listItem=new ListItem();
			listItem.title=(TextView) convertView.findViewById(R.id.my_bill_list_item_title);
			listItem.times=(TextView) convertView.findViewById(R.id.my_bill_list_item_times);
			listItem.id=(TextView) convertView.findViewById(R.id.my_bill_list_item_id);
			listItem.amounts=(TextView) convertView.findViewById(R.id.my_bill_list_item_amounts);
			
			convertView.setTag(listItem);
		}else{
			listItem=(ListItem) convertView.getTag();
		}
		
		JSONObject jsonObject=datas.optJSONObject(position);
		listItem.title.setText(jsonObject.optString("name"));
		// Start and end are formatted separately and joined with a hyphen.
		listItem.times.setText(Utils.StringToDate2(jsonObject.optString("time"))+"-"+Utils.StringToDate2(jsonObject.optString("endtime")));
		listItem.id.setText("ID:"+jsonObject.optString("id"));
		// The bare id is kept as the view's tag, so code holding the view can read it without the
		// "ID:" prefix.
		listItem.id.setTag(jsonObject.optString("id"));
		// At least one integer digit and exactly two decimals, so "12.5" shows as 12.50 and
		// "0.456" as 0.46.
		DecimalFormat df = new DecimalFormat("######0.00");
		// howmuch must parse as a number; a missing key yields "" and Double.parseDouble throws
		// NumberFormatException.
		listItem.amounts.setText(df.format(Double.parseDouble(jsonObject.optString("howmuch")))+"元");
		
		return convertView;
	}

	/**
	 * The private fields are still reachable from getView because the holder is nested inside the
	 * adapter class.
	 */
	public static class ListItem{
		private TextView title;
		private TextView times;
		private TextView id;
		private TextView amounts;
	}
}
