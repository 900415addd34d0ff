/*
 * Binds WithdrawRecord items to rows of withdraw_records_list_item and sends the row buttons'
 * clicks back through a shared handler. getView inflates a row once and caches its widgets in a
 * ViewHolder stored as the view's tag. On each bind it fills the order number and price lines, and
 * shows the added-service block only when a delivery time exists. It picks the visible action
 * buttons from the record's state string and shows the goods JSON either as one item with an image
 * or as a horizontal list. Each clickable button carries its row position as a tag, which onClick
 * sends as the message object along with a per-button what code.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.bean.WithdrawRecord;
import com.welvenix.android.views.HorizontalListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter for withdraw records. Every action button in a row shares this one listener, which
 * forwards the row position to Welvenix.withdrawRecordsHandler.
 */
public class WithdrawRecordsAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * The adapter keeps the caller's list itself, not a copy. A null list is treated as empty by
	 * getCount, getItem and getView. After changing its contents, the owner must call
	 * notifyDataSetChanged for the rows to refresh.
	 */
	private ArrayList<WithdrawRecord> withdrawLists = null;
	/**
	 * Used to get a LayoutInflater for new rows, and passed on to the nested goods adapter.
	 */
	private Context mContext;

	public WithdrawRecordsAdapter(ArrayList<WithdrawRecord> list, Context c) {
		this.withdrawLists = list;
		this.mContext = c;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view asks for no row views in that case.
		if (withdrawLists == null)
			return 0;
		else
			return withdrawLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the WithdrawRecord itself, while getItemId returns only the position.
		if (withdrawLists == null)
			return null;
		else
			return withdrawLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the widgets found in one inflated row, so findViewById runs only when a row is first
	 * created; recycled rows reach the holder through the view's tag.
	 */
	private class ViewHolder {
		public TextView oid;
		public TextView state;
		public TextView allPrice;
		public TextView expressPrice,tjf;
		public TextView keepPrice;
		public LinearLayout oneLayout;
		public HorizontalListView listVies;
		public Button cancel,auth;
		/**
		 * canceled is shown only for state 6, and it is the one button here that gets no click
		 * listener.
		 */
		public Button canceled;
		public Button pay;
		public Button details;
		public Button sure;
		public Button express;
		public RelativeLayout operaLayout;
		public LinearLayout authLayout,serviceLayout;
		public ImageView img;
		public TextView name,serviceName,serviceTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Listeners are attached only at inflation because the adapter handles every click itself,
		// and the row identity travels in each button's tag, which is reset on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.withdraw_records_list_item, null);
			viewHolder.oid = (TextView) convertView.findViewById(R.id.withdraw_records_item_order_num);
			viewHolder.state = (TextView) convertView.findViewById(R.id.withdraw_records_item_order_state);
			viewHolder.allPrice = (TextView) convertView.findViewById(R.id.withdraw_records_item_order_amounts);
			viewHolder.expressPrice = (TextView) convertView.findViewById(R.id.withdraw_records_item_order_expresscost);
			viewHolder.tjf = (TextView) convertView.findViewById(R.id.withdraw_records_item_order_tjf);
			viewHolder.keepPrice = (TextView) convertView.findViewById(R.id.withdraw_records_item_order_keepcost);
			viewHolder.oneLayout = (LinearLayout) convertView.findViewById(R.id.withdraw_records_item_order_one_layout);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.withdraw_records_item_order_one_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.withdraw_records_item_order_one_name);
			viewHolder.listVies = (HorizontalListView) convertView.findViewById(R.id.withdraw_records_item_order_list_layout);
			viewHolder.cancel = (Button) convertView.findViewById(R.id.withdraw_records_item_order_cancel);
			viewHolder.cancel.setOnClickListener(this);
			viewHolder.canceled = (Button) convertView.findViewById(R.id.withdraw_records_item_order_canceled);
			viewHolder.pay = (Button) convertView.findViewById(R.id.withdraw_records_item_order_pay);
			viewHolder.pay.setOnClickListener(this);
			viewHolder.express = (Button) convertView.findViewById(R.id.withdraw_records_item_order_express);
			viewHolder.express.setOnClickListener(this);
			viewHolder.details = (Button) convertView.findViewById(R.id.withdraw_records_item_order_details);
			viewHolder.details.setOnClickListener(this);
			viewHolder.sure = (Button) convertView.findViewById(R.id.withdraw_records_item_order_sure);
			viewHolder.sure.setOnClickListener(this);
			viewHolder.operaLayout = (RelativeLayout) convertView.findViewById(R.id.withdraw_records_item_order_opera_layout);
			viewHolder.authLayout = (LinearLayout) convertView.findViewById(R.id.withdraw_records_item_order_auth_layout);
			viewHolder.auth = (Button) convertView.findViewById(R.id.withdraw_records_item_order_auth);
			viewHolder.auth.setOnClickListener(this);
			viewHolder.serviceLayout = (LinearLayout) convertView.findViewById(R.id.withdraw_records_item_add_service_layout);
			viewHolder.serviceName = (TextView) convertView.findViewById(R.id.withdraw_records_item_add_service_name);
			viewHolder.serviceTime = (TextView) convertView.findViewById(R.id.withdraw_records_item_add_service_time);
			// The holder is stored on the row's tag; the else branch below relies on every
			// convertView having come from this branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (withdrawLists != null) {
			viewHolder.oid.setText(withdrawLists.get(position).getOrderNum());
			// Each price line wraps the getter's value in the currency sign and unit suffix, so a
			// price that prints as 12.50 is shown as ¥12.50元.
			viewHolder.allPrice.setText("¥" + withdrawLists.get(position).getOrderPrice() + "元");
			viewHolder.expressPrice.setText("¥" + withdrawLists.get(position).getExpressPrice() + "元");
			viewHolder.tjf.setText("¥" + withdrawLists.get(position).getTjf() + "元");
			viewHolder.keepPrice.setText("¥" + withdrawLists.get(position).getKeepPrice() + "元");
			// The added-service block appears only when the record has a delivery time, and the
			// service name is filled only in that case.
			if(withdrawLists.get(position).getDeliverytime()!=null){
				viewHolder.serviceLayout.setVisibility(View.VISIBLE);
				viewHolder.serviceTime.setText(withdrawLists.get(position).getDeliverytime());
				viewHolder.serviceName.setText(withdrawLists.get(position).getTidname());
			}else{
				viewHolder.serviceLayout.setVisibility(View.GONE);
			}
			// A getIfrealname value of "1" shows operaLayout and hides authLayout; any other
			// non-null value does the reverse, and null changes neither.
			if(withdrawLists.get(position).getIfrealname() !=null){
				if(withdrawLists.get(position).getIfrealname().equals("1")){
					viewHolder.operaLayout.setVisibility(View.VISIBLE);
					viewHolder.authLayout.setVisibility(View.GONE);
					viewHolder.auth.setTag(position);
				}else{
					viewHolder.operaLayout.setVisibility(View.GONE);
					viewHolder.authLayout.setVisibility(View.VISIBLE);
				}
			}
			// States "1" to "6" each set every action button's visibility. "1" shows cancel and
			// pay; "2", "3" and "5" show only details; "4" shows express and details; "6" shows
			// only the canceled button, which has no listener.
			String state  = withdrawLists.get(position).getState();
			if(state.equals("1")){
				viewHolder.state.setText("未付款");
				viewHolder.cancel.setVisibility(View.VISIBLE);
				viewHolder.canceled.setVisibility(View.GONE);
				viewHolder.pay.setVisibility(View.VISIBLE);
				viewHolder.express.setVisibility(View.GONE);
				viewHolder.details.setVisibility(View.GONE);
				viewHolder.sure.setVisibility(View.GONE);
			}else if(state.equals("2")){
				viewHolder.state.setText("已付款");
				viewHolder.cancel.setVisibility(View.GONE);
				viewHolder.canceled.setVisibility(View.GONE);
				viewHolder.pay.setVisibility(View.GONE);
				viewHolder.express.setVisibility(View.GONE);
				viewHolder.details.setVisibility(View.VISIBLE);
				viewHolder.sure.setVisibility(View.GONE);
			}else if(state.equals("3")){
				viewHolder.state.setText("已付款");
				viewHolder.cancel.setVisibility(View.GONE);
				viewHolder.canceled.setVisibility(View.GONE);
				viewHolder.pay.setVisibility(View.GONE);
				viewHolder.express.setVisibility(View.GONE);
				viewHolder.details.setVisibility(View.VISIBLE);
				viewHolder.sure.setVisibility(View.GONE);
			}else if(state.equals("4")){
				viewHolder.state.setText("已发货");
				viewHolder.cancel.setVisibility(View.GONE);
				viewHolder.canceled.setVisibility(View.GONE);
				viewHolder.pay.setVisibility(View.GONE);
				viewHolder.express.setVisibility(View.VISIBLE);
				viewHolder.details.setVisibility(View.VISIBLE);
				viewHolder.sure.setVisibility(View.GONE);
			}else if(state.equals("5")){
				viewHolder.state.setText("交易完成");
				viewHolder.cancel.setVisibility(View.GONE);
				viewHolder.canceled.setVisibility(View.GONE);
				viewHolder.pay.setVisibility(View.GONE);
				viewHolder.express.setVisibility(View.GONE);
				viewHolder.details.setVisibility(View.VISIBLE);
				viewHolder.sure.setVisibility(View.GONE);
			}else if(state.equals("6")){
				viewHolder.state.setText("订单已取消");
				viewHolder.cancel.setVisibility(View.GONE);
				viewHolder.canceled.setVisibility(View.VISIBLE);
				viewHolder.pay.setVisibility(View.GONE);
				viewHolder.express.setVisibility(View.GONE);
				viewHolder.details.setVisibility(View.GONE);
				viewHolder.sure.setVisibility(View.GONE);
			}
			// Tags are rewritten on every bind so a recycled row's buttons report the current
			// position, not the one they were created for; onClick forwards this tag unchanged.
			viewHolder.cancel.setTag(position);
			viewHolder.pay.setTag(position);
			viewHolder.express.setTag(position);
			viewHolder.details.setTag(position);
			viewHolder.sure.setTag(position);
			viewHolder.auth.setTag(position);
			try {
				// The goods field is parsed as a JSON array of item objects. One item fills the
				// single-item layout with a name and image, more than one builds a horizontal
				// list, and an empty array changes neither layout. A parse failure is printed and
				// leaves the goods area as it was.
				JSONArray arr = new JSONArray(withdrawLists.get(position).getGoods());
				if (arr.length() == 1) {
					viewHolder.oneLayout.setVisibility(View.VISIBLE);
					viewHolder.listVies.setVisibility(View.GONE);
					viewHolder.name.setText(arr.optJSONObject(0).optString("name"));
					// The image address is the fixed site prefix followed by the first item's img
					// value.
					String url = "https://www.shop.example/"
							+ arr.optJSONObject(0).optString("img");
					// Loaded through the app's shared image loader and options; all four listener
					// callbacks do nothing.
					Welvenix.imageLoader.displayImage(url, viewHolder.img,
							Welvenix.imageLoaderOptions, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View imageView) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
															View imageView, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
															  View imageView, Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri,
															   View imageView) {
								}
							});
				} else if (arr.length() > 1) {
					viewHolder.oneLayout.setVisibility(View.GONE);
					viewHolder.listVies.setVisibility(View.VISIBLE);
					if (viewHolder.listVies != null) {
						// Each goods object is wrapped in its own map under the key content, the
						// form in which WithdrawDetailsAdapter receives it here.
						ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
						JSONArray jsonArr = new JSONArray(withdrawLists.get(position).getGoods());
						for (int i = 0; i < jsonArr.length(); i++) {
							HashMap<String, Object> item = new HashMap<String, Object>();
							item.put("content", jsonArr.optJSONObject(i));
							items.add(item);
						}
						// A new nested adapter is built on every bind, so a recycled row's list
						// shows the current record's goods.
						WithdrawDetailsAdapter adapter = new WithdrawDetailsAdapter(mContext, items);
						viewHolder.listVies.setAdapter(adapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the six buttons given this listener reach here; any other id leaves msg null and
		// sends nothing.
		Message msg = null;
		// The what code names the action: 1 cancel, 2 pay, 3 express, 4 details, 5 sure, 99 auth.
		// The object is the row-position Integer set as the button's tag, so the handler receives
		// a position, not the record.
		switch (v.getId()) {
			case R.id.withdraw_records_item_order_cancel:
				msg = Welvenix.withdrawRecordsHandler.obtainMessage(1, v.getTag());
				// sendMessage queues the message on the handler's thread, so the action runs after
				// this click returns rather than inside it.
				Welvenix.withdrawRecordsHandler.sendMessage(msg);
				break;
			case R.id.withdraw_records_item_order_pay:
				msg = Welvenix.withdrawRecordsHandler.obtainMessage(2, v.getTag());
				Welvenix.withdrawRecordsHandler.sendMessage(msg);
				break;
			case R.id.withdraw_records_item_order_express:
				msg = Welvenix.withdrawRecordsHandler.obtainMessage(3, v.getTag());
				Welvenix.withdrawRecordsHandler.sendMessage(msg);
				break;
			case R.id.withdraw_records_item_order_details:
				msg = Welvenix.withdrawRecordsHandler.obtainMessage(4, v.getTag());
				Welvenix.withdrawRecordsHandler.sendMessage(msg);
				break;
			case R.id.withdraw_records_item_order_sure:
				msg = Welvenix.withdrawRecordsHandler.obtainMessage(5, v.getTag());
				Welvenix.withdrawRecordsHandler.sendMessage(msg);
				break;
			case R.id.withdraw_records_item_order_auth:
				msg = Welvenix.withdrawRecordsHandler.obtainMessage(99, v.getTag());
				Welvenix.withdrawRecordsHandler.sendMessage(msg);
				break;
		}
	}
}
