/*
 * Shows a gold-bar shop screen: a pager of bars fetched from the server, the selected bar's name,
 * price, weight, fee and stock, a cart badge, and a confirm panel for buying now. onCreate wires
 * the views, publishes a Handler and loads the bar list, while onResume refreshes the cart count
 * and the rate figures that the deferred-delivery discount uses. Messages posted to the handler
 * carry a page index, and the handler copies that bar's fields into shared state (goodId,
 * repertory, discountPrice, weight and fee) that onClick and addCart later read. Add-to-cart and
 * submit both post through addCart, which on success either opens the order list or refreshes the
 * badge.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.WorkDetailsPager2;
import com.welvenix.android.adapter.GoldBarTipsAdapter;
import com.welvenix.android.bean.ShoppingCart;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：购买金条界面
 * */
public class BuyGoldBars extends BaseActivity
{
	private Button back;
	private TextView title;
	private Button add,bankBT;
	private Button buy;
	private RelativeLayout sureLayout;
	private ImageView goodImg,img;;
	private TextView goodName,goodName1;
	private TextView goodPrice,goodPrice1;
	private Button addNum;
	private TextView goodNum;
	private Button reduceNum;
	private LinearLayout delayLayout;
	private Button delay;
	private Button nouse;
	private Button submit;
	private RelativeLayout cartLayout;
	private TextView cartNum;
	private RelativeLayout  loadingLayout;
	private WorkDetailsPager2 pager;//广告轮播条控件
	private GridView buyGoldBarGV;
	private GoldBarTipsAdapter buyGoldBarGVA;
	private LinearLayout pagerLL;
	private LayoutInflater inflater;
	private TextView nameupTV,namedownTV,total_price,kezhongTV,shouxufeiTV,jintiaojinjiaTV;
	private TextView shuomingTV,jintiaoLuojiaTV,youhuiTV,tubianXQTV;
	private LinearLayout tanchuangLL;
	
