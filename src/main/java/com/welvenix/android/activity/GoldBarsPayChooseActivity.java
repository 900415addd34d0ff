/*
 * Lets the user pick stored gold bars to sell and passes the choice on to the confirmation screen.
 * getGoldBoxInfo fetches the bar list, the per-gram price and the per-gram deduction into
 * chooseLArray, which the grid adapter shares. Each tap toggles one bar's flag and recomputes the
 * value as total weight × (price − deduction). Submit sums the flagged bars again and sends the
 * totals and joined ids to GoldPaySure. onResume clears the selection and refetches. A result code
 * of 44 coming back is forwarded and closes this screen as well.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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

public class GoldBarsPayChooseActivity extends BaseActivity {

	private Button back;
	private Button submit;
	private TextView titleTV,kezhongTV, chooseKeshuTV;//可售克数
	/**
	 * Five label views, filled by getAdView and written by loadInfo.
	 */
	TextView[] tv = new TextView[5];
	private String goodId = null;//商品ID
	private JSONArray goodslist = new JSONArray();

	private String titleStr;//头标题文字
	private String gidStr;
	private RelativeLayout loadingLayout;
	private GridView buyGoldBarGV;
	private GoldBarChooseAdapter chooseGoldBarGAdapter;
	private List<ShoppingCart> chooseLArray = new ArrayList<ShoppingCart>();
	/**
	 * Balance received as the "totalMoney" extra; it limits selection in the item click handler
	 * and is forwarded on submit.
	 */
	private String str_result = null;//显示账号余额
	/**
	 * Per-gram amount subtracted from the price; holds 2.0 until a response supplies "sellrate".
	 */
	private double jintiaofeilvD = 2.0;
	/**
	 * Per-gram price from "jintiaojinprice"; it is 0.0 before the first response, so every value
	 * shows as negative until then.
	 */
	private double jintiaoPriceD = 0.0;

	/**
	 * Summed weight of the flagged bars, kept as a double.
	 */
	private double totalWeightInt = 0.0;
	private int cartNumInt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldbar_box_sell);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume. Every bar is unselected, so the total is reset to match.
		for (int i = 0; i < chooseLArray.size(); i++) {
			chooseLArray.get(i).setSelected(false);
		}
		if (chooseGoldBarGAdapter != null) {
			chooseGoldBarGAdapter.notifyDataSetChanged();
		}
		// The request is asynchronous; its callback rebuilds chooseLArray with every bar
		// unflagged, after this reset has already run.
		getGoldBoxInfo("1");
		chooseKeshuTV.setText("0.00元");
		totalWeightInt = 0.0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// When an activity started from here finishes with code 44, its data is handed up
		// unchanged and this screen closes too, so both leave the stack together.
		if (resultCode == 44) {
			setResult(44,data);
			finish();
		}

	}

	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		/** 克重 */
		kezhongTV = (TextView) findViewById(R.id.goldbar_box_sell_kezhong_tv);
		kezhongTV.setText("黄金价值：");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTV = (TextView) findViewById(R.id.include_title_text);
		/** 可售金条的总克重 */
		chooseKeshuTV = (TextView) findViewById(R.id.goldbar_box_sell_kezhong_num_tv);
		buyGoldBarGV = (GridView) findViewById(R.id.goldbar_box_sell_gv);

		buyGoldBarGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//点击了某一行
					if (chooseLArray.get(position).isSelected()) {
						chooseLArray.get(position).setSelected(false);
					} else {
						// The check uses the value selected before this bar is added. With a
						// balance of 5000, a price of 300 and a deduction of 2, a selection of 10
						// g (2980) still admits a 20 g bar, giving 8940. Deselecting is never
						// blocked.
						if (Double.parseDouble(str_result) > Double.parseDouble("" + totalWeightInt * (jintiaoPriceD - jintiaofeilvD))) {
							chooseLArray.get(position).setSelected(true);
						} else {
							Toast.makeText(GoldBarsPayChooseActivity.this, "所选金条已足够", Toast.LENGTH_SHORT).show();
						}
					}
					chooseGoldBarGAdapter.notifyDataSetChanged();
					//计算所有的商品重量
					//要把克重清零了
					totalWeightInt = 0;
					for (int i = 0; i < chooseLArray.size(); i++) {
						if (chooseLArray.get(i).isSelected()) {
							totalWeightInt += Double.parseDouble(chooseLArray.get(i).getSize());
						}
					}
					// The raw double is shown here; only the submitted amount goes through
					// formatting.
					chooseKeshuTV.setText("" + (totalWeightInt * (jintiaoPriceD - jintiaofeilvD)) + "元");
				}
		});

		TextView titleView = (TextView) findViewById(R.id.include_title_text);

		submit = (Button) findViewById(R.id.goldbar_box_xiayibu_bt);
		submit.setText("   确定   ");
		// Clicks go to this class's onClick override, which matches the view against submit.
		submit.setOnClickListener(this);

		// Extras are read only when "title" is present; gid and totalMoney are ignored without it.
		Bundle budBundle = this.getIntent().getExtras();
		if (budBundle != null && budBundle.getString("title") != null) {
			titleStr = budBundle.getString("title");
			gidStr = budBundle.getString("gid");
			titleTV.setText(titleStr);
			if (budBundle.getString("totalMoney") != null) {
				str_result = budBundle.getString("totalMoney");
			}
		}
	}


	/**
	 * 返回了可售的金条信息
	 */
	private void getGoldBoxInfo(String unitStr) {
		// Without a network connection only a toast is shown and the current list stays as it is.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout,true);

		} else {
			Utils.ShowToast(this,R.string.dialog_network_check_content);
			return;
		}
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", unitStr));
		//拼接参数
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		httpClient.Config("get", "https://www.goldshop.example/api/Safekeeping/index", params,false);


		SinhaPipeMethod method=new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

			@Override
			public void CallFinished(String errorMsg, Object datas) {
				// The loading view is hidden before the branches run, so it goes away on success,
				// error or parse failure.
				Utils.animView(loadingLayout,false);
				if (errorMsg == null) {
					try {
						JSONObject jsonObject = new JSONObject(datas.toString());
						// A missing field falls back to "2". A non-numeric value throws
						// NumberFormatException, which the JSONException catch does not handle.
						jintiaofeilvD = Double.parseDouble(jsonObject.optString("sellrate", "2"));
						jintiaoPriceD = Double.parseDouble(jsonObject.optString("jintiaojinprice","2"));

						// A fresh adapter is made for each response, so no view state from an
						// earlier list is carried over.
						chooseGoldBarGAdapter = new GoldBarChooseAdapter(GoldBarsPayChooseActivity.this);

						// Only status "1" fills the grid. Any other status clears and hides it and
						// shows the server's errormsg.
						if (jsonObject.optString("status").equals("1")) {
							JSONArray jsonArray = jsonObject.optJSONArray("data");

							chooseLArray.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject objectChild = jsonArray.getJSONObject(i);
								chooseLArray.add(new ShoppingCart(false,objectChild.optString("id"), objectChild.optString("goods_name"), objectChild.optString("weight"), objectChild.optString("quantity"), objectChild.optString("price"), objectChild.optString("goods_image")));
							}

							// The adapter holds the same list instance, so changes to the
							// selection flags appear on the next notifyDataSetChanged. The cast
							// holds because the field is created as an ArrayList.
							chooseGoldBarGAdapter.data = (ArrayList<ShoppingCart>) chooseLArray;
							buyGoldBarGV.setAdapter(chooseGoldBarGAdapter);
							buyGoldBarGV.setVisibility(View.VISIBLE);
							chooseGoldBarGAdapter.notifyDataSetChanged();

						} else {
							chooseLArray.clear();
							chooseGoldBarGAdapter.data = (ArrayList<ShoppingCart>) chooseLArray;
							chooseGoldBarGAdapter.notifyDataSetChanged();
							//缺货
							buyGoldBarGV.setVisibility(View.GONE);
							Toast.makeText(GoldBarsPayChooseActivity.this, jsonObject.optString("errormsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// The error strings are compared by reference with the client constants. A
					// timeout and a get error each get their own message, and anything else gets
					// the system error text.
					int errorMessageID = errorMsg == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
					errorMessageID = errorMsg == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errorMessageID;
					Utils.ShowToast(GoldBarsPayChooseActivity.this,errorMessageID);
				}
			}
		});

		//启动异步线程开始请求数据
		method.start();
	}


	/** 装载所提供的信息 */
	private void loadInfo(JSONArray array) {
		// Shows array entries in order, one per label, and hides the labels left over. For
		// example, three keywords leave labels 0–2 visible and labels 3–4 gone.
		int length = array.length();
		for (int i = 0; i < tv.length; i++) {
			if(i < length){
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

	/** 返回 防伪金条页的view - 样式在 防伪金条页(buy_gold_bars_pager_item_layout.xml) */
	private View getAdView(JSONObject jsonObject) {

		// Inflates one product card and binds its name, price, five labels and a remotely loaded
		// image.
		View view = LayoutInflater.from(this).inflate(
				R.layout.buy_gold_bars_pager_item_layout, null);
		/** 商品名称  */
		TextView tv_name = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_name);
		/** 查看详情  */
		TextView tv_link = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_look_details);
		/** 商品图片   */
		final ImageView img_adImg = (ImageView) view.findViewById(R.id.buy_gold_bars_pager_item_img);
		img_adImg.setImageResource(R.drawable.sinha_icon);
		/** 图片加载进度条  */
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.buy_gold_bars_pager_item_loading);
		/** 金价（起审价）  */
		TextView tv_price = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_price);
		//标签一、标签二、标签三、标签四、标签五
		TextView tv_lable_one = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_one);
		TextView tv_lable_two = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_two);
		TextView tv_lable_three = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_three);
		TextView tv_lable_four = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_four);
		TextView tv_lable_five = (TextView) view.findViewById(R.id.buy_gold_bars_pager_item_lable_five);
		// This overwrites the shared tv array, so loadInfo always writes into the labels of the
		// card built most recently.
		tv[0] = tv_lable_one;
		tv[1] = tv_lable_two;
		tv[2] = tv_lable_three;
		tv[3] = tv_lable_four;
		tv[4] = tv_lable_five;

		tv_name.setText(jsonObject.optString("name"));
		tv_link.setText("点击查看详情");
		// The item id is stored as the tag on the details link.
		tv_link.setTag(jsonObject.optString("id"));
		img_adImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", goodId);
				goActivity(YiBarDetails.class, bundle);
			}
		});
		// "img" is treated as a path relative to the site root.
		String imgUrl ="https://www.goldshop.example/" + jsonObject.optString("img");
		img_adImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		tv_price.setText("¥ " + jsonObject.optString("price") + "元");
		try {
			// A missing "keywords" array gives null, and the exception thrown inside loadInfo is
			// caught here, so the card is still returned.
			loadInfo(jsonObject.optJSONArray("keywords"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//加载图片
		Welvenix.imageLoader.displayImage(imgUrl, img_adImg, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == submit) {//点击了确定
			//发送数据到下一个页面GoldPaySure
			List<ShoppingCart> list = new ArrayList<ShoppingCart>();
			double totalWeight = 0.0;
			String idsStr = "";
			// Flagged bars are summed again and their ids joined with commas; ids 7 and 9 give
			// "7,9".
			for (int i = 0; i < chooseLArray.size(); i++) {
				if (chooseLArray.get(i).isSelected()) {
					totalWeight += Double.parseDouble(chooseLArray.get(i).getSize());
					if ("".equals(idsStr)) {
						idsStr = chooseLArray.get(i).getRec_id();
					} else {
						idsStr = idsStr + "," + chooseLArray.get(i).getRec_id();
					}
					list.add(chooseLArray.get(i));
				}
			}

			// At least one flagged bar with a positive weight is needed before moving on.
			if (chooseLArray.size() > 0 && totalWeight > 0) {
				Intent intent = new Intent();
				Bundle budBundle = new Bundle();
				budBundle.putString("fromwhere","goldbar");
				budBundle.putString("totalMoney", "" + str_result);
				// The sale amount is (price − deduction) × weight; 30 g at 300 and 2 gives 8940,
				// passed through Utils.getDoubleFormate.
				budBundle.putString("maichuMoney", "" + Utils.getDoubleFormate("" + (jintiaoPriceD - jintiaofeilvD) * totalWeight));
				budBundle.putString("maichuKeshu", "" + totalWeight);
				budBundle.putString("IDsStr", idsStr);
				budBundle.putString("gid", gidStr);
				goActivity(GoldPaySure.class,budBundle);
			} else {
				Toast.makeText(this, "未选择金条", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
