package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Welvenix;
import com.welvenix.android.bean.XianYingInfo;

import java.util.ArrayList;

/**
 * 财富页第一个 GridView：每项一张图和名称，data 由调用方替换
 */
public class CaifuGridAdapter extends BaseAdapter {

	protected Context context;
	public ArrayList<XianYingInfo> data = new ArrayList<XianYingInfo>();

	public CaifuGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.caifu_grid_item, parent, false);
		}
		XianYingInfo info = data.get(position);
		((TextView) convertView.findViewById(R.id.caifu_grid_item_name)).setText(info.getName());
		Welvenix.imageLoader.displayImage(info.getUrl(),
				(ImageView) convertView.findViewById(R.id.caifu_grid_item_img), Welvenix.imageLoaderOptions);
		return convertView;
	}
}
