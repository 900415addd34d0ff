/*
 * Lets the user pick gold records to sell from three lists (type 1, 2 and 3, shown as the over,
 * less and other tabs), limited to a start and end year-month chosen on four wheels. The lists are
 * filled first from a JSON string in the launching intent's "data" extra, and again from a GET
 * request when the user confirms a valid range. A Handler stored in Welvenix.apartSaleHandler
 * receives "type-index" strings, toggles that row's selection, and keeps running totals of weight,
 * amount and a comma-joined id string. Switching tabs clears those totals and the other tabs'
 * selections, and submit returns them to the caller through setResult.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ApartSaleAdapter;
import com.welvenix.android.bean.NewSaleGolds;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from every button and from the date overlay reach onClick through
 * setOnClickListener(this), and the handler created in onCreate shares the selection totals with
 * it.
 */
public class ApartSale extends BaseActivity {
	private RelativeLayout loadingLayout;
	private Button back;
	private LinearLayout oneLayout, otherLayout;
	private TextView startDate, endDate;
	private Button selectDate;
	private Button over, less, other;
	private LinearLayout selectDateLayout;
	private Button cancel, ok;
	private AbstractWheel selectsStartYear, selectsStartMonth, selectsEndYear, selectsEndMonth;
	/**
	 * Holds the tab buttons in the order over, less, other, so the index passed to changeSelect
	 * must follow that order.
	 */
	private Button btn[] = new Button[3];
	private ListView listView;
	/**
	 * Rows for tab 1; lessLists and otherLists hold tabs 2 and 3, and the adapter is built on
	 * whichever list the current tab uses.
	 */
	private ArrayList<NewSaleGolds> overLists = new ArrayList<NewSaleGolds>();
	private ArrayList<NewSaleGolds> lessLists = new ArrayList<NewSaleGolds>();
	private ArrayList<NewSaleGolds> otherLists = new ArrayList<NewSaleGolds>();
	private ApartSaleAdapter adapter;
	private Button submit;
	/**
	 * Starts empty, and each selection appends "," plus the id, so selecting ids 7 and then 9
	 * gives ",7,9"; deselecting goes through Utils.removeId.
	 */
	private String strID = "";
	/**
	 * Total buyweight of the selected rows, added and subtracted through BigDecimal built from the
	 * decimal strings, so 0.1 plus 0.2 gives 0.3 rather than 0.30000000000000004.
	 */
	private double weight = 0;
	/**
	 * Sum of weight times price in plain double arithmetic; tab 3 rows never change it.
	 */
	private double amounts = 0;
	/**
	 * Passed unchanged to setResult when submit succeeds; nothing in this class assigns it again.
	 */
	private int resultCode = 0;
	/**
	 * Sent back with the result and passed to each new adapter.
	 */
	private String type = "1";// 1超过 2不足 3其他

	private SelectYearAdapter yearAdapter;
	private SelectMonthAdapter monthAdapter;
	private Handler handler;

