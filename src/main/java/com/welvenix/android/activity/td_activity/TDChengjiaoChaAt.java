/*
 * Shows a paged list of trade match records between a start date and an end date, with a wheel
 * date picker for changing either date. onCreate sets both dates to today in GMT+8, builds the
 * three picker wheels, then asks for the first page. Tapping a date field sets startOrEndInt, and
 * the wheel listeners then write into that date's year, month and day fields. OK checks that the
 * end date is not before the start date, saves the chosen date as a yyyy-MM-dd string and queries
 * again from page one. getUserWeiTuo appends rows into one list shared by two adapters and keeps
 * requesting pages while a response reports 6 rows.
 */
package com.welvenix.android.activity.td_activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.TDWeituoChaAdapter;
import com.welvenix.android.adapter.TDWeituoChaLeftAdapter;
import com.welvenix.android.bean.TDWeituoCha;
import com.welvenix.android.interface_welvenix.MyScrollViewListener;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;
import com.welvenix.android.views.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成交查询
 */
public class TDChengjiaoChaAt extends BaseActivity {

	private Button back;
	/**
	 * noTV is shown in place of the list when the first page comes back empty.
	 */
	private TextView startTV, endTV, noTV;
	/**
	 * arrowIV is hidden once myHSV1 is scrolled right past 15 pixels and shown again below that.
	 */
	private ImageView arrowIV;

	/**
	 * Both lists show the same myAL rows, each through its own adapter.
	 */
	private ListView chicangLV, chicangLeftLV;

	/**
	 * Shared backing list: it is cleared at the start of each new query and appended to by every
	 * page.
	 */
	private ArrayList<TDWeituoCha> myAL;
	private TDWeituoChaAdapter myChiAdapter;
	private TDWeituoChaLeftAdapter myChiLeftAdapter;

	private Calendar calendars;
	private int year, month, day;

	/**
	 * These starting values are overwritten with today's date in initUI; the fields hold the
	 * working start date, which wheel moves change before OK accepts it.
	 */
	private int yearInt = 2019, monthInt = 1, dayInt = 1;
	/**
	 * Working end date, kept in step with endDateStr in the same way the start fields follow
	 * startDateStr.
	 */
	private int yearInt2 = 2019, monthInt2 = 1, dayInt2 = 1;
	/**
	 * 1 means the picker is editing the start date, 2 the end date; every wheel listener checks it
	 * to choose which fields to write.
	 */
	private int startOrEndInt = 1;

	/**
	 * startDateStr and endDateStr are the last accepted dates in yyyy-MM-dd form and are what
	 * restoreDates parses. orderDateStr holds the match_date of the last row that began a new date
	 * group.
	 */
	private String startDateStr, endDateStr, orderDateStr = "1";

	private MyHorizontalScrollView myHSV1, myHSV2;

	private RelativeLayout dateRL, layoutLoading;

	private AbstractWheel selectGramsY, selectGramsM, selectGramsD;
	/**
	 * The day adapter's array is swapped whenever the month length changes; the year and month
	 * arrays stay fixed.
	 */
	private SelectGramsAdapter adapterGY, adapterGM, adapterGD;
	private Button okBt, cancelBt;
	/**
	 * Shared by all three wheels: while any wheel is being dragged, the changing listeners do
	 * nothing and the scroll-finished handler records the value once.
	 */
	private boolean scrolling = false;// 是否正在滑动，这个是重点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_chengjiao_cha_at);

		initUI();
		initDate();

