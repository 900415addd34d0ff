/*
 * Shows a paged list of records from the server's Olist endpoint in an AutoListView that supports
 * pull-to-refresh and load-more. initUI wires the views, registers this activity as the list's
 * refresh and load listener, then calls dianji(1), which installs a fresh adapter and requests
 * page 1. tixianList sends page number p. A page-1 response replaces the shared dataArray and a
 * later page appends to it, and the adapter is pointed at that array. Each finished request hides
 * its loading overlay and ends the list's refresh and load states, and onRefresh and onLoad start
 * the next request.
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
import com.welvenix.android.adapter.GoldMaiMaiListAdapter;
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

public class GoldKuListAt extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
	private TextView titleTV;
	private Context myContext;
	private Button back;
	private AutoListView shouyiLv;
	/**
	 * Last page requested: onLoad adds one before requesting, while dianji and onRefresh put it
	 * back to 1.
	 */
	private int page = 1;
	private GoldMaiMaiListAdapter shouyiListAdapter;
	/**
	 * Rows shared with the adapter; a page-1 response with data sets it, so appending pages relies
	 * on that earlier response.
	 */
	private JSONArray dataArray;
	private RelativeLayout layoutLoading;
	private RelativeLayout layoutLoading2;
	/**
	 * Argument of the last dianji call, kept so onRefresh can repeat it; initUI passes 1.
	 */
	private int dianJi = 1;
	private TextView norecordTV;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.goldkulist_at);
		initUI();
    }
	

	private void initUI() {
		titleTV = (TextView) findViewById(R.id.include_title_text);
		titleTV.setText("交易记录");
		layoutLoading2 = (RelativeLayout) findViewById(R.id.loading2);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		myContext = this;

		shouyiLv = (AutoListView) findViewById(R.id.act_ordertotal_lv);

		shouyiLv.setOnRefreshListener(this);
		shouyiLv.setOnLoadListener(this);
		shouyiLv.setLoadEnable(true);
		shouyiLv.setHeaderDividersEnabled(false);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		dianji(1);
	}
	
	
	/**
	 * A new adapter is set before page 1 is requested, so old rows leave the list even if the
	 * request then fails or returns no data.
	 */
	private void dianji(int i) {
		dianJi = i;
		page = 1;
		shouyiListAdapter = new GoldMaiMaiListAdapter(myContext);
		shouyiLv.setAdapter(shouyiListAdapter);
		tixianList(1);
	}


	/**
	 * ye is sent as the p parameter and also picks the overlay: page 1 uses layoutLoading and
	 * later pages use layoutLoading2; the callback hides the same one.
	 */
	private void tixianList(final int ye) {
		if (Utils.CheckNetwork()) {
			if (ye != 1) {
				Utils.animView2(layoutLoading2, true);
			} else {
				Utils.animView(layoutLoading, true);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p", String.valueOf(ye)));
			final SinhaPipeClient pipeClient = new SinhaPipeClient();
			pipeClient.Config("get", "https://www.storefront.example/api/passport/Olist",
					params, false);
			SinhaPipeMethod method = new SinhaPipeMethod(pipeClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errorcode, Object result) {
					if (errorcode == null) {
						try {
							JSONObject object = new JSONObject(result.toString());
							if (object.optString("status").equals("1")) {
								// Only a non-empty data array changes the list; a missing, blank
								// or empty data value leaves rows as they were, so loading past
								// the last page adds nothing.
								if (!object.optString("data").equals("") && object.optJSONArray("data") != null && object.optJSONArray("data").length() > 0) {
									if (ye == 1) {
										dataArray = object.optJSONArray("data");
									} else {
										// Example: with 10 rows held and page 2 returning 10, the
										// loop leaves 20 rows and setResultSize gets 20.
										for (int i = 0; i < object.optJSONArray("data").length(); i++) {
											dataArray.put(object.optJSONArray("data").get(i));
										}
									}
									shouyiListAdapter.datas = dataArray;
									shouyiListAdapter.notifyDataSetChanged();
									shouyiLv.setResultSize(dataArray.length());
								}
							} else {
								if ("暂无记录".equals(object.optString("errormsg"))) {
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else {
						// Error codes are compared by reference to the client's constants; any
						// other non-null code falls back to the generic system-error text.
						int errorMsgRes = R.string.dialog_system_error_content;
						if (errorcode == pipeClient.ERR_TIME_OUT) {
							errorMsgRes = R.string.dialog_network_error_timeout;
						} else if (errorcode == pipeClient.ERR_GET_ERR) {
							errorMsgRes = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(myContext, errorMsgRes);
					}
					// Runs after success and error alike, so the overlay shown for this page is
					// hidden in every callback.
					if (ye != 1) {
						Utils.animView2(layoutLoading2, false);
					} else {
						Utils.animView(layoutLoading, false);
					}
					// Ends the list's refresh and load states even when no rows arrived, so the
					// next pull or scroll can trigger a request.
					stopLoading();
				}
			});
			method.start();
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			// Without a network no request is made, but the list's refresh and load states are
			// still ended here.
			stopLoading();
		}
	}
	private void stopLoading() {
		shouyiLv.stopLoading();
		shouyiLv.onRefreshComplete();
		shouyiLv.onLoadComplete();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.include_title_back){
			finish();
		}
	}


	@Override
	public void onRefresh() {
		// Starts over through dianji with the stored dianJi, which also replaces the adapter.
		page = 1;
		dianji(dianJi);
	}

	@Override
	public void onLoad() {
		// Example: after pages 1 and 2, page becomes 3 and tixianList(3) appends its rows.
		page += 1;
		tixianList(page);
	}

}
