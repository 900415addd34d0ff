/*
 * Shows one image per map in mList. Each map's "content" value holds a JSON string; getView parses
 * it, prefixes its "img" path with a fixed site base URL, and hands that address to the shared
 * image loader. A null list counts as empty in getCount and getItem.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawDetailsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference and set only by the constructor.
	 */
	private ArrayList<HashMap<String, Object>> mList;

	public WithdrawDetailsAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		mContext = context;
		mList = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a row.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters in this package, this returns the row's map rather than its
		// position, and null when there is no list.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without attaching to a parent; the list view attaches the returned row
			// itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.withdraw_details_item, null, false);
			holder.img = (ImageView) convertView.findViewById(R.id.withdraw_details_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> tempMap = mList.get(position);

		try {
			// toString lets content be a String or any object whose text is JSON; for example, an
			// img of "a/b.png" yields the base URL followed by "a/b.png".
			JSONObject jsonObject = new JSONObject(tempMap.get("content").toString());

			// A missing img key yields the base URL alone, because optString returns "".
			String imgUrl = "https://www.shop.example/"+jsonObject.optString("img");
			// The listener's callbacks do nothing, so placeholders and errors depend only on
			// imageLoaderOptions.
			Welvenix.imageLoader.displayImage(imgUrl, holder.img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});

		} catch (JSONException e) {
			// On a parse failure the image view is left untouched, so a recycled row still shows
			// whatever image it had before.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds only the image view; this row shows nothing else.
	 */
	private class ViewHolder {
		ImageView img;
	}

}
