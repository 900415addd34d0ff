/*
 * Shows the signed-in user's shopping cart, lets the user select rows, change quantities and
 * delete items, and passes the selected rows on to the order screen. onResume fetches the cart and
 * parses it into lists, which backs a ShoppingAdapter. Row actions arrive as numbered messages on
 * the handler built in initUI, which is also published in the static testHandler slot. Deletes and
 * quantity edits send a network request, and its callback posts a follow-up message (5 or 8) to
 * the same handler, which then updates lists, payPrice and rec_id. The submit button reads those
 * fields.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ShoppingAdapter;
import com.welvenix.android.bean.ShoppingCart;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity {

	private Button back;
	private Button submit;
	private ListView goodsList;
	private RelativeLayout addCart;

	private RelativeLayout layoutLoading;
	private boolean showLoading = false;
	private boolean isSubmiting = false;
	private ArrayList<ShoppingCart> lists = new ArrayList<ShoppingCart>();
	private ShoppingAdapter goodsAdapter;
	private TextView total_price;
	/**
	 * Running total of the selected rows' allPrice. Messages 1 and 5 adjust it step by step, and
	 * message 8 recomputes it from scratch.
	 */
	private double payPrice = 0.00;
	/**
	 * The "#.00" pattern always prints two decimals but drops a zero integer part: 37.5 gives
	 * "37.50", 0.5 gives ".50" and 0 gives ".00". That is why a zero total is written as "0"
	 * directly.
	 */
	DecimalFormat df = new DecimalFormat("#.00");
	/**
	 * Formats quantities with no decimals, so 3.0 becomes "3".
	 */
	DecimalFormat df2 = new DecimalFormat("#");
	/**
	 * Comma-prefixed list of the selected cart ids. Selecting ids 7 then 9 gives ",7,9", and
	 * submit strips the leading comma.
	 */
	private String rec_id = "";
	private Boolean str_result = false;
	/**
	 * del_id and ok_position keep the row index between sending a request and handling its reply
	 * message.
	 */
	private int del_id = -1;
	private int ok_position = -1;
	/**
	 * Row indices kept as strings. check() compares the two lists to block checkout while a
	 * selected row is being edited.
	 */
	private ArrayList<String> editedRows = new ArrayList<String>();
	private ArrayList<String> selectedRows = new ArrayList<String>();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_shopping_cart);
		initUI();
	}

	private void initUI() {
		layoutLoading = (RelativeLayout)findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.include_title_text)).setText(getString(R.string.shopping_cart_title_text));
		total_price = (TextView) findViewById(R.id.shopping_cart_goods_total_price);
		submit = (Button) findViewById(R.id.shopping_cart_submit_calculate);
		submit.setOnClickListener(this);
		goodsList = (ListView) findViewById(R.id.shopping_cart_goods_list_layout);
		// The handler is stored both here and in the static slot, because the network callbacks
		// post to the static one.
		Welvenix.testHandler = handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (1 == msg.what) {
					String id = msg.obj.toString();
					// The obj has the form "index-price=id", so "3-25.00=118" gives index 3, price
					// 25.0 and per_id "118".
					int index = Integer.valueOf(id.substring(0,
							id.indexOf("-")));
					double price = Double.valueOf(id.substring(
							id.indexOf("-") + 1, id.indexOf("=")));
					String per_id = id.substring(id.indexOf("=") + 1);
					// A tap on a row toggles its selection. The row's price and id are added to or
					// removed from payPrice and rec_id together so the two stay in step.
					if (lists.get(index).isSelected()) {
						lists.get(index).setSelected(false);
						payPrice -= price;
						if (payPrice == 0) {
							total_price.setText("0");
						} else {
							total_price.setText(df.format(payPrice));
						}
						rec_id = Utils.removeId(rec_id, per_id);
					} else {
						lists.get(index).setSelected(true);
						payPrice += price;
						total_price.setText(df.format(payPrice));
						rec_id += "," + per_id;
						selectedRows.add(String.valueOf(index));
					}
					goodsAdapter.notifyDataSetChanged();
				}

				if (2 == msg.what) {
					int id = Integer.valueOf(msg.obj.toString());
					Double nowAllPrice = Double
							.valueOf(lists.get(id).getPrice());
					Double nowNum = Double.valueOf(lists.get(id).getNums());
					Double glnum = Double
							.valueOf(lists.get(id).getMaxNums());
					// Quantities are stored as strings and compared as doubles. With price 12.5
					// and quantity 2, the quantity becomes "3" and allPrice becomes "37.50",
					// unless the stock limit is already reached.
					if (nowNum < glnum) {
						lists.get(id).setNums(
								df2.format(nowNum + 1));
						lists.get(id).setAllPrice(
								df.format(nowAllPrice * (nowNum + 1)));
					} else {
						Utils.ShowToast(ShoppingCartActivity.this,
								"库存不足");
					}
					goodsAdapter.notifyDataSetChanged();
				}

				if (3 == msg.what) {
					int id = Integer.valueOf(msg.obj.toString());
					Double nowAllPrice = Double
							.valueOf(lists.get(id).getPrice());
					Double nowNum = Double.valueOf(lists.get(id).getNums());
					// A quantity of 1 is the floor. Decrementing it only shows a toast.
					if (nowNum == 1) {
						Utils
								.ShowToast(ShoppingCartActivity.this,
										"受不了了，商品不能在减少了哦！");
					} else {
						lists.get(id).setNums(
								df2.format(nowNum - 1));
						lists.get(id).setAllPrice(
								df.format(nowAllPrice * (nowNum - 1)));
					}
					goodsAdapter.notifyDataSetChanged();
				}

				if (4 == msg.what) {
					String id = msg.obj.toString();
					// Same "index-price=id" layout as message 1. The id goes into the cid field,
					// which deleteGoods sends, and the row index waits in del_id for message 5.
					del_id = Integer.valueOf(id.substring(0, id
							.indexOf("-")));
					Double.valueOf(id.substring(id.indexOf("-") + 1,
							id.indexOf("=")));
					cid = id.substring(id.indexOf("=") + 1);
					deleteGoods();
				}

				if (5 == msg.what) {
					// ofs is the del_id value that deleteGoods posted, so both indices name the
					// same row. A selected row's allPrice and ",cid" are removed from the total
					// and from rec_id before the row is dropped.
					int ofs = Integer.valueOf(msg.obj.toString());
					double allPrice = Double
							.valueOf(lists.get(ofs).getAllPrice());
					if (lists.get(del_id).isSelected()) {
						payPrice -= allPrice;
						if (payPrice == 0) {
							total_price.setText("0");
						} else {
							total_price.setText(df.format(payPrice));
						}
						if (rec_id.indexOf(",") > 0) {
							rec_id = rec_id.replaceAll("," + cid, "");
						} else {
							rec_id = null;
						}

						lists.remove(ofs);
					} else {
						lists.remove(ofs);
					}
					goodsAdapter.notifyDataSetChanged();
				}

				if (6 == msg.what) {
					int t = Integer.valueOf(msg.obj.toString());
					// Marks the row as edited, flips its edit flag, and clears init only on this
					// row while setting it on every other row.
					editedRows.add(String.valueOf(t));
					if (lists.get(t).isEdit()) {
						lists.get(t).setEdit(false);
					} else {
						lists.get(t).setEdit(true);
					}
					for (int i = 0; i < lists.size(); i++) {
						if (i == t) {
							lists.get(i).setInit(false);
						} else {
							lists.get(i).setInit(true);
						}
					}
					goodsAdapter.notifyDataSetChanged();
				}

				if (7 == msg.what) {
					String ok = msg.obj.toString();
					// The obj has the form "position-quantity". The local rec_id shadows the field
					// and holds this row's own cart id.
					ok_position = Integer.valueOf(ok.substring(0, ok.indexOf("-")));

					String new_nums = ok.substring(ok.indexOf("-") + 1);
					String rec_id = lists.get(ok_position).getRec_id();
					modifyCart(rec_id, new_nums);

				}

				if (8 == msg.what) {
					int h = Integer.valueOf(msg.obj.toString());
					// Runs after the modify request replies. It removes every entry for the row
					// from editedRows, leaves edit mode, and rebuilds payPrice by summing allPrice
					// over all selected rows.
					for (Iterator it = editedRows.iterator(); it.hasNext();) {
						String yy = (String) it.next();
						if (yy.equals(String.valueOf(h))) {
							it.remove();
						}
					}
					lists.get(h).setInit(true);
					lists.get(h).setEdit(false);
					goodsAdapter.notifyDataSetChanged();
					double calculation = 0.00;
					for (int i = 0; i < lists.size(); i++) {
						if (lists.get(i).isSelected()) {
							calculation += Double
									.valueOf(lists.get(i).getAllPrice());
						}
					}
					payPrice = calculation;
					if (payPrice == 0) {
						total_price.setText("0");
					} else {
						total_price.setText(df.format(payPrice));
					}
				}

				if (9 == msg.what) {
					String id = msg.obj.toString();
					// Opens the details screen with the id taken from the message.
					Bundle b = new Bundle();
					b.putString("id", id);
					goActivity(WorksDetailsActivity.class, b);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The total and rec_id are reset before each reload, because loadCart rebuilds every row
		// with fresh flags.
		if (Welvenix.APP.logined) {
			payPrice = 0;
			total_price.setText("0");
			rec_id = "";
			loadCart();
		} else {
			Utils.Dialog(ShoppingCartActivity.this, "友情提示", "您还没有登录");
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static slot through release so later callbacks do not post to this activity's
		// handler.
		Welvenix.testHandler = Welvenix.release(Welvenix.testHandler, handler);
		super.onDestroy();
	}

	public void loadCart() {
		// The list is cleared even when there is no network, so an offline resume shows no rows.
		lists.clear();
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/shoping/Getcart/", null,
					false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					showLoading(layoutLoading, false);
					if (error == null) {
						loadCart((String) data);
					} else {
						int id = R.string.dialog_system_error_content;
						// The error is compared by reference against the client's constants. Any
						// other non-null error keeps the generic system-error message.
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							id = R.string.dialog_network_error_timeout;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							id = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(ShoppingCartActivity.this, id);

					}
				}
			}).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	public void loadCart(String response) {
		if (response != null) {
			try {
				JSONObject jo = new JSONObject(response);
				String status = jo.optString("status", "");
				// Only status "100200" counts as success. Any other status shows the server's
				// message in a dialog, and getString throws a JSONException, which is caught and
				// printed, if the message key is absent.
				if (status.equals("100200")) {
					JSONArray ja = jo.optJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						ShoppingCart good = null;
						JSONObject adj = ja.optJSONObject(i);
						String gid = adj.optString("gid");
						String rec_id = adj.optString("rec_id");
						String name = adj.optString("name");
						String specification = adj.optString("specification");
						String nums = adj.optString("quantity");
						String price = adj.optString("price");
						String all_price = adj.optString("priceall");
						String image = adj.optString("img");
						String gsize = adj.optString("size");
						String maxNums = adj.optString("repertory");

						// Each entry in "data" becomes one row. The JSON keys quantity, priceall
						// and repertory map to nums, all price and maxNums.
						good = new ShoppingCart(true, false, false, rec_id,
								gid, name, specification, nums, price,
								all_price, image, gsize, maxNums);
						lists.add(good);

					}
					// A new adapter is created on every successful load, so row state starts from
					// the parsed values.
					goodsAdapter = new ShoppingAdapter(lists,
							ShoppingCartActivity.this);
					goodsList.setAdapter(goodsAdapter);
					goodsAdapter.notifyDataSetChanged();
				} else {
					Utils.Dialog(ShoppingCartActivity.this,
							getString(R.string.dialog_tip),
							jo.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String cid;

	/**
	 * Deletes the cart entry named by cid. On success it posts message 5 with del_id instead of
	 * editing lists inside the callback.
	 */
	public void deleteGoods() {
		try {
			if (Utils.CheckNetwork()) {
				isSubmiting = true;
				showLoading(layoutLoading, true);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cid", cid));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.shop.example/api/shoping/Delcart/",
						params, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object data) {
						showLoading(layoutLoading, false);
						if (error == null) {
							try {
								JSONObject jo = new JSONObject(data.toString());
								String status = jo.optString("status", "");
								if (status.equals("100200")) {
									// A non-success status only shows the server's message, and
									// the row stays in lists.
									Message message = Welvenix.testHandler
											.obtainMessage(5, del_id);
									Welvenix.testHandler
											.sendMessage(message);

								} else {

									Utils.ShowToast(
											ShoppingCartActivity.this,
											jo.optString("message"));
									str_result = false;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							int id = R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_TIME_OUT) {
								id = R.string.dialog_network_error_timeout;
							}
							if (error == SinhaPipeClient.ERR_GET_ERR) {
								id = R.string.dialog_network_error_getdata;
							}

							Utils.ShowToast(ShoppingCartActivity.this, id);
						}
					}
				}).start();
			} else {
				Utils.ShowToast(ShoppingCartActivity.this,
						R.string.dialog_network_check_content);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the new quantity for one cart entry. The row update happens later, in message 8.
	 */
	public Boolean modifyCart(String rec_id, String nums) {
		try {
			if (Utils.CheckNetwork()) {
				isSubmiting = true;
				showLoading(layoutLoading, true);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("rec_id", rec_id));
				params.add(new BasicNameValuePair("quantity", nums));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.shop.example/api/shoping/NewUpCart/",
						params, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object data) {
						showLoading(layoutLoading, false);
						if (error == null) {
							try {
								JSONObject jo = new JSONObject(data.toString());
								String status = jo.optString("status", "");
								if (status.equals("100200")) {
									Utils.ShowToast(ShoppingCartActivity.this,
											jo.optString("message"));

								}
								// Message 8 is posted whether or not the status was "100200", so
								// the row always leaves edit mode and the total is recomputed.
								Message message = Welvenix.testHandler
										.obtainMessage(8, ok_position);
								Welvenix.testHandler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							int id = R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_TIME_OUT) {
								id = R.string.dialog_network_error_timeout;
							}
							if (error == SinhaPipeClient.ERR_GET_ERR) {
								id = R.string.dialog_network_error_getdata;
							}

							Utils.ShowToast(ShoppingCartActivity.this, id);
						}
					}
				}).start();
			} else {
				Utils.ShowToast(ShoppingCartActivity.this,
						R.string.dialog_network_check_content);
			}
		} catch (Exception e) {
		}
		// Returns the str_result field as it stands when the request is started. Message 7 ignores
		// the value.
		return str_result;
	}

	
	/**
	 * Returns false when any index appears in both editedRows and selectedRows. With edited ["2"]
	 * and selected ["0","2"], the result is false.
	 */
	private boolean check(){
		boolean ok = true;		
		for (int i = 0; i < editedRows.size(); i++) {//edited
			for (int j = 0; j < selectedRows.size(); j++) {//selected
				if (selectedRows.get(j).equals(editedRows.get(i))) {
					ok = false;
					break;
				}
			}
		}
		return ok;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == addCart) {
			goActivity(ShoppingCartActivity.class);
		}
		// Checkout needs a login, a positive total and no selected row still in edit mode. It
		// passes the ids, the displayed total and two fixed tags to ShoppingList, then closes this
		// screen.
		if (v == submit) {
			if (Welvenix.APP.getLogin()) {
				if (payPrice > 0) {
					if(check()){
						Bundle b = new Bundle();
						// Drops the leading comma, so ",7,9" is sent as "7,9".
						b.putString("rec", rec_id.substring(1));
						b.putString("allPrice", total_price.getText().toString());
						b.putString("action", "order");
						b.putString("frome", "yijiangoujintiao");
						goActivity(ShoppingList.class, b);
						finish();
					}else {
						Utils.Dialog(ShoppingCartActivity.this,
								getString(R.string.Maijin_tip), "请完成商品编辑!");	
					}
				} else {
					Utils.ShowToast(ShoppingCartActivity.this, "请添加商品");
				}
			} else {
				goActivity(Login.class);
			}
		}
	}
}
