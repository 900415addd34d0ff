/*
 * Shows a fixed nine-cell grid. Each cell's look comes from a state code in data and an image
 * variant in data2, both indexed by position. Code 1 is marked 可点 and gets an animated image. Code
 * 2 is 不可点. Code 3 is 已挖 with a variant image. Code 0 is 不可点 with a variant image and an overlay
 * view shown. Every bind hides the overlay first, so it is visible only on code-0 cells.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvenix.android.R;

public class KuangAdapter extends BaseAdapter {

	private Context context;
	/**
	 * One state code per cell. The array is public so callers can change cell states and then
	 * redraw. It needs at least nine entries, because getCount returns 9 and getView indexes it by
	 * position.
	 */
	public int[] data = { 1, 2, 1, 2, 2, 2, 1, 2, 1 };
	/**
	 * Image variant per cell, read only for codes 3 and 0. The values 3, 4 and 5 select kuang3,
	 * kuang4 and kuang5.
	 */
	private int[] data2 = { 3, 4, 3, 5, 4, 3, 4, 3, 5 };

	public KuangAdapter(Context mContext) {
		context = mContext;
	}

	@Override
	public int getCount() {
		// Always nine cells, whatever the lengths of data and data2.
		return 9;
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
		private LinearLayout layout;
		private ImageView img;
		private TextView name;
		private ProgressBar progressBar;
		private View weiwachuView;
	}

	/**
	 * Shared across calls: it holds the holder getView bound last.
	 */
	private ListItem listItem;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kuang_adapter, null);
			listItem = new ListItem();
			listItem.layout = (LinearLayout) convertView.findViewById(R.id.kuang_item_layout);
			listItem.img = (ImageView) convertView.findViewById(R.id.kuang_item_img);
			listItem.name = (TextView) convertView.findViewById(R.id.kuang_item_name);
			listItem.progressBar = (ProgressBar) convertView.findViewById(R.id.kuang_item_gb);
		listItem.weiwachuView = (View) convertView.findViewById(R.id.kuang_item_weiwachu);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}

		// Hidden before the branch so a recycled cell does not keep the overlay of a code-0 cell
		// shown earlier.
		listItem.weiwachuView.setVisibility(View.GONE);
		if (data[position] == 1) {
			listItem.name.setText("可点");
			listItem.img.setImageResource(R.drawable.kuang1);
			// executeJian replaces the kuang1 image just set with the animation drawable and
			// starts it.
			executeJian(listItem.img, true);
		} else if (data[position] == 2) {
			listItem.name.setText("不可点");
			listItem.img.setImageResource(R.drawable.kuang2);
		} else if (data[position] == 3) {
			// A variant outside 3–5 sets no image, so the cell keeps whatever image it last
			// showed.
			if (data2[position] == 3) {
				listItem.img.setImageResource(R.drawable.kuang3);
			} else if (data2[position] == 4) {
				listItem.img.setImageResource(R.drawable.kuang4);
			} else if (data2[position] == 5) {
				listItem.img.setImageResource(R.drawable.kuang5);
			}

			listItem.name.setText("已挖");
		} else if (data[position] == 0) {
			listItem.name.setText("不可点");
			if (data2[position] == 3) {
				listItem.img.setImageResource(R.drawable.kuang3);
			} else if (data2[position] == 4) {
				listItem.img.setImageResource(R.drawable.kuang4);
			} else if (data2[position] == 5) {
				listItem.img.setImageResource(R.drawable.kuang5);
			}

			listItem.weiwachuView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	// Shows and starts the frame animation on the image, or stops and hides it
	private void executeJian(ImageView imgView, boolean flag) {
		imgView.setImageResource(R.drawable.progress_bar_jian);
		// The cast holds only while progress_bar_jian is a frame animation. Any other drawable
		// type throws ClassCastException here.
		AnimationDrawable myAnim = (AnimationDrawable) imgView.getDrawable();
		if (flag) {
			imgView.setVisibility(View.VISIBLE);
			myAnim.start();
		} else {

			myAnim.stop();
			imgView.setVisibility(View.GONE);
		}

	}
}
