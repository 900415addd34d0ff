/*
 * Shows a loan quote against pledged gold bars. initUI reads the pledged weight, the selected ids
 * and a JSON quote from the launching intent's extras, shows the price and limits, and then calls
 * calculateTotal. calculateTotal is the only place the loan figures are derived, and it reads the
 * fields weight, goldprice, dcost and days, so initUI must fill those fields before it runs. The
 * text watcher changes weight and runs the calculation again. The apply button checks the
 * agreement toggle and the weight, passes the displayed figures as strings to RequestInfo, and
 * closes this screen.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowMoneyBar extends BaseActivity{
	private Button back,apply;
	
	private RelativeLayout loadingLayout;
	private TextView goldbarWeightTV,goldPrice,goldTrend,myVault,freeMortgageWeight,freeMortgageAmounts,mortgageAmounts,
	times,dayCost,totalAmounts,showAgreement;
	private EditText mortgageWeight;
	private RelativeLayout introduce;
	private ImageButton selectAgreement;
	/**
	 * Agreement checkbox state. It starts true, so the agreement counts as accepted until the user
	 * taps the checkbox, and apply is refused while it is false.
	 */
	private boolean tag = true;
	/**
	 * Raw weight text from the launching extras. It is shown as-is, parsed into weight, checked
	 * again on apply and forwarded unchanged.
	 */
	private String totlaWeightStr;
	private ImageView upIV;
	private LinearLayout upLL;
	private View upView;
	/**
	 * Pledged weight in grams that calculateTotal reads. It is set from the extras, or from the
	 * weight input through the text watcher.
	 */
	private double weight = 0;
	/**
	 * max is the largest pledgeable weight in whole grams and days is the loan term. Both come
	 * from the quote JSON and stay 0 when it is absent.
	 */
	private int max = 0,days = 0;
	private double amounts ,goldprice = 0;
	/**
	 * Daily fee as a percentage of the principal, so 0.05 means 0.05% of the principal per day.
	 */
	private float dcost = 0;
	private String idStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.borrow_money);
		initUI();
	}
	
	
	
	private void initUI(){
		goldbarWeightTV = (TextView)findViewById(R.id.borrow_money_goldbar_weight);
		upIV = (ImageView)findViewById(R.id.borrow_money_up_iv);
		upLL = (LinearLayout)findViewById(R.id.borrow_money_up_ll);
		upView = findViewById(R.id.borrow_money_up_view);
		upIV.setVisibility(View.GONE);
		upLL.setVisibility(View.GONE);
		upView.setVisibility(View.GONE);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText("金条借款");
		
		goldPrice = (TextView)findViewById(R.id.borrow_money_gold_price);
		goldTrend = (TextView)findViewById(R.id.borrow_money_gold_trend);
		goldTrend.setOnClickListener(this);
		myVault = (TextView)findViewById(R.id.borrow_money_my_vault);
		freeMortgageWeight = (TextView)findViewById(R.id.borrow_money_free_mortgage_weight);
		freeMortgageAmounts = (TextView)findViewById(R.id.borrow_money_free_mortgage_amounts);
		mortgageWeight = (EditText)findViewById(R.id.borrow_money_mortgage_weight);
		mortgageWeight.addTextChangedListener(watcherSelectUnit);
		mortgageAmounts =(TextView)findViewById(R.id.borrow_money_mortgage_amounts);
		times = (TextView)findViewById(R.id.borrow_money_mortgage_times);
		dayCost = (TextView)findViewById(R.id.borrow_money_day_cost);
		totalAmounts = (TextView)findViewById(R.id.borrow_money_due_to_combined);
		
		introduce = (RelativeLayout)findViewById(R.id.borrow_money_introduce);
		introduce.setOnClickListener(this);
		
		selectAgreement = (ImageButton)findViewById(R.id.borrow_money_select_aggrement);
		selectAgreement.setOnClickListener(this);
		showAgreement = (TextView)findViewById(R.id.borrow_money_show_aggrement);
		showAgreement.setOnClickListener(this);
		
		apply = (Button)findViewById(R.id.borrow_money_apply);
		apply.setOnClickListener(this);
		// The weight is fixed by the caller, so the editable input is hidden and the read-only
		// text view shows the weight instead.
		mortgageWeight.setVisibility(View.GONE);
		goldbarWeightTV.setVisibility(View.VISIBLE);


		Bundle bundle=getIntent().getExtras();
		 
        if (bundle!=null) {
     	   if (bundle.getString("totalWeightStr")!=null) {
     		   
     		   totlaWeightStr = bundle.getString("totalWeightStr");
     		   weight = Double.parseDouble(totlaWeightStr);
     	}
     	   
     	   if (bundle.getString("IDsStr")!=null) {
    		   
    		   idStr= bundle.getString("IDsStr");
     			
     	}
     		   
     	   if (bundle.getString("data")!=null) {
     		   
     		   try {
				JSONObject json = new JSONObject(bundle.getString("data"));
				   
				   // The price goes through Utils.getDoubleFormate before it is parsed for the
				   // calculation, while the label shows the raw string followed by its unit.
				   goldprice = Double.valueOf(Utils.getDoubleFormate(json.optString("price")));
				   goldPrice.setText(json.optString("price")+getString(R.string.borrow_money_gold_price__unit_text));
				   
				   // json2 ("borrowing_list_buy") supplies the usable vault gold, and json3
				   // ("borrowing_list") supplies the daily rate averagedaily and the term howday.
				   JSONObject json2 =json.optJSONObject("borrowing_list_buy");
				   JSONObject json3 = json.optJSONObject("borrowing_list");
				  
				  
				   dcost = Float.valueOf(json3.optString("averagedaily"));
				   // Decimal text is truncated to whole grams; unreadable text leaves max at 0.
				   try {
					   max = (int) Double.parseDouble(json.optString("weitht2"));
				   } catch (NumberFormatException e) {
					   max = 0;
				   }
				   
				   myVault.setText(json.optJSONObject("borrowing_list_buy").optString("allgold_usable")+"克");
				   // The usable weight is shown cut off at the decimal point, so "12.75" is shown
				   // as "12克", while the vault label above keeps the full text.
				   if (json2.optString("allgold_usable").contains(".")) {
					   
					   freeMortgageWeight.setText(json2.optString("allgold_usable").substring(0, json2.optString("allgold_usable").indexOf("."))+"克");	
				}else {
					 freeMortgageWeight.setText(json2.optString("allgold_usable")+"克");	
				}
				       
				   days = Integer.valueOf(json3.optString("howday"));
				   
				   freeMortgageAmounts.setText(json.optString("canmuch2")+"元");
				   times.setText(json3.optString("howday"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
     		   
     	}
        }
        
        goldbarWeightTV.setText(totlaWeightStr);
        // Runs after the extras are read so the figures use them. Without a "data" extra,
        // goldprice stays 0 and every figure shows 0.
        calculateTotal();
	}

	/**
	 * The principal is half the gold value, the daily fee is principal × dcost / 100, and the
	 * total due adds simple interest for the whole term. Example: price 300, weight 10 g, dcost
	 * 0.05 and days 30 give a principal of 1500, a daily fee of 0.75 and 1522.5 due.
	 */
	private void calculateTotal(){
		
		amounts = goldprice * weight/2;
		mortgageAmounts.setText(Utils.getDoubleFormate(""+amounts));
		//天息费用
		dayCost.setText(Utils.formatString((amounts*dcost)/100));
		//到期应还合计（本金加利息）
		totalAmounts.setText(Utils.formatString(amounts + (dcost* amounts * days)/100));
	}
	

	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-if, so each one is tested on every click,
		// but a given view matches at most one of them.
		super.onClick(v);
		
		Bundle bundle = new Bundle();
		if (v == back) {
			finish();
		}
		if (v == goldTrend) {
			bundle.putString("url", "https://www.goldshop.example/api/account/His");
			goActivity(Browser.class, bundle);
		}
		if (v == introduce) {
			
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/info_hjdy_jksm");
			goActivity(Browser.class, bundle);
		}
		// Each tap flips tag and swaps the check image between the unticked and ticked drawables.
		if (v == selectAgreement) {
			if (tag) {
				tag = false;
				selectAgreement.setImageResource(R.drawable.normal_dui);
			}else {
				tag = true;
				selectAgreement.setImageResource(R.drawable.select_dui);
			}
		}
		if (v == showAgreement) {
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/hjzy_agreement");
			goActivity(Browser.class, bundle);
		}
		// The checks run in this order: agreement, then non-empty weight text, then weight above
		// 0, so a weight of "0" gets the one-gram minimum dialog. The daily cost and total are
		// sent as their displayed text, and amounts is sent as the unformatted double. finish()
		// removes this screen from the back stack.
		if (v == apply) {
			if (tag) {
				
				if (!TextUtils.isEmpty(totlaWeightStr)) {
					
					if ((Double.valueOf(totlaWeightStr)) > 0.0) {
						
						bundle.putString("daycost", dayCost.getText().toString());
						bundle.putString("weight", totlaWeightStr);
						bundle.putString("amounts", String.valueOf(amounts));
						bundle.putString("times", times.getText().toString());
						bundle.putString("totalAmounts", totalAmounts.getText().toString());
						bundle.putString("idStr",idStr);
						goActivity(RequestInfo.class, bundle);
						finish();
					}
					else {
						Utils.Dialog(this, getString(R.string.Maijin_tip), "最低1克起");
					}
				}else {
					Utils.Dialog(this, getString(R.string.Maijin_tip), "请输入要质押黄金的克数");
				}
				
			}else {
				Utils.Dialog(this, getString(R.string.Maijin_tip), "请阅读并同意黄金质押借款协议");
			}
			
		}

	}
	/**
	 * When an entry exceeds max, the watcher shows a dialog and resets the field to "0". That
	 * reset fires the watcher again with weight 0, which is never above max, so the figures are
	 * recalculated. Empty text is handled in onTextChanged, because afterTextChanged returns early
	 * when the field is empty.
	 */
	private TextWatcher watcherSelectUnit = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable editable) {
			String unit= editable == null ? null: editable.toString();		

			if (editable == null  || editable.length() == 0)
				return;
			weight = Integer.valueOf(unit);
			
			if (weight > max) {
				
				Utils.Dialog(BorrowMoneyBar.this, getString(R.string.Maijin_tip), "超过最大可质押克数");
				mortgageWeight.setText("0");
				
			}else {
			
				calculateTotal();
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			String s = sequence == null ? null: sequence.toString();
			System.out.println("------"+s);
			// Clearing the field resets weight to 0, so the figures fall to 0 instead of keeping
			// the last value.
			if (sequence == null  || sequence.length() == 0){
				weight = 0;
				calculateTotal();
			}
			
		}
		
	};

}
