/*
 * Lists gold items from a JSON array, turning the "type" and "handling" codes into fixed labels
 * and showing either yV or bV according to the type. Edit and delete taps do not change data here.
 * Each posts a Message to the handler given to the constructor, leaving that handler to act on the
 * row. The isEdit flag, set once at construction, decides whether the edit icon appears. The
 * adapter's own onClick does nothing.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShehuiGoldbackListAdapter extends BaseAdapter implements View.OnClickListener {

	private Handler myHandler;
	/**
	 * Read by position on every getView, so the handler that receives edit or delete messages can
	 * look up the row in this array by arg1.
	 */
	public JSONArray data = new JSONArray();
	public JSONObject jsonSelected = null;
	/**
	 * Set only in the constructor, so setting the icon's visibility once at inflation holds for
	 * every recycled row.
	 */
	private boolean isEdit = true;
	private Context context;
	boolean isVisible = true;


	public static class ListItem{
		public  TextView nameTV;	//型号
		public  TextView weightTV;	//重量
		public  TextView chuliTV;	//销售方式
		public  TextView channelTV;	//购买渠道
		public ImageView editIV;
		public ImageView deleteIV;
		public  View yV;
		public  View bV;
	}

	public ShehuiGoldbackListAdapter(Context ctx, Handler myHandler, boolean isEdit){
		this.isEdit = isEdit;
		this.context = ctx;
		this.myHandler = myHandler;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItem holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shehui_goldback_list_item, null);

			holder = new ListItem();
			holder.editIV = (ImageView)convertView.findViewById(R.id.shehui_goldback_list_item_edit_iv);
			holder.deleteIV = (ImageView)convertView.findViewById(R.id.shehui_goldback_list_item_delete_iv);

			holder.nameTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_leixing_tv); //名称
			holder.weightTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_weight_tv); //重量
			holder.chuliTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_chuli_tv); //处理
			holder.channelTV = (TextView)convertView.findViewById(R.id.shehui_goldback_list_item_channel_tv); //购买渠道
			
			holder.yV = convertView.findViewById(R.id.shehui_goldback_list_item_yv);
			holder.bV = convertView.findViewById(R.id.shehui_goldback_list_item_bv);


			if (isEdit) {
				holder.editIV.setVisibility(View.VISIBLE);
			} else {
				holder.editIV.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ListItem) convertView.getTag();
		}

		// Listeners are replaced on every bind so the captured position matches the row now shown.
		// Otherwise a recycled view would report the position it was first built for.
		holder.editIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msgMessage = new Message();
				// Code 1 means edit, and arg1 carries the row's index in data.
				msgMessage.what = 1;
				msgMessage.arg1 = position;
				myHandler.sendMessage(msgMessage);
			}
		});

		holder.deleteIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msgMessage = new Message();
				// Code 2 means delete, with the same position convention as edit.
				msgMessage.what = 2;
				msgMessage.arg1 = position;
				myHandler.sendMessage(msgMessage);
			}
		});

		JSONObject json = data.optJSONObject(position);
		// Type "1" (bar) shows yV; type "2" (coin) and every other value, including a missing key
		// (empty default), show bV, the others with the third label.
		String typeString = json.optString("type", "");
		if(typeString.equals("1")){
			holder.nameTV.setText("金条");

			holder.yV.setVisibility(View.VISIBLE);
			holder.bV.setVisibility(View.GONE);
		} else if(typeString.equals("2")){
			holder.bV.setVisibility(View.VISIBLE);
			holder.yV.setVisibility(View.GONE);
			holder.nameTV.setText("金币");
		} else {
			holder.bV.setVisibility(View.VISIBLE);
			holder.yV.setVisibility(View.GONE);
			holder.nameTV.setText("保管箱金条");
		}

		// Handling "1" gets the first label. Any other value, including a missing key (empty
		// default), gets the second.
		String handleString = json.optString("handling", "");
		if (handleString.equals("1")) {
			holder.chuliTV.setText("卖出打款");
		} else {
			holder.chuliTV.setText("存入随手攒");
		}

		// The gram suffix is always appended, so a missing weight shows just the suffix.
		holder.weightTV.setText(json.optString("weight", "")+"克");
		holder.channelTV.setText(json.optString("buychannels", ""));


		// The name view carries the row's full JSON as a string tag, so anything reading the tag
		// can rebuild the object.
		holder.nameTV.setTag(json.toString());

		return convertView;
	}

	@Override
	public void onClick(View v) {
	}
}
