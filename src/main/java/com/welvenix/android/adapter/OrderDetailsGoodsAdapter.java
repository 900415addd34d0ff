/*
 * Lists the goods of an order from a JSONArray, one row per object, showing name, price, quantity
 * and an image. The image address is a fixed host prefix plus the object's img path. A row is
 * taken from the position-keyed viewMap when one is stored there; otherwise a new row is inflated,
 * and convertView is not used. Callers fill the public data array and then refresh.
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

/**
 * 订单详情商品
 */
public class OrderDetailsGoodsAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Must hold only JSON objects, because getView reads each element without checking it for
	 * null.
	 */
	public JSONArray data = new JSONArray();
	
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>(); //存放view
	
	public OrderDetailsGoodsAdapter(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the JSON object at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ListItem items;
		// A stored row is used only if its entry exists and is not null; otherwise a new row and
		// holder are built and the holder is stored as its tag.
		if (viewMap.containsKey(position) && viewMap.get(position) != null) {
			view = viewMap.get(position);
			items = (ListItem) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.list_order_details_item, null);
			items = new ListItem();
			// 商品图片
			items.goods_img = (ImageView) view.findViewById(R.id.order_details_list_goods_img);
			// 商品名称
			items.goods_name = (TextView) view.findViewById(R.id.order_details_list_goods_name);
			// 商品价格
			items.goods_price = (TextView) view.findViewById(R.id.order_details_list_goods_price);
			// 商品数量
			items.goods_numbers = (TextView) view.findViewById(R.id.order_details_list_goods_numbers);
			
			view.setTag(items);
		}
	
		// A missing name, price or quantity shows as empty text.
		JSONObject obj = data.optJSONObject(position);
		items.goods_name.setText(obj.optString("name", ""));
		items.goods_price.setText(obj.optString("price", ""));
		items.goods_numbers.setText(obj.optString("quantity", ""));
		// A missing img leaves only the host prefix as the image address.
		String imgUrl = "https://www.goldstore.example/" + obj.optString("img", "");
		
		items.goods_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Every callback is empty, so what appears while loading or after a failure comes from the
		// shared display options.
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
		TextView goods_numbers;
	}

}
