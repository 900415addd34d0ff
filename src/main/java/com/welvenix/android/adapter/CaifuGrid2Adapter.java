package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvenix.android.R;
import com.welvenix.android.Welvenix;
import com.welvenix.android.bean.XianYingInfo;

import java.util.ArrayList;

/**
 * 财富页第二个 GridView：每项只有一张图，data 由调用方替换
 */
public class CaifuGrid2Adapter extends BaseAdapter {

	private Context context;
	public ArrayList<XianYingInfo> data = new ArrayList<XianYingInfo>();

	public CaifuGrid2Adapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.caifu_grid2_item, parent, false);
		}
		Welvenix.imageLoader.displayImage(data.get(position).getUrl(),
				(ImageView) convertView.findViewById(R.id.caifu_grid2_item_img), Welvenix.imageLoaderOptions);
		return convertView;
	}
}
