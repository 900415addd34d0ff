/*
 * Binds a list of ParentOrder beans to rows of list_designer_record_item and reuses a ViewHolder
 * stored as each row's tag. The order's ifrealname and isComments flags decide whether the
 * operation, authentication and review controls are visible. Each row's orders string is parsed as
 * a JSON array and handed, with the formatted total, to a fresh SonAdapter for the nested grid.
 * Most buttons carry the row position or the payid text as their tag, and onClick forwards that
 * tag as the message object so the receiving handler knows which order was pressed. Each getView
 * call overwrites totalMoneyStr, gidStr and oidStr, so these fields hold values from the last row
 * bound.
 */
package com.welvenix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.activity.PingjiaActivity;
import com.welvenix.android.bean.ParentOrder;
import com.welvenix.android.views.MyGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter for the parent order list. Each row shows one ParentOrder with a nested grid of its
 * goods, and button clicks are passed to Welvenix.designerRecordHandler as messages.
 */
public class ParentAdapter extends BaseAdapter implements View.OnClickListener
{ 
	 /**
	  * Caches the row's child views. It is built once per inflated row and then reused through the
	  * row tag.
	  */
	 private class ViewHolder
	 { 
		  
		public TextView order_id; //订单号 
		public TextView order_state; //订单状态  
		public TextView goods_numbers; //商品总数
		public TextView allPrice; //合计价格
		public RelativeLayout operaLayout; 
		public Button goPay;
		public Button cancel_order;
		public Button express; //查看物流
		
		public Button pingjaBT;//去评价
		public TextView canceled; //已取消
		public GridView gridView;
		public LinearLayout authLayout;
		public Button auth;//认证
		public TextView orderDetail;//订单详情
		public Button goPaying;//去支付
		public RelativeLayout hejiRL;//合计布局
		public View topV;//顶部边线
	 }   
	 
	 private Context mContext; 
	 
	 /**
	  * May be null; getCount then reports 0, and getView binds nothing beyond the top border.
	  */
	 private ArrayList<ParentOrder> designerLists=null;
	 /**
	  * Set from the row most recently bound and passed to the SonAdapter created in that same
	  * getView call.
	  */
	 private String totalMoneyStr="0.00";
	 /**
	  * gidStr and oidStr are read by the review branch of onClick and hold the ids of whichever
	  * row getView bound last, not necessarily the row that was clicked.
	  */
	 private String gidStr;
	 private String oidStr;
	 private String types;
	    
	public ParentAdapter(ArrayList<ParentOrder> designerLists, Context context)
	{  
		this.designerLists = designerLists; 
		this.mContext = context;  
	} 
	 
	@Override
	public int getCount()
	{   
		return designerLists == null?0:designerLists.size();
	} 

	@Override
	public Object getItem(int position)
	{  
		return designerLists==null?null:designerLists.get(position);
	}  
	
