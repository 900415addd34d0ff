/*
 * Lists JSON entries showing each one's name, province, phone and street, reusing the view ids of
 * the gold-back row layout. getView stores each row's JSON as a string tag on its name view.
 * onClick parses the tapped view's string tag back into jsonSelected and asks the list to redraw.
 * A view passed to onClick must have a String tag holding valid JSON.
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

public class ShehuiGongchangListAdapter extends BaseAdapter implements View.OnClickListener {

	public JSONArray data = new JSONArray();
	/**
	 * Holds the object parsed from the last view handled by onClick, and stays null until one
	 * parses.
	 */
	public JSONObject jsonSelected = null;
	private Context context;
	boolean isVisible = true;


	public static class ListItem{
		public  TextView nameTV;	//名称
		public  TextView weightTV;	//省份
		public  TextView chuliTV;	//电话
		public  TextView channelTV;	//街道
		public TextView jcResultTV;
		public  View yV;
		public  View bV;
	}

	public ShehuiGongchangListAdapter(Context ctx){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.shehui_gongchang_list_item, null);

			holder = new ListItem();
			// The trailing comments name what each field displays, which differs from the field
			// names taken from the gold-back row.
			holder.nameTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_leixing_tv); //名称
			holder.jcResultTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_jcresult_tv);
			holder.weightTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_weight_tv); //省份
			holder.chuliTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_chuli_tv); //电话
			holder.channelTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_channel_tv); //街道

			holder.yV = convertView.findViewById(R.id.shehui_goldback_list_item_yv);
			holder.bV = convertView.findViewById(R.id.shehui_goldback_list_item_bv);
			convertView.setTag(holder);
		} else {
			holder = (ListItem) convertView.getTag();
		}

		// Every field defaults to an empty string, so a missing key blanks that text instead of
		// keeping text from a recycled row.
		JSONObject json = data.optJSONObject(position);
		holder.nameTV.setText(json.optString("name", ""));
		holder.weightTV.setText(json.optString("ads_prov", ""));
		holder.chuliTV.setText(json.optString("phone", ""));
		holder.channelTV.setText(json.optString("ads_street", ""));
		// The tag is the string form onClick expects, so parsing it recreates this row's object.
		holder.nameTV.setTag(json.toString());
		holder.jcResultTV.setText(json.optString("ads_street", ""));
		holder.jcResultTV.setTextColor(Color.parseColor("#3ca24b"));
		holder.jcResultTV.setTextColor(Color.parseColor("#ff2520"));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		try {
			// On a JSONException the trace is printed, jsonSelected keeps its earlier value and no
			// redraw happens.
			jsonSelected = new JSONObject((String) v.getTag());
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
