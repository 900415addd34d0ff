/*
 * Lists KeyBars weight options. Selected items, per isSelect, get a yellow outline and gold text,
 * and all others a gray outline and gray text. The weight gets the 克 suffix except for the literal
 * "全部", and a description line is shown under it. The list is held by reference, a null list
 * counts as empty, and rows reuse a holder kept in the view tag.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.KeyBars;

import java.util.ArrayList;

public class KeyBarsWeightAdapter extends BaseAdapter {
	private ArrayList<KeyBars> mList;
	private Context mContext;
	/**
	 * Shared across calls and reassigned on every getView.
	 */
	private ViewHolder holder = null;

	public KeyBarsWeightAdapter(ArrayList<KeyBars> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.key_gold_weight_list_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) view.findViewById(R.id.key_gold_weight_list_item_layout);
			holder.weight = (TextView) view.findViewById(R.id.key_gold_weight_list_item_weight);
			holder.describe = (TextView) view.findViewById(R.id.key_gold_weight_list_item_describe);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		KeyBars bean = mList.get(position);
		// Both branches set the background and the text colour, so a recycled row always matches
		// the current item's selection.
		if (mList.get(position).isSelect()) {

			holder.layout.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			holder.weight.setTextColor(mContext.getResources().getColor(R.color.text_gold_color));
		} else {
			holder.layout.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			holder.weight.setTextColor(mContext.getResources().getColor(R.color.color_yiyi));
		}
		// "全部" is shown as is, and any other value gets the gram suffix, e.g. "10" becomes "10克".
		if (mList.get(position).getWeight().equals("全部")) {
			holder.weight.setText(mList.get(position).getWeight());
		} else {
			holder.weight.setText(mList.get(position).getWeight() + "克");
		}
		holder.describe.setText(mList.get(position).getDescribe());

		return view;
	}

	private class ViewHolder {
		private LinearLayout layout;
		private TextView weight;
		private TextView describe;
	}

}
