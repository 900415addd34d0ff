/*
 * Loads one product listing with a single request and fills three lists from it. The "rawlist",
 * "financiallist" and "qita" arrays each feed a YiGoldShowAdapter, tagged "1", "2" and "3" in that
 * order. The scroll content is made visible only after all three lists are filled. Each list's
 * click handler opens its own screen: by the id in the row's tag for the first two lists, and by
 * row position for the third.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.YiGoldShowAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class YiGoldShow extends BaseActivity {
	
	private Button back;
	private RelativeLayout loadingLayout;

	private ListView oneList;
	private YiGoldShowAdapter oneAdapter;
	
	private ListView twoList;
	private YiGoldShowAdapter twoAdapter;
	
	private ListView threeList;
	private YiGoldShowAdapter threeAdapter;
	private ScrollView contentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yi_gold_show);
		
		// initUI must run first, because the load callback uses loadingLayout and the three lists
		// it looks up.
		this.initUI();
		this.loadContent();
	}
	
	private void initUI() {
		this.loadingLayout = (RelativeLayout) this.findViewById(R.id.loading);
		
		this.back = (Button) this.findViewById(R.id.include_title_back);
		this.back.setOnClickListener(this);
		((TextView) this.findViewById(R.id.include_title_text)).setText(this.getString(R.string.yi_gold_show_title_text));
		
		this.contentLayout = (ScrollView) this.findViewById(R.id.yi_gold_show_content);
		
		this.oneList = (ListView) this.findViewById(R.id.yi_gold_show_one_list);
		this.oneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the item id from the tag on the row's title view. The tag on the earnings
				// view gates the tap: only "1" or "2" opens the details screen with the id under
				// "id", and any other tag shows a notice dialog instead.
				String strId = view.findViewById(R.id.yi_gold_show_list_item_title).getTag().toString();
				TextView earns = (TextView) view.findViewById(R.id.yi_gold_show_list_item_earns);
				if(earns.getTag().toString().equals("1") || earns.getTag().toString().equals("2")) {
					Bundle bundle = new Bundle();
					bundle.putString("id", strId);
					YiGoldShow.this.goActivity(YYGoldDetails.class,bundle);
				}else {
					Utils.Dialog(YiGoldShow.this , YiGoldShow.this.getString(R.string.Maijin_tip), "项目已关闭");
				}
			}
		});
		
		this.twoList = (ListView) this.findViewById(R.id.yi_gold_show_two_list);
		this.twoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows in the second list always open YiGoldHome, passing the tagged id under
				// "fid", with no status check.
				String strId = view.findViewById(R.id.yi_gold_show_list_item_title).getTag().toString();
				
				Bundle bundle = new Bundle();
				bundle.putString("fid", strId);
				YiGoldShow.this.goActivity(YiGoldHome.class,bundle);
			}
		});
		
		this.threeList = (ListView) this.findViewById(R.id.yi_gold_show_three_list);
		this.threeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choices in this list go by position only, and row content is never read.
				// Positions 0 to 2 open their fixed screens and any later row does nothing.
				// Reordering the "qita" data would therefore change which screen a row opens.
				if(position == 0) {
					YiGoldShow.this.goActivity(LinhuoGold.class);
				} else if(position == 1) {
					YiGoldShow.this.goActivity(ProductFixed.class);
				} else if(position == 2) {
					Bundle bundle = new Bundle();
					bundle.putString("vid", "0");
					YiGoldShow.this.goActivity(KeyGold.class,bundle);
				}
			}
		});
		
	}
	
	private void loadContent() {
		if(Utils.CheckNetwork()) {
			Utils.animView(this.loadingLayout, true);
			
			SinhaPipeClient pipeClient = new SinhaPipeClient();
			// The listing request takes no parameters, so null is passed.
			pipeClient.Config("get", "https://www.shop.example/api/product/Oncelist", null, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(pipeClient ,new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String errorMessage, Object httpResponse) {
					Utils.animView(YiGoldShow.this.loadingLayout, false);
					
					if(errorMessage == null) {
						try {
							JSONObject jsonObj = new JSONObject(httpResponse.toString());
							// "100200" is success. On failure the dialog text comes from the
							// "message" field, not "errormsg" as in the other screens.
							if(jsonObj.optString("status").equals("100200")) {
								JSONObject dataObj = jsonObj.optJSONObject("data");
								
								// A new adapter replaces the list's old one on each successful
								// load. It receives the list's tag string and its own array from
								// "data".
								YiGoldShow.this.oneAdapter = new YiGoldShowAdapter(YiGoldShow.this , "1" , dataObj.optJSONArray("rawlist"));
								YiGoldShow.this.oneList.setAdapter(YiGoldShow.this.oneAdapter);
								YiGoldShow.this.oneAdapter.notifyDataSetChanged();
								// Runs after setAdapter so the helper works with the rows just
								// set.
								Utils.setListViewHeightBasedOnChildren(YiGoldShow.this.oneList);
								
								YiGoldShow.this.twoAdapter = new YiGoldShowAdapter(YiGoldShow.this , "2" , dataObj.optJSONArray("financiallist"));
								YiGoldShow.this.twoList.setAdapter(YiGoldShow.this.twoAdapter);
								YiGoldShow.this.twoAdapter.notifyDataSetChanged();
								Utils.setListViewHeightBasedOnChildren(YiGoldShow.this.twoList);
								
								YiGoldShow.this.threeAdapter = new YiGoldShowAdapter(YiGoldShow.this , "3" , dataObj.optJSONArray("qita"));
								YiGoldShow.this.threeList.setAdapter(YiGoldShow.this.threeAdapter);
								YiGoldShow.this.threeAdapter.notifyDataSetChanged();
								Utils.setListViewHeightBasedOnChildren(YiGoldShow.this.threeList);
								
								// Only a fully successful load reaches this line. Errors and parse
								// failures leave the content's visibility as the layout set it.
								YiGoldShow.this.contentLayout.setVisibility(View.VISIBLE);
							}else {
								Utils.Dialog(YiGoldShow.this, YiGoldShow.this.getString(R.string.Maijin_tip), jsonObj.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						int result;
						// ERR_TIME_OUT picks the timeout text, ERR_GET_ERR (checked last) picks
						// the get-data text, and anything else picks the system-error text.
						if (errorMessage == SinhaPipeClient.ERR_TIME_OUT) {
							result = R.string.dialog_network_error_timeout;
						} else {
							result = R.string.dialog_system_error_content;
						}

						if (errorMessage == SinhaPipeClient.ERR_GET_ERR) {
							result = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(YiGoldShow.this, result);
					}
				}
			});
			pipeMethod.start();
		}else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// The back button was registered with this activity as its listener in initUI.
		if(v == this.back) {
			this.finish();
		}
		
	}
}
