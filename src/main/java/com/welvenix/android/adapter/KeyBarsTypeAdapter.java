/*
 * Lists KeyBars choices as rows. Each row has a name, an image fetched by the shared image loader,
 * and an outline drawable chosen by the item's status. The list is held by reference, and a null
 * list is treated as empty by getCount and getItem. Each row's layout carries the item's content
 * string as its tag, so a handler on that layout can read it.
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
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.KeyBars;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class KeyBarsTypeAdapter extends BaseAdapter {
	private ArrayList<KeyBars> mList;
	private Context mContext;
	/**
	 * Shared across calls: it holds the holder getView bound last and is reassigned on every call.
	 */
	private ViewHolder holder = null;

	public KeyBarsTypeAdapter(ArrayList<KeyBars> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the widget never calls getView in that case.
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) {
			return null;
		}
		// Unlike the position-returning adapters, this returns the KeyBars item itself.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.key_gold_type_list_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) view.findViewById(R.id.key_gold_type_list_item_layout);
			holder.name = (TextView) view.findViewById(R.id.key_gold_type_list_item_name);
			holder.img = (ImageView) view.findViewById(R.id.key_gold_type_list_item_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Status "1" gets the yellow outline and "0" the gray one. Any other status sets no
		// background, so a recycled row keeps the outline of the item it last showed. getStatus
		// must not return null, since equals is called on it.
		if (mList.get(position).getStatus().equals("1")) {
			holder.layout.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
		} else if (mList.get(position).getStatus().equals("0")) {
			holder.layout.setBackgroundResource(R.drawable.circle_gray_empty_bg);
		}

		// Puts the item's content on the clickable layout, overwriting the content of any earlier
		// item shown in this row.
		holder.layout.setTag(mList.get(position).getContent());
		holder.name.setText(mList.get(position).getName());
		String imgUrl = mList.get(position).getImgUrl();
		// CENTER_CROP fills the view and crops whatever overflows, whatever the image's
		// proportions.
		holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Welvenix.imageLoader.displayImage(imgUrl, holder.img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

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

		return view;
	}

	private class ViewHolder {
		private LinearLayout layout;
		private ImageView img;
		private TextView name;
	}

}
