/*
 * Binds coupon objects from data to rows of a second layout and styles each row by type alone;
 * status and astrict play no part in the look. Each type pair sets every view whose state it
 * changes: the visibility of the tip, summary, currency sign and discount mark, plus the type and
 * status colours. As a result, recycled rows of types 1–6 render consistently. After the type
 * styling, choosInt decides whether the choose icon shows and whether it overrides the status
 * label, as in the first coupon adapter.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的优惠券的适配器；
 */
public class MyCouponsAdapter2 extends BaseAdapter {

	public Context context;
	/**
	 * Starts empty, so the list shows no rows until an array is assigned.
	 */
	public JSONArray data = new JSONArray();;
	/**
	 * 999 turns selection mode off; any other value shows the choose icon on every row and marks
	 * the row whose position equals it.
	 */
	public int choosInt=999;

	public MyCouponsAdapter2(Context context) {
		this.context = context;
	}

	public int getCount() {
		return data.length();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item;
		if (convertView == null) {
			// Builds the row and caches its views once. No default texts are saved, because this
			// adapter never replaces the rmb or status text.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_coupons_list_item2, null);
			item = new ListItem();
			item.layout = (LinearLayout) convertView
					.findViewById(R.id.my_coupons_list_item_layout);
			item.rmb = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_rmb);
			item.amounts = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_amounts);
			item.tip = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_tip);
			item.type = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_type);
			item.name = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_name);
			item.date = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_date);
			item.status = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_state);
			item.manjianTV = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_manjian);
			item.yishiyongIV = (ImageView) convertView
					.findViewById(R.id.my_coupons_list_item_yishiyong_iv);
			item.choosIV = (ImageView) convertView
					.findViewById(R.id.my_coupons_list_item_choose_iv);
			item.zheTV = (TextView) convertView
					.findViewById(R.id.my_coupons_list_item_zhe);
			convertView.setTag(item);
		} else {
			item = (ListItem) convertView.getTag();
		}
		// Each element must be a JSONObject. Missing keys read as empty strings, so an unknown or
		// absent type keeps the recycled row's type text, tip, summary and status styling.
		JSONObject object = data.optJSONObject(position);
		item.name.setText(object.optString("title"));
		item.amounts.setText(object.optString("num"));
		item.date.setTag(object.optString("status"));

		item.amounts.setText(object.optString("num"));
		// These colours are set for every row before the type test, so they never carry over
		// between recycled rows.
		item.rmb.setTextColor(Color
				.parseColor("#cc4e60"));
		item.amounts.setTextColor(Color
				.parseColor("#cc4e60"));
		item.tip.setTextColor(Color
				.parseColor("#333333"));
		item.status.setVisibility(View.VISIBLE);
		if (object.optString("type").equals("1")||object.optString("type").equals("4")) {
			item.tip.setVisibility(View.VISIBLE);
			item.tip.setText("满" + object
					.optString("full_reduction")
					+ "元使用");
			item.status.setBackgroundResource(R.drawable.circle_red2_bg);
			item.status.setTextColor(Color
					.parseColor("#ffffff"));
			item.type.setText("满减券");
			item.manjianTV.setVisibility(View.VISIBLE);
			item.manjianTV.setText(object.optString("limit"));
			item.type.setTextColor(Color.parseColor("#cc4e60"));
			item.type.setBackgroundResource(R.drawable.circle_red2_empty_banyuan_bg);
			item.zheTV.setVisibility(View.GONE);
			item.rmb.setVisibility(View.VISIBLE);
		} else if (object.optString("type").equals("2")||object.optString("type").equals("5")) {
			item.status.setBackgroundResource(R.drawable.circle_red2_bg);
			item.status.setTextColor(Color
					.parseColor("#ffffff"));
			item.type.setText("立减券");
			item.tip.setVisibility(View.VISIBLE);
			// The instant-reduction tip is built from num: "10" gives 立减10元.
			item.tip.setText("立减"+object.optString("num")+"元");
			item.manjianTV.setVisibility(View.VISIBLE);
			item.manjianTV.setText(object.optString("limit"));
			item.type.setTextColor(Color
					.parseColor("#5959b9"));
			item.type.setBackgroundResource(R.drawable.circle_blue2_empty_banyuan_bg);
			item.zheTV.setVisibility(View.GONE);
			item.rmb.setVisibility(View.VISIBLE);
		} else if (object.optString("type").equals("3")||object.optString("type").equals("6")) {
			item.status.setBackgroundResource(R.drawable.circle_red2_bg);
			item.status.setTextColor(Color
					.parseColor("#ffffff"));
			item.manjianTV.setVisibility(View.VISIBLE);
			item.manjianTV.setText(object.optString("limit"));
			item.type.setText("折扣券");
			item.tip.setVisibility(View.GONE);
			item.type.setTextColor(Color
					.parseColor("#d2864e"));
			item.type.setBackgroundResource(R.drawable.circle_yellow2_empty_banyuan_bg);
			// Discount types swap the currency sign for the zhe mark.
			item.zheTV.setVisibility(View.VISIBLE);
			item.rmb.setVisibility(View.GONE);
		}

		// Checked last, so selection mode hides the status label after it was made visible above.
		if(choosInt==999){
			item.choosIV.setVisibility(View.GONE);
		}else{
			item.choosIV.setVisibility(View.VISIBLE);
			item.status.setVisibility(View.GONE);
			if(choosInt==position){
				item.choosIV.setBackgroundResource(R.drawable.xuanzhong);
			}else{
				item.choosIV.setBackgroundResource(R.drawable.weixuanzhong);
			}
		}

		
		
		return convertView;
	}

	public static class ListItem {

		private TextView rmb;
		private TextView amounts;
		private TextView tip;
		private TextView name;
		private TextView type;
		private TextView date;
		private TextView status;
		private TextView manjianTV;
		private TextView zheTV;
		private LinearLayout layout;
		private ImageView yishiyongIV;
		private ImageView choosIV;
	}

}
