/*
 * Renders a list of GoldOrder beans as order rows showing time, price, sum, weight and message.
 * The order type decides the row title, whether the serial shows getNum or getOid, and whether the
 * cycle section appears. Counting and binding read goldOrdersLists, which is set by the
 * two-argument constructor. Each inflated row's views are cached in a ListItem stored as the row's
 * tag.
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
import com.welvenix.android.bean.GoldOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

@SuppressWarnings("unused")
public class GoldOrdersAdapter extends BaseAdapter {
	
	private ArrayList<GoldOrder> goldOrdersLists;
	public JSONArray data = new JSONArray();
	/**
	 * Formats order times to the minute in the device's default time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private Context context;

	public GoldOrdersAdapter(Context mContext) {
		this.context = mContext;
	}


	/**
	 * Supplies the list that getCount and getView read; the list is held by reference, not copied.
	 */
	public GoldOrdersAdapter(ArrayList<GoldOrder> goldOrdersLists, Context context) {
		this.goldOrdersLists = goldOrdersLists;
		this.context = context;
	}


	@Override
	public int getCount() {
		return goldOrdersLists.size();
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
		ListItem listItem = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gold_order_item, null);
			listItem = new ListItem();
			listItem.time = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_date);
			listItem.oid = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_ordernumber);
			listItem.name = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_name);
			listItem.price = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_unit_price);

			listItem.weight = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_weight);
			listItem.amounts = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_amounts);
			listItem.status = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_status);

			listItem.cycleLayout = (LinearLayout) convertView.findViewById(R.id.order_list_filter_listitem_fixed_layout);
			listItem.cycle = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_fixed_cycle);
			listItem.date = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_deduction_data);

			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		// timeline is in seconds; append "000" for milliseconds
		listItem.time.setText(sdf.format(new Date(Long.valueOf(goldOrdersLists.get(position).getTimeline() + "000"))));
		listItem.price.setText(goldOrdersLists.get(position).getPrice());
		listItem.amounts.setText(goldOrdersLists.get(position).getSum());
		listItem.weight.setText(goldOrdersLists.get(position).getWeight());
		listItem.status.setText(goldOrdersLists.get(position).getMess());
		// A switch on a String throws NullPointerException when getType() is null. Types "1" and
		// "5" show getNum as the serial, while "2" and "4" show getOid. Any other type leaves oid,
		// name and the cycle section as a recycled row last had them.
		switch (goldOrdersLists.get(position).getType()) {
		case "1": //买金宝
			listItem.oid.setText("序号：" + goldOrdersLists.get(position).getNum());
			listItem.name.setText("买金宝记录");
			listItem.cycleLayout.setVisibility(View.GONE);
			break;
		case "5": //定投
			listItem.oid.setText("序号：" + goldOrdersLists.get(position).getNum());
			listItem.name.setText("定投记录");
			// Only type "5" fills cycle and date and shows cycleLayout; the other cases hide it so
			// a recycled row does not keep stale cycle data.
			listItem.cycle.setText(goldOrdersLists.get(position).getCycle());
			listItem.date.setText(goldOrdersLists.get(position).getDate());
			listItem.cycleLayout.setVisibility(View.VISIBLE);
			break;
		case "2": //回收
			listItem.oid.setText("序号：" + goldOrdersLists.get(position).getOid());
			listItem.name.setText("回收记录");
			listItem.cycleLayout.setVisibility(View.GONE);
			break;
		case "4": //提金
			listItem.oid.setText("序号：" + goldOrdersLists.get(position).getOid());
			listItem.name.setText("提金记录");
			listItem.cycleLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		return convertView;
	}



	/**
	 * Holder for one inflated row, kept as that row's tag.
	 */
	public static class ListItem {
		private TextView time;
		private TextView oid;
		private TextView name;
		private TextView price;
		private TextView weight;
		private TextView amounts;
		private TextView status;


		private LinearLayout cycleLayout;
		private TextView cycle;
		private TextView date;
	}
}
