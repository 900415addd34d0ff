/*
 * Binds each JSON object in data to a grid cell and asks the shared image loader for that object's
 * image. The whole object becomes the cell layout's tag, so a reader of the tag gets every field
 * without an index. The loading listener puts a fixed placeholder drawable in the view when
 * loading starts, fails or is cancelled, and leaves the loaded bitmap in place when it completes.
 * Cells are inflated once and reused through the ListItem holder kept in the view tag.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid items from the public data JSONArray, each with a name and an image loaded through
 * Welvenix.imageLoader.
 */
public class WithTypeAdapter extends BaseAdapter {
	private Context context;
	public JSONArray data = new JSONArray();
	/**
	 * Held on the adapter rather than as a local variable; each getView call overwrites it, so
	 * after a bind it points at the holder of the last cell bound.
	 */
	private ListItem listItem;

	public WithTypeAdapter(Context context) {
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.withtype_grid_item_layout, null);
			listItem = new ListItem();
			listItem.layout = (LinearLayout) convertView
					.findViewById(R.id.two_gridview_item_layout);
			listItem.img = (ImageView) convertView
					.findViewById(R.id.two_gridview_item_img);
			listItem.name = (TextView) convertView
					.findViewById(R.id.two_gridview_item_name);
			listItem.progressBar = (ProgressBar) convertView
					.findViewById(R.id.two_gridview_item_gb);
			convertView.setTag(listItem);

		} else {
			listItem = (ListItem) convertView.getTag();
		}
		JSONObject jb = data.optJSONObject(position);
		// The tag holds the JSONObject itself, so a click handler can read any field straight from
		// the view.
		listItem.layout.setTag(jb);
		// A missing name gives an empty text rather than the string "null".
		listItem.name.setText(jb.optString("name", ""));
		// The loading callbacks may run after later binds have moved the listItem field to another
		// cell. Capturing this final local makes them write into the ImageView of this bind.
		final ImageView img = listItem.img;
		Welvenix.imageLoader.displayImage(jb.optString("img", ""),
				listItem.img, Welvenix.imageLoaderOptionsBannner,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The placeholder is shown at once, so a recycled cell does not keep its
						// previous image while the new one loads.
						img.setImageResource(R.drawable.withlist_icon);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						img.setImageResource(R.drawable.withlist_icon);

					}

					// Nothing is done here, which keeps the bitmap the loader displays in the
					// view.
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						img.setImageResource(R.drawable.withlist_icon);
					}
				});

		return convertView;
	}

	public static class ListItem {

		private ImageView img;
		private TextView name;
		private ProgressBar progressBar;
		private LinearLayout layout;

	}
}
