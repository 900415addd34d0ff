/*
 * Shows a date-ranged list of fee records fetched from a server five rows at a time, with a year,
 * month and day wheel picker for choosing the range. initUI binds the views and sets start and end
 * to today in GMT+8, initDate builds the wheels, and onCreate then fires the first query. That
 * order matters: initDate reads the year and month that initUI stores, and the query sends the
 * date strings initUI builds. Wheel edits land in pending int fields for either the start or the
 * end date, as startOrEndInt selects, and become the committed date strings only when OK passes
 * the range check. getUserWeiTuo requests a page, and when the server reports six rows it shows
 * five and chains a request for the next page, while a generation counter drops responses from
 * superseded queries.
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
import com.welvenix.android.adapter.TDFeiYongMXAdapter;
import com.welvenix.android.bean.FeiYongMXNewInfo;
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

/**
 * 费用明细
 */
public class TDFeiYongMXNewAt extends BaseActivity {
    /**
     * back has its own listener that finishes the activity; okBt and cancelBt close the picker
     * panel through onClick.
     */
    private Button back, okBt, cancelBt;
    private TextView startTV, endTV;
    /**
     * layoutLoading is the loading indicator shown while a query runs; dateRL is the picker panel,
     * shown when a date field is tapped and hidden on OK or cancel.
     */
    private RelativeLayout layoutLoading, dateRL;
    /**
     * One set of wheels serves both dates, with startOrEndInt choosing which pending fields their
     * listeners write.
     */
    private AbstractWheel selectGramsY, selectGramsM, selectGramsD;
    private SelectGramsAdapter adapterGY, adapterGM, adapterGD;

    private Calendar calendars;
    /**
     * Today's date as read in initUI, with a 1-based month; the year list and the first day count
     * of the picker come from it.
     */
    private int year, month, day;
    /**
     * Pending start-date parts, written by the wheels while startOrEndInt is 1; they become
     * startDateStr only after OK passes the range check, and restoreDates resets them from it.
     */
    private int yearInt = 2019, monthInt = 1, dayInt = 1;
    /**
     * Pending end-date parts, handled the same way for startOrEndInt 2 and endDateStr.
     */
    private int yearInt2 = 2019, monthInt2 = 1, dayInt2 = 1;
    /**
     * 1 while the picker edits the start date and 2 while it edits the end date; set when a date
     * field is tapped and read by every wheel listener and by OK.
     */
    private int startOrEndInt = 1;
    /**
     * Committed dates as yyyy-MM-dd strings; the queries send them and restoreDates parses them at
     * fixed offsets, so they must stay zero-padded to ten characters.
     */
    private String startDateStr, endDateStr, orderDateStr = "1";

    private TextView noTV;
    private ImageView arrowIV;
    private ListView chicangLV;
    /**
     * Rows on screen behind myChiAdapter; a successful first-page response clears it and a
     * follow-up page appends to it.
     */
    private ArrayList<FeiYongMXNewInfo> myAL;
    private TDFeiYongMXAdapter myChiAdapter;

