/*
 * Lists OrderDetails beans, one row per item, showing name, price, quantity and an image whose
 * address is a fixed host prefix plus the bean's goods URL. The list given to the constructor is
 * kept by reference, so changes the caller makes appear after a refresh. getView first looks in
 * viewMap for a view cached under the position and inflates a new row only when none is found;
 * convertView is not used. getItem returns the bean at the position.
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
import com.welvenix.android.bean.OrderDetails;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

/**
 * 丽人记录订单详情
 */
public class OrderDetailsAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Maps a position to a row view, and getView checks it before inflating.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>(); //存放view
	
	private int wh;
	
	List<OrderDetails> list;
	
	public OrderDetailsAdapter(Context context, List<OrderDetails> list_in) {
		super();
		this.context = context;
		list = list_in;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ListItem items;
		// Both checks are needed because a key can map to null; either kind of miss inflates a new
		// row and creates a new holder.
		if (viewMap.containsKey(position) && viewMap.get(position) != null) {
			view = viewMap.get(position);
			items = (ListItem) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.list_designer_record_item_order_details, null);
			items = new ListItem();
			// 商品图片
			items.goods_img = (ImageView) view.findViewById(R.id.designer_record_item_goods_img);
			// 商品名称
			items.goods_name = (TextView) view.findViewById(R.id.designer_record_item_goods_name);
			// 商品价格
			items.goods_price = (TextView) view.findViewById(R.id.designer_record_item_goods_price);
			// 商品数量
			items.goods_number = (TextView) view.findViewById(R.id.designer_record_item_goods_number);

			view.setTag(items);
		}
		if (list != null) {
			OrderDetails orderDetails = list.get(position);
			items.goods_name.setText(orderDetails.getGoods_name());
			items.goods_price.setText(orderDetails.getGoods_price());
			items.goods_number.setText(orderDetails.getGoods_number());
			// String concatenation turns a null goods URL into the word null inside the address.
			String imgUrl = "https://www.goldstore.example/" + orderDetails.getGoods_url();
			items.goods_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// All four callbacks are empty, so loading and failure display rely only on the shared
			// display options.
			Welvenix.imageLoader.displayImage(imgUrl, items.goods_img, Welvenix.imageLoaderOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View imageView) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {

						}
					});
		}
		
		return view;
	}

	public static class ListItem {
		// 商品名称
		TextView goods_name;
		// 图片
		ImageView goods_img;
		// 商品价格
		TextView goods_price;
		// 商品数量
		TextView goods_number;
	}

}
