/*
 * Lists gold-bean records from a JSON array, with the type fixed at construction deciding how each
 * row looks. Type "1" prints amounts with "+" and hides the more link. Type "2" prints amounts
 * with "-" and shows the link, tagged with the record's "tid". Clicking the link posts what code 1
 * with that tid to Welvenix.beansRecordsHandler.
 */
package com.welvenix.android.adapter;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金豆记录
 */
public class BeansRecordsAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Read by index; each record is expected to carry "num", "timeline" and "intro", plus "tid"
	 * when type is "2".
	 */
	public JSONArray datas = new JSONArray();
	public static class ListItem{
		private TextView date;	//日期
		private TextView operate;	//操作
		private TextView nums;	//金豆数量
		private LinearLayout more;
	}

	private Context context;
	/**
	 * Compared with "1" and "2" in getView, so it must not be null.
	 */
	public String type;
	public BeansRecordsAdapter(Context context,String type){
		this.context = context;
		this.type = type;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.beans_records_list_item, null);
			listItem = new ListItem();
			listItem.date = (TextView)convertView.findViewById(R.id.beans_records_list_item_date);
			listItem.operate = (TextView)convertView.findViewById(R.id.beans_records_list_item_operate);
			listItem.nums = (TextView)convertView.findViewById(R.id.beans_records_list_item_nums);
			listItem.more = (LinearLayout) convertView.findViewById(R.id.beans_records_list_item_more);
			// Registered once per inflated row; the tag written during binding tells onClick which
			// record was clicked.
			listItem.more.setOnClickListener(this);
			convertView.setTag(listItem);
		}else{
			listItem = (ListItem) convertView.getTag();
		}

		JSONObject jsonObject = datas.optJSONObject(position);
		if(type.equals("1")) {
			listItem.more.setVisibility(View.GONE);
			// For example, num "20" shows as "+20颗".
			listItem.nums.setText("+"+jsonObject.optString("num")+"颗");
		}else if(type.equals("2")){
			listItem.more.setVisibility(View.VISIBLE);
			// The tag is refreshed on each bind, so a recycled row reports the record it now
			// shows.
			listItem.more.setTag(jsonObject.optString("tid"));
			listItem.nums.setText("-"+jsonObject.optString("num")+"颗");
		}

		listItem.date.setText(Utils.StringToDate2(jsonObject.optString("timeline")));
		listItem.operate.setText(jsonObject.optString("intro"));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the more link uses this listener; any other id is ignored.
		if(v.getId()==R.id.beans_records_list_item_more){
			Message msg=Welvenix.beansRecordsHandler.obtainMessage(1,v.getTag());
			Welvenix.beansRecordsHandler.sendMessage(msg);
		}
	}
}
