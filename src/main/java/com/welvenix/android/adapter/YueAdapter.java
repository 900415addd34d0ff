/*
 * Lists balance entries from a public JSON array that callers fill, one row per object showing a
 * time, an annotation and a signed amount. Rows are recycled through a holder stored in the view
 * tag. getCount reads the array length live, so replacing or growing datas takes effect on the
 * next refresh.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class YueAdapter extends BaseAdapter {
	private Context context;

	public JSONArray datas = new JSONArray();
	private int mORm;

	public static class ListItem {
		private TextView dateTV;
		private TextView titleTV;
		private TextView tixianNumTV;
	}

	public YueAdapter(Context context) {

		this.context = context;
		mORm = mORm;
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

		ListItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tixian_item, null);
			item = new ListItem();
			item.dateTV = (TextView) convertView
					.findViewById(R.id.tixian_item_tixiandate_tv);
			item.titleTV = (TextView) convertView
					.findViewById(R.id.tixian_item_tixian_tv);
			item.tixianNumTV = (TextView) convertView
					.findViewById(R.id.tixian_item_tixiannum_tv);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}

		// Each element must be a JSON object, since a null here would fail on the next call;
		// missing keys show as empty text.
		JSONObject json = datas.optJSONObject(position);
		String state = json.optString("state");

		item.dateTV.setText(json.optString("timeline"));
		item.titleTV.setText(json.optString("annotation"));
		// Any "-" in the balance string selects the debit style, not only a leading one. For "-20"
		// the row shows the formatted value plus 元 in the text_title colour. For "20" it shows "+"
		// before the formatted value, in luck_gold_red.
		if (json.optString("balance").contains("-")) {
			item.tixianNumTV.setTextColor(context.getResources().getColor(
					R.color.text_title));

			item.tixianNumTV.setText(Utils.getDoubleFormate(json
					.optString("balance")) + "元");

		} else {
			item.tixianNumTV.setTextColor(context.getResources().getColor(
					R.color.luck_gold_red));
			item.tixianNumTV.setText("+"
					+ Utils.getDoubleFormate(json.optString("balance")) + "元");
		}

		// The id is rewritten on every bind, so a recycled row doesn't keep a stale one in the
		// title's tag.
		item.titleTV.setTag(json.optString("id"));
		return convertView;
	}
}
