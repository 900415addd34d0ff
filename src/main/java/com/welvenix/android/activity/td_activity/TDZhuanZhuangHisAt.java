/*
 * Shows a history list of transfers that a remote endpoint returns for a date range, which the
 * user picks on a three-wheel year, month and day panel. onCreate builds the views, sets both the
 * start and end date to today in GMT+8, and runs a first query for that single day. Tapping the
 * start or end text sets startOrEndInt and opens the panel. The wheel listeners then write into
 * either the start fields (yearInt, monthInt, dayInt) or the end fields (yearInt2, monthInt2,
 * dayInt2). OK formats the chosen date into its text view and queries only when the end is not
 * before the start. The query reads both dates back from the text views, not from the int fields.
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
import org.json.JSONException;
import org.json.JSONObject;

/*银行转账历史
 * */
public class TDZhuanZhuangHisAt extends BaseActivity {
    private TDChuRuGoldAdapter myAdapter;
    private ListView myLV;
    private RelativeLayout layoutLoading; //loading
    private TextView noTV;

    private Calendar calendars;

    private RelativeLayout dateRL;
    private AbstractWheel selectGramsY;//年份
    private SelectGramsAdapter adapterGY;

    private AbstractWheel selectGramsM;//月份
    private SelectGramsAdapter adapterGM;

    private AbstractWheel selectGramsD;//天
    private SelectGramsAdapter adapterGD;

