/*
 * Runs a screen where the user picks order-list filters: a price range, a start and end date, and
 * one of four order types. The chosen values go back to the calling screen through a result
 * intent. Dates come from three wheel pickers in an overlay. Each wheel's tag holds the text of
 * its selected entry, and when the year or month wheel stops, the day wheel is rebuilt with 28 to
 * 31 entries. The filter values are copied into this activity's own intent in onPause and read
 * back from it in onResume.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click through the single onClick method, because each view registers this activity
 * as its listener. The field bundle collects the filter values that are sent back on submit or
 * kept in the intent.
 */
public class OrderListFilter extends BaseActivity {
	private EditText inputDateEnd,inputPriceHigh,inputPriceLow,inputDateStart;
	private TextView littleGold,WithdrawGold,buyBack,goldMore;
	private Button buttonBack,buttonClear,buttonSubmit,cancel,sure,startButton,endButton;
	private AbstractWheel selectYear, selectMonth,selectDay;
	private YearAdapter yearAdapter; 
	private MonthAdapter monthAdapter; 
	private DayAdapter dayAdapter; 
	private Bundle bundle;
	private JSONArray jsonYears,jsonMonths,jsonDays;
	private LinearLayout selectDateLayout;
	/**
	 * Holds the selected order-type string, or "" when no type is chosen. Submit is refused while
	 * it is empty.
	 */
	private String order_type = "";
    /**
     * Shared by all three wheels: it is set while any wheel is being dragged, so the changing
     * listeners skip tag updates until a scroll-finished callback sets the tag.
     */
    private boolean scrolling = false;
    /**
     * JSON text for the day wheel's entries, each keyed "sex". It is rebuilt whenever the year or
     * month wheel stops, and each rebuilt copy is parsed into dayAdapter.
     */
    private String str_day="";
    /**
     * Record whether the date overlay was opened from the start button or the end button, which
     * decides which field the sure button fills. Both are reset when the overlay closes.
     */
    private boolean flag_star=false,flag_end=false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_filter);
		
		// Starts empty. setSection2, clearSection1, clearSection2, submit and onPause fill it with
		// the filter keys low_price, high_price, start_date, end_date and order_type.
		bundle = new Bundle();
		buttonBack = (Button) this.findViewById(R.id.order_list_filter_title_back_button);
		buttonBack.setOnClickListener(this);
		buttonClear = (Button) this.findViewById(R.id.order_list_filter_title_clear_button);
		buttonClear.setOnClickListener(this);
		inputPriceLow = (EditText) this.findViewById(R.id.order_list_filter_section1_low_price_input);
		inputPriceHigh = (EditText) this.findViewById(R.id.order_list_filter_section1_high_price_input);
		inputDateStart = (EditText) this.findViewById(R.id.order_list_filter_start_date);
		inputDateEnd = (EditText) this.findViewById(R.id.order_list_filter_end_date);
		startButton = (Button) this.findViewById(R.id.order_list_filter_start_button);
		startButton.setOnClickListener(this);
		endButton = (Button) this.findViewById(R.id.order_list_filter_end_button);
		endButton.setOnClickListener(this);
		littleGold = (TextView) this.findViewById(R.id.order_list_filter_little_buy);
		littleGold.setOnClickListener(this);
		WithdrawGold = (TextView) this.findViewById(R.id.order_list_filter_withdraw_gold);
		WithdrawGold.setOnClickListener(this);
		buyBack = (TextView) this.findViewById(R.id.order_list_filter_buy_back);
		buyBack.setOnClickListener(this);
		goldMore = (TextView) this.findViewById(R.id.order_list_filter_gold_more);
		goldMore.setOnClickListener(this);
		buttonSubmit = (Button) this.findViewById(R.id.order_list_filter_submit_button);
		buttonSubmit.setOnClickListener(this);
		selectDateLayout=(LinearLayout) findViewById(R.id.order_list_filter_select_date_layout);
		selectDateLayout.setOnClickListener(this);
		cancel = (Button) this.findViewById(R.id.order_list_filter_cancel);
		cancel.setOnClickListener(this);
		sure = (Button) this.findViewById(R.id.order_list_filter_sure);
		sure.setOnClickListener(this);
		
        selectYear = (AbstractWheel) findViewById(R.id.order_list_filter_year);
        yearAdapter = new YearAdapter(this);
        try {
        	// If parsing fails, yearArray stays the empty array from its declaration, and
        	// wheelValue then gives "" for the year tag.
        	yearAdapter.yearArray=new JSONArray(Utils.getYears());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        selectYear.setViewAdapter(yearAdapter);
        // Sets the initial year tag from the wheel's starting item before any scroll happens. The
        // month and day setup below reads this tag, so this line must run first.
        selectYear.setTag(wheelValue(yearAdapter.yearArray, selectYear, "year"));
        selectYear.addScrollingListener(new OnWheelScrollListener() {
              
                public void onScrollingStarted(AbstractWheel wheel) {
                        scrolling = true;
                }
              
                // Stores the settled year, then rebuilds the day list. A year change only alters
                // the day count when the month is in neither list below, such as February.
                public void onScrollingFinished(AbstractWheel wheel) {
                        scrolling = false;
                        selectYear.setTag(yearAdapter.yearArray.optJSONObject(selectYear.getCurrentItem()).optString("year",""));
                        // The first list names the 31-day months and the second the 30-day months.
                        // Any other month tag falls through to the leap-year check, which gives 29
                        // or 28 days.
                        String[] dateMonth = {"1", "3", "5", "7", "8","10","12"};
                        String[] dateMonth2={"4","6","9","11"};
                        List<String> dateMList = Arrays.asList(dateMonth);
                        List<String> dateMList2 = Arrays.asList(dateMonth2);
                        // If the month tag is null, the code treats it as "1", which gives
                        // 31 days.
                        String tmp =selectMonth.getTag()!=null?selectMonth.getTag().toString():"1";
                        if(dateMList.contains(tmp)){
                         str_day="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"},{\"sex\":\"29\"},{\"sex\":\"30\"},{\"sex\":\"31\"}]";      
                        }else if(dateMList2.contains(tmp)){
                         str_day ="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"},{\"sex\":\"29\"},{\"sex\":\"30\"}]";          
                        }else{
                        	// If the year tag is null, the code uses 2011. That is not a
                        	// leap year, so February gets 28 days.
                        	int year=Integer.valueOf(selectYear.getTag()!=null?selectYear.getTag().toString():"2011");
                            // Gregorian leap rule: for 2024, 2024%4 is 0 and 2024%100 is 24, so 29
                            // days. For 1900, 1900%100 is 0 and 1900%400 is 300, so 28. For 2000,
                            // 2000%400 is 0, so 29.
                            if ((year%4 == 0 && year%100 != 0) || year%400 == 0){
                            	str_day ="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"},{\"sex\":\"29\"}]";       
                            }else{
                            	str_day ="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"}]";               
                            }
                        }
                        // Applies the new str_day to the day wheel and clamps its position if the
                        // month got shorter.
                        refreshDays();
                }
        });
        selectYear.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        // Updates the tag right away only for changes that happen outside a drag.
                        // During a drag the tag is set once, in onScrollingFinished.
                        if (!scrolling) {
                       	 selectYear.setTag(yearAdapter.yearArray.optJSONObject(newValue).optString("year",""));
                   	 }
                }
        });
        selectMonth = (AbstractWheel) findViewById(R.id.order_list_filter_month);
        monthAdapter = new MonthAdapter(this);
        
        try {
        	monthAdapter.monthArray=new JSONArray(Utils.getMonth());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        selectMonth.setViewAdapter(monthAdapter);
        selectMonth.setTag(wheelValue(monthAdapter.monthArray, selectMonth, "month"));
        selectMonth.addScrollingListener(new OnWheelScrollListener() {
             public void onScrollingStarted(AbstractWheel wheel) {
                  scrolling = true;
            }
             // Same rebuild as for the year wheel, but started by a month change. The year tag is
             // read only when the new month is in neither list, for example "2".
             public void onScrollingFinished(AbstractWheel wheel) {
                  scrolling = false;
                    selectMonth.setTag(monthAdapter.monthArray.optJSONObject(selectMonth.getCurrentItem()).optString("month",""));
                   String[] dateMonth = {"1", "3", "5", "7", "8","10","12"};
                   String[] dateMonth2={"4","6","9","11"};
                   List<String> dateMList = Arrays.asList(dateMonth);
                   List<String> dateMList2 = Arrays.asList(dateMonth2);
                   String tmp=selectMonth.getTag()!=null?selectMonth.getTag().toString():"1";
                   if(dateMList.contains(tmp)){
                	   str_day="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"6\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"},{\"sex\":\"29\"},{\"sex\":\"30\"},{\"sex\":\"31\"}]";      	              
                   }else if(dateMList2.contains(tmp)){
                	   str_day ="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"6\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"},{\"sex\":\"29\"},{\"sex\":\"30\"}]";  	             
                   }else{
                   // Parses the year tag as an integer, so the tag is expected to hold digits
                   // here. It falls back to "2011" only when the tag is null.
                   int year=Integer.valueOf(selectYear.getTag()!=null?selectYear.getTag().toString():"2011");
                            if ((year%4 == 0 && year%100 != 0) || year%400 == 0){
                            	str_day ="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"},{\"sex\":\"29\"}]";       
                            }else{
                            	str_day ="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"}]"; 
                            }
                    }

                    refreshDays();
             }
        });
     selectMonth.addChangingListener(new OnWheelChangedListener() {
             public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                     // Keeps the month tag in step for changes made outside a drag, as the year
                     // wheel's changing listener does.
                     if (!scrolling) {
                         	 selectMonth.setTag(monthAdapter.monthArray.optJSONObject(newValue).optString("month",""));
                    	 }
             }
       });
       selectDay = (AbstractWheel) findViewById(R.id.order_list_filter_day);
       dayAdapter = new DayAdapter(this);
        try {
        	String[] dateMonth = {"1", "3", "5", "7", "8","10","12"};
            String[] dateMonth2={"4","6","9","11"};
            List<String> dateMList = Arrays.asList(dateMonth);
            List<String> dateMList2 = Arrays.asList(dateMonth2);
            // At this point in onCreate no month has been scrolled to, so tmp is the month the
            // wheel starts on.
            String tmp=selectMonth.getTag()!=null?selectMonth.getTag().toString():"1";
         if(dateMList.contains(tmp)){
         	str_day="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"},{\"sex\":\"29\"},{\"sex\":\"30\"},{\"sex\":\"31\"}]";      	              
         }else if(dateMList2.contains(tmp)){
       	  str_day ="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"},{\"sex\":\"29\"},{\"sex\":\"30\"}]";  	             
         }else{
         int year=Integer.valueOf(selectYear.getTag()!=null?selectYear.getTag().toString():"2011");
                  if ((year%4 == 0 && year%100 != 0) || year%400 == 0){
                  	str_day ="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"},{\"sex\":\"29\"}]";       
                  }else{
                  	str_day ="[{\"sex\":\"01\"},{\"sex\":\"02\"},{\"sex\":\"03\"},{\"sex\":\"04\"},{\"sex\":\"05\"},{\"sex\":\"06\"},{\"sex\":\"07\"},{\"sex\":\"08\"},{\"sex\":\"09\"},{\"sex\":\"10\"},{\"sex\":\"11\"},{\"sex\":\"12\"},{\"sex\":\"13\"},{\"sex\":\"14\"},{\"sex\":\"15\"},{\"sex\":\"16\"},{\"sex\":\"17\"},{\"sex\":\"18\"},{\"sex\":\"19\"},{\"sex\":\"20\"},{\"sex\":\"21\"},{\"sex\":\"22\"},{\"sex\":\"23\"},{\"sex\":\"24\"},{\"sex\":\"25\"},{\"sex\":\"26\"},{\"sex\":\"27\"},{\"sex\":\"28\"}]"; 
                  }
          }
         	// Any JSONException from this parse leaves dayArray as the empty array created with
         	// the adapter.
         	dayAdapter.dayArray= new JSONArray(str_day);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        	
        selectDay.setViewAdapter(dayAdapter);
        // Sets the day tag to the entry's "sex" value, the key every day entry uses. The tag is ""
        // if the array is empty.
        selectDay.setTag(wheelValue(dayAdapter.dayArray, selectDay, "sex"));
        selectDay.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(AbstractWheel wheel) {
                  scrolling = true;
          }
            public void onScrollingFinished(AbstractWheel wheel) {
                 scrolling = false;
                   // Only the day tag changes here. A day change never rebuilds another wheel.
                   selectDay.setTag(dayAdapter.dayArray.optJSONObject(selectDay.getCurrentItem()).optString("sex",""));
               
            }
       });
    selectDay.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    if (!scrolling) {
                    	     selectDay.setTag(dayAdapter.dayArray.optJSONObject(newValue).optString("sex",""));
                   	 }
            }
      });
	}	
    
    /**
     * Reads key from the JSON object at the wheel's current index. It returns "" when no object is
     * there, for example when the array is empty, rather than failing.
     */
    private String wheelValue(JSONArray array, AbstractWheel wheel, String key){
    	JSONObject obj = array.optJSONObject(wheel.getCurrentItem());
    	return obj != null ? obj.optString(key, "") : "";
    }
    
    /**
     * Loads str_day into the day adapter and rebinds it so the wheel shows the new count. If the
     * old position is past the end it moves to the last day, then it sets the day tag again. The
     * year and month scroll-finished callbacks call this after they set str_day.
     */
    private void refreshDays(){
    	try {
    		dayAdapter.dayArray = new JSONArray(str_day);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	selectDay.setViewAdapter(dayAdapter);
    	// Example: with day 31 selected (index 30), switching to a 30-day month gives 30 items,
    	// and 30 >= 30, so the position moves to index 29, which is day 30. The count > 0 check
    	// avoids moving to index -1 when the array is empty.
    	if (selectDay.getCurrentItem() >= dayAdapter.getItemsCount() && dayAdapter.getItemsCount() > 0) {
    		selectDay.setCurrentItem(dayAdapter.getItemsCount() - 1);
    	}
    	selectDay.setTag(wheelValue(dayAdapter.dayArray, selectDay, "sex"));
    }
    
    /**
     * Marks a type option by putting a check icon at its right edge, or removes the icon when falg
     * is false.
     */
    public void setSectionChecked(TextView view,boolean falg){
		if(falg){
			Drawable drawable = getResources().getDrawable(R.drawable.icon_checked);
	        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
	        // first or the icon has zero size.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        view.setCompoundDrawables( null, null, drawable, null);
		}else{
			view.setCompoundDrawables( null, null, null, null);
		}
	}
	
	/**
	 * Empties the price and date inputs and their bundle entries, so a later putExtras carries
	 * blanks rather than old values.
	 */
	public void clearSection1(){
		bundle.putString("low_price","");
		inputPriceLow.setText("");
		bundle.putString("high_price","");
		inputPriceHigh.setText("");
		bundle.putString("start_date","");
		inputDateStart.setText("");
		bundle.putString("end_date","");
		inputDateEnd.setText("");
	}
	
	/**
	 * Clears the type in the bundle and in order_type, and removes every check icon, which leaves
	 * the four options unselected.
	 */
	public void clearSection2(){
		bundle.putString("order_type", "");
		this.order_type = "";
		setSectionChecked(littleGold,false);
		setSectionChecked(goldMore,false);
		setSectionChecked(WithdrawGold,false);
		setSectionChecked(buyBack,false);
	}
	
	/**
	 * Clears first, so at most one option stays checked. The view then matches at most one of the
	 * four option fields, and that option's fixed string is stored in both the bundle and
	 * order_type, with its check icon shown.
	 */
	public void setSection2(TextView view){
		clearSection2();
		if(view == littleGold){
			bundle.putString("order_type", "https://www.goldshop.example/api/account/transaction/");
			setSectionChecked(littleGold,true);
			this.order_type = "https://www.goldshop.example/api/account/transaction/";
		}if(view == buyBack){
			bundle.putString("order_type", "https://www.goldshop.example/api/account/Repo/");
			setSectionChecked(buyBack,true);
			this.order_type = "https://www.goldshop.example/api/account/Repo/";
		}if(view == goldMore){
			bundle.putString("order_type", "https://www.goldshop.example/api/account/Goldmore/");
			setSectionChecked(goldMore,true);
			this.order_type = "https://www.goldshop.example/api/account/Goldmore/";
		}if(view == WithdrawGold){
			bundle.putString("order_type", "https://www.goldshop.example/api/account/Extaction/");
			setSectionChecked(WithdrawGold,true);
			this.order_type = "https://www.goldshop.example/api/account/Extaction/";
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == buttonBack){
			finish();
		}
		
		if (v == buttonClear){
			clearSection1();
			clearSection2();
			// Writes the cleared values into this activity's intent so onResume does not restore
			// the old filter.
			getIntent().putExtras(bundle);
		}
		if (v == littleGold || v == buyBack || v == goldMore || v == WithdrawGold){
			setSection2((TextView)v);
		}
		if (v == buttonSubmit){
			// A type must be chosen before submitting. Without one, a dialog is shown and the
			// screen stays open.
			if(this.order_type == null || this.order_type.equals("")){
				Utils.Dialog(this,R.string.dialog_normal_title, R.string.dialog_filter_check_type_error);
			}else{
				Intent intent = new Intent();
				bundle.putString("low_price", inputPriceLow.getText().toString());
				bundle.putString("high_price", inputPriceHigh.getText().toString());
				bundle.putString("start_date", inputDateStart.getText().toString());
				bundle.putString("end_date", inputDateEnd.getText().toString());
				bundle.putString("order_type", this.order_type);
				intent.putExtras(bundle);
				// Returns result code 110 with all five filter values. The caller reads the values
				// from the extras.
				this.setResult(110, intent);
				// Clicking back runs finish(), which closes the screen and delivers the result set
				// above.
				buttonBack.performClick();
			}
		}
		// Opening the overlay from here marks the start field as the target for the sure button.
		if(v==startButton){
			selectDateLayout.setVisibility(View.VISIBLE);
			flag_star=true;
		}
		if(v==endButton){
			selectDateLayout.setVisibility(View.VISIBLE);
			flag_end=true;
		}
		// Tapping the overlay background or cancel toggles the overlay. Hiding it also clears both
		// target flags, so a later sure cannot fill a field by mistake.
		if(v ==selectDateLayout||v==cancel){
			if(selectDateLayout.getVisibility()==View.VISIBLE){
				selectDateLayout.setVisibility(View.GONE);
				flag_star=false;
				flag_end=false;
			}else{
				// Reopening it this way leaves both flags false, so sure then closes the overlay
				// without filling any field.
				selectDateLayout.setVisibility(View.VISIBLE);
			}
		}if(v==sure&& !TextUtils.isEmpty((String) selectYear.getTag()) &&!TextUtils.isEmpty((String) selectMonth.getTag())&&!TextUtils.isEmpty((String) selectDay.getTag())){
			
			// Sure acts only when all three wheel tags are non-empty. It joins them as
			// year-month-day, so tags "2015", "3" and "07" give "2015-3-07". If both flags are
			// set, both fields get the same date.
			if(flag_star){
				inputDateStart.setText(selectYear.getTag().toString()+"-"+selectMonth.getTag().toString()+"-"+selectDay.getTag().toString());
			}
			if(flag_end){
				inputDateEnd.setText(selectYear.getTag().toString()+"-"+selectMonth.getTag().toString()+"-"+selectDay.getTag().toString());
			}
			// Reuses the cancel branch: the overlay is visible here, so it gets hidden and both
			// flags are reset.
			cancel.performClick();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The current fields go into this activity's intent, so onResume restores them.
		bundle.putString("low_price", inputPriceLow.getText().toString());
		bundle.putString("high_price", inputPriceHigh.getText().toString());
		bundle.putString("start_date", inputDateStart.getText().toString());
		bundle.putString("end_date", inputDateEnd.getText().toString());
		// The bundle also still holds the order_type last set by setSection2 or clearSection2.
		getIntent().putExtras(bundle);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//restore the checked filter from the intent extras
		Bundle bundle = getIntent().getExtras();
		//current set item radio of type_order
		if(bundle!=null && bundle.getString("order_type")!=null){
			String cat = bundle.getString("order_type");
			// Only the four known strings select an option. An empty or unknown value leaves all
			// four unchecked.
			if("https://www.goldshop.example/api/account/transaction/".equals(cat)){
				setSection2(littleGold);
			}else if("https://www.goldshop.example/api/account/Repo/".equals(cat)){
				setSection2(buyBack);
			}else if("https://www.goldshop.example/api/account/Goldmore/".equals(cat)){
				setSection2(goldMore);
			}else if("https://www.goldshop.example/api/account/Extaction/".equals(cat)){
				setSection2(WithdrawGold);
			}
		}
		
		//set the Edittext box
		if(bundle!=null && bundle.getString("low_price")!=null){
			// Each input is overwritten only when its key is present, so a missing key keeps the
			// field's current text.
			inputPriceLow.setText(bundle.getString("low_price"));
		}
		if(bundle!=null && bundle.getString("high_price")!=null){
			inputPriceHigh.setText(bundle.getString("high_price"));
		}
		if(bundle!=null && bundle.getString("start_date")!=null){
			inputDateStart.setText(bundle.getString("start_date"));
		}
		if(bundle!=null && bundle.getString("end_date")!=null){
			inputDateEnd.setText(bundle.getString("end_date"));
		}
	}
	
	/**
	* Adapter for years
	*/
	private class YearAdapter extends AbstractWheelTextAdapter {
                /**
                 * Each entry is a JSON object whose "year" value is shown as the wheel label. The
                 * array is replaced wholesale in onCreate.
                 */
                JSONArray yearArray = new JSONArray(); 
               
	        protected YearAdapter(Context context) {
	                super(context, R.layout.select_custom_layout, 0);
	        }
	       
	        public int getItemsCount() {
	                return yearArray.length();
	        }
	       
	        /**
	         * Inflates the row through the base adapter and then sets the label from the JSON
	         * entry at index. The label is set here because getItemText returns "".
	         */
	        public View getItem(int index, View cachedView, ViewGroup parent) {
	        	 final JSONObject objs = yearArray.optJSONObject(index);
	             View view = super.getItem(index, cachedView, parent);
	             TextView textView = (TextView) view.findViewById(R.id.select_custom_text);
	        		 textView.setText(objs.optString("year", "")); 
	        		 return view;
	        }
	       
	        protected CharSequence getItemText(int index) {
	            return "";
	        }
     }
	/**
	* Adapter for months
	*/
	private class MonthAdapter extends AbstractWheelTextAdapter {
                /**
                 * Each entry is a JSON object whose "month" value is both the label and the month
                 * tag.
                 */
                JSONArray monthArray = new JSONArray(); 
               
	        protected MonthAdapter(Context context) {
	                super(context, R.layout.select_custom_layout, 0);
	        }
	       
	        public int getItemsCount() {
	                return monthArray.length();
	        }
	       
	        /**
	         * Fills the row label from the "month" value of the entry at index, as YearAdapter
	         * does for years.
	         */
	        public View getItem(int index, View cachedView, ViewGroup parent) {
	        	 final JSONObject objs = monthArray.optJSONObject(index);
	             View view = super.getItem(index, cachedView, parent);
	             TextView textView = (TextView) view.findViewById(R.id.select_custom_text);
        		 textView.setText(objs.optString("month", "")); 
	        		 return view;
	        }
	       
	        protected CharSequence getItemText(int index) {
	            return "";
	        }
     }
	/**
	* Adapter for days
	*/
	private class DayAdapter extends AbstractWheelTextAdapter {
                /**
                 * Holds the day entries parsed from str_day. refreshDays replaces this array, so
                 * getItemsCount follows the current month length.
                 */
                JSONArray dayArray = new JSONArray(); 
               
	        protected DayAdapter(Context context) {
	                super(context, R.layout.select_custom_layout, 0);
	        }
	       
	        public int getItemsCount() {
	                return dayArray.length();
	        }
	       
	        /**
	         * Shows the entry's "sex" value, the day number text, as the row label.
	         */
	        public View getItem(int index, View cachedView, ViewGroup parent) {
	        	 final JSONObject objs = dayArray.optJSONObject(index);
	             View view = super.getItem(index, cachedView, parent);
	             TextView textView = (TextView) view.findViewById(R.id.select_custom_text);
        		 textView.setText(objs.optString("sex", "")); 
	        		 return view;
	        }
	       
	        /**
	         * Returns "" because getItem above already writes each label into the row's text view.
	         */
	        protected CharSequence getItemText(int index) {
	            return "";
	        }
     }
}