	@Override
	public long getItemId(int position)
	{   
	    return position;
	}
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{  
		ViewHolder viewHolder=null;
		if(convertView==null)
		{  
			viewHolder=new ViewHolder();
			
			convertView=LayoutInflater.from(mContext).inflate(R.layout.list_designer_record_item, null); 
			viewHolder.order_id=(TextView)convertView.findViewById(R.id.designer_record_order_number);
			viewHolder.order_state=(TextView)convertView.findViewById(R.id.designer_record_order_state);
			viewHolder.goods_numbers=(TextView)convertView.findViewById(R.id.designer_record_oorder_goods_number);
			viewHolder.allPrice=(TextView)convertView.findViewById(R.id.designer_record_order_allPrice);
			viewHolder.operaLayout = (RelativeLayout) convertView.findViewById(R.id.designer_record_order_opera_layout);  
			viewHolder.goPaying = (Button) convertView.findViewById(R.id.designer_record_paying);  
			// The adapter itself is the shared click listener; onClick tells buttons apart by view
			// id and tells rows apart by tag.
			viewHolder.goPaying.setOnClickListener(this); 
			viewHolder.goPay = (Button) convertView.findViewById(R.id.designer_record_pay_order);  
			viewHolder.goPay.setOnClickListener(this); 
			viewHolder.cancel_order = (Button) convertView.findViewById(R.id.designer_record_cancel_order);   
			viewHolder.cancel_order.setOnClickListener(this); 
			viewHolder.express = (Button) convertView.findViewById(R.id.designer_record_order_express);   
			viewHolder.express.setOnClickListener(this); 
			
			viewHolder.canceled = (TextView) convertView.findViewById(R.id.designer_record_canceled);
			
			viewHolder.gridView = ((MyGridView)convertView.findViewById(R.id.designer_record_order_list)); 
			viewHolder.authLayout = (LinearLayout) convertView.findViewById(R.id.designer_record_order_auth_layout); 
			viewHolder.auth = (Button) convertView.findViewById(R.id.designer_record_order_go_auth); 
			viewHolder.orderDetail = (TextView) convertView.findViewById(R.id.designer_record_order_details);
			viewHolder.pingjaBT = (Button) convertView.findViewById(R.id.designer_record_order_pingjia);
			viewHolder.hejiRL = ((RelativeLayout) convertView.findViewById(R.id.list_designer_record_item_heji_rl)); 
			viewHolder.topV = (View) convertView.findViewById(R.id.list_designer_record_item_top);
			
			
			
			viewHolder.orderDetail.setOnClickListener(this); 
			viewHolder.auth.setOnClickListener(this); 
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		
		// Only the first row shows the top border line, so a recycled first-row view has the
		// border hidden again when it is reused lower down.
		if(position==0)
		{
			viewHolder.topV.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.topV.setVisibility(View.GONE);
		}
		if(designerLists!=null)
		{
			String payid=designerLists.get(position).getPayid();
			viewHolder.order_id.setText(payid);
			types=designerLists.get(position).getTidname();
			
			// When ifrealname is "1", the operation buttons show and the authentication prompt
			// hides; any other non-null value swaps them. A null value leaves whatever visibility
			// the recycled row already had.
			if(designerLists.get(position).getIfrealname()!=null){
				if(designerLists.get(position).getIfrealname().equals("1"))//1是已认证
				{
					viewHolder.operaLayout.setVisibility(View.VISIBLE);
					viewHolder.authLayout.setVisibility(View.GONE);
					viewHolder.orderDetail.setVisibility(View.VISIBLE);
				} else{
					viewHolder.operaLayout.setVisibility(View.GONE);
					viewHolder.authLayout.setVisibility(View.VISIBLE); 
					viewHolder.orderDetail.setVisibility(View.VISIBLE);
				}
			}
			
	        String orderStateText=designerLists.get(position).getStatus();
			viewHolder.order_state.setText(orderStateText);
	    
	        viewHolder.order_state.setText(orderStateText); 
	        
	        if(designerLists.get(position).getIfrealname()!=null){
				if(designerLists.get(position).getIfrealname().equals("1"))//1是已认证
				{
					viewHolder.operaLayout.setVisibility(View.VISIBLE);
					viewHolder.authLayout.setVisibility(View.GONE);
					viewHolder.auth.setTag(position);
				} else{
					viewHolder.operaLayout.setVisibility(View.GONE);
					viewHolder.authLayout.setVisibility(View.VISIBLE); 
				}
			}
	        
	        // The review button shows only when isComments is exactly "1".
	        if (designerLists.get(position).getIsComments()!=null && designerLists.get(position).getIsComments().equals("1")) {
	        	viewHolder.pingjaBT.setVisibility(View.VISIBLE);
			} else {
				viewHolder.pingjaBT.setVisibility(View.GONE);
			}
	        
	        // The pattern keeps at least one integer digit and exactly two decimals, so "12.5"
	        // becomes "12.50" and "0.456" becomes "0.46". getAllPrice must return a numeric
	        // string, or parseDouble throws.
	        DecimalFormat formatter = new DecimalFormat("######0.00");
			viewHolder.allPrice.setText("¥"+formatter.format(Double.parseDouble(designerLists.get(position).getAllPrice())));
			totalMoneyStr = "¥"+formatter.format(Double.parseDouble(designerLists.get(position).getAllPrice()));
			gidStr = designerLists.get(position).getGid();
			oidStr = designerLists.get(position).getOid();
			
			// Captures position, so the review screen receives the oid and gid of this row rather
			// than the shared fields.
			viewHolder.pingjaBT.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent pingjiaIntent = new Intent(mContext,PingjiaActivity.class);
					pingjiaIntent.putExtra("oid", designerLists.get(position).getOid());
					pingjiaIntent.putExtra("gid", designerLists.get(position).getGid());
					mContext.startActivity(pingjiaIntent);
				}
			});
		
