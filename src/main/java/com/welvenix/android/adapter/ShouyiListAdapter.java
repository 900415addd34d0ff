/*
 * Lists earnings records from a JSONArray that callers assign to the public datas field. Each row
 * shows the record's timeline as the date and its interest between a plus sign and a currency
 * suffix. A null datas gives zero rows, and getItem returns the position rather than the record.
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
import org.json.JSONException;
import org.json.JSONObject;

public class ShouyiListAdapter extends BaseAdapter {

	/**
	 * Null until a caller assigns it; getCount and getView read it fresh on every call, so
	 * assigning and refreshing is enough to update the list.
	 */
	public JSONArray datas;
	private String types;
	
	private Context mContext = null;
	
	public ShouyiListAdapter(Context context) {
		this.mContext = context;

	}

	@Override
	public int getCount() {
		if (this.datas == null) {
			return 0;
		}
		return this.datas.length();
	}

	@Override
	public Object getItem(int pos) {
		if (this.datas == null) {
			return null;
		}
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A holder is built only for a newly inflated view; a recycled view must carry this
		// class's ViewHolder as its tag.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shouyi_list_item, null);
			
			holder.shouyiTV = (TextView) convertView.findViewById(R.id.shouyi_list_item_shouyi_tv);
			holder.goldWeightTV = (TextView) convertView.findViewById(R.id.shouyi_list_item_goldweight_tv);
			holder.dataTV = (TextView) convertView.findViewById(R.id.shouyi_list_item_date_tv);
			
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		
		for (int i = 0; i < this.datas.length(); i++) {
			try {
				// getJSONObject throws when the entry is not an object; the catch only prints,
				// leaving the row's previous texts. A record without interest shows just the plus
				// sign and suffix, since optString gives an empty string.
				JSONObject object = this.datas.getJSONObject(pos);
				holder.dataTV.setText(object.optString("timeline"));
				holder.shouyiTV.setText("+"+object.optString("interest")+"元");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		public TextView shouyiTV;
		public TextView goldWeightTV;
		public TextView dataTV;
	}

}
