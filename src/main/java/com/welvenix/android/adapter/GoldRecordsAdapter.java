/*
 * Binds GoldRecord beans to the shared order-row layout. The adapter-wide type string ("5", "7" or
 * "9") chooses which sections show and how each record's state maps to a status label. Records and
 * type come from the three-argument constructor, and getCount and getView read them directly. The
 * adapter also acts as the click listener for the operate button on type "7" rows, and a click
 * posts that row's position to a shared handler as message what 1.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.bean.GoldRecord;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class GoldRecordsAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private ArrayList<GoldRecord> goldOrdersLists;

	/**
	 * getView switches on this value, and a switch on a null String throws NullPointerException,
	 * so only the three-argument constructor leaves the adapter ready to bind rows.
	 */
	private String type = null;


	public GoldRecordsAdapter(Context mContext) {
		this.context = mContext;
	}


	public GoldRecordsAdapter(ArrayList<GoldRecord> goldOrdersLists, Context context,String type) {
		this.goldOrdersLists = goldOrdersLists;
		this.context = context;
		this.type = type;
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

			listItem.weightLayout = (LinearLayout) convertView.findViewById(R.id.order_list_filter_listitem_weight_layout);
			listItem.weight = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_weight);
			listItem.amounts = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_amounts);


			listItem.fixLayout = (LinearLayout) convertView.findViewById(R.id.order_list_filter_listitem_fixed_layout); //定投宝
			listItem.fixCycle = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_fixed_cycle); //定投结束日期
			listItem.fixDate = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_deduction_data);  //下次扣款时间

			listItem.statusLayout = (LinearLayout) convertView.findViewById(R.id.order_list_filter_listitem_status_layout);
			listItem.status = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_status);
			listItem.tipLayout = (LinearLayout) convertView.findViewById(R.id.order_list_filter_listitem_tip_layout);
			listItem.tip = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_tip);

			listItem.operateLayout = (LinearLayout) convertView.findViewById(R.id.order_list_filter_listitem_operate_layout);
			listItem.operate = (TextView) convertView.findViewById(R.id.order_list_filter_listitem_operate);

			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		// Each hyphen in the timeline text becomes a dot, so "a-b-c" is shown as "a.b.c".
		listItem.time.setText(goldOrdersLists.get(position).getTimeline().replaceAll("-","."));  //下单时间
		listItem.oid.setText("序号："+goldOrdersLists.get(position).getOid());  //序号
		listItem.name.setText(goldOrdersLists.get(position).getTitle());  //名称
		listItem.price.setText(Utils.formatString(goldOrdersLists.get(position).getGoldPrice()));  // 单克下单价格
		listItem.amounts.setText(goldOrdersLists.get(position).getAmounts());  //订单金额
		//根据tip判断是否显示该字段
		if(goldOrdersLists.get(position).getTip()!=null){
			// A tip of "-1" hides both the tip and status sections; any other non-null tip shows
			// its text with both sections visible. The type branches below may still override
			// these.
			if(!goldOrdersLists.get(position).getTip().equals("-1")||!goldOrdersLists.get(position).getTip().equals("-1")){
				listItem.tip.setText(goldOrdersLists.get(position).getTip());  //当前状态
				listItem.tipLayout.setVisibility(View.VISIBLE);
				listItem.statusLayout.setVisibility(View.VISIBLE);
			}else {
				listItem.tipLayout.setVisibility(View.GONE);
				listItem.statusLayout.setVisibility(View.GONE);
			}

		}else{
			listItem.tipLayout.setVisibility(View.GONE);
			listItem.statusLayout.setVisibility(View.GONE);
		}
		// Runs after the tip logic, so it can override it: type "7" always hides statusLayout,
		// whatever the tip was.
		switch (type) {
		case "5":  // 买金宝
			listItem.weight.setText(Utils.formatString(goldOrdersLists.get(position).getWeight()));  // 克数
			listItem.fixLayout.setVisibility(View.GONE); //非定投宝布局隐藏
			listItem.operateLayout.setVisibility(View.GONE); // 操作按钮隐藏
			// States not listed leave the status text as a recycled row last had it.
			switch (goldOrdersLists.get(position).getState()) {
			case "2": //已付款
				listItem.status.setText("已付款");
				break;
			case "1": //未付款
				listItem.status.setText("未付款");
				break;
			case "3": //交易完成
				listItem.status.setText("交易已完成");
				break;
			default:
				break;
			}
			break;
		case "7": // 定投宝
			// weightLayout is only ever hidden; no branch sets it back to visible.
			listItem.weightLayout.setVisibility(View.GONE); // 定投宝无购买克数 隐藏
			listItem.statusLayout.setVisibility(View.GONE);// 第3条 状态 隐藏
			listItem.fixLayout.setVisibility(View.VISIBLE); // 定投结束日期 下次扣款时间 显示
			listItem.fixCycle.setText(goldOrdersLists.get(position).getFixCycle()); // 定投结束日期
			listItem.fixDate.setText(goldOrdersLists.get(position).getFixDate());  //下次扣款时间
			listItem.operateLayout.setVisibility(View.VISIBLE);  //操作按钮 显示
			switch (goldOrdersLists.get(position).getState()) {
			case "2": //已付款
				// Overwrites the tip text set above with a fixed label. The button's tag stores
				// the position so onClick can report which row was tapped.
				listItem.tip.setText("已付款");
				listItem.operate.setText("终止定投");  //操作按钮
				listItem.operate.setTag(position);
				listItem.operate.setOnClickListener(this);
                listItem.operate.setTextColor(Color.parseColor("#2197f1"));  //操作按钮颜色
				break;
			case "1": //未付款
				// Unpaid rows show the record's own tip and hide the operate button entirely.
				listItem.tip.setText(goldOrdersLists.get(position).getTip());
				listItem.operateLayout.setVisibility(View.GONE);
				break;
			case "3": //交易完成
				listItem.tip.setText("交易已完成");
				// Completed rows keep the button visible but clear its listener and grey its text,
				// so tapping it does nothing.
				listItem.operate.setText("已终止");
				listItem.operate.setOnClickListener(null);
                listItem.operate.setTextColor(Color.parseColor("#333333"));
				break;
			default:
				break;
			}
			break;
		case "9":  // 我要卖出
			listItem.weight.setText(Utils.formatString(goldOrdersLists.get(position).getWeight()));  // 克数
			listItem.fixLayout.setVisibility(View.GONE); //非定投宝布局隐藏
			listItem.operateLayout.setVisibility(View.GONE); // 操作按钮隐藏
			switch (goldOrdersLists.get(position).getState()) {
				// States "2", "3" and "4" all map to the same review label; "6" and unlisted
				// states leave the previous text.
				case "-1": //关闭卖出
					listItem.status.setText("关闭卖出");
					break;
				case "0": //未签协议
					listItem.status.setText("未签协议");
					break;
				case "1": //已签协议
					listItem.status.setText("已签协议");
					break;
				case "2": //审核中
					listItem.status.setText("审核中");
					break;
				case "3": //审核中
					listItem.status.setText("审核中");
					break;
				case "4": //审核中
					listItem.status.setText("审核中");
					break;
				case "5": //已完成
					listItem.status.setText("已完成");
					break;
				case "7": //交易已完成
					listItem.status.setText("交易已完成");
					break;
                default:
                    break;
			}
			break;
		default:
			break;
		}
		return convertView;
	}


	/**
	 * Dispatches by view id, so only the operate button posts a message. obtainMessage(1, tag)
	 * carries the boxed row position as obj, and the handler decides what to do with it.
	 * fixedOrderHandler must be non-null when a click arrives.
	 */
	@Override
	public void onClick(View view) {
		Message msg;
		switch (view.getId()) {
			case R.id.order_list_filter_listitem_operate:  //终止定投
				msg = Welvenix.fixedOrderHandler.obtainMessage(1, view.getTag());
				Welvenix.fixedOrderHandler.sendMessage(msg);
				break;
			default:
				break;
		}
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
		private LinearLayout weightLayout;

		private LinearLayout fixLayout;//定投布局
		private TextView fixCycle;
		private TextView fixDate;

		private LinearLayout statusLayout;
		private TextView status;

		private LinearLayout tipLayout;
		private TextView tip;

		private LinearLayout operateLayout;
		private TextView operate;


	}
}
