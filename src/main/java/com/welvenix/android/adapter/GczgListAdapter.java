/*
 * Binds a list of KeyBars to rows that show a name, a weight, a main image and an optional banner
 * image, with a border chosen from the item's status. Row views are reused through a ViewHolder
 * stored as the row's tag. The item's content string is stored as the layout's tag. Both images
 * load through Welvenix.imageLoader with shared options, from URLs made by prefixing the store
 * host to the bean's paths.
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

public class GczgListAdapter extends BaseAdapter{


	private ArrayList<KeyBars> mList;
	private Context mContext; 
	/**
	 * A single holder field that every getView call reassigns; it refers to the row being bound
	 * and has no meaning between calls.
	 */
	private ViewHolder holder = null;
	public class ViewHolder{
		private LinearLayout layout;
		private TextView name,weightTV;
		private ImageView img,imgs;
	}
	
	public GczgListAdapter (ArrayList<KeyBars> list,Context context){
		this.mList = list;
		this.mContext = context;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the KeyBars bean, or null when no list was given.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gczg_list_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.key_gold_type_list_item_layout);
			holder.name = (TextView) convertView.findViewById(R.id.key_gold_type_list_item_name);
			holder.weightTV = (TextView) convertView
					.findViewById(R.id.key_gold_type_list_item_weight_tv);
			holder.img = (ImageView) convertView.findViewById(R.id.key_gold_type_list_item_img);
			holder.imgs = (ImageView) convertView.findViewById(R.id.key_gold_type_list_item_imgs);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Status "1" draws a yellow border and "0" a gray one; any other value sets nothing, so a
		// recycled row keeps its previous background.
		if(mList.get(position).getStatus().equals("1")){
			holder.layout.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
		}else if(mList.get(position).getStatus().equals("0")){
			holder.layout.setBackgroundResource(R.drawable.circle_gray_empty_bg);
		}
		
		// The item's content string rides on the layout as its tag, so it can be read back from
		// the view.
		holder.layout.setTag(mList.get(position).getContent());
		holder.name.setText(mList.get(position).getName());
		holder.weightTV.setText(mList.get(position).getWeight());
		String imgUrl = mList.get(position).getImgUrl();
		String bannerUrl = mList.get(position).getBannerUrl();
		// CENTER_CROP fills the view and crops the overflow while keeping the aspect ratio.
		holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// An empty banner path hides the second image view; any other value shows it and loads the
		// host plus that path. Visibility is set in both branches because rows are recycled.
		if(!"".equals(bannerUrl)){
			holder.imgs.setVisibility(ImageView.VISIBLE);
			Welvenix.imageLoader.displayImage("https://www.store.example/" + bannerUrl, holder.imgs,  Welvenix.imageLoaderOptions,
					new ImageLoadingListener() {
						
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
		}else{
			holder.imgs.setVisibility(ImageView.GONE);
		}
		// The main image always loads; an empty imgUrl gives just the host prefix as the URL. Like
		// the banner's, its listener does nothing, so failures show whatever the shared options
		// specify.
		Welvenix.imageLoader.displayImage("https://www.store.example/" + imgUrl, holder.img,  Welvenix.imageLoaderOptions,
				new ImageLoadingListener() {
					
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
