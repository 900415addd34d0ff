/*
 * Binds a list of GoldRecommend beans to grid cells, each showing either a placeholder layout or
 * an image loaded by the app-wide image loader. The list passed to the constructor is kept by
 * reference, so changes the caller makes to it appear after a refresh. A bean whose id is the text
 * "-1" shows the placeholder and hides the image. Any other bean hides the placeholder and loads
 * its img URL. Cells are recycled through a holder in the view tag, and each cell's layout carries
 * its bean as a tag.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.GoldRecommend;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class OneFragmentGridViewAdapter extends BaseAdapter {

	private ListItem listItem;

	private Context context;
	/**
	 * The constructor replaces this with its argument; if that argument is null, getCount throws.
	 */
	public ArrayList<GoldRecommend> lists = new ArrayList<GoldRecommend>();

	public OneFragmentGridViewAdapter(Context context,
			ArrayList<GoldRecommend> goldRecommends) {
		this.context = context;
		this.lists = goldRecommends;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ListItem {
		private LinearLayout layout;
		private ImageView img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.one_fragment_gridview_item, null);
			listItem = new ListItem();
			listItem.layout = (LinearLayout) convertView
					.findViewById(R.id.one_gridview_item_default);
			listItem.img = (ImageView) convertView
					.findViewById(R.id.one_gridview_item_img);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		GoldRecommend recommend = lists.get(position);
		listItem.layout.setTag(recommend);

		// The id is compared as text, so only the exact string "-1" picks placeholder mode; a null
		// id throws here.
		if (recommend.getId().equals("-1")) {
			listItem.layout.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the image's space, so a cell keeps the same size in
			// both modes.
			listItem.img.setVisibility(View.INVISIBLE);
		} else {
			listItem.layout.setVisibility(View.INVISIBLE);
			listItem.img.setVisibility(View.VISIBLE);
			// CENTER_CROP fills the whole cell and trims whatever part of the picture overflows
			// it.
			listItem.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Welvenix.imageLoader.displayImage(recommend.getImg(),
					listItem.img, Welvenix.imageLoaderOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
					});
		}
		return convertView;
	}
}
