/*
 * Shows one row for each GoldBarReport, with weight, purity, an inspection status text and a
 * two-way choice shown as a pair of sel/nor icons. Clicking either side of the choice writes "2"
 * or "1" into the item's ifHuishou and calls notifyDataSetChanged, so the rebind sets the icons
 * from the model. getView also derives the status text and colour from ifChujian, ifHege and
 * statusNo. When ifHege is "2", getView itself sets ifHuishou to "2".
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.bean.GoldBarReport;

import java.util.ArrayList;

public class ShehuiBarBackReportAdapter extends BaseAdapter{
	private Context context;
	public ArrayList<GoldBarReport> lists = new ArrayList<GoldBarReport>();
	public ShehuiBarBackReportAdapter(Context context){
		this.context = context;
	}
	public ShehuiBarBackReportAdapter(Context context,ArrayList<GoldBarReport> listViewData){
		this.context = context;
		this.lists = listViewData;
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
	 private class ViewHolder {
		 private TextView weight;
		 private TextView nums;
		 private TextView status;
		 /**
		  * The status view's default colours are captured when the row is inflated, so a row
		  * painted red can have its colours restored on a later bind.
		  */
		 private ColorStateList statusColors;
		 private TextView qxtv;
		 private TextView jxtv;
		 private ImageView qxiv;
		 private ImageView jxiv;
		 private LinearLayout caozuoLL;
	 }
	 /**
	  * A single field shared by all rows; each getView call points it at the holder of the row
	  * being bound.
	  */
	 private ViewHolder holder= null;
	@Override
	public View getView(final int position, View view, ViewGroup parent) {		
		final GoldBarReport item = lists.get(position);
		if(view==null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.shehui_bar_back_report_list_item, null);
			holder.weight = (TextView)view.findViewById(R.id.shehui_bar_back_report_list_item_ke_tv);
			holder.nums = (TextView)view.findViewById(R.id.shehui_bar_back_report_list_item_chundu_tv);
			holder.status = (TextView)view.findViewById(R.id.shehui_bar_back_report_list_item_state_tv);
			holder.statusColors = holder.status.getTextColors();
			holder.qxtv = (TextView)view.findViewById(R.id.shehui_bar_back_report_list_item_qx_tv);
			holder.caozuoLL = (LinearLayout) view.findViewById(R.id.shehui_bar_back_report_list_item_caozuo_ll);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Listeners are replaced on every bind so they capture the row's current position; the qx
		// side stores "2" and the jx side stores "1".
		holder.qxtv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View clicked) {	
				// The immediate icon swap runs only when the tag matches the captured position;
				// the rebind caused by notifyDataSetChanged sets the icons from ifHuishou in any
				// case.
				if(holder.qxtv.getTag().equals(position)){
					holder.qxiv.setImageResource(R.drawable.sel);
					holder.jxiv.setImageResource(R.drawable.nor);
				}
				lists.get(position).setIfHuishou("2");
				notifyDataSetChanged();
			}
		});
		holder.jxtv = (TextView)view.findViewById(R.id.shehui_bar_back_report_list_item_jx_tv);
		holder.jxtv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				if(holder.jxtv.getTag().equals(position)){
					holder.qxiv.setImageResource(R.drawable.nor);
					holder.jxiv.setImageResource(R.drawable.sel);
				}
				lists.get(position).setIfHuishou("1");
				notifyDataSetChanged();
			}
		});
		holder.qxiv = (ImageView) view.findViewById(R.id.shehui_bar_back_report_list_item_qx_iv);
		holder.qxiv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View clicked) {
				if(holder.qxiv.getTag().equals(position)){
					holder.qxiv.setImageResource(R.drawable.sel);
					holder.jxiv.setImageResource(R.drawable.nor);
				}
				lists.get(position).setIfHuishou("2");
				notifyDataSetChanged();
			}
		});
		holder.jxiv = (ImageView) view.findViewById(R.id.shehui_bar_back_report_list_item_jx_iv);
		holder.jxiv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View clicked) {
				if(holder.jxiv.getTag().equals(position)){
					holder.qxiv.setImageResource(R.drawable.nor);
					holder.jxiv.setImageResource(R.drawable.sel);
				}
				lists.get(position).setIfHuishou("1");
				notifyDataSetChanged();
			}
		});
		item.getIfHege().equals("1");
		holder.weight.setText("金条："+item.getWeight()+"克");
		holder.nums.setText("纯度："+item.getChundu()+"%");
		// Resets the colour before the branches below, because only some of them paint the text
		// red.
		holder.status.setTextColor(holder.statusColors);
		// Text comes from the pair (ifChujian, ifHege): ("1","1") and ("2","1") are pass states,
		// and any pair with ifHege "2" shows the red anomaly text; other pairs leave the text
		// unchanged.
		if(item.getIfChujian().equals("1") && item.getIfHege().equals("1")){
			holder.status.setText("初检合格");
		}else if(item.getIfChujian().equals("1") && item.getIfHege().equals("2")){
			holder.status.setText("检测异常");
			holder.status.setTextColor(Color.parseColor("#FF2621"));
		}else if(item.getIfChujian().equals("2") && item.getIfHege().equals("1")){
			holder.status.setText("复检合格");
		}else if(item.getIfChujian().equals("2") && item.getIfHege().equals("2")){
			holder.status.setText("检测异常");
			holder.status.setTextColor(Color.parseColor("#FF2621"));
		}
		// The operation area is hidden whenever statusNo is not "1" and shown otherwise.
		if(!item.getStatusNo().equals("1")){
			holder.caozuoLL.setVisibility(View.GONE);
		}else{
			holder.caozuoLL.setVisibility(View.VISIBLE);
		}
		// These checks run after the pair check, so they override its text, e.g. statusNo "3"
		// always ends up red with the cancel text.
		if(item.getStatusNo().equals("3")){
			holder.status.setText("取消回收");
			holder.status.setTextColor(Color.parseColor("#FF2621"));
		}
		if(item.getStatusNo().equals("2") && item.getIfChujian().equals("1")){
			holder.status.setText("初检完成");
		}
		// For ifHege "2", the jx side is greyed and made unclickable and the model is set to "2".
		// For example, ifChujian "1", ifHege "2" and statusNo "1" shows red anomaly text, a
		// visible operation area and the qx icon selected.
		if(item.getIfHege().equals("2")){
			holder.jxtv.setTextColor(Color.parseColor("#bbbbbb"));
			holder.jxtv.setClickable(false);
			holder.jxiv.setClickable(false);
			lists.get(position).setIfHuishou("2");
		}else{
			holder.jxtv.setClickable(true);
			holder.jxiv.setClickable(true);
			holder.jxtv.setTextColor(Color.parseColor("#111111"));
		}
		// "1" selects the jx icon, "2" selects the qx icon and "0" selects neither; other values
		// leave the icons as they were.
		if(item.getIfHuishou().equals("1")){
			holder.qxiv.setImageResource(R.drawable.nor);
			holder.jxiv.setImageResource(R.drawable.sel);
		}else if(item.getIfHuishou().equals("2")){
			holder.qxiv.setImageResource(R.drawable.sel);
			holder.jxiv.setImageResource(R.drawable.nor);
		}else if(item.getIfHuishou().equals("0")){
			holder.qxiv.setImageResource(R.drawable.nor);
			holder.jxiv.setImageResource(R.drawable.nor);
		}
		// Tags record the row each view was last bound to, and the click listeners compare them
		// with their captured position.
		holder.qxtv.setTag(position);
		holder.jxtv.setTag(position);
		holder.qxiv.setTag(position);
		holder.jxiv.setTag(position);
		return view;
	}

	
}
