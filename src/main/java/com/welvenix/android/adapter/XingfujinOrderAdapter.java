/*
 * Lists order entries from the public datas JSON array, one object per row, showing the order id,
 * purchase time and sum. Each bind reads the object at the row's position and formats the sum to
 * two decimals. It leaves the id view blank and stores the id as that view's tag.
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

public class XingfujinOrderAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Starts empty; callers fill or replace it, and getCount reads its length on each call.
	 */
	public JSONArray datas=new JSONArray();
	
	public XingfujinOrderAdapter(Context mContext) {
		this.context = mContext;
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
			convertView=LayoutInflater.from(context).inflate(R.layout.xiaosuijin_list_item, null);
			listItem =new ListItem();
			listItem.title=(TextView)convertView.findViewById(R.id.xiaosuijin_list_item_title);
			listItem.times=(TextView)convertView.findViewById(R.id.xiaosuijin_list_item_times);
			listItem.id=(TextView)convertView.findViewById(R.id.xiaosuijin_list_item_id);
			listItem.amounts=(TextView)convertView.findViewById(R.id.xiaosuijin_list_item_amounts);
			convertView.setTag(listItem);
		}else{
			listItem=(ListItem)convertView.getTag();
		}
		
		JSONObject obj=datas.optJSONObject(position);
		
		listItem.title.setText("订单编号:"+obj.optString("id"));
		// timeline is passed through Utils.StringToDate before it is shown.
		listItem.times.setText("购买时间:"+Utils.StringToDate(obj.optString("timeline")));
		listItem.id.setText("");
		// The id text stays empty; other code can get the id only through this tag.
		listItem.id.setTag(obj.optString("id"));
		// The pattern always prints at least one integer digit and exactly two decimals, so a sum
		// of 3 shows 3.00 and .5 shows 0.50. sum must parse as a number; a missing field gives an
		// empty string, and parseDouble then throws NumberFormatException.
		DecimalFormat df = new DecimalFormat("######0.00");
		listItem.amounts.setText("金额:"+df.format(Double.parseDouble(obj.optString("sum")))+"元");
		
		return convertView;
	}
	
	public static class ListItem{
		
		private TextView title;
		private TextView times;
		private TextView id;
		private TextView amounts;
		
	}

}
