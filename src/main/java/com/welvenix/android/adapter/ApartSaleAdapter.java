/*
 * Lists NewSaleGolds records with a selection icon. Rows show either the date, bought weight and
 * gold price (type "1" or "2") or a single given weight (type "3"). The type string is fixed at
 * construction and applies to every row. Tapping an icon posts message 1 to
 * Welvenix.apartSaleHandler with "type-position" as its object. The adapter never changes the
 * selection itself, so the icon only changes after the record's flag is updated and the row is
 * bound again.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.NewSaleGolds;

import java.util.ArrayList;

public class ApartSaleAdapter extends BaseAdapter implements View.OnClickListener {

	public Context context;
	/**
	 * Held by reference, so getCount follows the caller's list size; a null list makes getCount
	 * throw.
	 */
	public ArrayList<NewSaleGolds> lists;
	private String type;
	private class ViewHolder {
		private ImageView ifselect;
		private LinearLayout oneLayout;
		private TextView date;
		private TextView buyweight;
		private TextView goldprice;
		private LinearLayout otherLayout;
		private TextView giveweight;//其他
	}

	public ApartSaleAdapter(Context context, ArrayList<NewSaleGolds> list,
			String type) {
		this.context = context;
		this.lists = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return lists.size();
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
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apart_sale_list_item, null);
			holder = new ViewHolder();
			holder.ifselect = (ImageView) convertView
					.findViewById(R.id.apart_sale_list_item_select);
			// The adapter is the one listener for all icons; each row is identified through the
			// tag set during binding.
			holder.ifselect.setOnClickListener(this);

			holder.oneLayout = (LinearLayout) convertView
					.findViewById(R.id.apart_sale_list_item_one_layout);
			holder.date = (TextView) convertView
					.findViewById(R.id.apart_sale_list_item_date);
			holder.buyweight = (TextView) convertView
					.findViewById(R.id.apart_sale_list_item_buy_weight);
			holder.goldprice = (TextView) convertView
					.findViewById(R.id.apart_sale_list_item_gold_price);

			holder.otherLayout = (LinearLayout) convertView
					.findViewById(R.id.apart_sale_list_item_other_layout);
			holder.giveweight = (TextView) convertView
					.findViewById(R.id.apart_sale_list_item_give_weight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewSaleGolds info = lists.get(position);
		// The icon reflects the record's selection flag at bind time only.
		if (info.isifSelect()) {
			holder.ifselect
					.setImageResource(R.drawable.shopping_cart_goods_selected);
		} else {
			holder.ifselect
					.setImageResource(R.drawable.shopping_cart_goods_normal);
		}
	
		
		// Encodes both the type and the row, for example type "2" at position 4 gives "2-4".
		holder.ifselect.setTag(type+ "-" +position);
		// Any other type changes neither layout's visibility, so the row keeps the state from
		// inflation or its previous binding.
		if (type.equals("1") || type.equals("2")) {
			holder.oneLayout.setVisibility(View.VISIBLE);
			holder.otherLayout.setVisibility(View.GONE);
			
			holder.date.setText(info.getDate());
			holder.buyweight.setText(Utils.formatString(info.getBuyweight())
					+ "克");
			// The price is shown as stored, with only the unit appended and no number formatting.
			holder.goldprice.setText(info.getGoldprice() + "元");
		} else if (type.equals("3")) {
			holder.oneLayout.setVisibility(View.GONE);
			System.out.println("-------------------");
			holder.otherLayout.setVisibility(View.VISIBLE);
			holder.giveweight.setText(Utils.formatString(info.getBuyweight())
					+ "克");
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the icon id is handled, and other views reaching this listener are ignored.
		case R.id.apart_sale_list_item_select:
			Message msg = Welvenix.apartSaleHandler.obtainMessage(
					1, v.getTag());
			Welvenix.apartSaleHandler.sendMessage(msg);
			break;
		}
	}
}