			// These tags decide what onClick sends: the position for pay, cancel, paying and auth,
			// the payid text for express and order_id, and payid followed by tidname for order
			// details.
			viewHolder.goPay.setTag(position);
			viewHolder.cancel_order.setTag(position);
			viewHolder.express.setTag(viewHolder.order_id.getText().toString());
			viewHolder.order_id.setTag(viewHolder.order_id.getText().toString());
			viewHolder.orderDetail.setTag(viewHolder.order_id.getText().toString()+designerLists.get(position).getTidname());
			viewHolder.goPaying.setTag(position);
			viewHolder.auth.setTag(position);
			
			// The whole goods array goes into one map, so the nested adapter gets a single-entry
			// list holding "content" and "order_id". If orders does not parse as a JSON array, the
			// list stays empty.
			if (viewHolder.gridView!=null) {
				 ArrayList<HashMap<String, Object>> sonData = new ArrayList<HashMap<String, Object>>();  
				 String orders = designerLists.get(position).getOrders(); 
				 
				 
				JSONArray goodsList;
					try {
						goodsList = new JSONArray(orders);
 
						// With exactly one goods entry, the row's own total is hidden, but
						// totalMoneyStr still goes to SonAdapter.
						if (goodsList.length()==1) {
							viewHolder.allPrice.setVisibility(View.GONE);
						} else {
							viewHolder.allPrice.setVisibility(View.VISIBLE);
						}
							HashMap<String, Object> sonSon = new HashMap<String, Object>();
							sonSon.put("content", goodsList);//设置子子列表内容
							sonSon.put("order_id", payid);
								sonData.add(sonSon);//子子列表加入子列表中
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 
				SonAdapter sonAdapter = new SonAdapter(mContext,sonData,totalMoneyStr);//构建用于订单详情列表中适配器
				viewHolder.gridView.setAdapter(sonAdapter);
			}
			
		}
		
		
		return convertView;
	}

	/**
	 * Turns the clicked view's id into a message on Welvenix.designerRecordHandler, with the
	 * view's tag as obj: 1 for pay, 2 for cancel, 4 for paying, 5 for order details and 99 for
	 * authentication. Any other id does nothing, and the review case uses the shared oidStr and
	 * gidStr.
	 */
	@Override
	public void onClick(View v)
	{ 
		switch (v.getId())
		{    
		case R.id.designer_record_pay_order:
			
			Message m = Welvenix.designerRecordHandler.obtainMessage(1, v.getTag());
			Welvenix.designerRecordHandler.sendMessage(m);
			
			break;
		case  R.id.designer_record_order_pingjia:
			Intent pingjiaIntent = new Intent(mContext,PingjiaActivity.class);
			pingjiaIntent.putExtra("oid", oidStr);
			pingjiaIntent.putExtra("gid", gidStr);
			mContext.startActivity(pingjiaIntent);
			break;
		case R.id.designer_record_cancel_order://取消订单：
			Message cancelM = Welvenix.designerRecordHandler.obtainMessage(2, v.getTag());
			Welvenix.designerRecordHandler.sendMessage(cancelM);
			break;
		case R.id.designer_record_order_go_auth:
			//认证
			Message authM = Welvenix.designerRecordHandler.obtainMessage(99, v.getTag());
			Welvenix.designerRecordHandler.sendMessage(authM);
			break;
		case R.id.designer_record_order_details://订单详情
			Message orderM = Welvenix.designerRecordHandler.obtainMessage(5, v.getTag());
			Welvenix.designerRecordHandler.sendMessage(orderM);
			break;
		case R.id.designer_record_paying:

			Message goPayingM = Welvenix.designerRecordHandler.obtainMessage(4, v.getTag());
			Welvenix.designerRecordHandler.sendMessage(goPayingM);
			
			break;

		default:
			break;
		}
	}
}
