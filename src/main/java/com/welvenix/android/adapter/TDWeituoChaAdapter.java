/*
 * Turns each TDWeituoCha record into a list row of text fields: type, price, quantity, remaining
 * amount and status, plus a date view that is always left empty. getView inflates a row only when
 * no recycled view is supplied, keeps its TextViews in a ListItem stored as the view tag, and on
 * every bind rewrites each text, visibility and colour. Rewriting everything means a recycled row
 * keeps nothing from its previous record. Price and remaining amount pass through Utils
 * formatters, and status codes of one or two characters become labels through getZhuangtai.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.TDWeituoCha;

import java.util.ArrayList;

public class TDWeituoChaAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount and getView read this list directly, so a caller that edits or replaces it must
	 * call notifyDataSetChanged before the list redraws.
	 */
	public ArrayList<TDWeituoCha> array;

	public TDWeituoChaAdapter(Context context,
			ArrayList<TDWeituoCha> array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	/**
	 * Returns the position itself, not the record; code that needs the record reads
	 * array.get(position).
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.td_weituo_cha_list_item, null);
			listItem = new ListItem();
			listItem.dateTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_date);
			listItem.weituobianTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_weituobian_tv);
			listItem.leixingTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_leixing_tv);
			listItem.jiageTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_jiage_tv);
			listItem.weituonoTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_weituo_tv);
			listItem.shengyunoTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_shengyu_tv);
			listItem.zhuangtaiTV = (TextView) convertView
					.findViewById(R.id.td_weituo_cha_list_item_zhuangtai_tv);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		TDWeituoCha weituoCha = array.get(position);
		listItem.weituonoTV.setText(weituoCha.getName());
		// Ids are compared as strings, so only exactly "2" hides the date view; "02" or " 2" leave
		// it visible.
		if (weituoCha.getId().equals("2")) {
			listItem.dateTV.setVisibility(View.GONE);
		} else {
			listItem.dateTV.setVisibility(View.VISIBLE);
		}
		// The date text is cleared on every bind, so the view shows no date in this adapter even
		// when it is visible.
		listItem.dateTV.setText("");
		listItem.weituobianTV.setText(weituoCha.getWeituobian());
		listItem.leixingTV.setText(weituoCha.getLeixing());
		listItem.jiageTV.setText(Utils.getICBCAUAG(
				weituoCha.getName(), weituoCha.getJiage()));
		// A type containing 买入 colours the type and price red, and any other type, including
		// empty, colours them green. Both branches set both colours so a recycled row never keeps
		// the previous record's colour.
		if (weituoCha.getLeixing().contains("买入")) {
			listItem.leixingTV.setTextColor(context.getResources().getColor(
					R.color.text_td_red_color));
			listItem.jiageTV.setTextColor(context.getResources().getColor(
					R.color.text_td_red_color));
		} else {
			listItem.leixingTV.setTextColor(context.getResources().getColor(
					R.color.text_td_green_color));
			listItem.jiageTV.setTextColor(context.getResources().getColor(
					R.color.text_td_green_color));
		}
		listItem.weituonoTV.setText(weituoCha.getWeituono());
		// Values longer than four characters are formatted: "12345" goes through
		// Utils.getICBCMoney, while "1234" is shown as it is.
		if (weituoCha.getShengyuno().length() > 4) {
			listItem.shengyunoTV.setText(Utils
					.getICBCMoney(weituoCha.getShengyuno()));
		} else {
			listItem.shengyunoTV.setText(weituoCha.getShengyuno());
		}
		// A status longer than two characters is shown as it is; a code such as "5" or "12" is
		// mapped to a label by getZhuangtai.
		if (weituoCha.getZhuangtai().length() > 2) {
			listItem.zhuangtaiTV.setText(weituoCha.getZhuangtai());
		} else {
			listItem.zhuangtaiTV.setText(getZhuangtai(weituoCha.getZhuangtai()));
		}
		return convertView;
	}

	/**
	 * Codes 1 to 12 and 15 map to fixed labels, and 0, 13, 14 or any other number gives "--".
	 * Integer.parseInt throws NumberFormatException for non-numeric or empty input, and nothing
	 * here catches it.
	 */
	private String getZhuangtai(String id) {
		switch (Integer.parseInt(id)) {
		case 1:
			return "委托中";
		case 2:
			return "委托失败";
		case 3:
			return "未成交";
		case 4:
			return "部分成交";
		case 5:
			return "已成交";
		case 6:
			return "已撤单";
		case 7:
			return "撤单失败";
		case 8:
			return "用户删除";
		case 9:
			return "系统删除";
		case 10:
			return "委托应答";
		case 11:
			return "撤单应答";
		case 12:
			return "发送失败";
		case 15:
			return "应急撤单";
		default:
			return "--";
		}
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row instead of on every bind.
	 */
	public static class ListItem {
		private TextView dateTV;
		private TextView weituobianTV;
		private TextView leixingTV;
		private TextView jiageTV;
		private TextView weituonoTV;
		private TextView shengyunoTV;
		private TextView zhuangtaiTV;
	}
}
