/*
 * Shows a six-tab order history screen where every tab shares one pull-to-refresh list, one
 * no-record label and one page counter. Choosing a tab through dianji resets the tab styles, sets
 * page back to 1, installs a fresh adapter and calls that tab's loader; onLoad raises page and
 * calls the same loader for the next page. Each loader runs an asynchronous GET through
 * SinhaPipeMethod. Its callback parses the JSON reply, replaces the tab's data on page 1 or
 * appends to it on later pages, then hides the spinner and ends the list's refresh and load
 * states. Row taps, and messages on a handler published in Welvenix, open detail screens chosen by
 * the active tab or by the message code.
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
import com.welvenix.android.adapter.DingzhiListAdapter;
import com.welvenix.android.adapter.ParentAdapter;
import com.welvenix.android.adapter.TiqianAdapter;
import com.welvenix.android.adapter.TixianAdapter;
import com.welvenix.android.bean.ParentOrder;
import com.welvenix.android.bean.ShoppingCart;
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
 * Acts as both the refresh and the load listener of orderTotalLV, and as click listener of the
 * title and tab views, so onRefresh, onLoad and onClick drive every reload apart from onResume.
 */
public class OrderTotal extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
	private ParentAdapter designerAdapter;
	private Button back;
	private TextView title, titleRight;
	private RelativeLayout layoutLoading,layoutLoading2;
	private TextView mai3jinTV,mai4jinTV,shangchengTV, jiekuangTV, tixianTV, tiqianTV;
	private RelativeLayout maijin3RL,maijin4RL,shangchengRL,tixianRL,tiqianRL,jiekuanRL;
	private View redblow1, redblow2, redblow3, redblow4, redblow5, redblow6, line10;
	private Context myContext;
	private AutoListView orderTotalLV;
	private TextView norecordTV;
	/**
	 * Page of the current tab. dianji and onRefresh reset it to 1, and onLoad raises it by one
	 * before calling a loader, so it equals the pageNo the loaders receive. Most loaders read this
	 * field rather than their pageNo argument, both for the request and for the empty-list check.
	 */
	private int page = 1;
	//3金订单所有数据
	private AllOrderMaijin3Adapter maijin3Adapter;
      //商城
	private ArrayList<ParentOrder> designerLists = new ArrayList<ParentOrder>();
	//当前选中的标签：1 3金，2 4金转赠，3 商城，4 结算，5 提现，6 提前变现
	private int dianJiInt = 3;
	//结算
	private DingzhiListAdapter dingzhiAdapter;
	//提现
	private TixianAdapter tixianAdapter;
	//提前
	private TiqianAdapter tiqianAdapter;
	//结算的数据
	private ArrayList<ShoppingCart> lists = new ArrayList<ShoppingCart>();
	/**
	 * Accumulated rows of tab 1. Page 1 replaces it and later pages extend it, and this same array
	 * object is assigned to maijin3Adapter.datas.
	 */
	private JSONArray jsArray1;
	/**
	 * Accumulated rows of tab 2, kept under the same replace-or-append rule as jsArray1 and shown
	 * through maijin3Adapter.
	 */
	private JSONArray jsArray2;
	private JSONArray jsArray3;
	private JSONArray jsArray4;
	/**
	 * Accumulated rows of tab 5; its full length is what tixianList reports as the result size.
	 */
	private JSONArray jsArray5;
	/**
	 * Accumulated rows of tab 6. Besides feeding tiqianAdapter, handler messages 6 and 7 look rows
	 * up in it by position.
	 */
	private JSONArray jsArray6;
	/**
	 * Also stored in the static Welvenix.designerRecordHandler so code outside this activity can
	 * post to it; onDestroy passes both references to Welvenix.release.
	 */
	private Handler designerRecordHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ordertotal);
		initUI();
		// Maps the choose extra to a starting tab. Any non-null value first selects tab 1, then
		// the codes 22 to 66 override it with tabs 2 to 6, so an unmatched value such as 11 ends
		// on tab 1. A missing extra, or no extras at all, keeps tab 3. Nothing loads here except
		// for code 22, because onResume calls dianji with the chosen tab.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("choose") != null) {
				dianJiInt = 1;
				if ("22".equals(bundle.getString("choose"))) {
					// Only code 22 switches the tab here as well, so tab 2 loads now and loads
					// again when onResume runs.
					dianji(2);
					dianJiInt = 2;
				} else if ("33".equals(bundle.getString("choose"))) {
					dianJiInt = 3;
				} else if ("44".equals(bundle.getString("choose"))) {
					dianJiInt = 4;
				} else if ("55".equals(bundle.getString("choose"))) {
					dianJiInt = 5;
				} else if ("66".equals(bundle.getString("choose"))) {
					dianJiInt = 6;
				}
			}else {
				dianJiInt = 3;
			}
		}
		
	}
	

	
	
	 @Override
	protected void onResume() {
		 super.onResume();
		 // Runs on every return to the screen, so the current tab is rebuilt from page 1 with a
		 // new adapter each time.
		 dianji(dianJiInt);
	}

	@Override
	protected void onDestroy() {
		// Hands the static and local handler references to Welvenix.release and stores its result
		// back in the static field.
		Welvenix.designerRecordHandler = Welvenix.release(Welvenix.designerRecordHandler, designerRecordHandler);
		super.onDestroy();
	}
	
	
	
	private void initUI() {
		norecordTV = (TextView) findViewById(R.id.act_ordertotal_norecord_tv);
		myContext = this;
		//金订单顶部所有金条切换  订单列表
		line10=findViewById(R.id.at_ordertotal_line10);
		orderTotalLV=(AutoListView) findViewById(R.id.act_ordertotal_lv);
		// Row taps open a detail screen chosen by the active tab. The order id comes from the tag
		// of a view inside the row, so each tab's adapter must set that tag. Tab 3 rows open
		// nothing.
		orderTotalLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (4 == dianJiInt) {
					
					String dindanhao = itemView.findViewById(R.id.list_dingzhi_detials_item_date).getTag().toString(); 
					Bundle bundle = new Bundle();
					bundle.putString("id", dindanhao);
					goActivity(DingZhiOrderDetail.class, bundle);
				}else if (3==dianJiInt) {
					
				}else if (2==dianJiInt) {
					String dingdanhao = itemView.findViewById(R.id.allordermaijin3_item_amounts).getTag().toString();
					Bundle bundle=new Bundle();
					bundle.putString("id", dingdanhao);
					goActivity(SellgoldRecordsDetails.class,bundle);
				}else if (1==dianJiInt) {
					String dingdanhao =itemView.findViewById(R.id.allordermaijin3_item_amounts).getTag().toString();
					// Tab 1 rows carry a type code on the date view. Types 1 to 6 each map to a
					// detail activity, and any other value opens nothing. A non-numeric tag makes
					// parseInt throw NumberFormatException.
					int typese = Integer.parseInt(itemView.findViewById(R.id.allordermaijin3_item_date).getTag().toString());
					Bundle bundle =new Bundle();
					bundle.putString("id", dingdanhao);
				switch (typese) {
					case 1:// 3金随手记
						goActivity(SuishouBuyDetails.class,bundle);
						break;
					case 2:// 3金定期
						goActivity(DingqimaiRecordsDetails.class,bundle);
						break;
					case 3:// 3金普通充值
						goActivity(YYGoldOrderDetails.class,bundle);
						break;
					case 4:// 3金易存
						goActivity(YiGoldRecordsDetails.class,bundle);
						break;
					case 5:// 3金新手
						goActivity(NewRecordsDetails.class,bundle);
						break;
					case 6:// 3金专场
						goActivity(SpecialRecordsDetails.class,bundle);
						break;
					default:
						break;
					}	
					}else if (5==dianJiInt) {
					 String dingdanhao =itemView.findViewById(R.id.tixian_item_tixian_tv).getTag().toString();
					 Bundle bundle=new Bundle();
					 bundle.putString("id", dingdanhao);
					goActivity(TixianOrderDetails.class,bundle);
					
					}else if (6==dianJiInt) {
					String dingdanhao =itemView.findViewById(R.id.list_predepend_record_item_orderno_tv).getTag().toString();
					 Bundle bundle=new Bundle();
					 bundle.putString("id", dingdanhao);
					goActivity(AdvanceSpendOrderActivity.class, bundle);
					
				}
				
			}
		});
		// Both pull-down refresh and scroll-to-end loading land in this activity; every loader
		// ends by calling stopLoading, which clears both states.
		orderTotalLV.setOnRefreshListener(this);
		orderTotalLV.setOnLoadListener(this);
		
		//默认是3金所有订单
		maijin3Adapter=new AllOrderMaijin3Adapter(this, 1);
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		layoutLoading2 = (RelativeLayout) findViewById(R.id.loading2);
		// 返回
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		// 标题
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(R.string.special_records_title_text);
		// 开发票
		titleRight = (TextView) findViewById(R.id.include_title_right);
		titleRight.setText(R.string.invoice_info_kai_text);
		titleRight.setTextColor(getResources().getColor(R.color.text_gray2));
		titleRight.setOnClickListener(this);
		mai3jinTV = (TextView) findViewById(R.id.act_ordertotal_mj_tv);
		mai4jinTV = (TextView) findViewById(R.id.act_ordertotal_mj_tv2);
		shangchengTV = (TextView) findViewById(R.id.act_ordertotal_sc_tv3);
		jiekuangTV = (TextView) findViewById(R.id.act_ordertotal_jk_tv4);
		tixianTV = (TextView) findViewById(R.id.act_ordertotal_tixian_tv5);
		tiqianTV = (TextView) findViewById(R.id.act_ordertotal_tixian_tv6);
		//3金记录
		maijin3RL=(RelativeLayout) findViewById(R.id.act_ordertotal_mj_rl);
		maijin3RL.setOnClickListener(this);
		//4金转赠记录
		maijin4RL=(RelativeLayout) findViewById(R.id.act_ordertotal_mj_rl2);
		maijin4RL.setOnClickListener(this);
		//商城
		shangchengRL=(RelativeLayout) findViewById(R.id.act_ordertotal_sc_rl3);
		shangchengRL.setOnClickListener(this);
		//结算
		jiekuanRL=(RelativeLayout) findViewById(R.id.act_ordertotal_jk_rl4);
		jiekuanRL.setOnClickListener(this);
		//提现
		tixianRL=(RelativeLayout) findViewById(R.id.act_ordertotal_tixian_rl5);
		tixianRL.setOnClickListener(this);
		//提前变现
		tiqianRL=(RelativeLayout) findViewById(R.id.act_ordertotal_tixian_rl6);
		tiqianRL.setOnClickListener(this);
		//切换红色横线
		redblow1 = findViewById(R.id.act_ordertotal_redbelow_v);
		redblow2 = findViewById(R.id.act_ordertotal_redbelow_v2);
		redblow3 = findViewById(R.id.act_ordertotal_redbelow_v3);
		redblow4 = findViewById(R.id.act_ordertotal_redbelow_v4);
		redblow5 = findViewById(R.id.act_ordertotal_redbelow_v5);
		redblow6 = findViewById(R.id.act_ordertotal_redbelow_v6);
		// 点击进入详情
		Welvenix.designerRecordHandler = designerRecordHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String sgin;
				switch (msg.what) {
				case 5:
					// 最后一位是订单类型，前面是订单号
					sgin = msg.obj.toString();
					// Splits off the last character as the type. For obj 100453 the type is 3 and
					// the order number 10045, which opens SellgoldRecordsDetails. Types 1 and 3
					// pass the number as order_id, type 2 passes it as oid, and any other suffix
					// opens nothing. An empty string makes substring throw.
					String se = sgin.substring(sgin.length() - 1,sgin.length());
					String chuihao = sgin.substring(0, sgin.length() - 1);
					if ("2".equals(se)) {
						Bundle detB = new Bundle();
						detB.putString("oid", chuihao);
						goActivity(
								WithdrawRecordsDetails.class,
								detB);
					} else if ("1".equals(se)) {
						Bundle detB = new Bundle();
						detB.putString("order_id", chuihao);
						goActivity(
								OrderDetails.class,
								detB);
					} else if ("3".equals(se)) {
						Bundle detB = new Bundle();
						detB.putString("order_id", chuihao);
						goActivity(
								SellgoldRecordsDetails.class,
								detB);
					}
					break;
				case 7:
					String datase=msg.obj.toString();
					Bundle bu=new Bundle();
					// The message value is a position in jsArray6. optString gives the JSON text
					// of that row, or an empty string when the position is past the end.
					bu.putString("data", jsArray6.optString(Integer.parseInt(datase)));
					goActivity(AdvanceSpendBuyBackActivity.class, bu);
					break;
				case 6:
					String str=msg.obj.toString();
					Bundle bund=new Bundle();
					bund.putString("data", jsArray6.optString(Integer.parseInt(str)));
					goActivity(AdvanceSpendSellActivity.class, bund);
					
					break;
				case 99:
					goActivity(AuthenticateIDCard.class);
					break;
				default:
					break;
				}
			}
		};

	}
	
	/**
	 * 
	 * 3金订单所有
	 * 
	 * 
	 * 4金转赠
	 * 
	 * 
	 * 结算
	 * 
	 * @param types 切换的标签
	 */
	private void dianji(int types) {
		// Clears all six tabs to the normal color with the underline hidden, then highlights one,
		// so exactly one tab shows as selected whatever was active before. A value outside 1 to 6
		// still clears everything and stores the value, but it loads nothing and keeps the old
		// adapter.
		mai3jinTV.setTextColor(myContext.getResources().getColor(
				R.color.text_normal));
		mai4jinTV.setTextColor(myContext.getResources().getColor(
				R.color.text_normal));
		shangchengTV.setTextColor(myContext.getResources().getColor(
				R.color.text_normal));
		jiekuangTV.setTextColor(myContext.getResources().getColor(
				R.color.text_normal));
		tixianTV.setTextColor(myContext.getResources().getColor(
				R.color.text_normal));
		tiqianTV.setTextColor(myContext.getResources().getColor(
				R.color.text_normal));
		redblow1.setVisibility(View.GONE);
		redblow2.setVisibility(View.GONE);
		redblow3.setVisibility(View.GONE);
		redblow4.setVisibility(View.GONE);
		redblow5.setVisibility(View.GONE);
		redblow6.setVisibility(View.GONE);
		// Stored before loading because item clicks, onLoad and onRefresh all branch on this
		// value. page returns to 1 so the loader replaces data rather than appending.
		dianJiInt = types;
		page = 1;
		//3金订单所有
		if(1==dianJiInt){
			redblow1.setVisibility(View.VISIBLE);
			// line10 is shown only on tab 6 and hidden on every other tab.
			line10.setVisibility(View.GONE);
			// A fresh adapter on each switch drops the rows of the tab shown before. The same
			// adapter class serves tabs 1 and 2, told apart by its second argument.
			maijin3Adapter = new AllOrderMaijin3Adapter(myContext, 1);
			orderTotalLV.setAdapter(maijin3Adapter);
			mai3jinTV.setTextColor(myContext.getResources().getColor(
					R.color.text_gold_color));
			maiJin3(page);
 //4金转赠
		}else if (2==dianJiInt) {
			redblow2.setVisibility(View.VISIBLE);
			mai4jinTV.setTextColor(myContext.getResources().getColor(
					R.color.text_gold_color));
			line10.setVisibility(View.GONE);
			maijin3Adapter=new AllOrderMaijin3Adapter(this, 2);
			orderTotalLV.setAdapter(maijin3Adapter);
			loadGoldOrderList(page);
			//商城
		}else if (3==dianJiInt) {
			redblow3.setVisibility(View.VISIBLE);
			shangchengTV.setTextColor(myContext.getResources().getColor(
				R.color.text_gold_color));
			line10.setVisibility(View.GONE);
			// ParentAdapter wraps designerLists itself, which loadOrder clears on page 1 and then
			// fills in place.
			designerAdapter = new ParentAdapter(designerLists,
					myContext);
			orderTotalLV.setAdapter(designerAdapter);
			loadOrder(page);
		}else if (4==dianJiInt) {
			redblow4.setVisibility(View.VISIBLE);
			jiekuangTV.setTextColor(myContext.getResources().getColor(
				R.color.text_gold_color));
			line10.setVisibility(View.GONE);
			// This empty adapter stays only until loadBills gets rows, when it is replaced by one
			// built over lists.
			dingzhiAdapter=new DingzhiListAdapter(myContext);
			orderTotalLV.setAdapter(dingzhiAdapter);
			loadBills(page);
			//提现
		}else if (5==dianJiInt) {
			redblow5.setVisibility(View.VISIBLE);
			tixianTV.setTextColor(myContext.getResources().getColor(
					R.color.text_gold_color));
			line10.setVisibility(View.GONE);
			tixianAdapter=new TixianAdapter(myContext);
			orderTotalLV.setAdapter(tixianAdapter);
			tixianList(page);
			//提前变现
		}else if (6==dianJiInt) {
			redblow6.setVisibility(View.VISIBLE);
			tiqianTV.setTextColor(myContext.getResources().getColor(
					R.color.text_gold_color));
			line10.setVisibility(View.VISIBLE);
			tiqianAdapter=new TiqianAdapter(myContext);
			orderTotalLV.setAdapter(tiqianAdapter);
			tiqianList(page);
			
		}
		
	}
	/**
	 * 3金订单所有
	 */
	private void maiJin3(int pageNo) {
		// 网络判断
				if (Utils.CheckNetwork()) {

					// 刷新控制
					if (pageNo != 1) {
						// Page 1 shows the full loading overlay layoutLoading, and later pages
						// show layoutLoading2. The callback hides whichever one was shown, using
						// the same pageNo test.
						Utils.animView2(layoutLoading2, true);
					} else {
						Utils.animView(layoutLoading, true);
					}

					final List<NameValuePair> params = new ArrayList<NameValuePair>();
					// This endpoint takes the page under the key p and reads the pageNo argument.
					params.add(new BasicNameValuePair("p", pageNo + ""));
					final SinhaPipeClient client = new SinhaPipeClient();
					client.Config("get", "https://www.goldshop.example/api/account/Orderall/", params, false);
					new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
								@Override
								public void CallFinished(String err, Object content) {
									// Only a null err means a reply arrived. A null content then
									// skips all parsing but still hides the spinner below.
									if (err == null) {
										if (content != null) {
											try {
												JSONObject jso = new JSONObject(content.toString());
												String jsostatus = jso.optString("status");
												// Status 100200 and any other status get the same
												// handling below, so the data array is used whenever
												// it is present and non-empty.
												if (jsostatus.equals("100200")) {
													// optString returns an empty string when data is
													// absent, and optJSONArray returns null when data is
													// not an array. All three tests together accept only
													// a non-empty array.
													if (!jso.optString("data").equals("")
															&& jso.optJSONArray("data") != null
															&& jso.optJSONArray("data").length() > 0) {

														// Page 1 replaces jsArray1 with the new array, and
														// later pages copy each element into the existing
														// one; for example, 10 rows and then 10 more give
														// 20.
														if (pageNo == 1) {
															jsArray1 = jso.optJSONArray("data");
														} else {
															for (int i = 0; i < jso
																	.optJSONArray("data").length(); i++) {
																jsArray1.put(jso
																		.optJSONArray("data").get(i));
															}
														}

														maijin3Adapter.datas = jsArray1;
														maijin3Adapter.notifyDataSetChanged();

														// setResultSize receives only this page's row count,
														// not the accumulated total.
														orderTotalLV.setResultSize(jso.optJSONArray(
																"data").length());
														norecordTV.setVisibility(View.GONE);

													} else {
														// An empty page tells the list there is nothing more
														// to load. The no-record label appears only when
														// page is 1, so an empty later page leaves the
														// earlier rows visible.
														orderTotalLV.setResultSize(0);
														if (page==1) {
															if (page == 1) {
																norecordTV
																		.setVisibility(View.VISIBLE);
															}
														}
														
													}
												} else if (!jso.optString("data")
														.equals("")
														&& jso.optJSONArray("data") != null
														&& jso.optJSONArray("data").length() > 0) {

													if (pageNo == 1) {
														jsArray1 = jso.optJSONArray("data");
													} else {
														for (int i = 0; i < jso
																.optJSONArray("data").length(); i++) {
															jsArray1.put(jso
																	.optJSONArray("data").get(i));
														}
													}

													maijin3Adapter.datas = jsArray1;
													maijin3Adapter.notifyDataSetChanged();

													orderTotalLV.setResultSize(jso.optJSONArray(
															"data").length());
													norecordTV.setVisibility(View.GONE);

												} else {
													orderTotalLV.setResultSize(0);
													if (page == 1) {
														norecordTV
																.setVisibility(View.VISIBLE);
													}
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									} else {
										// Maps the error to a message: timeout gives the timeout
										// text, ERR_GET_ERR gives the get-data text, and anything
										// else gives the system error text.
										int resId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
												: R.string.dialog_system_error_content;
										resId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: resId;
										Utils.ShowToast(myContext, resId);
									}

									if (pageNo != 1) {
										Utils.animView2(layoutLoading2, false);
									} else {
										Utils.animView(layoutLoading, false);
									}
									// Runs on success and failure alike, so after any reply the
									// list leaves its refresh and load states.
									stopLoading();

								}
							}).start();

				} else {
					// With no network no request starts, so stopLoading releases the list at once.
					Utils.ShowToast(myContext, R.string.dialog_network_check_content);
					stopLoading();
				}
		
		
	}
    /**
     * 	金订单所有订单
     * 
     * 4金转赠
     */
	private void loadGoldOrderList(int pageNo) {
		//网络判断
		if (Utils.CheckNetwork()) {
			// 刷新控制
			if (pageNo != 1) {
				Utils.animView2(layoutLoading2, true);
			} else {
				Utils.animView(layoutLoading, true);
			}
			SinhaPipeClient client=new SinhaPipeClient();
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			// Unlike the other loaders, this endpoint takes the key page. It reads the page field,
			// which onLoad has already raised to match pageNo.
			params.add(new BasicNameValuePair("page",String.valueOf(page)));
			client.Config("get", "https://www.goldshop.example/api/account/Repo/", params, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String err, Object content) {
					if (err==null) {
						try {
							JSONObject jsonobject=new JSONObject(content.toString());
							String status=jsonobject.optString("status");
							// Success here is status 1, with the rows under datas. Any other
							// status shows the server's errormsg as a toast and leaves the list as
							// it was.
							if (status.equals("1")) {
								if (!jsonobject.optString("datas").equals("")
										&& jsonobject.optJSONArray("datas") != null
										&& jsonobject.optJSONArray("datas").length() > 0) {


									// Same replace-or-append rule as tab 1, applied to jsArray2
									// and shown by the maijin3Adapter that dianji built in mode 2.
									if (pageNo == 1) {
										jsArray2 = jsonobject.optJSONArray("datas");
									} else {
										for (int i = 0; i < jsonobject.optJSONArray("datas").length(); i++) {
											jsArray2.put(jsonobject
													.optJSONArray("datas").get(i));
										}
									}

									maijin3Adapter.datas = jsArray2;
									maijin3Adapter.notifyDataSetChanged();

									orderTotalLV.setResultSize(jsonobject.optJSONArray(
											"datas").length());
									norecordTV.setVisibility(View.GONE);

								} else {
									if (page == 1) {
										norecordTV.setVisibility(View.VISIBLE);
									}
									orderTotalLV.setResultSize(0);
								}
							}else {
								Utils.ShowToast(myContext, jsonobject.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					} else {
						int resId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						resId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: resId;
						Utils.ShowToast(myContext, resId);
					}
					if (pageNo != 1) {
						Utils.animView2(layoutLoading2, false);
					} else {
						Utils.animView(layoutLoading, false);
					}
					stopLoading();
				}
			}).start();
		}else {
			// 无网络
			Utils.ShowToast(this, R.string.dialog_network_check_content);
			stopLoading();
		}
		
		
	}
	/**
	 * 
	 * 商城
	 * 
	 */
	private void loadOrder(int pageNo) {
		if (Utils.CheckNetwork()) {
			// 刷新控制
			if (pageNo != 1) {
				Utils.animView2(layoutLoading2, true);
			} else {
				Utils.animView(layoutLoading, true);
			}
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request page comes from the page field under the key p.
			params.add(new BasicNameValuePair("p", String.valueOf(page)));

			final SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.goldshop.example/api/account/Orderlist/", params, false);
			new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object content) {
					if (err == null) {
						try {
							JSONObject jso = new JSONObject(content.toString());
							String status = jso.optString("status", "");
							if (status.equals("100200")) {
								// Rows are read from the datas array nested inside the data
								// object.
								JSONArray jsa = jso.optJSONObject("data")
										.optJSONArray("datas");

								// Page 1 empties designerLists, which the ParentAdapter holds,
								// before adding rows; later pages append to it.
								if (pageNo == 1) {
									designerLists.clear();
								}
								// The label is shown only for an empty first page and hidden
								// whenever rows arrive.
								if (jsa.length() == 0) {
									if (page == 1) {
										norecordTV.setVisibility(View.VISIBLE);
									}
								} else {
									norecordTV.setVisibility(View.GONE);
								}
								for (int i = 0; i < jsa.length(); i++) {

									JSONObject body = jsa.getJSONObject(i);
									String payid =	body.optString("payid");
											
										
									payid = body
											.optString("payid");
									String order_id = body.optString(
											"order_id");
									String state = body.optString("state");
									String goodnum = body.optString("goodnum");
									String pay_num = body.optString("pay_num");
									JSONArray jsa1 = new JSONArray();
									jsa1.put(body.optString("goods"));
									String goods = body.optString("goods");
									String isrealname = body
											.optString("ifrealname");
									String deliverytime = body
											.optString("deliverytime");
									String tidname = body.optString("tidname");
									String types = body.optString("types");

									ParentOrder sons = null;
									// The id argument of ParentOrder is order_id for types 1 and 3
									// and payid for type 2. The setOid call below still records
									// order_id for each row.
									if (types.equals("1")) {
										sons = new ParentOrder(state, goodnum,
												pay_num, order_id, goods,
												isrealname, deliverytime, types);
									} else if (types.equals("2")) {
										sons = new ParentOrder(state, goodnum,
												pay_num, payid, goods,
												isrealname, deliverytime, types);
									} else if (types.equals("3")) {
										sons = new ParentOrder(state, goodnum,
												pay_num, order_id, goods,
												isrealname, deliverytime, types);
									}

									sons.setIsComments(body
											.optString("comments"));
									sons.setGid(body.optString("gid"));
									sons.setOid(body.optString("order_id"));

									designerLists.add(sons);
								}
								designerAdapter.notifyDataSetChanged();
								// Again this is the count for this page only, read a second time
								// from the reply.
								orderTotalLV.setResultSize(jso.optJSONObject(
										"data").optJSONArray("datas").length());
							} else {
								// A non-success status shows the server message in a dialog and
								// reports zero results, which stops further paging.
								Utils.Dialog(myContext,
										getString(R.string.dialog_tip),
										jso.optString("message"));
								orderTotalLV.setResultSize(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						int resId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						resId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: resId;
						Utils.ShowToast(myContext, resId);

						orderTotalLV.setResultSize(0);
						stopLoading();
					}
					if (pageNo != 1) {
						Utils.animView2(layoutLoading2, false);
					} else {
						Utils.animView(layoutLoading, false);
					}
					stopLoading();

				}
			}).start();
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			stopLoading();
		}
	}
	/**结算模块
	 * 
	 * @param pageNo
	 */
	private void loadBills(int pageNo){
		if (Utils.CheckNetwork()) {
			// 刷新控制
			if (pageNo != 1) {
				Utils.animView2(layoutLoading2, true);
			} else {
				Utils.animView(layoutLoading, true);
			}
			final SinhaPipeClient mPipe = new SinhaPipeClient();
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request page comes from the page field under the key p.
			params.add(new BasicNameValuePair("p", String.valueOf(page)));
			mPipe.Config("get",
					"https://www.goldshop.example/api/Custom/Orderlist", params, false);
			new SinhaPipeMethod(mPipe,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err,
												 Object content) {
							if (err == null) {
								try {
									JSONObject jso = new JSONObject(content.toString());
									String status = jso.optString("status");
									// Success is status 1, with rows under data.
									if (status.equals("1")) {
										JSONArray jsa = jso.optJSONArray("data");
										if (!jso.optString("data").equals("")
												&& jsa != null
												&& jso.optJSONArray("data").length() > 0) {
											if (pageNo == 1) {
												// lists is cleared only for page 1, so later pages
												// add to it.
												lists.clear();
											}
											for (int i = 0; i < jsa.length(); i++) {
												JSONObject json = jsa.getJSONObject(i);
												// Weight and processing fee get the unit suffixes 克
												// and 元 as display text, so a weight of 5.2 becomes
												// 5.2克.
												ShoppingCart mBean = new ShoppingCart(
														false, true,
														json.optString("id"),
														json.optString("name"),
														"",
														json.optString("weight") + "克",
														json.optString("processingfee") + "元",
														"",
														json.optString("img"),
														json.optString("statusinfo"));
												lists.add(mBean);
											}

											// A new adapter over all of lists is set after each
											// successful page, replacing the one dianji created.
											dingzhiAdapter = new DingzhiListAdapter(lists, OrderTotal.this);
											orderTotalLV.setAdapter(dingzhiAdapter);
											dingzhiAdapter.notifyDataSetChanged();
											orderTotalLV.setResultSize(jso.optJSONArray("data").length());
											norecordTV.setVisibility(View.GONE);
										} else {
											if (page == 1) {
												norecordTV.setVisibility(View.VISIBLE);
											}
											orderTotalLV.setResultSize(0);
										}
										
									} else {
										// Any status other than 1 shows the no-record label on the
										// first page, without a message.
										if (page == 1) {
											norecordTV.setVisibility(View.VISIBLE);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								int resId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: R.string.dialog_system_error_content;
								resId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
										: resId;
								Utils.ShowToast(myContext, resId);
							}
							if (pageNo != 1) {
								Utils.animView2(layoutLoading2, false);
							} else {
								Utils.animView(layoutLoading, false);
							}
							stopLoading();

						}
					}).start();

		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			stopLoading();
		}
	}
	/**
	 * 提现列表
	 * 
	 * @param pageNo
	 */
	private void tixianList(int pageNo) {

		if (Utils.CheckNetwork()) {

			if (pageNo != 1) {
				Utils.animView2(layoutLoading2, true);
			} else {
				Utils.animView(layoutLoading, true);
			}

			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p", String.valueOf(page)));
			final SinhaPipeClient mPipe = new SinhaPipeClient();
			mPipe.Config("get", "https://www.goldshop.example/api/Withdrawal/Withdrawallist", params,
					false);
			new SinhaPipeMethod(mPipe, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object content) {
					if (err == null) {
						try {
							JSONObject jsb = new JSONObject(content.toString());
							// Success is status 1, with rows under data.
							if (jsb.optString("status").equals("1")) {
								if (!jsb.optString("data").equals("")
										&& jsb.optJSONArray("data") != null
										&& jsb.optJSONArray("data").length() > 0) {
									// Page 1 replaces jsArray5, and later pages append each
									// element to it.
									if (pageNo == 1) {
										jsArray5 = jsb.optJSONArray("data");
									} else {
										for (int i = 0; i < jsb.optJSONArray("data").length(); i++) {
											jsArray5.put(jsb
													.optJSONArray("data").get(i));
										}
									}

									tixianAdapter.datas = jsArray5;
									tixianAdapter.notifyDataSetChanged();

									// Unlike tabs 1 to 4, the result size here is the total
									// accumulated row count, for example 20 after two pages of 10.
									orderTotalLV.setResultSize(jsArray5.length());
								} else {
									// Empty data does not call setResultSize here, so the list
									// keeps its last reported count.
									if (page == 1) {
										norecordTV.setVisibility(View.VISIBLE);
									}
								}
							} else {
								// On a failed status, only that exact no-record message from the
								// server shows the label; any other failure changes nothing on
								// screen.
								if ("暂无记录".equals(jsb.optString("errormsg"))) {
									norecordTV.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						int resId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						resId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: resId;
						Utils.ShowToast(myContext, resId);
					}
					if (pageNo != 1) {
						Utils.animView2(layoutLoading2, false);
					} else {
						Utils.animView(layoutLoading, false);
					}
					stopLoading();

				}
			}).start();
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			stopLoading();
		}
	}
	/**
	 * 提前变现
	 * @param pageNo
	 */
	private void tiqianList(int pageNo) {
		// Hides the label up front, even when there is no network, because this loader shows it
		// only in its empty branches.
		norecordTV.setVisibility(View.GONE);

		if (Utils.CheckNetwork()) {

			if (pageNo != 1) {
				Utils.animView2(layoutLoading2, true);
			} else {
				Utils.animView(layoutLoading, true);
			}
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p", String.valueOf(page)));
			final SinhaPipeClient mPipe = new SinhaPipeClient();
			mPipe.Config("get", "https://www.goldshop.example/api/Advancesell/Orderlist", params, false);
			new SinhaPipeMethod(mPipe, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object content) {
					if (err == null) {

						try {
							JSONObject data = new JSONObject(content.toString());
							String status = data.optString("status");

							// Success is status 1, with rows under data; the checks match those in
							// tixianList.
							if (status.equals("1")) {
								if (!data.optString("data").equals("")
										&& data.optJSONArray("data") != null
										&& data.optJSONArray("data").length() > 0) {
									if (pageNo == 1) {
										// Page 1 replaces jsArray6, and later pages append.
										// Handler messages 6 and 7 index into this array, so the
										// positions they carry refer to its current contents.
										jsArray6 = data.optJSONArray("data");
									} else {
										for (int i = 0; i < data.optJSONArray("data").length(); i++) {
											jsArray6.put(data
													.optJSONArray("data").get(i));
										}
									}

									tiqianAdapter.datas = jsArray6;
									tiqianAdapter.notifyDataSetChanged();

									// Reports the total accumulated row count, as tab 5 does.
									orderTotalLV.setResultSize(jsArray6.length());
								} else {
									if (page == 1) {
										norecordTV.setVisibility(View.VISIBLE);
									}
								}
							} else {
								if ("暂无记录".equals(data.optString("errormsg"))) {
									norecordTV.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int resId = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						resId = err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: resId;
						Utils.ShowToast(myContext, resId);

					}
					if (pageNo != 1) {
						Utils.animView2(layoutLoading2, false);
					} else {
						Utils.animView(layoutLoading, false);
					}
					stopLoading();

				}
			}).start();
		} else {
			Utils.ShowToast(myContext, R.string.dialog_network_check_content);
			stopLoading();
		}
	}
	/**
	 * 隐藏下拉刷新
	 */
	private void stopLoading() {
		// Ends the spinner, pull-to-refresh and load-more states together. Every loader calls it
		// after its reply, and on the no-network path.
		orderTotalLV.stopLoading();
		orderTotalLV.onRefreshComplete();
		orderTotalLV.onLoadComplete();
	}
	/**点击事件*/
	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view, then the view id picks the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:// title 返回
			finish();
			break;
		case R.id.include_title_right:// 开发票页面
			// The right-hand title text opens the invoice screen.
			goActivity(IssueInvoice.class);
			break;
        //3金切换
		case R.id.act_ordertotal_mj_rl:
			// Each tab view calls dianji with its tab number, which reloads from page 1 even when
			// that tab is already selected.
			dianji(1);
			break;
        //4金切换	
		case R.id.act_ordertotal_mj_rl2:
			dianji(2);
			break;
		// 商城切换
		case R.id.act_ordertotal_sc_rl3:
			dianji(3);
			break;
         //结算切换	
		case R.id.act_ordertotal_jk_rl4:
			dianji(4);
			break;
        //提现
		case R.id.act_ordertotal_tixian_rl5:
			dianji(5);
			break;
		//提前变现
		case R.id.act_ordertotal_tixian_rl6:
			dianji(6);
			break;
		//跳转关于我们
		case R.id.about_us:
			// Opens the in-app Browser on a fixed about-us address, passed as the url extra.
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"https://www.goldshop.example/api/Aboutus/Aboutaboutus");
			goActivity(Browser.class, bundle);
			break;
		//程序升级信息
		case R.id.about_version_introduce:
			goActivity(VersionIntroduce.class);
			break;
		default:
			break;
		}

	}

//下拉从新刷新数据
	@Override
	public void onRefresh() {
		// dianji sets page to 1 again and rebuilds the adapter, so a refresh discards the loaded
		// rows and fetches page 1 again.
		page = 1;
		dianji(dianJiInt);
	}
//上啦加载数据
	@Override
	public void onLoad() {
		// page grows before the branch, tab 6 included, so each loader receives the next page
		// number; after page 1, a load asks for page 2 and the callback appends.
		page+=1;
		if (1==dianJiInt) {
			redblow1.setVisibility(View.VISIBLE);
			// Re-marks the active tab using red2, a different color from the gold that dianji
			// sets.
			mai3jinTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			maiJin3(page);
		} else if(2==dianJiInt){
			redblow2.setVisibility(View.VISIBLE);
			mai4jinTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			loadGoldOrderList(page);
		}else if (3==dianJiInt) {
			redblow3.setVisibility(View.VISIBLE);
			shangchengTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			loadOrder(page);
		}else if (4==dianJiInt) {
			redblow4.setVisibility(View.VISIBLE);
			jiekuangTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			loadBills(page);
		}else if (5==dianJiInt) {
			redblow5.setVisibility(View.VISIBLE);
			tixianTV.setTextColor(myContext.getResources().getColor(R.color.red2));
			tixianList(page);
		}else {
			// Other tabs fetch nothing, so their load state ends here; the loads end their own.
			orderTotalLV.onLoadComplete();
		}
	}
   
}