	/**
	 * Shared by all four wheels, so while any wheel is flinging, the change listeners of every
	 * wheel skip their tag updates.
	 */
	private boolean scrolling = false;
	private int startyear = 2014, startmonth = 1;// 保存选择的起始时间
	private int endyear = 2014, endmonth = 1;// 保存选择的终止时间
	/**
	 * Set only by the ok button: true after a valid range, false after a rejected one; loadInfo
	 * sends the range only when it is true.
	 */
	private boolean tag = false;// 判断选择的时间是否正确

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apart_sale);
		// Must run before the bundle is read, because the year and month lookups below use the
		// arrays that initUI puts into the adapters.
		initUI();
		// 接收上个界面传过来的数据
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("start") != null) {
				startDate.setText(bundle.getString("start"));
			}
			if (bundle.getString("end") != null) {
				endDate.setText(bundle.getString("end"));
			}
			// The data extra has the same shape as the "data" object of the network reply that
			// loadInfo parses.
			if (bundle.getString("data") != null) {
				try {
					JSONObject object = new JSONObject(bundle.getString("data"));
					JSONArray years = yearAdapter.years;
					JSONArray months = monthAdapter.months;
					// 获取起止年月
					String startyu = object.optString("startyears");
					String startmo = object.optString("startmonth");
					String endyu = object.optString("endyears");
					String endmo = object.optString("endmonth");

					// An index stays -1 when no entry matches, and that value is passed straight
					// to setCurrentItem.
					int startyuint = -1, startmoint = -1, endyuint = -1, endmoint = -1;
					// Matching compares strings, so a startyears value of "2015" selects index 1;
					// the last matching entry wins.
					for (int i = 0; i < years.length(); i++) {
						if (years.optJSONObject(i).optString("year").equals(startyu)) {
							startyuint = i;
						}
						if (years.optJSONObject(i).optString("year").equals(endyu)) {
							endyuint = i;
						}
					}
					for (int i = 0; i < months.length(); i++) {
						if (months.optJSONObject(i).optString("month").equals(startmo)) {
							startmoint = i;
						}
						if (months.optJSONObject(i).optString("month").equals(endmo)) {
							endmoint = i;
						}
					}

					selectsStartYear.setCurrentItem(startyuint);
					selectsStartMonth.setCurrentItem(startmoint);
					selectsEndYear.setCurrentItem(endyuint);
					selectsEndMonth.setCurrentItem(endmoint);

					
					//放置黄金数据
					if(!object.optString("befrolist").equals("") && object.optJSONArray("befrolist").length()>0){
						JSONArray array = object.optJSONArray("befrolist"); 
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							// Dashes in the formatted timeline become dots, so a date "2015-03-02"
							// is shown as "2015.03.02".
							overLists.add(new NewSaleGolds(false, json.getString("id"), Utils.StringToDate2(json.getString("timeline")).replaceAll("-", "."),
									Utils.formatString(json.getString("weight")), json.getString("price")));
						}
					}
					if(!object.optString("afterlist").equals("") && object.optJSONArray("afterlist").length()>0){
						JSONArray array = object.optJSONArray("afterlist"); 
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							lessLists.add(new NewSaleGolds(false, json.getString("id"), Utils.StringToDate2(json.getString("timeline")).replaceAll("-", "."),
									Utils.formatString(json.getString("weight")), json.getString("price")));
						}
					}
					if(!object.optString("afterlistlist").equals("") && object.optJSONArray("afterlistlist").length()>0){
						JSONArray array = object.optJSONArray("afterlistlist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							// Tab 3 rows carry "-1" for the date and "0" for the price, so
							// selecting them changes weight and strID but adds nothing to amounts.
							otherLists.add(new NewSaleGolds(false, json.getString("id"), "-1",
									Utils.formatString(json.getString("weight")), "0"));
						}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
			}

		}

		// The handler is stored in a shared static slot so that code outside this activity can
		// post toggle messages; msg.obj must read "type-index".
		Welvenix.apartSaleHandler = handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// For "2-3", toIndex is 1, the prefix "2" picks lessLists, and the suffix gives id
				// 3.
				String checkType = msg.obj.toString();
				int toIndex = checkType.indexOf("-");

				String useid = checkType.substring(toIndex + 1);
				int id = Integer.valueOf(useid);

				// The prefix picks the list, and id is the row's position in that list, not its
				// record id.
				if (checkType.subSequence(0, toIndex).equals("1")) {
					if (overLists.get(id).isifSelect()) {
						overLists.get(id).setifSelect(false);

						BigDecimal b1 = new BigDecimal(Double.toString(weight));
						BigDecimal b2 = new BigDecimal(Double.toString(Double.valueOf(overLists.get(id).getBuyweight())));

						// Unselecting subtracts the same BigDecimal amount that selecting added,
						// so weight returns to its earlier value.
						weight = b1.subtract(b2).doubleValue();
						strID = Utils.removeId(strID, overLists.get(id).getId());

						// With buyweight 2.5 and price 300, this subtracts 750.
						amounts = amounts - Double.valueOf(overLists.get(id).getBuyweight()) * Double.valueOf(overLists.get(id).getGoldprice());
					} else {
						overLists.get(id).setifSelect(true);

						BigDecimal b1 = new BigDecimal(Double.toString(weight));
						BigDecimal b2 = new BigDecimal(Double.toString(Double.valueOf(overLists.get(id).getBuyweight())));

						weight = b1.add(b2).doubleValue();
						amounts = amounts + Double.valueOf(overLists.get(id).getBuyweight()) * Double.valueOf(overLists.get(id).getGoldprice());
						strID += "," + overLists.get(id).getId();
					}

				} else if (checkType.subSequence(0, toIndex).equals("2")) {

					if (lessLists.get(id).isifSelect()) {
						lessLists.get(id).setifSelect(false);

						BigDecimal b1 = new BigDecimal(Double.toString(weight));
						BigDecimal b2 = new BigDecimal(Double.toString(Double.valueOf(lessLists.get(id).getBuyweight())));

						weight = b1.subtract(b2).doubleValue();
						strID = Utils.removeId(strID, lessLists.get(id).getId());

						amounts = amounts - Double.valueOf(lessLists.get(id).getBuyweight()) * Double.valueOf(lessLists.get(id).getGoldprice());
					} else {
						// Here the amount is added before the flag is set, the opposite of tab 1;
						// both orders give the same totals.
						amounts = amounts + Double.valueOf(lessLists.get(id).getBuyweight()) * Double.valueOf(lessLists.get(id).getGoldprice());

						lessLists.get(id).setifSelect(true);

						BigDecimal b1 = new BigDecimal(Double.toString(weight));
						BigDecimal b2 = new BigDecimal(Double.toString(Double.valueOf(lessLists.get(id).getBuyweight())));

						weight = b1.add(b2).doubleValue();
						strID += "," + lessLists.get(id).getId();
					}
				} else if (checkType.subSequence(0, toIndex).equals("3")) {
					// Tab 3 leaves amounts untouched because its rows have no price.
					if (otherLists.get(id).isifSelect()) {
						otherLists.get(id).setifSelect(false);

						BigDecimal b1 = new BigDecimal(Double.toString(weight));
						
						BigDecimal b2 = new BigDecimal(Double.toString(Double.valueOf(otherLists.get(id).getBuyweight())));

						weight = b1.subtract(b2).doubleValue();
						strID = Utils.removeId(strID, otherLists.get(id).getId());
					} else {
						otherLists.get(id).setifSelect(true);

						BigDecimal b1 = new BigDecimal(Double.toString(weight));
						BigDecimal b2 = new BigDecimal(Double.toString(Double.valueOf(otherLists.get(id).getBuyweight())));

						weight = b1.add(b2).doubleValue();
						strID += "," + otherLists.get(id).getId();
					}
				}
				// Redraws the rows so that their selection state matches the flags just changed.
				adapter.notifyDataSetChanged();
			}
		};
		// 默认选中第一个选项卡
		over.performClick();
	}

	@Override
	protected void onDestroy() {
		// Passes the shared slot and this activity's handler to Welvenix.release and stores the
		// value it returns back in the slot.
		Welvenix.apartSaleHandler = Welvenix.release(Welvenix.apartSaleHandler, handler);
		super.onDestroy();
	}

	/**
	 * Binds views and listeners, fills both wheel adapters with fixed lists, and gives each wheel
	 * an initial tag; the tags are what the ok button reads.
	 */
	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		// 头部跳转
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.apart_sale_title_text));
		startDate = (TextView) findViewById(R.id.apart_sale_start);
		endDate = (TextView) findViewById(R.id.apart_sale_end);
		selectDate = (Button) findViewById(R.id.apart_sale_select_date);
		selectDate.setOnClickListener(this);

		over = (Button) findViewById(R.id.apart_sale_over);
		over.setOnClickListener(this);
		less = (Button) findViewById(R.id.apart_sale_less);
		less.setOnClickListener(this);
		other = (Button) findViewById(R.id.apart_sale_other);
		other.setOnClickListener(this);
		btn[0] = over;
		btn[1] = less;
		btn[2] = other;

		oneLayout = (LinearLayout) findViewById(R.id.apart_sale_one_layout);
		otherLayout = (LinearLayout) findViewById(R.id.apart_sale_other_layout);

		listView = (ListView) findViewById(R.id.apart_sale_list);
		submit = (Button) findViewById(R.id.apart_sale_submit);
		submit.setOnClickListener(this);
		// 选择时间
		selectDateLayout = (LinearLayout) findViewById(R.id.apart_sale_select_date_layout);
		selectDateLayout.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.apart_sale_select_cancel);
		cancel.setOnClickListener(this);
		ok = (Button) findViewById(R.id.apart_sale_select_ok);
		ok.setOnClickListener(this);

		selectsStartYear = (AbstractWheel) findViewById(R.id.apart_sale_select_start_year);
		selectsStartMonth = (AbstractWheel) findViewById(R.id.apart_sale_select_start_month);
		selectsEndYear = (AbstractWheel) findViewById(R.id.apart_sale_select_end_year);
		selectsEndMonth = (AbstractWheel) findViewById(R.id.apart_sale_select_end_month);
		yearAdapter = new SelectYearAdapter(this);
		monthAdapter = new SelectMonthAdapter(this);

		
		try {
			// Years 2014 to 2019 sit at wheel indexes 0 to 5.
			yearAdapter.years = new JSONArray("[{\"year\":\"2014\"},{\"year\":\"2015\"},{\"year\":\"2016\"},{\"year\":\"2017\"},{\"year\":\"2018\"},{\"year\":\"2019\"}]");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		selectsStartYear.setViewAdapter(yearAdapter);
		// When a fling ends, the wheel's tag is set to the year at its resting position, because
		// onChanged skips updates while scrolling is true.
		selectsStartYear.addScrollingListener(new OnWheelScrollListener() {

			// 滚轮滚动开始
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			// 当滚轮完成滚动
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				selectsStartYear.setTag(yearAdapter.years.optJSONObject(selectsStartYear.getCurrentItem()).optString("year", ""));
			}
		});
		// Outside a fling, for example after setCurrentItem in onCreate or loadInfo, this keeps
		// the tag in step with the shown value.
		selectsStartYear.addChangingListener(new OnWheelChangedListener() {

			// 当滚轮滚动、值发生变化的时触发
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectsStartYear.setTag(yearAdapter.years.optJSONObject(newValue).optString("year", ""));
				}

			}
		});
		// Both year wheels share one adapter and so one year list.
		selectsEndYear.setViewAdapter(yearAdapter);
		selectsEndYear.addScrollingListener(new OnWheelScrollListener() {

			// 滚轮滚动开始
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			// 当滚轮完成滚动
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				selectsEndYear.setTag(yearAdapter.years.optJSONObject(selectsEndYear.getCurrentItem()).optString("year", ""));
			}
		});
		selectsEndYear.addChangingListener(new OnWheelChangedListener() {

			// 当滚轮滚动、值发生变化的时触发
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectsEndYear.setTag(yearAdapter.years.optJSONObject(newValue).optString("year", ""));
				}

			}
		});

		try {
			// Months are zero-padded, "01" to "12", so they match month strings such as "03" in
			// the JSON and produce dates like "2015-03".
			monthAdapter.months = new JSONArray("[{\"month\":\"01\"},{\"month\":\"02\"},{\"month\":\"03\"},{\"month\":\"04\"},{\"month\":\"05\"},{\"month\":\"06\"},{\"month\":\"07\"},{\"month\":\"08\"},{\"month\":\"09\"},{\"month\":\"10\"},{\"month\":\"11\"},{\"month\":\"12\"}]");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Both month wheels share monthAdapter, as the year wheels share yearAdapter.
		selectsStartMonth.setViewAdapter(monthAdapter);
		selectsStartMonth.addScrollingListener(new OnWheelScrollListener() {
			// 滚轮滚动开始
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			// 当滚轮完成滚动
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				selectsStartMonth.setTag(monthAdapter.months.optJSONObject(selectsStartMonth.getCurrentItem()).optString("month", ""));
			}
		});
		selectsStartMonth.addChangingListener(new OnWheelChangedListener() {

			// 当滚轮滚动、值发生变化的时触发
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectsStartMonth.setTag(monthAdapter.months.optJSONObject(newValue).optString("month", ""));
				}

			}
		});
		selectsEndMonth.setViewAdapter(monthAdapter);
		// The end-month wheel follows the same tag rules as the other three wheels.
		selectsEndMonth.addScrollingListener(new OnWheelScrollListener() {

			// 滚轮滚动开始
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			// 当滚轮完成滚动
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				selectsEndMonth.setTag(monthAdapter.months.optJSONObject(selectsEndMonth.getCurrentItem()).optString("month", ""));
				
			}
		});
		selectsEndMonth.addChangingListener(new OnWheelChangedListener() {

			// 当滚轮滚动、值发生变化的时触发
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectsEndMonth.setTag(monthAdapter.months.optJSONObject(newValue).optString("month", ""));
				}

			}
		});

		// Starting tags are the first year and month, so pressing ok without touching the wheels
		// reads 2014 and 01.
		try {
			selectsStartYear.setTag(yearAdapter.years.getJSONObject(0).optString("year", ""));
			selectsEndYear.setTag(yearAdapter.years.getJSONObject(0).optString("year", ""));
			selectsStartMonth.setTag(monthAdapter.months.getJSONObject(0).optString("month", ""));
			selectsEndMonth.setTag(monthAdapter.months.getJSONObject(0).optString("month", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Clears strID, weight and amounts, since a tab switch starts a new selection, then colours
	 * tab f red with white text and the other tabs gray.
	 */
	private void changeSelect(int f) {
		strID = "";
		weight = 0;
		amounts = 0;

		for (int i = 0; i < btn.length; i++) {
			if (i == f) {
				btn[i].setTextColor(Color.parseColor("#ffffff"));
				btn[i].setBackgroundResource(R.drawable.circle_red_bg);
			} else {
				btn[i].setTextColor(Color.parseColor("#666666"));
				btn[i].setBackgroundResource(R.drawable.circle_gray_bg);
			}

		}
	}

	/**
	 * Sends the text of startDate and endDate (in the form "2015-03") when tag is true, and no
	 * parameters otherwise; a successful reply replaces all three lists, the date texts and the
	 * wheel positions.
	 */
	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			// 加载动画
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (tag) {// 时间正确
				params.add(new BasicNameValuePair("starttime", startDate.getText().toString()));
				params.add(new BasicNameValuePair("endtime", endDate.getText().toString()));
				httpClient.Config("get", "https://www.goldshop.example/api/account/Buybacknew", params, false);
			} else {// 时间错误使用默认时间
				httpClient.Config("get", "https://www.goldshop.example/api/account/Buybacknew", null, false);
			}

			// 加载请求
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object result) {
					// Hidden before the error check, so the loading view goes away on both success
					// and failure.
					Utils.animView(loadingLayout, false);
					if (error == null) {
						if (result != null) {
							try {
								JSONObject object = new JSONObject(result.toString());
								// Only a status of "1" counts as success; any other value shows
								// the reply's errormsg.
								if (object.optString("status").equals("1")) {
									JSONObject date = object.optJSONObject("data");
									startDate.setText(date.optString("starttime"));
									endDate.setText(date.optString("endtime"));
									// All three lists are cleared before refilling, so rows from
									// an earlier range do not remain.
									overLists.clear();
									otherLists.clear();
									lessLists.clear();
									
									if(!date.optString("befrolist").equals("") && date.optJSONArray("befrolist").length()>0){
										JSONArray array = date.optJSONArray("befrolist");  
										for (int i = 0; i < array.length(); i++) {
											JSONObject json = array.getJSONObject(i);
											overLists.add(new NewSaleGolds(false, json.getString("id"), Utils.StringToDate2(json.getString("timeline")).replaceAll("-", "."),
													Utils.formatString(json.getString("weight")), json.getString("price")));
										}
									}
									
									if(!date.optString("afterlist").equals("") && date.optJSONArray("afterlist").length()>0){
										JSONArray array =date.optJSONArray("afterlist"); 
										for (int i = 0; i < array.length(); i++) {
											JSONObject json = array.getJSONObject(i);
											lessLists.add(new NewSaleGolds(false, json.getString("id"), Utils.StringToDate2(json.getString("timeline")).replaceAll("-", "."),
													Utils.formatString(json.getString("weight")), json.getString("price")));
										}
									}

									if(!date.optString("afterlistlist").equals("") && date.optJSONArray("afterlistlist").length()>0){
										JSONArray array =date.optJSONArray("afterlistlist"); 
										for (int i = 0; i < array.length(); i++) {
											JSONObject json = array.getJSONObject(i);
											otherLists.add(new NewSaleGolds(false, json.getString("id"), "-1",
													Utils.formatString(json.getString("weight")), "0"));
										}
									}
									
									// The wheel positions are then matched to the startyears,
									// startmonth, endyears and endmonth fields of the reply, just
									// as onCreate does with the bundle data.
									JSONArray years = yearAdapter.years;
									JSONArray months = monthAdapter.months;
									String startT = startDate.getText().toString();
									String endT = endDate.getText().toString();

									// 获取起止年月
									String startyu = date.optString("startyears");
									String startmo = date.optString("startmonth");
									String endyu = date.optString("endyears");
									String endmo = date.optString("endmonth");

									int startyuint = -1, startmoint = -1, endyuint = -1, endmoint = -1;
									for (int i = 0; i < years.length(); i++) {
										if (years.optJSONObject(i).optString("year").equals(startyu)) {
											startyuint = i;
										}
										if (years.optJSONObject(i).optString("year").equals(endyu)) {
											endyuint = i;
										}
									}
									for (int i = 0; i < months.length(); i++) {
										if (months.optJSONObject(i).optString("month").equals(startmo)) {
											startmoint = i;
										}
										if (months.optJSONObject(i).optString("month").equals(endmo)) {
											endmoint = i;
										}
									}

									selectsStartYear.setCurrentItem(startyuint);
									selectsStartMonth.setCurrentItem(startmoint);
									selectsEndYear.setCurrentItem(endyuint);
									selectsEndMonth.setCurrentItem(endmoint);
									// Rebuilds the adapter on the refreshed overLists and resets
									// the totals, going back to tab 1.
									over.performClick();

								} else {
									Utils.ShowToast(ApartSale.this, object.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int ToastID = R.string.dialog_system_error_content;
						// Errors are compared by reference with the SinhaPipeClient constants; an
						// error matching neither one keeps the generic system message.
						ToastID = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : ToastID;
						ToastID = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : ToastID;
						Utils.ShowToast(ApartSale.this, ToastID);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		// The checks below are separate ifs, and the clicked view matches at most one of them.
		super.onClick(v);
		if (v == back) {
			finish();
		}

		if (v == selectDate) {
			selectDateLayout.setVisibility(View.VISIBLE);
		}

		if (v == over) {
			changeSelect(0);
			type = "1";
			oneLayout.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.GONE);

			// The other tabs' flags are cleared because changeSelect has just zeroed the totals
			// those flags fed.
			for(int i=0;i<lessLists.size();i++) lessLists.get(i).setifSelect(false);
			for(int i=0;i<otherLists.size();i++) otherLists.get(i).setifSelect(false);
			// The empty message is shown, but the adapter is still set, so the list shows no rows.
			if(overLists.size()==0)Utils.ShowToast(this, "没有记录");
			
			// A new adapter is built on each tab switch, with the tab's type, so it works with
			// that tab's list.
			adapter = new ApartSaleAdapter(this, overLists, type);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
		if (v == less) {
			changeSelect(1);
			type = "2";
			oneLayout.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.GONE);
			
			for(int i=0;i<overLists.size();i++) overLists.get(i).setifSelect(false);
			for(int i=0;i<otherLists.size();i++) otherLists.get(i).setifSelect(false);
			if(lessLists.size()==0)Utils.ShowToast(this, "没有记录");
			
			adapter = new ApartSaleAdapter(this, lessLists, type);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		if (v == other) {
			changeSelect(2);
			type = "3";
			// Tab 3 shows otherLayout in place of oneLayout, while tabs 1 and 2 share oneLayout.
			oneLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.VISIBLE);
			
			for(int i=0;i<lessLists.size();i++) lessLists.get(i).setifSelect(false);
			for(int i=0;i<overLists.size();i++) overLists.get(i).setifSelect(false);
			if(otherLists.size()==0)Utils.ShowToast(this, "没有记录");
			
			adapter = new ApartSaleAdapter(this, otherLists, type);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

		if (v == submit) {
			// At least 1 gram must be selected: a total of 0.5 is refused, and exactly 1.0 is
			// accepted.
			if (weight < 1) {
				Utils.ShowToast(this, "卖出的黄金克数最低为1克");
			} else {
				Intent data = new Intent();
				// Weight travels as a String and amounts as a double extra, so the receiver must
				// read each with the matching getter.
				data.putExtra("weight", String.valueOf(weight));
				data.putExtra("id", strID);
				data.putExtra("type", type);
				data.putExtra("amounts", amounts);
				data.putExtra("starttime", startDate.getText().toString());
				data.putExtra("endtime", endDate.getText().toString());
				this.setResult(resultCode, data);
				finish();
			}

		}

		if (v == cancel) {
			selectDateLayout.setVisibility(View.GONE);
		}

		if (v == ok) {
			// Tags are the zero-padded strings, so "03" parses to 3.
			startyear = Integer.valueOf(selectsStartYear.getTag().toString());
			startmonth = Integer.valueOf(selectsStartMonth.getTag().toString());
			endyear = Integer.valueOf(selectsEndYear.getTag().toString());
			endmonth = Integer.valueOf(selectsEndMonth.getTag().toString());

			// The start must come strictly before the end: from 2015-03 to 2015-03 is refused, and
			// from 2015-03 to 2015-04 or to 2016-01 is accepted.
			if (startyear > endyear) {
				tag = false;
				Utils.Dialog(this, getString(R.string.Maijin_tip), "请选择正确的起止时间！");
			} else if (startyear == endyear) {
				if (startmonth >= endmonth) {
					tag = false;
					Utils.Dialog(this, getString(R.string.Maijin_tip), "请选择正确的起止时间！");
				} else {
					// 刷新界面数据
					tag = true;
					// The display texts are built from the tags, and loadInfo then sends them as
					// starttime and endtime.
					startDate.setText(selectsStartYear.getTag().toString() + "-" + selectsStartMonth.getTag().toString());
					endDate.setText(selectsEndYear.getTag().toString() + "-" + selectsEndMonth.getTag().toString());
					selectDateLayout.setVisibility(View.GONE);
					loadInfo();
				}
			} else if (startyear < endyear) {
				// 刷新界面数据
				tag = true;
				startDate.setText(selectsStartYear.getTag().toString() + "-" + selectsStartMonth.getTag().toString());
				endDate.setText(selectsEndYear.getTag().toString() + "-" + selectsEndMonth.getTag().toString());
				selectDateLayout.setVisibility(View.GONE);
				loadInfo();
			}
		}
	}

	/**
	 * Draws each year into the select_custom_text view itself, which is why getItemText returns an
	 * empty string.
	 */
	private class SelectYearAdapter extends AbstractWheelTextAdapter {
		JSONArray years = new JSONArray();

		protected SelectYearAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
		}

		@Override
		public int getItemsCount() {
			return years.length();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			JSONObject object = years.optJSONObject(index);
			View view = super.getItem(index, cachedView, parent);
			// 设置年份文字
			TextView textcity = (TextView) view.findViewById(R.id.select_custom_text);
			textcity.setText(object.optString("year", ""));
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}

	/**
	 * Works like SelectYearAdapter, but reads the "month" field of each entry.
	 */
	private class SelectMonthAdapter extends AbstractWheelTextAdapter {
		JSONArray months = new JSONArray();

		protected SelectMonthAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
		}

		@Override
		public int getItemsCount() {
			return months.length();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			JSONObject object = months.optJSONObject(index);
			View view = super.getItem(index, cachedView, parent);
			// 设置月份文字
			TextView textcity = (TextView) view.findViewById(R.id.select_custom_text);
			textcity.setText(object.optString("month", ""));
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}
}