		// The first query uses flag "1" and zero paging values, and covers today only because both
		// dates start out equal.
		getUserWeiTuo("1", "0", startDateStr, endDateStr, "0");
	}

	private void initUI() {

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		arrowIV = (ImageView) findViewById(R.id.td_chengjiao_cha_at_right_arro_iv);
		noTV = (TextView) findViewById(R.id.td_chengjiao_cha_at_no_tv);

		TextView headerTitle = (TextView) findViewById(R.id.include_title_text);
		headerTitle.setText("成交记录");

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);

		dateRL = (RelativeLayout) findViewById(R.id.td_weituo_cha_at_date_in);

		startTV = (TextView) findViewById(R.id.td_weituo_cha_at_start_date_tv);
		startTV.setOnClickListener(this);

		endTV = (TextView) findViewById(R.id.td_weituo_cha_at_end_date_tv);
		endTV.setOnClickListener(this);

		okBt = (Button) findViewById(R.id.select_grams_select_ok);
		okBt.setOnClickListener(this);

		cancelBt = (Button) findViewById(R.id.select_grams_select_cancel);
		cancelBt.setOnClickListener(this);

		myHSV2 = (MyHorizontalScrollView) findViewById(R.id.td_weituo_cha_at_hsv2);
		myHSV1 = (MyHorizontalScrollView) findViewById(R.id.td_weituo_cha_at_hsv1);

		// Hides the arrow once the table has been scrolled right, and brings it back when scrolled
		// back near the left edge.
		myHSV1.setScrollViewListener(new MyScrollViewListener() {

			@Override
			public void onScrollChanged(MyHorizontalScrollView scrollview, int x, int y, int oldx, int oldy) {

				if (x > 15) {
					arrowIV.setVisibility(View.GONE);
				} else {
					arrowIV.setVisibility(View.VISIBLE);
				}

			}
		});
		// Each horizontal scroll view is handed the other one, linking the two halves of the
		// table.
		myHSV2.setScrollView(myHSV1);
		myHSV1.setScrollView(myHSV2);

		chicangLV = (ListView) findViewById(R.id.td_weituo_cha_at_lv2);
		chicangLeftLV = (ListView) findViewById(R.id.td_weituo_cha_at_lv1);

		myAL = new ArrayList<TDWeituoCha>();

		myChiLeftAdapter = new TDWeituoChaLeftAdapter(this, myAL);
		myChiAdapter = new TDWeituoChaAdapter(this, myAL);

		chicangLeftLV.setAdapter(myChiLeftAdapter);
		chicangLV.setAdapter(myChiAdapter);

		calendars = Calendar.getInstance();
		// Fixing the zone to GMT+8 makes "today" the date in that zone, whatever zone the device
		// uses.
		calendars.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		year = calendars.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month shown on the month
		// wheel.
		month = calendars.get(Calendar.MONTH) + 1;
		day = calendars.get(Calendar.DAY_OF_MONTH);

		// Zero padding keeps the yyyy-MM-dd layout that restoreDates parses by fixed positions;
		// month 3 and day 5 give "-03-05".
		if (month < 10) {
			startDateStr = year + "-0" + month;
		} else {
			startDateStr = year + "-" + month;
		}
		if (day < 10) {
			startDateStr += ("-0" + day);
		} else {
			startDateStr += ("-" + day);
		}

		yearInt = year;
		monthInt = month;
		dayInt = day;
		yearInt2 = year;
		monthInt2 = month;
		dayInt2 = day;
		// Both wheels' date fields and both strings start as today, so the first range is a single
		// day.
		endDateStr = startDateStr;
		
		startTV.setText(startDateStr);
		endTV.setText(endDateStr);
	}

	private void initDate() {

		// The year wheel offers 2019 up to the current year. Day arrays for 28 to 31 days are built
		// once and swapped into the day wheel as needed.
		int[] y = Utils.wheelYears(year);
		// Values start at 1, so a wheel index is always the value minus one, as onClick assumes
		// when it positions the wheels.
		int[] m = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
		int[] dAll28 = new int[28];
		for (int i = 0; i < 28; i++) {
			dAll28[i] = i + 1;
		}
		int[] dAll29 = new int[29];
		for (int i = 0; i < 29; i++) {
			dAll29[i] = i + 1;
		}
		int[] dAll30 = new int[30];
		for (int i = 0; i < 30; i++) {
			dAll30[i] = i + 1;
		}
		int[] dAll31 = new int[31];
		for (int i = 0; i < 31; i++) {
			dAll31[i] = i + 1;
		}

		selectGramsY = (AbstractWheel) findViewById(R.id.select_grams_select_item_year);
		selectGramsM = (AbstractWheel) findViewById(R.id.select_grams_select_item_month);
		selectGramsD = (AbstractWheel) findViewById(R.id.select_grams_select_item_day);

		adapterGY = new SelectGramsAdapter(TDChengjiaoChaAt.this, y);
		selectGramsY.setViewAdapter(adapterGY);
		adapterGM = new SelectGramsAdapter(TDChengjiaoChaAt.this, m);
		selectGramsM.setViewAdapter(adapterGM);
		// The day wheel starts with the array for today's month; any count other than 31, 30 or 29
		// falls back to 28 days.
		int initDays = Utils.getMonthOfDay(yearInt, monthInt);
		adapterGD = new SelectGramsAdapter(TDChengjiaoChaAt.this, initDays == 31 ? dAll31 : initDays == 30 ? dAll30 : initDays == 29 ? dAll29 : dAll28);
		selectGramsD.setViewAdapter(adapterGD);

		selectGramsY.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// The tag stores the chosen value itself rather than the wheel index.
				selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);

				if (startOrEndInt == 2) {
					yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
				} else {
					yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
				}

				// The day count comes from the year and month of whichever date is being edited. A
				// count outside 28 to 31 leaves the day wheel's array as it was.
				int days = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
				if (days == 28) {
					adapterGD.grams = dAll28;
					// The adapter is set again after its array is replaced so the wheel redraws
					// with the new number of days.
					selectGramsD.setViewAdapter(adapterGD);
				} else if (days == 29) {
					adapterGD.grams = dAll29;
					selectGramsD.setViewAdapter(adapterGD);
				}

				if (days == 30) {
					adapterGD.grams = dAll30;
					selectGramsD.setViewAdapter(adapterGD);
				}
				if (days == 31) {
					adapterGD.grams = dAll31;
					selectGramsD.setViewAdapter(adapterGD);
				}
			}
		});
		selectGramsY.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Only changes that arrive outside a drag are handled here; a drag is handled once
				// in onScrollingFinished, so the day array is not rebuilt on every step.
				if (!scrolling) {
					selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);

					if (startOrEndInt == 2) {
						yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
					} else {
						yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
					}

					int days = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
					if (days == 28) {
						adapterGD.grams = dAll28;
						selectGramsD.setViewAdapter(adapterGD);
					} else if (days == 29) {
						adapterGD.grams = dAll29;
						selectGramsD.setViewAdapter(adapterGD);
					}

					if (days == 30) {
						adapterGD.grams = dAll30;
						selectGramsD.setViewAdapter(adapterGD);
					}
					if (days == 31) {
						adapterGD.grams = dAll31;
						selectGramsD.setViewAdapter(adapterGD);
					}
				}
			}
		});

		selectGramsM.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				selectGramsM.setTag(adapterGM.grams[selectGramsM.getCurrentItem()]);

				if (startOrEndInt == 2) {
					monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
				} else {
					monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
				}

				// A month move can change the day count; switching month 1 to month 4 takes the
				// day wheel from 31 entries to 30.
				int days = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
				if (days == 28) {
					adapterGD.grams = dAll28;
					selectGramsD.setViewAdapter(adapterGD);
				} else if (days == 29) {
					adapterGD.grams = dAll29;
					selectGramsD.setViewAdapter(adapterGD);
				}

				if (days == 30) {
					adapterGD.grams = dAll30;
					selectGramsD.setViewAdapter(adapterGD);
				}
				if (days == 31) {
					adapterGD.grams = dAll31;
					selectGramsD.setViewAdapter(adapterGD);
				}
			}
		});
		selectGramsM.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectGramsM.setTag(adapterGM.grams[selectGramsM.getCurrentItem()]);

					if (startOrEndInt == 2) {
						monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
					} else {
						monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
					}

					int days = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
					if (days == 28) {
						adapterGD.grams = dAll28;
						selectGramsD.setViewAdapter(adapterGD);
					} else if (days == 29) {
						adapterGD.grams = dAll29;
						selectGramsD.setViewAdapter(adapterGD);
					}

					if (days == 30) {
						adapterGD.grams = dAll30;
						selectGramsD.setViewAdapter(adapterGD);
					}
					if (days == 31) {
						adapterGD.grams = dAll31;
						selectGramsD.setViewAdapter(adapterGD);
					}
				}
			}
		});

		selectGramsD.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// Day moves only store the value; the day wheel never changes the length of its
				// own array.
				selectGramsD.setTag(adapterGD.grams[selectGramsD.getCurrentItem()]);

				if (startOrEndInt == 2) {
					dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
				} else {
					dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
				}
			}
		});
		selectGramsD.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					selectGramsD.setTag(adapterGD.grams[selectGramsD.getCurrentItem()]);

					if (startOrEndInt == 2) {
						dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
					} else {
						dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
					}

				}
			}
		});

	}

	/**
	 * flag "1" starts a fresh query and clears the list; flag "3" fetches the page after the row
	 * given by lastOrderNo and lastMatchNo and appends to the list. If Utils.CheckNetwork fails,
	 * nothing is sent and nothing is shown.
	 */
	private void getUserWeiTuo(final String flag, final String lastOrderNo, final String beginDate, final String endDate, final String lastMatchNo) {

		if (Utils.CheckNetwork()) {

			// The loading view stays up until the callback runs, for both success and error.
			Utils.animView(layoutLoading, true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("query_flag", flag));
			params.add(new BasicNameValuePair("query_row", "5"));
			params.add(new BasicNameValuePair("client_id", Welvenix.APP.ICBCName));
			params.add(new BasicNameValuePair("order_no", "0"));
			params.add(new BasicNameValuePair("order_type", "2"));
			params.add(new BasicNameValuePair("begin_date", beginDate));
			params.add(new BasicNameValuePair("end_date", endDate));

			// A first page sends paging number 0 and no match_no; later pages send both keys from
			// the last row shown.
			if (flag.equals("1")) {
				params.add(new BasicNameValuePair("paging_order_no", "0"));
			} else {
				params.add(new BasicNameValuePair("paging_order_no", lastOrderNo));
				params.add(new BasicNameValuePair("match_no", lastMatchNo));
			}

			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/icbc/Tradinglistnewa/", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object response) {
					// Loading is hidden before the response is parsed, so it also goes away when
					// status is not "1" or parsing throws.
					Utils.animView(layoutLoading, false);
					if (error == null) {

						try {
							JSONObject rst = new JSONObject((String) response);
							// Any status other than "1" leaves the list and its visibility
							// unchanged.
							if (rst.optString("status").equals("1")) {
								JSONObject rstObj = rst.optJSONObject("data");
								int acount = rstObj.optInt("actual_row");

								JSONArray results = rstObj.optJSONArray("transaction_detail");

								// Only a fresh query clears the list, so continuation pages add to
								// what is already shown.
								if (myAL.size() != 0 && flag.equals("1")) {
									myAL.clear();
								}

								// The empty view appears only for an empty first page; an empty
								// later page keeps the rows already listed.
								if (results.length() == 0 && flag.equals("1")) {
									chicangLV.setVisibility(View.GONE);
									noTV.setVisibility(View.VISIBLE);
								} else {
									noTV.setVisibility(View.GONE);
									chicangLV.setVisibility(View.VISIBLE);
								}
								if (flag.equals("1")) {
									// Resetting to "0" makes the first row of a fresh query start
									// a new date group.
									orderDateStr = "0";
								}

								// 6 rows means another page follows; only the first 5 are shown
								for (int i = 0; i < (acount == 6 ? 5 : results.length()); i++) {
									JSONObject result = results.getJSONObject(i);

									// A row with the same match_date as the current group gets
									// type "2"; a new date gets type "1" and starts a new group.
									// Dates A, A, B give types 1, 2, 1. Because the value is not
									// reset between pages, a page that continues the same date
									// keeps using "2".
									if (result.optString("match_date").equals(orderDateStr)) {
										// The type code joins business_direction and
										// position_flag; direction "1" with flag "0" gives "10",
										// which is shown as buy to open.
										TDWeituoCha myTD = new TDWeituoCha("2", result.optString("match_date"),
												result.optString("contract_id"), result.optString("match_time"),
												result.optString("business_direction") + result.optString("position_flag"),
												result.optString("match_price"), result.optString("match_hand"), result.optString("amount"),
												result.optString("match_no"), result.optString("order_no"));
										if (myTD.getLeixing().equals("10")) {
											myTD.setLeixing("买入开仓");
										} else if (myTD.getLeixing().equals("11")) {
											myTD.setLeixing("买入平仓");
										} else if (myTD.getLeixing().equals("20")) {
											myTD.setLeixing("卖出开仓");
										} else if (myTD.getLeixing().equals("21")) {
											myTD.setLeixing("卖出平仓");
										} else {
											// Any other code combination is shown as "not
											// applicable".
											myTD.setLeixing("不适用");
										}
										myAL.add(myTD);
									} else {
										TDWeituoCha myTD = new TDWeituoCha("1", result.optString("match_date"),
												result.optString("contract_id"), result.optString("match_time"),
												result.optString("business_direction") + result.optString("position_flag"),
												result.optString("match_price"), result.optString("match_hand"), result.optString("amount"),
												result.optString("match_no"), result.optString("order_no"));
										if (myTD.getLeixing().equals("10")) {
											myTD.setLeixing("买入开仓");
										} else if (myTD.getLeixing().equals("11")) {
											myTD.setLeixing("买入平仓");
										} else if (myTD.getLeixing().equals("20")) {
											myTD.setLeixing("卖出开仓");
										} else if (myTD.getLeixing().equals("21")) {
											myTD.setLeixing("卖出平仓");
										} else {
											myTD.setLeixing("不适用");
										}
										orderDateStr = result.optString("match_date");
										myAL.add(myTD);
									}
								}

								Utils.setListViewHeightBasedOnChildren(chicangLV);
								Utils.setListViewHeightBasedOnChildren(chicangLeftLV);

								// Both adapters are built on myAL, so both are notified to
								// refresh.
								myChiAdapter.notifyDataSetChanged();
								myChiLeftAdapter.notifyDataSetChanged();

								// The next page continues after the fifth row, the last one shown.
								if (acount == 6) {
									// Each page with 6 rows starts another request, so paging
									// keeps going by itself until a page reports any other count.
									getUserWeiTuo("3", results.getJSONObject(4).optString("order_no"), beginDate, endDate, results.getJSONObject(4).optString("match_no"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(TDChengjiaoChaAt.this, error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; the switch then handles this screen's views.
		super.onClick(v);

		switch (v.getId()) {

		case R.id.td_weituo_cha_at_start_date_tv:

			// startOrEndInt is set before the wheels are moved, so any listener that fires writes
			// into the start fields.
			startOrEndInt = 1;
			setYearWheel(yearInt);
			// Wheel arrays start at 1, so month 5 is index 4.
			selectGramsM.setCurrentItem(monthInt - 1);
			selectGramsD.setCurrentItem(dayInt - 1);

			dateRL.setVisibility(View.VISIBLE);

			break;

		case R.id.td_weituo_cha_at_end_date_tv:

			startOrEndInt = 2;
			setYearWheel(yearInt2);
			selectGramsM.setCurrentItem(monthInt2 - 1);
			selectGramsD.setCurrentItem(dayInt2 - 1);

			dateRL.setVisibility(View.VISIBLE);

			break;

		case R.id.select_grams_select_ok:

			dateRL.setVisibility(View.GONE);

			// The check compares year, then month, then day, and passes when the end date is equal
			// to or later than the start. A start on day 15 and an end on day 14 of the same month
			// fails.
			if (startOrEndInt == 1) {
				if (yearInt2 > yearInt) {
				} else if (yearInt2 == yearInt && monthInt2 > monthInt) {
				} else if (yearInt2 == yearInt && monthInt2 == monthInt && dayInt2 >= dayInt) {
				} else {
					Utils.Dialog(TDChengjiaoChaAt.this, "提示", "选择结束时间不应小于开始时间");
					// A failed check restores all six fields from the last accepted strings,
					// throwing away wheel moves for both dates, and break skips the new query.
					restoreDates();
					break;
				}

				String date = "";
				if (monthInt < 10) {
					date = yearInt + "-0" + monthInt;
				} else {
					date = yearInt + "-" + monthInt;
				}

				if (dayInt < 10) {
					date += ("-0" + dayInt);
				} else {
					date += ("-" + dayInt);
				}
				startTV.setText(date);
				startDateStr = date;
				// A new start date re-runs the query from page one with the current end date.
				getUserWeiTuo("1", "0", startDateStr, endDateStr, "0");

			} else {
				if (yearInt2 > yearInt) {
				} else if (yearInt2 == yearInt && monthInt2 > monthInt) {
				} else if (yearInt2 == yearInt && monthInt2 == monthInt && dayInt2 >= dayInt) {
				} else {
					Utils.Dialog(TDChengjiaoChaAt.this, "提示", "选择结束时间不应小于开始时间");
					restoreDates();
					break;
				}
				String date = "";
				if (monthInt2 < 10) {
					date = yearInt2 + "-0" + monthInt2;
				} else {
					date = yearInt2 + "-" + monthInt2;
				}
				if (dayInt2 < 10) {
					date += ("-0" + dayInt2);
				} else {
					date += ("-" + dayInt2);
				}
				endTV.setText(date);
				endDateStr = date;
				// A new end date likewise re-runs the query from page one with the current start
				// date.
				getUserWeiTuo("1", "0", startDateStr, endDateStr, "0");
			}

			break;
		case R.id.select_grams_select_cancel:
			dateRL.setVisibility(View.GONE);
			// Cancel discards wheel moves by reloading the fields from the accepted date strings.
			restoreDates();
			break;

		case R.id.include_title_back:
			finish();
			break;

		}
	}

	private void setYearWheel(int yearValue) {
		// Looks up the index holding yearValue; if the year is not on the wheel, the wheel stays
		// where it was.
		for (int i = 0; i < adapterGY.grams.length; i++) {
			if (adapterGY.grams[i] == yearValue) {
				selectGramsY.setCurrentItem(i);
				return;
			}
		}
	}

	private void restoreDates() {
		// Parses fixed positions of yyyy-MM-dd: 0 to 4 is the year, 5 to 7 the month, 8 to 10 the
		// day. This needs the four-digit year and zero padding that the date formatting code
		// produces.
		yearInt = Integer.parseInt(startDateStr.substring(0, 4));
		monthInt = Integer.parseInt(startDateStr.substring(5, 7));
		dayInt = Integer.parseInt(startDateStr.substring(8, 10));
		yearInt2 = Integer.parseInt(endDateStr.substring(0, 4));
		monthInt2 = Integer.parseInt(endDateStr.substring(5, 7));
		dayInt2 = Integer.parseInt(endDateStr.substring(8, 10));
	}

	/**
	 * Wheel adapter over an int array, showing each number as text in select_custom_layout.
	 */
	private class SelectGramsAdapter extends AbstractWheelTextAdapter {

		/**
		 * Left open to change so the day listeners can swap arrays; the wheel must be given the
		 * adapter again to pick up a new array.
		 */
		int[] grams;

		protected SelectGramsAdapter(Context context, int[] items) {
			super(context, R.layout.select_custom_layout, 0);
			this.grams = items;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// index must be within grams; the wheel asks only for indexes below getItemsCount,
			// which is the array length.
			int myGrams = grams[index];

			View view = super.getItem(index, cachedView, parent);
			TextView tv = (TextView) view.findViewById(R.id.select_custom_text);
			tv.setText(String.valueOf(myGrams));

			return view;
		}

		@Override
		public int getItemsCount() {
			return grams.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Returns empty text because getItem fills in the number itself.
			return "";
		}
	}
}
