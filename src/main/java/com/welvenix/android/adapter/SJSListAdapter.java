/*
 * Builds a list of sections from a JSON array, each section with a header image and a grid of
 * goods. For each section, getView turns its goods array into KeyBars objects and gives them to a
 * new inner grid adapter. It then sizes the grid to its content through Utils and loads the header
 * image through the shared image loader. Tapping a grid cell parses that item's KeyBars status as
 * an integer and sends it to the handler as the what of an empty message. The inner adapter draws
 * each cell's background, name, weight and image from its KeyBars.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.KeyBars;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SJSListAdapter extends BaseAdapter{
	private Context context;
	private Handler gvHandler;
	/**
	 * Both this list and sjsProAdapter are replaced on every bind of a section that has goods, so
	 * they only describe the section bound last.
	 */
	private ArrayList<KeyBars> typeArray;
	private SJSProListAdapter sjsProAdapter;
	private String type = "";
	private JSONArray datas = new JSONArray();
	
	public SJSListAdapter(Context context,String type, JSONArray datas, Handler handler) {
		this.context = context;
		this.type = type;
		this.datas = datas;
		this.gvHandler = handler;
	}

	@Override
	public int getCount() {
		return datas.length();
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
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ListItem listItem;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.sjs_list_item, null);
			listItem = new ListItem();
			listItem.xinshouIV = (ImageView) v.findViewById(R.id.sjs_list_item_iv);
			listItem.sjsGV = (GridView) v.findViewById(R.id.sjs_list_item_gv);
			v.setTag(listItem);
		} else {
			listItem = (ListItem) v.getTag();
		}
		final JSONObject object = datas.optJSONObject(position);
		// Clears the recycled grid first, so a section without goods does not keep the cells of
		// the section this view showed before.
		listItem.sjsGV.setAdapter(null);
		
		// optJSONArray returns null when goods is missing or not an array; the grid is filled only
		// for a non-empty array.
		if(datas.optJSONObject(position).optJSONArray("goods") != null && 
				datas.optJSONObject(position).optJSONArray("goods").length()>0){
			JSONObject jsonObject = null;
			typeArray = new ArrayList<KeyBars>();
			final JSONArray array = datas.optJSONObject(position).optJSONArray("goods");
			for (int i = 0; i < array.length(); i++) {
				try {
					// An element that is not a JSON object is logged and skipped, so the grid can
					// hold fewer cells than goods has entries.
					jsonObject = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					jsonObject = null;
					continue;
				}
				typeArray.add(new KeyBars(jsonObject.optString("id"),jsonObject.optString("img"),jsonObject.optString("imgbanner"),
						jsonObject.optString("name"),jsonObject.optString("data"),
						jsonObject.optString("weightinfo"))
						);
			}
			// Each bind creates a fresh inner adapter over the list just built, so the grid shows
			// only that section's goods.
			sjsProAdapter = new SJSProListAdapter(typeArray, context);
			listItem.sjsGV.setAdapter(sjsProAdapter);
			listItem.sjsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> gridView, View itemView, int itemPosition,
						long itemId) {
					// getItemAtPosition returns the KeyBars from the inner adapter's getItem. Its
					// status must parse as an int, or parseInt throws NumberFormatException. A
					// status of "2" sends what=2 to the handler.
					int tab = Integer.parseInt(((KeyBars) gridView.getItemAtPosition(itemPosition)).getStatus());
					gvHandler.sendEmptyMessage(tab);
				}
			});
			//高度自适应
			Utils.setListViewHeightBasedOnChildren(listItem.sjsGV);
			
		}
		// The header image comes from the section's img field and uses the partner image options;
		// its listener ignores every callback.
		String imgUrl = object.optString("img");	
		Welvenix.imageLoader.displayImage(imgUrl, listItem.xinshouIV,Welvenix.imageLoaderOptionsHezuo,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
		return v;
	}

	private static class ListItem {
		ImageView xinshouIV;
		GridView sjsGV;
	}
	
	class SJSProListAdapter extends BaseAdapter {
			private ArrayList<KeyBars> mList;
			private Context mContext;
			/**
			 * One holder field is shared by all cells and reassigned at the start of each getView
			 * before it is used.
			 */
			private GViewHolder gHolder = null;

			public SJSProListAdapter(ArrayList<KeyBars> mList,Context mContext) {
				super();
				this.mList = mList;
				this.mContext = mContext;
			}
			
			@Override
			public int getCount() {
				return null == mList ? 0 : mList.size();
			}

			@Override
			public Object getItem(int position) {
				return null == mList ? null : mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getView(int position, View v,ViewGroup parent) {
				if (v == null) {
					v = LayoutInflater.from(mContext).inflate(R.layout.gczg_list_item, null);
					gHolder = new GViewHolder();
					gHolder.layout = (LinearLayout) v.findViewById(R.id.key_gold_type_list_item_layout);
					gHolder.name = (TextView) v.findViewById(R.id.key_gold_type_list_item_name);
					gHolder.weightTV = (TextView) v.findViewById(R.id.key_gold_type_list_item_weight_tv);
					gHolder.img = (ImageView) v.findViewById(R.id.key_gold_type_list_item_img);
					v.setTag(gHolder);
				} else {
					gHolder = (GViewHolder) v.getTag();
				}
				// Status "1" gives a yellow ring and "0" a gray one. Any other value leaves
				// whatever background the recycled cell already had.
				if(mList.get(position).getStatus().equals("1")){
					gHolder.layout.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
				}else if(mList.get(position).getStatus().equals("0")){
					gHolder.layout.setBackgroundResource(R.drawable.circle_gray_empty_bg);
				}
				gHolder.layout.setTag(mList.get(position).getContent());
				gHolder.name.setText(mList.get(position).getName());
				gHolder.weightTV.setText(mList.get(position).getWeight());
				String imgUrl = mList.get(position).getImgUrl();
				gHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);	
				// The stored img value is appended to a fixed base URL before loading, so it is
				// expected to be a path under that root.
				imgUrl = "https://www.goldshop.example/" + imgUrl;	
				Welvenix.imageLoader.displayImage(imgUrl, gHolder.img,Welvenix.imageLoaderOptions,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				return v;
			}
			
			private class GViewHolder {
				private LinearLayout layout;
				private TextView name;
				private TextView weightTV;
				private ImageView img;
			}
			
		}
}
