/*
 * Binds a list of BanksInfo cards to rows showing a type label, an optional tip, the card number
 * and a bank logo loaded by URL. Row views are recycled through a ListItem holder kept in the view
 * tag. The position tags on both clickable parts are refreshed on every bind, so a message always
 * carries the index of the row currently shown. The handler resolves that index against its own
 * data, so the list given here must keep the same order while messages are pending.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.BanksInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Lists bank cards. Taps on the row area and on the delete button go to Welvenix.banksHandler
 * with the position as the message object: what 2 selects, what 1 deletes.
 */
public class BanksListAdapter extends BaseAdapter implements View.OnClickListener{
	public static class ListItem {
		private RelativeLayout select;
		private Button del;
	    private TextView num,tip,type;
	    private ImageView img;
	}

	private ListItem listItem = null;
	/**
	 * May be null: getCount then reports 0 and getItem returns null, so getView is not asked for
	 * any row.
	 */
	private ArrayList<BanksInfo> mList;
	private Context mContext;
	
	public BanksListAdapter(ArrayList<BanksInfo> list,Context context) {
		mList = list;
		mContext = context;
	}
	@Override
	public int getCount() {
		if(mList == null) {
			return 0;
		}
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		if(mList == null) {
			return null;
		}
		// Unlike getItemId, this returns the BanksInfo record and not the position.
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem;
		if(convertView == null)
		{
		 	convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_banks, null);
		    listItem = new ListItem();

		    listItem.select = (RelativeLayout)convertView.findViewById(R.id.manage_banks_item_select);
		    listItem.select.setOnClickListener(this);
		    listItem.img = (ImageView)convertView.findViewById(R.id.manage_banks_item_card_img);
		    listItem.num = (TextView)convertView.findViewById(R.id.manage_banks_item_card_id);
		    listItem.tip = (TextView)convertView.findViewById(R.id.manage_banks_item_card_tip);
		    listItem.type = (TextView)convertView.findViewById(R.id.manage_banks_item_card_type);
		    listItem.del = (Button)convertView.findViewById(R.id.manage_banks_item_del);
		    listItem.del.setOnClickListener(this);
		    
		    convertView.setTag(listItem);
		}
		else
		{
			listItem = (ListItem)convertView.getTag();
		}
		String bankType = mList.get(position).getType();
		// Type codes "1" to "3" map to labels; any other code leaves the text from the view's
		// previous binding.
		if(bankType.equals("1")) {
			listItem.type.setText("储蓄卡");
		} else if(bankType.equals("2")) {
			listItem.type.setText("信用卡");
		} else if(bankType.equals("3")) {
			listItem.type.setText("其他");
		}
		
		// GONE removes the tip from the layout entirely when the card has no tip.
		if(mList.get(position).isTip()) {
			listItem.tip.setVisibility(View.VISIBLE);
		} else {
			listItem.tip.setVisibility(View.GONE);
		}
		listItem.num.setText(mList.get(position).getCardnum());
		// The logo URL is used as stored, with no host prefix added.
		String uri = mList.get(position).getBankimg();
		// Re-tagged on every bind so recycled buttons report the row they now show.
		listItem.del.setTag(position);
		listItem.select.setTag(position);
		
		
		// All listener callbacks are empty; load results are not tracked.
		Welvenix.imageLoader.displayImage(uri, listItem.img, Welvenix.imageLoaderOptions,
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
	@Override
	public void onClick(View v) {
		// One listener serves both tap targets, so the view id decides which message is sent.
		switch(v.getId()) {
		case R.id.manage_banks_item_select:
			Message msgSelect = Welvenix.banksHandler.obtainMessage(2, v.getTag());
			Welvenix.banksHandler.sendMessage(msgSelect);
			break;
		case R.id.manage_banks_item_del:
			Message msg = Welvenix.banksHandler.obtainMessage(1, v.getTag());
			Welvenix.banksHandler.sendMessage(msg);
			break;
		}
	}

}
