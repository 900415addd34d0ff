/*
 * Shows the user's coupons on three tabs: unused, used and overdue. Each time the screen resumes
 * it fetches the coupon list for the selected tab and the count for every tab. Tapping a tab sets
 * `type` to "1", "2" or "3", restyles the tabs through change() and reloads the list. Each list
 * request remembers the type it was sent with, and its callback drops the reply if `type` has
 * changed since. Tapping a coupon row opens another screen, chosen by the row's "urltype".
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.MyCouponsAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoupons extends BaseActivity {

	private Button back;
	private RelativeLayout loadingLayout,unusedLayout,usedLayout,overdueLayout;
	private ListView lists;
	private TextView unusedTv,usedTv,overdueTv;
	private View unusedView,overdueView,usedView;
	private TextView noDataTV;
	/**
	 * These three arrays run in parallel, with index 0 for unused, 1 for used and 2 for overdue.
	 * change() relies on all three keeping this order.
	 */
	private RelativeLayout[] rls = new RelativeLayout[3];
	private TextView[] tvs = new TextView[3];
	private View[] views = new View[3];
	private MyCouponsAdapter adapters;
	/**
	 * This is the coupon type sent to the list endpoint, and it is always one tab index plus one.
	 * The starting value "1" selects the unused list.
	 */
	private String type = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupons);
		initUI();
	}

	private void initUI() {

		noDataTV = (TextView) findViewById(R.id.my_coupons_nodata_tv);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		// Every clickable view registers the activity itself as listener. onClick then dispatches
		// by comparing the clicked view against these fields.
		back.setOnClickListener(this);

		((TextView) findViewById(R.id.include_title_text)).setText(getString(R.string.my_coupons_title_text));
		
		
		unusedLayout = (RelativeLayout) findViewById(R.id.my_coupons_unused_layout);
		unusedLayout.setOnClickListener(this);
		unusedTv = (TextView) findViewById(R.id.my_coupons_unused_nums);
		unusedView = (View) findViewById(R.id.my_coupons_unused_views);
		
		usedLayout = (RelativeLayout) findViewById(R.id.my_coupons_used_layout);
		usedLayout.setOnClickListener(this);
		usedTv = (TextView) findViewById(R.id.my_coupons_used_nums);
		usedView = (View) findViewById(R.id.my_coupons_used_views);
		
		overdueLayout = (RelativeLayout) findViewById(R.id.my_coupons_overdue_layout);
		overdueLayout.setOnClickListener(this);
		overdueTv = (TextView) findViewById(R.id.my_coupons_overdue_nums);
		overdueView = (View) findViewById(R.id.my_coupons_overdue_views);

		rls[0] = unusedLayout;
		rls[1] = usedLayout;
		rls[2] = overdueLayout;

		tvs[0] = unusedTv;
		tvs[1] = usedTv;
		tvs[2] = overdueTv;

		views[0] = unusedView;
		views[1] = usedView;
		views[2] = overdueView;
		
		lists = (ListView) findViewById(R.id.my_coupons_list);
		
		lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				view.findViewById(R.id.my_coupons_list_item_date).getTag().toString();
				// Rows are routed by "urltype". "1" opens ShoppingDetails and "5" opens
				// YiBarDetails, each with "url" passed as "id". "4" opens Browser on "url", "2"
				// opens KeyGold with fixed extras, and "3" opens MainActivity with choose "2". Any
				// other value does nothing, and the values are distinct, so at most one branch
				// runs.
				if(adapters.data.optJSONObject(position).optString("urltype").equals("2")){
					
					Bundle bundle = new Bundle();
					bundle.putString("title", "购金条");
					bundle.putString("vid", "0");
					goActivity(KeyGold.class, bundle);
				}
				if(adapters.data.optJSONObject(position).optString("urltype").equals("3")){
					Intent intent = new Intent(MyCoupons.this,MainActivity.class);
					intent.putExtra("choose", "2");
					startActivity(intent);
				}
				if(adapters.data.optJSONObject(position).optString("urltype").equals("1")){
					Bundle bundle = new Bundle();
					bundle.putString("id", adapters.data.optJSONObject(position).optString("url"));
					goActivity(ShoppingDetails.class,bundle);
				}
				if(adapters.data.optJSONObject(position).optString("urltype").equals("4")){
					Intent intent = new Intent(MyCoupons.this,Browser.class);
					intent.putExtra("url", adapters.data.optJSONObject(position).optString("url"));
					startActivity(intent);
				}
				if(adapters.data.optJSONObject(position).optString("urltype").equals("5")){
					Bundle bundle = new Bundle();
					bundle.putString("id", adapters.data.optJSONObject(position).optString("url"));
					goActivity(YiBarDetails.class,bundle);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume and both show the shared loading layout. Each callback
		// hides that layout again when it finishes.
		loadList();
		loadNums();
	}
	
	/**
	 * Highlights tab `index` and greys the others. For change(1), the used label turns red and its
	 * indicator shows, while the other two go grey and hidden. The list is hidden until loadList's
	 * callback makes it visible again.
	 */
	private void change(int index) {

		lists.setVisibility(View.GONE);
		for (int i = 0; i < rls.length; i++) {
			if (index == i) {
				tvs[index].setTextColor(Color.parseColor("#d65645"));
				views[index].setVisibility(View.VISIBLE);
			} else {
				tvs[i].setTextColor(Color.parseColor("#444444"));
				views[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fills each tab label with its count, e.g. typecount2 "4" gives the used label plus "(4)". A
	 * status other than "1" leaves the labels unchanged, and a malformed reply is only logged.
	 */
	private void loadNums() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient client = new SinhaPipeClient();
//			*获取优惠券的数量
//			api/Coupon/Couponcount
			client.Config("get", "https://www.app-server.example/api/Coupon/Couponcount", null, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object rs) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						if (rs != null) {
							try {
								JSONObject object = new JSONObject(rs.toString());
								if(object.optString("status").equals("1")){

									unusedTv.setText(getString(R.string.my_coupons_unused_text)+"("+object.optString("typecount1")+")");
									usedTv.setText(getString(R.string.my_coupons_used_text)+"("+object.optString("typecount2")+")");
									overdueTv.setText(getString(R.string.my_coupons_overdue_text)+"("+object.optString("typecount3")+")");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// A generic system-error message is the default. It is replaced by a
						// timeout or get-data message when err matches one of the client's error
						// constants.
						int id = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							id = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							id = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(MyCoupons.this, id);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void loadList() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient client = new SinhaPipeClient();
//			*获取优惠券列表
//			api/Coupon/Couponlist
			//params 接收类型 优惠券的类型 type 1   2   3
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", type));
			// The type is captured at send time so the callback can tell whether the user has
			// switched tabs while the request was in flight.
			final String requestType = type;
			client.Config("get", "https://www.app-server.example/api/Coupon/Couponlist", params, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String err, Object rs) {
					Utils.animView(loadingLayout, false);
					// If the user picked another tab meanwhile, the reply is ignored. This keeps
					// an older, slower reply from overwriting the newer tab's list. The loading
					// layout is still hidden first.
					if (!requestType.equals(type)) {
						return;
					}
					if (err == null) {
						if (rs != null) {
							try {
								JSONObject object = new JSONObject(rs.toString());
								if(object.optString("status").equals("1")){
									//有数据时
									if(object.optJSONArray("couponlist")==null||object.optJSONArray("couponlist").length()<=0){
										//暂时没有可用的优惠券时显示的数据
										lists.setVisibility(View.GONE);
										noDataTV.setVisibility(View.VISIBLE);
									}else{
										// A new adapter is built for every non-empty reply. The
										// row click handler reads this adapter's data by position,
										// so taps always match the list on screen.
										adapters = new MyCouponsAdapter(MyCoupons.this);
										adapters.data = object.optJSONArray("couponlist");
										lists.setVisibility(View.VISIBLE);
										lists.setAdapter(adapters);
										if(adapters.data.length()>1){
											adapters.data.getJSONObject(1).put("1", "1");
										}
										noDataTV.setVisibility(View.GONE);
									}
								}else{
									//接口返回失败时
									if(object.optString("errormsg").equals("暂时没有优惠券")){
										lists.setVisibility(View.GONE);
										noDataTV.setVisibility(View.VISIBLE);
									}else{
										noDataTV.setVisibility(View.GONE);
										Utils.ShowToast(MyCoupons.this, object.optString("errormsg"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int id = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							id = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							id = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(MyCoupons.this, id);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v==back){
			finish();
		}
		// Each tab sets `type` before calling loadList. That matters because loadList reads `type`
		// both for the request parameter and for the stale-reply check.
		if(v==unusedLayout){
			type = "1";
			change(0);
			loadList();
		}
		if(v==usedLayout){
			type = "2";
			change(1);
			loadList();
		}
		if(v==overdueLayout){
			type = "3";
			change(2);
			loadList();
		}
	}
}
