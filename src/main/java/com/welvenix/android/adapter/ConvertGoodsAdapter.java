/*
 * Shows goods that can be exchanged for gold beans, from a JSON array of objects with "name",
 * "need_bean" and "img". Each bind writes the name and the bean price. It then hands the image URL
 * to the shared Welvenix.imageLoader with the shared options. The row layout carries its JSON
 * object as tag, so code holding that view can read the item.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金豆换购adapter
 */
public class ConvertGoodsAdapter extends BaseAdapter {

	/**
	 * Holds one row's views and is stored as the row's tag, so each view is looked up only once
	 * per inflated row.
	 */
	public static class ListItem{
		private RelativeLayout layout;
		private ImageView img;	//产品图片
		private TextView name;  //产品名称
		private TextView nums;		//金豆价格
		private TextView convert;	//兑换
	}
	/**
	 * Starts empty, so getCount returns 0 until the caller assigns an array.
	 */
	public JSONArray data = new JSONArray();

	public ConvertGoodsAdapter(Context context){
		this.context = context;
	}
	public Context context;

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
		ListItem listItem;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_beans_list_item, null);
			listItem = new ListItem();
			listItem.layout = (RelativeLayout)convertView.findViewById(R.id.my_beans_list_item_layout);
			listItem.img = (ImageView)convertView.findViewById(R.id.my_beans_list_item_img);
			listItem.name = (TextView) convertView.findViewById(R.id.my_beans_list_item_name);
			listItem.nums =(TextView) convertView.findViewById(R.id.my_beans_list_item_beans_num);
			listItem.convert = (TextView) convertView.findViewById(R.id.my_beans_list_item_convert);
			convertView.setTag(listItem);
		}else{
			listItem = (ListItem) convertView.getTag();
		}

		JSONObject jsonObject = data.optJSONObject(position);
		// Refreshed on each bind, so a recycled row carries the item it now shows.
		listItem.layout.setTag(jsonObject);
		listItem.name.setText(jsonObject.optString("name"));
		// For example, need_bean "500" shows as "所需金豆：500颗".
		listItem.nums.setText("所需金豆："+jsonObject.optString("need_bean")+"颗");
		// The listener passed with this URL has four empty callbacks, so nothing extra happens
		// when a load starts, fails, completes or is cancelled.
		String img = jsonObject.optString("img");
		//图片加载
		Welvenix.imageLoader.displayImage(img, listItem.img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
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
		return convertView;
	}

}
