/*
 * Shows a paged list of rebate records and the all-time total, fetched with GET requests that
 * carry the page number as "p". Opening the screen or pulling to refresh goes through dianji,
 * which starts again at page 1 with a fresh adapter; loading more raises page and requests the
 * next one. Each reply either replaces the shared jsArray5 (page 1) or appends to it, and the
 * adapter is then pointed at that array. Both the reply callback and the no-network branch end in
 * stopLoading, so the list's refresh and load indicators close.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ShouyiListAdapter;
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

public class ShouYiListAt extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
	private Context myContext;
	private AutoListView  shouyiLv;
	private ShouyiListAdapter shouyiListAdapter;
	private Button back;
	private RelativeLayout layoutLoading,layoutLoading2;
	private TextView totalShouyiTV,titleTV;
	/**
	 * Rows from every page loaded since the last page-1 reply; page 1 replaces it, later pages
	 * append to it, and the adapter shows this same object.
	 */
	private JSONArray jsArray5;
	/**
	 * page is the last page requested; dianJi keeps the value last passed to dianji so that
	 * onRefresh can pass it again.
	 */
	private int page = 1,dianJi = 1;
	private TextView norecordTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouyilist_at);
		initUI();
	}
	/**
	 * Binds the views, registers this activity for the list's refresh, load and back-button
	 * callbacks, then starts the first load.
	 */
	private void initUI(){
		totalShouyiTV = (TextView) findViewById(R.id.shouyilist_at_total_shouyi_tv);
		
		titleTV =(TextView)findViewById(R.id.include_title_text); 
		titleTV.setText("收益详情");
		layoutLoading2 = (RelativeLayout) findViewById(R.id.loading2);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		myContext = this;
		

		shouyiLv = (AutoListView) findViewById(R.id.act_ordertotal_lv);
		shouyiLv.setOnRefreshListener(this);
		shouyiLv.setOnLoadListener(this);
			// 加载，刷新监听
		shouyiLv.setLoadEnable(true);	
		shouyiLv.setHeaderDividersEnabled(false);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		dianji(1);
		
	}
	/**
	 * Restarts the list from page 1: a new, empty adapter is set, so rows from earlier pages
	 * disappear before page 1 is fetched again.
	 */
	private void dianji(int dianJi){
		this.dianJi = dianJi;
		this.page = 1;
		shouyiListAdapter = new ShouyiListAdapter(myContext);
		shouyiLv.setAdapter(shouyiListAdapter);
		tixianList(1);
	}
	/**
	 * Requests page ye; the full-screen loading view is shown for page 1 and the second loading
	 * view for later pages, and the same test hides the matching one when the reply arrives.
	 */
	private void tixianList(final int ye){
		if (Utils.CheckNetwork()) {
			if(ye != 1){
				Utils.animView2(layoutLoading2, true);
			}else{
				Utils.animView(layoutLoading, true);
			}
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("p", String.valueOf(ye)));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldshop.example/api/passport/Rebatelist",
					parameters, false);
			(new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errinfo, Object data) {
					
					if (errinfo == null) {
						try {
							JSONObject jsO = new JSONObject(data.toString());
							if(jsO.optString("status").equals("1")){
									totalShouyiTV.setText(jsO.optString("rebateall"));
									// An empty, missing, null or non-array "data" leaves the current
									// rows and result size as they were.
									if(jsO.optJSONArray("data") != null && jsO.optJSONArray("data").length()>0){//有数据
										// Page 1 takes the reply's array as it is; from page 2 on,
										// each element is appended in order to the array held
										// since page 1, so this branch needs an earlier page-1
										// reply to have set jsArray5.
										if(ye == 1){
											jsArray5 = jsO.optJSONArray("data");
										}else{
											for(int i = 0 ;i<jsO.optJSONArray("data").length();i++){
												jsArray5.put(jsO.optJSONArray("data").get(i));
											}
										}
										shouyiListAdapter.datas = jsArray5;
										shouyiListAdapter.notifyDataSetChanged();
										// The list is given the total number of rows held, e.g. a
										// page-1 reply of 10 rows followed by a page-2 reply of 10
										// gives 20.
										shouyiLv.setResultSize(jsArray5.length());
									}
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						 
						// 记录错误的问题
						int errRes = R.string.dialog_system_error_content;
					
						
						// Only the client's timeout and get-data codes get their own text; any
						// other error keeps the system error message.
						if (errinfo == SinhaPipeClient.ERR_TIME_OUT) {
							errRes = R.string.dialog_network_error_timeout;
						} else if (errinfo == SinhaPipeClient.ERR_GET_ERR) {
							errRes = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(myContext, errRes);
					}
					if(ye != 1){
						Utils.animView2(layoutLoading2, false);
					}else{
						Utils.animView(layoutLoading, false);
					}
					// Runs after success, empty data and error replies alike, so the pull and load
					// indicators close whatever the reply was.
					stopLoading();
				}
			})).start();
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			stopLoading();
		}
	}
		
	/**
	 * Ends every list indicator at once, since this one call serves both refresh and load-more
	 * requests.
	 */
	private void stopLoading(){
		shouyiLv.stopLoading();
		shouyiLv.onRefreshComplete();
		shouyiLv.onLoadComplete();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.include_title_back:
			finish();
			break;
		}
	}
	/**
	 * page is reset here and again inside dianji; the saved dianJi is passed back so the reload
	 * uses the same argument as before.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		dianji(dianJi);
	}

	/**
	 * Advances page before requesting, e.g. after page 1 the next load asks for p=2 and its rows
	 * are appended.
	 */
	@Override
	public void onLoad() {
		page ++;
		tixianList(page);
	}

}