    /**
     * Shared by all three wheels: true from scroll start to scroll finish, so onChanged events
     * during a fling are ignored and onScrollingFinished stores the value once.
     */
    private boolean scrolling = false;
    /**
     * Bumped for each first-page query; callbacks holding an older number are dropped, so a slow
     * response for an earlier range cannot overwrite the list. Follow-up pages reuse the number of
     * the query that started them.
     */
    private int queryGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_feiyong_new_at);

        // initUI must run first, because it sets the year and month that initDate uses to size the
        // wheels and the date strings the first query sends.
        initUI();
        initDate();
        // First query covers today to today; as on every first page, the paging date is the end
        // date.
        getUserWeiTuo("1", startDateStr, endDateStr, endDateStr);
    }

    private void initUI() {
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noTV = (TextView) findViewById(R.id.td_weituo_cha_at_no_tv);
        arrowIV = (ImageView) findViewById(R.id.td_weituo_cha_at_right_arro_iv);
        ((TextView) findViewById(R.id.include_title_text)).setText("费用明细");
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

        chicangLV = (ListView) findViewById(R.id.td_feiyong_new_at_lv);
        myAL = new ArrayList<>();
        myChiAdapter = new TDFeiYongMXAdapter(this, myAL);
        chicangLV.setAdapter(myChiAdapter);

        // Today is read in the GMT+8 zone rather than the device zone, so near midnight it can
        // differ from the local date. Calendar.MONTH is 0-based, hence the +1.
        calendars = Calendar.getInstance();
        calendars.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = calendars.get(Calendar.YEAR);
        month = calendars.get(Calendar.MONTH) + 1;
        day = calendars.get(Calendar.DAY_OF_MONTH);

        // Zero-pads the month and day into yyyy-MM-dd; for example, year 2020, month 5 and day 3
        // give 2020-05-03.
        String p_month, p_day;
        if (month < 10) {
            p_month = year + "-0" + month;
        } else {
            p_month = year + "-" + month;
        }
        if (day < 10) {
            p_day = p_month + "-0" + day;
        } else {
            p_day = p_month + "-" + day;
        }
        // Start and end, pending and committed alike, both begin at today, so the first range is a
        // single day.
        yearInt = year;
        monthInt = month;
        dayInt = day;
        yearInt2 = year;
        monthInt2 = month;
        dayInt2 = day;
        startDateStr = p_day;
        endDateStr = p_day;
        startTV.setText(startDateStr);
        endTV.setText(endDateStr);
    }


    private void initDate() {

        // Month wheel items 1 to 12; position i holds month i+1, which onClick relies on when it
        // positions the wheel.
        final int[] up = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // The year wheel offers 2019 up to the current year.
        final int[] yearArray = Utils.wheelYears(year);

        // One day list for each possible month length; the day adapter is pointed at one of these
        // whenever the year or month changes.
        final int[] day28Array = new int[28];
        for (int i = 0; i < day28Array.length; i++) {
            day28Array[i] = i + 1;
        }
        final int[] day29Array = new int[29];
        for (int i = 0; i < day29Array.length; i++) {
            day29Array[i] = i + 1;
        }
        final int[] day30Array = new int[30];
        for (int i = 0; i < day30Array.length; i++) {
            day30Array[i] = i + 1;
        }
        final int[] day31Array = new int[31];
        for (int i = 0; i < day31Array.length; i++) {
            day31Array[i] = i + 1;
        }

        selectGramsY = (AbstractWheel) findViewById(R.id.select_grams_select_item_year);
        selectGramsM = (AbstractWheel) findViewById(R.id.select_grams_select_item_month);
        selectGramsD = (AbstractWheel) findViewById(R.id.select_grams_select_item_day);

        adapterGY = new SelectGramsAdapter(this, yearArray);
        selectGramsY.setViewAdapter(adapterGY);
        adapterGM = new SelectGramsAdapter(this, up);
        selectGramsM.setViewAdapter(adapterGM);
        // The day wheel first matches today's month, so a 30-day month gets 30 entries; any value
        // other than 29, 30 or 31 falls to the 28-day list.
        int monthDays = Utils.getMonthOfDay(year, month);
        adapterGD = new SelectGramsAdapter(this, monthDays == 31 ? day31Array : monthDays == 30 ? day30Array : monthDays == 29 ? day29Array : day28Array);
        selectGramsD.setViewAdapter(adapterGD);

        // When a year scroll ends, the picked year goes to the start or end fields, as
        // startOrEndInt says, and the day list is resized to that year and month; for example,
        // February of a leap year gives 29 days.
        selectGramsY.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
                // The picked value is also kept as the wheel's tag.
                selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);

                if (startOrEndInt == 2) {
                    yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
                } else {
                    yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
                }

                // Month length from Utils for the date now being edited; the matching array
                // replaces the day adapter's items, and the adapter is set again so the wheel
                // redraws.
                int d = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
                if (d == 28) {
                    adapterGD.grams = day28Array;
                    selectGramsD.setViewAdapter(adapterGD);
                } else if (d == 29) {
                    adapterGD.grams = day29Array;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if (d == 30) {
                    adapterGD.grams = day30Array;
                    selectGramsD.setViewAdapter(adapterGD);
                }
                if (d == 31) {
                    adapterGD.grams = day31Array;
                    selectGramsD.setViewAdapter(adapterGD);
                }
            }
        });
        // Same work as at scroll end, for changes that arrive while no scroll is running; during a
        // scroll the flag leaves it to onScrollingFinished.
        selectGramsY.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    selectGramsY.setTag(adapterGY.grams[selectGramsY.getCurrentItem()]);

                    if (startOrEndInt == 2) {
                        yearInt2 = adapterGY.grams[selectGramsY.getCurrentItem()];
                    } else {
                        yearInt = adapterGY.grams[selectGramsY.getCurrentItem()];
                    }

                    int d = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
                    if (d == 28) {
                        adapterGD.grams = day28Array;
                        selectGramsD.setViewAdapter(adapterGD);
                    } else if (d == 29) {
                        adapterGD.grams = day29Array;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if (d == 30) {
                        adapterGD.grams = day30Array;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if (d == 31) {
                        adapterGD.grams = day31Array;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                }
            }
        });

        // The month wheel mirrors the year wheel: it stores the month for the edited date and
        // resizes the day list, so going from January to April removes day 31 from the wheel.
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

                int d = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
                if (d == 28) {
                    adapterGD.grams = day28Array;
                    selectGramsD.setViewAdapter(adapterGD);
                } else if (d == 29) {
                    adapterGD.grams = day29Array;
                    selectGramsD.setViewAdapter(adapterGD);
                }

                if (d == 30) {
                    adapterGD.grams = day30Array;
                    selectGramsD.setViewAdapter(adapterGD);
                }

                if (d == 31) {
                    adapterGD.grams = day31Array;
                    selectGramsD.setViewAdapter(adapterGD);
                }
            }
        });
        // Month changes that arrive outside a scroll are handled as at scroll end.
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

                    int d = startOrEndInt == 2 ? Utils.getMonthOfDay(yearInt2, monthInt2) : Utils.getMonthOfDay(yearInt, monthInt);
                    if (d == 28) {
                        adapterGD.grams = day28Array;
                        selectGramsD.setViewAdapter(adapterGD);
                    } else if (d == 29) {
                        adapterGD.grams = day29Array;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if (d == 30) {
                        adapterGD.grams = day30Array;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                    if (d == 31) {
                        adapterGD.grams = day31Array;
                        selectGramsD.setViewAdapter(adapterGD);
                    }
                }
            }
        });

        // The day wheel only stores the day and never resizes anything; values are read through
        // adapterGD.grams, which holds the list for the current month length.
        selectGramsD.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            @Override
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
     * Fetches one page of fee rows from beginDate to e_date. pageStr "1" starts a fresh query
     * whose success clears the list; "3" asks for the page after pageDate and appends. The server
     * is asked for five rows, and a reply of six means more rows follow.
     */
    private void getUserWeiTuo(final String pageStr, final String beginDate, final String e_date, final String pageDate) {
        // With no network the call returns before the loader is shown or the generation is bumped,
        // so the list keeps what it showed.
        if (!Utils.CheckNetwork()) {
            return;
        }

        Utils.animView(layoutLoading, true);
        // Only first pages start a new generation; the captured value lets the callback tell
        // whether a newer query has begun since.
        if (pageStr.equals("1")) {
            queryGeneration++;
        }
        final int generation = queryGeneration;

        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("begin_date", beginDate));
        data.add(new BasicNameValuePair("end_date", e_date));
        data.add(new BasicNameValuePair("query_flag", pageStr));
        data.add(new BasicNameValuePair("query_row", "5"));
        // A first page pages from the end date, and a follow-up page from the trade date of the
        // last row shown.
        if (pageStr.equals("1")) {
            data.add(new BasicNameValuePair("paging_date", e_date));
        } else {
            data.add(new BasicNameValuePair("paging_date", pageDate));
        }

        final SinhaPipeClient pipe = new SinhaPipeClient();
        pipe.Config("get", "https://www.shop.example/api/icbc/Costlist", data, false);
        new SinhaPipeMethod(pipe, new SinhaPipeMethod.MethodCallback() {
            @Override
            public void CallFinished(String errorMsg, Object response) {
                // A superseded response is dropped before it touches the loader or the list; the
                // newer query's own callback hides the loader.
                if (generation != queryGeneration) {
                    return;
                }
                Utils.animView(layoutLoading, false);
                if (errorMsg == null) {
                    try {
                        JSONObject responseBody = new JSONObject((String) response);
                        // Any status other than "1" leaves the list as it is and only hides the
                        // loader.
                        if (responseBody.optString("status").equals("1")) {
                            JSONObject dete = responseBody.optJSONObject("data");
                            int acount = dete.optInt("actual_row");
                            JSONArray cusAccAr = dete.optJSONArray("fee_detail");

                            // The list is cleared only once a first-page response succeeds, so the
                            // old rows stay visible while a new range loads.
                            if (myAL.size() != 0 && pageStr.equals("1")) {
                                myAL.clear();
                            }

                            // The empty view shows only when a first page has no rows; an empty
                            // follow-up page keeps the list visible.
                            if (cusAccAr.length() == 0 && pageStr.equals("1")) {
                                chicangLV.setVisibility(View.GONE);
                                noTV.setVisibility(View.VISIBLE);
                            } else {
                                noTV.setVisibility(View.GONE);
                                chicangLV.setVisibility(View.VISIBLE);
                            }

                            if (pageStr.equals("1")) {
                                orderDateStr = "0";
                            }
                            // 6 rows means another page follows; only the first 5 are shown
                            int min;
                            if (acount == 6) {
                                min = 5;
                            } else {
                                min = acount;
                            }
                            // Rows are counted by actual_row rather than by the array length; for
                            // example, actual_row 3 shows three rows and ends paging. A
                            // JSONException from reading any row is printed and ends the handler.
                            for (int i = 0; i < min; i++) {
                                JSONObject jsonObject = cusAccAr.getJSONObject(i);
                                // Each row keeps the trade date and passes the three money fields
                                // through the Utils money formatter.
                                FeiYongMXNewInfo info = new FeiYongMXNewInfo(jsonObject.optString("trade_date"), Utils.getICBCMoney(
                                        jsonObject.optString("today_profit")), Utils.getICBCMoney(
                                        jsonObject.optString("defer_fee")), Utils.getICBCMoney(
                                        jsonObject.optString("bank_trading_fee")));
                                myAL.add(info);
                            }

                            myChiAdapter.notifyDataSetChanged();

                            // With six rows, the trade date of the fifth row (index 4) becomes the
                            // paging date of the next request, which keeps the current generation
                            // and appends; this repeats until a page has fewer than six rows.
                            if (acount == 6) {
                                JSONObject jsonObject = cusAccAr.getJSONObject(4);
                                getUserWeiTuo("3", startDateStr, e_date, jsonObject.optString("trade_date"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A timeout error gets its own toast, and every other error gets the general
                    // fetch-failure toast.
                    Utils.ShowToast(TDFeiYongMXNewAt.this, errorMsg == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first, then this switch handles the ids below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.select_grams_select_cancel:
                // Cancel hides the panel and resets the pending fields from the committed strings,
                // which drops any wheel edits.
                dateRL.setVisibility(View.GONE);
                restoreDates();
                break;
            case R.id.select_grams_select_ok:
                dateRL.setVisibility(View.GONE);
                // The check uses both pending sets, though only the date being edited is rebuilt
                // and committed.
                if (startOrEndInt == 1) {
                    // End must be on or after start, compared by year, then month, then day. The
                    // same day passes, e.g. 2020-05-10 to 2020-05-10. On failure the stored date
                    // strings stay unchanged, a dialog is shown and the fields are put back to them.
                    if (yearInt2 > yearInt || (yearInt2 == yearInt && monthInt2 > monthInt) || (yearInt2 == yearInt && monthInt2 == monthInt && dayInt2 >= dayInt)) {
                        String p_month, p_day;
                        if (monthInt < 10) {
                            p_month = yearInt + "-0" + monthInt;
                        } else {
                            p_month = yearInt + "-" + monthInt;
                        }
                        if (dayInt < 10) {
                            p_day = p_month + "-0" + dayInt;
                        } else {
                            p_day = p_month + "-" + dayInt;
                        }
                        startTV.setText(p_day);
                        startDateStr = p_day;

                        // A new range starts a fresh first-page query, which clears the list when
                        // it returns.
                        getUserWeiTuo("1", startDateStr, endDateStr, endDateStr);
                    } else {
                        Utils.Dialog(TDFeiYongMXNewAt.this, "提示", "选择结束时间不应小于开始时间");
                        restoreDates();
                    }
                } else if (startOrEndInt == 2) {
                    // Same check for the end date; on success the end string is rebuilt from the
                    // pending end fields, so 2021, 12 and 9 give 2021-12-09.
                    if (yearInt2 > yearInt || (yearInt2 == yearInt && monthInt2 > monthInt) || (yearInt2 == yearInt && monthInt2 == monthInt && dayInt2 >= dayInt)) {
                        String p_month, p_day;
                        if (monthInt2 < 10) {
                            p_month = yearInt2 + "-0" + monthInt2;
                        } else {
                            p_month = yearInt2 + "-" + monthInt2;
                        }
                        if (dayInt2 < 10) {
                            p_day = p_month + "-0" + dayInt2;
                        } else {
                            p_day = p_month + "-" + dayInt2;
                        }
                        endTV.setText(p_day);
                        endDateStr = p_day;

                        getUserWeiTuo("1", startDateStr, endDateStr, endDateStr);
                    } else {
                        Utils.Dialog(TDFeiYongMXNewAt.this, "提示", "选择结束时间不应小于开始时间");
                        restoreDates();
                    }
                }
                break;
            case R.id.td_weituo_cha_at_start_date_tv:
                // Tapping the start field points the wheels at the pending start fields and moves
                // them to that date before the panel opens.
                startOrEndInt = 1;
                // Wheel positions are indexes, so month m and day d map to items m-1 and d-1. The
                // year wheel is set to the entry of the stored year.
                selectGramsY.setCurrentItem(yearInt - adapterGY.grams[0]);
                selectGramsM.setCurrentItem(monthInt - 1);
                selectGramsD.setCurrentItem(dayInt - 1);
                dateRL.setVisibility(View.VISIBLE);
                break;
            case R.id.td_weituo_cha_at_end_date_tv:
                // The end field works the same way with the pending end date.
                startOrEndInt = 2;
                selectGramsY.setCurrentItem(yearInt2 - adapterGY.grams[0]);
                selectGramsM.setCurrentItem(monthInt2 - 1);
                selectGramsD.setCurrentItem(dayInt2 - 1);
                dateRL.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /** Puts the shown start and end dates back into the fields the wheels write. */
    private void restoreDates() {
        // Fixed offsets of yyyy-MM-dd: year at 0 to 4, month at 5 to 7, day at 8 to 10; for
        // example, 2020-05-03 gives 2020, 5 and 3.
        yearInt = Integer.parseInt(startDateStr.substring(0, 4));
        monthInt = Integer.parseInt(startDateStr.substring(5, 7));
        dayInt = Integer.parseInt(startDateStr.substring(8, 10));
        yearInt2 = Integer.parseInt(endDateStr.substring(0, 4));
        monthInt2 = Integer.parseInt(endDateStr.substring(5, 7));
        dayInt2 = Integer.parseInt(endDateStr.substring(8, 10));
    }

    /**
     * Wheel adapter over an int array that shows each number as its item; for the day wheel, grams
     * is replaced whenever the month length changes.
     */
    private class SelectGramsAdapter extends AbstractWheelTextAdapter {

        int[] grams;

        protected SelectGramsAdapter(Context context, int[] grams) {
            super(context, R.layout.select_custom_layout, 0);
            this.grams = grams;
        }

        @Override
        public int getItemsCount() {
            // The item count follows the array, so replacing grams and setting the adapter again
            // changes the wheel's length.
            return grams.length;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Writes the number into the layout's text view directly instead of going through
            // getItemText.
            int gramsNumber = grams[index];

            View view = super.getItem(index, convertView, parent);
            TextView gramsText = (TextView) view.findViewById(R.id.select_custom_text);
            gramsText.setText(gramsNumber + "");

            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns an empty string because getItem sets the visible text itself.
            return "";
        }
    }
}
