/*
 * Lets the user pay for an exchange with gold bars held in safekeeping or with a savings-gold
 * balance, then passes the choice on to GoldBarExchangeAt. initUI binds the views and reads the
 * extras: title, type (a target weight) and data. onResume clears any earlier choice and requests
 * both the safekeeping bar list, which fills chooseLArray and the grid, and the savings balance,
 * which sets sszD. The two choices exclude each other: a grid tap turns savings off, and turning
 * savings on clears every selected bar. Submit joins the chosen IDs and total weight into a bundle
 * with type "1" for bars or "2" for savings.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.GoldBarChooseAdapter;
import com.welvenix.android.bean.ShoppingCart;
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
 * 类描述： 金条对换
 */
public class GoldBarsChooseDingzhiActivity extends BaseActivity {
	/**
	 * Holds the title extra; submit only takes the bar path when this equals 选择金条, and without
	 * extras it stays null.
	 */
	private String titleStr;					// 页标题
	private RelativeLayout loadingLayout;		// 加载
	/**
	 * Five keyword labels, bound by getAdView to the view it last inflated and filled by loadInfo.
	 */
	TextView[] tv = new TextView[5];
	private TextView titleTV;					// 标题
	private LinearLayout noBarLL;				// 还没有金条
	private LinearLayout sszLL;					// 随手赞
	private TextView chooseKeshuTV;
	private TextView noRecordTV;				// 没有金条前往购买按钮
	private RelativeLayout sszRL;
	private LinearLayout sszLL2;
	private LinearLayout sszNoBarLL;			// 没有随手赞
	private TextView nosszTV;					// 没有随手赞前往购买按钮
	private String goodId = null;				// 金条商品
	private JSONArray goodslist = new JSONArray();	
	private GridView buyGoldBarGV;				// 条列表加载
	/**
	 * The grid adapter is given this same list as its data, so selection flags set here show in
	 * the grid after notifyDataSetChanged.
	 */
	private List<ShoppingCart> chooseLArray = new ArrayList<ShoppingCart>();
	private GoldBarChooseAdapter chooseGoldBarGAdapter;
	private ImageView chooseIV;					// 选择随手赞
	private Button back;
	private String str_result = null;
	/**
	 * Sum in grams of the selected bars' sizes; rebuilt from scratch on each grid tap and zeroed
	 * in onResume.
	 */
	private double totalWeightInt = 0;			// 商品计算重量
	/**
	 * Parsed from the type extra only when a title extra is present; caps the savings amount shown
	 * and submitted, and stays 0 without extras.
	 */
	private double proWeightD = 0;
	private TextView sszKeTV;
	/**
	 * True only when a type extra was passed; it turns on the check that refuses further bars once
	 * enough weight is selected.
	 */
	private boolean isDingzhi = false;
	private double goodsweight = 0;				// 要兑换的商品重量
	/**
	 * Savings balance from the last successful reply; 0 until then, which makes submit refuse the
	 * savings path.
	 */
	private double sszD = 0;					// 随手赞重量
	private boolean chooseSSZB = false;			// 选择状态
	private int cartNumInt = 0;
	private Button submit;
	private TextView buyBarTV;					// 跳转到购买金条页面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldbar_choose_dingzhi);
		initUI();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both lists reload on every return to this screen. Every bar and the savings choice are
		// unselected first, so even a failed reload keeps no earlier choice, and the total
		// restarts at zero to match.
		for (int i = 0; i < chooseLArray.size(); i++) {
			chooseLArray.get(i).setSelected(false);
		}
		if(chooseGoldBarGAdapter!=null){
			chooseGoldBarGAdapter.notifyDataSetChanged();
		}
		chooseSSZB = false;
		chooseIV.setImageResource(R.drawable.weixuanzhong);
		sszRL.setBackgroundResource(R.drawable.circle_yellow_empty_bg1);
		totalWeightInt = 0;
		getGoldBoxInfo("1");
		// 获取随手赞
		getXinfuGoldInfo();
		// Matches totalWeightInt, which was zeroed above before the reloads.
		chooseKeshuTV.setText("0.000克");
	}
	/**
	 * Binds views and listeners once, then reads the extras; must run before onResume, which uses
	 * chooseIV, sszRL and chooseKeshuTV.
	 */
	private void initUI() {
		nosszTV = (TextView) findViewById(R.id.act_ordertotal_ssz_norecord_bt);
		nosszTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goActivity(XingfujintiaoBuy.class);
			}
		});
		sszRL = (RelativeLayout) findViewById(R.id.goldbar_total_choose_item_layout);
		chooseIV = (ImageView) findViewById(R.id.goldbar_total_choose_item_choose_iv);
		sszLL = (LinearLayout) findViewById(R.id.goldbar_choose_dingzhi_suishou_ll);
		sszLL2 = (LinearLayout) findViewById(R.id.key_gold_suishouzan_iv);
		
		sszLL.setOnClickListener(this);
		sszLL2.setOnClickListener(this);
		chooseIV.setOnClickListener(this);
		sszKeTV = (TextView) findViewById(R.id.key_gold_type_list_item_name);
		noRecordTV = (TextView) findViewById(R.id.act_ordertotal_norecord_bt);
		noRecordTV.setOnClickListener(this);
		noBarLL = (LinearLayout) findViewById(R.id.act_ordertotal_norecord_ll);
		sszNoBarLL = (LinearLayout) findViewById(R.id.act_ordertotal_ssz_norecord_ll);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoldBarsChooseDingzhiActivity.this.finish();
			}
		});
		titleTV = (TextView) findViewById(R.id.include_title_text);
		// Same view id as noRecordTV, so this listener replaces the activity listener set on it
		// above, and a tap opens KeyGold instead of reaching onClick.
		buyBarTV = (TextView) findViewById(R.id.act_ordertotal_norecord_bt);
		buyBarTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "购金条");
				bundle.putString("vid", "0");
				goActivity(KeyGold.class, bundle);
		}
		});
		chooseKeshuTV = (TextView) findViewById(R.id.goldbar_box_sell_kezhong_num_tv);
		buyGoldBarGV = (GridView) findViewById(R.id.goldbar_box_sell_gv);
		// A bar tap always turns savings off first, so the two payment choices can never both be
		// active.
		buyGoldBarGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoldBarsChooseDingzhiActivity.this.chooseSSZB = false;
				chooseIV.setImageResource(R.drawable.weixuanzhong);
				sszRL.setBackgroundResource(R.drawable.circle_yellow_empty_bg1);
				// Tapping a selected bar always deselects it; only adding a bar can be refused.
				if (chooseLArray.get(position).isSelected()) {
					chooseLArray.get(position).setSelected(false);
				}else {
					// The check uses the total before this bar is added, and only refuses once the
					// total already exceeds the target. With goodsweight 10, a total of exactly 10
					// still allows one more bar, while a total of 10.5 shows the dialog.
					if(totalWeightInt>goodsweight&&isDingzhi){
						Utils.Dialog(GoldBarsChooseDingzhiActivity.this, "提示", "已选择足够金条");
					}else{
						chooseLArray.get(position).setSelected(true);
					}
				}
				chooseGoldBarGAdapter.notifyDataSetChanged();
				// The total is summed again over all bars rather than adjusted by one, so it stays
				// correct whichever bar changed. Bars of sizes "5" and "2.5" give 7.5. A size that
				// is not numeric makes parseDouble throw.
				totalWeightInt=0.00;
				for (int i = 0; i < chooseLArray.size(); i++) {
					if(chooseLArray.get(i).isSelected()){
						totalWeightInt += Double.parseDouble(chooseLArray.get(i).getSize());
					}
				}
				chooseKeshuTV.setText(Utils.getDoubleFormate3(totalWeightInt +"")+"克");
				
			}
		});
		TextView view = (TextView) findViewById(R.id.include_title_text);
		
		submit = (Button) findViewById(R.id.goldbar_box_xiayibu_bt);
		submit.setOnClickListener(this);
		// When a title extra is present, type must also be a numeric string, since parseDouble
		// throws on null or on text. The heading is set to the fixed 选择金条 and not to the passed
		// title.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getString("title")!=null){
				titleStr = bundle.getString("title");
				titleTV.setText("选择金条");
				proWeightD = Double.parseDouble(bundle.getString("type"));
				if(bundle.getString("data")!=null){
					str_result = bundle.getString("data");
				}
			}
		}
		// goodsweight and proWeightD both come from the same type extra, so they hold the same
		// value whenever a title is passed.
		if(bundle!=null){
			if(bundle.getString("type")!=null){
				isDingzhi = true;
				goodsweight = Double.parseDouble(bundle.getString("type"));
			}
		}
	}
	
	/**
	 * 功 能: 加载保险箱条列表信息
	 */
	private void getGoldBoxInfo(String id){
		// Without a network, only a toast is shown, and the grid keeps whatever list it had
		// before.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("type", id));
			final SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.goldstore.example/api/Safekeeping/index", param, false);
			SinhaPipeMethod method = new SinhaPipeMethod(client,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String code, Object reply) {
							Utils.animView(loadingLayout, false);
							if (code == null) {
								try {
									JSONObject ob = new JSONObject(reply.toString());
									// A new adapter is built on every successful reply and savings
									// is turned off again, so a late reply also clears a savings
									// choice made meanwhile.
									chooseGoldBarGAdapter = new GoldBarChooseAdapter(GoldBarsChooseDingzhiActivity.this);
									GoldBarsChooseDingzhiActivity.this.chooseSSZB = false;
									chooseIV.setImageResource(R.drawable.weixuanzhong);
									sszRL.setBackgroundResource(R.drawable.circle_yellow_empty_bg1);
									// Any status other than "1" empties the list and shows the
									// no-bar layout instead of the grid.
									if(ob.optString("status").equals("1")){
										JSONArray array = ob.optJSONArray("data");
										chooseLArray.clear();
										for (int i = 0; i < array.length(); i++) {
											JSONObject goodsobj = array.getJSONObject(i);
											// Each bar starts unselected, which is why the reload
											// in onResume leaves no earlier choice.
											chooseLArray.add(new ShoppingCart(false,goodsobj.optString("id"), goodsobj.optString("goods_name"), 
													goodsobj.optString("weight"), goodsobj.optString("quantity"), goodsobj.optString("price",""), goodsobj.optString("goods_image")));
										}
										// The cast keeps the same list object, so the adapter and
										// chooseLArray share one list rather than holding copies.
										chooseGoldBarGAdapter.data = (ArrayList) chooseLArray;
										buyGoldBarGV.setAdapter(chooseGoldBarGAdapter);
										buyGoldBarGV.setVisibility(View.VISIBLE);
										noBarLL.setVisibility(View.GONE);
										chooseGoldBarGAdapter.notifyDataSetChanged();
									}else{
										chooseLArray.clear();
										chooseGoldBarGAdapter.data = (ArrayList) chooseLArray;
										chooseGoldBarGAdapter.notifyDataSetChanged();
										buyGoldBarGV.setVisibility(View.GONE);
										noBarLL.setVisibility(View.VISIBLE);
									}	
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A timeout maps to the timeout message, ERR_GET_ERR to the
								// get-data message, and any other code to the system error
								// message.
								int msg = code == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
								if (code == SinhaPipeClient.ERR_GET_ERR) {
									msg = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(GoldBarsChooseDingzhiActivity.this, msg);
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(GoldBarsChooseDingzhiActivity.this,R.string.dialog_network_check_content);
		}
	}
	/**
	 * 功 能: 加载信福金信息
	 */
	private void getXinfuGoldInfo(){
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient client = new SinhaPipeClient();
			// Takes no parameters; the reply's data.gold is the savings balance.
			client.Config("get", "https://www.goldstore.example/api/Happiness/Index", null, false);
			SinhaPipeMethod method = new SinhaPipeMethod(client,new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String code, Object reply) {
							Utils.animView(loadingLayout, false);
							if (code == null) {
								if (reply != null) {
									try {
										JSONObject obj = new JSONObject(reply.toString());
										if(obj.optString("status").equals("1")){
											JSONObject data = obj.optJSONObject("data");
											// The balance is formatted first and then parsed, so
											// sszD holds the formatted value and not the raw one.
											String goldStr = Utils.getDoubleFormate3(data.optString("gold"));
											sszD = (Double.parseDouble(goldStr));
											// A zero balance hides the savings row and shows its
											// empty layout with the buy link instead.
											if(sszD==0){
												sszNoBarLL.setVisibility(View.VISIBLE);
												sszLL.setVisibility(View.GONE);
											}else{
												sszNoBarLL.setVisibility(View.GONE);
												sszLL.setVisibility(View.VISIBLE);
												// The label shows the smaller of the target weight
												// and the balance. With target 3 and balance 5 it
												// shows 3; with balance 2 it shows the balance.
												// Without extras the target is 0, so any positive
												// balance shows 0.
												if(proWeightD<sszD){
													sszKeTV.setText("随手攒抵扣"+Utils.getDoubleFormate(proWeightD+"")+"克");
												}else{
													sszKeTV.setText("随手攒抵扣"+goldStr+"克");
												}
											}
										}else{
											// On a failed status, sszD and the savings rows keep
											// their earlier values; only the server's errormsg is
											// shown.
											Utils.Dialog(GoldBarsChooseDingzhiActivity.this,getString(R.string.Maijin_tip),obj.optString("errormsg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								int msg = code == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
								if (code == SinhaPipeClient.ERR_GET_ERR) {
									msg = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(GoldBarsChooseDingzhiActivity.this, msg);
							}
						}
					});
			method.start();
		} else {
			Utils.ShowToast(GoldBarsChooseDingzhiActivity.this,R.string.dialog_network_check_content);
		}
	}
	/**
	 * Fills one label per string for up to five entries and hides the rest. Two keywords show
	 * tv[0] and tv[1] and hide tv[2] to tv[4]. A null array makes length() throw.
	 */
	private void loadInfo(JSONArray array) {
		int num = array.length();
		for (int i = 0; i < 5; i++) {
			if(i<num){
				tv[i].setVisibility(View.VISIBLE);
				try {
					tv[i].setText(array.getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				tv[i].setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * Inflates a product card with its name, price, keywords and an image loaded from the site
	 * root plus the img path. The progress bar stays visible until loading ends in any way.
	 */
	private View getAdView(JSONObject infoObject) {
		View view = LayoutInflater.from(GoldBarsChooseDingzhiActivity.this).inflate(R.layout.buy_gold_bars_pager_item_layout, null);
		TextView goldUnitTV = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_name);
		TextView lookDetailsTV = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_look_details);
		final ImageView adIV = (ImageView) view.findViewById(R.id.buy_gold_bars_pager_item_img);
		adIV.setImageResource(R.drawable.sinha_icon);
		final ProgressBar loading = (ProgressBar) view.findViewById(R.id.buy_gold_bars_pager_item_loading);
		TextView priceTV = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_price);
		TextView tv_1 = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_one);
		TextView tv_2 = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_two);
		TextView tv_3 = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_three);
		TextView tv_4 = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_four);
		TextView tv_5 = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_five);
		// Points the shared tv array at this card's labels, so loadInfo below writes into this
		// card.
		tv[0] = tv_1; tv[1] = tv_2; tv[2] = tv_3; tv[3] = tv_4; tv[4] = tv_5;
		// 商品名称
		goldUnitTV.setText(infoObject.optString("name"));
		// 点击查看详情
		lookDetailsTV.setText("点击查看详情");
		lookDetailsTV.setTag(infoObject.optString("id"));
		// 商品详情链接
		adIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", goodId);
				GoldBarsChooseDingzhiActivity.this.goActivity(YiBarDetails.class,bundle);
			}
		});
		// 商品图片地址
		String imgUrl = "https://www.goldstore.example/"+infoObject.optString("img");
		adIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		priceTV.setText("¥ "+infoObject.optString("price")+"元");
		try {
			// optJSONArray gives null when keywords is missing; the resulting exception from
			// loadInfo is caught here, and the card is still returned.
			loadInfo(infoObject.optJSONArray("keywords"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 载入图片
		Welvenix.imageLoader.displayImage(imgUrl, adIV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String uri, View view) {
				loading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String uri, View view, FailReason failReason) {
				loading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
				loading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String uri, View view) {
				loading.setVisibility(View.GONE);
			}
		});
		return view;
	}
	/**
	 * Handles the savings row, its icon and submit. noRecordTV also registers here, but its
	 * listener is replaced in initUI.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each of the three savings views toggles the same savings state.
		if(v == sszLL||v==chooseIV||v==sszLL2){
			if(chooseSSZB){
				chooseSSZB = false;
				chooseIV.setImageResource(R.drawable.weixuanzhong);
				sszRL.setBackgroundResource(R.drawable.circle_yellow_empty_bg1);
			}else {
				// Turning savings on deselects every bar. totalWeightInt is not recomputed here,
				// and submit does not read it.
				for (int i = 0; i < chooseLArray.size(); i++) {
					if(chooseLArray.get(i).isSelected()){
						chooseLArray.get(i).setSelected(false);
					}
				}
				if(chooseGoldBarGAdapter!=null){
					chooseGoldBarGAdapter.notifyDataSetChanged();
				}
				chooseSSZB = true;
				chooseIV.setImageResource(R.drawable.xuanzhong);
				sszRL.setBackgroundResource(R.drawable.circle_yellow_empty_bg);
				// Shows the same smaller-of-two amount as the savings label.
				if(proWeightD<sszD){
					chooseKeshuTV.setText(Utils.getDoubleFormate(proWeightD+"")+"克");
				}else{
					chooseKeshuTV.setText(Utils.getDoubleFormate(sszD+"")+"克");
				}
				
			}
		}
		if(v == submit){
			String IDsStr = "";
			double totalWeight = 0.0;
			List<ShoppingCart> itemArrayList = new ArrayList<ShoppingCart>();
			if(chooseSSZB){
				// The fixed string 0000 is sent in place of bar IDs, and the weight is the smaller
				// of target and balance.
				IDsStr = "0000";
				if(proWeightD<sszD){
					totalWeight = proWeightD;
				}else{
					totalWeight = sszD;
				}
			}else{
				// IDs are joined in list order with commas and no trailing comma; bars with record
				// IDs a and b give "a,b".
				for (int i = 0; i < chooseLArray.size(); i++) {
					if(chooseLArray.get(i).isSelected()){
						totalWeight = totalWeight + Double.parseDouble(chooseLArray.get(i).getSize());
						if("".equals(IDsStr)){
							IDsStr = chooseLArray.get(i).getRec_id();
						}else{
							IDsStr += ","+chooseLArray.get(i).getRec_id();
						}
						itemArrayList.add(chooseLArray.get(i));
					}
				}
			}
			
			// Type "1" is sent when the passed title is 选择金条, bar mode is active and the
			// weight is positive. Type "2" is sent only when that fails
			// and savings mode is on with a positive balance.
			if("选择金条".equals(titleStr)&&!chooseSSZB&&totalWeight>0){
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				bundle.putString("data", str_result);
				// The weight goes as Java's double text, so 7.5 becomes "7.5" and 5 becomes "5.0".
				bundle.putString("totalWeightStr", totalWeight+"");
				bundle.putString("IDsStr", IDsStr);
				goActivity(GoldBarExchangeAt.class, bundle);
			}else {
				// Reached when the title does not match, savings is on, or no weight is chosen.
				// Bars weighing 5 with no title extra therefore end at the 请选择金条 toast and not at
				// type "1".
				if(chooseSSZB && sszD > 0){
					Bundle bundle = new Bundle();
					bundle.putString("type", "2");
					bundle.putString("data", str_result);
					bundle.putString("totalWeightStr", totalWeight+"");
					bundle.putString("IDsStr", IDsStr);
					goActivity(GoldBarExchangeAt.class, bundle);
				}else{
					Toast.makeText(GoldBarsChooseDingzhiActivity.this, "请选择金条", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		}
	}
}
