/*
 * Shows the details of one gold-sale order: the intent extras pick one of two server endpoints,
 * and the JSON reply fills the price, weight, fee, amount, state and tips fields. The invoice rows
 * are shown or hidden according to the record's own "status" value. Both loaders share the same
 * views and the same loading overlay. Each loader hides the overlay when its request finishes, and
 * reports failures in a toast.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SellgoldRecordsDetails extends BaseActivity {
	private TextView goodsNameTV,goldPriceTV,selledNumTV;
	private TextView servicePayTV,selledGetTV,orderStateTV;
	private TextView invoiceTitleTV,invoiceTypeTV,invoiceContentTV;
	private LinearLayout taitouLL,contentLL,leixingLL;
	private View taitou2,content2;
	private TextView tipsTV;
	private Button back;
	private RelativeLayout loadingLayout;
	/**
	 * Holds the order key from whichever extra was read last; each loader copies it into its
	 * request parameters at call time.
	 */
	private String oid=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellgold_records_details);
		// initUI binds every view before it starts any request, because the callbacks write
		// straight into these fields.
		initUI();
	}
	private void initUI(){
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText("订单详情");
		leixingLL=(LinearLayout)findViewById(R.id.sellgold_records_details_fplx);
		//标题
		taitouLL=(LinearLayout)findViewById(R.id.order_details_invoice_title_ll);
		taitou2=(View)findViewById(R.id.order_details_invoice_title_ll2);
		
		//发票内容
		contentLL=(LinearLayout)findViewById(R.id.sellgold_records_details_invoice_content_ll);
		content2=(View)findViewById(R.id.sellgold_records_details_invoice_content_ll2);
		
		
		goodsNameTV=(TextView)findViewById(R.id.sellgold_records_details_name);   			 
		goldPriceTV=(TextView)findViewById(R.id.sellgold_records_details_gold_price);			
		selledNumTV=(TextView)findViewById(R.id.sellgold_records_details_buy_weight);			
		servicePayTV=(TextView)findViewById(R.id.sellgold_records_details_servicepay_text);		
		selledGetTV=(TextView)findViewById(R.id.sellgold_records_details_sale_get);				
		invoiceTypeTV = (TextView)findViewById(R.id.sellgold_records_details_invoice_type_text);		
		invoiceTitleTV=(TextView)findViewById(R.id.sellgold_records_details_invoice_title_text);
		invoiceContentTV=(TextView)findViewById(R.id.sellgold_records_details_invoice_content_text);
		orderStateTV=(TextView)findViewById(R.id.sellgold_records_details_state_text);			
		tipsTV=(TextView)findViewById(R.id.sellgold_records_details_tips);
				
		//加载数据 
		Bundle b = getIntent().getExtras();
		// An "id" extra queries the repo-details endpoint and an "order_id" extra queries the
		// order-details endpoint. If both are present, both requests run. Each has already
		// captured its own key, so the later overwrite of oid does not change the first request,
		// and whichever reply arrives last fills the views.
		if (b != null && b.getString("id")!=null) {
			oid = b.getString("id");//页面间参数传递
			loadDetails();
		}
		if (b != null && b.getString("order_id")!=null) {
			oid = b.getString("order_id");//页面间参数传递
			loadBarDetails();
		}
	}
	
	//加载数据
	private void loadDetails() {
		// With no network, only a toast is shown and the loading overlay is never displayed.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpclient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id",oid));
			httpclient.Config("get", "https://www.shop.example/api/account/repodetails/", params, false);
			new SinhaPipeMethod(httpclient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object result) {
					// The overlay is hidden before any check, so it is cleared on success, on
					// server error and on failed parsing alike.
					Utils.animView(loadingLayout, false); 
					if (error == null) {
						if (result != null) {
							try {
								JSONObject jb = new JSONObject(result.toString());
								// This endpoint signals success with "1", while the order-details
								// endpoint uses "100200".
								if(jb.optString("status").equals("1")){									
									// The pattern always shows two decimals, for example 12.5
									// gives "12.50" and 1234 gives "1234.00".
									DecimalFormat df = new DecimalFormat("######0.00"); 
									JSONObject rs = jb.optJSONObject("data").optJSONObject("rs");
									goodsNameTV.setText(rs.optString("goodname"));
									goldPriceTV.setText(rs.optString("goldprice")+"元/克");
									String selledORBuyed=Utils.getDoubleFormate3(rs.optString("weight"));
									selledNumTV.setText(selledORBuyed+"克");
									servicePayTV.setText(df.format(Double.parseDouble(rs.optString("servicefee")))+"元");
									selledGetTV.setText(df.format(Double.parseDouble(rs.optString("sellamount")))+"元");
									orderStateTV.setText(rs.optString("state"));
									
									tipsTV.setText(rs.optString("dealwith"));
									
									// This "status" belongs to the record, not the envelope, and
									// controls the invoice section. "1" hides the title, content
									// and type rows. "2" shows title and content. Any other value,
									// including a missing key (read as ""), hides title and
									// content.
									if(rs.optString("status").equals("1")){
										taitouLL.setVisibility(View.GONE);
										taitou2.setVisibility(View.GONE);
										contentLL.setVisibility(View.GONE);
										content2.setVisibility(View.GONE);
										invoiceTypeTV.setText("没开发票");
										// Only the no-invoice case hides the type row; the other
										// branches leave its visibility as it was.
										leixingLL.setVisibility(View.GONE);
									}else if(rs.optString("status").equals("2")){
										//产品里面有发票
										taitouLL.setVisibility(View.VISIBLE);
										taitou2.setVisibility(View.VISIBLE);
										contentLL.setVisibility(View.VISIBLE);
										content2.setVisibility(View.VISIBLE);
										// Only "1" means paper; any other value, including a
										// missing field, is shown as electronic.
										if(rs.optString("what").equals("1")){
											invoiceTypeTV.setText("纸质发票");
										}else{
											invoiceTypeTV.setText("电子发票");
										}
											
										invoiceTitleTV.setText(rs.optString("title"));
										invoiceContentTV.setText(rs.optString("name"));									
	
									}else{
										invoiceTypeTV.setText("暂无");
										taitouLL.setVisibility(View.GONE);
										taitou2.setVisibility(View.GONE);
										contentLL.setVisibility(View.GONE);
										content2.setVisibility(View.GONE);
									}
								}else{
									// On a non-success status, the server's "errormsg" text is
									// shown as it arrives.
									Utils.ShowToast(SellgoldRecordsDetails.this,jb.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// The generic system-error text is the fallback; it is replaced when the
						// error matches the client's timeout or fetch-failure constants.
						int errorMessage = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							errorMessage = R.string.dialog_network_error_timeout;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							errorMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(SellgoldRecordsDetails.this,errorMessage);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(SellgoldRecordsDetails.this,R.string.dialog_network_check_content);
		}
	}
	//加载数据
		private void loadBarDetails() {
			// Follows the same flow as loadDetails, with these differences: the key is sent as
			// "order_id", success is "100200", and the record sits under data.orders.sellinfo.
			if (Utils.CheckNetwork()) {
				Utils.animView(loadingLayout, true);
				SinhaPipeClient httpclient = new SinhaPipeClient();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("order_id",oid));
				httpclient.Config("get", "https://www.shop.example/api/account/Orderdetails/", params, false);
				new SinhaPipeMethod(httpclient, new SinhaPipeMethod.MethodCallback() {
					public void CallFinished(String error, Object result) {
						Utils.animView(loadingLayout, false); 
						if (error == null) {
							if (result != null) {
								try {
									JSONObject jb = new JSONObject(result.toString());
									if(jb.optString("status").equals("100200")){									
										DecimalFormat df = new DecimalFormat("######0.00"); 
										// This endpoint names the fields "name" and "price", where
										// the repo endpoint uses "goodname" and "goldprice".
										JSONObject rs = jb.optJSONObject("data").optJSONObject("orders").optJSONObject("sellinfo");
										goodsNameTV.setText(rs.optString("name"));
										goldPriceTV.setText(rs.optString("price")+"元/克");
										String selledORBuyed=Utils.getDoubleFormate3(rs.optString("weight"));
										selledNumTV.setText(selledORBuyed+"克");
										servicePayTV.setText(df.format(Double.parseDouble(rs.optString("servicefee")))+"元");
										selledGetTV.setText(df.format(Double.parseDouble(rs.optString("sellamount")))+"元");
										orderStateTV.setText(rs.optString("state"));
										
										tipsTV.setText(rs.optString("dealwith"));
										
										// The invoice visibility rules match loadDetails exactly,
										// so a change to one should be mirrored in the other.
										if(rs.optString("status").equals("1")){
											taitouLL.setVisibility(View.GONE);
											taitou2.setVisibility(View.GONE);
											contentLL.setVisibility(View.GONE);
											content2.setVisibility(View.GONE);
											invoiceTypeTV.setText("没开发票");
											leixingLL.setVisibility(View.GONE);
										}else if(rs.optString("status").equals("2")){
											//产品里面有发票
											taitouLL.setVisibility(View.VISIBLE);
											taitou2.setVisibility(View.VISIBLE);
											contentLL.setVisibility(View.VISIBLE);
											content2.setVisibility(View.VISIBLE);
											if(rs.optString("what").equals("1")){
												invoiceTypeTV.setText("纸质发票");
											}else{
												invoiceTypeTV.setText("电子发票");
											}
												
											invoiceTitleTV.setText(rs.optString("title"));
											invoiceContentTV.setText(rs.optString("name"));									
		
										}else{
											invoiceTypeTV.setText("暂无");
											taitouLL.setVisibility(View.GONE);
											taitou2.setVisibility(View.GONE);
											contentLL.setVisibility(View.GONE);
											content2.setVisibility(View.GONE);
										}	
									}else{
										
										Utils.ShowToast(SellgoldRecordsDetails.this,jb.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							int errorMessage = R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_TIME_OUT) {
								errorMessage = R.string.dialog_network_error_timeout;
							}
							if (error == SinhaPipeClient.ERR_GET_ERR) {
								errorMessage = R.string.dialog_network_error_getdata;
							}
							Utils.ShowToast(SellgoldRecordsDetails.this,errorMessage);
						}
					}
				}).start();
			} else {
				Utils.ShowToast(SellgoldRecordsDetails.this,R.string.dialog_network_check_content);
			}
		}
	
}
