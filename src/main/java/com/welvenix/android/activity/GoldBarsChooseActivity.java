/*
 * Lets the user pick stored gold bars from a grid and hands the selection to a sell, extract,
 * loan, exchange or recycle screen, chosen by the title the launching screen passed in. Launch
 * extras set the title, the optional weight cap and values forwarded later. Each onResume clears
 * the selection and asks the server for the bar list, which fills chooseLArray. The adapter shares
 * that list, so grid taps flip flags on it and recompute the weight label. On submit, the selected
 * entries are summed and their ids joined, and the title picks the next screen. getAdView and
 * loadInfo build a separate card view with up to five keyword labels.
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
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldBarsChooseActivity extends BaseActivity
{

	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	private Button back,submit;
	private TextView titleTV,buyBarTV;
	private TextView chooseKeshuTV;//可选克数
	private GridView buyGoldBarGV;
	private GoldBarChooseAdapter chooseGoldBarGAdapter;

	private LinearLayout noBarLL;
	private TextView noRecordTV;
	private RelativeLayout loadingLayout;

	/**
	 * Keyword labels for the card built by getAdView; getAdView fills the slots and loadInfo reads
	 * them, so loadInfo needs getAdView to have run first.
	 */
	TextView tv[] = new TextView[5];
	private String goodId = null;
	private JSONArray goodslist = new JSONArray();
	/**
	 * Backing list for the grid. The adapter holds this same list object, so selection flags set
	 * here show after notifyDataSetChanged.
	 */
	private List<ShoppingCart> chooseLArray = new ArrayList<ShoppingCart>();
	/**
	 * The "data" launch extra, passed unchanged to the loan and exchange screens.
	 */
	private String str_result = null;
	private String titleStr;
	private String shehuiBBStr = "1";
	/**
	 * Sum of the selected bars' sizes, rebuilt on each grid tap and zeroed on resume.
	 */
	private double totalWeightInt = 0.0;
	/**
	 * Both values are set only when the "type" extra is present and not "5"; they then cap further
	 * selection in the grid.
	 */
	private boolean isDingzhi = false;
	private double goodsweight = 0.0;
	private int cartNumInt = 0;
	
	/**
	 * These four come from the extras only for the "选择回收金条" title and are forwarded only by
	 * addBackShopping.
	 */
	private String eIDStr;
	private String priceStr;
	private String nameStr;
	private String phoneStr;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// initUI must run here because onResume, which runs after onCreate, writes to
		// chooseKeshuTV.
		setContentView(R.layout.goldbar_box_sell);
		
		initUI();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The list is fetched again on every resume with type "1". Every bar is unselected, so
		// even a failed reload keeps no earlier selection, and the weight total and label are
		// reset to match.
		for (int i = 0; i < chooseLArray.size(); i++)
		{
			chooseLArray.get(i).setSelected(false);
		}
		if (chooseGoldBarGAdapter != null)
		{
			chooseGoldBarGAdapter.notifyDataSetChanged();
		}
		getGoldBoxInfo("1");
		totalWeightInt = 0;
		chooseKeshuTV.setText("0.000克");
	}
	
	private void initUI()
	{
		
		// noRecordTV and buyBarTV come from the same view id, so they are one view.
		noRecordTV = (TextView)findViewById(R.id.act_ordertotal_norecord_bt);
		noRecordTV.setOnClickListener(this);
		noBarLL = (LinearLayout)findViewById(R.id.act_ordertotal_norecord_ll);
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		titleTV = (TextView) findViewById(R.id.include_title_text);
		
		buyBarTV = (TextView)findViewById(R.id.act_ordertotal_norecord_bt);
		// This listener replaces the activity listener set on the same view a few lines above, so
		// a tap opens the buy screen.
		buyBarTV.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("title", "购金条");
				bundle.putString("vid", "0");
				goActivity(KeyGold.class, bundle);
			}
		});
		
		chooseKeshuTV = (TextView)findViewById(R.id.goldbar_box_sell_kezhong_num_tv);
		
		buyGoldBarGV = (GridView) findViewById(R.id.goldbar_box_sell_gv);
		buyGoldBarGV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A selected bar is always deselected. An unselected bar is refused only once the
				// running total is already above goodsweight in capped mode. For example, with
				// goodsweight 100 and bars of 50 and 60 selected (110), the next tap shows the
				// dialog. At exactly 100, one more bar can still be added.
				if (chooseLArray.get(position).isSelected())
				{
					chooseLArray.get(position).setSelected(false);
				}
				else if (totalWeightInt > goodsweight && isDingzhi)
				{
					Utils.Dialog(GoldBarsChooseActivity.this,"提示","已选择足够金条");
				}
				else
				{
					chooseLArray.get(position).setSelected(true);
				}
				chooseGoldBarGAdapter.notifyDataSetChanged();
				
				totalWeightInt = 0;
				for (int i = 0; i < chooseLArray.size(); i++)
				{
					if (chooseLArray.get(i).isSelected())
					{
						// Each size string must parse as a number, or this throws.
						totalWeightInt = totalWeightInt + Double.parseDouble(chooseLArray.get(i).getSize());
					}
				}
				// The total is shown with three decimals, so 12.5 gives "12.500克" and 0.0 gives "0.000克".
				// The extract branch in onClick depends on this matching the "0.000克" text set in
				// onResume.
				chooseKeshuTV.setText(String.format(Locale.US, "%.3f克", totalWeightInt));
			}
		});
		
		TextView title = (TextView) findViewById(R.id.include_title_text);
		
		submit = (Button)findViewById(R.id.goldbar_box_xiayibu_bt);
		submit.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		// titleStr keeps the passed title and picks the submit branch, while the shown title is
		// always "选择金条".
		if (bundle != null && bundle.getString("title") != null)
		{
			titleStr = bundle.getString("title");
			if (titleStr.equals("选择回收金条"))
			{
				eIDStr = bundle.getString("eid");
				priceStr = bundle.getString("price");
				nameStr = bundle.getString("name");
				phoneStr = bundle.getString("phone");
			}
			titleTV.setText("选择金条");
			if (bundle.getString("data") != null)
			{
				str_result = bundle.getString("data");
			}
			
		}
		if (bundle != null && bundle.getString("type") != null)
		{
			// A "type" of "5" only replaces shehuiBBStr. Any other value must parse as a number
			// and becomes the weight cap.
			if (bundle.getString("type").equals("5"))
			{
				shehuiBBStr = bundle.getString("type");
			}
			else
			{
				isDingzhi = true;
				goodsweight = Double.parseDouble(bundle.getString("type"));
			}
		}
		
	}
	
	/**
	 * Shows the loading overlay and fetches the bar list with the given type. The callback hides
	 * the overlay first, then rebuilds chooseLArray from the response. With no network, only a
	 * toast is shown.
	 */
	private void getGoldBoxInfo(String params)
	{
		if (Utils.CheckNetwork())
		{
			Utils.animView(loadingLayout, true);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type",params));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-host.example/api/Safekeeping/index", nameValuePairs,
					false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback()
			{
				@Override
				public void CallFinished(String error, Object result)
				{
					Utils.animView(loadingLayout, false);
					if (error == null)
					{
						JSONObject json;
						try
						{
							json = new JSONObject(result.toString());
							// A new adapter is made on every parsed response, and it is set on the
							// grid only when the status is "1".
							chooseGoldBarGAdapter = new GoldBarChooseAdapter(GoldBarsChooseActivity.this);
							if (json.optString("status").equals("1"))
							{
								JSONArray jsonArray = json.optJSONArray("data");
								chooseLArray.clear();
								for (int i = 0; i < jsonArray.length(); i++) 
								{
									JSONObject object = jsonArray.getJSONObject(i);
									chooseLArray.add(new ShoppingCart(false, object.optString("id"), object.optString("goods_name"), 
											object.optString("weight"), object.optString("quantity"), object.optString("price",""), object.optString("goods_image")));
								}
								// The cast works because chooseLArray is built as an ArrayList.
								// Adapter and activity then share one list.
								chooseGoldBarGAdapter.data = (ArrayList<ShoppingCart>)chooseLArray;
								buyGoldBarGV.setAdapter(chooseGoldBarGAdapter);
								buyGoldBarGV.setVisibility(View.VISIBLE);
								noBarLL.setVisibility(View.GONE);
								chooseGoldBarGAdapter.notifyDataSetChanged();
							}
							else
							{
								// Any status other than "1" empties the list and shows the
								// no-record layout in place of the grid.
								chooseLArray.clear();
								chooseGoldBarGAdapter.data = (ArrayList<ShoppingCart>)chooseLArray;
								chooseGoldBarGAdapter.notifyDataSetChanged();
								buyGoldBarGV.setVisibility(View.GONE);
								noBarLL.setVisibility(View.VISIBLE);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// A timeout shows the timeout message and a get error shows the get-data
						// message. Any other error shows the system-error message.
						int errorMsg = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errorMsg = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errorMsg;
						Utils.ShowToast(GoldBarsChooseActivity.this, errorMsg);
					}
				}
			});
			method.start();
		}
		else
		{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Sends the comma-joined ids as "oid" and, on status "1", opens the recycle shopping list with
	 * the seller details from the launch extras. This activity stays open, unlike the other submit
	 * paths.
	 */
	private void addBackShopping(String recIDStr)
	{
		if (Utils.CheckNetwork())
		{
			Utils.animView(loadingLayout, true);
			List<NameValuePair> amounts = new ArrayList<NameValuePair>();
			amounts.add(new BasicNameValuePair("oid", recIDStr));
			SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.app-host.example/api/Enterpriserepo/Addcartall/", amounts, false);
			SinhaPipeMethod method = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback()
			{
				@Override
				public void CallFinished(String error, Object result)
				{
					if (error == null)
					{
						if (result != null)
						{
							try
							{
								JSONObject resultJson = new JSONObject((String) result);
								// On a non-"1" status, the server's "errormsg" is shown in a
								// dialog.
								if (resultJson.optString("status", "").equals("1"))
								{
									Bundle bundle = new Bundle();
									bundle.putString("eid", eIDStr);
									bundle.putString("price", priceStr);
									bundle.putString("positive_img", "2");
									bundle.putString("reverse_img", "2");
									bundle.putString("name", nameStr);
									bundle.putString("phone", phoneStr);
									goActivity(ShehuijinBBShoppingListActivity.class, bundle);
								}
								else
								{
									Utils.Dialog(GoldBarsChooseActivity.this,"提示",resultJson.optString("errormsg"));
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
						// Any error other than a timeout gets the get-data message.
						String errorMsg = error == SinhaPipeClient.ERR_TIME_OUT ? SinhaPipeClient.ERR_TIME_OUT
								: SinhaPipeClient.ERR_GET_ERR;
						Utils.ShowToast(GoldBarsChooseActivity.this, errorMsg == SinhaPipeClient.ERR_TIME_OUT
								? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
					}
					// The overlay is hidden after every outcome, including a null result or a JSON
					// failure.
					Utils.animView(loadingLayout, false);
				}
			});
			method.start();
		}
		else
		{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Shows one label per array entry for the first five entries and hides the rest. An array of 2
	 * shows tv[0] and tv[1] and hides tv[2] to tv[4]. Extra entries are ignored.
	 */
	private void loadInfo(JSONArray jArr)
	{
		int size = jArr.length();
		for (int i = 0; i < 5; i++)
		{
			if (i < size)
			{
				tv[i].setVisibility(View.VISIBLE);
				try
				{
					tv[i].setText(jArr.getString(i));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				tv[i].setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Inflates a card for one item, fills its name, price and keyword labels from the JSON, and
	 * starts loading its image. It also stores the labels in tv so loadInfo can use them.
	 */
	private View getAdView(JSONObject jo)
	{
		View layout = LayoutInflater.from(this).inflate(R.layout.buy_gold_bars_pager_item_layout, null);

		TextView nameTV = (TextView) layout.findViewById(R.id.buy_gold_bars_pager_item_name);
		TextView detailsTV = (TextView) layout.findViewById(R.id.buy_gold_bars_pager_item_look_details);
		ImageView imgView = (ImageView) layout.findViewById(R.id.buy_gold_bars_pager_item_img);
		imgView.setImageResource(R.drawable.sinha_icon);
		final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.buy_gold_bars_pager_item_loading);

		TextView priceTV = (TextView) layout.findViewById(R.id.buy_gold_bars_pager_item_price);
		TextView lable1 = (TextView) layout.findViewById(R.id.buy_gold_bars_pager_item_lable_one);
		TextView lable2 = (TextView) layout.findViewById(R.id.buy_gold_bars_pager_item_lable_two);
		TextView lable3 = (TextView) layout.findViewById(R.id.buy_gold_bars_pager_item_lable_three);
		TextView lable4 = (TextView) layout.findViewById(R.id.buy_gold_bars_pager_item_lable_four);
		TextView lable5 = (TextView) layout.findViewById(R.id.buy_gold_bars_pager_item_lable_five);
		tv[0] = lable1;
		tv[1] = lable2;
		tv[2] = lable3;
		tv[3] = lable4;
		tv[4] = lable5;
		nameTV.setText(jo.optString("name"));
		detailsTV.setText("点击查看详情");
		detailsTV.setTag(jo.optString("id"));
		
		imgView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("id", goodId);
				goActivity(YiBarDetails.class, bundle);
			}
		});

		// The "img" value is joined to the host as a relative path.
		String url = "https://www.app-host.example/" + jo.optString("img");
		imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		priceTV.setText("¥ " + jo.optString("price") + "元");
		try
		{
			// A missing "keywords" array gives null, so loadInfo throws on length(). The catch
			// absorbs that, and the labels keep their inflated state.
			loadInfo(jo.optJSONArray("keywords"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The progress bar shows while loading and is hidden when loading ends, fails or is
		// cancelled.
		Welvenix.imageLoader.displayImage(url, imgView, Welvenix.imageLoaderOptions, new ImageLoadingListener()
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

		return layout;
	}

	/**
	 * Only the submit button is handled here. The loop collects, in list order, the weight sum,
	 * the comma-joined record ids (for example "12,15") and the selected entries.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v == submit)
		{
			ArrayList<ShoppingCart> myAL = new ArrayList<ShoppingCart>();
			myAL.clear();
			double totalWeight = 0.0;
			String idsStr = "";
			for (int i = 0;i < chooseLArray.size(); i++)
			{
				if (chooseLArray.get(i).isSelected())
				{
					totalWeight = totalWeight + Double.parseDouble(chooseLArray.get(i).getSize());
					if ("".equals(idsStr))
					{
						idsStr = chooseLArray.get(i).getRec_id();
					}
					else
					{
						idsStr = idsStr + "," + chooseLArray.get(i).getRec_id();
					}
					myAL.add(chooseLArray.get(i));
				}
			}
			// Sell, loan, exchange and recycle each need a positive summed weight. Every branch
			// also needs a non-empty list.
			if (titleStr.equals("金条卖出") && chooseLArray.size() > 0 && totalWeight > 0)
			{
				Bundle bundle = new Bundle();
				bundle.putString("totalWeightStr", totalWeight + "");
				bundle.putString("IDsStr", idsStr);
				goActivity(SellGoldBar.class, bundle);
				finish();
			}
			else if (titleStr.equals("提取金条") && chooseLArray.size() > 0 
					&& !chooseKeshuTV.getText().toString().equals("0.000克"))//金条提取调
			{
					// Unlike the other branches, this one also passes the selected entries
					// themselves as a serializable list.
					Bundle bundle = new Bundle();
					bundle.putString("action", "tijintiao");
					bundle.putString("allPrice", "0");
					bundle.putString("frome", "yijiangoujintiao");
					bundle.putString("ifsafekeeping","1");
					bundle.putSerializable("myAL", myAL);
					bundle.putString("IDsStr", idsStr);
					goActivity(ShoppingList.class, bundle);
					finish();
			}
			else if (titleStr.contains("金条借款")  && chooseLArray.size() > 0 && totalWeight > 0)
			{
				// the selected weight must be a whole multiple of 100
				Double mDouble = new Double(totalWeight);
				// intValue truncates before the remainder, so 300.0 gives 0 and goes ahead, while
				// 250.0 gives 50 and shows the toast.
				int cc = mDouble.intValue()%100;
				if (cc == 0)
				{
					Bundle bundle = new Bundle();
					bundle.putString("totalWeightStr", totalWeight + "");
					bundle.putString("IDsStr", idsStr);
					bundle.putString("data", str_result);
					goActivity(AdvanceSpendActivity.class, bundle);
					finish();
				}
				else
				{
					Toast.makeText(GoldBarsChooseActivity.this, "友情提示，不是100的整数倍", Toast.LENGTH_SHORT).show();
				}
				
			}
			else if (titleStr.equals("选择金条") && chooseLArray.size() > 0 && totalWeight > 0)
			{
				// The exchange screen gets the original "data" extra along with the weight and
				// ids.
				Bundle bundle = new Bundle();
					
				bundle.putString("data", str_result);
				bundle.putString("totalWeightStr", totalWeight + "");
				bundle.putString("IDsStr", idsStr);
				goActivity(GoldBarExchangeAt.class, bundle);
				finish();
				
			}
			else if (titleStr.equals("选择回收金条") && chooseLArray.size() > 0 && totalWeight > 0)
			{
				// Navigation for this title waits for the server reply in addBackShopping.
				addBackShopping(idsStr);
			}
			else
			{
				// Reached for an unmatched title or when nothing valid is selected.
				Toast.makeText(GoldBarsChooseActivity.this, "请选择金条", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

}
