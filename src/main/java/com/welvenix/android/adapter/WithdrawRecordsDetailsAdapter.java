/*
 * Shows the goods of one order as rows with an image, a name and a quantity, reading each row
 * straight from the public designerOrderDetailsData array. Rows are inflated once and their
 * widgets cached in a ListItem tag. Every bind re-reads the JSON object at the row's position and
 * starts an image load for it.
 */
package com.welvenix.android.adapter;

import android.app.Activity;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawRecordsDetailsAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Starts empty, so the list shows no rows until a caller puts data here; getCount reads its
	 * length on every call.
	 */
	public JSONArray designerOrderDetailsData= new JSONArray();

	public WithdrawRecordsDetailsAdapter(Activity mcontext) {
		context = mcontext;

	}

	@Override
	public int getCount() {
		return designerOrderDetailsData.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the JSON object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		ListItem li;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_designer_order_details_item, null);
			li = new ListItem();
			li.goods_img = (ImageView) convertView
					.findViewById(R.id.designer_order_details_goods_img);
			li.goods_name = (TextView) convertView
					.findViewById(R.id.designer_order_details_goods_name);
			li.goods_numbers = (TextView) convertView
					.findViewById(R.id.designer_order_details_goods_nums);

			convertView.setTag(li);
		} else {
			li = (ListItem) convertView.getTag();
		}

		JSONObject obj = designerOrderDetailsData.optJSONObject(position);
		// Missing name or num fields show as empty text; num follows the quantity label, so a num
		// of 2 gives 数量:2.
		li.goods_name.setText(obj.optString("name", ""));
		li.goods_numbers.setText("数量:"+obj.optString("num", ""));
		// The image address is the fixed site prefix plus the img field, or the prefix alone when
		// img is absent.
		final String purl = "https://www.shop.example/"
				+obj.optString("img", "");
		// Set on every bind, so crop scaling applies whatever the layout declares.
		li.goods_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Welvenix.imageLoader.displayImage(purl, li.goods_img,
				Welvenix.imageLoaderOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View imageView,
												  Bitmap loadedImage) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View imageView) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View imageView,
												FailReason failReason) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View imageView) {
					}
				});
		return convertView;
	}

	public static class ListItem {

		public ImageView goods_img;

		public TextView goods_name;

		public TextView goods_numbers;
	}
}
