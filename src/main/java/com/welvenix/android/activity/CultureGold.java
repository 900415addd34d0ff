/*
 * Shows a grid of purchasable items fetched from the server, lets the user pick quantities into a
 * cart, and submits the cart to open an order screen. Row buttons in the grid and cart adapters do
 * not change state themselves; they post messages to three Handlers that onCreate installs in
 * shared static slots. Those handlers keep `lists` (the grid), `selectLists` (the cart copy),
 * `goldNums` and `goldAmounts` in step. `loadGoldInfo` rebuilds the grid on each search or filter,
 * builds the filter grid once, and empties the cart when it replaces `lists`. `submit` sends the
 * cart and, on success, moves on to the order screen and closes this one.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.CultureGoldAdapter;
import com.welvenix.android.adapter.FilterAdapter;
import com.welvenix.android.adapter.SelectCultureGoldAdapter;
import com.welvenix.android.bean.CultureGolds;
import com.welvenix.android.bean.GoldFilter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views registered in initUI with setOnClickListener(this) reach onClick below, which calls the
 * base class handler first.
 */
public class CultureGold extends BaseActivity{

	private Button back;
	private ImageView titleIV;
	private TextView tv;
	private ImageButton filter;
	private DrawerLayout drawerLayout;
	private GridView filterList;
	private Button reset,sure;
	private EditText inputContent;
	private Button search;
	private GridView grid;
	private ImageButton cart;
	private TextView cartNums;
	private TextView goldPrice;
	private Button next;
	private RelativeLayout selectedLayot;
	private ListView selectedList;
	private TextView cost;
	private RelativeLayout costLayout;
	
	private RelativeLayout layoutLoading;
	
	private FilterAdapter filteradapter;
	/**
	 * Cells of the three-column filter grid. Group titles have the second constructor flag set to
	 * true; cells with the word "-1" pad out a title row and cells with "-2" pad out the last row
	 * of a group. The list is built once, on the first successful load.
	 */
	private ArrayList<GoldFilter> filters = null;
	
	//最终选择的总金额
	private double goldAmounts = 0d;
	//所选商品的总件数
	private int goldNums = 0;
	
	/**
	 * True while the item list or the cart submission request is in flight. The user info request
	 * uses the separate isSubmitting flag.
	 */
	private boolean isSubmiting = false;
	/**
	 * When true, the next loadGoldInfo call sends filterValue as the keywords parameter. Each load
	 * callback resets it to false.
	 */
	private boolean tag = false;
	
	//购买的类型
	private String type = "";
	//页面的顶部图标的名称
	private String title = "";
	//接收力度源字段
	private String source = "";
	//加载页面顶部图标的url
	private String imgURL = "";
	
	//筛选的标记词
	private String filterValue = null;
	
	//展示的列表
	private ArrayList<CultureGolds> lists = null;
	
	/**
	 * Both adapters are replaced rather than refilled when their lists are rebuilt, so the cached
	 * references always point at the adapter currently attached.
	 */
	private CultureGoldAdapter cgAdapter;
	private SelectCultureGoldAdapter sgAdapter;
	
	/**
	 * Holds copies of the `lists` entries whose count is above zero; getPosition on a copy gives
	 * its index in `lists`. After each handler message, goldNums should equal the sum of these
	 * counts and goldAmounts the sum of price times count.
	 */
	private ArrayList<CultureGolds> selectLists = null;
	
	/**
	 * Index in `filters` of the highlighted keyword, or -1 when none is highlighted.
	 */
	private int selPosition = -1;
	
	private boolean isSubmitting = false;
	
	//用户可用的金克数
	private double dou_freeWeight = 0d;
	/**
	 * Filled from the same gold_usable field as dou_freeWeight when the user info request
	 * succeeds.
	 */
	private double dou_remainWeight = 0d;
	
