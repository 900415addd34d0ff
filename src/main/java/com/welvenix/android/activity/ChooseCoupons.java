/*
 * Shows the coupons the server offers for one order and returns the user's pick to the caller. The
 * launching intent supplies the previous pick and the order data. loadList sends howmuch and gid
 * with an ifgold flag, and its callback builds a MyCouponsAdapter whose choosInt marks the chosen
 * row. Picking a row or the bushiyongRL option ends the activity with result code 88 and the
 * extras position, quanEDU, quanID and quanLEIXING, so the caller reads one shape of result for
 * both paths.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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

public class ChooseCoupons extends BaseActivity {
	
	private Button back;
	private ListView lists;
	private MyCouponsAdapter adapters;
	private RelativeLayout[] rls = new RelativeLayout[3];
	private TextView[] tvs = new TextView[3];
	private View[] views = new View[3];
	private RelativeLayout loadingLayout;
	private TextView noDataTV;
	/**
	 * Row index of the current pick. 888 is the value this class uses for the bushiyongRL option
	 * instead of a list row, and it stays 888 when the intent carries no "choosed" extra.
	 */
	private int choosedPosition = 888;
	private String type = "1";
	/**
	 * Copied from the launching intent. gidStr and howmuchStr are sent as the gid and howmuch
	 * query parameters, and fromeWhereStr picks which list is requested.
	 */
	private String gidStr,howmuchStr,fromeWhereStr;
	private ImageView bushiyongIV;
	private RelativeLayout bushiyongRL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_coupons);
		initUI();
	}
	
	/**
	 * @方法描述：初始化控件
	 */
	private void initUI() {

		bushiyongIV = (ImageView)findViewById(R.id.choose_coupons_bushiyong_iv);
		bushiyongRL = (RelativeLayout)findViewById(R.id.choose_coupons_bushiyong_rl);
		bushiyongRL.setOnClickListener(ChooseCoupons.this);
		
		noDataTV = (TextView)findViewById(R.id.my_coupons_nodata_tv);
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(ChooseCoupons.this);
		((TextView)findViewById(R.id.include_title_text)).setText("选择优惠券");
		lists = (ListView)findViewById(R.id.my_coupons_list);
		
		// A row pick moves the mark, clears the bushiyong image and returns that row's coupon
		// fields at once.
		lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				itemView.findViewById(R.id.my_coupons_list_item_date).getTag().toString();
				// Setting the same adapter again makes the ListView rebind every row, so each row
				// reads the new choosInt.
				adapters.choosInt = pos;
				lists.setAdapter(adapters);
				bushiyongIV.setBackgroundResource(R.drawable.weixuanzhong);
				Intent i = new Intent();
        		Bundle bs = new Bundle();
        		bs.putString("position", pos+"");
        		try {
					// Each field comes from the coupon object at the tapped position, and
					// optString gives an empty string for a missing key. A JSONException leaves
					// that key and the ones after it unset, but the result is still sent.
					bs.putString("quanEDU", adapters.data.getJSONObject(pos).optString("num"));
					bs.putString("quanID", adapters.data.getJSONObject(pos).optString("id"));
					bs.putString("quanLEIXING", adapters.data.getJSONObject(pos).optString("type"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		i.putExtras(bs);
        		// Result code 88 is the same one the bushiyongRL branch of onClick uses.
        		setResult(88, i);
        		finish();
			}
		});
		
		Intent i = getIntent();
		// Everything below runs only when the caller passed "choosed"; without it no request is
		// made. Integer.parseInt throws NumberFormatException for text that is not an integer.
		if (i.getExtras().getString("choosed")!=null) {
			choosedPosition = Integer.parseInt(i.getExtras().getString("choosed"));
			gidStr = i.getExtras().getString("gid");
			howmuchStr = i.getExtras().getString("howmuch");
			fromeWhereStr = i.getExtras().getString("fromewhere");
			
			// For example, a caller that last chose bushiyongRL passes "888", so the bushiyong
			// image starts selected, while a row index such as "2" starts it unselected.
			if (choosedPosition == 888) {
				bushiyongIV.setBackgroundResource(R.drawable.xuanzhong);
			}else {
				bushiyongIV.setBackgroundResource(R.drawable.weixuanzhong);
			}
			
			// Any fromewhere value other than "gold" requests ifgold 2.
			if (fromeWhereStr.equals("gold")) {
				//显示黄金抵用券
				loadList(1);
			}else {
				//显示购物优惠券
				loadList(2);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @方法描述：切换三个选项卡事件
	 * @param index 选中的选项卡
	 */
	private void change(int index) {
		lists.setVisibility(View.GONE);
		for (int i = 0; i < rls.length; i++) {
			if (index == i) {
				tvs[index].setTextColor(Color.parseColor("#d65645"));
				views[index].setVisibility(View.VISIBLE);
			}else {
				tvs[i].setTextColor(Color.parseColor("#444444"));
				views[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * @方法描述：获取全部优惠券数量
	 */
	private void loadNums() {
		// Requests the coupon count with no parameters. The loading view is shown before the
		// request and hidden at the start of the callback.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldmall.example/api/Coupon/Couponcount", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String error, Object data) {
					Utils.animView(loadingLayout, false);
					if (error == null) {
						if (data != null) {
							try {
								JSONObject js = new JSONObject(data.toString());
								String str = js.optString("status");
								if (str.equals("1")) {
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else {
						// A timeout shows the timeout text, ERR_GET_ERR shows the fetch-failed
						// text and any other error shows the system-error text. The second
						// assignment overrides the first only for ERR_GET_ERR.
						int rid = error == SinhaPipeClient.ERR_TIME_OUT ? 
								R.string.dialog_network_error_timeout:R.string.dialog_system_error_content;
						rid = error == SinhaPipeClient.ERR_GET_ERR ? 
								R.string.dialog_network_error_getdata:rid;
						Utils.ShowToast(ChooseCoupons.this, rid);
					}
				}
			}).start();
		}else {
			Utils.ShowToast(ChooseCoupons.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * @方法描述：获取优惠券列表
	 * @param type 1为黄金抵用券，2为购物优惠券
	 */
	private void loadList(int type) {
        // With no network this shows a toast and sends nothing. Otherwise the loading view stays
        // visible until the callback, which hides it before reading the result.
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("howmuch", howmuchStr));
            list.add(new BasicNameValuePair("gid", gidStr));
            list.add(new BasicNameValuePair("ifgold", type + ""));
            httpClient.Config("get", "https://www.goldmall.example/api/coupon/UseCouponlist", list, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object data) {
                    Utils.animView(loadingLayout, false);
                    if (error == null) {
                        if (data != null) {
                            try {
                                JSONObject js = new JSONObject(data.toString());
                                String str = js.optString("status");
                                if (str.equals("1")) {
                                    // Only a status of "1" with a non-empty couponlist replaces
                                    // the adapter. The new adapter starts with choosInt set to the
                                    // caller's previous pick, so that row is marked when the list
                                    // first draws. If couponlist is absent, nothing on screen
                                    // changes.
                                    if (js.optJSONArray("couponlist") != null) {
                                        if (js.optJSONArray("couponlist").length() > 0) {
                                            adapters = new MyCouponsAdapter(ChooseCoupons.this);
                                            adapters.choosInt = choosedPosition;
                                            adapters.data = js.optJSONArray("couponlist");
                                            lists.setVisibility(View.VISIBLE);
                                            lists.setAdapter(adapters);

                                            noDataTV.setVisibility(View.GONE);
                                        } else {
                                            // An empty couponlist shows the no-data text and
                                            // leaves the list as it was.
                                            noDataTV.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    // With any other status, one specific errormsg text is treated
                                    // as an empty result and shows the no-data view, while every
                                    // other message is shown as a toast.
                                    String err = js.optString("errormsg");
                                    if (err.equals("暂时没有优惠券")) {
                                        noDataTV.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataTV.setVisibility(View.GONE);
                                        Utils.ShowToast(ChooseCoupons.this, js.optString("errormsg"));
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int rid = error == SinhaPipeClient.ERR_TIME_OUT ?
                                R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        rid = error == SinhaPipeClient.ERR_GET_ERR ?
                                R.string.dialog_network_error_getdata : rid;
                        Utils.ShowToast(ChooseCoupons.this, rid);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(ChooseCoupons.this, R.string.dialog_network_check_content);
        }
	}

	/**
	 * Back finishes without setResult, so the caller receives the default cancelled result.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		
		if (v == bushiyongRL) {
			bushiyongIV.setBackgroundResource(R.drawable.xuanzhong);
			// the list may not have loaded (e.g. no coupons)
			if (adapters != null) {
				adapters.choosInt = 888;
				lists.setAdapter(adapters);
			}
			Intent i = new Intent();
    		Bundle bs = new Bundle();
    		// The bushiyong option returns position 888 and "0" for all three coupon fields. A
    		// caller that passes position back as "choosed" therefore starts with the bushiyong
    		// image selected.
    		bs.putString("position", 888+"");
			bs.putString("quanEDU", "0");
			bs.putString("quanID", "0");
			bs.putString("quanLEIXING", "0");
    		i.putExtras(bs);
    		setResult(88, i);
    		finish();
		}
	}
}
