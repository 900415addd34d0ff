/*
 * Renders GoldFilter entries as cells that are either a section tag label or a selectable filter
 * word, with the sentinel words "-1" and "-2" producing blank cells. Rows are recycled through a
 * ListItem holder kept as the view's tag. Tapping a word cell sends its position to
 * Welvenix.goldFilterMessageHandler. isSelect is only read here to colour the word, never changed.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.GoldFilter;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter implements View.OnClickListener{

	private ArrayList<GoldFilter> filterLists;
	private Context context;
	/**
	 * Public list read by getCount and getView; the one-argument constructor leaves it empty, and
	 * the two-argument constructor replaces it with the caller's list.
	 */
	public ArrayList<GoldFilter> wtlists = new ArrayList<GoldFilter>();
public FilterAdapter(Context context) {
		
		this.context = context;
	}

	public FilterAdapter(Context context, ArrayList<GoldFilter> lists) {
		this.context = context;
		this.wtlists=lists;
	}
	
	@Override
	public int getCount() {
		return wtlists.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem;

		 // A row is inflated only when there is none to recycle; the word's click listener is
		 // attached once here, with the adapter itself as the handler.
		 if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_gold_filter_item, null);
			listItem = new ListItem();
			listItem.tag = (TextView)convertView.findViewById(R.id.withdraw_gold_filter_item_tag);
			listItem.word = (TextView)convertView.findViewById(R.id.withdraw_gold_filter_item_title);
			listItem.word.setOnClickListener(this);
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		if(wtlists != null){
			if(wtlists.get(position).isTag()) { //是否属于标签
				listItem.word.setVisibility(View.GONE);
				listItem.tag.setVisibility(View.VISIBLE);
				// A tag entry with "-1" pads the title's row and shows no text.
				if(!wtlists.get(position).getFilterWord().equals("-1")) {
					listItem.tag.setText(wtlists.get(position).getFilterWord());
				} else {
					listItem.tag.setText("");
				}
			} else {
				// A non-tag "-1" hides both views and leaves an empty cell; "-2" instead shows the
				// tag view with no text.
				if(wtlists.get(position).getFilterWord().equals("-1")) {
					listItem.word.setVisibility(View.GONE);
					listItem.tag.setVisibility(View.GONE);
				} else if(wtlists.get(position).getFilterWord().equals("-2")) {
					listItem.word.setVisibility(View.GONE);
					listItem.tag.setVisibility(View.VISIBLE);
					listItem.tag.setText("");
				} else {
					// Every branch sets the visibility of both views, because a recycled row can
					// arrive in any earlier state.
					listItem.tag.setVisibility(View.GONE);
					listItem.word.setVisibility(View.VISIBLE);
					// Selected words get the red background and white text, others the default
					// background and black text; both are set on every bind for the same reason.
					if(wtlists.get(position).isSelect()) {
						listItem.word.setBackgroundResource(R.drawable.button_red_bg);
						listItem.word.setTextColor(Color.WHITE);
					} else {
						listItem.word.setBackgroundResource(R.drawable.gold_filter_item_tv_background);
						listItem.word.setTextColor(Color.BLACK);
					}
					// The position stored as the word's tag is what onClick forwards; tapping the
					// fourth entry, for example, sends message obj 3.
					listItem.word.setTag(position);
					listItem.word.setText(wtlists.get(position).getFilterWord());
				}
			}
		}
		
		

		return convertView;
	}

	public static class ListItem {
		private TextView tag;
		private TextView word;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.withdraw_gold_filter_item_title){
			// The message has what 1 and the Integer position tag as obj; obtainMessage takes it
			// from the pool, and sendMessage queues it for the handler's thread.
			Message message = Welvenix.goldFilterMessageHandler.obtainMessage(1,v.getTag());
			Welvenix.goldFilterMessageHandler.sendMessage(message);
		}
	}

}
