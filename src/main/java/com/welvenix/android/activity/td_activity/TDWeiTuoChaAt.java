/*
 * Shows a list of order records for a date range, fetched from a remote endpoint, with the start
 * and end dates chosen on three wheels (year, month, day). onCreate builds the views, sets both
 * dates to the current day in GMT+8 and loads the first page for that one-day range. The wheels
 * write into either the start fields or the end fields, depending on startOrEndInt, which onClick
 * sets before it opens the picker panel. OK checks the range, formats the chosen date into
 * startDateStr or endDateStr and reloads. A rejected range or Cancel rebuilds the int fields from
 * those two strings. Each response fills myAL, one list shared by two adapters for two
 * side-by-side list views whose horizontal scroll views are each given the other.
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
 * Clicks on the date fields and the picker's OK and Cancel buttons reach onClick, because initUI
 * registers this activity as their listener.
 */
public class TDWeiTuoChaAt extends BaseActivity {
    private Button back;
    private TextView noTV;

    /**
     * The same list object is handed to both adapters, so clearing or adding rows changes both
     * list views at once. Assigning a new list here would detach it from both adapters.
     */
    private ArrayList<TDWeituoCha> myAL;
    private TDWeituoChaAdapter myChiAdapter;
    private TDWeituoChaLeftAdapter myChiLeftAdapter;
    /**
     * The two horizontal scroll views are each passed to the other in initUI; the first one also
     * drives the arrow hint.
     */
    private MyHorizontalScrollView myHSV1;
    private MyHorizontalScrollView myHSV2;
    private ListView chicangLV;
    private ListView chicangLeftLV;

    /**
     * The overlay is shown when a request starts and hidden at the start of its callback, for both
     * success and error.
     */
    private RelativeLayout layoutLoading;

    /**
     * Holds the committed range as zero-padded year-month-day text, which is sent as begin_date
     * and end_date. restoreDates parses these strings back, so each must keep three dash-separated
     * numeric parts.
     */
    private String startDateStr;
    private String endDateStr;
    private TextView startTV;
    private TextView endTV;

    /**
     * Read only once, in initUI, to get the current date.
     */
    private Calendar calendars;
    private int year,month,day;

    //开始结束时间
    private SelectGramsAdapter adapterGY, adapterGM, adapterGD;
    /**
     * The same three wheels serve both start and end selection; startOrEndInt decides which fields
     * their listeners write.
     */
    private AbstractWheel selectGramsY, selectGramsM, selectGramsD;
    /**
     * Start date as 1-based numbers. initUI replaces these defaults with today's date, and the
     * wheels write here whenever startOrEndInt is not 2.
     */
    private int yearInt=2019, monthInt=1, dayInt=1;//开始时间
    /**
     * End date fields, written by the wheels only while startOrEndInt is 2.
     */
    private int yearInt2=2019, monthInt2=1, dayInt2=1;//结束时间
    /**
     * One flag shared by all three wheels. It is true between the start and the finish of a scroll
     * gesture, so onChanged skips intermediate positions and the value is read once when scrolling
     * finishes.
     */
    private boolean scrolling = false;
    private Button okBt, cancelBt;
    private RelativeLayout dateRL;
    /**
     * 1 picks the start date and 2 the end date. The wheel listeners treat any value other than 2
     * as the start.
     */
    private int startOrEndInt=1;//用来判断选的是开始时间还是结束时间

    private ImageView arrowIV;
    /**
     * Trade date of the last row that began a new date group. It persists across responses and is
     * reset to "0" when page 1 loads.
     */
    private String orderDateStr="1";

