package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvenix.android.R;

/**
 * 首页横向列表：ids 与 imgs 按下标一一对应，每项显示 imgs 中的图片
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context context;
	private String[] ids;
	private int[] imgs;

	public HorizontalListViewAdapter(Context context, String[] ids, int[] imgs) {
		this.context = context;
		this.ids = ids;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.horizontal_list_item_img)).setImageResource(imgs[position]);
		return convertView;
	}
}
