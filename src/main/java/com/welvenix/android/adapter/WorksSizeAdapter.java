/*
 * Shows a list of size strings, one per row in the invoice spinner item layout, and lets callers
 * replace or append sizes. The adapter edits the list it was given in place and calls
 * notifyDataSetChanged after each change, so the list redraws from the new contents.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorksSizeAdapter extends BaseAdapter {

	Context context;
	/**
	 * This is the caller's list itself; refresh and add change it in place, so the caller sees
	 * those edits too.
	 */
	ArrayList<String> list_size ;
	ArrayList<String> list_id ;
	LayoutInflater inflater;
	public WorksSizeAdapter(Context context, ArrayList<String> sizes, ArrayList<String> ids) {
		this.context = context;
		this.list_size = sizes;
		this.list_id=ids;
		inflater = LayoutInflater.from(context);
	}

    /**
     * Maps the position at which each row view was first inflated to that view. Entries are added
     * only on inflation, and recycled views are not recorded again.
     */
    private HashMap<Integer,View> viewMap = new HashMap<Integer,View>();
	// 获取当前数据条数
	@Override
	public int getCount() {
		return list_size.size();
	}

	@Override
	public Object getItem(int position) {
		return list_size.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		RelativeLayout layout;
		TextView textView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = null;
		if (convertView == null) {
			v = inflater.inflate(R.layout.list_invoice_spinner_item, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) v.findViewById(R.id.invoice_info_spinner_down_layout);
			holder.textView = (TextView) v.findViewById(R.id.invoice_info_spinner_down_text);
			v.setTag(holder);
			viewMap.put(position, v);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// The background is reset on every bind, so each row gets the same drawable whatever a
		// recycled view last showed.
		holder.layout.setBackgroundResource(R.drawable.invoice_text_bg);
		holder.textView.setText(list_size.get(position));
		return v;
	}

	/**
	 * 更新
	 * @param list
	 */
	public void refresh(List<String> list) {
		// Passing the adapter's own list empties it, because clear runs before addAll copies from
		// the same object.
		list_size.clear();
		list_size.addAll(list);
		this.notifyDataSetChanged();

	}
	/**
	 * 添加
	 * @param str
	 */
	public void add(String str) {
		// Appends to the end, so the new size becomes the last row.
		list_size.add(str);
		this.notifyDataSetChanged();
	}

	public void add(ArrayList<String> list) {
		list_size.addAll(list);
		this.notifyDataSetChanged();
	}

}
