/*
 * Lists the products of one of two kinds, chosen by the "typeStr" intent extra. "1" loads the
 * Rawlist endpoint and marks the adapter type "1"; any other value loads Buylist with type "2".
 * Both loaders put the reply's array into the shared adapter and resize the ListView to its rows.
 * typeStr11 records the choice. A tapped row then opens YYGoldDetails (with id and title) for kind
 * "1", or YiGoldHome (with fid) otherwise, both keyed by the tag of the row's title view.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.YYGoldAdapter2;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:月盈金/买金赠金列表
 * 
 */
public class YYGoldList extends BaseActivity {
	//返回按键、主显示区
	private Button back;
	private ListView list;
	
	//两个类型显示区域
	private LinearLayout type1LL;
	private LinearLayout type2LL;
	
	//列表适配器、布局加载使用、进度条
	private YYGoldAdapter2 adapter;
	private RelativeLayout layoutLoading;
	private ProgressBar pb;
	
	/**
	 * false for kind "1" and true for the other kind. initUI always overwrites the initial value
	 * before any tap.
	 */
	private boolean typeStr11 = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_goldlist);
		
		initUI();
	}

	private void initUI(){
		type1LL = (LinearLayout)findViewById(R.id.yi_goldlist_show1);
		type2LL = (LinearLayout)findViewById(R.id.yi_goldlist_show2);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleText = (TextView)findViewById(R.id.include_title_text);

		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
		pb = (ProgressBar)findViewById(R.id.yy_gold_home_pb);
		list = (ListView)findViewById(R.id.yy_gold_home_list);
		adapter = new YYGoldAdapter2(this);
		list.setAdapter(adapter);
		// The launcher must supply the "typeStr" extra: both the extras bundle and the string are
		// used without a null check.
		Bundle b=getIntent().getExtras();
		String typeStr=b.getString("typeStr");
		if(typeStr.equals("1")){
			titleText.setText("月盈金");
			typeStr11=false;
			type1LL.setVisibility(View.VISIBLE);
			type2LL.setVisibility(View.GONE);
			loadList();
		}else{
			titleText.setText("买金赠金");
			typeStr11=true;
			type2LL.setVisibility(View.VISIBLE);
			type1LL.setVisibility(View.GONE);
			loadList2();
		}
		// The list request is already running when this listener is set; rows appear later, when
		// the callback fills the adapter.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle b = new Bundle();
				TextView title=(TextView)v.findViewById(R.id.yi_gold_list_item2_title);
				if(!typeStr11){
					// The title view's tag must hold the product id, and its text becomes the "tt"
					// header on the details screen.
					b.putString("id", v.findViewById(R.id.yi_gold_list_item2_title).getTag().toString());
					b.putString("tt", title.getText().toString());
					goActivity(YYGoldDetails.class, b);
				}else{
					String fid=v.findViewById(R.id.yi_gold_list_item2_title).getTag().toString();
					Bundle bs=new Bundle();
					bs.putString("fid", fid);
					goActivity(YiGoldHome.class, bs);
				}
			}
		});
	}
	
	/**
	 * desc:加载
	 */
	private void loadList() {
		if (Utils.CheckNetwork()) {
			
			Utils.animView(layoutLoading, true);
			SinhaPipeClient httpclient = new SinhaPipeClient();
			// No parameters, so the request carries no query values.
			httpclient.Config("get", "https://www.goldtrade.example/api/Rawgold/Rawlist", null, false);
			new SinhaPipeMethod(httpclient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object response) {
					Utils.animView(layoutLoading, false);
					if (null == error) {

						JSONObject json;
						try {
							json = new JSONObject(response.toString());
							// This endpoint reports success as status "1"; Buylist below uses
							// "100200".
							if (json.optString("status").equals("1")) {
								// An empty array leaves the adapter and list as they were, with no
								// message shown.
								if (json.optJSONArray("rawlist").length() > 0) {
									adapter.data = json.optJSONArray("rawlist");
									adapter.typeStr = "1";
									adapter.notifyDataSetChanged();
									// Called after notifyDataSetChanged so the list's height is
									// measured from the new rows.
									Utils.setListViewHeightBasedOnChildren(list);
								}
							} else {
								Utils.Dialog(YYGoldList.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(YYGoldList.this,(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Same flow as loadList against the Buylist endpoint. It reads the "data" array, checks its
	 * own success code and sets adapter type "2".
	 */
	private void loadList2(){
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			SinhaPipeClient httpclient = new SinhaPipeClient();
			httpclient.Config("get", "https://www.goldtrade.example/api/product/Buylist", null, false);
			new SinhaPipeMethod(httpclient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object response) {
					Utils.animView(layoutLoading, false);
					if (null == error) {

						JSONObject json;
						try {
							json = new JSONObject(response.toString());
							if (json.optString("status").equals("100200")) {
								if(json.optJSONArray("data").length()>0){
									adapter.data = json.optJSONArray("data");
									adapter.typeStr="2";
									adapter.notifyDataSetChanged();
									Utils.setListViewHeightBasedOnChildren(list);
								}
							} else {
								Utils.Dialog(YYGoldList.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(YYGoldList.this,(error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
										: (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
}
