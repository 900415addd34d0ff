/*
 * Lists WithdrawType options and styles the selected ones with a visible marker view, an accent
 * colour and larger text. The adapter itself is the click listener of every row layout. Each bind
 * writes the row's position into the layout tag, and onClick forwards that position to
 * withtypeMessageHandler as message 1. Selection is read from the WithdrawType objects, so
 * changing it and calling notifyDataSetChanged restyles the rows.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.WithdrawType;

import java.util.ArrayList;

public class WithDrawTypeAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	public ArrayList<WithdrawType> list;

	public WithDrawTypeAdapter(ArrayList<WithdrawType> list, Context context) {
		this.list = list;
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.test_item, null);
			item = new ListItem();
			item.layout = (RelativeLayout) convertView
					.findViewById(R.id.test_layout);
			// The listener is attached once, at inflation. Because the position is read from the
			// tag at click time, a recycled row still reports the record it currently shows.
			item.layout.setOnClickListener(this);
			item.name = (TextView) convertView.findViewById(R.id.test_tv);
			item.view = convertView.findViewById(R.id.test_view);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		item.name.setText(list.get(position).getName());
		// The tag must be updated on every bind, or a reused row would send the position it had
		// before.
		item.layout.setTag(position);
		// Selected rows show the marker with 17sp text, and the others hide it with 14sp text.
		// Both branches set all three properties, so reuse never carries the old style over.
		if (list.get(position).isSelected()) {
			item.view.setVisibility(View.VISIBLE);
			item.name.setTextColor(Color.parseColor("#d65645"));
			item.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		} else {
			item.view.setVisibility(View.GONE);
			item.name.setTextColor(Color.parseColor("#333333"));
			item.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		return convertView;
	}

	public static class ListItem {
		RelativeLayout layout;
		TextView name;
		View view;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.test_layout) {
			// obtainMessage takes a Message from the pool, with what 1 and obj set to the boxed
			// Integer position taken from the tag.
			Message message = Welvenix.withtypeMessageHandler.obtainMessage(1, v.getTag());
			Welvenix.withtypeMessageHandler.sendMessage(message);
		}
	}
}
