/*
 * Lists delivery addresses from a JSONArray and shows a check image on the row whose "id" matches
 * jsonSelected. Each row's button carries the whole address as a JSON string in its tag. A tap
 * parses that string back into jsonSelected and refreshes the list, which moves the check image.
 * Callers may preset jsonSelected or read it to learn the current choice.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	boolean isVisible = true;
	public JSONArray data = new JSONArray();
	/**
	 * The chosen address, or null for none; it is compared with rows only by its "id" string.
	 */
	public JSONObject jsonSelected = null;

	public static class ListItem {
		public ImageView selected;
		public TextView name, mobile, address, region;
		public Button button;

		public ListItem() {
			selected = null;
			name = null;
			mobile = null;
			address = null;
			region = null;
			button = null;
		}
	}

	public AddressAdapter(Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem list_item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_listview_item, null);
			list_item = new ListItem();

			list_item.selected = (ImageView) convertView
					.findViewById(R.id.address_listitem_selected_image);
			list_item.name = (TextView) convertView
					.findViewById(R.id.address_listitem_name_text);
			list_item.mobile = (TextView) convertView
					.findViewById(R.id.address_listitem_mobile_text);
			list_item.region = (TextView) convertView
					.findViewById(R.id.address_listitem_region_text);
			list_item.address = (TextView) convertView
					.findViewById(R.id.address_listitem_address_text);

			list_item.button = (Button) convertView
					.findViewById(R.id.address_listitem_button);

			// The adapter is the one listener for every row's button; which row was tapped comes
			// from the tag set at bind time.
			list_item.button.setOnClickListener(this);

			convertView.setTag(list_item);
		} else {
			list_item = (ListItem) convertView.getTag();
		}
		JSONObject obj = data.optJSONObject(position);
		// Both ids default to the empty string, so a selection without an "id" matches every row
		// that also lacks one.
		if (jsonSelected != null
				&& jsonSelected.optString("id", "").equals(
						obj.optString("id", ""))) {
			// 在界面只显示一个选择的物流地址
			list_item.selected.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space in the layout on rows that are
			// not selected.
			list_item.selected.setVisibility(View.INVISIBLE);
		}
		list_item.name.setText(obj.optString("name", ""));
		list_item.mobile.setText(obj.optString("phone", ""));
		// The parts are joined without separators: province "A", city "B" and area "C" show as
		// "ABC".
		list_item.region.setText(obj.optString("ads_prov", "")
				+ obj.optString("ads_city", "")
				+ obj.optString("ads_area", ""));
		list_item.address.setText(obj.optString("ads_street", ""));

		// The tag is reset on every bind, so a recycled button always carries the address of the
		// row it now shows.
		list_item.button.setTag(obj.toString());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		try {
			// The tag holds the JSON text stored at bind time; if parsing fails, the exception is
			// printed and the previous selection stays.
			jsonSelected = new JSONObject((String) v.getTag());
			// Rebinds all rows so the old check image is hidden and the new one appears.
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
