/*
 * Binds a JSON array to rows of a title and four message views, reading different keys depending
 * on typeStr. When typeStr is "1", a row shows a product's name, a yield caption, its rate with a
 * percent sign, a mes text and, for status 3 or 4, a closed label. Any other typeStr shows the
 * generic title and mess keys with the fourth view hidden. typeStr is checked on every getView
 * call, so it applies to every row bound after it is set.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenix.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYGoldAdapter2 extends BaseAdapter {
	private Context context = null;
	public JSONArray data = new JSONArray();
	/**
	 * Only the exact value "1" selects the product keys. The empty default and any other value use
	 * the generic keys.
	 */
	public String typeStr = "";

	public YYGoldAdapter2(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView title;

		TextView mess1;
		TextView mess2;
		TextView mess3;
		TextView mess4;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.yy_gold_list_item2, null);

			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) view
					.findViewById(R.id.yi_gold_list_item2_title);
			viewHolder.mess1 = (TextView) view
					.findViewById(R.id.yi_gold_list_item2_mess1);
			viewHolder.mess2 = (TextView) view
					.findViewById(R.id.yi_gold_list_item2_mess2);
			viewHolder.mess3 = (TextView) view
					.findViewById(R.id.yi_gold_list_item2_mess3);
			viewHolder.mess4 = (TextView) view
					.findViewById(R.id.yi_gold_list_item2_mess4);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		JSONObject json = data.optJSONObject(i);
		if (typeStr.equals("1")) {
			viewHolder.title.setText(json.optString("name"));
			viewHolder.title.setTag(json.optString("id"));

			viewHolder.mess3.setText(json.optString("interestrate") + "%");
			viewHolder.mess2.setText(json.optString("mes"));
			// Fixed caption meaning expected annualized yield, shown above the rate.
			viewHolder.mess1.setText("预期年化收益");

			// mess4 is shown only for status 3 or 4, and status 1 or 2 hides it. Other status
			// values change nothing here.
			if (json.optString("status").equals("3")
					|| json.optString("status").equals("4")) {
				viewHolder.mess4.setText("已关闭");
				viewHolder.mess4.setVisibility(View.VISIBLE);
			} else if (json.optString("status").equals("1")
					|| json.optString("status").equals("2")) {
				viewHolder.mess4.setVisibility(View.GONE);
			}
		} else {
			// In both branches the element's id is kept as the title view's tag.
			viewHolder.title.setTag(json.optString("id"));
			viewHolder.title.setText(json.optString("title"));

			// The first two keys and views are crossed: the mess2 view shows the mess1 key, and
			// the mess1 view shows the mess2 key.
			viewHolder.mess3.setText(json.optString("mess3"));
			viewHolder.mess2.setText(json.optString("mess1"));
			viewHolder.mess1.setText(json.optString("mess2"));

			viewHolder.mess4.setVisibility(View.GONE);

		}

		return view;
	}
}
