/*
 * Shows each selected culture gold item as a row with image, name, count and total price, and
 * turns the row's minus, add and delete buttons into messages for Welvenix.cultureGoldHandler.
 * getView inflates invest_gold_select_item only when no recycled view is offered, caches its
 * widgets in a ViewHolder kept as the view's tag, and stamps every button with the row position.
 * onClick reads that tag back as the message object. The adapter never calls notifyDataSetChanged
 * itself.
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
import com.welvenix.android.bean.CultureGolds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Row adapter for the selected culture gold items. It never edits the list itself: each row button
 * posts its row position to Welvenix.cultureGoldHandler, which owns the change.
 */
public class SelectCultureGoldAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	/**
	 * Reassigned to the holder of the row being bound on each getView call, so it carries state
	 * only within one call.
	 */
	private ViewHolder holder;
	/**
	 * Held by reference, so getCount and getView read the list's current contents rather than a
	 * copy taken at construction.
	 */
	private ArrayList<CultureGolds> lists;
	
	public SelectCultureGoldAdapter(Context context,ArrayList<CultureGolds> lists){
		this.context = context;
		this.lists = lists;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the CultureGolds item; code that needs the item must index the
		// list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so only a freshly inflated row
		// looks up widgets and registers this adapter as the click listener.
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
		holder.name.setText( lists.get(position).getName());
		int nums = lists.get(position).getNums();
		// The total is unit price times count, e.g. price 12.5 with 4 pieces gives 50.0, which
		// Utils.formatString turns into text before the label and unit are added.
		double price = Double.valueOf(lists.get(position).getPrice());
		holder.tjf.setText("总额："+ Utils.formatString(price * nums)+"元");
		holder.number.setText(String.valueOf(nums));
		// Tags are rewritten on every bind so a recycled button reports the row it now shows, not
		// the row it was first created for.
		holder.minus.setTag(position);
		holder.add.setTag(position);
		holder.del.setTag(position);
		
		String imgurl = "https://www.shop.example/" + lists.get(position).getImg();
		holder.img.setScaleType(ScaleType.CENTER_CROP);
		// Every callback is empty; the loader alone fills holder.img using the shared Welvenix
		// options.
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
		return view;
	}

	@Override
	public void onClick(View view) {
		// The message object is the Integer position taken from the button's tag, and what is 1
		// for minus, 2 for add and 3 for delete.
		switch (view.getId()) {			
		case R.id.invest_gold_select_item_minus:
			Message msgMinus = Welvenix.cultureGoldHandler.obtainMessage(1,view.getTag());
			Welvenix.cultureGoldHandler.sendMessage(msgMinus);
			break;
		case R.id.invest_gold_select_item_add:
			Message msgAdd = Welvenix.cultureGoldHandler.obtainMessage(2,view.getTag());
			Welvenix.cultureGoldHandler.sendMessage(msgAdd);
			break;
		case R.id.invest_gold_select_item_del:
			Message msgDel = Welvenix.cultureGoldHandler.obtainMessage(3,view.getTag());
			Welvenix.cultureGoldHandler.sendMessage(msgDel);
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