    /**
     * initUI must run before initDate, because initDate builds the year wheel from the year that
     * initUI reads. The first query sends today's date as begin, end and trade date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_weituo_cha_at);
        initUI();
        initDate();
        getUserWeiTuo("1","0",startDateStr,endDateStr,endDateStr,"0");
    }

    /**
     * Finds the views, wires the click and scroll listeners, attaches both adapters to the shared
     * list, and seeds both dates with today's date.
     */
    private void initUI(){
        back = (Button)findViewById(R.id.include_title_back);
        noTV = (TextView)findViewById(R.id.td_weituo_cha_at_no_tv);
        arrowIV = (ImageView)findViewById(R.id.td_weituo_cha_at_right_arro_iv);
        // The back button finishes here directly, so the back case in onClick is not needed for
        // this view.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TDWeiTuoChaAt.this.finish();
            }
        });
        TextView titleText = (TextView)findViewById(R.id.include_title_text);
        titleText.setText("委托查询");

        layoutLoading = (RelativeLayout)findViewById(R.id.loading);

        dateRL = (RelativeLayout)findViewById(R.id.td_weituo_cha_at_date_in);
        startTV = (TextView)findViewById(R.id.td_weituo_cha_at_start_date_tv);
        startTV.setOnClickListener(this);
        endTV = (TextView)findViewById(R.id.td_weituo_cha_at_end_date_tv);
        endTV.setOnClickListener(this);
        okBt = (Button)findViewById(R.id.select_grams_select_ok);
        okBt.setOnClickListener(this);
        cancelBt = (Button)findViewById(R.id.select_grams_select_cancel);
        cancelBt.setOnClickListener(this);

        myHSV2 = (MyHorizontalScrollView)findViewById(R.id.td_weituo_cha_at_hsv2);
        myHSV1 = (MyHorizontalScrollView)findViewById(R.id.td_weituo_cha_at_hsv1);
        // The arrow hint is hidden once the horizontal offset passes 15 and shown again at 15 or
        // less.
        myHSV1.setScrollViewListener(new MyScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(x>15){
                    arrowIV.setVisibility(View.GONE);
                }else {
                    arrowIV.setVisibility(View.VISIBLE);
                }
            }
        });
        myHSV2.setScrollView(myHSV1);
        myHSV1.setScrollView(myHSV2);
        chicangLV = (ListView)findViewById(R.id.td_weituo_cha_at_lv2);
        chicangLeftLV = (ListView)findViewById(R.id.td_weituo_cha_at_lv1);
        // Both adapters get the same ArrayList, so the left and right list views always show the
        // same rows.
        myAL = new ArrayList<>();
        myChiLeftAdapter = new TDWeituoChaLeftAdapter(TDWeiTuoChaAt.this, myAL);
        myChiAdapter = new TDWeituoChaAdapter(TDWeiTuoChaAt.this, myAL);
        chicangLeftLV.setAdapter(myChiLeftAdapter);
        chicangLV.setAdapter(myChiAdapter);

        //拿到日期
        calendars = Calendar.getInstance();
        // Setting the zone to GMT+8 means the current date is taken in that zone, whatever the
        // device's own setting is.
        calendars.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = calendars.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, which matches the month wheel
        // values and the dates sent.
        month = calendars.get(Calendar.MONTH)+1;
        day = calendars.get(Calendar.DAY_OF_MONTH);
        // Pads single digits with a leading zero. For example, month 3 and day 5 in year Y give
        // "Y-03-05", and month 11 and day 20 give "Y-11-20".
        if(month<10){
            startDateStr = year+"-0"+month;
        }else {
            startDateStr = year+"-"+month;
        }
        if(day<10){
            startDateStr = startDateStr+"-0"+day;
        }else {
            startDateStr = startDateStr+"-"+day;
        }
        // The start and end fields, both numeric and text, are set to the same day. This keeps the
        // range check and restoreDates consistent with the text shown.
        yearInt = year;
        monthInt = month;
        dayInt = day;
        yearInt2 = yearInt;
        monthInt2 = monthInt;
        dayInt2 = dayInt;
        endDateStr = startDateStr;
        startTV.setText(startDateStr);
        endTV.setText(endDateStr);
    }

    /**
     * Builds the value arrays for the three wheels and registers the listeners that copy each
     * wheel's selection into the start or end fields.
     */
    private void initDate(){
        // The year wheel offers 2019 up to the current year, so a year's wheel index is year minus
        // 2019.
        int[] gramsNumsY = Utils.wheelYears(year);
        // Month values 1 to 12, so the wheel index of a month is the month minus 1.
        int[] gramsNumsM = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
        // Four day arrays (1 to 28, 29, 30 and 31) are built once and kept final so the listeners
        // can swap one of them into adapterGD.grams.
        final int[] gramsNumsD = new int[28];
        for(int i=0; i<28; i++){
            gramsNumsD[i] = i+1;
        }
        final int[] gramsNums29 = new int[29];
        for(int i=0; i<29; i++){
            gramsNums29[i] = i+1;
        }
        final int[] gramsNums30 = new int[30];
        for(int i=0; i<30; i++){
            gramsNums30[i] = i+1;
        }
        final int[] gramsNums31 = new int[31];
        for(int i=0; i<31; i++){
            gramsNums31[i] = i+1;
        }
        selectGramsY = (AbstractWheel)findViewById(R.id.select_grams_select_item_year);
        selectGramsM = (AbstractWheel)findViewById(R.id.select_grams_select_item_month);
        selectGramsD = (AbstractWheel)findViewById(R.id.select_grams_select_item_day);
        adapterGY = new SelectGramsAdapter(TDWeiTuoChaAt.this, gramsNumsY);
        selectGramsY.setViewAdapter(adapterGY);
        adapterGM = new SelectGramsAdapter(TDWeiTuoChaAt.this, gramsNumsM);
        selectGramsM.setViewAdapter(adapterGM);
        adapterGD = new SelectGramsAdapter(TDWeiTuoChaAt.this, gramsNumsD);
        selectGramsD.setViewAdapter(adapterGD);
        // A scroll gesture on the year wheel is handled only when it finishes; onChanged below
        // handles moves made while no gesture is active.
        selectGramsY.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // The selected year is read by index from the adapter's array, then stored both in
                // the wheel's tag and in the year field for the side being picked.
                scrolling = false;
                selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);
                if(startOrEndInt==2){//选的结束时间
                    yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
                }else {//选的开始时间
                    yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
                }
                // The day count for the picked side's year and month chooses the day array. For
                // example, 30 makes the day wheel show 1 to 30. A value outside 28 to 31 leaves
                // the day wheel unchanged. The adapter is set again after grams changes so the
                // wheel uses the new item count.
                int day_month = startOrEndInt==2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
                if(day_month==28){
                    adapterGD.grams = gramsNumsD;
                    selectGramsD.setViewAdapter(adapterGD);
                }else if(day_month==29){
                    adapterGD.grams = gramsNums29;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if(day_month==30){
                    adapterGD.grams = gramsNums30;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if(day_month==31){
                    adapterGD.grams = gramsNums31;
                    selectGramsD.setViewAdapter(adapterGD);
                }
            }
        });
        // Does the same work as the scroll-finish handler, but only while no scroll gesture is in
        // progress, so each change is applied once.
        selectGramsY.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);
                    if(startOrEndInt==2){//选的结束时间
                        yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
                    }else {//选的开始时间
                        yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
                    }
                    int day_month = startOrEndInt==2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
                    if(day_month==28){
                        adapterGD.grams = gramsNumsD;
                        selectGramsD.setViewAdapter(adapterGD);
                    }else if(day_month==29){
                        adapterGD.grams = gramsNums29;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if(day_month==30){
                        adapterGD.grams = gramsNums30;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if(day_month==31){
                        adapterGD.grams = gramsNums31;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                }
            }
        });
        // Same steps as the year wheel, except that it stores the month. A month change can also
        // change the number of days, so the day array is recomputed here too.
        selectGramsM.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                selectGramsM.setTag(adapterGM.grams[selectGramsM.getCurrentItem()]);
                if(startOrEndInt==2) {//选的结束时间
                    monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
                }else {//选的开始时间
                    monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
                }
                int day_month = startOrEndInt==2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
                if(day_month==28){
                    adapterGD.grams = gramsNumsD;
                    selectGramsD.setViewAdapter(adapterGD);
                }else if(day_month==29){
                    adapterGD.grams = gramsNums29;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if(day_month==30){
                    adapterGD.grams = gramsNums30;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if(day_month==31){
                    adapterGD.grams = gramsNums31;
                    selectGramsD.setViewAdapter(adapterGD);
                }
            }
        });
        // Handles month changes made outside a scroll gesture, with the same day-array update.
        selectGramsM.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    selectGramsM.setTag(adapterGM.grams[selectGramsM.getCurrentItem()]);
                    if(startOrEndInt==2) {//选的结束时间
                        monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
                    }else {//选的开始时间
                        monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
                    }
                    int day_month = startOrEndInt==2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
                    if(day_month==28){
                        adapterGD.grams = gramsNumsD;
                        selectGramsD.setViewAdapter(adapterGD);
                    }else if(day_month==29){
                        adapterGD.grams = gramsNums29;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if(day_month==30){
                        adapterGD.grams = gramsNums30;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if(day_month==31){
                        adapterGD.grams = gramsNums31;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                }
            }
        });
        // The day wheel only stores the chosen day. Its own array is never replaced here.
        selectGramsD.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                selectGramsD.setTag(adapterGD.grams[selectGramsD.getCurrentItem()]);
                if (startOrEndInt == 2) {//选的结束时间
                    dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
                } else {//选的开始时间
                    dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
                }
            }
        });
        // Stores the day for changes made while no scroll gesture is active.
        selectGramsD.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    selectGramsD.setTag(adapterGD.grams[selectGramsD.getCurrentItem()]);
                    if(startOrEndInt==2) {//选的结束时间
                        dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
                    }else {//选的开始时间
                        dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
                    }
                }
            }
        });
    }

    /**
     * Sends one query for the given range. pageStr is also sent as query_flag; "1" loads the first
     * page, and any other value continues from order_no, trade_date and declare_time. Every call
     * in this class passes "1" and "0". Without a network, nothing is shown and nothing is sent.
     */
    private void getUserWeiTuo(final String pageStr, String order_no, final String beginDate, String endDate, String trade_date, String declare_time) {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("begin_date", beginDate));
            parameters.add(new BasicNameValuePair("end_date", endDate));
            parameters.add(new BasicNameValuePair("order_type", "2"));
            parameters.add(new BasicNameValuePair("query_range", "0"));
            parameters.add(new BasicNameValuePair("query_flag", pageStr));

            // The first page uses fixed paging values and sends no trade_date. Later pages pass
            // the caller's order number, trade date and declare time.
            if(pageStr.equals("1")) {
                parameters.add(new BasicNameValuePair("paging_order_no", "99999999999"));
                parameters.add(new BasicNameValuePair("declare_time", "23.59.59"));
            }else {
                parameters.add(new BasicNameValuePair("paging_order_no", order_no));
                parameters.add(new BasicNameValuePair("trade_date", trade_date));
                parameters.add(new BasicNameValuePair("declare_time", declare_time));
            }

            // Configures a GET request with the parameters; method.start() runs it and reports
            // back through CallFinished.
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://api.example/api/icbc/Entrustlistnewa/",parameters, false);

            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                public void CallFinished(String err, Object result) {
                    // The overlay is hidden before any checks, so it also goes away on error and
                    // on parse failure.
                    Utils.animView(layoutLoading, false);

                    if (err == null) {
                        try {
                            JSONObject myJson = new JSONObject((String)result);
                            // Only status "1" is processed. Any other status leaves the list and
                            // the view visibility as they were.
                            if(myJson.optString("status").equals("1")){
                                JSONObject dataObj = myJson.optJSONObject("data");

                                dataObj.optInt("actual_row");

                                JSONArray chiAr = dataObj.optJSONArray("delegation_detail");
                                // Page 1 replaces the list contents; any other page appends to
                                // them.
                                if(myAL.size()!=0&&pageStr.equals("1")){
                                    myAL.clear();
                                }

                                // An empty first page hides the right-hand list and shows noTV.
                                // The left list stays visible but has no rows because myAL was
                                // cleared. An empty later page keeps the list shown.
                                if(chiAr.length()==0&&pageStr.equals("1")){
                                    chicangLV.setVisibility(View.GONE);
                                    noTV.setVisibility(View.VISIBLE);
                                }else {
                                    noTV.setVisibility(View.GONE);
                                    chicangLV.setVisibility(View.VISIBLE);
                                }
                                // Resetting the marker to "0" on page 1 makes the first row start
                                // a new group unless its trade_date is literally "0".
                                if(pageStr.equals("1")){
                                    orderDateStr = "0";
                                }
                                // Rows are marked by date group. A row whose trade_date matches
                                // the marker gets type "2"; otherwise it gets "1" and becomes the
                                // new marker. For example, dates A, A, B, B give "1", "2", "1",
                                // "2". Because the marker persists, a later page that begins on
                                // the last date gets "2".
                                for(int i=0; i<chiAr.length(); i++) {
                                    JSONObject jsonOBJ = chiAr.getJSONObject(i);
                                    if(jsonOBJ.optString("trade_date").equals(orderDateStr)){
                                        // The type code joins business_direction and
                                        // position_flag, so "1" and "0" give "10". That code is
                                        // then replaced by one of four labels, and any other pair
                                        // gets the fallback label.
                                        TDWeituoCha newWT = new TDWeituoCha("2", jsonOBJ.optString("trade_date"),
                                                jsonOBJ.optString("contract_id"), jsonOBJ.optString("declare_time"),
                                                jsonOBJ.optString("business_direction")+jsonOBJ.optString("position_flag"),
                                                jsonOBJ.optString("match_price"), jsonOBJ.optString("entrust_number"),
                                                jsonOBJ.optString("remnant_number"), jsonOBJ.optString("status"),
                                                jsonOBJ.optString("order_no"));
                                        if(newWT.getLeixing().equals("10")){
                                            newWT.setLeixing("买入开仓");
                                        }else if(newWT.getLeixing().equals("11")) {
                                            newWT.setLeixing("买入平仓");
                                        }else if(newWT.getLeixing().equals("20")) {
                                            newWT.setLeixing("卖出开仓");
                                        }else if(newWT.getLeixing().equals("21")) {
                                            newWT.setLeixing("卖出平仓");
                                        }else {
                                            newWT.setLeixing("不适用");
                                        }
                                        myAL.add(newWT);
                                    }else {
                                        // Identical to the branch above except for the "1" type
                                        // and the marker update that follows.
                                        TDWeituoCha newWT = new TDWeituoCha("1", jsonOBJ.optString("trade_date"),
                                                jsonOBJ.optString("contract_id"), jsonOBJ.optString("declare_time"),
                                                jsonOBJ.optString("business_direction")+jsonOBJ.optString("position_flag"),
                                                jsonOBJ.optString("match_price"), jsonOBJ.optString("entrust_number"),
                                                jsonOBJ.optString("remnant_number"), jsonOBJ.optString("status"),
                                                jsonOBJ.optString("order_no"));
                                        if(newWT.getLeixing().equals("10")){
                                            newWT.setLeixing("买入开仓");
                                        }else if(newWT.getLeixing().equals("11")) {
                                            newWT.setLeixing("买入平仓");
                                        }else if(newWT.getLeixing().equals("20")) {
                                            newWT.setLeixing("卖出开仓");
                                        }else if(newWT.getLeixing().equals("21")) {
                                            newWT.setLeixing("卖出平仓");
                                        }else {
                                            newWT.setLeixing("不适用");
                                        }
                                        orderDateStr = jsonOBJ.optString("trade_date");
                                        myAL.add(newWT);
                                    }
                                }

                                // Both list heights are set from their children through Utils,
                                // then both adapters are told to redraw from myAL.
                                Utils.setListViewHeightBasedOnChildren(chicangLV);
                                Utils.setListViewHeightBasedOnChildren(chicangLeftLV);
                                if(pageStr.equals("1")){
                                    myChiAdapter.notifyDataSetChanged();
                                    myChiLeftAdapter.notifyDataSetChanged();
                                }else {
                                    myChiAdapter.notifyDataSetChanged();
                                    myChiLeftAdapter.notifyDataSetChanged();
                                }

                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged. Rows added before the failing
                            // entry stay in myAL.
                            e.printStackTrace();
                        }
                    } else {
                        // Only the timeout and get-data error codes produce a toast; any other
                        // error string shows nothing.
                        if(err.equals(httpClient.ERR_TIME_OUT)){
                            Utils.ShowToast(TDWeiTuoChaAt.this, R.string.dialog_network_error_timeout);
                        }else if(err.equals(httpClient.ERR_GET_ERR)){
                            Utils.ShowToast(TDWeiTuoChaAt.this, R.string.dialog_network_error_getdata);
                        }
                    }
                }
            });
            method.start();
        }
    }

    /**
     * Handles both date fields and the picker's OK and Cancel buttons, after the base class
     * handles the click first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;

            case R.id.td_weituo_cha_at_start_date_tv:
                // startOrEndInt is set before the wheels move, so any change events those moves
                // raise store into the start fields rather than the end fields.
                startOrEndInt = 1;
                // Month and day are stored as 1-based numbers, so minus 1 gives the wheel index,
                // for example day 7 gives index 6. The year wheel reopens on the stored year.
                selectGramsY.setCurrentItem(yearInt-2019);
                selectGramsM.setCurrentItem(monthInt-1);
                selectGramsD.setCurrentItem(dayInt-1);
                // The panel opens with the wheels on the stored start date. The day wheel keeps
                // whichever day array it last had.
                dateRL.setVisibility(View.VISIBLE);
                break;
            case R.id.td_weituo_cha_at_end_date_tv:
                // Same as the start case, but it selects the end fields and positions the wheels
                // on the stored end date.
                startOrEndInt = 2;
                selectGramsY.setCurrentItem(yearInt2-2019);
                selectGramsM.setCurrentItem(monthInt2-1);
                selectGramsD.setCurrentItem(dayInt2-1);
                dateRL.setVisibility(View.VISIBLE);
                break;

            case R.id.select_grams_select_ok:
                // The panel is hidden first, whether the range is accepted or not.
                dateRL.setVisibility(View.GONE);
                if(startOrEndInt==1){
                    // Accepts when the end date is not before the start date, comparing year, then
                    // month, then day; equal dates pass. For example, start Y-03-05 and end
                    // Y-03-04 fail on the day test because 4 is less than 5.
                    if(yearInt2>yearInt || (yearInt2==yearInt&&monthInt2>monthInt) || (yearInt2==yearInt&&monthInt2==monthInt&&dayInt2>=dayInt) ){
                        String newDate;
                        // Uses the same zero padding as initUI, so restoreDates can parse the
                        // result later.
                        if(monthInt<10){
                            newDate = yearInt+"-0"+monthInt;
                        }else {
                            newDate = yearInt+"-"+monthInt;
                        }
                        if(dayInt<10){
                            newDate = newDate+"-0"+dayInt;
                        }else {
                            newDate = newDate+"-"+dayInt;
                        }
                        // The shown text and startDateStr are updated together, then page 1 is
                        // reloaded with the new range.
                        startTV.setText(newDate);
                        startDateStr = newDate;
                        //选完后，刷新列表数据
                        getUserWeiTuo("1","0",startDateStr, endDateStr, endDateStr, "0");
                    }else {
                        // On rejection, a dialog is shown and both sides are rebuilt from the
                        // committed strings, dropping what the wheels wrote. The shown text stays
                        // the same.
                        Utils.Dialog(this, "提示", "选择结束时间不应小于开始时间");
                        restoreDates();
                    }
                }else {
                    // Uses the same range check as the start branch, because either side may have
                    // moved.
                    if(yearInt2>yearInt || (yearInt2==yearInt&&monthInt2>monthInt) || (yearInt2==yearInt&&monthInt2==monthInt&&dayInt2>=dayInt) ){
                        String newDate;
                        if(monthInt2<10){
                            newDate = yearInt2+"-0"+monthInt2;
                        }else {
                            newDate = yearInt2+"-"+monthInt2;
                        }
                        if(dayInt2<10){
                            newDate = newDate+"-0"+dayInt2;
                        }else {
                            newDate = newDate+"-"+dayInt2;
                        }
                        // The shown text and endDateStr are updated together before the reload,
                        // which sends the new end date as trade date too.
                        endTV.setText(newDate);
                        endDateStr = newDate;
                        getUserWeiTuo("1","0",startDateStr, endDateStr, endDateStr, "0");
                    }else {
                        Utils.Dialog(this, "提示", "选择结束时间不应小于开始时间");
                        restoreDates();
                    }
                }
                break;
            case R.id.select_grams_select_cancel:
                // Cancel hides the panel and puts back the dates shown, so values the wheels wrote
                // are not used by later range checks.
                dateRL.setVisibility(View.GONE);
                restoreDates();
                break;

            default:
                break;
        }
    }

    /** Puts the shown start and end dates back into the fields the wheels write. */
    private void restoreDates(){
        // Each string is split on "-" into exactly the year, month and day; "Y-03-05" gives month
        // 3 and day 5, because parseInt ignores the leading zero. A string without three numeric
        // parts would throw.
        String[] startParts = startDateStr.split("-");
        yearInt = Integer.parseInt(startParts[0]);
        monthInt = Integer.parseInt(startParts[1]);
        dayInt = Integer.parseInt(startParts[2]);
        String[] endParts = endDateStr.split("-");
        yearInt2 = Integer.parseInt(endParts[0]);
        monthInt2 = Integer.parseInt(endParts[1]);
        dayInt2 = Integer.parseInt(endParts[2]);
    }

    /**
     * Wheel adapter over a plain int array. The year and month listeners reassign grams directly,
     * then set the adapter on the wheel again so the wheel picks up the new length.
     */
    private class SelectGramsAdapter extends AbstractWheelTextAdapter {
        int[] grams;
        protected SelectGramsAdapter(Context context, int[] sGrams) {
            super(context, R.layout.select_custom_layout, 0);
            grams = sGrams;
        }

        /**
         * The row count is the array length, so swapping in the 31-day array gives 31 rows.
         */
        @Override
        public int getItemsCount() {
            return grams.length;
        }

        /**
         * super.getItem builds or reuses a row from select_custom_layout, and this method writes
         * the number into its select_custom_text view. The index must be within the current array.
         */
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            int grams_name = grams[index];
            View view = super.getItem(index, cachedView, parent);
            TextView gramsTV = (TextView) view.findViewById(R.id.select_custom_text);
            gramsTV.setText(""+grams_name);
            return view;
        }

        /**
         * Returns empty text because getItem already writes each value into the row's own
         * TextView.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }
}