	/**
	 * Each handler is also stored in a static slot so adapters can post to it. onDestroy hands
	 * each slot back to release.
	 */
	private Handler cartHandler, itemHandler, filterHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.culture_gold);
		initUI();
		
		//购物车列表中每一项的加、减、删除操作
		Welvenix.cultureGoldHandler = cartHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Parsing through toString accepts either an Integer or a numeric String as
				// msg.obj.
				int position = Integer.valueOf(msg.obj.toString());
				switch (msg.what) {
				case 1://点击了每一项的减号
					// One unit's price comes off in both branches. Only the bookkeeping for the
					// row differs.
					goldAmounts -= Double.valueOf(selectLists.get(position).getPrice());
					if (selectLists.get(position).getNums() == 1) {
						//当每个种类点击减号最后只剩一个时，需要删掉该项
						selectLists.get(position).setNums(0);
						selectLists.get(position).setSelect(false);
						// The matching grid entry is found through getPosition before the row is
						// removed. After the removal, `position` would point at a different row.
						lists.get(selectLists.get(position).getPosition()).setNums(0);
						lists.get(selectLists.get(position).getPosition()).setSelect(false);
						goldNums --;
						// The last unit of a line removes the whole line, so the cart never shows
						// a zero count.
						selectLists.remove(position);
						sgAdapter.notifyDataSetChanged();
						cgAdapter.notifyDataSetChanged();
					} else {
						goldNums --;
						// The cart copy and the grid entry are decremented separately, because
						// selectLists holds copies built from `lists`.
						selectLists.get(position).setNums(selectLists.get(position).getNums() - 1);
						sgAdapter.notifyDataSetChanged();
						lists.get(selectLists.get(position)
								.getPosition()).setNums(lists.get(selectLists.get(position).getPosition()).getNums()-1);

					}
					
					//设置购物车个数，以及判断是否还继续保留购物车全部的信息
					if (goldNums > 0) {
						cartNums.setText(String.valueOf(goldNums));
					} else {
						// An empty cart hides the counter and the detail panel, greys and disables
						// the cart button, and flattens the next button.
						cartNums.setVisibility(View.GONE);
						selectedLayot.setVisibility(View.GONE);//隐藏点击购物车详情列表
						
						//当购物车里没有数据了。隐藏一切购物车动画，并将按钮背景颜色改为灰色，不可点
						cart.setBackgroundResource(R.drawable.gray_cart_icon);
						cart.setEnabled(false);
						next.setBackgroundColor(0xffededed);
					}
					//设置底部总价格
					goldPrice.setText(Utils.getDoubleFormate(goldAmounts+"")+"元");
					// Remeasures the cart list so it resizes after a row changes or disappears.
					Utils.setListViewHeightBasedOnChildren(selectedList);
					break;

				case 2://点击某一项的加按钮，以此类推。
					// Stock is a string in the copy. With repertory "3" and a count of 3, the user
					// gets a stock dialog and nothing changes. A count below 3 goes up by one.
					if (selectLists.get(position).getNums() == Integer.valueOf(selectLists.get(position).getRepertory())) {
						Utils.Dialog(CultureGold.this,getString(R.string.Maijin_tip), "所选金条库存不足!");
					} else if (selectLists.get(position).getNums() < Integer.valueOf(selectLists.get(position).getRepertory())) {
						selectLists.get(position).setNums(selectLists.get(position).getNums() + 1);
						sgAdapter.notifyDataSetChanged();
						goldNums ++;
						// The grid entry is incremented too (below), so reopening the cart or
						// rebuilding selectLists keeps the same count.
						goldAmounts += Double.valueOf(selectLists.get(position).getPrice());
						//更新所选到的商品个数
						cartNums.setText(String.valueOf(goldNums));
						//因为里面加加完选中的list里面之后，应该同时更新主list的数量，同时只有选中的商品的个数，才能同步更新
						lists.get(selectLists.get(position).getPosition()).setNums(lists.get(selectLists.get(position)
								.getPosition()).getNums()+1);
						//设置底部总价格
						goldPrice.setText(Utils.getDoubleFormate(goldAmounts+"")+"元");
						
						//该方法用于设置listview在scrollview里面自适应的问题
						Utils.setListViewHeightBasedOnChildren(selectedList);
					}
					break;
					
				case 3://点击某一项的删除图案，以此类推
					// Deleting drops the whole line. With price "100.5" and count 2, goldAmounts
					// falls by 201.0 and goldNums by 2.
					int nums = selectLists.get(position).getNums();
					goldAmounts -= Double.valueOf(selectLists.get(position).getPrice()) * nums;
					goldNums -= nums;
					selectLists.get(position).setNums(0);
					// The grid index is read before removal for the same reason as in the minus
					// case.
					int pos = selectLists.get(position).getPosition();
					lists.get(pos).setSelect(false);
					lists.get(pos).setNums(0);
					selectLists.remove(position);
					Utils.setListViewHeightBasedOnChildren(selectedList);
					sgAdapter.notifyDataSetChanged();
					cgAdapter.notifyDataSetChanged();
					if (goldNums > 0) {
						cartNums.setText(String.valueOf(goldNums));
					} else {
						cartNums.setVisibility(View.GONE);
						selectedLayot.setVisibility(View.GONE);//隐藏点击购物车详情列表
						
						//当购物车里没有数据了。隐藏一切购物车动画，并将按钮背景颜色改为灰色，不可点
						cart.setBackgroundResource(R.drawable.gray_cart_icon);
						cart.setEnabled(false);
						next.setBackgroundColor(0xffededed);
					}
					goldPrice.setText(Utils.getDoubleFormate(goldAmounts+"")+"元");
					break;
				}
			}
		};
		
		// Receives messages from grid cells. msg.obj is the index in `lists`: 21 toggles
		// selection, 22 opens details and 23 adds the item if it is not yet in the cart. The index
		// is final because the confirm callback below captures it.
		Welvenix.withdrawRecordsHandler = itemHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final int position = Integer.valueOf(msg.obj.toString());
				switch (msg.what) {
				case 21:
					//点击了选中按钮
					if (Integer.valueOf(lists.get(position).getRepertory()) > 0) {//只有库存大于0的时候，才有选择方式
						// Deselecting goes through a confirmation dialog. The counts change only
						// in its confirm callback, and the cancel callback does nothing.
						if (lists.get(position).isSelect()) { //已经选中时，询问是否取消
							Utils.Dialog(CultureGold.this,
									getString(R.string.Maijin_tip), "是否取消选中", new Utils.Callback() {
										
										@Override
										public void callFinished() {
											//如果先已经选中，则直接取消
											goldNums -= lists.get(position).getNums();
											// Removes the entry's whole quantity at once. Three
											// units at price "50" take 3 off goldNums and 150.0
											// off goldAmounts.
											goldAmounts -= Double.valueOf(lists.get(position).getPrice())*lists.get(position).getNums();
											
											lists.get(position).setSelect(false);
											lists.get(position).setNums(0);
											cgAdapter.notifyDataSetChanged();
											goldPrice.setText(Utils.getDoubleFormate(goldAmounts+"")+"元");
											
											// After confirmation, the cart is rebuilt from scratch
											// from every grid entry with a positive count, so it
											// matches the new state.
											selectLists = new ArrayList<CultureGolds>();
											for (int i = 0; i < lists.size(); i++) {
												if (lists.get(i).getNums() > 0) {
													// The index i comes first so that getPosition on the
													// copy leads back to this grid entry.
													selectLists.add(new CultureGolds(i, lists.get(i).getId(), lists.get(i).getName(), 
															lists.get(i).getImg(), lists.get(i).getRepertory(), lists.get(i).getLogo(),
															lists.get(i).getPrice(),lists.get(i).isSelect(), lists.get(i).getNums(), lists.get(i).getUrles()));
												}
											}
											
											if (goldNums > 0) {
												if (!cart.isEnabled()) {
													cart.setEnabled(true);
													cart.setBackgroundResource(R.drawable.red_cart_icon);
													next.setBackgroundResource(R.drawable.button_jianbian_yellow_bg);
												}
												cartNums.setVisibility(View.VISIBLE);
												//更新所选到的商品个数
												cartNums.setText(String.valueOf(goldNums));
											} else {
												cart.setBackgroundResource(R.drawable.gray_cart_icon);
												cart.setEnabled(false);
												cartNums.setVisibility(View.GONE);
												cartNums.setText("0");
												next.setBackgroundColor(0xffededed);
											}
											
											// A fresh adapter is attached because selectLists is
											// now a new object and the old adapter still refers to
											// the previous one.
											sgAdapter = new SelectCultureGoldAdapter(CultureGold.this, selectLists);
											selectedList.setAdapter(sgAdapter);
											Utils.setListViewHeightBasedOnChildren(selectedList);
											sgAdapter.notifyDataSetChanged();
										}
									}, new Utils.Callback() {
										
										@Override
										public void callFinished() {
										}
									}, null);
						} else {
							// A newly selected item starts with one unit. Further units are added
							// from the cart's plus button.
							goldNums ++;
							goldAmounts += Double.valueOf(lists.get(position).getPrice());
							lists.get(position).setSelect(true);
							lists.get(position).setNums(1);
							cgAdapter.notifyDataSetChanged();
						}
						
						goldPrice.setText(Utils.getDoubleFormate(goldAmounts+"")+"元");
						
						// The cart is rebuilt here on every path through case 21, whether or not
						// anything changed yet.
						selectLists = new ArrayList<CultureGolds>();
						for (int i = 0; i < lists.size(); i++) {
							if (lists.get(i).getNums() > 0) {
								selectLists.add(new CultureGolds(i, lists.get(i).getId(), lists.get(i).getName(), 
										lists.get(i).getImg(), lists.get(i).getRepertory(), lists.get(i).getLogo(),
										lists.get(i).getPrice(),lists.get(i).isSelect(), lists.get(i).getNums(), lists.get(i).getUrles()));
							}
						}
						
						if (goldNums > 0) {
							// The cart button is re-enabled and recoloured only on the
							// empty-to-non-empty transition.
							if (!cart.isEnabled()) {
								cart.setEnabled(true);
								cart.setBackgroundResource(R.drawable.red_cart_icon);
								next.setBackgroundResource(R.drawable.button_jianbian_yellow_bg);
							}
							cartNums.setVisibility(View.VISIBLE);
							//更新所选到的商品个数
							cartNums.setText(String.valueOf(goldNums));
						} else {
							cart.setBackgroundResource(R.drawable.gray_cart_icon);
							cart.setEnabled(false);
							cartNums.setVisibility(View.GONE);
							cartNums.setText("0");
							next.setBackgroundColor(0xffededed);
						}
						
						// Replaces the cart adapter and remeasures the list after the rebuild.
						sgAdapter = new SelectCultureGoldAdapter(CultureGold.this, selectLists);
						selectedList.setAdapter(sgAdapter);
						Utils.setListViewHeightBasedOnChildren(selectedList);
						sgAdapter.notifyDataSetChanged();
					} else {
						// Reached when stock parses to zero or less. Nothing is selected.
						Utils.Dialog(CultureGold.this,
								getString(R.string.Maijin_tip), "库存不足");
					}
					break;
					
				case 22:
					//点击了某一项，进入详情页，并将该项的页面的详情地址传给详情页
					String url = lists.get(position).getUrles();
					// An entry whose urles value is "0" gets a dialog instead of the browser
					// screen.
					if (url.equals("0")) {
						Utils.Dialog(CultureGold.this,
								getString(R.string.Maijin_tip), "暂无详情");
					} else {
						Bundle bd = new Bundle();
						bd.putString("url", url);
						// The grid index travels as a string alongside the detail address.
						bd.putString("position", String.valueOf(position));
						goActivity(Browser.class, bd);
					}
					break;
				case 23://"购买"操作
					if (Integer.valueOf(lists.get(position).getRepertory()) > 0) {//只有库存大于0的时候，才有选择方式
						// Unlike case 21, tapping an item already in the cart does not change its
						// count. The cart and the bottom bar are still rebuilt below.
						if (!lists.get(position).isSelect()) { //没有选中时，加一
							goldNums ++;
							goldAmounts += Double.valueOf(lists.get(position).getPrice());
							lists.get(position).setSelect(true);
							lists.get(position).setNums(1);
							cgAdapter.notifyDataSetChanged();
						}
						
						goldPrice.setText(Utils.getDoubleFormate(goldAmounts+"")+"元");
						
						selectLists = new ArrayList<CultureGolds>();
						for (int i = 0; i < lists.size(); i++) {
							if (lists.get(i).getNums() > 0) {
								selectLists.add(new CultureGolds(i, lists.get(i).getId(), lists.get(i).getName(), 
										lists.get(i).getImg(), lists.get(i).getRepertory(), lists.get(i).getLogo(),
										lists.get(i).getPrice(),lists.get(i).isSelect(), lists.get(i).getNums(), lists.get(i).getUrles()));
							}
						}
						
						if (goldNums > 0) {
							if (!cart.isEnabled()) {
								cart.setEnabled(true);
								cart.setBackgroundResource(R.drawable.red_cart_icon);
								next.setBackgroundResource(R.drawable.button_jianbian_yellow_bg);
							}
							cartNums.setVisibility(View.VISIBLE);
							//更新所选到的商品个数
							cartNums.setText(String.valueOf(goldNums));
						} else {
							cart.setBackgroundResource(R.drawable.gray_cart_icon);
							cart.setEnabled(false);
							cartNums.setVisibility(View.GONE);
							cartNums.setText("0");
							next.setBackgroundColor(0xffededed);
						}
						
						sgAdapter = new SelectCultureGoldAdapter(CultureGold.this, selectLists);
						selectedList.setAdapter(sgAdapter);
						Utils.setListViewHeightBasedOnChildren(selectedList);
						sgAdapter.notifyDataSetChanged();
					} else {
						Utils.Dialog(CultureGold.this,
								getString(R.string.Maijin_tip), "库存不足");
					}
					break;
				default:
					break;
				}
			}
		};
		
		//筛选
		Welvenix.goldFilterMessageHandler = filterHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj is the index of the tapped cell in `filters`. At most one keyword is
				// highlighted at a time.
				int position = Integer.valueOf(msg.obj.toString());
 
				// Tapping the highlighted keyword clears both the highlight and filterValue.
				if (filters.get(position).isSelect()) {
					//当再点击已经选择中的一项，代表取消选择，同时，设置选择项目的值
					selPosition = -1;
					filters.get(position).setSelect(false);
					filterValue = null;
				} else {
					//当选择新的一个选项的时候，要将之前的一项选择项，选择取消
					if (selPosition != -1) {
						// The earlier highlight is cleared before the new one is set, so only one
						// cell stays selected.
						filters.get(selPosition).setSelect(false);
					}
					//记录当前选择到的最新的项
					selPosition = position;
					filters.get(selPosition).setSelect(true);
					//设置选择项的值
					filterValue = filters.get(selPosition).getFilterWord();
				}
				// Only the highlight and filterValue change here. The list reloads when the sure
				// button is pressed.
				filteradapter.notifyDataSetChanged();
			}
		};
		
		
		// Without extras, type, source, title and imgURL keep their field initialisers, and the
		// title text is left unchanged.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			//类型
			type = bd.getString("type");
			
			//力度源
			source = bd.getString("source");
			
			title = bd.getString("title");
			imgURL = bd.getString("img");
			
			tv.setText(title);
		}
		
		// The listener callbacks are empty, so loading success or failure has no effect beyond
		// what the image loader does itself.
		Welvenix.imageLoader.displayImage(imgURL, titleIV, Welvenix.imageLoaderOptions,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
		// Both requests start here and run independently. Each shows the loading overlay when it
		// starts and hides it in its own callback.
		loadGoldInfo();
		
		loadUserInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each static slot is replaced by what release returns for that slot and this activity's
		// handler.
		Welvenix.cultureGoldHandler = Welvenix.release(Welvenix.cultureGoldHandler, cartHandler);
		Welvenix.withdrawRecordsHandler = Welvenix.release(Welvenix.withdrawRecordsHandler, itemHandler);
		Welvenix.goldFilterMessageHandler = Welvenix.release(Welvenix.goldFilterMessageHandler, filterHandler);
	}
	
	/**
	 * Looks up every view and wires the clickable ones to onClick. Runs before any other code
	 * touches the views.
	 */
	private void initUI(){
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.culture_gold_title_back);
		back.setOnClickListener(this);
		
		titleIV = (ImageView) findViewById(R.id.culture_gold_title_iv);
		
		tv = (TextView) findViewById(R.id.culture_gold_title_text);
		
		filter = (ImageButton) findViewById(R.id.culture_gold_title_filter);
		filter.setOnClickListener(this);
		
		drawerLayout = (DrawerLayout) findViewById(R.id.culture_gold_drawer_layout);
		
		filterList = (GridView) findViewById(R.id.culture_gold_filter_list);
		
		reset = (Button) findViewById(R.id.culture_gold_reset);
		reset.setOnClickListener(this);
		sure = (Button) findViewById(R.id.culture_gold_sure);
		sure.setOnClickListener(this);
		
		inputContent = (EditText) findViewById(R.id.culture_gold_input_search_content);
		search = (Button) findViewById(R.id.culture_gold_search);
		search.setOnClickListener(this);
		
		grid = (GridView) findViewById(R.id.culture_gold_grid);
		
		cart = (ImageButton) findViewById(R.id.culture_gold_cart);
		cart.setOnClickListener(this);
		// The cart starts disabled and is enabled only once goldNums becomes positive.
		cart.setEnabled(false);
		cartNums = (TextView) findViewById(R.id.culture_gold_nums);
		
		goldPrice = (TextView) findViewById(R.id.culture_gold_withdraw_price);
		next = (Button) findViewById(R.id.culture_gold_withdraw_next);
		next.setOnClickListener(this);
		
		selectedLayot = (RelativeLayout) findViewById(R.id.culture_gold_details_layout);
		selectedLayot.setOnClickListener(this);
		
		selectedList = (ListView) findViewById(R.id.culture_gold_details_list);
		
		cost = (TextView) findViewById(R.id.culture_gold_withdraw_cost);
		cost.setOnClickListener(this);
		
		costLayout = (RelativeLayout) findViewById(R.id.culture_gold_withdraw_cost_layout);
		costLayout.setOnClickListener(this);
	}
	
	
	//获得用户账户信息
	private void loadUserInfo(){
		// Without a network, the request is skipped and only a dialog is shown.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			isSubmitting = true;
			
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// The request always asks for "all" user data.
			postParams.add(new BasicNameValuePair("opt", "all"));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldmall.example/api/passport/getuser/", postParams,
					false);

			SinhaPipeMethod spMethod = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {

						@Override
						public void CallFinished(String ex, Object result) {
							Utils.animView(layoutLoading, false);
							isSubmitting = false;
							if (ex == null) {
								if (result != null) {
									JSONObject userInfo;
									try {
										userInfo = new JSONObject(result
												.toString());
										// A status of "1" means success. Any other status shows
										// the server's errormsg.
										if (userInfo.optString("status").equals(
												"1")) {
											//用户可用金克数
											dou_freeWeight = Double.valueOf(userInfo.optJSONObject("user").optString("gold_usable"));
											// Both weight fields get the same gold_usable value
											// from the user object.
											dou_remainWeight = Double.valueOf(userInfo.optJSONObject("user").optString("gold_usable"));
										} else {
											Utils.Dialog(
													CultureGold.this,
													getString(R.string.Maijin_tip),
													userInfo.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								int rStringId = R.string.dialog_system_error_content;
								// The error string is compared by reference with the client
								// constants. Any other non-null value falls back to the system
								// error message.
								if (ex == SinhaPipeClient.ERR_TIME_OUT)
									rStringId = R.string.dialog_network_error_timeout;
								if (ex == SinhaPipeClient.ERR_GET_ERR)
									rStringId = R.string.dialog_network_error_getdata;
								Utils.ShowToast(CultureGold.this, rStringId);
							}
						}
					});
			spMethod.start();
		} else {
			Utils.Dialog(this, R.string.Maijin_tip,
					R.string.dialog_network_check_content);
		}
	}
	
	private void loadGoldInfo(){
		if (Utils.CheckNetwork()) {
			// Reused for the initial load, keyword searches and filter confirms. It always sends
			// the type from the extras and a fixed "types" value of "2".
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("types", "2"));
			// The keyword is sent only when tag was set by search or the sure button.
			if (tag) {
				params.add(new BasicNameValuePair("keywords", filterValue));
			}
			
			httpClient.Config("get", "https://www.goldmall.example/api/account/Cashgoldculture", params, false);
			
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, 
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String ex, Object result) {
							isSubmiting = false;
							Utils.animView(layoutLoading, false);
							System.out.println("result="+result);
							// tag is cleared whatever the outcome, so a later load without a new
							// search or confirm is unfiltered.
							tag = false;
							
							if (ex == null) {
								try {
									JSONObject json = new JSONObject(result.toString());
									// Only a status of "1" replaces the grid. Any other status
									// leaves the current items and cart untouched and shows
									// errormsg.
									if (json.optString("status").equals("1")) {
										//正确
										JSONArray jsonArray = json.optJSONArray("data");
										// Replacing lists resets every count to zero, so the
										// cart is emptied as well.
										if (selectLists != null) {
											goldNums = 0;
											goldAmounts = 0d;
											selectLists = new ArrayList<CultureGolds>();
											sgAdapter = new SelectCultureGoldAdapter(CultureGold.this, selectLists);
											selectedList.setAdapter(sgAdapter);
											Utils.setListViewHeightBasedOnChildren(selectedList);
											cart.setBackgroundResource(R.drawable.gray_cart_icon);
											cart.setEnabled(false);
											cartNums.setVisibility(View.GONE);
											cartNums.setText("0");
											selectedLayot.setVisibility(View.GONE);
											next.setBackgroundColor(0xffededed);
											goldPrice.setText(Utils.getDoubleFormate(goldAmounts+"")+"元");
										}
										// Every item starts unselected with a count of 0.
										lists = new ArrayList<CultureGolds>();
										for (int i = 0; i < jsonArray.length(); i++) {
											String id = jsonArray.getJSONObject(i).optString("id");
											String name = jsonArray.getJSONObject(i).optString("name");
											String img = jsonArray.getJSONObject(i).optString("img");
											// Stock arrives as a string and is parsed to an int
											// here.
											int repertory = Integer.valueOf(jsonArray.getJSONObject(i).optString("repertory"));
											String logo = jsonArray.getJSONObject(i).optString("logo");
											String price = jsonArray.getJSONObject(i).optString("price");
											String url = jsonArray.getJSONObject(i).optString("urles");
											CultureGolds metalDetails = new CultureGolds(id, name, img, repertory, logo, price, false, 0, url);
											lists.add(metalDetails);
												
										}
										cgAdapter = new CultureGoldAdapter(CultureGold.this, lists);
										grid.setAdapter(cgAdapter);
										cgAdapter.notifyDataSetChanged();
										
										// The filter grid is built only on the first successful
										// load. Later searches keep it and any highlight it has.
										if (filters == null ) {
											//筛选
											JSONArray filterarray = json.optJSONArray("screening");
											filters = new ArrayList<GoldFilter>(); 
											for (int i = 0; i < filterarray.length(); i++) {
												String title = filterarray.optJSONObject(i).optString("word");
												// Groups without a "list" array add no cells at all,
												// not even their title.
												if (filterarray.optJSONObject(i).optJSONArray("list") != null) {
													// Each title takes a whole row of three cells: the
													// title followed by two "-1" placeholders.
													filters.add(new GoldFilter(title, true, false));
													//一行有3个，标题后补两个占位项，使标题独占一行
													filters.add(new GoldFilter("-1", true, false));
													filters.add(new GoldFilter("-1", true, false));
													
													JSONArray listarray = filterarray.optJSONObject(i).optJSONArray("list");
													for (int j = 0; j < listarray.length(); j++) {
														filters.add(new GoldFilter(listarray.optJSONObject(j).optString("word"), false, false));
													}
													
													//补齐最后一行
													if (listarray.length()%3 == 1) {
														filters.add(new GoldFilter("-2", false, false));
														filters.add(new GoldFilter("-2", false, false));
													} else if (listarray.length()%3 == 2){
														filters.add(new GoldFilter("-2", false, false));
													}
												}
											}
											filteradapter = new FilterAdapter(CultureGold.this, filters);
											filterList.setAdapter(filteradapter);
											filteradapter.notifyDataSetChanged();
											
											// Uses this class's three-column height calculation,
											// not the Utils list version.
											setListViewHeightBasedOnChildren(filterList);
										}
									} else {
										Utils.Dialog(CultureGold.this,getString(R.string.Maijin_tip),
												json.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								int rStringId = R.string.dialog_system_error_content;
								if (ex == SinhaPipeClient.ERR_TIME_OUT)
									rStringId = R.string.dialog_network_error_timeout;
								if (ex == SinhaPipeClient.ERR_GET_ERR)
									rStringId = R.string.dialog_network_error_getdata;
								Utils.ShowToast(CultureGold.this, rStringId);
							}
					}
				});
			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	//提交所选商品，成功后进入订单页
	private void submit(){
		// Sends every cart line to the server. Only the status "100202" leads on to ShoppingList.
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			Utils.animView(layoutLoading, true);
			
			StringBuffer sb = new StringBuffer();
			// Builds id:count pairs, each followed by a comma. Ids "7" with 2 units and "9" with 1
			// give "7:2,9:1,".
			for (int i = 0; i < selectLists.size(); i++) {
				sb.append(selectLists.get(i).getId()+":");
				sb.append(selectLists.get(i).getNums()+",");
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid", sb.toString()));
			
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldmall.example/api/shoping/Addcartwenhua/", params, false);
			
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String ex, Object result) {
					isSubmiting = false;
					Utils.animView(layoutLoading, false);
					
					if (ex == null) {
						try {
							JSONObject json = new JSONObject(result.toString());
							if (json.optString("status").equals("100202")) {
								
								Bundle bd = new Bundle();
								bd.putString("rec", json.optString("data"));
								// The total goes in already formatted, so the next screen gets the
								// amount computed here.
								bd.putString("allPrice", Utils.formatString(goldAmounts));
								bd.putString("action", "999");
								bd.putString("source", source);
								bd.putString("type", type);
								
								//文化用品
								bd.putString("frome", "gongyipin");
								goActivity(ShoppingList.class, bd);
								// The activity is finished after starting ShoppingList, so going
								// back does not return to this cart.
								finish();
							} else {
								Utils.Dialog(CultureGold.this,getString(R.string.Maijin_tip),
										json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int rStringId = R.string.dialog_system_error_content;
						if (ex == SinhaPipeClient.ERR_TIME_OUT)
							rStringId = R.string.dialog_network_error_timeout;
						if (ex == SinhaPipeClient.ERR_GET_ERR)
							rStringId = R.string.dialog_network_error_getdata;
						Utils.ShowToast(CultureGold.this, rStringId);
					}
				}
			});
			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each case matches a view wired in initUI. Other ids fall to default and do nothing.
		switch (v.getId()) {
		case R.id.culture_gold_title_back:
			finish();
			break;
			
		case R.id.culture_gold_reset:
			// Reset clears the highlight, selPosition and the keyword. It does not reload the list.
			tag = false;
			filterValue = null;
			// filters is only touched when a keyword was highlighted, which needs the filter grid
			// to exist.
			if (selPosition != -1) {
				filters.get(selPosition).setSelect(false);
				selPosition = -1;
				filteradapter.notifyDataSetChanged();
			}
			break;
			
		case R.id.culture_gold_sure:
			// Closes the drawer. It reloads only when a keyword is highlighted; with none, the
			// drawer just closes.
			tag = true;
			drawerLayout.closeDrawer(Gravity.RIGHT);
			if (filterValue != null) {
				loadGoldInfo();
			}
			break;
			
		case R.id.culture_gold_title_filter:
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			break;

		case R.id.culture_gold_cart:
			// Only VISIBLE and GONE are toggled. A panel in any other visibility state is left as
			// it is.
			if (selectedLayot.getVisibility() == View.VISIBLE) {
				selectedLayot.setVisibility(View.GONE);
			} else if (selectedLayot.getVisibility() == View.GONE) {
				selectedLayot.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.culture_gold_search:
			// Non-empty search text becomes the keyword for the reload. The drawer highlight and
			// selPosition are not changed.
			if (!"".equals(inputContent.getText().toString())) {
				tag = true;
				filterValue = inputContent.getText().toString();
				loadGoldInfo();
			} else {
				Utils.Dialog(CultureGold.this,
						getString(R.string.Maijin_tip), "请输入要搜索的商品名称");
			}
			break;

		case R.id.culture_gold_withdraw_cost:
			// The cost overlay opens from the cost text and closes when the overlay itself is
			// tapped.
			costLayout.setVisibility(View.VISIBLE);
			break;
			
		case R.id.culture_gold_withdraw_cost_layout:
			costLayout.setVisibility(View.GONE);
			break;
			
		case R.id.culture_gold_withdraw_next:
			// goldNums is zero exactly when the cart is empty, so an empty cart shows a dialog
			// instead of sending a request.
			if (goldNums == 0) {
				Utils.Dialog(CultureGold.this,
						getString(R.string.Maijin_tip), "尚未选择" + title);
			} else {
				submit();
			}
			break;
			
		default:
			break;
		}
	}
	
	//因为xml文件放在scrollview中时，gridview和listview无法自适应，需要手动写代码设置
	public void setListViewHeightBasedOnChildren(GridView listView) {
        // Sets the grid height by hand to fit its rows, assuming three cells per row as in the
        // filter padding. Returns without changes when no adapter is attached.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // The number of rows is count / 3. Nine cells give three rows, and the first three cells
        // are measured, one per row.
        for (int i = 0; i < listAdapter.getCount()/3; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // The measure specs of 0, 0 let each item report its own preferred height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one vertical spacing per row. With nine cells of height 40 and spacing 8, the
        // height becomes 120 + 24 = 144.
        params.height = totalHeight + (listView.getVerticalSpacing() * (listAdapter.getCount() / 3));
        
        // The cast requires the grid's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams mp=(ViewGroup.MarginLayoutParams) params;
		// Sets left and right margins of 10 pixels on the same params object before it is applied.
		mp.setMargins(10, 0, 10, 0);
        listView.setLayoutParams(params);
	}
}
