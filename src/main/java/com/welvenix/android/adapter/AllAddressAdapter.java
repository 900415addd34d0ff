/*
 * Shows every saved address from a JSONArray, with its id, name, phone, zipcode, region, street
 * and a combined details line. Row views are recycled through a ListItem holder kept in the view
 * tag. The adapter sets no click listeners. It only puts the full address JSON string into the tag
 * of each row's modify area, so a listener attached elsewhere can rebuild the record to edit.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllAddressAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Callers fill this array directly; each element must be a JSONObject, because getView uses it
	 * without a null check.
	 */
	public JSONArray data = new JSONArray();

	public static class ListItem {
		public TextView id, name, mobile, zipcode, region, street, details;
		public RelativeLayout button;
		public LinearLayout getBack;
		public ListItem() {
			id = null;
			name = null;
			mobile = null;
			zipcode = null;
			region = null;
			street = null;
			button = null;
			details = null;
		}
	}

	public AllAddressAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {

		return data.length();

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// These locals are reset to empty for each call and then overwritten from the current
		// row's JSON, so no text carries over between rows.
		String str_id = "", str_name = "",	str_phone = "", str_zipcode = "", 	str_details = "",  str_street = "", str_region = "";
		ListItem list_item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.all_address_item, null);
			list_item = new ListItem();
			list_item.getBack = (LinearLayout) convertView.findViewById(R.id.all_address_listitem_details_layout);
			list_item.button = (RelativeLayout) convertView
					.findViewById(R.id.all_address_listitem_modify_layout);
			list_item.id = (TextView) convertView
					.findViewById(R.id.all_address_listitem_id_text);
			list_item.name = (TextView) convertView
					.findViewById(R.id.all_address_listitem_name_text);
			list_item.mobile = (TextView) convertView
					.findViewById(R.id.all_address_listitem_mobile_text);
			list_item.zipcode = (TextView) convertView
					.findViewById(R.id.all_address_listitem_postcode_text);
			list_item.details = (TextView) convertView
					.findViewById(R.id.all_address_listitem_details_text);
			list_item.street = (TextView) convertView
					.findViewById(R.id.all_address_listitem_street_text);
			list_item.region = (TextView) convertView
					.findViewById(R.id.all_address_listitem_region_text);
			
			
			
			convertView.setTag(list_item);
		} else {
			list_item = (ListItem) convertView.getTag();
		}
	
		JSONObject obj = data.optJSONObject(position);
		// Every key falls back to the empty string, so a missing field shows as blank text rather
		// than failing.
		str_id = obj.optString("id", ""); 
		str_name		 = obj.optString("name", "");
		str_phone		 = obj.optString("phone", "");
		str_zipcode	 = obj.optString("zipcode", "");
		str_street	 = obj.optString("ads_street", "");
		// The region joins province, city and area without separators; for example, "A", "B", "C"
		// becomes "ABC".
		str_region	 = obj.optString("ads_prov", "") + obj.optString("ads_city", "") + obj.optString("ads_area", "");
		// Details is the region followed directly by the street; for example, "ABC" and "No.1
		// Road" give "ABCNo.1 Road".
		str_details  = str_region + str_street;
		
		list_item.id.setText(str_id);
		list_item.name.setText(str_name);
		list_item.mobile.setText(str_phone);
		list_item.zipcode.setText(str_zipcode);
		list_item.street.setText(str_street);
		list_item.region.setText(str_region);
		list_item.details.setText(str_details);
		
		// Set on every bind, so a recycled row's modify area always carries the JSON of the
		// address it currently shows.
		list_item.button.setTag(obj.toString());
		
		return convertView;
	}

}
