/*
 * Fills rows of a withdrawal-order list from a public JSONArray that callers replace or append to.
 * Each row inflates gold_order_item once and caches its eight TextViews in a ListItem tag, so a
 * reused row only has its text rebound. For the JSON object at the row's position, getView maps
 * the numeric status code to a string resource and trims the weight and date fields before showing
 * them.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderWithdrawAdapter extends BaseAdapter
{
	/**
	 * Owned by the caller: getCount reads its length directly, so after replacing or changing it
	 * the caller must call notifyDataSetChanged for the list to refresh.
	 */
	public JSONArray data = new JSONArray();
	private Context context;
	
	public OrderWithdrawAdapter(Context context) 
	{
		this.context=context;
	}
	
	@Override
	public int getCount() 
	{
		return data.length();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself rather than the JSON object, so callers of getItem get an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ListItem listItem=null;
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.gold_order_item, null);
			
			listItem=new ListItem();
			listItem.date=(TextView) convertView.findViewById(R.id.order_list_filter_listitem_date);
			listItem.name=(TextView) convertView.findViewById(R.id.order_list_filter_listitem_name);
			listItem.amount=(TextView) convertView.findViewById(R.id.order_list_filter_listitem_amounts);
			listItem.status=(TextView) convertView.findViewById(R.id.order_list_filter_listitem_status);
			listItem.unit_price=(TextView) convertView.findViewById(R.id.order_list_filter_listitem_unit_price);
			listItem.weight=(TextView) convertView.findViewById(R.id.order_list_filter_listitem_weight);
			listItem.ordernumber=(TextView) convertView.findViewById(R.id.order_list_filter_listitem_ordernumber);
			listItem.tip=(TextView) convertView.findViewById(R.id.order_list_filter_listitem_tip);
			
			convertView.setTag(listItem);
		}
		else
		{
			listItem=(ListItem) convertView.getTag();
		}
		// Each entry of data is expected to be a JSON object, since optJSONObject returns null for
		// anything else.
		JSONObject jsonObject=data.optJSONObject(position);
		String statusString="";
		// A missing status reads as 0, and any code other than 1 to 5, 51 or 52 falls to default,
		// which leaves the status text empty.
		switch (jsonObject.optInt("status", 0))
		{
		case 1://申请
			statusString=context.getString(R.string.order_withdraw_status_application_text);
			break;
		case 2://付款
			statusString=context.getString(R.string.order_withdraw_status_payed_text);
			break;
		case 3://财务审核
			statusString=context.getString(R.string.order_withdraw_status_caiwu_shenhe_text);
			break;
		case 4://待发货
			statusString=context.getString(R.string.order_withdraw_status_sended_text);
			break;
		case 5://成功
			statusString=context.getString(R.string.order_withdraw_status_success_text);
			break;
			
		case 51://自提
			statusString=context.getString(R.string.order_withdraw_status_ziti_text);
			break;
		case 52://自提成功
			statusString=context.getString(R.string.order_withdraw_status_ziti_success_text);
			break;
		default:
			break;
		}
		
		listItem.name.setText("提金");
		listItem.status.setText(statusString);
		listItem.ordernumber.setText("序号："+jsonObject.optString("id", ""));
		listItem.unit_price.setText(jsonObject.optString("price", "")+"元/克");
		String weightString=jsonObject.optString("weight", "");
		// Drops the last five characters of weight, so "12.500000" shows as "12.5". A value of
		// five or fewer characters becomes empty because the end index is clamped at 0.
		listItem.weight.setText(weightString.substring(0, Math.max(0, weightString.length()-5)));
		listItem.amount.setText(jsonObject.optString("total_amount", ""));
		listItem.tip.setText(jsonObject.optString("prompt", ""));
		// Keeps only the first ten characters of timeline; a shorter value is shown whole.
		String timeline=jsonObject.optString("timeline", "");
		listItem.date.setText(timeline.substring(0, Math.min(10, timeline.length())));
		
		return convertView;
	}
	
	/**
	 * Row holder stored as the view's tag, so findViewById runs only when a row is first inflated.
	 */
	public static class ListItem
	{
		public TextView date;
		public TextView name;
		public TextView unit_price;
		public TextView weight;
		public TextView amount;
		public TextView status;
		public TextView ordernumber;
		public TextView tip;
	}
}
