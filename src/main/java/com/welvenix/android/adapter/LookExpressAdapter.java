/*
 * Lists ExpressInfo entries as a timeline. The entry at position 0 gets a red dot and every later
 * entry a gray one. Each row shows the entry's area in brackets before its text, with its date
 * below. The list is held by reference and read directly, so it must not be null when getCount
 * runs.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.ExpressInfo;

import java.util.ArrayList;

public class LookExpressAdapter extends BaseAdapter {
	public ArrayList<ExpressInfo> list;
	private Context context;

	public LookExpressAdapter(ArrayList<ExpressInfo> mList, Context mContext) {
		this.list = mList;
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ListItem {
		ImageView img;
		/**
		 * This is the row's text view. It is distinct from the adapter's Context field of the same
		 * name.
		 */
		TextView context;
		TextView date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.look_express_list_item, null);
			listItem = new ListItem();
			listItem.img = (ImageView) convertView.findViewById(R.id.look_express_item_img);
			listItem.context = (TextView) convertView.findViewById(R.id.look_express_item_context);
			listItem.date = (TextView) convertView.findViewById(R.id.look_express_item_date);

			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}

		// Both branches set the dot, so a recycled row never carries the red dot to a position
		// after 0.
		if (position == 0) {
			listItem.img.setImageResource(R.drawable.red_round);
		} else {
			listItem.img.setImageResource(R.drawable.gray_round);
		}

		// For example, area "A" and text "B" give "【A】 B".
		listItem.context.setText("【" + list.get(position).getArea() + "】 " + list.get(position).getContext());
		listItem.date.setText(list.get(position).getDate());

		return convertView;
	}
}
