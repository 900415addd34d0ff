/*
 * Lists inspection records from a JSON array. Type "1" is shown as a bar with yV visible; any
 * other type is shown as a coin with bV visible. Weight and actual weight get a gram suffix and
 * purity gets a percent sign. The status text is coloured by the status code. onClick parses a
 * tapped view's String tag as JSON into jsonSelected and asks the list to redraw.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShehuiJianceListAdapter extends BaseAdapter implements View.OnClickListener {

	public JSONArray data = new JSONArray();
	/**
	 * Set only by onClick to the object parsed from a view's tag, and null until then.
	 */
	public JSONObject jsonSelected = null;
	private Context context;
	boolean isVisible = true;


	public static class ListItem{
		public  TextView nameTV;	//型号
		public  TextView weightTV;	//重量
		public  TextView chuliTV;	//实际重量
		public  TextView channelTV;	//纯度
		public TextView jcResultTV;	//鉴定结果
		public  View yV;
		public  View bV;
	}

	public ShehuiJianceListAdapter(Context ctx){
		this.context = ctx;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shehui_jiancebaogao_list_item, null);

			holder = new ListItem();
			holder.nameTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_leixing_tv); //名称
			holder.jcResultTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_jcresult_tv); //鉴定结果
			holder.weightTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_weight_tv); //重量
			holder.chuliTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_chuli_tv); //实际重量
			holder.channelTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_channel_tv); //纯度

			holder.yV = convertView.findViewById(R.id.shehui_goldback_list_item_yv);
			holder.bV = convertView.findViewById(R.id.shehui_goldback_list_item_bv);
			convertView.setTag(holder);
		} else {
			holder = (ListItem) convertView.getTag();
		}

		JSONObject json = data.optJSONObject(position);
		String typeString = json.optString("type");
		// optString with no default returns an empty string for a missing key, so an entry without
		// "type" falls into the coin branch. Both marker visibilities are set in each branch
		// because recycled rows keep their old state.
		if(typeString.equals("1")){
			holder.nameTV.setText("金条");

			holder.yV.setVisibility(View.VISIBLE);
			holder.bV.setVisibility(View.GONE);
		} else {
			holder.yV.setVisibility(View.GONE);
			holder.bV.setVisibility(View.VISIBLE);
			holder.nameTV.setText("金币");	
		}
		holder.weightTV.setText(json.optString("weight", "")+"克");
		holder.chuliTV.setText(json.optString("actualweight", "")+"克");
		// For example, purity "99.9" displays as "99.9%", and a missing purity shows just the
		// percent sign.
		holder.channelTV.setText(json.optString("purity", "") + "%");
		holder.jcResultTV.setText(json.optString("statusinfo", ""));
		// Status "3" colours the text #ff2520 and "2" colours it #3ca24b. Anything else, a missing
		// status included, colours it #ff6c1c. The colour is set on every bind so a recycled row
		// never keeps the previous row's colour.
		String statusString = json.optString("status");
		if (statusString.equals("3")) {
			holder.jcResultTV.setTextColor(Color.parseColor("#ff2520"));
		} else if (statusString.equals("2")){
			holder.jcResultTV.setTextColor(Color.parseColor("#3ca24b"));
		} else {
			holder.jcResultTV.setTextColor(Color.parseColor("#ff6c1c"));
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		try {
			// A JSONException is printed and leaves jsonSelected and the list unchanged.
			jsonSelected = new JSONObject((String) v.getTag());
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
