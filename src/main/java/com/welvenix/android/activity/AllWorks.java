/*
 * Shows a grid of works loaded from a shop list endpoint, with a horizontal category strip that
 * filters the grid and a cart badge in the title bar. onCreate builds the views and starts the
 * first list request. Later list reloads come from picking a category. Each successful response
 * replaces the grid data, but the category strip is built only from the first one. onResume
 * refreshes the cart count for a logged-in user. Requests run on SinhaPipeMethod threads and
 * report back through CallFinished, which parses the body and updates the views.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.DesignerWorksAdapter;
import com.welvenix.android.adapter.WorksGcategoryAdapter;
import com.welvenix.android.bean.WorksGcategory;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllWorks extends BaseActivity{
	
	private Button back;
	private LinearLayout title;
	private ImageView img;
	private TextView cartNums;
	private ImageButton addCart;
	private HorizontalListView filter;
	private WorksGcategoryAdapter gcategoryAdapter;
	private GridView content;
	private RelativeLayout layoutLoading;
	
	private DesignerWorksAdapter myAdapter;
	private boolean isSubmiting = false;
	/**
	 * Category id for the next list request; null means no gcategory parameter is sent. A
	 * successful response resets it to null, so a filter applies to one request only.
	 */
	private String str_gcategory = null;
	/**
	 * Index into gcateList of the selected category, or -1 before any pick; used to clear the old
	 * selection's status.
	 */
	private int pos = -1;
	/**
	 * Half the screen width less 8 pixels, sent to the server as the size parameter.
	 */
	private int size;
	/**
	 * Built from the first successful list response and then kept for the life of the screen.
	 */
	private ArrayList<WorksGcategory> gcateList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_works);
		initUI();
		loadAllWorks();
	}
	
	private void initUI() {
		DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division halves the width after removing 16 pixels, e.g. a 1080 px screen gives
        // (1080-16)/2 = 532.
        size=(displayMetrics.widthPixels-16)/2;
        
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.all_works_title_back);
		back.setOnClickListener(this);
		title = (LinearLayout) findViewById(R.id.all_works_title_text);
		title.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.all_works_title_img);
		addCart = (ImageButton) findViewById(R.id.all_works_title_add_cart);
		addCart.setOnClickListener(this);
		cartNums = (TextView) findViewById(R.id.all_works_title_cart_nums);
		filter = (HorizontalListView) findViewById(R.id.all_works_filter_layout);
		filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TextView index = (TextView) view
						.findViewById(R.id.grideview_gcategory_item_tv);
				// Clear the previous pick first, so only the newly picked category is marked "1".
				if(pos!=-1){
					gcateList.get(pos).setCate_status("0");
				}
				// The item's tag holds its index in gcateList as text; the click position argument
				// is not used.
				pos = Integer.valueOf(index.getTag().toString());
				gcateList.get(pos).setCate_status("1");
				gcategoryAdapter.notifyDataSetChanged();
				// Picking a category closes the strip, turns the arrow back down and reloads the
				// grid with that category id.
				filter.setVisibility(View.GONE);
				img.setImageResource(R.drawable.triangle_bottom);
				str_gcategory = gcateList.get(pos).getCate_id();
				loadAllWorks();
			}

		});
		content = (GridView) findViewById(R.id.all_works_list_layout);
		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The work id is read from a text view inside the item layout and passed to the
				// detail screen under the key "id".
				TextView txt_id = (TextView) view.findViewById(R.id.designer_works_item_id);
				Bundle bundle = new Bundle();
				bundle.putString("id", txt_id.getText().toString());
				Intent intent = new Intent(AllWorks.this, WorksDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent, bundle);
			}
		});
		
		myAdapter = new DesignerWorksAdapter(this);
		content.setAdapter(myAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Without login the badge is hidden; with login, loadCart shows it only when the cart has
		// entries.
		if (Welvenix.APP.logined) {
			loadCart();
		} else {
			cartNums.setVisibility(View.GONE);
		}
	}

	/**
	 * Each request shows the loading overlay before it starts and releases it in its callback; the
	 * overlay hides once every running request has finished. With no network, neither happens.
	 */
	private void loadAllWorks() {
		if (Utils.CheckNetwork()) {
			this.isSubmiting = true;
			showLoading(layoutLoading, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (str_gcategory != null){
				params.add(new BasicNameValuePair("gcategory", str_gcategory));
			}
			params.add(new BasicNameValuePair("size", String.valueOf(size)));
			httpClient.Config("get", "https://www.goldshop.example/api/shoping/Shoplist/", params, false);
			SinhaPipeMethod thread = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object data) {
							showLoading(layoutLoading, false);
							isSubmiting = false;
							if (error == null) {
								// Clearing it on success means a later reload without a new pick
								// fetches unfiltered works.
								str_gcategory = null;
								loadAllWorks((String) data);
							} else {
								// Error mapping: ERR_GET_ERR gives the get-data text, ERR_TIME_OUT
								// the timeout text, any other error the generic system message.
								int message = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								message = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : message;
								Utils.ShowToast(AllWorks.this, message);
							}
						}
					});
			thread.start();
		} else {
			Utils.ShowToast(this,R.string.dialog_network_check_content);
		}
	}

	private void loadAllWorks(String data) {
		if (data == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			String status = json.optString("status", "");
			// Only status "100200" updates anything; other statuses, and malformed JSON that is
			// logged and swallowed, leave the grid as it was.
			if (status.equals("100200")) {
				json = json.optJSONObject("data");
				myAdapter.datas = json.optJSONArray("datas");
				myAdapter.notifyDataSetChanged();
				JSONArray array = json.optJSONArray("gcategorys");
				// Categories are read only while gcateList is null, so later responses never
				// change the strip and the current selection survives reloads.
				if(gcateList==null){
					gcateList = new ArrayList<WorksGcategory>();
					for(int i=0;i<array.length();i++){
						String id = array.getJSONObject(i).optString("cate_id");
						String name = array.getJSONObject(i).optString("cate_name");
						// Each category starts unselected with status "0".
						WorksGcategory item = new WorksGcategory(id, name, "0");
						gcateList.add(item);
					}
					gcategoryAdapter = new WorksGcategoryAdapter(gcateList, this);
					filter.setAdapter(gcategoryAdapter);
					gcategoryAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取购物车
	 */
	public void loadCart() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading(layoutLoading, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/shoping/Getcart/", null,false);
			SinhaPipeMethod thread = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String error, Object data) {
							showLoading(layoutLoading, false);
							if (error == null) {
								loadCart((String) data);
							} else {
								int message = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								message = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : message;
								Utils.ShowToast(AllWorks.this, message);
							}
						}

					});
			thread.start();
		} else {
			Utils.ShowToast(this,R.string.dialog_network_check_content);
		}
	}

	/**
	 * 购物车信息回显
	 * 
	 * @param data
	 */
	public void loadCart(String data) {
		if (data == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			String status = json.optString("status", "");
			if (status.equals("100200")) {
				// The data field must be a JSON array with at least one entry before the badge
				// shows its length; an empty or missing array leaves the badge as it was.
				if (json.optJSONArray("data") != null
						&& !json.optString("data").equals("")) {
					if (json.optJSONArray("data").length() > 0) {
						cartNums.setText(String.valueOf(json
								.optJSONArray("data").length()));
						cartNums.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Any other status shows the server's message in a dialog; if the message key is
				// absent getString throws and the catch only logs it.
				Utils.Dialog(this, getString(R.string.dialog_tip),json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == title) {
			// The title toggles the strip between VISIBLE and GONE and flips the arrow to match;
			// any other visibility state is left alone.
			if(filter.getVisibility()==View.VISIBLE){
				filter.setVisibility(View.GONE);
				img.setImageResource(R.drawable.triangle_bottom);
			}else if(filter.getVisibility()==View.GONE){
				filter.setVisibility(View.VISIBLE);
				img.setImageResource(R.drawable.triangle_top);
			}
		}
		if (v == addCart) {
			// The cart button opens the cart for a logged-in user and the login screen otherwise.
			if (Welvenix.APP.logined) {
				goActivity(ShoppingCartActivity.class);
			} else {
				goActivity(Login.class);
			}
		}
	}
}
