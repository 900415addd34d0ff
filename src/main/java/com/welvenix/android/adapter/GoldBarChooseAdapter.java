/*
 * Lists ShoppingCart items as selectable rows, showing a name, an image and a checked or unchecked
 * marker with a matching border. Rows are recycled through a ListItem holder, and the bean itself
 * is stored as the layout's tag. The image load callbacks compare that tag with the bound bean, so
 * a late failure does not overwrite a row that has since been rebound to another item.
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
import com.welvenix.android.bean.ShoppingCart;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class GoldBarChooseAdapter extends BaseAdapter{

	/**
	 * Must be set before the adapter is shown; getCount calls size on it with no null check.
	 */
	public ArrayList<ShoppingCart> data;
	private Context context;
	private ListItem listItem;
	
	public GoldBarChooseAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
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
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.goldbar_total_choose_adapter, null);
			listItem = new ListItem();
			listItem.layout = (RelativeLayout)convertView.findViewById(R.id.goldbar_total_choose_item_layout);
			listItem.img = (ImageView)convertView.findViewById(R.id.goldbar_total_choose_item_img);
			listItem.name = (TextView)convertView.findViewById(R.id.goldbar_total_choose_item_name);
			listItem.chooseIV = (ImageView)convertView.findViewById(R.id.goldbar_total_choose_item_choose_iv);
			convertView.setTag(listItem);
		}else{
			listItem = (ListItem)convertView.getTag();
		}
		// Final copies of the bean and holder let the image callbacks, which can run after the row
		// is recycled, check which item the row now shows.
		final ShoppingCart json = data.get(position);
		final ListItem holder = listItem;
		listItem.layout.setTag(json);
		listItem.name.setText(json.getName());
		listItem.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Selected items get the checked icon on a yellow border, and unselected ones the
		// unchecked icon on the alternate border. Both branches set both resources, so a recycled
		// row never keeps its old state.
		if(json.isSelected()){
			listItem.chooseIV.setImageResource(R.drawable.xuanzhong);
			listItem.layout.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
		}else{
			listItem.layout.setBackgroundResource(R.drawable.circle_yellow_empty_bg1);
			listItem.chooseIV.setImageResource(R.drawable.weixuanzhong);
		}
		// Uses imageLoaderOptionsNew rather than the imageLoaderOptions used by the other lists;
		// the URL is the store host plus the bean's image path.
		Welvenix.imageLoader.displayImage("https://www.store.example/"+json.getImgUrl(), listItem.img, Welvenix.imageLoaderOptionsNew,
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Writes the default icon only while the layout still carries this same
						// bean by reference; if the row has been rebound to another item, the
						// fallback is skipped.
						if(holder.layout.getTag()==json){
							holder.img.setImageResource(R.drawable.default_icon);
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// The same identity check as on failure, so cancelling a stale load leaves
						// the current item's image alone.
						if(holder.layout.getTag()==json){
							holder.img.setImageResource(R.drawable.default_icon);
						}
					}
				});
		return convertView;
	}
	
	/**
	 * Caches the row's child views, including the layout whose tag identifies the bound bean.
	 */
	public static class ListItem{
		private RelativeLayout layout;
		private ImageView img;
		private ImageView chooseIV;
		private TextView name;
	}

}
