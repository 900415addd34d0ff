/*
 * Shows gold records in a paged list with tabs numbered 3 to 6; the current tab is kept in dianJi,
 * and each tab has its own adapter and GET endpoint. dianji switches tabs: it resets the highlight
 * and page, installs a fresh adapter and runs that tab's loader for the first page. onRefresh
 * reruns dianji, while onLoad bumps page and calls the same loader again so the new rows are
 * appended. Each loader sends its request through SinhaPipeMethod, parses the JSON in the callback
 * into a JSONArray field that it hands to the adapter, then hides its overlay and calls
 * stopLoading. Row taps open a detail screen chosen by the current tab, and a Handler published
 * through Welvenix opens detail or ID screens from messages posted to it.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.AllOrderMaijin3Adapter;
import com.welvenix.android.adapter.GoldZhifuAdapter;
import com.welvenix.android.adapter.ParentAdapter;
import com.welvenix.android.adapter.XingfujinOrderAdapter;
import com.welvenix.android.adapter.XingfujinSellOrderAdapter;
import com.welvenix.android.bean.ParentOrder;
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

/**
 * Serves as its own pull-down refresh and pull-up load listener for the AutoListView, and receives
 * clicks from the back button and the tab areas registered in initUI.
 */
public class XingfujinOrder extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
	
	private TextView title;
	private TextView titleRight;
	private Button back;
	private AutoListView orderTotalLV;
	private AllOrderMaijin3Adapter maijin3Adapter;
	private XingfujinOrderAdapter adapter;
	private XingfujinSellOrderAdapter sellAdapter;
	/**
	 * Overlay shown while a first page loads; layoutLoading2 is the one shown while a further page
	 * is appended.
	 */
	private RelativeLayout layoutLoading;
	private RelativeLayout layoutLoading2;
	private TextView shangchengTV;
	private TextView jiekuangTV;
	private TextView tixianTV;
	private RelativeLayout shangchengRL;
	private TextView norecordTV;
	private RelativeLayout jiekuanRL;
	private RelativeLayout tixianRL;
	/**
	 * Accumulated rows of tab 3: replaced on a first load and extended on later pages.
	 */
	private JSONArray jsArray1;
	private JSONArray jsArray2;
	private JSONArray jsArray3;
	/**
	 * Accumulated rows of tab 4, kept the same way as jsArray2.
	 */
	private JSONArray jsArray4;
	/**
	 * Shared by tabs 5 and 6; whichever tab runs a first load replaces it.
	 */
	private JSONArray jsArray5;
	/**
	 * Underlines for tabs 3 to 6; dianji hides all four and then shows the one for the chosen tab.
	 */
	private View redblow3;
	private View redblow4;
	private View redblow5;
	/**
	 * Page number sent as "p"; dianji resets it to 1 and onLoad increments it before each append.
	 */
	private int page=1;
	/**
	 * Current tab number, read by row taps, onRefresh and onLoad to pick the adapter, loader and
	 * detail screen.
	 */
	private int dianJi;
	private Context myContext;
	private ArrayList<ParentOrder> designerLists = new ArrayList<ParentOrder>();
	private ParentAdapter designerAdapter;
	private GoldZhifuAdapter goldZhifuAdapter;
	private RelativeLayout goldPayRL;
	private TextView goldPayTV;
	private View redblow6;
	/**
	 * The same instance stored in Welvenix.designerRecordHandler, kept here so onDestroy can pass
	 * it to Welvenix.release.
	 */
	private Handler designerRecordHandler;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingfujin_ordertotal);
		initUI();

	}

	@Override
	protected void onDestroy() {
		// Hands both the shared static slot and this screen's own handler to Welvenix.release,
		// then stores the result back into the static slot.
		Welvenix.designerRecordHandler = Welvenix.release(Welvenix.designerRecordHandler, designerRecordHandler);
		super.onDestroy();
	}
	private void initUI() {
		dianJi=4;
		norecordTV=(TextView)findViewById(R.id.xingfujin_ordertotal_norecord_tv);
		// myContext must be set before dianji runs, since dianji and the loaders use it for
		// colors, adapters and toasts.
		myContext=this;
		orderTotalLV=(AutoListView)findViewById(R.id.xingfujin_ordertotal_lv);
		orderTotalLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each branch reads the record id from the tag of a view inside the tapped row;
				// which view holds the tag depends on that tab's row layout.
				if(4==dianJi){
					String oid=view.findViewById(R.id.xiaosuijin_list_item_id).
							getTag().toString();
					Bundle bundle=new Bundle();
					bundle.putString("id", oid);
					goActivity(XiaosuijinRecordsDetails.class, bundle);
				} else if(3==dianJi){
					String oid=view.findViewById(R.id.allordermaijin3_item_amounts).
							getTag().toString();
					Bundle bundle=new Bundle();
					bundle.putString("id", oid);
					goActivity(XingfujinTiquOrderDetailActivity.class, bundle);
				}else if(2==dianJi){//卖金记录
					String oid=view.findViewById(R.id.allordermaijin3_item_amounts).
							getTag().toString();
					Bundle bundle=new Bundle();
					bundle.putString("id", oid);
					goActivity(SellgoldRecordsDetails.class, bundle);
				}else if(1==dianJi){
					String oid=view.findViewById(R.id.allordermaijin3_item_amounts).
							getTag().toString();
					int style=Integer.parseInt(view.findViewById(R.id.allordermaijin3_item_date).
							getTag().toString());
					
				}else if(5==dianJi){
					String oid=view.findViewById(R.id.xiaosuijin_list_item_id).
							getTag().toString();
					Bundle bundle=new Bundle();
					bundle.putString("id", oid);
					goActivity(XiaosuijinSellRecordsDetails.class, bundle);
				}else if(6==dianJi){
					String oid=view.findViewById(R.id.goldzhifu_item_date_tv).
							getTag().toString();
					Bundle bundle=new Bundle();
					bundle.putString("id", oid);
					// Pay rows also pass "fromeWhere" with the value "suishouzan" next to the id.
					bundle.putString("fromeWhere","suishouzan");
					goActivity(GoldbarPayDetailActivity.class, bundle);
				}
			}
		});
		// Pull-down goes to onRefresh and pull-up goes to onLoad, both handled by this class.
		orderTotalLV.setOnRefreshListener(this);
		orderTotalLV.setOnLoadListener(this);
		
		layoutLoading=(RelativeLayout)findViewById(R.id.loading);
		layoutLoading2=(RelativeLayout)findViewById(R.id.loading2);
		
		back=(Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title=(TextView)findViewById(R.id.include_title_text);
		title.setText("订单列表");
		
		shangchengTV=(TextView)findViewById(R.id.xingfujin_ordertotal_sc_tv3);
		jiekuangTV=(TextView)findViewById(R.id.xingfujin_ordertotal_jk_tv4);
		tixianTV=(TextView)findViewById(R.id.xingfujin_ordertotal_tixian_tv5);
		
		shangchengRL=(RelativeLayout)findViewById(R.id.xingfujin_ordertotal_sc_rl3);
		shangchengRL.setOnClickListener(this);
		jiekuanRL=(RelativeLayout)findViewById(R.id.xingfujin_ordertotal_jk_rl4);
		jiekuanRL.setOnClickListener(this);
		tixianRL=(RelativeLayout)findViewById(R.id.xingfujin_ordertotal_tixian_rl5);
		tixianRL.setOnClickListener(this);
		
		redblow3=(View)findViewById(R.id.xingfujin_ordertotal_redbelow_v3);
		redblow4=(View)findViewById(R.id.xingfujin_ordertotal_redbelow_v4);
		redblow5=(View)findViewById(R.id.xingfujin_ordertotal_redbelow_v5);
		redblow6=(View)findViewById(R.id.xingfujin_ordertotal_redbelow_pay);
		goldPayTV=(TextView)findViewById(R.id.xingfujin_ordertotal_pay_tv);
		goldPayRL=(RelativeLayout)findViewById(R.id.xingfujin_ordertotal_pay_rl);
		// All tab views and underlines must be found before the first dianji call below, because
		// dianji recolors and hides them straight away.
		goldPayRL.setOnClickListener(this);
		
		//判断dianji
		Bundle extras = this.getIntent().getExtras();
		// The "choose" extra picks the first tab: "22" (sell records), "33" and "55" give 5, and
		// "44" or any other value gives 4. With no extras or no "choose", tab 4 is used.
		if (extras != null && extras.getString("choose") != null) {
			if("22".equals(extras.getString("choose"))) {
				dianji(5);
			} else if("33".equals(extras.getString("choose"))) {
				dianji(5);
			}  else if("44".equals(extras.getString("choose"))) {
				dianji(4);
			} else if("55".equals(extras.getString("choose"))) {
				dianji(5);
			} else {
				dianji(4);
			}
		} else {
			dianji(4);
		}
		
		// This handler is a static field shared through Welvenix and is replaced each time this
		// screen runs initUI. Messages reach whichever screen set it last.
		Welvenix.designerRecordHandler = designerRecordHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message needs a non-null obj, including what 99, because toString runs
				// before what is checked.
				String obj = msg.obj.toString();
				if (msg.what == 5) {
					// last character is the record type, the rest is the id
					String type = obj.substring(obj.length() - 1, obj.length());
					String id = obj.substring(0, obj.length() - 1);
					if("2".equals(type)) {
						Bundle bundle=new Bundle();
						bundle.putString("oid", id);
						goActivity(WithdrawRecordsDetails.class, bundle);
					}else {
						Bundle bundle=new Bundle();
						bundle.putString("order_id", id);
						goActivity(OrderDetails.class, bundle);
					}
				}else if (msg.what == 99) {
					goActivity(AuthenticateIDCard.class);
				}			
			}	
		};
	}
	
	/**
	 * Switches to tab which: resets all four labels and underlines, highlights the chosen tab, and
	 * starts that tab's first load; values other than 3 to 6 only clear the highlights.
	 */
	private void dianji(int which){
		//点击开关
		shangchengTV.setTextColor(myContext.getResources().getColor(R.color.text_normal));
		jiekuangTV.setTextColor(myContext.getResources().getColor(R.color.text_normal));
		tixianTV.setTextColor(myContext.getResources().getColor(R.color.text_normal));
		goldPayTV.setTextColor(myContext.getResources().getColor(R.color.text_normal));
		redblow3.setVisibility(View.GONE);
		redblow4.setVisibility(View.GONE);
		redblow5.setVisibility(View.GONE);
		redblow6.setVisibility(View.GONE);
		
		dianJi=which;
		// Resetting page makes the request send p=1, and the loader's ye==1 path replaces the rows
		// instead of appending.
		page=1;
		
		if(3==dianJi){
			redblow3.setVisibility(View.VISIBLE);
			shangchengTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			// A fresh adapter on each switch drops the previous tab's rows; its datas field is
			// filled only when the loader's callback succeeds.
			maijin3Adapter=new AllOrderMaijin3Adapter(myContext,3);
			orderTotalLV.setAdapter(maijin3Adapter);
			//1代表 此工单首加载
			loadOrder(1);
		}else if(4==dianJi){
			redblow4.setVisibility(View.VISIBLE);
			jiekuangTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			adapter=new XingfujinOrderAdapter(myContext);
			orderTotalLV.setAdapter(adapter);
			loadBills(1);
		}else if(5==dianJi){
			redblow5.setVisibility(View.VISIBLE);
			tixianTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			sellAdapter=new XingfujinSellOrderAdapter(myContext);
			orderTotalLV.setAdapter(sellAdapter);
			loadXingfuSell(1);
		}else if(6==dianJi){
			redblow6.setVisibility(View.VISIBLE);
			goldPayTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			goldZhifuAdapter=new GoldZhifuAdapter(myContext);
			orderTotalLV.setAdapter(goldZhifuAdapter);
			loadSuishouzanPayList(1);
		}
	}
	/**
	 * Loads tab 3. ye is 1 for a first load, which replaces jsArray2; any other value, such as the
	 * page passed by onLoad, appends to it.
	 */
	private void loadOrder(final int ye){
		if (Utils.CheckNetwork()) {
			if (ye != 1) {//上拉
				Utils.animView2(layoutLoading2,true);
			} else {//首加载
				Utils.animView(layoutLoading,true);
			}
			List<NameValuePair> lstParams = new ArrayList<NameValuePair>();
			// The current page goes out as text, so page 3 is sent as p=3.
			lstParams.add(new BasicNameValuePair("p", page+""));
			SinhaPipeClient client = new SinhaPipeClient();
			Boolean isdebug=false;
	        client.Config("get", "https://www.goldshop.example/api/happiness/Exchangeorders",lstParams, isdebug);
	        SinhaPipeMethod  method=new SinhaPipeMethod(client,new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String res, Object obj) {
					// A non-null res marks a failed request. It is compared to the SinhaPipeClient
					// constants by identity, and any other value falls back to the system error
					// message.
					if (res != null) {
						int errmsg = R.string.dialog_system_error_content;
						if (res == SinhaPipeClient.ERR_TIME_OUT) {
							errmsg = R.string.dialog_network_error_timeout;
						} else if(res==SinhaPipeClient.ERR_GET_ERR) {
							errmsg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(myContext, errmsg);
						orderTotalLV.setResultSize(0);
						stopLoading();
					}else{
						//返回值没问题
						try {
							JSONObject response=new JSONObject(obj.toString());
							// Only status "1" counts as success; any other status shows the
							// server's errormsg in a dialog.
							if(response.optString("status","").equals("1")){
								// An absent, null or non-array "data" counts as no records.
								if(response.optJSONArray("data")==null||response.optJSONArray("data").length()<=0){
									if(page==1){//空异常
										norecordTV.setVisibility(View.VISIBLE);
									}
									orderTotalLV.setResultSize(0);
								}else{
									// For example, a first page with 10 rows sets jsArray2 to
									// those 10; after onLoad sends p=2 with 10 more, the loop
									// appends them and the adapter holds 20.
									if(ye==1){
										jsArray2=response.optJSONArray("data");
									}else{
										for(int i=0;i<response.optJSONArray("data").length();i++){
											jsArray2.put(response.optJSONArray("data").get(i));
										}
									}
									maijin3Adapter.datas=jsArray2;
									maijin3Adapter.notifyDataSetChanged();
									// The list gets the size of this page only, not the running
									// total.
									orderTotalLV.setResultSize(response.optJSONArray("data").length());
									norecordTV.setVisibility(View.GONE);
								}
							}else{
								Utils.Dialog(myContext, getString(R.string.dialog_tip),
										response.optString("errormsg"));
								orderTotalLV.setResultSize(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// This hides whichever overlay matches ye, after success and after failure
					// alike, and then ends the list's busy state.
					if (ye != 1) {
						Utils.animView2(layoutLoading2,false);
					} else {
						Utils.animView(layoutLoading,false);
					}
					stopLoading();
				}
			});
	        method.start();	
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			stopLoading();
		}
	}
	/**
	 * Loads tab 4 into jsArray4 with the same first-load and append rules as loadOrder.
	 */
	private void loadBills(final int ye){
		if (Utils.CheckNetwork()) {
			if (ye != 1) {//上拉
				Utils.animView2(layoutLoading2,true);
			} else {//首加载
				Utils.animView(layoutLoading,true);
			}
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> lstParams = new ArrayList<NameValuePair>();
			lstParams.add(new BasicNameValuePair("p", page + ""));
			Boolean isdebug=false;
	        client.Config("get", "https://www.goldshop.example/api/Happiness/Orders",lstParams, isdebug);
	        SinhaPipeMethod  method=new SinhaPipeMethod(client,new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String res, Object obj) {
					if (res != null) {
						int errmsg = R.string.dialog_system_error_content;
						if (res == SinhaPipeClient.ERR_TIME_OUT) {
							errmsg = R.string.dialog_network_error_timeout;
						} else if(res==SinhaPipeClient.ERR_GET_ERR) {
							errmsg = R.string.dialog_network_error_getdata;
						}
						// Unlike loadOrder, a failed request here only shows a toast before the
						// shared cleanup below.
						Utils.ShowToast(myContext, errmsg);
					}else{
						//返回值没问题
						try {
							JSONObject response=new JSONObject(obj.toString());
							// optString without a default still gives an empty string when status
							// is missing, so the check simply fails.
							if(response.optString("status").equals("1")){
								if(response.optJSONArray("data")==null||response.optJSONArray("data").length()<=0){
									if(page==1){//空异常
										norecordTV.setVisibility(View.VISIBLE);
									}
									orderTotalLV.setResultSize(0);
								}else{
									if(ye==1){
										jsArray4=response.optJSONArray("data");
									}else{
										for(int i=0;i<response.optJSONArray("data").length();i++){
											jsArray4.put(response.optJSONArray("data").get(i));
										}
									}
									adapter.datas=jsArray4;
									adapter.notifyDataSetChanged();
									orderTotalLV.setResultSize(response.optJSONArray("data").length());
									norecordTV.setVisibility(View.GONE);
								}
							}else{
								// The message "暂无记录" is treated as an empty result and shows the
								// no-record view on page 1; any other message is shown as a toast.
								if("暂无记录".equals(response.optString("errormsg"))){
									if(page==1){//空异常
										norecordTV.setVisibility(View.VISIBLE);
									}
								}else{
									Utils.ShowToast(myContext, response.optString("errormsg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (ye != 1) {
						Utils.animView2(layoutLoading2,false);
					} else {
						Utils.animView(layoutLoading,false);
					}
					stopLoading();
				}
			});
	        method.start();	
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			stopLoading();
		}
	}
	//幸福金卖金
	private void loadXingfuSell(final int ye){
		// Loads tab 5 into jsArray5; its rows come from the "datas" key, not "data".
		if (Utils.CheckNetwork()) {
			if (ye != 1) {
				Utils.animView2(layoutLoading2,true);
			} else {
				Utils.animView(layoutLoading,true);
			}
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> lstParams = new ArrayList<NameValuePair>();
			lstParams.add(new BasicNameValuePair("p", page + ""));
			Boolean isdebug=false;
	        client.Config("get", "https://www.goldshop.example/api/happiness/Repo",lstParams, isdebug);
	        SinhaPipeMethod  method=new SinhaPipeMethod(client,new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String res, Object obj) {
					if (res != null) {
						int errmsg = R.string.dialog_system_error_content;
						if (res == SinhaPipeClient.ERR_TIME_OUT) {
							errmsg = R.string.dialog_network_error_timeout;
						} else if(res==SinhaPipeClient.ERR_GET_ERR) {
							errmsg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(myContext, errmsg);
					}else{
						//返回值没问题
						try {
							JSONObject response=new JSONObject(obj.toString());
							if(response.optString("status").equals("1")){
								// An empty "datas" on a later page keeps the rows already shown
								// and only reports zero new rows.
								if(response.optJSONArray("datas")==null||response.optJSONArray("datas").length()<=0){
									if(page==1){//空异常
										norecordTV.setVisibility(View.VISIBLE);
									}
									orderTotalLV.setResultSize(0);
								}else{
									if(ye==1){
										jsArray5=response.optJSONArray("datas");
									}else{
										for(int i=0;i<response.optJSONArray("datas").length();i++){
											jsArray5.put(response.optJSONArray("datas").get(i));
										}
									}
									// The adapter holds the same array object, so later appends to
									// jsArray5 reach it before notifyDataSetChanged.
									sellAdapter.datas=jsArray5;
									sellAdapter.notifyDataSetChanged();
									orderTotalLV.setResultSize(response.optJSONArray("datas").length());
									norecordTV.setVisibility(View.GONE);
								}
							}else{
								if("暂无记录".equals(response.optString("errormsg"))){
									if(page==1){//空异常
										norecordTV.setVisibility(View.VISIBLE);
									}
								}else{
									Utils.ShowToast(myContext, response.optString("errormsg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (ye != 1) {
						Utils.animView2(layoutLoading2,false);
					} else {
						Utils.animView(layoutLoading,false);
					}
					stopLoading();
				}
			});
	        method.start();	
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			stopLoading();
		}
	}
	/**
	 * Loads tab 6 into jsArray5, the same field tab 5 uses, and hands it to goldZhifuAdapter.
	 */
	private void loadSuishouzanPayList(final int ye){
		if (Utils.CheckNetwork()) {
			if (ye != 1) {
				Utils.animView2(layoutLoading2,true);
			} else {
				Utils.animView(layoutLoading,true);
			}
			SinhaPipeClient client = new SinhaPipeClient();
			Boolean isdebug=false;
	        // No parameters are passed here, so the current page is not sent with this request.
	        client.Config("get", "https://www.goldshop.example/api/Happiness/Paylist",null, isdebug);
	        SinhaPipeMethod  method=new SinhaPipeMethod(client,new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String res, Object obj) {
					if (res != null) {
						int errmsg = R.string.dialog_system_error_content;
						if (res == SinhaPipeClient.ERR_TIME_OUT) {
							errmsg = R.string.dialog_network_error_timeout;
						} else if(res==SinhaPipeClient.ERR_GET_ERR) {
							errmsg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(myContext, errmsg);
					}else{
						//返回值没问题
						try {
							JSONObject response=new JSONObject(obj.toString());
							if(response.optString("status").equals("1")){
								if(response.optJSONArray("data")==null||response.optJSONArray("data").length()<=0){
									if(page==1){//空异常
										norecordTV.setVisibility(View.VISIBLE);
									}
									orderTotalLV.setResultSize(0);
								}else{
									if(ye==1){
										// A first load replaces whatever tab 5 left in jsArray5,
										// so switching between tabs 5 and 6 never mixes their
										// rows.
										jsArray5=response.optJSONArray("data");
									}else{
										for(int i=0;i<response.optJSONArray("data").length();i++){
											jsArray5.put(response.optJSONArray("data").get(i));
										}
									}
									goldZhifuAdapter.datas=jsArray5;
									goldZhifuAdapter.notifyDataSetChanged();
									orderTotalLV.setResultSize(response.optJSONArray("data").length());
									norecordTV.setVisibility(View.GONE);
								}
							}else{
								if("暂无记录".equals(response.optString("errormsg"))){
									if(page==1){//空异常
										norecordTV.setVisibility(View.VISIBLE);
									}
								}else{
									Utils.ShowToast(myContext, response.optString("errormsg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (ye != 1) {
						Utils.animView2(layoutLoading2,false);
					} else {
						Utils.animView(layoutLoading,false);
					}
					stopLoading();
				}
			});
	        method.start();	
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			stopLoading();
		}
	}
	/**
	 * Ends every busy state the AutoListView may be in, whether the call came from a first load, a
	 * refresh or a load-more.
	 */
	private void stopLoading() {
		//在AutoListView中配置的，有loading效果，需要结束
		orderTotalLV.stopLoading();
        orderTotalLV.onRefreshComplete();
        orderTotalLV.onLoadComplete();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.include_title_right:
			//发票
			goActivity(IssueInvoice.class);
			break;
		case R.id.xingfujin_ordertotal_sc_rl3:
			dianji(3);
			break;
		case R.id.xingfujin_ordertotal_jk_rl4:
			dianji(4);
			break;
		case R.id.xingfujin_ordertotal_tixian_rl5:
			dianji(5);
			break;
		case R.id.xingfujin_ordertotal_pay_rl:
			dianji(6);
			break;
		case R.id.about_version_introduce:
			goActivity(VersionIntroduce.class);
			break;
		case R.id.about_us:
			Bundle bundle=new Bundle();
			bundle.putString("url", "https://www.goldshop.example/api/Aboutus/Aboutaboutus");
			goActivity(Browser.class,bundle);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		//下拉刷新
		page=1;
		dianji(dianJi);
	}

	@Override
	public void onLoad() {
		//上拉加载更多
		page++;
		// Reapplies the current tab's highlight without building a new adapter, so the loader
		// appends to the rows already shown.
		if(3==dianJi){
			redblow3.setVisibility(View.VISIBLE);
			shangchengTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			loadOrder(page);
		}else if(4==dianJi){
			redblow4.setVisibility(View.VISIBLE);
			jiekuangTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			loadBills(page);
		}else if(5==dianJi){
			redblow5.setVisibility(View.VISIBLE);
			tixianTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			loadXingfuSell(page);
		}else{
			// Other tabs fetch nothing, so their load state ends here; the loads end their own.
			orderTotalLV.onLoadComplete();
		}
	}

	
}
