package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvenix.android.R;
import com.welvenix.android.Welvenix;

/**
 * 财富页第二个 GridView：每项只有一张图，data 由调用方替换
 */
public class CaifuGrid2Adapter extends CaifuGridAdapter {

	public CaifuGrid2Adapter(Context context) {
		super(context);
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
