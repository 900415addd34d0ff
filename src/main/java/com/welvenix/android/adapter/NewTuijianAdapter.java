/*
 * Feeds a list or grid from a JSONArray of objects, one row per element, showing each object's
 * name, its price after a yen sign, and an image fetched by the app-wide image loader. Callers
 * fill the public data array and then ask the adapter to refresh, since getCount reads its length
 * on every call. Rows are recycled through a view holder kept in the view's tag. Each row's layout
 * also carries its JSON object as a tag, so code handling a tap can read the data back. A failed
 * or cancelled image load puts a fixed icon in place.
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

public class NewTuijianAdapter extends BaseAdapter{

	private Context context;
	public JSONArray data = new JSONArray();
	
	/**
	 * Holder for whichever row is being bound right now; it is reassigned on every getView call,
	 * so code that runs later must not rely on it.
	 */
	private ListItem listItem;
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON object; to get the data, read it from data or
		// from the layout's tag.
		return position;
	}

	public NewTuijianAdapter (Context context){
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the list supplies no layout params when the root is
			// built.
			convertView = LayoutInflater.from(context).inflate(R.layout.new_tuijian_list_adapter, null);
			listItem = new ListItem();
			listItem.layout = (LinearLayout) convertView.findViewById(R.id.goldbar_buy_item_layout);
			listItem.img = (ImageView) convertView.findViewById(R.id.buy_goldbar_list_item_img);
			listItem.name = (TextView) convertView.findViewById(R.id.buy_goldbar_list_item_name);
			listItem.progressBar = (ProgressBar) convertView.findViewById(R.id.buy_goldbar_list_item_gb);
			listItem.priceTV = (TextView) convertView.findViewById(R.id.buy_goldbar_list_price_tv);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		// optJSONObject gives null for an element that is not an object or an index past the end,
		// and the lines after it would then throw, so data must hold only objects.
		JSONObject obj = data.optJSONObject(position);
		listItem.layout.setTag(obj);
		listItem.name.setText(obj.optString("name", ""));
		// optString without a fallback gives an empty string for a missing price, so the row then
		// shows only the yen sign.
		listItem.priceTV.setText("￥" + obj.optString("price"));
		listItem.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// the row's own image view, since listItem is rebound while loading
		final ImageView img = listItem.img;
		// A missing img key passes an empty URI to the loader; what is shown then depends on the
		// shared display options.
		Welvenix.imageLoader.displayImage(obj.optString("img", ""), listItem.img, Welvenix.imageLoaderOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						img.setImageResource(R.drawable.withlist_icon);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						img.setImageResource(R.drawable.withlist_icon);
					}
				});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Cached in each inflated row's tag, so findViewById runs once per row view instead of on
	 * every bind.
	 */
	public static class ListItem {
		private LinearLayout layout;
		private ImageView img;
		private TextView name;
		private ProgressBar progressBar;
		private TextView priceTV;

	}

}
