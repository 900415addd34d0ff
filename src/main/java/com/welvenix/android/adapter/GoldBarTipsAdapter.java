/*
 * Shows gold bar categories from a JSONArray, each row with a category name and an image loaded
 * from the item's own img URL. Rows are recycled through a ListItem holder, and the row's
 * JSONObject is stored as the layout's tag. If the image load fails or is cancelled, a fixed list
 * icon is shown instead.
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

public class GoldBarTipsAdapter extends BaseAdapter{

	private Context context;
	/**
	 * A shared holder that each getView call reassigns to the row being bound.
	 */
	private ListItem listItem;
	/**
	 * getCount and getView read this array directly; it starts empty, so no rows appear until it
	 * holds items.
	 */
	public JSONArray data = new JSONArray();
	
	public GoldBarTipsAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).
					inflate(R.layout.goldbar_tips_adapter, null);
			listItem = new ListItem();
			listItem.layout = (LinearLayout)convertView.findViewById(R.id.goldbar_tips_item_layout);
			listItem.img = (ImageView)convertView.findViewById(R.id.goldbar_tips_item_img);
			listItem.name = (TextView)convertView.findViewById(R.id.goldbar_tips_item_name);
			listItem.progressBar = (ProgressBar)convertView.findViewById(R.id.goldbar_tips_item_gb);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		JSONObject json = data.optJSONObject(position);
		// The whole JSONObject is kept as the layout's tag, so it can be read back from the view.
		listItem.layout.setTag(json);
		// The row label comes from "cate_name", and an absent key shows an empty name.
		listItem.name.setText(json.optString("cate_name",""));
		listItem.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A final local so the listener can set the fallback drawable on this row's image view.
		final ImageView img = listItem.img;
		// The img value is used as a complete URL with no host prefix; an absent key gives an
		// empty URI.
		Welvenix.imageLoader.displayImage(json.optString("img", ""), listItem.img, Welvenix.imageLoaderOptions,
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// On failure and on cancel alike, the fixed list icon replaces the image.
						img.setImageResource(R.drawable.withlist_icon);
					}
					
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
	
	public static class ListItem{
		private ImageView img;
		private TextView name;
		private ProgressBar progressBar;
		private LinearLayout layout;
	}

}