	/**
	 * Parsed from the selected bar's price field; it is the total shown without a discount and the
	 * base that the bankBT discount is subtracted from.
	 */
	private double discountPrice;//商品打折后的价格
	/**
	 * Both are set only through showWeight, so the fee always matches the weight tier of the bar
	 * on display.
	 */
	private double kezhongD,shouxufeiD;//金条克重,手续费
	/**
	 * Holds "1", "2" or "3" depending on whether nouse, delay or bankBT was pressed last, and is
	 * sent to the server as ifsafekeeping; add and buy reset it to "1".
	 */
	private String ifDelay="1";//是否延期提金
	private String url = null;
	private String typeId = null;
	private String goodId = null;// 商品ID
	/**
	 * Replaced only when a load returns a non-empty list; the handler and the pager image clicks
	 * index into it by position.
	 */
	private JSONArray goodslist = new JSONArray();// 查询到的商品
	/**
	 * Reset to 1 whenever the handler switches bars, and kept between 1 and repertory by the minus
	 * and plus buttons; addCart reads the count from the goodNum text that mirrors it.
	 */
	private int nums = 1;// 商品数量
	/**
	 * Index of the bar last chosen through the handler; pager image clicks read this entry rather
	 * than the entry their page was built from.
	 */
	private int choosePosition = 0;//选择的图标
	/**
	 * Stock of the selected bar; zero disables both add and buy, and the plus button stops at this
	 * value.
	 */
	private long repertory = 0;//库存
	/**
	 * True after the buy button and false after add; addCart reads it on success to choose between
	 * opening the order list and reloading the cart badge.
	 */
	private boolean tag;//标识是否为购买
	/**
	 * Rate inputs for the deferred-delivery discount; these defaults stand until getNianhua parses
	 * the server values, and it falls back to the same numbers for missing keys.
	 */
	private double nianhuaD=1,zhouqiD=1,jintiaojinjiaD=300;
    private int cartNumInt=0;//购物车商品总数
    /**
     * Sent as typetwo: add uses 0, and the buy button sets 1 before submit posts it.
     */
    private int typetwo=1;//标识是否购买-1：购买
	/**
	 * Keyword labels of the page most recently built by getAdView; loadInfo writes through them,
	 * so getAdView must fill this array before calling it.
	 */
	TextView[] tv = new TextView[5];
	/**
	 * Kept so onDestroy can pass this same instance to release together with the yiBarHandler slot
	 * it was stored in.
	 */
	private Handler barHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_gold_bars);
		// initUI must run first: it reads the type id from the intent that loadBars uses to choose
		// its endpoint, and it finds the views the load callback fills.
		initUI();
		loadBars();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the badge and the rate figures are refetched each
		// time, not only once after creation.
		loadCart();
		getNianhua();
	}

	@Override
	protected void onDestroy() {
		// The slot value and this activity's handler go to release, and the result is written back
		// to the slot before the activity is torn down.
		Welvenix.yiBarHandler = Welvenix.release(Welvenix.yiBarHandler, barHandler);
		super.onDestroy();
	}

	/**
	 * Shows the bar's weight and its processing fee: 4 per gram below 50 g and 3 per gram from
	 * 50 g up, the same as the tip text. Example: 20 g gives 80, and 50 g gives 150.
	 */
	private void showWeight(double weight)
	{
		kezhongD=weight;
		kezhongTV.setText(Utils.getDoubleFormate3(kezhongD+""));
		if(kezhongD<50){
			shouxufeiD=kezhongD*4;
		}else{
			shouxufeiD=kezhongD*3;
		}
		shouxufeiTV.setText(Utils.getDoubleFormate(shouxufeiD+""));
	}

	private void initUI()
	{
		jintiaoLuojiaTV=(TextView) findViewById(R.id.buy_gold_bars_jintiaoluojia_tv);
		youhuiTV=(TextView) findViewById(R.id.buy_gold_bars_youhui_tv);
		shuomingTV=(TextView) findViewById(R.id.buy_gold_bars_shuomong_tv);
		// The default tip describes the fee tiers that showWeight applies; the delay and bankBT
		// buttons swap it for their own text, and nouse or buy restore it.
		shuomingTV.setText("温馨提示：\n1、小于50克的金条每克金条的加工费用为4元;\n2、大于等于50克的金条每克金条的加工费用为3元;");
		
		tanchuangLL=(LinearLayout) findViewById(R.id.buy_gold_bars_tanchuangll);
		// This activity is the listener for most views; onClick tells them apart by comparing the
		// view against these fields by identity.
		tanchuangLL.setOnClickListener(this);
		
		jintiaojinjiaTV=(TextView) findViewById(R.id.buy_gold_bars_jintiaojinjia_tv);
		kezhongTV=(TextView) findViewById(R.id.buy_gold_bars_kezhong_tv);
		shouxufeiTV=(TextView) findViewById(R.id.buy_gold_bars_shouxufei_tv);
		tubianXQTV=(TextView) findViewById(R.id.buy_gold_bars_tubiaoxq_tv);
		tubianXQTV.setOnClickListener(this);
		
		total_price=(TextView) findViewById(R.id.buy_gold_bars_total_price_tv);
		nameupTV=(TextView) findViewById(R.id.buy_gold_bars_name_uptitle_tv);
		namedownTV=(TextView) findViewById(R.id.buy_gold_bars_name_downtitle_tv);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		
		bankBT=(Button) findViewById(R.id.buy_gold_bars_bank_bt);
		bankBT.setOnClickListener(this);
		
		back = (Button)findViewById(R.id.buy_gold_bars_title_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		buyGoldBarGV=(GridView) findViewById(R.id.buy_gold_bars_gv);
		pagerLL=(LinearLayout) findViewById(R.id.buy_gold_bars_pager_ll);
		buyGoldBarGV.setFocusable(false);
		// Every tile opens the same chart page in the browser screen; position and id are not
		// used.
		buyGoldBarGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("url", "https://www.goldshop.example/api/apphtml/tubiaodet");
				goActivity(Browser.class, bundle);
			}
		});
		
		title = (TextView) findViewById(R.id.buy_gold_bars_title);
		cartLayout = (RelativeLayout) findViewById(R.id.buy_gold_bars_cart_layout);
		cartLayout.setOnClickListener(this);
		cartNum = (TextView) findViewById(R.id.buy_gold_bars_cart_nums);

		img = (ImageView) findViewById(R.id.buy_gold_bars_img);
		pager = (WorkDetailsPager2) findViewById(R.id.buy_gold_bars_view_pager);
		add = (Button) findViewById(R.id.buy_gold_bars_add);
		add.setOnClickListener(this);
		buy = (Button) findViewById(R.id.buy_gold_bars_buy);
		buy.setOnClickListener(this);
		
		sureLayout = (RelativeLayout) findViewById(R.id.buy_gold_bars_sure_layout);
		sureLayout.setOnClickListener(this);

		goodImg = (ImageView) findViewById(R.id.buy_gold_bars_sure_good_img);
		goodName = (TextView) findViewById(R.id.buy_gold_bars_sure_good_name);
		goodPrice = (TextView) findViewById(R.id.buy_gold_bars_sure_good_price);
		
		goodName1 = (TextView) findViewById(R.id.buy_gold_bars_name_tv);
		goodPrice1 = (TextView) findViewById(R.id.buy_gold_bars_price_tv);

		addNum = (Button) findViewById(R.id.buy_gold_bars_sure_add);
		addNum.setOnClickListener(this);
		
		goodNum = (TextView) findViewById(R.id.buy_gold_bars_sure_nums);

		reduceNum = (Button) findViewById(R.id.buy_gold_bars_sure_reduce);
		reduceNum.setOnClickListener(this);

		delayLayout = (LinearLayout) findViewById(R.id.buy_gold_bars_delay_layout);
		
		delay = (Button) findViewById(R.id.buy_gold_bars_delay_open);
		delay.setOnClickListener(this);
		
		nouse = (Button) findViewById(R.id.buy_gold_bars_delay_nouse);
		nouse.setOnClickListener(this);
		
		submit = (Button) findViewById(R.id.buy_gold_bars_sure_submit);
		submit.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// Without an id extra typeId stays null, and loadBars then requests the other list
		// endpoint without parameters.
		if (bundle != null && bundle.getString("id") != null)
		{
			this.typeId = bundle.getString("id");
		}
		title.setText("金条款式");
		// The same instance goes into the yiBarHandler slot so it can be reached through that slot
		// as well as through this field.
		Welvenix.yiBarHandler = barHandler = new Handler()
		{
			@SuppressWarnings({ "deprecation", "rawtypes" })
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				nums = 1; // 每次切换商品都重置数量为1
				goodNum.setText(String.valueOf(nums));

				// msg.obj must have an integer string form; it is taken as the index into
				// goodslist and remembered as the current choice.
				int position = Integer.valueOf(msg.obj.toString());
				choosePosition = position;
				
				// Only the entry equal to position is acted on, so an index outside the list
				// changes nothing except the count reset above.
				for (int i = 0; i < goodslist.length(); i++)
				{
					if (i == position)
					{
						try
						{
							JSONObject good = null;
							good = goodslist.getJSONObject(position);
							showImg(img, good.optString("titleimg"));
							// Relies on the adapter created in the loadBars callback; the chart
							// tiles and the visibility of the link to their details follow the
							// selected bar.
							buyGoldBarGVA.data = good.optJSONArray("gcategoryss");
							if(buyGoldBarGVA.data.length()==0){
								tubianXQTV.setVisibility(View.GONE);
							}else{
								tubianXQTV.setVisibility(View.VISIBLE);
							}
							Utils.setListViewHeightBasedOnChildren(buyGoldBarGV);
							buyGoldBarGVA.notifyDataSetChanged();
							goodId = good.optString("id");
							repertory = Long.valueOf(good.getString("repertory"));
							
							// Stock decides the button state: repertory 0 disables both buttons
							// and labels buy as sold out, while for example 3 enables them with
							// the yellow styling.
							if(repertory>0){
								add.setEnabled(true);
								add.setBackgroundColor(Color.parseColor("#f9de35"));
								buy.setEnabled(true);
								buy.setBackgroundResource(R.drawable.button_jianbian_yellow_bg);
								buy.setTextColor(Color.parseColor("#ffffff"));
								buy.setText("立即购买");
							}else{
								add.setEnabled(false);
								buy.setEnabled(false);
								add.setBackgroundColor(Color.parseColor("#ededed"));
								buy.setBackgroundColor(Color.parseColor("#ededed"));
								buy.setTextColor(Color.parseColor("#a6a6a6"));
								buy.setText("已售罄");
							}
							
							// A prefix or suffix of "0" hides its label; any other value, an empty
							// one included, is shown.
							if("0".equals(good.optString("titleprefix"))){
								nameupTV.setVisibility(View.GONE);
							}else{
								nameupTV.setVisibility(View.VISIBLE);
								nameupTV.setText(good.optString("titleprefix"));
							}
							if("0".equals(good.optString("titlesuffix"))){
								namedownTV.setVisibility(View.GONE);
							}else{
								namedownTV.setVisibility(View.VISIBLE);
								namedownTV.setText(good.optString("titlesuffix"));
							}
							goodName.setText(good.optString("name"));
							goodPrice.setText("¥ " + good.optString("price")+"元");
							goodName1.setText(good.optString("name"));
							goodPrice1.setText("¥ " + good.optString("price"));
							
							// The total starts at the plain price here; only the bankBT branch of
							// onClick lowers it.
							discountPrice = Double.parseDouble(good.optString("price"));
							total_price.setText(Utils.getDoubleFormate(discountPrice+""));
							
							String img = "https://www.goldshop.example/" + good.optString("img");
							Welvenix.imageLoader.displayImage(img, goodImg, Welvenix.imageLoaderOptionsBannner, new ImageLoadingListener()
							{
								@Override
								public void onLoadingCancelled(String imageUri, View view)
								{
								}
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
								{
								}
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason)
								{
								}
								@Override
								public void onLoadingStarted(String imageUri, View view)
								{
								}
							});
							
							
							// Sets the weight and the tiered fee together, so the confirm panel
							// shows the fee for this bar.
							showWeight(Double.parseDouble(good.optString("weight")));
							
							// Bars under 50 g get no delivery option panel, so the choice is
							// forced back to "1".
							if (Double.valueOf(good.optString("weight"))<50)// 小于50克的金条不需要显示金条提取--直接用默认的1
							{
								ifDelay="1";
								delayLayout.setVisibility(View.GONE);
							}
							else
								delayLayout.setVisibility(View.VISIBLE);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	// 加载金条列表
	private void loadBars()
	{
		// Without a network only a toast is shown and nothing is requested.
		if (Utils.CheckNetwork())
		{
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			// With a type id the list is filtered by it; otherwise the other endpoint is asked
			// with no parameters.
			if(typeId!=null){
				List<NameValuePair> payloads = new ArrayList<NameValuePair>();
				payloads.add(new BasicNameValuePair("id", typeId));
				httpClient.Config("get", "https://www.goldshop.example/api/shoping/Shoplistnew", payloads, false);
			}else{
				httpClient.Config("get", "https://www.goldshop.example/api/shoping/Zaobi", null, false);
			}

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback()
			{
				@Override
				public void CallFinished(String error, Object result)
				{
					// The spinner is hidden first so it disappears on every outcome, error or not.
					Utils.animView(loadingLayout, false);

					if (error == null)
					{
						if (result != null)
						{
							try
							{
								JSONObject results = new JSONObject(result.toString());
								// Any other status shows the server's errormsg and leaves the
								// screen as it was.
								if (results.optString("status").equals("100200"))
								{
									JSONObject datas = results.optJSONObject("data").optJSONObject("datas");
									// A missing or empty goodslist leaves the previous list and
									// pager pages untouched.
									if (datas.optJSONArray("goodslist") != null && datas.optJSONArray("goodslist").length() > 0)
									{
										goodslist = datas.optJSONArray("goodslist");
										View[] views = new View[goodslist.length()];
										// One pager page per bar in server order, so a page index
										// equals the index in goodslist that the handler expects.
										for (int i = 0; i < goodslist.length(); i++)
										{
											goodslist.optJSONObject(i);
											views[i] = getAdView(goodslist.getJSONObject(i));
										}
										pager.autoScroll = false;
										pager.setPageList(views);// 加载广告条
										
										// Entry 0 is shown the way the handler shows a selection,
										// before any message arrives; choosePosition already
										// starts at 0 to match.
										goodId = goodslist.getJSONObject(0).getString("id");// 默认第一个
										
										// Weight and fee start from the first bar.
										showWeight(Double.parseDouble(goodslist.getJSONObject(0).getString("weight")));
										
										// Here both "0" and an empty prefix hide the label.
										if("0".equals(goodslist.getJSONObject(0).optString("titleprefix"))||"".equals(goodslist.getJSONObject(0).optString("titleprefix"))){
											nameupTV.setVisibility(View.GONE);
										}else{
											nameupTV.setVisibility(View.VISIBLE);
											nameupTV.setText(goodslist.getJSONObject(0).optString("titleprefix"));
										}
										if("0".equals(goodslist.getJSONObject(0).optString("titlesuffix"))||"".equals(goodslist.getJSONObject(0).optString("titlesuffix"))){
											namedownTV.setVisibility(View.GONE);
										}else{
											namedownTV.setVisibility(View.VISIBLE);
											namedownTV.setText(goodslist.getJSONObject(0).optString("titlesuffix"));
										}
										goodName.setText(goodslist.getJSONObject(0).optString("name"));
										goodPrice.setText("¥ " + goodslist.getJSONObject(0).optString("price"));
										goodName1.setText(goodslist.getJSONObject(0).optString("name"));
										goodPrice1.setText("¥ " + goodslist.getJSONObject(0).optString("price"));
										discountPrice = Double.parseDouble(goodslist.getJSONObject(0).optString("price"));
										total_price.setText(Utils.getDoubleFormate(discountPrice+""));
										
										// The adapter is created only once a list has loaded; the
										// handler reuses this instance for later selections.
										buyGoldBarGVA=new GoldBarTipsAdapter(BuyGoldBars.this);
										buyGoldBarGV.setAdapter(buyGoldBarGVA);
										buyGoldBarGVA.data=goodslist.getJSONObject(0).optJSONArray("gcategoryss");
										if(buyGoldBarGVA.data.length()==0){
											tubianXQTV.setVisibility(View.GONE);
										}
										Utils.setListViewHeightBasedOnChildren(buyGoldBarGV);
										buyGoldBarGVA.notifyDataSetChanged();
										
										
										String img = "https://www.goldshop.example/" + goodslist.getJSONObject(0).optString("img");
										showImg(BuyGoldBars.this.img, goodslist.getJSONObject(0).optString("titleimg"));
										showImg(goodImg, img);
										
										// The stock of entry 0 gates the buttons and caps the plus
										// button until another bar is chosen.
										repertory = Long.valueOf(goodslist.getJSONObject(0).getString("repertory")); // 默认首个库存
										if(repertory>0){
											add.setEnabled(true);
											add.setBackgroundColor(Color.parseColor("#f9de35"));
											buy.setEnabled(true);
											buy.setBackgroundResource(R.drawable.button_jianbian_yellow_bg);
											buy.setText("立即购买");
										}else{
											add.setEnabled(false);
											buy.setEnabled(false);
											add.setBackgroundColor(Color.parseColor("#ededed"));
											buy.setBackgroundColor(Color.parseColor("#ededed"));
											buy.setTextColor(Color.parseColor("#a6a6a6"));
											buy.setText("已售罄");
										}
										
										// Only the heavy case touches the option panel here; for a
										// bar under 50 g it keeps whatever visibility the layout
										// gave it.
										if (Double.valueOf(goodslist.getJSONObject(0).optString("weight"))<50)// 小于50克的金条不需要显示金条提取--直接用默认的1
										{}
										else
											delayLayout.setVisibility(View.VISIBLE);
									}
								}
								else
								{
									Utils.ShowToast(BuyGoldBars.this, results.optString("errormsg"));
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						// The default is the system-error text, replaced when error is the very
						// same object as the client's timeout or get-error constant, since the
						// comparison is by reference.
						int errorId = R.string.dialog_system_error_content;
						errorId = error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : errorId;
						errorId = error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errorId;
						Utils.ShowToast(BuyGoldBars.this, errorId);
					}
				}
			}).start();
		}
		else
		{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Shows up to five keywords, one per label, and hides the rest: three keywords make labels 0
	 * to 2 visible and 3 and 4 gone, and entries past the fifth are ignored.
	 */
	private void loadInfo(JSONArray j) {
		int len=j.length();
		for (int i = 0; i < 5; i++) {
			if (i<len) {
				tv[i].setVisibility(View.VISIBLE);
				
				try {
					tv[i].setText(j.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else {
				tv[i].setVisibility(View.GONE);
			}
		}
	}

	private View getAdView(JSONObject data)
	{
		// Each call inflates a new page and, as a side effect, points tv at that page's five
		// labels before loadInfo fills them.
		View pagerViews = LayoutInflater.from(this).inflate(R.layout.buy_gold_bars_pager_item_layout, null);
		TextView nameTV = (TextView) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_name);
		TextView lookDetailsTV = (TextView) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_look_details);
		ImageView img = (ImageView) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_img);
		img.setImageResource(R.drawable.sinha_icon);
		final ProgressBar progressBar = (ProgressBar) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_loading);
		TextView priceTV = (TextView) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_price);
		TextView lable_oneTV = (TextView) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_lable_one);
		TextView lable_twoTV = (TextView) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_lable_two);
		TextView lable_threeTV = (TextView) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_lable_three);
		TextView lable_fourTV = (TextView) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_lable_four);
		TextView lable_fiveTV = (TextView) pagerViews.findViewById(R.id.buy_gold_bars_pager_item_lable_five);
		tv[0]=lable_oneTV;
		tv[1]=lable_twoTV;
		tv[2]=lable_threeTV;
		tv[3]=lable_fourTV;
		tv[4]=lable_fiveTV;
		
		nameTV.setText(data.optString("name"));
		lookDetailsTV.setText("点击查看详情");
		lookDetailsTV.setTag(data.optString("id"));
		
		// Opens the details screen for the currently selected bar, built from goodId and the
		// choosePosition entry; if a field is missing the extras stop at that point but the screen
		// still opens.
		img.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings({ "rawtypes" })
			@Override
			public void onClick(View view)
			{
				Bundle bundle = new Bundle();
				bundle.putString("id", goodId);
				try {
					JSONObject data=goodslist.getJSONObject(choosePosition);
					bundle.putString("price", data.getString("price"));
					bundle.putString("img", data.getString("img"));
					bundle.putString("name", data.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				goActivity(YiBarDetails.class, bundle);
			}
		});

		// The image path from the data is relative and is joined to a fixed base before loading.
		String img2 = "https://www.goldshop.example/" + data.optString("img");
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		priceTV.setText("¥ " + Utils.getDoubleFormate(data.optString("price")));
		
		try {
			// optJSONArray yields null when keywords is absent; loadInfo then throws on length and
			// this catch leaves the labels as inflated.
			loadInfo(data.optJSONArray("keywords"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// The progress bar shows while loading and hides on failure, success and cancellation
		// alike.
		Welvenix.imageLoader.displayImage(img2, img, Welvenix.imageLoaderOptionsHezuo, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
				progressBar.setVisibility(View.GONE);
			}
		});
		return pagerViews;
	}
	
	public void loadCart()
  {
    // Each call refetches the whole cart for type 4, the same type that addCart posts with.
    if (Utils.CheckNetwork())
    {
      Utils.animView(loadingLayout, true);
      SinhaPipeClient httpClient = new SinhaPipeClient();
      List<NameValuePair> payloads = new ArrayList<NameValuePair>();
      payloads.add(new BasicNameValuePair("type", "4"));
      httpClient.Config("get", "https://www.goldshop.example/api/shoping/Getcart/", payloads, false);
      
      new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback()
      {
        @Override
        public void CallFinished(String error, Object result)
        {
          Utils.animView(loadingLayout, false);
          
          if (error == null)
          {
            if (result != null)
            {
              try
              {
                JSONObject results = new JSONObject(result.toString());
                if (results.optString("status").equals("100200"))
                {
                  // Reset before summing so repeated refreshes do not add onto the previous total.
                  cartNumInt=0;
                  // The badge counts quantities only when the cart's all-price is positive:
                  // quantities 2 and 3 show 5, while an all-price of 0 hides the badge.
                  if (Double.valueOf(results.optString("allprice")).doubleValue() > 0.0D)
                  {
                    cartNum.setVisibility(View.VISIBLE);
                    for (int i = 0; i < results.optJSONArray("data").length(); i++) {
                    	int num=Integer.parseInt(results.optJSONArray("data").getJSONObject(i).getString("quantity"));
                    	cartNumInt=cartNumInt+num;
					}
                    
                    cartNum.setText(cartNumInt+"");
                  }
                  else
                  {
                    cartNum.setVisibility(View.GONE);
                  }
                }
                else
                {
                  // A non-success status hides the badge as well.
                  cartNum.setVisibility(View.GONE);
                }
              }
              catch (JSONException e) { e.printStackTrace(); }
            }
          }
          else
          {
            int errorId = R.string.dialog_system_error_content;
            errorId = error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : errorId;
            errorId = error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errorId;
            Utils.ShowToast(BuyGoldBars.this, errorId);
          }
        }
      }).start();
    }
    else {
      Utils.ShowToast(this, R.string.dialog_network_check_content);
    }
  }
	
	private void getNianhua()
	{
		if (Utils.CheckNetwork())
		{
			Utils.animView(loadingLayout, true);
			List<NameValuePair> payloads = new ArrayList<NameValuePair>();
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/shoping/Rateinfo", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback()
			{
				@Override
				public void CallFinished(String error, Object result)
				{
					Utils.animView(loadingLayout, false);
					if (error == null)
					{
							try
							{
								JSONObject results = new JSONObject(result.toString());
								// optString returns the given fallback when data is missing, so a
								// missing or empty data shows the server's errormsg instead of
								// updating the rates.
								if(results.optString("data","")==null||"".equals(results.optString("data",""))){
									Utils.ShowToast(BuyGoldBars.this, results.optString("errormsg"));
								}else{
									JSONObject data=results.optJSONObject("data");
									// Each value falls back to the same default as its field
									// initializer when its key is absent.
									nianhuaD=Double.parseDouble(data.optString("earnings","1"));
									zhouqiD=Double.parseDouble(data.optString("cycle","1"));
									jintiaojinjiaD=Double.parseDouble(data.optString("jintiaojinprice","300"));
									// Only the gold price is displayed; earnings and cycle are
									// kept for the bankBT discount.
									jintiaojinjiaTV.setText(Utils.cutDoubleFormate2(jintiaojinjiaD+""));
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
					}
					else
					{
						int errorId = R.string.dialog_system_error_content;
						errorId = error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : errorId;
						errorId = error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errorId;
						Utils.ShowToast(BuyGoldBars.this, errorId);
					}
				}
			}).start();
		}
		else
		{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	// 加入购物车
	private void addCart(int buynow)
	{
		if (Utils.CheckNetwork())
		{
			Utils.animView(loadingLayout, true);
			List<NameValuePair> payloads = new ArrayList<NameValuePair>();
			payloads.add(new BasicNameValuePair("gid", goodId));
			payloads.add(new BasicNameValuePair("ifsafekeeping", ifDelay));
			// The quantity is read from the goodNum text, which mirrors nums after each plus or
			// minus.
			payloads.add(new BasicNameValuePair("num", goodNum.getText().toString()));
			payloads.add(new BasicNameValuePair("type", "4"));
			// buynow is sent as typetwo; add passes 0 and submit passes the value the buy button
			// set.
			payloads.add(new BasicNameValuePair("typetwo", buynow+""));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/shoping/Addcart/", payloads, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback()
			{
				@SuppressWarnings({ "rawtypes" })
				@Override
				public void CallFinished(String error, Object result)
				{
					Utils.animView(loadingLayout, false);
					System.out.println("error="+error);
					if (error == null)
					{
						try
						{
							JSONObject results = new JSONObject(result.toString());
							// Only this status counts as success; any other shows the server's
							// message in a dialog and keeps the confirm panel open.
							if (results.optString("status").equals("100202"))
							{
								Utils.ShowToast(BuyGoldBars.this, results.optString("message"));
								
								// On buy, ShoppingList opens with the returned record id, total,
								// the chosen delivery mode and one ShoppingCart entry built from
								// the response; on add, only the badge is refreshed.
								if (tag) // 如果是购买
								{
									Bundle bundle = new Bundle();
									bundle.putString("action", "order");
									bundle.putString("rec", results.optJSONObject("data").optString("rec_id"));
									bundle.putString("gid", goodId);
									bundle.putString("allPrice", results.optJSONObject("data").optString("priceall"));
									bundle.putString("frome", "yijiangoujintiao");
									bundle.putString("ifsafekeeping", ifDelay);//是否延期提金
									ArrayList<Object> myAL = new ArrayList<Object>();
									ShoppingCart item = new ShoppingCart(false, "",results.optJSONObject("data").optString("name"), "", "1",results.optJSONObject("data").optString("price"),results.optJSONObject("data").optString("img"));
									myAL.add(item);
									
									bundle.putSerializable("myAL", myAL);
									goActivity(ShoppingList.class,bundle);
								}
								else
								{
									loadCart();
								}
								sureLayout.setVisibility(View.GONE); // 不管怎样都要返回的
							}
							else
							{
								Utils.Dialog(BuyGoldBars.this, getString(R.string.Maijin_tip), results.optString("message"));
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						int errorId = R.string.dialog_system_error_content;
						errorId = error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : errorId;
						errorId = error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errorId;
						Utils.ShowToast(BuyGoldBars.this, errorId);
					}
				}
			}).start();
		}
		else
		{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	// 加载详情图
	private void showImg(ImageView imgView, String img)
	{
		// The listener callbacks do nothing; placeholder and failure display depend only on the
		// loader options passed in.
		Welvenix.imageLoader.displayImage(img, imgView, Welvenix.imageLoaderOptionsHezuo, new ImageLoadingListener()
		{
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
			}
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Cart, buy and add all need a logged-in user; otherwise the login screen opens instead.
		if (v == cartLayout || v == buy || v == add)
		{
			if (Welvenix.APP.logined)
			{
				if (v == cartLayout)
				{
					goActivity(YiBarCart.class);
				}
				if (v == add)
				{
					// Adding to the cart skips the confirm panel: delivery is reset to "1" and the
					// request goes out at once with the current count.
					ifDelay="1";
					typetwo=0;
					tag=false;
					addCart(typetwo);
				}
				if (v == buy)
				{
					// Buying only opens the confirm panel, and submit sends the request later; the
					// panel is reset to the nouse choice every time it opens.
					tag=true;
					sureLayout.setVisibility(View.VISIBLE);
					
					shuomingTV.setText("温馨提示：\n1、小于50克的金条每克金条的加工费用为4元;\n2、大于等于50克的金条每克金条的加工费用为3元;");
					
					ifDelay="1";
					nouse.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
					nouse.setTextColor(getResources().getColor(R.color.text_gold_color));
					delay.setBackgroundResource(R.drawable.circle_gray_empty_bg);
					delay.setTextColor(Color.parseColor("#999999"));
					bankBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
					bankBT.setTextColor(Color.parseColor("#999999"));
					
					shouxufeiTV.setText(Utils.getDoubleFormate(shouxufeiD+""));
					total_price.setText(Utils.getDoubleFormate(discountPrice+""));
					
					// The bare gold value is weight times gold price rounded to a whole number
					// with a fixed .00 added: 20 g at 300 shows 6000.00, and 3.3 g at 300, which
					// is 989.99… in doubles, shows 990.00.
					DecimalFormat df = new DecimalFormat("######0");
					jintiaoLuojiaTV.setText(df.format(Double.parseDouble(kezhongD*jintiaojinjiaD+""))+".00");
					youhuiTV.setText("-0.00");
					submit.setText("立即购买");
					typetwo=1;
				}
			}
			else
			{
				goActivity(Login.class);
			}
		}
		// Tapping the panel's backdrop closes it without sending anything.
		if (v == sureLayout)
		{
			sureLayout.setVisibility(View.GONE);
		}
		if (v == reduceNum)
		{
			// The count never goes below 1: at 1 the minus button only shows a toast.
			if (nums < 2)
			{
				Utils.ShowToast(this,"商品数量最少为1");
			}
			else
			{
				nums--;
				goodNum.setText(String.valueOf(nums));
			}
		}
		if (v == addNum)
		{
			// The count never exceeds stock: with repertory 3 the plus button goes 1, 2, 3 and
			// then shows the stock dialog.
			if (nums < repertory)
			{
				nums++;
				goodNum.setText(String.valueOf(nums));
			}
			else
			{
				Utils.Dialog(BuyGoldBars.this, getString(R.string.Maijin_tip), "库存不足");
			}
		}
		// Storage option: ifDelay becomes "2", and the fee and total are shown without a discount.
		if (v == delay) {
			shuomingTV.setText("温馨提示：\n1、\"金条存管\"服务不收取任何费用;\n2、选择金条存管后，购买金条将存放至您的金条保管箱中;");
			ifDelay="2";
			delay.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			delay.setTextColor(getResources().getColor(R.color.text_gold_color));
			nouse.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			nouse.setTextColor(Color.parseColor("#999999"));
			bankBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			bankBT.setTextColor(Color.parseColor("#999999"));
			
			shouxufeiTV.setText(Utils.getDoubleFormate(shouxufeiD+""));
			total_price.setText(Utils.getDoubleFormate(discountPrice+""));
			youhuiTV.setText("-0.00");
		}
		// Plain delivery: ifDelay goes back to "1", and the tip, fee and undiscounted total are
		// restored.
		if (v == nouse) {
			shuomingTV.setText("温馨提示：\n1、小于50克的金条每克金条的加工费用为4元;\n2、大于等于50克的金条每克金条的加工费用为3元;");
			ifDelay="1";
			nouse.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			nouse.setTextColor(getResources().getColor(R.color.text_gold_color));
			delay.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			delay.setTextColor(Color.parseColor("#999999"));
			bankBT.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			bankBT.setTextColor(Color.parseColor("#999999"));
			
			shouxufeiTV.setText(Utils.getDoubleFormate(shouxufeiD+""));
			total_price.setText(Utils.getDoubleFormate(discountPrice+""));
			youhuiTV.setText("-0.00");
		}
		// Deferred delivery: ifDelay becomes "3", and the total drops by gold price × weight ×
		// earnings × 30/36500 × cycle.
		if (v == bankBT) {
			shuomingTV.setText("温馨提示：\n1、\"延期提金\"服务,金条将延期30天发货;\n2、将获得金条价值1%的年化收益优惠;");
			ifDelay="3";
			bankBT.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
			bankBT.setTextColor(getResources().getColor(R.color.text_gold_color));
			delay.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			delay.setTextColor(Color.parseColor("#999999"));
			nouse.setBackgroundResource(R.drawable.circle_gray_empty_bg);
			nouse.setTextColor(Color.parseColor("#999999"));
			
			shouxufeiTV.setText(Utils.getDoubleFormate(shouxufeiD+""));
			// 延期30天的年化收益优惠
			total_price.setText(Utils.getDoubleFormate(discountPrice-jintiaojinjiaD*kezhongD*nianhuaD*30.0/36500.0*zhouqiD+""));
			// The minus sign is joined to the number's text before it goes to the formatter, so
			// the label reads as a negative amount.
			youhuiTV.setText(Utils.getDoubleFormate("-"+jintiaojinjiaD*kezhongD*nianhuaD*30.0/36500.0*zhouqiD));
		}
		if (v == submit) {
			System.out.println("ifde="+ifDelay);
			if(ifDelay==null){
				Utils.Dialog(BuyGoldBars.this, getString(R.string.Maijin_tip), "请选着是否延期提金");
			}else {
				// Sends the confirm panel's choice with typetwo, which the buy button set to 1.
				addCart(typetwo);
			}
		}
		// Leads to the same chart page as tapping a chart tile.
		if (v == tubianXQTV) {
			Bundle bundle = new Bundle();
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/tubiaodet");
			goActivity(Browser.class, bundle);
		}
	}
}
