/*
 * Binds a JSONArray of records to list rows and chooses between two ways of filling the same row
 * views, depending on intAction. getView inflates a row only when no recycled view is offered, and
 * caches its child views in a ListItem holder stored as the row's tag. It then fills those views
 * from the JSON object at the row's position. Callers set data and intAction directly on the
 * public fields, and the list only reflects a change once it redraws.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckGoldListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Only the exact value 2 selects the second mode; any other value, including the default 1,
	 * takes the else branch in getView.
	 */
	public int intAction = 1;				//1:幸运夺宝列表; 2:短信红包列表
	/**
	 * getCount reads this array's length, so rows map one-to-one onto its entries by index.
	 */
	public JSONArray data = new JSONArray();
	
	public LuckGoldListAdapter(Context context){
		this.context = context;
	}
	
	
	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON record; code that needs the record has to
		// index data directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem = null;
		
		// Child views are looked up once per inflated row, and recycled rows reuse the holder kept
		// in the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.luck_gold_list_listview_item, null);
			listItem = new ListItem();
			
			listItem.imageMode = (ImageView)convertView.findViewById(R.id.luck_gold_list_listitem_mode_image);
			
			listItem.title1 = (TextView)convertView.findViewById(R.id.luck_gold_list_listitem_title1_text);
			listItem.title2 = (TextView)convertView.findViewById(R.id.luck_gold_list_listitem_title2_text);
			listItem.content1 = (TextView)convertView.findViewById(R.id.luck_gold_list_listitem_content1_text);
			listItem.content2 = (TextView)convertView.findViewById(R.id.luck_gold_list_listitem_content2_text);
			
			convertView.setTag(listItem);
		}else{
			listItem = (ListItem)convertView.getTag();
		}
		
		// Each entry must be a JSON object, because optJSONObject yields null otherwise and the
		// optString calls below would then throw.
		JSONObject jsonObject = data.optJSONObject(position);
		
		if(2 == intAction){		//短信红包
			
			listItem.imageMode.setVisibility(View.GONE);
			
			//红包类型
			String stringType = jsonObject.optString("sendtype", String.valueOf(2));
			// A record without sendtype defaults to "2" and is therefore labelled as the second
			// type.
			listItem.title1.setText(String.valueOf(2).equals(stringType) ? "朋友圈红包" : "短信红包");		//1：短信红包；2：朋友圈红包
			
			//购买克数
			listItem.content1.setText(jsonObject.optString("weight", "0") + "克");
			
			//日期
			String stringDate = Utils.formatDate(jsonObject.optString("timeline", ""), "M月d日");
			listItem.title2.setText(stringDate);
			
			//已领完/未领完
			int intTotal = Integer.valueOf(jsonObject.optString("num_count", "0"));
			int intCurrent = Integer.valueOf(jsonObject.optString("num", "0"));
			// num_count and num must be integer strings, or Integer.valueOf throws; for example
			// num "1" and num_count "6" give 未领完1/6个, while equal values give 已领完.
			String stringInfo = (intTotal == intCurrent ? "已领完" : "未领完") + intCurrent + "/" + intTotal +"个";
			listItem.content2.setText(stringInfo);
			
		}else{			//幸运夺宝
			
			//类型
			String stringType = jsonObject.optString("type", String.valueOf(2));
			// The type defaults to "2", so the mode image shows unless the record carries some
			// other type value.
			listItem.imageMode.setVisibility(String.valueOf(2).equals(stringType) ? View.VISIBLE : View.GONE);
			
			//名称
			listItem.title1.setText(jsonObject.optString("fname", ""));
			
			//购买克数
			listItem.content1.setText(jsonObject.optString("weight_item", "0") + "克");
			
			//日期
			String stringDate = Utils.formatDate(jsonObject.optString("timeline", ""), "M月d日");
			listItem.title2.setText(stringDate);
			
			//暂不显示
			listItem.content2.setText("");
		}
		
		return convertView;
	}
	
	public static class ListItem{
		
		public ImageView imageMode;		//模式
		
		public TextView title1;			//天天5块
		public TextView title2;			//4月25日
		
		public TextView content1;		//0.1克
		public TextView content2;		//未领完1/6个
		
	}
}
