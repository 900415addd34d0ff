/*
 * Renders order rows from a JSONArray in one of three layouts, chosen by the mode given to the
 * constructor: 1, 3, or any other value. Each mode reads different JSON keys for status, date,
 * title, name, weight and amount. Numbers are formatted with DecimalFormat or Utils helpers inside
 * try blocks. A parse failure is swallowed and leaves the plain text set earlier in that branch.
 * The amount view's tag gets the order id ("id", or "ID" in mode 3), and in mode 1 the date view's
 * tag gets "types", for click code that reads those tags.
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
import com.welvenix.android.Utils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllOrderMaijin3Adapter extends BaseAdapter {

	private Context context;
	/**
	 * Fixed at construction and applied to every row; it selects one of the three branches in
	 * getView.
	 */
	private int mORm;
	public JSONArray datas = new JSONArray();

	public static class ListItem {
		private TextView date, status, amounts, weight, title, name, id;
		private LinearLayout more;

		public ListItem() {
			super();
			date = null;
			status = null;
			amounts = null;
			weight = null;
			name = null;
			id = null;
		}
	}

	public AllOrderMaijin3Adapter(Context mContext, int order_mORm) {
		context = mContext;
		mORm = order_mORm;
	}

	@Override
	public int getCount() {
		return datas.length();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItem list_item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.allordermaijin3_item, null);
			list_item = new ListItem();
			list_item.date = (TextView) convertView
					.findViewById(R.id.allordermaijin3_item_date);
			list_item.status = (TextView) convertView
					.findViewById(R.id.allordermaijin3_item_status);
			list_item.title = (TextView) convertView
					.findViewById(R.id.allordermaijin3_item_title);
			list_item.name = (TextView) convertView
					.findViewById(R.id.allordermaijin3_item_name);
			list_item.weight = (TextView) convertView
					.findViewById(R.id.allordermaijin3_item_weight);
			list_item.amounts = (TextView) convertView
					.findViewById(R.id.allordermaijin3_item_amounts);
			list_item.id = (TextView) convertView
					.findViewById(R.id.allordermaijin3_id_tv);
			convertView.setTag(list_item);
		} else {
			list_item = (ListItem) convertView.getTag();
		}
		// Each element must be a JSONObject, because the result is used without a null check.
		JSONObject obj = datas.optJSONObject(position);
		String status = obj.optString("state");
		if (mORm == 1) {
			list_item.status.setText(status);
			list_item.date.setText(obj.optString("timeline"));
			list_item.name.setText(obj.optString("describe"));
			list_item.title.setText(obj.optString("name"));
			list_item.weight.setText(obj.optString("weight") + "克");
			list_item.amounts.setText("订单金额：  "
					+ Utils.formatString(obj.optString("sum")) + "元");
			// This pattern always gives at least one integer digit and exactly three decimals, for
			// example 1.5 becomes "1.500".
			DecimalFormat df = new DecimalFormat("######0.000");
			list_item.amounts.setTag(obj.optString("id"));
			list_item.date.setTag(obj.optString("types"));
			list_item.date.setText(obj.optString("timeline"));
			list_item.name.setText(obj.optString("describe"));
			list_item.title.setText(obj.optString("name"));
			try {
				// The weight is shown to three decimals; a non-numeric "weight" throws here and
				// skips the amount reformat below too.
				String weight = df.format(Double.parseDouble(obj
						.optString("weight")));
				list_item.weight.setText(weight.subSequence(0, weight
						.indexOf(".") + 4)
						+ "克");
				// The amount is first formatted to three decimals and then cut to two: 1234.5
				// becomes "1234.500", then "1234.50".
				String amounts = df.format(Double.parseDouble(obj
						.optString("sum")));
				list_item.amounts.setText("订单金额：  "
						+ amounts.substring(0, amounts.indexOf(".") + 3) + "元");
			} catch (Exception e) {
			}
			/***
			 * 先判断是否是定投的，如果不是的话就显示克重否则显示元
			 */
			if (obj.optString("types").equals("2")) {
				// For types "2", the sum is shown as a number of months and the weight as a money
				// amount in yuan, replacing both texts set above.
				list_item.amounts.setText("定投周期：  "
						+ Utils.formatString(obj.optString("sum")) + "个月");
				try {
					list_item.weight
							.setText(Utils.formatString(df.format(Double
									.parseDouble(obj.optString("weight")))) + "元");
				} catch (Exception e) {
				}
			}
		} else if (mORm == 3) {
			// Mode 3 reads "statu" for the status and the upper-case "ID" for the tag, unlike the
			// other modes.
			list_item.status.setText(obj.optString("statu"));
			list_item.amounts.setTag(obj.optString("ID"));
			list_item.date
					.setText(Utils.StringToDate(obj.optString("timeline")));
			list_item.name.setText(obj.optString("name"));
			list_item.title.setText(obj.optString("title"));
			new DecimalFormat("######0.00");
			try {
				// The amount is fixed at zero, and it is only written when the weight call does
				// not throw.
				list_item.weight.setText(Utils.cutDoubleFormate3(obj
						.optString("goldweight")) + "克");
				list_item.amounts.setText("订单金额：  0.00元");
			} catch (Exception e) {
			}
		} else {
			// Codes "2", "3" and "4" share one label; any other unlisted code, such as "6", leaves
			// the status text unchanged.
			if ("2".equals(status) || "3".equals(status) || "4".equals(status)) {
				list_item.status.setText("审核中");
			} else if ("1".equals(status)) {
				list_item.status.setText("已卖出");
			} else if ("0".equals(status)) {
				list_item.status.setText("未签协议");
			} else if ("7".equals(status)) {
				list_item.status.setText("交易已完成");
			} else if ("-1".equals(status)) {
				list_item.status.setText("关闭回收");
			} else if ("5".equals(status)) {
				list_item.status.setText("已完成");
			}

			list_item.amounts.setTag(obj.optString("id"));
			list_item.date.setText(obj.optString("timeline"));
			list_item.name.setText(obj.optString("describe"));
			list_item.title.setText(obj.optString("name"));
			DecimalFormat df = new DecimalFormat("######0.00");
			// The raw "paid" string is shown first, so it stays if the parsing below fails.
			list_item.amounts.setText("订单金额：  " + obj.optString("paid") + "元");
			try {
				list_item.weight.setText(Utils.cutDoubleFormate3(obj
						.optString("weight")) + "克");
				// If the value parses, it is replaced by a two-decimal format: "88.5" becomes
				// "88.50".
				list_item.amounts
						.setText("订单金额：  "
								+ df.format(Double.parseDouble(obj
										.optString("paid"))) + "元");
			} catch (Exception e) {
			}

		}

		return convertView;

	}
}
