/*
 * Shows a list of fee records for a date range and lets the user pick the start and end dates on
 * three wheels for year, month and day. onCreate binds the views, initDate sets both dates to
 * today and builds the wheels, and churuGoldHis then fetches the list for the dates shown in
 * startTV and endTV. Tapping a date opens the picker panel, and the wheels write into one of two
 * sets of pending fields, chosen by startOrEndInt. OK commits the pending date to its text view
 * and fetches again. Cancel, or a rejected end date, makes restoreDates reload both pending sets
 * from the text views.
 */
package com.welvenix.android.activity.td_activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.TDChuRuGoldAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TDDealFeiYongMXAt extends BaseActivity{
	
	private Button back = null;
	private RelativeLayout layoutLoading;
	
	/**  日历控件*/
	private RelativeLayout dateRL;
	//开始时间
	private TextView startTV;
	//结束时间
	private TextView endTV;
	/**
	 * Both dates are kept as zero-padded yyyy-MM-dd text, but only initDate writes these two
	 * fields; later commits go straight to startTV and endTV.
	 */
	private String startDateStr;
	private String endDateStr;
	
	/**  年月日选择*/
	/**  年选择*/
	private AbstractWheel selectGramsY;
	/**  月选择*/
	private AbstractWheel selectGramsM;
	/**  日选择*/
	private AbstractWheel selectGramsD;
	/**  确定 取消 */
	private Button okBt;
	private Button cancelBt;
	/**
	 * Shared by all three wheels: it is true from a scroll's start to its end, so each onChanged
	 * ignores the positions passed on the way and onScrollingFinished applies the final one.
	 */
	private boolean scrolling = false;
	private Calendar calendars;
	private int year;       //当前年
	private int month;      //当前月
	private int day;        //当前日期数
	/**
	 * Pending start date that the wheels edit while startOrEndInt is 1; initDate replaces these
	 * defaults with today's date.
	 */
	private int yearInt = 2019;
	private int monthInt = 1;
	private int dayInt = 1;
	/**
	 * Pending end date, edited while startOrEndInt is 2.
	 */
	private int yearInt2 = 2019;
	private int monthInt2 = 1;
	private int dayInt2 = 1;
	/**
	 * Which date the picker edits, 1 for start and 2 for end; it is set by the date text views'
	 * clicks and read by every wheel listener and by the OK button.
	 */
	private int startOrEndInt = 1;
	
	/**
	 * One adapter per wheel; the listeners swap adapterGD's array between the 28 to 31 day lists
	 * as the edited year or month changes.
	 */
	private SelectGramsAdapter adapterGY;
	private SelectGramsAdapter adapterGM;
	private SelectGramsAdapter adapterGD;
	
	private ListView myLV;
	private TDChuRuGoldAdapter myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_deal_feiyong_mx_at);
		// initUI must run first: initDate writes into startTV and endTV, and churuGoldHis reads
		// its query dates from them.
		initUI();
		initDate();		//入日历控件
		churuGoldHis();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TDDealFeiYongMXAt.this.finish();
			}
		});
		((TextView)findViewById(R.id.include_title_text)).setText("交易费用明细");
		
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		/**  日历空间 */
		dateRL = (RelativeLayout) findViewById(R.id.td_weituo_cha_at_date_in);
		startTV = (TextView) findViewById(R.id.td_weituo_cha_at_start_date_tv);
		// The date views and both picker buttons route to onClick, which switches on the view id.
		startTV.setOnClickListener(this);
		endTV = (TextView) findViewById(R.id.td_weituo_cha_at_end_date_tv);
		endTV.setOnClickListener(this);
		
		/**  年月日选择空间*/
		okBt = (Button) findViewById(R.id.select_grams_select_ok);
		okBt.setOnClickListener(this);
		cancelBt = (Button) findViewById(R.id.select_grams_select_cancel);
		cancelBt.setOnClickListener(this);
		
		/**  LV*/
		myLV = (ListView) findViewById(R.id.td_weituo_cha_at_lv1);
	}
	
	private void initDate() {
		calendars = Calendar.getInstance();    //获取系统时间
		// With the zone set, the field reads below give the date in GMT+8 rather than in the
		// device's zone.
		calendars.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  //设置时区格式
		year = calendars.get(Calendar.YEAR);   //返回对应日历字段
		// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
		month = calendars.get(Calendar.MONTH) + 1;
		day = calendars.get(Calendar.DAY_OF_MONTH);
		// Month and day are zero-padded, so a month of 3 becomes "03"; restoreDates later slices
		// this text by fixed positions.
		if(month<10){
			startDateStr = year + "-"  + "0" + month;
		}else{
			startDateStr = year + "-" + month;
		}
		if(day<10){
			startDateStr = startDateStr + "-"  + "0" + day;
		}else{
			startDateStr = startDateStr + "-" + day;
		}
		// Both pending dates start equal to the shown dates, so opening the picker and pressing OK
		// without scrolling commits the same date.
		yearInt = year;
		monthInt = month;
		dayInt = day;
		yearInt2 = year;
		monthInt2 = month;
		dayInt2 = day;
		endDateStr = startDateStr;
		startTV.setText(startDateStr);
		endTV.setText(endDateStr);
		
		
		
		/** 初始化年月日选择空间*/
		int[] years = Utils.wheelYears(year);
		// Four fixed day lists, from 1 to 28 up to 1 to 31, are built once and captured by the
		// listeners, which pick one by month length.
		int[] months = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
		int[] days28 = new int[28];
		for (int i = 0; i < days28.length; i++) {
			days28[i] = i + 1;
		}
		int[] days29 = new int[29];
		for (int i = 0; i < days29.length; i++) {
			days29[i] = i + 1;
		}
		int[] days30 = new int[30];
		for (int i = 0; i < days30.length; i++) {
			days30[i] = i + 1;
		}
		int[] days31 = new int[31];
		for (int i = 0; i < days31.length; i++) {
			days31[i] = i + 1;
		}
		
		selectGramsY = (AbstractWheel) findViewById(R.id.select_grams_select_item_year);
		selectGramsM = (AbstractWheel) findViewById(R.id.select_grams_select_item_month);
		selectGramsD = (AbstractWheel) findViewById(R.id.select_grams_select_item_day);
		adapterGY = new SelectGramsAdapter(this, years);
		selectGramsY.setViewAdapter(adapterGY);
		adapterGM = new SelectGramsAdapter(this, months);
		selectGramsM.setViewAdapter(adapterGM);
		int monthDays = Utils.getMonthOfDay(year, month);
		// Month lengths of 31, 30 and 29 map to their own lists, and any other result falls back
		// to 28 days.
		adapterGD = new SelectGramsAdapter(this, monthDays==31 ? days31 : monthDays==30 ? days30 : monthDays==29 ? days29 : days28);
		selectGramsD.setViewAdapter(adapterGD);
		
		// The year and month wheels each do the same work in two places: onScrollingFinished after
		// a drag, and onChanged for changes while no scroll is active. Each stores the picked
		// value in the wheel's tag and in the start or end field, clamps the pending day, and
		// reloads the day wheel for the new month length.
		selectGramsY.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				int tagGY = selectGramsY.getCurrentItem();
				selectGramsY.setTag(adapterGY.grams[tagGY]);
				// The picked year goes to the start or end set, depending on which date text view
				// opened the picker.
				if(startOrEndInt==2){
					yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
				}else{
					yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
				}
				// The day count is looked up from the year and month being edited. A result other than 28 to
				// 31 leaves the current day list in place.
				int monthDay = startOrEndInt==2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
				clampEditedDay(monthDay);
				// Since monthDay holds a single value, at most one of these tests matches;
				// setViewAdapter is called again with the same adapter after its array is
				// replaced.
				if(monthDay==28){
					adapterGD.grams = days28;
					selectGramsD.setViewAdapter(adapterGD);
				}else if(monthDay==29){
					adapterGD.grams = days29;
					selectGramsD.setViewAdapter(adapterGD);
				}if(monthDay==30){
					adapterGD.grams = days30;
					selectGramsD.setViewAdapter(adapterGD);
				}if(monthDay==31){
					adapterGD.grams = days31;
					selectGramsD.setViewAdapter(adapterGD);
				}
			}
		});
		selectGramsY.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if(!scrolling){
					int tagGY = selectGramsY.getCurrentItem();
					selectGramsY.setTag(adapterGY.grams[tagGY]);
					if(startOrEndInt==2){
						yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
					}else{
						yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
					}
					int monthDay = startOrEndInt==2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
					clampEditedDay(monthDay);
					if(monthDay==28){
						adapterGD.grams = days28;
						selectGramsD.setViewAdapter(adapterGD);
					}else if(monthDay==29){
						adapterGD.grams = days29;
						selectGramsD.setViewAdapter(adapterGD);
					}if(monthDay==30){
						adapterGD.grams = days30;
						selectGramsD.setViewAdapter(adapterGD);
					}if(monthDay==31){
						adapterGD.grams = days31;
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
				int tagGM = selectGramsM.getCurrentItem();
				selectGramsM.setTag(adapterGM.grams[tagGM]);
				if(startOrEndInt==2){
					monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
				}else{
					monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
				}
				// Example: with a pending day of 31, picking a month whose length lookup gives 30
				// clamps the pending day to 30 and switches the wheel to the 30-day list.
				int monthDay = startOrEndInt==2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
				clampEditedDay(monthDay);
				if(monthDay==28){
					adapterGD.grams = days28;
					selectGramsD.setViewAdapter(adapterGD);
				}else if(monthDay==29){
					adapterGD.grams = days29;
					selectGramsD.setViewAdapter(adapterGD);
				}if(monthDay==30){
					adapterGD.grams = days30;
					selectGramsD.setViewAdapter(adapterGD);
				}if(monthDay==31){
					adapterGD.grams = days31;
					selectGramsD.setViewAdapter(adapterGD);
				}
			}
		});
		selectGramsM.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if(!scrolling){
					int tagGM = selectGramsM.getCurrentItem();
					selectGramsM.setTag(adapterGM.grams[tagGM]);
					if(startOrEndInt==2){
						monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
					}else{
						monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
					}
					
					int monthDay = startOrEndInt==2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
					clampEditedDay(monthDay);
					if(monthDay==28){
						adapterGD.grams = days28;
						selectGramsD.setViewAdapter(adapterGD);
					}else if(monthDay==29){
						adapterGD.grams = days29;
						selectGramsD.setViewAdapter(adapterGD);
					}if(monthDay==30){
						adapterGD.grams = days30;
						selectGramsD.setViewAdapter(adapterGD);
					}if(monthDay==31){
						adapterGD.grams = days31;
						selectGramsD.setViewAdapter(adapterGD);
					}
				}
			}
		});
		
		// Day changes need no month lookup; they only store the picked day in the edited field.
		selectGramsD.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				int tagGD = selectGramsD.getCurrentItem();
				selectGramsD.setTag(adapterGD.grams[tagGD]);
				if(startOrEndInt==2){
					dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
				}else{
					dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
				}
			}
		});
		selectGramsD.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if(!scrolling){
					int tagGD = selectGramsD.getCurrentItem();
					selectGramsD.setTag(adapterGD.grams[tagGD]);
					if(startOrEndInt==2){
						dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
					}else{
						dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
					}
				}
			}
		});
		
	}

	//交易费用明细
	private void churuGoldHis() {
		// Without a network the request is skipped and only a toast is shown, so the list keeps
		// its previous contents.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("query_flag", "1"));
			para.add(new BasicNameValuePair("transfer_type", "9"));
			// The dates are read from the text views, so the query uses the last committed dates
			// and never the pending wheel values.
			para.add(new BasicNameValuePair("begin_date", startTV.getText().toString()));
			para.add(new BasicNameValuePair("end_date", endTV.getText().toString()));
			final String url = "https://www.goldshop.example/api/icbc/Goldinoutlist";
			final SinhaPipeClient  netClient = new SinhaPipeClient();
			netClient.Config("get", url, para, false);
			SinhaPipeMethod netMethod = new SinhaPipeMethod(netClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object content) {
					// The loading view is hidden first, on both the success and the error path.
					Utils.animView(layoutLoading, false);
					if (err == null) {
						try {
							JSONObject jsonObj;
							jsonObj = new JSONObject((String)content);
							String jstatus = jsonObj.optString("status");
							 // The list is replaced only when status is "1". The errormsg dialog
							 // below still follows every parsed reply, so a success also shows a
							 // dialog, with an empty message when the field is absent.
							 if (jstatus.equals("1")) {
								 JSONObject data=jsonObj.optJSONObject("data");
								 String lx = data.optString("actual_row");
								 JSONArray listArray = data.optJSONArray("discrepancy_detail");
								 // actual_row and the discrepancy_detail array are passed
								 // unchanged to a new adapter, which replaces the previous one.
								 myAdapter = new TDChuRuGoldAdapter(TDDealFeiYongMXAt.this, listArray,lx);
								 myLV.setAdapter(myAdapter);
							 }
							 String errormsg = jsonObj.optString("errormsg");
							 Utils.Dialog(TDDealFeiYongMXAt.this, "提示", errormsg+"");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						int strId = R.string.dialog_system_error_content;
						// err is compared by reference with the client's constants, and any other
						// value falls back to the generic system error message.
						if (err == SinhaPipeClient.ERR_TIME_OUT)
							strId = R.string.dialog_network_error_timeout;
						if (err == SinhaPipeClient.ERR_GET_ERR)
							strId = R.string.dialog_network_error_getdata;
						Utils.ShowToast(TDDealFeiYongMXAt.this, strId);
					}
				}
			});
			// The request begins only here; the callback above handles its result.
			netMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	
	/** Puts the shown start and end dates back into the fields the wheels write. */
	private void restoreDates() {
		String startStr = startTV.getText().toString();
		String endStr = endTV.getText().toString();
		// Slices fixed positions of the yyyy-MM-dd text: 0-4 for the year, 5-7 for the month, 8-10
		// for the day, so "07" at positions 5-7 gives month 7. Text not in that exact padded
		// layout throws from substring or parseInt.
		yearInt = Integer.parseInt(startStr.substring(0, 4));
		monthInt = Integer.parseInt(startStr.substring(5, 7));
		dayInt = Integer.parseInt(startStr.substring(8, 10));
		yearInt2 = Integer.parseInt(endStr.substring(0, 4));
		monthInt2 = Integer.parseInt(endStr.substring(5, 7));
		dayInt2 = Integer.parseInt(endStr.substring(8, 10));
	}
	
	/**
	 * Lowers the pending day of the date being edited to at most monthDay, so a pending 31 with
	 * monthDay 30 becomes 30. Values outside 28 to 31 change nothing, just as the day-wheel update
	 * ignores them.
	 */
	private void clampEditedDay(int monthDay) {
		if(monthDay<28 || monthDay>31){
			return;
		}
		if(startOrEndInt==2){
			dayInt2 = Math.min(dayInt2, monthDay);
		}else{
			dayInt = Math.min(dayInt, monthDay);
		}
	}
	
	/**
	 * Wheel adapter over an int array; the listeners replace grams in place and read the picked
	 * value as grams[getCurrentItem()].
	 */
	private class SelectGramsAdapter extends AbstractWheelTextAdapter {
		int[] grams;

		// Constructor
		protected SelectGramsAdapter(Context context, int[] grams) {
			super(context, R.layout.select_custom_layout, 0);
			this.grams = grams;
		}

		@Override
		public int getItemsCount() {
			return grams.length;
		}

		// Layout Creator
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The number is written here into select_custom_text; getItemText supplies no text.
			int current = grams[index];
			View view = super.getItem(index, cachedView, parent);
			TextView txt = (TextView) view.findViewById(R.id.select_custom_text);
			txt.setText(current + ""); 
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.select_grams_select_ok:
			// The panel is hidden before either branch runs, including when an end date is
			// rejected.
			dateRL.setVisibility(View.GONE);
			if(startOrEndInt==1){
				// 月、日不足两位时补零
				String monthStr = monthInt<10 ? "0" + monthInt : "" + monthInt;
				String dayStr = dayInt<10 ? "0" + dayInt : "" + dayInt;
				startTV.setText(yearInt + "-" + monthStr + "-" + dayStr);
				churuGoldHis();
			}else{
				// The end date is accepted when it falls on or after the start, compared by year,
				// then month, then day. For example, the same year and month with an end day of 4
				// and a start day of 5 fails.
				if(yearInt2>yearInt || (yearInt2==yearInt && monthInt2>monthInt)
						|| (yearInt2==yearInt && monthInt2==monthInt && dayInt2>=dayInt)){
					String monthStr = monthInt2<10 ? "0" + monthInt2 : "" + monthInt2;
					String dayStr = dayInt2<10 ? "0" + dayInt2 : "" + dayInt2;
					endTV.setText(yearInt2 + "-" + monthStr + "-" + dayStr);
					churuGoldHis();
				}else{
					Utils.Dialog(TDDealFeiYongMXAt.this, "提示", "选择结束时间应大于开始时间");
					// On rejection, both pending sets are reloaded from the shown dates, which
					// discards the wheel edits, and no new request is made.
					restoreDates();
				}
			}
			break;
		case R.id.select_grams_select_cancel:
			dateRL.setVisibility(View.GONE);
			// Cancel discards the wheel edits for both dates by reloading them from the text
			// views.
			restoreDates();
			break;
		case R.id.td_weituo_cha_at_start_date_tv:
			// Records which date the wheels will edit and shows it on them before showing the picker.
			startOrEndInt = 1;
			// Wheel indexes come from the values: year minus 2019, month minus 1 and day minus 1,
			// so a pending month 12 and day 31 select items 11 and 30.
			selectGramsY.setCurrentItem(yearInt - 2019);
			selectGramsM.setCurrentItem(monthInt - 1);
			selectGramsD.setCurrentItem(dayInt - 1);
			dateRL.setVisibility(View.VISIBLE);
			break;
		case R.id.td_weituo_cha_at_end_date_tv:
			// Same as the start branch, but with the end fields, so later wheel events write
			// yearInt2, monthInt2 and dayInt2.
			startOrEndInt = 2;
			selectGramsY.setCurrentItem(yearInt2 - 2019);
			selectGramsM.setCurrentItem(monthInt2 - 1);
			selectGramsD.setCurrentItem(dayInt2 - 1);
			dateRL.setVisibility(View.VISIBLE);
			break;
		}
	}
}
