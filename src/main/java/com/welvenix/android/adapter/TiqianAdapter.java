/*
 * Turns each JSON object in datas into a record row with: status text, a date made from a
 * timestamp in seconds, the id, three weights with a unit suffix, and either a pending label or a
 * day count. Rows are inflated once and rebound through the ListItem holder in the view tag. The
 * two-button bar is shown only when the status string is "3". Its click listeners are replaced on
 * every bind, so a tap always reports the position of the row currently shown.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Record rows built from the public datas array. Each row shows a date, weights and a day count,
 * plus two buttons that post to Welvenix.designerRecordHandler.
 */
public class TiqianAdapter extends BaseAdapter {

	/**
	 * Starts empty; a caller fills or replaces it and calls notifyDataSetChanged.
	 */
	public JSONArray datas = new JSONArray();
	private Context context;
	private int mode = 0;

	public TiqianAdapter(Context context) {
		this.context = context;
		this.mode = mode;
	}

	public int getCount() {
		return datas.length();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItem listItem = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_predepend_record_item, null);
			listItem = new ListItem();
			listItem.dateTV = (TextView) convertView
					.findViewById(R.id.list_predepend_r_item_date);
			listItem.statusTV = (TextView) convertView
					.findViewById(R.id.list_predepend_record_item_orderstate_tv);
			listItem.orderNumberTV = (TextView) convertView
					.findViewById(R.id.list_predepend_record_item_orderno_tv);
			listItem.frozenWeightTV = (TextView) convertView
					.findViewById(R.id.list_predepend_record_item_frozenweight_tv);
			listItem.sellWeightTV = (TextView) convertView
					.findViewById(R.id.list_predepend_record_item_sellweight_tv);
			listItem.leftWeightTV = (TextView) convertView
					.findViewById(R.id.list_predepend_record_item_leftweight_tv);
			listItem.frozenDaysTV = (TextView) convertView
					.findViewById(R.id.list_predepend_record_item_frozendays_tv);
			listItem.sellSureTV = (TextView) convertView
					.findViewById(R.id.list_predepend_record_item_sellbar_tv);
			listItem.buyBackSureTV = (TextView) convertView
					.findViewById(R.id.list_predepend_record_item_buyback_tv);
			listItem.btLL = (LinearLayout) convertView
					.findViewById(R.id.list_predepend_record_item_ll);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		JSONObject jb = datas.optJSONObject(position);
		// A missing status gives "" from optString, and Integer.parseInt then throws
		// NumberFormatException; so does any non-numeric status.
		int status = Integer.parseInt(jb.optString("status"));
		// The switch has only a default branch, so every status takes the same path. The number
		// matters only for the "below 3" test further down.
		switch (status) {
			default:
				listItem.statusTV.setText(jb.optString("statusinfo"));
				// A new formatter is built on each bind and uses the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d = new Date();
				// timeline is in seconds; appending "000" turns it into milliseconds, so
				// "1500000000" becomes 1500000000000.
				d.setTime(Long
						.parseLong(jb.optString("timeline") + "000"));
				listItem.dateTV.setText(sdf.format(d));
				listItem.orderNumberTV.setText(jb.optString("id"));
				listItem.frozenWeightTV.setText(Utils.formatString(jb
						.optString("weight")) + "克");
				listItem.sellWeightTV
						.setText(jb.optString("sellweight") + "克");
				listItem.leftWeightTV.setText(jb.optString("remainingweight")
						+ "克");
				// Status 1 or 2 shows the pending label in place of a day count; status 3 and
				// above show alreadyday with the day suffix.
				if (status < 3) {
					listItem.frozenDaysTV.setText("待审核");
				} else {
					listItem.frozenDaysTV.setText(jb.optString("alreadyday")
							+ "天");
				}
				listItem.orderNumberTV.setTag(jb.optString("id"));
				// The raw string is compared here, so a status of "03" parses to 3 and shows a day
				// count, but it still hides the buttons.
				if (jb.optString("status").equals("3"))
					listItem.btLL.setVisibility(View.VISIBLE);
				else
					listItem.btLL.setVisibility(View.GONE);
				// A new listener is set on each bind because it captures the final position. A
				// listener kept from inflation would report the position the view was first
				// created for.
				listItem.sellSureTV
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Message message = new Message();
								// what 6 means the sell button and what 7 the buy-back button; obj
								// carries the boxed position, an index into datas as it was at
								// bind time.
								message.what = 6;
								message.obj = position;
								Welvenix.designerRecordHandler
										.sendMessage(message);
							}
						});
				listItem.buyBackSureTV
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Message message = new Message();
								message.what = 7;
								message.obj = position;
								Welvenix.designerRecordHandler
										.sendMessage(message);
							}
						});
		}
		return convertView;
	}

	/**
	 * Caches the row's views and the button bar, so lookups happen once per inflated row.
	 */
	public static class ListItem {
		private TextView dateTV;
		private TextView statusTV;
		private TextView orderNumberTV;
		private TextView frozenWeightTV;
		private TextView sellWeightTV;
		private TextView leftWeightTV;
		private TextView frozenDaysTV;
		private TextView sellSureTV;
		private TextView buyBackSureTV;
		private LinearLayout btLL;

	}
}
