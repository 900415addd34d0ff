/*
 * Lists the user's product orders page by page in an AutoListView with pull-to-refresh and
 * load-more. LoadOrders sends the current page, and its network callback passes the "datas" JSON
 * string to the handler, with what 0 for a refresh or 1 for a load-more. The handler parses the
 * rows into ProduceRecords, replaces or appends them in prlists (the list the adapter shows) and
 * reports the row count to the list. onRefresh resets page to 1, onLoad advances it before
 * requesting, and onLoadFailed steps it back when a load-more fails.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ProduceOrdersAdapter;
import com.welvenix.android.bean.ProduceRecords;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 产品订单 */
public class ProduceGoldOrder extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{

	private Button back,invoice;
	
	/**
	 * This is the same list instance the adapter holds, so it is only changed in place (clear and
	 * addAll) and never reassigned.
	 */
	private ArrayList<ProduceRecords> prlists = new ArrayList<>();
	
	private AutoListView list;
	
	private ProduceOrdersAdapter adapter;
	
	/**
	 * One-based page number sent as the "page" parameter.
	 */
	private int page = 1;
	
	/**
	 * True from the start of a request until its callback runs.
	 */
	private boolean isSubmiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.produce_gold_order);
		initUI();
		// The first load is a refresh of page 1.
		LoadOrders(0);
	}
	
	/** 初始化界面 */
	private void initUI(){
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
		});
		
		TextView text = (TextView) findViewById(R.id.include_title_text);
		text.setText(getString(R.string.produce_gold_order_title_text));
		
		invoice = (Button) findViewById(R.id.include_title_right);
		invoice.setText("开发票");
		invoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goActivity(IssueInvoice.class);
			}
		});
		
		list = (AutoListView) findViewById(R.id.produce_gold_order_list);
		list.setOnRefreshListener(this);
		list.setOnLoadListener(this);
		
		adapter = new ProduceOrdersAdapter(this, prlists);
		
		list.setAdapter(adapter);
	}
	
	/** 加载列表，what 为 0 时刷新，为 1 时加载更多 */
	private void LoadOrders(final int what){
		if(Utils.CheckNetwork()){
			isSubmiting = true;
			List<NameValuePair> pers = new ArrayList<>();
			pers.add(new BasicNameValuePair("page", String.valueOf(page)));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/product/Financialorderlist", pers, false);
			
			 SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String errorCode, Object result) {
					isSubmiting = false;
					if (errorCode == null) {
						if(result != null){
							try {
								JSONObject jsonMain = new JSONObject(result.toString());
								if(jsonMain.optString("status").equals("1")){
									String datas = jsonMain.optJSONObject("rs").optString("datas");
									
									// `what` travels as the message code, so the handler knows
									// whether to replace or append the rows.
									Message msg = handler.obtainMessage(what, datas);
									handler.sendMessage(msg);
								}
								else{
									// A status other than "1" empties the list and reports zero
									// results.
									prlists.clear();
									list.setResultSize(0);
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								onLoadFailed(what);
							}
						}
					}
					else {
						onLoadFailed(what);
						int resid = httpClient.ERR_TIME_OUT == errorCode ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						resid = httpClient.ERR_GET_ERR == errorCode ? R.string.dialog_network_error_getdata
								: resid;
						Utils.ShowToast(ProduceGoldOrder.this, resid);
					}
				}
			});
			 httpMethod.start();
		}
		else{
			onLoadFailed(what);
			Utils.Dialog(this, R.string.Maijin_tip, R.string.dialog_network_check_content);
		}
	}
	
	/** 加载失败时结束刷新或加载更多，加载更多时页码回退 */
	private void onLoadFailed(int what){
		if(what == 1){
			// onLoad has already advanced the page, so it is stepped back. For example, page 3
			// returns to 2, and the next load-more asks for 3 again.
			page--;
			list.onLoadComplete();
		}
		else{
			list.onRefreshComplete();
		}
	}
	
	
	
	/**
	 * Created with the default constructor during activity construction, so messages are handled
	 * on the main thread, where the list and adapter can be touched.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			JSONArray array = null;
			ArrayList<ProduceRecords> lists = new ArrayList<ProduceRecords>();
			try {
				// If parsing fails partway, the rows read so far are still used. If the string is
				// not an array at all, array stays null and zero results are reported.
				array = new JSONArray(msg.obj.toString());
				for(int i = 0;i<array.length();i++){
					String timeline = array.optJSONObject(i).optString("timeline");
					String payid = array.optJSONObject(i).optString("payid");
					String goodsAmount = array.optJSONObject(i).optString("goods_amount");
					String quantity = array.optJSONObject(i).optString("quantity");
					
					String title = array.optJSONObject(i).optString("title");
					String calculateGrams = array.optJSONObject(i).optString("calculateGrams");
					String unlockdate = array.optJSONObject(i).optString("unlockdate");
					String earnings = array.optJSONObject(i).optString("earnings");
					
					
					String nu = array.optJSONObject(i).optString("nu");
					
					String dcom = array.optJSONObject(i).optString("dcom");
					String payStatus = array.optJSONObject(i).optString("pay_status");
					
					String address = array.optJSONObject(i).optString("address");
					
					
					String where = array.optJSONObject(i).optString("where");
					
					
					ProduceRecords prs = new ProduceRecords(timeline, payid, goodsAmount, quantity, title, calculateGrams,
							unlockdate, earnings, nu, dcom, payStatus,address,where);
					lists.add(prs);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			switch (msg.what) {
			case 0:
				// A refresh resets the page and replaces all rows.
				page = 1;
				list.onRefreshComplete();
				prlists.clear();
				prlists.addAll(lists);
				break;
			case 1:
				list.onLoadComplete();
				prlists.addAll(lists);
				break;
			}
			// Reports how many rows this page returned, not the total held.
			list.setResultSize(array == null ? 0 : array.length());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onLoad() {
		// The page is advanced before the request and rolled back by onLoadFailed if the request
		// fails.
		page++;
		LoadOrders(1);
	}

	@Override
	public void onRefresh() {
		page = 1;
		LoadOrders(0);
	}
}
