/*
 * Lists the user's orders. loadList runs once from onCreate: it shows totals from the first
 * element of rawall in the header and fills the ListView through a YYGoldOrderAdapter only when
 * rawlist is non-empty. The content layout is made visible only after a response with status "1".
 * Tapping a row takes the order id from the tag on that row's amounts view and opens
 * YYGoldOrderDetails with it under "id", which is the key the detail screen reads. A helper also
 * sizes a ListView to the full height of its rows.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.YYGoldOrderAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class YYGoldOrderList extends BaseActivity{
	private Button back;
	private ListView lists;
	private TextView amounts, earns;
	private YYGoldOrderAdapter adapter;
	private LinearLayout contentLayout;
	private RelativeLayout loadingLayot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_gold_order_list);
		initUI();
	}

	private void initUI(){
		loadingLayot = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView)findViewById(R.id.include_title_text)).setText(getString(R.string.three_title_text));
		
		contentLayout = (LinearLayout)findViewById(R.id.yy_gold_order_list_content);
		amounts = (TextView)findViewById(R.id.yy_gold_order_list_amounts);
		earns = (TextView)findViewById(R.id.yy_gold_order_list_earns);
		
		lists = (ListView)findViewById(R.id.yy_gold_order_list_list);
		lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The order id is taken from the tag on this child view and passed on as a string,
				// so the row view must carry that tag.
				View tmpView = itemView.findViewById(R.id.yy_gold_order_list_item_amounts);
				String tmps = tmpView.getTag().toString();
				Bundle bundle = new Bundle();
				bundle.putString("id", tmps);
				goActivity(YYGoldOrderDetails.class, bundle);
			}
		});
		loadList();
	}
	
	//加载列表
	private void loadList(){
		if (Utils.CheckNetwork()){
			Utils.animView(loadingLayot, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// Passing null sends the request with no query parameters.
			httpClient.Config("get", "https://www.goldshop.example/api/Rawgold/Rawbuylist", null, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String errMsg, Object data) {
							Utils.animView(loadingLayot, false);
							if (errMsg == null) {
								if (data != null) {
									try {
										JSONObject object = new JSONObject(data
												.toString());
										if (object.optString("status").equals(
												"1")) {
											// Both header totals come from index 0 of rawall, so
											// the response must hold at least one element there.
											amounts.setText(object.optJSONArray("rawall").getJSONObject(0).optString("buymuch"));
											earns.setText(object.optJSONArray("rawall").getJSONObject(0).optString("interest"));
											// With an empty rawlist no adapter is set, so the list
											// stays empty while the totals are still shown.
											if (object.optJSONArray("rawlist").length() > 0){
												adapter = new YYGoldOrderAdapter(YYGoldOrderList.this);
												adapter.rawlist = object.optJSONArray("rawlist");
												lists.setAdapter(adapter);
												adapter.notifyDataSetChanged();
											}
											// Visibility is set only on status "1"; an error
											// status or a parse failure leaves the content layout
											// in its layout-defined state.
											contentLayout.setVisibility(View.VISIBLE);
										} else {
											Utils.Dialog(
													YYGoldOrderList.this,
													getString(R.string.Maijin_tip),
													object.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								Utils.ShowToast(
										YYGoldOrderList.this,
										errMsg == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: errMsg == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: R.string.dialog_system_error_content);
							}
						}
					});
			method.start();
		}else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This screen only handles the back button itself; row taps go through the item listener.
		if (v == back){
			finish();
		}
	}
	
    /**
     * This sums the measured height of every row plus one divider between each pair of rows. For
     * example, 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
                return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()
                                                                                                                // 返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // Measuring with 0, 0 uses unspecified specs, so each row reports its natural size
                // and not a size limited by the list.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // The cast requires the list's layout params to be MarginLayoutParams. The 10 px margins
        // are set on the same params object, so they take effect together with the new height when
        // setLayoutParams is called.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        mlp.setMargins(10, 10, 10, 10);
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
}

}
