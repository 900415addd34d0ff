/*
 * Binds a JSON array to list rows using the same two-section row layout as the other gold adapter,
 * but each element's own "type" key picks the section for that row. Elements of type "1" fill the
 * four-message section plus a fifth value, and a badge image whose visibility depends on the
 * title. Other elements fill the two-message section and pass an "img" URL to the application-wide
 * image loader for the left image. A per-row holder kept in the view's tag caches the found views,
 * so recycled rows skip the lookups.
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

public class YiGoldShowAdapterNew extends BaseAdapter {
	private Context context;
	private String type = "";
	private JSONArray datas = new JSONArray();

	public YiGoldShowAdapterNew(Context context, String type,
			JSONArray datas) {
		this.context = context;
		this.type = type;
		this.datas = datas;
	}

	private static class ListItem {
		TextView title;
		TextView mess1;
		TextView mess2;
		TextView mess3;
		TextView mess4;
		RelativeLayout itemRL1;
		ImageView xinshouIV;
		
		
		TextView title22;
		TextView mess11;
		TextView mess22;
		RelativeLayout itemRL2;
		ImageView leftIV;
		TextView mess6;
	}

	@Override
	public int getCount() {
		return datas.length();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position, not the JSON object.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yi_gold_show_list_itemnew, null);
			item = new ListItem();
			item.title = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_title);
			item.mess1 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess1);
			item.mess2 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess2);
			item.mess3 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess3);
			item.mess4 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess4);
			item.mess6 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess6);
			
			item.title22 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_title22);
			item.mess11 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess11);
			item.mess22 = (TextView) convertView
					.findViewById(R.id.yi_gold_show_list_item_mess22);
			item.itemRL1=(RelativeLayout)convertView.findViewById(R.id.yi_gold_show_list_itemnew_rl1);
			item.itemRL2=(RelativeLayout)convertView.findViewById(R.id.yi_gold_show_list_itemnew_rl2);
            item.xinshouIV=(ImageView)convertView.findViewById(R.id.yi_gold_shou_list_item_xinshouzhuanxiang);
            item.leftIV=(ImageView)convertView.findViewById(R.id.yi_gold_show_list_item_iv1);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}

		// An element that is not a JSON object yields null here and fails on the next call;
		// missing keys yield empty strings.
		JSONObject json = datas.optJSONObject(position);
		// The choice is per element rather than from the constructor's type. An absent "type" key
		// reads as "", which falls to the two-message branch.
		if (json.optString("type").equals("1")) {

			item.title.setText(json.optString("title"));
			item.itemRL2.setVisibility(View.GONE);
			item.itemRL1.setVisibility(View.VISIBLE);
			item.mess1.setText(json.optString("mess1"));
			item.mess2.setText(json.optString("mess2"));
			item.mess3.setText(json.optString("mess3"));
			item.mess4.setText(json.optString("mess4"));
			// The sixth holder field shows the value stored under the "mess5" key.
			item.mess6.setText(json.optString("mess5"));
			// Titles containing this literal hide the badge, and all others show it. The
			// visibility is set both ways because recycled rows keep the last state.
			if(json.optString("title").contains("灵活")){

				item.xinshouIV.setVisibility(View.GONE);
			} else {
				item.xinshouIV.setVisibility(View.VISIBLE);
			}
		} else {
			
			// Visibility is set for both sections on every bind because the recycled view may
			// still show the other one.
			item.itemRL1.setVisibility(View.GONE);
			item.itemRL2.setVisibility(View.VISIBLE);
			item.title22.setText( json.optString("title"));
			item.mess11.setText(json.optString("mess1"));
			item.mess22.setText(json.optString("mess2"));

			// The loader and its options are static members shared through the application class.
			// All four listener callbacks take no action, so the image in the row is left entirely
			// to the loader. An empty "img" value is passed on unchanged.
			Welvenix.imageLoader.displayImage(json.optString("img"),
					item.leftIV,Welvenix.imageLoaderOptionsHezuo,new  ImageLoadingListener(){

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}});
		}

		
		return convertView;
	}

}
