/*
 * Binds a JSONArray of activity entries to list rows, each showing an image and the entry's "type"
 * text. getCount follows datas.length(), so whatever the caller puts in the public datas field
 * decides the rows. Each image comes from a fixed host plus the entry's "img" path, loaded through
 * the shared Welvenix image loader. The image view's tag then holds a value chosen by type (an id,
 * a url or a gid), for code that reads the tag when the image is used.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitiesPagesAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each element is read with optJSONObject and then used without a null check, so every element
	 * must be a JSONObject.
	 */
	public JSONArray datas = new JSONArray();
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

	private static class ListItem {
		ImageView img;
		TextView type;
	}

	public ActivitiesPagesAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON element, so callers must index datas
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItem list_item;
		if (viewMap.containsKey(position) && viewMap.get(position) != null) {
			list_item = (ListItem) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activities_item_layout, null);

			list_item = new ListItem();
			list_item.img = (ImageView) convertView
					.findViewById(R.id.activities_item_img);
			list_item.type = (TextView) convertView
					.findViewById(R.id.activities_item_type);

			convertView.setTag(list_item);
		}
		JSONObject obj = datas.optJSONObject(position);
		// A missing "img" key gives just the host root; for example, {"img":"a/b.png"} yields the
		// host followed by a/b.png.
		String uri = "https://www.shop.example/" + obj.optString("img", "");

		// CENTER_INSIDE scales the image down to fit the view without cropping and never scales it
		// up.
		list_item.img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Every listener callback is empty, so load failures are not reported; the view shows
		// whatever the shared options supply.
		Welvenix.imageLoader.displayImage(uri, list_item.img,
				Welvenix.imageLoaderOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		// The type is compared as a string, and values other than "1", "5" and "6" leave the image
		// tag untouched.
		String type = obj.optString("type");
		list_item.type.setText(obj.optString("type"));
		if(type.equals("1")) {
			// Type "1" keeps the entry's "id" in the image tag.
			list_item.img.setTag(obj.optString("id"));
			
		} else if (type.equals("5")) {//如果类型是5，表示调到指定网页
			if (obj.optString("url") != null || !obj.optString("url").equals("")) {
				list_item.img.setTag(obj.optString("url"));
			}
		} else if(type.equals("6")) {
			// Type "6" keeps the entry's "gid" in the image tag.
			list_item.img.setTag(obj.optString("gid"));
			
		}
		return convertView;
	}
}
