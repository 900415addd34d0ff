/*
 * Shows each selected InvestGold item as a row with image, name, count and the extraction fee for
 * that count, using the same row layout and widget ids as the culture gold list. Widgets are
 * looked up only when a row is first inflated and are cached in a ViewHolder stored as the view's
 * tag. On every bind, each button gets the current row position as its tag. A click sends that
 * position to Welvenix.investGoldHandler with what 1 for minus, 2 for add and 3 for delete. The
 * list is only read here.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.InvestGold;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Same row layout and button protocol as the culture gold list, but it shows the extraction fee
 * and posts to Welvenix.investGoldHandler.
 */
public class SelectGoldAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	/**
	 * Overwritten on each getView call with the holder of the row being bound; its value is not
	 * used between calls.
	 */
	private ViewHolder holder;
	/**
	 * The caller's list is kept by reference, so the row count follows whatever the handler
	 * changes in it once the view is refreshed.
	 */
	private ArrayList<InvestGold> lists;
	
	public SelectGoldAdapter(Context context,ArrayList<InvestGold> lists){
		this.context = context;
		this.lists = lists;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the InvestGold object at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Listeners are attached only on inflation, so a recycled row keeps this adapter as the
		// listener for its three buttons without adding it again.
		if(view!=null) holder = (ViewHolder) view.getTag();
		else{
			view = LayoutInflater.from(context).inflate(R.layout.invest_gold_select_item,null);
			holder = new ViewHolder();
			holder.img = (ImageView)view.findViewById(R.id.invest_gold_select_item_img);
			holder.name = (TextView)view.findViewById(R.id.invest_gold_select_item_name);
			holder.tjf = (TextView)view.findViewById(R.id.invest_gold_select_item_tjf);
			holder.minus = (Button)view.findViewById(R.id.invest_gold_select_item_minus);
			holder.minus.setOnClickListener(this);
			holder.number = (TextView)view.findViewById(R.id.invest_gold_select_item_nums);
			holder.add = (Button)view.findViewById(R.id.invest_gold_select_item_add);
			holder.add.setOnClickListener(this);
			holder.del = (Button)view.findViewById(R.id.invest_gold_select_item_del);
			holder.del.setOnClickListener(this);
			view.setTag(holder);
		}
		// Every row is bound, so a reused view does not keep the previous row's text, image and
		// button tags.
		{
			holder.name.setText( lists.get(position).getName());
			int nums = lists.get(position).getNumber();
			// The fee is the per-item fee times the count, e.g. a fee of 3.0 for 5 items gives
			// 15.0 before Utils.formatString formats it.
			double tjf = lists.get(position).getTjf();
			holder.tjf.setText("提金费："+ Utils.formatString(tjf * nums)+"元");
			holder.number.setText(String.valueOf(nums));
			// These position tags are what onClick forwards, so they must be set here for every
			// row rather than only at inflation.
			holder.minus.setTag(position);
			holder.add.setTag(position);
			holder.del.setTag(position);
			
			String imgurl = "https://www.shop.example/" + lists.get(position).getImg();
			holder.img.setScaleType(ScaleType.CENTER_CROP);
			// The callbacks do nothing; the image is placed in holder.img by the loader with the
			// shared Welvenix options.
			Welvenix.imageLoader.displayImage(imgurl, holder.img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {			
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}	
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		// Ids are matched against the shared layout's button ids, and any other clicked id sends
		// nothing.
		switch (view.getId()) {			
		case R.id.invest_gold_select_item_minus:
			Message msgMinus = Welvenix.investGoldHandler.obtainMessage(1,view.getTag());
			Welvenix.investGoldHandler.sendMessage(msgMinus);
			break;
		case R.id.invest_gold_select_item_add:
			Message msgAdd = Welvenix.investGoldHandler.obtainMessage(2,view.getTag());
			Welvenix.investGoldHandler.sendMessage(msgAdd);
			break;
		case R.id.invest_gold_select_item_del:
			Message msgDel = Welvenix.investGoldHandler.obtainMessage(3,view.getTag());
			Welvenix.investGoldHandler.sendMessage(msgDel);
			break;
		}		
	}
	
	private class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView tjf;
		private Button minus;
		private TextView number;
		private Button add;
		private Button del;
		@SuppressWarnings("unused")
		private TextView Id;
	}

}
