/*
 * Lists gold-payment records from the public datas JSONArray, showing a converted date and a goods
 * label for each row. getCount follows datas.length(), which is 0 until datas is filled. Each
 * inflated row's text views are cached in a ListItem stored as the row's tag.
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

@SuppressWarnings("unused")
public class GoldZhifuAdapter extends BaseAdapter {
	public JSONArray datas = new JSONArray();

	private Context context;
	private int mORm;

	public GoldZhifuAdapter(Context mContext) {
		this.context = mContext;
		this.mORm = mORm;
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
		ListItem listItem = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goldzhifu_item, null);
			listItem = new ListItem();
			listItem.dateTV = (TextView) convertView.findViewById(R.id.goldzhifu_item_date_tv);
			listItem.titleTV = (TextView) convertView.findViewById(R.id.goldzhifu_item_goldpay_tv);
			listItem.goodsnameTV = (TextView) convertView.findViewById(R.id.goldzhifu_item_goldbarname_tv);

			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}

		JSONObject obj = datas.optJSONObject(position);
		// The date text comes from Utils.StringToDate applied to timeline. The record id is stored
		// as the date view's tag so code handling the row can find which record it shows.
		listItem.dateTV.setText(Utils.StringToDate(obj.optString("timeline")));
		listItem.dateTV.setTag(obj.optString("id"));
		// org.json's optString returns "" for a missing key, so a record without goodsname falls
		// back to weight plus "克随手攒". For example, weight "1.5" is shown as "1.5克随手攒".
		if(obj.optString("goodsname")==null||"".equals(obj.optString("goodsname"))){
			listItem.goodsnameTV.setText(obj.optString("weight") + "克随手攒");
		}else{
			listItem.goodsnameTV.setText(obj.optString("goodsname"));
		}
		// Sets a tag, not text, so the title keeps the layout's own text.
		listItem.titleTV.setTag("黄金支付");


		return convertView;
	}


	public static class ListItem {
		private TextView dateTV;
		private TextView goodsnameTV;
		private TextView titleTV;
		private TextView statusTV;

	}
}
