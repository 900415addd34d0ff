/*
 * Shows a list of InvestGold entries as rows with an image, a name and a number. Each row is
 * inflated from a layout, and its child views are cached in a ListItem holder stored as the row's
 * tag. Images are fetched through the shared Welvenix.imageLoader with its default options. The
 * image URL is built by prefixing the store host to the bean's image path.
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
import com.welvenix.android.bean.InvestGold;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtractAdapter extends BaseAdapter {

private HashMap<Integer,View> viewMap = new HashMap<Integer, View>();
	
	private Context context;
	/**
	 * Backing list; only the two-argument constructor sets it, and getCount and getView read it
	 * directly.
	 */
	private ArrayList<InvestGold>selectLists;
	
	
	 public ExtractAdapter(Context context) {
		 this.context=context;
		}
	public ExtractAdapter(ArrayList<InvestGold>selectLists, Context context) {
		this.context=context;
		
		this.selectLists=selectLists;
	}
	@Override
	public int getCount() {
		
		return selectLists.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position index itself, not the InvestGold at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem;
		
		// The cached holder is reused only when viewMap has a non-null entry for this position;
		// otherwise a fresh row is inflated, even when convertView was supplied.
		if (viewMap.containsKey(position) && viewMap.get(position)!=null) {
			listItem = (ListItem) convertView.getTag();
		}else {
			convertView = LayoutInflater.from(context).inflate(R.layout.extractadapter_item, null);
			listItem = new ListItem();
			listItem.img=(ImageView) convertView.findViewById(R.id.extactadapter_list_goods_img);
			listItem.goodsName=(TextView) convertView.findViewById(R.id.extactadapter_list_goods_name);
			listItem.goodsNum=(TextView) convertView.findViewById(R.id.extactadapter_list_goods_numbers);
			convertView.setTag(listItem);
		}
		
		String img = "https://www.store.example/" +  selectLists.get(position).getImg();
		listItem.goodsName.setText(selectLists.get(position).getName());
		// Appending an empty string turns the number into a String, so setText receives text.
		listItem.goodsNum.setText(selectLists.get(position).getNumber()+"");
		// Every callback in the listener is empty, so loading, failure and cancellation leave the
		// image to whatever the shared options render.
		Welvenix.imageLoader.displayImage(img, listItem.img, Welvenix.imageLoaderOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}

				});
		
		return convertView;
	}
	
	/**
	 * Holds the three child views looked up once per inflated row, so later binds skip
	 * findViewById.
	 */
	private static class ListItem {
		
		private ImageView img;
		private TextView goodsName;
		private TextView goodsNum;
		
	}

	
	
}
