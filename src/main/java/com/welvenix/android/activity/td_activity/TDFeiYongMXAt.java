/*
 * Shows a screen of daily fees: on start it takes today's date in GMT+8, fetches that date's
 * figures from the server and writes three amounts into text views. A panel with three wheels
 * (year, month, day) lets the user pick another date. The wheel listeners write each picked value
 * into the start fields or the end fields, as startOrEndInt selects, and keep the day wheel's list
 * as long as the month. Confirming in start mode rebuilds chooseDateStr, the only request
 * parameter, and fetches again. The shared scrolling flag makes each wheel apply a change once:
 * from its change listener, or when a fling ends.
 */
package com.welvenix.android.activity.td_activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用明细
 *
 */
public class TDFeiYongMXAt extends BaseActivity {

    private Button back;

    private TDChuRuGoldAdapter myAdapter;

    private RelativeLayout layoutLoading;

    private TextView startTV; //开始时间

    /**
     * Filled from the response's data object by feiyongMingXi.
     */
    private TextView yinkuiTV,bankSXTV,diyanTV;

    /**
     * Panel holding the three wheels and the OK and cancel buttons; onClick shows and hides it.
     */
    private RelativeLayout dateRL;

    private Button okBt, cancelBt;

    private AbstractWheel selectGramsY;

    private AbstractWheel selectGramsM;

    private AbstractWheel selectGramsD;


    /**
     * Each adapter wraps an int array; adapterGD's array is swapped in place when the month length
     * changes.
     */
    private SelectGramsAdapter adapterGY, adapterGM, adapterGD;

    private Calendar calendars;

    /**
     * Start date with a 1-based month; initDate replaces these defaults with today before the
     * first request.
     */
    private int yearInt = 2019;
    private int monthInt = 1;
    private int dayInt = 1;

    /**
     * End date fields; only the wheel listeners write them, and only while startOrEndInt is 2.
     */
    private int yearInt2 = 2019;
    private int monthInt2 =1;
    private int dayInt2 =1;

    private int startOrEndInt = 1; //1 start ，2 end

