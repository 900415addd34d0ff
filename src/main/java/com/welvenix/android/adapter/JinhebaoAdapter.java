/*
 * Shows the entries of a JSONArray as square grid cells. Each cell has a room name and a cover
 * image fetched through the shared Welvenix image loader. Callers fill or replace the public data
 * array and then notify the widget, and getCount follows data.length(). Each cell's layout carries
 * its JSONObject as a tag, so code holding that layout can recover the entry. The cell side is
 * half the screen width, giving two cells across.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class JinhebaoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty array, so the grid shows nothing until the caller supplies entries.
	 */
	public JSONArray data;

	public JinhebaoAdapter(Context mContext) {
		context = mContext;
		data = new JSONArray();
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder for one cell's views, looked up once when the cell is inflated and then read back
	 * from the tag.
	 */
	public static class ListItem {
		private LinearLayout layout;
		private ImageView img;
		private TextView name;
		private ProgressBar progressBar;
		private TextView yizhiyaTV;
		private TextView keshiyongTV;
	}

	/**
	 * Shared across calls: it points to whichever holder getView bound last and is reassigned on
	 * every call.
	 */
	private ListItem listItem;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jinhebao_adapter, null);
			listItem = new ListItem();
			listItem.layout = (LinearLayout) convertView.findViewById(R.id.jinhebao_item_layout);
			listItem.img = (ImageView) convertView.findViewById(R.id.jinhebao_item_img);
			listItem.name = (TextView) convertView.findViewById(R.id.jinhebao_item_name);
			listItem.progressBar = (ProgressBar) convertView.findViewById(R.id.jinhebao_item_gb);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}

		// Display metrics are read again on every bind. widthPixels sets the cell size further
		// down.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.density;
		int densityDpi = metrics.densityDpi;

		// optJSONObject returns null for a missing or non-object entry, and the following lines
		// call methods on the result.
		JSONObject item = data.optJSONObject(position);

		listItem.layout.setTag(item);

		// A missing roomname gives an empty string instead of an exception, which also clears text
		// left over from a recycled cell.
		listItem.name.setText(item.optString("roomname", ""));

		listItem.img.setScaleType(ImageView.ScaleType.FIT_XY);
		// The loader places the fetched image into the recycled view itself, so all four listener
		// callbacks are left empty.
		Welvenix.imageLoader.displayImage(item.optString("roomcoverico", ""), listItem.img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		// square cell, half the screen width
		listItem.layout.setLayoutParams(new LinearLayout.LayoutParams(width / 2, width / 2));

		return convertView;
	}

}
