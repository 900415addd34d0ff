/*
 * Shows order groups whose goods arrive as JSON array text in each map's "content" entry, and
 * picks one of two row layouts by the number of goods. A single good fills a detail layout with
 * name, count, the shared total and an image. Two or more goods show up to five thumbnails in a
 * horizontal strip. Both layouts have the adapter as click listener, and onClick forwards the
 * order id kept in the tapped view's tag to the shared order-details handler, with a message code
 * that tells which layout was tapped.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SonAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Each map also needs an "order_id" entry, which getView casts to String, so a value of
	 * another type throws ClassCastException.
	 */
	private ArrayList<HashMap<String, Object>> mList = null;
	private Context mContext = null;
	/**
	 * Set only in the constructor, so a different total needs a new adapter.
	 */
	private String totalMoneyStr;
	
	public SonAdapter(Context mContext, ArrayList<HashMap<String, Object>> list, String totalMoneyStr) {
		this.mContext = mContext;
		this.mList = list;
		this.totalMoneyStr = totalMoneyStr;
		
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		if (mList == null) {
			return null;
		}
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		// Views are looked up and click listeners attached once per inflated row, not on every
		// bind.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_designer_record_item_order_details, null, false);
			
			holder.sonOrder = (TextView) convertView.findViewById(R.id.designer_record_item_son_order);
	        
	        //定义一个
	        holder.oneLayout = (RelativeLayout) convertView.findViewById(R.id.designer_record_item_one_layout);
	        // The adapter handles this click itself; onClick tells the two clickable views apart
	        // by id.
	        holder.oneLayout.setOnClickListener(this);
	        holder.goodsImg = (ImageView) convertView.findViewById(R.id.designer_record_item_goods_img);
	        holder.goodsName = (TextView) convertView.findViewById(R.id.designer_record_item_goods_name);
	        holder.goodsNums = (TextView) convertView.findViewById(R.id.designer_record_item_goods_number);
	        holder.goodsPrice = (TextView) convertView.findViewById(R.id.order_details_list_goods_price);
	        holder.ordersId = (TextView) convertView.findViewById(R.id.designer_record_item_orders_id);
	        holder.ordersIdMore = (TextView) convertView.findViewById(R.id.designer_record_item_orders_id_more);
	        //定义多个
	        holder.moreLayout = (HorizontalScrollView) convertView.findViewById(R.id.designer_record_item_more_layout);
	        holder.group = (LinearLayout) convertView.findViewById(R.id.designer_record_item_more_goup);
	        holder.group.setOnClickListener(this);
	        
	        holder.oneImg = (ImageView) convertView.findViewById(R.id.designer_record_item_more_one_img);
	        holder.twoImg = (ImageView) convertView.findViewById(R.id.designer_record_item_more_two_img);
	        holder.threeImg = (ImageView) convertView.findViewById(R.id.designer_record_item_more_three_img);
	        holder.fourImg = (ImageView) convertView.findViewById(R.id.designer_record_item_more_four_img);
	        holder.fiveImg = (ImageView) convertView.findViewById(R.id.designer_record_item_more_five_img);
	        
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		// Each row reads the map at pos. Its "content" must hold JSON array
		// text. A missing key throws NullPointerException, which the JSONException catch below
		// does not handle.
		if (mList != null) {
			HashMap<String, Object> map = mList.get(pos);
			
			try {
				JSONArray goodsList = new JSONArray(map.get("content").toString());
				if (goodsList.length() > 1) {
					holder.oneLayout.setVisibility(View.GONE);
					holder.moreLayout.setVisibility(View.VISIBLE);
					// This finds the same view that the holder already references, since it uses
					// the same id on the same row.
					holder.group = (LinearLayout) convertView.findViewById(R.id.designer_record_item_more_goup);
					
					 // Slot i always shows good i, so goods past the fifth are not shown. Unlike
					 // the single-good branch, optString is used here, so a missing goods_image
					 // does not throw. For example, with 3 goods, slots 0 to 2 load images and
					 // slots 3 and 4 are hidden.
					 ImageView[] imgs = { holder.oneImg, holder.twoImg, holder.threeImg, holder.fourImg, holder.fiveImg };
		        	for (int i = 0; i < 5; i++) {
						if (i < goodsList.length()) {
							imgs[i].setVisibility(View.VISIBLE);
							String url = "https://www.goldshop.example/" + goodsList.getJSONObject(i).optString("goods_image");
							Welvenix.imageLoader.displayImage(url, imgs[i], Welvenix.imageLoaderOptions, new ImageLoadingListener(){
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
								@Override
								public void onLoadingStarted(String imageUri, View view) {}
					    	});
			        	} else {
			        		// Hiding unused slots matters because a recycled row may have shown
			        		// more goods before.
			        		imgs[i].setVisibility(View.GONE);
			        	}
					}
				} else {
					holder.oneLayout.setVisibility(View.VISIBLE);
					holder.moreLayout.setVisibility(View.GONE);
					
					// An empty array makes getJSONObject(0) throw, and the catch below clears the
					// row. getString throws if goods_name, num or goods_image is missing,
					// which skips the remaining setters. The price is always totalMoneyStr, the
					// same for every row. The count gets an X prefix, so "2" shows "X2".
					JSONObject goodsObject = goodsList.getJSONObject(0);
					holder.goodsName.setText(goodsObject.getString("goods_name"));
					holder.goodsNums.setText("X" + goodsObject.getString("num"));
					holder.goodsPrice.setText(totalMoneyStr);
					String url = "https://www.goldshop.example/" + goodsObject.getString("goods_image");
					// The callbacks do nothing; loading behaviour comes from the shared options.
					Welvenix.imageLoader.displayImage(url, holder.goodsImg, Welvenix.imageLoaderOptions, new ImageLoadingListener(){
			     		@Override
			     		public void onLoadingCancelled(String imageUri, View view) {
			     		}
			     		@Override
			     		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
			     		@Override
			     		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			     		@Override
			     		public void onLoadingStarted(String imageUri, View view) {}
		        	});
				}
			} catch (JSONException e) {
				// Only the single-good fields are cleared here; the layout visibility stays as it
				// was set before the exception.
				e.printStackTrace();
				holder.goodsName.setText("");
				holder.goodsNums.setText("");
				holder.goodsImg.setImageDrawable(null);
			}
			
			// Both clickable views carry the ordersId text, the parent order's id from the map, as
			// their tag, which onClick sends as the message object. This runs even after a
			// JSONException.
			holder.ordersId.setText((String) map.get("order_id"));
			holder.group.setTag(holder.ordersId.getText().toString());
			holder.oneLayout.setTag(holder.ordersId.getText().toString());
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView sonOrder;
    	
		RelativeLayout oneLayout;
    	ImageView goodsImg;
    	TextView goodsName;
    	TextView goodsNums;
    	TextView goodsPrice;
    	TextView ordersId;
    	TextView ordersIdMore;
    	
    	HorizontalScrollView moreLayout;
    	LinearLayout group;
    	ImageView oneImg;
    	ImageView twoImg;
    	ImageView threeImg;
    	ImageView fourImg;
    	ImageView fiveImg;
    	
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.designer_record_item_more_goup: {
				// obtainMessage attaches view.getTag() as the message's obj for the handler to
				// read.
				Message message = Welvenix.orderDetailsHandler.obtainMessage(110, view.getTag());
				Welvenix.orderDetailsHandler.sendMessage(message);
				break;
			}
			case R.id.designer_record_item_one_layout: {
				Message message = Welvenix.orderDetailsHandler.obtainMessage(120, view.getTag());
				Welvenix.orderDetailsHandler.sendMessage(message);
				break;
			}
		}
	}

}
