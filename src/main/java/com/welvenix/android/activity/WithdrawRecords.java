/*
 * Shows the user's records in one of two lists, picked from a horizontal row of types fetched from
 * the server: withdrawal records (action "3") or designer parent orders (action "999"). On
 * creation the type list is loaded, and the entry whose source matches the launch extra (or the
 * first entry) is selected through withtypeMessageHandler, which fetches the matching list page by
 * page into one AutoListView. Row actions arrive as Messages on handlers published in static
 * Welvenix fields. Each action sends a request whose callback updates the row at the shared
 * position field. Designer orders already in payment go through three chained requests that end in
 * a UnionPay payment screen, and its result is handled in onActivityResult.
 */
package com.welvenix.android.activity;

import android.content.Intent;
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
import com.welvenix.android.adapter.ParentAdapter;
import com.welvenix.android.adapter.WithDrawTypeAdapter;
import com.welvenix.android.adapter.WithdrawRecordsAdapter;
import com.welvenix.android.bean.ParentOrder;
import com.welvenix.android.bean.WithdrawRecord;
import com.welvenix.android.bean.WithdrawType;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.AutoListView;
import com.welvenix.android.views.HorizontalListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawRecords extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private Button back ;
	private Button invoice;
	private HorizontalListView hlist;
	private WithdrawRecordsAdapter  withdrawAdapter;
	private AutoListView myList;
	private ParentAdapter designerAdapter;
	private RelativeLayout layoutLoading;
	private ArrayList<WithdrawRecord> withdrawLists=new ArrayList<WithdrawRecord>();
	private ArrayList<ParentOrder> designerLists = new ArrayList<ParentOrder>();
	/**
	 * Only "3" and "999" have an effect: they choose which loader onRefresh and onLoad call and
	 * how the handler parses a page. Any other value, including null, makes those methods do
	 * nothing.
	 */
	private String action;//当页面请求的动作变量
	/**
	 * One-based page number sent as the p parameter. It is reset to 1 on refresh and on each tab
	 * switch, and increased before each load-more request.
	 */
	private int page =1 ;
	/**
	 * Set true when cancel, pay or sure starts a request, and set back to false at the top of that
	 * request's callback.
	 */
	private boolean isSubmiting = false;
	/**
	 * Index of the row named by the latest row message, -1 until one arrives. Callbacks read it
	 * when the response arrives, not when the request was sent, so a newer row message changes
	 * which row they update.
	 */
	private int position=-1;
	private String oid;//订单号

	private String parentOrder = "";//设计类父订单
	/**
	 * In onActivityResult this chooses between re-fetching the order list (true) and marking the
	 * row at position as paid directly (false).
	 */
	private boolean flag = false;//是否从支付中订单发起支付
	private String payingOrder = "";//支付中的设计类父订单
	/**
	 * Payid returned by GoPay2, passed on to the anzhuo request that returns the tn for the
	 * payment screen.
	 */
	private String new_payid="";
	/*
	 * 列表切换的标记
	 */
	private ArrayList<WithdrawType> wtlists;
	private WithDrawTypeAdapter hadapter; 
	/**
	 * Sent as the type parameter by loadData. It is set from the part of a tapped item's tag after
	 * '=', or from the selected entry's source when the selection comes through
	 * withtypeMessageHandler.
	 */
	private String type = "";
	/**
	 * Comes from the launch extra, or else from the first type entry. changeSelected uses it to
	 * choose the initial tab.
	 */
	private String source;
	/**
	 * Index of the highlighted type entry. It starts at 0, so the first selection clears entry 0
	 * (already false) before marking the new one.
	 */
	private int select_position = 0;
	/**
	 * Number of type entries from the last successful load; it bounds the loop in changeSelected.
	 */
	private int len;
	/**
	 * These are kept per instance so onDestroy can pass exactly the handlers this instance
	 * published to Welvenix.release.
	 */
	private Handler withdrawRecordsHandler, designerRecordHandler, orderDetailsHandler, withtypeMessageHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_records);
		// initUI must run before load(), because load's callback posts to withtypeMessageHandler,
		// and that handler is created in initUI.
		initUI();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("source") != null) {
				source = extras.getString("source");
			}
			if (extras.getString("action") != null) {
				action = extras.getString("action");
			}
		}
		// Fetches only the type row. The records themselves load after a type is selected.
		load();
	}

	@Override
	protected void onDestroy() {
		// Each static field gets back whatever release returns for the pair of the current static
		// handler and this instance's handler.
		Welvenix.withdrawRecordsHandler = Welvenix.release(Welvenix.withdrawRecordsHandler, withdrawRecordsHandler);
		Welvenix.designerRecordHandler = Welvenix.release(Welvenix.designerRecordHandler, designerRecordHandler);
		Welvenix.orderDetailsHandler = Welvenix.release(Welvenix.orderDetailsHandler, orderDetailsHandler);
		Welvenix.withtypeMessageHandler = Welvenix.release(Welvenix.withtypeMessageHandler, withtypeMessageHandler);
		super.onDestroy();
	}

	/*
	 * 当进来是标记用
	 */
	private void changeSelected(String sour) {
		// Entries are matched against the field source, not the argument. One message is posted
		// per matching index, so with several matches the last one ends up selected. With an empty
		// list len is 0, so a null source is never compared.
		for (int i = 0; i < len; i++) {
			if (source.equals(wtlists.get(i).getSource())) {

				// Selection is posted rather than done directly, so it runs on the handler after
				// load's callback has set the adapter and len.
				Message msg = Welvenix.withtypeMessageHandler.obtainMessage(
						1, i);// 当前位置传过去
				Welvenix.withtypeMessageHandler.sendMessage(msg);

			}

		}

	}

	private void load() {
		if (Utils.CheckNetwork()) {
			SinhaPipeClient spc = new SinhaPipeClient();
			// Plain GET without parameters. When status is not "1", no types are shown and no list
			// is loaded.
			String url = "https://www.shop.example/api/account/Mentionlist";
			spc.Config("get", url, null, false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {

					if (err == null) {
						try {
							JSONObject object2 = new JSONObject(
									obj.toString());

							if (object2.optString("status").equals("1")) {
								JSONArray array2 = object2.optJSONArray("data");
								// With no source in the launch extras, the first entry of the
								// returned list becomes the default selection. An empty data array
								// leaves source null here.
								if (source == null && array2.length() > 0) {
									JSONObject object = array2.optJSONObject(0);

									source = object.optString("source");
								}

								// Equal to array2.length(). changeSelected uses it as its loop
								// bound.
								len = object2.optJSONArray("data").length();
								System.out.println("len="+ len);
								wtlists = new ArrayList<WithdrawType>();
								// Every entry starts unselected; the highlight is set only when a
								// selection is processed.
								for (int i = 0; i < array2.length(); i++) {
									wtlists.add(new WithdrawType(array2
											.getJSONObject(i).optString("id"),
											array2.getJSONObject(i).optString(
													"name"), array2
													.getJSONObject(i)
													.optString("url"),
											array2.getJSONObject(i).optString(
													"type"), array2
													.getJSONObject(i)
													.optString("source"), false));

								}
								hadapter = new WithDrawTypeAdapter(wtlists,
										WithdrawRecords.this);
								hlist.setAdapter(hadapter);
								hadapter.notifyDataSetChanged();
								changeSelected(source);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// err is compared by reference with the client's constants. Any other
						// error falls back to the generic system-error text, and the same mapping
						// repeats in every request callback below.
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}
	}


	private void initUI() {

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		back =(Button)findViewById(R.id.include_title_back);
		// Both title buttons use this activity as their listener, so taps are routed to onClick.
		back.setOnClickListener(this);

		invoice = (Button)findViewById(R.id.include_title_right);
		invoice.setText("开发票");
		invoice.setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.include_title_text);
		title.setText(getString(R.string.withdraw_records_title_text));
		hlist = (HorizontalListView) findViewById(R.id.what);
		hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tag is read as "<kind>=<type>": for the tag "2=ab", type becomes "ab" and
				// kind '2' opens the designer list. A tag without '=' gives indexOf -1, so
				// substring(0) keeps the whole tag as type.
				String ty = ((RelativeLayout) view
						.findViewById(R.id.test_layout)).getTag()
						.toString();

				type = ty.substring(ty.indexOf("=")+1);
				// Tapping the entry that is already selected does nothing, so the current list is
				// not reloaded.
				if (!wtlists.get(position).isSelected()) {
					wtlists.get(select_position).setSelected(false);

					select_position = position;
					wtlists.get(select_position).setSelected(true);
					hadapter.notifyDataSetChanged();

					// Only kinds '1' and '2' switch lists. Any other first character moves the
					// highlight but leaves the list and action unchanged.
					if (ty.substring(0, 1).equals("1")) {
						page = 1;
						action = "3";
						// The new adapter wraps the shared withdrawLists, so rows from an earlier
						// load stay visible until the what-0 response clears both lists.
						withdrawAdapter = new WithdrawRecordsAdapter(
								withdrawLists, WithdrawRecords.this);
						myList.setAdapter(withdrawAdapter);
						loadInvestOrderList(0);
					} else if (ty.substring(0, 1).equals("2")) {
						page = 1;
						action = "999";
						designerAdapter = new ParentAdapter(designerLists,
								WithdrawRecords.this);
						myList.setAdapter(designerAdapter);
						loadData(0);
					}

				}

			}
		});
		
		
		myList = (AutoListView) findViewById(R.id.withdraw_records_content);
		myList.setOnRefreshListener(this);
		myList.setOnLoadListener(this);
		
		// These handlers are static fields on Welvenix. Assigning them here replaces any set by
		// an earlier instance, so messages reach the most recently created screen.
		Welvenix.withdrawRecordsHandler = withdrawRecordsHandler = new Handler(){
			public void handleMessage(Message message) {
				super.handleMessage(message);
				// obj is parsed as a decimal index before the switch, so every message, including
				// what 99, needs a valid index into withdrawLists.
				position = Integer.valueOf(message.obj.toString());
				// oid is stored in a field because cancel, pay and sure read it when they build
				// their request.
				oid = withdrawLists.get(position).getOrderNum();
				switch (message.what) {
				case 1:
					cancel();
					break;
				case 2:
					pay();
					break;
				case 3:
					Bundle bd = new Bundle();
					bd.putString("type", "1");
					bd.putString("oid", oid);
					goActivity(LookExpress.class, bd);
					break;
				case 4:
					Bundle bundle = new Bundle();
					bundle.putString("oid", oid);
					goActivity(WithdrawRecordsDetails.class, bundle);
					break;
				case 5:
					sure();
					break;
				case 99:
					goActivity(AuthenticateIDCard.class);
					break;
				}
			}
		};
		
		
		Welvenix.designerRecordHandler = designerRecordHandler = new Handler() {
			public void handleMessage(Message message) {
				// The index is stored before what is checked. Cases 1, 2 and 4 read designerLists
				// at it, and the later callbacks from cancelOrder and onActivityResult rely on it.
				position = Integer.valueOf(message.obj.toString());

				// 取消订单
				if (2 == message.what) {
					// Stored in a field because cancelOrder() reads the parent order from
					// parentOrder instead of taking it as a parameter.
					parentOrder = designerLists.get(position).getPayid();
					cancelOrder();
				}
				// 没有实名认证，跳转到认证界面
				if (99 == message.what) {
					goActivity(AuthenticateIDCard.class);
				}

				if (1 == message.what) {
					// false tells onActivityResult to mark the row paid directly, without checking
					// the server list.
					flag = false;
					String payid = designerLists.get(position).getPayid();
					String allPrice = designerLists.get(position).getAllPrice();
					Bundle bd = new Bundle();
					bd.putString("ordernum", payid);
					bd.putString("amounts", allPrice);
					bd.putString("action", "designerOrder");
					goActivity(PayChoose.class, bd);
				}
				// 如果是支付中的订单，就跳转到它的支付界面
				if (4 == message.what) {
					// true sends onActivityResult to loadOrder, which looks up payingOrder in the
					// server's list.
					flag = true;
					payingOrder = designerLists.get(position).getPayid();
					goPaying();
				}
			}
		};
		Welvenix.orderDetailsHandler = orderDetailsHandler = new Handler() {
			public void handleMessage(Message message) {
				// obj's string form is passed unchanged as order_id.
				String str = message.obj.toString();
				Intent intent = new Intent(WithdrawRecords.this,
						OrderDetails.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_id", str);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};

		/*
		 * 选择器的响应事件
		 */
		Welvenix.withtypeMessageHandler = withtypeMessageHandler = new Handler() {

			public void handleMessage(Message msg) {

				// This local shadows the field position, so a tab selection never changes which
				// row later callbacks update.
				int position = Integer.valueOf(msg.obj.toString());

				if (1 == msg.what) {
					// Here type comes from the entry's source, while a tap in the horizontal list
					// takes type from the tag after '='.
					type = wtlists.get(position).getSource();
					String ty = wtlists.get(position).getType();
					System.out.println("ssss"+ type);
					if (!wtlists.get(position).isSelected()) {
						wtlists.get(select_position).setSelected(false);
						select_position = position;
						wtlists.get(select_position).setSelected(true);
						hadapter.notifyDataSetChanged();

						if (ty.substring(0, 1).equals("1")) {
							// action 3代表提现
							page = 1;
							action = "3";
							withdrawAdapter = new WithdrawRecordsAdapter(
									withdrawLists, WithdrawRecords.this);
							myList.setAdapter(withdrawAdapter);
							loadInvestOrderList(0);
						} else if (ty.substring(0, 1).equals("2")) {
							// action 999代表设计
							page = 1;
							action = "999";
							designerAdapter = new ParentAdapter(designerLists,
									WithdrawRecords.this);
							myList.setAdapter(designerAdapter);
							loadData(0);
						}
					}

				}

			};

		};

		
	}
	
	/*
	 * 取消订单
	 */
	private void cancelOrder() {

		if (Utils.CheckNetwork()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The parent order chosen by the what-2 message is sent as pid.
			params.add(new BasicNameValuePair("pid", parentOrder));
			SinhaPipeClient spc = new SinhaPipeClient();
			spc.Config("get", "https://www.shop.example/api/account/Cancelorder/",
					params, false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {
					System.out.println("设计师订单的返回值=" + obj);
					if (err == null) {
						cancelOrder((String) obj);

					} else {
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}

	}
	
	/*
	 * 取消订单的回调
	 */
	private void cancelOrder(String json) {
		// A null body is ignored. Only status "100202" updates the row; any other status shows the
		// server's message.
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);

				if (object.optString("status", "").equals("100202")) {
					// 把其中一个状态改为已取消
					designerLists.get(position).setStatus("5");
					designerAdapter.notifyDataSetChanged();
				} else {
					Utils.ShowToast(WithdrawRecords.this,
							object.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 准备向后台请求支付
	 */
	private void goPaying() {
		if (Utils.CheckNetwork()) {
			SinhaPipeClient spc = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the in-payment order chosen by the what-4 message.
			params.add(new BasicNameValuePair("oid", payingOrder));
			spc.Config("get", "https://www.shop.example/api/shoping/GoPay2/", params,
					false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {
					if (err == null) {
						goPaying((String) obj);

					} else {
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}
	}
	
	/*
	 * 请求支付的回调
	 */
	private void goPaying(String json) {
		// This is the first step of three: GoPay2 returns a payid, goPays exchanges it for a tn,
		// and getSerialNumber opens the payment screen.
		if (json != null) {

			try {
				JSONObject object = new JSONObject(json);

				// Only "100201" continues the chain. Any other status shows the message and then
				// closes the screen.
				if (object.optString("status", "").equals("100201")) {
					new_payid = object.optString("payid");
					goPays();

				} else {
					Utils.ShowToast(WithdrawRecords.this,
							object.optString("message"));
					// performClick goes through onClick, which finishes this activity when v is
					// back.
					back.performClick();
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}
	
	private void goPays() {
		if (Utils.CheckNetwork()) {
			SinhaPipeClient spc = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// new_payid was set just before this call by goPaying(String).
			params.add(new BasicNameValuePair("payid", new_payid));
			spc.Config("get", "https://www.shop.example/api/shoping/anzhuo",
					params, false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {
					if (err == null) {
						getSerialNumber((String) obj);
					} else {
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}
	}
	
/**
 * Only status "1" opens the payment screen with the returned tn. Other statuses and parse failures
 * end the chain without any message.
 */
private void getSerialNumber(String json) {
		
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);
				if (object.optString("status", "").equals("1")) {

					String tn = object.optString("tn");
					UPPayAssistEx.startPayByJAR(WithdrawRecords.this,
							PayActivity.class, null, null, tn, "00");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without an Intent are ignored; any result other than "success" leaves the list
		// unchanged.
		if (data == null)
			return;
		// Both branches below use position as it stands now, so it must still point at the row
		// that started the payment.
		String result = data.getExtras().getString("pay_result");
		if (result.equals("success")) {
			if (flag) {
				// 是从支付中订单进入的
				loadOrder();
			} else {
				// 是从订单列表进入的
				designerLists.get(position).setStatus("2");
				designerAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/*
	 * 加载设计类订单
	 */
	private void loadOrder() {
		// Requests the current page with no type parameter, and updates the row only if
		// payingOrder is on that page and reports status "2".
		if (Utils.CheckNetwork()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p", String.valueOf(page)));
			SinhaPipeClient spc = new SinhaPipeClient();
			spc.Config("get", "https://www.shop.example/api/account/Orderlist/", params,
					false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {
					if (err == null) {
						try {
							JSONObject object = new JSONObject(obj.toString());
							if (object.optString("status", "").equals(
									"100200")) {
								JSONObject object2 = object
										.optJSONObject("data");

								JSONArray array = object2
										.optJSONArray("datas");

								for (int i = 0; i < array.length(); i++) {
									String str = array.optJSONObject(i)
											.optString("payid");
									// Every entry on the page with the matching payid is checked,
									// and each match with status "2" updates the same row at
									// position.
									if (str.equals(payingOrder)) {
										String status = array.optJSONObject(i)
												.optString("status");
										if (status.equals("2")) {
											designerLists.get(position)
													.setStatus("2");
											designerAdapter
													.notifyDataSetChanged();
										}
									}
								}

							} else {
								Utils.Dialog(
										WithdrawRecords.this,
										getString(R.string.dialog_tip),
										object.optString("message"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}

	}
	
	/*
	 * 加载提现类订单
	 * 
	 * @param what 上拉或下拉
	 */
	private void loadInvestOrderList(final int what) {
		// what is 0 for a refresh and 1 for a load-more. It is passed through to the handler,
		// which either replaces or appends the rows.
		if (Utils.CheckNetwork()) {
			SinhaPipeClient spc = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p", String.valueOf(page)));
			spc.Config("get", "https://www.shop.example/api/account/Extaction/", params, false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {
					if (err == null) {
						try {
							JSONObject object = new JSONObject(obj.toString());
							if (object.optString("status").equals("1")) {
								String datas = object.optString("datas");

								// The datas string is parsed later in handleMessage, on the looper
								// the handler was created on.
								Message msg = handler.obtainMessage(what,
										datas);
								handler.sendMessage(msg);
							} else {
								// On a non-"1" status the spinner that matches what is stopped,
								// and both lists are emptied so the screen shows no records.
								if (what == 0) {
									myList.onRefreshComplete();
								} else {
									myList.onLoadComplete();
								}
								withdrawLists.clear();
								designerLists.clear();
								myList.setResultSize(0);

								withdrawAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}

	}
	
	/*
	 * 加载设计师类订单
	 * 
	 * @param what 上拉或下拉
	 */
	private void loadData(final int what) {
		if (Utils.CheckNetwork()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p", String.valueOf(page)));
			// type comes from the selected type entry and filters the order list.
			params.add(new BasicNameValuePair("type", type));
			SinhaPipeClient spc = new SinhaPipeClient();
			spc.Config("get", "https://www.shop.example/api/account/Orderlist/", params,
					false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {
					if (err == null) {
						System.out.println("订单的返回值=" + obj);
						try {
							JSONObject object = new JSONObject(obj.toString());
							if (object.optString("status", "").equals(
									"100200")) {
								JSONObject object2 = object
										.optJSONObject("data");

								// count is compared as a string, so "0" means no orders: the list
								// is emptied and no message is sent.
								if (object2.optString("count").equals("0")) {
									myList.stopLoading();
									designerLists.clear();
									myList.setResultSize(0);
									designerAdapter.notifyDataSetChanged();
								} else {
									String datas = object2
											.optString("datas");

									Message msg = handler.obtainMessage(what,
											datas);
									handler.sendMessage(msg);
								}

							} else {
								// Any status other than "100200" also empties both lists and stops
								// loading.
								myList.stopLoading();
								withdrawLists.clear();
								designerLists.clear();
								myList.setResultSize(0);
								designerAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}
	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper, where UI
	 * updates are allowed.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// action is read when the message is handled, not when the request was sent, so a page
			// is parsed by the tab selected at that moment.
			if (action.equals("3")) {

				ArrayList<WithdrawRecord> list = new ArrayList<WithdrawRecord>();
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(msg.obj.toString());
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject object = jsonArray.optJSONObject(i);
						String id = object.optString("id");
						String status = object.optString("status");
						String formalities = object.optString("formalities");
						String valuation = object.optString("valuation");
						String freight = object.optString("freight");
						String total_amount = object.optString("total_amount");
						String goods = object.optString("goods");
						String ifrealname = object.optString("ifrealname");
						WithdrawRecord withdrawRecord = new WithdrawRecord(id,
								status, goods, total_amount, freight,
								formalities, valuation, ifrealname);
						list.add(withdrawRecord);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// what 0 resets page to 1 and replaces the rows, clearing the other kind's list as
				// well. what 1 appends the new page.
				switch (msg.what) {
				case 0:
					page = 1;
					myList.onRefreshComplete();
					withdrawLists.clear();
					designerLists.clear();
					withdrawLists.addAll(list);
					break;
				case 1:
					myList.onLoadComplete();
					withdrawLists.addAll(list);
					break;
				}
				myList.setResultSize(jsonArray.length());
				withdrawAdapter.notifyDataSetChanged();
			} else if (action.equals("999")) {
				ArrayList<ParentOrder> list = new ArrayList<ParentOrder>();
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(msg.obj.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);

						// The server fields pay_status and pay_num are stored as the order's
						// status and third constructor value.
						String payid = object.optString("payid");
						String status = object.optString("pay_status");
						String goodnum = object.optString("goodnum");
						String ifr = object.optString("pay_num");
						String orders = object.optString("orders");

						String ifrealname = object.optString("ifrealname");

						ParentOrder order = new ParentOrder(status, goodnum,
								ifr, payid, orders, ifrealname);

						list.add(order);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Same replace-or-append rule as the withdrawal branch, applied to designerLists.
				switch (msg.what) {
				case 0:
					page = 1;
					myList.onRefreshComplete();
					withdrawLists.clear();
					designerLists.clear();
					designerLists.addAll(list);
					break;
				case 1:
					myList.onLoadComplete();
					designerLists.addAll(list);
					break;
				}
				myList.setResultSize(jsonArray.length());
				designerAdapter.notifyDataSetChanged();
			}
		}
	};

	
	/*
	 * 取消订单
	 */
	private void cancel() {
		if (Utils.CheckNetwork()) {
			// The overlay is shown here and hidden at the start of the callback, before err is
			// checked, so it is hidden on every outcome that calls back.
			Utils.animView(layoutLoading, true);
			isSubmiting = true;
			SinhaPipeClient spc = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", oid));
			spc.Config("get", "https://www.shop.example/api/account/Cancelmentionorder", params, false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (err == null) {
						try {
							JSONObject object = new JSONObject(obj.toString());
							// Success text comes from "errormsg" and failure text from "messege";
							// these are the key names this response is read with.
							if (object.optString("status").equals("1")) {
								String errormsg = object
										.optString("errormsg");
								Utils.ShowToast(WithdrawRecords.this, errormsg);
								// Only the local row at position is updated. The list is not
								// reloaded from the server.
								withdrawLists.get(position).setState("6");
								withdrawAdapter.notifyDataSetChanged();
							} else {
								String messege = object.optString("messege");
								Utils.Dialog(WithdrawRecords.this,
										getString(R.string.Maijin_tip),
										messege);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}
	}

	/*
	 * 订单信息
	 */
	private void pay() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ordernum", oid));
			// type "extraction" is sent with the selected row's order number.
			params.add(new BasicNameValuePair("type", "extraction"));
			SinhaPipeClient spc = new SinhaPipeClient();
			spc.Config("get", "https://www.shop.example/api/account/order/",
					params, false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (err == null) {
						try {
							JSONObject object = new JSONObject(obj.toString());

							if (object.optString("status").equals("1")) {
								JSONObject res = object.optJSONObject("res");
								// 跳转到支付方式选择
								Bundle bundle = new Bundle();
								// The num, sum and id from res go to PayChoose together with
								// action "3".
								bundle.putString("action", "3");
								bundle.putString("ordernum",
										res.optString("num"));
								bundle.putString("amounts",
										res.optString("sum"));
								bundle.putString("id", res.optString("id"));

								goActivity(PayChoose.class, bundle);
							} else {
								String message = object.optString("errormsg");
								Utils.Dialog(WithdrawRecords.this,
										getString(R.string.Maijin_tip),
										message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}

	}

	/*
	 * 确认收货
	 */
	private void sure() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			isSubmiting = true;
			SinhaPipeClient spc = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the selected row's order number as id.
			params.add(new BasicNameValuePair("id", oid));
			spc.Config("get", "https://www.shop.example/api/account/Confirmgoods", params,
					false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object obj) {
					Utils.animView(layoutLoading, false);
					isSubmiting = false;
					if (err == null) {
						try {
							JSONObject object = new JSONObject(obj.toString());
							if (object.optString("status").equals("1")) {
								// Only the row at position, as it stands when the response
								// arrives, is updated locally.
								withdrawLists.get(position).setState("5");
								withdrawAdapter.notifyDataSetChanged();
							} else {
								String messege = object.optString("messege");
								Utils.Dialog(WithdrawRecords.this,
										getString(R.string.Maijin_tip),
										messege);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int msg = R.string.dialog_system_error_content;
						if (err == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (err == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithdrawRecords.this, msg);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(WithdrawRecords.this,
					R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onLoad() {
		// page is increased before the request, so the load-more request asks for the page after
		// the last one loaded.
		page++;
		if ("3".equals(action)) {
			loadInvestOrderList(1);
		} else if ("999".equals(action)) {
			loadData(1);
		}
	}

	@Override
	public void onRefresh() {
		// Resets to the first page; the handler's what-0 branch then replaces the current rows.
		page = 1;
		if ("3".equals(action)) {
			loadInvestOrderList(0);
		} else if ("999".equals(action)) {
			loadData(0);
		}
	}
	
	@Override
	public void onClick(View v) {
		// super runs first, so BaseActivity's click handling also sees every click before the two
		// title buttons are checked.
		super.onClick(v);
		if (v==back) {
			finish();
		}
		if (v==invoice) {
			goActivity(IssueInvoice.class);
		}
	}

}
