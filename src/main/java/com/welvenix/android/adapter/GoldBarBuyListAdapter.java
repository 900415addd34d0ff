/*
 * Shows purchasable gold bars held in a JSONArray, each row giving a name, a price with a yuan
 * sign, and an image loaded from the item's own img URL. Rows are recycled through a ListItem
 * holder set as the view's tag, and the whole JSONObject is stored as the layout's tag. When the
 * image load fails or is cancelled, a fixed list icon replaces it.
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

public class GoldBarBuyListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * A shared holder that each getView call reassigns to the row being bound.
	 */
	private ListItem listItem;
	/**
	 * getCount and getView read this array directly; it starts empty, so there are no rows until
	 * it holds items.
	 */
	public JSONArray data = new JSONArray();
	
	public GoldBarBuyListAdapter(Context context) {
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
					inflate(R.layout.buy_goldbar_list_adapter, null);
			listItem = new ListItem();
			listItem.layout = (LinearLayout)convertView.findViewById(R.id.goldbar_buy_item_layout);
			listItem.img = (ImageView)convertView.findViewById(R.id.buy_goldbar_list_item_img);
			listItem.name = (TextView)convertView.findViewById(R.id.buy_goldbar_list_item_name);
			listItem.progressBar = (ProgressBar)convertView.findViewById(R.id.buy_goldbar_list_item_gb);
			listItem.priceTV = (TextView)convertView.findViewById(R.id.buy_goldbar_list_price_tv);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		JSONObject json = data.optJSONObject(position);
		// The full JSONObject is stored as the layout's tag, so it can be read back from the view
		// later.
		listItem.layout.setTag(json);
		listItem.name.setText(json.optString("name",""));
		// optString without a default gives an empty string when price is absent, so the row then
		// shows only "￥".
		listItem.priceTV.setText("￥"+json.optString("price"));
		listItem.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A final local so the anonymous listener can set the fallback drawable on this row's
		// image view.
		final ImageView img = listItem.img;
		// The img value is used as a complete URL with no host prefix; a missing img gives an
		// empty URI.
		Welvenix.imageLoader.displayImage(json.optString("img", ""), listItem.img, Welvenix.imageLoaderOptions,
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
		private TextView priceTV;
	}

}
