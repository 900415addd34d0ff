/*
 * Shows a list of ShoppingCart items as rows with name, count, price and an image loaded through
 * the shared image loader. getCount and getItem read the list passed to the constructor and treat
 * a null list as empty. getView either takes a row cached in viewMap or inflates a new one, fills
 * its ViewHolder from the item at pos, then starts an asynchronous image load into the row's
 * ImageView. When an item has no usable price, the price field shows its size instead and the
 * label beside it changes.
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
import com.welvenix.android.bean.ShoppingCart;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingListAdapter extends BaseAdapter {
	
	/**
	 * The constructor stores the caller's list itself, so later changes by the caller show after
	 * notifyDataSetChanged. getView only runs for positions below getCount, so it reads the list
	 * without a null check.
	 */
	private ArrayList<ShoppingCart> mList = null;
	private Context mContext = null;
	/**
	 * Overwritten on every getView call with the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public ShoppingListAdapter(ArrayList<ShoppingCart> list, Context mContext) {
		this.mList = list;
		this.mContext = mContext;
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
		// The position doubles as the row id, so ids are not stable if the list is reordered.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder mHolder = null;
		// convertView is not consulted: a row comes either from viewMap for this exact position or
		// from a fresh inflate.
		if (viewMap.containsKey(pos) && viewMap.get(pos) != null) {
			view = viewMap.get(pos);
			mHolder = (ViewHolder) view.getTag();
        } else {
        	view = LayoutInflater.from(mContext).inflate(R.layout.list_order_details_item, null);
        	mHolder= new ViewHolder();
        	
        	mHolder.goods_img = (ImageView) view.findViewById(R.id.order_details_list_goods_img);
        	mHolder.goods_name = (TextView) view.findViewById(R.id.order_details_list_goods_name);
        	mHolder.goods_price = (TextView) view.findViewById(R.id.order_details_list_goods_price);
        	mHolder.goods_numbers = (TextView) view.findViewById(R.id.order_details_list_goods_numbers);
        	mHolder.price1 = (TextView) view.findViewById(R.id.order_details_list_goods_price_tv1);
        	
        	// The holder is stored as the tag so a cached row can find its child views again
        	// without findViewById.
        	view.setTag(mHolder);
        }
		holder = mHolder;
		
		holder.goods_name.setText(mList.get(pos).getName());
    	holder.goods_numbers.setText(mList.get(pos).getNums());
    	
    	// null, empty and "0" all count as no price. For example, price "0" with size "5" shows 5
    	// in the price field next to the weight label.
    	if (mList.get(pos).getPrice() == null 
    			|| mList.get(pos).getPrice().equals("") 
    			|| mList.get(pos).getPrice().equals("0")) {
    		holder.goods_price.setText(mList.get(pos).getSize());
    		holder.price1.setText("克重:");
    	} else {
    		holder.goods_price.setText(mList.get(pos).getPrice());
    	}
    	// The item's image path is appended straight to a fixed site prefix, with no separator
    	// added.
    	String url = "https://www.goldshop.example/"+mList.get(pos).getImgUrl();
    	// All listener callbacks are empty; caching and placeholders come from the shared options.
    	Welvenix.imageLoader.displayImage(url, holder.goods_img, Welvenix.imageLoaderOptions, new ImageLoadingListener(){
			@Override
			public void onLoadingCancelled(String imageUri, View imageView) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {}
			@Override
			public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {}
			@Override
			public void onLoadingStarted(String imageUri, View imageView) {}
    	});
    	
		return view;
	}
	
	private class ViewHolder {
		ImageView goods_img;
    	TextView goods_name;
    	TextView goods_price;
    	TextView goods_numbers;
    	
    	TextView price1;
	}

}
