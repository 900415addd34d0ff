/*
 * Shows a paged list of parent orders and lets the user pay, continue paying or cancel an order
 * from a list row. Pages are fetched by loadData, which hands the raw "datas" text to handler;
 * handler turns it into ParentOrder objects and either replaces the list (refresh) or appends to
 * it (load more). Row actions arrive as messages on designerRecordHandler, which is also stored in
 * a shared Welvenix field and handed back in onDestroy. That handler records the row index in
 * position, and later callbacks use position to update that row's status. Continuing a payment
 * chains goPaying, goPay, getSerialNumber and UPPayAssistEx, and onActivityResult uses flag to
 * choose between re-fetching the order list and marking the row directly.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ParentAdapter;
import com.welvenix.android.bean.ParentOrder;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.AutoListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignerOrder extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private Button back;
	private AutoListView designerListView;
	private ArrayList<ParentOrder> designerLists = new ArrayList<ParentOrder>();
	private ParentAdapter designerAdapter ;
	/**
	 * Current page number, sent as the "p" parameter. onRefresh resets it to 1 and onLoad
	 * increments it before fetching.
	 */
	private int p= 1;
	/**
	 * Index in designerLists of the row whose action was handled last. It is set by
	 * designerRecordHandler and read by the cancel, load-order and payment-result callbacks, so
	 * the list must not change under it before they run.
	 */
	private int position = -1;
	/**
	 * Payid of the order being cancelled, sent as "pid" by cancelOrder().
	 */
	private String parentOrder = "";
	/**
	 * Payid returned by the continue-payment response, which goPay() sends to obtain a transaction
	 * number.
	 */
	private String new_payid ="";
	/**
	 * True when payment was started through the continue-payment path (message 4) and false for
	 * message 1. onActivityResult reads it to decide how to confirm a success.
	 */
	private boolean flag = false;
	/**
	 * Payid sent as "oid" by goPaying() and matched against the fetched orders in loadOrder().
	 */
	private String payingOrder = "";
	private Handler designerRecordHandler, orderDetailsHandler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.designer_order);
		initUI();
		// The first load uses what 0, so handler treats it as a refresh and replaces the list.
		loadData(0);
	}
	
	@Override
	protected void onDestroy() {
		// Each shared handler field is passed to Welvenix.release together with this activity's
		// own handler, and the result is stored back before super.onDestroy().
		Welvenix.designerRecordHandler = Welvenix.release(Welvenix.designerRecordHandler, designerRecordHandler);
		Welvenix.orderDetailsHandler = Welvenix.release(Welvenix.orderDetailsHandler, orderDetailsHandler);
		super.onDestroy();
	}
	
	private void initUI() {
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		TextView textview = (TextView)findViewById(R.id.include_title_text);
		textview.setText(getString(R.string.designer_order_title_text));
		designerListView = (AutoListView)findViewById(R.id.designer_order_content);
		designerListView.setOnRefreshListener(this);
		designerListView.setOnLoadListener(this);
		designerAdapter = new ParentAdapter(designerLists,this);
		designerListView.setAdapter(designerAdapter);
		
		// msg.obj carries the row index as text, and msg.what selects the action: 1 opens
		// PayChoose with the row's payid and total, 2 cancels the order and 4 continues payment
		// through the server. Any other value only updates position.
		Welvenix.designerRecordHandler = designerRecordHandler = new Handler(){
			public void handleMessage(final Message msg)
			{
				position = Integer.valueOf(msg.obj.toString());
				if(1==msg.what){
					// With flag cleared, a later successful result in onActivityResult sets this
					// row's status directly instead of re-fetching.
					flag = false;
					String payid = designerLists.get(position).getPayid();
					String allPrice = designerLists.get(position).getAllPrice();
					Bundle bundle = new Bundle();
					bundle.putString("ordernum", payid);
					bundle.putString("amounts", allPrice);
					bundle.putString("action", "designerOrder");
					goActivity(PayChoose.class, bundle);
					}
			    if(2==msg.what){
					parentOrder = designerLists.get(position).getPayid();
					cancelOrder();
					}
			    if(4==msg.what){
			    	flag = true;
					payingOrder = designerLists.get(position).getPayid();
			    	goPaying();
			    }
			}
		};
		// Opens OrderDetails, passing the id from msg.obj as its "order_id" extra.
		Welvenix.orderDetailsHandler = orderDetailsHandler = new Handler(){
			public void handleMessage(final Message msg)
			{
				String parent_id = msg.obj.toString();
				Intent intent = new Intent(DesignerOrder.this,OrderDetails.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_id", parent_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
	}
	
	/**
	 * Requests a transaction number for new_payid and passes the raw reply to getSerialNumber.
	 * Timeout and fetch errors get their own toast, and any other error shows the generic system
	 * error.
	 */
	private void goPay(){
		if(Utils.CheckNetwork()){
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("payid",new_payid));
			httpClient.Config("get","https://www.shop.example/api/shoping/anzhuo", nvps, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object content) {
			 		if(error != null){
						int errId = R.string.dialog_system_error_content;
						if(error == SinhaPipeClient.ERR_TIME_OUT){
							errId = R.string.dialog_network_error_timeout;
						}
						if(error == SinhaPipeClient.ERR_GET_ERR){
							errId = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(DesignerOrder.this, errId);
						return;
					}
			 		getSerialNumber((String)content);
				}
			});
			method.start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Starts the payment plugin with the "tn" value only when status is "1". Any other status, a
	 * null body or unparsable JSON produces no visible result.
	 */
	private void getSerialNumber(String object) {
		if(object != null){
			try {
				JSONObject jsonObj = new JSONObject(object);
				String status  = jsonObj.optString("status","");
				if(status.equals("1")){
					String value = jsonObj.optString("tn");//获取交易流水号
					UPPayAssistEx.startPayByJAR(DesignerOrder.this
							                   ,PayActivity.class
							                   ,null
							                   ,null, value, "00");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		
	}
	/*对银联返回信息的处理*/
	@Override  
	protected void onActivityResult(int requestCode  
            , int resultCode  
            , Intent data) 
   {  
	// Results that arrive without an Intent are ignored.
	if (data == null)  
	{  
		return;  
	}  
	String sResult = data.getExtras().getString("pay_result");  
	if (sResult.equals("success"))  
	 {  
	  // On the continue-payment path the new status is confirmed by re-fetching page p. Otherwise
	  // the row at position is set to status "2" straight away.
	  if(flag){
		  loadOrder();
	  }else{
         designerLists.get(position).setStatus("2"); 
		 designerAdapter.notifyDataSetChanged();
	     }
	 }
      }  
	  
	/**
	 * Sends the cancel request for parentOrder. A successful reply goes to the cancelOrder(String)
	 * overload, and errors become toasts.
	 */
	private void cancelOrder() {
		if(Utils.CheckNetwork()){
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("pid",parentOrder));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.shop.example/api/account/Cancelorder/", nvps, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object content) {
			 		System.out.println("设计师订单的返回值="+content);
			 		if(error != null){
						int errId = R.string.dialog_system_error_content;
						if(error == SinhaPipeClient.ERR_TIME_OUT){
							errId = R.string.dialog_network_error_timeout;
						}
						if(error == SinhaPipeClient.ERR_GET_ERR){
							errId = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(DesignerOrder.this, errId);
						return;
					}
			 		cancelOrder((String)content);
				}
			});
			method.start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
		
	}
    /**
     * Status "100202" sets the row at position to status "5" and redraws the list. Any other
     * status shows the server's "message" text.
     */
    private void cancelOrder(String object) {
		if(object != null){
			try {
				JSONObject jsonObj = new JSONObject(object);
				String status  = jsonObj.optString("status","");
				if(status.equals("100202")){
					designerLists.get(position).setStatus("5");
					designerAdapter.notifyDataSetChanged();
				}else{
					Utils.ShowToast(DesignerOrder.this, jsonObj.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
		}
	 }
		
    /**
	 * 支付
	 */
	private void goPaying(){
		// Posts payingOrder as "oid". The reply goes to goPaying(String), which must succeed
		// before goPay() can run, because goPay() sends the new_payid that goPaying(String)
		// stores.
		if(Utils.CheckNetwork()){
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("oid",payingOrder));
			httpClient.Config("get","https://www.shop.example/api/shoping/GoPay2/",nvps, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object content) {
					if(error != null){
						int errId = R.string.dialog_system_error_content;
						if(error == SinhaPipeClient.ERR_TIME_OUT){
							errId = R.string.dialog_network_error_timeout;
						}
						if(error == SinhaPipeClient.ERR_GET_ERR){
							errId = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(DesignerOrder.this, errId);
						return;
					}
					goPaying((String)(content));
				}
			});
			method.start();
		}else{		
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Status "100201" stores the returned payid and chains to goPay(). Any other status shows the
	 * message and clicks back, which finishes the activity through onClick. Because this catches
	 * Exception, runtime errors while handling the reply are swallowed as well.
	 */
	private void goPaying(String object) {
		if(object != null){
			try {
				JSONObject jsonObj = new JSONObject(object);
				String status  = jsonObj.optString("status","");
				if(status.equals("100201")){
					new_payid = jsonObj.optString("payid");
				     goPay();	
				}else{
					String msg = jsonObj.optString("message");
					Utils.ShowToast(this, msg);
					back.performClick();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}		
	}
	
	/**
	 * 继续支付后加载数据
	 */
	
	private void loadOrder() {
		// Re-fetches the current page p rather than page 1, so only orders on that page are
		// checked for payingOrder.
		if(Utils.CheckNetwork()){
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("p",String.valueOf(p)));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.shop.example/api/account/Orderlist/", nvps, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object content) {
			    if(error != null){
						int errId = R.string.dialog_system_error_content;
						if(error == SinhaPipeClient.ERR_TIME_OUT){
							errId = R.string.dialog_network_error_timeout;
						}
						if(error == SinhaPipeClient.ERR_GET_ERR){
							errId = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(DesignerOrder.this, errId);
						return;
					}
			    try {
					JSONObject object = new JSONObject(content.toString());
					String status = object.optString("status","");
					if(status.equals("100200")){
						JSONObject data = object.optJSONObject("data");
						JSONArray datas = data.optJSONArray("datas");
	                     // A row is updated only if an entry matches both payid and status "2".
	                     // For example, with payingOrder "A" and an entry {payid:"A", status:"2"},
	                     // designerLists[position] becomes "2"; an entry {payid:"A", status:"1"}
	                     // changes nothing.
	                     for(int i =0;i<datas.length();i++){
	           if(datas.optJSONObject(i).optString("payid").equals(payingOrder)){
	        	           if(datas.optJSONObject(i).optString("status").equals("2")){
	        		            designerLists.get(position).setStatus("2");
	        		            designerAdapter.notifyDataSetChanged();
	        	            }
	                      }
	                     }
					}else{
						String msg = object.optString("message");
						Utils.Dialog(DesignerOrder.this, getString(R.string.dialog_tip), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			});
			method.start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * The what value is passed through to handler, where 0 replaces the list and 1 appends to it.
	 */
	private void loadData(final int what) {
		if(Utils.CheckNetwork()){
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("p",String.valueOf(p)));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.shop.example/api/account/Orderlist/", nvps, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object content) {
					if(error == null){
						try {
							JSONObject object = new JSONObject(content.toString());
							String status = object.optString("status","");
							if(status.equals("100200")){
								// optString returns the "datas" array as JSON text, which handler
								// re-parses.
								String data = object.optJSONObject("data").optString("datas");
								Message msg = handler.obtainMessage(what ,data);
								handler.sendMessage(msg);
							}else{
								String msg = object.optString("message");
								Utils.Dialog(DesignerOrder.this, getString(R.string.dialog_tip), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						int errId = R.string.dialog_system_error_content;
						if(error == SinhaPipeClient.ERR_TIME_OUT){
							errId = R.string.dialog_network_error_timeout;
						}
						if(error == SinhaPipeClient.ERR_GET_ERR){
							errId = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(DesignerOrder.this, errId);
					}
				}
			});
			method.start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so its
	 * messages are handled there and list and adapter updates happen on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message message){
			 JSONArray array = null;
			ArrayList<ParentOrder> arr = new ArrayList<ParentOrder>();
			try {
				// If parsing fails partway through, arr keeps the entries read before the failure.
				array = new JSONArray(message.obj.toString());
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String status = obj.optString("pay_status");
					String goodnum = obj.optString("goodnum");
					String pay_num = obj.optString("pay_num");
					String payid = obj.optString("payid");
					String orders = obj.optString("orders");
					arr.add(new ParentOrder(status,goodnum,pay_num,payid,orders));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (message.what) {
			case 0:            //下拉刷新
				// A refresh resets the page to 1 and replaces the whole list with this page.
				p = 1;
				designerListView.onRefreshComplete();
				designerLists.clear();
				designerLists.addAll(arr);
				break;
			case 1:            //底部加载更多
				// Load more appends this page after the rows already shown.
				designerListView.onLoadComplete();
				designerLists.addAll(arr);
				break;
			}
			// Reports to the list view how many entries this page returned.
			designerListView.setResultSize(array.length());
			designerAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onLoad() {
		// The page is incremented before fetching, so after page 1 this requests page 2.
		p++;
		loadData(1);
	}

	@Override
	public void onRefresh() {
		p = 1;
		loadData(0);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class click handling runs first; only the title back button finishes the
		// activity.
		if (v == back) {
			DesignerOrder.this.finish();
		}
	}
}