    private Button back;
    private TextView startTV, endTV;
    private Button okBt, cancelBt;
    private String startDateStr, endDateStr;
    /**
     * The yearInt, monthInt and dayInt fields hold the start date and the fields ending in 2 hold
     * the end date; initDate overwrites all six defaults with today before any wheel can move.
     */
    private int year, month, day, yearInt = 2019, monthInt = 1, dayInt = 1, yearInt2 = 2019, monthInt2 = 1, dayInt2 = 1;
    /**
     * The value 1 means the panel is editing the start date and 2 the end date; every handler
     * tests only for 2, so any other value writes into the start fields.
     */
    private int startOrEndInt = 1;
    /**
     * One flag is shared by all three wheels; while any wheel is being dragged, every onChanged
     * handler skips its work, leaving the update to that wheel's onScrollingFinished.
     */
    private boolean scrolling = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_zhuanzhang_his_at);

        initUI();
        initDate();
        churuGoldHis();
        // Runs after initDate, because the wheel and its listeners must exist first; the offset
        // from 2019 gives the current year's index when the year list begins at 2019.
        selectGramsY.setCurrentItem(year - 2019);
    }

    private void initUI() {
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noTV = (TextView) findViewById(R.id.td_zhuanzhang_his_at_no_tv);
        TextView titleTV = (TextView) findViewById(R.id.include_title_text);
        titleTV.setText("历史转账明细");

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

        myLV = (ListView) findViewById(R.id.td_weituo_cha_at_lv1);
    }

    private void initDate() {
        calendars = Calendar.getInstance();
        // Calendar recomputes its fields after setTimeZone, so the year, month and day read below
        // are the GMT+8 date, not the device's local one.
        calendars.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = calendars.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the form the month wheel and
        // the text view use.
        month = calendars.get(Calendar.MONTH) + 1;
        day = calendars.get(Calendar.DAY_OF_MONTH);
        // Pads to two digits so the query gets yyyy-MM-dd; for example, month 3 and day 7 give the
        // suffix "-03-07".
        if (month < 10) {
            startDateStr = year + "-0" + month;
        } else {
            startDateStr = year + "-" + month;
        }
        if (day < 10) {
            startDateStr = startDateStr + "-0" + day;
        } else {
            startDateStr = startDateStr + "-" + day;
        }
        yearInt = year;
        monthInt = month;
        dayInt = day;
        yearInt2 = year;
        monthInt2 = month;
        dayInt2 = day;
        // Both ends start as today, so the first query covers exactly one day.
        endDateStr = startDateStr;
        startTV.setText(startDateStr);
        endTV.setText(endDateStr);

        //每月日期
        final int[] month = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // The lists of 1..28, 1..29, 1..30 and 1..31 days are built once; the final arrays are
        // captured by the listeners, which swap them into the day adapter when the year or month
        // changes.
        final int[] day28 = new int[28];
        for (int i = 0; i < day28.length; i++) {
            day28[i] = i + 1;
        }
        final int[] day29 = new int[29];
        for (int i = 0; i < day29.length; i++) {
            day29[i] = i + 1;
        }
        final int[] day30 = new int[30];
        for (int i = 0; i < day30.length; i++) {
            day30[i] = i + 1;
        }
        final int[] day31 = new int[31];
        for (int i = 0; i < day31.length; i++) {
            day31[i] = i + 1;
        }

        //绑定年月日
        selectGramsY = (AbstractWheel) findViewById(R.id.select_grams_select_item_year);
        selectGramsM = (AbstractWheel) findViewById(R.id.select_grams_select_item_month);
        selectGramsD = (AbstractWheel) findViewById(R.id.select_grams_select_item_day);
        //年份
        int[] grams = Utils.wheelYears(year);
        adapterGY = new SelectGramsAdapter(TDZhuanZhuangHisAt.this, grams);
        selectGramsY.setViewAdapter(adapterGY);
        //月份
        adapterGM = new SelectGramsAdapter(TDZhuanZhuangHisAt.this, month);
        selectGramsM.setViewAdapter(adapterGM);
        //天
        adapterGD = new SelectGramsAdapter(TDZhuanZhuangHisAt.this, day28);
        selectGramsD.setViewAdapter(adapterGD);


        // 添加reel1change事件
        selectGramsY.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            // When a drag ends, the year under the wheel is stored for the side being edited. The
            // day count is then recomputed from that side's year and month: for example, if
            // Utils.getMonthOfDay returns 29, the 1..29 list is shown. Any count other than 28 to
            // 31 leaves the day list as it was.
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                // The tag keeps the selected value on the view; nothing in this class reads it
                // back.
                selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);
                if (startOrEndInt == 2) {
                    yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
                } else {
                    yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
                }

                // Pairs the new year with the month of the same side, because the start and end
                // months can differ.
                int days = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2)
                        : Utils.getMonthOfDay(yearInt, monthInt);
                if (days == 28) {
                    adapterGD.grams = day28;
                    // grams is replaced on the same adapter object, so setViewAdapter is called
                    // again to make the wheel pick up the new item count.
                    selectGramsD.setViewAdapter(adapterGD);
                } else if (days == 29) { //闰年29天
                    adapterGD.grams = day29;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if (days == 30) {
                    adapterGD.grams = day30;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if (days == 31) {
                    adapterGD.grams = day31;
                    selectGramsD.setViewAdapter(adapterGD);
                }
            }
        });
        // 添加reel1change事件
        selectGramsY.addChangingListener(new OnWheelChangedListener() {
            // Repeats the scrolling-finished logic for changes that happen while no drag is in
            // progress, such as setCurrentItem calls.
            public void onChanged(final AbstractWheel wheel, final int oldValue, final int newValue) {
                if (!scrolling) {

                    selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);
                    if (startOrEndInt == 2) {
                        yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
                    } else {
                        yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
                    }

                    int days = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2)
                            : Utils.getMonthOfDay(yearInt, monthInt);
                    if (days == 28) {
                        adapterGD.grams = day28;
                        selectGramsD.setViewAdapter(adapterGD);
                    } else if (days == 29) { //闰年29天
                        adapterGD.grams = day29;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if (days == 30) {
                        adapterGD.grams = day30;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if (days == 31) {
                        adapterGD.grams = day31;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                }
            }
        });
        // 添加reel1change事件
        selectGramsM.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            // Same as the year wheel, but it stores the month and then recomputes the day count
            // from that side's year and the new month.
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                selectGramsM.setTag(adapterGM.grams[selectGramsM.getCurrentItem()]);
                if (startOrEndInt == 2) {
                    monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
                } else {
                    monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
                }

                int days = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2)
                        : Utils.getMonthOfDay(yearInt, monthInt);
                if (days == 28) {
                    adapterGD.grams = day28;
                    selectGramsD.setViewAdapter(adapterGD);
                } else if (days == 29) { //闰年29天
                    adapterGD.grams = day29;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if (days == 30) {
                    adapterGD.grams = day30;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if (days == 31) {
                    adapterGD.grams = day31;
                    selectGramsD.setViewAdapter(adapterGD);
                }
            }
        });
        // 添加reel1change事件
        selectGramsM.addChangingListener(new OnWheelChangedListener() {
            // Month changes made outside a drag take this path, with the same per-side storage and
            // day-list swap.
            public void onChanged(final AbstractWheel wheel, final int oldValue, final int newValue) {
                if (!scrolling) {

                    selectGramsM.setTag(adapterGM.grams[selectGramsM.getCurrentItem()]);
                    if (startOrEndInt == 2) {
                        monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
                    } else {
                        monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
                    }

                    int days = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2)
                            : Utils.getMonthOfDay(yearInt, monthInt);
                    if (days == 28) {
                        adapterGD.grams = day28;
                        selectGramsD.setViewAdapter(adapterGD);
                    } else if (days == 29) { //闰年29天
                        adapterGD.grams = day29;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if (days == 30) {
                        adapterGD.grams = day30;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if (days == 31) {
                        adapterGD.grams = day31;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                }
            }
        });

        // 添加reel1change事件
        selectGramsD.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            // The day wheel only stores the day for the current side; the day count does not
            // depend on it, so no list is rebuilt.
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                selectGramsD.setTag(adapterGD.grams[selectGramsD.getCurrentItem()]);
                if (startOrEndInt == 2) {
                    dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
                } else {
                    dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
                }
            }
        });
        // 添加reel1change事件
        selectGramsD.addChangingListener(new OnWheelChangedListener() {
            // Stores the day when the change happens outside a drag.
            public void onChanged(final AbstractWheel wheel, final int oldValue, final int newValue) {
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
     * Fetches the history when a network is available: it shows the loading view, then sends four
     * form pairs as a GET request. The callback hides the loading view first on every path. The
     * dates come from the text views, so those must already hold yyyy-MM-dd text written by
     * initDate or onClick.
     */
    private void churuGoldHis() {
        if (Utils.CheckNetwork()) {//有网状态
            Utils.animView(layoutLoading, true);
            //调用接口
            List<NameValuePair> dataMap = new ArrayList<NameValuePair>();
            dataMap.add(new BasicNameValuePair("query_flag", "1"));//客户流水类型
            dataMap.add(new BasicNameValuePair("transfer_type", "9"));//转账类型
            dataMap.add(new BasicNameValuePair("begin_date", startTV.getText().toString()));//起始日期
            dataMap.add(new BasicNameValuePair("end_date", endTV.getText().toString()));//终止日期
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://api.gold.example/api/icbc/Goldinoutlist", dataMap, false);

            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String strError, Object obj) {
                    Utils.animView(layoutLoading, false);
                    // A null strError means the request succeeded and obj carries the response
                    // body as a String.
                    if (strError == null) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) obj);//obj
                            if (jsonObject.optString("status").equals("1")) {// 获取成功
                                JSONObject myJson = jsonObject.optJSONObject("data");//data
                                // Only the exact string "0" counts as empty; optString gives ""
                                // when actual_row is missing, and "" still leads to the list
                                // branch.
                                if (!myJson.optString("actual_row").equals("0")) {
                                    noTV.setVisibility(View.GONE);
                                    myLV.setVisibility(View.VISIBLE);
                                    // The adapter receives the discrepancy_detail array and the
                                    // row count string; a new adapter replaces the old list on
                                    // every successful query.
                                    myAdapter = new TDChuRuGoldAdapter(TDZhuanZhuangHisAt.this, myJson.optJSONArray("discrepancy_detail"), myJson.optString("actual_row"));
                                    myLV.setAdapter(myAdapter);

                                } else {//显示暂无记录
                                    noTV.setVisibility(View.VISIBLE);
                                    myLV.setVisibility(View.GONE);
                                }
                            } else {
                                // Any status other than "1" shows errormsg in a dialog, and the
                                // list from the previous query stays on screen.
                                Utils.Dialog(TDZhuanZhuangHisAt.this, "提示", "" + jsonObject.optString("errormsg"));
                            }

                        } catch (JSONException e) {
                            // A body that does not parse is only logged; the loading view is
                            // already hidden and the screen shows no message.
                            e.printStackTrace();
                        }
                    } else {
                        // strError is compared by reference with the client's constants.
                        // ERR_GET_ERR wins over the timeout choice, and any other error shows the
                        // general system-error text.
                        int resId = strError == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        int errRes = strError == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : resId;
                        Utils.ShowToast(TDZhuanZhuangHisAt.this, errRes);
                    }
                }
            });
            method.start();
        } else {
            // With no network, only a toast appears; the loading view is never shown, so there is
            // nothing to hide.
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_grams_select_ok:
                // OK reads all three wheels again into the side being edited, so the date is
                // complete even if no listener fired for a wheel.
                if (startOrEndInt == 2) {
                    yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
                } else {
                    yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
                }
                if (startOrEndInt == 2) {
                    monthInt2 = adapterGM.grams[selectGramsM.getCurrentItem()];
                } else {
                    monthInt = adapterGM.grams[selectGramsM.getCurrentItem()];
                }
                if (startOrEndInt == 2) {
                    dayInt2 = adapterGD.grams[selectGramsD.getCurrentItem()];
                } else {
                    dayInt = adapterGD.grams[selectGramsD.getCurrentItem()];
                }
                // The panel is hidden before the check, so a rejected range still closes it.
                dateRL.setVisibility(View.GONE);
                if (startOrEndInt == 1) {
                    // The setText calls overwrite each other and the last matching one wins: with
                    // month 3 and day 7 the four calls end with "-03-07", and with month 11 and
                    // day 7 they end with "-11-07".
                    startTV.setText(yearInt + "-" + monthInt + "-" + dayInt);
                    if (monthInt < 10) {
                        startTV.setText(yearInt + "-0" + monthInt + "-" + dayInt);
                    }
                    if (dayInt < 10) {
                        startTV.setText(yearInt + "-" + monthInt + "-0" + dayInt);
                    }
                    if (dayInt < 10 && monthInt < 10) {
                        startTV.setText(yearInt + "-0" + monthInt + "-0" + dayInt);
                    }
                } else {
                    endTV.setText(yearInt2 + "-" + monthInt2 + "-" + dayInt2);
                    if (monthInt2 < 10) {
                        endTV.setText(yearInt2 + "-0" + monthInt2 + "-" + dayInt2);
                    }
                    if (dayInt2 < 10) {
                        endTV.setText(yearInt2 + "-" + monthInt2 + "-0" + dayInt2);
                    }
                    if (dayInt2 < 10 && monthInt2 < 10) {
                        endTV.setText(yearInt2 + "-0" + monthInt2 + "-0" + dayInt2);

                    }
                }
                //判断开始时间与结束时间大小
                if (yearInt2 <= yearInt) {
                    //相同年
                    if (yearInt2 == yearInt) {
                        // Compares year, then month, then day; an equal date passes and runs the
                        // query. For example, if start and end share the year and month and dayInt
                        // is 5 while dayInt2 is 4, a dialog appears and nothing is fetched, though
                        // the text view already shows the new date.
                        if (monthInt2 <= monthInt) {
                            //相同月
                            if (monthInt2 == monthInt) {
                                if (dayInt2 < dayInt) {
                                    Utils.Dialog(TDZhuanZhuangHisAt.this, "提示", "选择结束时间应大于开始时间");
                                } else {//获取查询数据
                                    // The query reads the text views, which at this point hold the
                                    // date just confirmed.
                                    churuGoldHis();
                                }
                            } else {//月份小
                                Utils.Dialog(TDZhuanZhuangHisAt.this, "提示", "选择结束时间应大于开始时间");
                            }
                        } else {//获取查询数据
                            churuGoldHis();
                        }
                    } else {//年份小
                        Utils.Dialog(TDZhuanZhuangHisAt.this, "提示", "选择结束时间应大于开始时间");
                    }
                } else {//获取查询数据
                    churuGoldHis();
                }
                break;
            case R.id.select_grams_select_cancel:
                // Cancel only hides the panel; the int fields may already hold values written by
                // the wheel listeners, while the text views keep their old dates.
                dateRL.setVisibility(View.GONE);
                break;
            case R.id.td_weituo_cha_at_start_date_tv:
                // The panel is shared by both dates and the wheels keep their last positions; they
                // are not moved to the date of the side being opened.
                startOrEndInt = 1;
                dateRL.setVisibility(View.VISIBLE);
                break;
            case R.id.td_weituo_cha_at_end_date_tv:
                startOrEndInt = 2;
                dateRL.setVisibility(View.VISIBLE);
                break;
            case R.id.include_title_back:
                finish();
                break;
        }
    }

    /**
     * Shows an int array as wheel items. grams is a package-visible field, so the listeners can
     * replace the day list in place without creating a new adapter.
     */
    private class SelectGramsAdapter extends AbstractWheelTextAdapter {
        int[] grams;

        protected SelectGramsAdapter(Context context, int[] grams) {
            // Passes 0 as the text view id; the text is set by getItem instead, in
            // select_custom_text.
            super(context, R.layout.select_custom_layout, 0);
            this.grams = grams;
        }

        @Override
        public int getItemsCount() {
            // The day wheel's item count follows whichever of the 28 to 31 day arrays was swapped
            // in last.
            return grams.length;
        }

        @Override
        public View getItem(final int index, View convertView, ViewGroup parent) {
            // The value at the wheel index is written as plain decimal text, with no zero padding,
            // so month 3 shows as "3".
            final int gram = grams[index];
            View view = super.getItem(index, convertView, parent);
            TextView tv = (TextView) view.findViewById(R.id.select_custom_text);
            tv.setText(gram + "");
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns an empty string because getItem writes the number into the layout itself.
            return "";
        }
    }
}
