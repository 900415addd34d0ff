/*
 * Binds address records from a JSONArray to rows that each hold a horizontal scroll view with
 * modify, set-default, delete and details targets. getView inflates a row only when none is
 * recycled, caches its views in a ListItem holder and registers the adapter itself as the click
 * listener for the four targets. On every bind it refills the texts and retags the targets with
 * the current record. onClick then forwards the clicked view's tag to
 * Welvenix.manageAddressHandler as a message whose what code identifies the target, so the handler
 * receives the data of the row that was tapped.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageAddressAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	/**
	 * Overwritten on every bind, so it holds the id of whichever row getView filled last, not the
	 * id of a clicked row.
	 */
	private String aid;
	public JSONArray data = new JSONArray();

	public ManageAddressAdapter(Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItem listItem = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_manage_address_item, null);
			listItem = new ListItem();

			listItem.hsv = (HorizontalScrollView) convertView
					.findViewById(R.id.manage_address_listitem_layout);
			listItem.id_tv = (TextView) convertView
					.findViewById(R.id.manage_address_listitem_id_text);
			listItem.name = (TextView) convertView
					.findViewById(R.id.manage_address_listitem_name_text);
			listItem.mobile = (TextView) convertView
					.findViewById(R.id.manage_address_listitem_mobile_text);
			listItem.zipcode = (TextView) convertView
					.findViewById(R.id.manage_address_listitem_postcode_text);

			listItem.details = (TextView) convertView
					.findViewById(R.id.manage_address_listitem_details_text);
			listItem.region = (TextView) convertView
					.findViewById(R.id.manage_address_listitem_region_text);
			listItem.street = (TextView) convertView
					.findViewById(R.id.manage_address_listitem_street_text);

			listItem.details_layout = (LinearLayout) convertView
					.findViewById(R.id.manage_address_listitem_details_layout);
			// Listeners are attached only when a row is first inflated; the per-record data they
			// need travels in the tags that are reset on every bind.
			listItem.details_layout.setOnClickListener(this);
			
			listItem.modify = (RelativeLayout) convertView
					.findViewById(R.id.manage_address_listitem_modify_button);
			listItem.setDefault = (RelativeLayout) convertView
					.findViewById(R.id.manage_address_listitem_set_default);
			listItem.delete = (RelativeLayout) convertView.findViewById(R.id.manage_address_listitem_delete_button);

			listItem.modify.setOnClickListener(this);
			listItem.delete.setOnClickListener(this);
			listItem.setDefault.setOnClickListener(this);

			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}

		// Scrolls back to the left edge so a recycled row does not keep the scroll offset left
		// behind by another record.
		listItem.hsv.fullScroll(View.FOCUS_LEFT);

		JSONObject jsonObject = data.optJSONObject(position);

		aid = jsonObject.optString("id", "");
		listItem.id_tv.setText(jsonObject.optString("id", ""));

		listItem.name.setText(jsonObject.optString("name", ""));
		listItem.mobile.setText(jsonObject.optString("phone", ""));
		// The region text is province, city and area joined with no separator.
		listItem.region.setText(jsonObject.optString("ads_prov", "")
				+ jsonObject.optString("ads_city", "")
				+ jsonObject.optString("ads_area", ""));
		listItem.street.setText(jsonObject.optString("ads_street", ""));

		// optString without a fallback gives "" when the key is missing, so only the exact string
		// "1" marks the default address and gets the coloured prefix.
		if (jsonObject.optString("default").equals("1")) {
			listItem.details
					.setText(Html
							.fromHtml("<font color='#ff6c1c'>默认     </font>"
									+ jsonObject.optString("ads_prov", "")
									+ jsonObject.optString("ads_city", "")
									+ jsonObject.optString("ads_area", "")
									+ jsonObject.optString("ads_street", "")));
		} else {
			// The address parts also go through Html.fromHtml, so markup characters inside them
			// are interpreted rather than shown literally.
			listItem.details.setText(Html.fromHtml(jsonObject.optString(
					"ads_prov", "")
					+ jsonObject.optString("ads_city", "")
					+ jsonObject.optString("ads_area", "")
					+ jsonObject.optString("ads_street", "")));
		}
		// Modify, delete and details carry the whole record as JSON text, while set-default
		// carries only the id string.
		listItem.modify.setTag(jsonObject.toString());
		listItem.setDefault.setTag(jsonObject.optString("id", ""));
		listItem.delete.setTag(jsonObject.toString());
		
		listItem.details_layout.setTag(jsonObject.toString());
		
		return convertView;
	}

	public static class ListItem {
		public HorizontalScrollView hsv;
		public LinearLayout details_layout;
		public TextView name;
		public TextView id_tv;
		public TextView mobile;
		public TextView details;
		public TextView zipcode;
		public TextView region;
		public TextView street;
		public RelativeLayout modify;
		public RelativeLayout setDefault;
		public RelativeLayout delete;
		public Button button;
	}

	@Override
	public void onClick(View v) {
		Message msg = null;
		// The what codes are 99 for modify, 9999 for set-default, 9 for delete and 999 for
		// details; the handler must tell the targets apart by these numbers.
		switch (v.getId()) {
		case R.id.manage_address_listitem_modify_button:
			// obtainMessage takes a pooled Message carrying the tag as obj, and sendMessage queues
			// it, so the handler runs after onClick returns rather than inside it.
			msg = Welvenix.manageAddressHandler.obtainMessage(99,v.getTag());
			Welvenix.manageAddressHandler.sendMessage(msg);
			break;
		case R.id.manage_address_listitem_set_default:
			msg = Welvenix.manageAddressHandler.obtainMessage(9999,v.getTag());
			Welvenix.manageAddressHandler.sendMessage(msg);
			break;
		case R.id.manage_address_listitem_delete_button:
			msg = Welvenix.manageAddressHandler.obtainMessage(9,v.getTag());
			Welvenix.manageAddressHandler.sendMessage(msg);
			break;
		case R.id.manage_address_listitem_details_layout:
			msg = Welvenix.manageAddressHandler.obtainMessage(999,v.getTag());
			Welvenix.manageAddressHandler.sendMessage(msg);
			break;
		}
	}

}
