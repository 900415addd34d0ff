/*
 * Lists entries of a JSONArray, each with an avatar, a name, a weight with the 克 suffix, and a
 * date formatted by Utils.formatDate as "M月d日". A non-empty img path is appended to a fixed base
 * address and loaded with the avatar options, and the loaded bitmap is swapped for a
 * rounded-corner copy. Entries with no path cancel any pending load and show the placeholder. The
 * array starts empty and is filled by the caller.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckGoldDetailAdapter extends BaseAdapter {

	private Context context;
	public JSONArray data;

	public LuckGoldDetailAdapter(Context mContext) {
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

	public static class ListItem {
		public ImageView avatar;
		public TextView catcher;
		public TextView weight;
		public TextView date;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItem listItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.luck_gold_detail_listview_item, null);
			listItem = new ListItem();
			listItem.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			listItem.catcher = (TextView) convertView.findViewById(R.id.luck_gold_detail_listitem_catcher_text);
			listItem.weight = (TextView) convertView.findViewById(R.id.luck_gold_detail_listitem_weight_text);
			listItem.date = (TextView) convertView.findViewById(R.id.luck_gold_detail_listitem_date_text);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}

		// optJSONObject returns null for a missing or non-object entry, and the following lines
		// call methods on the result.
		JSONObject datum = data.optJSONObject(position);

		// A missing or empty img key takes the else branch and shows the placeholder.
		if (!TextUtils.isEmpty(datum.optString("img", ""))) {
			String url = "https://www.shop.example/" + datum.optString("img", "");
			// The placeholder is shown first, so a recycled row does not show the previous entry's
			// avatar while the new one loads.
			listItem.avatar.setImageResource(R.drawable.avatar_null);
			Welvenix.imageLoader.displayImage(url, listItem.avatar, Welvenix.avatarLoaderOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ImageView imgView = (ImageView) view;
					// Replaces the loaded bitmap with the rounded-corner copy built by
					// Utils.getRoundedCornerBitmap.
					imgView.setImageBitmap(Utils.getRoundedCornerBitmap(loadedImage, 30));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		} else {
			// Cancels any load still pending for this view, so an earlier request made for the
			// recycled row cannot overwrite the placeholder.
			Welvenix.imageLoader.cancelDisplayTask(listItem.avatar);
			listItem.avatar.setImageResource(R.drawable.avatar_null);
		}

		listItem.catcher.setText(datum.optString("tnamex", ""));
		// A missing weight defaults to "0", which shows as "0克".
		listItem.weight.setText(datum.optString("weight_item", "0") + "克");
		// The raw timeline string goes to Utils.formatDate, and a missing key passes an empty
		// string.
		listItem.date.setText(Utils.formatDate(datum.optString("timeline", ""), "M月d日"));

		return convertView;
	}
}