    /**
     * Sent as the trade_date parameter in yyyy-MM-dd form; initDate overwrites this default before
     * the first request.
     */
    private String chooseDateStr = "2019-10-15";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_feiyong_mx_at);
        initUI();
        initDate();

        feiyongMingXi();
    }

    private void initUI() {

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textView = (TextView) findViewById(R.id.include_title_text);
        textView.setText("费用明细");

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

        dateRL = (RelativeLayout) findViewById(R.id.td_weituo_cha_at_date_in);

        startTV = (TextView) findViewById(R.id.td_weituo_cha_at_start_date_tv);
        // The date label and both panel buttons route taps to this activity's onClick.
        startTV.setOnClickListener(this);

        okBt = (Button) findViewById(R.id.select_grams_select_ok);
        okBt.setOnClickListener(this);

        cancelBt = (Button) findViewById(R.id.select_grams_select_cancel);
        cancelBt.setOnClickListener(this);

        yinkuiTV = (TextView) findViewById(R.id.td_feiyong_mx_at_yinkui_tv);
        bankSXTV = (TextView) findViewById(R.id.td_feiyong_mx_at_bank_sx_tv);
        diyanTV = (TextView) findViewById(R.id.td_feiyong_mx_at_diyan_tv);


        Utils.formatDate("");

    }

    private void initDate() {
        scrolling = false;

        // The calendar is read in GMT+8, so "today" follows that zone, not the device's own zone.
        calendars = Calendar.getInstance();
        calendars.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int year = calendars.get(Calendar.YEAR);
        int month = calendars.get(Calendar.MONTH);
        // Zero-based, so it can serve directly as the day wheel's index; day + 1 is the real day.
        int day = calendars.get(Calendar.DAY_OF_MONTH) - 1;

        int monthOfDayInt = Utils.getMonthOfDay(year, month + 1); //当月的天数

        // Zero-pads month and day, e.g. March 5 gives month 2 and day 4, so the string becomes
        // year + "-03" + "-05".
        if((month+1) < 10){
            chooseDateStr = year + "-0" + (month+1);
        }

        else{
            chooseDateStr = year + "-" + (month+1);
        }
        if((day+1) < 10){
            chooseDateStr = chooseDateStr + "-0" + (day+1);
        }
        else{
            chooseDateStr = chooseDateStr + "-" + (day+1);
        }
        // Start fields are stored 1-based; onClick subtracts 1 again when it positions the wheels.
        yearInt = year;
        dayInt = day+1;
        monthInt = month+1;
        startTV.setText(chooseDateStr);

        int[] isMonthChoose = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

        // Four fixed day lists, 1..28 through 1..31, built once and shared by all listeners; they
        // are swapped into adapterGD, never copied.
        int[] daysDataShort = new int[28];
        for (int i = 0; i < daysDataShort.length; i++) {
            daysDataShort[i] = i+1;
        }

        int[] daysDataLong = new int[29];
        for (int i = 0; i < daysDataLong.length; i++) {
            daysDataLong[i] = i+1;
        }

        int[] daysDataLong30 = new int[30];
        for (int i = 0; i < daysDataLong30.length; i++) {
            daysDataLong30[i] = i+1;
        }

        int[] daysDataLong31 = new int[31];
        for (int i = 0; i < daysDataLong31.length; i++) {
            daysDataLong31[i] = i+1;
        }

        selectGramsY = (AbstractWheel) findViewById(R.id.select_grams_select_item_year);
        selectGramsM = (AbstractWheel) findViewById(R.id.select_grams_select_item_month);
        selectGramsD = (AbstractWheel) findViewById(R.id.select_grams_select_item_day);

        // The year choices run from 2019 to the current year, and at least to 2021. onClick relies
        // on index = year - 2019.
        int[] yearsData = Utils.wheelYears(year);
        adapterGY = new SelectGramsAdapter(this, yearsData);
        selectGramsY.setViewAdapter(adapterGY);
        // Starts on the second year entry; onClick re-positions the wheel from yearInt each time
        // the panel opens.
        selectGramsY.setCurrentItem(1);

        adapterGM = new SelectGramsAdapter(this, isMonthChoose);
        selectGramsM.setViewAdapter(adapterGM);
        // Calendar.MONTH is zero-based, which matches the index into the 1..12 list.
        selectGramsM.setCurrentItem(month);

        // Begins with the 28-day list, so a day count outside 28 to 31 leaves 28 days on the
        // wheel.
        adapterGD = new SelectGramsAdapter(this, daysDataShort);

        if(monthOfDayInt == 28){
            adapterGD.grams = daysDataShort;
            selectGramsD.setViewAdapter(adapterGD);
        }
        else if(monthOfDayInt == 29){
            adapterGD.grams = daysDataLong;
            selectGramsD.setViewAdapter(adapterGD);
        }
        if(monthOfDayInt == 30){
            adapterGD.grams = daysDataLong30;
            selectGramsD.setViewAdapter(adapterGD);
        }
        if(monthOfDayInt == 31){
            adapterGD.grams = daysDataLong31;
            selectGramsD.setViewAdapter(adapterGD);
        }

        // Selects today by its zero-based index once the day list for the current month is set.
        selectGramsD.setCurrentItem(day);
        selectGramsD.setViewAdapter(adapterGD);
        // Fires when a fling ends; the change listener below ignores moves while scrolling is
        // true, so this handler makes the update once.
        selectGramsY.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(AbstractWheel wheel) {

                scrolling = false;

                // The wheel's tag holds the picked year value, not its index.
                selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);

                if(startOrEndInt == 2){
                    yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
                }
                else{
                    yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
                }
                // The day count is taken from yearInt and monthInt, and the day list is chosen by
                // it as in initDate.
                int monthOfDayInt = Utils.getMonthOfDay(yearInt, monthInt);

                if(monthOfDayInt == 28){
                    adapterGD.grams = daysDataShort;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                else if(monthOfDayInt == 29){
                    adapterGD.grams = daysDataLong;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if(monthOfDayInt == 30){
                    adapterGD.grams = daysDataLong30;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if(monthOfDayInt == 31){
                    adapterGD.grams = daysDataLong31;
                    selectGramsD.setViewAdapter(adapterGD);
                }

                // Finds where the remembered day sits in the new list and moves the day wheel
                // there.
                int dayIndex = Utils.getArrayInt(adapterGD.grams,startOrEndInt == 2 ? dayInt2 : dayInt);

                selectGramsD.setCurrentItem(dayIndex);

            }
        });
        selectGramsY.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

                // Skipped during a fling; onScrollingFinished applies the same update when the
                // fling ends.
                if (!scrolling) {

                    selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);

                    if(startOrEndInt == 2){
                        yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
                    }
                    else{
                        yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
                    }
                    int monthOfDayInt = Utils.getMonthOfDay(yearInt, monthInt);

                    if(monthOfDayInt == 28){
                        adapterGD.grams = daysDataShort;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    else if(monthOfDayInt == 29){
                        adapterGD.grams = daysDataLong;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if(monthOfDayInt == 30){
                        adapterGD.grams = daysDataLong30;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if(monthOfDayInt == 31){
                        adapterGD.grams = daysDataLong31;
                        selectGramsD.setViewAdapter(adapterGD);
                    }

                    int dayIndex = Utils.getArrayInt(adapterGD.grams,startOrEndInt == 2 ? dayInt2 : dayInt);

                    selectGramsD.setCurrentItem(dayIndex);
                }
            }
        });

        selectGramsM.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(AbstractWheel wheel) {

                scrolling = false;

                selectGramsM.setTag(adapterGM.grams[selectGramsM.getCurrentItem()]);

                if(startOrEndInt == 2){
                    monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
                }
                else{
                    monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
                }
                int monthOfDayInt = Utils.getMonthOfDay(yearInt, monthInt);

                if(monthOfDayInt == 28){
                    adapterGD.grams = daysDataShort;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                else if(monthOfDayInt == 29){
                    adapterGD.grams = daysDataLong;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if(monthOfDayInt == 30){
                    adapterGD.grams = daysDataLong30;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if(monthOfDayInt == 31){
                    adapterGD.grams = daysDataLong31;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                // Clamps the day when the new month is shorter, e.g. dayInt 31 with a 30-day list
                // becomes 30 at wheel index 29.
                if(dayInt > adapterGD.grams.length){
                    dayInt = adapterGD.grams.length;
                    selectGramsD.setCurrentItem(dayInt - 1);
                }

            }
        });
        selectGramsM.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

                if (!scrolling) {


                    selectGramsM.setTag(adapterGM.grams[selectGramsM.getCurrentItem()]);
                    // monthInt is written before the mode check below.
                    monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];


                    if(startOrEndInt == 2){
                        monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
                    }
                    else{
                        monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
                    }
                    int monthOfDayInt = Utils.getMonthOfDay(yearInt, monthInt);

                    if(monthOfDayInt == 28){
                        adapterGD.grams = daysDataShort;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    else if(monthOfDayInt == 29){
                        adapterGD.grams = daysDataLong;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if(monthOfDayInt == 30){
                        adapterGD.grams = daysDataLong30;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if(monthOfDayInt == 31){
                        adapterGD.grams = daysDataLong31;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if(dayInt > adapterGD.grams.length){
                        dayInt = adapterGD.grams.length;
                        selectGramsD.setCurrentItem(dayInt - 1);
                    }
                }
            }
        });

        selectGramsD.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(AbstractWheel wheel) {


                scrolling = false;

                // Only stores the picked day; day changes do not affect the other wheels.
                selectGramsD.setTag(adapterGD.grams[selectGramsD.getCurrentItem()]);

                if(startOrEndInt == 2){
                    dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
                }
                else{
                    dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
                }
            }
        });
        selectGramsD.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

                if (!scrolling) {
                    selectGramsD.setTag(adapterGD.grams[selectGramsD.getCurrentItem()]);

                    if(startOrEndInt == 2){
                        dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
                    }
                    else{
                        dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
                    }

                }
            }
        });
    }

    /**
     * Wheel adapter that shows each int of grams as text in a custom item layout.
     */
    private class SelectGramsAdapter extends AbstractWheelTextAdapter {

        /**
         * Values shown on the wheel; an item's index is its position in this array.
         */
        int[] grams;

        protected SelectGramsAdapter(Context context, int[] txt) {
            // Passing 0 as the text view id leaves the label to getItem, which finds
            // R.id.select_custom_text itself.
            super(context, R.layout.select_custom_layout, 0);
            grams = txt;
        }
        @Override
        public int getItemsCount() {
            return grams.length;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {

            int gram = grams[index];
            // The base class inflates or reuses the item view; only its text is set here.
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.select_custom_text);
            textView.setText(gram+"");
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Empty because getItem sets the text directly.
            return "";
        }
    }
    /**
     * Shared by all three wheels: true from the start of any fling until it ends.
     */
    private boolean scrolling = false; //日期滚动

    /**
     * Fetches the fee figures for chooseDateStr and shows them, or shows a toast or dialog on
     * failure.
     */
    private void feiyongMingXi(){
        if (Utils.CheckNetwork()) {

            // Loading overlay stays up until the callback runs, whatever the outcome.
            Utils.animView(layoutLoading, true);

            List<NameValuePair> paramsLogin = new ArrayList<NameValuePair>();
            // The only parameter is the date string built by initDate or by the OK button.
            paramsLogin.add(new BasicNameValuePair("trade_date", chooseDateStr));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/icbc/Daily" , paramsLogin,
                    false);
            // The callback receives a null resultCode on success, with the response body as a
            // String in content.
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String resultCode, Object content) {

                    Utils.animView(layoutLoading, false);

                    if (resultCode == null) {

                        try {

                            JSONObject jObject = new JSONObject((String) content);
                            // The server marks success with status "1"; any other value shows its
                            // errormsg in a dialog.
                            if (jObject.optString("status").equals("1")) { // 请求成功

                                JSONObject dataResult = jObject.optJSONObject("data");

                                // Each fee field is a string passed through Utils.getICBCMoney
                                // before display.
                                bankSXTV.setText(Utils.getICBCMoney(dataResult.optString("icbc_trade_fee")));
                                diyanTV.setText(Utils.getICBCMoney(dataResult.optString("td_defer_fee")));
                                yinkuiTV.setText(Utils.getICBCMoney(dataResult.optString("today_profit")));

                            }
                            else{
                                Utils.Dialog(TDFeiYongMXAt.this,"提示",""+jObject.optString("errormsg"));
                            }

                        } catch (JSONException e) {
                            // A malformed body is only logged, so the text views keep their
                            // previous values.
                            e.printStackTrace();
                        }

                    } else {

                        //分析原因，给用户提示
                        int messageId = resultCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;

                        // A get error overrides the timeout or system-error message chosen above.
                        if (resultCode == SinhaPipeClient.ERR_GET_ERR) {
                            messageId = R.string.dialog_network_error_getdata;
                        }

                        Utils.ShowToast(TDFeiYongMXAt.this, messageId);
                    }
                }
            }).start();
        } else {
            // Without a network no request is made and the loading overlay is never shown.
            Utils.ShowToast(TDFeiYongMXAt.this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;

            case R.id.td_weituo_cha_at_start_date_tv:

                // Start mode makes the wheel listeners write yearInt, monthInt and dayInt.
                startOrEndInt = 1;
                // Year, month and day are turned back into wheel indexes. The year wheel starts
                // at 2019, so 2020 maps to index 1.
                selectGramsY.setCurrentItem(yearInt - 2019);
                // Month and day are stored 1-based, so the wheel index is the value minus 1.
                selectGramsM.setCurrentItem(monthInt - 1);
                selectGramsD.setCurrentItem(dayInt - 1);
                dateRL.setVisibility(View.VISIBLE);

                break;
            case R.id.td_weituo_cha_at_end_date_tv:
                // End mode only opens the panel; the wheels keep their current positions.
                startOrEndInt = 2;
                dateRL.setVisibility(View.VISIBLE);

                break;
            case R.id.select_grams_select_ok:
                // In start mode the date is rebuilt from the fields the wheels wrote; in end mode
                // the panel only closes.
                dateRL.setVisibility(View.GONE);
                if(startOrEndInt == 1){
                    // Same zero-padding as in initDate, e.g. 2021, 7, 3 gives "2021-07-03".
                    if (monthInt<10) {
                        chooseDateStr = yearInt + "-0" + monthInt;
                    } else {
                        chooseDateStr = yearInt + "-" + monthInt;
                    }
                    if (dayInt<10) {
                        chooseDateStr = chooseDateStr + "-0" + dayInt;
                    } else {
                        chooseDateStr = chooseDateStr + "-" + dayInt;
                    }
                    startTV.setText(chooseDateStr);

                    // Fetches the figures again for the confirmed start date.
                    feiyongMingXi();
                }

                break;
            case R.id.select_grams_select_cancel:
                // Only hides the panel; values the wheels already wrote to the fields stay, and
                // the label and the figures are unchanged.
                dateRL.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
