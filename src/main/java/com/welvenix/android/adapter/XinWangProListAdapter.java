/*
 * Lists product info beans, one row per XinwangProInfo, showing name, benefit text, label, rate
 * and period. Rows are inflated once and their six text views cached in a ListItem tag. Every bind
 * writes all six fields from the bean at that position.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.XinwangProInfo;

import java.util.ArrayList;

public class XinWangProListAdapter extends BaseAdapter {
	private ArrayList<XinwangProInfo> mList = null;
	private Context mContext;
	private ListItem listItem = null;

	public XinWangProListAdapter(ArrayList<XinwangProInfo> list, Context c) {
		this.mList = list;
		this.mContext = c;
	}

	/**
	 * Leaves the list and context null; getCount then reports zero, so no row is inflated with the
	 * null context.
	 */
	public XinWangProListAdapter() {
		super();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (mList == null)
			return 0;
		else
			return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null)
			return null;
		else
			return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_xinwang_pro, null);
			listItem = new ListItem();
			listItem.name = (TextView) convertView
					.findViewById(R.id.list_xinwang_pro_name);
			listItem.howbenefits = (TextView) convertView
					.findViewById(R.id.list_xinwang_pro_howbenefits);
			listItem.label = (TextView) convertView
					.findViewById(R.id.list_xinwang_pro_label);
			listItem.interestrate = (TextView) convertView
					.findViewById(R.id.list_xinwang_pro_interestrate);
			listItem.howday = (TextView) convertView
					.findViewById(R.id.list_xinwang_pro_howday);
			listItem.info = (TextView) convertView
					.findViewById(R.id.list_xinwang_pro_info);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		XinwangProInfo pro = mList.get(position);
		listItem.name.setText(pro.getName());
		listItem.howbenefits.setText(pro.getHowbenefits());
		listItem.label.setText(pro.getLabel());
		// The rate gets a percent sign and the period a day suffix, so an interestrate of 5.2 and
		// a howday of 30 show as 5.2% and 30天.
		listItem.interestrate.setText(pro.getInterestrate()+"%");
		listItem.howday.setText(pro.getHowday()+"天");
		listItem.info.setText(pro.getInfo());
		return convertView;
	}

	public static class ListItem {
		/**
		 * The private fields are still reachable from getView because ListItem is nested in this
		 * class.
		 */
		private TextView name, howbenefits, label, interestrate, howday, info;
	}

}
